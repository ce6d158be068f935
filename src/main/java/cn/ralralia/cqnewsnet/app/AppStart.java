/*
 * Reads a userPhoneNumber extra and shows a red toast when it is missing or malformed, then plays
 * a two-second fade of a full-screen image. When the fade ends it opens RalraLiaLibMain, passing
 * the number on only if it passed the check, and closes itself.
 */
package cn.ralralia.cqnewsnet.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.ralralia.cqnewsnet.common.StringUtils;
import cn.ralralia.cqnewsnet.ui.RalraLiaLibMain;
import cn.ralralia.cqnewsnet.widget.CommonToast;

import java.util.regex.Pattern;

/**
 * Splash screen that checks the phone number passed in, then opens RalraLiaLibMain after a fade.
 */
public class AppStart extends Activity {
	private String userPhoneNumber;
	/**
	 * Set only when the extra is present and matches checkPhoneNum. It is read later in the
	 * animation callback.
	 */
	boolean isCountInfo = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userPhoneNumber = getIntent().getStringExtra("userPhoneNumber");
		if (StringUtils.isEmpty(userPhoneNumber)) {
			CommonToast.makeText(this, "用户信息异常", Color.RED);
		} else if (!checkPhoneNum(userPhoneNumber)) {
			CommonToast.makeText(this, "传入手机号异常", Color.RED);
		} else
			isCountInfo = true;

		ImageView imageView = new ImageView(AppStart.this);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setBackgroundResource(getResources().getIdentifier("mtus_appstart", "drawable", getPackageName()));
		this.setContentView(imageView);
		// Fades from 30% to full opacity over 2000 ms. The next screen opens only when this fade
		// ends.
		AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
		aa.setDuration(2000);
		imageView.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation arg0) {
				Intent intent = new Intent(AppStart.this, RalraLiaLibMain.class);
				if (isCountInfo)
					intent.putExtra("userPhoneNumber", userPhoneNumber);
				startActivity(intent);
				// Finishing removes this screen from the back stack, so Back from the main screen
				// does not return here.
				AppStart.this.finish();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
		});
	}

	private boolean checkPhoneNum(String phoneNumber) {
		// Requires exactly 11 digits with a leading 1, so a 12-digit string or one starting with 2
		// fails. Empty or null input returns false without being matched.
		String PhoneRules = "^1[0-9]{10}$";
		boolean isCorrect = false;
		if (!StringUtils.isEmpty(phoneNumber)) {
			isCorrect = Pattern.matches(PhoneRules, phoneNumber);
			if (isCorrect)
				isCorrect = true;
		}
		return isCorrect;
	}
}
