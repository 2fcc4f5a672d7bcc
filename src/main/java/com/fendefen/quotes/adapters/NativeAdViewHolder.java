/*
 * Holds a native-ad row's container frame and loading spinner, looked up once per row view so
 * binding code can reuse them without searching again.
 */
package com.fendefen.quotes.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.fendefen.quotes.R;

public class NativeAdViewHolder extends RecyclerView.ViewHolder {

    FrameLayout adContainer;
    ProgressBar progressBar;

    public NativeAdViewHolder(View itemView) {
        super(itemView);

        adContainer = (FrameLayout) itemView.findViewById(R.id.flNativeAdContainer);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
    }
}
