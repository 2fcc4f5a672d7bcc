package com.fendefen.quotes.adapters;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.b.d_2;
import com.fendefen.quotes.R;

/**
 * One cell of the editor's lists: an image with a label over it.
 */
public class ThumbHolder extends RecyclerView.ViewHolder {

    /** How the editor's cells and the quote rows load their images. */
    static final com.b.a.b.c_2 OPTIONS = new com.b.a.b.c_2.a_2().a(true).b(false).c(true).a();

    public final ImageView image;
    public final TextView label;

    public ThumbHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_thumb, parent, false));
        image = (ImageView) itemView.findViewById(R.id.ivImage);
        label = (TextView) itemView.findViewById(R.id.tvLabel);
    }

    /**
     * Loads the image (an image-loader URI) into the cell, unless the cell has been bound to
     * another image by the time it arrives.
     */
    public void load(final String uri) {
        image.setImageDrawable(null);
        image.setTag(uri);
        d_2.a().a(uri, OPTIONS, new com.b.a.b.f.c_2() {
            @Override
            public void a(String imageUri, View view, Bitmap loadedImage) {
                if (uri.equals(image.getTag())) {
                    image.setImageBitmap(loadedImage);
                }
            }
        });
    }
}
