// Stands in for Realm's io.realm.DynamicRealmObject: one stored row, its fields read and set by name.
package io.realm;

import java.util.Map;

public class DynamicRealmObject {

    final Map<String, Object> row;

    DynamicRealmObject(Map<String, Object> row) {
        this.row = row;
    }

    public int getInt(String fieldName) {
        return ((Number) row.get(fieldName)).intValue();
    }

    public String getString(String fieldName) {
        return (String) row.get(fieldName);
    }

    public void set(String fieldName, Object value) {
        row.put(fieldName, value);
    }
}
