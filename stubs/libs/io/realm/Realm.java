// Stand-in for Realm: a Realm instance over the in-memory object store shared by the whole process;
// opening the default store (running its migration), transactions and callbacks.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {
    // The store: the stored objects of each class. Objects handed out are these instances.
    private static final Map<Class<?>, List<Object>> ROWS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();
    // Bumped on every change of the store, so results know when to re-run their query.
    static final AtomicLong VERSION = new AtomicLong();
    // Results with change listeners, told after each commit.
    static final List<RealmResults<?>> WATCHED = new CopyOnWriteArrayList<>();
    private static final ReentrantLock WRITE = new ReentrantLock();

    private static RealmConfiguration defaultConfiguration;
    // The schema version the store was made at (-1: no store yet) and its schema model.
    private static long storeVersion = -1;
    private static RealmSchema storeSchema = new RealmSchema();

    private volatile boolean closed;

    Realm() {
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    // Host side (tests): says a store made at schema version `version` exists, with the given
    // schema. The next open at a higher version runs the migration on that schema object.
    public static synchronized void storeMadeAt(long version, RealmSchema schema) {
        storeVersion = version;
        storeSchema = schema;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.setDefaultConfiguration first");
        }
        long version = defaultConfiguration.schemaVersion;
        if (storeVersion > version) {
            throw new IllegalArgumentException("Store schema version " + storeVersion + " is newer than " + version);
        }
        if (storeVersion >= 0 && storeVersion < version) {
            if (defaultConfiguration.migration == null) {
                throw new IllegalStateException("Migration needed from schema version " + storeVersion);
            }
            defaultConfiguration.migration.migrate(new DynamicRealm(storeSchema), storeVersion, version);
        }
        storeVersion = version;
        return new Realm();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(this, type);
    }

    public void beginTransaction() {
        // Realm throws when a transaction is already open on this thread; this lock lets one
        // thread nest them.
        WRITE.lock();
    }

    public void commitTransaction() {
        VERSION.incrementAndGet();
        WRITE.unlock();
        for (RealmResults<?> results : WATCHED) {
            results.post();
        }
    }

    // Changes are made in place, so a failing transaction is not rolled back.
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } finally {
            // Realm cancels the transaction and rethrows when execute fails; this stub commits.
            commitTransaction();
        }
    }

    // The transaction runs at once on its own Realm; the callback is posted to the main looper.
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess,
                                       Transaction.OnError onError) {
        Handler main = new Handler(Looper.getMainLooper());
        Realm realm = new Realm();
        try {
            // Realm runs it on a background thread; here it runs on the caller before returning.
            realm.executeTransaction(transaction);
            main.post(onSuccess::onSuccess);
        } catch (RuntimeException e) {
            main.post(() -> onError.onError(e));
        } finally {
            realm.close();
        }
    }

    // Stores the object, or for a class with a @PrimaryKey whose key is stored already, copies
    // its values into the stored object. Linked objects are stored the same way. Returns the
    // stored object.
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        // Realm throws without an open transaction or a primary key and returns a managed copy;
        // this stub checks neither and may return the given object.
        E stored = (E) store(object, new IdentityHashMap<>());
        VERSION.incrementAndGet();
        return stored;
    }

    public void delete(Class<? extends RealmModel> type) {
        rows(type).clear();
        VERSION.incrementAndGet();
    }

    public void deleteAll() {
        ROWS.clear();
        VERSION.incrementAndGet();
    }

    // Detached copies.
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        Map<Object, Object> done = new IdentityHashMap<>();
        for (E object : objects) {
            copies.add(detach(object, done));
        }
        return copies;
    }

    public <E extends RealmModel> E copyFromRealm(E object) {
        return detach(object, new IdentityHashMap<>());
    }

    public void close() {
        // Realm throws on most calls after close; this stub only drops its watched results.
        closed = true;
        WATCHED.removeIf(results -> results.realm == this);
    }

    public boolean isClosed() {
        return closed;
    }

    static List<Object> rows(Class<?> type) {
        return ROWS.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>());
    }

    static List<Field> fields(Class<?> type) {
        return FIELDS.computeIfAbsent(type, t -> {
            List<Field> fields = new ArrayList<>();
            for (Class<?> c = t; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                        f.setAccessible(true);
                        fields.add(f);
                    }
                }
            }
            return fields;
        });
    }

    // The value at a field path such as "fromUser.uid"; null when a link on the way is null.
    static Object read(Object object, String path) {
        for (String name : path.split("\\.")) {
            if (object == null) {
                return null;
            }
            object = get(field(object.getClass(), name), object);
        }
        return object;
    }

    private static Field field(Class<?> type, String name) {
        for (Field f : fields(type)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new IllegalArgumentException("No field " + name + " in " + type.getSimpleName());
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object store(Object object, Map<Object, Object> done) {
        if (done.containsKey(object)) {
            return done.get(object);
        }
        List<Object> rows = rows(object.getClass());
        Object target = object;
        if (rows.stream().noneMatch(row -> row == object)) {
            Field key = null;
            for (Field f : fields(object.getClass())) {
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    key = f;
                }
            }
            Object keyValue = key == null ? null : get(key, object);
            for (Object row : rows) {
                if (key != null && keyValue != null && keyValue.equals(get(key, row))) {
                    target = row;
                }
            }
            if (target == object) {
                rows.add(object);
            }
        }
        done.put(object, target);
        for (Field f : fields(object.getClass())) {
            Object value = get(f, object);
            set(f, target, value instanceof RealmModel ? store(value, done) : value);
        }
        return target;
    }

    @SuppressWarnings("unchecked")
    private static <E> E detach(E object, Map<Object, Object> done) {
        if (object == null || done.containsKey(object)) {
            return (E) done.get(object);
        }
        try {
            E copy = (E) object.getClass().getDeclaredConstructor().newInstance();
            done.put(object, copy);
            for (Field f : fields(object.getClass())) {
                Object value = get(f, object);
                set(f, copy, value instanceof RealmModel ? detach(value, done) : value);
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
