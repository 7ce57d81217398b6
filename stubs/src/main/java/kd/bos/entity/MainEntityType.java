// Stand-in for the platform: the type of a main entity (its name = its table).
package kd.bos.entity;

import java.util.List;
import java.util.Map;

import kd.bos.db.Schema;

public class MainEntityType {

    private final String name;

    public MainEntityType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** 字段（列） */
    public List<String> getFieldNames() {
        return Schema.get().columns(name);
    }

    /** 分录 key -> 分录表 */
    public Map<String, String> getEntries() {
        return Schema.get().entries(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
