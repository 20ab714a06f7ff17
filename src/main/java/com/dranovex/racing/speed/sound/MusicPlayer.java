/*
 * Keeps one looping background track in a single static MediaPlayer shared by all callers. play
 * always releases the old player first, then builds, prepares and starts a new one from an app
 * asset, but only while enabled is true. stop releases the player and clears the field, and resume
 * replays the remembered asset whenever nothing is playing.
 */
package com.dranovex.racing.speed.sound;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.dranovex.racing.speed.engine.AppContext;

/**
 * The background music: one asset at a time, looping, while music is enabled.
 */
public final class MusicPlayer {
    public static boolean enabled;
    private static MediaPlayer player;
    private static String asset;

    public static void play(String assetName) {
        stop();
        // The name is kept even when music is off, so resume can start it once music is enabled
        // again.
        asset = assetName;
        if (!enabled) {
            return;
        }
        try {
            AssetFileDescriptor fd = AppContext.context.getAssets().openFd(assetName);
            player = new MediaPlayer();
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
            player.setLooping(true);
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** Plays again what played last, as after the GL surface was rebuilt. */
    public static void resume() {
        if (asset != null && (player == null || !player.isPlaying())) {
            play(asset);
        }
    }

    public static MediaPlayer player() {
        return player;
    }
}
