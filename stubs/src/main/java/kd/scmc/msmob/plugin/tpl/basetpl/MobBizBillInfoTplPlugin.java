// Stand-in for the msmob app (mobile bill templates): the bill view page template.
package kd.scmc.msmob.plugin.tpl.basetpl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.plugin.AbstractMobFormPlugin;

public class MobBizBillInfoTplPlugin extends AbstractMobFormPlugin {

    protected DynamicObject[] curData;

    public String getEntryEntity() {
        return "entryentity";
    }

    public String getEntryFormKey() {
        return null;
    }

    public String getEditFormId() {
        return null;
    }

    public void setModelValue() {
    }

    public void setBillStatus() {
    }
}
