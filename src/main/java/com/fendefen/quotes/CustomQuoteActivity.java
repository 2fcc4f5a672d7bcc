/*
 * Lets the user write a new quote or edit one they wrote earlier. In create mode, the "done"
 * action saves a CustomQuote and bookmarks its id. It also saves a styled Quote with the same id,
 * built from the style, font and background providers, then opens WallpaperActivity with every
 * style field passed as an extra. In edit mode, "done" only updates the stored text and returns
 * the new body and author to the caller. In both modes the activity then finishes.
 */
package com.fendefen.quotes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.fendefen.quotes.bookmarks.BookmarkStore;
import com.fendefen.quotes.customquotes.CustomQuote;
import com.fendefen.quotes.customquotes.CustomQuoteStore;
import com.fendefen.quotes.helpers.BackgroundProvider;
import com.fendefen.quotes.helpers.FontProvider;
import com.fendefen.quotes.helpers.StyleProvider;
import com.fendefen.quotes.models.Quote;
import com.fendefen.quotes.storage.QuoteStorage;

public class CustomQuoteActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private EditText bodyEditText;
    private EditText whoEditText;
    private CustomQuoteStore quoteDao;
    private QuoteStorage quoteStorage;
    private BookmarkStore bookmarkStore;
    private BackgroundProvider backgroundProvider;
    private StyleProvider styleProvider;
    private FontProvider fontProvider;

    /**
     * Edit mode is on only when the launching intent carries isEdit=true; with no extras it stays
     * false and the screen creates a new quote.
     */
    private boolean isEdit;
    /**
     * Id of the quote being edited, read from "editQuoteID"; it defaults to -1 when the extra is
     * absent.
     */
    private int editQuoteId;

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.custom_quote_title);
    }

    /**
     * Any non-empty string counts as text, so a body of only spaces passes this check and can be
     * saved.
     */
    private boolean hasBodyText() {
        String body = bodyEditText.getText().toString();
        return body != null && body.length() > 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_quote);
        setupToolbar();

        bodyEditText = (EditText) findViewById(R.id.etBody);
        whoEditText = (EditText) findViewById(R.id.etWho);

        quoteDao = new CustomQuoteStore(this);
        quoteStorage = new QuoteStorage(this);

        backgroundProvider = new BackgroundProvider(this);
        bookmarkStore = new BookmarkStore(this);
        styleProvider = new StyleProvider();
        fontProvider = new FontProvider(this);

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            isEdit = extras.getBoolean("isEdit", false);
            editQuoteId = extras.getInt("editQuoteID", -1);

            if(isEdit) {
                // The quote to edit is loaded here so both fields open with its current body and
                // author.
                CustomQuote quote = quoteDao.getQuote(editQuoteId);

                bodyEditText.setText(quote.body);
                whoEditText.setText(quote.who);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.custom_quote, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // When the body is empty, nothing is saved and the screen stays open; this branch, like
        // any other item such as home, falls through to the superclass.
        if (id == R.id.action_done && hasBodyText()) {

            if(!isEdit) {
                CustomQuote quote = new CustomQuote();
                // The id comes from the store before the quote is added, and the wallpaper Quote
                // reuses it, so both records and the bookmark share one id.
                quote.id = quoteDao.getNextId();
                quote.body = bodyEditText.getText().toString();
                quote.who = whoEditText.getText().toString();

                Quote wallpaperQuote = new Quote();
                wallpaperQuote.id = quote.id;
                wallpaperQuote.body = quote.body;
                wallpaperQuote.who = quote.who;

                // Style and both fonts come from the providers, so a new custom quote is not given
                // a fixed look.
                wallpaperQuote.style = styleProvider.getStyle();
                wallpaperQuote.style.bodyFont = fontProvider.getFont();
                wallpaperQuote.style.whoFont = fontProvider.getFont();

                // The darkness set on the next line replaces whatever value the provider gave, so
                // every new custom quote opens at 35.
                wallpaperQuote.background = backgroundProvider.getBackground("small", -1);
                wallpaperQuote.background.darkness = 35;

                // All three writes happen before WallpaperActivity is started.
                quoteDao.addQuote(quote);
                bookmarkStore.add(quote.id);
                quoteStorage.saveQuote(wallpaperQuote);

                Intent intent = new Intent(this, WallpaperActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("shouldShare", false);

                bundle.putInt("quoteID", wallpaperQuote.id);
                bundle.putInt("darkness", wallpaperQuote.background.darkness);
                bundle.putString("whoFont", wallpaperQuote.style.whoFont);
                bundle.putString("bodyFont", wallpaperQuote.style.bodyFont);
                bundle.putInt("styleID", wallpaperQuote.style.styleId);
                bundle.putInt("styleIndex", wallpaperQuote.style.styleIndex);
                bundle.putInt("bodyColor", wallpaperQuote.style.bodyColor );
                bundle.putInt("whoColor", wallpaperQuote.style.whoColor);
                bundle.putInt("bodyAlignment", wallpaperQuote.style.bodyAlignment);
                bundle.putInt("whoAlignment", wallpaperQuote.style.whoAlignment);
                bundle.putFloat("bodyScale", wallpaperQuote.style.bodyScale);
                bundle.putFloat("whoScale", wallpaperQuote.style.whoScale);
                // A null effect is sent as an empty string, so the receiver gets "" rather than a
                // missing value.
                bundle.putString("effect", wallpaperQuote.style.effect == null ? "" : wallpaperQuote.style.effect);

                // The background extras take one of two forms. A null or empty URL sends the name
                // and resource id, for example a local drawable. Any other URL sends only
                // "backgroundURL".
                if(wallpaperQuote.background.url == null || wallpaperQuote.background.url.equals("")) {
                    bundle.putString("backgroundName", wallpaperQuote.background.name);
                    bundle.putInt("backgroundResourceID", wallpaperQuote.background.resourceId);
                } else {
                    bundle.putString("backgroundURL", wallpaperQuote.background.url);
                }

                intent.putExtras(bundle);
                startActivityForResult(intent, ActivityRequestCodes.WALLPAPER);
            } else {
                // Only the text changes on edit; the saved style, background and bookmark are left
                // as they were.
                CustomQuote quote = new CustomQuote();
                quote.id = editQuoteId;
                quote.body = bodyEditText.getText().toString();
                quote.who = whoEditText.getText().toString();
                quoteDao.updateQuote(quote);

                // The edited body and author are returned as the result, so the caller can refresh
                // what it shows without reloading.
                Intent returnIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("body", bodyEditText.getText().toString());
                bundle.putString("who", whoEditText.getText().toString());
                returnIntent.putExtras(bundle);
                setResult(Activity.RESULT_OK, returnIntent);
            }

            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
