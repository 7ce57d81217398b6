/*
 * Shows, per customer, how many sales orders were delivered late or on time, along with the
 * delivery rate, in a mobile card list that can be filtered by customer name and re-sorted by
 * rate. Queried rows become CustOrderDelTimelyRateEntry objects sorted by rate from highest to
 * lowest. They are written into entry rows and cached as JSON under showEntryList, or as the
 * marker "empty" when there are none. Search filters that cache by name and stores the matches
 * under tempEntryList, and sorting prefers that filtered list over the full one. The page cache is
 * the only state these events share, so a query must run before search or sort has anything to
 * show.
 */
package kd.scmc.mobsm.plugin.form.saleanalysis;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

import kd.bos.ai.util.JsonUtil;
import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.MobileSearchFocusListener;
import kd.bos.form.control.events.MobileSearchTextChangeEvent;
import kd.bos.form.control.events.MobileSearchTextChangeListener;
import kd.bos.list.MobileSearch;
import kd.scmc.mobsm.common.entity.salesanalysisentity.CustOrderDelTimelyRateEntry;

/**
 * 客户销售单交期逾期率分析
 */
public class CustOrderDelTimelyRatePlugin extends AbstractInitDataPlugin implements MobileSearchTextChangeListener, MobileSearchFocusListener {

    /**
     * Keys of the card entry's customer, late count, on-time count and rate fields, and of the
     * per-row panel that search shows or hides.
     */
    private static String CUSTOMER = "basedatafield";
    private static String EXPIREORDERNUM = "integerfield";
    private static String ONTIMENUM = "integerfield1";
    private static String RATE = "decimalfield";
    private static String ENTRY = "cardentryflexpanelap7";


    /**
     * 注册事件
     *
     * @param e
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // A panel click toggles the sort order, while the search control's text-change and focus
        // listeners re-run the name filter.
        this.addClickListeners("flexpanelap5", "mobilesearchap");
        MobileSearch search = this.getControl("mobilesearchap");
        search.addMobileSearchTextChangeListener(this);
        search.addMobileSearchFocusListener(this);
    }


    @Override
    public void assignmentOfCalculationResults(Object orgId, Date startDate, Date endDate) {
        List<CustOrderDelTimelyRateEntry> custOrderDelTimelyRateEntries = queryData(orgId, startDate, endDate);
        if (!custOrderDelTimelyRateEntries.isEmpty()) {
            setDataValue(custOrderDelTimelyRateEntries);
            this.getPageCache().put("showEntryList", JsonUtil.encodeToString(custOrderDelTimelyRateEntries));
        } else {
            getPageCache().put("showEntryList", "empty");
        }
    }

    @Override
    public void changeData() {
        //清空上次搜索结果的缓存
        getPageCache().remove("tempEntryList");
        DynamicObject org = (DynamicObject) this.getModel().getValue("org");
        Date startDate = (Date) this.getModel().getValue("daterange_startdate");
        Date endDate = (Date) this.getModel().getValue("daterange_enddate");
        // All three filters are needed to query; if any is missing, the rows are cleared and the
        // cache is marked empty.
        if (org != null && startDate != null && endDate != null) {
            this.getModel().deleteEntryData("entryentity");
            List<CustOrderDelTimelyRateEntry> custOrderDelTimelyRateEntries = queryData(org.getPkValue(), startDate, endDate);
            if (!custOrderDelTimelyRateEntries.isEmpty()) {
                MobileSearch search = this.getControl("mobilesearchap");
                // When search text is present, rows are rebuilt through the filter, so the new
                // data keeps honouring the current search instead of showing every customer.
                if ((search.getText() != null) && (!search.getText().equals(""))) {
                    this.getPageCache().put("showEntryList", JsonUtil.encodeToString(custOrderDelTimelyRateEntries));
                    searchTimelyRateEntry();
                } else {
                    setDataValue(custOrderDelTimelyRateEntries);
                    this.getPageCache().put("showEntryList", JsonUtil.encodeToString(custOrderDelTimelyRateEntries));
                }
            } else {
                getPageCache().put("showEntryList", "empty");
            }
        } else {
            getModel().deleteEntryData("entryentity");
            getPageCache().put("showEntryList", "empty");
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        String key = source.getKey();
        // Only the sort panel is handled here; other clicks go to the base class alone.
        if ("flexpanelap5".equals(key)) {
            sortEntryData();
        }
    }


    private List<CustOrderDelTimelyRateEntry> queryData(Object orgId, Date startDate, Date endDate) {
        // Rows come from the shared sales-analysis query, and the data set is closed once it has
        // been drained.
        DataSet orderDeliverTimelyRate = QuerySalesAnalysisDataPlugin.getOrderDeliverTimelyRate(this.getClass().getName(),orgId, startDate, endDate);
        List<CustOrderDelTimelyRateEntry> orderDeliverTimelyRateEntries = new ArrayList<>(10);
        while (orderDeliverTimelyRate.hasNext()) {
            Row row = orderDeliverTimelyRate.next();
            CustOrderDelTimelyRateEntry custOrderDelTimelyRateEntry = new CustOrderDelTimelyRateEntry();
            custOrderDelTimelyRateEntry.setCustomer(row.getLong("customer"));
            custOrderDelTimelyRateEntry.setCustomerName(row.getString("customername"));
            custOrderDelTimelyRateEntry.setExpireOrderNum(row.getInteger("expireordernum"));
            custOrderDelTimelyRateEntry.setOnTimeNum(row.getInteger("ontimenum"));
            custOrderDelTimelyRateEntry.setDeliverTimelyRate(row.getBigDecimal("delivertimerate"));
            orderDeliverTimelyRateEntries.add(custOrderDelTimelyRateEntry);
        }
        orderDeliverTimelyRate.close();
        if (!orderDeliverTimelyRateEntries.isEmpty()) {
            // Highest rate first, so rates of 0.9, 0.5 and 0.75 are listed as 0.9, 0.75, 0.5.
            Collections.sort(orderDeliverTimelyRateEntries, (e1, e2) -> e2.getDeliverTimelyRate().compareTo(e1.getDeliverTimelyRate()));
        }
        return orderDeliverTimelyRateEntries;
    }


    private void setDataValue(List<CustOrderDelTimelyRateEntry> orderDeliverTimelyRateEntries) {
        IDataModel model = this.getModel();
        model.beginInit();
        // One new entry row is created per item, and row i is then filled from item i. Init mode
        // batches the writes, and the view is refreshed once at the end.
        model.batchCreateNewEntryRow("entryentity", orderDeliverTimelyRateEntries.size());
        for (int index = 0; index < orderDeliverTimelyRateEntries.size(); index++) {
            CustOrderDelTimelyRateEntry custOrderDelTimelyRateEntry = orderDeliverTimelyRateEntries.get(index);
            model.setValue(CUSTOMER, custOrderDelTimelyRateEntry.getCustomer(), index);
            model.setValue(EXPIREORDERNUM, custOrderDelTimelyRateEntry.getExpireOrderNum(), index);
            model.setValue(ONTIMENUM, custOrderDelTimelyRateEntry.getOnTimeNum(), index);
            model.setValue(RATE, custOrderDelTimelyRateEntry.getDeliverTimelyRate(), index);
        }
        model.endInit();
        this.getView().updateView("entryentity");

    }


    /**
     * 对entry分组明细排序
     */
    private void sortEntryData() {
        String tempEntryColl = getPageCache().get("tempEntryList");
        // The filtered list from the last search takes precedence, so sorting keeps the current
        // filter. When it decodes to null, the full cached list is used instead.
        List<JSONObject> entryRow = JsonUtil.decodeFromString(tempEntryColl, List.class);
        if (entryRow == null) {
            String custOrderDelTimelyRateEntryStr = this.getPageCache().get("showEntryList");
            if (custOrderDelTimelyRateEntryStr == null || custOrderDelTimelyRateEntryStr.equals("empty")) {
                return;
            }
            entryRow = JsonUtil.decodeFromString(custOrderDelTimelyRateEntryStr, List.class);
        }
        List<CustOrderDelTimelyRateEntry> custOrderDelTimelyRateEntryList = new ArrayList<>(entryRow.size());
        for (JSONObject jsonObject : entryRow) {
            CustOrderDelTimelyRateEntry entry = JSON.toJavaObject(jsonObject, CustOrderDelTimelyRateEntry.class);
            custOrderDelTimelyRateEntryList.add(entry);
        }

        // The direction flips on each click. With no stored direction, or "down", rows are sorted
        // ascending and "up" is stored; after "up" they are sorted descending and "down" is
        // stored. So the first click on freshly loaded descending data puts the lowest rate first.
        String direct = getPageCache().get("sortDirection");
        if ("up".equals(direct)) {
            getPageCache().put("sortDirection", "down");
            Collections.sort(custOrderDelTimelyRateEntryList, (e1, e2) -> e2.getDeliverTimelyRate().compareTo(e1.getDeliverTimelyRate()));
        } else {
            getPageCache().put("sortDirection", "up");
            Collections.sort(custOrderDelTimelyRateEntryList, Comparator.comparing(CustOrderDelTimelyRateEntry::getDeliverTimelyRate));
        }
        sortAndSearchSetData(custOrderDelTimelyRateEntryList);
    }


    /**
     * 搜索、排序后重新赋值
     * @param custOrderDelTimelyRateEntryList
     */
    private void sortAndSearchSetData(List<CustOrderDelTimelyRateEntry> custOrderDelTimelyRateEntryList) {
        IDataModel model = this.getModel();
        model.beginInit();
        // Existing rows are overwritten by index, with no rows created or deleted, so the list
        // must not be longer than the rows already on the page.
        for (int index = 0; index < custOrderDelTimelyRateEntryList.size(); index++) {
            CustOrderDelTimelyRateEntry custOrderDelTimelyRateEntry = custOrderDelTimelyRateEntryList.get(index);
            model.setValue(CUSTOMER, custOrderDelTimelyRateEntry.getCustomer(), index);
            model.setValue(EXPIREORDERNUM, custOrderDelTimelyRateEntry.getExpireOrderNum(), index);
            model.setValue(ONTIMENUM, custOrderDelTimelyRateEntry.getOnTimeNum(), index);
            model.setValue(RATE, custOrderDelTimelyRateEntry.getDeliverTimelyRate(), index);
        }
        model.endInit();
        this.getView().updateView("entryentity");
    }


    /**
     * 搜索框获得焦点事件
     */
    @Override
    public void focus() {
        // Focusing the search box clears the rows and rebuilds them from the cache using the
        // current text.
        getModel().deleteEntryData("entryentity");
        searchTimelyRateEntry();
    }

    @Override
    public void click(MobileSearchTextChangeEvent mobileSearchTextChangeEvent) {
        this.getModel().deleteEntryData("entryentity");
        searchTimelyRateEntry();
    }

    /**
     * 搜索内容
     */
    private void searchTimelyRateEntry() {
        MobileSearch search = this.getControl("mobilesearchap");
        String entryStr = this.getPageCache().get("showEntryList");
        if (entryStr == null || entryStr.equals("empty")) {
            return;
        }
        List<JSONObject> entryList = JsonUtil.decodeFromString(entryStr, List.class);
        // A null text is treated as empty, which every name contains, so all cached rows are kept.
        String text = search.getText() == null ? "" : search.getText();
        List<CustOrderDelTimelyRateEntry> showList = new ArrayList<>(entryList.size());
        for (JSONObject jsonObject : entryList) {
            CustOrderDelTimelyRateEntry entry = JSON.toJavaObject(jsonObject, CustOrderDelTimelyRateEntry.class);
            // Case-sensitive substring match on the customer name.
            if (entry.getCustomerName().contains(text)) {
                showList.add(entry);
            }
        }
        CardEntry cardEntry = this.getView().getControl("entryentity");
        // Nothing is written when no name matches, which leaves the rows that the caller cleared.
        if (!showList.isEmpty()) {
            setDataValue(showList);
        }
        int showCount = showList.size();
        // Card panels for rows 0 to showCount-1 are made visible and the rest, up to the full
        // cached count, are hidden; with 2 matches out of 5, rows 0-1 show and rows 2-4 are
        // hidden.
        for (int i = 0; i < showList.size(); i++) {
            cardEntry.setChildVisible(true, i, ENTRY);
        }
        for (int i = showCount; i < entryList.size(); i++) {
            cardEntry.setChildVisible(false, i, ENTRY);
        }
        // Stored so that a later sort works on the filtered rows. No matches store an empty list,
        // which a sort then leaves unchanged.
        getPageCache().put("tempEntryList", JsonUtil.encodeToString(showList));
    }
}
