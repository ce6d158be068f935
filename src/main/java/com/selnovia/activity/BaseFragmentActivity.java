/*
 * Base FragmentActivity whose exitActivity closes the screen and plays the app's exit slide
 * animations.
 */
package com.selnovia.activity;

import android.support.v4.app.FragmentActivity;

import com.zm.cqnews.R;

public class BaseFragmentActivity extends FragmentActivity
{
	
	public void exitActivity()
	{
		finish();
		overridePendingTransition(R.anim.activityexitleft, R.anim.activityexitright);
		
	}

}
