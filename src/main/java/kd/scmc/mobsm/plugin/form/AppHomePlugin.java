/*
 * Drives a mobile sales home page: the org field picks an organization, that organization's
 * permissions decide which entry controls are visible, and clicks on those controls open list or
 * analysis pages scoped to it. initialize fills entityPermCache before data loads.
 * afterCreateNewData, a change of the org field and opening the org F7 all funnel into
 * checkPermission, which resolves the org through setOrg and then shows or hides each control.
 * click reads the org field again at click time: list pages get an org-number filter and analysis
 * pages get the org id as a custom parameter.
 */
package kd.scmc.mobsm.plugin.form;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.field.OrgEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.list.MobileListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.scmc.mobsm.business.helper.PermissionHelper;
import kd.scmc.mobsm.common.entity.BizEntityPermItemInfo;
import kd.scmc.mobsm.common.entity.OpPermItemInfo;
import kd.scmc.mobsm.common.utils.FormUtils;
import kd.scmc.mobsm.common.utils.PageUtils;

/**
 * Implements BeforeF7SelectListener so this plugin itself can be passed as the org field's F7
 * listener in registerListener; callbacks arrive in beforeF7Select.
 */
public class AppHomePlugin extends AbstractMobFormPlugin implements BeforeF7SelectListener {

    /**
     * 实体类型权限项缓存
     */
    private List<BizEntityPermItemInfo> entityPermCache = new ArrayList<>(10);

    /**
     * 无组织时使用的恒假过滤条件的字段
     */
    private static final String IDENT_EQ_KEY = "1";
    /**
     * 无组织时使用的恒假过滤条件的值
     */
    private static final Integer IDENT_EQ_VAL = 1;

    /**
     * Passed as the "billstatus" custom parameter only by openListPage, so only the two submit
     * shortcuts send it.
     */
    private static final String SUBMIT_STATUS = "B";

    /**
     * Each of the 14 keys registered for clicks has a matching case in click; a key added here
     * without a case there falls to the default branch and does nothing.
     */
    @Override
    public void registerListener(EventObject e) {

        super.registerListener(e);

        // 组织F7控件绑定监听
        FormUtils.addF7Listener(this, "org");

        // 为按钮添加单击事件
        FormUtils.addClickListener(this,
                "icon_saleorder", "icon_delivernotice", "customervalue", "icon_returnapply", "icon_outorder",
                "salorgrevanal", "prodsalpropanal", "newcustomeranal", "salperfrank", "salcollrank", "custorderdelrate",
                "custsalnews", "submitsaleorder", "submitdelivernotice");
    }

    /**
     * 界面初始化事件，表单模型数据加载前执行
     */
    @Override
    public void initialize() {

        super.initialize();

        // 设置组织F7的组织职能过滤
        OrgEdit orgF7 = this.getControl("org");
        // The choices this F7 offers are further narrowed at open time by the permitted-org
        // "range" set in beforeOrgSelect.
        orgF7.setOrgFunc("15");

        // 初始化实体类型权限项
        initEntityPermItem();
    }


    /**
     * Builds one BizEntityPermItemInfo per home-page control, each wrapping a single
     * OpPermItemInfo that pairs a control key with a permission item id, and appends them to
     * entityPermCache. Every entry uses the same permission item id, so entries differ only in
     * control key and form key. The two shortcut entries reuse the sales order and delivery notice
     * form keys, so each shortcut's visibility follows the same check as its icon. It must run
     * before checkPermission, which only toggles controls that have an entry here.
     */
    private void initEntityPermItem() {

        // 销售订单
        BizEntityPermItemInfo sOrderPermItem = new BizEntityPermItemInfo();
        OpPermItemInfo orderVPermItem = new OpPermItemInfo();
        orderVPermItem.setItemKey("icon_saleorder");
        orderVPermItem.setPermItemId("47150e89000000ac");
        sOrderPermItem.setFormKey("sm_salorder");
        sOrderPermItem.setOpPermItemList(Collections.singletonList(orderVPermItem));

        // 发货通知单
        BizEntityPermItemInfo deliverNPermItem = new BizEntityPermItemInfo();
        OpPermItemInfo deliverVPermItem = new OpPermItemInfo();
        deliverVPermItem.setItemKey("icon_delivernotice");
        deliverVPermItem.setPermItemId("47150e89000000ac");
        deliverNPermItem.setFormKey("sm_delivernotice");
        deliverNPermItem.setOpPermItemList(Collections.singletonList(deliverVPermItem));

        // 退货申请单
        BizEntityPermItemInfo returnApplyPerm = new BizEntityPermItemInfo();
        OpPermItemInfo returnApplyItem = new OpPermItemInfo();
        returnApplyItem.setItemKey("icon_returnapply");
        returnApplyItem.setPermItemId("47150e89000000ac");
        returnApplyPerm.setFormKey("sm_returnapply");
        returnApplyPerm.setOpPermItemList(Collections.singletonList(returnApplyItem));

        // 销售出库单
        BizEntityPermItemInfo salOutPerm = new BizEntityPermItemInfo();
        OpPermItemInfo salOutPermItem = new OpPermItemInfo();
        salOutPermItem.setItemKey("icon_outorder");
        salOutPermItem.setPermItemId("47150e89000000ac");
        salOutPerm.setFormKey("im_saloutbill");
        salOutPerm.setOpPermItemList(Collections.singletonList(salOutPermItem));

        // 客户价值分布
        BizEntityPermItemInfo customerNPermItem = new BizEntityPermItemInfo();
        OpPermItemInfo customerVPermItem = new OpPermItemInfo();
        customerVPermItem.setItemKey("customervalue");
        customerVPermItem.setPermItemId("47150e89000000ac");
        customerNPermItem.setFormKey("mobsm_customeranalysis");
        customerNPermItem.setOpPermItemList(Collections.singletonList(customerVPermItem));

        // 销售分析
        List<BizEntityPermItemInfo> saleAnalysisPermItemInfo = initSaleAnalysisPermItem();

        // 快捷功能 -- 提交销售订单
        BizEntityPermItemInfo salOrderPermItem = new BizEntityPermItemInfo();
        OpPermItemInfo salOrderVPermItem = new OpPermItemInfo();
        salOrderVPermItem.setItemKey("submitsaleorder");
        salOrderVPermItem.setPermItemId("47150e89000000ac");
        salOrderPermItem.setFormKey("sm_salorder");
        salOrderPermItem.setOpPermItemList(Collections.singletonList(salOrderVPermItem));

        // 快捷功能 -- 提交发货通知单
        BizEntityPermItemInfo deliverNoticePermItem = new BizEntityPermItemInfo();
        OpPermItemInfo deliverViewPermItem = new OpPermItemInfo();
        deliverViewPermItem.setItemKey("submitdelivernotice");
        deliverViewPermItem.setPermItemId("47150e89000000ac");
        deliverNoticePermItem.setFormKey("sm_delivernotice");
        deliverNoticePermItem.setOpPermItemList(Collections.singletonList(deliverViewPermItem));

        // 放入缓存
        entityPermCache.add(salOutPerm);

        entityPermCache.add(sOrderPermItem);
        entityPermCache.add(deliverNPermItem);
        entityPermCache.add(returnApplyPerm);
        entityPermCache.add(customerNPermItem);

        entityPermCache.add(salOrderPermItem);
        entityPermCache.add(deliverNoticePermItem);

        // Analysis entries go last; the order only affects the sequence of setVisible calls, since
        // each entry toggles just its own control.
        entityPermCache.addAll(saleAnalysisPermItemInfo);

    }

    /**
     * Returns the seven analysis-report entries in a new list, built the same way as the entries
     * above; the capacity of 10 is only an initial size.
     */
    private List<BizEntityPermItemInfo> initSaleAnalysisPermItem() {

        List<BizEntityPermItemInfo> saleAnalysisPermItemInfo = new ArrayList<>(10);

        BizEntityPermItemInfo salOrgRevAnalPerm = new BizEntityPermItemInfo();
        OpPermItemInfo salOrgRevAnalPermItem = new OpPermItemInfo();
        salOrgRevAnalPermItem.setItemKey("salorgrevanal");
        salOrgRevAnalPermItem.setPermItemId("47150e89000000ac");
        salOrgRevAnalPerm.setFormKey("mobsm_salorgrevanal");
        salOrgRevAnalPerm.setOpPermItemList(Collections.singletonList(salOrgRevAnalPermItem));
        saleAnalysisPermItemInfo.add(salOrgRevAnalPerm);

        BizEntityPermItemInfo prodSalPropAnalPerm = new BizEntityPermItemInfo();
        OpPermItemInfo prodSalPropAnalPermItem = new OpPermItemInfo();
        prodSalPropAnalPermItem.setItemKey("prodsalpropanal");
        prodSalPropAnalPermItem.setPermItemId("47150e89000000ac");
        prodSalPropAnalPerm.setFormKey("mobsm_prodsalpropanal");
        prodSalPropAnalPerm.setOpPermItemList(Collections.singletonList(prodSalPropAnalPermItem));
        saleAnalysisPermItemInfo.add(prodSalPropAnalPerm);

        BizEntityPermItemInfo newCustAnalPerm = new BizEntityPermItemInfo();
        OpPermItemInfo newCustAnalPermItem = new OpPermItemInfo();
        newCustAnalPermItem.setItemKey("newcustomeranal");
        newCustAnalPermItem.setPermItemId("47150e89000000ac");
        newCustAnalPerm.setFormKey("mobsm_newcustomeranal");
        newCustAnalPerm.setOpPermItemList(Collections.singletonList(newCustAnalPermItem));
        saleAnalysisPermItemInfo.add(newCustAnalPerm);

        BizEntityPermItemInfo salPerfRankPerm = new BizEntityPermItemInfo();
        OpPermItemInfo salPerfRankPermItem = new OpPermItemInfo();
        salPerfRankPermItem.setItemKey("salperfrank");
        salPerfRankPermItem.setPermItemId("47150e89000000ac");
        salPerfRankPerm.setFormKey("mobsm_salperfrank");
        salPerfRankPerm.setOpPermItemList(Collections.singletonList(salPerfRankPermItem));
        saleAnalysisPermItemInfo.add(salPerfRankPerm);

        BizEntityPermItemInfo salCollRankPerm = new BizEntityPermItemInfo();
        OpPermItemInfo salCollRankPermItem = new OpPermItemInfo();
        salCollRankPermItem.setItemKey("salcollrank");
        salCollRankPermItem.setPermItemId("47150e89000000ac");
        salCollRankPerm.setFormKey("mobsm_salcollrank");
        salCollRankPerm.setOpPermItemList(Collections.singletonList(salCollRankPermItem));
        saleAnalysisPermItemInfo.add(salCollRankPerm);

        BizEntityPermItemInfo custOrderDelRatePerm = new BizEntityPermItemInfo();
        OpPermItemInfo custOrderDelRatePermItem = new OpPermItemInfo();
        custOrderDelRatePermItem.setItemKey("custorderdelrate");
        custOrderDelRatePermItem.setPermItemId("47150e89000000ac");
        custOrderDelRatePerm.setFormKey("mobsm_custdeltimelyrate");
        custOrderDelRatePerm.setOpPermItemList(Collections.singletonList(custOrderDelRatePermItem));
        saleAnalysisPermItemInfo.add(custOrderDelRatePerm);

        BizEntityPermItemInfo custSalNewsPerm = new BizEntityPermItemInfo();
        OpPermItemInfo custSalNewsPermItem = new OpPermItemInfo();
        custSalNewsPermItem.setItemKey("custsalnews");
        custSalNewsPermItem.setPermItemId("47150e89000000ac");
        custSalNewsPerm.setFormKey("mobsm_custsalnews");
        custSalNewsPerm.setOpPermItemList(Collections.singletonList(custSalNewsPermItem));
        saleAnalysisPermItemInfo.add(custSalNewsPerm);

        return saleAnalysisPermItemInfo;
    }

    /**
     * 创建空数据事件，在loadData填充数据后执行
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);

        // 当前登录用户所属组织
        RequestContext requestContext = RequestContext.get();
        // The login org may not be one the user holds permission for; setOrg then swaps in the
        // first permitted org before any visibility is decided.
        Long orgId = requestContext.getOrgId();

        // 权限检查
        checkPermission(orgId);
    }


    /**
     * Resolves the org through setOrg, which also writes it to the org field. For each cache entry
     * it asks PermissionHelper under app "sm" with the entry's form key and item id, then hides
     * the denied keys and shows the granted ones. Showing granted keys explicitly matters:
     * controls hidden earlier by the no-org branch reappear once a valid org is chosen.
     */
    private void checkPermission(Long org) {

        IFormView view = this.getView();


        // 校验并设置组织，无任何组织权限时为null
        Long orgId = setOrg(org);

        // 0L comes from propertyChanged or beforeOrgSelect when the field is empty. It only
        // survives setOrg if 0 is itself in the permitted list, so null, meaning no permitted org,
        // is the usual way into this branch.
        if (orgId == null || orgId.equals(0L)) {

            // Hides all 14 controls at once, and the return skips the per-entry checks because
            // there is no org to check against.
            view.setVisible(Boolean.FALSE,
                    "icon_saleorder", "icon_delivernotice", "icon_returnapply", "icon_outorder", "customervalue", "salorgrevanal", "prodsalpropanal", "newcustomeranal", "salperfrank", "salcollrank", "custorderdelrate", "custsalnews",
                    "submitdelivernotice", "submitsaleorder");
            return;
        }

        for (BizEntityPermItemInfo entityPerm : entityPermCache) {

            String formKey = entityPerm.getFormKey();

            List<OpPermItemInfo> opPermItems = entityPerm.getOpPermItemList();

            List<String> toHideItems = new ArrayList<>(10);
            List<String> toShowItems = new ArrayList<>(10);

            // Each cache entry currently holds one item, so at most one of the two lists gets a
            // key per entry, but longer item lists are handled the same way.
            for (OpPermItemInfo opPermItem : opPermItems) {

                String itemKey = opPermItem.getItemKey();
                String permItemId = opPermItem.getPermItemId();

                boolean permResult = PermissionHelper.checkPermission(orgId, "sm", formKey, permItemId);
                if (!permResult) {
                    // 没有对应按钮的权限，则隐藏这个按钮
                    toHideItems.add(itemKey);
                } else {
                    toShowItems.add(itemKey);
                }
            }

            // Arrays are passed to setVisible only when non-empty, so an entry whose items all
            // went to the other list makes no call here.
            int hideItemSize = toHideItems.size();
            if (hideItemSize > 0) {
                view.setVisible(Boolean.FALSE, toHideItems.toArray(new String[hideItemSize]));
            }

            int showItemSize = toShowItems.size();
            if (showItemSize > 0) {
                view.setVisible(Boolean.TRUE, toShowItems.toArray(new String[showItemSize]));
            }
        }
    }

    /**
     * Returns the org to use and always writes it, or null, into the org field. Example with
     * permitted orgs [101, 205]: input 205 stays 205; input 300 or null becomes 101. With no
     * permitted orgs, an error notice is shown, the field is cleared and null is returned, which
     * makes checkPermission hide everything.
     */
    private Long setOrg(Long orgId) {

        IFormView view = this.getView();
        IDataModel model = this.getModel();

        // The result is used without a null check, so this call must return a list, possibly
        // empty.
        List<Long> hasPermOrgs = PermissionHelper.getUserAllHasPermOrgs();
        if (hasPermOrgs.isEmpty()) {
            String msg = ResManager.loadKDString("当前用户没有任何组织权限，请授权。",
                    "AppHomePlugin_0", "scmc-mobsm-form", new Object[0]);
            view.showErrorNotification(msg);
            orgId = null;
        } else {

            // 传入组织在有权限的组织范围内则直接使用，否则取第一个有权限的组织
            if (!hasPermOrgs.contains(orgId)) {
                // Falls back to whichever org the helper lists first, so the default depends on
                // that list's order.
                orgId = hasPermOrgs.get(0);
            }
        }

        // 设置组织字段
        model.setValue("org", orgId);

        return orgId;
    }


    /**
     * Only the org field is handled; F7 events from any other field pass through untouched.
     */
    public void beforeF7Select(BeforeF7SelectEvent e) {

        // 字段标识
        String fieldKey = e.getProperty().getName();

        if ("org".equals(fieldKey)) {
            beforeOrgSelect(e);
        }

    }

    /**
     * Re-runs checkPermission for the org currently in the field before the selector opens, then
     * hands the selector the permitted org ids as its "range" custom parameter.
     */
    private void beforeOrgSelect(BeforeF7SelectEvent e) {

        IFormView view = this.getView();
        IDataModel model = this.getModel();

        // 当前组织
        DynamicObject org = (DynamicObject) model.getValue("org");
        // An empty field is mapped to 0L, which setOrg replaces with the first permitted org
        // unless 0 is itself permitted.
        Long orgId = org == null ? 0L : org.getLong("id");

        // 权限检查
        this.checkPermission(orgId);

        // 设置F7参数值
        FormShowParameter showParameter = e.getFormShowParameter();

        // 组织范围，只能选择有权限的组织
        List<Long> hasPermOrgs = PermissionHelper.getUserAllHasPermOrgs();
        if (hasPermOrgs.isEmpty()) {

            // 设置组织字段
            model.setValue("org", null);

            String msg = ResManager.loadKDString("当前用户没有任何组织权限，请授权。",
                    "AppHomePlugin_0", "scmc-mobsm-form", new Object[0]);
            view.showErrorNotification(msg);

            // 初始化一个空的，防止F7界面带入所有
            hasPermOrgs = new ArrayList<>(10);
        }

        // Sends either the permitted org ids or, when there are none, the freshly created empty
        // list.
        showParameter.setCustomParam("range", hasPermOrgs);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {

        super.propertyChanged(e);

        // 字段标识
        String proName = e.getProperty().getName();
        // 字段新值
        Object newValue = e.getChangeSet()[0].getNewValue();

        // 组织字段更新时
        if ("org".equals(proName)) {

            // A cleared field becomes 0L here, so clearing the org resolves to the first permitted
            // org, and visibility is then recomputed for that org.
            Long orgId = newValue == null ? 0L : ((DynamicObject) newValue).getLong("id");
            this.checkPermission(orgId);
        }
    }


    @Override
    public void click(EventObject e) {

        super.click(e);

        IFormView view = this.getView();
        IDataModel model = this.getModel();

        Control control = (Control) e.getSource();
        String opKey = control.getKey();
        DynamicObject org = (DynamicObject) model.getValue("org");
        // A missing org gives an empty number, which picks the first branch of the filter below.
        String orgNumber = org == null ? "" : org.getString("number");

        // Traced: with no org, the filter is 1 != 1, which matches no row, so lists open empty
        // instead of unfiltered. With an org whose number is "S01", the filter is org.number =
        // "S01".
        QFilter orgFilter = StringUtils.isEmpty(orgNumber) ?
                new QFilter(IDENT_EQ_KEY, "!=", IDENT_EQ_VAL) :
                new QFilter("org.number", "=", orgNumber);
        switch (opKey) {

            // The two submit shortcuts use this class's openListPage, which adds the billstatus
            // parameter and a floating style. The icon cases below use PageUtils.openListPage with
            // the same filter and a null last argument.
            case "submitsaleorder":
                this.openListPage(view, "mobsm_salorder", orgFilter);
                break;
            case "submitdelivernotice":
                this.openListPage(view, "mobsm_delivernotice", orgFilter);
                break;
            case "icon_saleorder":
                PageUtils.openListPage(view, "mobsm_salorder", orgFilter, null);
                break;
            case "icon_delivernotice":
                PageUtils.openListPage(view, "mobsm_delivernotice", orgFilter, null);
                break;
            case "icon_returnapply":
                PageUtils.openListPage(view, "mobsm_returnapply", orgFilter, null);
                break;
            case "icon_outorder":
                PageUtils.openListPage(view, "mobim_saloutbilllist", orgFilter, null);
                break;
            // Analysis pages get no QFilter; they receive the org id through getCustomParam and
            // apply it themselves.
            case "customervalue":
                PageUtils.openFormPage(view, "mobsm_customeranalysis", this.getCustomParam(), null);
                break;
            case "salorgrevanal":
                PageUtils.openFormPage(view, "mobsm_salorgrevanal", this.getCustomParam(), null);
                break;
            case "prodsalpropanal":
                PageUtils.openFormPage(view, "mobsm_prodsalpropanal", this.getCustomParam(), null);
                break;
            case "newcustomeranal":
                PageUtils.openFormPage(view, "mobsm_newcustomeranal", this.getCustomParam(), null);
                break;
            case "salperfrank":
                PageUtils.openFormPage(view, "mobsm_salperfrank", this.getCustomParam(), null);
                break;
            case "salcollrank":
                PageUtils.openFormPage(view, "mobsm_salcollrank", this.getCustomParam(), null);
                break;
            case "custorderdelrate":
                PageUtils.openFormPage(view, "mobsm_custdeltimelyrate", this.getCustomParam(), null);
                break;
            case "custsalnews":
                PageUtils.openFormPage(view, "mobsm_custsalnews", this.getCustomParam(), null);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the generic "bos_moblist" form listing bills of formKey. The caller's filter goes into
     * the list filter parameters, the page floats over the current view, and SUBMIT_STATUS is sent
     * as "billstatus".
     */
    public void openListPage(IFormView view, String formKey, QFilter qFilter) {
        MobileListShowParameter showParameter = new MobileListShowParameter();
        showParameter.getListFilterParameter().setFilter(qFilter);
        showParameter.setFormId("bos_moblist");
        showParameter.setBillFormId(formKey);
        showParameter.getOpenStyle().setShowType(ShowType.Floating);
        showParameter.setCustomParam("billstatus", SUBMIT_STATUS);
        view.showForm(showParameter);
    }

    /**
     * Builds a map whose "org" key is always present: the org's primary key, cast to Long, or null
     * when the field is empty, so receiving pages must handle a null org id.
     */
    private Map<String, Object> getCustomParam() {
        Map<String, Object> parameter = new HashMap<>(3);
        DynamicObject org = (DynamicObject) this.getModel().getValue("org");
        Long orgId = (org == null) ? null : (Long) org.getPkValue();
        parameter.put("org", orgId);
        return parameter;
    }
}
