/*
 * Wraps a SoundPool on the music stream and maps 1-based sound numbers to pool sample ids:
 * putVoice loads resources, playVoice plays one by number, and release frees the pool.
 */
package com.valtezo.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * 
 * 声音管理
 * 
 */
public class SoundManager {
	private SoundPool soundPool;

	private SparseIntArray soundMap;

	public SoundManager(int maxStream) {
		soundPool = new SoundPool(maxStream, AudioManager.STREAM_MUSIC, 0);
		soundMap = new SparseIntArray();

	}

	/**
	 * Key i+1 holds the sample for voicesIds[i], so the first resource is played with soundID 1.
	 */
	public void putVoice(Context mContext, int[] voicesIds) {
		for (int i = 0; i < voicesIds.length; i++) {
			soundMap.put(i + 1, soundPool.load(mContext, voicesIds[i], 1));
		}
	}

	public void playVoice(int soundID, int loop) {
		soundPool.play(soundMap.get(soundID), 1, 1, 1, loop, 1);
	}

	public void release() {
		soundPool.release();
		soundMap.clear();
	}

}
