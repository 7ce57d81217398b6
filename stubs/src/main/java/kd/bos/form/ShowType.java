// Stand-in for the platform: how a form is shown.
package kd.bos.form;

public enum ShowType {
    Floating, Modal
}
