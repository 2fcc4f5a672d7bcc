/*
 * Stand-in for the image loader's listener: a() runs on the main thread once an image has loaded.
 */
package com.b.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

public abstract class c_2 {

    public abstract void a(String imageUri, View view, Bitmap loadedImage);
}
