/*
 * Answers quote queries by merging the bundled JSON catalogue with the user's own quotes from
 * CustomQuoteStore and the saved ids from BookmarkStore. readCatalogue parses the asset lazily and
 * caches the array in the instance, so all queries on one store share one parse. Every result is a
 * new Quote built by newQuote from copied fields, so callers can change results without touching
 * the cached JSON.
 */
package com.fendefen.quotes;

import android.content.Context;

import com.fendefen.quotes.bookmarks.BookmarkStore;
import com.fendefen.quotes.customquotes.CustomQuote;
import com.fendefen.quotes.customquotes.CustomQuoteStore;
import com.fendefen.quotes.models.Category;
import com.fendefen.quotes.models.QueryModes.QueryMode;
import com.fendefen.quotes.models.Quote;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Reads the quotes catalogue (assets/quotes.json: id, category, body, who) together with the
 * user's own quotes.
 */
public class QuoteStore {

    private final Context context;
    /**
     * Null until the first successful readCatalogue call, and never reset afterwards.
     */
    private JSONArray catalogue;

    public QuoteStore(Context context) {
        this.context = context;
    }

    /**
     * The catalogue, read from the asset once per store.
     */
    private JSONArray readCatalogue() {
        if (catalogue != null) {
            return catalogue;
        }
        try (InputStream in = context.getAssets().open("quotes.json")) {
            // The \\A delimiter matches only the start of input, so next() returns the whole
            // stream as one string.
            catalogue = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            return catalogue;
        } catch (IOException | JSONException e) {
            // Read and parse errors become an unchecked exception. After a failure catalogue stays
            // null, so the next call tries again.
            throw new IllegalStateException("Unreadable quotes catalogue", e);
        }
    }

    /**
     * The catalogue's quotes of one category, or all of them when category is null.
     */
    public ArrayList<Quote> getCatalogue(String category) {
        ArrayList<Quote> quotes = new ArrayList<>();
        JSONArray items = readCatalogue();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            // A null category skips the test and keeps every entry; otherwise the match is exact
            // and case-sensitive.
            if (category == null || category.equals(item.optString("category"))) {
                // The opt getters return defaults instead of throwing when a field is missing; a
                // missing id becomes 0.
                quotes.add(newQuote(item.optInt("id"), item.optString("body"), item.optString("who")));
            }
        }
        return quotes;
    }

    /**
     * The categories in catalogue order.
     */
    public ArrayList<Category> getCategories() {
        ArrayList<Category> categories = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        JSONArray items = readCatalogue();
        for (int i = 0; i < items.length(); i++) {
            String name = items.optJSONObject(i).optString("category");
            // Each category is kept only at its first appearance, so the result follows catalogue
            // order.
            if (!names.contains(name)) {
                names.add(name);
                Category category = new Category();
                category.name = name;
                categories.add(category);
            }
        }
        return categories;
    }

    /**
     * A catalogue or own quote, or null when no quote has that id.
     */
    public Quote getQuote(int id) {
        // Catalogue ids are checked first, so an own quote that shares an id with a catalogue
        // quote is never returned. CustomQuoteStore.getNextId keeps new own ids above all
        // catalogue ids.
        for (Quote quote : getCatalogue(null)) {
            if (quote.id == id) {
                return quote;
            }
        }
        // Reached only after the catalogue scan finds nothing; each call reads the own quotes from
        // preferences again.
        CustomQuote own = new CustomQuoteStore(context).getQuote(id);
        return own == null ? null : newQuote(own.id, own.body, own.who);
    }

    /**
     * The quotes a list shows: a category's (parameter is its name), the bookmarked ones, those
     * whose body or who holds the search text (parameter, any case), or the user's own.
     */
    public ArrayList<Quote> getQuotes(QueryMode mode, String parameter) {
        ArrayList<Quote> quotes = new ArrayList<>();
        if (mode == QueryMode.FromCategory) {
            // parameter is the category name; a null parameter returns the whole catalogue.
            return getCatalogue(parameter);
        } else if (mode == QueryMode.FromBookmarks) {
            // Keeps bookmark order. An id that resolves to no quote is skipped. Each id costs a
            // full catalogue scan, though the parse is cached.
            for (int id : new BookmarkStore(context).getAll()) {
                Quote quote = getQuote(id);
                if (quote != null) {
                    quotes.add(quote);
                }
            }
        } else if (mode == QueryMode.Search) {
            // parameter must be non-null here. Both sides are lowercased with the default locale,
            // so the match ignores case: "LOVE" becomes "love" and matches a who of "Lovelace".
            String text = parameter.toLowerCase();
            ArrayList<Quote> all = getCatalogue(null);
            // The recursive call adds the own quotes after the catalogue ones, so they are
            // searched too.
            all.addAll(getQuotes(QueryMode.Custom, null));
            for (Quote quote : all) {
                if (quote.body.toLowerCase().contains(text) || quote.who.toLowerCase().contains(text)) {
                    quotes.add(quote);
                }
            }
        } else {
            // Any mode not matched above lists the user's own quotes in stored order.
            for (CustomQuote own : new CustomQuoteStore(context).getAll()) {
                quotes.add(newQuote(own.id, own.body, own.who));
            }
        }
        return quotes;
    }

    private static Quote newQuote(int id, String body, String who) {
        Quote quote = new Quote();
        quote.id = id;
        quote.body = body;
        quote.who = who;
        return quote;
    }
}
