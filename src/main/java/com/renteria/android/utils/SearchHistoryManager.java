/*
 * Keeps the query history as one Gson JSON array in preferences and reads it again on every call,
 * so each returned list is a new copy.
 */
package com.renteria.android.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renteria.android.App;

import java.util.ArrayList;
import java.util.List;

/**
 * Past search queries, newest first, without duplicates or empty ones, kept across restarts.
 */
public enum SearchHistoryManager {
    INSTANCE;

    private static final String PREF_NAME = "pref_search";
    private static final String PREF_KEY = "history";

    public synchronized List<String> getHistory() {
        String json = PreferenceUtil.getString(App.getInstance(), PREF_NAME, PREF_KEY);
        if (json == null) {
            return new ArrayList<String>();
        }
        return new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {}.getType());
    }

    public synchronized void addHistory(String query) {
        // Null or empty queries are ignored.
        if (TextUtils.isEmpty(query)) {
            return;
        }
        List<String> history = getHistory();
        // The earlier copy is removed first so that a repeated query moves to the front instead of
        // appearing twice. For example, [b, a] plus a gives [a, b].
        history.remove(query);
        history.add(0, query);
        PreferenceUtil.putString(App.getInstance(), PREF_NAME, PREF_KEY, new Gson().toJson(history));
    }
}
