/*
 * Displays one JoinActionEntity passed in the launching intent's extras under the key
 * "JoinActionEntity". It fills three fields: the entity's getTel value in the user-name view, the
 * first ten characters of its creation date, and its contents. The window is shown without a title
 * bar. The action_commlist_back view finishes the activity.
 */
package com.bratetra.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetra.entity.JoinActionEntity;
import com.zm.cqnews.R;

public class JoinDetailActivity extends Activity {
	public TextView userName;
	public TextView reviewText;
	public ImageView reviewImg;
	public TextView createTime;
	private AnimationDrawable animationDrawable;
	private TextView action_commlist_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.joindetailactivity);
		userName = (TextView) findViewById(R.id.user_name);
		reviewText = (TextView) findViewById(R.id.review_text);
 
		createTime = (TextView) findViewById(R.id.creat_time);
		findViewById(R.id.action_commlist_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		finish();
			}
		});
		Bundle bundle = getIntent().getExtras();
		// The entity must have been stored as a Serializable or Parcelable extra. bundle.get
		// returns it as Object, hence the cast.
		JoinActionEntity data =(JoinActionEntity) bundle.get("JoinActionEntity");
		userName.setText(data.getTel());
		// substring(0, 10) keeps only the leading ten characters, so the date string must be at
		// least ten characters long.
		createTime.setText(data.getCreateDate().substring(0, 10));
		reviewText.setText(data.getContents());
	}
	@Override
	protected void onPause() {
     super.onPause();
	}
}
