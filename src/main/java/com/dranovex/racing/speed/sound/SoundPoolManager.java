/*
 * Loads asset sounds into one SoundPool and keeps each handle in a 50-slot table; the static field
 * exposes the manager constructed last.
 */
package com.dranovex.racing.speed.sound;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.dranovex.racing.speed.engine.AppContext;

public final class SoundPoolManager {
	
	private SoundPool soundPool;
	public float volume;
	
	public final float getVolume(){
		return volume;
	}
	
	private int scanIndex;
	private int freeSlot;
	private SoundHandle[] loadedSounds;
	
	/**
	 * Static, so one pause state is shared by every instance.
	 */
	public static boolean paused = false;
	
	public static boolean isPaused(){
		return paused;
	}
	
	public static void pause(){
		paused = true;
	}
	
	public static void resume(){
		paused = false;
	}
	
	public static SoundPoolManager instance;	
	
	public SoundPoolManager(){
		loadedSounds = new SoundHandle[50];
		instance = this;
		// Up to 8 streams can play at once, on the music stream.
		soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		volume = 1;		
	}
	
	public final SoundHandle loadSound(String fname){
		SoundHandle sound = null;
		// find the last empty slot; -1 when all slots are taken or the sound fails to load
		freeSlot = -1;
		try{  
			AssetFileDescriptor fd = AppContext.context.getAssets().openFd(fname);
			sound = new SoundHandle(soundPool.load(fd, 0));
			fd.close();
		    // The scan always runs over all slots, so with slots 3 and 7 empty it picks 7.
		    for(scanIndex = 0; scanIndex < 50; ++scanIndex){
		        if(loadedSounds[scanIndex] == null) freeSlot = scanIndex;
		    }
		    // With a full table the caller gets null, even though the pool has already loaded the
		    // sample.
		    if (freeSlot == -1){
		    	sound = null;
		    }
		}catch (Exception ex){
		    ex.printStackTrace();
		}
		if (freeSlot != -1){
			loadedSounds[freeSlot] = sound;
		}
		return sound;
	}
		
	public final SoundPool getSoundPool(){
		return soundPool;
	}
}
