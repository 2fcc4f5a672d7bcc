package com.fendefen.quotes.models;

public class QueryModes {

    /** Which quotes a list shows. */
    public enum QueryMode { FromCategory, FromBookmarks, Search, Custom }

    /** What a generated wallpaper is for. */
    public enum OutputMode { Save, Share }
}
