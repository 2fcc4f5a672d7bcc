/*
 * Stand-in for the colour picker dialog's builder: an AlertDialog that offers `density` colours
 * around the hue circle as swatches. Tapping a swatch selects it; OK hands on the selected colour
 * (the initial one until a swatch is tapped).
 */
package com.a.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.a.a.e;

public class b_2 {

    private final Context context;
    private final AlertDialog.Builder builder;
    private int selectedColor;
    private int density = 12;
    private e selectionListener;

    private b_2(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    /** A builder for the given context. */
    public static b_2 a(Context context) {
        return new b_2(context);
    }

    /** The title. */
    public b_2 a(String title) {
        builder.setTitle(title);
        return this;
    }

    /** The colour selected at first. */
    public b_2 a(int initialColor) {
        selectedColor = initialColor;
        return this;
    }

    /** The wheel type; every type shows the same swatches here. */
    public b_2 a(com.a.a.c_2.a_2 wheelType) {
        return this;
    }

    /** How many colours are offered. */
    public b_2 b(int density) {
        this.density = density;
        return this;
    }

    public b_2 a(e listener) {
        selectionListener = listener;
        return this;
    }

    /** The OK button, which hands on the selected colour. */
    public b_2 a(String text, final a_2 listener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.a(dialog, selectedColor, new Integer[] {selectedColor});
            }
        });
        return this;
    }

    /** The cancel button. */
    public b_2 a(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    /** Builds the dialog. */
    public AlertDialog a() {
        LinearLayout swatches = new LinearLayout(context);
        for (int i = 0; i < density; i++) {
            final int color = Color.HSVToColor(new float[] {360f * i / density, 1f, 1f});
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedColor = color;
                    if (selectionListener != null) {
                        selectionListener.a(color);
                    }
                }
            });
            swatches.addView(swatch, new LinearLayout.LayoutParams(0, 96, 1f));
        }
        builder.setView(swatches);
        return builder.create();
    }
}
