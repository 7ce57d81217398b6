// Stand-in for the platform: an organisation field editor.
package kd.bos.form.field;

public class OrgEdit extends BasedataEdit {

    private String orgFunc;

    public void setOrgFunc(String orgFunc) {
        this.orgFunc = orgFunc;
    }
}
