package com.melrezo.utilility;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Stores objects as JSON in the preference file "melrezoObjects". Not to be confused with
 * SharedPreferenceManager, which stores plain strings.
 */
public class SharedPreferencesManager {

    private static SharedPreferencesManager instance;

    private final SharedPreferences preferences;
    private final boolean commitNow;
    private final Gson gson = new Gson();

    private SharedPreferencesManager(Context context, boolean commitNow) {
        preferences = context.getApplicationContext().getSharedPreferences("melrezoObjects", Context.MODE_PRIVATE);
        this.commitNow = commitNow;
    }

    /**
     * With commitNow, each write is on disk before it returns; otherwise it is written in the
     * background.
     */
    public static synchronized void init(Context context, boolean commitNow) {
        instance = new SharedPreferencesManager(context, commitNow);
    }

    public static synchronized SharedPreferencesManager getInstance(Context context) {
        if (instance == null) {
            init(context, true);
        }
        return instance;
    }

    public void putValue(String key, Object value) {
        save(preferences.edit().putString(key, gson.toJson(value)));
    }

    /**
     * Null when nothing is stored under the key.
     */
    public <T> T getValue(String key, Class<T> type) {
        String json = preferences.getString(key, null);
        return json == null ? null : gson.fromJson(json, type);
    }

    public void remove(String key) {
        save(preferences.edit().remove(key));
    }

    private void save(SharedPreferences.Editor editor) {
        if (commitNow) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
