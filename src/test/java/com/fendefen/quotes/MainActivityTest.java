/*
 * Robolectric tests that drive MainActivity's method channels the way the Flutter side would. send
 * packs a method name and an argument map into one message on the static engine's messenger and
 * collects every reply; call requires exactly one reply. Each test then checks the Android effect
 * of a channel: the started share intent, the scheduled alarm and posted notification, stored
 * preferences, files moved into a picked folder, the ad dialog, and the stored consent. A new
 * MainActivity is set up before each test.
 */
package com.fendefen.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import support.NotificationIds;

/** Plays the Dart side of MainActivity's channels through the engine's messenger. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    /** Sends a call with its arguments as name/value pairs; returns the replies it got so far. */
    private List<Object> send(String channel, String method, Object... pairs) {
        Map<String, Object> arguments = new HashMap<>();
        // Arguments come in key, value order; for example "consent", true becomes {consent=true}.
        // A repeated key keeps its last value.
        for (int i = 0; i < pairs.length; i += 2) {
            arguments.put((String) pairs[i], pairs[i + 1]);
        }
        // Replies arrive through replies::add. A handler that answers later, as getSafUri does
        // after the picker returns, adds to this same list after send has returned.
        List<Object> replies = new ArrayList<>();
        MainActivity.flutterEngine.getDartExecutor().getBinaryMessenger().send("com.fendefen.quotes/" + channel,
                Arrays.asList(method, arguments), replies::add);
        return replies;
    }

    private Object call(String channel, String method, Object... pairs) {
        List<Object> replies = send(channel, method, pairs);
        // Fails for methods that send no reply, so tests of those use send instead.
        assertEquals(1, replies.size());
        return replies.get(0);
    }

    private File file(String name, String text) throws Exception {
        // Written into the app's files directory, where the share and downloads tests read it
        // back; getBytes uses the platform's default charset.
        File file = new File(activity.getFilesDir(), name);
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    @Test
    public void shareStartsChooserWithTextAndContentUri() throws Exception {
        File image = file("quote.png", "png");
        assertEquals(true, call("share", "share", "text", "Hi", "file_path", image.getPath()));

        // share must start a chooser that wraps the actual send intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Hi", sent.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The Uri must come from the app's file provider, and reading it through the content
        // resolver shows that the provider serves the original bytes.
        assertEquals("com.fendefen.quotes.ExternalFileProvider", uri.getAuthority());
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertEquals("png", new String(in.readAllBytes()));
        }
    }

    /** Schedules the daily alarm through the channel and fires it. */
    private Notification fireDaily() {
        // init comes first so the channel exists when the receiver posts.
        assertEquals(true, call("notifications", "init"));
        assertEquals(true, call("notifications", "dailySchedule"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // The first scheduled alarm is taken as the daily one; its interval shows that it repeats
        // every day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.getScheduledAlarms().get(0).interval);
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        // The fired broadcast is queued on the main looper; idling runs the receiver before the
        // notification is read.
        shadowOf(Looper.getMainLooper()).idle();
        // null when the receiver posted nothing under this id.
        return shadowOf(notifications()).getNotification(NotificationIds.notificationId);
    }

    private NotificationManager notifications() {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void dailyNotificationIsPostedOpensMainAndIsCancelled() {
        // Notifications are enabled by default here, so the status reads authorized.
        assertEquals("authorized", call("notifications", "permissionStatus"));
        Notification notification = fireDaily();
        // Exactly one channel: the daily one that init created.
        assertEquals(1, shadowOf(notifications()).getNotificationChannels().size());
        assertNotNull(notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Opening MainActivity again clears the posted daily notification.
        Robolectric.setupActivity(MainActivity.class);
        assertNull(shadowOf(notifications()).getNotification(NotificationIds.notificationId));
        // Cancelling matches the scheduled PendingIntent, so no alarm is left.
        assertEquals(true, call("notifications", "dailyCancel"));
        assertTrue(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms().isEmpty());
    }

    @Test
    public void dailyNotificationNotPostedWhenPreferenceOff() {
        // commit rather than apply, so the value is written before the alarm fires.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean(PreferencesActivity.DAILY_NOTIFICATION_PREF, false).commit();
        assertNull(fireDaily());
    }

    @Test
    public void nativePreferencesSetThenGetEachType() {
        assertEquals(true, call("nativePreferences", "setBool", "key", "b", "value", true));
        assertEquals(true, call("nativePreferences", "getBool", "key", "b", "default", false));
        call("nativePreferences", "setString", "key", "s", "value", "text");
        assertEquals("text", call("nativePreferences", "getString", "key", "s", "default", null));
        call("nativePreferences", "setInt", "key", "i", "value", 7);
        assertEquals(7, call("nativePreferences", "getInt", "key", "i", "default", 0));
        // 1L << 40 is 1,099,511,627,776, beyond the int range, so this shows that long values come
        // back whole.
        call("nativePreferences", "setLong", "key", "l", "value", 1L << 40);
        assertEquals(1L << 40, call("nativePreferences", "getLong", "key", "l", "default", 0L));
        call("nativePreferences", "setDouble", "key", "d", "value", 0.1);
        assertEquals(0.1, call("nativePreferences", "getDouble", "key", "d", "default", 0.0));
    }

    @Test
    public void downloadsPickFolderAndCopyIntoIt() throws Exception {
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(),
                call("downloads", "getPublicDirectory"));

        // The user picks the provider's "storage" folder.
        new File(activity.getFilesDir(), "storage").mkdirs();
        // No reply yet: getSafUri answers only once the folder picker returns.
        List<Object> replies = send("downloads", "getSafUri", "folder_name", "Quotes");
        assertTrue(replies.isEmpty());
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        // The picked tree is the storage folder created above, and the reply is the path of a
        // Quotes document under that tree.
        shadowOf(activity).receiveResult(pick, MainActivity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.fendefen.quotes.documents/tree/storage")));
        assertEquals(Arrays.asList("/tree/storage/document/storage/Quotes"), replies);

        File source = file("wall.png", "image");
        // Copying moves the file: the source is removed and the copy lands in storage/Quotes with
        // the same name and bytes.
        assertEquals(true, call("downloads", "copyFileToDownloadsFolder", "sourcePath", source.getPath()));
        assertFalse(source.exists());
        File copy = new File(activity.getFilesDir(), "storage/Quotes/wall.png");
        assertEquals("image", new String(Files.readAllBytes(copy.toPath())));
        // Once the source is gone, the same call answers false.
        assertEquals(false, call("downloads", "copyFileToDownloadsFolder", "sourcePath", source.getPath()));

        // Cancelling the picker gives exactly one reply, a null.
        List<Object> cancelled = send("downloads", "getSafUri", "folder_name", "Quotes");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                MainActivity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList((Object) null), cancelled);
    }

    @Test
    public void permissionsCheckAndRequestAnswer() {
        // Both calls answer true for the write permission in this environment.
        assertEquals(true, call("permissions", "checkPermission", "permission", "write"));
        assertEquals(true, call("permissions", "requestPermission", "permission", "write"));
    }

    @Test
    public void adsLoadAndShow() {
        assertEquals(true, call("ads", "init"));
        assertEquals(true, call("ads", "loadAd"));
        // The load completes on the main looper, so it is idled before isReady is asked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, call("ads", "isReady"));
        assertEquals(true, call("ads", "showAd"));
        // Showing the ad brings up a dialog, and an ad that has been shown no longer counts as
        // ready.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(false, call("ads", "isReady"));
    }

    @Test
    public void legacyPurchaseNeverBoughtIsFalse() {
        // A product never bought gets a false reply rather than no reply.
        assertEquals(false, call("legacyPurchases", "hasPurchased", "key", "com.fendefen.quotes.bundle"));
    }

    @Test
    public void gdprStoresConsentChoice() {
        // Before setConsent the reply is null; an unknown method gets no reply at all.
        assertNull(call("gdpr", "getConsent"));
        assertEquals(true, call("gdpr", "setConsent", "consent", true));
        assertEquals(true, call("gdpr", "getConsent"));
        assertTrue(send("gdpr", "unknown").isEmpty());
    }
}
