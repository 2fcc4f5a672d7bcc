/*
 * Backs the quote lists. Each row draws a quote over its background with its saved fonts, colours
 * and darkness, and offers save, forget or delete, set as wallpaper, and share. A quote's look
 * comes from QuoteStorage, or is made once and saved. When showAds is true, getItemCount,
 * getItemViewType and onBindViewHolder share one every-fourth-row ad rule, so the three must
 * change together. Button clicks change BookmarkStore, CustomQuoteStore and the quotes list, then
 * redraw the whole list.
 */
package com.fendefen.quotes.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendefen.quotes.R;
import com.fendefen.quotes.WallpaperActivity;
import com.fendefen.quotes.bookmarks.BookmarkStore;
import com.fendefen.quotes.customquotes.CustomQuoteStore;
import com.fendefen.quotes.helpers.BackgroundProvider;
import com.fendefen.quotes.helpers.FontProvider;
import com.fendefen.quotes.helpers.StyleProvider;
import com.fendefen.quotes.licensing.LicenseChecker;
import com.fendefen.quotes.models.Background;
import com.fendefen.quotes.models.QueryModes.QueryMode;
import com.fendefen.quotes.models.Quote;
import com.fendefen.quotes.models.TextStyle;
import com.fendefen.quotes.storage.QuoteStorage;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * The rows of a quote list, each in the quote's saved wallpaper look. For users without the
 * bundle purchase every fourth row is an ad.
 */
public class QuoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_QUOTE = 0;
    private static final int TYPE_AD = 1;

    private final Activity activity;
    private final ArrayList<Quote> quotes;
    private final QueryMode mode;
    private final boolean showAds;
    private final BookmarkStore bookmarkStore;
    private final CustomQuoteStore customQuoteStore;
    private final QuoteStorage quoteStorage;
    private final BackgroundProvider backgroundProvider;
    private final FontProvider fontProvider;

    public QuoteAdapter(Activity activity, ArrayList<Quote> quotes, QueryMode mode) {
        this.activity = activity;
        this.quotes = quotes;
        this.mode = mode;
        // Read once, so the row layout stays fixed for this adapter's lifetime.
        showAds = !LicenseChecker.isLicensed();
        bookmarkStore = new BookmarkStore(activity);
        customQuoteStore = new CustomQuoteStore(activity);
        quoteStorage = new QuoteStorage(activity);
        backgroundProvider = new BackgroundProvider(activity);
        fontProvider = new FontProvider(activity);
        // ImageLoader is a process-wide singleton; the guard lets only the first adapter configure
        // it.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(activity).build());
        }
        if (showAds) {
            // Ads are initialised only when they will be shown.
            MobileAds.initialize(activity);
        }
    }

    @Override
    public int getItemCount() {
        // Worked counts: 3 quotes give 3 rows and no ad; 4 quotes give 4 + 3/3 = 5 rows with the
        // ad at 3; 7 quotes give 7 + 6/3 = 9 rows with ads at 3 and 7.
        int count = quotes.size();
        // An ad after every three quotes, only between quotes.
        return showAds ? count + Math.max(0, count - 1) / 3 : count;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position p with p % 4 == 3 is an ad, which agrees with the count formula.
        return showAds && position % 4 == 3 ? TYPE_AD : TYPE_QUOTE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (viewType == TYPE_AD) {
            return new NativeAdViewHolder(inflater.inflate(R.layout.item_ad, parent, false));
        }
        return new QuoteViewHolder(inflater.inflate(R.layout.item_quote, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NativeAdViewHolder) {
            bindAd((NativeAdViewHolder) holder);
        } else {
            // Subtracts the ads before this position: position 5 maps to quote 5 - 1 = 4, and
            // position 8 maps to 8 - 2 = 6.
            bindQuote((QuoteViewHolder) holder, quotes.get(showAds ? position - position / 4 : position));
        }
    }

    private void bindAd(final NativeAdViewHolder holder) {
        // A recycled ad holder keeps its AdView, so an ad is requested only the first time a
        // holder is bound.
        if (holder.adContainer.getChildCount() > 0) {
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The progress bar stays visible until an ad has loaded.
                holder.progressBar.setVisibility(View.GONE);
            }
        });
        holder.adContainer.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    private void bindQuote(final QuoteViewHolder holder, final Quote quote) {
        if (quote.style == null && !quoteStorage.load(quote)) {
            // A fresh look, made as CustomQuoteActivity makes one, and saved so that it stays.
            quote.style = new StyleProvider().getStyle();
            quote.style.bodyFont = fontProvider.getFont();
            quote.style.whoFont = fontProvider.getFont();
            quote.background = backgroundProvider.getBackground("small", -1);
            quote.background.darkness = 35;
            quoteStorage.saveQuote(quote);
        }
        holder.body.setText(quote.body);
        holder.who.setText(quote.who);
        // Text sizes scale from a base of 20 for the body and 16 for who; a scale of 1.5 gives 30
        // and 24.
        fontProvider.applyFont(holder.body, quote.style.bodyFont, 20 * quote.style.bodyScale);
        fontProvider.applyFont(holder.who, quote.style.whoFont, 16 * quote.style.whoScale);
        holder.body.setTextColor(quote.style.bodyColor);
        holder.who.setTextColor(quote.style.whoColor);
        holder.body.setGravity(quote.style.bodyAlignment);
        holder.who.setGravity(quote.style.whoAlignment);
        // Darkness is drawn by colouring the separate backgroundFilter view from the background's
        // darkness value.
        holder.backgroundFilter.setBackgroundColor(backgroundProvider.getDarknessColor(quote.background.darkness));

        final String uri = BackgroundProvider.getImageUri(quote.background);
        // The spinner shows until the image for this URI arrives.
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.backgroundImage.setImageDrawable(null);
        // The tag records which image this holder expects. The listener drops a bitmap whose URI
        // no longer matches, which happens when the holder is rebound during a slow load.
        holder.backgroundImage.setTag(uri);
        ImageLoader.getInstance().loadImage(uri, ThumbHolder.OPTIONS, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (uri.equals(holder.backgroundImage.getTag())) {
                    holder.backgroundImage.setImageBitmap(loadedImage);
                    holder.progressBar.setVisibility(View.GONE);
                }
            }
        });

        // Both flags are computed at bind time and captured by the click listener, so a click acts
        // on the state the row shows.
        final boolean own = customQuoteStore.isCustomQuote(quote.id);
        final boolean saved = bookmarkStore.contains(quote.id);
        // Exactly one pair is visible: delete for own quotes, forget for bookmarked ones, save for
        // the rest.
        showPair(holder.deleteIcon, holder.deleteLabel, own);
        showPair(holder.forgetIcon, holder.forgetLabel, !own && saved);
        showPair(holder.saveIcon, holder.saveLabel, !own && !saved);
        holder.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (own) {
                    // Deleting an own quote also drops its bookmark and removes the row in every
                    // mode.
                    customQuoteStore.deleteQuote(quote.id);
                    bookmarkStore.remove(quote.id);
                    quotes.remove(quote);
                } else if (saved) {
                    bookmarkStore.remove(quote.id);
                    // Outside the bookmarks list a forgotten quote stays in place, and only its
                    // icon changes.
                    if (mode == QueryMode.FromBookmarks) {
                        quotes.remove(quote);
                    }
                } else {
                    // saved was false at bind time, which serves as the contains check that add
                    // expects.
                    bookmarkStore.add(quote.id);
                }
                // Rebinding recomputes own and saved, and removals shift positions, so the whole
                // list is redrawn.
                notifyDataSetChanged();
            }
        });
        holder.wallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wallpaper and share open the same editor intent; only the shouldShare flag
                // differs.
                activity.startActivity(wallpaperIntent(quote, false));
            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(wallpaperIntent(quote, true));
            }
        });
    }

    private static void showPair(View icon, View label, boolean shown) {
        icon.setVisibility(shown ? View.VISIBLE : View.GONE);
        label.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the editor on the quote with the extras CustomQuoteActivity sends, the background by
     * URL, file path or bundled name and id.
     */
    private Intent wallpaperIntent(Quote quote, boolean shouldShare) {
        TextStyle style = quote.style;
        Background background = quote.background;
        Bundle bundle = new Bundle();
        bundle.putBoolean("shouldShare", shouldShare);
        bundle.putInt("quoteID", quote.id);
        bundle.putInt("darkness", background.darkness);
        bundle.putString("whoFont", style.whoFont);
        bundle.putString("bodyFont", style.bodyFont);
        bundle.putInt("styleID", style.styleId);
        bundle.putInt("styleIndex", style.styleIndex);
        bundle.putInt("bodyColor", style.bodyColor);
        bundle.putInt("whoColor", style.whoColor);
        bundle.putInt("bodyAlignment", style.bodyAlignment);
        bundle.putInt("whoAlignment", style.whoAlignment);
        bundle.putFloat("bodyScale", style.bodyScale);
        bundle.putFloat("whoScale", style.whoScale);
        // A null effect is sent as the empty string, the same value FilterAdapter uses for no
        // effect.
        bundle.putString("effect", style.effect == null ? "" : style.effect);
        // Sources are tried in order: URL, then file path, then bundled. An empty string counts as
        // absent, and only the chosen source's extras are sent.
        if (background.url != null && !background.url.equals("")) {
            bundle.putString("backgroundURL", background.url);
        } else if (background.filePath != null && !background.filePath.equals("")) {
            bundle.putString("backgroundFilePath", background.filePath);
        } else {
            bundle.putString("backgroundName", background.name);
            bundle.putInt("backgroundResourceID", background.resourceId);
        }
        Intent intent = new Intent(activity, WallpaperActivity.class);
        intent.putExtras(bundle);
        return intent;
    }
}
