/*
 * Main activity. onCreate loads saved settings into the static fields of RaceScene, Renderer,
 * SoundPoolManager, MusicPlayer, AppContext and GameData, then builds PayManager, the menu
 * renderer and the race scene. It shows a GLSurfaceView whose renderer sends each frame to the
 * race while AudioSingleton.state is 2, and to the menu otherwise. Touches are scaled from surface
 * pixels to game coordinates and routed by that state, keys steer in keyboard mode, and the
 * accelerometer steers in tilt mode. A loading dialog polls loadProgress until it reaches 100.
 */
package com.dranovex.racing.speed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.dranovex.racing.speed.app.AudioSingleton;
import com.dranovex.racing.speed.data.GameData;
import com.dranovex.racing.speed.engine.AppContext;
import com.dranovex.racing.speed.engine.Renderer;
import com.dranovex.racing.speed.engine.text.TextRenderer;
import com.dranovex.racing.speed.sound.MusicPlayer;
import com.dranovex.racing.speed.sound.SoundPoolManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's start: settings, the GL view drawing the menus or the race, and the player's
 * touches, keys and tilt.
 */
public class Car3DActivity extends Activity implements SensorEventListener {
    /**
     * The loading dialog closes once this reaches 100.
     */
    public static int loadProgress;
    public static boolean remindCharge = true;
    CarRaceRenderer menu;
    RaceScene race;
    private GLSurfaceView view;
    /**
     * This is set by a down on the result panel. A finger that was already down before the result
     * appeared cannot leave the race when it is lifted.
     */
    private boolean resultTapped;
    /**
     * The handler uses the main looper, so the progress polling runs on the UI thread, where the
     * dialog lives.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * These callbacks run on the GL thread.
     */
    final GLSurfaceView.Renderer renderer = new GLSurfaceView.Renderer() {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // This runs for every new surface. A new surface's GL context holds none of the
            // earlier textures, so text is marked for rebuilding and both scenes reload their
            // resources.
            Renderer.glContext = gl;
            TextRenderer.initialized = false;
            menu.loadResources(gl);
            race.loadResources(gl);
            // An ongoing race is rebuilt only if one exists and gameState is not 4. This pairs
            // with onPause resetting the engine loop.
            if (AudioSingleton.state == 2 && RaceScene.gameState != 4 && RaceScene.racers != null) {
                RaceScene.reloadRace(gl);
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // onTouchEvent divides by these to scale touches into game coordinates.
            Renderer.surfaceWidth = width;
            Renderer.surfaceHeight = height;
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            if (AudioSingleton.state == 2) {
                race.onDrawFrame(gl);
            } else {
                menu.onDrawFrame(gl);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The menus redeem pay codes on the UI thread.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitNetwork().build());
        AppContext.context = getApplicationContext();
        AppContext.activity = this;
        // A new player owns the first car, with level 0 and the first track of each mode open.
        if (AppContext.getInt("car0", -1) < 0) {
            AppContext.putInt("car0", 1);
            AppContext.putInt("money", 0);
            AppContext.putInt("sdunlock", 0);
            for (int mode = 0; mode < 3; mode++) {
                AppContext.putInt("sdunlock" + mode, 0);
            }
            AppContext.putBoolean("soundOn", true);
            AppContext.putBoolean("musicOn", true);
            AppContext.putBoolean("vibrate", true);
        }
        // These read after the new-player defaults, so a new player gets sound, music and
        // vibration on. The false defaults apply only when a key is absent.
        RaceScene.steeringMode = AppContext.getInt("controlMode", 0);
        RaceScene.cockpitView = AppContext.getBoolean("cockpitView", false);
        Renderer.lowEnd = AppContext.getBoolean("lowEnd", false);
        SoundPoolManager.paused = !AppContext.getBoolean("soundOn", false);
        MusicPlayer.enabled = AppContext.getBoolean("musicOn", false);
        AppContext.vibrateOn = AppContext.getBoolean("vibrate", false);
        // The current value is the default, so unsaved counts keep GameData's 6 and 3.
        GameData.unlockedTracks = AppContext.getInt("unlockedtracks", GameData.unlockedTracks);
        GameData.unlockedSoloTracks = AppContext.getInt("unlockedsolotracks", GameData.unlockedSoloTracks);
        // SoundPoolManager is created only when none exists yet, so a recreated activity keeps the
        // existing one.
        if (SoundPoolManager.instance == null) {
            new SoundPoolManager();
        }
        PayManager.instance = new PayManager(this);
        menu = new CarRaceRenderer(this);
        race = new RaceScene(this);
        // AudioSingleton.finish reads countdownStep from this scene. State 1 starts in the menus.
        AudioSingleton.instance = race;
        AudioSingleton.state = 1;
        view = new GLSurfaceView(this);
        // The renderer's callbacks use menu and race, so those are created before setRenderer
        // starts the GL thread.
        view.setRenderer(renderer);
        setContentView(view);
        MusicPlayer.play("car3d_music.mp3");

        final ProgressDialog progress = new ProgressDialog(this);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setMessage("Loading");
        progress.setCancelable(false);
        progress.show();
        // The runnable posts itself every 100 ms. A loadProgress of 40 keeps polling, and 100 or
        // more dismisses the dialog and stops.
        handler.post(new Runnable() {
            @Override
            public void run() {
                progress.setProgress(loadProgress);
                if (loadProgress >= 100) {
                    progress.dismiss();
                } else {
                    handler.postDelayed(this, 100L);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        view.onResume();
        SensorManager sensors = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Tilt is registered only when an accelerometer exists. onPause unregisters it.
        Sensor tilt = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (tilt != null) {
            sensors.registerListener(this, tilt, SensorManager.SENSOR_DELAY_GAME);
        }
        MusicPlayer.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        view.onPause();
        ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(this);
        MusicPlayer.stop();
        // The engine loop starts again when the race is reloaded on the new surface.
        if (RaceScene.engineLoop != null) {
            RaceScene.engineLoop.reset();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A surface 1600 wide with screenWidth 800 maps a touch at x 400 to 200.
        float x = event.getX() * Renderer.screenWidth / Renderer.surfaceWidth;
        float y = event.getY() * Renderer.screenHeight / Renderer.surfaceHeight;
        boolean down = event.getAction() == MotionEvent.ACTION_DOWN;
        boolean up = event.getAction() == MotionEvent.ACTION_UP;
        // In the menus, a down plays the menu sound and taps, an up releases, and moves are
        // ignored.
        if (AudioSingleton.state != 2) {
            if (down) {
                RaceScene.menuSound.play(1.0F);
                menu.handleTap(x, y, this);
            } else if (up) {
                menu.handleRelease(x, y, this);
            }
        } else if (RaceScene.resultComputed) {
            // Only a tap that begins on the result panel leaves it.
            if (down) {
                resultTapped = true;
            } else if (up && resultTapped) {
                leaveRace();
            }
        } else if (down) {
            RaceScene.onTouchSteer(x, y);
        } else if (up) {
            race.onTouchInput(x, y, this);
        }
        // This always returns true, so every later event of the gesture keeps arriving here.
        return true;
    }

    /** From the result panel back to the level or track select. */
    private void leaveRace() {
        // State 1 makes the next frame draw the menu. Career returns to its level list, and free
        // mode to its track list.
        resultTapped = false;
        CarRaceRenderer.stopMusic();
        AudioSingleton.state = 1;
        menu.selectTrack(GameData.mode == 0 ? GameData.currentLevel : GameData.currentTrack);
        menu.switchState(GameData.mode == 0 ? CarRaceRenderer.STATE_LEVEL_SELECT
                : CarRaceRenderer.STATE_SD_LEVEL_SELECT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, so it never finishes the activity. In a race, state 1 turns
        // into state 5, state 5 calls dialogClosed, and other states ignore back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (AudioSingleton.state != 2) {
                menu.navigateBack();
            } else if (RaceScene.resultComputed) {
                leaveRace();
            } else if (RaceScene.gameState == 5) {
                RaceScene.dialogClosed();
            } else if (RaceScene.gameState == 1) {
                RaceScene.gameState = 5;
            }
            return true;
        }
        // Other keys are handled here only during a race with steeringMode 2 (keyboard).
        if (AudioSingleton.state != 2 || RaceScene.steeringMode != 2) {
            return super.onKeyDown(keyCode, event);
        }
        // The keyboard mapping that the settings show: left Q, A or <-, right P, W, Z or ->,
        // items Enter or space.
        if (keyCode == KeyEvent.KEYCODE_Q || keyCode == KeyEvent.KEYCODE_A || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // ±30 is the same range as the tilt clamp in onSensorChanged.
            RaceScene.steerTarget = -30.0F;
        } else if (keyCode == KeyEvent.KEYCODE_P || keyCode == KeyEvent.KEYCODE_W || keyCode == KeyEvent.KEYCODE_Z
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            RaceScene.steerTarget = 30.0F;
        } else if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SPACE)
                && RaceScene.playerCar.itemType != 0) {
            RaceScene.playerCar.useItem("", 100);
        }
        // In keyboard mode, every other key is consumed too.
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing any key recenters steering. Lifting space while holding left also sets
        // steerTarget to 0.
        if (AudioSingleton.state == 2 && RaceScene.steeringMode == 2) {
            RaceScene.steerTarget = 0.0F;
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (RaceScene.steeringMode == 0) {
            // Only tilt mode 0 uses this. values[1] times 5 is clamped to ±30, so 4.0 gives 20 and
            // 7.5 gives 30.
            RaceScene.steerInput = Math.max(-30.0F, Math.min(30.0F, event.values[1] * 5.0F));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
