// Stand-in for the platform: listens to a mobile search box's text.
package kd.bos.form.control.events;

public interface MobileSearchTextChangeListener {

    void click(MobileSearchTextChangeEvent e);
}
