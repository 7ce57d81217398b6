/*
 * Builds the data for a top-of-dashboard card that shows sales figures for every org the current
 * user has permission on, over a date range taken from the request. doCustomService checks the org
 * list and parses the dates, then runs query to sum sales order totals and receipts, and
 * getNewCustomer to count matching customers. getMagnitude formats each sum before everything is
 * placed into a TopBoardCardProxy, whose card becomes the successful ApiResult.
 */
package kd.scmc.mobsm.webapi;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.bill.IBillWebApiPlugin;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.api.ApiResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.kuep.capp.sdk.TopBoardCardProxy;
import kd.scmc.mobsm.business.helper.PermissionHelper;
import kd.scmc.mobsm.common.utils.DateUtils;

/**
 * @Description 顶部数据看板卡片
 */
public class TopBoardCardWebAPI implements IBillWebApiPlugin {

   private Log LOG = LogFactory.getLog(TopBoardCardWebAPI.class);
   /**
    * Lower bound for the 万 unit in getMagnitude. Amounts from this value up to, but not including,
    * HUNDRED_MILLION are divided by it.
    */
   private static final BigDecimal TEN_THOUSAND = new BigDecimal("10000");
   /**
    * Lower bound, inclusive, for the 亿 unit in getMagnitude.
    */
   private static final BigDecimal HUNDRED_MILLION = new BigDecimal("100000000");

   @Override
   public ApiResult doCustomService(Map<String, Object> params) {
      TopBoardCardProxy topBoardCardProxy = new TopBoardCardProxy();
      List<Long> orgIds = PermissionHelper.getUserAllHasPermOrgs();
      LOG.info("顶部数据看板:执行方法【doCustomService】参数【{}】", orgIds);
      // Returns a failure before any query runs when the user has no permitted orgs, so the "in"
      // filters never receive an empty list.
      if (orgIds.isEmpty()) {
         return ApiResult.fail(ResManager.loadKDString("用户无有权组织。", "TopBoardCardWebAPI_0", "scmc-mobsm-form"));
      }
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      Date startDate;
      Date endDate;
      try {
         // Both dates must be in yyyy-MM-dd form. A ParseException on either one ends the call
         // with a localized failure result.
         startDate = sdf.parse((String)params.get("startDate"));
         endDate = sdf.parse((String)params.get("endDate"));
      } catch (ParseException e) {
         return ApiResult.fail(ResManager.loadKDString("日期参数格式异常。", "TopBoardCardWebAPI_1", "scmc-mobsm-form"));
      }
      // The query returns one row per org name and currency pair. This loop adds every row into
      // the two running totals, which both start at zero.
      DataSet saleAmountData = query(orgIds, startDate, endDate);
      Map<String, BigDecimal> amountColl = new HashMap<>(2);
      amountColl.put("totalamount", BigDecimal.ZERO);
      amountColl.put("receiptamount", BigDecimal.ZERO);
      while (saleAmountData.hasNext()) {
         Row row = saleAmountData.next();
         // A value equal to zero at any scale, such as 0.00, is replaced by BigDecimal.ZERO, so it
         // adds nothing to the total's scale.
         BigDecimal curTotalAllAmount =
            row.getBigDecimal("curtotalallamount").compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ZERO
               : row.getBigDecimal("curtotalallamount");
         BigDecimal receiptAllAmount = row.getBigDecimal("receiptallamount").compareTo(BigDecimal.ZERO) == 0
            ? BigDecimal.ZERO : row.getBigDecimal("receiptallamount");
         amountColl.put("totalamount", amountColl.get("totalamount").add(curTotalAllAmount));
         amountColl.put("receiptamount", amountColl.get("receiptamount").add(receiptAllAmount));
      }
      // Closes the grouped data set once it has been read in full.
      saleAmountData.close();
      // Total sales becomes the card's main figure, and receipts and new customers are added as
      // list entries, all in white.
      topBoardCardProxy.setMainData(ResManager.loadKDString("销售业绩", "TopBoardCardWebAPI_2", "scmc-mobsm-form"),
         getMagnitude(amountColl.get("totalamount")), "#ffffff", "#ffffff");
      topBoardCardProxy.addDataList(ResManager.loadKDString("回款", "TopBoardCardWebAPI_3", "scmc-mobsm-form"),
         getMagnitude(amountColl.get("receiptamount")), "#ffffff", "#ffffff");
      int newCustomer = getNewCustomer(orgIds, startDate, endDate);
      topBoardCardProxy.addDataList(ResManager.loadKDString("新增客户", "TopBoardCardWebAPI_4", "scmc-mobsm-form"),
         String.valueOf(newCustomer), "#ffffff", "#ffffff");
      return ApiResult.success(topBoardCardProxy.getTopBoardCard());
   }

   private DataSet query(List<Long> orgIds, Date startDate, Date endDate) {
      // Keeps sales orders of the permitted orgs dated within the range, with a nonzero exchange
      // rate, billstatus C and changestatus other than B.
      QFilter qFilter = new QFilter("org", "in", orgIds);
      qFilter.and(new QFilter("bizdate", ">=", startDate));
      qFilter.and(new QFilter("bizdate", "<=", endDate));
      qFilter.and(new QFilter("exchangerate", "!=", BigDecimal.ZERO));
      qFilter.and(new QFilter("billstatus", "=", "C"));
      qFilter.and(new QFilter("changestatus", "!=", "B"));
      DataSet saleOrder = QueryServiceHelper.queryDataSet(this.getClass().getName(), "sm_salorder",
         getSaleAmountField(), new QFilter[] {qFilter}, null);
      // Groups by org name and currency, summing both amount columns, so each group yields one row
      // for the loop in doCustomService.
      return saleOrder.groupBy(new String[] {"orgname", "currency"}).sum("curtotalallamount")
         .sum("receiptallamount").finish();
   }

   /**
    * getSaleAmountField 获取查询字段
    */
   private String getSaleAmountField() {
      List<String> selectFields = new ArrayList<>();
      selectFields.add("org.name as orgname");
      selectFields.add("currency");
      selectFields.add("curtotalallamount");
      // The receipt amount is multiplied by the exchange rate inside the query, while
      // curtotalallamount is read as stored.
      selectFields.add("receiptamount * exchangerate as receiptallamount");
      return String.join(",", selectFields);
   }

   /**
    * @Description 获取新增客户数量
    */
   private int getNewCustomer(List<Long> orgIds, Date startDate, Date endDate) {
      // The upper bound for createtime is the "enddate" entry that DateUtils derives from endDate,
      // not endDate itself.
      Map<String, Date> startAndEndDate = DateUtils.getStartAndEndDate(endDate);
      Date custEndDate = startAndEndDate.get("enddate");
      QFilter qFilter = new QFilter("createorg", "in", orgIds);
      qFilter.and(new QFilter("status", "=", "C"));
      qFilter.and(new QFilter("enable", "=", "1"));
      qFilter.and(new QFilter("createtime", ">=", startDate));
      qFilter.and(new QFilter("createtime", "<=", custEndDate));
      DataSet newCustomer = QueryServiceHelper.queryDataSet(this.getClass().getName(), "bd_customer",
         "id,number,name", new QFilter[] {qFilter}, null);
      // Counts the customers matching the filter, then closes the data set before returning.
      int count = newCustomer.count("id", false);
      newCustomer.close();
      return count;

   }

   /**
    * Gives amounts below 10000, including negatives, as plain strings, and larger ones in 万 or 亿
    * rounded half up to two decimals. For example, 123456.789 becomes 12.35万, 250000000 becomes
    * 2.5亿, and 9999.50 becomes 9999.5.
    */
   private String getMagnitude(BigDecimal amount) {
      String magnitudeAmount = amount.stripTrailingZeros().toPlainString();
      if (amount.compareTo(TEN_THOUSAND) >= 0 && amount.compareTo(HUNDRED_MILLION) < 0) {
         magnitudeAmount = String
            .format(ResManager.loadKDString("%1$s万", "TopBoardCardWebAPI_getMagnitude_0", "scmc-mobsm-form"),
               amount.divide(TEN_THOUSAND, 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
      } else if (amount.compareTo(HUNDRED_MILLION) >= 0) {
         magnitudeAmount = String
            .format(ResManager.loadKDString("%1$s亿", "TopBoardCardWebAPI_getMagnitude_1", "scmc-mobsm-form"),
               amount.divide(HUNDRED_MILLION, 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
      }
      return magnitudeAmount;
   }
}
