package com.fendefen.quotes.models;

/**
 * A quote and, once it has one, its wallpaper look: the text style and the background.
 */
public class Quote {
    public int id;
    public String body;
    public String who;
    public TextStyle style;
    public Background background;
}
