// Stand-in for Realm's Realm: an in-memory store, one per configuration name, shared by every
// instance opened with that name for the life of the process; the real library can't run on a
// desktop JVM. Inserted objects are copied (fields read by reflection); query results hand out the
// stored objects, so setters on them change the store, like managed objects. A transaction that
// throws undoes the inserts and deletes made in it (not setter calls) and rethrows.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm implements Closeable {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static final class Store {
        final long schemaVersion;
        final List<Object> objects = new ArrayList<>();

        Store(long schemaVersion) {
            this.schemaVersion = schemaVersion;
        }
    }

    private static final Map<String, Store> STORES = new HashMap<>();

    private final Store store;
    private boolean closed;
    private boolean inTransaction;

    private Realm(Store store) {
        this.store = store;
    }

    /**
     * Only checks its argument; the real init also loads the native library and sets the default
     * configuration.
     */
    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        synchronized (STORES) {
            Store store = STORES.get(configuration.getName());
            if (store != null && store.schemaVersion != configuration.getSchemaVersion()) {
                if (!configuration.isDeleteRealmIfMigrationNeeded()) {
                    // The real library throws RealmMigrationNeededException here instead of
                    // IllegalStateException.
                    throw new IllegalStateException("Migration is required for " + configuration.getName());
                }
                store = null;
            }
            if (store == null) {
                store = new Store(configuration.getSchemaVersion());
                STORES.put(configuration.getName(), store);
            }
            return new Realm(store);
        }
    }

    /** Drops the named store's data. Instances still open keep the old, now detached, data. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        // The real deleteRealm throws IllegalStateException while any instance is open; here it
        // always succeeds and returns true.
        synchronized (STORES) {
            STORES.remove(configuration.getName());
        }
        return true;
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        checkOpen();
        synchronized (store) {
            if (inTransaction) {
                throw new IllegalStateException("The Realm is already in a write transaction");
            }
            List<Object> before = new ArrayList<>(store.objects);
            inTransaction = true;
            try {
                transaction.execute(this);
            } catch (RuntimeException | Error e) {
                store.objects.clear();
                store.objects.addAll(before);
                throw e;
            } finally {
                inTransaction = false;
            }
        }
    }

    public void insert(Collection<? extends RealmObject> objects) {
        checkWrite();
        for (RealmObject object : objects) {
            // No primary-key check, so duplicates are kept, whereas real Realm throws on a
            // repeated primary key.
            store.objects.add(copy(object));
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    @Override
    public void close() {
        // Only flags this instance; the real close also counts references across getInstance calls
        // and frees native resources.
        closed = true;
    }

    // ---- used by RealmQuery / RealmResults ----

    <E> List<E> allOf(Class<E> clazz) {
        checkOpen();
        List<E> result = new ArrayList<>();
        synchronized (store) {
            for (Object o : store.objects) {
                if (o.getClass() == clazz) {
                    result.add(clazz.cast(o));
                }
            }
        }
        return result;
    }

    void delete(Object object) {
        checkWrite();
        for (int i = 0; i < store.objects.size(); i++) {
            if (store.objects.get(i) == object) {
                store.objects.remove(i);
                return;
            }
        }
    }

    void checkWrite() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }

    static Field findField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    return f;
                }
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
    }

    static Object fieldValue(Object object, String name) {
        try {
            return findField(object.getClass(), name).get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Copies a model object field by field; RealmLists and nested model objects are copied too. */
    private static Object copy(Object source) {
        if (!(source instanceof RealmObject)) {
            return source;
        }
        try {
            Constructor<?> constructor = source.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            Object target = constructor.newInstance();
            for (Class<?> c = source.getClass(); c != RealmObject.class && c != null; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m)) {
                        continue;
                    }
                    f.setAccessible(true);
                    Object value = f.get(source);
                    if (value instanceof RealmList) {
                        RealmList<Object> list = new RealmList<>();
                        for (Object item : (RealmList<?>) value) {
                            list.add(copy(item));
                        }
                        value = list;
                    } else {
                        value = copy(value);
                    }
                    f.set(target, value);
                }
            }
            return target;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot copy " + source.getClass().getName(), e);
        }
    }
}
