/*
 * Drives the customer-value page for the R (recency) dimension. It draws a horizontal bar chart of
 * the share of customers in five day brackets, and fills card-entry rows with each customer's last
 * trade date, R score and label. Bracket labels come from the plan's R thresholds. Bar values come
 * from the customer entries cached as JSON under "custEntryList", counted by R score. Bracket i is
 * paired with score i*2+2, so the first bracket, the longest gap in days, draws score 2.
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
import kd.bos.form.chart.BarChart;
import kd.bos.form.chart.BarSeries;
import kd.bos.form.chart.Chart;
import kd.bos.form.chart.ItemValue;
import kd.bos.form.chart.Label;
import kd.bos.form.chart.Position;
import kd.scmc.mobsm.business.utils.MobileControlUtils;
import kd.scmc.mobsm.common.consts.custanalysis.CustomerLabelConst;
import kd.scmc.mobsm.common.entity.CustomerAnalysisEntry;
import kd.scmc.mobsm.common.entity.CustomerAnalysisPlan;

public class AttrRvalPagePlugin extends AbstractAttrValPagePlugin {

    /**
     * 定制数据展现
     * @param chart
     */
    @Override
    protected void customizeChartData(Chart chart) {

        // Categories run on the Y axis and percentages on the X axis, which makes the bars
        // horizontal. The same bracket list sizes the series below, giving one bar per bracket.
        BarChart barChart = (BarChart) chart;
        barChart.setMargin(Position.top,"5%");
        List<String> rangeAxisList = getRangeAxisList();
        buildYAxisByChart(barChart, rangeAxisList);
        barChart.setName(new LocaleString(ResManager.loadKDString("最近一次交易分布","recent_deal","scmc-mobsm-form")));
        barChart.setMargin(Position.top,"5%");
        barChart.setMargin(Position.right,"12px");
        // 默认X轴为数值类型, 获取X轴
        buildXAxisByChart(barChart);

        // 客户数量占比
        BarSeries series = barChart.createSeries(ResManager.loadKDString("客户","AttrFvalPagePlugin_customizeChartData_1","scmc-mobsm-form"));
        List<ItemValue> itemValues = new ArrayList<>(8);
        Map<Integer, Integer> scoreCustNumMap = getScoreCustNumMap();
        // The total counts every cached entry, including scores outside 2, 4, 6, 8 and 10, so the
        // bars need not add up to 100. With counts {2:1, 10:3}, the first bar is 25 and the last
        // is 75.
        float totalNum = scoreCustNumMap.values().stream().mapToInt(Integer::intValue).sum();
        // 构造数据
        for (int i = 0; i < rangeAxisList.size(); i++) {
            // An empty cache gives a total of 0 and every bar 0 instead of a division by zero.
            float percentVal = totalNum == 0 ? 0 : scoreCustNumMap.getOrDefault(i*2+2,0)/totalNum*100;
            ItemValue itemValue = new ItemValue(percentVal,"#45DAD1");
            itemValues.add(itemValue);
        }
        series.setData(itemValues.toArray(new ItemValue[0]));
        series.setBarWidth("30%");
        // 展示数据标签
        Label label = new Label();
        // The computed percentages are not printed on the bars; the label stays hidden, placed
        // inside the bar.
        label.setShow(false);
        label.setPosition(Position.inside);
        series.setLabel(label);
    }

    /**
     * Builds the category axis of bracket labels, with hidden ticks, small grey label text and a
     * light solid axis line.
     */
    private void buildYAxisByChart(BarChart barChart, List<String> rangeAxisList) {
        Axis yAxis = barChart.createYAxis("", AxisType.category);
        yAxis.setCategorys(rangeAxisList);
        //tick
        Map<String, Boolean> axisShowMap = new HashMap<String, Boolean>(3);
        axisShowMap.put("show",false);
        yAxis.setPropValue("axisTick", axisShowMap);


        // Y axis coordinate axis label font
        Map<String, Object> axisLabelMap = new HashMap<String, Object>(3);
        Map<String, Object> textStyleMap = new HashMap<String, Object>(3);
        textStyleMap.put("fontSize",10);
        textStyleMap.put("color","#999999");
        axisLabelMap.put("textStyle",textStyleMap);
        yAxis.setPropValue("axisLabel",axisLabelMap);

        // 坐标轴线
        Map<String, Object> lineStyle = new HashMap<String, Object>(3);
        lineStyle.put("color","#E5E5E5");
        lineStyle.put("type","solid");
        Map<String, Object> axisLine = new HashMap<String, Object>(3);
        axisLine.put("lineStyle",lineStyle);

        yAxis.setPropValue("axisLine",axisLine);
    }

    /**
     * Builds the value axis for the percentages: dashed split lines, no axis line or ticks, labels
     * suffixed with "%", and boundaryGap set to true.
     */
    private void buildXAxisByChart(BarChart barChart) {
        Axis xAxis =
                barChart.createXAxis(ResManager.loadKDString("X轴","x_axis","scmc-mobsm-form"), AxisType.value);
        Map<String, String> lineStyleMap = new HashMap<String, String>(3);
        lineStyleMap.put("type","dashed");
        Map<String, Map> splitLineMap = new HashMap<String, Map>(3);
        splitLineMap.put("lineStyle",lineStyleMap);
        xAxis.setPropValue("splitLine",splitLineMap);
        Map<String, Boolean> axisShowMap = new HashMap<String, Boolean>(3);
        axisShowMap.put("show",false);
        xAxis.setPropValue("axisLine", axisShowMap);

        xAxis.setPropValue("axisTick", axisShowMap);
        Map<String, String> xMap = new HashMap<String, String>(3);
        xMap.put("formatter", "{value}%");
        xAxis.setPropValue("axisLabel", xMap);
        xAxis.setPropValue("boundaryGap",true);
    }



    /**
     * Builds five day-bracket labels from most days to fewest. rValList must hold at least four
     * integers; index 3 gives the high end and index 0 the low end. For example, [30, 60, 90, 180]
     * gives: 180 days and above, 90-180, 60-90, 30-60, and below 30 days.
     */
    @Override
    protected List<String> getRangeAxisList() {
        List<String> axisList = new ArrayList<>(8);
        // 获取客户分析方案信息
        JSONObject curPlanObj = (JSONObject) this.getView().getFormShowParameter().getCustomParam("curPlan");
        // "curPlan" must be in the show parameters as a JSON object.
        CustomerAnalysisPlan curPlan = JSON.toJavaObject(curPlanObj, CustomerAnalysisPlan.class);

        List<Integer> rList = curPlan.getrValList();
        axisList.add(String.format(ResManager.loadKDString("%1$s天以上","AttrRvalPagePlugin_getRangeAxisList_0","scmc-mobsm-form"),rList.get(3)));
        axisList.add(String.format(ResManager.loadKDString("%1$s-%2$s天","AttrRvalPagePlugin_getRangeAxisList_1","scmc-mobsm-form"),rList.get(2),rList.get(3)));
        axisList.add(String.format(ResManager.loadKDString("%1$s-%2$s天","AttrRvalPagePlugin_getRangeAxisList_1","scmc-mobsm-form"),rList.get(1),rList.get(2)));
        axisList.add(String.format(ResManager.loadKDString("%1$s-%2$s天","AttrRvalPagePlugin_getRangeAxisList_1","scmc-mobsm-form"), rList.get(0), rList.get(1)));
        axisList.add(String.format(ResManager.loadKDString("%1$s天以下","AttrRvalPagePlugin_getRangeAxisList_2","scmc-mobsm-form"), rList.get(0)));
        return axisList;
    }

    /**
     * Counts cached customer entries per R score. The "custEntryList" JSON must already be in the
     * page cache.
     */
    protected Map<Integer, Integer> getScoreCustNumMap() {
        String custEntryStr = this.getPageCache().get("custEntryList");
        List<JSONObject> entryList = JsonUtil.decodeFromString(custEntryStr,List.class);
        Map<Integer, Integer> scoreMap = new HashMap<>(8);
        for (JSONObject jsonObject : entryList) {
            CustomerAnalysisEntry entry = JSON.toJavaObject(jsonObject, CustomerAnalysisEntry.class);
            Integer time = scoreMap.getOrDefault(entry.getrVal(),0);
            scoreMap.put(entry.getrVal(),time+1);
        }
        return scoreMap;
    }

    /**
     * Option A to D selects the active, silent, sleeping or lost label and keeps entries whose R
     * label equals it. Any other option returns the given list itself, unfiltered.
     */
    @Override
    protected List<CustomerAnalysisEntry> getShowEntryList(List<CustomerAnalysisEntry> custEntryList) {
        String customerLabel = null;
        String curOption = (String)this.getModel().getValue("labellist");
        switch (curOption){
            case "A":
                customerLabel = CustomerLabelConst.getActiveCustomer();
                break;
            case "B":
                customerLabel = CustomerLabelConst.getSilenceCustomer();
                break;
            case "C":
                customerLabel = CustomerLabelConst.getSleepCustomer();
                break;
            case "D":
                customerLabel = CustomerLabelConst.getLoseCustomer();
                break;
            default:
                break;
        }
        if(customerLabel==null){
            return  custEntryList;
        }
        List<CustomerAnalysisEntry> showEntryList = new ArrayList<>(custEntryList.size());
        for (CustomerAnalysisEntry entry : custEntryList) {
            // The entry's label is the receiver of equals, so every entry must carry a non-null R
            // label.
            if(entry.getrLabel().equals(customerLabel)){
                showEntryList.add(entry);
            }
        }
        return  showEntryList;
    }

    /**
     * 构造单据体数据
     * @param entry
     * @param rowIndex
     */
    @Override
    protected void buildCardEntryData(CustomerAnalysisEntry entry, int rowIndex) {
        // Shows the row's flex panel, then fills the row: the last trade date goes into "entryval"
        // and the R score into "entryscore".
        CardEntry cardEntry = this.getView().getControl("entryentity");
        cardEntry.setChildVisible(true, rowIndex, "rfmentryflex");

        this.getModel().setValue("custname",entry.getCustomerName(),rowIndex);
        this.getModel().setValue("entryval",entry.getrDate(),rowIndex);
        this.getModel().setValue("entryscore",entry.getrVal(),rowIndex);

        // The row's label tag gets the R label text and its colour.
        String color = getLabelColor(entry.getrLabel());
        Map<String,Object> proData = new HashMap<>(3);
        proData.put("fc",color);
        proData.put("text",entry.getrLabel());

        MobileControlUtils.setCardEntryRowProperty(cardEntry, rowIndex, "custlabel", proData);
    }

    /***
     方案颜色             标识颜色
     活跃客户           #D49B00
     冷淡客户           #4E08C7
     预流失客户         #002EA3
     流失客户           #999999
     */

    private String getLabelColor(String label) {
        // The checks run in sequence and the last match wins. A null or unknown label keeps
        // "#D49B00", the same colour as the active label.
        String color = "#D49B00";
        if(CustomerLabelConst.getActiveCustomer().equals(label)){
            color="#D49B00";
        }
        if(CustomerLabelConst.getSilenceCustomer().equals(label)){
            color="#4E08C7";
        }
        if(CustomerLabelConst.getSleepCustomer().equals(label)){
            color="#002EA3";
        }
        if(CustomerLabelConst.getLoseCustomer().equals(label)){
            color="#999999";
        }
        return color;
    }
}
