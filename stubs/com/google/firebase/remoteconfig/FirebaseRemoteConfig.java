/*
 * Stand-in for the Firebase Remote Config client: com.google.firebase:firebase-config is not
 * served here, and the real client needs a Firebase project and its service. It keeps the in-app
 * defaults the app sets and answers reads from them, as the client does before any fetch; only
 * the members FirebaseConfigManager calls.
 */
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> values = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized void setDefaultsAsync(Map<String, Object> defaults) {
        for (Map.Entry<String, Object> e : defaults.entrySet()) {
            values.put(e.getKey(), String.valueOf(e.getValue()));
        }
    }

    /** The value for the key, or "" when it has none. */
    public synchronized String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }
}
