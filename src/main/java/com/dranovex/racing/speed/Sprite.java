/*
 * Uploads a bitmap, whole or one cell of it, as a texture through Renderer.loadTexture. It draws
 * that texture on a w by h quad, made as a four-vertex triangle strip, translated to (x, y). The
 * shared texture coordinates list the corners in the same order as each sprite's vertices, so the
 * whole texture covers the quad.
 */
package com.dranovex.racing.speed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dranovex.racing.speed.engine.Renderer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured w x h quad. Its top left corner is drawn at the given point of the current view.
 */
public class Sprite {
    private static final FloatBuffer texCoords = buffer(new float[]{0, 0, 1, 0, 0, 1, 1, 1});
    public int[] textures = new int[1];
    private final FloatBuffer vertices;

    public Sprite(GL10 gl, int w, int h, InputStream in) {
        this(gl, w, h, decode(in), 0, 0, 0);
    }

    /** Decodes the stream, then closes it. */
    private static Bitmap decode(InputStream in) {
        // Try-with-resources on the parameter closes the stream even when decoding throws.
        try (in) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Sprite(GL10 gl, int w, int h, InputStream in, byte mode) {
        this(gl, w, h, in);
    }

    /** Cuts the cellW x cellH cell at x of the bitmap; a cell width of 0 takes the whole bitmap. */
    public Sprite(GL10 gl, int w, int h, Bitmap bitmap, int x, int cellW, int cellH) {
        if (cellW > 0) {
            // With x 64, cellW 32 and cellH 32, the cell is columns 64 to 95 of rows 0 to 31.
            // Cells always start at the bitmap's top row.
            bitmap = Bitmap.createBitmap(bitmap, x, 0, cellW, cellH);
        }
        textures[0] = Renderer.loadTexture(gl, bitmap);
        vertices = buffer(new float[]{0, 0, w, 0, 0, h, w, h});
    }

    public static FloatBuffer buffer(float[] values) {
        // Four bytes per float, in native order and direct, as GL reads the buffer. Position is
        // reset to 0 so that reading starts at the first value.
        FloatBuffer buf = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buf.put(values).position(0);
        return buf;
    }

    public void draw(GL10 gl) {
        draw(gl, 0, 0);
    }

    public void draw(GL10 gl, int x, int y) {
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
        // The push and pop keep the translation from affecting later drawing.
        gl.glPushMatrix();
        gl.glTranslatef(x, y, 0);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glPopMatrix();
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    }

    public void drawAt(GL10 gl, int x, int y) {
        draw(gl, x, y);
    }
}
