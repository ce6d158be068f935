/*
 * Tests the user info screen's grid actions and the collection screen. A cached user record makes
 * the info screen show the user. Grid cell 3 toggles the system brightness mode and cell 5 logs
 * out. The collection shows its empty text until an item is added through DataBaseManager.
 */
package com.zm.cqnews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.widget.GridView;

import com.zm.cqnews.R;
import com.zm.cqnews.TestUtil;
import com.zm.cqnews.entity.NewsEntity;
import com.zm.cqnews.sqlite.DataBaseManager;
import com.zm.cqnews.utils.CacheUtils;
import com.zm.cqnews.utils.UserInfoUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.StandIn;

/** My information (night mode, log out) and my collection. */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {
	@BeforeClass
	public static void server() {
		StandIn.ensureStarted();
	}

	/** UserInfoUtils keeps the first context it is given; each test has its own files. */
	@Before
	public void freshUserInfo() {
		// Clearing the static instance before each test makes UserInfoUtils take the current
		// test's context again.
		ReflectionHelpers.setStaticField(UserInfoUtils.class, "instance", null);
	}

	private static void tap(GridView g, int position) {
		// Passes a newly built view for the position as the clicked view, and uses the position as
		// the id too.
		g.performItemClick(g.getAdapter().getView(position, null, g), position, position);
	}

	@Test
	public void nightModeTogglesAndLogOutForgetsTheUser() {
		CacheUtils.saveCacheString("userinfo",
				"{status:'0',content:[{id:'1',username:'山城小张',headImg:'upload/member/1.jpg',tel:'13800000001'}]}",
				RuntimeEnvironment.getApplication());
		UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		assertTrue(TestUtil.texts(a).contains("山城小张\n修改资料"));
		GridView grid = (GridView) a.findViewById(R.id.userinfo_gridview);

		tap(grid, 3);
		// The first tap sets the brightness mode to 1. The second sets it back to 0 and the window
		// brightness to 0.2.
		assertEquals(1, Settings.System.getInt(a.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
		tap(grid, 3);
		assertEquals(0, Settings.System.getInt(a.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
		assertEquals(0.2f, a.getWindow().getAttributes().screenBrightness, 0.001f);

		tap(grid, 5);
		// Logging out empties the cached user, shows the login prompt and sets result code 100.
		assertEquals("", CacheUtils.getCacheString("userinfo", a));
		assertTrue(TestUtil.texts(a).contains("点击登录"));
		assertEquals(100, shadowOf(a).getResultCode());
	}

	@Test
	public void collectionListsCollectedNews() {
		MyCollectActivity empty = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
		TestUtil.until(() -> TestUtil.texts(empty).contains("你还没有收藏过哟"));

		NewsEntity n = new NewsEntity();
		n.setId("1001");
		n.setListTitle("重庆两江新区发布新一轮产业政策");
		new DataBaseManager(RuntimeEnvironment.getApplication()).addCollect(n);
		// A new activity is built after the insert, because the first one already showed the empty
		// state.
		MyCollectActivity a = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
		TestUtil.until(() -> TestUtil.texts(a).contains("重庆两江新区发布新一轮产业政策"));
	}
}
