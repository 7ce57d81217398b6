// Stand-in for the msmob app (mobile bill templates): marks a page that edits its bill.
package kd.scmc.msmob.plugin.tpl.basetpl;

public interface IMobBillEditable {
}
