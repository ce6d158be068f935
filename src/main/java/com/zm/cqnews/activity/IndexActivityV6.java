/*
 * Builds the main screen from three fragments: it hides the title bar and then places the center,
 * left and right fragments into their containers in one committed transaction.
 */
package com.zm.cqnews.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.zm.cqnews.R;
import com.zm.cqnews.fragment.Index_Center_Fragment;
import com.zm.cqnews.fragment.Index_Left_Fragment;
import com.zm.cqnews.fragment.Index_Right_Fragment;

public class IndexActivityV6 extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // hide title
		setContentView(R.layout.indexactivityv6_activity);
		getFragmentManager().beginTransaction().replace(R.id.index_center, new Index_Center_Fragment())
		.replace(R.id.index_left, new Index_Left_Fragment())
		.replace(R.id.index_right, new Index_Right_Fragment())
		.commit();
	}
	
	

}
