package com.fendefen.quotes.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;

import com.fendefen.quotes.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a wallpaper as a PNG into the public Pictures folder, in a folder named after the app.
 */
public class WallpaperSaveTask extends AsyncTask<Void, Void, String> {

    private final Context context;
    private final WallpaperCallback callback;
    private final Bitmap bitmap;
    private boolean success;

    public WallpaperSaveTask(Context context, WallpaperCallback callback, Bitmap bitmap) {
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    protected String doInBackground(Void... params) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.app_name));
        File file = new File(folder, "Wallpaper_" + System.currentTimeMillis() + ".png");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return "PNG not written";
            }
        } catch (IOException e) {
            return e.toString();
        }
        success = true;
        return file.getAbsolutePath();
    }

    @Override
    protected void onPostExecute(String result) {
        callback.onWallpaperGenerated(result, success);
    }
}
