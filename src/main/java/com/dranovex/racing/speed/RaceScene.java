/*
 * Runs one 3D race as an OpenGL renderer. loadResources loads sprites, images, sounds and cached
 * text. The loading branch of onDrawFrame builds the player and enemy cars for the chosen
 * raceMode, and the racing branch advances cars, clocks, laps and the countdown each frame before
 * drawing the track far to near with the HUD on top. The touch methods and dialogClosed only
 * change shared static fields such as steerTarget, gameState and itemUsed, which the next frame
 * reads; gameState is 1 while racing, 2 after a loss, 3 after a win and 5 while paused, and 4
 * sends frames to the loading branch to rebuild. Once a race ends, showResult runs on each frame
 * to save records and money and to animate stars and the score, while reloadRace rebuilds track
 * and car models mid-race and pauses a running race.
 */
package com.dranovex.racing.speed;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.dranovex.racing.speed.app.AudioSingleton;
import com.dranovex.racing.speed.data.GameData;
import com.dranovex.racing.speed.race.CarFactory;
import com.dranovex.racing.speed.race.Car;
import com.dranovex.racing.speed.race.GameTexture;
import com.dranovex.racing.speed.race.PathPoint;
import com.dranovex.racing.speed.race.Track;
import com.dranovex.racing.speed.engine.AppContext;
import com.dranovex.racing.speed.engine.Renderer;
import com.dranovex.racing.speed.engine.text.FontFile;
import com.dranovex.racing.speed.engine.text.TextRenderer;
import com.dranovex.racing.speed.sound.MusicPlayer;
import com.dranovex.racing.speed.sound.SoundClip;
import com.dranovex.racing.speed.sound.SoundHandle;
import com.dranovex.racing.speed.sound.SoundPoolManager;

import javax.microedition.khronos.opengles.GL10;

/**
 * Almost all race state is static and shared by every RaceScene instance; the instance fields hold
 * the result screen's values, the item-button cooldowns and the tilt samples.
 */
public final class RaceScene extends Renderer {
    private static Sprite zoomSprite;
    private static Sprite loadingSprite;
    private static Sprite hudPanel;
    private static Sprite scoreGaugeEmpty;
    private static Sprite scoreGaugeFull;
    private static Sprite mineIconSprite;
    private static Sprite missileIconSprite;
    private static Sprite missileIconSprite2;
    private static Sprite boostIconSprite;
    /**
     * Computer cars of the current race, created in the rebuild with length enemyCount; the same
     * objects fill the first slots of racers.
     */
    private static Car[] enemyCars;
    private static Sprite[] startLights;
    static int[] textureIds;
    static SoundHandle countdownOneSound;
    static SoundHandle countdownThreeSound;
    static SoundHandle countdownTwoSound;
    /**
     * Sound handles are loaded on the first loadResources call only and kept across races.
     */
    public static SoundHandle accSound, boostSound, explosionSound;
    public static SoundHandle missileSound, mineSound;
    public static SoundHandle booSound;
    static SoundHandle fangSound, menuSound;
    static SoundHandle engineSource, startSound;
    private static Context context;
    /**
     * Running loop started from engineSource at each rebuild and in reloadRace; its playback rate
     * follows the player's speed each frame.
     */
    static SoundClip engineLoop;
    static SoundHandle lastLapSound;
    public static int raceTick;
    public static String alternateControlMode;
    public static String controlMode;
    /**
     * cameraY is the camera pitch, eased toward the track pitch each frame and shifted when a lap
     * wraps; it is also handed to the player car.
     */
    public static float cameraX = 0f, cameraY = 0f;
    /**
     * Extra heading used by the skybox and the follow view, decaying toward 0 each frame.
     */
    public static float camRoll;
    /**
     * Skybox tilts, changed when a lap wraps and eased back toward 0 each frame.
     */
    private static float tiltYaw, tiltPitch;
    /**
     * shakeAmount rises with speed and zooms and pushes the camera; shakeDecay drives random
     * jitter in shakeOffsetX and shakeOffsetY while it is above 0.1.
     */
    public static float shakeAmount, shakeDecay, shakeOffsetX,
            shakeOffsetY;
    /**
     * steerTarget is set by touches and copied into steerInput each frame in touch steering;
     * lastSteer is the steer value of the latest car update.
     */
    public static float steerTarget, lastSteer, steerInput;
    static float sceneOffset = 0f, wheelSpin = 0f, speedBlend = 0f;

    /**
     * lapCount counts line crossings from 0. Levels and tracks 0 and 1 race lapsNormal laps, the
     * others lapsLong.
     */
    static int lapCount, lapsNormal = 2, lapsLong = 4;
    /**
     * Time of the lap just finished, shown blinking early in the next lap.
     */
    private static int lapSeconds, lapMinutes, lapTenths;
    /**
     * Running clock measured from raceStartMillis, restarted at each crossing in lap races.
     */
    private static int elapsedSeconds, elapsedMinutes, elapsedTenths;
    /**
     * Gap time shown after a crossing; when an enemy led it is measured from finishMillis.
     */
    private static int bestLapSeconds, bestLapMinutes, bestLapTenths;
    /**
     * A raceStartMillis of 0 means the clock has not started; finishMillis holds the first enemy
     * line crossing of the lap and is 0 until one happens.
     */
    private static long raceStartMillis, lapStartMillis, finishMillis;
    /**
     * playerAhead means no enemy was beyond the player at the last crossing. pauseRequested stops
     * car updates and is set by a steering touch while paused is true. started is true only during
     * a rebuild.
     */
    private static boolean playerAhead, paused, started, pauseRequested;
    /**
     * raceOver freezes the view near the line and stops the clock, playerDone marks the player
     * out, touchEnabled opens the item buttons, and introDone lets the loading screen show for one
     * frame before a rebuild.
     */
    public static boolean cockpitView, showLoseBanner = true, touchEnabled, playerDone, introDone, raceOver;
    static boolean resourcesLoaded;
    /**
     * fogNear and fogFar are passed only as the style argument of the text calls, next to literal
     * 5 and 7 in the same position; fogLayers is the number of track points drawn ahead.
     */
    static int fogNear, fogFar, fogLayers = Track.visibleSegments;
    static int lapProgress;
    static int trackMargin = 16;
    private static int resultPanelStartX = 219;
    /**
     * The player's chosen car; the rebuild maps it to a CarFactory model and the HUD picks the
     * speed readout offset from it.
     */
    public static int carType;
    /**
     * Light-flash animation counters, stepped in the HUD part of onDrawFrame.
     */
    public static int startLightStep = 29, startLightFrame = 5;
    /**
     * displayedScore is the result counter that climbs toward finalScore; lightTick and lightFrame
     * run the result glow.
     */
    public static int gameState = 1, displayedScore = 17, lightTick, lightFrame = 1;
    /**
     * Result values recomputed per frame in showResult; starCount rises every 15 frames.
     */
    public static int finalScore, resultTick, starCount;
    /**
     * distanceTicks feeds every score formula and the survival goal; playerPosition is 1 plus the
     * enemies ahead.
     */
    public static int distanceTicks, playerPosition;
    /**
     * trackId and modeIndex record the track and raceMode of the last rebuild; enemyCount is set
     * there per mode.
     */
    static int trackId = -365, modeIndex = -365, enemyCount = 4;
    /**
     * raceMode 0 is a lap race against six cars, 1 a duel against one car decided by a 30-segment
     * gap, and 2 a solo run on an energy gauge. steeringMode 0 steers by gravity sensor and 1 by
     * touch.
     */
    public static int raceMode = 1, trackIndex, steeringMode,
            racerCount = enemyCount + 1;
    /**
     * Mirrors of the persisted counts, refreshed by drawItems and decremented by onTouchInput.
     */
    private static int mineCount, missile2Count, missileCount, boostItemCount;
    /**
     * Index 0 boost, 1 missile, 2 missile2, 3 mines.
     */
    public static int[] itemCounts = new int[5];
    int rankMinutes, rankSeconds, totalSeconds, bestScore, moneyReward;
    /**
     * Set to 1 while a dialog caused the pause, so onTouchInput does not resume; dialogClosed sets
     * it back to 0.
     */
    public static int itemUsed;
    int speedOffset;
    /**
     * Time of the last use of each item button, for its 2500 ms cooldown.
     */
    long mineCooldownMillis, missile2CooldownMillis,
            missileCooldownMillis, boostCooldownMillis, randomScore;
    /**
     * Start of the current one-second cycle of the result banner animation.
     */
    public long guoAnimMillis;
    String resultText, emptyText;
    public String lastLapText;
    /**
     * rewardGiven limits money to one payment per race; tiltHintShown keeps the steering-switch
     * notice on screen.
     */
    boolean rewardGiven, tiltHintShown;
    /**
     * Steer values sampled at countdown steps 1, 2 and 3.
     */
    float tiltSampleA, tiltSampleB, tiltSampleC;
    /**
     * resultComputed marks that showResult's once-per-race block has run; the rebuild clears it.
     */
    public static boolean loading, resultComputed;
    /**
     * Each star image starts as over_star_2 and becomes over_star_1 when showResult awards it.
     */
    public static String starLeft = "over_star_2", starMiddle = "over_star_2", starRight = "over_star_2";
    /**
     * Replaced by a new car on each rebuild.
     */
    public static Car playerCar = new Car();
    /**
     * Every car in the race, enemies first and the player last at index racerCount - 1.
     */
    public static Car[] racers;

    /**
     * Stores the context in a static field that loadResources uses to open raw resources, so the
     * context of the latest instance serves all of them.
     */
    public RaceScene(Context context) {
        this.lastLapText = "";
        this.rankMinutes = 0;
        this.rankSeconds = 0;
        this.totalSeconds = 0;
        this.bestScore = 0;
        this.resultText = "";
        this.moneyReward = 0;
        this.rewardGiven = false;
        this.emptyText = "";
        this.speedOffset = 0;
        this.tiltHintShown = false;
        this.tiltSampleA = 0;
        this.tiltSampleB = 0;
        this.tiltSampleC = 0;
        RaceScene.context = context;
    }

    public static int getState() {
        return gameState;
    }

    /** Lets a race that a dialog paused go on once the dialog closes. */
    static void dialogClosed() {
        itemUsed = 0;
        if (gameState == 5) {
            gameState = 1;
        }
    }

    /**
     * The item zone is x above 640 with y strictly between 176 and 304, or between 120 and 220 in
     * touch steering, and only counts while a car holds an item (itemType not 0). With touch
     * steering, a tap at (700, 150) fires a held item; with gravity steering the same tap misses
     * the zone and does nothing.
     */
    public static void onTouchSteer(float screenX, float screenY) {
        // A touch while paused is true asks the frame loop to hold car updates until onTouchInput
        // clears the request.
        if (paused) {
            pauseRequested = true;
        }

        if (playerCar.itemType != 0
                && (steeringMode != 1 && !(screenX <= 640f) && !(screenY <= 176f) && !(screenY >= 304f)
                || steeringMode == 1 && !(screenX <= 640f) && !(screenY <= 120f)
                && !(screenY >= 220f))) {
            playerCar.useItem("", 100);
        } else if (screenX < 400f && steeringMode == 1) {
            // Touch steering splits the screen at x 400: left sets -30 and right +30, while a
            // touch at exactly 400 leaves steerTarget as it was.
            steerTarget = -30f;
        } else if (screenX > 400f && steeringMode == 1) {
            steerTarget = 30f;
        }

    }

    /**
     * Takes one item from the persisted count for a type code: 3 mines_num, 2 miss2_num, 1
     * miss_num, 0 boost_num. A count already at zero stays there, and any other code changes
     * nothing.
     */
    private static void consumeItem(int itemType) {
        if (itemType == 3) {
            int count = AppContext.getInt("mines_num", 0);
            if (count > 0) {
                count--;
                AppContext.putInt("mines_num", count);
            }
        }

        if (itemType == 2) {
            int count = AppContext.getInt("miss2_num", 0);
            if (count > 0) {
                count--;
                AppContext.putInt("miss2_num", count);
            }
        }

        if (itemType == 1) {
            int count = AppContext.getInt("miss_num", 0);
            if (count > 0) {
                count--;
                AppContext.putInt("miss_num", count);
            }
        }

        if (itemType == 0) {
            int count = AppContext.getInt("boost_num", 0);
            if (count > 0) {
                count--;
                AppContext.putInt("boost_num", count);
            }
        }

    }

    /**
     * Draws each character as the image named prefix plus that character, 29 pixels apart from
     * xStart on row 10, then the o_m image one step after the last glyph. For "300" at 25 the
     * glyphs land at 25, 54 and 83 and o_m at 112.
     */
    private static void drawText(String text, int xStart, String prefix) {
        char[] chars = text.toCharArray();

        int xPos = 0;
        for (int i = 0; i < chars.length; i++) {
            xPos = xStart + i * 29;
            images.draw(prefix + chars[i], xPos, 10);
        }

        // With empty text the loop does not run, xPos stays 0 and o_m is drawn at 29 whatever
        // xStart is.
        images.draw("o_m", xPos + 29, 12);
    }

    /**
     * Draws the skybox with depth test, blending and fog off, so whatever is drawn next covers it.
     * The given pitch and yaw are added to tiltPitch and tiltYaw and applied with roll, in that
     * order, on a fresh identity matrix that push and pop keep out of the track view.
     */
    private static void drawSkybox(GL10 gl, float yaw, float pitch, float roll) {
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_BLEND);
        gl.glDisable(GL10.GL_FOG);

        gl.glPushMatrix();
        gl.glLoadIdentity();
        gl.glRotatef(tiltPitch + pitch, 1f, 0f, 0f);
        gl.glRotatef(tiltYaw + yaw, 0f, 1f, 0f);
        gl.glRotatef(roll, 0f, 0f, 1f);
        gl.glTranslatef(0f, 0.6f, 0f);
        Track.skybox.draw(gl);
        gl.glPopMatrix();

        // Blending and depth test come back on but fog stays off; the track loop in onDrawFrame
        // switches fog per layer.
        gl.glEnable(GL10.GL_BLEND);
        gl.glEnable(GL10.GL_DEPTH_TEST);
    }

    /**
     * Runs on every frame while a result shows. The first call of a race, guarded by
     * resultComputed, reads the rank time and stored best score and saves a better best time; each
     * call then recomputes finalScore and the star tier, pays money once through rewardGiven, and
     * steps the star, glow and score-counter animations.
     */
    private void showResult() {
        raceOver = true;
        AudioSingleton.finish();

        int ticks = distanceTicks;
        int typeCode = 0;
        // Career races (GameData.mode 0) key their records by level with typeCode 0; other modes
        // use the track index with typeCode 1.
        int playerLvl;

        if (GameData.mode == 0) {
            playerLvl = GameData.currentLevel;
        } else {
            playerLvl = GameData.currentTrack;
            typeCode = 1;
        }

        int modeCode = GameData.currentMode;

        // Runs once per race; the rebuild in onDrawFrame clears resultComputed.
        if (!resultComputed) {
            rankMinutes = AudioSingleton.minutes;
            rankSeconds = AudioSingleton.seconds;

            // Best-score key example: level 3 of the career (mode 0) with currentMode 1 gives
            // "score3_0_0_1".
            bestScore = AppContext.getInt("score" + playerLvl + "_" + typeCode + "_"
                    + GameData.mode + "_" + modeCode, 0);

            // The rank time comes from AudioSingleton: 1 minute 35 seconds gives 95.
            totalSeconds = rankMinutes * 60 + rankSeconds;

            // A won race keeps its best time in seconds, or its distance in survival, under the
            // key that level select reads.
            String bestKey = "mBest_" + playerLvl + "_" + (1 - typeCode) + "_" + GameData.mode + "_" + modeCode;
            int best = AppContext.getInt(bestKey, -1);
            // Survival stores distance and keeps the larger value; other modes store seconds and
            // keep the smaller. With 95 stored, a won race of 90 seconds replaces it and one of
            // 100 does not; -1 means nothing is stored yet.
            int value = raceMode == 2 ? ticks : totalSeconds;
            if (gameState == 3 && (best == -1 || (raceMode == 2 ? value > best : value < best))) {
                AppContext.putInt(bestKey, value);
            }

            starLeft = "over_star_2";
            starMiddle = "over_star_2";
            starRight = "over_star_2";

            resultTick = 0;
            starCount = 0;
            moneyReward = 0;

            showLoseBanner = true;
            randomScore = Math.round(Math.random() * 555.0 + 65000.0);

            if (gameState == 3) {
                int balance = AppContext.getInt("money", -1);
                Log.w("money", balance + "-------GiveMoney=" + moneyReward);
                AppContext.putInt("money", balance + moneyReward);
            }

            resultComputed = true;
        }

        // Seconds under 600 earn the bonus and 600 or more earn 0; a 95-second race gives 505.
        int timeBonus = 600 - totalSeconds;
        if (timeBonus <= 0) {
            timeBonus = 0;
        }

        if (raceMode == 0) {
            // A lap race of 95 seconds and 1200 ticks scores 505 * 100 + 1200 = 51700.
            finalScore = timeBonus * 100 + ticks;

            // A first place scoring at or below 65000 gets the value drawn once in setup, between
            // 65000 and 65555.
            if (finalScore <= 65000 && playerPosition == 1) {
                finalScore = (int) randomScore;
            }
        }

        if (raceMode == 1) {
            // A duel of 95 seconds and 1200 ticks scores 505 * 120 - 1200 = 59400.
            finalScore = timeBonus * 120 - ticks;
        }

        // This needs totalSeconds above zero; a result under one second would make the integer
        // division throw ArithmeticException.
        if (raceMode == 2) {
            // The multiply runs before the integer division: 1000 ticks in 90 seconds gives
            // 101000 / 90 = 1122.
            finalScore = ticks * 101 / totalSeconds;
        }

        if (finalScore < 0) {
            finalScore = 0;
        }

        // In career, when a next level exists, a win raises the stored sdunlock to currentLevel +
        // 1 and never lowers it: winning level 4 stores 5 if the stored value is below 5.
        if (GameData.mode == 0 && GameData.currentLevel + 1 <= GameData.levelCount) {
            int nextLvl = GameData.currentLevel + 1;

            if (gameState == 3 && AppContext.getInt("sdunlock", -1) < nextLvl) {
                AppContext.putInt("sdunlock", nextLvl);
            }

            // From next level 21 on, showLoseBanner is cleared, which selects the still over_guo01
            // image below instead of the animated pair.
            if (nextLvl >= 21) {
                showLoseBanner = false;
            }
        }

        // Track mode keeps a separate unlock value per currentMode, under sdunlock followed by the
        // mode number, raised the same way to currentTrack + 1.
        if (GameData.mode == 1 && GameData.currentTrack + 1 <= GameData.trackCount) {
            if (gameState == 3 && AppContext.getInt("sdunlock" + modeCode, -1) < GameData.currentTrack + 1) {
                AppContext.putInt("sdunlock" + modeCode, GameData.currentTrack + 1);
            }

            if (GameData.currentTrack + 1 > 7) {
                showLoseBanner = false;
            }
        }

        // The animated banner swaps by wall-clock time: on the frame when 1000 ms or more have
        // passed since guoAnimMillis it draws over_guo0 and restarts the timer, on other frames
        // over_guo1. Both branches turn touchEnabled off.
        if (showLoseBanner) {
            touchEnabled = false;
            long now = System.currentTimeMillis();
            if (now - guoAnimMillis >= 1000L) {
                guoAnimMillis = System.currentTimeMillis();
                images.draw("over_guo0", -250, -270);
            } else {
                images.draw("over_guo1", -250, -270);
            }
        } else {
            touchEnabled = false;
            images.draw("over_guo01", -250, -270);
        }

        // A win that beats the stored best score, or finds none stored (0), draws the glow and
        // record images and writes finalScore under the same key. bestScore is read once per race,
        // so the write repeats on each result frame.
        if ((finalScore > bestScore || bestScore == 0) && gameState == 3) {
            images.draw("over_light_0" + lightFrame, -120, -280);
            images.draw("over_xinjilu", 50, -110);
            AppContext.putInt("score" + playerLvl + "_" + typeCode + "_"
                            + GameData.mode + "_" + modeCode, finalScore);
        }

        // tier is the number of stars earned: 0 for a loss, 1 to 3 for a win.
        int tier = 0;

        if (gameState == 3) {
            if (raceMode == 0) {
                // Lap race: first place or a score of 65000 or more earns 3 stars, otherwise 60000
                // to 64999 earns 2 and lower earns 1. First place reaches 65000 anyway through
                // randomScore.
                if (finalScore < 65000 && playerPosition != 1) {
                    if (finalScore >= 60000 && finalScore < 65000) {
                        resultText = "over_win2";
                        tier = 2;
                    } else {
                        resultText = "over_win1";
                        tier = 1;
                    }
                } else {
                    resultText = "over_win3";
                    tier = 3;
                }
            }

            // Duel: 60000 or more earns 3 stars, 55000 to 59999 earns 2 and lower earns 1, so the
            // 59400 example above gets 2.
            if (raceMode == 1) {
                if (finalScore >= 60000) {
                    resultText = "over_win3";
                    tier = 3;
                } else if (finalScore >= 55000 && finalScore < 60000) {
                    resultText = "over_win2";
                    tier = 2;
                } else {
                    resultText = "over_win1";
                    tier = 1;
                }
            }

            // Survival: 11000 or more earns 3 stars, 8000 to 10999 earns 2 and lower earns 1; the
            // 1122 example above gets 1.
            if (raceMode == 2) {
                if (finalScore >= 11000) {
                    resultText = "over_win3";
                    tier = 3;
                } else if (finalScore >= 8000 && finalScore < 11000) {
                    resultText = "over_win2";
                    tier = 2;
                } else {
                    resultText = "over_win1";
                    tier = 1;
                }
            }

            // Career money comes from LevelTable row playerLvl + 1: columns 1 to 3 for first to
            // third place in a lap race, column 10 for a duel and column 0 for survival. A lap
            // finish below third keeps the 0 set in the first call, and track mode pays nothing.
            if (GameData.mode == 0) {
                LevelTable rewardTable = new LevelTable();

                if (raceMode == 0) {
                    if (playerPosition == 1) {
                        moneyReward = rewardTable.records[playerLvl + 1][1];
                    }

                    if (playerPosition == 2) {
                        moneyReward = rewardTable.records[playerLvl + 1][2];
                    }

                    if (playerPosition == 3) {
                        moneyReward = rewardTable.records[playerLvl + 1][3];
                    }
                }

                if (raceMode == 1) {
                    moneyReward = rewardTable.records[playerLvl + 1][10];
                }

                if (raceMode == 2) {
                    Log.w("aaaaaaaa", playerLvl + 1 + "-----" + rewardTable.records[playerLvl + 1][10]);
                    moneyReward = rewardTable.records[playerLvl + 1][0];
                }
            } else {
                moneyReward = 0;
            }

            // Because showResult runs each frame, rewardGiven limits the money to the first
            // winning call; the rebuild clears it for the next race.
            if (!rewardGiven) {
                if (gameState == 3) {
                    int balance = AppContext.getInt("money", -1);
                    Log.w("money", balance + "-------GiveMoney=" + moneyReward);
                    AppContext.putInt("money", balance + moneyReward);
                }

                rewardGiven = true;
            }

        } else {
            // A loss shows over_lost with no stars and a score of 0.
            resultText = "over_lost";
            finalScore = 0;
            tier = 0;
        }

        images.draw(starLeft, -150, -20);
        images.draw(starMiddle, -50, -20);
        images.draw(starRight, 50, -20);
        images.draw(resultText, -240, -210);
        images.draw("over_best", -205, -105);
        images.draw("over_now", -205, -78);
        images.draw("over_time", -205, -51);
        images.draw("over_money", -205, -24);

        // Rows show the stored best, the climbing score, the rank time and the money, drawn with
        // the over_0 to over_9 images loaded in loadResources.
        CarRaceRenderer.drawNumber(bestScore, -105, -105, "over_");
        CarRaceRenderer.drawNumber(displayedScore, -105, -78, "over_");
        // Minutes and seconds are joined without padding, so 1 minute 5 seconds reads 1:5; the
        // colon uses the over_: image.
        CarRaceRenderer.drawText(rankMinutes + ":" + rankSeconds, -145, -51, "over_");
        CarRaceRenderer.drawNumber(moneyReward, -105, -24, "over_");

        // A star is added every 15 calls, starting on the first, and lights left to right while
        // starCount is within tier. For tier 2, calls 0 and 15 light the left and middle stars and
        // call 30 lights nothing.
        int starTick = resultTick % 15;
        resultTick++;

        if (starTick == 0) {
            starCount++;
        }

        if (starCount <= tier) {
            if (starCount == 1) {
                starLeft = "over_star_1";
            }

            if (starCount == 2) {
                starMiddle = "over_star_1";
            }

            if (starCount == 3) {
                starRight = "over_star_1";
            }
        }

        // Past 1000 calls resultTick drops back to a small value so it stays bounded; starCount is
        // well above 3 by then, so no star changes.
        if (resultTick > 1000) {
            resultTick = tier * starTick + 1;
        }

        // The glow frame advances every 5 calls and returns to 1 on reaching 5, so over_light_01
        // to over_light_04 loop.
        int lightAnim = lightTick % 5;
        lightTick++;

        if (lightAnim == 0) {
            lightFrame++;
        }

        if (lightFrame == 5) {
            lightFrame = 1;
            lightTick = 0;
        }

        // The shown score climbs by 218 per frame and is set to finalScore once it reaches or
        // passes it; the rebuild starts it at 10.
        if (displayedScore < finalScore) {
            displayedScore += 218;
        } else {
            displayedScore = finalScore;
        }

    }

    /**
     * Rebuilds track geometry and car models for the current trackIndex without touching
     * positions, clocks or laps: each racer is reloaded by CarFactory, given a new missile and
     * mine, and put back at its own segment. The track is then prepared around the player, the
     * engine loop and music restart, and a race in state 1 is paused as state 5 so a later touch
     * through onTouchInput can resume it.
     */
    public static void reloadRace(GL10 gl) {
        fogNear = 4;
        fogFar = 6;
        System.out.println("c'est parti, on recharge");
        System.out.println("allez hop, la piste");
        Track.load(trackIndex, gl);
        Car[] racerList = racers;
        for (int i = 0; i < racerList.length; i++) {
            Car car = racerList[i];
            CarFactory.reload(car);

            // Missile and mine objects come from CarFactory models 5 and 6; lastMissile points at
            // the new missile.
            car.missile = CarFactory.create(5);
            car.lastMissile = car.missile;

            car.mine = CarFactory.create(6);
            // The missile's stat[3] is set 1.4 above the player's stat[3]; the mine's is set to 0.
            car.missile.stats[3] = 1.4F + playerCar.stats[3];
            car.mine.stats[3] = 0.0F;

            // Each car is placed back at the segment it already held.
            car.placeAt(car.segment);
        }

        Track.prepare(playerCar.segment);
        engineLoop = engineSource.startLoop();
        MusicPlayer.resume();
        System.out.println("jviens de relancer le moteur");
        if (gameState == 1) {
            gameState = 5;
        }

    }

    /**
     * Reads the four persisted item counts on each call and copies them into the fields that
     * onTouchInput checks, so counts written to AppContext elsewhere appear by the next frame.
     */
    private static void drawItems(GL10 gl) {
        itemCounts[3] = AppContext.getInt("mines_num", 0);
        itemCounts[2] = AppContext.getInt("miss2_num", 0);
        itemCounts[1] = AppContext.getInt("miss_num", 0);
        itemCounts[0] = AppContext.getInt("boost_num", 0);

        boostItemCount = itemCounts[0];
        missileCount = itemCounts[1];
        missile2Count = itemCounts[2];
        mineCount = itemCounts[3];

        // From left the icons are boost, missile, missile2 and mines, 100 pixels apart with each
        // count 40 pixels to its right; onTouchInput's button zones run in the same order from x
        // 410 to 770.
        images.draw("ac_mines", 300, -220);
        TextRenderer.drawText(gl, String.valueOf(mineCount), 340, -175,
                22, 34);
        images.draw("ac_miss2", 200, -220);
        TextRenderer.drawText(gl, String.valueOf(missile2Count), 240, -175,
                22, 34);
        images.draw("ac_miss", 100, -220);
        TextRenderer.drawText(gl, String.valueOf(missileCount), 140, -175,
                22, 34);
        images.draw("ac_boost", 0, -220);
        TextRenderer.drawText(gl, String.valueOf(boostItemCount), 40, -175,
                22, 34);

        // zhongli is drawn for steeringMode 0 and chuping for 1; steeringMode 2 draws neither.
        if (steeringMode == 0) {
            images.draw("zhongli", -140, -250);
        } else if (steeringMode == 1) {
            images.draw("chuping", -140, -250);
        }

    }

    /**
     * Handles a tap on the HUD buttons. Buttons only respond after the countdown (countdownStep 0
     * or more), and item buttons also need touchEnabled, which turns on at step 0. The code after
     * the buttons runs on every tap: it clears pauseRequested, ends a pause no dialog caused, and
     * straightens touch steering.
     */
    public final void onTouchInput(float xPos, float yPos, Context context) {
        // Captured before any button changes itemType, so useItem receives the type the car held
        // before this tap.
        int itemType = playerCar.itemType;

        if (countdownStep >= 0) {
            if (touchEnabled) {
                // Each item button is a column of the top strip (y 120 or less) with its own 2500
                // ms cooldown. With stock, it sets itemType, fires through useItem and removes one
                // from the local and persisted counts; without stock, it pauses and opens
                // CarRaceRenderer's purchase dialog for that item.
                if (xPos >= 710.0F && xPos <= 770.0F && yPos <= 120.0F
                        && System.currentTimeMillis() - mineCooldownMillis >= 2500L) {
                    if (mineCount > 0) {
                        mineCooldownMillis = System.currentTimeMillis();
                        // Button-to-itemType mapping is mines 4, missile2 3, missile 2, boost 5,
                        // while consumeItem numbers them 3, 2, 1 and 0.
                        playerCar.itemType = 4;
                        playerCar.useItem("item", itemType);
                        --mineCount;
                        consumeItem(3);
                    } else {
                        // itemUsed 1 keeps the resume at the end of this method from undoing the
                        // pause; dialogClosed clears it and resumes.
                        gameState = 5;
                        itemUsed = 1;
                        CarRaceRenderer.showBuyPropDialog(context, CarRaceRenderer.shadow * 10,
                                CarRaceRenderer.buyShadowItemName, 3, 10, "startgame");
                    }
                }

                if (xPos >= 610.0F && xPos <= 680.0F && yPos <= 120.0F
                        && System.currentTimeMillis() - missile2CooldownMillis >= 2500L) {
                    if (missile2Count > 0) {
                        missile2CooldownMillis = System.currentTimeMillis();
                        playerCar.itemType = 3;
                        playerCar.useItem("item", itemType);
                        --missile2Count;
                        consumeItem(2);
                    } else {
                        gameState = 5;
                        itemUsed = 1;
                        CarRaceRenderer.showBuyPropDialog(context, CarRaceRenderer.agni2 * 10,
                                CarRaceRenderer.buyDoubleAgniItemName, 2, 10, "startgame");
                    }
                }

                if (xPos >= 510.0F && xPos <= 580.0F && yPos <= 120.0F
                        && System.currentTimeMillis() - missileCooldownMillis >= 2500L) {
                    if (missileCount > 0) {
                        missileCooldownMillis = System.currentTimeMillis();
                        playerCar.itemType = 2;
                        playerCar.useItem("item", itemType);
                        --missileCount;
                        consumeItem(1);
                    } else {
                        gameState = 5;
                        itemUsed = 1;
                        CarRaceRenderer.showBuyPropDialog(context, CarRaceRenderer.agni * 10,
                                CarRaceRenderer.buyAgniItemName, 1, 10, "startgame");
                    }
                }

                if (xPos >= 410.0F && xPos <= 480.0F && yPos <= 120.0F
                        && System.currentTimeMillis() - boostCooldownMillis >= 2500L) {
                    if (boostItemCount > 0) {
                        boostCooldownMillis = System.currentTimeMillis();
                        playerCar.itemType = 5;
                        playerCar.useItem("item", itemType);
                        --boostItemCount;
                        consumeItem(0);
                    } else {
                        gameState = 5;
                        itemUsed = 1;
                        CarRaceRenderer.showBuyPropDialog(context, CarRaceRenderer.speed * 10,
                                CarRaceRenderer.buySpeedItemName, 0, 10, "startgame");
                    }
                }
            }

            // This button pauses and offers to swap between gravity-sensor (steeringMode 0) and
            // touch (steeringMode 1) steering. steeringMode 2 gets no dialog.
            if (xPos >= 300.0F && xPos <= 380.0F && yPos <= 120.0F
                    && System.currentTimeMillis() - boostCooldownMillis >= 2500L) {
                // This button reads boostCooldownMillis, so a boost fired less than 2500 ms ago
                // blocks it. It pauses with itemUsed 1 in every steering mode.
                gameState = 5;
                itemUsed = 1;

                if (steeringMode != 2) {
                    if (steeringMode == 0) {
                        controlMode = "Gravity sensor";
                        alternateControlMode = "Touch";
                    } else if (steeringMode == 1) {
                        controlMode = "Touch";
                        alternateControlMode = "Gravity sensor";
                    }

                    (new AlertDialog.Builder(context)).setTitle("Switching operation").setMessage("Your current operating mode is:[" + controlMode + "],Whether to switch to:["
                            + alternateControlMode + "]Operation?").setPositiveButton("Switching", new SwitchModeListener(context)).setNegativeButton("No Switching", new CancelModeListener()).setCancelable(false).create().show();
                }
            }
        }

        // Any tap while paused clears the hold that onTouchSteer requested.
        if (paused) {
            pauseRequested = false;
        }

        // A pause that no dialog caused ends on any tap, which also sets the shown score to 1.
        if (gameState == 5 && itemUsed != 1) {
            gameState = 1;
            displayedScore = 1;
        }

        // In touch steering this puts steerTarget back to straight; onTouchSteer is what sets it
        // to -30 or 30.
        if (steeringMode == 1) {
            steerTarget = 0.0F;
        }

    }

    /**
     * Draws one frame in one of two modes. The racing branch updates track, clocks, laps, cars,
     * positions and camera, draws the skybox and the track far to near, then the HUD, countdown
     * and result screen. The other branch, taken when not loading and either started is true or
     * gameState is 4, shows the loading sprite and, on the frame after introDone is set, rebuilds
     * the race and sets gameState to 1.
     */
    @Override
    public final void onDrawFrame(GL10 gl) {
        // beginFrame and copying steerTarget are skipped while loading. With steeringMode 0,
        // steerInput is not taken from steerTarget here.
        if (!loading) {
            if (steeringMode > 0) {
                steerInput = steerTarget;
            }

            beginFrame(gl);
        }

        // While loading, or when no restart is pending, the race itself is drawn
        if (loading || !started && gameState != 4) {
            Track.update();
            int routePos;

            // updateProgress runs while racing or after a loss, and in survival mode in any state.
            if (gameState == 1 || gameState == 2 || raceMode == 2) {
                updateProgress();
            }

            // Car physics run in states 1 to 3; in state 5 the cars stand still while the track
            // and HUD keep drawing.
            if (gameState == 1 || gameState == 2 || gameState == 3) {
                float steer = steerInput;
                lastSteer = steer;

                if (!pauseRequested && !loading && gameState != 5) {
                    // Throttle is a fixed 90; after a loss both throttle and steer drop to 0 so
                    // the player's input stops.
                    float throttle = 90f;

                    if (gameState == 2) {
                        throttle = 0f;
                        steer = 0f;
                    }

                    // Clock and lap logic run only while racing (state 1) after the countdown, and
                    // stop once raceOver or playerDone is set.
                    if (gameState != 2 && gameState != 3 && countdownStep >= 0 && !raceOver && !playerDone) {
                        // The clock starts on the first such frame; lap races restart it at each
                        // crossing, so the timer shows the current lap.
                        if (raceStartMillis == 0L) {
                            raceStartMillis = System.currentTimeMillis();
                        }

                        long now = System.currentTimeMillis();
                        // Times are measured from the race start. 83450 ms gives 1 minute, 23
                        // seconds and 4 tenths.
                        elapsedMinutes = (int) ((now - raceStartMillis) / 1000L / 60.0);
                        elapsedSeconds = (int) ((now - raceStartMillis) / 1000.0) % 60;
                        elapsedTenths = (int) ((now - raceStartMillis) / 100.0) % 10;

                        // In the first 3 seconds of a lap that the player started in the lead, the
                        // gap is lapStartMillis, set once on the first such frame, minus the lap's
                        // start time.
                        if (playerAhead && raceMode == 0 && elapsedMinutes * 60 + elapsedSeconds < 3) {
                            if (lapStartMillis == 0L) {
                                lapStartMillis = System.currentTimeMillis();
                            }

                            bestLapMinutes = (int) ((lapStartMillis - raceStartMillis) / 1000L / 60.0);
                            bestLapSeconds = (int) ((lapStartMillis - raceStartMillis) / 1000.0) % 60;
                            bestLapTenths = (int) ((lapStartMillis - raceStartMillis) / 100.0) % 10;
                        }

                        // Survival: the player's stat[3] grows by 0.0005 and energy refills by 0.1
                        // per frameDelta unit, energy capped at 10. With frameDelta 1, 100 frames
                        // add 0.05 to stat[3] and 10 energy.
                        if (raceMode == 2) {
                            playerCar.stats[3] += 5.0E-4 * frameDelta;
                            playerCar.energy = (float) (playerCar.energy + 0.1 * frameDelta);
                            playerCar.energy = Math.min(playerCar.energy, 10.0F);

                            // Energy below 0 ends the run: a win (3) in track mode, GameData.mode
                            // 1, and a loss (2) in career.
                            if (playerCar.energy < 0.0F) {
                                playerDone = true;
                                if (GameData.mode == 1) {
                                    gameState = 3;
                                } else {
                                    gameState = 2;
                                }
                            }
                        }

                        // When the player's segment passes Track.segmentCount, the player, the
                        // enemies and active missiles are moved back by segmentCount so their
                        // segments stay comparable. On a 200-segment track a player at 201 goes to
                        // 1 and an enemy at 195 to -5.
                        if (playerCar.segment > Track.segmentCount) {
                            if (raceMode == 0) {
                                raceStartMillis = 0L;
                            }

                            // The lap just finished is kept for the blinking display in the first
                            // 3 seconds of the next lap.
                            lapSeconds = elapsedSeconds;
                            lapMinutes = elapsedMinutes;
                            lapTenths = elapsedTenths;
                            lapCount++;

                            // The final-lap sound plays at the crossing that starts the last lap:
                            // with lapsNormal 2 at lapCount 1, with lapsLong 4 at lapCount 3.
                            if ((GameData.currentLevel == 0 || GameData.currentLevel == 1)
                                    && GameData.mode == 0 || (GameData.currentTrack == 0 || GameData.currentTrack == 1)
                                    && GameData.mode == 1) {
                                if (lapCount + 1 == lapsNormal && raceMode == 0) {
                                    lastLapSound.play(1.0F);
                                }
                            } else if (lapCount + 1 == lapsLong && raceMode == 0) {
                                lastLapSound.play(1.0F);
                            }

                            // The old point's pitch and yaw steps are taken out of cameraY and the
                            // tilts, the car is moved, and the new point's steps are put back.
                            cameraY -= playerCar.currentPoint.pitchStep;
                            tiltYaw -= playerCar.currentPoint.yawStep;
                            tiltPitch += playerCar.currentPoint.pitchStep;
                            playerCar.moveTo(playerCar.segment - Track.segmentCount);
                            cameraY += playerCar.currentPoint.pitchStep;
                            tiltYaw += playerCar.currentPoint.yawStep;
                            tiltPitch -= playerCar.currentPoint.pitchStep;

                            playerAhead = true;

                            // playerAhead ends true when no enemy's segment is beyond the player's
                            // after the wrap.
                            for (int idx = 0; idx < enemyCount; idx++) {
                                enemyCars[idx].moveTo(enemyCars[idx].segment - Track.segmentCount);
                                if (enemyCars[idx].missileActive) {
                                    enemyCars[idx].missile.moveTo(enemyCars[idx].missile.segment - Track.segmentCount);
                                }

                                if (enemyCars[idx].segment > playerCar.segment) {
                                    playerAhead = false;
                                }
                            }

                            // When an enemy led, the gap is the time since the first enemy passed
                            // the line, recorded in finishMillis.
                            if (!playerAhead) {
                                now = System.currentTimeMillis();
                                bestLapMinutes = (int) ((now - finishMillis) / 1000L / 60.0);
                                bestLapSeconds = (int) ((now - finishMillis) / 1000.0) % 60;
                                bestLapTenths = (int) ((now - finishMillis) / 100.0) % 10;
                            }

                            // Cleared so the next lap records its own first enemy crossing.
                            finishMillis = 0L;

                            if (playerCar.missileActive) {
                                playerCar.missile.moveTo(playerCar.missile.segment - Track.segmentCount);
                            }
                        } else if ((GameData.currentLevel == 0 || GameData.currentLevel == 1)
                                && GameData.mode == 0 || (GameData.currentTrack == 0 || GameData.currentTrack == 1)
                                && GameData.mode == 1) {
                            // A lap race ends 16 segments before the line on the final lap. The
                            // player wins if the finishing position is at most levelTargets for the
                            // level. A duel ends when the gap to enemyCars[0] passes 30 segments
                            // either way.
                            if (raceMode == 0 && lapCount == lapsNormal - 1
                                    && playerCar.segment > Track.segmentCount - 16) {
                                // With lapsNormal 2 this ends the race during lapCount 1; on a
                                // 200-segment track once the player passes segment 184.
                                raceOver = true;
                                if (playerPosition <= GameData.levelTargets[GameData.currentLevel]) {
                                    gameState = 3;
                                } else {
                                    gameState = 2;
                                }
                            } else if (raceMode == 1 && playerCar.segment > enemyCars[0].segment + 30) {
                                gameState = 3;
                            } else if (raceMode == 1 && playerCar.segment < enemyCars[0].segment - 30) {
                                gameState = 2;
                                playerDone = true;
                            }
                        } else if (raceMode == 0 && lapCount == lapsLong - 1
                                && playerCar.segment > Track.segmentCount - 16) {
                            // Same ending for the other levels and tracks on the lapsLong lap:
                            // with 4 laps it fires while lapCount is 3.
                            raceOver = true;
                            if (playerPosition <= GameData.levelTargets[GameData.currentLevel]) {
                                gameState = 3;
                            } else {
                                gameState = 2;
                            }
                        } else if (raceMode == 1 && playerCar.segment > enemyCars[0].segment + 30) {
                            gameState = 3;
                        } else if (raceMode == 1 && playerCar.segment < enemyCars[0].segment - 30) {
                            gameState = 2;
                            playerDone = true;
                        }
                    } else if (raceMode == 2 && playerDone) {
                        // After a survival run ends, the stall sound plays while stepMillis is
                        // under 500, the car tilts to 0.15 and both inputs are 0.
                        if (stepMillis < 500L) {
                            playerCar.effects.play(CarFactory.stallEffect);
                        }
                        playerCar.tilt = 0.15F;
                        throttle = 0.0F;
                        steer = 0.0F;
                    } else {
                        // Outside active racing, during the countdown or after the end, the player
                        // gives no input.
                        throttle = 0.0F;
                        steer = 0.0F;
                    }

                    // Music starts in countdown step -3 once timerElapsed(1, 2000) reports, at the
                    // volume 0 set during the rebuild.
                    if (countdownStep == -3 && countdownPhase == 0 && timerElapsed(1, 2000L) && MusicPlayer.enabled) {
                        MusicPlayer.player().start();
                    }

                    // The 3, 2 and 1 voice clips play in the first 500 ms of steps -3, -2 and -1
                    // when timerElapsed(2, 600) reports; the start sound plays in step 0 after 100
                    // ms.
                    if (countdownStep < 0 && stepMillis < 500L && timerElapsed(2, 600L)) {
                        if (countdownStep == -3) {
                            countdownThreeSound.play(1.0F);
                        } else if (countdownStep == -2) {
                            countdownTwoSound.play(1.0F);
                        } else if (countdownStep == -1) {
                            countdownOneSound.play(1.0F);
                        }
                    } else if (countdownStep == 0 && countdownPhase == 0 && stepMillis > 100L
                            && timerElapsed(3, 3000L)) {
                        startSound.play(1.0F);
                    }

                    // Music fades in through step -3 at volume stepMillis / 1000, so 400 ms in
                    // gives 0.4; step -2 then sets full volume.
                    if (countdownStep == -3 && countdownPhase == 0 && MusicPlayer.enabled) {
                        MusicPlayer.player().setVolume(stepMillis / 1000.0F, stepMillis / 1000.0F);
                    }

                    if (countdownStep == -2 && countdownPhase == 0 && stepMillis < 500L && timerElapsed(2, 900L)
                            && MusicPlayer.enabled) {
                        MusicPlayer.player().setVolume(1.0F, 1.0F);
                    }

                    playerCar.update(throttle, steer, frameDelta);

                    if (engineLoop != null) {
                        // Engine rate is speed / 1.5 clamped to 0.5 through 2: speed 1.2 gives
                        // 0.8, speed 0.3 gives 0.5 and speed 4 gives 2.
                        float pitch = Math.min(2.0F, Math.max(0.5F, playerCar.speed / 1.5F));
                        engineLoop.setRate(pitch);
                    }

                    // Touching any of the three boosters sets the player's speed to 0.7 above
                    // stat[3].
                    if (playerCar.hits(Track.boosters[0]) || playerCar.hits(Track.boosters[1])
                            || playerCar.hits(Track.boosters[2])) {
                        // Booster 2 also restarts the light-flash animation by zeroing its step
                        // and frame.
                        if (playerCar.hits(Track.boosters[2])) {
                            startLightStep = 0;
                            startLightFrame = 0;
                        }

                        playerCar.speed = 0.7F + playerCar.stats[3];

                        if (timerElapsed(4, 500L)) {
                            accSound.playPitched(1.0F);
                        }
                    }

                    int anyMoving = 0;

                    for (int idx = 0; idx < enemyCount; idx++) {
                        // Enemies take the same throttle as the player and a steer of -5 times
                        // their laneOffset: a car at laneOffset 2 steers -10.
                        enemyCars[idx].update(throttle, -5.0F * enemyCars[idx].laneOffset, frameDelta);

                        if (enemyCars[idx].hits(Track.boosters[0])
                                || enemyCars[idx].hits(Track.boosters[1])
                                || enemyCars[idx].hits(Track.boosters[2])) {
                            // Boosted enemies get 0.9 above their stat[3], more than the player's
                            // 0.7.
                            enemyCars[idx].speed = 0.9F + enemyCars[idx].stats[3];
                        }

                        // The passing sound plays at lower pitch when an enemy from 2 segments
                        // behind to 3 ahead goes faster than 1.2 times the player.
                        if (enemyCars[idx].speed > 1.2F * playerCar.speed
                                && enemyCars[idx].segment >= playerCar.segment - 2
                                && enemyCars[idx].segment <= playerCar.segment + 3 && timerElapsed(9, 500L)) {
                            accSound.playPitched(0.75F);
                        }

                        if (enemyCars[idx].segment > 0) {
                            anyMoving = 1;
                        }

                        // finishMillis keeps the first time in this lap that an enemy passed the
                        // line.
                        if (enemyCars[idx].segment > Track.segmentCount && finishMillis == 0L) {
                            finishMillis = System.currentTimeMillis();
                        }
                    }

                    // With no enemy past segment 0, lapStartMillis is cleared; with enemyCount 0
                    // this happens on every frame.
                    if (anyMoving == 0) {
                        lapStartMillis = 0L;
                    }

                    for (int idx = 0; idx < enemyCount; idx++) {
                        // Contact between the player and an enemy vibrates the device through
                        // AppContext.
                        if (enemyCars[idx].collides(playerCar)) {
                            AppContext.vibrate();
                        }
                    }

                    if (!raceOver) {
                        // Position is 1 plus the enemies ahead, meaning a greater segment, or the
                        // same segment and greater progress. With the player at segment 50 and
                        // progress 0.3, enemies at 52 and at 50 with 0.5 both count, giving 3.
                        playerPosition = 1;

                        for (int idx = 0; idx < enemyCount; idx++) {
                            // An enemy between segments player - 2 and player, both excluded, is
                            // not counted but is tested for contact against each later enemy in
                            // the array.
                            if (enemyCars[idx].segment > playerCar.segment - 2
                                    && enemyCars[idx].segment < playerCar.segment + 0) {
                                for (int j = idx + 1; j < enemyCount; j++) {
                                    enemyCars[idx].collides(enemyCars[j]);
                                }
                            } else if (enemyCars[idx].segment > playerCar.segment
                                    || enemyCars[idx].segment == playerCar.segment
                                    && enemyCars[idx].progress > playerCar.progress) {
                                playerPosition++;
                            }
                        }
                    }

                    // CarFactory.tick runs when timerElapsed(10, 50) reports.
                    if (timerElapsed(10, 50L)) {
                        CarFactory.tick();
                    }
                }
            }

            // cameraY eases toward the track pitch at the player's progress. A positive error
            // moves by 0.2 * frameDelta of itself, at most the error: error 2 with frameDelta 1
            // moves 0.4. For a negative error min picks the error itself, so error -2 moves the
            // whole -2 at once.
            float targetCam = playerCar.currentPoint.pitch(playerCar.progress);
            float camError = -(cameraY - targetCam);
            float camPrev = cameraY;

            cameraY = camPrev + Math.min(0.2F * (frameDelta * camError), camError);

            // camRoll shrinks by half of itself per frameDelta unit.
            camRoll = (float) (camRoll - 0.5 * camRoll * frameDelta);
            // The tilts ease toward 0 by half their value per frameDelta unit, at most 0.5 a
            // frame: a tiltYaw of 3 with frameDelta 1 drops to 2.5.
            tiltYaw = (float) (tiltYaw - Math.max(Math.min(tiltYaw * 0.5 * frameDelta, 0.5), -0.5));
            tiltPitch = (float) (tiltPitch - Math.max(Math.min(tiltPitch * 0.5 * frameDelta, 0.5), -0.5));

            applyCamera(gl);

            // After the race ends the sky is fixed to the point 24 segments before the line;
            // otherwise it follows heading, camRoll and cameraY and rolls by steerAngle / 12.
            if (Track.skyboxEnabled) {
                if (raceOver) {
                    PathPoint point = Track.point(Track.segmentCount - 24);
                    drawSkybox(gl, point.yaw(0.0F), point.pitch(0.0F), 0.0F);
                } else {
                    drawSkybox(gl, -playerCar.heading - playerCar.currentPoint.yaw(playerCar.progress) + camRoll,
                            cameraY, -playerCar.steerAngle / 12.0F);
                }
            }

            gl.glEnable(GL10.GL_DEPTH_TEST);

            float bankRate;
            // Each frame laneOffset moves toward 0 by (rate - 1) times itself, capped at maxBank:
            // rate 0.88 and cap 0.5 normally, 0.94 and 0.35 on surfaceType 2. A laneOffset of 2
            // becomes 1.76 normally and 1.88 on surface 2; the step does not scale with
            // frameDelta.
            if (Track.surfaceType == 2) {
                bankRate = 0.94F;
            } else {
                bankRate = 0.88F;
            }

            float maxBank;

            if (Track.surfaceType == 2) {
                maxBank = 0.35F;
            } else {
                maxBank = 0.5F;
            }

            playerCar.laneOffset = playerCar.laneOffset
                    + Math.min(
                    Math.max(bankRate * playerCar.laneOffset - playerCar.laneOffset, -maxBank), maxBank);

            float carRoll = playerCar.laneOffset;

            // After the race ends the camera is fixed at the point 16 segments before the line,
            // where the lap race stops; otherwise it follows the player with its roll, heading
            // less camRoll, a third of steerAngle, tilt and cameraY.
            if (raceOver) {
                Track.point(Track.segmentCount - 16).applyView(gl);
            } else {
                playerCar.currentPoint.applyFollowView(gl, playerCar.progress, carRoll, playerCar.heading - camRoll,
                        -playerCar.steerAngle / 3.0F, -playerCar.tilt, cameraY);
            }

            // A w of 0 makes GL_LIGHT0 directional; it is set after the view transform so its
            // direction follows the track view.
            gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, new float[]{1.0F, 0.25F, 0.3F, 0.0F},
                    0);

            playerCar.cameraPitch = cameraY;
            routePos = playerCar.segment;

            // At the race end the track is drawn around segment segmentCount - 24, matching the
            // frozen sky.
            if (raceOver) {
                routePos = Track.segmentCount - 24;
            }

            // Track points are drawn far to near: layer 2 draws point fogLayers + routePos - 4 and
            // the last layer point routePos - 1, so fogLayers 20 and routePos 50 draw points 66
            // down to 49. Each layer then draws both side pieces of the point one index higher.
            for (int layer = 2; layer < fogLayers; layer++) {
                // Fog covers the layers below fogLayers - 4, the farthest points: with fogLayers
                // 20, layers 2 to 15 (points 66 to 53) are fogged. fogDisabled turns it off.
                if (!fogDisabled && layer < fogLayers - 4) {
                    gl.glEnable(GL10.GL_FOG);
                }

                Track.point(fogLayers + routePos - 2 - layer).draw(gl);

                if (!fogDisabled && layer < fogLayers - 4) {
                    gl.glDisable(GL10.GL_FOG);
                }

                Track.point(fogLayers + routePos - 2 - layer + 1).drawSide(gl, true);
                Track.point(fogLayers + routePos - 2 - layer + 1).drawSide(gl, false);
            }

            // Both side pieces of point routePos - 1 are drawn last when that index is 0 or more;
            // routePos drops by 2 between the calls, so both address the same point.
            if (routePos - 2 + 1 >= 0) {
                Track.point(routePos - 2 + 1).drawSide(gl, true);
                routePos -= 2;
                Track.point(routePos + 1).drawSide(gl, false);
            }

            // The crash sound plays while stepMillis is under 500 once the player is out.
            if (stepMillis < 500L && playerDone) {
                playerCar.effects.play(CarFactory.crashEffect);
            }

            // The HUD below is drawn without depth testing, so it lies over the 3D scene.
            gl.glDisable(GL10.GL_DEPTH_TEST);

            // While paused is true no HUD, countdown or result is drawn.
            if (!paused) {
                applyCameraShake(gl);

                if (!raceOver && !playerDone) {
                    // Speed readout offset by carType: 0 gives -55, 1 -15, 2 -5, 3 20 and 4 46;
                    // higher types keep the last value.
                    if (carType == 0) {
                        speedOffset = -55;
                    }

                    if (carType == 1) {
                        speedOffset = -15;
                    }

                    if (carType == 2) {
                        speedOffset = -5;
                    }

                    if (carType == 3) {
                        speedOffset = 20;
                    }

                    if (carType == 4) {
                        speedOffset = 46;
                    }

                    hudPanel.drawAt(gl, 220, 150);
                    TextRenderer.drawLabel(gl, "speed", 310, 168, 29, fogFar, 0);

                    // The shown speed is 200 times speed plus the offset when above 0: speed 1.0
                    // with carType 3 shows 220, and a stopped car shows 0.
                    int speedDisplay = (int) (200.0F * playerCar.speed);

                    if (speedDisplay > 0) {
                        speedDisplay += speedOffset;
                    }

                    drawValue(speedDisplay, 4, 376, 196, fogNear, 2);
                }

                // The panel moves 120 pixels right in survival.
                if (raceMode == 2) {
                    hudPanel.drawAt(gl, -480, -278);
                } else {
                    hudPanel.drawAt(gl, -600, -278);
                }

                // Lap race HUD: the position, and while racing the lap as lapCount + 1 over the
                // lap total.
                if (raceMode == 0) {
                    TextRenderer.drawLabel(gl, "postion", -376, -182, 29, fogFar, 0);
                    TextRenderer.drawNumber(gl, playerPosition, -314, -184, fogNear);

                    if (!raceOver) {
                        drawItems(gl);
                        TextRenderer.drawLabel(gl, "Ring", -376, -228, 29, fogFar, 0);
                        TextRenderer.drawNumber(gl, lapCount + 1, -314, -230, fogNear);
                        TextRenderer.drawLabel(gl, "/", -280, -226, 26, fogNear, 0);

                        if ((GameData.currentLevel == 0 || GameData.currentLevel == 1)
                                && GameData.mode == 0 || (GameData.currentTrack == 0 || GameData.currentTrack == 1)
                                && GameData.mode == 1) {
                            TextRenderer.drawNumber(gl, lapsNormal, -254, -230, fogNear);
                        } else {
                            TextRenderer.drawNumber(gl, lapsLong, -254, -230, fogNear);
                        }
                    }
                }

                // startLightFrame rises every 5 steps and sdm_light_01 to 04 are drawn until frame
                // 5 stops it with step -1. The start values 29 and 5 reach the stopped state on
                // the first frame; booster 2 restarts it from 0.
                if (startLightStep >= 0) {
                    int animStep = startLightStep % 5;
                    startLightStep++;

                    if (animStep == 0) {
                        startLightFrame++;
                    }

                    if (startLightFrame < 5) {
                        images.draw("sdm_light_0" + startLightFrame, -400, -280);
                    } else {
                        startLightStep = -1;
                    }
                }

                // From 500 ms into each countdown step up to step 0, the race goal is drawn above
                // o_tiaojian.
                if (countdownStep <= 0 && countdownPhase == 0) {
                    if (stepMillis > 500L) {
                        int goalType;

                        if (GameData.mode == 0 && GameData.currentLevel + 1 <= GameData.levelCount) {
                            // Career goals follow levelModes: type 0 shows the level target with
                            // CarRaceRenderer.drawNumber, type 1 ten times the target and type 2
                            // the target, both through drawText.
                            goalType = GameData.levelModes[GameData.currentLevel];

                            if (goalType == 0) {
                                images.draw("o_huodeqian", -125, 10);
                                Log.w("Car3dSd.lvlScore[Car3dSd.currentLvl]",
                                        GameData.levelTargets[GameData.currentLevel] + "--" + GameData.currentLevel);
                                CarRaceRenderer.drawNumber(GameData.levelTargets[GameData.currentLevel], 45, 10, "o_");
                            }

                            if (goalType == 1) {
                                images.draw("o_chaoguo", -190, 10);
                                // Goal type 1 shows ten times the level target.
                                drawText(String.valueOf(GameData.levelTargets[GameData.currentLevel] * 10), 25, "o_");
                            }

                            if (goalType == 2) {
                                images.draw("o_wusunhui", -190, 10);
                                drawText("" + GameData.levelTargets[GameData.currentLevel], 45, "o_");
                            }
                        }

                        if (GameData.mode == 1 && GameData.currentTrack + 1 <= GameData.trackCount) {
                            // Track mode picks the goal by currentMode: 0 shows levelTargets at
                            // currentLevel, 1 a fixed 300, and 2 only the o_keep image.
                            goalType = GameData.currentMode;

                            if (goalType == 0) {
                                images.draw("o_huodeqian", -125, 10);
                                CarRaceRenderer.drawNumber(GameData.levelTargets[GameData.currentLevel], 45, 10, "o_");
                            }

                            if (goalType == 1) {
                                images.draw("o_chaoguo", -190, 10);
                                drawText("300", 25, "o_");
                            }

                            if (goalType == 2) {
                                images.draw("o_keep", -140, 10);
                            }
                        }

                        images.draw("o_tiaojian", -100, -50);
                    }
                }

                // Step 0 turns touchEnabled on for the item buttons and shows startLights[0];
                // steps -3, -2 and -1 show startLights 3, 2 and 1, the 64-pixel cells at x 0, 64
                // and 128 of the start321 strip.
                if (countdownStep == 0 && countdownPhase == 0) {
                    touchEnabled = true;
                    startLights[0].drawAt(gl, -128, -190);
                }

                if (countdownStep == -3 && countdownPhase == 0) {
                    startLights[3].drawAt(gl, -64, -190);
                }

                if (countdownStep == -2 && countdownPhase == 0) {
                    startLights[2].drawAt(gl, -64, -190);
                }

                if (countdownStep == -1 && countdownPhase == 0) {
                    startLights[1].drawAt(gl, -64, -190);
                }

                // Steps 1 to 3 record lastSteer, the steer used in the latest car update, for the
                // check at step 4.
                if (countdownStep == 1) {
                    tiltSampleA = lastSteer;
                }

                if (countdownStep == 2) {
                    tiltSampleB = lastSteer;
                }

                if (countdownStep == 3) {
                    tiltSampleC = lastSteer;
                }

                // An unchanged tilt reading during the countdown means the sensor gives nothing
                if (countdownStep == 4
                        && tiltSampleA == lastSteer
                        && tiltSampleB == lastSteer
                        && tiltSampleC == lastSteer
                        && steeringMode == 0
                        && AppContext.getInt("qiehuan", 0) != 901) {
                    // Writing 901 to qiehuan makes this automatic switch happen at most once for
                    // the stored settings. controlMode 1 keeps touch steering for later races, and
                    // steeringMode 1 applies it now.
                    AppContext.putInt("qiehuan", 901);
                    AppContext.putInt("controlMode", 1);
                    steeringMode = 1;
                    tiltHintShown = true;
                }

                // The switch notice stays up until countdownStep reaches 7.
                if (countdownStep < 7 && tiltHintShown) {
                    TextRenderer.drawLabel(gl, "Gravity sensing invalid", -120, -29, 40, fogNear, 0);
                    TextRenderer.drawLabel(gl, "For you automatically switches to touch mode.", -180, 29, 40,
                            fogNear, 0);
                }

                if (countdownStep >= 7) {
                    tiltHintShown = false;
                }

                // The held item's icon is drawn while racing, shifted 80 pixels on y in touch
                // steering.
                if (playerCar.itemType == Car.itemMissile && gameState == 1) {
                    missileIconSprite.drawAt(gl, 290, -40 - (steeringMode == 1 ? 80 : 0));
                } else if (playerCar.itemType == Car.itemMissile2 && gameState == 1) {
                    missileIconSprite2.drawAt(gl, 290, -40 - (steeringMode == 1 ? 80 : 0));
                } else if (playerCar.itemType == Car.itemMine && gameState == 1) {
                    mineIconSprite.drawAt(gl, 290, -40 - (steeringMode == 1 ? 80 : 0));
                } else if (playerCar.itemType == Car.itemBoost && gameState == 1) {
                    boostIconSprite.drawAt(gl, 290, -40 - (steeringMode == 1 ? 80 : 0));
                }

                if (raceMode == 2) {
                    if (!raceOver) {
                        drawItems(gl);
                    }

                    // Survival gauge: slot i uses the full sprite while i is below 10 - energy.
                    // Energy 6.5 gives 3.5, so slots 0 to 3 are full and 4 to 9 empty.
                    float gaugeFull = 10.0F - playerCar.energy;

                    TextRenderer.drawLabel(gl, "score", -316, -224, 29, fogFar, 0);
                    drawValue(distanceTicks, 6, -316, -194, fogNear, 0);

                    for (int slot = 0; slot < 10; slot++) {
                        if (slot < gaugeFull) {
                            scoreGaugeFull.drawAt(gl, -375, slot * 6 - 224);
                        } else {
                            scoreGaugeEmpty.drawAt(gl, -375, slot * 6 - 224);
                        }
                    }
                }

                // Duel HUD shows 10 times the absolute gap to enemyCars[0] in segments plus
                // progress, so a gap of 2.35 shows 23. The branches differ only in the value's
                // style, fogNear when the player is ahead and 5 when behind.
                if (raceMode == 1) {
                    if (playerCar.progress + playerCar.segment > enemyCars[0].segment + enemyCars[0].progress) {
                        if (!raceOver) {
                            drawItems(gl);
                        }

                        TextRenderer.drawLabel(gl, "distance", -376, -224, 29, fogNear, 0);

                        drawValue((int) (10.0 * Math.abs((playerCar.progress + playerCar.segment)
                                        - (enemyCars[0].segment + enemyCars[0].progress))),
                                3, -376, -194, fogNear, 0);
                    } else {
                        if (!raceOver) {
                            drawItems(gl);
                        }

                        TextRenderer.drawLabel(gl, "distance", -376, -224, 29, fogNear, 0);

                        drawValue((int) (10.0 * Math.abs((playerCar.progress + playerCar.segment)
                                        - (enemyCars[0].segment + enemyCars[0].progress))),
                                3, -376, -194, 5, 0);
                    }
                }

                // Once the player is out, showResult runs each frame; a won survival run whose car
                // has already stopped keeps its speed, the other cases set speed to 0.
                if (playerDone) {
                    if (gameState == 3 && playerCar.speed == 0.0F && raceMode == 2) {
                        showResult();
                    } else {
                        playerCar.speed = 0.0F;
                        showResult();
                    }
                }

                if (gameState == 5) {
                    TextRenderer.drawLabel(gl, "pause", -50, -24, 48, fogNear, 0);
                }

                if (!raceOver) {
                    hudPanel.drawAt(gl, -590, 168);

                    // In the first 3 seconds of each new lap the finished lap time blinks, drawn
                    // while stepMillis % 500 is above 250; otherwise the running time is drawn.
                    if (elapsedMinutes * 60 + elapsedSeconds <= 3
                            && lapCount != 0 && raceMode == 0) {
                        if (stepMillis % 500L > 250L) {
                            drawTimer(lapMinutes, lapSeconds, lapTenths, -376, 196, fogNear, 0,
                                    1);
                        }
                    } else {
                        drawTimer(elapsedMinutes, elapsedSeconds, elapsedTenths, -376, 196, fogNear, 0,
                                1);
                    }
                }

                // For 3 seconds after a crossing, a lap race shows the last-lap notice when
                // entering the final lap, and the gap time. Styles 5 and 7 are the ones under
                // which "+" and "-" are cached in loadResources: 5 when an enemy led, 7 when the
                // player did.
                if (raceMode == 0 && elapsedMinutes * 60 + elapsedSeconds < 3 && lapCount > 0) {
                    if ((GameData.currentLevel == 0 || GameData.currentLevel == 1)
                            && GameData.mode == 0 || (GameData.currentTrack == 0 || GameData.currentTrack == 1)
                            && GameData.mode == 1) {
                        if (lapCount + 1 == lapsNormal && stepMillis > 500L) {
                            TextRenderer.drawLabel(gl, "the last lap", -110, -24, 48, fogNear,
                                    0);
                        }

                        if (!playerAhead) {
                            drawTimer(bestLapMinutes, bestLapSeconds, bestLapTenths, 0, -110,
                                    5, 1, 2);
                        }

                        if (playerAhead) {
                            drawTimer(bestLapMinutes, bestLapSeconds, bestLapTenths, 0, -110,
                                    7, 1, 3);
                        }
                    } else {
                        if (lapCount + 1 == lapsLong && stepMillis > 500L) {
                            TextRenderer
                                    .drawLabel(gl, "the last lap", -110, -24, 48, fogNear, 0);
                        }

                        if (!playerAhead) {
                            drawTimer(bestLapMinutes, bestLapSeconds, bestLapTenths, 0, -110,
                                    5, 1, 2);
                        }

                        if (playerAhead) {
                            drawTimer(bestLapMinutes, bestLapSeconds, bestLapTenths, 0, -110,
                                    7, 1, 3);
                        }
                    }
                }

                // Won lap races and duels draw the result screen from here on each frame.
                if (gameState == 3 && (raceMode == 0 || raceMode == 1)) {
                    showResult();
                }

                // Career survival wins when distanceTicks is above the target, below target + 300
                // and in the lower half of a hundred: with target 1000 that is 1001 to 1049, 1100
                // to 1149 or 1200 to 1249.
                if (raceMode == 2
                        && GameData.mode == 0
                        && distanceTicks > GameData.levelTargets[GameData.currentLevel]
                        && distanceTicks < GameData.levelTargets[GameData.currentLevel] + 300
                        && distanceTicks % 100 < 50) {
                    playerCar.speed = 0.0F;
                    gameState = 3;
                    showResult();
                }

                if (gameState == 3 && playerCar.speed == 0.0F && !playerDone && raceMode < 0) {
                    showResult();
                }

                // A race that ended without a win draws the loss screen.
                if (raceOver && gameState != 3) {
                    showResult();
                }

                // Wrong-way warning
                if (playerCar.heading >= 50.0F || playerCar.heading <= -50.0F) {
                    if (!(gameState == 3 || raceOver || playerDone)) {
                        try {
                            images.draw("lock1", -128, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            // After applyCameraShake moves the origin to the screen center, the two translations
            // add up to (-64, -64), centering the 128 by 128 loading sprite.
            applyCameraShake(gl);
            gl.glTranslatef(-160.0F, -240.0F, 0.0F);
            gl.glTranslatef(96.0F, 176.0F, 0.0F);
            loadingSprite.draw(gl);

            // Show the loading screen for one frame before rebuilding the race
            if (!introDone) {
                introDone = true;
                return;
            }

            // Rebuild: clocks, laps, camera, scores and result flags are reset, the track for
            // trackIndex is loaded, and new cars are created for raceMode.
            if (!started) {
                started = true;
                int savedMode = raceMode;
                fogNear = 4;
                fogFar = 6;
                System.out.println("c'est parti, on restart");
                finishMillis = 0L;
                elapsedSeconds = 0;
                elapsedMinutes = 0;
                elapsedTenths = 0;
                raceStartMillis = 0L;
                playerAhead = false;
                bestLapSeconds = 0;
                bestLapMinutes = 0;
                bestLapTenths = 0;
                lapStartMillis = 0L;
                tiltYaw = 0.0F;
                tiltPitch = 0.0F;
                camRoll = 0.0F;
                lapCount = 0;
                playerDone = false;
                System.out.println("allez hop, la piste");
                Track.load(trackIndex, glContext);

                // Lap races get 6 enemies, duels 1 and survival none; racerCount adds the player.
                if (savedMode == 0) {
                    enemyCount = 6;
                } else if (savedMode == 1) {
                    enemyCount = 1;
                } else if (savedMode == 2) {
                    enemyCount = 0;
                }

                racerCount = enemyCount + 1;
                enemyCars = new Car[enemyCount];
                racers = new Car[racerCount];
                raceOver = false;
                trackId = trackIndex;
                modeIndex = savedMode;
                // countdownStep -4 restarts the countdown, and displayedScore 10 is where the
                // result counter starts.
                distanceTicks = 0;
                steerTarget = 0.0F;
                raceTick = 0;
                countdownStep = -4;
                countdownPhase = 0;
                lapProgress = 0;
                speedBlend = 0.0F;
                displayedScore = 10;
                resultComputed = false;
                rankMinutes = 0;
                rankSeconds = 0;
                finalScore = 0;
                totalSeconds = 0;
                resultText = "";
                rewardGiven = false;
                tiltHintShown = false;
                System.out.println("bon, on va creer le player");

                // Types above 4 skip models 5 and 6, which are the missile and mine models:
                // carType 5 builds model 7.
                if (carType > 4) {
                    playerCar = CarFactory.create(carType + 2);
                } else {
                    playerCar = CarFactory.create(carType);
                }

                playerCar.isPlayer = true;
                // The player starts at segment 1 on laneOffset 1; survival moves it to laneOffset
                // 0 with stat[3] 1.4.
                playerCar.laneOffset = 1.0F;
                playerCar.placeAt(1);

                if (savedMode == 2) {
                    playerCar.stats[3] = 1.4F;
                    playerCar.laneOffset = 0.0F;
                }

                // Energy starts at the gauge's maximum of 10.
                playerCar.energy = 10.0F;
                System.out.println("puis les ennemis aussi");

                int carSlot;
                int idx;
                if (savedMode == 1) {
                    // The duel opponent is model 2, or model 3 when the player chose carType 2,
                    // starting at segment 6 on laneOffset -1.
                    for (idx = 0; idx < enemyCount; idx++) {
                        carSlot = 0;

                        if (carType == 2) {
                            carSlot = 1;
                        }

                        enemyCars[idx] = CarFactory.create(carSlot + 2);
                        enemyCars[idx].laneOffset = -1.0F;
                        enemyCars[idx].stats[2] = 1.2F;
                        enemyCars[idx].stats[1] = 0.2F;

                        // Career speed is the level's reference car stat[3] times the level
                        // difficulty; track mode makes the opponent 2 percent faster than the
                        // player.
                        if (GameData.mode == 0) {
                            enemyCars[idx].stats[3] = (float) (CarFactory.stats[GameData.levelCars[GameData.currentLevel]][3]
                                            * GameData.levelDifficulty[GameData.currentLevel] + 0.01F * idx);
                        } else {
                            enemyCars[idx].stats[3] = playerCar.stats[3] * (1.02F + 0.01F * idx);
                        }

                        // stat[4] is the player's times 1.01 plus 0.2 per index.
                        enemyCars[idx].stats[4] = playerCar.stats[4] * (1.01F + 0.2F * idx);
                        enemyCars[idx].placeAt(6 + 2 * idx);
                        racers[idx] = enemyCars[idx];
                    }
                } else {
                    for (idx = 0; idx < enemyCount; idx++) {
                        // Lap race field: models cycle 0 to 4 by index, lanes alternate -2 and 2,
                        // and cars start at segments 3, 5 up to 13, ahead of the player at 1.
                        enemyCars[idx] = CarFactory.create(idx % 5);
                        enemyCars[idx].laneOffset = 4 * (idx % 2) - 2;
                        enemyCars[idx].stats[2] = 1.2F;
                        enemyCars[idx].stats[1] = 0.2F;

                        // Career speeds take 95 percent of the reference stat[3] times difficulty
                        // plus 0.02 per index; track mode ranges from 0.984 to 1.034 times the
                        // player's stat[3] over indexes 0 to 5.
                        if (GameData.mode == 0) {
                            enemyCars[idx].stats[3] = (float) (0.95
                                    * CarFactory.stats[GameData.levelCars[GameData.currentLevel]][3]
                                    * GameData.levelDifficulty[GameData.currentLevel] + 0.02F * idx);
                        } else {
                            enemyCars[idx].stats[3] = playerCar.stats[3] * (0.984F + 0.01F * idx);
                        }

                        enemyCars[idx].stats[4] = playerCar.stats[4] * (1.0F + 0.2F * idx);
                        enemyCars[idx].placeAt(3 + 2 * idx);
                        racers[idx] = enemyCars[idx];
                    }
                }

                // The player takes the last racers slot, after the enemies.
                racers[racerCount - 1] = playerCar;
                Car[] carList = racers;

                // Each racer gets its missile and mine here, with the same speed rule as
                // reloadRace.
                for (int i = 0; i < carList.length; i++) {
                    Car car = carList[i];
                    car.missile = CarFactory.create(5);
                    car.lastMissile = car.missile;

                    car.mine = CarFactory.create(6);
                    car.missile.stats[3] = 1.4F + playerCar.stats[3];
                    car.mine.stats[3] = 0.0F;
                }

                cameraX = 0.0F;
                cameraY = 0.0F;

                // Fog color is taken from track point 20.
                glContext.glFogfv(GL10.GL_FOG_COLOR, Track.point(20).fogColor(), 0);

                System.out.println("la musique");
                if (MusicPlayer.enabled) {
                    // Music picks a random index 0 to 5, or 0 to 9 in lap races. 0 to 2 start
                    // car3d_saidao2.mp3 and 3 to 5 car3d_saidao3.mp3 from the beginning; 6 to 9
                    // start one of them at a set offset, so those occur only in lap races.
                    idx = (int) (6.0 * Math.random());

                    if (savedMode == 0) {
                        idx = (int) (10.0 * Math.random());
                    }

                    if (idx < 3) {
                        MusicPlayer.play("car3d_saidao2.mp3");
                    } else if (idx < 6) {
                        MusicPlayer.play("car3d_saidao3.mp3");
                    } else if (idx < 7) {
                        MusicPlayer.play("car3d_saidao2.mp3");
                        MusicPlayer.player().seekTo(142000);
                    } else if (idx < 8) {
                        MusicPlayer.play("car3d_saidao3.mp3");
                        MusicPlayer.player().seekTo(85000);
                    } else if (idx < 9) {
                        MusicPlayer.play("car3d_saidao2.mp3");
                        MusicPlayer.player().seekTo(85000);
                    } else if (idx < 10) {
                        MusicPlayer.play("car3d_saidao3.mp3");
                        MusicPlayer.player().seekTo(173000);
                    }

                    // Volume starts at 0 for the fade-in during countdown step -3.
                    MusicPlayer.player().setVolume(0.0F, 0.0F);
                }

                // started returns to false so the next frame, with gameState 1, takes the racing
                // branch; introDone false makes a later rebuild show the loading screen for one
                // frame first.
                started = false;
                engineLoop = engineSource.startLoop();
                gameState = 1;
                introDone = false;
            }
        }
    }

    /**
     * Adds the chase or cockpit offset to the base camera, then a speed-driven push along z.
     * glTranslatex takes 16.16 fixed point, 65536 meaning 1.0, so -163840 is -2.5 and -131072 is
     * -2.0.
     */
    @Override
    public final void applyCamera(GL10 gl) {
        super.applyCamera(gl);

        // Cockpit view rolls by half the steering angle and sits at (0, -0.5, -2.0) before the
        // tilt; chase view sits at (0, -2.5, -2.0).
        if (cockpitView) {
            gl.glRotatef(playerCar.steerAngle * 0.5F, 0.0F, 0.0F, 1.0F);
            gl.glTranslatex(0, -32768, -131072);
        } else {
            gl.glTranslatex(0, -163840, -131072);
        }

        // The -170 degree turn about x comes between the two offsets, so the second offset acts in
        // the turned frame.
        gl.glRotatef(-170.0F, 1.0F, 0.0F, 0.0F);

        // The second offset is about (0, -0.7, 0.1) for chase and (0, 0.8, -2.6) for cockpit.
        if (!cockpitView) {
            gl.glTranslatex(0, -45875, 6553);
        } else {
            gl.glTranslatex(0, 52428, -170393);
        }

        // Above a speed of stat[3] + 0.2, shakeAmount moves toward speed + 0.5 - stat[3] at 0.3
        // per frameDelta unit, so stat[3] 1.0 and speed 1.4 aim at 0.9; otherwise it decays by 0.6
        // per unit.
        if (playerCar.speed > 0.2F + (playerCar.stats[3])) {
            shakeAmount = (float) (shakeAmount + 0.3 * (playerCar.speed + 0.5F - playerCar.stats[3] - shakeAmount)
                    * frameDelta);
        } else {
            shakeAmount = (float) (shakeAmount - 0.6 * shakeAmount * frameDelta);
        }

        // The camera moves along z by -0.3 times shakeAmount, converted to fixed point.
        if (shakeAmount > 0.01) {
            gl.glTranslatex(0, 0, (int) (65536.0F * (-0.3F * shakeAmount)));
        }

    }

    /**
     * Builds sprites, images, textures and cached text on each call but loads sounds only on the
     * first, guarded by resourcesLoaded. Car3DActivity.loadProgress goes from 59 to 100 as groups
     * finish. The constructor must have set context first.
     */
    @Override
    public final void loadResources(GL10 gl) {
        if (!TextRenderer.initialized) {
            TextRenderer.init(new FontFile("car3d_ziti0.ttf"), new FontFile("car3d_ziti.ttf"));
        }

        loadingSprite = new Sprite(gl, 128, 128, context.getResources().openRawResource(R.drawable.loading),
                (byte) 0);
        zoomSprite = new Sprite(gl, 320, 480, context.getResources().openRawResource(R.drawable.car3d_zoom));

        // The start-light strip is decoded as RGB_565 with dithering.
        BitmapFactory.Options loadOverlay = new BitmapFactory.Options();
        loadOverlay.inJustDecodeBounds = false;
        loadOverlay.inDither = true;

        Car3DActivity.loadProgress = 59;
        loadOverlay.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap startLightsBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.start321, loadOverlay);

        // Bitmap.getConfig returns null for formats without a public Config; such a bitmap is
        // copied to ARGB_8888 before sprites are cut from it.
        if (startLightsBitmap.getConfig() == null) {
            startLightsBitmap = startLightsBitmap.copy(Bitmap.Config.ARGB_8888, false);
        }

        // startLights[0] is the whole start image; slots 3, 2 and 1 are cut from the strip for the
        // countdown.
        startLights = new Sprite[4];
        startLights[0] = new Sprite(gl, 256, 128, context.getResources()
                .openRawResource(R.drawable.start), (byte) 0);
        startLights[3] = new Sprite(gl, 128, 128, startLightsBitmap, 0, 64, 64);
        startLights[2] = new Sprite(gl, 128, 128, startLightsBitmap, 64, 64, 64);
        startLights[1] = new Sprite(gl, 128, 128, startLightsBitmap, 128, 64, 64);

        Car3DActivity.loadProgress = 60;
        scoreGaugeEmpty = new Sprite(gl, 40, 4, context.getResources().openRawResource(
                R.drawable.car3d_spbgie), (byte) 0);
        scoreGaugeFull = new Sprite(gl, 39, 3, context.getResources().openRawResource(R.drawable.duo),
                (byte) 0);
        missileIconSprite = new Sprite(gl, 80, 80, context.getResources().openRawResource(
                R.drawable.it_daodan_ico), (byte) 0);
        missileIconSprite2 = new Sprite(gl, 80, 80, context.getResources().openRawResource(
                R.drawable.it_daodan2_ico), (byte) 0);

        Car3DActivity.loadProgress = 61;
        mineIconSprite = new Sprite(gl, 80, 80, context.getResources().openRawResource(
                R.drawable.it_dilei_ico), (byte) 0);
        boostIconSprite = new Sprite(gl, 80, 80, context.getResources().openRawResource(
                R.drawable.it_jiasu_ico), (byte) 0);
        hudPanel = new Sprite(gl, 400, 128, context.getResources().openRawResource(R.drawable.car3d_rect),
                (byte) 0);
        textureIds = new int[4];
        gl.glGenTextures(4, textureIds, 0);
        // The strip is recycled after the last cut, so it cannot be read again.
        startLightsBitmap.recycle();

        Car3DActivity.loadProgress = 62;
        GameTexture.gl = gl;
        CarFactory.init(gl, context);
        // Each images.load key is the name that images.draw and the CarRaceRenderer calls use in
        // this file, such as lock1 for the wrong-way image.
        images.load("lock1", R.drawable.turnwrong, 128, 0, 256, 64);
        images.load("ac_miss", R.drawable.it_daodan_ico, 100, 100, 64, 64);
        images.load("ac_miss2", R.drawable.it_daodan2_ico, 100, 100, 64, 64);

        Car3DActivity.loadProgress = 63;
        images.load("ac_mines", R.drawable.it_dilei_ico, 100, 100, 64, 64);
        images.load("ac_boost", R.drawable.it_jiasu_ico, 100, 100, 64, 64);
        images.load("ui_good", R.drawable.ui_good, 0, 0, 512, 128);
        images.load("ui_perfect", R.drawable.ui_perfect, 0, 0, 512, 128);
        images.load("ui_ordinary", R.drawable.ui_ordinary, 0, 0, 512, 128);
        images.load("ui_failure", R.drawable.over_ui_failure, 0, 0, 512, 128);

        Car3DActivity.loadProgress = 64;
        images.load("ui_star_01", R.drawable.over_star_1, 100, 100, 64, 64);
        images.load("ui_star_02", R.drawable.over_star_2, 100, 100, 64, 64);
        images.load("over_guo", R.drawable.over_guo, 100, 100, 512, 512);
        images.load("over_guo01", R.drawable.over_guo01, 100, 100, 512, 512);
        images.load("over_win1", R.drawable.over_ui_good, 100, 100, 512, 128);

        Car3DActivity.loadProgress = 65;
        images.load("over_win2", R.drawable.over_ui_ordinary, 100, 100, 512, 128);
        images.load("over_win3", R.drawable.over_ui_perfect, 100, 100, 512, 128);
        images.load("over_lost", R.drawable.over_ui_failure, 100, 100, 512, 128);
        images.load("over_xinjilu", R.drawable.over_xinjilu, 100, 100, 128, 128);

        Car3DActivity.loadProgress = 66;
        images.load("over_best", R.drawable.over_best, 100, 100, 128, 32);
        images.load("over_now", R.drawable.over_now, 100, 100, 128, 32);
        images.load("over_time", R.drawable.over_time, 100, 100, 128, 32);
        images.load("over_money", R.drawable.over_money, 100, 100, 128, 32);

        Car3DActivity.loadProgress = 67;
        images.load("over_star_1", R.drawable.over_star_1, 100, 100, 128, 128);
        images.load("over_star_2", R.drawable.over_star_2, 100, 100, 128, 128);
        images.load("over_0", R.drawable.over_0, 100, 100, 32, 32);
        images.load("over_1", R.drawable.over_1, 100, 100, 32, 32);
        images.load("over_2", R.drawable.over_2, 100, 100, 32, 32);

        images.load("over_3", R.drawable.over_3, 100, 100, 32, 32);
        Car3DActivity.loadProgress = 68;
        images.load("over_4", R.drawable.over_4, 100, 100, 32, 32);
        images.load("over_5", R.drawable.over_5, 100, 100, 32, 32);
        images.load("over_6", R.drawable.over_6, 100, 100, 32, 32);
        images.load("over_7", R.drawable.over_7, 100, 100, 32, 32);

        Car3DActivity.loadProgress = 69;
        images.load("over_8", R.drawable.over_8, 100, 100, 32, 32);
        images.load("over_9", R.drawable.over_9, 100, 100, 32, 32);
        // over_: and over_. let the over_ text calls draw the colon of the rank time and a decimal
        // point.
        images.load("over_:", R.drawable.over_dot_01, 100, 100, 32, 32);
        images.load("over_.", R.drawable.over_dot_02, 100, 100, 32, 32);

        Car3DActivity.loadProgress = 70;
        images.load("over_light_01", R.drawable.over_light_01, 100, 100, 512, 512);
        images.load("over_light_02", R.drawable.over_light_02, 100, 100, 512, 512);
        images.load("over_light_03", R.drawable.over_light_03, 100, 100, 512, 512);
        images.load("over_light_04", R.drawable.over_light_04, 100, 100, 512, 512);
        images.load("over_xinjilu", R.drawable.over_xinjilu, 100, 100, 128, 128);

        Car3DActivity.loadProgress = 71;
        images.load("o_chaoguo", R.drawable.o_chaoguo, 100, 100, 256, 64);
        images.load("o_huodeqian", R.drawable.o_huodeqian, 100, 100, 256, 64);
        images.load("o_keep", R.drawable.o_keep, 100, 100, 256, 64);
        images.load("o_tiaojian", R.drawable.o_tiaojian, 100, 100, 256, 64);
        images.load("o_wusunhui", R.drawable.o_wusunhui, 100, 100, 256, 64);

        Car3DActivity.loadProgress = 72;
        images.load("o_0", R.drawable.o_0, 100, 100, 64, 64);
        images.load("o_1", R.drawable.o_1, 100, 100, 64, 64);
        images.load("o_2", R.drawable.o_2, 100, 100, 64, 64);
        images.load("o_3", R.drawable.o_3, 100, 100, 64, 64);
        images.load("o_4", R.drawable.o_4, 100, 100, 64, 64);
        images.load("o_5", R.drawable.o_5, 100, 100, 64, 64);

        Car3DActivity.loadProgress = 73;
        images.load("o_6", R.drawable.o_6, 100, 100, 64, 64);
        images.load("o_7", R.drawable.o_7, 100, 100, 64, 64);
        images.load("o_8", R.drawable.o_8, 100, 100, 64, 64);
        images.load("o_9", R.drawable.o_9, 100, 100, 64, 64);
        images.load("o_m", R.drawable.o_m, 100, 100, 64, 64);

        Car3DActivity.loadProgress = 74;
        // sdm_light_03 and 04 reuse the 01 and 02 drawables, so the flash alternates two images.
        images.load("sdm_light_01", R.drawable.sdm_light_01, 100, 100, 800, 555);
        images.load("sdm_light_02", R.drawable.sdm_light_02, 100, 100, 800, 555);
        images.load("sdm_light_03", R.drawable.sdm_light_01, 100, 100, 800, 555);
        images.load("sdm_light_04", R.drawable.sdm_light_02, 100, 100, 800, 555);
        images.load("chuping", R.drawable.chuping, 100, 100, 128, 128);
        images.load("zhongli", R.drawable.zhongli, 100, 100, 128, 128);
        images.load("over_guo0", R.drawable.over_guo, 100, 100, 512, 512);
        images.load("over_guo1", R.drawable.over_guo_1, 100, 100, 512, 512);

        Car3DActivity.loadProgress = 75;
        // Sounds load once; later calls reuse the handles, and enemyCars only gets an initial
        // array here.
        if (!resourcesLoaded) {
            enemyCars = new Car[enemyCount];
            if (SoundPoolManager.instance == null) {
                SoundPoolManager.instance = new SoundPoolManager();
            }

            Car3DActivity.loadProgress = 76;
            menuSound = SoundPoolManager.instance.loadSound("car3d_caidan.mp3");
            startSound = SoundPoolManager.instance.loadSound("car3d_start.mp3");
            countdownThreeSound = SoundPoolManager.instance.loadSound("car3d_3.mp3");
            countdownTwoSound = SoundPoolManager.instance.loadSound("car3d_2.mp3");
            countdownOneSound = SoundPoolManager.instance.loadSound("car3d_1.mp3");
            Car3DActivity.loadProgress = 77;
            lastLapSound = SoundPoolManager.instance.loadSound("car3d_zuihouyiquan.mp3");
            accSound = SoundPoolManager.instance.loadSound("car3d_acc.mp3");
            engineSource = SoundPoolManager.instance.loadSound("car3d_fadong.mp3");
            booSound = SoundPoolManager.instance.loadSound("car3d_boo.mp3");
            Car3DActivity.loadProgress = 78;
            fangSound = SoundPoolManager.instance.loadSound("car3d_fang.mp3");
            missileSound = SoundPoolManager.instance.loadSound("car3d_daodan.mp3");
            explosionSound = SoundPoolManager.instance.loadSound("car3d_baozha.mp3");
            boostSound = SoundPoolManager.instance.loadSound("car3d_jiasu.mp3");
            mineSound = SoundPoolManager.instance.loadSound("car3d_dilei.mp3");
            // The stall and crash effects that onDrawFrame plays through playerCar.effects are the
            // boo and explosion clips.
            CarFactory.stallEffect = booSound;
            CarFactory.crashEffect = explosionSound;

            Car3DActivity.loadProgress = 79;
        }

        Track.loadTextures(gl);
        Car3DActivity.loadProgress = 80;

        // Digits and the dot are cached in styles fogNear, 5 and 7, the styles the HUD's number
        // and timer calls pass.
        for (int digit = 0; digit < 10; digit++) {
            TextRenderer.cacheDigit(gl, digit, fogNear);
            TextRenderer.cacheDigit(gl, digit, 5);
            TextRenderer.cacheDigit(gl, digit, 7);
        }

        Car3DActivity.loadProgress = 81;
        TextRenderer.cacheText(gl, ".", 7, fogNear, 0);
        TextRenderer.cacheText(gl, ".", 7, 5, 0);
        TextRenderer.cacheText(gl, ".", 7, 7, 0);
        TextRenderer.cacheText(gl, "+", 31, 5, 0);
        TextRenderer.cacheText(gl, "-", 31, 7, 0);

        Car3DActivity.loadProgress = 82;
        TextRenderer.cacheText(gl, "/", 30, fogNear, 0);
        TextRenderer.cacheText(gl, "distance", 20, fogNear, 0);
        TextRenderer.cacheText(gl, "Ring", 24, fogNear, 0);
        TextRenderer.cacheText(gl, "Rank", 20, fogNear, 0);
        TextRenderer.cacheText(gl, "Score", 20, fogNear, 0);
        // Set only after everything above finished, so an exception earlier leaves sound loading
        // to the next call.
        resourcesLoaded = true;
        Car3DActivity.loadProgress = 100;
    }

    /**
     * Adds the screen-center origin and the shake effects for 2D drawing: a zoom from shakeAmount
     * and a jitter offset driven by shakeDecay.
     */
    @Override
    public final void applyCameraShake(GL10 gl) {
        super.applyCameraShake(gl);

        // shakeDecay falls by 0.6 of itself per frameDelta unit; this class does not raise it.
        shakeDecay = (float) (shakeDecay - 0.6 * shakeDecay * frameDelta);

        // Moves the origin to the screen center, in 16.16 fixed point.
        gl.glTranslatex((int) (65536.0F * (screenWidth / 2.0F)),
                (int) (65536.0F * (screenHeight / 2.0F)), 0);

        // Above 0.1 the 2D layer scales up by 8 percent per unit of shakeAmount, so 0.9 gives
        // 1.072.
        if (shakeAmount > 0.1) {
            gl.glScalef(shakeAmount * 0.08F + 1.0F, shakeAmount * 0.08F + 1.0F, shakeAmount
                    * 0.08F + 1.0F);
        }

        // While shakeDecay is above 0.1 each offset random-walks by up to 0.8 per frameDelta unit;
        // after that each shrinks by 1.6 times itself per unit.
        if (shakeDecay > 0.1) {
            shakeOffsetX = (float) (shakeOffsetX + (Math.random() - 0.5) * 1.6 * frameDelta);
            shakeOffsetY = (float) (shakeOffsetY + (Math.random() - 0.5) * 1.6 * frameDelta);
        } else {
            shakeOffsetX = (float) (shakeOffsetX - shakeOffsetX * 1.6 * frameDelta);
            shakeOffsetY = (float) (shakeOffsetY - shakeOffsetY * 1.6 * frameDelta);
        }

        // Offsets are applied at 14 pixels per unit.
        gl.glTranslatef(14.0F * shakeOffsetX, 14.0F * shakeOffsetY, 0.0F);
    }
}
