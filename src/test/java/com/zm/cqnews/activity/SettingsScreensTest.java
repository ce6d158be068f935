/*
 * Checks the about screen's introduction and the feedback path reached from the home screen's
 * settings. Blank feedback is refused with a toast, and trimmed feedback is added to the opinions
 * list held in StandIn's oldhome data.
 */
package com.zm.cqnews.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.sytatro.cqnews.usercenter.SettingActivity;
import com.zm.cqnews.R;
import com.zm.cqnews.TestUtil;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** About us and feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
	@BeforeClass
	public static void server() {
		StandIn.ensureStarted();
	}

	@Test
	public void aboutShowsIntroduction() {
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		TestUtil.until(() -> TestUtil.texts(a).contains("重庆新闻客户端"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void feedbackFromTheHomesSettingsIsStoredAndBlankIsRefused() {
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		home.findViewById(R.id.sysSetting).performClick();
		// Each screen is built from the intent the previous one started: home, then settings, then
		// feedback.
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		settings.findViewById(R.id.tellMeWhy).performClick();
		Intent feedback = shadowOf(settings).getNextStartedActivity();
		assertEquals(IdeaActivity.class.getName(), feedback.getComponent().getClassName());
		IdeaActivity a = Robolectric.buildActivity(IdeaActivity.class, feedback).setup().get();
		// The list is fetched once before sending and its size checked again after. A new record
		// counts only if it is appended to this same list.
		List<Object> opinions = (List<Object>) StandIn.get().<Map<String, Object>>data("oldhome").get("opinions");
		int before = opinions.size();
		a.findViewById(R.id.idea_send).performClick();
		assertEquals("请输入意见！", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.idea_input)).setText("  希望增加夜间模式  ");
		// The text set just above is padded with spaces, so the stored contents show that it was
		// trimmed.
		a.findViewById(R.id.idea_send).performClick();
		TestUtil.until(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 1, opinions.size());
		assertEquals("希望增加夜间模式", ((Map<String, Object>) opinions.get(before)).get("contents"));
	}
}
