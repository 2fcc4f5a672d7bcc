package com.fendefen.quotes.helpers;

import android.graphics.Color;
import android.view.Gravity;

import com.fendefen.quotes.models.TextStyle;

import java.util.Random;

/**
 * Makes a fresh text style from a small fixed set. The caller sets the fonts.
 */
public class StyleProvider {

    /** Each style: body colour, who colour, body alignment, who alignment. */
    private static final int[][] STYLES = {
            {Color.WHITE, Color.WHITE, Gravity.CENTER_HORIZONTAL, Gravity.CENTER_HORIZONTAL},
            {Color.WHITE, 0xFFFFD54F, Gravity.LEFT, Gravity.LEFT},
            {0xFFFFF3E0, Color.WHITE, Gravity.CENTER_HORIZONTAL, Gravity.RIGHT},
    };

    private final Random random = new Random();

    public TextStyle getStyle() {
        int index = random.nextInt(STYLES.length);
        TextStyle style = new TextStyle();
        style.styleIndex = index;
        style.styleId = index + 1;
        style.bodyColor = STYLES[index][0];
        style.whoColor = STYLES[index][1];
        style.bodyAlignment = STYLES[index][2];
        style.whoAlignment = STYLES[index][3];
        return style;
    }
}
