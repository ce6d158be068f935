/*
 * Single-image activity: loads the URL through BaseActivity's helper with the large placeholder
 * and finishes when the image is tapped.
 */
package com.zm.cqnews.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zm.cqnews.R;

/**
 * 新闻正文中点击的图片放大显示（extra "img_url"），点击关闭
 */
public class ImageZoomDialog extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_zoom_dialog);
		ImageView img = (ImageView) findViewById(R.id.image_zoom_img);
		// A missing extra passes null, which leaves the outcome to ProjectAdapter.displayImg.
		displayImg(getIntent().getStringExtra("img_url"), img, R.drawable.news_default_big);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
