/*
 * Shows a list page whose header text comes from the EXTRA_TITLE extra, with a back button that
 * finishes the activity, and hosts a NewsPicFragment in its content area.
 */
package com.zm.cqnews.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zm.cqnews.R;
import com.zm.cqnews.fragment.NewsPicFragment;

public class NewsPicListActivity extends FragmentActivity {
	
	/** 标题文本 */
	private TextView mTitleText;
	
	private String title;
	
	/** Intent常量(访问入口) */
	public static final String EXTRA_TITLE = "com.zm.cqnews.activity.GuessLikeActivity.title";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newslist_template);
		
		title = getIntent().getStringExtra(EXTRA_TITLE);
		mTitleText = (TextView)findViewById(R.id.newslisttemplate_title);
		findViewById(R.id.newslisttemplate_back).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				NewsPicListActivity.this.finish();
			}});
		
		mTitleText.setText(title);
		NewsPicFragment template = new NewsPicFragment();
		FragmentManager fm =getSupportFragmentManager();
		// Adds the fragment only on first creation. After recreation the FragmentManager restores
		// the one already added, and adding again would stack a second copy.
		if (savedInstanceState == null) {
			fm.beginTransaction().add(R.id.newslist_template_content, template).commit();
		}
	}

}
