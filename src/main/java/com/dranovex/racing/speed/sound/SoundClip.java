/*
 * Wraps a stream id returned by the pool's play so a running loop can be changed later. setRate
 * reapplies the volume on each call, so a loop started silent gains sound, or loses it, as the
 * pause flag changes.
 */
package com.dranovex.racing.speed.sound;

/**
 * A playing stream of the pool, such as the engine loop.
 */
public final class SoundClip {
    final int streamId;

    SoundClip(int streamId) {
        this.streamId = streamId;
    }

    public void setRate(float rate) {
        SoundPoolManager.instance.getSoundPool().setRate(streamId, rate);
        float v = SoundPoolManager.paused ? 0f : SoundPoolManager.instance.getVolume();
        SoundPoolManager.instance.getSoundPool().setVolume(streamId, v, v);
    }

    /** Stops the stream. */
    public void reset() {
        SoundPoolManager.instance.getSoundPool().stop(streamId);
    }
}
