// Stands in for Realm's io.realm.exceptions.RealmMigrationNeededException (unchecked): a stored file
// is at an older schema version and no migration is configured.
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {
    public RealmMigrationNeededException(String message) {
        super(message);
    }
}
