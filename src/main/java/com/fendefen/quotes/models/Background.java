package com.fendefen.quotes.models;

/**
 * A wallpaper background: an online image (url), an uploaded file (filePath) or a bundled
 * drawable (resourceId, name). darkness is 0 to 100.
 */
public class Background {
    public String url;
    public String filePath;
    public int resourceId;
    public String name;
    public int darkness;
}
