/*
 * Builds a daily RFM (recency, frequency, monetary) customer-value analysis for one sales
 * organisation and caches it in a head table and an entry table. getRfmSumData loads the scoring
 * plan first. It then either reloads today's stored head and entries, or calls savePlanData, which
 * queries completed bills since the plan's start date, scores each customer's R, F and M against
 * the plan thresholds, labels them against the averages and writes everything in one new
 * transaction. The public fields are filled by these calls for callers to read. The list and the
 * count map are only appended to here, never cleared.
 */
package kd.scmc.mobsm.plugin.form.dataanalysis.customervalue;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.mobsm.common.consts.custanalysis.CustomerLabelConst;
import kd.scmc.mobsm.common.entity.CustomerAnalysisEntry;
import kd.scmc.mobsm.common.entity.CustomerAnalysisHead;
import kd.scmc.mobsm.common.entity.CustomerAnalysisPlan;

/**
 *    RFM 模型
 *    1. R最近一次消费 Recency 衡量客户忠诚度和客户的购买频率的指标
 *    2. F消费频率 Frequency 衡量客户需求度和贡献度的指标
 *    3. M消费金额 Monetary 衡量客户消费能力的指标
 */

public class CustomerValueHomeData {

    /**
     * Set by getCurrentPlan at the start of getRfmSumData. savePlanData and the deal methods read
     * its thresholds, label maps, weights, start date and data source, so it must be set before
     * savePlanData runs.
     */
    public CustomerAnalysisPlan curPlan;

    /**
     * Summary row holding the averages of day gap, purchase count, amount and the three scores,
     * plus the overall unit price and the head id once it is loaded or saved.
     */
    public CustomerAnalysisHead custHead = new CustomerAnalysisHead();

    /**
     * Entries in the order they were loaded or labelled. buildEntryObjs turns this list, not the
     * map, into insert rows.
     */
    public List<CustomerAnalysisEntry> custEntryList = new ArrayList<>(32);

    /**
     * Number of customers per RFM label, incremented once per entry in both buildEntryData and
     * dealRfmLabel.
     */
    public Map<String, Integer> custLabelNumMap = new HashMap<>(12);

    /**
     * Entries keyed by customer number. dealrValData creates them and the F and M steps look them
     * up. Its size is the divisor for every head average.
     */
    public Map<String, CustomerAnalysisEntry> custEntryMap = new HashMap<>(32);

    /**
     * Label lookup indexed [r][f][m]. Each index is 1 when the customer's score is at or above the
     * head average and 0 otherwise.
     */
    private String[][][] rfmLabelArr = new String[2][2][2];

    /**
     * Twelve values in the column order of the head insert statement.
     */
    private Object[] headObj;

    /**
     * One sixteen-value row per entry, in the column order of the entry insert statement.
     */
    private List<Object[]> entryObjList;

    private final String ROUTE_SCM = "scm";

    private Log log = LogFactory.getLog(CustomerValueHomeData.class);

    public CustomerValueHomeData() {
        // The label array must be filled before dealRfmLabel indexes it.
        initRfmLabelArray();
    }

    /**
     * Returns true when today's analysis already exists or has just been computed, and false when
     * savePlanData finds no blue documents.
     */
    public boolean getRfmSumData(Long curSaleOrgId) {
        // The formatted day is the cache key: one head per plan, user and sales org per calendar
        // day, compared as text against fcurrentdate.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String curDate = sdf.format(new Date());
        Long curUserId = 0L;    //公用数据，用户id固定为0
        Long curPlanId = 0L;   //方案id固定为0

        // 1. 先从数据库中查询，如果数据，则说明今天已经查询，直接返回
        String headSql = "select fid,fcurrentdate,fuserid,fsaleorgid,favgday,favgtime,favgamount,favgrval,favgfval," +
                "favgmval,funitprice from t_mobsm_custanalysishead where fplanid = ? and fuserid = ? and fsaleorgid = ? " +
                "and fcurrentdate = ?";
        // Values are bound in the same order as the four placeholders.
        Object[] headParam = {curPlanId, curUserId, curSaleOrgId, curDate};
        // The plan is loaded on both paths, so callers can read curPlan even when cached data is
        // reused.
        curPlan = getCurrentPlan();
        custHead = new CustomerAnalysisHead();
        custHead.setPlanId(curPlanId);
        custHead.setCurrentDate(curDate);
        custHead.setSaleOrgId(curSaleOrgId);

        try (DataSet headSet = DB.queryDataSet(this.getClass().getName(), DBRoute.of(ROUTE_SCM), headSql, headParam)) {
            // An existing head for today means its values and entries are reused without
            // recomputing. Only the first matching row is read.
            if (headSet.hasNext()) {
                Row row = headSet.next();
                log.info("CustomerValueHomeData: getRfmSumData方法 CustomerAnalysisHead HeadId = 【{}】", row.getLong("fid"));
                custHead.setAvgDay(row.getInteger("favgday"));
                custHead.setAvgTime(row.getInteger("favgtime"));
                custHead.setAvgAmount(row.getBigDecimal("favgamount"));
                custHead.setAvgrVal(row.getInteger("favgrval"));
                custHead.setAvgfVal(row.getInteger("favgfval"));
                custHead.setAvgmVal(row.getInteger("favgmval"));
                custHead.setId(row.getLong("fid"));
                custHead.setUnitPrice(row.getBigDecimal("funitprice"));

                //查询entry表，存入数据
                String entrySql = "select fcustname,fcustnumber,frval,frlabel,frdate,frday,ffval,fflabel,fftime," +
                        "fmval,fmlabel,fmamount,frfmval,frfmlabel from t_mobsm_custanalysisentry where fid = ?";
                // Entries are linked to their head through fid.
                Object[] entryParam = {custHead.getId()};
                try (DataSet entrySet = DB.queryDataSet(this.getClass().getName(), DBRoute.of(ROUTE_SCM), entrySql, entryParam)) {
                    this.buildEntryData(entrySet);
                }
                return true;
            } else {
                // 2. 不存在数据，则先计算各个指标，然后存入数据库中
                return savePlanData(curSaleOrgId);
            }
        }
    }

    /**
     * Rebuilds entries from stored rows into the map, the list and the label counts, so the cached
     * path leaves the fields shaped like a fresh computation. A repeated customer number replaces
     * the map value but still adds a list item and a count.
     */
    private void buildEntryData(DataSet entrySet) {
        for (Row row : entrySet) {
            CustomerAnalysisEntry custEntry = new CustomerAnalysisEntry();
            custEntry.setCustomerName(row.getString("fcustname"));
            custEntry.setCustomerNumber(row.getString("fcustnumber"));
            custEntry.setrVal(row.getInteger("frval"));
            custEntry.setfVal(row.getInteger("ffval"));
            custEntry.setmVal(row.getInteger("fmval"));
            custEntry.setrLabel(row.getString("frlabel"));
            custEntry.setfLabel(row.getString("fflabel"));
            custEntry.setmLabel(row.getString("fmlabel"));

            custEntry.setrDate(row.getString("frdate"));
            custEntry.setrDay(row.getInteger("frday"));
            custEntry.setfTime(row.getInteger("fftime"));
            custEntry.setmAmount(row.getBigDecimal("fmamount"));
            custEntry.setRfmVal(row.getBigDecimal("frfmval"));
            custEntry.setRfmLabel(row.getString("frfmlabel"));
            custEntryMap.put(custEntry.getCustomerNumber(), custEntry);
            custEntryList.add(custEntry);
            Integer count = custLabelNumMap.getOrDefault(custEntry.getRfmLabel(), 0);
            custLabelNumMap.put(custEntry.getRfmLabel(), count + 1);
        }
    }

    /**
     * Builds a merged data set with one row per bill. Each row has a time of 1 for a blue purchase
     * or 0 for a red or return document, plus a signed total amount. The scoring steps then run
     * over it in a fixed order and the result is saved.
     */
    public boolean savePlanData(Long curSaleOrgId) {
        log.info("CustomerValueHomeData: savePlanData首次查询 curSaleOrgId = 【{}】", curSaleOrgId);
        DataSet dataSet = null;
        DataSet blueDataSet = null;
        //消费频率和消费金额 需要考虑剔除 退货单，出库单可能有红单，需要红蓝单据相减
        String fields = null;
        // Shared filters are the sales org, bill status "C" and a named customer. The date filters
        // bound the period from the plan start to now.
        QFilter qf = new QFilter("org", "=", curSaleOrgId);
        qf.and("billstatus", "=", "C");
        qf.and("customer.name", "is not null", null);
        QFilter filterDate = new QFilter("bizdate", ">=", curPlan.getStartDate());
        QFilter filterDateLe = new QFilter("bizdate", "<=", new Date());
        QFilter isVirtualFilter = new QFilter("isvirtualbill", "=", false);

        // Data source "A" reads sales orders offset by return applications. Any other value reads
        // sales outbound bills.
        if (curPlan.getDataSource().equals("A")) {
            // 根据“销售订单”计算出消费数据
            fields = "billno,bizdate,customer.name as custname,customer.number as custnumber," +
                    "currency,1 as time,curtotalallamount as totalamount";
            blueDataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(), "sm_salorder", fields,
                    new QFilter[]{qf, filterDate, filterDateLe, isVirtualFilter}, "bizdate desc");

            // 退货申请
            fields = "billno,bizdate,customer.name as custname,customer.number as custnumber," +
                    "currency,0 - billentry.curamountandtax as totalamount";
            // This query passes no virtual-bill filter, unlike the other two.
            DataSet returnSet = QueryServiceHelper.queryDataSet(this.getClass().getName(), "sm_returnapply", fields,
                    new QFilter[]{qf, filterDate, filterDateLe}, null);
            // Grouping per bill collapses return lines into one row with time 0, so returns lower
            // the amount but not the purchase count.
            returnSet = returnSet.groupBy(new String[]{"billno","bizdate","custname","custnumber","currency","0 as time"})
                    .sum("totalamount").finish();

            //合并销售订单，退货申请
            dataSet = blueDataSet.copy().union(returnSet);
        } else {
            // 在“销售出库单”计算出消费数据
            filterDate = new QFilter("biztime", ">=", curPlan.getStartDate());
            filterDateLe = new QFilter("biztime", "<=", new Date());
            fields = "billno,biztime as bizdate,customer.name as custname,customer.number as custnumber," +
                    "billentry.curamountandtax as totalamount,currency";
            dataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(), "im_saloutbill", fields,
                    new QFilter[]{qf, filterDate, filterDateLe, isVirtualFilter}, null);
            //分出红数据和蓝数据，然后按单据分组计算，根据金额正负设置time为0、1
            DataSet redDataSet = dataSet.copy().filter("totalamount < 0 ");
            blueDataSet = dataSet.copy().filter("totalamount >= 0 ");
            redDataSet = redDataSet.groupBy(new String[]{"billno","bizdate","custname","custnumber","currency","0 as time"}).sum("totalamount").finish();
            blueDataSet = blueDataSet.groupBy(new String[]{"billno","bizdate","custname","custnumber","currency","1 as time"}).sum("totalamount").finish();
            dataSet = redDataSet.union(blueDataSet.copy());
        }

        //没有蓝单（只有退货或红单）时，没有可分析的客户；蓝单都在 dataSet 中
        if (blueDataSet.isEmpty()) {
            // Both sets are closed before the early return, and no head or entry is written.
            dataSet.close();
            blueDataSet.close();
            return false;
        }

        // Customers with only red rows get no entry, because dealrValData reads blue data only, so
        // the F and M steps must skip them.
        List<String> onlyRedCustNumberList = getOnlyRedCustNumberList(dataSet);
        log.info("CustomerValueHomeData: 只有红单的客户数size = 【{}】", onlyRedCustNumberList.size());
        // Order matters. dealrValData creates the entries the F and M steps look up, dealRfmLabel
        // needs all three averages, and saveInDb needs the labels.
        dealrValData(blueDataSet);
        dealfValData(dataSet, onlyRedCustNumberList);
        dealmValData(dataSet, onlyRedCustNumberList);
        dealRfmLabel();
        saveInDb();
        dataSet.close();
        blueDataSet.close();
        return true;
    }

    /**
     * 把得到的RFM值保存到DB
     */
    private void saveInDb() {
        // The head id is generated first because every entry row stores it as fid.
        Long headId = buildHeadObj();
        buildEntryObjs(headId);
        custHead.setId(headId);
        String INSERT_HEAD_SQL = "insert into t_mobsm_custanalysishead(fid,fplanid,fcurrentdate,fuserid,fsaleorgid,favgday," +
                "favgtime,favgamount,favgrval,favgfval,favgmval," +
                "funitprice) values(?,?,?,?,?,?,?,?,?,?,?,?)";
        String INSERT_ENTRY_SQL = "insert into t_mobsm_custanalysisentry(fentryid,fid,fcustname,fcustnumber," +
                "frval,frlabel,frdate,frday,ffval,fflabel,fftime," +
                "fmval,fmlabel,fmamount,frfmval,frfmlabel) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        // A new transaction commits or rolls back the head and the entries together, apart from
        // any caller's transaction.
        try (TXHandle txHandle = TX.requiresNew()) {
            try {
                //save head data
                log.info("CustomerValueHomeData: 开始存入客户价值Head数据,【{}】", headObj);
                DB.execute(DBRoute.of(ROUTE_SCM), INSERT_HEAD_SQL, headObj);

                //save entry data
                log.info("CustomerValueHomeData: 开始存入客户价值Entry数据,【{}】,数量为【{}】", entryObjList, entryObjList.size());
                DB.executeBatch(DBRoute.of(ROUTE_SCM), INSERT_ENTRY_SQL, entryObjList);
                log.info("CustomerValueHomeData: 客户价值统计数据存入DB成功");

            } catch (Exception e) {
                // 标记事务回滚
                txHandle.markRollback();
                // The exception is rethrown so the caller sees the failure. custHead already holds
                // the new id by this point.
                throw e;
            }
        }
    }

    private CustomerAnalysisPlan getCurrentPlan() {
        //基础设置表中读取RFM数据
        String field = "billno,daterange,billname,rpercentage,fpercentage,mpercentage";
        // With no filter, one basic-setting record is read. Its fields are used directly, so the
        // query must return a record.
        DynamicObject planDy = QueryServiceHelper.queryOne("mobsm_rfmbasicset", field, null);
        CustomerAnalysisPlan currentPlan = new CustomerAnalysisPlan();
        currentPlan.setPlanNumber(planDy.getString("billno"));
        currentPlan.setrWeight(planDy.getInt("rpercentage"));
        currentPlan.setfWeight(planDy.getInt("fpercentage"));
        currentPlan.setmWeight(planDy.getInt("mpercentage"));
        currentPlan.setDataSource(planDy.getString("billname"));

        //获取选择的时间区间
        String dateRange = planDy.getString("daterange");
        // daterange A gives 3 months, C gives 12 and D gives 24. Any other value, including null,
        // keeps 6.
        int intervalMonth = 6;
        if ("A".equals(dateRange))
            intervalMonth = 3;
        else if ("C".equals(dateRange))
            intervalMonth = 12;
        else if ("D".equals(dateRange))
            intervalMonth = 24;

        Date startDate = getStartDateByIntervalMonth(intervalMonth);
        currentPlan.setStartDate(startDate);

        field = "entryr.minvaluer as rval,entryf.minvaluef as fval,entrym.minvaluem as mval";
        // Thresholds come from the setting's entry collections. Grouping with no aggregate keeps
        // one row per distinct value of each column.
        DataSet dataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(), "mobsm_rfmbasicset", field, null, null);
        DataSet rValSet = dataSet.copy().groupBy(new String[]{"rval"}).finish();
        List<Integer> rValList = new ArrayList<>(8);
        for (Row row : rValSet) {
            rValList.add(row.getInteger("rval"));
        }
        rValSet.close();
        //添加天数上限值
        rValList.add(3650);

        DataSet fValSet = dataSet.copy().groupBy(new String[]{"fval"}).finish();
        List<Integer> fValList = new ArrayList<>(8);
        for (Row row : fValSet) {
            fValList.add(row.getInteger("fval"));
        }
        fValSet.close();

        DataSet mValSet = dataSet.groupBy(new String[]{"mval"}).finish();
        List<Double> mValList = new ArrayList<>(8);
        for (Row row : mValSet) {
            mValList.add(row.getDouble("mval"));
        }
        mValSet.close();
        dataSet.close();

        Collections.sort(rValList);//升序
        // Sorting ascending and dropping the smallest turns lower bounds into upper bounds.
        // Minimums 0, 30, 60, 90 and 180 plus 3650 become 30, 60, 90, 180 and 3650, and
        // dealrValData uses the first bound the day gap is below.
        rValList.remove(0);

        // F and M thresholds are sorted descending so the scoring loops match the highest
        // threshold first.
        Collections.sort(fValList, (e1, e2) -> (e2 - e1));//降序 第一个数要最大
        Collections.sort(mValList, Comparator.reverseOrder());//降序

        currentPlan.setrValList(rValList);
        currentPlan.setfValList(fValList);
        currentPlan.setmValList(mValList);

        Map<Integer, String> rValLabelMap = new HashMap<>(8);

        // The label maps read positions 0 to 4, so each list needs at least five distinct values.
        // Keys are the threshold values themselves, and the last two R positions share the
        // lost-customer label.
        rValLabelMap.put(rValList.get(0), CustomerLabelConst.getActiveCustomer());
        rValLabelMap.put(rValList.get(1), CustomerLabelConst.getSilenceCustomer());
        rValLabelMap.put(rValList.get(2), CustomerLabelConst.getSleepCustomer());
        rValLabelMap.put(rValList.get(3), CustomerLabelConst.getLoseCustomer());
        rValLabelMap.put(rValList.get(4), CustomerLabelConst.getLoseCustomer());
        currentPlan.setrValLabelMap(rValLabelMap);

        Map<Integer, String> fValLabelMap = new HashMap<>(8);
        fValLabelMap.put(fValList.get(0), CustomerLabelConst.getLoyalCustomer());
        fValLabelMap.put(fValList.get(1), CustomerLabelConst.getLoyalCustomer());
        fValLabelMap.put(fValList.get(2), CustomerLabelConst.getMatrueCustomer());
        fValLabelMap.put(fValList.get(3), CustomerLabelConst.getOldCustomer());
        fValLabelMap.put(fValList.get(4), CustomerLabelConst.getNewCustomer());
        currentPlan.setfValLabelMap(fValLabelMap);

        // Keys are the same Double values held in mValList, so dealmValData's lookups by list
        // element find them.
        Map<Double, String> mValLabelMap = new HashMap<>(8);
        mValLabelMap.put(mValList.get(0), CustomerLabelConst.getHignContributionCustomer());
        mValLabelMap.put(mValList.get(1), CustomerLabelConst.getMediumHignContributionCustomer());
        mValLabelMap.put(mValList.get(2), CustomerLabelConst.getMediumContributionCustomer());
        mValLabelMap.put(mValList.get(3), CustomerLabelConst.getLowContributionCustomer());
        mValLabelMap.put(mValList.get(4), CustomerLabelConst.getLowContributionCustomer());
        currentPlan.setmValLabelMap(mValLabelMap);
        return currentPlan;
    }

    /**
     * 获取当前时间几个月前的时间
     */
    private Date getStartDateByIntervalMonth(int intervalMonth) {
        // Returns midnight today minus the given number of months. Calendar clamps the day, so 31
        // May minus 3 months gives the last day of February.
        Date curDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(curDate);
        calendar.set(Calendar.MILLISECOND, 0);
        // Both HOUR and HOUR_OF_DAY are zeroed so that afternoon times also reset to midnight.
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.add(Calendar.MONTH, -intervalMonth);

        return calendar.getTime();
    }

    /**
     * Copies custHead into headObj. The user id is fixed at 0 to match the value getRfmSumData
     * queries with.
     */
    private Long buildHeadObj() {
        headObj = new Object[12];
        Long headId = DB.genLongId("t_mobsm_custanalysishead");
        headObj[0] = headId;
        headObj[1] = custHead.getPlanId();
        headObj[2] = custHead.getCurrentDate();
        headObj[3] = 0L;    //公用数据，用户id固定为0
        headObj[4] = custHead.getSaleOrgId();
        headObj[5] = custHead.getAvgDay();
        headObj[6] = custHead.getAvgTime();
        headObj[7] = custHead.getAvgAmount();
        headObj[8] = custHead.getAvgrVal();
        headObj[9] = custHead.getAvgfVal();
        headObj[10] = custHead.getAvgmVal();
        headObj[11] = custHead.getUnitPrice();
        return headId;
    }

    private void buildEntryObjs(Long headId) {
        // Ids are generated in one call, and index i pairs with custEntryList item i.
        long[] entryIds = DB.genLongIds("t_mobsm_custanalysisentry", custEntryList.size());
        entryObjList = new ArrayList<>(custEntryList.size());
        for (int i = 0; i < custEntryList.size(); i++) {
            CustomerAnalysisEntry entry = custEntryList.get(i);
            Object[] entryObj = new Object[16];
            entryObj[0] = entryIds[i];
            entryObj[1] = headId;
            entryObj[2] = entry.getCustomerName();
            entryObj[3] = entry.getCustomerNumber();
            entryObj[4] = entry.getrVal();
            entryObj[5] = entry.getrLabel();
            entryObj[6] = entry.getrDate();
            entryObj[7] = entry.getrDay();
            entryObj[8] = entry.getfVal();
            entryObj[9] = entry.getfLabel();
            entryObj[10] = entry.getfTime();
            entryObj[11] = entry.getmVal();
            entryObj[12] = entry.getmLabel();
            entryObj[13] = entry.getmAmount();
            entryObj[14] = entry.getRfmVal();
            entryObj[15] = entry.getRfmLabel();
            entryObjList.add(entryObj);
        }
    }

    /**
     * R：最近一次购买日期值
     */
    private void dealrValData(DataSet dataSet) {
        //取每个客户下的最后一次购买日期
        DataSet rDaySet = dataSet.copy().groupBy(new String[]{"custname", "custnumber"}).max("bizdate").finish();
        int sumDay = 0;
        int sumrVal = 0;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        for (Row row : rDaySet) {
            String custNumber = row.getString("custnumber");
            Date bizTime = row.getDate("bizdate");

            CustomerAnalysisEntry custEntry = custEntryMap.getOrDefault(custNumber, new CustomerAnalysisEntry());
            custEntry.setCustomerName(row.getString("custname"));
            custEntry.setCustomerNumber(custNumber);

            //日期的天数差额
            int intervalDay = (int) ((System.currentTimeMillis() - bizTime.getTime()) / (1000 * 60 * 60 * 24));
            sumDay += intervalDay;
            custEntry.setrDate(sdf.format(bizTime));
            custEntry.setrDay(intervalDay);
            // The score starts at 10 and drops by 2 per bound passed. With bounds 30, 60, 90, 180
            // and 3650, a 45-day gap fails 30, drops to 8, passes 60 and scores 8 with the label
            // for 60.
            int rVal = 10;
            // The default of 2 and the lost label apply when the gap reaches every bound. These
            // customers add nothing to sumrVal, though they still count in the divisor.
            custEntry.setrVal(2);
            custEntry.setrLabel(CustomerLabelConst.getLoseCustomer());
            for (Integer day : curPlan.getrValList()) {
                if (intervalDay < day) {
                    custEntry.setrVal(rVal);
                    custEntry.setrLabel(curPlan.getrValLabelMap().get(day));
                    sumrVal += rVal;
                    break;
                }
                rVal -= 2;
            }
            custEntryMap.put(custEntry.getCustomerNumber(), custEntry);
        }

        // Averages divide by the entry count and round to the nearest integer, so 100 days over 3
        // customers gives 33.
        custHead.setAvgDay(Math.round(sumDay / (float) custEntryMap.size()));
        custHead.setAvgrVal(Math.round(sumrVal / (float) custEntryMap.size()));
    }

    /**
     * 得到只有红单的客户编码list
     */
    private List<String> getOnlyRedCustNumberList(DataSet dataSet) {
        // The time column separates red or return rows (0) from blue rows (1).
        DataSet redCustSet = dataSet.copy().filter("time = 0").groupBy(new String[]{"custnumber"}).finish();
        DataSet blueCustSet = dataSet.copy().filter("time = 1").groupBy(new String[]{"custnumber"}).finish();

        List<String> redCustList = new ArrayList<>(16);
        List<String> blueCustList = new ArrayList<>(16);
        for (Row row : redCustSet) {
            String custNumber = row.getString("custnumber");
            redCustList.add(custNumber);
        }

        for (Row row : blueCustSet) {
            String custNumber = row.getString("custnumber");
            blueCustList.add(custNumber);
        }
        // What remains are customers with red rows and no blue row.
        redCustList.removeAll(blueCustList);
        return redCustList;
    }

    /**
     * F：购买频率，购买商品的次数 处理
     */
    private void dealfValData(DataSet dataSet, List<String> onlyRedCustNumberList) {
        //取出消费次数，按客户分组
        DataSet fTimeSet = dataSet.copy().groupBy(new String[]{"custname", "custnumber"}).sum("time").finish();
        int sumTime = 0;
        int sumfVal = 0;

        for (Row row : fTimeSet) {
            String custNumber = row.getString("custnumber");
            //如果该用户只有红单则跳过
            if (onlyRedCustNumberList.contains(custNumber))
                continue;

            int time = row.getInteger("time");
            CustomerAnalysisEntry custEntry = custEntryMap.get(custNumber);
            custEntry.setfTime(time);
            sumTime += time;

            int fVal = 10;
            custEntry.setfVal(2);
            custEntry.setfLabel(CustomerLabelConst.getNewCustomer());
            // With descending thresholds 20, 10, 5, 2 and 1, a count of 6 fails 20 and 10, passes
            // 5 and scores 6 with the label for 5.
            for (int tsTime : curPlan.getfValList()) {
                if (time >= tsTime) {
                    custEntry.setfVal(fVal);
                    custEntry.setfLabel(curPlan.getfValLabelMap().get(tsTime));
                    break;
                }
                fVal -= 2;
            }
            // Unlike the R step, a default score of 2 is also added to the sum.
            sumfVal += custEntry.getfVal();
        }
        custHead.setAvgTime(Math.round(sumTime / (float) custEntryMap.size()));
        custHead.setAvgfVal(Math.round(sumfVal / (float) custEntryMap.size()));
    }

    /**
     * M：消费金额 处理
     */
    private void dealmValData(DataSet dataSet, List<String> onlyRedCustNumberList) {
        //算出总的平均单价
        DataSet mAmountSet = dataSet.copy().groupBy(new String[]{"custname", "custnumber"}).sum("totalamount").sum("time").finish();
        // The overall unit price is the total net amount over the total blue count across all
        // rows. For example, 10000 over 8 purchases gives 1250. It includes the negative amounts
        // of only-red customers and stays 1 if the set has no row.
        DataSet sumAmountSet = mAmountSet.copy().groupBy().sum("totalamount").sum("time").finish();
        double unitPrice = 1;
        int summVal = 0;
        if (sumAmountSet.hasNext()) {
            Row row = sumAmountSet.next();
            unitPrice = (row.getDouble("totalamount")) / row.getInteger("time");
        }

        //存入单价
        custHead.setUnitPrice(BigDecimal.valueOf(unitPrice));

        //取总额,按客户分组
        BigDecimal sumAmount = BigDecimal.ZERO;
        for (Row row : mAmountSet) {
            String custNumber = row.getString("custnumber");
            //如果该用户只有红单则跳过
            if (onlyRedCustNumberList.contains(custNumber))
                continue;

            Double amount = row.getDouble("totalamount");
            int orderNum = row.getInteger("time");
            CustomerAnalysisEntry custEntry = custEntryMap.get(custNumber);
            int mVal = 10;
            custEntry.setmVal(2);
            custEntry.setmLabel(CustomerLabelConst.getLowContributionCustomer());
            // The stored amount is rounded to two decimals half up, and the running total uses the
            // rounded value.
            custEntry.setmAmount(BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP));
            sumAmount = sumAmount.add(custEntry.getmAmount());
            // The customer's average per purchase is compared as a ratio to the overall price. For
            // example, 3000 over 2 purchases against 1250 gives 1.2; with thresholds 2.0, 1.5,
            // 1.0, 0.5 and 0 that fails 2.0 and 1.5, passes 1.0 and scores 6.
            double orderUnitPrice = amount / orderNum;
            for (double price : curPlan.getmValList()) {
                if ((orderUnitPrice / unitPrice) >= price) {
                    custEntry.setmVal(mVal);
                    custEntry.setmLabel(curPlan.getmValLabelMap().get(price));
                    break;
                }
                mVal -= 2;
            }
            summVal += custEntry.getmVal();
        }

        // The average amount is the sum of rounded customer amounts over the entry count, to two
        // decimals half up.
        BigDecimal avgAmount = sumAmount.divide(BigDecimal.valueOf(custEntryMap.size()), 2, RoundingMode.HALF_UP);
        custHead.setAvgAmount(avgAmount);
        custHead.setAvgmVal(Math.round(summVal / (float) custEntryMap.size()));
    }


    /**
     * 根据 RVAL FVAL MVAL AVGRVAL AVGFVAL AVGMVAL 确定RFM客户价值标签
     */
    private void dealRfmLabel() {
        for (CustomerAnalysisEntry entry : custEntryMap.values()) {
            log.info("客户分析价值 CustomerAnalysisEntry entry 【{}】", entry);
            // Each index is 1 when the score is at or above its head average. Scores of 8, 4 and
            // 10 against averages of 6, 6 and 6 give [1][0][1].
            int x = entry.getrVal() - custHead.getAvgrVal() >= 0 ? 1 : 0;
            int y = entry.getfVal() - custHead.getAvgfVal() >= 0 ? 1 : 0;
            int z = entry.getmVal() - custHead.getAvgmVal() >= 0 ? 1 : 0;
            String rfmLabel = rfmLabelArr[x][y][z];
            entry.setRfmLabel(rfmLabel);
            // Weights are divided by 100. Scores of 8, 6 and 10 with weights 40, 30 and 30 give
            // (320 + 180 + 300) / 100 = 8.0.
            double rfmVal = (entry.getrVal() * curPlan.getrWeight() + entry.getfVal() * curPlan.getfWeight() + entry.getmVal() * curPlan.getmWeight()) / 100.00;
            entry.setRfmVal(BigDecimal.valueOf(rfmVal).setScale(1, RoundingMode.HALF_UP));
            // Whole values are stored without a fraction, so 8.0 becomes 8 while 7.5 stays.
            if (entry.getRfmVal().doubleValue() == entry.getRfmVal().intValue()) {
                entry.setRfmVal(entry.getRfmVal().setScale(0));
            }
            // Entries are appended in HashMap iteration order, which is unspecified.
            custEntryList.add(entry);
            Integer count = custLabelNumMap.getOrDefault(entry.getRfmLabel(), 0);
            custLabelNumMap.put(entry.getRfmLabel(), count + 1);
        }
    }

    /**
     * 初始化RFM客户标签数组，3维数组 RVAL FVAL MVAL
     */
    private void initRfmLabelArray() {
        // Index order is [r][f][m]. All at or above average gives the high-value label, and all
        // below gives the lost label.
        rfmLabelArr[1][1][1] = CustomerLabelConst.getHighValueCustomer();
        rfmLabelArr[0][1][1] = CustomerLabelConst.getWakeUpCustomer();
        rfmLabelArr[1][0][1] = CustomerLabelConst.getDeepDigCustomer();
        rfmLabelArr[0][0][1] = CustomerLabelConst.getRetainCustomer();
        rfmLabelArr[1][1][0] = CustomerLabelConst.getPotentialCustomer();
        rfmLabelArr[1][0][0] = CustomerLabelConst.getNewCustomer();
        rfmLabelArr[0][1][0] = CustomerLabelConst.getGeneralKeepCustomer();
        rfmLabelArr[0][0][0] = CustomerLabelConst.getLoseCustomer();
    }


    /**
     * Deletes one head and its entries by head id. For today's head, the next getRfmSumData then
     * recomputes and saves afresh.
     */
    public void delRfmData(Long headId) {
        String delHeadSql = "delete from t_mobsm_custanalysishead where fid = ?";
        String delEntrySql = "delete from t_mobsm_custanalysisentry where fid = ?";
        Object[] param = {headId};
        DB.execute(DBRoute.of(ROUTE_SCM), delHeadSql, param);
        DB.execute(DBRoute.of(ROUTE_SCM), delEntrySql, param);
    }
}
