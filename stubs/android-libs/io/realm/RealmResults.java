// Stands in for Realm's io.realm.RealmResults: the rows a query found, in order, able to delete them
// from the store.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {

    private final Realm realm;
    private final List<E> table;
    final List<E> rows;

    RealmResults(Realm realm, List<E> table, List<E> rows) {
        this.realm = realm;
        this.table = table;
        this.rows = rows;
    }

    @Override
    public E get(int location) {
        return rows.get(location);
    }

    @Override
    public int size() {
        return rows.size();
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, table, rows);
    }

    public void deleteFromRealm(int location) {
        realm.check();
        table.remove(rows.remove(location));
    }

    public boolean deleteAllFromRealm() {
        realm.check();
        table.removeAll(rows);
        rows.clear();
        return true;
    }
}
