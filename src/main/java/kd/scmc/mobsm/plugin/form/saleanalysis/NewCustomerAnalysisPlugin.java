/*
 * Shows, for one organisation, how many new customers and how many customers in total it has,
 * their sales amounts, and a pie chart of how much of the sales came from new customers. Customer
 * id lists are queried first. The amount queries then take those lists, and the labels, amount
 * fields and chart are filled from the two results. Counting new customers uses an end date taken
 * from the map DateUtils returns, while amounts use the selected end date itself. Both refresh
 * paths, initial calculation and changeData, run the same four steps in the same order.
 */
package kd.scmc.mobsm.plugin.form.saleanalysis;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.chart.Label;
import kd.bos.form.chart.PieChart;
import kd.bos.form.chart.PieSeries;
import kd.bos.form.chart.Position;
import kd.bos.form.control.Control;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scmc.mobsm.common.entity.salesanalysisentity.CustomerAmountInfo;
import kd.scmc.mobsm.common.utils.DateUtils;

/** @desc: 客户分析，提供新增客户的分析 */
public class NewCustomerAnalysisPlugin extends AbstractInitDataPlugin {

    private static final Log LOG= LogFactory.getLog(NewCustomerAnalysisPlugin.class);

    /**
     * Control and field keys: two labels for counts, the pie chart, and amount and currency fields
     * for new-customer and total sales.
     */
    private static String custPropChart = "custpropchart";
    private static String newCustAmount = "newcustamount";
    private static String totalAmount = "totalamount";
    private static String newCustomer = "newcustomer";
    private static String allCustomer = "allcustomer";
    private static String newCustnum = "newcustnum";
    private static String allCustnum = "allcustnum";
    private static String ID = "id";
    private static String newAmount = "amountfield";
    private static String newCurrency = "currencyfield";
    private static String totalAmountField = "amountfield1";
    private static String totalCurrency = "currencyfield1";
    private static String ENDDATE = "enddate";

    @Override
    public void assignmentOfCalculationResults(Object orgId, Date startDate, Date endDate) {
        Map<String, Date> startAndEndDate = DateUtils.getStartAndEndDate(endDate);
        // Only the customer queries use this derived date; queryAmount below still receives the
        // original endDate.
        Date custEndDate = startAndEndDate.get(ENDDATE);

        Map<String, List<Long>> customerColl = queryData(orgId, startDate, custEndDate);
        Map<String, CustomerAmountInfo> customerAmountMap = queryAmount(customerColl, orgId, startDate, endDate);
        setDataValue(customerColl);
        buildPropChart(customerAmountMap);
    }

    @Override
    public void changeData() {

        DynamicObject org = (DynamicObject)this.getModel().getValue("org");
        Date startDate = (Date)this.getModel().getValue("daterange_startdate");
        Date endDate = (Date)this.getModel().getValue("daterange_enddate");

        // Any missing filter resets both counts to zero and empties the chart. The amount fields
        // keep their previous values.
        if (org == null || startDate == null || endDate == null) {
            this.setLabelText(newCustnum, "0");
            this.setLabelText(allCustnum, "0");

            Control pieChartAp = getView().getControl(custPropChart);
            PieChart pieChart = null;
            if (pieChartAp instanceof PieChart) {
                pieChart = (PieChart) pieChartAp;
                pieChart.clearData();
            }
        } else {
            Map<String, Date> startAndEndDate = DateUtils.getStartAndEndDate(endDate);
            Date custEndDate = startAndEndDate.get(ENDDATE);

            Map<String, List<Long>> customerColl = queryData(org.getPkValue(), startDate, custEndDate);
            Map<String, CustomerAmountInfo> customerAmount = queryAmount(customerColl, org.getPkValue(), startDate, endDate);
            this.setDataValue(customerColl);
            this.buildPropChart(customerAmount);
        }

    }

    private Map<String, List<Long>> queryData(Object orgId, Date startDate, Date endDate) {

        // Only Long and Integer ids are converted; any other type reaches the queries as a null
        // org.
        Long org = null;
        if (orgId instanceof Long) {
            org = (Long)orgId;
        } else if (orgId instanceof Integer) {
            org =((Integer) orgId).longValue();
        }

        DataSet newCustomerData = QuerySalesAnalysisDataPlugin.getNewCustomer(getClass().getName(), org, startDate, endDate);
        // Unlike the new-customer query, the all-customer query is given no dates.
        DataSet allCustomerData = QuerySalesAnalysisDataPlugin.getAllCustomer(getClass().getName(), org);

        Map<String, List<Long>> customerColl = new HashMap<>(2);

        List<Long> newCustomerColl = new ArrayList<>(10);
        List<Long> allCustomerColl = new ArrayList<>(10);

        while (newCustomerData.hasNext()) {
            Row row = newCustomerData.next();
            newCustomerColl.add(row.getLong(ID));
        }
        while (allCustomerData.hasNext()) {
            Row row = allCustomerData.next();
            allCustomerColl.add(row.getLong(ID));
        }
        newCustomerData.close();
        allCustomerData.close();

        customerColl.put(newCustomer, newCustomerColl);
        customerColl.put(allCustomer, allCustomerColl);

        return customerColl;
    }

    private Map<String, CustomerAmountInfo> queryAmount(Map<String, List<Long>> customerColl, Object orgId, Date startDate, Date endDate) {

        DataSet newCustomerAmount = QuerySalesAnalysisDataPlugin.getCustomerAmount(getClass().getName(), orgId, customerColl.get(newCustomer), startDate, endDate);
        DataSet allCustomerAmount = QuerySalesAnalysisDataPlugin.getCustomerAmount(getClass().getName(), orgId, customerColl.get(allCustomer), startDate, endDate);

        Map<String, CustomerAmountInfo> customerAmountInfoList = new HashMap<>(2);

        // Each dataset is read to the end inside setDataToInfo before it is closed.
        customerAmountInfoList.put(newCustAmount, setDataToInfo(newCustomerAmount));
        customerAmountInfoList.put(totalAmount, setDataToInfo(allCustomerAmount));
        newCustomerAmount.close();
        allCustomerAmount.close();

        return customerAmountInfoList;
    }

    private CustomerAmountInfo setDataToInfo(DataSet amountDataSet) {
        CustomerAmountInfo customerAmount = new CustomerAmountInfo();
        // An empty result sets currency 0 and leaves the amount unset; buildPropChart later treats
        // a null amount as zero.
        if (amountDataSet.isEmpty()) {
            customerAmount.setCurrency(0L);
        } else {
            // Each row overwrites the previous values, so with several rows only the last row's
            // currency and amount remain.
            while (amountDataSet.hasNext()) {
                Row row = amountDataSet.next();
                customerAmount.setCurrency(row.getLong("currency"));
                customerAmount.setAmount(row.getBigDecimal("curtotalallamount"));
            }
        }

        return customerAmount;
    }

    private void setDataValue(Map<String, List<Long>> customerColl) {
        List<Long> newCustomerData = customerColl.get(newCustomer);
        List<Long> allCustomerData = customerColl.get(allCustomer);

        // The labels show list sizes. For example, 3 new ids and 40 in total display "3" and "40".
        setLabelText(newCustnum, String.valueOf(newCustomerData.size()));
        setLabelText(allCustnum, String.valueOf(allCustomerData.size()));

    }

    private void buildPropChart(Map<String, CustomerAmountInfo> customerAmountMap) {
        Control pieChartAp = getView().getControl(custPropChart);
        // Null amounts become zero, so the subtraction for the chart below cannot fail on null.
        BigDecimal newCusAmount = customerAmountMap.get(newCustAmount).getAmount() == null ? BigDecimal.ZERO : customerAmountMap.get(newCustAmount).getAmount();
        BigDecimal totalCusAmount = customerAmountMap.get(totalAmount).getAmount() == null ? BigDecimal.ZERO : customerAmountMap.get(totalAmount).getAmount();
        Long newCusAmountCurrency = customerAmountMap.get(newCustAmount).getCurrency();
        Long totalAmountCurrency = customerAmountMap.get(totalAmount).getCurrency();

        IDataModel model = this.getModel();
        // All four fields are written together between beginInit and endInit.
        model.beginInit();
        model.setValue(newAmount, newCusAmount);
        model.setValue(newCurrency, newCusAmountCurrency);
        model.setValue(totalAmountField, totalCusAmount);
        model.setValue(totalCurrency, totalAmountCurrency);
        model.endInit();

        PieChart pieChart = null;
        if (pieChartAp instanceof PieChart) {
            pieChart = (PieChart) pieChartAp;
        }

        // A control that is not a PieChart is skipped, and the amount fields are still set above.
        if (pieChart != null ) {
            pieChart.clearData();
            PieSeries series = pieChart.createSeries(ResManager.loadKDString("销售占比", "NewCustomerAnalysisPlugin_0", "scmc-mobsm-form"));
            series.addData(ResManager.loadKDString("新增销售占比", "NewCustomerAnalysisPlugin_1", "scmc-mobsm-form"), newCusAmount, "#FFA940");
            // The second slice is the remainder. For example, total 1000 and new 250 give slices
            // of 250 and 750.
            series.addData(ResManager.loadKDString("总销售额", "NewCustomerAnalysisPlugin_2", "scmc-mobsm-form"), totalCusAmount.subtract(newCusAmount), "#FFD666");
            series.setRadius("60%", "70%");
            Label label = new Label();
            // Slice labels are hidden, and the "{d}%" formatter would show each slice's percentage
            // if they were turned on.
            label.setShow(false);
            label.setPosition(Position.inside);
            label.setFormatter("{d}%");
            series.setLabel(label);
            series.setCenter("50%", "50%");
            this.getView().updateView();
        }
    }

    private void setLabelText(String key, String val) {
        // The label type is written out in full because the chart Label class is the one imported.
        kd.bos.form.control.Label label = getView().getControl(key);
        label.setText(val);
    }
}
