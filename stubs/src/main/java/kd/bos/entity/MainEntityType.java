// Stand-in for the platform: the type of a main entity (its name = its table).
package kd.bos.entity;

public class MainEntityType {

    private final String name;

    public MainEntityType(String name) {
        this.name = name;
    }
}
