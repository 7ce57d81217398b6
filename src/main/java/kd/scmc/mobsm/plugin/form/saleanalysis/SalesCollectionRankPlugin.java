/*
 * Builds a mobile ranking of collected payment amounts per salesperson for one organization and
 * date range, with a name search and an amount sort toggle. Query rows become SalPerfRankEntry
 * objects. These are written to the card entry "entryentity" and also kept as JSON in the page
 * cache under "showEntryList", where the string "empty" marks no data. A search filters that full
 * cached list by operator name, shows the matches and stores them under "tempEntryList"; the sort
 * button prefers that filtered list and falls back to the full one. Every write to the entry goes
 * through sortAndSearchSetData, which moves rows named with the localized "other" label to the
 * end.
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
import java.util.stream.Collectors;

import kd.bos.ai.util.JsonUtil;
import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.MobileSearchFocusListener;
import kd.bos.form.control.events.MobileSearchTextChangeEvent;
import kd.bos.form.control.events.MobileSearchTextChangeListener;
import kd.bos.list.MobileSearch;
import kd.bos.orm.query.QFilter;
import kd.scmc.mobsm.business.helper.AmountHelper;
import kd.scmc.mobsm.common.entity.salesanalysisentity.SalPerfRankEntry;

/**
 * 销售业绩-销售回款排行榜插件
 */
public class SalesCollectionRankPlugin extends AbstractInitDataPlugin implements MobileSearchTextChangeListener , MobileSearchFocusListener {

    /**
     * Field keys of a card entry row, plus the key of the child panel whose visibility the search
     * toggles per row.
     */
    private static String OPERATOR = "operatorfield";
    private static String CURRENCY = "currencyfield";
    private static String AMOUNT = "amountfield";
    private static String ENTRY = "cardentryflexpanelap2";

    /**
     * Query key passed with the filter to QuerySalesAnalysisDataPlugin.query; it is a protected
     * instance field, not a constant.
     */
    protected String QUERY_KEY = "salcoll";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // flexpanelap5 is the sort button handled in click(EventObject); the search box's text
        // change and focus events both rerun the name filter.
        addClickListeners("flexpanelap5" , "mobilesearchap");
        MobileSearch search = this.getControl("mobilesearchap");
        search.addMobileSearchTextChangeListener(this);
        search.addMobileSearchFocusListener(this);
    }

    /**
     * 计算结果赋值
     *
     * @param orgId
     * @param startDate
     * @param endDate
     */
    @Override
    public void assignmentOfCalculationResults(Object orgId, Date startDate, Date endDate) {


        //查询并计算数据
        List<SalPerfRankEntry> salCollRankEntryEntries = queryData(orgId, startDate, endDate);

        // When there is no data, the "empty" marker is cached instead of JSON, so later search and
        // sort calls return early.
        if (!salCollRankEntryEntries.isEmpty()){
            //赋值
            setDataValue(salCollRankEntryEntries);

            //将展示数据放到缓存中，方便操作
            this.getPageCache().put("showEntryList",JsonUtil.encodeToString(salCollRankEntryEntries));
        }else {
            this.getPageCache().put("showEntryList","empty");
        }
    }

    /**
     * 时间维度变更后，重新获取和计算数据并赋值
     */
    @Override
    public void changeData() {

        //清空上次搜索结果的缓存
        this.getPageCache().remove("tempEntryList");

        //获取输入条件基本信息
        DynamicObject org = (DynamicObject) getModel().getValue("org");
        // If any input is missing, the rows are cleared and the cache is marked empty. Otherwise
        // the rows are cleared before refilling, so rows from the previous range do not remain.
        Date startDate = (Date) getModel().getValue("daterange_startdate");
        Date endDate = (Date) getModel().getValue("daterange_enddate");

        //如果为空则清空
        if ( org == null || startDate == null || endDate == null){
            //清空列表数据
            this.getModel().deleteEntryData("entryentity");

            //清空展示缓存数据
            this.getPageCache().put("showEntryList","empty");

        }else { //不为空，查询数据

            //清空列表数据
            this.getModel().deleteEntryData("entryentity");

            //获取数据
            List<SalPerfRankEntry> salCollRankEntryEntries = queryData(org.getPkValue(), startDate, endDate);

            //如果不为空，展示数据
            if ( !salCollRankEntryEntries.isEmpty()){
                // With search text present, only the new full list is cached, and
                // searchOperatorEntry rebuilds the visible rows from it, so the filter survives a
                // date change; that call also rewrites tempEntryList, which was removed above.
                MobileSearch search = this.getControl("mobilesearchap");

                //如果有过滤值，则为恢复过滤结果
                if ( search.getText() != null && !search.getText().equals("")){
                    //将展示数据放到缓存里
                    this.getPageCache().put("showEntryList",JsonUtil.encodeToString(salCollRankEntryEntries));
                    //过滤结果
                    this.searchOperatorEntry();
                }else { //直接赋值
                    //赋值
                    setDataValue(salCollRankEntryEntries);
                    //将展示数据放到缓存中，方便操作
                    this.getPageCache().put("showEntryList",JsonUtil.encodeToString(salCollRankEntryEntries));
                }
            }else {
                //如果为空，则清空展示缓存
                this.getPageCache().put("showEntryList","empty");
            }
        }
    }

    /**
     * 排序操作按钮
     *
     * @param evt
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);

        // Only the sort panel is acted on in this override; other sources do nothing here beyond
        // the super call.
        Control source = (Control)evt.getSource();
        String key = source.getKey();

        if ( "flexpanelap5".equals(key)){
            //排序
            this.sortEntryData();
        }
    }

    /**
     *查询并计算数据
     *
     * @param orgId
     * @param startDate
     * @param endDate
     */
    private List<SalPerfRankEntry> queryData(Object orgId, Date startDate, Date endDate){
        //拼装filter
        QFilter qFilter = new QFilter("org","=",orgId);
        // Both bounds are inclusive, so a bizdate equal to endDate is counted.
        qFilter.and(new QFilter("bizdate",">=",startDate));
        qFilter.and(new QFilter("bizdate","<=",endDate));

        //查询
        DataSet salCollRank = QuerySalesAnalysisDataPlugin.query(this.getClass().getName(), qFilter, this.QUERY_KEY);

        //计算
        List<SalPerfRankEntry> salCollRankEntryColl = setEntryInfo(salCollRank);
        // The dataset is closed only after setEntryInfo has read every row into the list.
        salCollRank.close();

        return salCollRankEntryColl;
    }

    /**
     * 计算
     * 封装
     *
     * @param salCollRank
     */
    protected List<SalPerfRankEntry> setEntryInfo(DataSet salCollRank){

        //创建实体对象集合
        List<SalPerfRankEntry> salCollRankEntryColl = new ArrayList<>(10);

        //遍历计算
        while(salCollRank.hasNext()){

            //获取当前行数据
            Row row = salCollRank.next();

            //个人本币回款金额
            BigDecimal receiptAmount = row.getBigDecimal("receiptamount");

            //回款金额为0的不要
            if ( receiptAmount.compareTo(BigDecimal.ZERO) == 0){
                // Salespeople who collected nothing in the range are left out of the ranking.
                continue;
            }

            //创建实体对象
            SalPerfRankEntry salCollRankEntry = new SalPerfRankEntry();

            //业务员
            salCollRankEntry.setOperator(row.getLong("operator"));
            //业务员名称
            //为空的情况，显示为其他
            String operatorName = row.getString("operatorname") == null ? ResManager.loadKDString("其他", "other", "scmc-mobsm-form") : row.getString("operatorname");
            // A null name becomes the localized "other" label, which sortAndSearchSetData later
            // moves to the bottom.
            salCollRankEntry.setOperatorName(operatorName);
            //币别不同时，回款金额为业务员回款金额*汇率
            if ( row.getLong("currency").compareTo(row.getLong("settlecurrency")) == 0){
                salCollRankEntry.setAmount(receiptAmount);
            }else {
                // When the currency and settlecurrency differ, the amount is converted. For
                // example, receiptamount 100 with exchangerate 7.2 gives 720.0 before
                // AmountHelper.getStripDecimalAmount; the stored currency is still the row's
                // currency column.
                BigDecimal amount = receiptAmount.multiply(row.getBigDecimal("exchangerate"));

                salCollRankEntry.setAmount(AmountHelper.getStripDecimalAmount(amount));
            }

            //业务员回款金额币别
            salCollRankEntry.setCurrency(row.getLong("currency"));

            //放到集合里
            salCollRankEntryColl.add(salCollRankEntry);

        }

        // No sorting by amount happens here; list order follows the dataset until the sort button
        // is used.
        return salCollRankEntryColl;
    }




    /**
     * 赋值
     *
     * @param salCollRankEntries
     */
    private void setDataValue(List<SalPerfRankEntry> salCollRankEntries){
        //创建实体行
        this.getModel().batchCreateNewEntryRow("entryentity",salCollRankEntries.size());

        //赋值
        this.sortAndSearchSetData(salCollRankEntries);

    }

    /**
     * 过滤数据
     */
    private void searchOperatorEntry(){

        //获取输入框条件
        MobileSearch search = this.getControl("mobilesearchap");

        //获取展示数据信息缓存
        String entryStr = this.getPageCache().get("showEntryList");

        //为空直接退出
        if ( entryStr == null || entryStr.equals("empty") ){
            // No cache entry or the "empty" marker means there is no data to filter, so the entry
            // stays as the caller left it.
            return;
        }

        //转换成集合对象
        List<JSONObject> entryList = JsonUtil.decodeFromString(entryStr, List.class);

        //未输入时按空串过滤
        String text = search.getText() == null ? "" : search.getText();

        //创建最终展示集合
        List<SalPerfRankEntry> showList = new ArrayList<>(entryList.size());

        //遍历判断是不是包含过滤条件里的数据
        for (JSONObject jsonObject:entryList) {
            //将jsonObject转换为 SalPerfRankEntry对象
            SalPerfRankEntry entry = JSON.toJavaObject(jsonObject, SalPerfRankEntry.class);

            //判断是不是包含在过滤条件里面
            if ( entry.getOperatorName().contains(text)){
                // Matching is a case-sensitive substring test on the operator name, and an empty
                // text matches every entry.
                showList.add(entry);
            }
        }

        CardEntry cardEntry= this.getView().getControl("entryentity");

        // An empty match list creates no rows; every caller has already deleted the entry rows.
        if ( !showList.isEmpty()){
            //将过滤出来的数据展示出来
            this.setDataValue(showList);
        }

        // The first showCount rows are made visible, and rows from showCount up to the full list
        // size are hidden. For example, 5 cached entries with 2 matches leaves rows 0 and 1
        // visible and hides indexes 2 to 4.
        int showCount = showList.size();

        //遍历，展示与过滤条件相匹配的数据
        for ( int i = 0; i < showList.size(); i++){
            cardEntry.setChildVisible(true,i,ENTRY);
        }
        for (int i = showCount; i < entryList.size(); i++ ){
            cardEntry.setChildVisible(false,i,ENTRY);
        }

        //将当前过滤的数据放到当前缓存里，方便二次过滤的时候方便展示
        this.getPageCache().put("tempEntryList",JsonUtil.encodeToString(showList));
    }

    /**
     * 排序
     */
    private void sortEntryData(){

        //先将过滤的结果获取过来
        String tempEntryColl = this.getPageCache().get("tempEntryList");
        // The list from the last search takes priority, so sorting keeps the current filter; the
        // full list is used only when no filtered list is decoded.
        List<JSONObject> entryRow = JsonUtil.decodeFromString(tempEntryColl, List.class);

        if ( entryRow == null){
            //再将初始展示结果获取过来
            String salPerfRankEntryStr = this.getPageCache().get("showEntryList");
            // The "empty" marker means no rows are shown, so there is nothing to sort.
            if ( salPerfRankEntryStr.equals("empty")){
                return;
            }else {
                entryRow = JsonUtil.decodeFromString(salPerfRankEntryStr, List.class);
            }

        }

        // The decoded JSON objects are turned back into SalPerfRankEntry so their amounts can be
        // compared. The sorted result is written over rows already in the entry, since no rows are
        // created here.
        List<SalPerfRankEntry> rankEntryList = new ArrayList<>(entryRow.size());
        for ( JSONObject jsonObject : entryRow ){
            SalPerfRankEntry entry = JSON.toJavaObject(jsonObject, SalPerfRankEntry.class);
            rankEntryList.add(entry);
        }

        //获取当前排序方向
        String direct = this.getPageCache().get("sortDirection");

        //默认是先执行升序
        if ( "up".equals(direct)){
            // The cached sortDirection alternates. With no value or "down", the list sorts
            // ascending and "up" is stored; with "up", it sorts descending and "down" is stored.
            // So the first tap is ascending, the second descending, and so on.
            this.getPageCache().put("sortDirection", "down");
            Collections.sort(rankEntryList, (e1, e2) -> e2.getAmount().compareTo(e1.getAmount()));
        }else {
            this.getPageCache().put("sortDirection", "up");
            Collections.sort(rankEntryList, Comparator.comparing(SalPerfRankEntry::getAmount));
        }

        //赋值
        this.sortAndSearchSetData(rankEntryList);
    }

    /**
     * 赋值，名称为其他的排在最后
     *
     * @param salPerfRankEntryList
     */
    private void sortAndSearchSetData(List<SalPerfRankEntry> salPerfRankEntryList){
        //先创建其他字符串
        String other = ResManager.loadKDString("其他", "other", "scmc-mobsm-form");

        // rowIndex counts entry rows written and listIndex walks the list; they drift apart once
        // an "other" entry is skipped. For example, [A, other, B] writes A to row 0 and B to row 1
        // in the first loop, then other to row 2 in the second, so the entry needs at least as
        // many rows as list entries.
        int rowIndex = 0;
        int listIndex = 0;

        //获取数据模型
        IDataModel model = this.getModel();

        // Values are set between beginInit and endInit, and updateView below then refreshes the
        // entry on the client.
        model.beginInit();


        //遍历赋值
        while ( listIndex < salPerfRankEntryList.size()){

            SalPerfRankEntry salPerfRankEntry = salPerfRankEntryList.get(listIndex);
            if ( salPerfRankEntry.getOperatorName().equals(other)){
                listIndex++;
            }else {
                model.setValue(OPERATOR,salPerfRankEntry.getOperatorName(),rowIndex);
                model.setValue(CURRENCY,salPerfRankEntry.getCurrency(),rowIndex);
                model.setValue(AMOUNT,salPerfRankEntry.getAmount(),rowIndex);
                rowIndex++;
                listIndex++;
            }
        }

        //过滤出名称为其他的集合
        List<SalPerfRankEntry> otherSalPerfEntries = salPerfRankEntryList.stream().filter(salPerf -> salPerf.getOperatorName().equals(other)).collect(Collectors.toList());
        // The second pass appends every "other" entry after the named ones, keeping their relative
        // order.
        for (int index = 0; index < otherSalPerfEntries.size(); index++){
            SalPerfRankEntry otherSalPerfRankEntry = otherSalPerfEntries.get(index);

            model.setValue(OPERATOR,otherSalPerfRankEntry.getOperatorName(),rowIndex);
            model.setValue(CURRENCY,otherSalPerfRankEntry.getCurrency(),rowIndex);
            model.setValue(AMOUNT,otherSalPerfRankEntry.getAmount(),rowIndex);
            rowIndex++;
        }


        model.endInit();

        //界面刷新
        this.getView().updateView("entryentity");

    }

    /**
     * Focusing the search box clears the rows and reruns the filter with the current text against
     * the full cached list.
     */
    @Override
    public void focus() {
        //清空列表数据
        this.getModel().deleteEntryData("entryentity");

        //数据重新展示
        this.searchOperatorEntry();
    }

    /**
     * Called when the search text changes; like focus, it rebuilds the rows from the full cached
     * list filtered by the new text.
     */
    @Override
    public void click(MobileSearchTextChangeEvent mobileSearchTextChangeEvent) {
        //清空列表数据
        this.getModel().deleteEntryData("entryentity");

        //数据重新展示
        this.searchOperatorEntry();
    }
}
