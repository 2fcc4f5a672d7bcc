/*
 * Caches every view that a quote row's binding code touches: the background image and filter, the
 * body and author text, the button bar with its wallpaper, save and share buttons, the content
 * area and the progress spinner. All lookups run once, when the holder is built. It also carries
 * two scale values that binding code can store on the holder.
 */
package com.fendefen.quotes.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendefen.quotes.R;

public class QuoteViewHolder extends RecyclerView.ViewHolder {

    /**
     * This public field hides the superclass's itemView; the constructor sets it to the same view.
     */
    public View itemView;

    public RelativeLayout mainView;
    public View backgroundFilter;
    public ImageView backgroundImage;
    public TextView body;
    public TextView who;

    public LinearLayout buttonBar;
    public LinearLayout wallpaperButton;
    public LinearLayout saveButton;
    public LinearLayout shareButton;

    public ImageView forgetIcon;
    public TextView forgetLabel;

    public ImageView saveIcon;
    public TextView saveLabel;

    public ImageView deleteIcon;
    public TextView deleteLabel;

    public LinearLayout content;
    public ProgressBar progressBar;

    public float savedBodyScale;
    public float savedWhoScale;

    public QuoteViewHolder(View itemView) {
        super(itemView);

        mainView = (RelativeLayout) itemView.findViewById(R.id.rlMainView);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        backgroundImage = (ImageView) itemView.findViewById(R.id.ivBackground);
        backgroundFilter = itemView.findViewById(R.id.viewBackgroundFilter);
        body = (TextView) itemView.findViewById(R.id.tvBody);
        who = (TextView) itemView.findViewById(R.id.tvWho);
        buttonBar = (LinearLayout) itemView.findViewById(R.id.llButtonBar);
        wallpaperButton = (LinearLayout) itemView.findViewById(R.id.flWallpaper);
        saveButton = (LinearLayout) itemView.findViewById(R.id.flSave);
        shareButton = (LinearLayout) itemView.findViewById(R.id.flShare);
        content = (LinearLayout) itemView.findViewById(R.id.llContent);
        this.itemView = itemView;

        // The forget, save and delete icons and labels are looked up inside saveButton, so these
        // ids must sit within that button's layout or the fields end up null.
        forgetIcon = (ImageView) saveButton.findViewById(R.id.ivForget);
        forgetLabel = (TextView) saveButton.findViewById(R.id.tvForget);
        saveIcon = (ImageView) saveButton.findViewById(R.id.ivSave);
        saveLabel = (TextView) saveButton.findViewById(R.id.tvSave);
        deleteIcon = (ImageView) saveButton.findViewById(R.id.ivDelete);
        deleteLabel = (TextView) saveButton.findViewById(R.id.tvDelete);

        // Both scales start at -1.0f, so a check for that value tells whether anything has stored
        // a scale since the holder was built.
        savedBodyScale = -1.0f;
        savedWhoScale = -1.0f;
    }
}
