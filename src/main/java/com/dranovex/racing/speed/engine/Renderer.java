/*
 * Serves as the shared base of the game's GL renderers. Each frame, beginFrame stores the frame's
 * GL context in a static field, and texture loading, sprites and text all read it from there. It
 * also advances the frame clock and clears the screen with blending and linear fog settings. A
 * subclass then picks begin2D or applyCamera before drawing. frameDelta scales motion to a 30 fps
 * frame, the step clock counts whole seconds of accumulated frame time, and timerElapsed limits
 * repeated actions by id.
 */
package com.dranovex.racing.speed.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dranovex.racing.speed.engine.text.TextRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

/**
 * The part of the GL renderer that the menus and the race share: the sprite sheet, the frame and
 * step clocks, the 800 x 480 virtual screen and the 2D and 3D views.
 */
public abstract class Renderer {
    public static SpriteSheet images = new SpriteSheet();
    public static boolean lowEnd, fogDisabled;
    public static GL10 glContext;
    public static int screenWidth = 800, screenHeight = 480;
    public static int surfaceWidth = 800, surfaceHeight = 480;
    /** Frame time step: 1 for a frame of 1/30 s. */
    public float frameDelta = 1;
    /** The step clock: countdownStep counts seconds, stepMillis the ms into the current one. */
    public int countdownStep, countdownPhase;
    public long stepMillis;
    private long lastFrameMillis, frameMillis;
    private final long[] timers = new long[16];

    public static int loadTexture(int resId) {
        return loadTexture(glContext, BitmapFactory.decodeResource(AppContext.context.getResources(), resId));
    }

    /** Uploads the bitmap, scaled to powers of two, as a new texture. */
    public static int loadTexture(GL10 gl, Bitmap bitmap) {
        // Rounds each side up to a power of two: a 300-pixel width gives 599, whose highest bit is
        // 512, while 256 gives 511 and stays 256.
        int w = Integer.highestOneBit(Math.max(1, bitmap.getWidth() * 2 - 1));
        int h = Integer.highestOneBit(Math.max(1, bitmap.getHeight() * 2 - 1));
        Bitmap scaled = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Stretches the whole source over the larger bitmap with filtering, so the texture holds
        // the image resized, not padded.
        new Canvas(scaled).drawBitmap(bitmap, null, new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
        ByteBuffer pixels = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.nativeOrder());
        scaled.copyPixelsToBuffer(pixels);
        // Rewinds the buffer, because the copy leaves its position at the end and GL reads from
        // the position.
        pixels.position(0);
        int[] id = new int[1];
        gl.glGenTextures(1, id, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, id[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, lowEnd ? GL10.GL_NEAREST : GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, w, h, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);
        return id[0];
    }

    public abstract void loadResources(GL10 gl);

    public abstract void onDrawFrame(GL10 gl);

    public void beginFrame(GL10 gl) {
        glContext = gl;
        updateSurface();
        prepareFrame(gl);
    }

    /** Advances the frame clock. */
    public void updateSurface() {
        long now = System.currentTimeMillis();
        // The first frame counts as 33 ms and long pauses are capped at 100 ms, so frameDelta
        // stays at or below about 3; a 50 ms frame gives 1.5.
        frameMillis = lastFrameMillis == 0 ? 33 : Math.min(now - lastFrameMillis, 100);
        lastFrameMillis = now;
        frameDelta = frameMillis / 33.3f;
    }

    /** Advances the step clock by the frame time, one step a second. */
    public void updateProgress() {
        stepMillis += frameMillis;
        // The loop keeps the remainder: 900 ms plus a 100 ms frame gives one step with 0 carried,
        // and 950 plus 100 leaves 50.
        while (stepMillis >= 1000) {
            stepMillis -= 1000;
            countdownStep++;
        }
    }

    /** True at most once per ms for each id. */
    public boolean timerElapsed(int id, long ms) {
        long now = System.currentTimeMillis();
        // Entries start at 0, so the first call for each id returns true; ids must lie in 0 to 15.
        if (now - timers[id] < ms) {
            return false;
        }
        timers[id] = now;
        return true;
    }

    public void prepareFrame(GL10 gl) {
        gl.glViewport(0, 0, surfaceWidth, surfaceHeight);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // Linear fog fades from 20 to 60 units in front of the eye; it shows only where GL_FOG is
        // enabled, which nothing here does.
        gl.glFogf(GL10.GL_FOG_MODE, GL10.GL_LINEAR);
        gl.glFogf(GL10.GL_FOG_START, 20f);
        gl.glFogf(GL10.GL_FOG_END, 60f);
    }

    /** The 2D view: the virtual screen, origin at the top left, y down. */
    public void begin2D(GL10 gl) {
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Bottom and top are swapped so that y grows downward in screenWidth x screenHeight units,
        // whatever the surface size.
        gl.glOrthof(0, screenWidth, screenHeight, 0, -1, 1);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_LIGHTING);
        gl.glColor4f(1, 1, 1, 1);
    }

    /** The 3D view, looking down -z. */
    public void applyCamera(GL10 gl) {
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // At the near plane 0.5, a half-height of 0.5 · tan 30° gives a 60° vertical field of
        // view; the width follows the virtual screen's aspect.
        float top = 0.5f * (float) Math.tan(Math.toRadians(30));
        gl.glFrustumf(-top * screenWidth / screenHeight, top * screenWidth / screenHeight, -top, top, 0.5f, 200f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    /** The HUD view drawn over the race. */
    public void applyCameraShake(GL10 gl) {
        begin2D(gl);
    }

    public void drawValue(int value, int digits, int x, int y, int style, int align) {
        TextRenderer.drawLabel(glContext, String.format("%0" + digits + "d", value), x, y, 29, style, align);
    }

    /** Draws m:ss.t; sign 2 puts a "+" before it, 3 a "-". */
    public void drawTimer(int min, int sec, int tenths, int x, int y, int style, int align, int sign) {
        // For example, 1 min, 5 s and 3 tenths with sign 2 give "+1:05.3"; any sign other than 2
        // or 3 adds nothing.
        String text = (sign == 2 ? "+" : sign == 3 ? "-" : "")
                + String.format("%d:%02d.%d", min, sec, tenths);
        TextRenderer.drawLabel(glContext, text, x, y, 29, style, align);
    }
}
