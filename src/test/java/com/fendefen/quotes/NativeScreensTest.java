/*
 * Robolectric tests of the native screens: the category list, the quote lists in each query mode,
 * the custom quote writer and the wallpaper editor. Each test acts through clicks and menu items,
 * then checks both what the screens show and what BookmarkStore, CustomQuoteStore, QuoteStore and
 * QuoteStorage hold for the application context. Shared helpers find views by id with a
 * depth-first walk, collect their texts, open ResultActivity in a given mode, and poll the main
 * looper while background work finishes. The paid state is reset after each test.
 */
package com.fendefen.quotes;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fendefen.quotes.bookmarks.BookmarkStore;
import com.fendefen.quotes.customquotes.CustomQuote;
import com.fendefen.quotes.customquotes.CustomQuoteStore;
import com.fendefen.quotes.licensing.LicenseChecker;
import com.fendefen.quotes.models.Quote;
import com.fendefen.quotes.storage.QuoteStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class NativeScreensTest {

    /**
     * Stores built on this context read the same data the screens write.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void unpaid() {
        // Otherwise a test that calls onPurchased would leave ads off for the tests after it.
        LicenseChecker.onRevoked();
    }

    @Test
    public void categoriesLoadAndATapOpensThatCategory() throws Exception {
        CategoryActivity activity = Robolectric.setupActivity(CategoryActivity.class);
        View list = activity.findViewById(R.id.rvCategory);
        // The categories load in the background, and the list becomes visible only once they have
        // arrived.
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(asList("Wisdom", "Life", "Shakespeare"), texts(list, R.id.tvName));

        // The second row, Life, starts ResultActivity, and that started intent is replayed to
        // build the screen.
        views(list, R.id.tvName).get(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<ResultActivity> result = Robolectric.buildActivity(ResultActivity.class, intent).setup();
        assertEquals(asList("A journey of a thousand miles begins with a single step.", "Well done is better than well said.",
                "Whatever you are, be a good one.", "Hope is a waking dream."), texts(result.get(), R.id.tvBody));
        // Recreating the activity, as on a configuration change, keeps all four quotes.
        assertEquals(4, texts(result.recreate().get(), R.id.tvBody).size());
    }

    @Test
    public void listModesShowTheirQuotesAndRowButtonsChangeTheStores() {
        ResultActivity category = list("FromCategory", "Wisdom");
        assertEquals(4, texts(category, R.id.tvBody).size());
        // While unpaid, the list has exactly one native ad slot.
        assertEquals(1, views(category.getWindow().getDecorView(), R.id.flNativeAdContainer).size());
        Quote first = new Quote();
        first.id = 1;
        // Quote 1 already has a stored record before any button is pressed.
        assertTrue(new QuoteStorage(app).load(first));
        // The first row's save button bookmarks quote 1 and shows its forget label.
        views(category.getWindow().getDecorView(), R.id.flSave).get(0).performClick();
        assertTrue(new BookmarkStore(app).contains(1));
        assertEquals(View.VISIBLE, views(category.getWindow().getDecorView(), R.id.tvForget).get(0).getVisibility());

        // Search mode uses its parameter as the search text.
        assertEquals(asList("Know thyself.", "The unexamined life is not worth living."), texts(list("Search", "SOCRATES"), R.id.tvBody));

        CustomQuoteStore own = new CustomQuoteStore(app);
        CustomQuote mine = new CustomQuote();
        mine.id = own.getNextId();
        mine.body = "Own words";
        mine.who = "Me";
        own.addQuote(mine);
        // Custom mode lists only the quotes in CustomQuoteStore.
        ResultActivity custom = list("Custom", null);
        assertEquals(asList("Own words"), texts(custom, R.id.tvBody));

        ResultActivity saved = list("FromBookmarks", null);
        // Only quote 1 is bookmarked, so this list has one row.
        assertEquals(asList("Know thyself."), texts(saved, R.id.tvBody));
        // In the bookmark list the same button removes the bookmark, and the row disappears at
        // once, without reopening the screen.
        views(saved.getWindow().getDecorView(), R.id.flSave).get(0).performClick();
        assertFalse(new BookmarkStore(app).contains(1));
        assertTrue(texts(saved, R.id.tvBody).isEmpty());

        // In custom mode the button deletes the quote from its store and from the list.
        views(custom.getWindow().getDecorView(), R.id.flSave).get(0).performClick();
        assertNull(own.getQuote(mine.id));
        assertTrue(texts(custom, R.id.tvBody).isEmpty());

        LicenseChecker.onPurchased();
        // After a purchase, no ad slot is built.
        assertTrue(views(list("FromCategory", "Wisdom").getWindow().getDecorView(), R.id.flNativeAdContainer).isEmpty());
    }

    @Test
    public void doneStoresBookmarksAndOpensTheEditorOnlyWithABody() {
        CustomQuoteActivity activity = Robolectric.setupActivity(CustomQuoteActivity.class);
        // With an empty body, done does nothing: the screen stays open and no quote is stored.
        shadowOf(activity).clickMenuItem(R.id.action_done);
        assertFalse(activity.isFinishing());
        assertTrue(new CustomQuoteStore(app).getAll().isEmpty());

        ((EditText) activity.findViewById(R.id.etBody)).setText("Small steps");
        ((EditText) activity.findViewById(R.id.etWho)).setText("Me");
        // With a body, done stores the quote, bookmarks it, gives it a style record, finishes, and
        // opens the editor for a result with the id in quoteID; -1 would mean the extra is
        // missing.
        shadowOf(activity).clickMenuItem(R.id.action_done);
        assertTrue(activity.isFinishing());
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        int id = intent.getIntExtra("quoteID", -1);
        assertEquals("Small steps", new QuoteStore(app).getQuote(id).body);
        assertTrue(new BookmarkStore(app).contains(id));
        Quote form = new Quote();
        form.id = id;
        assertTrue(new QuoteStorage(app).load(form));

        // Replaying that intent opens the editor on the new quote.
        WallpaperActivity editor = Robolectric.buildActivity(WallpaperActivity.class, intent).setup().get();
        assertEquals(asList("Small steps"), texts(editor, R.id.tvBody));
    }

    @Test
    public void editingAnOwnQuoteFromTheEditorShowsTheNewText() {
        CustomQuote mine = new CustomQuote();
        mine.id = 100;
        mine.body = "Old words";
        mine.who = "Me";
        new CustomQuoteStore(app).addQuote(mine);
        ActivityController<WallpaperActivity> controller = Robolectric.buildActivity(WallpaperActivity.class,
                new Intent(app, WallpaperActivity.class).putExtra("quoteID", 100)).setup();
        WallpaperActivity editor = controller.get();
        // The edit button opens the writer for a result, filled with the stored text.
        editor.findViewById(R.id.flEditCustomQuote).performClick();

        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        CustomQuoteActivity writer = Robolectric.buildActivity(CustomQuoteActivity.class, request.intent).setup().get();
        EditText body = writer.findViewById(R.id.etBody);
        assertEquals("Old words", body.getText().toString());
        body.setText("New words");
        shadowOf(writer).clickMenuItem(R.id.action_done);

        // Pause, then deliver the writer's result, then resume, as in a real return; the editor
        // must show the edited text after resuming.
        controller.pause();
        shadowOf(editor).receiveResult(request.intent, shadowOf(writer).getResultCode(), shadowOf(writer).getResultIntent());
        controller.resume();
        assertEquals(asList("New words"), texts(editor, R.id.tvBody));
        assertEquals("New words", new CustomQuoteStore(app).getQuote(100).body);
    }

    @Test
    public void editorChangesAreSavedAndTheListShowsThem() {
        ResultActivity list = list("FromCategory", "Wisdom");
        views(list.getWindow().getDecorView(), R.id.flWallpaper).get(0).performClick();
        WallpaperActivity editor = Robolectric.buildActivity(WallpaperActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        // Row indexes count from 0: this picks the second font and the third background.
        row(editor, R.id.rvBodyFont, 1).performClick();
        row(editor, R.id.rvBackgrounds, 2).performClick();
        editor.findViewById(R.id.flAlignTopRight).performClick();
        editor.findViewById(R.id.flBodyColorButton).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((ViewGroup) shadowOf(picker).getView()).getChildAt(4).performClick();
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the posted work, so the choices are stored before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        Quote quote = new Quote();
        quote.id = 1;
        new QuoteStorage(app).load(quote);
        assertEquals("DejaVuSerif-Italic.ttf", quote.style.bodyFont);
        assertEquals("ocean_small", quote.background.name);
        assertEquals(Color.GREEN, quote.style.bodyColor);

        ResultActivity again = list("FromCategory", "Wisdom");
        View row = views(again.getWindow().getDecorView(), R.id.rlMainView).get(0);
        assertEquals(Color.GREEN, ((TextView) row.findViewById(R.id.tvBody)).getCurrentTextColor());
        // The list row shows the stored background, tagged with its drawable resource id.
        assertEquals("drawable://" + R.drawable.ocean_small, row.findViewById(R.id.ivBackground).getTag());
        views(again.getWindow().getDecorView(), R.id.flWallpaper).get(0).performClick();
        WallpaperActivity reopened = Robolectric.buildActivity(WallpaperActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        // The top-right alignment comes back as right gravity when the editor reopens; only the
        // horizontal bits are compared.
        assertEquals(Gravity.RIGHT, ((TextView) reopened.findViewById(R.id.tvBody)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void saveWritesAPngWithTheWatermarkAndShowsItsPath() throws Exception {
        WallpaperActivity editor = save();
        View snackbarRoot = editor.findViewById(R.id.clMain);
        // The save finishes off the main thread; the snackbar text gives the file path after its
        // fixed prefix.
        waitFor(() -> texts(snackbarRoot, 0).stream().anyMatch(text -> text.startsWith("Wallpaper saved to ")));
        String message = texts(snackbarRoot, 0).stream().filter(text -> text.startsWith("Wallpaper saved to ")).findFirst().get();
        File png = new File(message.substring("Wallpaper saved to ".length()));
        assertTrue(png.getName().endsWith(".png") && png.length() > 0);
        // The watermark is visible only while the image is being made, and is hidden again
        // afterwards.
        assertEquals(View.GONE, editor.findViewById(R.id.tvWatermark).getVisibility());
    }

    @Test
    public void aSaveThatCannotWriteReportsTheError() throws Exception {
        // A plain file named Quotes, where the save folder belongs, makes the save fail.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Quotes");
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        WallpaperActivity editor = save();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Unable to generate wallpaper: "));
        // On failure the progress dialog is closed, the app bar comes back and the watermark is
        // hidden again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.appBar).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.tvWatermark).getVisibility());
    }

    /** Saves from the editor, playing the GPU's part with a GL10 that reads nothing. */
    private WallpaperActivity save() {
        // Storage access is granted first, because saving writes to public storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        WallpaperActivity editor = Robolectric.buildActivity(WallpaperActivity.class,
                new Intent(app, WallpaperActivity.class).putExtra("quoteID", 3).putExtra("bodyScale", 1f)).setup().get();
        shadowOf(editor).clickMenuItem(R.id.action_save);
        // The save step runs after a delay; 1200 ms of idling covers it, and the watermark is then
        // showing for the capture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.tvWatermark).getVisibility());
        // onDrawFrame is called directly to run the capture step, and every call on the proxy
        // returns null.
        editor.onDrawFrame((GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> null));
        return editor;
    }

    private ResultActivity list(String mode, String parameter) {
        // A null parameter, as for Custom and FromBookmarks, is still put as an extra.
        Intent intent = new Intent(app, ResultActivity.class).putExtra("queryMode", mode).putExtra("parameter", parameter);
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    /** Row i of the RecyclerView stand-in: a scroller holding a layout of rows. */
    private static View row(android.app.Activity activity, int listId, int i) {
        // Expects the list's first child to hold, as its own first child, the layout of rows; any
        // other structure fails with a cast or null error.
        ViewGroup scroller = (ViewGroup) ((ViewGroup) activity.findViewById(listId)).getChildAt(0);
        return ((ViewGroup) scroller.getChildAt(0)).getChildAt(i);
    }

    /** The views under root with that id (any id when it is 0). */
    private static List<View> views(View root, int id) {
        List<View> found = new ArrayList<>();
        // Pre-order: the root comes before its children, so results follow the view tree's order;
        // an id of 0 matches every view.
        if (id == 0 || root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    private static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        for (View view : views(root, id)) {
            // Views with the id that are not TextViews are skipped; subclasses such as EditText
            // and Button are included.
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    private static List<String> texts(android.app.Activity activity, int id) {
        return texts(activity.getWindow().getDecorView(), id);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of idling plus a 20 ms sleep, about 5 seconds, give background threads
        // time to post their results.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A timeout fails here with an assertion instead of hanging.
        assertTrue(done.getAsBoolean());
    }
}
