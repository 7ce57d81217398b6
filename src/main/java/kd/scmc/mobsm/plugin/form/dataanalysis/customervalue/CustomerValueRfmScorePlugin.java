/*
 * Drives a mobile form that lists customers as cards ranked by RFM score. The list is filtered by
 * the RFM labels chosen on a separate filter form and by a name search. Customer rows arrive as a
 * JSON array in the form's custom parameters. buildPageData converts them, keeps the rows whose
 * label was chosen, sorts them by score descending and writes them into the card entry, hiding
 * surplus rows. State between events lives in the page cache as JSON strings: the full list, the
 * label-filtered list, the searched list, the sort direction, the detail toggle, and the chosen
 * labels and ap keys. Sorting and searching read only those cached lists, so a build must come
 * first.
 */
package kd.scmc.mobsm.plugin.form.dataanalysis.customervalue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.ai.util.JsonUtil;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.CloseCallBack;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.MobileSearchFocusListener;
import kd.bos.form.control.events.MobileSearchTextChangeEvent;
import kd.bos.form.control.events.MobileSearchTextChangeListener;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.list.MobileSearch;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scmc.mobsm.business.utils.MobileControlUtils;
import kd.scmc.mobsm.common.consts.custanalysis.CustomerLabelConst;
import kd.scmc.mobsm.common.entity.CustomerAnalysisEntry;

/**
 * 客户价值分析-RFM评分
 *
 */
public class CustomerValueRfmScorePlugin extends AbstractMobFormPlugin implements MobileSearchTextChangeListener, MobileSearchFocusListener {
    /**
     * RFM标签类型个数 8个
     */
    public static final int RFM_LABEL_SIZE = 8;
    /**
     * 展示明细按钮
     */
    private static final String detailBtn = "detailbtn";
    /**
     * 排序按钮
     */
    private static final String sortBtn = "flexpanelap4";
    /**
     * RFM所选标签过滤
     */
    private static final String custLabelPanelAp = "custlabelpanelap";
    /**
     * 搜索控件
     */
    private static final String searchControl = "searchap";
    /**
     * RFM筛选页面带过来的数据-->所选的客户标签
     */
    private static final String choiceLabelListKey = "choiceLabelList";
    /**
     * RFM筛选页面传递过来-->所选的AP方案
     */
    private static final String choiceApListKey = "choiceApList";
    /**
     * 当前展示数据
     */
    private static final String showEntryListKey = "showEntryList";
    /**
     * 当前搜索框展示的客户数据
     */
    private static final String tempEntryListKey = "tempEntryList";
    /**
     * 排序方向
     * up：表示升序，down：表示降序
     */
    private static final String sortDirection = "sortDirection";
    /**
     * 边框颜色
     */
    private static final String BORDER_COLOR = "borc";

    /**
     * 日志对象
     */
    private Log log = LogFactory.getLog(CustomerValueRfmScorePlugin.class);

    /**
     * Subscribes to clicks on the detail button, the sort panel, the search box and the
     * chosen-label panel, all handled by click(EventObject). Text changes and focus on the search
     * box both lead to searchCustomerEntry.
     */
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners(detailBtn, sortBtn, searchControl, custLabelPanelAp);
        MobileSearch search = this.getControl(searchControl);
        // 模糊搜索客户
        search.addMobileSearchTextChangeListener(this);
        search.addMobileSearchFocusListener(this);
    }

    /**
     * Runs when the form opens. The currency sign is cached for buildCardEntryData, and a label
     * passed in by a chart drill-through becomes the initial filter.
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        // 缓存-货币
        String sign = (String) getView().getFormShowParameter().getCustomParam("currency_sign");
        this.getPageCache().put("currency_sign", sign);
        // 从标签跳转过来带过来的值
        String custLabel = (String) this.getView().getFormShowParameter().getCustomParam("custLabelKey");
        // 构建页面数据
        this.buildPageData(custLabel);
    }

    /**
     * Shared by the first load, which passes the drill-through label, and by closedCallBack, which
     * passes null because the selection is already in the custom parameters. dealEntryFilterData
     * fills the cards and the entry caches, then cacheFilterData stores the labels and ap keys
     * that linkToFilterPage later hands to the filter form.
     */
    private void buildPageData(String custLabel) {
        // 处理分录中的过滤字段, 并筛选出需要的数据
        this.dealEntryFilterData(custLabel);
        // 将筛选的条件进行缓存
        this.cacheFilterData(custLabel);
    }

    /**
     * 将筛选的条件进行缓存
     *
     * @param custLabel 客户标签：图表穿透后带过来的值
     */
    private void cacheFilterData(String custLabel) {
        // 从非第一次进入页面需要先封装后pageCache再进行缓存
        List<String> choiceLabelList = (List<String>) this.getView().getFormShowParameter().getCustomParam(choiceLabelListKey);
        // On a rebuild after the filter form closes, these are the lists closedCallBack copied
        // from the returned data.
        List<String> choiceApList = (List<String>) this.getView().getFormShowParameter().getCustomParam(choiceApListKey);
        // An empty list means no label filter. It is still cached, so the page cache holds a JSON
        // array for both keys after every build.
        if (choiceLabelList == null) {
            choiceLabelList = new ArrayList<>(2);
        }
        if (choiceApList == null) {
            choiceApList = new ArrayList<>(2);
        }
        // Only a drill-through passes a label, and its ap key is added alongside so the filter
        // form receives both. For example, the high-value label pairs with highvalap.
        if (custLabel != null) {
            // 图表穿透 ,第一次进入页面
            choiceLabelList.add(custLabel);
            choiceApList.add(this.dealApListKey(custLabel));
        }
        // The page cache stores strings, so both lists are kept as JSON and decoded again in
        // linkToFilterPage.
        this.getPageCache().put(choiceLabelListKey, JsonUtil.encodeToString(choiceLabelList));
        this.getPageCache().put(choiceApListKey, JsonUtil.encodeToString(choiceApList));
    }

    /**
     * 根据客户标签-返回ap缓存的key
     *
     * @param custLabel 客户标签
     * @return ap缓存的key，无匹配时为空串
     */
    private String dealApListKey(String custLabel) {
        // 高价值客户
        if (CustomerLabelConst.getHighValueCustomer().equals(custLabel)) {
            return "highvalap";
        }
        // 唤醒的客户
        if (CustomerLabelConst.getWakeUpCustomer().equals(custLabel)) {
            return "wakeupap";
        }
        // 深耕的客户
        if (CustomerLabelConst.getDeepDigCustomer().equals(custLabel)) {
            return "deepdigap";
        }
        // 需保持的客户
        if (CustomerLabelConst.getRetainCustomer().equals(custLabel)) {
            return "retainap";
        }
        // 潜力客户
        if (CustomerLabelConst.getPotentialCustomer().equals(custLabel)) {
            return "potentialap";
        }
        // 新客户
        if (CustomerLabelConst.getNewCustomer().equals(custLabel)) {
            return "newap";
        }
        // 普通维持客户
        if (CustomerLabelConst.getGeneralKeepCustomer().equals(custLabel)) {
            return "generalkeepap";
        }
        // 流失客户
        if (CustomerLabelConst.getLoseCustomer().equals(custLabel)) {
            return "loseap";
        }
        // An unmatched label yields an empty key, which cacheFilterData still appends.
        return "";
    }

    /**
     * 处理分录中的过滤字段, 并筛选出需要的数据
     *
     * @param custLabel 图表穿透后带过来的值
     */
    @SuppressWarnings("unchecked")
    private void dealEntryFilterData(String custLabel) {
        // 获取客户分录数据
        JSONArray entryList = (JSONArray) this.getView().getFormShowParameter().getCustomParam("custEntryList");
        List<String> choiceLabelList = (List<String>) this.getView().getFormShowParameter().getCustomParam(choiceLabelListKey);
        // 图表穿透 ,第一次进入页面
        if (choiceLabelList == null) {
            choiceLabelList = new ArrayList<>(2);
        }
        // Only the drill-through entry passes a non-null label. On a rebuild, the chosen labels
        // come solely from the parameter.
        if (custLabel != null) {
            log.info("CustomerValueRfmScorePlugin: dealEntryFilterData 图表穿透，custLabel = 【{}】", custLabel);
            choiceLabelList.add(custLabel);
        }
        // 过滤显示所选标签，占位控件RFM标签位置的文本
        if (choiceLabelList.isEmpty() || choiceLabelList.size() == RFM_LABEL_SIZE) {
            String labelText = ResManager.loadKDString("全部", "CustomerValueRfmScorePlugin_0", "scmc-mobsm-form");
            this.setControlText("rfmlabelap", labelText);
        } else {
            String labelText = (choiceLabelList.size() == 1) ? choiceLabelList.get(0) : choiceLabelList.get(0) + "(" + choiceLabelList.size() + ")";
            this.setControlText("rfmlabelap", labelText);
        }
        // count is the full customer count. custEntryList keeps every row, while showEntryList
        // keeps only rows whose RFM label was chosen.
        int count = entryList.size();
        List<CustomerAnalysisEntry> custEntryList = new ArrayList<>(count);
        List<CustomerAnalysisEntry> showEntryList = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            CustomerAnalysisEntry entry = JSON.toJavaObject((JSON) entryList.get(i), CustomerAnalysisEntry.class);
            custEntryList.add(entry);
            if (choiceLabelList.contains(entry.getRfmLabel())) {
                showEntryList.add(entry);
            }
        }
        // With no labels chosen nothing matched above, so the full list is shown. showEntryList
        // then refers to the same list object, and the sort below also reorders custEntryList.
        if (choiceLabelList.size() == 0) {
            showEntryList = custEntryList;
        }

        // 客户数量超出现有分录行时补充新行
        CardEntry cardEntry = this.getView().getControl("entryentity");
        int entryRowCount = this.getModel().getEntryRowCount("entryentity");
        // Rows are only added, never removed. With 12 customers and 10 existing rows, 2 are
        // created; with 8 customers and 10 rows, none are.
        if (entryList.size() - entryRowCount >= 1) {
            getModel().batchCreateNewEntryRow("entryentity", entryList.size() - entryRowCount);
        }
        // 默认展示降序数据
        Collections.sort(showEntryList, (e1, e2) -> e2.getRfmVal().compareTo(e1.getRfmVal()));
        this.getPageCache().put(sortDirection, "down");
        // Row i shows the i-th highest score, so the visible rows run from 0 to
        // showEntryList.size()-1.
        for (int i = 0; i < showEntryList.size(); i++) {
            this.buildCardEntryData(showEntryList.get(i), i);
            // 是否展示卡片(true)或隐藏(false)
            cardEntry.setChildVisible(true, i, "rfmentryflex");
        }
        // 填充完数据后，隐藏之前现有的多余的rfmentryflex
        for (int i = showEntryList.size(); i < entryList.size(); i++) {
            cardEntry.setChildVisible(false, i, "rfmentryflex");
        }
        // 显示隐藏明细
        this.getPageCache().put("isShow", "false");
        // showEntryList feeds searchCustomerEntry and sortPageData; custEntryList feeds
        // linkToFilterPage.
        this.getPageCache().put(showEntryListKey, JsonUtil.encodeToString(showEntryList));
        this.getPageCache().put("custEntryList", JsonUtil.encodeToString(custEntryList));
    }

    /**
     * 设置控件文本信息
     *
     * @param key 控件标识
     * @param val 文本
     */
    private void setControlText(String key, String val) {
        // The control is cast to a Label, so key must name a label. updateView then refreshes that
        // control on the client.
        Label label = this.getView().getControl(key);
        label.setText(val);
        this.getView().updateView(key);
    }

    /**
     * Writes one customer into card row rowIndex, which must already exist; dealEntryFilterData
     * creates enough rows. The amount is rounded half up to two places after the sign, so 12.345
     * shows as 12.35.
     */
    private void buildCardEntryData(CustomerAnalysisEntry entry, int rowIndex) {
        String cacheSign = this.getPageCache().get("currency_sign");
        // A missing currency sign gives no prefix, where concatenating null would print the text
        // null.
        String sign = (cacheSign == null) ? "" : cacheSign;
        CardEntry cardEntry = this.getView().getControl("entryentity");
        // 客户名称
        this.getModel().setValue("custname", entry.getCustomerName(), rowIndex);
        // 评分
        BigDecimal rfmVal = (entry.getRfmVal().doubleValue() == entry.getRfmVal().intValue()) ? entry.getRfmVal().setScale(0) : entry.getRfmVal().setScale(1);
        this.getModel().setValue("rfmval", rfmVal, rowIndex);
        // 未消费时间
        this.getModel().setValue("rday", String.format(ResManager.loadKDString("%1$s天", "CustomerValueRfmScorePlugin_buildCardEntryData_0", "scmc-mobsm-form"), entry.getrDay()), rowIndex);
        // 消费频次
        this.getModel().setValue("ftime", String.format(ResManager.loadKDString("%1$s次", "CustomerValueRfmScorePlugin_buildCardEntryData_1", "scmc-mobsm-form"), entry.getfTime()), rowIndex);
        // 消费金额
        this.getModel().setValue("mamount", sign + entry.getmAmount().setScale(2, RoundingMode.HALF_UP), rowIndex);
        // 设置RFM标签构建一个动态标签
        Map<String, Object> proData = new HashMap<>(3);
        // The label is set through row properties rather than a field value, so its text and
        // colours can differ per row. The font colour and the border colour both come from
        // getLabelColor.
        proData.put("text", entry.getRfmLabel());
        // 标签字体主颜色
        proData.put("fc", getLabelColor(entry.getRfmLabel()));
        // 标签字体边框颜色
        proData.put(BORDER_COLOR, getLabelColor(entry.getRfmLabel()));
        MobileControlUtils.setCardEntryRowProperty(cardEntry, rowIndex, "rfmlabel", proData);
    }

    /**
     * Routes the clicks registered in registerListener. A click on the search box matches no
     * branch here; searching is driven by the search listeners.
     */
    @Override
    public void click(EventObject e) {
        super.click(e);
        Control source = (Control) e.getSource();
        String opKey = source.getKey();
        if (detailBtn.equals(opKey)) {
            // 显示/隐藏明细
            this.showRfmDetail();
        } else if (sortBtn.equals(opKey)) {
            // 切换RFM评分排序方向
            this.sortPageData();
        } else if (custLabelPanelAp.equals(opKey)) {
            // 跳转RFM标签筛选页面(mobsm_rfmfilter),点击RFM所选会执行
            this.linkToFilterPage();
        }
    }

    /**
     * Opens the mobsm_rfmfilter form modally. It passes the cached full customer list and the
     * chosen labels and ap keys, each decoded from the page cache into a list. The close callback
     * brings the result back to closedCallBack.
     */
    private void linkToFilterPage() {
        String sourcePageKey = "sourcePage";
        MobileFormShowParameter mobForm = new MobileFormShowParameter();
        mobForm.setFormId("mobsm_rfmfilter");
        mobForm.getOpenStyle().setShowType(ShowType.Modal);
        // 设置来源页面
        mobForm.setCustomParam(sourcePageKey, "mobsm_rfmscore");
        // 页面客户数据(未排序)
        String custEntryStr = this.getPageCache().get("custEntryList");
        List<JSONObject> entryList = JsonUtil.decodeFromString(custEntryStr, List.class);
        mobForm.setCustomParam("custEntryList", entryList);
        // 已选中的客户标签集合
        String choiceLabelStr = this.getPageCache().get("choiceLabelList");
        List<String> choiceLabelList = JsonUtil.decodeFromString(choiceLabelStr, List.class);
        mobForm.setCustomParam("choiceLabelList", choiceLabelList);
        // 已选中的客户ap缓存
        String choiceApStr = this.getPageCache().get("choiceApList");
        List<String> choiceApList = JsonUtil.decodeFromString(choiceApStr, List.class);
        mobForm.setCustomParam("choiceApList", choiceApList);
        // 处理页面关闭后回传值
        CloseCallBack closeCallBack = new CloseCallBack(this, this.getClass().getName());
        mobForm.setCloseCallBack(closeCallBack);
        this.getView().showForm(mobForm);
    }

    /**
     * Writes the filter form's returned labels, ap keys and customer list into this form's custom
     * parameters, where buildPageData reads them. It then rebuilds with no drill-through label and
     * reapplies the current search text.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        Map<String, Object> returnData = (Map<String, Object>) closedCallBackEvent.getReturnData();
        List<String> choiceLabelList = (List<String>) returnData.get(choiceLabelListKey);
        List<String> choiceApList = (List<String>) returnData.get(choiceApListKey);
        Object custEntryList = returnData.get("custEntryList");
        // Overwriting the parameters makes the rebuild behave like a fresh load with the new
        // selection.
        this.getView().getFormShowParameter().setCustomParam(choiceLabelListKey, choiceLabelList);
        this.getView().getFormShowParameter().setCustomParam(choiceApListKey, choiceApList);
        this.getView().getFormShowParameter().setCustomParam("custEntryList", custEntryList);
        // 构建页面数据
        this.buildPageData(null);
        // 重新过滤搜索框(过滤条件客户名称)
        this.searchCustomerEntry();
    }

    /**
     * Filters the cached label-filtered list by a substring match on customer name. Results keep
     * the descending order cached by dealEntryFilterData, whatever sortPageData last did.
     */
    private void searchCustomerEntry() {
        MobileSearch search = this.getControl(searchControl);
        log.info("CustomerValueRfmScorePlugin: searchCustomerEntry fuzzy search,search.getText() = {}", search.getText());
        String custEntryStr = this.getPageCache().get(showEntryListKey);
        List<JSONObject> entryList = JsonUtil.decodeFromString(custEntryStr, List.class);
        List<CustomerAnalysisEntry> showList = new ArrayList<>(entryList.size());
        // A null text becomes empty, and every name contains the empty string, so clearing the
        // search shows all label-filtered customers.
        String text = search.getText() == null ? "" : search.getText();
        for (JSONObject jsonObject : entryList) {
            CustomerAnalysisEntry entry = JSON.toJavaObject(jsonObject, CustomerAnalysisEntry.class);
            // The match is case-sensitive: the text Li matches Lin but not lin.
            if (entry.getCustomerName().contains(text)) {
                showList.add(entry);
            }
        }
        //显示搜索后的数据，隐藏其它
        CardEntry cardEntry = this.getView().getControl("entryentity");
        int showCount = showList.size();
        for (int i = 0; i < showCount; i++) {
            this.buildCardEntryData(showList.get(i), i);
            cardEntry.setChildVisible(true, i, "rfmentryflex");
        }
        // 填充完数据后，隐藏剩余组件
        for (int i = showCount; i < entryList.size(); i++) {
            cardEntry.setChildVisible(false, i, "rfmentryflex");
        }
        // 筛选出的客户数据，缓存(降序)
        this.getPageCache().put(tempEntryListKey, JsonUtil.encodeToString(showList));
    }

    /**
     * Toggles the detail panel on each card row. The cached flag is swapped and the button caption
     * set for the next tap, but visibility uses the value read before the swap. A cached false
     * hides the details and sets the caption that offers to show them; a cached true shows them.
     */
    private void showRfmDetail() {
        Label btnLabel = this.getView().getControl(detailBtn);
        CardEntry cardEntry = this.getView().getControl("entryentity");
        int entryRowCount = this.getModel().getEntryRowCount("entryentity");
        String isShow = "isShow";
        String showVal = this.getPageCache().get(isShow);
        if ("false".equals(showVal)) {
            btnLabel.setText(ResManager.loadKDString("显示明细", "CustomerValueRfmScorePlugin_showRfmDetail_0", "scmc-mobsm-form"));
            this.getPageCache().put(isShow, "true");
        } else {
            btnLabel.setText(ResManager.loadKDString("隐藏明细", "CustomerValueRfmScorePlugin_showRfmDetail_1", "scmc-mobsm-form"));
            this.getPageCache().put(isShow, "false");
        }
        // parseBoolean on a missing cache entry gives false, so the panels stay hidden and the
        // else branch stores false.
        boolean showFlag = Boolean.parseBoolean(showVal);
        // Runs over every entry row, including cards hidden by filtering or search.
        for (int i = 0; i < entryRowCount; i++) {
            // 显示明细
            cardEntry.setChildVisible(showFlag, i, "rfmdetailflex");
        }
    }

    /**
     * Reverses the score order of the customers on screen, then rewrites the row values from row
     * 0. Row visibility is not touched.
     */
    @SuppressWarnings("unchecked")
    private void sortPageData() {
        // 取查询缓存数据
        String tempEntryStr = this.getPageCache().get(tempEntryListKey);
        List<JSONObject> entryList = JsonUtil.decodeFromString(tempEntryStr, List.class);
        // 无查询缓存,使用筛选条数据
        if (entryList == null || entryList.isEmpty()) {
            String custEntryStr = this.getPageCache().get(showEntryListKey);
            entryList = JsonUtil.decodeFromString(custEntryStr, List.class);
        }
        List<CustomerAnalysisEntry> custEntryList = new ArrayList<>(entryList.size());
        for (JSONObject jsonObject : entryList) {
            CustomerAnalysisEntry entry = JSON.toJavaObject(jsonObject, CustomerAnalysisEntry.class);
            custEntryList.add(entry);
        }
        // Any value other than up, including the down cached after a build, switches to ascending;
        // up switches back to descending. The new direction is cached but the sorted list is not,
        // so a later search shows descending order again.
        String direct = this.getPageCache().get(sortDirection);
        if ("up".equals(direct)) {
            this.getPageCache().put(sortDirection, "down");
            Collections.sort(custEntryList, (e1, e2) -> e2.getRfmVal().compareTo(e1.getRfmVal()));
        } else {
            this.getPageCache().put(sortDirection, "up");
            Collections.sort(custEntryList, Comparator.comparing(CustomerAnalysisEntry::getRfmVal));
        }
        int count = entryList.size();
        for (int i = 0; i < count; i++) {
            this.buildCardEntryData(custEntryList.get(i), i);
        }
    }

    /**
     * Maps an RFM label to a hex colour. A label matching none of the eight constants keeps the
     * default, which is also the high-value colour. Each check is independent, so the last
     * matching branch decides.
     */
    private String getLabelColor(String label) {
        String color = "#F57582";
        // 高价值客户
        if (CustomerLabelConst.getHighValueCustomer().equals(label)) {
            color = "#F57582";
        }
        // 唤醒的客户
        if (CustomerLabelConst.getWakeUpCustomer().equals(label)) {
            color = "#FFA940";
        }
        // 深耕的客户
        if (CustomerLabelConst.getDeepDigCustomer().equals(label)) {
            color = "#FFD666";
        }
        // 需保持的客户
        if (CustomerLabelConst.getRetainCustomer().equals(label)) {
            color = "#73D13D";
        }
        // 潜力客户
        if (CustomerLabelConst.getPotentialCustomer().equals(label)) {
            color = "#45DAD1";
        }
        // 新客户
        if (CustomerLabelConst.getNewCustomer().equals(label)) {
            color = "#40A9FF";
        }
        // 普通维持客户
        if (CustomerLabelConst.getGeneralKeepCustomer().equals(label)) {
            color = "#6682F5";
        }
        // 流失客户
        if (CustomerLabelConst.getLoseCustomer().equals(label)) {
            color = "#999999";
        }
        return color;
    }

    /**
     * Tapping into the search box re-runs the search with its current text, which also caches
     * tempEntryList.
     */
    @Override
    public void focus() {
        this.searchCustomerEntry();
    }

    /**
     * Each text change re-filters the list. The event itself is not read; the text comes from the
     * control.
     */
    @Override
    public void click(MobileSearchTextChangeEvent mobileSearchTextChangeEvent) {
        this.searchCustomerEntry();
    }
}
