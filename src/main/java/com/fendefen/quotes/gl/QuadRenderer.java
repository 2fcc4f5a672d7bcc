package com.fendefen.quotes.gl;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a texture over the whole view: a quad of two triangles whose texture coordinates crop the
 * texture so that it covers the view without being stretched. Runs on the GL thread.
 */
public class QuadRenderer {

    private static final String VERTEX_SHADER =
            "attribute vec4 a_position;\n"
            + "attribute vec2 a_texcoord;\n"
            + "varying vec2 v_texcoord;\n"
            + "void main() {\n"
            + "  gl_Position = a_position;\n"
            + "  v_texcoord = a_texcoord;\n"
            + "}\n";

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "uniform sampler2D tex_sampler;\n"
            + "varying vec2 v_texcoord;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(tex_sampler, v_texcoord);\n"
            + "}\n";

    /** Bottom left, bottom right, top left, top right. */
    private static final float[] POSITIONS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

    private int program;
    private int positionHandle;
    private int texCoordHandle;
    private final FloatBuffer positions = floatBuffer(POSITIONS);
    private FloatBuffer texCoords;
    private int viewWidth;
    private int viewHeight;
    private int textureWidth;
    private int textureHeight;

    public void init() {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] != GLES20.GL_TRUE) {
            Log.e("QuadRenderer", GLES20.glGetProgramInfoLog(program));
        }
        positionHandle = GLES20.glGetAttribLocation(program, "a_position");
        texCoordHandle = GLES20.glGetAttribLocation(program, "a_texcoord");
        updateTexCoords();
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        updateTexCoords();
    }

    public void setTextureSize(int width, int height) {
        textureWidth = width;
        textureHeight = height;
        updateTexCoords();
    }

    public void renderTexture(int textureId) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glUseProgram(program);
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Without mipmaps and with clamped edges any texture size can be drawn.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, positions);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GlUtils.checkGlError();
    }

    /**
     * Crops the texture on its relatively longer side to the view's aspect ratio. The bitmap's
     * first row is at texture coordinate 0, so the top of the quad takes t = y.
     */
    private void updateTexCoords() {
        float x = 0f;
        float y = 0f;
        if (viewWidth > 0 && viewHeight > 0 && textureWidth > 0 && textureHeight > 0) {
            float viewRatio = (float) viewWidth / viewHeight;
            float textureRatio = (float) textureWidth / textureHeight;
            if (textureRatio > viewRatio) {
                x = (1f - viewRatio / textureRatio) / 2f;
            } else {
                y = (1f - textureRatio / viewRatio) / 2f;
            }
        }
        texCoords = floatBuffer(new float[] {x, 1f - y, 1f - x, 1f - y, x, y, 1f - x, y});
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] != GLES20.GL_TRUE) {
            Log.e("QuadRenderer", GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    private static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
