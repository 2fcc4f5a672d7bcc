/*
 * Persists the bookmarked quote ids as one JSON array string under a single preferences key. Every
 * operation reads and parses the whole array. add and remove write it back whole with apply(), so
 * the next read sees the change at once while the disk write happens later.
 */
package com.fendefen.quotes.bookmarks;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The ids of the saved (bookmarked) quotes, in the order they were saved, kept as a JSON array in
 * SharedPreferences.
 */
public class BookmarkStore {

    private final SharedPreferences preferences;

    public BookmarkStore(Context context) {
        preferences = context.getSharedPreferences("bookmarks", Context.MODE_PRIVATE);
    }

    public ArrayList<Integer> getAll() {
        ArrayList<Integer> ids = new ArrayList<>();
        try {
            // A missing key reads as an empty array; a stored entry that is not an integer makes
            // getInt throw, which surfaces as IllegalStateException.
            JSONArray array = new JSONArray(preferences.getString("ids", "[]"));
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.getInt(i));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return ids;
    }

    private void save(ArrayList<Integer> ids) {
        preferences.edit().putString("ids", new JSONArray(ids).toString()).apply();
    }

    public boolean contains(int id) {
        return getAll().contains(id);
    }

    /**
     * Appends the id; callers check contains first where it may already be saved.
     */
    public void add(int id) {
        ArrayList<Integer> ids = getAll();
        // Duplicates are not filtered, so adding an id twice stores it twice.
        ids.add(id);
        save(ids);
    }

    public void remove(int id) {
        ArrayList<Integer> ids = getAll();
        // Integer.valueOf selects remove(Object), which drops the first matching id; remove(int)
        // would treat the id as an index.
        ids.remove(Integer.valueOf(id));
        save(ids);
    }
}
