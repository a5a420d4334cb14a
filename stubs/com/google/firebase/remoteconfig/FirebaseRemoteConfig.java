// Stand-in for Firebase Remote Config's client (com.google.firebase.remoteconfig.FirebaseRemoteConfig). The
// "server" is the JSON file named by the system property "siddur.remoteconfig" (absent: no values): one JSON
// object of key -> value (strings as they are; numbers, booleans and objects as their JSON text). fetchAndActivate()
// reads it and makes its values active; until then, and for absent keys, the getters give Firebase's static
// defaults (false, 0, 0.0, ""). A later getInstance() that finds the property changed gives a fresh instance.
package com.google.firebase.remoteconfig;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.internal.StandInTasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {
    static final String DATA_PROPERTY = "siddur.remoteconfig";
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);

    private static FirebaseRemoteConfig instance;
    private static String instanceSource;

    private final String source;
    private volatile Map<String, String> active = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig(String source) {
        this.source = source;
    }

    @NonNull
    public static synchronized FirebaseRemoteConfig getInstance() {
        String source = System.getProperty(DATA_PROPERTY);
        if (instance == null || !Objects.equals(source, instanceSource)) {
            instance = new FirebaseRemoteConfig(source);
            instanceSource = source;
        }
        return instance;
    }

    @NonNull
    public Task<Void> setConfigSettingsAsync(@NonNull FirebaseRemoteConfigSettings settings) {
        return StandInTasks.onMain(() -> {
            this.settings = settings;
            return null;
        });
    }

    /** Reads the file and activates its values; the result tells whether the active values changed. */
    @NonNull
    public Task<Boolean> fetchAndActivate() {
        return StandInTasks.onMain(() -> {
            Map<String, String> fetched = new HashMap<>();
            if (source != null) {
                JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get(source)), StandardCharsets.UTF_8));
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    fetched.put(key, String.valueOf(json.get(key)));
                }
            }
            boolean changed = !fetched.equals(active);
            active = fetched;
            return changed;
        });
    }

    @NonNull
    public String getString(@NonNull String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(@NonNull String key) {
        String value = active.get(key);
        return value != null && TRUE.matcher(value).matches();
    }

    public long getLong(@NonNull String key) {
        String value = active.get(key);
        try {
            return value == null ? 0L : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public double getDouble(@NonNull String key) {
        String value = active.get(key);
        try {
            return value == null ? 0.0 : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }
}
