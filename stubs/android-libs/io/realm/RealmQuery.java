// Stands in for Realm's io.realm.RealmQuery: conditions on model fields by name, ANDed unless or()
// stands between them, with beginGroup()/endGroup() as brackets.
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E> {

    private final Realm realm;
    private final List<E> table;
    private final List<E> source;
    // Each group is a list of terms ORed together; each term is a list of conditions ANDed together.
    private final Deque<List<List<Predicate<Object>>>> groups = new ArrayDeque<>();

    RealmQuery(Realm realm, List<E> table, List<E> source) {
        this.realm = realm;
        this.table = table;
        this.source = source;
        groups.push(newGroup());
    }

    private static List<List<Predicate<Object>>> newGroup() {
        List<List<Predicate<Object>>> group = new ArrayList<>();
        group.add(new ArrayList<Predicate<Object>>());
        return group;
    }

    private static boolean matches(List<List<Predicate<Object>>> group, Object object) {
        for (List<Predicate<Object>> term : group) {
            boolean all = true;
            for (Predicate<Object> p : term) {
                all = all && p.test(object);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        List<List<Predicate<Object>>> group = groups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    public RealmQuery<E> equalTo(final String field, final String value) {
        return add(o -> Objects.equals(Realm.get(o, field), value));
    }

    public RealmQuery<E> equalTo(final String field, final Integer value) {
        return add(o -> Objects.equals(Realm.get(o, field), value));
    }

    public RealmQuery<E> notEqualTo(final String field, final String value) {
        return add(o -> !Objects.equals(Realm.get(o, field), value));
    }

    public RealmQuery<E> contains(final String field, final String value) {
        return add(o -> {
            Object v = Realm.get(o, field);
            return v instanceof String && ((String) v).contains(value);
        });
    }

    public RealmQuery<E> beginGroup() {
        groups.push(newGroup());
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().add(new ArrayList<Predicate<Object>>());
        return this;
    }

    public RealmQuery<E> endGroup() {
        final List<List<Predicate<Object>>> group = groups.pop();
        return add(o -> matches(group, o));
    }

    public RealmResults<E> findAll() {
        if (realm != null) {
            realm.check();
        }
        List<E> rows = new ArrayList<>();
        for (E e : source) {
            if (matches(groups.getLast(), e)) {
                rows.add(e);
            }
        }
        // The results hold a list of the matching rows taken at this moment. Rows added to or
        // removed from the table later, other than through these same results, do not show up in
        // it. Realm's RealmResults are live views that follow later changes to their table.
        return new RealmResults<>(realm, table, rows);
    }

    /** A stable sort: rows with equal values keep their order. */
    @SuppressWarnings("unchecked")
    public RealmResults<E> findAllSorted(final String field, Sort sort) {
        RealmResults<E> results = findAll();
        Comparator<E> order = (a, b) -> {
            Comparable<Object> x = (Comparable<Object>) Realm.get(a, field);
            Object y = Realm.get(b, field);
            return x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
        };
        results.rows.sort(sort == Sort.DESCENDING ? order.reversed() : order);
        return results;
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }
}
