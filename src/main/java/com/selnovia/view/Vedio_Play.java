/*
 * Embeds a video player inside a LinearLayout, wrapping a VideoView with a MediaController plus
 * close and full-screen buttons. Only the two-argument constructor inflates the layout and wires
 * the buttons, so instances must be built that way. Call setPath before start_play: setPath hands
 * the parsed URI to the VideoView, and start_play throws unless a non-empty path is stored. Close
 * stops playback and hides the widget. Full-screen also stops and hides it, then opens
 * PlayerActivity with the path under "video_path".
 */
package com.selnovia.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.zm.cqnews.R;
import com.zm.cqnews.activity.PlayerActivity;

/**
 * 视频播放窗口，自定义view，使用的类VideoView
 */
public class Vedio_Play extends LinearLayout implements View.OnClickListener {
	private Context mContext;
	private String path;
	private VideoView videoView;
	private ImageView close;
	private ImageView full;
	private ProgressBar bar;
	private Uri uri;
	private MediaController controller;
	private int position;

	/**
	 * Leaves mContext and every child view null, so any later method call on an instance built
	 * this way throws NullPointerException.
	 */
	public Vedio_Play(Context context) {
		super(context);
	}

	public Vedio_Play(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		createView();

	}

	/**
	 * The third argument is ignored, and as with the one-argument form no child views are created.
	 */
	public Vedio_Play(Context context, AttributeSet attrs, Context mContext) {
		super(context, attrs);
	}

	private void createView() {
		Log.i("comtext", mContext.toString());
		// 添加自定义布局
		View view = LayoutInflater.from(mContext).inflate(R.layout.redioplay,
				null);
		addView(view);
		videoView = (VideoView) view.findViewById(R.id.palyer_video);
		close = (ImageView) view.findViewById(R.id.vedio_close);
		close.setOnClickListener(this);
		full = (ImageView) view.findViewById(R.id.vedio_full);
		full.setOnClickListener(this);
		try {
			// 设置播放时候的媒体控制条
			controller = new MediaController(mContext);
			videoView.setMediaController(controller);

			// 准备完成回调
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				// Once the media is prepared, the background is set to fully transparent so the
				// video frame can show through.
				@Override
				public void onPrepared(MediaPlayer mp) {
					// 准备好后将背景设为透明
					videoView.setBackgroundColor(Color.argb(0, 0, 0, 0));
				}
			});
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 开始播放方法
	 */
	public void start_play() {
		// 判断地址是不是为空
		if (path == null || path.equals("")) {
			throw new RuntimeException("没有视频地址");
		}
		videoView.start();
	}

	/**
	 * 停止播放的方法
	 */
	public void stop_play() {
		videoView.stopPlayback();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vedio_close:
			// 停止播放
			stop_play();
			setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.up));
			setVisibility(View.GONE);
			break;
		case R.id.vedio_full:
			// 停止播放
			stop_play();
			// 隐藏本窗口
			setVisibility(View.GONE);
			Bundle b = new Bundle();
			Intent intent = new Intent(mContext, PlayerActivity.class);
			b.putString("video_path", path);
			intent.putExtras(b);
			mContext.startActivity(intent);
			break;
		}
	}

	/**
	 * 设置播放路径
	 */
	public void setPath(String path) {
		this.path = path;
		uri = Uri.parse(path);
		videoView.setVideoURI(uri);
	}

	/**
	 * 使能全屏button
	 */
	public void setFullEnable(boolean b) {
		// A disabled button receives no clicks, so the full-screen branch of onClick cannot run.
		full.setEnabled(b);
	}

}
