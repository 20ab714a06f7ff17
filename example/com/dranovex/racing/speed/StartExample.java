/*
 * Runs a scripted play session: each line of the input file becomes one call on GameHost (a tap, a
 * held or lifted finger, a key, a timed wait, a dialog button or typed text), and a one-line
 * snapshot of the game follows it. A local PayCodeServer starts first, and its url goes to the
 * menu so pay code redemptions reach it. show reads shared static state from AudioSingleton,
 * RaceScene, CarRaceRenderer and AppContext, plus the host's open dialog and the latest toast.
 */
package com.dranovex.racing.speed;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.dranovex.racing.speed.app.AudioSingleton;
import com.dranovex.racing.speed.engine.AppContext;
import com.dranovex.racing.speed.paycode.PayCodeServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * The start example: the host's part only. It starts Car3DActivity under Robolectric, plays its GL
 * thread on the GL stand-in, passes the player's taps and keys in from a file (-Dexample.input,
 * example/session.txt by default) and prints what the screen shows after each.
 * Commands: tap X Y | down X Y | up X Y (a finger held, then lifted) | key NAME (BACK, DPAD_LEFT, SPACE…)
 * | wait MS | press positive|negative | type TEXT.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void play() throws Exception {
        // The default path is relative to the working directory of the run.
        String input = System.getProperty("example.input", "example/session.txt");
        PayCodeServer payCodes = new PayCodeServer();
        GameHost host = new GameHost();
        // This must be set before any command runs, so that a redemption made from the script goes
        // to the local server.
        host.activity.menu.payUrl = payCodes.url();
        // This is a first snapshot of the game before any input.
        show(host, "start");
        try (BufferedReader in = new BufferedReader(new FileReader(input))) {
            for (String line; (line = in.readLine()) != null; ) {
                // The line is split into at most two parts, the command word and the rest, so
                // "type two words" keeps "two words" whole. A blank line gives [""], which no
                // branch matches.
                String[] word = line.trim().split(" ", 2);
                if (word[0].equals("tap")) {
                    String[] xy = word[1].split(" ");
                    host.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
                } else if (word[0].equals("down") || word[0].equals("up")) {
                    String[] xy = word[1].split(" ");
                    // A frame is drawn after the touch, so its effect appears in the snapshot that
                    // follows.
                    host.touch(word[0].equals("down") ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP,
                            Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
                    host.frame();
                } else if (word[0].equals("key")) {
                    // "key DPAD_LEFT" looks up KEYCODE_DPAD_LEFT.
                    host.key(KeyEvent.keyCodeFromString("KEYCODE_" + word[1]));
                } else if (word[0].equals("wait")) {
                    // This waits by wall clock and draws a frame about every 33 ms. "wait 100"
                    // gives about three frames, and "wait 0" gives none.
                    for (long end = System.currentTimeMillis() + Long.parseLong(word[1]); System.currentTimeMillis() < end; ) {
                        Thread.sleep(33);
                        host.frame();
                    }
                } else if (word[0].equals("press")) {
                    // Any word other than "positive" presses the negative button.
                    host.press(word[1].equals("positive") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
                } else if (word[0].equals("type")) {
                    ((EditText) shadowOf(host.dialog()).getView()).setText(word[1]);
                } else {
                    // Unknown and blank lines print no snapshot.
                    continue;
                }
                show(host, line.trim());
            }
        }
        payCodes.stop();
    }

    /**
     * The checks go in order: a finishing activity first, then a race (state 2), else the menu's
     * screen state.
     */
    private static void show(GameHost host, String command) {
        StringBuilder screen = new StringBuilder("> " + command + "\n  ");
        if (host.activity.isFinishing()) {
            screen.append("the game has quit");
        } else if (AudioSingleton.state == 2) {
            // lapCount is printed plus one, so a lapCount of 0 shows as lap 1.
            screen.append("race: state ").append(RaceScene.gameState).append(", second ")
                    .append(host.activity.race.countdownStep).append(", lap ").append(RaceScene.lapCount + 1)
                    .append(", position ").append(RaceScene.playerPosition).append(", segment ")
                    .append(RaceScene.playerCar.segment).append(RaceScene.resultComputed
                            ? ", result: score " + RaceScene.finalScore : "");
        } else {
            screen.append("screen ").append(CarRaceRenderer.getState());
        }
        // -1 means the money key was never saved.
        screen.append(" | money ").append(AppContext.getInt("money", -1));
        AlertDialog dialog = host.dialog();
        if (dialog != null) {
            // A dialog without a message view prints an empty message.
            TextView message = dialog.findViewById(android.R.id.message);
            screen.append(" | dialog: ").append(shadowOf(dialog).getTitle()).append(" / ")
                    .append(message == null ? "" : message.getText());
        }
        if (ShadowToast.getLatestToast() != null) {
            screen.append(" | toast: ").append(ShadowToast.getTextOfLatestToast());
            // The toast is reset so that the next snapshot lists only new toasts.
            ShadowToast.reset();
        }
        System.out.println(screen);
    }
}
