// Stands in for Realm's io.realm.RealmObjectSchema: adds a field, at its default value, to every row
// of one class during a migration.
package io.realm;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Map;

public class RealmObjectSchema {

    private final List<Map<String, Object>> table;

    RealmObjectSchema(List<Map<String, Object>> table) {
        this.table = table;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        Object initial = fieldType.isPrimitive() ? Array.get(Array.newInstance(fieldType, 1), 0) : null;
        for (Map<String, Object> row : table) {
            if (!row.containsKey(fieldName)) {
                row.put(fieldName, initial);
            }
        }
        return this;
    }
}
