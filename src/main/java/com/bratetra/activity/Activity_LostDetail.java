/*
 * Shows the detail screen for one lost-and-found entry. It reads the "ID" string extra from the
 * launching intent, sets the title bar text, and puts a Fragment_lostdetail built from that id
 * into the fragment_content container. Tapping the back text in the title bar finishes the
 * activity.
 */
package com.bratetra.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.selnovia.activity.BaseFragmentActivity;
import com.bratetra.fragment.Fragment_lostdetail;
import com.zm.cqnews.R;

public class Activity_LostDetail extends BaseFragmentActivity implements
		View.OnClickListener {
	private TextView activityTitle;
	private TextView backButton;
	private FragmentManager fragmentManager;
	private String id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lostdetail);

		// If reading the extra throws, id keeps its empty-string default. A missing extra returns
		// null instead of throwing, so the fragment factory may receive null.
		try {
			id = getIntent().getStringExtra("ID");
		} catch (Exception e) {
		}

		activityTitle = (TextView) findViewById(R.id.simpletitlebar_titletext);
		activityTitle.setText("详细信息");

		backButton = (TextView) findViewById(R.id.simpletitlebar_back);
		backButton.setOnClickListener(this);

		fragmentManager = getSupportFragmentManager();
		// The fragment is replaced on every onCreate, including recreation, so the displayed
		// fragment is always built from the id read above.
		fragmentManager.beginTransaction()
				.replace(R.id.fragment_content,Fragment_lostdetail.newInstance(id))
				.commit();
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
