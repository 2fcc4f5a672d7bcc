/*
 * Starts a local Python image server once for the class, then opens the wallpaper editor for quote
 * 3 and checks that its background list includes the server's images while the online backgrounds
 * preference is on. Choosing an online preview must store the image's full-size URL in
 * QuoteStorage, and turning the preference off must drop the online rows the next time the editor
 * opens. All tests share the server process, which is stopped after them.
 */
package com.fendefen.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.fendefen.quotes.models.Quote;
import com.fendefen.quotes.storage.QuoteStorage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.Socket;

/** Runs against the online image service's stand-in, started here on loopback. */
@RunWith(RobolectricTestRunner.class)
public class OnlineBackgroundsTest {

    private static Process server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ProcessBuilder("python3", "stubs/online-backgrounds/server.py", "8642").inheritIO().start();
        // Polls up to 100 times at 50 ms, about 5 seconds, until a connection is accepted; if the
        // server never answers, the loop ends without failing and the tests fail later.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", 8642)) {
                return;
            } catch (Exception notYet) {
                Thread.sleep(50);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        // Ends the server process started for this class.
        server.destroy();
    }

    /** The editor's background list for quote 3, once any online previews have arrived. */
    private ViewGroup backgroundRows(int expected) throws InterruptedException {
        WallpaperActivity editor = Robolectric.buildActivity(WallpaperActivity.class,
                new Intent(app, WallpaperActivity.class).putExtra("quoteID", 3)).setup().get();
        ViewGroup list = editor.findViewById(R.id.rvBackgrounds);
        // Waits up to 100 rounds of 20 ms for the row count to reach expected. It does not fail on
        // its own, so callers assert the count.
        for (int i = 0; i < 100 && ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getChildCount() < expected; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void onlinePreviewsAreOfferedWhileThePreferenceIsOnAndSaveTheirFullSizeUrl() throws Exception {
        // The gallery item, four bundled backgrounds, then the two images the server holds.
        ViewGroup rows = backgroundRows(7);
        assertEquals(7, rows.getChildCount());
        // Row 6 is the last one, the second of the server's images.
        rows.getChildAt(6).performClick();

        Quote quote = new Quote();
        quote.id = 3;
        assertTrue(new QuoteStorage(app).load(quote));
        // The row shows a preview, but the stored URL points at the full-size image.
        assertEquals("http://127.0.0.1:8642/full/sea.png", quote.background.url);

        // With the preference off, the list that was fetched is no longer offered.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(PreferencesActivity.ONLINE_BACKGROUNDS_PREF, false).commit();
        // Five rows: the gallery item and the four bundled backgrounds.
        assertEquals(5, backgroundRows(5).getChildCount());
    }
}
