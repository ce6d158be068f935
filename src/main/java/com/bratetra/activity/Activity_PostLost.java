/*
 * Hosts the form for posting a lost-and-found entry. It places a Fragment_LostPost, tagged
 * "lost_post_detail", into fragment_content, and the title bar's back text finishes the activity.
 */
package com.bratetra.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.selnovia.activity.BaseFragmentActivity;
import com.bratetra.fragment.Fragment_LostPost;
import com.zm.cqnews.R;

public class Activity_PostLost extends BaseFragmentActivity implements
		View.OnClickListener {
	private TextView backButton;
	FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_postlost);

		backButton = (TextView) findViewById(R.id.simpletitlebar_back);
		backButton.setOnClickListener(this);

		fragmentManager = getSupportFragmentManager();
		// After a recreation the fragment manager restores the previously added fragment by
		// itself, so the transaction runs only when there is no saved state.
		if (savedInstanceState == null) {
			fragmentManager
					.beginTransaction()
					.replace(R.id.fragment_content, new Fragment_LostPost(),
							"lost_post_detail").commit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.simpletitlebar_back:
			finish();
			break;
		default:
			break;
		}
	}

}
