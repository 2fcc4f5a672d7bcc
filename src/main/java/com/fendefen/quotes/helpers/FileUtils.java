package com.fendefen.quotes.helpers;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for images picked from the gallery.
 */
public class FileUtils {

    /**
     * A file path for the picked image: the file itself for a file URI, else a copy of the
     * content in the cache folder, named with the extension of its type.
     */
    public static String getPath(Context context, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        File file = new File(context.getCacheDir(), "picked." + (extension == null ? "jpg" : extension));
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            copy(in, file);
        }
        return file.getAbsolutePath();
    }

    /**
     * The text after the last dot of the path, or "" when it has none.
     */
    public static String getExtension(String path) {
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1);
    }

    public static void copy(File source, File target) throws IOException {
        try (InputStream in = new FileInputStream(source)) {
            copy(in, target);
        }
    }

    private static void copy(InputStream in, File target) throws IOException {
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        }
    }
}
