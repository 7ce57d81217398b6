/*
 * Shows one organisation's non-zero sales per customer over a date range as card rows, with a
 * search box that filters rows by customer name and a panel click that re-sorts them by amount.
 * Each query writes the full result into the page cache under "showEntryList" as JSON, or the
 * marker "empty" when nothing qualifies. Search and sort work only from that cache and never query
 * again. A search stores its matches under "tempEntryList", and sorting prefers that list, so a
 * sort keeps the current filter. Sorting rewrites rows that already exist, so it depends on a
 * search or load having created them.
 */
package kd.scmc.mobsm.plugin.form.saleanalysis;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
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
import kd.bos.orm.query.QFilter;
import kd.scmc.mobsm.business.helper.AmountHelper;
import kd.scmc.mobsm.common.entity.salesanalysisentity.CustSalNewsEntry;

/** @desc: 客户分析·销售动态，包含搜索功能*/
public class CustomerSalesNewsPlugin extends AbstractInitDataPlugin implements MobileSearchTextChangeListener, MobileSearchFocusListener {

    /**
     * Column keys of an entry row. ENTRY is the child panel of each card row whose visibility the
     * search toggles, and QUERY_KEY selects which sales query runs.
     */
    private static String CUSTOMER = "basedatafield";
    private static String CURRENCY = "currencyfield";
    private static String AMOUNT = "amountfield";
    private static String ENTRY = "cardentryflexpanelap2";
    private static String QUERY_KEY = "custsal";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);

        // Both controls route clicks to click(EventObject), but only flexpanelap5 is acted on
        // there.
        addClickListeners("flexpanelap5", "mobilesearchap");

        MobileSearch search = getControl("mobilesearchap");
        //实现MobileSearchTextChangeListener
        search.addMobileSearchTextChangeListener(this);
        //实现MobileSearchFocusListener
        search.addMobileSearchFocusListener(this);
    }

    @Override
    public void assignmentOfCalculationResults(Object orgId, Date startDate, Date endDate) {

        List<CustSalNewsEntry> custSalNewsEntries = queryData(orgId, startDate, endDate);
        if (!custSalNewsEntries.isEmpty()) {
            setDataValue(custSalNewsEntries);

            // The cached JSON is the single source for later searches and sorts; "empty" tells
            // them to do nothing.
            this.getPageCache().put("showEntryList", JsonUtil.encodeToString(custSalNewsEntries));
        }else {
            this.getPageCache().put("showEntryList", "empty");
        }

    }

    @Override
    public void changeData() {
        //清空上次搜索结果的缓存
        this.getPageCache().remove("tempEntryList");
        IDataModel model = this.getModel();
        DynamicObject org = (DynamicObject) model.getValue("org");
        Date startDate = (Date) model.getValue("daterange_startdate");
        Date endDate = (Date) model.getValue("daterange_enddate");
        if (org != null && startDate != null && endDate != null) {

            // Clearing first matters because setDataValue appends rows and writes them from index
            // 0, which is only correct on an empty entry.
            this.getModel().deleteEntryData("entryentity");

            List<CustSalNewsEntry> custSalNewsEntries = queryData(org.getPkValue(), startDate, endDate);
            if (!custSalNewsEntries.isEmpty()) {

                MobileSearch search = getControl("mobilesearchap");
                // With no search text every row is shown. Otherwise the full list is cached first,
                // because searchCustomerEntry reads it from the cache and applies the current
                // text.
                if (search.getText() == null || search.getText().equals("")) {
                    setDataValue(custSalNewsEntries);

                    this.getPageCache().put("showEntryList", JsonUtil.encodeToString(custSalNewsEntries));
                } else {

                    this.getPageCache().put("showEntryList", JsonUtil.encodeToString(custSalNewsEntries));

                    this.searchCustomerEntry();
                }
            } else {
                this.getPageCache().put("showEntryList", "empty");
            }
        } else {
            // Missing org or either date leaves an empty grid and the "empty" marker, so search
            // and sort return early.
            this.getModel().deleteEntryData("entryentity");
            this.getPageCache().put("showEntryList", "empty");
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);

        Control source = (Control)evt.getSource();
        String key = source.getKey();
        if ("flexpanelap5".equals(key)) {
            this.sortEntryData();
        }
    }

    private List<CustSalNewsEntry> queryData(Object orgId, Date startDate, Date endDate) {

        // Both ends of the bizdate range are inclusive.
        QFilter qFilter = new QFilter("org", "=", orgId);
        qFilter.and(new QFilter("bizdate", ">=", startDate));
        qFilter.and(new QFilter("bizdate", "<=", endDate));

        DataSet custSal = QuerySalesAnalysisDataPlugin.query(getClass().getName(), qFilter, QUERY_KEY);

        List<CustSalNewsEntry> custSalNewsEntryColl = setEntryInfo(custSal);
        custSal.close();

        return custSalNewsEntryColl;
    }

    private List<CustSalNewsEntry> setEntryInfo(DataSet custSal) {

        List<CustSalNewsEntry> custSalNewsEntryColl = new ArrayList<>(10);
        while (custSal.hasNext()) {
            Row row = custSal.next();
            BigDecimal amount = row.getBigDecimal("curtotalallamount");

            // Rows with a null amount are dropped, and compareTo also drops zeros written with a
            // scale (such as 0.00), which equals would keep.
            if (amount != null && amount.compareTo(BigDecimal.ZERO) != 0) {
                CustSalNewsEntry custSalNewsEntry = new CustSalNewsEntry();
                custSalNewsEntry.setCustomer(row.getLong("customer"));
                custSalNewsEntry.setCustomerName(row.getString("customername"));
                custSalNewsEntry.setOrg(row.getLong("org"));
                custSalNewsEntry.setAmount(AmountHelper.getStripDecimalAmount(amount));
                custSalNewsEntry.setCurrency(row.getLong("currency"));

                custSalNewsEntryColl.add(custSalNewsEntry);
            }
        }

        return custSalNewsEntryColl;
    }

    private void setDataValue(List<CustSalNewsEntry> custSalNewsEntries) {
        IDataModel model = this.getModel();
        model.beginInit();
        // New rows are appended, so the index loop below targets the right rows only if the entry
        // was empty beforehand.
        model.batchCreateNewEntryRow("entryentity", custSalNewsEntries.size());
        for (int index = 0; index < custSalNewsEntries.size(); ++index) {
            CustSalNewsEntry custSalNewsEntry = custSalNewsEntries.get(index);

            model.setValue(CUSTOMER, custSalNewsEntry.getCustomer(), index);
            model.setValue(CURRENCY, custSalNewsEntry.getCurrency(), index);
            model.setValue(AMOUNT, custSalNewsEntry.getAmount(), index);
        }

        model.endInit();
        this.getView().updateView("entryentity");
    }

    private void sortEntryData() {
        String tempEntryColl = this.getPageCache().get("tempEntryList");
        // The filtered search list wins when present, so sorting after a search reorders only the
        // matches.
        List<JSONObject> entryRow = JsonUtil.decodeFromString(tempEntryColl, List.class);
        if (entryRow == null) {
            String custSalNewsEntryStr = this.getPageCache().get("showEntryList");
            // Nothing cached, or the "empty" marker, means there is nothing to sort.
            if (custSalNewsEntryStr == null || custSalNewsEntryStr.equals("empty")) {
                return;
            }else {
                entryRow = JsonUtil.decodeFromString(custSalNewsEntryStr, List.class);
            }
        }
        List<CustSalNewsEntry> custSalNewsEntryList = new ArrayList<>(entryRow.size());
        for(JSONObject jsonObject : entryRow) {
            CustSalNewsEntry entry = JSON.toJavaObject(jsonObject, CustSalNewsEntry.class);
            custSalNewsEntryList.add(entry);
        }

        // The stored direction toggles on every click. With none stored, the first click sorts
        // ascending and stores "up"; the next sorts descending and stores "down".
        String direction = this.getPageCache().get("sortDirection");
        if ("up".equals(direction)) {
            this.getPageCache().put("sortDirection", "down");

            Collections.sort(custSalNewsEntryList, (e1, e2) -> e2.getAmount().compareTo(e1.getAmount()));
        } else {
            this.getPageCache().put("sortDirection", "up");

            Collections.sort(custSalNewsEntryList, Comparator.comparing(CustSalNewsEntry::getAmount));
        }

        // Rows are overwritten by index and none are created, so the grid must already hold at
        // least as many rows as the list.
        sortAndSearchSetData(custSalNewsEntryList);
    }

    @Override
    public void focus() {

        // Focusing the search box rebuilds the grid from the cache using whatever text is present.
        this.getModel().deleteEntryData("entryentity");

        this.searchCustomerEntry();
    }

    @Override
    public void click(MobileSearchTextChangeEvent mobileSearchTextChangeEvent) {

        this.getModel().deleteEntryData("entryentity");
        this.searchCustomerEntry();
    }

    private void searchCustomerEntry() {
        MobileSearch search = getControl("mobilesearchap");

        // If the cache is missing or "empty", the method returns with the grid already cleared by
        // its caller.
        String entryStr = this.getPageCache().get("showEntryList");
        if (entryStr == null || entryStr.equals("empty")) {
            return;
        }

        List<JSONObject> entryList = JsonUtil.decodeFromString(entryStr, List.class);
        String text = search.getText() == null ? "" : search.getText();
        List<CustSalNewsEntry> showList = new ArrayList<>(entryList.size());
        for (JSONObject jsonObject : entryList) {
            CustSalNewsEntry entry = JSON.toJavaObject(jsonObject, CustSalNewsEntry.class);
            // Matching is a case-sensitive substring test, and empty text matches every entry.
            if (entry.getCustomerName().contains(text)) {
                showList.add(entry);
            }
        }
        CardEntry cardEntry = this.getView().getControl("entryentity");

        // When nothing matches, no rows are created and the grid stays empty.
        if (!showList.isEmpty()) {
            this.setDataValue(showList);
        }

        int showCount = showList.size();
        // Example: 5 cached entries and 2 matches give rows 0–1 shown and indexes 2–4 hidden.
        for (int i = 0; i < showList.size(); ++i) {
            cardEntry.setChildVisible(true, i, ENTRY);
        }
        for (int i = showCount; i < entryList.size(); ++i) {
            cardEntry.setChildVisible(false, i, ENTRY);
        }

        // Storing the matches, even an empty list, lets the next sort act on the filtered view.
        this.getPageCache().put("tempEntryList", JsonUtil.encodeToString(showList));
    }

    private void sortAndSearchSetData(List<CustSalNewsEntry> custSalNewsEntryList) {
        IDataModel model = this.getModel();
        model.beginInit();
        for (int index = 0; index < custSalNewsEntryList.size(); index++) {
            CustSalNewsEntry custSalNewsEntry = custSalNewsEntryList.get(index);

            model.setValue(CUSTOMER, custSalNewsEntry.getCustomer(), index);
            model.setValue(CURRENCY, custSalNewsEntry.getCurrency(), index);
            model.setValue(AMOUNT, custSalNewsEntry.getAmount(), index);
        }
        model.endInit();
        this.getView().updateView("entryentity");
    }
}
