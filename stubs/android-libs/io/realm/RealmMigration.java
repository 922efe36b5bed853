// Stands in for Realm's io.realm.RealmMigration: called when a stored file is at an older schema version.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
