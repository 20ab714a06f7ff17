/*
 * Makes single-colour textures through Renderer.loadTexture, on the GL context that
 * CarFactory.init or Track.loadTextures stored in gl.
 */
package com.dranovex.racing.speed.race;

import android.graphics.Bitmap;

import com.dranovex.racing.speed.engine.Renderer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Textures of the race's models, made on the race's GL context.
 */
public final class GameTexture {
    public static GL10 gl;

    /** A texture of one colour. */
    static int solid(int colour) {
        // A 4 x 4 bitmap already has power-of-two sides, so it is uploaded at its own size.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return Renderer.loadTexture(gl, bitmap);
    }
}
