package kd.scmc.mobsm.plugin.form.tpl;

import java.util.ArrayList;
import java.util.List;

import kd.scmc.msmob.plugin.tpl.basetpl.EntryEditTplPlugin;

/**
 * 移动端分录查看模板（只读）
 */
public class MobSmEntryViewTplPlugin extends EntryEditTplPlugin {

	@Override
	public String getEntryEntity() {
		return "entryentity";
	}

	@Override
	public List<String> getFieldKeys() {
		return new ArrayList<>();
	}
}
