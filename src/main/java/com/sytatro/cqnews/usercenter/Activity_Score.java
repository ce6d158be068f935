/*
 * Shows the user's score page. It sets up the title bar, then places a Fragment_Score built for
 * the logged-in user's id into the Score_content container; the back button leaves through
 * exitActivity.
 */
package com.sytatro.cqnews.usercenter;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.selnovia.activity.BaseFragmentActivity;
import com.zm.cqnews.R;

public class Activity_Score extends BaseFragmentActivity implements View.OnClickListener{
	
	private FragmentManager fragmentManager;
	
	private TextView tv_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score);
		findViewById(R.id.simpletitlebar_back).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.simpletitlebar_titletext);
		tv_title.setText("我的积分");
		fragmentManager = getSupportFragmentManager();
		// replace rather than add, so a recreated activity, which runs onCreate again, still holds
		// only one score fragment in the container. UserLogin.getUserInfo must return a user here,
		// since getId is called on its result.
		fragmentManager.beginTransaction().replace(R.id.Score_content, 
				Fragment_Score.newInstance(UserLogin.getUserInfo(this).getId()))
				.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.simpletitlebar_back:
			exitActivity();
			break;
		default:
			break;
		}
	}
}
