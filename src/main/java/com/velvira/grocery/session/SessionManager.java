/*
 * Stores strings and booleans in one private preferences file that every instance shares. Each
 * instance reads the file through the application context rather than the Context it was given.
 */
package com.velvira.grocery.session;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {
    private static final String PREF_NAME = "grocery_session";

    private SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void addString(String key, String value) {
        // apply writes to disk in the background; a read right afterwards already sees the new
        // value in memory.
        pref.edit().putString(key, value).apply();
    }

    /**
     * Returns "" for a key that was never stored.
     */
    public String getString(String key) {
        return pref.getString(key, "");
    }

    public void addBoolean(String key, boolean value) {
        pref.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return pref.getBoolean(key, false);
    }

    public void logout() {
        // Clears every key in the file, not just login data, including any stored wallet value.
        pref.edit().clear().apply();
    }
}
