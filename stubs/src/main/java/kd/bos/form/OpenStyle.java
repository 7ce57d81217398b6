// Stand-in for the platform: the open style of a form show parameter.
package kd.bos.form;

public class OpenStyle {

    private ShowType showType = ShowType.Floating;

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }
}
