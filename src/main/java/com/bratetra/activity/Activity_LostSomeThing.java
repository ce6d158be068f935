/*
 * Hosts the lost-and-found list. The title bar gets a fixed title and a "发布信息" menu label, and a
 * Fragment_lostSomeThing created with newInstance(false) fills fragment_content. The back text
 * finishes the activity. The menu label opens Activity_PostLost for posting an entry and leaves
 * this screen on the back stack.
 */
package com.bratetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.selnovia.activity.BaseFragmentActivity;
import com.bratetra.fragment.Fragment_lostSomeThing;
import com.zm.cqnews.R;

public class Activity_LostSomeThing extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Both come from the shared simple title bar layout; only the menu label needs a click
	 * listener besides the back view.
	 */
	private TextView activity_title, activity_menu;

	private FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lostsomething);

		activity_title = (TextView) findViewById(R.id.simpletitlebar_titletext);
		activity_title.setText("失物招领");

		activity_menu = (TextView) findViewById(R.id.simpletitlebar_menu);
		activity_menu.setText("发布信息");
		activity_menu.setOnClickListener(this);

		// The back view is wired up but not kept in a field, because onClick identifies it by its
		// id alone.
		findViewById(R.id.simpletitlebar_back).setOnClickListener(this);

		fragmentManager = getSupportFragmentManager();
		// The false argument goes straight to the fragment factory; its meaning is decided inside
		// Fragment_lostSomeThing.
		fragmentManager.beginTransaction()
				.replace(R.id.fragment_content, Fragment_lostSomeThing.newInstance(false)).commit();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.simpletitlebar_back:
			finish();
			break;
		case R.id.simpletitlebar_menu:
			startActivity(new Intent(Activity_LostSomeThing.this,
					Activity_PostLost.class));
			break;
		default:
			break;
		}
	}

}
