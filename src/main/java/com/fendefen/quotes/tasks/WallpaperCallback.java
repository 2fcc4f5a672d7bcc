package com.fendefen.quotes.tasks;

public interface WallpaperCallback {

    /** Called on the main thread with the PNG's path, or with the error's text and false. */
    void onWallpaperGenerated(String path, boolean success);
}
