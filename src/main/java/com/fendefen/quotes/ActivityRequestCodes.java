/*
 * Distinct integer codes that tell apart the results of activities started for a result.
 */
package com.fendefen.quotes;

/**
 * Request codes of the activities started for a result.
 */
public class ActivityRequestCodes {

    public static final int WALLPAPER = 1;
    public static final int PICK_IMAGE = 2;
    public static final int EDIT_CUSTOM_QUOTE = 3;
}
