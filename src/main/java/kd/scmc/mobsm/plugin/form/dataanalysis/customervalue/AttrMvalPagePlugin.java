/*
 * Drives the customer-value page for the M (trade amount) dimension. It titles the page with a
 * currency sign, draws a bar chart over five amount brackets, and fills card-entry rows for the
 * customers. Bracket labels come from the plan's M thresholds scaled by the head's unit price.
 * Both bar series come from the customer entries cached as JSON under "custEntryList", grouped by
 * M score. Bracket i is paired with score i*2+2, so scores 2, 4, 6, 8 and 10 fill the five bars.
 * The currency sign is cached here and read back when each row is built.
 */
package kd.scmc.mobsm.plugin.form.dataanalysis.customervalue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.ai.util.JsonUtil;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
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
import kd.scmc.mobsm.common.entity.CustomerAnalysisHead;
import kd.scmc.mobsm.common.entity.CustomerAnalysisPlan;

public class AttrMvalPagePlugin extends AbstractAttrValPagePlugin {
    @Override
    public void afterCreateNewData(EventObject e) {
        // The sign goes into the page cache before the superclass handler runs, so
        // buildCardEntryData, which reads it from the cache, finds it whenever rows are built
        // after this point.
        String currencySign = (String) getView().getFormShowParameter().getCustomParam("currency_sign");
        this.getPageCache().put("currency_sign",currencySign);
        super.afterCreateNewData(e);
        String titleval="";
        // A blank or missing sign still yields both labels, using resource texts with an empty
        // unit instead of formatting null into them.
        if (StringUtils.isNotBlank(currencySign)) {
            String rValue = ResManager.loadKDString("交易金额(%s)","AttrMvalPagePlugin_0","scmc-mobsm-form");
            titleval = String.format(rValue,currencySign);
        } else {
            titleval = ResManager.loadKDString("交易金额()","AttrMvalPagePlugin_3","scmc-mobsm-form");
        }
        String unitlable = "";
        if (StringUtils.isNotBlank(currencySign)) {
            String rValue = ResManager.loadKDString("单位:%s","AttrMvalPagePlugin_4","scmc-mobsm-form");
            unitlable = String.format(rValue,currencySign);
        } else {
            unitlable = ResManager.loadKDString("单位:","AttrMvalPagePlugin_5","scmc-mobsm-form");
        }
        setControlText("titleval",titleval);
        setControlText("unitlable",unitlable);
    }

    /**
     * Maps the "labellist" option A to D onto one contribution label and keeps only entries whose
     * M label equals it. Any other option returns the given list itself, unfiltered. For example,
     * option "C" keeps only medium-contribution customers.
     */
    @Override
    protected List<CustomerAnalysisEntry> getShowEntryList(List<CustomerAnalysisEntry> custEntryList) {
        String customerLabel = null;
        String curOption = (String)this.getModel().getValue("labellist");
        switch (curOption){
            case "A":
                customerLabel = CustomerLabelConst.getHignContributionCustomer();
                break;
            case "B":
                customerLabel = CustomerLabelConst.getMediumHignContributionCustomer();
                break;
            case "C":
                customerLabel = CustomerLabelConst.getMediumContributionCustomer();
                break;
            case "D":
                customerLabel = CustomerLabelConst.getLowContributionCustomer();
                break;
            default:
                break;
        }
        if(customerLabel==null){
            return  custEntryList;
        }
        List<CustomerAnalysisEntry> showEntryList = new ArrayList<>(custEntryList.size());
        for (CustomerAnalysisEntry entry : custEntryList) {
            if(entry.getmLabel().equals(customerLabel)){
                showEntryList.add(entry);
            }
        }
        return  showEntryList;
    }

    /**
     * 定制数据展现
     * @param chart
     */
    @Override
    protected void customizeChartData(Chart chart) {
        // The chart must be a BarChart. The bracket list from getRangeAxisList sets the X
        // categories and is also passed to the series, so each series gets one value per category.
        BarChart barChart = (BarChart) chart;
        // 获取X轴分类
        Axis xAxis = barChart.createXAxis("", AxisType.category);
        List<String> rangeAxisList = getRangeAxisList();
        xAxis.setCategorys(rangeAxisList);
        // X labels are rotated 45 degrees in small grey text, the axis line is light and solid,
        // and ticks are hidden.
        Map<String, Object> axisLabelMap = new HashMap<String, Object>(3);
        axisLabelMap.put("rotate","45");
        Map<String, Object> textStyleMap = new HashMap<String, Object>(3);
        textStyleMap.put("fontSize",10);
        textStyleMap.put("color","#999999");
        axisLabelMap.put("textStyle",textStyleMap);
        xAxis.setPropValue("axisLabel",axisLabelMap);
        // 坐标轴线
        Map<String, Object> lineStyle = new HashMap<String, Object>(3);
        lineStyle.put("color","#E5E5E5");
        lineStyle.put("type","solid");
        Map<String, Object> axisLine = new HashMap<String, Object>(3);
        axisLine.put("lineStyle",lineStyle);

        xAxis.setPropValue("axisLine",axisLine);
        // 刻度
        Map<String, Boolean> axisShowMap = new HashMap<String, Boolean>(3);
        axisShowMap.put("show",false);
        xAxis.setPropValue("axisTick", axisShowMap);
        barChart.setName(new LocaleString(ResManager.loadKDString("最近一次交易分布","recent_deal","scmc-mobsm-form")));
        barChart.setMargin(Position.top,"5%");
        buildYAxisByChart(barChart);
        buildSeriesByChart(barChart,rangeAxisList);
    }

    /**
     * Adds two series: the share of cached customers and the share of trade amount in each
     * bracket, both as percentages.
     */
    private void buildSeriesByChart(BarChart barChart,List<String> rangeAxisList) {
        // 客户数量占比
        BarSeries series = barChart.createSeries(ResManager.loadKDString("客户数","AttrMvalPagePlugin_buildSeriesByChart_0","scmc-mobsm-form"));
        List<ItemValue> itemValues = new ArrayList<>(8);
        Map<Integer, Integer> scoreCustNumMap = getScoreCustNumMap();
        // The total counts every cached entry, including scores that no bracket draws, so the five
        // bars need not add up to 100. With counts {2:3, 4:1}, the total is 4 and the first bar is
        // 3/4*100 = 75.
        float totalNum = scoreCustNumMap.values().stream().mapToInt(Integer::intValue).sum();
        // 构造数据
        for (int i = 0; i < rangeAxisList.size(); i++) {
            // Dividing the Integer count by the float total keeps float arithmetic. An empty cache
            // gives a total of 0 and every bar 0 instead of a division by zero.
            float percentVal = totalNum == 0 ? 0 : scoreCustNumMap.getOrDefault(i*2+2,0)/totalNum*100;
            ItemValue itemValue = new ItemValue(percentVal,"#FFA940");
            itemValues.add(itemValue);
        }
        series.setData(itemValues.toArray(new ItemValue[0]));
        series.setBarWidth("20%");
        // 展示数据标签
        Label label = new Label();
        label.setShow(false);
        label.setPosition(Position.inside);
        series.setLabel(label);



        // 销售额占比
        List<ItemValue> amountItemValues = new ArrayList<>(8);
        // The amount series is added before the checks below, so with no entries or a zero total
        // it stays on the chart without data.
        BarSeries amountSeries = barChart.createSeries(ResManager.loadKDString("交易金额","AttrMvalPagePlugin_buildSeriesByChart_1","scmc-mobsm-form"));
        Map<Integer, BigDecimal> scoreCustAmountMap = getScoreCustAmountMap();
        if (scoreCustAmountMap.isEmpty()) {
            return;
        }
        // get() cannot fail because the map was checked non-empty. As with the count total, the
        // sum covers all scores.
        BigDecimal totalAmount = scoreCustAmountMap.values().stream().reduce(BigDecimal::add).get();
        // 除数不能为0
        if (totalAmount.compareTo(BigDecimal.ZERO) == 0) {
            return;
        }
        // 构造数据
        for (int i = 0; i < rangeAxisList.size(); i++) {
            // Each share is divided to two decimals with HALF_DOWN and then multiplied by 100,
            // giving whole percentages. One of three gives 0.33 and then 33.00, and an exact 0.125
            // rounds down to 0.12, giving 12.00.
            BigDecimal percentVal = scoreCustAmountMap.getOrDefault(i*2+2,BigDecimal.ZERO).divide(totalAmount,2, RoundingMode.HALF_DOWN).multiply(BigDecimal.valueOf(100));
            ItemValue itemValue = new ItemValue(percentVal,"#FFD666");
            amountItemValues.add(itemValue);
        }
        amountSeries.setData(amountItemValues.toArray(new ItemValue[0]));
        amountSeries.setBarWidth("20%");
        // 展示数据标签
        amountSeries.setLabel(label);
    }

    /**
     * Builds the value axis for the percentages: dashed split lines, no axis line or ticks, and
     * labels suffixed with " %". The same "show false" map serves both axisLine and axisTick.
     */
    private void buildYAxisByChart(BarChart barChart) {
        Axis yAxis =
                barChart.createYAxis(ResManager.loadKDString("Y轴","y_axis","scmc-mobsm-form"), AxisType.value);
        Map<String, String> lineStyleMap = new HashMap<String, String>(3);
        lineStyleMap.put("type","dashed");
        Map<String, Map> splitLineMap = new HashMap<String, Map>(3);
        splitLineMap.put("lineStyle",lineStyleMap);
        yAxis.setPropValue("splitLine",splitLineMap);
        Map<String, Boolean> axisShowMap = new HashMap<String, Boolean>(3);
        axisShowMap.put("show",false);
        yAxis.setPropValue("axisLine", axisShowMap);
        yAxis.setPropValue("axisTick", axisShowMap);
        Map<String, String> yMap = new HashMap<String, String>(3);
        yMap.put("formatter", "{value} %");
        yAxis.setPropValue("axisLabel", yMap);
    }



    /**
     * Builds five bracket labels from the lowest to the highest amount. mValList must hold at
     * least four thresholds; index 3 gives the low end and index 0 the high end. Each threshold is
     * turned into an amount by getDealAmount.
     */
    @Override
    protected List<String> getRangeAxisList() {
        List<String> axisList = new ArrayList<>(8);
        // 获取客户管理信息
        JSONObject custHeadObj = (JSONObject) this.getView().getFormShowParameter().getCustomParam("custHeadKey");
        CustomerAnalysisHead custHead = JSON.toJavaObject(custHeadObj, CustomerAnalysisHead.class);
        BigDecimal unitPrice = custHead.getUnitPrice();
        // 获取客户分析方案信息
        JSONObject curPlanObj = (JSONObject) this.getView().getFormShowParameter().getCustomParam("curPlan");
        CustomerAnalysisPlan curPlan = JSON.toJavaObject(curPlanObj, CustomerAnalysisPlan.class);
        List<Double> mList = curPlan.getmValList();
        // For example, thresholds [5, 4, 3, 2] with unit price 100 give: below 200, 200-300,
        // 300-400, 400-500, and 500 and above.
        axisList.add(String.format(ResManager.loadKDString("%1$s以下","AttrMvalPagePlugin_getRangeAxisList_0","scmc-mobsm-form"),getDealAmount(mList.get(3),unitPrice)));
        axisList.add(String.format(ResManager.loadKDString("%1$s-%2$s","AttrMvalPagePlugin_getRangeAxisList_1","scmc-mobsm-form"),getDealAmount(mList.get(3),unitPrice),getDealAmount(mList.get(2),unitPrice)));
        axisList.add(String.format(ResManager.loadKDString("%1$s-%2$s","AttrMvalPagePlugin_getRangeAxisList_1","scmc-mobsm-form"),getDealAmount(mList.get(2),unitPrice),getDealAmount(mList.get(1),unitPrice)));
        axisList.add(String.format(ResManager.loadKDString("%1$s-%2$s","AttrMvalPagePlugin_getRangeAxisList_1","scmc-mobsm-form"),getDealAmount(mList.get(1),unitPrice),getDealAmount(mList.get(0),unitPrice)));
        axisList.add(String.format(ResManager.loadKDString("%1$s以上","AttrMvalPagePlugin_getRangeAxisList_2","scmc-mobsm-form"),getDealAmount(mList.get(0),unitPrice)));
        return axisList;
    }

    /**
     * 交易金额= M*成单平均价格
     * @param mVal
     * @param unitPrice
     */
    private Object getDealAmount(Double mVal, BigDecimal unitPrice) {
        // Without a unit price, every bracket bound shows as 0.
        if (unitPrice == null) {
            return 0;
        }
        BigDecimal result = BigDecimal.valueOf(mVal).multiply(unitPrice);
        // intValue drops the fraction, so 2.5 times 99.90 is 249.750 and shows as 249. The result
        // is returned as Object so it fills a %s slot.
        return result.intValue();
    }

    /**
     * Counts cached customer entries per M score. The "custEntryList" JSON must already be in the
     * page cache.
     */
    protected Map<Integer, Integer> getScoreCustNumMap() {
        String custEntryStr = this.getPageCache().get("custEntryList");
        List<JSONObject> entryList = JsonUtil.decodeFromString(custEntryStr,List.class);
        Map<Integer, Integer> scoreMap = new HashMap<>(8);
        for (JSONObject jsonObject : entryList) {
            CustomerAnalysisEntry entry = JSON.toJavaObject(jsonObject, CustomerAnalysisEntry.class);
            Integer time = scoreMap.getOrDefault(entry.getmVal(),0);
            scoreMap.put(entry.getmVal(),time+1);
        }
        return scoreMap;
    }

    /**
     * Sums the trade amount of cached entries per M score, starting each score at zero.
     */
    protected Map<Integer, BigDecimal> getScoreCustAmountMap() {
        String custEntryStr = this.getPageCache().get("custEntryList");
        List<JSONObject> entryList = JsonUtil.decodeFromString(custEntryStr,List.class);
        Map<Integer, BigDecimal> scoreMap = new HashMap<>(8);
        for (JSONObject jsonObject : entryList) {
            CustomerAnalysisEntry entry = JSON.toJavaObject(jsonObject, CustomerAnalysisEntry.class);
            BigDecimal amount = scoreMap.getOrDefault(entry.getmVal(),BigDecimal.ZERO);
            scoreMap.put(entry.getmVal(), amount.add(entry.getmAmount()));
        }
        return scoreMap;
    }

    /**
     * 构造单据体数据
     * @param entry
     * @param rowIndex
     */
    @Override
    protected void buildCardEntryData(CustomerAnalysisEntry entry, int rowIndex) {

        // A missing cached sign becomes an empty prefix, so values show as bare numbers.
        String cacheSign = this.getPageCache().get("currency_sign");
        String sign = cacheSign==null?"":cacheSign;

        CardEntry cardEntry = this.getView().getControl("entryentity");
        cardEntry.setChildVisible(true, rowIndex, "rfmentryflex");


        this.getModel().setValue("custname",entry.getCustomerName(),rowIndex);
        // setScale(2) has no rounding mode, so an amount with non-zero digits past two decimals
        // throws ArithmeticException. For example, sign "$" with amount 12.5 gives "$12.50".
        this.getModel().setValue("entryval",sign+entry.getmAmount().setScale(2),rowIndex);
        this.getModel().setValue("entryscore",entry.getmVal(),rowIndex);
        // The row's label tag shows the M label text in the colour from getLabelColor.
        String color = getLabelColor(entry.getmLabel());
        Map<String,Object> proData = new HashMap<>(3);
        proData.put("text",entry.getmLabel());
        proData.put("fc",color);
        MobileControlUtils.setCardEntryRowProperty(cardEntry, rowIndex, "custlabel", proData);

    }
    /**
     * The key must name a Label control on this view.
     */
    private void setControlText(String key,String val){
        kd.bos.form.control.Label label = getView().getControl(key);
        label.setText(val);
    }

    /***
    方案颜色             标识颜色
    高价值客户           #D49B00
    中高贡献客户         #4E08C7
    中等贡献客户         #002EA3
    低贡献客户           #999999
     */
    private String getLabelColor(String label) {
        // The checks run in sequence and the last match wins. A null or unknown label keeps the
        // default "#D49B00", which the high-value label also gets.
        String color = "#D49B00";
        if(CustomerLabelConst.getHighValueCustomer().equals(label)){
            color="#D49B00";
        }
        if(CustomerLabelConst.getMediumHignContributionCustomer().equals(label)){
            color="#4E08C7";
        }
        if(CustomerLabelConst.getMediumContributionCustomer().equals(label)){
            color="#002EA3";
        }
        if(CustomerLabelConst.getLowContributionCustomer().equals(label)){
            color="#999999";
        }
        return color;
    }
}
