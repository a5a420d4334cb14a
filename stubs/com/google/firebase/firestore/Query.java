// Stand-in for Cloud Firestore's com.google.firebase.firestore.Query: equality and array-contains filters,
// ordering (a document lacking an ordered field is left out, as in Firestore; ties go by document id) and a
// limit, run over the in-memory documents of one collection.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.internal.StandInTasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    static final Object MISSING = new Object();

    final FirebaseFirestore firestore;
    final String path;
    private final List<Object[]> filters;  // {field, Boolean arrayContains, value}
    private final List<Object[]> orders;   // {field, Direction}
    final long limit;

    Query(FirebaseFirestore firestore, String path, List<Object[]> filters, List<Object[]> orders, long limit) {
        this.firestore = firestore;
        this.path = path;
        this.filters = filters;
        this.orders = orders;
        this.limit = limit;
    }

    @NonNull
    public Query whereEqualTo(@NonNull String field, Object value) {
        return filter(field, false, value);
    }

    @NonNull
    public Query whereArrayContains(@NonNull String field, @NonNull Object value) {
        return filter(field, true, value);
    }

    @NonNull
    public Query orderBy(@NonNull String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    @NonNull
    public Query orderBy(@NonNull String field, @NonNull Direction direction) {
        List<Object[]> more = new ArrayList<>(orders);
        more.add(new Object[]{field, direction});
        return new Query(firestore, path, filters, more, limit);
    }

    @NonNull
    public Query limit(long limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Invalid Query. Query limit (" + limit + ") is invalid. Limit must be positive.");
        }
        return new Query(firestore, path, filters, orders, limit);
    }

    @NonNull
    public Task<QuerySnapshot> get() {
        return StandInTasks.onMain(() -> new QuerySnapshot(firestore.run(this)));
    }

    @NonNull
    public ListenerRegistration addSnapshotListener(@NonNull EventListener<QuerySnapshot> listener) {
        return firestore.watch(this, listener);
    }

    private Query filter(String field, boolean arrayContains, Object value) {
        List<Object[]> more = new ArrayList<>(filters);
        more.add(new Object[]{field, arrayContains, ClassMapper.toValue(value)});
        return new Query(firestore, path, more, orders, limit);
    }

    boolean matches(Map<String, Object> data) {
        for (Object[] f : filters) {
            Object value = field(data, (String) f[0]);
            if ((Boolean) f[1]) {
                if (!(value instanceof List) || ((List<?>) value).stream().noneMatch(v -> same(v, f[2]))) {
                    return false;
                }
            } else if (value == MISSING || !same(value, f[2])) {
                return false;
            }
        }
        for (Object[] o : orders) {
            if (field(data, (String) o[0]) == MISSING) {
                return false;
            }
        }
        return true;
    }

    void sort(List<QueryDocumentSnapshot> documents) {
        Direction lastDirection = orders.isEmpty() ? Direction.ASCENDING : (Direction) orders.get(orders.size() - 1)[1];
        documents.sort((a, b) -> {
            for (Object[] o : orders) {
                int c = compare(a.get((String) o[0]), b.get((String) o[0]));
                if (c != 0) {
                    return o[1] == Direction.DESCENDING ? -c : c;
                }
            }
            int byId = a.getId().compareTo(b.getId());
            return lastDirection == Direction.DESCENDING ? -byId : byId;
        });
    }

    /** A (dotted) field's value, or MISSING. */
    static Object field(Map<String, Object> data, String fieldPath) {
        Object value = data;
        for (String part : fieldPath.split("\\.")) {
            if (!(value instanceof Map) || !((Map<?, ?>) value).containsKey(part)) {
                return MISSING;
            }
            value = ((Map<?, ?>) value).get(part);
        }
        return value;
    }

    private static boolean same(Object a, Object b) {
        return a instanceof Number && b instanceof Number ? compare(a, b) == 0 : Objects.equals(a, b);
    }

    /** Firestore's order of values: null, booleans, numbers, timestamps, strings, geo points, arrays, maps. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        int byType = Integer.compare(rank(a), rank(b));
        // NaN is compared as the largest double here, because Double.compare ranks it above every
        // other number. Firestore orders NaN before all other numbers.
        if (byType != 0 || a == null) {
            return byType;
        }
        if (a instanceof Long && b instanceof Long) {
            return Long.compare((Long) a, (Long) b);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof List) {
            List<?> x = (List<?>) a;
            List<?> y = (List<?>) b;
            for (int i = 0; i < Math.min(x.size(), y.size()); i++) {
                int c = compare(x.get(i), y.get(i));
                if (c != 0) {
                    return c;
                }
            }
            return Integer.compare(x.size(), y.size());
        }
        // Maps, and any other value that is not Comparable, reach the final return 0, so any two
        // maps tie and documents ordered by a map field fall back to their ids. Firestore compares
        // maps key by key.
        if (a instanceof Comparable) {
            return ((Comparable) a).compareTo(b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof Timestamp) return 3;
        if (value instanceof String) return 4;
        if (value instanceof GeoPoint) return 5;
        if (value instanceof List) return 6;
        return 7;
    }
}
