// Stands in for Realm's io.realm.DynamicRealm: the stored rows by class name, as a migration sees them.
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DynamicRealm {

    private final Map<String, List<Map<String, Object>>> rows;

    DynamicRealm(Map<String, List<Map<String, Object>>> rows) {
        this.rows = rows;
    }

    public RealmSchema getSchema() {
        return new RealmSchema(rows);
    }

    public RealmQuery<DynamicRealmObject> where(String className) {
        List<DynamicRealmObject> objects = new ArrayList<>();
        List<Map<String, Object>> stored = rows.get(className);
        // An unknown class gives an empty query here; Realm throws IllegalArgumentException
        // instead.
        if (stored != null) {
            for (Map<String, Object> row : stored) {
                objects.add(new DynamicRealmObject(row));
            }
        }
        return new RealmQuery<>(null, objects, objects);
    }
}
