/*
 * Hosts a GuessLikeFragment under a header whose title comes from the EXTRA_TITLE intent extra,
 * and the back control finishes the activity. It extends FragmentActivity directly, so it hides
 * the window title itself.
 */
package com.zm.cqnews.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zm.cqnews.R;
import com.zm.cqnews.fragment.GuessLikeFragment;

public class GuessLikeActivity extends FragmentActivity {

	private String title;
	private TextView mTitleText;

	/** 外部传入过来的title */
	public static final String EXTRA_TITLE = "com.zm.cqnews.activity.GuessLikeActivity.title";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newslist_template);

		title = getIntent().getStringExtra(EXTRA_TITLE);

		mTitleText = (TextView) findViewById(R.id.newslisttemplate_title);

		findViewById(R.id.newslisttemplate_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						GuessLikeActivity.this.finish();
					}
				});

		mTitleText.setText(title);

		GuessLikeFragment template = new GuessLikeFragment();
		
		FragmentManager manager = getSupportFragmentManager();
		// On recreation the fragment manager restores the fragment it already holds. Adding only
		// when there is no saved state avoids stacking a second copy, and in that case the newly
		// built template is never attached.
		if (savedInstanceState == null) {
			manager.beginTransaction().add(R.id.newslist_template_content, template)
					.commit();
		}
	}
}
