package com.zm.cqnews.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zm.cqnews.R;
import com.zm.cqnews.fragment.NewsListTemplateFragment;

public class NewsListActivity extends FragmentActivity{
	//上个页面传过来的id
	private String id;
	private String title;
	//标题文本框
	private TextView mTitleText;
	/**
	 * Intent extra keys that callers use to pass the section id and the title shown in the header.
	 */
	public static final String EXTRA_ID="com.zm.cqnews.activity.NewsListActivity.id";
	public static final String EXTRA_TITLE="com.zm.cqnews.activity.NewsListActivity.title";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newslist_template);
		//拿到传递过来的id
		id=getIntent().getStringExtra(EXTRA_ID);
		title=getIntent().getStringExtra(EXTRA_TITLE);
		mTitleText=(TextView)findViewById(R.id.newslisttemplate_title);
		//结束当前Activity
		findViewById(R.id.newslisttemplate_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();	
			}
		});
		mTitleText.setText(title);
		//创建一个Fragment
		NewsListTemplateFragment template=NewsListTemplateFragment.newInstance(id,this);
		FragmentManager manager=getSupportFragmentManager();
		// The fragment is added only on a fresh start. After recreation, the fragment manager
		// restores the earlier fragment, so adding another would stack a second copy.
		if(savedInstanceState==null){
			manager.beginTransaction().add(R.id.newslist_template_content, template).commit();
		}
	}
	
}
