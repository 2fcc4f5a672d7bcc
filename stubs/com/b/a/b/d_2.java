/*
 * Stand-in for the image loader under the obfuscated names the app calls; it hands on to
 * Universal Image Loader (com.nostra13.universalimageloader).
 */
package com.b.a.b;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class d_2 {

    private static final d_2 instance = new d_2();

    /** The loader. */
    public static d_2 a() {
        return instance;
    }

    /** Whether the loader has been initialised. */
    public boolean b() {
        return ImageLoader.getInstance().isInited();
    }

    /** Initialises the loader. */
    public void a(e_2 config) {
        ImageLoader.getInstance().init(config.configuration);
    }

    /** Loads an image and calls the listener on the main thread once it has loaded. */
    public void a(String uri, c_2 options, final com.b.a.b.f.c_2 listener) {
        ImageLoader.getInstance().loadImage(uri, options.options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.a(imageUri, view, loadedImage);
            }
        });
    }
}
