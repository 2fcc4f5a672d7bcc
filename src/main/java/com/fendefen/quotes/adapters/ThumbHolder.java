/*
 * A reusable cell for the editor's background, effect and font pickers, inflated from item_thumb
 * and exposing its image and label. load fetches an image through the shared ImageLoader with
 * OPTIONS. It tags the ImageView with the requested URI, so a late result for a reused cell is
 * dropped. QuoteAdapter uses the same OPTIONS and the same tag check for its rows.
 */
package com.fendefen.quotes.adapters;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendefen.quotes.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * One cell of the editor's lists: an image with a label over it.
 */
public class ThumbHolder extends RecyclerView.ViewHolder {

    /** How the editor's cells and the quote rows load their images. */
    static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(false).considerExifParams(true).build();

    public final ImageView image;
    public final TextView label;

    public ThumbHolder(ViewGroup parent) {
        // Inflated against the parent without attaching it, because RecyclerView attaches rows
        // itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_thumb, parent, false));
        image = (ImageView) itemView.findViewById(R.id.ivImage);
        label = (TextView) itemView.findViewById(R.id.tvLabel);
    }

    /**
     * Loads the image (an image-loader URI) into the cell, unless the cell has been bound to
     * another image by the time it arrives.
     */
    public void load(final String uri) {
        // Clearing first keeps a reused cell from showing its previous image while the new one
        // loads.
        image.setImageDrawable(null);
        image.setTag(uri);
        ImageLoader.getInstance().loadImage(uri, OPTIONS, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A result whose URI no longer matches the tag belongs to an earlier bind and is
                // dropped.
                if (uri.equals(image.getTag())) {
                    image.setImageBitmap(loadedImage);
                }
            }
        });
    }
}
