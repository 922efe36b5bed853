// Stands in for Realm's io.realm.RealmSchema: adds classes to the stored rows during a migration.
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RealmSchema {

    private final Map<String, List<Map<String, Object>>> rows;

    RealmSchema(Map<String, List<Map<String, Object>>> rows) {
        this.rows = rows;
    }

    public RealmObjectSchema create(String className) {
        List<Map<String, Object>> table = rows.get(className);
        if (table == null) {
            table = new ArrayList<>();
            rows.put(className, table);
        }
        return new RealmObjectSchema(table);
    }
}
