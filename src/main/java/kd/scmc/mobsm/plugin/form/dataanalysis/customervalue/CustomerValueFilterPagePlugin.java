/*
 * Runs a mobile filter page on which the user toggles eight customer-category tiles and then
 * confirms or resets the choice. The current choice lives in the page cache as two JSON-encoded
 * string lists, the clicked tile keys and their category labels, which judgeLabel adds to and
 * removes from together. afterCreateNewData seeds both lists, either from a prior choice passed in
 * by the parent or as empty lists, and every click handler decodes them, so it must run before any
 * click. On confirm, both lists and the unchanged customer entry list go back to the parent and
 * the page closes.
 */
package kd.scmc.mobsm.plugin.form.dataanalysis.customervalue;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.ai.util.JsonUtil;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.scmc.mobsm.business.utils.MobileControlUtils;
import kd.scmc.mobsm.common.consts.custanalysis.CustomerLabelConst;

/**
 * @description 客户筛选页面插件
 */
public class CustomerValueFilterPagePlugin extends AbstractMobFormPlugin {

    /**
     * The click handler treats any key ending in this suffix as a tile; the confirm and reset
     * button keys do not end with it.
     */
    private static final String apTag = "ap";

    /**
     * Used both as a page cache key and as a key in the data returned to the parent, so the parent
     * can hand the same list back when it reopens the page.
     */
    private static final String choiceLabelListKey = "choiceLabelList";

    private static final String choiceApListKey = "choiceApList";

    private static final String choiceFontColor = "#276FF5";

    private static final String fontColor = "#212121";

    private static final String sourcePageKey = "sourcePage";

    // 选中时颜色区，蓝色字体，淡蓝色背景
    public static final String choiceBackColor = "#F2F9FF";

    public static final String choiceBorderStyle = "0.5px_solid_#276FF5";

    // 非选中颜色区，黑色字体，浅灰底
    public static final String backColor = "#F2F2F2";

    public static final String borderStyle = "0.5px_solid_#f2f2f2";

    @Override
    public void afterCreateNewData(EventObject e) {
        // 缓存来源界面标识
        String sourcePage = (String) getView().getFormShowParameter().getCustomParam(sourcePageKey);
        getPageCache().put(sourcePageKey, sourcePage);
        JSONArray entryList = (JSONArray) getView().getFormShowParameter().getCustomParam("custEntryList");
        // The page cache holds only strings, so the entry list is encoded here and decoded back
        // into a JSONArray before it is returned to the parent.
        getPageCache().put("custEntryList", JsonUtil.encodeToString(entryList));
        recoverChoicePageData();
    }

    /**
     * 恢复选择界面数据
     */
    private void recoverChoicePageData() {
        // Reads the tile keys returned by an earlier confirm so that reopening the page shows the
        // same tiles as selected.
        JSONArray apList = (JSONArray) getView().getFormShowParameter().getCustomParam(choiceApListKey);
        // With no earlier choice, both lists are cached as empty JSON arrays so that later
        // decoding yields empty lists to add to.
        if (apList == null) {
            getPageCache().put(choiceApListKey, JsonUtil.encodeToString(new ArrayList<>()));
            getPageCache().put(choiceLabelListKey, JsonUtil.encodeToString(new ArrayList<>()));
            return;
        }
        for (Object apKey : apList) {
            Control control = this.getControl((String) apKey);
            MobileControlUtils.controlSetFrontColor(control, choiceFontColor, choiceBackColor, choiceBorderStyle);
        }
        getPageCache().put(choiceApListKey, JsonUtil.encodeToString(apList));
        JSONArray labelList = (JSONArray) getView().getFormShowParameter().getCustomParam(choiceLabelListKey);
        // 缓存标签id
        getPageCache().put(choiceLabelListKey, JsonUtil.encodeToString(labelList));
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // The eight tile keys registered here are the same eight keys handled by the switch in
        // dealChoiceLabelList.
        this.addClickListeners("highvalap", "deepdigap", "generalkeepap", "wakeupap", "potentialap", "retainap", "loseap", "newap",
                "certainbtn", "resetbtn"
        );
    }

    @Override
    public void click(EventObject e) {
        super.click(e);
        Control source = (Control) e.getSource();
        String apKey = source.getKey();
        if (apKey.endsWith(apTag)) {
            // 标签点击事件
            dealChoiceLabelList(apKey);
        } else if ("certainbtn".equals(apKey)) {
            // 确定回退
            linkToSourcePage();
        } else if ("resetbtn".equals(apKey)) {
            // 重置，清空选择的值
            clearAndRefreshPage();
        }
    }

    /**
     * 点击重置，清空选项数据
     */
    private void clearAndRefreshPage() {
        String choiceApListStr = getPageCache().get(choiceApListKey);
        // The elements are read as strings because only tile keys are ever stored in this list.
        List<String> choiceApList = JsonUtil.decodeFromString(choiceApListStr, List.class);
        // 重置已点击的按钮颜色等信息
        for (String apKey : choiceApList) {
            Control control = this.getControl(apKey);
            MobileControlUtils.controlSetFrontColor(control, fontColor, backColor, borderStyle);
        }
        // 重置选中数据
        getPageCache().put(choiceApListKey, JsonUtil.encodeToString(new ArrayList<>()));
        // 重置选中标签数据
        getPageCache().put(choiceLabelListKey, JsonUtil.encodeToString(new ArrayList<>()));
    }

    private void linkToSourcePage() {
        String choiceLabelListStr = getPageCache().get(choiceLabelListKey);
        List<String> choiceLabelList = JsonUtil.decodeFromString(choiceLabelListStr, List.class);
        String choiceApStr = getPageCache().get(choiceApListKey);
        List<String> choiceApList = JsonUtil.decodeFromString(choiceApStr, List.class);
        String custEntryStr = getPageCache().get("custEntryList");
        // Holds three entries, so the initial capacity of 5 leaves room without resizing.
        Map<String, Object> returnData = new HashMap<>(5);
        // 携带选择的标签id数据回去
        returnData.put(choiceLabelListKey, choiceLabelList);
        // 携带选择的ap数据回来源界面
        returnData.put(choiceApListKey, choiceApList);
        returnData.put("custEntryList", JsonUtil.decodeFromString(custEntryStr, JSONArray.class));
        // The data is handed to the parent before the view closes.
        getView().returnDataToParent(returnData);
        // 页面关闭操作
        getView().close();
    }

    /**
     * 处理点击标签数据
     *
     * @param apKey 被点击的标签控件标识
     */
    private void dealChoiceLabelList(String apKey) {
        String choiceLabelListStr = getPageCache().get(choiceLabelListKey);
        List<String> choiceLabelList = JsonUtil.decodeFromString(choiceLabelListStr, List.class);
        String choiceApListStr = getPageCache().get(choiceApListKey);
        List<String> choiceApList = JsonUtil.decodeFromString(choiceApListStr, List.class);
        // Maps each tile key to its category label; an unmatched key falls to the default branch
        // and leaves both lists unchanged.
        switch (apKey) {
            case "highvalap":
                judgeLabel(apKey, CustomerLabelConst.getHighValueCustomer(), choiceLabelList, choiceApList);
                break;
            case "wakeupap":
                judgeLabel(apKey, CustomerLabelConst.getWakeUpCustomer(), choiceLabelList, choiceApList);
                break;
            case "deepdigap":
                judgeLabel(apKey, CustomerLabelConst.getDeepDigCustomer(), choiceLabelList, choiceApList);
                break;
            case "retainap":
                judgeLabel(apKey, CustomerLabelConst.getRetainCustomer(), choiceLabelList, choiceApList);
                break;
            case "potentialap":
                judgeLabel(apKey, CustomerLabelConst.getPotentialCustomer(), choiceLabelList, choiceApList);
                break;
            case "newap":
                judgeLabel(apKey, CustomerLabelConst.getNewCustomer(), choiceLabelList, choiceApList);
                break;
            case "generalkeepap":
                judgeLabel(apKey, CustomerLabelConst.getGeneralKeepCustomer(), choiceLabelList, choiceApList);
                break;
            case "loseap":
                judgeLabel(apKey, CustomerLabelConst.getLoseCustomer(), choiceLabelList, choiceApList);
                break;
            default:
                break;
        }
        // judgeLabel changes only the decoded copies, so without writing them back here the toggle
        // would be lost on the next click.
        getPageCache().put(choiceLabelListKey, JsonUtil.encodeToString(choiceLabelList));
        getPageCache().put(choiceApListKey, JsonUtil.encodeToString(choiceApList));
    }

    /**
     * Toggles a tile. Whether it counts as selected is decided by the label list, not the key
     * list. Example: the first click on highvalap adds the high-value label and the key and paints
     * the tile blue, and a second click removes both and paints it grey again.
     */
    private void judgeLabel(String apKey, String label, List<String> choiceLabelList, List<String> choiceApList) {
        Control control = this.getControl(apKey);
        // 已选中，点击则取消选择
        if (choiceLabelList.contains(label)) {
            // List.remove(Object) removes only the first matching entry.
            choiceLabelList.remove(label);
            choiceApList.remove(apKey);
            MobileControlUtils.controlSetFrontColor(control, fontColor, backColor, borderStyle);
        } else {
            choiceLabelList.add(label);
            choiceApList.add(apKey);
            MobileControlUtils.controlSetFrontColor(control, choiceFontColor, choiceBackColor, choiceBorderStyle);
        }
    }
}
