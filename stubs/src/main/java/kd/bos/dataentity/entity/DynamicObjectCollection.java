// Stand-in for the platform: the rows of one entry (collection) of a DynamicObject.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    private final String entityName;
    private final transient DynamicObject parent;

    public DynamicObjectCollection(String entityName, DynamicObject parent) {
        this.entityName = entityName;
        this.parent = parent;
    }

    /** 分录实体名，如 sm_salorder_billentry */
    public String getEntityName() {
        return entityName;
    }

    public DynamicObject getParent() {
        return parent;
    }

    public DynamicObject addNew() {
        DynamicObject row = new DynamicObject(entityName);
        add(row);
        return row;
    }
}
