package com.zm.cqnews.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.zm.cqnews.R;
import com.zm.cqnews.TestUtil;
import com.zm.cqnews.activity.AboutActivity;
import com.zm.cqnews.activity.IndexActivity;
import com.zm.cqnews.activity.JPushMsgActivity;
import com.zm.cqnews.activity.MyCollectActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class RightMenuViewTest {
	@BeforeClass
	public static void server() {
		StandIn.ensureStarted();
	}

	private static String opened(IndexActivity home, int entry) {
		home.findViewById(entry).performClick();
		return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void homesRightDrawerOpensEachEntryAndOffersTheNewerVersion() {
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		home.findViewById(R.id.openRight).performClick();
		assertEquals(MyCollectActivity.class.getName(), opened(home, R.id.indexSetCollection));
		assertEquals(JPushMsgActivity.class.getName(), opened(home, R.id.indexSetMessage));
		assertEquals(AboutActivity.class.getName(), opened(home, R.id.indeSetContact));
		home.findViewById(R.id.indexSetVersion).performClick();
		TestUtil.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("发现新版本，是否下载更新？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
