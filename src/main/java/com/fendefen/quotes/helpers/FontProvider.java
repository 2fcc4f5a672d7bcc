package com.fendefen.quotes.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.Random;

/**
 * The fonts shipped under assets/fonts, named by file.
 */
public class FontProvider {

    public static final String[] FONTS = {"PoiretOne-Regular.ttf", "DejaVuSerif-Italic.ttf"};

    private final Context context;
    private final Random random = new Random();

    public FontProvider(Context context) {
        this.context = context;
    }

    /**
     * Any one of the fonts.
     */
    public String getFont() {
        return FONTS[random.nextInt(FONTS.length)];
    }

    /**
     * Sets the view's font (kept as it is when name is null) and its size in sp.
     */
    public void applyFont(TextView view, String name, float size) {
        if (name != null) {
            view.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + name));
        }
        view.setTextSize(size);
    }
}
