/*
 * Stand-in for the colour picker's OK listener: it receives the chosen colour.
 */
package com.a.a.a;

import android.content.DialogInterface;

public interface a_2 {

    void a(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
