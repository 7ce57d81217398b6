/*
 * Drives a mobile customer value home page. When the page opens or the sales org changes, it loads
 * RFM summary data for that org through CustomerValueHomeData, caches the results as JSON in the
 * page cache, and fills the summary labels, a pie chart and a bar chart of customer counts per
 * label. Clicks on panels, the link, the recount button and chart segments open floating mobile
 * forms, which receive the cached JSON decoded back into objects. curSaleOrgId must be set before
 * cacheCurrency and initPageData run.
 */
package kd.scmc.mobsm.plugin.form.dataanalysis.customervalue;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.ai.util.JsonUtil;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.chart.Axis;
import kd.bos.form.chart.AxisType;
import kd.bos.form.chart.BarChart;
import kd.bos.form.chart.BarSeries;
import kd.bos.form.chart.Chart;
import kd.bos.form.chart.PieChart;
import kd.bos.form.chart.PieSeries;
import kd.bos.form.chart.Position;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.ChartClickEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.scmc.mobsm.business.helper.OrgHelper;
import kd.scmc.mobsm.common.consts.custanalysis.CustomerLabelConst;
import kd.scmc.mobsm.common.entity.CustomerAnalysisHead;
import kd.scmc.mobsm.common.entity.CustomerAnalysisPlan;

/**
 * 客户价值分析首页Plugin
 */
public class CustomerValueHomePagePlugin extends AbstractMobFormPlugin implements BeforeF7SelectListener {

    /**
     * Set by getRfmSumData from customerValueHomeData; buildRfmSumFlex dereferences it, so it must
     * be loaded before any build step runs.
     */
    private CustomerAnalysisHead custHead;                             //客户分析方案头
    /**
     * Counts keyed by label name. A label with no entry shows as 0 in the pie chart and summary
     * labels, and as null (no bar) in the bar chart.
     */
    private Map<String, Integer> custLabelNumMap;                      //客户标签对应客户数量
    private Long curSaleOrgId;                                         //当前销售组织id
    /**
     * Fixed eight-label order from getCustLabelList. Index i pairs with colour i of
     * getLabelColorList; buildCustomerNumChart reverses this list and then reverses it back to
     * keep that pairing.
     */
    private List<String> custLabelList = getCustLabelList();           //客户标签list

    /**
     * Holds the results of the last getRfmSumData call in public fields, which getRfmSumData reads
     * right after the call.
     */
    private CustomerValueHomeData customerValueHomeData = new CustomerValueHomeData();

    private Log log = LogFactory.getLog(CustomerValueHomePagePlugin.class);

    @Override
    public void afterCreateNewData(EventObject e) {
        // The org id comes from the "org" custom parameter. If it is absent, nothing is loaded and
        // the page stays empty until an org is picked.
        FormShowParameter parameter = this.getView().getFormShowParameter();
        Object orgId = parameter.getCustomParam("org");

        if (orgId == null) {
            return;
        }

        // An Integer value is widened to long; any other value is cast directly to Long.
        if (orgId instanceof Integer) {
            curSaleOrgId = ((Integer) orgId).longValue();
        } else {
            curSaleOrgId = (Long) orgId;
        }

        // beginInit/endInit put the model in initialisation mode while the org is set, so the
        // salorg branch of propertyChanged is not meant to reload here; the load is done
        // explicitly just below.
        getModel().beginInit();
        getModel().setValue("salorg", curSaleOrgId);
        getModel().endInit();

        cacheCurrency();
        initPageData();
    }

    /**
     * Order matters: getRfmSumData fills custHead, custLabelNumMap and the page cache, which the
     * three build steps then read.
     */
    public void initPageData(){
        getRfmSumData();
        buildRfmSumFlex();
        buildCustomerPropChart();
        buildCustomerNumChart();
    }

    private void cacheCurrency(){
        // Resolves the org's base currency through getCurrencyAndExRateTable and caches its sign
        // under "currency_sign". The amount label, the M analysis form and the RFM score form use
        // this sign. When no table is found, any sign cached earlier stays.
        Map<String,Long> currencyAndExRateTable = getCurrencyAndExRateTable(curSaleOrgId);
        if(currencyAndExRateTable != null){
            Long currencyId = currencyAndExRateTable.get("baseCurrencyID");
            QFilter filter = new QFilter("id","=",currencyId);
            DynamicObject currency = QueryServiceHelper.queryOne("bd_currency","id,name,sign",filter.toArray());
            this.getPageCache().put("currency_sign",currency.getString("sign"));
        }
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Registers click handling for the link, the recount button and the three R/F/M panels.
        // The two charts are registered below so that segment clicks also reach click.
        addClickListeners("linkrfmflex", "recountbtn","rvalpanel","fvalpanel","mvalpanel");

        BasedataEdit salOrgF7 = this.getControl("salorg");
        salOrgF7.addBeforeF7SelectListener(this);

        Chart propChartAp = this.getView().getControl("custpropchart");
        propChartAp.addClickListener(this);

        Chart numChartAp = this.getView().getControl("custnumchart");
        numChartAp.addClickListener(this);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String name = e.getProperty().getName();
        // Reloads the page for the newly chosen org. A cleared org returns early and leaves the
        // previous data on screen.
        if ("salorg".equals(name)) {
            DynamicObject salOrg = (DynamicObject) getModel().getValue("salorg");
            if(salOrg == null){
                return;
            }
            curSaleOrgId = (Long) salOrg.getPkValue();
            cacheCurrency();
            initPageData();
        }
    }

    @Override
    public void click(EventObject e) {
        super.click(e);
        Control source = (Control) e.getSource();
        String opKey = source.getKey();
        switch (opKey) {
            case "linkrfmflex":
                linkToRfmScoreForm(null);
                break;
            case "rvalpanel":
                linkToAttrPage("R");
                break;
            case "fvalpanel":
                linkToAttrPage("F");
                break;
            case "mvalpanel":
                linkToAttrPage("M");
                break;
            case "recountbtn":
                reCountCustomerData();
                break;
            // A chart click carries the clicked segment's name, which is a customer label. It is
            // passed on so the RFM score form opens filtered to that label.
            case "custpropchart":
                String labelName = ((ChartClickEvent) e).getName();
                linkToRfmScoreForm(labelName);
                break;
            case "custnumchart":
                labelName = ((ChartClickEvent) e).getName();
                linkToRfmScoreForm(labelName);
                break;
            default:
                break;
        }
    }

    //销售组织过滤
    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        // Passes the current user's permitted sales org ids to the org selector as its "range"
        // custom parameter.
        String name = beforeF7SelectEvent.getProperty().getName();
        if ("salorg".equals(name)) {
            FormShowParameter formShowParameter = beforeF7SelectEvent.getFormShowParameter();
            long userId = Long.parseLong(RequestContext.get().getUserId());
            List<Long> permSaleOrgIds = OrgHelper.getPermSaleOrgIds(userId);
            formShowParameter.setCustomParam("range", permSaleOrgIds);
        }
    }

    /**
     * Requires an org. "R" and "F" open their own forms, and any other value opens the M form,
     * which also gets the currency sign. Each form receives the cached entry list, plan and head
     * decoded from JSON.
     */
    private void linkToAttrPage(String pageLabel){
        DynamicObject org = (DynamicObject) getModel().getValue("salorg");
        if (org == null) {
            this.getView().showErrorNotification(ResManager.loadKDString("请先选择组织", "CustomerValueHomePagePlugin_1", "scmc-mobsm-form"));
            return;
        }

        MobileFormShowParameter mobForm = new MobileFormShowParameter();
        mobForm.getOpenStyle().setShowType(ShowType.Floating);
        if("R".equals(pageLabel)){
            mobForm.setFormId("mobsm_rvalanalysis");
            mobForm.setCustomParam("attrPageKey","R");
        } else if("F".equals(pageLabel)){
            mobForm.setFormId("mobsm_fvalanalysis");
            mobForm.setCustomParam("attrPageKey","F");
        } else {
            mobForm.setFormId("mobsm_mvalanalysis");
            mobForm.setCustomParam("attrPageKey","M");
            mobForm.setCustomParam("currency_sign",this.getPageCache().get("currency_sign"));
        }

        String custEntryStr = getPageCache().get("custEntryList");
        // The entry list is decoded as a raw List, so its elements take whatever shape JsonUtil
        // produces by default.
        mobForm.setCustomParam("custEntryList", JsonUtil.decodeFromString(custEntryStr, List.class));

        String curPlanStr = getPageCache().get("curPlan");
        mobForm.setCustomParam("curPlan", JsonUtil.decodeFromString(curPlanStr, CustomerAnalysisPlan.class));

        String custHeadStr = getPageCache().get("custHeadKey");
        mobForm.setCustomParam("custHeadKey", JsonUtil.decodeFromString(custHeadStr, CustomerAnalysisHead.class));
        this.getView().showForm(mobForm);
    }

    private void reCountCustomerData() {
        // headid is cached as String.valueOf(custHead.getId()), so a null id is stored as the text
        // "null". That case is reported as empty data.
        String headId = getPageCache().get("headid");
        if("null".equals(headId)){
            getView().showSuccessNotification(ResManager.loadKDString("该组织数据为空。", "CustomerValueHomePagePlugin_4", "scmc-mobsm-form"));
            return;
        }

        // Deletes the stored RFM data for the current head, then reloads the page so the data is
        // counted again.
        customerValueHomeData.delRfmData(Long.valueOf(headId));

        // Takes the org from the cache written by the last getRfmSumData, not from the form field.
        curSaleOrgId = Long.valueOf(getPageCache().get("salorg"));

        initPageData();

        this.getView().showSuccessNotification(ResManager.loadKDString("数据重算成功。", "CustomerValueHomePagePlugin_5", "scmc-mobsm-form"));

    }

    /**
     * 链接到RFM打分
     */
    private void linkToRfmScoreForm(String custLabel) {
        // A null custLabel opens the score form without the label filter. A chart click passes the
        // clicked label.
        DynamicObject org = (DynamicObject) getModel().getValue("salorg");
        if (org == null) {
            this.getView().showErrorNotification(ResManager.loadKDString("请先选择组织", "CustomerValueHomePagePlugin_1", "scmc-mobsm-form"));
            return;
        }
        MobileFormShowParameter mobForm = new MobileFormShowParameter();
        mobForm.setFormId("mobsm_rfmscore");
        mobForm.getOpenStyle().setShowType(ShowType.Floating);
        String custEntryStr = getPageCache().get("custEntryList");
        mobForm.setCustomParam("custEntryList", JsonUtil.decodeFromString(custEntryStr, List.class));
        mobForm.setCustomParam("currency_sign",this.getPageCache().get("currency_sign"));
        if (custLabel != null) {
            mobForm.setCustomParam("custLabelKey", custLabel);
        }
        this.getView().showForm(mobForm);
    }

    private void buildRfmSumFlex() {
        // Builds the amount caption with the currency sign in the brackets, or with empty brackets
        // when the sign is blank.
        String sign = this.getPageCache().get("currency_sign");
        String avgAmountLabel = "";
        if(StringUtils.isNotBlank(sign)){
            String rValue = ResManager.loadKDString("平均交易金额(%s)", "CustomerValueHomePagePlugin_0", "scmc-mobsm-form");
            avgAmountLabel = String.format(rValue,sign);
        }else{
            avgAmountLabel = ResManager.loadKDString("平均交易金额()", "CustomerValueHomePagePlugin_3", "scmc-mobsm-form");
        }
        this.setControlText("avgamountlabel",avgAmountLabel);
        BigDecimal divide;
        // A blank average day is treated as having no data at all, and all three figures are set
        // to zero.
        if (StringUtils.isBlank(custHead.getAvgDay())) {
            this.setControlText("avgday","0");
            this.setControlText("avgtime","0");
            this.setControlText("avgamount","0.00");
        } else {
            this.setControlText("avgday",custHead.getAvgDay().toString());
            this.setControlText("avgtime",custHead.getAvgTime().toString());
            // The amount is shown in units of ten thousand, rounded half-up to two decimals; for
            // example 123456 gives 12.35.
            divide = custHead.getAvgAmount().divide(new BigDecimal(10000), 2, RoundingMode.HALF_UP);
            this.setControlText("avgamount",divide.toString());
        }
    }

    private void setControlText(String key,String val){
        // Assumes the control under key is a Label, and refreshes it on the client after setting
        // the text.
        Label label = getView().getControl(key);
        label.setText(val);
        getView().updateView(key);
    }

    /**
     * 获取首页RFM数据
     */
    private void getRfmSumData() {
        // A false result only shows a message and loading continues. custHead is dereferenced
        // below, so the helper is expected to return a head object even when it has no data.
        boolean flag = customerValueHomeData.getRfmSumData(curSaleOrgId);
        if (!flag){
            this.getView().showMessage(ResManager.loadKDString("当前方案与所选销售组织对应的数据为空。", "CustomerValueHomePagePlugin_2", "scmc-mobsm-form"));
        }
        custHead = customerValueHomeData.custHead;
        custLabelNumMap = customerValueHomeData.custLabelNumMap;
        // These cache entries are what linkToAttrPage, linkToRfmScoreForm and reCountCustomerData
        // read later.
        getPageCache().put("custEntryList", JsonUtil.encodeToString(customerValueHomeData.custEntryList));
        getPageCache().put("custHeadKey", JsonUtil.encodeToString(custHead));
        getPageCache().put("curPlan",JsonUtil.encodeToString(customerValueHomeData.curPlan));
        getPageCache().put("headid", String.valueOf(custHead.getId()));
        getPageCache().put("salorg",String.valueOf(curSaleOrgId));
    }

    /**
     * 构建饼图
     */
    private void buildCustomerPropChart() {
        // Returns silently when the control is not a PieChart.
        Control pieChartAp = getView().getControl("custpropchart");
        PieChart pieChart = null;
        if (pieChartAp instanceof PieChart) {
            pieChart = (PieChart) pieChartAp;
        }
        if (pieChart == null) {
            return;
        }

        // Clears the old series so that a reload does not stack new data on top of previous data.
        pieChart.clearData();
        pieChart.setShowLegend(false);

        pieChart.addTooltip("trigger", "item");
        pieChart.addTooltip("triggerOn", "click");

        PieSeries series = pieChart.createSeries("");

        List<String> labelColorList = getLabelColorList();
        // Adds one slice per label, with a count of 0 when the label has no entry, coloured by the
        // same index.
        for (int i = 0;i < custLabelList.size();i++) {
            String custLabel = custLabelList.get(i);
            series.addData(custLabel, custLabelNumMap.getOrDefault(custLabel, 0), labelColorList.get(i));
        }

        // Fills each label's count text, defaulting to 0.
        this.setControlText("highvalnum",custLabelNumMap.getOrDefault(CustomerLabelConst.getHighValueCustomer(), 0).toString());
        this.setControlText("wakeupnum",custLabelNumMap.getOrDefault(CustomerLabelConst.getWakeUpCustomer(), 0).toString());
        this.setControlText("deepdignum",custLabelNumMap.getOrDefault(CustomerLabelConst.getDeepDigCustomer(), 0).toString());
        this.setControlText("retainnum",custLabelNumMap.getOrDefault(CustomerLabelConst.getRetainCustomer(), 0).toString());
        this.setControlText("potentialnum",custLabelNumMap.getOrDefault(CustomerLabelConst.getPotentialCustomer(), 0).toString());
        this.setControlText("newnum",custLabelNumMap.getOrDefault(CustomerLabelConst.getNewCustomer(), 0).toString());
        this.setControlText("generalkeepnum",custLabelNumMap.getOrDefault(CustomerLabelConst.getGeneralKeepCustomer(), 0).toString());
        this.setControlText("losenum",custLabelNumMap.getOrDefault(CustomerLabelConst.getLoseCustomer(), 0).toString());

        series.setRadius("50%", "70%");
        kd.bos.form.chart.Label label = new kd.bos.form.chart.Label();
        label.setShow(false);
        label.setPosition(Position.inside);
        // Uses the chart formatter placeholders: {b} is the name, {c} the value and {d} the
        // percentage. The label itself is hidden by setShow(false).
        label.setFormatter("{b} : {c}  ({d}%)");
        series.setLabel(label);
        getView().updateView("custpropchart");
    }

    /**
     * 构建条形图
     */
    private void buildCustomerNumChart() {
        // Returns silently when the control is not a BarChart.
        Control barChartAp = getView().getControl("custnumchart");
        BarChart barChart = null;
        if (barChartAp instanceof BarChart) {
            barChart = (BarChart) barChartAp;
        }
        if (barChart == null) {
            return;
        }
        barChart.clearData();

        List<String> labelColorList = getLabelColorList();
        // Both lists are reversed together so that label and colour indexes still match. The
        // colour list is a fresh copy, so it needs no restoring.
        Collections.reverse(custLabelList);
        Collections.reverse(labelColorList);

        // Must run while custLabelList is reversed, because the y-axis categories come from it and
        // must line up with the series order.
        buildYAxisByNumChart(barChart);

        barChart.setName(new LocaleString(ResManager.loadKDString("各类客户数量", "CustomerValueHomePagePlugin_6", "scmc-mobsm-form")));
        barChart.setMargin(Position.top, "5%");

        BarSeries series = barChart.createSeries("");
        int maxValue = 0;
        for (int i = 0;i < custLabelList.size();i++) {
            String custLabel = custLabelList.get(i);
            // maxValue counts a missing label as 0, but the bar data uses null so that no bar is
            // drawn for it.
            maxValue = Math.max(custLabelNumMap.getOrDefault(custLabel, 0),maxValue);
            series.addData(custLabel, custLabelNumMap.getOrDefault(custLabel, null), labelColorList.get(i));
        }
        //恢复标签原顺序，保证饼图标签与颜色对应
        Collections.reverse(custLabelList);

        series.setBarWidth("50%");
        series.setPropValue("barGap", "30%");

        // Called after the loop because the x-axis maximum depends on the largest count.
        buildXAxisByNumChart(barChart,maxValue);

        kd.bos.form.chart.Label label = new kd.bos.form.chart.Label();
        label.setShow(true);
        label.setPosition(Position.insideBottomRight);
        label.setBorderRadius("10px");
        series.setLabel(label);
        getView().updateView("custnumchart");
    }

    private void buildYAxisByNumChart(BarChart barChart){
        // A category axis whose categories are the label names in their current, reversed order,
        // hiding ticks and using a light grey line.
        Axis yAxis = barChart.createYAxis("", AxisType.category);
        yAxis.setCategorys(custLabelList.toArray(new String[0]));

        Map<String, Boolean> axisShowMap = new HashMap<>(3);
        axisShowMap.put("show",Boolean.FALSE);
        yAxis.setPropValue("axisTick", axisShowMap);

        Map<String, Map> axisLabelMap = new HashMap<>(3);
        Map<String, Object> textStyleMap = new HashMap<>(3);
        textStyleMap.put("fontSize",14);
        textStyleMap.put("color","#666666");
        axisLabelMap.put("textStyle",textStyleMap);
        yAxis.setPropValue("axisLabel",axisLabelMap);

        Map<String,Object> lineStyle = new HashMap<>(3);
        lineStyle.put("color","#E5E5E5");
        lineStyle.put("type","solid");
        Map<String,Object> axisLine = new HashMap<>(3);
        axisLine.put("lineStyle",lineStyle);
        yAxis.setPropValue("axisLine",axisLine);
    }

    private void buildXAxisByNumChart(BarChart barChart,int maxValue){
        // minInterval 1 keeps the value ticks at whole numbers, which suits customer counts.
        Axis xAxis = barChart.createXAxis("", AxisType.value);
        xAxis.setPropValue("minInterval",1);

        Map<String, String> lineStyleMap = new HashMap<>(3);
        lineStyleMap.put("type", "dashed");
        Map<String, Map> splitLineMap = new HashMap<>(3);
        splitLineMap.put("lineStyle", lineStyleMap);
        xAxis.setPropValue("splitLine", splitLineMap);

        Map<String, Boolean> axisShowMap = new HashMap<>(3);
        axisShowMap.put("show", Boolean.FALSE);
        xAxis.setPropValue("axisLine", axisShowMap);
        xAxis.setPropValue("axisTick", axisShowMap);

        xAxis.setPropValue("boundaryGap",true);

        // One is added so the longest bar does not touch the edge; for example, a largest count of
        // 7 gives an axis maximum of 8.
        xAxis.setPropValue("max",maxValue + 1);
    }

    private List<String> getCustLabelList() {
        // Eight labels in a fixed order; the pie chart, the bar chart and the colour list all
        // depend on this order.
        List<String> custLabelList = new ArrayList<>(12);
        custLabelList.add(CustomerLabelConst.getHighValueCustomer());
        custLabelList.add(CustomerLabelConst.getWakeUpCustomer());
        custLabelList.add(CustomerLabelConst.getDeepDigCustomer());
        custLabelList.add(CustomerLabelConst.getRetainCustomer());
        custLabelList.add(CustomerLabelConst.getPotentialCustomer());
        custLabelList.add(CustomerLabelConst.getNewCustomer());
        custLabelList.add(CustomerLabelConst.getGeneralKeepCustomer());
        custLabelList.add(CustomerLabelConst.getLoseCustomer());
        return custLabelList;
    }

    private List<String> getLabelColorList() {
        // Eight colours, each matching the label at the same index in getCustLabelList.
        List<String> labelColorList = new ArrayList<>(12);
        labelColorList.add("#F57582");
        labelColorList.add("#FFA940");
        labelColorList.add("#FFD666");
        labelColorList.add("#73D13D");
        labelColorList.add("#45DAD1");
        labelColorList.add("#40A9FF");
        labelColorList.add("#6682F5");
        labelColorList.add("#999999");
        return labelColorList;
    }

    /**
     * 获取销售组织对应的币别与汇率表值
     *
     * @param orgId 销售组织
     * @return 本位币与汇率表，获取不到时为null
     */
    public Map<String, Long> getCurrencyAndExRateTable(Long orgId) {
        // A null or zero org gives null, and so does an org with no accounting company or no
        // accounting info. Otherwise it returns the map from which cacheCurrency reads
        // "baseCurrencyID".
        if (orgId == null || orgId.equals(0L)) {
            return null;
        }
        //获取需求组织对应的核算主体
        Map<String, Object> mapOrg = OrgUnitServiceHelper.getCompanyByOrg(orgId, false, true);
        if (mapOrg == null || mapOrg.get("id") == null) {
            return null;
        }
        log.info("通过接口获取需求组织的核算主体："+mapOrg);
        //调用接口获取核算主体的本位币和汇率表
        Map<String, Long> map = BaseDataServiceHelper.getBaseAccountingInfo((Long) mapOrg.get("id"));

        if (map == null || map.isEmpty()) {
            return null;
        }
        log.info("通过接口获取核算主体的本位币和汇率表："+map);
        return map;
    }

}
