/*
 * Shows a quote over a background image and lets the user restyle it and export it as a wallpaper.
 * The image loader fills backgroundBitmap, and onDrawFrame uploads it as a texture, runs the
 * chosen media effect and draws the result through QuadRenderer. Edits made in the panels (fonts,
 * sizes, colors, alignment, darkness, background, effect) change the quote object, and each
 * handler writes it back through quoteWriter. Saving or sharing checks storage permission, hides
 * the editing bars and snapshots the view tree on the UI thread, then sets captureRequested. The
 * next GL frame reads its own pixels, lays the snapshot on top and hands the bitmap to
 * WallpaperSaveTask, whose result comes back in onWallpaperGenerated; results of started
 * activities are stored in onActivityResult and handled in the following onResume.
 */
package com.fendefen.quotes;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.effect.Effect;
import android.media.effect.EffectContext;
import android.media.effect.EffectFactory;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLException;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.e;
import com.fendefen.quotes.bookmarks.BookmarkStore;
import com.fendefen.quotes.adapters.BackgroundAdapter;
import com.fendefen.quotes.adapters.FilterAdapter;
import com.fendefen.quotes.adapters.FontAdapter;
import com.fendefen.quotes.customquotes.CustomQuoteStore;
import com.fendefen.quotes.gl.GlUtils;
import com.fendefen.quotes.gl.QuadRenderer;
import com.fendefen.quotes.helpers.AnalyticsTracker;
import com.fendefen.quotes.helpers.BackgroundProvider;
import com.fendefen.quotes.helpers.DebugLogger;
import com.fendefen.quotes.helpers.FileUriProvider;
import com.fendefen.quotes.helpers.FileUtils;
import com.fendefen.quotes.helpers.FontProvider;
import com.fendefen.quotes.licensing.LicenseChecker;
import com.fendefen.quotes.helpers.OnlineBackgroundState;
import com.fendefen.quotes.models.Background;
import com.fendefen.quotes.models.QueryModes;
import com.fendefen.quotes.models.Quote;
import com.fendefen.quotes.models.TextStyle;
import com.fendefen.quotes.storage.QuoteStorage;
import com.fendefen.quotes.tasks.WallpaperCallback;
import com.fendefen.quotes.tasks.WallpaperSaveTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.UUID;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The activity is its own GLSurfaceView renderer, so onSurfaceCreated, onSurfaceChanged and
 * onDrawFrame run on the render thread while the listeners and lifecycle methods run on the UI
 * thread. Flags such as captureRequested, imageReady and pendingColorAnimation, and
 * backgroundBitmap, are set by other callbacks and read in onDrawFrame. It is also the
 * WallpaperCallback that WallpaperSaveTask reports to.
 */
public class WallpaperActivity extends AppCompatActivity

    implements GLSurfaceView.Renderer, WallpaperCallback
{

    // <editor-fold defaultstate="collapsed" desc="Declarations">
    private Toolbar toolbar;
    /**
     * Applies a font file and a size to the body and who TextViews in updateTextSizes.
     */
    private FontProvider fontStyler;
    /**
     * The toolbar button drawn with the highlight color, or null when none is; only
     * setActiveButton changes it.
     */
    private FrameLayout activeButton;
    /**
     * Tint view over the background; its color comes from the darkness value, except while an
     * image loads, when it is white until the fade in onDrawFrame.
     */
    private View backgroundFilter;
    private RelativeLayout toolbarEdit;
    private RecyclerView backgroundList;
    private RecyclerView effectsList;
    private LinearLayout fontsPanel;
    private RecyclerView bodyFontList;
    private RecyclerView whoFontList;
    private LinearLayout colorBar;
    private LinearLayout alignmentBar;
    private SeekBar darknessBar;
    private LinearLayout contentLayout;
    private LinearLayout fontSizeBar;
    private TextView bodyText;
    private TextView whoText;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Source of the quote looked up by id in loadQuoteFromBundle, so it must be created before
     * that call.
     */
    private QuoteStore quoteStore;
    private BackgroundProvider backgroundProvider;
    private BookmarkStore bookmarkStore;
    private CustomQuoteStore customQuoteStore;
    /**
     * Every edit handler passes the whole quote to saveQuote, so the saved copy always carries the
     * latest style and background.
     */
    private QuoteStorage quoteWriter;
    /**
     * Save or Share. It is set before generateWallpaper and read twice afterwards: by
     * onRequestPermissionsResult to retry the right action, and by onWallpaperGenerated to pick
     * the snackbar or the share chooser.
     */
    private QueryModes.OutputMode pendingOutput;
    private ProgressDialog progressDialog;
    private TextView watermarkText;
    private DebugLogger logger;
    /**
     * Request code stored by onActivityResult and consumed in onResume; -99 marks that no result
     * is waiting.
     */
    private int activityRequestCode;
    private Intent activityResultIntent;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private DisplayImageOptions blurDisplayOptions;
    private ProgressBar loadingBar;
    /**
     * Set when a new background bitmap arrives; onDrawFrame clears it and starts one
     * white-to-darkness fade per load.
     */
    private boolean pendingColorAnimation;
    /**
     * Draws only when requestRender is called, because onCreate sets RENDERMODE_WHEN_DIRTY.
     */
    private GLSurfaceView effectsView;
    /**
     * Created in onSurfaceCreated for the current GL context, so applyEffect, which takes its
     * factory from here, can only run on the GL thread.
     */
    private EffectContext effectContext;
    /**
     * The effect built by the last applyEffect call; it is released before the next one is
     * created.
     */
    private Effect effect;
    /**
     * Bitmap size recorded in uploadBackgroundTexture and passed to effect.apply as the input
     * size.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * The quote being edited. onCreate fills it before any view setup, and every setup method and
     * listener reads or changes it.
     */
    public Quote quote;
    public String imageUrl;
    public Bitmap backgroundBitmap;
    /**
     * True once a background has loaded; while it stays true each drawn frame posts
     * setupEffectsList to the UI thread. setEffect clears it.
     */
    boolean imageReady;
    boolean captureRequested;// record if app requests a screen shot.
    Bitmap overlayBitmap; // used to store bitmap screen shot
    private boolean isCustomQuote;
    private AppBarLayout appBar;
    /**
     * The two request codes tell onRequestPermissionsResult whether to retry saving or sharing, or
     * picking an image.
     */
    private final int PERMISSION_REQUEST_SAVE = 176;
    private final int PERMISSION_REQUEST_PICK = 178;
    public float baseScale = 1f;
    /**
     * Text sizes are base times scale, so a bodyScale of 1.2 gives 30 * 1.2 = 36 and a whoScale of
     * 0.5 gives 24 * 0.5 = 12.
     */
    public float bodyBaseSize = 30f;
    public float whoBaseSize = 24f;
    /**
     * Every edit panel, filled in setupEditViews; hidePanelsExcept walks this list to fade out
     * whatever is open.
     */
    ArrayList<View> panels = new ArrayList<>();
    /**
     * Index 0 holds the uploaded background and index 1 receives the effect output; only those two
     * are generated and deleted.
     */
    private int[] textureIds = new int[3];
    /**
     * init runs on the GL thread in onSurfaceCreated, setViewSize in onSurfaceChanged and
     * setTextureSize on each upload.
     */
    private QuadRenderer quadRenderer = new QuadRenderer();
// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Methods">
    private void setupEffectsList()
    {
        // A new FilterAdapter for the current background replaces the old one each time;
        // onDrawFrame posts this method to the UI thread after a frame is drawn.
        FilterAdapter adapter = new FilterAdapter(this, quote.background);
        effectsList.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        effectsList.setLayoutManager(layoutManager);
        // Keeps up to ten off-screen item views before recycling them.
        effectsList.setItemViewCacheSize(10);

    }

    /**
     * Starts wallpaper output in two halves: the view snapshot happens here on the UI thread, and
     * the GL read and the merge happen in the next onDrawFrame.
     */
    private void generateWallpaper()
    {
        // When a permission is missing a request is made and nothing else happens;
        // onRequestPermissionsResult then calls saveWallpaper or shareWallpaper again, which comes
        // back here.
        if (checkStoragePermission(PERMISSION_REQUEST_SAVE)) {
            // Dismissed only in onWallpaperGenerated.
            progressDialog = ProgressDialog.show(this, "", "Generating Wallpaper...", true);
            hideEditToolbar();
            appBar.setVisibility(View.GONE);
            // The watermark is shown only when unlicensed, so it lands in the snapshot;
            // onWallpaperGenerated hides it again.
            if (!LicenseChecker.isLicensed()) {
                watermarkText.setVisibility(View.VISIBLE);
            }
            Handler handler = new Handler();
            final Runnable runnable = new Runnable()
            {
                public void run()
                {
                    // rlRoot is drawn into a bitmap of its own current size in ARGB_8888, keeping
                    // transparency so the GL frame can show through where the views draw nothing.
                    RelativeLayout rl = (RelativeLayout)findViewById(R.id.rlRoot);
                    overlayBitmap = Bitmap.createBitmap(rl.getWidth(), rl.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(overlayBitmap);
                    rl.draw(canvas);
                    // Setting the flag before requestRender ensures the frame that the request
                    // triggers sees it and performs the capture.
                    captureRequested = true;
                    effectsView.requestRender();

                }
            };
            // Waiting 1100 ms after the visibility changes gives the hidden bars and the shown
            // watermark time to be laid out before rlRoot is drawn.
            handler.postDelayed(runnable, 1100);
        }
    }

    /**
     * The trailing slash lets a file name be appended directly, as copyImageFromIntent does.
     */
    private String getUploadDirectory()
    {
        return getFilesDir().getAbsolutePath() + "/UploadedImages/";

    }

    /**
     * Reads a w by h block from the current GL framebuffer, so it must run on the GL thread with
     * the gl passed to onDrawFrame. Two int arrays of w * h are allocated; for a 1080 by 1920
     * surface that is 2,073,600 ints, about 8.3 MB each. It returns null when the read throws
     * GLException.
     */
    private Bitmap captureFrame(int x, int y, int w, int h, GL10 gl)
        throws OutOfMemoryError
    {
        int[] bitmapBuffer = new int[w * h];
        int[] bitmapSource = new int[w * h];
        IntBuffer intBuffer = IntBuffer.wrap(bitmapBuffer);
        intBuffer.position(0);
        try {
            gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer);
            for (int i = 0; i < h; i++) {
                for (int j = 0; j < w; j++) {
                    int pixel = bitmapBuffer[i * w + j];
                    // The loop takes the low byte of each int as red: it keeps bits for alpha and
                    // green and swaps the low byte with the third byte, so 0xFF332211 becomes
                    // 0xFF112233. GL rows start at the bottom, so with h = 4 row 0 is written to
                    // row 3.
                    bitmapSource[(h - i - 1) * w + j] = pixel & 0xff00ff00 | (pixel << 16 & 0xff0000) | (pixel >> 16 & 0xff);
                }
            }

            // The rows were flipped vertically and red and blue swapped above.
            return Bitmap.createBitmap(bitmapSource, w, h, Bitmap.Config.ARGB_8888);
        } catch (GLException e) {
            return null;
        }

    }

    /**
     * The quote's style and background are replaced with new objects filled only from the extras,
     * so whatever the store returned for them is overwritten. A missing key yields the Bundle
     * default: 0 for ints, null for strings and 0f for floats.
     */
    private void loadQuoteFromBundle(Bundle bundle)
    {
        int quoteID = bundle.getInt("quoteID");
        quote = quoteStore.getQuote(quoteID);
        quote.style = new TextStyle();
        quote.style.whoFont = bundle.getString("whoFont");
        quote.style.bodyFont = bundle.getString("bodyFont");
        quote.style.styleId = bundle.getInt("styleID");
        quote.style.styleIndex = bundle.getInt("styleIndex");
        quote.background = new Background();
        // Exactly one background source is filled: a URL wins over a file path, and the resource
        // id with its name is used only when neither key is present.
        if (bundle.containsKey("backgroundURL")) {
            quote.background.url = bundle.getString("backgroundURL");
            // The URL is passed through OnlineBackgroundState.resolveUrl before being stored.
            quote.background.url = OnlineBackgroundState.resolveUrl(quote.background.url);
        } else if (bundle.containsKey("backgroundFilePath")) {
            quote.background.filePath = bundle.getString("backgroundFilePath");
        } else {
            quote.background.resourceId = bundle.getInt("backgroundResourceID");
            quote.background.name = bundle.getString("backgroundName");
        }
        // Darkness and the text style are read the same way whichever background source was
        // chosen.
        quote.background.darkness = bundle.getInt("darkness");
        quote.style.bodyColor = bundle.getInt("bodyColor");
        quote.style.whoColor = bundle.getInt("whoColor");
        quote.style.bodyScale = bundle.getFloat("bodyScale");
        quote.style.whoScale = bundle.getFloat("whoScale");
        quote.style.bodyAlignment = bundle.getInt("bodyAlignment");
        quote.style.whoAlignment = bundle.getInt("whoAlignment");
        quote.style.effect = bundle.getString("effect");
    }

    /**
     * Fades out every visible panel except targetPanel, matching panels by view id rather than by
     * reference; a null target hides them all.
     */
    private void hidePanelsExcept(final View targetPanel)
    {
        for (final View panel : panels) {
            if (panel.getVisibility() == View.VISIBLE) {
                boolean shouldHide = true;
                if (targetPanel != null) {
                    if (panel.getId() == targetPanel.getId()) {
                        shouldHide = false;
                    }
                }
                if (shouldHide) {
                    // Each panel gets its own animation instance, so its listener acts on the
                    // panel it was started for.
                    Animation outAnimation = AnimationUtils.loadAnimation(this, R.anim.wallpaper_fade_out);
                    outAnimation.setAnimationListener(new Animation.AnimationListener()
                    {
                        @Override
                        public void onAnimationStart(Animation animation)
                        {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation)
                        {
                            // Once the effects list finishes fading, its recycled views and
                            // children are dropped.
                            if (panel.getId() == effectsList.getId()) { // discard caches
                                effectsList.getRecycledViewPool().clear();
                                effectsList.removeAllViews();
                            }
                            // The panel turns GONE only when the fade ends, so the animation is
                            // visible while it runs.
                            panel.setVisibility(View.GONE);

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation)
                        {
                        }
                    });
                    panel.startAnimation(outAnimation);
                }
            }
        }
    }

    /**
     * Toggles the highlight: the old button is cleared first, and the new one is highlighted only
     * if it differs. Tapping the font button twice highlights it and then leaves no button
     * highlighted, with activeButton back to null.
     */
    private void setActiveButton(FrameLayout button)
    {
        if (activeButton != null) {
            activeButton.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        }
        if (button != null && button != activeButton) {
            activeButton = button;
            activeButton.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent_white));
        } else {
            activeButton = null;
        }
    }

    /**
     * The panel becomes VISIBLE when the animation starts, so the fade in is seen from its first
     * frame.
     */
    private void fadeInPanel(final View panel)
    {
        Animation inAnimation = AnimationUtils.loadAnimation(this, R.anim.wallpaper_fade_in);
        inAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                panel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });
        panel.startAnimation(inAnimation);
    }

    /**
     * Copies the image chosen in the gallery into the app's private upload folder under a random
     * name, then rebuilds the background list.
     */
    private void copyImageFromIntent(Intent data)
    {
        try {
            // The path comes from the result intent that onActivityResult stored in
            // activityResultIntent, resolved from its content Uri by FileUtils.getPath.
            String imagePath = FileUtils.getPath(this, activityResultIntent.getData());
            File uploadDir = new File(getUploadDirectory());
            if (!uploadDir.exists()) {
                // mkdir creates only the last folder; the files directory above it is provided by
                // getFilesDir.
                uploadDir.mkdir();
            }
            // A picked image with extension jpg would become something like UploadedImages/<random
            // uuid>.jpg under the files directory, so repeated picks never overwrite each other.
            String newFilePath = getUploadDirectory() + UUID.randomUUID().toString() + "." + FileUtils.getExtension(imagePath);
            File newFile = new File(newFilePath);
            FileUtils.copy(new File(imagePath), newFile);
            setupBackgroundList();
        } catch (Exception exception) {
            // Any exception along the way, including a path that cannot be resolved, ends in this
            // toast with the exception text.
            Toast.makeText(this, "Unable to add image: " + exception, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Returns true only when both write and read storage are granted, and requests at most one
     * permission per call, write before read. With both missing, the first call asks for write and
     * returns false; after a grant, the retried action calls again and asks for read if it is
     * still missing.
     */
    private boolean checkStoragePermission(int requestCode)
    {
        boolean hasPermission = false;
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        } else if (readPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
        } else {
            hasPermission = true;
        }
        return hasPermission;
    }

    /**
     * Builds a fresh effect named by quote.style.effect on each drawn frame. Releasing the
     * previous one first stops GL resources from piling up across frames.
     */
    private void applyEffect()
    {
        EffectFactory effectFactory = effectContext.getFactory();
        if (effect != null) {
            effect.release();
        }
        effect = effectFactory.createEffect(quote.style.effect);
        // The switch compares the string with equals against the EffectFactory names; effects not
        // listed keep their default parameters.
        switch (quote.style.effect) {
            case EffectFactory.EFFECT_FILLLIGHT:
                effect.setParameter("strength", 1f);
                break;
            case EffectFactory.EFFECT_FISHEYE:
                effect.setParameter("scale", .5f);
                break;
            case EffectFactory.EFFECT_GRAIN:
                effect.setParameter("strength", 1.0f);
                break;
            case EffectFactory.EFFECT_SATURATE:
                effect.setParameter("scale", 1f);
                break;
            case EffectFactory.EFFECT_TEMPERATURE:
                effect.setParameter("scale", .9f);
                break;
            case EffectFactory.EFFECT_VIGNETTE:
                effect.setParameter("scale", .5f);
                break;
            default:
                break;
        }

    }

    /**
     * This must run on the GL thread. textureIds[0] holds the source bitmap and textureIds[1] is
     * the target that applyEffect writes into. The image size is recorded because the effect needs
     * it. The pair made for the previous frame is deleted first.
     */
    private void uploadBackgroundTexture()
    {
        GLES20.glDeleteTextures(2, textureIds, 0);
// New texture ID
        GLES20.glGenTextures(2, textureIds, 0);
        // The size is recorded before upload so that quadRenderer and the later effect.apply call
        // both use the dimensions of this bitmap.
        imageHeight = backgroundBitmap.getHeight();
        imageWidth = backgroundBitmap.getWidth();
        quadRenderer.setTextureSize(imageWidth, imageHeight);
// Bind the first texture and load the bitmap into it.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        // Uploads the bitmap as mip level 0 of the bound texture; textureIds[1] gets no image
        // here, and only the effect fills it.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, backgroundBitmap, 0);
        GlUtils.checkGlError();
    }

    /**
     * Logs an analytics event, marks the output as Save and starts generation;
     * onRequestPermissionsResult may call this again after a grant.
     */
    private void saveWallpaper()
    {
        AnalyticsTracker.logEvent();
        pendingOutput = QueryModes.OutputMode.Save;
        generateWallpaper();
    }

    /**
     * Marks the output as Share; onCreate also calls this for the shouldShare extra.
     */
    private void shareWallpaper()
    {
        pendingOutput = QueryModes.OutputMode.Share;
        generateWallpaper();
    }

    private void updateQuoteTexts()
    {
        // Shows the current body and who strings; onResume also sets them directly after a custom
        // quote is edited.
        bodyText.setText(quote.body);
        whoText.setText(quote.who);

    }

    private void updateTextSizes()
    {
        // Font and size are applied together, so a font change and a scale change both go through
        // here.
        fontStyler.applyFont(bodyText, quote.style.bodyFont, bodyBaseSize * quote.style.bodyScale);
        fontStyler.applyFont(whoText, quote.style.whoFont, whoBaseSize * quote.style.whoScale);
    }

    private void updateTextColors()
    {
        // Colors come from the style as stored ints, as set by the OK handlers on the color
        // buttons.
        bodyText.setTextColor(quote.style.bodyColor);
        whoText.setTextColor(quote.style.whoColor);
    }

    private void showEditToolbar()
    {
        // Brings back the editing toolbar and the app bar after a capture.
        toolbarEdit.setVisibility(View.VISIBLE);
        appBar.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the bars for the snapshot. Of the panels, only backgroundList is hidden here; any
     * other open panel keeps its visibility. The button highlight is also cleared.
     */
    private void hideEditToolbar()
    {
        appBar.setVisibility(View.GONE);
        toolbarEdit.setVisibility(View.GONE);
        backgroundList.setVisibility(View.GONE);
        setActiveButton(null);

    }

    /**
     * Relies on setupEditViews having run first, since it reads darknessBar, fontSizeBar,
     * colorBar, alignmentBar, backgroundList and effectsList.
     */
    private void setupToolbarListeners()
    {

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.wallpaper_title);

        // The edit button appears only for custom quotes; its result, requested as
        // EDIT_CUSTOM_QUOTE, is applied in onResume.
        if (isCustomQuote) {
            FrameLayout flEditCustomQuote = (FrameLayout)findViewById(R.id.flEditCustomQuote);
            flEditCustomQuote.setVisibility(View.VISIBLE);
            flEditCustomQuote.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(WallpaperActivity.this, CustomQuoteActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isEdit", true);
                    bundle.putInt("editQuoteID", quote.id);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, ActivityRequestCodes.EDIT_CUSTOM_QUOTE);
                }
            });
        }

        // Each tool button follows the same rule: it toggles its own highlight, and if its panel
        // is already visible every panel is hidden, otherwise the others fade out and its panel
        // fades in.
        final FrameLayout backgroundButton = (FrameLayout)findViewById(R.id.flBackgroundButton);
        backgroundButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setActiveButton(backgroundButton);
                if (backgroundList.getVisibility() == View.VISIBLE) {
                    hidePanelsExcept(null);
                } else {
                    hidePanelsExcept(backgroundList);
                    fadeInPanel(backgroundList);
                }
            }
        });

        final FrameLayout filterButton = (FrameLayout)findViewById(R.id.flFilterButton);
        filterButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setActiveButton(filterButton);
                if (effectsList.getVisibility() == View.VISIBLE) {
                    hidePanelsExcept(null);
                } else {
                    hidePanelsExcept(effectsList);
                    fadeInPanel(effectsList);
                }
            }
        });

        final FrameLayout fontButton = (FrameLayout)findViewById(R.id.flFontButton);
        fontButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setActiveButton(fontButton);
                if (fontsPanel.getVisibility() == View.VISIBLE) {
                    hidePanelsExcept(null);
                } else {
                    hidePanelsExcept(fontsPanel);
                    fadeInPanel(fontsPanel);
                }
            }
        });
        final FrameLayout textSizeButton = (FrameLayout)findViewById(R.id.flTextSizeButton);
        textSizeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setActiveButton(textSizeButton);
                if (fontSizeBar.getVisibility() == View.VISIBLE) {
                    hidePanelsExcept(null);
                } else {
                    hidePanelsExcept(fontSizeBar);
                    fadeInPanel(fontSizeBar);
                }
            }
        });

        final FrameLayout colorButton = (FrameLayout)findViewById(R.id.flColorButton);
        colorButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setActiveButton(colorButton);
                if (colorBar.getVisibility() == View.VISIBLE) {
                    hidePanelsExcept(null);
                } else {
                    hidePanelsExcept(colorBar);
                    fadeInPanel(colorBar);
                }
            }
        });

        final FrameLayout darknessButton = (FrameLayout)findViewById(R.id.flDarknessButton);
        darknessButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setActiveButton(darknessButton);
                if (darknessBar.getVisibility() == View.VISIBLE) {
                    hidePanelsExcept(null);
                } else {
                    hidePanelsExcept(darknessBar);
                    fadeInPanel(darknessBar);
                }
            }
        });

        final FrameLayout alignmentButton = (FrameLayout)findViewById(R.id.flTextAlignmentButton);
        alignmentButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setActiveButton(alignmentButton);
                if (alignmentBar.getVisibility() == View.VISIBLE) {
                    hidePanelsExcept(null);
                } else {
                    hidePanelsExcept(alignmentBar);
                    fadeInPanel(alignmentBar);
                }
            }
        });

        // The darkness bar starts at the stored darkness value.
        darknessBar.setProgress(quote.background.darkness);
        darknessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Each step recolors the tint at once; storage is written only when the drag
                // stops.
                quote.background.darkness = progress;
                backgroundFilter.setBackgroundColor(backgroundProvider.getDarknessColor(quote.background.darkness));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                quoteWriter.saveQuote(quote);
            }
        });

        SeekBar sbFontSizeTop = (SeekBar)fontSizeBar.findViewById(R.id.sbFontSizeTop);
        // Progress is scale * 100 - 50, so a scale of 1.0 shows as 50 and 1.25 shows as 75.
        sbFontSizeTop.setProgress(Math.round(quote.style.bodyScale * 100 - 50));
        sbFontSizeTop.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // This inverts the mapping above: progress 0 gives (0 - 50 + 100) / 100 = 0.5, and
                // progress 75 gives 1.25.
                quote.style.bodyScale = ((progress - 50f) + 100f) / 100f;
                updateTextSizes();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                quoteWriter.saveQuote(quote);
            }
        });

        SeekBar sbFontSizeBottom = (SeekBar)fontSizeBar.findViewById(R.id.sbFontSizeBottom);
        // The bottom text uses the same mapping for whoScale as the top text does for bodyScale.
        sbFontSizeBottom.setProgress(Math.round(quote.style.whoScale * 100 - 50));
        sbFontSizeBottom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // The size updates live while dragging, and saveQuote runs only on release.
                quote.style.whoScale = ((progress - 50f) + 100f) / 100f;
                updateTextSizes();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                quoteWriter.saveQuote(quote);
            }
        });

        final FrameLayout bodyColorButton = (FrameLayout)findViewById(R.id.flBodyColorButton);
        bodyColorButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog starts from the current body color; only its OK handler changes
                // state, and the other callbacks are empty.
                com.a.a.a.b_2.a(WallpaperActivity.this)
                    .a("Top text color")
                    .a(quote.style.bodyColor)
                    .a(com.a.a.c_2.a_2.CIRCLE)
                    .b(12)
                    .a(new e()
                    {
                        @Override
                        public void a(int selectedColor)
                        {
                        }
                    })
                    .a("OK", new com.a.a.a.a_2()
                        {
                            @Override
                            public void a(DialogInterface dialog, int selectedColor, Integer[] allColors)
                            {
                                // The color is painted on the button's parent frame, stored in the
                                // style, saved and then applied to the text.
                                FrameLayout parent = (FrameLayout)bodyColorButton.getParent();
                                parent.setBackgroundColor(selectedColor);
                                quote.style.bodyColor = selectedColor;
                                quoteWriter.saveQuote(quote);
                                updateTextColors();
                            }
                        })
                    .a("Cancel", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i)
                            {
                            }
                        })
                    .a()
                    .show();
            }
        });

        final FrameLayout whoColorButton = (FrameLayout)findViewById(R.id.flWhoColorButton);
        whoColorButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The bottom color follows the same steps as the top color, but acts on whoColor
                // and whoText.
                com.a.a.a.b_2.a(WallpaperActivity.this)
                    .a("Bottom text color")
                    .a(quote.style.whoColor)
                    .a(com.a.a.c_2.a_2.CIRCLE)
                    .b(12)
                    .a(new e()
                    {
                        @Override
                        public void a(int selectedColor)
                        {
                        }
                    })
                    .a("OK", new com.a.a.a.a_2()
                        {
                            @Override
                            public void a(DialogInterface dialog, int selectedColor, Integer[] allColors)
                            {
                                FrameLayout parent = (FrameLayout)whoColorButton.getParent();
                                parent.setBackgroundColor(selectedColor);
                                quote.style.whoColor = selectedColor;
                                quoteWriter.saveQuote(quote);
                                updateTextColors();
                            }
                        })
                    .a("Cancel", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i)
                            {
                            }
                        })
                    .a()
                    .show();
            }
        });

        // Each row holds three frames; the one matching the current alignment is highlighted, and
        // taps keep exactly one highlighted per row.
        final FrameLayout alignTopLeft = (FrameLayout)findViewById(R.id.flAlignTopLeft);
        final FrameLayout alignTopCenter = (FrameLayout)findViewById(R.id.flAlignTopCenter);
        final FrameLayout alignTopRight = (FrameLayout)findViewById(R.id.flAlignTopRight);
        final FrameLayout alignBottomLeft = (FrameLayout)findViewById(R.id.flAlignBottomLeft);
        final FrameLayout alignBottomCenter = (FrameLayout)findViewById(R.id.flAlignBottomCenter);
        final FrameLayout alignBottomRight = (FrameLayout)findViewById(R.id.flAlignBottomRight);
        // LEFT and RIGHT get their own frames, and any other value, including the Bundle default
        // 0, highlights the centre frame.
        if (quote.style.bodyAlignment == Gravity.LEFT) {
            alignTopLeft.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent_white));
        } else if (quote.style.bodyAlignment == Gravity.RIGHT) {
            alignTopRight.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent_white));
        } else {
            alignTopCenter.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent_white));
        }
        if (quote.style.whoAlignment == Gravity.LEFT) {
            alignBottomLeft.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent_white));
        } else if (quote.style.whoAlignment == Gravity.RIGHT) {
            alignBottomRight.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent_white));
        } else {
            alignBottomCenter.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent_white));
        }
        alignTopLeft.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A tap highlights its own frame, clears the other two, applies the gravity and
                // saves.
                alignTopLeft.setBackgroundColor(ContextCompat.getColor(WallpaperActivity.this, R.color.transparent_white));
                alignTopCenter.setBackgroundColor(ContextCompat.getColor(WallpaperActivity.this, R.color.transparent));
                alignTopRight.setBackgroundColor(ContextCompat.getColor(WallpaperActivity.this, R.color.transparent));
                quote.style.bodyAlignment = Gravity.LEFT;
                bodyText.setGravity(quote.style.bodyAlignment);
                quoteWriter.saveQuote(quote);
            }
        });

        alignTopCenter.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                alignTopCenter.setBackgroundColor(ContextCompat.getColor(WallpaperActivity.this, R.color.transparent_white));
                alignTopRight.setBackgroundColor(ContextCompat.getColor(WallpaperActivity.this, R.color.transparent));
                alignTopLeft.setBackgroundColor(ContextCompat.getColor(WallpaperActivity.this, R.color.transparent));
                // Centre uses CENTER_HORIZONTAL, which the initial highlight logic maps to the
                // centre frame because it is neither LEFT nor RIGHT.
                quote.style.bodyAlignment = Gravity.CENTER_HORIZONTAL;
                bodyText.setGravity(quote.style.bodyAlignment);
                quoteWriter.saveQuote(quote);
            }
        });

        alignTopRight.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                alignTopRight.setBackgroundColor(ContextCompat.getColor(WallpaperActivity.this, R.color.transparent_white));
                alignTopCenter.setBackgroundColor(ContextCompat.getColor(WallpaperActivity.this, R.color.transparent));
                alignTopLeft.setBackgroundColor(ContextCompat.getColor(WallpaperActivity.this, R.color.transparent));
                quote.style.bodyAlignment = Gravity.RIGHT;
                bodyText.setGravity(quote.style.bodyAlignment);
                quoteWriter.saveQuote(quote);
            }
        });

        alignBottomLeft.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                alignBottomLeft.setBackgroundColor(ContextCompat.getColor(WallpaperActivity.this, R.color.transparent_white));
                alignBottomCenter.setBackgroundColor(ContextCompat.getColor(WallpaperActivity.this, R.color.transparent));
                alignBottomRight.setBackgroundColor(ContextCompat.getColor(WallpaperActivity.this, R.color.transparent));
                // The bottom row repeats the top row's logic for whoAlignment and whoText.
                quote.style.whoAlignment = Gravity.LEFT;
                whoText.setGravity(quote.style.whoAlignment);
                quoteWriter.saveQuote(quote);
            }
        });

        alignBottomCenter.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                alignBottomCenter.setBackgroundColor(ContextCompat.getColor(WallpaperActivity.this, R.color.transparent_white));
                alignBottomLeft.setBackgroundColor(ContextCompat.getColor(WallpaperActivity.this, R.color.transparent));
                alignBottomRight.setBackgroundColor(ContextCompat.getColor(WallpaperActivity.this, R.color.transparent));
                quote.style.whoAlignment = Gravity.CENTER_HORIZONTAL;
                whoText.setGravity(quote.style.whoAlignment);
                quoteWriter.saveQuote(quote);
            }
        });

        alignBottomRight.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                alignBottomRight.setBackgroundColor(ContextCompat.getColor(WallpaperActivity.this, R.color.transparent_white));
                alignBottomLeft.setBackgroundColor(ContextCompat.getColor(WallpaperActivity.this, R.color.transparent));
                alignBottomCenter.setBackgroundColor(ContextCompat.getColor(WallpaperActivity.this, R.color.transparent));
                quote.style.whoAlignment = Gravity.RIGHT;
                whoText.setGravity(quote.style.whoAlignment);
                quoteWriter.saveQuote(quote);
            }
        });

    }

    /**
     * Can be called from the GL thread (via onSurfaceCreated and the setBackground methods), so
     * the view changes are posted to the UI thread. The spinner shows and the quote hides until
     * the image arrives.
     */
    private void reloadBackgroundImage()
    {
// Prepare background texture in this method
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                loadingBar.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                // White matches the start color of the fade that onDrawFrame runs after the load.
                backgroundFilter.setBackgroundColor(Color.WHITE);
            }
        });
        // Loads imageUrl with displayOptions, which skip both memory and disk caching, so every
        // load decodes the source again.
        imageLoader.loadImage(imageUrl, displayOptions, new SimpleImageLoadingListener()
        {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
            {
                // Storing the bitmap and setting both flags before requestRender means the
                // triggered frame uploads the new image, posts the effects list and starts the
                // fade.
                backgroundBitmap = loadedImage;
                imageReady = true;
                pendingColorAnimation = true;
                effectsView.requestRender();
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        loadingBar.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

    }

    /**
     * The image loader is a process-wide singleton, so it is configured only on first use and
     * reused afterwards.
     */
    private void initImageLoader()
    {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration imageLoaderConfig = new ImageLoaderConfiguration.Builder(this)
                .build();
            ImageLoader.getInstance().init(imageLoaderConfig);
        }

        imageLoader = ImageLoader.getInstance();
        // considerExifParams makes the loader honour the EXIF orientation of photos.
        displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .build();
        blurDisplayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();
    }

    /**
     * Must run before setupToolbarListeners, which uses the views found here.
     */
    private void setupEditViews()
    {
        // Builds backgroundList first, because the lines below give it a layout manager and add it
        // to panels.
        setupBackgroundList();
        findViewById(R.id.viewTapper).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setActiveButton(null);
                hidePanelsExcept(null);
            }
        });
        toolbarEdit = (RelativeLayout)findViewById(R.id.rlToolbarEdit);
        fontsPanel = (LinearLayout)findViewById(R.id.llFonts);
        bodyFontList = (RecyclerView)findViewById(R.id.rvBodyFont);
        // The labels "body" and "who" are the same strings that setFontFor compares against.
        FontAdapter bodyAdapter = new FontAdapter(this, quote, "body");
        bodyFontList.setAdapter(bodyAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        bodyFontList.setLayoutManager(layoutManager);
        whoFontList = (RecyclerView)findViewById(R.id.rvWhoFont);
        FontAdapter whoAdapter = new FontAdapter(this, quote, "who");
        whoFontList.setAdapter(whoAdapter);
        LinearLayoutManager whoLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        whoFontList.setLayoutManager(whoLayoutManager);
        LinearLayoutManager backgroundLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        backgroundList.setLayoutManager(backgroundLayoutManager);
        // Only the view is found here; its adapter is set later by setupEffectsList.
        effectsList = (RecyclerView)findViewById(R.id.rvEffects);
        effectsList.setAlpha(0.9f);
        colorBar = (LinearLayout)findViewById(R.id.llColorBar);
        colorBar.findViewById(R.id.flBodyColor).setBackgroundColor(quote.style.bodyColor);
        colorBar.findViewById(R.id.flWhoColor).setBackgroundColor(quote.style.whoColor);
        fontSizeBar = (LinearLayout)findViewById(R.id.llFontSizeBar);
        darknessBar = (SeekBar)findViewById(R.id.sbDarkness);
        alignmentBar = (LinearLayout)findViewById(R.id.llAlignmentBar);
        backgroundFilter = findViewById(R.id.viewBackgroundFilter);
        // The tint starts at the stored darkness before any image has loaded.
        backgroundFilter.setBackgroundColor(backgroundProvider.getDarknessColor(quote.background.darkness));

        // Any view left out of this list would stay open when another tool is opened.
        panels.add(fontsPanel);
        panels.add(backgroundList);
        panels.add(effectsList);
        panels.add(colorBar);
        panels.add(fontSizeBar);
        panels.add(darknessBar);
        panels.add(alignmentBar);
    }

    /**
     * Prepares the watermark text and font and keeps it hidden; generateWallpaper shows it only
     * for the capture and only when unlicensed.
     */
    private void setupWatermark()
    {
        watermarkText = (TextView)findViewById(R.id.tvWatermark);
        watermarkText.setText("Made with " + getString(R.string.app_name));
        FontProvider fontProvider = new FontProvider(this);
        // Fonts are picked by asset file name, here at size 14.
        fontProvider.applyFont(watermarkText, "PoiretOne-Regular.ttf", 14);
        watermarkText.setVisibility(View.GONE);// This will be displayed when image is generated
    }


    /**
     * Called from setupEditViews and again after copyImageFromIntent, each time with a new
     * BackgroundAdapter.
     */
    private void setupBackgroundList()
    {
        backgroundList = (RecyclerView)findViewById(R.id.rvBackgrounds);
        BackgroundAdapter adapter = new BackgroundAdapter(this);
        backgroundList.setAdapter(adapter);
        backgroundList.setAlpha(0.9f);
        LinearLayoutManager backgroundLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        backgroundList.setLayoutManager(backgroundLayoutManager);

    }

    /**
     * Saves the chosen effect and redraws. Clearing imageReady stops this and later frames from
     * rebuilding the effects list adapter, and the new effect is applied on the GL thread in the
     * next onDrawFrame.
     */
    public void setEffect(String effectName)
    {
        quote.style.effect = effectName;
        quoteWriter.saveQuote(quote);
        imageReady = false;
        effectsView.requestRender();
    }

    /**
     * Labels other than "body" and "who" change no font, but the sizes are still reapplied and the
     * quote is saved.
     */
    public void setFontFor(String label, String fontName)
    {
        if (label.equals("body")) {
            quote.style.bodyFont = fontName;
        } else if (label.equals("who")) {
            quote.style.whoFont = fontName;
        }
        updateTextSizes();
        quoteWriter.saveQuote(quote);

    }

    @Override
    public void onWallpaperGenerated(final String path, boolean success)
    {
        // This restores the toolbar and hides the watermark that generateWallpaper changed for the
        // capture, and dismisses the progress dialog, whether or not the wallpaper was made.
        appBar.setVisibility(View.VISIBLE);
        watermarkText.setVisibility(View.GONE);
        showEditToolbar();
        progressDialog.dismiss();
        if (success) {
            // On a save, the snackbar offers to open the written file.
            if (pendingOutput == QueryModes.OutputMode.Save) {
                Snackbar snackbar = Snackbar
                    .make(coordinatorLayout, "Wallpaper saved to " + path, Snackbar.LENGTH_LONG);
                snackbar.setAction("Open", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                        // A content Uri is built through FileUriProvider with the given authority,
                        // and the read grant lets the viewing app open it.
                        Uri uri = FileUriProvider.getUriForFile(WallpaperActivity.this, "com.fendefen.quotes.helpers.ExternalFileProvider",
                            new File(path));
                        viewIntent.setDataAndType(uri, "image/png");
                        viewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); startActivity(viewIntent);
                    }
                });
                snackbar.show();
            } else if (pendingOutput == QueryModes.OutputMode.Share) {
                Uri uri = FileUriProvider.getUriForFile(this, "com.fendefen.quotes.helpers.ExternalFileProvider",
                    new File(path));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri); // Calling startActivity() to launch an appropriate app
                startActivity(Intent.createChooser(shareIntent, "Share Wallpaper..."));
                AnalyticsTracker.logEvent();
            }
        } else {
            // On failure, path is shown as part of the message.
            Toast.makeText(this, "Unable to generate wallpaper: " + path, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Replaces the background with a new URL-based one, carrying over only the darkness; the
     * effect lives in the style and is unchanged.
     */
    public void setBackgroundUrl(String url)
    {
        String resolvedUrl = OnlineBackgroundState.resolveUrl(url);
        imageUrl = resolvedUrl;
        reloadBackgroundImage();
        Background background = new Background();
        background.url = resolvedUrl;
        background.darkness = quote.background.darkness;
        quote.background = background;
        quoteWriter.saveQuote(quote);

    }

    public void setBackgroundResource(int resourceID)
    {
        String smallImage = backgroundProvider.getBackground(resourceID, "small").name;
        String largeImage = smallImage.replace("_small", "_full");
        imageUrl = "drawable://" + backgroundProvider.getBackgroundByName(largeImage).resourceId;
        reloadBackgroundImage();
        int darkness = quote.background.darkness;
        // The quote stores the small variant's background, with the old darkness copied back onto
        // it.
        quote.background = backgroundProvider.getBackground(resourceID, "small");
        quote.background.darkness = darkness;
        quoteWriter.saveQuote(quote);

    }

    public void setBackgroundFile(String fileUrl)
    {
        // The path is turned into a file URI for the image loader, while the background stores the
        // plain path.
        imageUrl = "file:///" + fileUrl;
        reloadBackgroundImage();
        Background background = new Background();
        background.filePath = fileUrl;
        background.darkness = quote.background.darkness;
        quote.background = background;
        quoteWriter.saveQuote(quote);

    }

    public void pickImageFromGallery()
    {
        // If permission is missing, onRequestPermissionsResult calls this method again after a
        // grant.
        if (checkStoragePermission(PERMISSION_REQUEST_PICK)) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // The chosen image comes back through onActivityResult and is copied in onResume.
            startActivityForResult(intent, ActivityRequestCodes.PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The result is only stored here; onResume, which follows, does the work while the views
        // are ready.
        activityRequestCode = requestCode;
        activityResultIntent = data;
        super.onActivityResult(activityRequestCode, resultCode, data);

    }

    // </editor-fold>
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The stores are created before loadQuoteFromBundle, which needs quoteStore.
        quoteStore = new QuoteStore(this);
        fontStyler = new FontProvider(this);
        backgroundProvider = new BackgroundProvider(this);
        bookmarkStore = new BookmarkStore(this);
        quoteWriter = new QuoteStorage(this);
        customQuoteStore = new CustomQuoteStore(this);
        Bundle bundle = this.getIntent().getExtras();
        loadQuoteFromBundle(bundle);
        // Read by setupToolbarListeners to decide whether the edit button appears.
        isCustomQuote = customQuoteStore.isCustomQuote(quote.id);
        setContentView(R.layout.activity_wallpaper);
        loadingBar = (ProgressBar)findViewById(R.id.progressBar);
        effectsView = (GLSurfaceView)findViewById(R.id.effectsview);
        // A GLES 2 context is requested because the texture code and the media effects use GLES20.
        effectsView.setEGLContextClientVersion(2);
        effectsView.setRenderer(this);
        effectsView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        logger = new DebugLogger(this, "WallpaperActivity");
        appBar = (AppBarLayout)findViewById(R.id.appBar);
        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.clMain);
        contentLayout = (LinearLayout)findViewById(R.id.llContent);
        bodyText = (TextView)findViewById(R.id.tvBody);
        whoText = (TextView)findViewById(R.id.tvWho);
        // Text, size, color and gravity are applied from the loaded quote before any panel is set
        // up.
        updateQuoteTexts();
        updateTextSizes();
        updateTextColors();
        bodyText.setGravity(quote.style.bodyAlignment);
        whoText.setGravity(quote.style.whoAlignment);
        // Opening a quote adds its id to the bookmark store if it is missing.
        if (!bookmarkStore.contains(quote.id)) {
            bookmarkStore.add(quote.id);
        }
        // The image loader must exist before the GL surface is created and onSurfaceCreated loads
        // the background.
        initImageLoader();
        setupEditViews();
        setupToolbarListeners();
// Setup placeholder for watermarks.
        setupWatermark();
        // When the shouldShare extra is set, sharing waits for the first layout so that rlRoot has
        // a size when generateWallpaper snapshots it.
        if (bundle.getBoolean("shouldShare")) {
            final RelativeLayout rl = (RelativeLayout)findViewById(R.id.rlRoot);
            ViewTreeObserver vto = rl.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    // The listener removes itself so the share starts only once.
                    rl.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    pendingOutput = QueryModes.OutputMode.Share;
                    // pendingOutput is set first so that, if a permission has to be requested,
                    // onRequestPermissionsResult retries the share.
                    if (checkStoragePermission(PERMISSION_REQUEST_SAVE)) {
                        shareWallpaper();
                    }
                }
            });
        }
        AnalyticsTracker.logEvent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.wallpaper, menu);
        return true;
    }

    @Override
    public void onDrawFrame(GL10 gl)
    {
        // Until the image loader has produced backgroundBitmap nothing is drawn, and only the
        // capture step below can run.
        if (backgroundBitmap != null) {
            // The texture is uploaded again on every drawn frame, so a changed effect or bitmap
            // takes effect on the next requestRender.
            uploadBackgroundTexture();
// Lets apply existing filter or effect
            if (!quote.style.effect.equals("")) {
                applyEffect();
                // The effect reads texture 0 at the bitmap's size and writes texture 1, which is
                // then drawn; with no effect name the source texture is drawn as is.
                effect.apply(textureIds[0], imageWidth, imageHeight, textureIds[1]);
                quadRenderer.renderTexture(textureIds[1]);
            } else {
                quadRenderer.renderTexture(textureIds[0]);
            }
            // While imageReady stays true, each frame posts a rebuild of the effects list to the
            // UI thread.
            if (imageReady) {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        setupEffectsList();
                    }
                });
            }

            if (pendingColorAnimation) {
                // Cleared on the GL thread before posting, so one load produces one fade.
                pendingColorAnimation = false;
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        final int endColor = backgroundProvider.getDarknessColor(quote.background.darkness);
                        // Fades the tint over 350 ms from the white set in reloadBackgroundImage
                        // to the darkness color.
                        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), Color.WHITE, endColor);
                        colorAnimation.setDuration(350);
                        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                        {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animator)
                            {  backgroundFilter.setBackgroundColor((Integer)animator.getAnimatedValue());
                            }
                        });
                        colorAnimation.start();
                    }
                });
            }

        }
// Capture the frame if a screenshot was requested.
        if (captureRequested) {
            // The GL frame is read right after drawing, at the size of the GL view.
            Bitmap bitmap = captureFrame(0, 0, effectsView.getWidth(), effectsView.getHeight(), gl);
            // The result takes the size and config of the view snapshot.
            Bitmap finalBitmap = Bitmap.createBitmap(overlayBitmap.getWidth(), overlayBitmap.getHeight(), overlayBitmap.getConfig());
            Canvas canvas = new Canvas(finalBitmap);
            // The GL frame is drawn first and the snapshot over it, so text and watermark sit
            // above the processed background.
            canvas.drawBitmap(bitmap, 0f, 0f, null);
            canvas.drawBitmap(overlayBitmap, 0f, 0f, null);
            overlayBitmap.recycle();
            // The activity acts as both the context and the callback, so the outcome arrives in
            // onWallpaperGenerated.
            new WallpaperSaveTask(this, this, finalBitmap)
                    .execute();
            bitmap.recycle();
            overlayBitmap.recycle();
            // Reset so that later frames do not capture again.
            captureRequested = false;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_save) {
            // Save and share both go through generateWallpaper, differing only in pendingOutput.
            saveWallpaper();
        } else if (id == R.id.action_share) {
            shareWallpaper();
        }

        // Other items, such as home, are still passed to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only the first result is checked, because checkStoragePermission asks for a single
        // permission per request.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The action that asked is retried, which checks the next permission or goes ahead.
            if (requestCode == PERMISSION_REQUEST_SAVE) {
                if (pendingOutput == QueryModes.OutputMode.Share) {
                    shareWallpaper();
                } else if (pendingOutput == QueryModes.OutputMode.Save) {
                    saveWallpaper();
                }
            } else if (requestCode == PERMISSION_REQUEST_PICK) {
                pickImageFromGallery();
            }
        } else {
            String errorMessage = "You need to provide " + getString(R.string.app_name)
                + " with storage permission in order to continue. If you denied permission when the app asked you, you can allow it by going to Android's Settings > Apps";
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume()
    {
        // Runs the result stored by onActivityResult; the -99 sentinel stops an old result from
        // running twice.
        if (activityResultIntent != null && activityRequestCode != -99) {
// User have selected an image from library.
            if (activityRequestCode == ActivityRequestCodes.PICK_IMAGE) {
// Copy this image into internal storage.
                copyImageFromIntent(activityResultIntent);
            } else if (activityRequestCode == ActivityRequestCodes.EDIT_CUSTOM_QUOTE) {
                Bundle bundle = activityResultIntent.getExtras();
                // The edited text from the custom quote screen is shown and put into the quote.
                String bodyText = bundle.getString("body");
                String whoText = bundle.getString("who");
                quote.body = bodyText;
                quote.who = whoText;
                this.bodyText.setText(bodyText);
                this.whoText.setText(whoText);
            }
        }
        // Cleared before super.onResume so that the next resume finds nothing pending.
        activityResultIntent = null;
        activityRequestCode = -99;
        super.onResume();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        if (quadRenderer != null) {
            // Gives the renderer the new surface size on each change.
            quadRenderer.setViewSize(width, height);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        // The effect context must be created on this thread while the GL context is current; a new
        // surface gets a new context.
        effectContext = EffectContext.createWithCurrentGlContext();
        quadRenderer.init();
        // The background source follows the same precedence as loadQuoteFromBundle: URL, then file
        // path, then a positive resource id. These calls also save the quote and start the image
        // load.
        if (quote.background.url != null && !quote.background.url.equals("")) {
            setBackgroundUrl(quote.background.url);
        } else if (quote.background.filePath != null && !quote.background.filePath.equals("")) {
            setBackgroundFile(quote.background.filePath);
        } else if (quote.background.resourceId > 0) {
            setBackgroundResource(quote.background.resourceId);
        }
    }


}
