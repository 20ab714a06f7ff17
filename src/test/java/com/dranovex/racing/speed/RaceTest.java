/*
 * Plays races through GameHost and checks their results, standings, items and controls by moving
 * cars directly and reading RaceScene's statics. startRace or freeRace reaches a race, and racing
 * ends its countdown with the player ahead. Helpers such as nearTheEnd and finalStretch set up the
 * final lap before untilResult plays frames until RaceScene.resultComputed. Tests that run twice
 * go back through the menus and call rebuildRace for a fresh RaceScene. In gameState, 3 is a win,
 * 2 a loss and 5 paused.
 */
package com.dranovex.racing.speed;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dranovex.racing.speed.app.AudioSingleton;
import com.dranovex.racing.speed.data.GameData;
import com.dranovex.racing.speed.engine.AppContext;
import com.dranovex.racing.speed.race.Car;
import com.dranovex.racing.speed.race.Track;
import com.dranovex.racing.speed.sound.MusicPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RaceTest {
    private GameHost host;
    private RaceScene race;
    private Car player;

    @Before
    public void start() {
        host = new GameHost();
        host.press(BUTTON_NEGATIVE); // the charge reminder: later
    }

    /** The race after its countdown, its rivals behind. */
    private void racing() {
        // The rivals go to segments 5, 6 and on and the player to 20, so the player leads; each
        // loop here stops before the last entry of racers.
        race.countdownStep = 1;
        player = RaceScene.playerCar;
        for (int i = 0; i < RaceScene.racers.length - 1; i++) {
            RaceScene.racers[i].moveTo(5 + i);
        }
        player.moveTo(20);
        host.frame();
    }

    /** Puts the player on the final lap just before the end, with the given rivals ahead. */
    private void nearTheEnd(int rivalsAhead) {
        // This is the final lap. The first rivalsAhead rivals sit at segmentCount - 10, six
        // segments ahead of the player at segmentCount - 16, and the rest at 10. Progress 0.99 and
        // speed 1 keep the player moving.
        RaceScene.lapCount = RaceScene.lapsNormal - 1;
        for (int i = 0; i < RaceScene.racers.length - 1; i++) {
            RaceScene.racers[i].moveTo(i < rivalsAhead ? Track.segmentCount - 10 : 10);
        }
        player.moveTo(Track.segmentCount - 16);
        player.progress = 0.99F;
        player.speed = 1;
        // 75 is the value the first-place test below finds stored as the best under mBest_0_1_0_0.
        race.countdownStep = 75;
    }

    private void untilResult() throws InterruptedException {
        untilResult(40);
    }

    private void untilResult(int frames) throws InterruptedException {
        // Stops at the first frame where the result is computed, and fails if the frames run out
        // first.
        for (int i = 0; i < frames && !RaceScene.resultComputed; i++) {
            host.play(1);
        }
        assertTrue(RaceScene.resultComputed);
    }

    @Test
    public void aStandardRaceCountsDownRunsAndEndsInTheResultThenTheMenu() throws InterruptedException {
        race = host.startRace();
        assertEquals(2, AudioSingleton.state);
        assertEquals(7, RaceScene.racers.length);
        // A race starts at step -4. Setting step -1 and stepMillis to 990 lets the three 35 ms
        // frames finish the countdown and enable touch.
        assertEquals(-4, race.countdownStep);
        race.countdownStep = -1;
        race.stepMillis = 990;
        host.play(3);
        assertTrue(RaceScene.touchEnabled);
        racing();
        nearTheEnd(0);
        host.touch(MotionEvent.ACTION_DOWN, 400, 240);
        untilResult();
        host.touch(MotionEvent.ACTION_UP, 400, 240);
        assertEquals(2, AudioSingleton.state);
        assertEquals(3, RaceScene.gameState);
        assertEquals(1, RaceScene.playerPosition);
        // First place on level 0 pays LevelTable row 1, column 1 and unlocks level 1 through
        // sdunlock. It stores 75 as the best and scores at least 65000, three stars in mode 0,
        // hence over_win3.
        assertEquals(new LevelTable().records[1][1], AppContext.getInt("money", -1));
        assertEquals(1, AppContext.getInt("sdunlock", -1));
        assertEquals(75, AppContext.getInt("mBest_0_1_0_0", -1));
        assertTrue(RaceScene.finalScore >= 65000);
        assertEquals("over_win3", race.resultText);

        // Tapping the result returns to level select; AudioSingleton.state goes from 2 to 1 and
        // the menu music plays.
        host.tap(400, 240);
        assertEquals(1, AudioSingleton.state);
        assertEquals(CarRaceRenderer.STATE_LEVEL_SELECT, CarRaceRenderer.getState());
        assertTrue(MusicPlayer.player().isPlaying());
    }

    @Test
    public void thirdPlaceWinsOneStarAndFourthLoses() throws InterruptedException {
        race = host.startRace();
        racing();
        // Two rivals ahead leave third place: still a win, with one star and the pay from column
        // 3.
        nearTheEnd(2);
        untilResult();
        assertEquals(3, RaceScene.playerPosition);
        assertEquals(3, RaceScene.gameState);
        assertEquals("over_win1", race.resultText);
        assertEquals(new LevelTable().records[1][3], AppContext.getInt("money", -1));

        // Back and two taps at 100,450 start the same level again.
        host.key(KeyEvent.KEYCODE_BACK);
        host.tap(100, 450);
        host.tap(100, 450);
        race = host.rebuildRace();
        racing();
        nearTheEnd(3);
        untilResult();
        assertEquals(4, RaceScene.playerPosition);
        assertEquals(2, RaceScene.gameState);
        assertEquals("over_lost", race.resultText);
        // Fourth place loses, and the money stays at the third-place pay, so a loss pays nothing.
        assertEquals(new LevelTable().records[1][3], AppContext.getInt("money", -1));
    }

    @Test
    public void rivalsTakeEveryCurveOfEveryTrackNearTheirTopSpeed() {
        race = host.startRace();
        Car rival = RaceScene.racers[0];
        for (int track = 0; track < GameData.trackCount; track++) {
            Track.load(track, host.gl);
            for (float top : new float[]{0.86F, 1.6F}) {
                // stats[3] holds the top speed. Each rival runs a whole lap from segment 0,
                // starting off centre at lane -2, once at a low and once at a high top speed. The
                // steer input of -5 times the lane offset, for example 10 at lane -2, pushes
                // against the offset.
                rival.stats[3] = rival.speed = top;
                rival.laneOffset = -2;
                rival.placeAt(0);
                while (rival.segment < Track.segmentCount) {
                    rival.update(90, -5.0F * rival.laneOffset, 1); // as RaceScene steers its rivals
                    // Each step must keep at least 95% of the top speed, so no curve slows a rival
                    // much.
                    assertTrue(rival.speed > 0.95F * top);
                }
            }
        }
    }

    /** The final lap 12 segments before its end, the rivals 3 to 8 behind at their top speed. */
    private void finalStretch(boolean holdLeft) throws InterruptedException {
        // Touch steering makes the hold at 100,300 steer left, as in touchKeysAndTiltSteer. The
        // player starts at segmentCount - 28 at speed 1, with the rivals 3, 4 and more segments
        // behind at their top speed.
        RaceScene.steeringMode = 1;
        RaceScene.lapCount = RaceScene.lapsNormal - 1;
        player.moveTo(Track.segmentCount - 28);
        player.speed = 1;
        for (int i = 0; i < RaceScene.racers.length - 1; i++) {
            RaceScene.racers[i].moveTo(player.segment - 3 - i);
            RaceScene.racers[i].speed = RaceScene.racers[i].stats[3];
        }
        if (holdLeft) {
            host.touch(MotionEvent.ACTION_DOWN, 100, 300);
        }
        untilResult(400);
    }

    @Test
    public void holdingOneSideLetsTheRivalsPastAndLosesWhereDrivingOnWins() throws InterruptedException {
        race = host.startRace();
        racing();
        finalStretch(true);
        assertEquals(2, RaceScene.gameState);
        // Holding left must drop the player past the level's target place, a loss; driving
        // straight on wins.
        assertTrue(RaceScene.playerPosition > GameData.levelTargets[0]);

        // Tapping the result leaves for level select, and two taps at 100,450 start level 0 again.
        host.tap(400, 240);
        host.tap(100, 450);
        host.tap(100, 450);
        race = host.rebuildRace();
        racing();
        finalStretch(false);
        assertEquals(3, RaceScene.gameState);
    }

    @Test
    public void crossingTheLineStartsTheNextLapForAll() {
        race = host.startRace();
        racing();
        Car rival = RaceScene.racers[0];
        // Both cars pass segmentCount in the same frame. The lap count rises to 1, each segment
        // drops by segmentCount to 1 and 3, and the rival, further on, ranks first.
        rival.moveTo(Track.segmentCount + 3);
        player.moveTo(Track.segmentCount + 1);
        host.frame();
        assertEquals(1, RaceScene.lapCount);
        assertEquals(1, player.segment);
        assertEquals(3, rival.segment);
        assertEquals(2, RaceScene.playerPosition);
    }

    private void freeRace(int modeX) {
        // 700,200 opens free mode and modeX picks the mode. The first tap at 100,450 opens track
        // select and the second starts on track 0.
        host.tap(700, 200);
        host.tap(modeX, 200);
        host.tap(100, 450);
        host.tap(100, 450);
        race = host.rebuildRace();
        racing();
    }

    @Test
    public void catchUpIsWonThirtySegmentsAheadAndLostThirtyBehind() throws InterruptedException {
        freeRace(400);
        // Catch-up pits the player against one rival. 61 against 30 puts the player 31 segments
        // ahead, a win that stores sdunlock1 as 1.
        assertEquals(2, RaceScene.racers.length);
        Car rival = RaceScene.racers[0];
        rival.moveTo(30);
        player.moveTo(61);
        untilResult();
        assertEquals(3, RaceScene.gameState);
        assertEquals(1, AppContext.getInt("sdunlock1", -1));

        host.tap(100, 450);
        host.tap(100, 450);
        race = host.rebuildRace();
        racing();
        // The rival at 60 against the player at 20 is 40 segments ahead, a loss that also ends the
        // player's run.
        RaceScene.racers[0].moveTo(60);
        untilResult();
        assertEquals(2, RaceScene.gameState);
        assertTrue(RaceScene.playerDone);
    }

    @Test
    public void survivalLosesEnergyOnTheSidesAndScoresTheDistance() throws InterruptedException {
        freeRace(650);
        // Survival runs the player alone. Near the side at lane 2.5 with heading 40, three frames
        // take the energy below 10.
        assertEquals(1, RaceScene.racers.length);
        player.laneOffset = 2.5F;
        player.heading = 40;
        player.speed = 1;
        host.play(3);
        assertTrue(player.energy < 10);

        // Negative energy ends the run. With 1000 distance ticks and countdownStep 90, the score
        // is the stored distance times 101 over 90; for example, 1000 gives 1122 in integer
        // division.
        player.energy = -5;
        RaceScene.distanceTicks = 1000;
        race.countdownStep = 90;
        untilResult();
        assertEquals(3, RaceScene.gameState);
        int distance = AppContext.getInt("mBest_0_0_1_2", -1);
        assertTrue(distance >= 1000);
        assertEquals(distance * 101 / 90, RaceScene.finalScore);
    }

    @Test
    public void holdingASideOrARisenSpeedStatEndsAFreeSurvivalRun() throws InterruptedException {
        freeRace(650);
        // Holding left under touch steering must end a free survival run within 150 frames,
        // storing distanceTicks as the best.
        RaceScene.steeringMode = 1;
        host.touch(MotionEvent.ACTION_DOWN, 100, 300);
        untilResult(150);
        assertEquals(3, RaceScene.gameState);
        assertEquals(RaceScene.distanceTicks, AppContext.getInt("mBest_0_0_1_2", -1));

        host.touch(MotionEvent.ACTION_UP, 100, 300);
        host.tap(100, 450);
        host.tap(100, 450);
        race = host.rebuildRace();
        racing();
        player.stats[3] = player.speed = 4; // the speed stat after a few minutes, no input
        untilResult(150);
        assertEquals(3, RaceScene.gameState);
    }

    @Test
    public void aCareerSurvivalRunEndsPastItsDistance() throws InterruptedException {
        GameData.currentLevel = 4;
        // Level 4 is played in its own mode from GameData.levelModes and is started directly,
        // without the menus.
        GameData.currentMode = GameData.levelModes[4];
        CarRaceRenderer.startGame(GameData.currentMode);
        race = host.rebuildRace();
        racing();
        // Passing the level's distance target by 10 wins and pays LevelTable row 5, column 0;
        // level 0 used row 1, so the row is the level plus one here.
        RaceScene.distanceTicks = GameData.levelTargets[4] + 10;
        untilResult();
        assertEquals(3, RaceScene.gameState);
        assertEquals(new LevelTable().records[5][0], AppContext.getInt("money", -1));
    }

    @Test
    public void touchKeysAndTiltSteer() {
        race = host.startRace();
        racing();
        RaceScene.steeringMode = 1;
        // With touch steering, a press at 100,300 steers -30 and lifting the finger resets it to
        // 0. Key steering gives 30 for DPAD_RIGHT. Tilt steering maps a y reading of -3 to -15
        // without waiting for a frame.
        host.activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        host.frame();
        assertEquals(-30, RaceScene.steerInput, 0);
        host.activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 300, 0));
        host.frame();
        assertEquals(0, RaceScene.steerInput, 0);

        RaceScene.steeringMode = 2;
        host.activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        host.frame();
        assertEquals(30, RaceScene.steerInput, 0);

        RaceScene.steeringMode = 0;
        Sensor tilt = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        host.activity.onSensorChanged(SensorEventBuilder.newBuilder(tilt, new float[]{0, -3, 9}).build());
        assertEquals(-15, RaceScene.steerInput, 0);
    }

    @Test
    public void anUnchangingTiltDuringTheCountdownSwitchesToTouchOnce() {
        race = host.startRace();
        // Countdown steps 1 to 4 with no sensor change make the game switch to touch steering and
        // store controlMode 1 and qiehuan 901.
        for (int step = 1; step <= 4; step++) {
            race.countdownStep = step;
            host.frame();
        }
        assertEquals(1, RaceScene.steeringMode);
        assertEquals(1, AppContext.getInt("controlMode", -1));
        assertEquals(901, AppContext.getInt("qiehuan", 0));
    }

    @Test
    public void boostersItemBoxesAndCollisions() throws InterruptedException {
        race = host.startRace();
        racing();
        // The first booster, taken in the centre lane, lifts the speed to top speed plus 0.7.
        player.moveTo(Track.boosters[0]);
        player.laneOffset = 0;
        host.frame();
        assertEquals(0.7F + player.stats[3], player.speed, 0.001F);

        // From segment 19 at progress 0.99, the player moves on during the next frame and must
        // pick up an item between missile and boost.
        player.moveTo(19);
        player.progress = 0.99F;
        player.speed = 1;
        host.play(1);
        assertTrue(player.itemType >= Car.itemMissile && player.itemType <= Car.itemBoost);

        // A rival at the player's exact spot collides, and the collision vibrates for 60 ms.
        Car rival = RaceScene.racers[0];
        rival.moveTo(player.segment);
        rival.progress = player.progress;
        rival.laneOffset = player.laneOffset;
        host.frame();
        assertEquals(60, shadowOf((Vibrator) host.activity.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void missilesSlowTheRivalAheadMinesStopOneBehindBoostSpeedsUp() throws InterruptedException {
        race = host.startRace();
        racing();
        Car rival = RaceScene.racers[0];
        // The rival runs two segments ahead at top speed, and onTouchSteer(700, 250) uses the held
        // item.
        rival.moveTo(player.segment + 2);
        rival.speed = rival.stats[3];
        player.itemType = Car.itemMissile;
        RaceScene.onTouchSteer(700, 250);
        assertTrue(player.missileActive);
        // The missile flies for up to 30 frames and must have slowed the rival below 60% of top
        // speed by the time it is gone.
        for (int i = 0; i < 30 && player.missileActive; i++) {
            host.play(1);
        }
        assertFalse(player.missileActive);
        assertTrue(rival.speed < 0.6F * rival.stats[3]);

        // The mine lands where the player is. A rival one segment before it, near the end of that
        // segment and in its lane, hits it within two frames and spins: speed under 0.5, heading
        // over 30.
        player.itemType = Car.itemMine;
        RaceScene.onTouchSteer(700, 250);
        rival.moveTo(player.mine.segment - 1);
        rival.progress = 0.95F;
        rival.speed = 1;
        rival.laneOffset = player.mine.laneOffset;
        host.play(2);
        assertTrue(rival.speed < 0.5F && rival.heading > 30);

        // A boost is used at once, clearing the item and adding 0.7 to the top speed.
        player.itemType = Car.itemBoost;
        RaceScene.onTouchSteer(700, 250);
        assertEquals(0, player.itemType);
        assertEquals(player.stats[3] + 0.7F, player.speed, 0.001F);
    }

    @Test
    public void stockItemsAreUsedAndAnEmptyStockOffersToBuyWhileTheRacePauses() throws InterruptedException {
        race = host.startRace();
        race.countdownStep = 0;
        host.frame();
        racing();
        AppContext.putInt("boost_num", 2);
        host.frame();
        // 440,60 uses a stored boost: the stock drops from 2 to 1 and the speed reaches about top
        // speed plus 0.7.
        host.tap(440, 60);
        assertEquals(1, AppContext.getInt("boost_num", 0));
        assertEquals(player.stats[3] + 0.7F, player.speed, 0.05F);

        // 540,60 with no missiles stocked pauses the race and offers gold; the negative answer
        // resumes it.
        host.tap(540, 60);
        assertEquals(5, RaceScene.gameState);
        assertEquals("Gold shortage", shadowOf(host.dialog()).getTitle());
        host.press(BUTTON_NEGATIVE);
        assertEquals(1, RaceScene.gameState);

        AppContext.putInt("money", 1000000);
        // With gold stored, a real wait of 2.6 s comes before the next tap; buying then stocks 10
        // missiles and resumes the race.
        Thread.sleep(2600);
        host.tap(540, 60);
        assertEquals("Buy props", shadowOf(host.dialog()).getTitle());
        host.press(BUTTON_POSITIVE);
        assertEquals(10, AppContext.getInt("miss_num", 0));
        assertEquals(1, RaceScene.gameState);
    }

    @Test
    public void backPausesATapResumesAndTheControlSwitchAsksFirst() {
        race = host.startRace();
        racing();
        // Back pauses and a tap in the middle resumes. 340,60 is the control switch, which pauses
        // with a dialog and, on yes, stores touch steering and resumes.
        host.key(KeyEvent.KEYCODE_BACK);
        assertEquals(5, RaceScene.gameState);
        host.tap(400, 300);
        assertEquals(1, RaceScene.gameState);

        RaceScene.steeringMode = 0;
        host.tap(340, 60);
        assertEquals(5, RaceScene.gameState);
        assertEquals("Switching operation", shadowOf(host.dialog()).getTitle());
        host.press(BUTTON_POSITIVE);
        assertEquals(1, RaceScene.steeringMode);
        assertEquals(1, AppContext.getInt("controlMode", -1));
        assertEquals(1, RaceScene.gameState);
    }

    @Test
    public void aRebuiltSurfaceReloadsTheRacePaused() {
        race = host.startRace();
        racing();
        player.moveTo(40);
        // A new onSurfaceCreated rebuilds the race paused and keeps the player at segment 40; a
        // tap then resumes it.
        host.activity.renderer.onSurfaceCreated(host.gl, null);
        assertEquals(5, RaceScene.gameState);
        assertEquals(40, RaceScene.playerCar.segment);
        host.frame();
        host.tap(400, 300);
        assertEquals(1, RaceScene.gameState);
    }

    @Test
    public void theClockShowsTheTenthWithinTheSecond() {
        race = host.startRace();
        racing();
        // 83450 ms ago is 1 min 23.45 s, so the tenths read 4, or up to 6 with the time that
        // passes before the frame.
        ReflectionHelpers.setStaticField(RaceScene.class, "raceStartMillis", System.currentTimeMillis() - 83450);
        host.frame();
        assertEquals(1, (int) ReflectionHelpers.getStaticField(RaceScene.class, "elapsedMinutes"));
        assertEquals(23, (int) ReflectionHelpers.getStaticField(RaceScene.class, "elapsedSeconds"));
        int tenths = ReflectionHelpers.getStaticField(RaceScene.class, "elapsedTenths");
        assertTrue(tenths >= 4 && tenths <= 6);
    }
}
