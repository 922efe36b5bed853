// Stands in for the Realm mobile database (io.realm.Realm), whose native libraries cannot run here.
// The model objects live in memory (a managed object is the stored instance itself) and their field
// values are written to one file in the app's files folder on every committed transaction.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmMigrationNeededException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    static Context context;
    private static final Map<File, Store> OPEN = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    private final Store store;
    private boolean closed;

    private Realm(Store store) {
        this.store = store;
    }

    public static void init(Context context) {
        Realm.context = context.getApplicationContext();
    }

    /** Instances of one file share its store; it is read from the file when none is open. */
    public static synchronized Realm getInstance(RealmConfiguration config) {
        Store store = OPEN.get(config.file);
        if (store == null) {
            store = new Store(config);
            OPEN.put(config.file, store);
        }
        store.refs++;
        return new Realm(store);
    }

    /** Every caller here passes its configuration to getInstance, so nothing keeps a default. */
    public static void setDefaultConfiguration(RealmConfiguration config) {
    }

    /**
     * Unlike Realm, which throws IllegalStateException while an instance of the file is open, this
     * stub deletes the file regardless, and only that one file.
     */
    public static boolean deleteRealm(RealmConfiguration config) {
        return config.file.delete();
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        synchronized (Realm.class) {
            if (--store.refs == 0) {
                OPEN.remove(store.config.file);
            }
        }
    }

    /**
     * Unlike Realm, which also throws when an instance is used from a thread other than the one
     * that opened it, this stub only checks that the instance is open.
     */
    void check() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        check();
        List<E> table = store.table(clazz);
        return new RealmQuery<>(this, table, table);
    }

    /**
     * Unlike Realm, which throws when no write transaction is open, this stub adds the object at
     * any time; the object stays in memory only until a transaction commits and writes the file.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKey) {
        check();
        Field key = null;
        for (Field f : fields(clazz)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                key = f;
            }
        }
        if (key == null) {
            throw new IllegalStateException(clazz.getSimpleName() + " has no primary key");
        }
        List<E> table = store.table(clazz);
        for (E e : table) {
            if (primaryKey.equals(get(e, key.getName()))) {
                throw new IllegalArgumentException("Primary key value already exists: " + primaryKey);
            }
        }
        E object = newInstance(clazz);
        set(object, key, primaryKey);
        table.add(object);
        return object;
    }

    /** Commits (writes the file) when execute returns; restores every table and object when it throws. */
    public void executeTransaction(Transaction transaction) {
        check();
        Map<Class<?>, List<Object>> lists = new HashMap<>();
        Map<Object, Map<String, Object>> values = new IdentityHashMap<>();
        for (Map.Entry<Class<?>, List<Object>> e : store.tables.entrySet()) {
            lists.put(e.getKey(), new ArrayList<>(e.getValue()));
            for (Object o : e.getValue()) {
                values.put(o, values(o));
            }
        }
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error ex) {
            store.tables.keySet().retainAll(lists.keySet());
            for (Map.Entry<Class<?>, List<Object>> e : lists.entrySet()) {
                List<Object> table = store.tables.get(e.getKey());
                table.clear();
                table.addAll(e.getValue());
            }
            for (Map.Entry<Object, Map<String, Object>> e : values.entrySet()) {
                setValues(e.getKey(), e.getValue());
            }
            throw ex;
        }
        store.save();
    }

    static synchronized List<Field> fields(Class<?> clazz) {
        List<Field> list = FIELDS.get(clazz);
        if (list == null) {
            list = new ArrayList<>();
            for (Field f : clazz.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
            FIELDS.put(clazz, list);
        }
        return list;
    }

    static Object get(Object object, String name) {
        if (object instanceof DynamicRealmObject) {
            return ((DynamicRealmObject) object).row.get(name);
        }
        for (Field f : fields(object.getClass())) {
            if (f.getName().equals(name)) {
                try {
                    return f.get(object);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("Field not found: " + name);
    }

    private static void set(Object object, Field field, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> values(Object object) {
        Map<String, Object> row = new HashMap<>();
        for (Field f : fields(object.getClass())) {
            try {
                row.put(f.getName(), f.get(object));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return row;
    }

    private static void setValues(Object object, Map<String, Object> row) {
        for (Field f : fields(object.getClass())) {
            if (row.containsKey(f.getName())) {
                set(object, f, row.get(f.getName()));
            }
        }
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One file's data: rows by class name as read, and the model objects of each class in use. */
    private static final class Store {
        final RealmConfiguration config;
        final Map<Class<?>, List<Object>> tables = new HashMap<>();
        Map<String, List<Map<String, Object>>> rows = new HashMap<>();
        int refs;

        @SuppressWarnings("unchecked")
        Store(RealmConfiguration config) {
            this.config = config;
            if (!config.file.exists()) {
                return;
            }
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(config.file))) {
                long version = in.readLong();
                rows = (Map<String, List<Map<String, Object>>>) in.readObject();
                if (version < config.schemaVersion) {
                    if (config.migration == null) {
                        throw new RealmMigrationNeededException("Schema version " + version + " needs a migration to " + config.schemaVersion);
                    }
                    config.migration.migrate(new DynamicRealm(rows), version, config.schemaVersion);
                    save();
                }
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        @SuppressWarnings("unchecked")
        <E> List<E> table(Class<E> clazz) {
            List<Object> table = tables.get(clazz);
            if (table == null) {
                table = new ArrayList<>();
                List<Map<String, Object>> stored = rows.get(clazz.getSimpleName());
                if (stored != null) {
                    for (Map<String, Object> row : stored) {
                        Object object = newInstance(clazz);
                        setValues(object, row);
                        table.add(object);
                    }
                }
                tables.put(clazz, table);
            }
            return (List<E>) table;
        }

        void save() {
            Map<String, List<Map<String, Object>>> out = new HashMap<>(rows);
            for (Map.Entry<Class<?>, List<Object>> e : tables.entrySet()) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Object o : e.getValue()) {
                    list.add(values(o));
                }
                out.put(e.getKey().getSimpleName(), list);
            }
            try (ObjectOutputStream o = new ObjectOutputStream(new FileOutputStream(config.file))) {
                o.writeLong(config.schemaVersion);
                o.writeObject(out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
