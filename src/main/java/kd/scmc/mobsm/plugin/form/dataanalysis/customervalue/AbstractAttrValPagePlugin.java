/*
 * Drives a mobile ranking page of customer analysis entries with a chart, leaving the row filter,
 * row rendering and chart content to subclasses. On new data it caches the page label from the
 * "attrPageKey" parameter, shows today's date, builds one card row per entry from the
 * "custEntryList" parameter, then builds the chart. The full list and the filtered list live in
 * the page cache as JSON under "custEntryList" and "showEntryList", and the rank methods decode
 * them on each call instead of keeping fields. Changing "labellist" refilters from the full list;
 * clicking "flexpanelap5" re-sorts the filtered rows and flips the cached direction, so repeated
 * clicks alternate between descending and ascending order.
 */
package kd.scmc.mobsm.plugin.form.dataanalysis.customervalue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

import kd.bos.ai.util.JsonUtil;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.chart.Chart;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.scmc.mobsm.common.entity.CustomerAnalysisEntry;

public abstract class AbstractAttrValPagePlugin extends AbstractMobFormPlugin {

    /**
     * Cache key under which buildRankPanel stores the filtered list as JSON; sortPageData reads
     * the same key through its literal string.
     */
    protected static final String showEntryListKey = "showEntryList";
    /**
     * Cache key for the page label that reSortEntryList checks against "R", "F" and "M"; any other
     * value leaves the list in filter order.
     */
    protected static final String pageLabelKey = "pageLabelKey";

    /**
     * Cache key holding "up" or "down"; the value names the order the next sortPageData call will
     * apply, not the order currently shown.
     */
    protected static final String sortDirection = "sortDirection";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners("flexpanelap5");
    }

    @Override
    public void click(EventObject e) {
        super.click(e);
        Control source = (Control) e.getSource();
        String opKey = source.getKey();
        // A click re-sorts only the filtered rows, so the cache must already hold "showEntryList",
        // which buildRankPanel writes during afterCreateNewData.
        if ("flexpanelap5".equals(opKey)){
            sortPageData();
        }
    }

    /** 标签下拉切换时重新过滤排名列表*/
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String name = e.getProperty().getName();
        if ("labellist".equals(name)){
            // Refiltering also resets the direction to "up", so the order restarts after every
            // label change.
            buildRankPanel();
        }
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        String pageLabel = (String) this.getView().getFormShowParameter().getCustomParam("attrPageKey");
        // Stored before initRankPanel because the sort that runs inside it reads this label to
        // pick its comparator.
        this.getPageCache().put(pageLabelKey,pageLabel);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String endDate = String.format(ResManager.loadKDString("统计截止：%1$s","AbstractAttrValPagePlugin_afterCreateNewData_0","scmc-mobsm-form",new Object[0]),sdf.format(new Date()));
        this.setControlText("enddate",endDate);

        // Rows are built and the full list is cached before the chart, since subclass chart code
        // can read the cached "custEntryList".
        this.initRankPanel();
        //构建图表数据
        this.buildPageChart();
    }

    private void buildRankPanel(){
        String custEntryStr = this.getPageCache().get("custEntryList");
        // The loop treats each decoded item as a JSONObject and converts it back into an entry.
        List<JSONObject> jsonObjects = JsonUtil.decodeFromString(custEntryStr, List.class);
        List<CustomerAnalysisEntry> custEntryList = new ArrayList<>(jsonObjects.size());
        for (JSONObject jsonObject : jsonObjects) {
            CustomerAnalysisEntry entry = JSON.toJavaObject(jsonObject, CustomerAnalysisEntry.class);
            custEntryList.add(entry);
        }

        //RFM模型数据过滤
        List<CustomerAnalysisEntry> showEntryList = this.getShowEntryList(custEntryList);
        //隐藏过滤掉的行
        CardEntry cardEntry = this.getView().getControl("entryentity");
        // The card entry keeps one row per entry of the full list, so rows past the filtered count
        // are hidden; with 10 entries filtered down to 4, rows 4 to 9 are hidden and rows 0 to 3
        // are refilled by sortPageData.
        for (int i = showEntryList.size(); i < custEntryList.size(); i++) {
            cardEntry.setChildVisible(false,i,"rfmentryflex");
        }

        //缓存过滤后的数据
        this.getPageCache().put(showEntryListKey,JsonUtil.encodeToString(showEntryList));
        //初始排序规则
        this.getPageCache().put(sortDirection,"up");
        this.sortPageData();
    }


    private void initRankPanel(){
        // The parameter must be present as a JSONArray of entry objects.
        JSONArray entryList = (JSONArray) this.getView().getFormShowParameter().getCustomParam("custEntryList");
        int count = entryList.size();
        List<CustomerAnalysisEntry> custEntryList = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            CustomerAnalysisEntry entry = JSON.toJavaObject((JSON) entryList.get(i), CustomerAnalysisEntry.class);
            custEntryList.add(entry);
        }
        //无数据时隐藏默认行
        if (custEntryList.size() == 0){
            CardEntry cardEntry = this.getView().getControl("entryentity");
            cardEntry.setChildVisible(false,0,"rfmentryflex");
        }

        // The existing row plus size - 1 new rows gives one row per entry; for example, 5 entries
        // add 4 rows.
        if (custEntryList.size() > 1 ){
            this.getModel().batchCreateNewEntryRow("entryentity",custEntryList.size() - 1);
        }

        // Caching the full list lets label changes refilter without reading the show parameters
        // again.
        this.getPageCache().put("custEntryList",JsonUtil.encodeToString(custEntryList));
        this.buildRankPanel();
    }

    /** 根据不同属性：R M F 规则返回不同的展示列表 */
    protected abstract List<CustomerAnalysisEntry> getShowEntryList(List<CustomerAnalysisEntry> custEntryList);

    /**
     * Returns without effect when "datachart" is missing or is not a Chart; otherwise old data is
     * cleared before the subclass fills it, and the control is then refreshed in the view.
     */
    public void buildPageChart(){
        Control chartAp = this.getView().getControl("datachart");
        Chart chart = null;
        if (chartAp instanceof Chart){
            chart = (Chart) chartAp;
        }
        if (chart == null){
            return;
        }
        chart.clearData();
        this.customizeChartData(chart);
        this.getView().updateView("datachart");
    }

    /**
     * Receives a chart whose data was just cleared; the view is refreshed after it returns.
     */
    protected abstract void customizeChartData(Chart chart);

    protected abstract List<String> getRangeAxisList();


    /**
     * The key must name a Label control, or the cast fails.
     */
    private void setControlText(String key ,String val){
        Label label = this.getView().getControl(key);
        label.setText(val);
        this.getView().updateView(key);

    }

    /** 按当前方向排序后切换排序方向*/
    protected void sortPageData(){
        // This is the same cache entry as showEntryListKey, holding the list after filtering.
        String custEntryStr = this.getPageCache().get("showEntryList");
        List<JSONObject> entryList = JsonUtil.decodeFromString(custEntryStr, List.class);
        List<CustomerAnalysisEntry> custEntryList = new ArrayList<>(entryList.size());
        for (JSONObject jsonObject : entryList) {
            CustomerAnalysisEntry entry = JSON.toJavaObject(jsonObject, CustomerAnalysisEntry.class);
            custEntryList.add(entry);
        }

        String direct = this.getPageCache().get(sortDirection);
        // Sorting happens in place; any direction other than "up", including a missing value,
        // takes the ascending branch.
        this.reSortEntryList(custEntryList,direct);
        if ("down".equals(direct)){
            this.getPageCache().put(sortDirection,"up");
        }else {
            this.getPageCache().put(sortDirection,"down");
        }
        // Both lists have the same size, so the sorted entries land on rows 0 to n-1 in order.
        int count = entryList.size();
        for (int i = 0; i < count; i++) {
            this.buildCardEntryData(custEntryList.get(i),i);
        }

    }

    /**
     * Called once per filtered entry with rows 0 to n-1 after each sort; the same row is refilled
     * by every sort and filter, so it should write every field it shows.
     */
    protected abstract void buildCardEntryData(CustomerAnalysisEntry entry,int rowIndex);

    /**
     * For "up", each comparator compares e2 against e1, giving descending order: rVal 5 comes
     * before 3. Ties go to the later date, the higher count or the larger amount.
     */
    protected void reSortEntryList(List<CustomerAnalysisEntry> entryList, String direct) {
        String pageLabel = this.getPageCache().get(pageLabelKey);

        if ("up".equals(direct)){
            if ("R".equals(pageLabel)){
                Collections.sort(entryList,(e1,e2) -> {
                    int val = e2.getrVal().compareTo(e1.getrVal());
                    if (val == 0){
                        return e2.getrDate().compareTo(e1.getrDate());
                    }
                    return val;
                });
            }else if ("F".equals(pageLabel)){
                Collections.sort(entryList,(e1,e2) -> {
                    int val = e2.getfVal().compareTo(e1.getfVal());
                    if (val == 0){
                        return e2.getfTime().compareTo(e1.getfTime());
                    }
                    return val;
                });
            }else if ("M".equals(pageLabel)){
                Collections.sort(entryList,(e1,e2) -> {
                    int val = e2.getmVal().compareTo(e1.getmVal());
                    if (val == 0){
                        return e2.getmAmount().compareTo(e1.getmAmount());
                    }
                    return val;
                });
            }
        }else {
            // Here the lambda parameters are named in swapped order, so the same bodies compare
            // the first argument against the second and give ascending order; for example, fVal 3
            // comes before 5.
            if ("R".equals(pageLabel)){
                Collections.sort(entryList,(e2,e1) -> {
                    int val = e2.getrVal().compareTo(e1.getrVal());
                    if (val == 0){
                        return e2.getrDate().compareTo(e1.getrDate());
                    }
                    return val;
                });
            }else if ("F".equals(pageLabel)){
                Collections.sort(entryList,(e2,e1) -> {
                    int val = e2.getfVal().compareTo(e1.getfVal());
                    if (val == 0){
                        return e2.getfTime().compareTo(e1.getfTime());
                    }
                    return val;
                });
            }else if ("M".equals(pageLabel)){
                Collections.sort(entryList,(e2,e1) -> {
                    int val = e2.getmVal().compareTo(e1.getmVal());
                    if (val == 0){
                        return e2.getmAmount().compareTo(e1.getmAmount());
                    }
                    return val;
                });
            }
        }
    }

}
