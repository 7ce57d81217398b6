// Stand-in for the msmob app (mobile bill templates): the bill view page template.
package kd.scmc.msmob.plugin.tpl.basetpl;

import java.util.EventObject;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.msmob.business.helper.DataSourceConfigHelper;
import kd.scmc.msmob.business.helper.EntityCacheHelper;
import kd.scmc.msmob.business.helper.change.DataSourceHelper;

public class MobBizBillInfoTplPlugin extends AbstractMobFormPlugin {

    protected DynamicObject[] curData;

    public String getEntryEntity() {
        return "entryentity";
    }

    /** 分录行页面：默认为 IMobPagePlugin 的分录查看页 */
    public String getEntryFormKey() {
        return this instanceof IMobPagePlugin ? ((IMobPagePlugin) this).getEntryViewFormKey(getEntryEntity()) : null;
    }

    public String getEditFormId() {
        return this instanceof IMobPagePlugin ? ((IMobPagePlugin) this).getBillEditFormKey() : null;
    }

    public JSONObject getDataSourceConfig() {
        return DataSourceConfigHelper.getDataSourceConfig(getView());
    }

    public String getPcEntityKey() {
        return getDataSourceConfig().getString("pcEntity");
    }

    @Override
    public void registerListener(EventObject e) {
        addClickListeners(getEntryEntity(), "edit");
    }

    /** 打开页面：按参数 billid 装入PC单据并缓存，刷新模型与单据状态 */
    @Override
    public void afterCreateNewData(EventObject e) {
        DynamicObject pcEntity = loadPcEntity(getView().getFormShowParameter().getCustomParam("billid"));
        EntityCacheHelper.putPcEntityToCache(getView(), pcEntity);
        curData = new DynamicObject[]{pcEntity};
        setModelValue();
        setBillStatus();
    }

    protected DynamicObject loadPcEntity(Object billId) {
        return BusinessDataServiceHelper.loadSingle(billId, getPcEntityKey());
    }

    public void setModelValue() {
        DataSourceHelper.fillModel(getView(), curData[0]);
    }

    public void setBillStatus() {
        getModel().setValue("billstatus", curData[0].getString("billstatus"));
    }

    /** 点击分录行打开分录页，点击编辑打开编辑页 */
    @Override
    public void click(EventObject e) {
        String key = ((Control) e.getSource()).getKey();
        if (getEntryEntity().equals(key)) {
            MobileFormShowParameter parameter = createShowParameter(getEntryFormKey(), false);
            parameter.setCustomParam("mobentryid", getModel().getValue("mobentryid"));
            getView().showForm(parameter);
        } else if ("edit".equals(key)) {
            getView().showForm(createShowParameter(getEditFormId(), false));
        }
    }

    /** 打开本单据的另一页面（带 billid） */
    public MobileFormShowParameter createShowParameter(String formKey, boolean inherit) {
        MobileFormShowParameter parameter = new MobileFormShowParameter();
        parameter.setFormId(formKey);
        DynamicObject pcEntity = EntityCacheHelper.getPcEntityFromCache(this);
        parameter.setCustomParam("billid", pcEntity == null ? null : pcEntity.getPkValue());
        return parameter;
    }
}
