// Stand-in for the msmob app (mobile bill templates): the bill new/edit page template.
package kd.scmc.msmob.plugin.tpl.basetpl;

import java.util.EventObject;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.control.events.ClickListener;
import kd.scmc.msmob.business.handler.EntryRowAddedHandler;
import kd.scmc.msmob.business.handler.EntryRowDeletedHandler;
import kd.scmc.msmob.business.handler.PropertyChangedHandler;

public class MobPushTargetBillInfoPlugin extends MobBizBillInfoTplPlugin {

    protected ClickListener editabilityPlugin = (EventObject e) -> {
    };

    public void registerPropertyChangedHandler(PropertyChangedHandler handler) {
    }

    public void registerEntryRowAddedHandler(EntryRowAddedHandler handler) {
    }

    public void registerEntryRowDeletedHandler(EntryRowDeletedHandler handler) {
    }

    public String getPcEntityKey() {
        return null;
    }

    public String getViewFormId() {
        return null;
    }

    public JSONObject getDataSourceConfig() {
        return null;
    }

    public Boolean checkModifyPermission() {
        return Boolean.TRUE;
    }

    public MobileFormShowParameter createShowParameter(String formKey, boolean inherit) {
        MobileFormShowParameter parameter = new MobileFormShowParameter();
        parameter.setFormId(formKey);
        return parameter;
    }

    public void goUrl(FormShowParameter parameter, boolean closeCurrent) {
        getView().showForm(parameter);
    }

    protected void initDataOfNewPcEntity(DynamicObject newPcEntity) {
    }

    protected void newDefaultEntryRow(DynamicObject newPcEntity) {
    }
}
