/*
 * Loads three raw sound resources into a SoundPool under the fixed keys 1, 2 and 3 and plays them
 * on demand; release frees the pool and empties the key map.
 */
package cn.ralralia.cqnewsnet.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager
{
	private SoundPool soundPool;
	
	private HashMap<Integer, Integer> soundMap;
    
    private Context mContext;
    
    @SuppressLint("UseSparseArrays") 
    public SoundManager(Context context)
    {
    	this.soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
    	
    	soundMap = new HashMap<Integer, Integer>();
    	
    	mContext = context;
    	
    	initMusicFile(context);
    }
    
    private void initMusicFile(Context context)
    {
    	// Names resolve at run time, so a missing raw file yields id 0 rather than a build error.
    	soundMap.put(1, soundPool.load(mContext, context.getResources().getIdentifier("mtus_shaking", "raw", context.getPackageName()), 1));
    	soundMap.put(2, soundPool.load(mContext, context.getResources().getIdentifier("mtus_on", "raw", context.getPackageName()), 1));
    	soundMap.put(3, soundPool.load(mContext, context.getResources().getIdentifier("mtus_ssh", "raw", context.getPackageName()), 1));
	}
    
    public void playVoice(int key, int repeat)
    {
        // key must be 1, 2 or 3 and release must not have run, otherwise get returns null and
        // unboxing it throws; repeat 0 plays once and -1 loops.
        soundPool.play(soundMap.get(key), 1f, 1f, 1, repeat, 1f);
    }

    public void release()
    {
        soundPool.release();
        soundMap.clear();
    }
}
