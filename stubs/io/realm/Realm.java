// Stands in for Realm (the database library): part of a small in-memory replacement written for this project.
package io.realm;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

/**
 * A handle on one store. A store lives in memory, one per configuration (a path under the files
 * folder given to init), and is shared by every handle. As with Realm, getInstance hands a thread
 * the same handle again (counted; close releases one count), writes happen inside a transaction
 * (one writer at a time; cancel rolls back), objects are copied in and out field by field, and
 * change listeners of managed objects hear of each commit that changed them.
 */
public class Realm {
    private static volatile File baseDir;
    private static volatile RealmConfiguration defaultConfiguration;
    /**
     * Stores stay in this map only in memory, until the process ends, so each store starts empty
     * when the app starts again. Realm keeps its data in the file at the path.
     */
    private static final Map<String, Store> stores = new HashMap<>();
    private static final ThreadLocal<Map<String, Realm>> threadRealms = ThreadLocal.withInitial(HashMap::new);

    final Store store;
    private final String path;
    private int refCount = 1;
    private boolean inTransaction;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmConfiguration config) {
        path = config.path;
        synchronized (stores) {
            store = stores.computeIfAbsent(path, p -> new Store());
            store.open++;
        }
    }

    public static void init(Context context) {
        baseDir = context.getFilesDir();
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    static File baseDir() {
        if (baseDir == null) throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        return baseDir;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration config = defaultConfiguration;
        if (config == null) throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        return getInstance(config);
    }

    public static Realm getInstance(RealmConfiguration config) {
        Map<String, Realm> mine = threadRealms.get();
        // Handles are matched by path alone, so two configurations that name the same path share
        // one store. Realm throws IllegalArgumentException when a file is opened again with a
        // configuration that differs.
        Realm realm = mine.get(config.path);
        if (realm != null && realm.refCount > 0) {
            realm.refCount++;
            return realm;
        }
        realm = new Realm(config);
        mine.put(config.path, realm);
        return realm;
    }

    /** Nothing to compact in memory: succeeds unless a handle on the store is open. */
    public static boolean compactRealm(RealmConfiguration config) {
        synchronized (stores) {
            Store s = stores.get(config.path);
            return s == null || s.open == 0;
        }
    }

    public void close() {
        if (refCount == 0 || --refCount > 0) return;
        if (inTransaction) cancelTransaction();
        threadRealms.get().remove(path, this);
        synchronized (stores) {
            store.open--;
        }
    }

    public boolean isClosed() {
        return refCount == 0;
    }

    /**
     * Only a closed handle is refused here. Realm also throws IllegalStateException when an
     * instance is used from a thread other than the one that opened it, and the thread is never
     * checked here.
     */
    void checkOpen() {
        if (refCount == 0) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
    }

    private void checkWrite() {
        checkOpen();
        if (!inTransaction) throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) throw new IllegalStateException("The Realm is already in a write transaction in " + path);
        store.lock.lock();
        store.snapshot();
        inTransaction = true;
    }

    public void commitTransaction() {
        if (!inTransaction) throw new IllegalStateException("Can't commit a non-existing write transaction");
        try {
            store.commit();
        } catch (RuntimeException e) {
            store.rollback();
            throw e;
        } finally {
            inTransaction = false;
            store.lock.unlock();
        }
    }

    public void cancelTransaction() {
        if (!inTransaction) throw new IllegalStateException("Can't cancel a non-existing write transaction");
        try {
            store.rollback();
        } finally {
            inTransaction = false;
            store.lock.unlock();
        }
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (inTransaction) cancelTransaction();
            throw e;
        }
    }

    /**
     * Runs the transaction at once. As with Realm's background write, a failure is rolled back and
     * logged, not thrown to the caller.
     */
    public void executeTransactionAsync(Transaction transaction) {
        try {
            // Unlike Realm, the work runs on the caller's thread with this same handle and blocks
            // until it commits or rolls back, and no RealmAsyncTask is returned.
            executeTransaction(transaction);
        } catch (RuntimeException e) {
            Log.e("Realm", "Async transaction failed", e);
        }
    }

    /** Adds a new stored copy; a primary key already stored is an error. */
    public void insert(Collection<? extends RealmModel> objects) {
        copyIn(objects, false);
    }

    /** Adds a stored copy, or overwrites the stored object with the same primary key. */
    public void insertOrUpdate(RealmModel object) {
        copyIn(Collections.singletonList(object), true);
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        copyIn(objects, true);
    }

    /** As insertOrUpdate, returning the managed object. */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        // A class without @PrimaryKey gets a new stored copy on each call, since its key is a
        // fresh object. Realm's copyToRealmOrUpdate throws IllegalArgumentException for such a
        // class.
        return (E) copyIn(Collections.singletonList(object), true).get(0);
    }

    private List<Object> copyIn(Collection<? extends RealmModel> objects, boolean update) {
        checkWrite();
        if (objects == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        Map<Object, Object> done = new IdentityHashMap<>();
        List<Object> out = new ArrayList<>();
        for (RealmModel o : objects) out.add(store.copyIn(o, update, done));
        return out;
    }

    /** A detached deep copy of a managed object. */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        return (E) copyFromRealm(Collections.singletonList(realmObject)).get(0);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        checkOpen();
        if (realmObjects == null) throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        Map<Object, Object> done = new IdentityHashMap<>();
        List<E> out = new ArrayList<>();
        store.lock.lock();
        try {
            for (E o : realmObjects) {
                if (!(o instanceof RealmObject) || ((RealmObject) o).store != store || ((RealmObject) o).deleted)
                    throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
                out.add((E) Store.copyOut(o, done));
            }
        } finally {
            store.lock.unlock();
        }
        return out;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public <E extends RealmModel> void delete(Class<E> clazz) {
        where(clazz).findAll().deleteAllFromRealm();
    }

    public void deleteAll() {
        checkWrite();
        store.deleteAll();
    }

    /** Writes a readable dump of every stored object (one class after another) to a new file. */
    public void writeCopyTo(File destination) {
        checkOpen();
        if (destination.exists()) throw new IllegalArgumentException("The destination file already exists: " + destination);
        store.lock.lock();
        // The dump is plain text and cannot be opened again as a store, whereas Realm writes a
        // Realm file that a configuration can open.
        try (Writer w = new FileWriter(destination)) {
            store.dump(w);
        } catch (java.io.IOException e) {
            throw new io.realm.internal.IOException(e);
        } finally {
            store.lock.unlock();
        }
    }

    /** The persisted fields of a stored class: all instance fields up to RealmObject, less static, transient and @Ignore ones. */
    static final class Schema {
        private static final Map<Class<?>, Schema> cache = new ConcurrentHashMap<>();
        final List<Field> fields = new ArrayList<>();
        final Map<String, Field> byName = new HashMap<>();
        final Class<?> type;
        Field pk;
        private Constructor<?> ctor;

        static Schema of(Class<?> c) {
            return cache.computeIfAbsent(c, Schema::new);
        }

        private Schema(Class<?> c) {
            type = c;
            for (Class<?> k = c; k != null && k != RealmObject.class && k != Object.class; k = k.getSuperclass())
                for (Field f : k.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || f.isAnnotationPresent(Ignore.class)) continue;
                    f.setAccessible(true);
                    fields.add(f);
                    byName.putIfAbsent(f.getName(), f);
                    if (f.isAnnotationPresent(PrimaryKey.class)) pk = f;
                }
            try {
                ctor = c.getDeclaredConstructor();
                ctor.setAccessible(true);
            } catch (NoSuchMethodException e) {
                ctor = null;
            }
        }

        Field field(String name) {
            Field f = byName.get(name);
            if (f == null) throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + type.getSimpleName() + "'.");
            return f;
        }

        RealmObject create() {
            if (ctor == null) throw new IllegalArgumentException("A stored class needs a no-argument constructor");
            try {
                return (RealmObject) ctor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        static Object get(Field f, Object o) {
            try {
                return f.get(o);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        static void set(Field f, Object o, Object v) {
            try {
                f.set(o, v);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** One in-memory database: per class, its stored objects in insertion order, keyed by primary key (or a row key). */
    static final class Store {
        final ReentrantLock lock = new ReentrantLock();
        final Map<Class<?>, LinkedHashMap<Object, RealmObject>> tables = new LinkedHashMap<>();
        int open;
        private Map<Class<?>, LinkedHashMap<Object, RealmObject>> savedTables;
        private IdentityHashMap<RealmObject, Object[]> saved;

        void checkWriting() {
            if (!lock.isHeldByCurrentThread()) throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }

        private List<RealmObject> rows() {
            List<RealmObject> all = new ArrayList<>();
            for (LinkedHashMap<Object, RealmObject> t : tables.values()) all.addAll(t.values());
            return all;
        }

        /** The stored object for src: src itself if already stored here, else a stored copy (new or, with update, the one with its key). */
        RealmObject copyIn(Object src, boolean update, Map<Object, Object> done) {
            if (!(src instanceof RealmObject))
                throw new IllegalArgumentException(src == null ? "Null objects cannot be copied into Realm." : src.getClass().getName() + " is not a RealmObject");
            RealmObject o = (RealmObject) src;
            if (o.store == this) {
                if (o.deleted) throw new IllegalArgumentException("Only valid objects can be copied into Realm.");
                return o;
            }
            RealmObject t = (RealmObject) done.get(o);
            if (t != null) return t;
            Schema s = Schema.of(o.getClass());
            Object key = s.pk != null ? Schema.get(s.pk, o) : new Object();
            LinkedHashMap<Object, RealmObject> table = tables.computeIfAbsent(o.getClass(), c -> new LinkedHashMap<>());
            t = table.get(key);
            if (t == null) {
                t = s.create();
                t.store = this;
                t.rowKey = key;
                table.put(key, t);
            } else if (!update) {
                // A duplicate key gives IllegalArgumentException here, while Realm throws
                // RealmPrimaryKeyConstraintException, so a catch of that type will not see this
                // failure.
                throw new IllegalArgumentException("Primary key value already exists: " + key + " (" + o.getClass().getSimpleName() + ")");
            }
            done.put(o, t);
            for (Field f : s.fields) Schema.set(f, t, copyValue(Schema.get(f, o), update, done));
            return t;
        }

        private Object copyValue(Object v, boolean update, Map<Object, Object> done) {
            if (v instanceof RealmObject) return copyIn(v, update, done);
            if (v instanceof List) {
                List<Object> l = newList(v);
                for (Object e : (List<?>) v) l.add(copyValue(e, update, done));
                return l;
            }
            return cloneValue(v);
        }

        private List<Object> newList(Object like) {
            if (!(like instanceof RealmList)) return new ArrayList<>();
            RealmList<Object> l = new RealmList<>();
            l.store = this;
            return l;
        }

        /** A detached deep copy (shared and circular links stay shared within one copy). */
        static Object copyOut(Object v, Map<Object, Object> done) {
            if (v instanceof RealmObject) {
                Object c = done.get(v);
                if (c != null) return c;
                Schema s = Schema.of(v.getClass());
                RealmObject copy = s.create();
                done.put(v, copy);
                for (Field f : s.fields) Schema.set(f, copy, copyOut(Schema.get(f, v), done));
                return copy;
            }
            if (v instanceof List) {
                List<Object> l = v instanceof RealmList ? new RealmList<>() : new ArrayList<>();
                for (Object e : (List<?>) v) l.add(copyOut(e, done));
                return l;
            }
            return cloneValue(v);
        }

        private static Object cloneValue(Object v) {
            if (v instanceof byte[]) return ((byte[]) v).clone();
            if (v instanceof java.util.Date) return new java.util.Date(((java.util.Date) v).getTime());
            return v;
        }

        void delete(RealmObject o) {
            if (o.store != this || o.deleted) throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
            tables.get(o.getClass()).remove(o.rowKey);
            o.deleted = true;
        }

        void deleteAll() {
            for (RealmObject o : rows()) o.deleted = true;
            tables.clear();
        }

        void snapshot() {
            savedTables = new LinkedHashMap<>();
            saved = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, LinkedHashMap<Object, RealmObject>> e : tables.entrySet()) {
                savedTables.put(e.getKey(), new LinkedHashMap<>(e.getValue()));
                for (RealmObject o : e.getValue().values()) saved.put(o, values(o));
            }
        }

        private static Object[] values(RealmObject o) {
            List<Field> fs = Schema.of(o.getClass()).fields;
            Object[] v = new Object[fs.size()];
            for (int i = 0; i < v.length; i++) {
                Object x = Schema.get(fs.get(i), o);
                if (x instanceof List) {
                    List<Object> l = x instanceof RealmList ? new RealmList<>() : new ArrayList<>();
                    l.addAll((List<?>) x);
                    x = l;
                }
                v[i] = x;
            }
            return v;
        }

        /** Puts back the tables and every field as they were at begin; objects made since become invalid. */
        void rollback() {
            for (RealmObject o : rows()) if (!saved.containsKey(o)) o.deleted = true;
            tables.clear();
            tables.putAll(savedTables);
            for (Map.Entry<RealmObject, Object[]> e : saved.entrySet()) {
                RealmObject o = e.getKey();
                List<Field> fs = Schema.of(o.getClass()).fields;
                Object[] v = e.getValue();
                for (int i = 0; i < v.length; i++) {
                    Object x = v[i];
                    if (x instanceof List) {
                        List<Object> l = newList(x);
                        l.addAll((List<?>) x);
                        x = l;
                    }
                    Schema.set(fs.get(i), o, x);
                }
                o.deleted = false;
            }
            saved = null;
            savedTables = null;
        }

        /**
         * Stores what setters linked in during the transaction (unmanaged objects are copied in,
         * links to deleted ones dropped), then tells the listeners of each object that was deleted or
         * changed, itself or through its links.
         */
        void commit() {
            // Links become stored only at this point. Until commit, a field set on a managed
            // object keeps the unmanaged or deleted object the setter put there. Realm copies the
            // value in, or reads back null for a deleted link, as soon as the setter runs.
            Map<Object, Object> done = new IdentityHashMap<>();
            for (RealmObject o : rows()) {
                for (Field f : Schema.of(o.getClass()).fields) {
                    Object v = Schema.get(f, o), n = v;
                    if (v instanceof RealmObject) n = ((RealmObject) v).store == this && ((RealmObject) v).deleted ? null : copyIn(v, true, done);
                    else if (v instanceof List && foreign((List<?>) v)) {
                        List<Object> l = newList(v);
                        for (Object e : (List<?>) v)
                            if (!(e instanceof RealmObject)) l.add(e);
                            else if (((RealmObject) e).store != this || !((RealmObject) e).deleted) l.add(copyIn(e, true, done));
                        n = l;
                    }
                    if (n != v) Schema.set(f, o, n);
                }
            }
            Set<RealmObject> changed = Collections.newSetFromMap(new IdentityHashMap<>());
            boolean watched = saved.keySet().stream().anyMatch(RealmObject::hasListeners);
            if (watched) for (Map.Entry<RealmObject, Object[]> e : saved.entrySet())
                if (e.getKey().deleted || !diff(e.getKey(), e.getValue(), null).isEmpty()) changed.add(e.getKey());
            for (Map.Entry<RealmObject, Object[]> e : saved.entrySet()) {
                RealmObject o = e.getKey();
                if (!o.hasListeners()) continue;
                List<String> names = o.deleted ? new ArrayList<>() : diff(o, e.getValue(), changed);
                if (o.deleted || !names.isEmpty()) o.notifyChange(new Changes(o.deleted, names.toArray(new String[0])));
            }
            saved = null;
            savedTables = null;
        }

        private boolean foreign(List<?> l) {
            if (l instanceof RealmList && ((RealmList<?>) l).store != this) return true;
            for (Object e : l)
                if (e instanceof RealmObject && (((RealmObject) e).store != this || ((RealmObject) e).deleted)) return true;
            return false;
        }

        /** Names of the fields that differ from the snapshot, or (given changed) lead to a changed object. */
        private static List<String> diff(RealmObject o, Object[] old, Set<RealmObject> changed) {
            List<String> names = new ArrayList<>();
            List<Field> fs = Schema.of(o.getClass()).fields;
            for (int i = 0; i < old.length; i++) {
                Object v = Schema.get(fs.get(i), o);
                if (!same(old[i], v) || changed != null && reaches(v, changed, Collections.newSetFromMap(new IdentityHashMap<>()), 4))
                    names.add(fs.get(i).getName());
            }
            return names;
        }

        private static boolean same(Object a, Object b) {
            if (a instanceof List && b instanceof List) {
                List<?> x = (List<?>) a, y = (List<?>) b;
                if (x.size() != y.size()) return false;
                for (int i = 0; i < x.size(); i++) if (!same(x.get(i), y.get(i))) return false;
                return true;
            }
            if (a instanceof RealmObject || b instanceof RealmObject) return a == b;
            if (a instanceof byte[] && b instanceof byte[]) return Arrays.equals((byte[]) a, (byte[]) b);
            return Objects.equals(a, b);
        }

        private static boolean reaches(Object v, Set<RealmObject> changed, Set<Object> seen, int depth) {
            if (v instanceof List) {
                for (Object e : (List<?>) v) if (reaches(e, changed, seen, depth)) return true;
                return false;
            }
            if (depth == 0 || !(v instanceof RealmObject) || !seen.add(v)) return false;
            if (changed.contains(v)) return true;
            for (Field f : Schema.of(v.getClass()).fields)
                if (reaches(Schema.get(f, v), changed, seen, depth - 1)) return true;
            return false;
        }

        void dump(Writer w) throws java.io.IOException {
            for (Map.Entry<Class<?>, LinkedHashMap<Object, RealmObject>> t : tables.entrySet()) {
                w.write(t.getKey().getName() + " (" + t.getValue().size() + ")\n");
                for (RealmObject o : t.getValue().values()) {
                    StringJoiner j = new StringJoiner(", ", "  {", "}\n");
                    for (Field f : Schema.of(o.getClass()).fields) j.add(f.getName() + "=" + describe(Schema.get(f, o)));
                    w.write(j.toString());
                }
            }
        }

        private static String describe(Object v) {
            if (v instanceof RealmObject) {
                Schema s = Schema.of(v.getClass());
                return v.getClass().getSimpleName() + (s.pk != null ? "#" + Schema.get(s.pk, v) : "");
            }
            if (v instanceof List) {
                StringJoiner j = new StringJoiner(", ", "[", "]");
                for (Object e : (List<?>) v) j.add(describe(e));
                return j.toString();
            }
            if (v instanceof byte[]) return "<" + ((byte[]) v).length + " bytes>";
            return String.valueOf(v);
        }
    }

    private static final class Changes implements ObjectChangeSet {
        private final boolean deleted;
        private final String[] fields;

        Changes(boolean deleted, String[] fields) {
            this.deleted = deleted;
            this.fields = fields;
        }

        public boolean isDeleted() {
            return deleted;
        }

        public String[] getChangedFields() {
            return fields;
        }

        public boolean isFieldChanged(String fieldName) {
            return Arrays.asList(fields).contains(fieldName);
        }
    }
}
