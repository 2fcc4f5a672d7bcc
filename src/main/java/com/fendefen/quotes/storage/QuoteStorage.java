package com.fendefen.quotes.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.fendefen.quotes.models.Background;
import com.fendefen.quotes.models.Quote;
import com.fendefen.quotes.models.TextStyle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The saved wallpaper form of each quote (its style and background), a JSON object per quote id
 * in SharedPreferences.
 */
public class QuoteStorage {

    private final SharedPreferences preferences;

    public QuoteStorage(Context context) {
        preferences = context.getSharedPreferences("wallpaper_forms", Context.MODE_PRIVATE);
    }

    public void saveQuote(Quote quote) {
        TextStyle style = quote.style;
        Background background = quote.background;
        try {
            JSONObject form = new JSONObject()
                    .put("styleId", style.styleId).put("styleIndex", style.styleIndex)
                    .put("bodyFont", style.bodyFont).put("whoFont", style.whoFont)
                    .put("bodyColor", style.bodyColor).put("whoColor", style.whoColor)
                    .put("bodyScale", style.bodyScale).put("whoScale", style.whoScale)
                    .put("bodyAlignment", style.bodyAlignment).put("whoAlignment", style.whoAlignment)
                    .put("effect", style.effect)
                    .put("url", background.url).put("filePath", background.filePath)
                    .put("resourceId", background.resourceId).put("name", background.name)
                    .put("darkness", background.darkness);
            preferences.edit().putString(String.valueOf(quote.id), form.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sets the quote's style and background to its saved form; false when none is saved.
     */
    public boolean load(Quote quote) {
        String saved = preferences.getString(String.valueOf(quote.id), null);
        if (saved == null) {
            return false;
        }
        try {
            JSONObject form = new JSONObject(saved);
            TextStyle style = new TextStyle();
            style.styleId = form.getInt("styleId");
            style.styleIndex = form.getInt("styleIndex");
            style.bodyFont = form.optString("bodyFont", null);
            style.whoFont = form.optString("whoFont", null);
            style.bodyColor = form.getInt("bodyColor");
            style.whoColor = form.getInt("whoColor");
            style.bodyScale = (float) form.getDouble("bodyScale");
            style.whoScale = (float) form.getDouble("whoScale");
            style.bodyAlignment = form.getInt("bodyAlignment");
            style.whoAlignment = form.getInt("whoAlignment");
            style.effect = form.optString("effect", "");
            Background background = new Background();
            background.url = form.optString("url", null);
            background.filePath = form.optString("filePath", null);
            background.resourceId = form.getInt("resourceId");
            background.name = form.optString("name", null);
            background.darkness = form.getInt("darkness");
            quote.style = style;
            quote.background = background;
            return true;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
