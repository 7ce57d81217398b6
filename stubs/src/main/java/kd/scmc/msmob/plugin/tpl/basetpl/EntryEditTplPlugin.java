// Stand-in for the msmob app (mobile bill templates): the page of one entry row.
package kd.scmc.msmob.plugin.tpl.basetpl;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.scmc.msmob.business.handler.PropertyChangedHandler;

public class EntryEditTplPlugin extends AbstractMobFormPlugin {

    public void registerPropertyChangedHandler(PropertyChangedHandler handler) {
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
        return null;
    }

    protected void goPreviousOrGoNext(String key) {
    }
}
