// Stand-in for Cloud Firestore's client (com.google.firebase.firestore.FirebaseFirestore). Documents live in memory,
// loaded at the first getInstance() from the JSON file named by the system property "siddur.firestore" (absent:
// no documents); a later getInstance() that finds the property changed loads a fresh instance from the new file.
// Writes are applied at once; their Tasks, get() results and snapshot-listener events are delivered on the main
// looper, as the real client does.
//
// File format: one JSON object whose keys are document paths ("collection/id", "collection/id/sub/id2") and whose
// values are the documents' fields. Field values: strings, numbers (whole numbers are Longs, others Doubles),
// booleans, null, arrays, objects (maps); {"_seconds": 1714550400, "_nanoseconds": 0} is a Timestamp (nanoseconds
// optional) and {"_latitude": 31.77, "_longitude": 35.21} a GeoPoint.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.internal.StandInTasks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseFirestore {
    static final String DATA_PROPERTY = "siddur.firestore";

    private static FirebaseFirestore instance;
    private static String instanceSource;

    private final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    private final List<Watch> watches = new ArrayList<>();
    private FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder().build();

    private FirebaseFirestore(String source) {
        if (source == null) {
            return;
        }
        try {
            JSONObject root = new JSONObject(new String(Files.readAllBytes(Paths.get(source)), StandardCharsets.UTF_8));
            for (Iterator<String> paths = root.keys(); paths.hasNext(); ) {
                String path = paths.next();
                if (path.split("/").length % 2 != 0) {
                    throw new IllegalArgumentException("Not a document path in " + source + ": " + path);
                }
                documents.put(path, fromJson(root.getJSONObject(path)));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read Firestore data " + source, e);
        }
    }

    @NonNull
    public static synchronized FirebaseFirestore getInstance() {
        String source = System.getProperty(DATA_PROPERTY);
        // The real client keeps one instance per app. Here, a changed property gives a new
        // instance with freshly loaded documents, and references, batches and listeners made from
        // the old instance keep using the old store.
        if (instance == null || !Objects.equals(source, instanceSource)) {
            instance = new FirebaseFirestore(source);
            instanceSource = source;
        }
        return instance;
    }

    @NonNull
    public FirebaseFirestoreSettings getFirestoreSettings() {
        return settings;
    }

    public void setFirestoreSettings(@NonNull FirebaseFirestoreSettings settings) {
        // Settings may be replaced at any time here. The real client throws IllegalStateException
        // when different settings are set after the instance has been used.
        this.settings = settings;
    }

    @NonNull
    public CollectionReference collection(@NonNull String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    @NonNull
    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    /** Runs the function and applies its writes together, under the store's lock. */
    @NonNull
    public <TResult> Task<TResult> runTransaction(@NonNull Transaction.Function<TResult> updateFunction) {
        // The function runs once, on the main looper and under the store's lock, and its writes
        // are applied only if it returns. The real client runs it on a background thread and may
        // run it again when documents it read change.
        return StandInTasks.onMain(() -> {
            synchronized (this) {
                Transaction transaction = new Transaction(this);
                TResult result = updateFunction.apply(transaction);
                apply(transaction.writes);
                return result;
            }
        });
    }

    // ---- the store ----

    static final class Write {
        final String path;
        final Map<String, Object> data;
        final boolean merge;
        final boolean update;

        Write(DocumentReference ref, Object data, boolean merge, boolean update) {
            this.path = ref.getPath();
            this.data = ClassMapper.toMap(data);
            this.merge = merge;
            this.update = update;
        }
    }

    /** Applies the writes at once; the task reports the outcome on the main looper, as the real client does. */
    Task<Void> commit(List<Write> writes) {
        FirebaseFirestoreException failure = null;
        try {
            apply(writes);
        } catch (FirebaseFirestoreException e) {
            failure = e;
        }
        FirebaseFirestoreException error = failure;
        return StandInTasks.onMain(() -> {
            if (error != null) {
                throw error;
            }
            return null;
        });
    }

    /** Applies the writes all together, or none if one fails. */
    synchronized void apply(List<Write> writes) throws FirebaseFirestoreException {
        Map<String, Map<String, Object>> staged = new LinkedHashMap<>();
        for (Write w : writes) {
            Map<String, Object> stored = staged.containsKey(w.path) ? staged.get(w.path) : documents.get(w.path);
            Map<String, Object> result;
            if (w.update) {
                if (stored == null) {
                    throw new FirebaseFirestoreException("No document to update: " + w.path,
                            FirebaseFirestoreException.Code.NOT_FOUND);
                }
                result = copy(stored);
                for (Map.Entry<String, Object> e : w.data.entrySet()) {
                    String[] fieldPath = e.getKey().split("\\.");
                    Map<String, Object> parent = result;
                    for (int i = 0; i < fieldPath.length - 1; i++) {
                        Object child = parent.get(fieldPath[i]);
                        if (!(child instanceof Map)) {
                            child = new LinkedHashMap<String, Object>();
                            parent.put(fieldPath[i], child);
                        }
                        parent = asMap(child);
                    }
                    String last = fieldPath[fieldPath.length - 1];
                    parent.put(last, resolve(parent.get(last) instanceof Map ? null : parent.get(last), e.getValue()));
                }
            } else {
                result = merge(w.merge && stored != null ? copy(stored) : new LinkedHashMap<>(), w.data);
            }
            staged.put(w.path, result);
        }
        documents.putAll(staged);
        for (Watch watch : watches) {
            StandInTasks.post(watch::deliver);
        }
    }

    synchronized Map<String, Object> read(String path) {
        Map<String, Object> data = documents.get(path);
        return data == null ? null : copy(data);
    }

    /** The documents directly in the query's collection that it matches, in its order, up to its limit. */
    synchronized List<QueryDocumentSnapshot> run(Query query) {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        String prefix = query.path + "/";
        for (Map.Entry<String, Map<String, Object>> e : documents.tailMap(prefix).entrySet()) {
            if (!e.getKey().startsWith(prefix)) {
                break;
            }
            if (e.getKey().indexOf('/', prefix.length()) < 0 && query.matches(e.getValue())) {
                result.add(new QueryDocumentSnapshot(new DocumentReference(this, e.getKey()), copy(e.getValue())));
            }
        }
        query.sort(result);
        return query.limit >= 0 && result.size() > query.limit ? result.subList(0, (int) query.limit) : result;
    }

    ListenerRegistration watch(Query query, EventListener<QuerySnapshot> listener) {
        Watch watch = new Watch(query, listener);
        synchronized (this) {
            watches.add(watch);
        }
        StandInTasks.post(watch::deliver);
        return watch;
    }

    /** A snapshot listener: told at once, then whenever what its query returns has changed. */
    private final class Watch implements ListenerRegistration {
        private final Query query;
        private final EventListener<QuerySnapshot> listener;
        private List<Object> lastContents;
        private volatile boolean removed;

        Watch(Query query, EventListener<QuerySnapshot> listener) {
            this.query = query;
            this.listener = listener;
        }

        void deliver() {
            if (removed) {
                return;
            }
            QuerySnapshot snapshot = new QuerySnapshot(run(query));
            List<Object> contents = snapshot.contents();
            if (!contents.equals(lastContents)) {
                lastContents = contents;
                listener.onEvent(snapshot, null);
            }
        }

        @Override
        public void remove() {
            removed = true;
            synchronized (FirebaseFirestore.this) {
                watches.remove(this);
            }
        }
    }

    private static Map<String, Object> merge(Map<String, Object> target, Map<String, Object> data) {
        for (Map.Entry<String, Object> e : data.entrySet()) {
            target.put(e.getKey(), resolve(target.get(e.getKey()), e.getValue()));
        }
        return target;
    }

    /** The value a write stores, given what is stored (nested maps merge into stored maps). */
    private static Object resolve(Object stored, Object value) {
        if (value instanceof FieldValue) {
            return ((FieldValue) value).transform(stored);
        }
        if (value instanceof Map) {
            return merge(stored instanceof Map ? asMap(stored) : new LinkedHashMap<>(), asMap(value));
        }
        return copyValue(value);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object map) {
        return (Map<String, Object>) map;
    }

    static Map<String, Object> copy(Map<String, Object> data) {
        return asMap(copyValue(data));
    }

    private static Object copyValue(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : asMap(value).entrySet()) {
                map.put(e.getKey(), copyValue(e.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object element : (List<?>) value) {
                list.add(copyValue(element));
            }
            return list;
        }
        return value;
    }

    private static Map<String, Object> fromJson(JSONObject json) throws JSONException {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, fromJsonValue(json.get(key)));
        }
        return map;
    }

    private static Object fromJsonValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            if (object.has("_seconds")) {
                return new Timestamp(object.getLong("_seconds"), object.optInt("_nanoseconds"));
            }
            if (object.has("_latitude")) {
                return new GeoPoint(object.getDouble("_latitude"), object.getDouble("_longitude"));
            }
            return fromJson(object);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJsonValue(array.get(i)));
            }
            return list;
        }
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof Integer || value instanceof Long) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return value;
    }
}
