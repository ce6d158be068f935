/*
 * Robolectric tests for the score and level screens, with member 1 saved as signed in before each
 * test. Each test waits until the server's level data is shown before checking texts and the
 * progress bar.
 */
package com.sytatro.cqnews.usercenter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ProgressBar;

import com.sytatro.cqnews.usercenter.model.UserInfo;
import com.zm.cqnews.R;
import com.zm.cqnews.TestUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/** Member 1 of the stand-in has 260 points: level 2 of 7, "初级读者" (100..299). */
@RunWith(RobolectricTestRunner.class)
public class ScoreAndLevelTest {
	@BeforeClass
	public static void server() {
		StandIn.ensureStarted();
	}

	/**
	 * Runs before each test so both screens read member 1 with 260 points.
	 */
	@Before
	public void signedIn() {
		UserLogin.saveUserInfo(RuntimeEnvironment.getApplication(), new UserInfo("1", "张渝", "山城小张",
				"upload/member/1.jpg", "", "13800000001", "260", "重庆", ""));
	}

	@Test
	public void myScoreShowsLevelPointsAndTable() {
		final Activity a = Robolectric.buildActivity(Activity_Score.class).setup().get();
		// 40 = 300 - 260, the points still needed for the next level; the name of the top level
		// shows once the level table has loaded.
		TestUtil.until(() -> TestUtil.texts(a).contains("升级还需40积分") && TestUtil.texts(a).contains("新闻达人"));
		String t = TestUtil.texts(a);
		assertTrue(t, t.contains("我的积分\n") && t.contains("初级读者\n260积分"));
		assertTrue(t, t.contains("头衔名称\n起始积分\n最大积分") && t.contains("新闻达人\n5000\n99999"));
		// The bar's maximum is 300, one past the top of the 100..299 range, so 260 points fill
		// most of it.
		assertTrue(((ProgressBar) a.findViewById(R.id.progressbar)).getMax() == 300);
	}

	@Test
	public void myLevelLightsTheLevelsReached() {
		final Activity a = Robolectric.buildActivity(Activity_UserLevel.class).setup().get();
		TestUtil.until(() -> TestUtil.texts(a).contains("初级读者"));
		String t = TestUtil.texts(a);
		assertTrue(t, t.contains("新手上路"));
		// The 中级读者 level must not be lit for this member.
		assertFalse(t, t.contains("中级读者"));
	}
}
