/*
 * Wraps a sample id in SoundPoolManager's pool and starts streams of it at the manager's volume.
 * The one-shot plays do nothing while sound is paused. startLoop always starts a stream, at volume
 * 0 if paused, so its SoundClip exists for setRate to bring up later.
 */
package com.dranovex.racing.speed.sound;

/**
 * A sample loaded in the manager's pool.
 */
public final class SoundHandle {
    final int soundId;

    public SoundHandle(int soundId) {
        this.soundId = soundId;
    }

    public void play(float volume) {
        if (!SoundPoolManager.paused) {
            float v = volume * SoundPoolManager.instance.getVolume();
            SoundPoolManager.instance.getSoundPool().play(soundId, v, v, 1, 0, 1f);
        }
    }

    public void playPitched(float rate) {
        if (!SoundPoolManager.paused) {
            float v = SoundPoolManager.instance.getVolume();
            SoundPoolManager.instance.getSoundPool().play(soundId, v, v, 1, 0, rate);
        }
    }

    /** Starts the sample looping, as the engine sound, silent while sound is off. */
    public SoundClip startLoop() {
        float v = SoundPoolManager.paused ? 0f : SoundPoolManager.instance.getVolume();
        // A loop count of -1 repeats without end until reset stops the stream.
        return new SoundClip(SoundPoolManager.instance.getSoundPool().play(soundId, v, v, 1, -1, 1f));
    }
}
