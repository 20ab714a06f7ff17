/*
 * Checks the menu screens by tapping GameHost's 800x480 coordinates and reading CarRaceRenderer's
 * state and the values stored in AppContext. Each test starts from a fresh GameHost with the
 * charge reminder put off. Several tests chain screens: main menu, level or mode select, car
 * select, then the race, which AudioSingleton.state 2 marks. Dialogs are answered through press,
 * which also draws a frame.
 */
package com.dranovex.racing.speed;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.dranovex.racing.speed.app.AudioSingleton;
import com.dranovex.racing.speed.data.GameData;
import com.dranovex.racing.speed.engine.AppContext;
import com.dranovex.racing.speed.engine.Renderer;
import com.dranovex.racing.speed.sound.MusicPlayer;
import com.dranovex.racing.speed.sound.SoundPoolManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {
    private GameHost host;

    @Before
    public void start() {
        host = new GameHost();
        host.press(BUTTON_NEGATIVE); // the charge reminder: later
    }

    private static int screen() {
        return CarRaceRenderer.getState();
    }

    @Test
    public void mainMenuButtonsOpenTheirScreensAndBackReturns() {
        // Each row holds x, y and the screen state that button opens; back must return to the main
        // menu from every one.
        int[][] buttons = {{700, 200, 7}, {700, 300, 6}, {280, 450, 5}, {420, 450, 55}, {80, 400, 88}};
        for (int[] button : buttons) {
            host.tap(button[0], button[1]);
            assertEquals(button[2], screen());
            host.key(KeyEvent.KEYCODE_BACK);
            assertEquals(CarRaceRenderer.STATE_MAIN_MENU, screen());
        }
        // 700,450 on level select leads back to the main menu.
        host.tap(700, 130);
        host.tap(700, 450);
        assertEquals(CarRaceRenderer.STATE_MAIN_MENU, screen());
    }

    @Test
    public void quitAsksFirstAndBackOnTheMainMenuQuits() {
        // 700,380 is the quit button: the negative answer keeps the activity and the positive one
        // finishes it.
        host.tap(700, 380);
        assertEquals("exit game?", shadowOf(host.dialog()).getTitle());
        host.press(BUTTON_NEGATIVE);
        assertFalse(host.activity.isFinishing());
        host.tap(700, 380);
        host.press(BUTTON_POSITIVE);
        assertTrue(host.activity.isFinishing());

        // A new host resets the statics; back on the main menu then finishes at once, without a
        // dialog.
        host = new GameHost();
        host.press(BUTTON_NEGATIVE);
        host.key(KeyEvent.KEYCODE_BACK);
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void levelSelectMovesLocksAndChoosesTheLevelsCar() {
        host.tap(700, 130);
        // 760,350 and 50,350 step one level right and left, and a thumbnail picks its level
        // directly.
        host.tap(760, 350);
        assertEquals(1, GameData.currentLevel);
        host.tap(50, 350);
        assertEquals(0, GameData.currentLevel);
        host.tap(530, 350); // the fourth thumbnail
        assertEquals(3, GameData.currentLevel);
        // With sdunlock at 0, level 3 is locked and play only shows this message.
        host.tap(100, 450);
        assertEquals("Please complete the track before a challenge this track",
                shadowOf(host.dialog()).getMessage());
        host.press(BUTTON_POSITIVE);

        // Stored progress of 3 is enough for level 3. Entering it sets the car to that level's
        // entry in GameData.levelCars.
        AppContext.putInt("sdunlock", 3);
        host.tap(100, 450);
        assertEquals(CarRaceRenderer.STATE_GAME_LEVEL_MENU, screen());
        assertEquals(GameData.levelCars[3], RaceScene.carType);
    }

    @Test
    public void carSelectThumbnailPicksTheCarAndLeavesLevelSelectAlone() {
        host.tap(700, 130);
        host.tap(100, 450);
        // In car select, 280,80 picks the second car, and 750,20 and 40,20 step the car right and
        // left.
        host.tap(280, 80); // the second car
        assertEquals(1, RaceScene.carType);
        host.tap(750, 20);
        assertEquals(2, RaceScene.carType);
        host.tap(40, 20);
        assertEquals(1, RaceScene.carType);
        // Back leaves car select for level select; the car choice must not change the level, which
        // stays 0.
        host.key(KeyEvent.KEYCODE_BACK);
        host.tap(100, 450);
        assertEquals(0, GameData.currentLevel);
        assertEquals(CarRaceRenderer.STATE_GAME_LEVEL_MENU, screen());
    }

    @Test
    public void anOwnedCarStartsTheRaceAndAnotherIsBoughtWithEnoughGold() {
        host.tap(700, 130);
        host.tap(100, 450);
        host.tap(280, 80);
        // Car 1 is not owned and no gold is stored, so play asks for gold; the negative answer
        // closes the dialog.
        host.tap(100, 450);
        assertEquals("Gold shortage", shadowOf(host.dialog()).getTitle());
        host.press(BUTTON_NEGATIVE);
        assertNull(host.dialog());

        AppContext.putInt("money", 1000000);
        host.tap(100, 450);
        assertEquals("buy car", shadowOf(host.dialog()).getTitle());
        // Car 1 costs 680000 gold, leaving 320000, and stored car1 becomes 1. The next tap on play
        // starts the race with that car.
        host.press(BUTTON_POSITIVE);
        assertEquals(1000000 - 680000, AppContext.getInt("money", -1));
        assertEquals(1, AppContext.getInt("car1", -1));

        host.tap(100, 450);
        assertEquals(2, AudioSingleton.state);
        assertEquals(1, RaceScene.carType);
    }

    @Test
    public void freeModeGoesThroughModeCarAndTrackSelectToTheRace() {
        host.tap(700, 200);
        // In free mode, 650,200 chooses mode 2, survival, and play then opens track select.
        host.tap(650, 200); // survival
        assertEquals(2, GameData.currentMode);
        host.tap(100, 450);
        assertEquals(CarRaceRenderer.STATE_SD_LEVEL_SELECT, screen());
        host.tap(760, 350);
        assertEquals(1, GameData.currentTrack);
        // bestKey follows the track: track 1 here, while RaceTest reads mBest_0_0_1_2 after a
        // survival run on track 0.
        assertEquals("mBest_1_0_1_2", host.activity.menu.bestKey);
        // Track 1 is locked at the start, so play only shows this message. Back on track 0, play
        // starts a survival race on GameData.trackLevels[0].
        host.tap(100, 450);
        assertEquals("Please complete the task before an Off", shadowOf(host.dialog()).getMessage());
        host.press(BUTTON_POSITIVE);
        host.tap(50, 350);
        host.tap(100, 450);
        assertEquals(2, AudioSingleton.state);
        assertEquals(2, RaceScene.raceMode);
        assertEquals(GameData.trackLevels[0], RaceScene.trackIndex);
    }

    @Test
    public void settingsChangeAtOnceAndAreReadBackAtTheNextStart() {
        host.tap(700, 300);
        // The settings buttons sit at x 200: 300 is control mode, 230 view, 380 quality and 150
        // sound settings. Inside sound settings, 150, 230 and 300 toggle sound, music and
        // vibration.
        host.tap(200, 300); // control mode
        assertEquals(1, RaceScene.steeringMode);
        host.tap(200, 230); // view
        host.tap(200, 380); // quality
        assertTrue(Renderer.lowEnd);
        host.tap(200, 150); // sound settings
        assertEquals(CarRaceRenderer.STATE_SOUND_SELECT, screen());
        host.tap(200, 150);
        assertTrue(SoundPoolManager.isPaused());
        host.tap(200, 230);
        assertFalse(MusicPlayer.enabled);
        // Turning music off also releases the player.
        assertNull(MusicPlayer.player());
        host.tap(200, 300);
        assertFalse(AppContext.vibrateOn);

        // Only the statics are put back and the stored settings stay, so the new host must read
        // each one back from storage.
        RaceScene.steeringMode = 0;
        RaceScene.cockpitView = false;
        Renderer.lowEnd = false;
        SoundPoolManager.resume();
        MusicPlayer.enabled = true;
        AppContext.vibrateOn = true;
        host = new GameHost();
        assertEquals(1, RaceScene.steeringMode);
        assertTrue(RaceScene.cockpitView);
        assertTrue(Renderer.lowEnd);
        assertTrue(SoundPoolManager.isPaused());
        assertFalse(MusicPlayer.enabled);
        assertFalse(AppContext.vibrateOn);
    }

    @Test
    public void aboutShowsAndHelpOpensTheTutorialWhichBackLeaves() {
        host.tap(280, 450);
        host.frame();
        assertEquals(CarRaceRenderer.STATE_ABOUT_DIALOG, screen());
        host.key(KeyEvent.KEYCODE_BACK);
        // 420,450 opens help, and 200,450 there starts Car3DTeachActivity, seen in the next
        // started activity's intent.
        host.tap(420, 450);
        host.tap(200, 450);
        assertEquals(Car3DTeachActivity.class.getName(),
                shadowOf(host.activity).getNextStartedActivity().getComponent().getClassName());

        // Robolectric only records the started intent, so the tutorial is built here on its own;
        // back there finishes it.
        Car3DTeachActivity teach = Robolectric.buildActivity(Car3DTeachActivity.class).setup().get();
        teach.onBackPressed();
        assertTrue(teach.isFinishing());
    }

    @Test
    public void mallSellsItemsForGold() {
        AppContext.putInt("money", 1000000);
        // 80,400 opens the mall and 100,120 picks boost; the taps at 400,200 and 520,200 then set
        // the quantity to 11.
        host.tap(80, 400);
        host.tap(100, 120); // boost
        host.tap(400, 200);
        host.tap(520, 200);
        host.tap(520, 200);
        assertEquals(11, host.activity.menu.purchaseQuantity);
        host.frame();
        host.tap(350, 300);
        assertEquals("Buy props", shadowOf(host.dialog()).getTitle());
        host.press(BUTTON_POSITIVE);
        // At 50000 gold each, 11 boosts cost 550000, leaving 450000.
        assertEquals(1000000 - 11 * 50000, AppContext.getInt("money", -1));
        assertEquals(11, AppContext.getInt("boost_num", 0));

        // Twelve taps at 400,200 bring the quantity to where buying asks for a quantity instead.
        for (int i = 0; i < 12; i++) {
            host.tap(400, 200);
        }
        host.tap(350, 300);
        assertEquals("Please enter the purchase quantity.", shadowOf(host.dialog()).getMessage());
        host.press(BUTTON_POSITIVE);

        // The missile order then costs more than the 450000 gold left.
        host.tap(100, 190); // missile
        host.frame();
        host.tap(350, 300);
        assertEquals("Gold shortage", shadowOf(host.dialog()).getTitle());
    }

    @Test
    public void starRatingFollowsTheModesScoreTiers() {
        // Each row is mode, score and stars, and neighbouring rows bracket a tier edge. Mode 0
        // gives 3 stars from 65000, 2 from 60000, 1 above 0 and 0 at 0. Mode 1 uses 60000 and
        // 55000, and mode 2 uses 11000 and 8000.
        int[][] cases = {{0, 65000, 3}, {0, 64999, 2}, {0, 60000, 2}, {0, 1, 1}, {0, 0, 0},
                {1, 60000, 3}, {1, 55000, 2}, {1, 54999, 1}, {2, 11000, 3}, {2, 8000, 2}, {2, 7999, 1}};
        for (int[] c : cases) {
            // starRating is called by reflection with two int parameters.
            assertEquals((int) c[2], (int) ReflectionHelpers.callStaticMethod(CarRaceRenderer.class, "starRating",
                    ClassParameter.from(int.class, c[0]), ClassParameter.from(int.class, c[1])));
        }
    }
}
