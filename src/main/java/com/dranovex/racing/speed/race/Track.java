/*
 * load builds a track's path points from its section table and marks three boosters and the item
 * boxes. It also sets the surface, road texture, sky and fog. loadTextures must have run on the GL
 * context first. Segment indexes may run past the lap or below zero, and point wraps them. layout
 * places the points around a segment in that segment's frame whenever a view is set.
 */
package com.dranovex.racing.speed.race;

import com.dranovex.racing.speed.Sprite;
import com.dranovex.racing.speed.engine.Renderer;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The race track: a loop of path points with three boosters, item boxes, a surface, fog and sky.
 */
public final class Track {
    /** Per track: sections of {segments, yaw step, pitch step}, the steps in tenths of a degree. */
    private static final int[][][] LAYOUTS = {
            {{40, 0, 0}, {30, 30, 0}, {30, 0, 0}, {30, 30, 0}, {40, 0, 0}, {30, 30, 0}, {30, 0, 0}, {30, 30, 0}},
            {{30, 0, 0}, {15, 60, 0}, {10, 0, 20}, {10, 0, -20}, {40, 0, 0}, {45, 40, 0}, {20, 0, 0},
                    {30, -30, 0}, {30, 30, 0}, {20, 0, 0}},
            {{50, 0, 0}, {20, 45, 0}, {20, -45, 0}, {30, 0, 0}, {60, 45, 0}, {10, 0, 30}, {10, 0, -30},
                    {20, 45, 0}, {20, 0, 0}},
            {{20, 0, 0}, {30, 30, 10}, {30, 30, -10}, {40, 0, 0}, {30, 30, 0}, {30, 30, 0}, {40, 0, 0}},
            {{40, 0, 0}, {18, 50, 0}, {40, 0, 0}, {18, 50, 0}, {15, -40, 0}, {15, 40, 0}, {40, 0, 0},
                    {36, 50, 0}},
            {{30, 0, 0}, {10, 0, 25}, {10, 0, -25}, {30, 60, 0}, {60, 0, 0}, {30, 60, 0}, {10, 0, 25},
                    {10, 0, -25}, {20, 0, 0}},
            {{25, 0, 0}, {20, 45, 0}, {25, 0, 0}, {20, 45, 0}, {25, 0, 0}, {20, 45, 0}, {25, 0, 0}, {20, 45, 0},
                    {20, 0, 0}},
            {{60, 0, 0}, {40, 45, 0}, {20, -45, 0}, {20, 45, 0}, {30, 0, 0}, {40, 45, 0}, {10, 0, 20},
                    {10, 0, -20}, {20, 0, 0}}};
    /** Per track: 0 asphalt, 1 sand, 2 ice. */
    private static final int[] SURFACES = {0, 1, 0, 2, 1, 0, 2, 0};
    private static final int[] SKIES = {0xFF7FB0E0, 0xFFE0B070, 0xFF5070A0, 0xFFD0E0F0, 0xFFE09060, 0xFF80A0C0,
            0xFFC0D8F0, 0xFF404870};
    private static final int[] ROADS = {0xFF505050, 0xFFB08850, 0xFF404048, 0xFFC0D0E0};
    public static final int visibleSegments = 14;
    public static int segmentCount, surfaceType;
    public static int[] boosters = new int[3];
    public static boolean skyboxEnabled;
    public static Skybox skybox;
    static int roadTexture, sideTexture, boosterTexture, itemTexture;
    private static final int[] skyTextures = new int[SKIES.length], roadTextures = new int[ROADS.length];
    private static PathPoint[] points = new PathPoint[0];
    private static float[] fog;
    static float spin;

    public static void loadTextures(GL10 gl) {
        GameTexture.gl = gl;
        sideTexture = GameTexture.solid(0xFFE0E0E0);
        boosterTexture = GameTexture.solid(0xFF00E0FF);
        itemTexture = GameTexture.solid(0xFFFFD000);
        for (int i = 0; i < SKIES.length; i++) {
            skyTextures[i] = GameTexture.solid(SKIES[i]);
        }
        for (int i = 0; i < ROADS.length; i++) {
            roadTextures[i] = GameTexture.solid(ROADS[i]);
        }
    }

    public static void load(int index, GL10 gl) {
        surfaceType = SURFACES[index];
        roadTexture = roadTextures[surfaceType];
        int sky = SKIES[index];
        // Splits the sky colour into red, green and blue fractions, with alpha 1: a channel of 128
        // gives about 0.5.
        fog = new float[]{(sky >> 16 & 255) / 255F, (sky >> 8 & 255) / 255F, (sky & 255) / 255F, 1.0F};
        skybox = new Skybox(skyTextures[index]);
        // Low-end devices draw no skybox and no fog.
        skyboxEnabled = !Renderer.lowEnd;
        Renderer.fogDisabled = Renderer.lowEnd;
        int count = 0;
        for (int[] section : LAYOUTS[index]) {
            count += section[0];
        }
        points = new PathPoint[count];
        segmentCount = count;
        // Angles add up section by section, and each point takes the total so far as its start.
        float yaw = 0, pitch = 0;
        int i = 0;
        for (int[] section : LAYOUTS[index]) {
            for (int s = 0; s < section[0]; s++, i++) {
                points[i] = new PathPoint(i, yaw, pitch, section[1] / 10F, section[2] / 10F);
                yaw += section[1] / 10F;
                pitch += section[2] / 10F;
            }
        }
        for (int b = 0; b < 3; b++) {
            // Boosters go at a quarter, a half and three quarters of the lap: 65, 130 and 195 on
            // track 0.
            boosters[b] = count * (b + 1) / 4;
            points[boosters[b]].booster = true;
        }
        // Item boxes go every 40 segments from 20: 20, 60, 100, 140, 180 and 220 on track 0.
        for (i = 20; i < count; i += 40) {
            points[i].itemBox = true;
        }
    }

    /** Lays the points near the given segment out around it. */
    public static void prepare(int segment) {
        layout(segment);
    }

    /** Bobs the item boxes. */
    public static void update() {
        // Turns six degrees per call, so one bob takes 60 calls.
        spin = (spin + 6) % 360;
    }

    public static PathPoint point(int i) {
        // The double modulo wraps negative indexes too: -1 on a 260-segment track gives 259.
        return points[(i % segmentCount + segmentCount) % segmentCount];
    }

    /** Places the points from two behind the given one to the far end of the view, in its frame. */
    static void layout(int origin) {
        float x = 0, y = 0, z = 0, yaw = 0, pitch = 0;
        // The point two behind origin sits at the frame's origin with zero angles. From there the
        // loop places 19 points, from two behind to two past the visible stretch.
        for (int i = origin - 2; i <= origin + visibleSegments + 2; i++) {
            PathPoint p = point(i);
            p.x = x;
            p.y = y;
            p.z = z;
            p.yawRel = yaw;
            p.pitchRel = pitch;
            double a = Math.toRadians(yaw), b = Math.toRadians(pitch);
            // Yaw 0 and pitch 0 step along -z, and each point is placed before its own steps bend
            // the next one.
            x += PathPoint.LENGTH * Math.sin(a) * Math.cos(b);
            y += PathPoint.LENGTH * Math.sin(b);
            z -= PathPoint.LENGTH * Math.cos(a) * Math.cos(b);
            yaw += p.yawStep;
            pitch += p.pitchStep;
        }
    }

    static float[] fogColor() {
        return fog;
    }

    /** Four sky walls around the view. */
    public static final class Skybox {
        private static final FloatBuffer walls = Sprite.buffer(new float[]{
                -90, -30, -90, 90, -30, -90, -90, 60, -90, 90, 60, -90});
        private final int texture;

        Skybox(int texture) {
            this.texture = texture;
        }

        public void draw(GL10 gl) {
            for (int side = 0; side < 4; side++) {
                // Four quarter turns draw all four walls and bring the matrix back to where it
                // began.
                gl.glRotatef(90, 0, 1, 0);
                PathPoint.drawQuad(gl, texture, walls);
            }
        }
    }
}
