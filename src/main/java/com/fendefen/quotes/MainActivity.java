/*
 * Hosts the Flutter UI and answers its calls on eight method channels, each set up in
 * configureFlutterEngine and routed by method name to a handler that replies through the callback
 * it is given. Handlers cover sharing, notification scheduling, synchronous shared preferences,
 * downloads, storage permissions, interstitial ads, legacy purchase lookups and GDPR, the last
 * handed wholly to AppServices. Two calls finish later: getSafUri keeps its reply in pendingResult
 * until onActivityResult, and a started storage permission request keeps its reply in
 * permissionResult until onRequestPermissionsResult. The folder picked through getSafUri stays in
 * treeRoot, which copyFileToDownloads and, on API 29, openDirectory read, so getSafUri must
 * succeed before them. In every handler but the GDPR one, an unknown method name returns without
 * replying.
 */
package com.fendefen.quotes;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import channels.MethodCallData;
import channels.MethodChannelHost;

import documents.DocumentNode;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

import support.InterstitialAds;
import support.NotificationIds;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;

import services.AppServices;

import permissions.StoragePermissionCodes;

import notifications.NotificationScheduler;

public class MainActivity extends FlutterActivity {

  /**
   * Public and static; holds the engine from the latest configureFlutterEngine call.
   */
  public static FlutterEngine flutterEngine = null;

  /**
   * Reply for a getSafUri call waiting on the folder picker; set in handleDownloads, then answered
   * and cleared in onActivityResult.
   */
  private MethodChannelHost.MethodResultCallback    pendingResult       = null;
  /**
   * Subfolder name from the same getSafUri call, looked up under the picked tree once the picker
   * returns.
   */
  private String                                    pendingFolderName   = null;
  /**
   * Request code that tags the tree picker, so onActivityResult can tell its result apart from
   * others.
   */
  private int                                       openTreeRequestCode = 146;
  /**
   * Folder chosen through getSafUri, that is the picked tree's named child; null until a pick
   * succeeds.
   */
  private DocumentNode                              treeRoot = null;
  /**
   * Reply for a storage permission request in flight; answered with the first grant result and
   * cleared in onRequestPermissionsResult.
   */
  private MethodChannelHost.MethodResultCallback    permissionResult     = null;

  private AppServices appServices;

  @Override
  public void configureFlutterEngine(FlutterEngine flutterEngine) {
    super.configureFlutterEngine(flutterEngine);
    // Stored before any channel is set up, and replaces the engine from any earlier call.
    MainActivity.flutterEngine = flutterEngine;

    // Used by the GDPR channel.
    appServices = AppServices.getInstance();

    GeneratedPluginRegistrant.registerWith(flutterEngine);
    // Clears the notification with NotificationIds.notificationId each time an engine is
    // configured, before any channel can be called.
    cancelNotifications();
    // Each channel gets a new MethodChannelHost on the engine's binary messenger; the name must
    // match the one the Dart side calls.
    new MethodChannelHost(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.fendefen.quotes/share")
        .setHandler(this::handleShare);
    new MethodChannelHost(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.fendefen.quotes/notifications")
        .setHandler(this::handleNotifications);
    new MethodChannelHost(
            flutterEngine.getDartExecutor().getBinaryMessenger(), "com.fendefen.quotes/nativePreferences")
        .setHandler(this::handleNativePreferences);
    new MethodChannelHost(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.fendefen.quotes/downloads")
        .setHandler(this::handleDownloads);
    new MethodChannelHost(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.fendefen.quotes/permissions")
        .setHandler(this::handlePermissions);
    new MethodChannelHost(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.fendefen.quotes/ads")
        .setHandler(this::handleAds);

    new MethodChannelHost(flutterEngine.getDartExecutor().getBinaryMessenger(),"com.fendefen.quotes/legacyPurchases")
            .setHandler(this::handleLegacyPurchases);

    new MethodChannelHost(flutterEngine.getDartExecutor().getBinaryMessenger(),
     "com.fendefen.quotes/gdpr")
            .setHandler(this::handleGdpr);
  }

  private void cancelNotifications() {
    final NotificationManager notificationManager =
        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    // Only the notification with that id is cancelled; any others stay.
    notificationManager.cancel(NotificationIds.notificationId);
  }

  // Share channel implementation.
  private void handleShare(MethodCallData call, MethodChannelHost.MethodResultCallback result) {
    // Both handled methods reply with a boolean; any other method returns without replying.
    boolean success = false;

    if (call.method.equals("share")) {
      String text = (String) call.argument("text");
      String path = (String) call.argument("file_path");

      // Either argument may be null; shareContent decides what the intent carries.
      success = shareContent(text, path);
    } else if (call.method.equals("openDirectory")) {
      String directory = (String) call.argument("file_path");
      // The same file_path argument is read here as a directory.
      success = this.openDirectory(directory);
    } else {
      return;
    }

    result.reply(success);
  }

  private void handleNotifications(MethodCallData call, MethodChannelHost.MethodResultCallback result) {
    // Replies a String for permissionStatus and a Boolean for every other method, so the Dart side
    // must accept both types.
    Object success = false;
    if (call.method.equals("permissionStatus")) {
      success = NotificationManagerCompat.from(this).areNotificationsEnabled() ? "authorized" : "denied";
    } else if (call.method.equals("requiresAndroidRuntimePermission")) {
      // True on API 33 and later, where POST_NOTIFICATIONS must be granted at run time;
      // requiresRuntimePermission below gives the same answer.
      success = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    } else if (call.method.equals("requestPermission")) {
      // Replies true at once; the user's answer is neither waited for nor returned here.
      success = true;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        requestPermissions(new String[] {Manifest.permission.POST_NOTIFICATIONS},
            NotificationScheduler.permissionRequestCode);
      }
    } else if (call.method.equals("init")) {
      success = true;
      // A new NotificationScheduler is built on this activity for each call.
      new NotificationScheduler(this).init();
    } else if (call.method.equals("deleteChannels")) {
      success = true;
      new NotificationScheduler(this).deleteChannels();
    } else if (call.method.equals("dailyCancel")) {
      success = true;
      new NotificationScheduler(this).cancelDaily();
    } else if (call.method.equals("dailySchedule")) {
      success = true;
      new NotificationScheduler(this).scheduleDaily();
    } else if (call.method.equals("requiresRuntimePermission")) {
      success = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    } else if (call.method.equals("hasNotificationChannels")) {
      // Notification channels exist from API 26 on.
      success = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    } else {
      return;
    }

    result.reply(success);
  }

  // Native Preferences channel implementation (stores shared preferences synchronously)
  private void handleNativePreferences(MethodCallData call, MethodChannelHost.MethodResultCallback result) {
    // Every call uses the default SharedPreferences; getters reply the stored value or the default
    // argument, setters reply true. The casts need key as a String and default or value boxed in
    // the matching type, otherwise a ClassCastException is thrown.
    Object returnVal = false;
    if (call.method.equals("getBool")) {
      returnVal = PreferenceManager.getDefaultSharedPreferences(this)
                      .getBoolean((String) call.argument("key"), (boolean) call.argument("default"));

    } else if (call.method.equals("getString")) {
      returnVal = PreferenceManager.getDefaultSharedPreferences(this)
                      .getString((String) call.argument("key"), (String) call.argument("default"));

    } else if (call.method.equals("getInt")) {
      returnVal = PreferenceManager.getDefaultSharedPreferences(this)
                      .getInt((String) call.argument("key"), (int) call.argument("default"));

    } else if (call.method.equals("getLong")) {
      returnVal = PreferenceManager.getDefaultSharedPreferences(this)
                      .getLong((String) call.argument("key"), (long) call.argument("default"));

    } else if (call.method.equals("getDouble")) {
      // Goes through the float's text so the double keeps the float's short decimal form.
      returnVal = Double.valueOf(Float.valueOf(PreferenceManager.getDefaultSharedPreferences(this)
                                             .getFloat((String) call.argument("key"),
                                                 (float) (double) call.argument("default")))
                      .toString()).doubleValue();

    } else if (call.method.equals("setBool")) {
      SharedPreferences.Editor sharedPrefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
      sharedPrefsEditor.putBoolean((String) call.argument("key"), (boolean) call.argument("value"));
      // apply writes to disk in the background but updates the in-memory values at once, so a
      // following get already sees the new value.
      sharedPrefsEditor.apply();
      returnVal = true;

    } else if (call.method.equals("setInt")) {
      SharedPreferences.Editor sharedPrefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
      sharedPrefsEditor.putInt((String) call.argument("key"), (int) call.argument("value"));
      sharedPrefsEditor.apply();
      returnVal = true;

    } else if (call.method.equals("setString")) {
      SharedPreferences.Editor sharedPrefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
      sharedPrefsEditor.putString((String) call.argument("key"), (String) call.argument("value"));
      sharedPrefsEditor.apply();
      returnVal = true;

    } else if (call.method.equals("setLong")) {
      SharedPreferences.Editor sharedPrefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
      sharedPrefsEditor.putLong((String) call.argument("key"), (long) call.argument("value"));
      sharedPrefsEditor.apply();
      returnVal = true;

    } else if (call.method.equals("setDouble")) {
      SharedPreferences.Editor sharedPrefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
      // Doubles are kept as floats, so precision drops to about seven digits: 0.1 is stored as
      // 0.1f, and getDouble reads it back as 0.1 rather than 0.10000000149011612 by going through
      // the float's shortest text.
      sharedPrefsEditor.putFloat(
          (String) call.argument("key"), (float) (double) call.argument("value"));
      sharedPrefsEditor.apply();
      returnVal = true;

    } else {
      return;
    }

    result.reply(returnVal);
  }

  // Called when Android is done scanning a newly added file; nothing to do.
  private static void onMediaScanned(String path, Uri uri) {}

  // Downloads channel implementation.
  private void handleDownloads(MethodCallData call, MethodChannelHost.MethodResultCallback result) {
    // Left unassigned on the getSafUri and default paths, which return before the final reply.
    Object resultValue;

    switch (call.method) {
        case "getPublicDirectory":
            File directory;
            // On API 29 exactly, the app's private files directory is returned instead of the
            // public Downloads folder; every other level gets Downloads.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                directory = getFilesDir();
            } else {
                directory =
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            }

            resultValue = directory.getAbsolutePath();
            break;

        case "addFileToMediaStore":
            String path = (String) call.argument("path");
            // The scan runs asynchronously; true is replied before it finishes, and the completion
            // callback does nothing.
            MediaScannerConnection.scanFile(this, new String[] {path}, null,
                    (String scannedPath, Uri uri) -> onMediaScanned(scannedPath, uri));
            resultValue = true;
            break;

        case "getSafUri":
            // Name and reply wait for onActivityResult. A second call before then overwrites both,
            // and a cancelled picker replies null.
            pendingFolderName = (String) call.argument("folder_name");
            pendingResult = result;
            final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The result comes back to onActivityResult under openTreeRequestCode.
            startActivityForResult(intent, openTreeRequestCode);
            return;

        case "copyFileToDownloadsFolder":
            // Needs treeRoot from an earlier successful getSafUri.
            String sourcePath = (String) call.argument("sourcePath");
            // Replies false when the copy hit an IOException.
            resultValue = copyFileToDownloads(sourcePath);
            break;

        default:
            return;
    }

    result.reply(resultValue);
  }

  // Permissions channel implementation.
  private void handlePermissions(
      MethodCallData call, MethodChannelHost.MethodResultCallback result) {
    // Only these two methods are handled and anything else gets no reply; each passes the reply
    // callback on, since the answer may come later.
    switch (call.method) {
      case "checkPermission":
        String checkPermissionType = (String) call.argument("permission");
        checkPermission(checkPermissionType, result);
        break;

      case "requestPermission":
        String requestPermissionType = (String) call.argument("permission");
        requestStoragePermission(requestPermissionType, result);
        break;
    }
  }

  // Ad system channel implementation. 
  // Handle the "init", "isReady", "loadAd", and "showAd" methods on the ad system.
  private void handleAds(MethodCallData call, MethodChannelHost.MethodResultCallback result) {
    boolean success = false;

    if (call.method.equals("init")) {
      success = true;
      InterstitialAds.init(this);
    } else if (call.method.equals("showAd")) {
      success = InterstitialAds.show(this);
    } else if (call.method.equals("loadAd")) {
      success = true;
      InterstitialAds.load(this);
    } else if (call.method.equals("isReady")) {
      success = InterstitialAds.isReady();
    } else {
      return;
    }

    result.reply(success);
  }

  // Legacy purchase channel implementation.
  private void handleLegacyPurchases(MethodCallData call, MethodChannelHost.MethodResultCallback result) {
        // Hashes key with SHA-256 and decodes the 32 digest bytes as UTF-8 text, which serves as
        // the preference key; the reply is the boolean stored under it, or false if none is.
        if (call.method.equals("hasPurchased")) {
            String key = (String) call.argument("key");
            String keyInHash = "";

            // Any exception, including one from a null key, leaves keyInHash empty, which the next
            // step turns into a false reply.
            try {
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                md.update(key.getBytes("UTF-8"));
                byte[] byteData = md.digest();
                keyInHash = new String(byteData, "UTF-8");
            } catch (Exception e) {
            }

            boolean result_value =
                    keyInHash.equals("") ? false : PreferenceManager.getDefaultSharedPreferences(this)
                                                           .getBoolean(keyInHash, false);

            result.reply(result_value);
        }
  }

  // Gdpr channel implementation.
  private void handleGdpr(MethodCallData call, MethodChannelHost.MethodResultCallback result) {
        // AppServices receives the activity, the reply and the call, and replying is left to it.
        appServices.handleGdprCall(this, result, call);
  }
      

  private void checkPermission(
      String permissionType, MethodChannelHost.MethodResultCallback result) {
    // Only "write" on API 28 or lower maps to a permission; any other type, or a newer API, leaves
    // it null and replies true, e.g. "write" on API 30 replies true without any check.
    String permission = null;

    switch (permissionType) {
      case "write":
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) // Only valid up to Android API 28.
          permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        break;
    }

    result.reply(permission == null
                  || ContextCompat.checkSelfPermission(this, permission)
                         == PackageManager.PERMISSION_GRANTED);
  }

  private void requestStoragePermission(
      String permissionType, MethodChannelHost.MethodResultCallback result) {
    // Stays null unless "write" is asked on API 28 or lower; then WRITE and READ external storage
    // are requested together under StoragePermissionCodes.writeRequestCode.
    String[] permissions = null;
    int permissionCode = 0;

    switch (permissionType) {
      case "write":
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
          permissions = new String[] {     // Only valid up to Android API 28
              Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
          permissionCode = StoragePermissionCodes.writeRequestCode;
        }

        break;
    }

    // Below API 23 permissions are granted at install, so no request is made there and true is
    // replied instead.
    if (permissions != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      permissionResult = result;
      requestPermissions(permissions, permissionCode);
    }

    // permissionResult equals result only when a request was just started, in which case
    // onRequestPermissionsResult replies; otherwise true is replied now.
    if (permissionResult != result) {
      result.reply(true);
    }
  }

  private boolean openDirectory(String path) {
    // Parsed before the version check, but used only off API 29.
    final Uri uri = Uri.parse(path);

    final Intent intent = new Intent(Intent.ACTION_VIEW);
    // On API 29 the path is ignored and treeRoot's URI is opened, so getSafUri must have succeeded
    // first.
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
      intent.setData(treeRoot.getUri());
    } else {
      intent.setDataAndType(
          uri, "*/*");
    }

    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    // setFlags replaces any earlier flags with read permission for the data URI, then addFlags
    // adds NEW_TASK to it.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);

    // There is no catch here: an exception from startActivity, such as no app to view the data,
    // reaches the caller instead of a false reply.
    return true;
  }

  private boolean copyFileToDownloads(String path) {
    // Starts from treeRoot, so a getSafUri pick must have succeeded; the field itself is left
    // unchanged.
    DocumentNode currentFile = treeRoot;
    File file = new File(path);
    // The new document takes the source file's name, e.g. a source path ending in quote.png
    // creates quote.png in the picked folder.
    currentFile = currentFile.createFile("", file.getName());
    try (OutputStream outStream = getContentResolver().openOutputStream(currentFile.getUri());
        FileInputStream inStream = new FileInputStream(file)) {
      // Copies 1024 bytes at a time. The source is deleted only after both streams close without
      // error, so a failed copy keeps it; on an error they are closed on the way out.
      byte[] buffer = new byte[1024];
      int length;
      while ((length = inStream.read(buffer)) != -1) {
        outStream.write(buffer, 0, length);
      }
      inStream.close();
      outStream.close();
      file.delete();
      // true is returned whether or not the delete succeeded.
      return true;
    } catch (IOException ioe) {
      ioe.printStackTrace();
      return false;
    }
  }

  /**
   * Builds one ACTION_SEND intent: text sets text/plain and EXTRA_TEXT, a path sets image/png and
   * EXTRA_STREAM through the FileProvider, and with both the image type wins because it is set
   * last.
   */
  private boolean shareContent(String text, String path) {
    try {
      final Intent sharingIntent = new Intent(Intent.ACTION_SEND);

      if (text != null && text.length() > 0) {
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
      }

      if (path != null && path.length() > 0) {
        // The file must lie under a path this provider serves; otherwise getUriForFile throws and
        // false is returned.
        final Uri contentUri = FileProvider.getUriForFile(
            this, "com.fendefen.quotes.ExternalFileProvider", new File(path));

        sharingIntent.setType("image/png");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
      }

      // With both null no chooser is shown, yet true is still returned; true means only that
      // nothing threw.
      if (text != null || path != null) {
        startActivity(Intent.createChooser(sharingIntent, "Share"));
      }

      return true;
    } catch (Exception e) {
      return false;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A cancelled pick or one without data replies null; other request codes leave it unsent.
    if (requestCode == openTreeRequestCode && resultCode == RESULT_OK && data != null) {
      // fromTreeUri wraps the picked tree and childDirectory moves to pendingFolderName under it;
      // the result stays in treeRoot for later copies.
      treeRoot = DocumentNode.fromTreeUri(this, data.getData());
      treeRoot = treeRoot.childDirectory(pendingFolderName);
      // Replies only the URI's path part, not the full content URI.
      pendingResult.reply(treeRoot.getUri().getPath());

      pendingResult = null;
      pendingFolderName = null;
    } else if (requestCode == openTreeRequestCode) {
      pendingResult.reply(null);
      pendingResult = null;
      pendingFolderName = null;
    }
    // super runs for every request code, so results meant for others still reach FlutterActivity.
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    if (permissionResult != null) {
      // Only the first grant counts: a write request asks for WRITE and READ external storage, and
      // the reply is true when WRITE, at index 0, was granted; an empty array, as from an
      // interrupted request, gives false.
      permissionResult.reply(grantResults.length > 0
                      && grantResults[0] == PackageManager.PERMISSION_GRANTED);

      permissionResult = null;
    }
  }
}
