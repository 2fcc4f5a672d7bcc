/*
 * Offers every font in FontProvider.FONTS for either the quote body or the who line, with a sample
 * drawn in each font. A click calls WallpaperActivity.setFontFor and then rebinds every cell.
 * Rebinding reads the current font from quote.style again, which moves the highlight.
 */
package com.fendefen.quotes.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fendefen.quotes.R;
import com.fendefen.quotes.WallpaperActivity;
import com.fendefen.quotes.helpers.FontProvider;
import com.fendefen.quotes.models.Quote;

/**
 * The fonts for one of the quote's texts (label "body" or "who"), each shown in itself; the
 * quote's current font is marked.
 */
public class FontAdapter extends RecyclerView.Adapter<ThumbHolder> {

    private final WallpaperActivity activity;
    private final Quote quote;
    private final String label;
    private final FontProvider fontProvider;

    public FontAdapter(WallpaperActivity activity, Quote quote, String label) {
        this.activity = activity;
        this.quote = quote;
        this.label = label;
        fontProvider = new FontProvider(activity);
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbHolder(parent);
    }

    @Override
    public void onBindViewHolder(ThumbHolder holder, int position) {
        final String font = FontProvider.FONTS[position];
        // Any label other than "body" selects the who font.
        String current = label.equals("body") ? quote.style.bodyFont : quote.style.whoFont;
        holder.label.setText("Aa");
        fontProvider.applyFont(holder.label, font, 24);
        // The colour is set on every bind because holders are reused: the current font gets the
        // light highlight, every other font the panel colour.
        holder.itemView.setBackgroundColor(activity.getColor(font.equals(current) ? R.color.transparent_white : R.color.panel));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.setFontFor(label, font);
                // Every cell is rebound, because the position of the previous selection is not
                // kept.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return FontProvider.FONTS.length;
    }
}
