/*
 * Fills in the frequency variant of the attribute page. It filters rows by frequency label,
 * renders each row with its count, score and a coloured label tag, and draws a bar chart of the
 * share of customers in each frequency bracket. The five x-axis categories come from the
 * thresholds of the "curPlan" parameter. Each bar reads the number of customers with a given F
 * score from the full cached list, so the chart reflects every customer whatever label is
 * selected.
 */
package kd.scmc.mobsm.plugin.form.dataanalysis.customervalue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.ai.util.JsonUtil;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.chart.Axis;
import kd.bos.form.chart.AxisType;
import kd.bos.form.chart.BarSeries;
import kd.bos.form.chart.Chart;
import kd.bos.form.chart.HistogramChart;
import kd.bos.form.chart.ItemValue;
import kd.bos.form.chart.Label;
import kd.bos.form.chart.Position;
import kd.scmc.mobsm.business.utils.MobileControlUtils;
import kd.scmc.mobsm.common.consts.custanalysis.CustomerLabelConst;
import kd.scmc.mobsm.common.entity.CustomerAnalysisEntry;
import kd.scmc.mobsm.common.entity.CustomerAnalysisPlan;

public class AttrFvalPagePlugin  extends AbstractAttrValPagePlugin{

    @Override
    protected List<CustomerAnalysisEntry> getShowEntryList(List<CustomerAnalysisEntry> custEntryList) {
        // A null label after the switch means no filtering.
        String customerLabel = null;
        String curOption =  (String) this.getModel().getValue("labellist");

        // Options "A" to "D" select the loyal, mature, old and new customer labels; any other
        // option leaves the label null.
        switch (curOption){
            case "A":
                customerLabel = CustomerLabelConst.getLoyalCustomer();
                break;
            case "B":
                customerLabel = CustomerLabelConst.getMatrueCustomer();
                break;
            case "C":
                customerLabel = CustomerLabelConst.getOldCustomer();
                break;
            case "D":
                customerLabel = CustomerLabelConst.getNewCustomer();
                break;
            default: break;
        }
        if (customerLabel == null){
            // With no label chosen, the input list itself is returned, so every row stays visible.
            return custEntryList;
        }

        List<CustomerAnalysisEntry> showEntryList = new ArrayList<>(custEntryList.size());
        for (CustomerAnalysisEntry entry : custEntryList) {
            // Matching entries keep their input order; the base class sorts them afterwards.
            if (entry.getfLabel().equals(customerLabel)){
                showEntryList.add(entry);
            }
        }
        return showEntryList;
    }

    @Override
    protected void customizeChartData(Chart chart) {
        //构建图表配置
        HistogramChart hChart = (HistogramChart) chart;
        hChart.setMargin(Position.top,"5%");

        //构建X轴
        List<String> rangeAxisList = getRangeAxisList();
        buildXAxisByChart(hChart,rangeAxisList);

        //图表标题及系列
        hChart.setName(new LocaleString(ResManager.loadKDString("交易频率构成","AttrFvalPagePlugin_customizeChartData_0","scmc-mobsm-form",new Object[0])));
        hChart.setMargin(Position.top,"5%");

        BarSeries series = hChart.createSeries(ResManager.loadKDString("客户","AttrFvalPagePlugin_customizeChartData_1","scmc-mobsm-form",new Object[0]));
        List<ItemValue> itemValues = new ArrayList<>(8);

        //统计客户数量
        //获取各频次下客户数量
        Map<Integer, Integer> scoreCustNumMap = this.getScoreCustNumMap();
        // The total is held as a float so the division below is floating-point; counts of 3 and 1
        // give a total of 4.
        float totalNum = scoreCustNumMap.values().stream().mapToInt(Integer::intValue).sum();
        for (int i = 0; i < rangeAxisList.size(); i++) {
            // 各区间对应的分值依次为 2、4、6 ...
            float percentVal = totalNum == 0 ? 0 : scoreCustNumMap.getOrDefault(2 + i * 2, 0) / totalNum * 100;
            ItemValue itemValue = new ItemValue(percentVal,"#73D13D");
            itemValues.add(itemValue);
        }
        buildYAxisByChart(hChart);

        // There is one value per category, added in the same order as the x-axis labels.
        series.setData(itemValues.toArray(new ItemValue[0]));
        series.setBarWidth("30%");

        Label label = new Label();
        // Bar values are not printed on the bars.
        label.setShow(false);
        label.setPosition(Position.inside);
        series.setLabel(label);

    }

    /** 构建x轴*/
    private void buildXAxisByChart(HistogramChart hChart,List<String> rangeAxisList){
        // The category axis shows the bracket labels rotated 45 degrees in small grey text, hides
        // the ticks and draws a light solid axis line, each set through option maps passed by
        // name.
        Axis xAxis = hChart.createXAxis(ResManager.loadKDString("X轴","x_axis","scmc-mobsm-form",new Object[0]),AxisType.category);
        xAxis.setCategorys(rangeAxisList);
        Map<String ,Object> axisLabelMap = new HashMap<>(3);
        axisLabelMap.put("rotate","45");
        Map<String ,Object> textStyleMap = new HashMap<>(3);
        textStyleMap.put("fontSize",10);
        textStyleMap.put("color","#999999");
        axisLabelMap.put("textStyle",textStyleMap);
        xAxis.setPropValue("axisLabel",axisLabelMap);

        Map<String ,Boolean> axisShowMap = new HashMap<>(3);
        axisShowMap.put("show",Boolean.FALSE);
        xAxis.setPropValue("axisTick",axisShowMap);

        Map<String,Object> lineStyle = new HashMap<>(3);
        lineStyle.put("color","#E5E5E5");
        lineStyle.put("type","solid");
        Map<String, Object> axisLine = new HashMap<>(3);
        axisLine.put("lineStyle",lineStyle);
        xAxis.setPropValue("axisLine",axisLine);
    }

    /** 构建y轴*/
    private void buildYAxisByChart(HistogramChart hChart){
        // The value axis draws dashed split lines, hides the axis line and ticks, and adds a
        // percent sign to labels, matching the percentages computed for the series.
        Axis yAxis = hChart.createYAxis(ResManager.loadKDString("Y轴","y_axis","scmc-mobsm-form",new Object[0]), AxisType.value);
        Map<String,String> lineStyleMap = new HashMap<>(3);
        lineStyleMap.put("type","dashed");
        Map<String,Map> splitLineMap = new HashMap<>(3);
        splitLineMap.put("lineStyle",lineStyleMap);
        yAxis.setPropValue("splitLine",splitLineMap);

        Map<String,Boolean> axisShowMap = new HashMap<>(3);
        axisShowMap.put("show",Boolean.FALSE);
        yAxis.setPropValue("axisLine",axisShowMap);
        // The same hidden-display map serves both axisLine and axisTick.
        yAxis.setPropValue("axisTick",axisShowMap);

        Map<String,String> yMap = new HashMap<>(3);
        yMap.put("formatter","{value} %");
        yAxis.setPropValue("axisLabel",yMap);
    }

    @Override
    protected List<String> getRangeAxisList() {
        List<String> axisList = new ArrayList<>(8);
        JSONObject curPlanObj = (JSONObject) this.getView().getFormShowParameter().getCustomParam("curPlan");
        CustomerAnalysisPlan curPlan = JSON.toJavaObject(curPlanObj,CustomerAnalysisPlan.class);
        // The plan must hold at least four F thresholds. The labels read them from index 3 down to
        // 0, so thresholds [20, 15, 10, 5] give "5次以下", "5-10次", "10-15次", "15-20次", "20次以上".
        // These are five categories, matching the five bars.
        List<Integer> fList = curPlan.getfValList();
        //反向取值，频次低的区间排在前面

        axisList.add(String.format(ResManager.loadKDString("%1$s次以下","AttrFvalPagePlugin_getRangeAxisList_0","scmc-mobsm-form",new Object[0]),fList.get(3)));
        axisList.add(String.format(ResManager.loadKDString("%1$s-%2$s次","AttrFvalPagePlugin_getRangeAxisList_1","scmc-mobsm-form",new Object[0]),fList.get(3),fList.get(2)));
        axisList.add(String.format(ResManager.loadKDString("%1$s-%2$s次","AttrFvalPagePlugin_getRangeAxisList_1","scmc-mobsm-form",new Object[0]),fList.get(2),fList.get(1)));
        axisList.add(String.format(ResManager.loadKDString("%1$s-%2$s次","AttrFvalPagePlugin_getRangeAxisList_1","scmc-mobsm-form",new Object[0]),fList.get(1),fList.get(0)));
        axisList.add(String.format(ResManager.loadKDString("%1$s次以上","AttrFvalPagePlugin_getRangeAxisList_2","scmc-mobsm-form",new Object[0]),fList.get(0)));
        return axisList;
    }

    @Override
    protected void buildCardEntryData(CustomerAnalysisEntry entry, int rowIndex) {
        CardEntry cardEntry = this.getView().getControl("entryentity");
        // Made visible again because buildRankPanel may have hidden this row under an earlier,
        // narrower filter.
        cardEntry.setChildVisible(true,rowIndex,"rfmentryflex");

        this.getModel().setValue("custname",entry.getCustomerName(),rowIndex);
        // entryval shows the raw transaction count and entryscore the F score derived from it.
        this.getModel().setValue("entryval",entry.getfTime(),rowIndex);
        this.getModel().setValue("entryscore",entry.getfVal(),rowIndex);

        String color = getLabelColor(entry.getfLabel());

        Map<String,Object> proData = new HashMap<>(3);
        proData.put("fc",color);
        proData.put("text",entry.getfLabel());
        // The label tag's text and font colour are applied as a row property on the "custlabel"
        // control.
        MobileControlUtils.setCardEntryRowProperty(cardEntry,rowIndex,"custlabel",proData);
    }

    /** 获取各频次下客户数量*/
    protected Map<Integer,Integer> getScoreCustNumMap(){
        // Reads the full unfiltered list; F scores 2, 2 and 4 give the map {2:2, 4:1}.
        String custEntryStr = this.getPageCache().get("custEntryList");
        List<JSONObject> entryList = JsonUtil.decodeFromString(custEntryStr, List.class);
        Map<Integer, Integer> scoreMap = new HashMap<>(8);
        for (JSONObject jsonObject : entryList) {
            CustomerAnalysisEntry entry = JSON.toJavaObject(jsonObject, CustomerAnalysisEntry.class);
            Integer time = scoreMap.getOrDefault(entry.getfVal(), 0);
            scoreMap.put(entry.getfVal(),time + 1);
        }
        return scoreMap;
    }

    private String getLabelColor(String label){
        // Labels that match no constant keep this default colour, which is also the loyal-customer
        // colour.
        String color = "#D49B00";
        if (CustomerLabelConst.getLoyalCustomer().equals(label)){
            color = "#D49B00";
        }
        if (CustomerLabelConst.getMatrueCustomer().equals(label)) {
            color = "#4E08C7";
        }
        if (CustomerLabelConst.getOldCustomer().equals(label)){
            color = "#002EA3";
        }
        if (CustomerLabelConst.getNewCustomer().equals(label)){
            color = "#999999";
        }
        return color;
    }
}
