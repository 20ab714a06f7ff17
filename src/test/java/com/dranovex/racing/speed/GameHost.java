/*
 * Builds a fresh Car3DActivity under Robolectric and drives its renderer by hand on a GL10 from
 * NullGL.create, at 800x480, so tests can tap screen coordinates and read the game's static state.
 * Every input helper ends with frame, which draws once and then advances the main looper's clock
 * by the real time since the last frame, running posted work such as dialogs and toasts. The
 * constructor resets the game's statics before building the activity, so each GameHost starts as
 * the first did.
 */
package com.dranovex.racing.speed;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.billing.core.PayAgent;
import com.dranovex.racing.speed.data.GameData;
import com.dranovex.racing.speed.gl.NullGL;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

/**
 * The host's part in tests and the start example: starts Car3DActivity, plays its GL thread on
 * the GL stand-in and passes the player's taps and keys in.
 */
public final class GameHost {
    public final ActivityController<Car3DActivity> controller;
    public final Car3DActivity activity;
    public final GL10 gl = NullGL.create();
    /**
     * Wall-clock time of the last frame; frame advances the looper by the gap since it.
     */
    private long frameMillis = System.currentTimeMillis();

    public GameHost() {
        // A new process: the game's statics as they are before anything ran.
        ReflectionHelpers.setStaticField(CarRaceRenderer.class, "screenState", CarRaceRenderer.STATE_MAIN_MENU);
        CarRaceRenderer.isExitDialogShow = CarRaceRenderer.isBuyDialogShowing = CarRaceRenderer.isDialogShowing = false;
        CarRaceRenderer.selectedItem = -1;
        RaceScene.gameState = 1;
        RaceScene.itemUsed = RaceScene.carType = 0;
        RaceScene.resultComputed = RaceScene.raceOver = RaceScene.playerDone = RaceScene.introDone = false;
        RaceScene.racers = null;
        Car3DActivity.loadProgress = 0;
        GameData.mode = GameData.currentLevel = GameData.currentTrack = GameData.currentMode = 0;
        GameData.unlockedTracks = 6;
        GameData.unlockedSoloTracks = 3;
        // Payments fail until a test calls PayAgent.answerPaid(true).
        PayAgent.answerPaid(false);
        // Every media source reports a 200000 ms length, so MusicPlayer's setDataSource, prepare
        // and start can succeed under ShadowMediaPlayer.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, 0));
        // setup runs the activity through create, start and resume; the GL callbacks are then
        // called here on the test thread.
        controller = Robolectric.buildActivity(Car3DActivity.class).setup();
        activity = controller.get();
        activity.renderer.onSurfaceCreated(gl, null);
        activity.renderer.onSurfaceChanged(gl, 800, 480);
        frame();
    }

    /** Draws a frame; the main looper's clock then moves on by the time it took, as a device's would. */
    public void frame() {
        activity.renderer.onDrawFrame(gl);
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - frameMillis));
        frameMillis = now;
    }

    /** A finger put down (MotionEvent.ACTION_DOWN) or lifted (ACTION_UP). */
    public void touch(int action, float x, float y) {
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state; both times
        // are 0 here.
        activity.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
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
        // A dismissed dialog counts as none, so assertNull after closing one works.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The text of the last toast, or null. */
    public String toast() {
        return ShadowToast.getLatestToast() == null ? null : ShadowToast.getTextOfLatestToast();
    }

    /** From the main menu through level select and car select into the race of level 0. */
    public RaceScene startRace() {
        // 700,130 opens level select; then 100,450 opens car select for level 0, and tapping it
        // again starts the race.
        tap(700, 130);
        tap(100, 450);
        tap(100, 450);
        return rebuildRace();
    }

    /** Draws the loading frame and the rebuild; the race then stands at its countdown. */
    public RaceScene rebuildRace() {
        frame();
        frame();
        return activity.race;
    }

    /** Draws frames in real time, one every 35 ms. */
    public void play(int frames) throws InterruptedException {
        for (int i = 0; i < frames; i++) {
            // Sleeping first gives each frame a real 35 ms of elapsed time, so the game's
            // time-based steps advance.
            Thread.sleep(35);
            frame();
        }
    }

    public void press(int button) {
        // A dialog must be showing, since dialog() returns null otherwise; the frame lets the
        // renderer react to the click.
        dialog().getButton(button).performClick();
        frame();
    }
}
