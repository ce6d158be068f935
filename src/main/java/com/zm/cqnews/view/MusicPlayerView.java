/*
 * Wraps an inflated player layout (a play button, a seek bar, and current and max time labels) and
 * hands the bar and labels to MusicPlayUtils, which does the playback and progress display. The
 * expected order is setMusicUrl, then fristPlay to start; after that, button clicks toggle pause
 * and resume. pause, resume and destory forward to the same MusicPlayUtils instance.
 */
package com.zm.cqnews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zm.cqnews.R;
import com.zm.cqnews.utils.MusicPlayUtils;

import java.io.IOException;

public class MusicPlayerView extends RelativeLayout implements View.OnClickListener{

	private String url;
	/** 停止按钮 */
	private ImageView play_btn;
	
	/** 进度条 */
	private SeekBar bar;
	/** 当前播放时间 */
	private TextView current;
	/** 最大播放时间 */
	private TextView max;
	
	private Context context;
	
	private View parent;
	
	private MusicPlayUtils playUtils;
	public MusicPlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MusicPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MusicPlayerView(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * 初始化
	 * 
	 * @return void
	 */
	public void init(Context context){
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		parent = inflater.inflate(R.layout.music_player, null);
		addView(parent);
		play_btn = (ImageView) parent.findViewById(R.id.music_btn);
		bar = (SeekBar) parent.findViewById(R.id.music_bar);
		current = (TextView) parent.findViewById(R.id.music_current);
		max = (TextView) parent.findViewById(R.id.music_max);
		
		// MusicPlayUtils receives the bar and both labels so it can update progress and times
		// itself.
		playUtils = new MusicPlayUtils(bar, current, max);
		play_btn.setOnClickListener(this);
	}
	
	public void setMusicUrl(String url){
		this.url = url;
	}
	
	public void destory(){
		playUtils.destroy();
	}
	
	public void pause(){
		playUtils.pause();
	}
	
	public void resume(){
		playUtils.resume();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.music_btn:
			// The button image shows the next action. While playing it shows the pause icon, and a
			// click pauses and switches it to the play icon. Otherwise a click resumes and
			// switches it back to pause.
			if(playUtils.isPlay()){
				play_btn.setBackgroundResource(R.drawable.music_play);
				playUtils.pause();
			}else{
				play_btn.setBackgroundResource(R.drawable.music_pause);
				playUtils.resume();
			}
			break;
		default:
			break;
		}
		
	}
	public void fristPlay(){
		
		try {
			play_btn.setBackgroundResource(R.drawable.music_pause);
			if(!url.startsWith("http://")){
				url = "http://app.news.example:80/app/" + url;
			}
			playUtils.start(url);
		} catch (IOException e) {
			e.printStackTrace();
			// A failed start only prints the error and shows a toast; the button keeps the pause
			// image set above.
			Toast.makeText(context, "对不起,播放器罢工啦！", Toast.LENGTH_SHORT).show();
		}
	}

}
