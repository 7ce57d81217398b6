// Stand-in for the msmob app (mobile bill templates): the page of one entry row.
package kd.scmc.msmob.plugin.tpl.basetpl;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.scmc.msmob.business.handler.PropertyChangedHandler;
import kd.scmc.msmob.business.helper.DataSourceConfigHelper;
import kd.scmc.msmob.business.helper.EntityCacheHelper;
import kd.scmc.msmob.business.helper.change.DataSourceHelper;

/** 显示单据页当前分录行（父页面 mobentryid）的字段；改值写回单据页缓存的PC单据 */
public class EntryEditTplPlugin extends AbstractMobFormPlugin {

    private final List<PropertyChangedHandler> changedHandlers = new ArrayList<>();

    public void registerPropertyChangedHandler(PropertyChangedHandler handler) {
        changedHandlers.add(handler);
    }

    public String getEntryEntity() {
        return "entryentity";
    }

    public List<String> getFieldKeys() {
        return new ArrayList<>();
    }

    public IDataModel getParentModel() {
        return getView().getParentView().getModel();
    }

    public String getPcEntryName() {
        return DataSourceConfigHelper.getPcEntryKey(DataSourceConfigHelper.getDataSourceConfig(getView()), getEntryEntity());
    }

    @Override
    public void registerListener(EventObject e) {
        addClickListeners("previous", "next");
    }

    @Override
    public void click(EventObject e) {
        goPreviousOrGoNext(((Control) e.getSource()).getKey());
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        showEntryRow();
    }

    /** 上一行/下一行：移动父页面的当前行（首末行不动） */
    protected void goPreviousOrGoNext(String key) {
        IDataModel parent = getParentModel();
        int row = parent.getEntryCurrentRowIndex(getEntryEntity()) + ("previous".equals(key) ? -1 : 1);
        if (row >= 0 && row < parent.getEntryRowCount(getEntryEntity())) {
            parent.setEntryCurrentRowIndex(getEntryEntity(), row);
        }
        showEntryRow();
    }

    /** 改值写入PC分录行，交给处理器，刷新单据页与本页 */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String key = e.getProperty().getName();
        Object entryId = getModel().getValue("mobentryid");
        DynamicObject pcEntity = EntityCacheHelper.getPcEntityFromCache(this);
        DataSourceHelper.getPcEntryRow(pcEntity.getDynamicObjectCollection(getPcEntryName()), entryId).set(key, getModel().getValue(key));
        for (PropertyChangedHandler handler : changedHandlers) {
            pcEntity = handler.propertyChanged(pcEntity, getPcEntryName(), key, entryId);
        }
        DataSourceHelper.loadPcEntityToMobilePage(getView().getParentView(), pcEntity, true);
        showEntryRow();
    }

    private void showEntryRow() {
        DynamicObject pcEntity = EntityCacheHelper.getPcEntityFromCache(this);
        Object entryId = getParentModel().getValue("mobentryid");
        DynamicObject pcRow = DataSourceHelper.getPcEntryRow(pcEntity.getDynamicObjectCollection(getPcEntryName()), entryId);
        IDataModel model = getModel();
        model.beginInit();
        model.setValue("billid", pcEntity.getPkValue());
        model.setValue("pcentitykey", pcEntity.getEntityName());
        model.setValue("mobentryid", entryId);
        DataSourceHelper.setModelValues(model, getFieldKeys(), pcRow, -1);
        model.endInit();
    }
}
