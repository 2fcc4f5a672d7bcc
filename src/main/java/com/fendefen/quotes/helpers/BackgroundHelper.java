package com.fendefen.quotes.helpers;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * Gives an activity's window a background image under a colour overlay.
 */
public class BackgroundHelper {

    public static void setBackground(Activity activity, int drawableId, int overlayColor) {
        activity.getWindow().setBackgroundDrawable(new LayerDrawable(new Drawable[] {
                activity.getDrawable(drawableId), new ColorDrawable(overlayColor)}));
    }
}
