/*
 * Plays an audio URL through one MediaPlayer and shows its progress on a seek bar and two time
 * labels. start resets the player, sets the source and prepares it; onPrepared starts playback and
 * launches a helper thread that posts a message to the handler every second. The handler runs on
 * the thread that created this object and turns the position into a percentage plus mm:ss or
 * HH:mm:ss text. destroy sets isCycle, which ends the helper loop and makes the handler ignore
 * pending messages, before releasing the player.
 */
package com.zm.cqnews.utils;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;

@SuppressLint("HandlerLeak")
public class MusicPlayUtils implements MediaPlayer.OnPreparedListener {

	private MediaPlayer mPlayer;

	private CycleThread thread;

	/**
	 * Volatile because the helper thread reads it while destroy sets it on another thread.
	 */
	private volatile boolean isCycle;

	private SeekBar bar;

	private TextView maxText;

	private TextView currentText;
	private String max;

	private String current;

	private int position;

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (isCycle) {
				return;
			}
			int temp = count(mPlayer.getCurrentPosition(), maxDuration());
			bar.setProgress(temp);
			current = formatTime(mPlayer.getCurrentPosition());
			max = formatTime(maxDuration());
			currentText.setText(current);
			maxText.setText(max);
		};
	};

	public MusicPlayUtils(SeekBar bar, TextView current, TextView max) {
		init();
		this.bar = bar;
		// The bar only displays progress: its 0 to 100 range matches count, and user interaction
		// is turned off.
		this.bar.setMax(100);
		this.bar.setEnabled(false);
		this.bar.setClickable(false);
		this.bar.setSelected(false);
		this.bar.setFocusable(false);
		// Created once per instance; a Thread can be started only once, so updateSeekbar checks
		// for its NEW state.
		thread = new CycleThread();
		this.currentText = current;
		this.maxText = max;
	}

	public void init() {
		mPlayer = new MediaPlayer();
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}

	/**
	 * 
	 * 对流媒体播放
	 * 
	 * @throws IOException
	 * 
	 */

	public void start(String url) throws IOException {

		// 对一个MediaPlayer对象来说，当播放其他的音频资源的时候，就的先reset一下

		mPlayer.reset();

		// 设置需要播放的网络音频

		mPlayer.setDataSource(url);

		// 装载完毕后开始播放
		mPlayer.setOnPreparedListener(this);

		// prepare blocks until the source is ready; playback then starts from onPrepared.
		mPlayer.prepare();
	};

	public int maxDuration() {
		return mPlayer.getDuration();
	}

	public void destroy() {
		isCycle = true;
		handler.removeCallbacksAndMessages(null);
		if (isPlay()) {

			mPlayer.stop();

		}
		mPlayer.release();
	};

	public void pause() {
		position = mPlayer.getCurrentPosition();
		mPlayer.pause();
	}

	public boolean isPlay() {
		return mPlayer.isPlaying();
	}

	public void resume() {
		if (!isPlay()) {
			mPlayer.start();
		}
	}

	class CycleThread extends Thread {
		@Override
		public void run() {
			while (!isCycle) {
				try {
					Message msg = handler.obtainMessage();
					handler.sendMessage(msg);
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void updateSeekbar() {
		// 线程只能启动一次
		if (thread.getState() == Thread.State.NEW) {
			thread.start();
		}
	}

	public String formatTime(int position) {
		// Example: 3725000 ms gives ss 5, mm 2, HH 1 and the text "01:02:05", while 65000 ms gives
		// "01:05".
		int ss = (position / 1000) % 60;
		int mm = (position / 1000 / 60) % 60;
		int HH = position / 1000 / 60 / 60;
		if (HH == 0) {
			return (mm > 9 ? mm : ("0" + mm)) + ":"
					+ (ss > 9 ? ss : ("0" + ss));
		} else {
			return (HH > 9 ? HH : ("0" + HH)) + ":"
					+ (mm > 9 ? mm : ("0" + mm)) + ":"
					+ (ss > 9 ? ss : ("0" + ss));
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		updateSeekbar();
	}

	/**
	 * 通过偏差值计算百分比
	 * 
	 * @param current
	 * @param max
	 * @return
	 */
	public int count(int current, int max) {
		double d = (double) current / (double) max;
		// Example: current 30000 and max 120000 give 25. A ratio above 1 is shown as 1 percent, so
		// current 200 and max 100 give 1.
		if (d > 1) {
			d = 0.01;
		}
		int temp = (int) (100 * d);
		return temp;
	}
}
