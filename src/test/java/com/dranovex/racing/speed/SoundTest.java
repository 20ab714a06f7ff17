/*
 * Checks the game's sound under Robolectric: effects go through the static SoundPoolManager pool,
 * whose plays played() reads back, and music goes through MusicPlayer's single MediaPlayer. The
 * pool's record list outlives each step, so every test compares against its size taken before
 * acting.
 */
package com.dranovex.racing.speed;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.dranovex.racing.speed.race.CarFactory;
import com.dranovex.racing.speed.sound.MusicPlayer;
import com.dranovex.racing.speed.sound.SoundPoolManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool.Playback;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {
    private GameHost host;

    @Before
    public void start() {
        host = new GameHost();
        host.press(BUTTON_NEGATIVE);
    }

    /**
     * Reads ShadowSoundPool's private playedSounds field by reflection, which holds one Playback
     * per SoundPool.play call, oldest first; the test breaks if Robolectric renames that field.
     */
    private static List<Playback> played() {
        return ReflectionHelpers.getField(shadowOf(SoundPoolManager.instance.getSoundPool()), "playedSounds");
    }

    @Test
    public void effectsPlayAtThePoolsVolumeAndNotWhileSoundIsOff() {
        SoundPoolManager.instance.volume = 0.5F;
        int before = played().size();
        // The argument is 1.0 but the record must show 0.5, so the pool's volume, not this
        // argument, sets the left volume.
        RaceScene.accSound.play(1.0F);
        RaceScene.accSound.playPitched(0.75F);
        assertEquals(before + 2, played().size());
        assertEquals(0.5F, played().get(before).leftVolume, 0);
        assertEquals(0.75F, played().get(before + 1).rate, 0);

        // A paused pool records no play; resume comes last because later tests share the static
        // instance.
        SoundPoolManager.pause();
        RaceScene.accSound.play(1.0F);
        assertEquals(before + 2, played().size());
        SoundPoolManager.resume();
    }

    @Test
    public void theCountdownSoundsAndTheEngineLoopsWhileTheRaceRuns() throws InterruptedException {
        RaceScene race = host.startRace();
        int before = played().size();
        // The newest record after startRace is the engine, and a loop of -1 is SoundPool's endless
        // loop.
        Playback engine = played().get(before - 1);
        assertEquals(-1, engine.loop);
        Thread.sleep(650);
        // Countdown step -3 with stepMillis at 0 must make the next frame play exactly one sound.
        race.countdownStep = -3;
        race.stepMillis = 0;
        host.frame();
        assertEquals(before + 1, played().size());
    }

    @Test
    public void aMenuTapPlaysTheMenuSoundAndTheCarsEffectsAreTheRacesSounds() {
        int before = played().size();
        // StartTest taps this same point to go from the main menu to level select; here the tap
        // must add one play with menuSound's soundId.
        host.tap(700, 130);
        assertEquals(before + 1, played().size());
        assertEquals((int) ReflectionHelpers.getField(RaceScene.menuSound, "soundId"), played().get(before).soundId);
        assertSame(RaceScene.booSound, CarFactory.stallEffect);
        assertSame(RaceScene.explosionSound, CarFactory.crashEffect);
    }

    @Test
    public void musicLoopsOneAssetReplacesStopsResumesAndKeepsSilentWhenOff() {
        MusicPlayer.play("car3d_saidao2.mp3");
        MediaPlayer first = MusicPlayer.player();
        assertTrue(first.isPlaying());
        assertTrue(first.isLooping());
        // A second asset must get a new player and release the first, which Robolectric marks as
        // END.
        MusicPlayer.play("car3d_saidao3.mp3");
        assertNotSame(first, MusicPlayer.player());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        MusicPlayer.stop();
        assertNull(MusicPlayer.player());
        MusicPlayer.resume();
        assertTrue(MusicPlayer.player().isPlaying());

        // With enabled off, neither play nor resume may create a player, and neither switches
        // enabled back on.
        MusicPlayer.enabled = false;
        MusicPlayer.play("car3d_music.mp3");
        assertNull(MusicPlayer.player());
        MusicPlayer.resume();
        assertNull(MusicPlayer.player());
        assertFalse(MusicPlayer.enabled);
    }
}
