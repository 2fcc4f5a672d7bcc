package com.fendefen.quotes.gl;

import android.opengl.GLES20;
import android.util.Log;

public class GlUtils {

    /**
     * Logs the last GL error, if there is one.
     */
    public static void checkGlError() {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("GlUtils", "GL error " + error);
        }
    }
}
