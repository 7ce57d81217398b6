// Stand-in for the platform: what a mobile list is opened with.
package kd.bos.list;

public class MobileListShowParameter extends ListShowParameter {
}
