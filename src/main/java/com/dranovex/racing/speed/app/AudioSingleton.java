/*
 * Holds what the game shows, the race scene and the finished race's time. Car3DActivity sets
 * instance before finish can read it.
 */
package com.dranovex.racing.speed.app;

import com.dranovex.racing.speed.RaceScene;

/**
 * What the game shows (1 the menus, 2 a race), the race scene, and the race's time once it ends.
 */
public final class AudioSingleton {
    public static int state = 1;
    public static RaceScene instance;
    public static int minutes, seconds;

    /** Takes the race's time from the race's step clock, which stops with the race. */
    public static void finish() {
        // A negative step count is clamped to 0. 135 gives 2 minutes and 15 seconds.
        int raceSeconds = Math.max(instance.countdownStep, 0);
        minutes = raceSeconds / 60;
        seconds = raceSeconds % 60;
    }
}
