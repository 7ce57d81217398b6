/*
 * Builds a mobile report of each material's share of sales amount for the chosen organization and
 * date range. A query through QuerySalesAnalysisDataPlugin feeds calculateRate, which turns rows
 * into ProdSalPropEntry items with percentage rates; setDataValue writes them into the
 * "entryentity" card entry. The page cache carries state between events: "showEntryList" holds the
 * full result as JSON or the marker "empty", "tempEntryList" holds the last search-filtered list,
 * and "sortDirection" toggles sorting. Search text change and focus rebuild the rows by filtering
 * "showEntryList"; a header click sorts the filtered list if one is cached, else the full list.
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
import kd.scmc.mobsm.common.entity.salesanalysisentity.ProdSalPropEntry;

/**
 * 产品销售占比分析
 */
public class ProdSalPropAnalysisPlugin extends AbstractInitDataPlugin
        implements MobileSearchTextChangeListener, MobileSearchFocusListener {

    /**
     * Scales amount ratios into percentages and is the total that all rates of one result add up
     * to.
     */
    private static final BigDecimal HUNDRED = new BigDecimal("100");

    /**
     * Field keys of each entry row, used by both setDataValue and sortAndSearchSetData.
     */
    private static String MATERIAL = "basedatafield";

    private static String QTY = "qtyfield";

    private static String UNIT = "unitfield";

    private static String CURRENCY = "currencyfield";

    private static String AMOUNT = "amountfield";

    private static String RATE = "decimalfield";

    /**
     * Key of the per-row child panel that searchMaterialEntry shows or hides by row index.
     */
    private static String ENTRY = "cardentryflexpanelap7";

    /**
     * Passed to QuerySalesAnalysisDataPlugin.query as its query key for this report.
     */
    private static String QUERY_KEY = "prodsal";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // A click on "flexpanelap5" leads to sortEntryData through click(EventObject); the search
        // key is also registered but that method takes no action for it.
        this.addClickListeners("flexpanelap5", "mobilesearchap");
        MobileSearch search = getControl("mobilesearchap");
        // Both search listeners call back into this plugin: text change goes to
        // click(MobileSearchTextChangeEvent), focus goes to focus().
        search.addMobileSearchTextChangeListener(this);
        search.addMobileSearchFocusListener(this);
    }

    /**
     * 计算结果
     */
    @Override
    public void assignmentOfCalculationResults(Object orgId, Date startDate, Date endDate) {
        // 1. 计算产品销售占比
        List<ProdSalPropEntry> prodSalPropEntries = queryData(orgId, startDate, endDate);

        // 2. 将计算结果放入分录
        if (!prodSalPropEntries.isEmpty()) {
            setDataValue(prodSalPropEntries);
            // The full result is cached as JSON so search and sort can rebuild rows without
            // querying again; the "empty" marker makes those paths stop early.
            this.getPageCache().put("showEntryList", JsonUtil.encodeToString(prodSalPropEntries));
        } else {
            this.getPageCache().put("showEntryList", "empty");
        }
    }

    /**
     * 查询框或日期框数据发生改变
     */
    @Override
    public void changeData() {
        // 清空上次搜索结果的缓存
        this.getPageCache().remove("tempEntryList");
        DynamicObject org = (DynamicObject) this.getModel().getValue("org");
        Date startDate = (Date) this.getModel().getValue("daterange_startdate");
        Date endDate = (Date) this.getModel().getValue("daterange_enddate");

        // If any of organization, start or end date is missing, nothing is queried and the view
        // shows no rows.
        if (org == null || startDate == null || endDate == null) {
            // 1. 如果组织或日期为空,清空分录 和 分录数据缓存
            this.getModel().deleteEntryData("entryentity");
            this.getPageCache().put("showEntryList", "empty");
        } else {
            // 2. 否则重新计算
            this.getModel().deleteEntryData("entryentity");

            List<ProdSalPropEntry> prodSalPropEntries = queryData(org.getPkValue(), startDate, endDate);
            if (!prodSalPropEntries.isEmpty()) {
                MobileSearch search = this.getControl("mobilesearchap");
                // With no search text all rows are shown; otherwise the new list is cached first
                // so that searchMaterialEntry filters the fresh data and not the previous result.
                if (search.getText() == null || search.getText().equals("")) {
                    setDataValue(prodSalPropEntries);
                    this.getPageCache().put("showEntryList", JsonUtil.encodeToString(prodSalPropEntries));
                } else {
                    // 如果之前有搜索内容, 对 产品名称 或者 型号规格 进行二次搜索
                    this.getPageCache().put("showEntryList", JsonUtil.encodeToString(prodSalPropEntries));
                    searchMaterialEntry();
                }
            } else {
                this.getPageCache().put("showEntryList", "empty");
            }
        }
    }

    /**
     * 监听点击事件
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);

        Control source = (Control) evt.getSource();
        String key = source.getKey();

        if ("flexpanelap5".equals(key)) { // 表头排序
            sortEntryData();
        }
    }

    /**
     * 查询结果并计算产品销售占比
     */
    private List<ProdSalPropEntry> queryData(Object orgId, Date startDate, Date endDate) {
        // Both date bounds are inclusive, so sales on the start and end dates are counted.
        QFilter qFilter = new QFilter("org", "=", orgId);
        qFilter.and(new QFilter("bizdate", ">=", startDate));
        qFilter.and(new QFilter("bizdate", "<=", endDate));
        DataSet prodSal = QuerySalesAnalysisDataPlugin.query(this.getClass().getName(), qFilter, QUERY_KEY);

        // 计算产品销售占比
        List<ProdSalPropEntry> prodSalPropEntries = calculateRate(prodSal);
        // calculateRate has read the dataset to its end, so it can be closed here.
        prodSal.close();
        return prodSalPropEntries;
    }

    /**
     * 计算产品销售占比
     */
    private List<ProdSalPropEntry> calculateRate(DataSet prodSal) {
        List<ProdSalPropEntry> prodSalPropEntries = new ArrayList<>(10);

        // 1. 设置物料信息
        while (prodSal.hasNext()) {
            Row row = prodSal.next();
            BigDecimal materialAmount = row.getBigDecimal("materialamount");
            // Rows with null or zero amount are skipped, so they never show and never add to the
            // total.
            if (materialAmount == null || materialAmount.compareTo(BigDecimal.ZERO) == 0) {
                continue;
            }

            ProdSalPropEntry prodSalPropEntry = new ProdSalPropEntry();
            prodSalPropEntry.setMaterial(row.getLong("material"));
            prodSalPropEntry.setMaterialNum(row.getString("materialnum"));
            prodSalPropEntry.setMaterialName(row.getString("materialname"));
            // A null model becomes "" so the search filter can call contains on it.
            if (row.getString("modelnum") == null) {
                prodSalPropEntry.setModel("");
            } else {
                prodSalPropEntry.setModel(row.getString("modelnum"));
            }
            // The helper's result is stripped of trailing zeros and re-parsed from its plain
            // string, e.g. 100.00 becomes 1E+2, then "100", giving 100 with scale 0 rather than
            // exponent form.
            prodSalPropEntry.setQty(new BigDecimal(AmountHelper.getStripDecimalAmount(
                    row.getBigDecimal("qty")).stripTrailingZeros().toPlainString()));
            prodSalPropEntry.setUnit(row.getLong("salesunit"));
            prodSalPropEntry.setAmount(AmountHelper.getStripDecimalAmount(materialAmount));
            prodSalPropEntry.setCurrency(row.getLong("currency"));
            prodSalPropEntries.add(prodSalPropEntry);
        }

        if (prodSalPropEntries.isEmpty()) {
            return prodSalPropEntries;
        }

        // 2. 计算占比
        // 2.1 销售总额
        BigDecimal totalAmount = prodSalPropEntries.stream()
                .map(ProdSalPropEntry::getAmount)
                .reduce(BigDecimal.ZERO, BigDecimal::add);
        // 仅有一项时
        if (prodSalPropEntries.size() == 1) {
            for (ProdSalPropEntry prodSalPropEntry : prodSalPropEntries) {
                prodSalPropEntry.setRate(HUNDRED);
            }
            return prodSalPropEntries;
        }

        // 2.2 从后向前计算除第一项外各项占比
        BigDecimal sumRate = BigDecimal.ZERO;
        // Walks from the last entry back to the first, rounding each rate except entry 0, which
        // gets 100 minus the others so the rates sum to exactly 100. Example: amounts 1, 1, 1
        // (total 3) give entries 2 and 1 a rate of 33.33 each, sum 66.66, so entry 0 gets 33.34.
        for (int i = prodSalPropEntries.size() - 1; i >= 0; i--) {
            ProdSalPropEntry prodSalPropEntry = prodSalPropEntries.get(i);
            if (i == 0) {
                // 第一项占比用剩余值补齐
                BigDecimal rate = HUNDRED.subtract(sumRate);
                prodSalPropEntry.setRate(rate);
            } else {
                BigDecimal amount = prodSalPropEntry.getAmount();
                // Rate is amount × 100 / total, kept to two decimals with half-even rounding.
                BigDecimal rate = amount.multiply(HUNDRED).divide(totalAmount, 2, BigDecimal.ROUND_HALF_EVEN);
                prodSalPropEntry.setRate(rate);
                sumRate = sumRate.add(rate);
            }
        }

        return prodSalPropEntries;
    }

    /**
     * 设置物料分录
     */
    private void setDataValue(List<ProdSalPropEntry> prodSalPropEntries) {
        IDataModel model = this.getModel();
        // Values set between beginInit and endInit are written as initial data, and updateView
        // then refreshes the entry on the client.
        model.beginInit();

        // Creates one row per item; changeData, focus and the search callback delete the entry
        // rows first, so indexes 0 to size-1 address these new rows.
        model.batchCreateNewEntryRow("entryentity", prodSalPropEntries.size());
        for (int index = 0; index < prodSalPropEntries.size(); index++) {
            ProdSalPropEntry prodSalPropEntry = prodSalPropEntries.get(index);
            model.setValue(MATERIAL, prodSalPropEntry.getMaterial(), index);
            model.setValue(QTY, prodSalPropEntry.getQty(), index);
            model.setValue(UNIT, prodSalPropEntry.getUnit(), index);
            model.setValue(AMOUNT, prodSalPropEntry.getAmount(), index);
            model.setValue(CURRENCY, prodSalPropEntry.getCurrency(), index);
            model.setValue(RATE, prodSalPropEntry.getRate(), index);
        }

        model.endInit();
        this.getView().updateView("entryentity");
    }

    private void searchMaterialEntry() {
        MobileSearch search = this.getControl("mobilesearchap");
        String entryStr = this.getPageCache().get("showEntryList");

        if (entryStr == null || entryStr.equals("empty")) {
            return;
        }
        // The cached JSON decodes to fastjson objects, each converted back to ProdSalPropEntry
        // below.
        List<JSONObject> entryList = JsonUtil.decodeFromString(entryStr, List.class);
        List<ProdSalPropEntry> showList = new ArrayList<>(entryList.size());
        // A null search text is treated as "", which every name contains, so clearing the search
        // shows all rows.
        String text = search.getText() == null ? "" : search.getText();

        // 物料名称 和 规格型号 均不满足搜索内容， 不显示该行
        for (JSONObject jsonObject : entryList) {
            ProdSalPropEntry entry = JSON.toJavaObject(jsonObject, ProdSalPropEntry.class);
            // Case-sensitive substring match; a row stays when either the material name or the
            // model contains the text.
            if ((entry.getMaterialName() != null && entry.getMaterialName().contains(text))
                    || (entry.getModel() != null && entry.getModel().contains(text))) {
                showList.add(entry);
            }
        }

        CardEntry cardEntry = this.getView().getControl("entryentity");
        if (!showList.isEmpty()) {
            setDataValue(showList);
        }

        int showCount = showList.size(); // 筛选后的分录行数

        // Matched rows occupy indexes 0 to showCount-1 and are shown; indexes from showCount up to
        // the full list size are hidden.
        for (int i = 0; i < showList.size(); i++) {
            cardEntry.setChildVisible(true, i, ENTRY);
        }
        for (int i = showCount; i < entryList.size(); i++) {
            cardEntry.setChildVisible(false, i, ENTRY);
        }

        // Cached so a later header click sorts only the rows that passed the search.
        this.getPageCache().put("tempEntryList", JsonUtil.encodeToString(showList));
    }

    /**
     * 排序分录数据
     */
    private void sortEntryData() {
        String tempEntryColl = this.getPageCache().get("tempEntryList");
        List<JSONObject> entryRow = JsonUtil.decodeFromString(tempEntryColl, List.class);
        // When no filtered list is decoded, sorting falls back to the full cached result.
        if (entryRow == null) {
            // 获取分录集合
            String materialEntryStr = this.getPageCache().get("showEntryList");
            if (materialEntryStr.equals("empty")) {
                return;
            }
            entryRow = JsonUtil.decodeFromString(materialEntryStr, List.class);
        }

        List<ProdSalPropEntry> materialEntryList = new ArrayList<>(entryRow.size());
        for (JSONObject jsonObject : entryRow) {
            ProdSalPropEntry entry = JSON.toJavaObject(jsonObject, ProdSalPropEntry.class);
            materialEntryList.add(entry);
        }
        // Direction toggles per click: with no stored value or "down" the list sorts ascending and
        // stores "up"; with "up" it sorts descending and stores "down".
        String direct = this.getPageCache().get("sortDirection");
        // 排序
        if ("up".equals(direct)) {
            this.getPageCache().put("sortDirection", "down");
            // Descending by amount, comparing e2 to e1.
            Collections.sort(materialEntryList, (e1, e2) -> e2.getAmount().compareTo(e1.getAmount()));
        } else {
            this.getPageCache().put("sortDirection", "up");
            Collections.sort(materialEntryList, Comparator.comparing(ProdSalPropEntry::getAmount));
        }
        // 排序后分录赋值
        sortAndSearchSetData(materialEntryList);
    }

    /**
     * 排序后分录赋值
     */
    private void sortAndSearchSetData(List<ProdSalPropEntry> prodSalPropEntryList) {
        // Overwrites existing rows by index and creates none, so it depends on the entry already
        // having at least as many rows as the list, as left by setDataValue.
        IDataModel model = this.getModel();
        model.beginInit();

        for (int index = 0; index < prodSalPropEntryList.size(); index++) {
            ProdSalPropEntry prodSalPropEntry = prodSalPropEntryList.get(index);
            model.setValue(MATERIAL, prodSalPropEntry.getMaterial(), index);
            model.setValue(QTY, prodSalPropEntry.getQty(), index);
            model.setValue(UNIT, prodSalPropEntry.getUnit(), index);
            model.setValue(CURRENCY, prodSalPropEntry.getCurrency(), index);
            model.setValue(AMOUNT, prodSalPropEntry.getAmount(), index);
            model.setValue(RATE, prodSalPropEntry.getRate(), index);
        }

        model.endInit();
        this.getView().updateView("entryentity");
    }

    /**
     * 获得焦点时触发
     */
    @Override
    public void focus() {
        // Clears the rows and rebuilds them from the cached full list filtered by the current
        // search text.
        this.getModel().deleteEntryData("entryentity");
        searchMaterialEntry();
    }

    @Override
    public void click(MobileSearchTextChangeEvent mobileSearchTextChangeEvent) {
        // Same rebuild as focus, run on each change of the search text.
        this.getModel().deleteEntryData("entryentity");
        searchMaterialEntry();
    }
}
