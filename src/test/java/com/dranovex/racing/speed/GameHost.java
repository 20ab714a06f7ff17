package com.dranovex.racing.speed;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dranovex.racing.speed.gl.NullGL;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The host's part in tests and the start example: starts Car3DActivity, plays its GL thread on
 * the GL stand-in and passes the player's taps and keys in.
 */
public final class GameHost {
    public final ActivityController<Car3DActivity> controller;
    public final Car3DActivity activity;
    public final GL10 gl = NullGL.create();

    public GameHost() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, 0));
        controller = Robolectric.buildActivity(Car3DActivity.class).setup();
        activity = controller.get();
        activity.renderer.onSurfaceCreated(gl, null);
        activity.renderer.onSurfaceChanged(gl, 800, 480);
        frame();
    }

    public void frame() {
        activity.renderer.onDrawFrame(gl);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void tap(float x, float y) {
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        frame();
    }

    public void key(int keyCode) {
        activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        frame();
    }

    /** The dialog on top, or null. */
    public AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public void press(int button) {
        dialog().getButton(button).performClick();
        frame();
    }
}
