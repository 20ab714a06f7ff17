/*
 * init makes one single-colour texture per slot for the current GL context. create builds each Car
 * with a copy of its type's stats, its slot's texture and a box size. reload reapplies the texture
 * and size after the textures are rebuilt. frame counts ticks for the item-box blinking in
 * PathPoint.
 */
package com.dranovex.racing.speed.race;

import android.content.Context;

import com.dranovex.racing.speed.sound.SoundHandle;

import javax.microedition.khronos.opengles.GL10;

/**
 * Builds the cars, missiles and mines. Slots 0-4 are car types 0-4, 5 the missile, 6 the mine,
 * 7 and 8 car types 5 and 6.
 */
public final class CarFactory {
    /** Per car type: {unused, control, grip, top speed, acceleration}. */
    public static final float[][] stats = {
            {0, 0.15F, 1.0F, 1.00F, 0.15F},
            {0, 0.17F, 1.0F, 1.08F, 0.18F},
            {0, 0.19F, 1.0F, 1.16F, 0.20F},
            {0, 0.21F, 1.0F, 1.24F, 0.23F},
            {0, 0.23F, 1.0F, 1.32F, 0.26F},
            {0, 0.25F, 1.0F, 1.40F, 0.28F},
            {0, 0.27F, 1.0F, 1.48F, 0.30F}};
    /** Body colours per slot. */
    private static final int[] COLOURS = {0xFFD02020, 0xFF2050D0, 0xFF20A040, 0xFFE0C020, 0xFFA030C0,
            0xFFFF8000, 0xFF303030, 0xFFF0F0F0, 0xFF00C0C0};
    /** Box sizes per slot: width, height, length. */
    private static final float[][] SIZES = {{1.2F, 0.6F, 2.2F}, {0.3F, 0.3F, 0.8F}, {0.8F, 0.15F, 0.8F}};
    private static final int[] textures = new int[9];
    /** RaceScene's boo and explosion sounds, set when it loads them. */
    public static SoundHandle stallEffect, crashEffect;
    static int frame;

    /**
     * Must run with the live GL context before create or reload, because both read textures.
     */
    public static void init(GL10 gl, Context context) {
        GameTexture.gl = gl;
        for (int slot = 0; slot < textures.length; slot++) {
            textures[slot] = GameTexture.solid(COLOURS[slot]);
        }
    }

    public static Car create(int slot) {
        Car car = new Car();
        car.slot = slot;
        if (slot != 5 && slot != 6) {
            // Slots 7 and 8 map to stats rows 5 and 6, and the clone keeps changes made to one car
            // out of the shared table.
            car.stats = stats[slot < 5 ? slot : slot - 2].clone();
        }
        reload(car);
        return car;
    }

    /** Gives the car its model again, as after the GL surface was rebuilt. */
    public static void reload(Car car) {
        car.texture = textures[car.slot];
        // Slot 5 takes the missile's size, slot 6 the mine's, and every other slot the car's.
        car.size = SIZES[car.slot == 5 ? 1 : car.slot == 6 ? 2 : 0];
    }

    /** Advances the blinking of item boxes and boosters. */
    public static void tick() {
        frame++;
    }
}
