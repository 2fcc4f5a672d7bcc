package com.fendefen.quotes.models;

/**
 * How a quote's two texts look on its wallpaper. effect names an EffectFactory effect, or is empty.
 */
public class TextStyle {
    public int styleId;
    public int styleIndex;
    public String bodyFont;
    public String whoFont;
    public int bodyColor;
    public int whoColor;
    public float bodyScale = 1f;
    public float whoScale = 1f;
    public int bodyAlignment;
    public int whoAlignment;
    public String effect = "";
}
