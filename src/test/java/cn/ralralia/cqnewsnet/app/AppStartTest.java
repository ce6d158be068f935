/*
 * Robolectric tests that the AppStart splash finishes and forwards to RalraLiaLibMain, passing on
 * the member's phone number only when it is well formed and toasting a warning otherwise.
 */
package cn.ralralia.cqnewsnet.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.sytatro.cqnews.usercenter.UserLogin;
import com.sytatro.cqnews.usercenter.model.UserInfo;
import com.zm.cqnews.TestUtil;
import com.zm.cqnews.activity.IndexActivity;
import com.zm.cqnews.activity.IndexActivityTest;

import cn.ralralia.cqnewsnet.ui.RalraLiaLibMain;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@BeforeClass
	public static void server() {
		StandIn.ensureStarted();
	}

	/**
	 * Builds AppStart from the intent, advances the main looper 2100 ms so its delayed work runs,
	 * checks it is finishing and returns the activity it started.
	 */
	private Intent start(Intent intent) {
		AppStart splash = Robolectric.buildActivity(AppStart.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void homesTileHandsTheMembersPhoneToTheLibrary() {
		UserLogin.saveUserInfo(RuntimeEnvironment.getApplication(),
				new UserInfo("1", "张渝", "山城小张", "", "", "13800000001", "260", "重庆", ""));
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// The home screen's shake tile starts AppStart; that intent is then run through start to
		// see where the splash leads.
		IndexActivityTest.tile(home, "摇一摇").performClick();
		Intent next = start(shadowOf(home).getNextStartedActivity());
		assertEquals(RalraLiaLibMain.class.getName(), next.getComponent().getClassName());
		assertEquals("13800000001", next.getStringExtra("userPhoneNumber"));
	}

	@Test
	public void malformedNumberIsToldAndNotHandedOn() {
		// A ten-digit number starting with 2 is malformed: the library still opens, but without
		// the extra, and the first toast carries the warning.
		Intent next = start(new Intent(RuntimeEnvironment.getApplication(), AppStart.class).putExtra("userPhoneNumber", "2380000000"));
		assertEquals(RalraLiaLibMain.class.getName(), next.getComponent().getClassName());
		assertFalse(next.hasExtra("userPhoneNumber"));
		Toast toast = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().get(0);
		assertEquals("传入手机号异常\n", TestUtil.texts(toast.getView()));
	}
}
