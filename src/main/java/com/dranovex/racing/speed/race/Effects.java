/*
 * Limits one car's sound effects, so a new effect plays only once 500 ms have passed since the
 * last one.
 */
package com.dranovex.racing.speed.race;

import com.dranovex.racing.speed.sound.SoundHandle;

/**
 * A car's effect sounds, one at most every half second.
 */
public final class Effects {
    private long lastMillis;

    public void play(SoundHandle effect) {
        long now = System.currentTimeMillis();
        // A null effect plays nothing and leaves the clock unchanged.
        if (effect != null && now - lastMillis >= 500L) {
            lastMillis = now;
            effect.play(1.0F);
        }
    }
}
