/*
 * Static level and track tables. Each per-level array has levelCount (22) entries, indexed by the
 * level. Each per-track array has trackCount (8) entries. Level 4, for example, reads track 4,
 * mode 2 (survival), target 1500, car 1 and factor 0.96. PayManager raises both unlock counts to
 * 1000 once the full game is paid.
 */
package com.dranovex.racing.speed.data;

import com.dranovex.racing.speed.R;

/**
 * The career's levels and the free mode's tracks, with the current choice of each.
 */
public final class GameData {
    public static final int levelCount = 22, trackCount = 8;
    /** 0 career, 1 free mode. */
    public static int mode;
    public static int currentLevel, currentTrack, currentMode, playerCar;
    public static double difficulty;
    /** Levels and tracks below these are open before the full game is activated. */
    public static int unlockedTracks = 6, unlockedSoloTracks = 3;
    public static int unlockedCars = 7;

    /** Per level: its track, race mode (0 standard, 1 catch-up, 2 survival), target, car and rivals' speed factor. */
    public static final int[] levelTracks = {0, 1, 2, 3, 4, 5, 6, 7, 0, 1, 2, 3, 4, 5, 6, 7, 0, 1, 2, 3, 4, 5};
    public static final int[] levelModes = {0, 0, 1, 0, 2, 0, 1, 0, 2, 0, 1, 0, 0, 2, 1, 0, 0, 2, 1, 0, 2, 0};
    /** Standard: the worst place that wins; catch-up: the lead to reach, in tens of metres; survival: the distance. */
    public static final int[] levelTargets = {3, 3, 30, 3, 1500, 3, 30, 2, 2000, 2, 30, 2, 2, 2500, 30, 1, 1, 3000,
            30, 1, 3500, 1};
    public static final int[] levelCars = {0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 5, 5, 6, 6};
    public static final double[] levelDifficulty = {0.9, 0.92, 0.94, 0.95, 0.96, 0.97, 0.98, 0.99, 1.0, 1.0, 1.01,
            1.01, 1.02, 1.02, 1.03, 1.03, 1.04, 1.04, 1.05, 1.05, 1.06, 1.06};
    /** Per track: its picture and its Track index. */
    public static final int[] trackImages = {R.drawable.sd_l41, R.drawable.sd_l31, R.drawable.sd_l21,
            R.drawable.sd_l01, R.drawable.sd_l42, R.drawable.sd_l32, R.drawable.sd_l11, R.drawable.sd_l32};
    public static final int[] trackLevels = {0, 1, 2, 3, 4, 5, 6, 7};
}
