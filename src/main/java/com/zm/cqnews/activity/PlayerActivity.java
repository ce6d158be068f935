/*
 * Plays the video at the "video_path" extra full screen with the standard media controller,
 * starting playback as soon as the activity is created and stopping it when the activity is
 * destroyed.
 */
package com.zm.cqnews.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zm.cqnews.R;

/**
 * 全屏播放视频，地址由 "video_path" 传入
 */
public class PlayerActivity extends BaseActivity {
	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title and fullscreen window settings must come before setContentView, because window
		// features cannot be requested once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.player);
		videoView = (VideoView) findViewById(R.id.player_video);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(getIntent().getExtras().getString("video_path")));
		videoView.start();
	}

	@Override
	protected void onDestroy() {
		// Stopped before super.onDestroy so that the player releases its media.
		videoView.stopPlayback();
		super.onDestroy();
	}
}
