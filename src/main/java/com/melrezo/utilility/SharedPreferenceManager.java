/*
 * Stores, reads and removes string values in one private preferences file; writes use apply, so
 * they return before the change reaches disk.
 */
package com.melrezo.utilility;

import android.content.Context;

public class SharedPreferenceManager {

    public static void saveValue(Context context, String key, String val) {
        context.getSharedPreferences("com.melrezo", Context.MODE_PRIVATE).edit().putString(key, val).apply();
    }

    public static String retrieveValue(Context context, String key) {
        // A key that was never saved, or was removed, reads back as an empty string rather than
        // null.
        return context.getSharedPreferences("com.melrezo", Context.MODE_PRIVATE).getString(key, "");
    }

    public static void removeValue(Context context, String key) {
        context.getSharedPreferences("com.melrezo", Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
