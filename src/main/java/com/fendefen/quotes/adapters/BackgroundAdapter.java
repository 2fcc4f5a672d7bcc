/*
 * Feeds the wallpaper editor's background picker from four sources laid out in one index range:
 * the gallery item at 0, then uploaded files, bundled backgrounds and online previews. Each click
 * calls back into WallpaperActivity with the chosen source. The previews list is filled at
 * construction and refilled whenever the callback passed to OnlineBackgroundState.load runs.
 */
package com.fendefen.quotes.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fendefen.quotes.R;
import com.fendefen.quotes.WallpaperActivity;
import com.fendefen.quotes.helpers.BackgroundProvider;
import com.fendefen.quotes.helpers.OnlineBackgroundState;
import com.fendefen.quotes.models.Background;

import java.io.File;
import java.util.ArrayList;

/**
 * The editor's backgrounds: first an item that adds an image from the gallery, then the uploaded
 * images, then the bundled backgrounds, then, while the preference is on, the online previews.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<ThumbHolder> {

    private final WallpaperActivity activity;
    private final ArrayList<String> uploads = new ArrayList<>();
    private final ArrayList<Background> bundled;
    private final ArrayList<String> previews;

    public BackgroundAdapter(WallpaperActivity activity) {
        this.activity = activity;
        // listFiles returns null when the directory is missing or unreadable, which leaves no
        // uploads. Files come in whatever order the file system gives.
        File[] files = new File(activity.getFilesDir(), "UploadedImages").listFiles();
        if (files != null) {
            for (File file : files) {
                uploads.add(file.getAbsolutePath());
            }
        }
        bundled = new BackgroundProvider(activity).getBackgrounds("small");
        previews = OnlineBackgroundState.getPreviews(activity);
        OnlineBackgroundState.load(activity, new Runnable() {
            @Override
            public void run() {
                // The list is refilled in place and every item is rebound, so positions after the
                // bundled backgrounds pick up the new previews.
                previews.clear();
                previews.addAll(OnlineBackgroundState.getPreviews(activity));
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbHolder(parent);
    }

    @Override
    public void onBindViewHolder(ThumbHolder holder, int position) {
        // Reused holders would keep an old label, so every non-gallery cell clears it.
        holder.label.setText(position == 0 ? activity.getString(R.string.gallery) : "");
        if (position == 0) {
            // Clears any image left in a reused holder.
            holder.image.setImageDrawable(null);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.pickImageFromGallery();
                }
            });
        } else if (position <= uploads.size()) {
            // Positions are offset by the gallery item. With 2 uploads and 5 bundled: position 2
            // is upload index 1, positions 3 to 7 are bundled index 0 to 4, and position 8 is
            // preview index 0.
            final String path = uploads.get(position - 1);
            // The path becomes a file URI that the image loader can read.
            holder.load("file:///" + path);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.setBackgroundFile(path);
                }
            });
        } else if (position <= uploads.size() + bundled.size()) {
            final Background background = bundled.get(position - 1 - uploads.size());
            // Bundled images come straight from resources, without the image loader.
            holder.image.setImageResource(background.resourceId);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.setBackgroundResource(background.resourceId);
                }
            });
        } else {
            final String url = previews.get(position - 1 - uploads.size() - bundled.size());
            holder.load(url);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.setBackgroundUrl(url);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the gallery item; this sum must agree with the ranges in
        // onBindViewHolder.
        return 1 + uploads.size() + bundled.size() + previews.size();
    }
}
