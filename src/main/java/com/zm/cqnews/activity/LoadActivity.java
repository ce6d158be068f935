/*
 * Splash screen. It loads the left-side data when the network is connected and shows a cached
 * splash image if one is stored. After three seconds it opens the guide on first launch or the
 * home screen otherwise, and finishes itself.
 */
package com.zm.cqnews.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.zm.cqnews.R;
import com.zm.cqnews.entity.LoadDirEntity;
import com.zm.cqnews.utils.ApiClient;
import com.zm.cqnews.utils.CacheUtils;
import com.zm.cqnews.utils.ImageUtils;

/**
 * 启动页
 */
public class LoadActivity extends BaseActivity {
	private ImageView load;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // hide title
		setContentView(R.layout.load);
		app.addActivity(this);
		if(ApiClient.isNetworkConnected(this))
			app.getLeftSideData();
		initView();
		initData();
		
	}
	private void initView(){
		load = (ImageView) findViewById(R.id.load_img);
	}
	private void initData(){
		String load_json = CacheUtils.getCacheString("img",this);
		// The cached "img" JSON only gates the image: with status "0" the drawable stored under
		// "dir" replaces the layout image; a parse error is printed and the default image stays.
		if(!load_json.equals(""))
			try{
				LoadDirEntity entity=new Gson().fromJson(load_json, LoadDirEntity.class);
				if(entity!=null&&entity.getStatus().equals("0")){
					Drawable img=ImageUtils.getDrawable(this, "dir");
					if(img!=null)
						load.setImageDrawable(img);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		skip();
	}
	
	private void adjustSkip(){
		// An empty "f_load" cache entry sends the user to the guide; any other value sends them
		// home.
		if(CacheUtils.getCacheString("f_load", this).equals(""))
			goGuide();
		else
			goHome();
	}
	
	private void skip(){
		// Waits 3000 ms on the main thread before choosing where to go.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				adjustSkip();
			}
		}, 3000);
	}
	
	private void goGuide(){
		Intent it = new Intent(this,GuideActivity.class);
		startActivity(it);
		// Finishing removes the splash screen, so Back does not return to it.
		finish();
	}
	
	private void goHome(){
		Intent it = new Intent(this,IndexActivity.class);
		startActivity(it);
		finish();
	}
	
	
}
