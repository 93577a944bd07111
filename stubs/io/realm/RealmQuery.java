// Stands in for Realm (the database library): part of a small in-memory replacement written for this project.
package io.realm;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Conditions on the stored objects of one class, all of which must hold. A field name may be a
 * dotted path through links and lists ("categories.obInt"); through a list a condition holds when
 * it holds for any element. As with Realm, a field that does not exist, or whose type does not fit
 * the value, makes the call throw IllegalArgumentException; string matches are case-sensitive.
 */
public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private final List<String> sortFields = new ArrayList<>();
    private final List<Sort> sortOrders = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return add(field, 's', x -> Objects.equals(x, value));
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        return add(field, 'n', x -> same(x, value));
    }

    public RealmQuery<E> equalTo(String field, Long value) {
        return add(field, 'n', x -> same(x, value));
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return add(field, 'b', x -> Objects.equals(x, value));
    }

    public RealmQuery<E> in(String field, String[] values) {
        List<String> l = Arrays.asList(values);
        return add(field, 's', l::contains);
    }

    public RealmQuery<E> in(String field, Integer[] values) {
        return add(field, 'n', x -> {
            for (Integer v : values) if (same(x, v)) return true;
            return false;
        });
    }

    public RealmQuery<E> contains(String field, String value) {
        return add(field, 's', x -> x != null && ((String) x).contains(value));
    }

    public RealmQuery<E> between(String field, long from, long to) {
        return add(field, 'n', x -> x != null && compare(x, from) >= 0 && compare(x, to) <= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String field, long value) {
        return add(field, 'n', x -> x != null && compare(x, value) >= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String field, long value) {
        return add(field, 'n', x -> x != null && compare(x, value) <= 0);
    }

    public RealmQuery<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String field, Sort order) {
        typeOf(clazz, field);
        sortFields.add(field);
        sortOrders.add(order);
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, run());
    }

    public E findFirst() {
        List<E> l = run();
        return l.isEmpty() ? null : l.get(0);
    }

    public long count() {
        return run().size();
    }

    private RealmQuery<E> add(String field, char kind, Predicate<Object> test) {
        Class<?> type = typeOf(clazz, field);
        if (kind(type) != kind)
            throw new IllegalArgumentException("Field '" + field + "': type mismatch (" + type.getSimpleName() + ")");
        String[] path = field.split("\\.");
        conditions.add(o -> values(o, path).stream().anyMatch(test));
        return this;
    }

    @SuppressWarnings("unchecked")
    private List<E> run() {
        realm.checkOpen();
        List<E> out = new ArrayList<>();
        realm.store.lock.lock();
        try {
            LinkedHashMap<Object, RealmObject> table = realm.store.tables.get(clazz);
            if (table != null)
                next:
                for (RealmObject o : table.values()) {
                    for (Predicate<Object> c : conditions) if (!c.test(o)) continue next;
                    out.add((E) o);
                }
        } finally {
            realm.store.lock.unlock();
        }
        sort(out, sortFields, sortOrders);
        return out;
    }

    /** The declared type at the end of a path (the element type for a list); throws if a step does not exist. */
    static Class<?> typeOf(Class<?> c, String path) {
        String[] parts = path.split("\\.", -1);
        Class<?> t = c;
        for (int i = 0; i < parts.length; i++) {
            if (i > 0 && !RealmModel.class.isAssignableFrom(t))
                throw new IllegalArgumentException("Invalid query: '" + parts[i - 1] + "' in '" + path + "' is not a link");
            Field f = Realm.Schema.of(t).field(parts[i]);
            t = f.getType();
            if (List.class.isAssignableFrom(t)) {
                Type g = f.getGenericType();
                Type e = g instanceof ParameterizedType ? ((ParameterizedType) g).getActualTypeArguments()[0] : Object.class;
                t = e instanceof Class ? (Class<?>) e : Object.class;
            }
        }
        return t;
    }

    private static char kind(Class<?> t) {
        if (t == String.class) return 's';
        if (t == boolean.class || t == Boolean.class) return 'b';
        if (t.isPrimitive() || Number.class.isAssignableFrom(t)) return 'n';
        return t == Date.class ? 'd' : '?';
    }

    /** The values a path reaches from o: one per list element passed through; a missing link gives null. */
    static List<Object> values(Object o, String[] path) {
        List<Object> out = new ArrayList<>();
        collect(o, path, 0, out);
        return out;
    }

    private static void collect(Object o, String[] path, int i, List<Object> out) {
        Object v = o == null ? null : Realm.Schema.get(Realm.Schema.of(o.getClass()).field(path[i]), o);
        boolean last = i == path.length - 1;
        if (v instanceof List) {
            for (Object e : (List<?>) v) if (last) out.add(e); else collect(e, path, i + 1, out);
        } else if (last) out.add(v);
        else collect(v, path, i + 1, out);
    }

    private static boolean same(Object x, Number v) {
        return v == null ? x == null : x != null && compare(x, v) == 0;
    }

    /** Numbers by value, strings alphabetically (ignoring case first), booleans and dates naturally. */
    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            Number x = (Number) a, y = (Number) b;
            boolean whole = !(x instanceof Double || x instanceof Float || y instanceof Double || y instanceof Float);
            return whole ? Long.compare(x.longValue(), y.longValue()) : Double.compare(x.doubleValue(), y.doubleValue());
        }
        if (a instanceof String && b instanceof String) {
            int c = ((String) a).compareToIgnoreCase((String) b);
            return c != 0 ? c : ((String) a).compareTo((String) b);
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    /** Sorts by each field in turn; a missing value comes first in ascending order. */
    static <T> void sort(List<T> list, List<String> fields, List<Sort> orders) {
        for (int i = fields.size() - 1; i >= 0; i--) {
            String[] path = fields.get(i).split("\\.");
            int sign = orders.get(i) == Sort.DESCENDING ? -1 : 1;
            list.sort((a, b) -> {
                List<Object> va = values(a, path), vb = values(b, path);
                Object x = va.isEmpty() ? null : va.get(0), y = vb.isEmpty() ? null : vb.get(0);
                return sign * (x == null ? (y == null ? 0 : -1) : y == null ? 1 : compare(x, y));
            });
        }
    }
}
