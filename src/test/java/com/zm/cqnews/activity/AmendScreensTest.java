/*
 * Checks that the name, sex and phone edit pages each finish with their own result code (4, 5 and
 * 6) and a string extra holding the chosen value. This file starts no server, since all three
 * pages work from local input. Name and sex return on the back key, phone on its back view.
 */
package com.zm.cqnews.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;

import com.zm.cqnews.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The profile's name, sex and phone pages hand their value back to the profile page. */
@RunWith(RobolectricTestRunner.class)
public class AmendScreensTest {
	/**
	 * Sends a back key-down event straight to onKeyDown and returns the shadow, which holds the
	 * result code and intent the page set.
	 */
	private static ShadowActivity back(Activity a) {
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return shadowOf(a);
	}

	@Test
	public void pagesReturnTheirValues() {
		AmendNameActivity name = Robolectric.buildActivity(AmendNameActivity.class).setup().get();
		((EditText) name.findViewById(R.id.amendname_input)).setText(" 山城小李 ");
		// The typed name has a space on each side, and the returned extra is expected without
		// them.
		ShadowActivity s = back(name);
		assertEquals(4, s.getResultCode());
		assertEquals("山城小李", s.getResultIntent().getStringExtra("amend_name"));

		AmendSexActivity sex = Robolectric.buildActivity(AmendSexActivity.class).setup().get();
		// Clicking this view selects the value "女" that the page hands back.
		sex.findViewById(R.id.amendsex_grill_content).performClick();
		s = back(sex);
		assertEquals(5, s.getResultCode());
		assertEquals("女", s.getResultIntent().getStringExtra("amend_sex"));

		AmendPhoneActivity phone = Robolectric.buildActivity(AmendPhoneActivity.class).setup().get();
		((EditText) phone.findViewById(R.id.amendphone_input)).setText("13800000000");
		// Unlike the other two pages, the phone page returns through a click on its back view
		// rather than the back key.
		phone.findViewById(R.id.amendphone_back).performClick();
		s = shadowOf(phone);
		assertEquals(6, s.getResultCode());
		assertEquals("13800000000", s.getResultIntent().getStringExtra("amend_phone"));
	}
}
