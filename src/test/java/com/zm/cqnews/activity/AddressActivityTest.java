/*
 * Checks that ModifiUserAddressActivity loads ten regions from the StandIn server. Picking the
 * second row and confirming the dialog raised by the back key must store its code under the
 * "address" cache key. It must also bring the server's count for that code in the oldhome data to
 * 9.
 */
package com.zm.cqnews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.ListView;

import com.zm.cqnews.R;
import com.zm.cqnews.TestUtil;
import com.zm.cqnews.utils.CacheUtils;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {
	@BeforeClass
	public static void server() {
		StandIn.ensureStarted();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void pickedRegionIsSentAndCached() {
		ModifiUserAddressActivity a = Robolectric.buildActivity(ModifiUserAddressActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.modifiuser_address_listview);
		TestUtil.until(() -> list.getAdapter() != null);
		// The list loads asynchronously, so its adapter is awaited before the row count and the
		// current-region header are checked.
		assertEquals(10, list.getAdapter().getCount());
		assertTrue(TestUtil.texts(a).contains("所在地区：重庆"));
		list.getAdapter().getView(1, null, list).performClick();
		// The back key is sent directly to onKeyDown. It is expected to raise a confirmation
		// dialog instead of finishing.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.app_dialog_okcontent).performClick();
		TestUtil.until(() -> a.isFinishing());
		assertEquals("500105", CacheUtils.getCacheString("address", a));
		// Reads the server's own oldhome data map to confirm the pick was sent, not just cached
		// locally.
		Map<String, Object> counts = (Map<String, Object>) StandIn.get().<Map<String, Object>>data("oldhome").get("areaCounts");
		assertEquals(9, ((Number) counts.get("500105")).intValue());
	}
}
