// Stand-in for the msmob app (mobile bill templates): the bill new/edit page template.
package kd.scmc.msmob.plugin.tpl.basetpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.host.FormView;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.scmc.msmob.business.handler.EntryRowAddedHandler;
import kd.scmc.msmob.business.handler.EntryRowDeletedHandler;
import kd.scmc.msmob.business.handler.PropertyChangedHandler;
import kd.scmc.msmob.business.helper.DataSourceConfigHelper;
import kd.scmc.msmob.business.helper.EntityCacheHelper;
import kd.scmc.msmob.business.helper.change.DataSourceHelper;

public class MobPushTargetBillInfoPlugin extends MobBizBillInfoTplPlugin {

    /** 平台的修改权限项 */
    private static final String MODIFY_PERM_ITEM = "4715a0df000000ac";

    private final List<PropertyChangedHandler> changedHandlers = new ArrayList<>();
    private final List<EntryRowAddedHandler> addedHandlers = new ArrayList<>();
    private final List<EntryRowDeletedHandler> deletedHandlers = new ArrayList<>();

    /** 编辑按钮：保存、提交、增行、删行（删当前行）；其余同查看页 */
    protected ClickListener editabilityPlugin = (EventObject e) -> {
        String key = ((Control) e.getSource()).getKey();
        if ("save".equals(key) || "submit".equals(key)) {
            doOperation(key);
        } else if ("addrow".equals(key)) {
            addRow();
        } else if ("deleterow".equals(key)) {
            deleteRow();
        } else {
            super.click(e);
        }
    };

    public void registerPropertyChangedHandler(PropertyChangedHandler handler) {
        changedHandlers.add(handler);
    }

    public void registerEntryRowAddedHandler(EntryRowAddedHandler handler) {
        addedHandlers.add(handler);
    }

    public void registerEntryRowDeletedHandler(EntryRowDeletedHandler handler) {
        deletedHandlers.add(handler);
    }

    public String getViewFormId() {
        return null;
    }

    /** 修改权：当前用户在单据组织对PC实体的修改权限项 */
    public Boolean checkModifyPermission() {
        DynamicObject org = EntityCacheHelper.getPcEntityFromCache(this).getDynamicObject("org");
        return org != null && PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), (Long) org.getPkValue(),
                null, getPcEntityKey(), MODIFY_PERM_ITEM);
    }

    /** 打开页面；closeCurrent 时关闭当前页 */
    public void goUrl(FormShowParameter parameter, boolean closeCurrent) {
        getView().showForm(parameter);
        if (closeCurrent) {
            getView().close();
        }
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        addClickListeners("save", "submit", "addrow", "deleterow");
    }

    @Override
    public void click(EventObject e) {
        editabilityPlugin.click(e);
    }

    /** 无 billid 时新建PC单据：初始化表头、默认分录行 */
    @Override
    protected DynamicObject loadPcEntity(Object billId) {
        if (billId != null) {
            return super.loadPcEntity(billId);
        }
        DynamicObject pcEntity = new DynamicObject(getPcEntityKey());
        pcEntity.set("billno", "");
        EntityCacheHelper.putPcEntityToCache(getView(), pcEntity);
        initDataOfNewPcEntity(pcEntity);
        newDefaultEntryRow(pcEntity);
        return EntityCacheHelper.getPcEntityFromCache(this);
    }

    protected void initDataOfNewPcEntity(DynamicObject newPcEntity) {
    }

    protected void newDefaultEntryRow(DynamicObject newPcEntity) {
    }

    private String getPcEntryKey() {
        return DataSourceConfigHelper.getPcEntryKey(getDataSourceConfig(), getEntryEntity());
    }

    /** 用户改值：写入PC单据（分录字段写对应行），交给处理器，再刷新页面 */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String key = e.getProperty().getName();
        int row = e.getChangeSet()[0].getRowIndex();
        DynamicObject pcEntity = EntityCacheHelper.getPcEntityFromCache(this);
        Object entryId = null;
        if (row < 0) {
            pcEntity.set(key, getModel().getValue(key));
        } else {
            entryId = getModel().getValue("mobentryid", row);
            DataSourceHelper.getPcEntryRow(pcEntity.getDynamicObjectCollection(getPcEntryKey()), entryId).set(key, getModel().getValue(key, row));
        }
        for (PropertyChangedHandler handler : changedHandlers) {
            pcEntity = handler.propertyChanged(pcEntity, getPcEntryKey(), key, entryId);
        }
        DataSourceHelper.loadPcEntityToMobilePage(this, pcEntity, true);
    }

    /** 保存/提交缓存的PC单据，再通知 afterDoOperation */
    private void doOperation(String operateKey) {
        DynamicObject pcEntity = EntityCacheHelper.getPcEntityFromCache(this);
        OperationResult result = OperationServiceHelper.executeOperate(operateKey, getPcEntityKey(), new DynamicObject[]{pcEntity});
        result.getMessages().forEach(getView()::showErrorNotification);
        AfterDoOperationEventArgs args = new AfterDoOperationEventArgs(new FormOperate(operateKey), result);
        ((FormView) getView()).dispatch(p -> p.afterDoOperation(args));
    }

    private void addRow() {
        DynamicObject pcEntity = EntityCacheHelper.getPcEntityFromCache(this);
        DynamicObjectCollection rows = pcEntity.getDynamicObjectCollection(getPcEntryKey());
        DynamicObject row = rows.addNew();
        long entryId = DB.genLongId(getPcEntityKey());
        row.set("id", entryId);
        row.set("seq", rows.size());
        for (EntryRowAddedHandler handler : addedHandlers) {
            pcEntity = handler.entryRowAdded(pcEntity, getPcEntryKey(), Collections.singletonList(entryId));
        }
        DataSourceHelper.loadPcEntityToMobilePage(this, pcEntity, true);
        getModel().setEntryCurrentRowIndex(getEntryEntity(), getModel().getEntryRowCount(getEntryEntity()) - 1);
    }

    private void deleteRow() {
        int row = getModel().getEntryCurrentRowIndex(getEntryEntity());
        if (row < 0) {
            return;
        }
        Long entryId = (Long) getModel().getValue("mobentryid", row);
        DynamicObject pcEntity = EntityCacheHelper.getPcEntityFromCache(this);
        DynamicObjectCollection rows = pcEntity.getDynamicObjectCollection(getPcEntryKey());
        rows.remove(DataSourceHelper.getPcEntryRow(rows, entryId));
        for (EntryRowDeletedHandler handler : deletedHandlers) {
            pcEntity = handler.entryRowDeleted(pcEntity, getPcEntryKey(), Collections.singletonList(entryId));
        }
        DataSourceHelper.loadPcEntityToMobilePage(this, pcEntity, true);
    }
}
