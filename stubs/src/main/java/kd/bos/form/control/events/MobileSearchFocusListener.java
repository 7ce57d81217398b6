// Stand-in for the platform: listens to a mobile search box getting focus.
package kd.bos.form.control.events;

public interface MobileSearchFocusListener {

    void focus();
}
