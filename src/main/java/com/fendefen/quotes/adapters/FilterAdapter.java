/*
 * Lists the editor's effects over the current background, each labelled with a short effect name.
 * A click passes that effect name to WallpaperActivity.setEffect. Positions map one to one onto
 * EFFECTS.
 */
package com.fendefen.quotes.adapters;

import android.media.effect.EffectFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fendefen.quotes.R;
import com.fendefen.quotes.WallpaperActivity;
import com.fendefen.quotes.helpers.BackgroundProvider;
import com.fendefen.quotes.models.Background;

/**
 * The editor's effects: no effect, then the effects the editor applies, each named over the
 * current background.
 */
public class FilterAdapter extends RecyclerView.Adapter<ThumbHolder> {

    /**
     * Entry 0 is the empty name that means no effect; the rest are EffectFactory effect names.
     */
    private static final String[] EFFECTS = {"", EffectFactory.EFFECT_FILLLIGHT, EffectFactory.EFFECT_FISHEYE,
            EffectFactory.EFFECT_GRAIN, EffectFactory.EFFECT_SATURATE, EffectFactory.EFFECT_TEMPERATURE,
            EffectFactory.EFFECT_VIGNETTE};

    private final WallpaperActivity activity;
    private final Background background;

    public FilterAdapter(WallpaperActivity activity, Background background) {
        this.activity = activity;
        this.background = background;
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbHolder(parent);
    }

    @Override
    public void onBindViewHolder(ThumbHolder holder, int position) {
        final String effect = EFFECTS[position];
        // "android.media.effect.effects.FillLightEffect" is labelled "FillLight".
        holder.label.setText(effect.equals("") ? activity.getString(R.string.no_effect)
                : effect.substring(effect.lastIndexOf('.') + 1).replace("Effect", ""));
        // Every cell loads the same unmodified background image; the effect itself is not drawn on
        // the thumbnail.
        holder.load(BackgroundProvider.getImageUri(background));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The no-effect cell passes the empty string.
                activity.setEffect(effect);
            }
        });
    }

    @Override
    public int getItemCount() {
        return EFFECTS.length;
    }
}
