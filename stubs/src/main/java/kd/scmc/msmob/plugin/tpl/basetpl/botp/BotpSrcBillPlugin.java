// Stand-in for the msmob app (mobile bill templates): the list of source bills to push.
package kd.scmc.msmob.plugin.tpl.basetpl.botp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.scmc.msmob.common.enums.BillSortType;
import kd.scmc.msmob.pojo.FilterCondition;

public abstract class BotpSrcBillPlugin extends AbstractMobFormPlugin {

    public List<FilterCondition> getFilters() {
        return new ArrayList<>();
    }

    public Map<String, BillSortType> getSortMap() {
        return new LinkedHashMap<>();
    }

    public abstract String getTargetMobFormKey();

    public void setDefaultDate() {
    }

    public void setModelValue() {
    }

    public void summaryFields(String[] fields) {
    }
}
