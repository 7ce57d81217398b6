/*
 * Runs ORM queries over sales orders, customer base data and sales outbound bills and aggregates
 * the results into DataSets for sales rankings, customer counts, customer order totals and an
 * on-time delivery rate. The public query method uses an identification key to pick one
 * comma-joined field list, applies shared order-status filters, then groups, sums and sorts. The
 * delivery-rate method chains several queries and joins to compare each due order line with its
 * last outbound time, then counts per customer. All methods are static, and the only shared state
 * is the constant currency id.
 */
package kd.scmc.mobsm.plugin.form.saleanalysis;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.JoinType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;

/**
 * 销售排行及分析数据拉取类 </p>
 * 
 */
public class QuerySalesAnalysisDataPlugin {

    /**
     * 默认币别 -- 人民币 </p>
     */
    private static final Long CNY = 1L;

    /**
     * Returns the fixed id kept in CNY, which the field comment labels as the default currency.
     */
    public static Long getCNY() {
        return CNY;
    }


    /**
     * The identification key picks one of six branches, and any other value returns null. The
     * caller's filter is combined with billstatus = C and changestatus != B, so every branch sees
     * the same order scope. The aliases in each field list must match the names used in its
     * groupBy and sum.
     */
    public static DataSet query(String className, QFilter qFilter, String identification) {

        List<QFilter> filters = new ArrayList<>(16);
        QFilter billStatus = new QFilter("billstatus", "=", "C");
        QFilter changeStatus = new QFilter("changestatus", "!=", "B"); 
        filters.addAll(Arrays.asList(qFilter, billStatus,changeStatus)); 
        DataSet dataSet = null;

        if ("prodsal".equals(identification)) {

            DataSet saleOrder = QueryServiceHelper.queryDataSet(className, "sm_salorder", getMaterialSelectField(),
                    filters.toArray(new QFilter[0]), null);

            // Groups one row per master material, currency and unit, and sums quantity and
            // amounts. Rows are sorted by materialamount descending, and ties are broken by
            // material id descending, which gives a stable ranking.
            dataSet = saleOrder.groupBy(new String[]{"material", "materialnum", "materialname", "modelnum", "currency", "salesunit"})
                    .sum("qty").sum("curtotalallamount").sum("materialamount").finish().orderBy(new String[]{"materialamount desc", "material desc"});

        }else if ("custsal".equals(identification)) {

            DataSet saleOrder = QueryServiceHelper.queryDataSet(className, "sm_salorder", getCustomerField(),
                    filters.toArray(new QFilter[0]), null);

            // In this branch curtotalallamount is the line amount aliased by getCustomerField, so
            // customers are ranked by the sum of their tax-inclusive line amounts within each org
            // and currency.
            dataSet = saleOrder.groupBy(new String[]{"customer","org", "customername", "currency"})
                    .sum("curtotalallamount").finish().orderBy(new String[]{"curtotalallamount desc"});
        }else if ("salcoll".equals(identification)) {

            DataSet saleOrder = QueryServiceHelper.queryDataSet(className, "sm_salorder", getOperatorCollectionField(),
                    filters.toArray(new QFilter[0]), null);

            // Settlement currency and exchange rate are grouping keys, so one operator can produce
            // several rows when orders carry different rates. The sums are not converted here.
            dataSet = saleOrder.groupBy(new String[]{"operator", "operatorname", "currency", "settlecurrency", "exchangerate"})
                    .sum("receiptamount").finish().orderBy(new String[]{"receiptamount desc"});
        }else if ("salperfrank".equals(identification)) {
            DataSet saleOrder = QueryServiceHelper.queryDataSet(className, "sm_salorder", getOperatorSaleField(),
                    filters.toArray(new QFilter[0]), null);

            // Ranks operators by summed line amounts, using the alias from getOperatorSaleField,
            // per currency.
            dataSet = saleOrder.groupBy(new String[]{"operator", "operatorname", "currency"}).sum("curtotalallamount").finish().orderBy(new String[]{"curtotalallamount desc"});
        }else if ("salorgsalamount".equals(identification)) {

            DataSet saleOrder = QueryServiceHelper.queryDataSet(className, "sm_salorder", getSalOrgSalAmountField(),
                    filters.toArray(new QFilter[0]), null);

            // Sums the header total per sales org and currency.
            dataSet = saleOrder.groupBy(new String[]{"org", "currency"}).sum("curtotalallamount").finish().orderBy(new String[]{"curtotalallamount desc"});

        }else if ("salorgcollamount".equals(identification)) {

            // The select list for this branch multiplies receiptamount by exchangerate, so this
            // filter drops orders whose rate is zero and would otherwise add only zero rows.
            filters.add(new QFilter("exchangerate","!=", BigDecimal.ZERO));

            DataSet saleOrder = QueryServiceHelper.queryDataSet(className, "sm_salorder", getSalOrgCollAmountField(),
                    filters.toArray(new QFilter[0]), null);

            // Here curtotalallamount is receiptamount * exchangerate. For example, a receipt of
            // 100 at rate 7 adds 700 to its org and currency.
            dataSet = saleOrder.groupBy(new String[]{"org", "currency"}).sum("curtotalallamount").finish().orderBy(new String[]{"curtotalallamount desc"});
        }
        return dataSet;

    }


    /**
     * Material columns are read through masterid, so lines pointing at different org copies of one
     * master material group together. The quantity is taken in the base unit, which is exposed as
     * salesunit.
     */
    private static String getMaterialSelectField() {

        List<String> selectFields = new ArrayList<>(16);
        selectFields.add("billentry.material.masterid.id as material");
        selectFields.add("billentry.material.masterid.number as materialnum");
        selectFields.add("billentry.material.masterid.name as materialname");
        selectFields.add("billentry.material.masterid.modelnum as modelnum");
        selectFields.add("billentry.baseqty as qty");
        selectFields.add("curtotalallamount");
        selectFields.add("billentry.curamountandtax as materialamount");
        selectFields.add("currency");
        selectFields.add("billentry.baseunit as salesunit");
        return String.join(",", selectFields);
    }

    /**
     * Aliases the line amount as curtotalallamount so the performance branch can sum it under the
     * same name as the header total.
     */
    private static String getOperatorSaleField() {

        List<String> selectFields = new ArrayList<>(16);
        selectFields.add("operator");
        selectFields.add("operator.operatorname as operatorname");
        selectFields.add("billentry.curamountandtax as curtotalallamount");
        selectFields.add("currency");
        return String.join(",", selectFields);
    }

    /**
     * Keeps settlement currency and rate alongside receiptamount because query groups by both.
     */
    private static String getOperatorCollectionField() {

        List<String> selectFields = new ArrayList<>(16);
        selectFields.add("operator");
        selectFields.add("operator.operatorname as operatorname");
        selectFields.add("receiptamount");
        selectFields.add("currency");
        selectFields.add("settlecurrency");
        selectFields.add("exchangerate");
        return String.join(",", selectFields);
    }

    /**
     * Org is selected because the customer branch groups by it, and the line amount is aliased as
     * curtotalallamount.
     */
    private static String getCustomerField() {
        List<String> selectFields = new ArrayList<>(16);
        selectFields.add("customer");
        selectFields.add("org");
        selectFields.add("customer.name as customername");
        selectFields.add("billentry.curamountandtax as curtotalallamount");
        selectFields.add("currency");
        return String.join(",", selectFields);
    }

    /**
     * Only header-level fields are selected, giving one row per order for the org total.
     */
    private static String getSalOrgSalAmountField() {

        List<String> selectFields = new ArrayList<>(16);
        selectFields.add("org");
        selectFields.add("curtotalallamount");
        selectFields.add("currency");
        return String.join(",", selectFields);
    }

    /**
     * The product is computed in the query, so only orders passing the nonzero-rate filter
     * contribute.
     */
    private static String getSalOrgCollAmountField() {
        List<String> selectFields = new ArrayList<>(16);
        selectFields.add("org");
        selectFields.add("receiptamount * exchangerate as curtotalallamount");
        selectFields.add("currency");
        return String.join(",", selectFields);
    }

    /**
     *  获取新客户数 </p>
     * @param orgId 销售组织id </p>
     * @param startDate 开始日期 </p>
     * @param endDate 截止日期 </p>
     * @return newCustomer 数据集 </p>
     */
    public static DataSet getNewCustomer(String className, Long orgId, Date startDate, Date endDate) {

        // Starts from the org's visible customer scope and narrows it to customers created by that
        // org with status C, enabled, and created within the inclusive date range.
        QFilter qFilter = BaseDataServiceHelper.getBaseDataFilter("bd_customer", orgId);
        qFilter.and(new QFilter("createorg", "=", orgId));
        qFilter.and(new QFilter("status", "=", "C"));
        qFilter.and(new QFilter("enable", "=", "1"));
        qFilter.and(new QFilter("createtime", ">=", startDate));
        qFilter.and(new QFilter("createtime", "<=", endDate));

        return QueryServiceHelper.queryDataSet(className, "bd_customer",
                "id,number,name", new QFilter[]{qFilter}, null);
    }


    /**
     *  获取现存客户数 </p>
     * @param orgId 销售组织id </p>
     * @return allCustomer 数据集 </p>
     */
    public static DataSet getAllCustomer(String className, Long orgId) {
        // Unlike getNewCustomer, this applies no creation-org, status or date restriction, only
        // org visibility and enable = 1.
        List<QFilter> filters = new ArrayList<>(8);

        QFilter customer = BaseDataServiceHelper.getBaseDataFilter("bd_customer", orgId);
        QFilter enable = new QFilter("enable","=","1");
        filters.addAll(Arrays.asList(customer, enable));
        return QueryServiceHelper.queryDataSet(className, "bd_customer",
                "id,number,name", filters.toArray(new QFilter[0]), null);
    }

    /**
     * 获取客户销售总金额 </p>
     * @param orgId 销售组织id </p>
     * @param customerColl 客户id列表 </p>
     * @param startDate 开始时间 </p>
     * @param endDate 截止时间 </p>
     * @return allCustomerAmount 数据集 </p>
     */
    public static DataSet getCustomerAmount(String className,Object orgId,List<Long> customerColl,Date startDate,Date endDate){
        List<QFilter> filters = new ArrayList<>(8);

        QFilter org = new QFilter("org","=",orgId);
        QFilter customer = new QFilter("customer.id","in",customerColl);
        QFilter billStatus = new QFilter("billstatus", "=", "C");
        QFilter changeStatus = new QFilter("changestatus", "!=", "B");
        QFilter afterDate = new QFilter("bizdate", ">=", startDate);
        QFilter beforeDate = new QFilter("bizdate", "<=", endDate);

        filters.addAll(Arrays.asList(org,customer,billStatus,changeStatus,afterDate,beforeDate));

        DataSet salOrder = QueryServiceHelper.queryDataSet(className,"sm_salorder",
                "id,currency,curtotalallamount", filters.toArray(new QFilter[0]), null);

        // Returns one row per currency, because totals in different currencies are kept apart
        // rather than added together.
        return salOrder.groupBy(new String[]{"currency"}).sum("curtotalallamount").finish();
    }

    /**
     * 获取订单准时发货率 </p>
     * @param orgId 销售组织 </p>
     * @param startDate 开始日期 </p>
     * @param endDate 截止日期 </p>
     * @return 用户自己按一个客户分组的结果数据列表 </p>
     */
    public static DataSet getOrderDeliverTimelyRate(String className, Object orgId,Date startDate,Date endDate) {
        QFilter billStatus = new QFilter("billstatus", "=", "C");
        QFilter changeStatus = new QFilter("changestatus", "!=", "B");
        // Limits orders to those whose operator is the logged-in user, so the rate is per current
        // user.
        Long userId = UserServiceHelper.getCurrentUserId();
        QFilter operator = new QFilter("operator.operatorid","=",userId);
        QFilter bizType = new QFilter("biztype.number","=","210");
        QFilter org = new QFilter("org","=",orgId);
        // Keeps only lines whose delivery date is no later than today, so only lines already due
        // are counted.
        QFilter deliveryDue = new QFilter("billentry.deliverydate", "<=", TimeServiceHelper.today());
        QFilter isVirtualBill = new QFilter("isvirtualbill","=",false);

        List<QFilter> filter = new ArrayList<>();
        filter.addAll(Arrays.asList(billStatus, changeStatus,operator,bizType,org,deliveryDue,isVirtualBill));
        

        String selectField = getOrderDeliverTimelyRateField(startDate,endDate);

        // The list starts with the delivery-date range, and the shared filters are appended to it.
        // Both the expire query and the order-line query use this same list.
        List<QFilter> qFilters = expireFilter(startDate,endDate);
        qFilters.addAll(filter);
         

        DataSet expire = QueryServiceHelper.queryDataSet(className, "sm_salorder", selectField, qFilters.toArray(new QFilter[0]), null);

        // expireordernum is 1 for each line whose delivery day falls within the range, so the sum
        // counts due lines per customer.
        DataSet expireSelect = expire.groupBy(new String[]{"customer","customername"}).sum("expireordernum").finish();

        String imSalOutSelectField = getImSalOutSelectField();
        // Outbound bills are filtered only by status and business type, not by org or date.
        // Matching to orders happens through the joins below.
        DataSet salOutBill = QueryServiceHelper.queryDataSet(className, "im_saloutbill",imSalOutSelectField,
                new QFilter[]{billStatus.and(bizType)}, null);

        DataSet salOrderBill = QueryServiceHelper.queryDataSet(className, "sm_salorder","id,billentry.id as entryid,billentry.deliverydate as deliverydate,billentry.invqty as invqty,billentry.qty as qty,billentry.rowclosestatus as rowclosestatus,billentry.rowterminatestatus as rowterminatestatus,customer,customer.name as customername,closestatus",
                qFilters.toArray(new QFilter[0]), null);
        // The left join pairs each order line with every outbound row sourced from it, matched on
        // order id and line id.
        DataSet orderOutTime = salOrderBill.join(salOutBill, JoinType.LEFT)
                .on("id", "srcbillid").on("entryid", "srcbillentryid")
                .select(new String[]{"biztime", "entryid", "srcbillentryid","customer","customername"}).finish();
                // Taking the max biztime per source line gives the last outbound time of each
                // line. Lines with no outbound fall into a null-key group.
                DataSet lastOutTime = orderOutTime.groupBy(new String[]{"srcbillentryid"}).max("biztime").finish();
                // Re-joining on entry id gives each order line at most one biztime. A line that
                // was never shipped gets a null biztime.
                orderOutTime = salOrderBill.join(lastOutTime,JoinType.LEFT).on("entryid", "srcbillentryid").select(new String[]{"customer","customername","deliverydate","invqty","qty","rowclosestatus","rowterminatestatus","biztime","closestatus","entryid","srcbillentryid"}).finish(); 
        // A line scores 1 when its delivery date is not earlier than the last outbound and it is
        // fully shipped, or it is partly shipped and the row close or terminate status is B. It
        // also scores 1 when the order is closed with nothing shipped, or the order is closed with
        // row statuses A, partly shipped and on time. For example, with a due date on the 10th,
        // last outbound on the 8th and 5 of 5 shipped, it scores 1. If the outbound is on the
        // 12th, it scores 0.
        DataSet onTimeSet = orderOutTime.executeSql("select case when (deliverydate >= biztime and invqty >= qty) or (deliverydate >= biztime and invqty < qty and rowclosestatus = 'B') or (deliverydate >= biztime and invqty < qty and rowterminatestatus = 'B') or (closestatus = 'B' and invqty = 0) or (closestatus = 'B' and rowclosestatus = 'A' and rowterminatestatus = 'A' and invqty < qty and deliverydate >= biztime) then 1 else 0 end as ontimenum,customer,customername,srcbillentryid");
             onTimeSet = onTimeSet.groupBy(new String[]{"customer","customername"}).sum("ontimenum").finish();

        // The left join keeps every customer that has due lines. Customers with no on-time row get
        // a null ontimenum.
        DataSet rateSet = expireSelect.join(onTimeSet, JoinType.LEFT)
                .on("customer", "customer").on("customername", "customername")
                .select(new String[]{"customer","customername", "expireordernum", "ontimenum"}).finish();

        return rateSet.select(getShowFields()).orderBy(new String[]{"customer"});
    }

    /**
     * The flag compares day strings, so the time of day on deliverydate is ignored at both range
     * ends.
     */
    private static String getOrderDeliverTimelyRateField(Date startDate,Date endDate) {
        List<String> selectFields = new ArrayList<>(16);
        selectFields.add("id");
        selectFields.add("closestatus");
        selectFields.add("billentry.id as entryid");
        selectFields.add("billentry.deliverydate as deliverydate");
        selectFields.add("billentry.invqty as invqty");
        selectFields.add("billentry.qty as qty");
        selectFields.add("billentry.rowclosestatus as rowclosestatus");
        selectFields.add("billentry.rowterminatestatus as rowterminatestatus");
        selectFields.add("customer");
        selectFields.add("customer.name as customername");
        // Lexical comparison of yyyy-MM-dd strings follows date order. For example, 2-digit months
        // keep "…-09-30" below "…-10-01".
        selectFields.add("case when to_char(billentry.deliverydate,'yyyy-MM-dd') >= '"+getStringDate(startDate)+"' and to_char(billentry.deliverydate,'yyyy-MM-dd') <= '"+getStringDate(endDate)+"' then 1 else 0 end as expireordernum");
        return String.join(",", selectFields);
    }

    /**
     * A new formatter is created on each call, because SimpleDateFormat keeps mutable state. It
     * formats in the default time zone.
     */
    private static String getStringDate(Date date){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * Returns a modifiable list so that getOrderDeliverTimelyRate can append its other filters.
     */
    private static List<QFilter> expireFilter(Date startDate, Date endDate) {
        List<QFilter> filters = new ArrayList<>();
        QFilter startFilter = new QFilter("billentry.deliverydate", ">=", startDate);
        QFilter endFilter = new QFilter("billentry.deliverydate", "<=", endDate);
        filters.add(startFilter);
        filters.add(endFilter);

        return filters;
    }

    /**
     * The aliases srcbillid and srcbillentryid carry the order id and order-line id each outbound
     * line came from, which are the keys used in the joins.
     */
    private static String getImSalOutSelectField() {
        List<String> select = new ArrayList<>(16);
        select.add("biztime");
        select.add("billentry.mainbillid as srcbillid");
        select.add("billentry.mainbillentryid as srcbillentryid");
        return String.join(",",select);
    }

    /**
     * The rate is a percentage, so 3 on-time lines out of 4 due lines gives 75.0. The case has no
     * else branch, so the rate is null when expireordernum is 0, which avoids dividing by zero.
     */
    private static String getShowFields() {
        return "customer,customername,expireordernum,ontimenum, case when expireordernum != 0 then ontimenum * 1.0 / expireordernum * 100.0 end as delivertimerate";
    }

}
