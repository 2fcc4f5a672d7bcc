/*
 * Stand-in for the colour picker's selection listener: a() runs when a swatch is tapped.
 */
package com.a.a;

public interface e {

    void a(int selectedColor);
}
