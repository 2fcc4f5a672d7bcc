/*
 * Persists the user's own quotes as one JSON array of id, body and who objects under a single
 * preferences key. Every read parses the whole array and every change rewrites it, so lookups and
 * edits are linear in the number of own quotes. getNextId looks at QuoteStore's catalogue so that
 * new ids stay clear of catalogue ids, which QuoteStore.getQuote checks first.
 */
package com.fendefen.quotes.customquotes;

import android.content.Context;
import android.content.SharedPreferences;

import com.fendefen.quotes.QuoteStore;
import com.fendefen.quotes.models.Quote;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The quotes the user wrote, kept as a JSON array in SharedPreferences.
 */
public class CustomQuoteStore {

    private final Context context;
    private final SharedPreferences preferences;

    public CustomQuoteStore(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("custom_quotes", Context.MODE_PRIVATE);
    }

    public ArrayList<CustomQuote> getAll() {
        ArrayList<CustomQuote> quotes = new ArrayList<>();
        try {
            // An absent key reads as no quotes; an entry without id, body or who fails the whole
            // read with IllegalStateException.
            JSONArray array = new JSONArray(preferences.getString("quotes", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                CustomQuote quote = new CustomQuote();
                quote.id = item.getInt("id");
                quote.body = item.getString("body");
                quote.who = item.getString("who");
                quotes.add(quote);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return quotes;
    }

    private void save(ArrayList<CustomQuote> quotes) {
        JSONArray array = new JSONArray();
        try {
            for (CustomQuote quote : quotes) {
                array.put(new JSONObject().put("id", quote.id).put("body", quote.body).put("who", quote.who));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // apply() updates the in-memory preferences at once, so an immediate getAll sees the
        // change.
        preferences.edit().putString("quotes", array.toString()).apply();
    }

    /**
     * The quote with that id, or null.
     */
    public CustomQuote getQuote(int id) {
        for (CustomQuote quote : getAll()) {
            if (quote.id == id) {
                return quote;
            }
        }
        return null;
    }

    public boolean isCustomQuote(int id) {
        return getQuote(id) != null;
    }

    /**
     * One more than the highest id in the catalogue and among the own quotes, so an own quote
     * never takes a catalogue quote's id.
     */
    public int getNextId() {
        // Starts at 1, so with an empty catalogue and no own quotes the first id is 1. Example: a
        // highest catalogue id of 500 and own ids 501 and 503 give 504.
        int next = 1;
        for (Quote quote : new QuoteStore(context).getCatalogue(null)) {
            next = Math.max(next, quote.id + 1);
        }
        for (CustomQuote quote : getAll()) {
            next = Math.max(next, quote.id + 1);
        }
        return next;
    }

    public void addQuote(CustomQuote quote) {
        ArrayList<CustomQuote> quotes = getAll();
        // The id is stored as given; nothing here rejects a duplicate.
        quotes.add(quote);
        save(quotes);
    }

    /**
     * Replaces body and who of the stored quote with the same id.
     */
    public void updateQuote(CustomQuote quote) {
        ArrayList<CustomQuote> quotes = getAll();
        for (CustomQuote stored : quotes) {
            // Every stored quote with a matching id is updated; with no match the array is saved
            // unchanged.
            if (stored.id == quote.id) {
                stored.body = quote.body;
                stored.who = quote.who;
            }
        }
        save(quotes);
    }

    public void deleteQuote(int id) {
        ArrayList<CustomQuote> quotes = getAll();
        // Walking backwards keeps the remaining indexes valid while removing, and removes every
        // entry with that id.
        for (int i = quotes.size() - 1; i >= 0; i--) {
            if (quotes.get(i).id == id) {
                quotes.remove(i);
            }
        }
        save(quotes);
    }
}
