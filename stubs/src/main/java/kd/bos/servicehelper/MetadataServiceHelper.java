// Stand-in for the platform: entity metadata; an entity is known when its table exists.
package kd.bos.servicehelper;

import kd.bos.db.Schema;
import kd.bos.entity.MainEntityType;

public final class MetadataServiceHelper {

    public static MainEntityType getDataEntityType(String entityName) {
        // Any known entity gets a fresh MainEntityType rather than its own metadata, as the
        // platform returns.
        return Schema.get().hasTable(entityName) ? new MainEntityType() : null;
    }
}
