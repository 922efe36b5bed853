// Stands in for Realm's io.realm.Sort (the sort order of findAllSorted).
package io.realm;

public enum Sort {
    DESCENDING
}
