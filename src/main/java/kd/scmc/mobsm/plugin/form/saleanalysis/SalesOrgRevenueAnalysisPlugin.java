/*
 * Shows two ranked lists for one or more sales organizations over a date range: sales amounts in
 * "entryentity" and collection amounts in "entryentity1". On creation the range defaults to the
 * current week, and if the caller passes an "org" parameter, that organization is selected and
 * queried. Later changes to the org selection or either date go through changeData, which gathers
 * the selected org ids and runs both queries. Each dataset becomes a list of SalOrgAmountInfo
 * sorted by amount, largest first, and both entries are rewritten in one init block. The org
 * picker is limited to the sale organizations returned by PermissionHelper.
 */
package kd.scmc.mobsm.plugin.form.saleanalysis;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.scmc.mobsm.business.helper.AmountHelper;
import kd.scmc.mobsm.business.helper.PermissionHelper;
import kd.scmc.mobsm.common.entity.salesanalysisentity.SalOrgAmountInfo;
import kd.scmc.mobsm.common.utils.DateUtils;

/**
 * 销售组织收入榜
 */
public class SalesOrgRevenueAnalysisPlugin extends AbstractMobFormPlugin implements BeforeF7SelectListener{

    private static final Log log = LogFactory.getLog(SalesOrgRevenueAnalysisPlugin.class);

    /**
     * Name of the base data property inside each multipleorg row that holds the selected
     * organization.
     */
    private static String ORGID = "fbasedataid";

    /**
     * Field keys for the sales-amount entry, and the query key for its data.
     */
    private static String SAL_ORG = "orgfield";
    private static String SAL_CURRENCY = "currencyfield";
    private static String SAL_AMOUNT = "amountfield";

    private static String SAL_QUERY_KEY = "salorgsalamount";

    /**
     * Field keys and entry key for the collection-amount entry, and the query key for its data.
     */
    private static String COLL_ORG = "orgfield1";
    private static String COLL_CURRENCY = "currencyfield1";
    private static String COLL_AMOUNT = "amountfield1";
    private static String COLL_ENTRY = "entryentity1";

    private static String COLL_QUERY_KEY = "salorgcollamount";


    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        //销售组织F7
        BasedataEdit salOrgF7 = this.getControl("multipleorg");
        salOrgF7.addBeforeF7SelectListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        FormShowParameter parameter = this.getView().getFormShowParameter();

        //设置时间
        Map<String, Date> startAndEndDate = DateUtils.getStartAndEndDateOfWeek(new Date());
        // The start and end of the week containing today become the default range.
        Date startDate = startAndEndDate.get("startdate");
        Date endDate = startAndEndDate.get("enddate");
        this.getModel().setValue("daterange_startdate",startDate);
        this.getModel().setValue("daterange_enddate",endDate);

        //设置销售组织
        Object orgId = parameter.getCustomParam("org");

        //为空直接退出
        if ( orgId == null ){
            // Without an org parameter the dates are set but no query runs, so both entries stay
            // empty.
            return;
        }
        // The single id is wrapped in an array because multipleorg holds several organizations.
        this.getModel().setValue("multipleorg",new Object[]{orgId});

        // orgId is a single value here, while changeData passes a list; both go into the same "in"
        // filter.
        assignmentOfCalculationResults(orgId,startDate,endDate);

    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String name = e.getProperty().getName();

        switch (name){
            // Any change to the org set or to either end of the date range reloads both lists;
            // other fields are ignored.
            case "multipleorg":
            case "daterange_startdate":
            case "daterange_enddate":{

                changeData();

                break;
            }
            default:
        }


    }

    /**
     * 计算结果赋值
     *
     * @param orgId
     * @param startDate
     * @param endDate
     */
    private void assignmentOfCalculationResults(Object orgId, Date startDate, Date endDate) {
        //赋值
        this.queryDataAndSetValue(orgId, startDate, endDate);
    }

    /**
     * 查询数据，并计算赋值
     *
     * @param orgId
     * @param startDate
     * @param endDate
     */
    private void queryDataAndSetValue(Object orgId, Date startDate, Date endDate) {
        // Both queries share one filter: org in the given ids and bizdate within the inclusive
        // range.
        QFilter qFilter = new QFilter("org","in",orgId);
        qFilter.and(new QFilter("bizdate",">=",startDate));
        qFilter.and(new QFilter("bizdate","<=",endDate));

        //查询销售组织销售金额
        DataSet salOrgSalAmount = QuerySalesAnalysisDataPlugin.query(this.getClass().getName(), qFilter, SAL_QUERY_KEY);

        //查询销售组织回款金额
        DataSet salOrgCollAmount = QuerySalesAnalysisDataPlugin.query(this.getClass().getName(), qFilter, COLL_QUERY_KEY);

        //计算销售额明细
        List<SalOrgAmountInfo> salOrgSalAmountInfos = this.buildSalAmountInfo(salOrgSalAmount);

        //计算回款额明细
        List<SalOrgAmountInfo> salOrgCollAmountInfos = this.buildSalAmountInfo(salOrgCollAmount);
        // The datasets are closed only after buildSalAmountInfo has read them into lists.
        salOrgSalAmount.close();
        salOrgCollAmount.close();

        //赋值
        this.setDataValue(salOrgSalAmountInfos,salOrgCollAmountInfos);
    }


    /**
     * 赋值
     *
     * @param salOrgSalAmountInfos
     * @param salOrgCollAmountInfos
     */
    private void setDataValue(List<SalOrgAmountInfo> salOrgSalAmountInfos, List<SalOrgAmountInfo> salOrgCollAmountInfos) {
        IDataModel model = this.getModel();
        // Each entry is emptied before rows are created, so a reload never appends to old rows.
        // All writes sit inside the init block, and updateView then refreshes both entries.
        model.beginInit();

        model.deleteEntryData("entryentity");
        // An empty result leaves that entry with no rows.
        if (salOrgSalAmountInfos.isEmpty()){
            //无数据不创建行
        }else {
            //创建行
            model.batchCreateNewEntryRow("entryentity",salOrgSalAmountInfos.size());

            // Row i receives the i-th info, so rows follow the descending amount order from
            // buildSalAmountInfo.
            for (int index = 0; index < salOrgSalAmountInfos.size(); index++){
                SalOrgAmountInfo salOrgSalAmountInfo = salOrgSalAmountInfos.get(index);
                model.setValue(SAL_ORG,salOrgSalAmountInfo.getOrg(),index);
                model.setValue(SAL_CURRENCY,salOrgSalAmountInfo.getCurrency(),index);
                model.setValue(SAL_AMOUNT,salOrgSalAmountInfo.getAmount(),index);
            }
        }

        model.deleteEntryData(COLL_ENTRY);
        if ( salOrgCollAmountInfos.isEmpty()){
            //无数据不创建行
        }else {
            //创建行
            model.batchCreateNewEntryRow(COLL_ENTRY,salOrgCollAmountInfos.size());

            for (int index = 0; index < salOrgCollAmountInfos.size(); index++){
                SalOrgAmountInfo salOrgCollAmountInfo = salOrgCollAmountInfos.get(index);
                model.setValue(COLL_ORG,salOrgCollAmountInfo.getOrg(),index);
                model.setValue(COLL_CURRENCY,salOrgCollAmountInfo.getCurrency(),index);
                model.setValue(COLL_AMOUNT,salOrgCollAmountInfo.getAmount(),index);
            }
        }

        model.endInit();
        //界面刷新
        this.getView().updateView("entryentity");
        this.getView().updateView(COLL_ENTRY);

    }


    private void changeData() {
        //获取组织基本信息
        DynamicObjectCollection multipleOrg = (DynamicObjectCollection) this.getModel().getValue("multipleorg");

        Date startDate =  (Date)this.getModel().getValue("daterange_startdate");
        Date endDate =  (Date)this.getModel().getValue("daterange_enddate");

        // If no org is selected or either date is cleared, both entries are emptied instead of
        // queried.
        if ( multipleOrg == null || multipleOrg.isEmpty() || startDate == null || endDate == null){

            //获取entryentity数据，为空不操作
            DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
            DynamicObjectCollection collEntryEntity = this.getModel().getEntryEntity(COLL_ENTRY);

            if ( entryEntity != null ){
                //清空销售额数据
                this.getModel().deleteEntryData("entryentity");
            }

            if ( collEntryEntity != null ){
                //清空回款额数据
                this.getModel().deleteEntryData(COLL_ENTRY);
            }

        }else {
            //销售组织集合
            List<Object> orgIdColl = new ArrayList<>(10);
            //遍历
            for (DynamicObject org : multipleOrg) {
                //组织ID
                Object orgId = org.getDynamicObject(ORGID).getPkValue();
                orgIdColl.add(orgId);
            }

            //拼装filter
            QFilter qFilter = new QFilter("org","in",orgIdColl);
            qFilter.and(new QFilter("bizdate",">=",startDate));
            qFilter.and(new QFilter("bizdate","<=",endDate));

            //查询和赋值
            queryDataAndSetValue(orgIdColl, startDate, endDate);
        }
    }

    /**
     * 计算销售额明细
     *
     * @param salOrgSalAmount
     * @return
     */
    private List<SalOrgAmountInfo> buildSalAmountInfo(DataSet salOrgSalAmount) {
        List<SalOrgAmountInfo> salOrgSalAmountInfos = new ArrayList<>(10);
        // Used for both the sales and the collection dataset; each must provide curtotalallamount,
        // org and currency columns.
        if ( salOrgSalAmount.isEmpty()){
            return salOrgSalAmountInfos;
        }

        while (salOrgSalAmount.hasNext()){
            Row row = salOrgSalAmount.next();

            BigDecimal amount = row.getBigDecimal("curtotalallamount");

            // Organizations with a zero amount are left out.
            if ( amount.compareTo(BigDecimal.ZERO) == 0){
                continue;
            }

            SalOrgAmountInfo salOrgAmountInfo = new SalOrgAmountInfo();

            salOrgAmountInfo.setOrg(row.getLong("org"));
            salOrgAmountInfo.setAmount(AmountHelper.getStripDecimalAmount(amount));
            salOrgAmountInfo.setCurrency(row.getLong("currency"));

            salOrgSalAmountInfos.add(salOrgAmountInfo);
        }

        //降序排序
        if ( ! salOrgSalAmountInfos.isEmpty()){
            // Sorted by amount, largest first: amounts 50, 200 and 120 appear as 200, 120, 50.
            Collections.sort(salOrgSalAmountInfos,Comparator.comparing(SalOrgAmountInfo::getAmount).reversed());
        }

        return salOrgSalAmountInfos;
    }

    /**
     * 销售组织F7
     *
     * @param beforeF7SelectEvent
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String name = beforeF7SelectEvent.getProperty().getName();

        if ("multipleorg".equals(name)){
            FormShowParameter formShowParameter = beforeF7SelectEvent.getFormShowParameter();
            // The org picker receives the ids from PermissionHelper.getAllHasPermSaleOrgs as its
            // "range" custom parameter; other F7 fields are unaffected.
            List<Object> saleOrgColl = PermissionHelper.getAllHasPermSaleOrgs("id");

            formShowParameter.setCustomParam("range",saleOrgColl);
        }

    }
}
