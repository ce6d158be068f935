/*
 * Robolectric tests for the member's comment list and the settings screen: list order and the news
 * it opens, the font size choice, cache clearing, the version check, and the screens the settings
 * rows start. Tests wait with TestUtil.until for server replies and background work, and read
 * started intents through next.
 */
package com.sytatro.cqnews.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.sytatro.cqnews.usercenter.model.UserInfo;
import com.zm.cqnews.R;
import com.zm.cqnews.TestUtil;
import com.zm.cqnews.activity.IdeaActivity;
import com.zm.cqnews.activity.JPushMsgActivity;
import com.zm.cqnews.activity.UrlTemplateActivity;
import com.zm.cqnews.entity.NewsEntity;
import com.zm.cqnews.utils.ApiClient;
import com.zm.cqnews.view.VersionUpdateDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import news.detailactivity.News_detail;
import news.newsactivity.OutLineNews;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MyReplyAndSettingsTest {
	@BeforeClass
	public static void server() {
		StandIn.ensureStarted();
	}

	/**
	 * Takes the next started intent into out[0] and returns its class name; the array lets the
	 * test then read that intent's extras. Throws a NullPointerException when nothing was started.
	 */
	private static String next(Activity a, Intent[] out) {
		out[0] = shadowOf(a).getNextStartedActivity();
		return out[0].getComponent().getClassName();
	}

	@Test
	public void myCommentsListNewestFirstAndOpenTheNews() {
		UserLogin.saveUserInfo(RuntimeEnvironment.getApplication(), new UserInfo("1", "张渝", "山城小张",
				"upload/member/1.jpg", "", "13800000001", "260", "重庆", ""));
		// a comment member 1 posts on a news item (kept by the news part's stand-in)
		List<NameValuePair> post = new ArrayList<NameValuePair>();
		// Posting this comment through ApiClient makes it member 1's newest, so it must head the
		// list.
		post.add(new BasicNameValuePair("newsId", "1003"));
		post.add(new BasicNameValuePair("uid", "1"));
		post.add(new BasicNameValuePair("commentContent", "江水越来越清了。"));
		ApiClient.Post("http://app.newsportal.example:80/portal/client_news_comment!query.do", post);
		final Activity a = Robolectric.buildActivity(Activity_MyReply.class).setup().get();
		// Waiting for the text of the last expected entry means the list has been filled.
		TestUtil.until(() -> TestUtil.texts(a).contains("十号线"));
		String t = TestUtil.texts(a);
		// Each comment is followed by its news title; comparing indexOf positions checks newest
		// first: the just-posted comment comes before the old-street walk one, which comes before
		// the line-ten one.
		assertTrue(t, t.indexOf("江水越来越清了。\n长江上游") < t.indexOf("周末去走走老街步道。\n山城步道串起老街记忆"));
		assertTrue(t, t.indexOf("周末去走走老街步道。") < t.indexOf("十号线通了"));
		assertFalse(t, t.contains("期待更多好政策"));
		ListView list = (ListView) a.findViewById(R.id.listview);
		// Position 2 is the third row counting from zero; clicking it must open the detail screen
		// for news 1002.
		shadowOf(list).performItemClick(2);
		Intent[] it = new Intent[1];
		assertEquals(News_detail.class.getName(), next(a, it));
		assertEquals("1002", ((NewsEntity) it[0].getSerializableExtra("news_entity")).getId());
	}

	@Test
	public void fontSizeIsChosenInTheDialogAndSaved() {
		final SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Before any choice the size shows the middle label.
		assertEquals("中", ((TextView) a.findViewById(R.id.fontsize)).getText().toString());
		a.findViewById(R.id.settingFont).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.font_large).performClick();
		TestUtil.until(() -> "大".equals(((TextView) a.findViewById(R.id.fontsize)).getText().toString()));
		// getInt defaults to 1, so reading 2 proves the large choice was written under the key
		// fontsize.
		assertEquals(2, a.getSharedPreferences("fontsize", Context.MODE_PRIVATE).getInt("fontsize", 1));
	}

	@Test
	public void clearCacheAndCheckVersion() throws Exception {
		final SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// An empty file under cacheDir/img gives clearing something to delete; the deletion
		// happens later, so its disappearance is awaited.
		final File cached = new File(a.getCacheDir(), "img/1.jpg");
		cached.getParentFile().mkdirs();
		cached.createNewFile();
		a.findViewById(R.id.clearCache).performClick();
		assertEquals("清除缓存...", ShadowToast.getTextOfLatestToast());
		TestUtil.until(() -> !cached.exists());
		a.findViewById(R.id.checkVersion).performClick();
		// The version check ends, after the server reply, with a VersionUpdateDialog as the latest
		// dialog.
		TestUtil.until(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog);
	}

	@Test
	public void settingsLinksOpenTheirScreens() {
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		Intent[] it = new Intent[1];
		a.findViewById(R.id.offLineNews).performClick();
		assertEquals(OutLineNews.class.getName(), next(a, it));
		// The offline news screen gets its target through the extra to, set to outline.
		assertEquals("outline", it[0].getStringExtra("to"));
		a.findViewById(R.id.userMsg).performClick();
		assertEquals(JPushMsgActivity.class.getName(), next(a, it));
		a.findViewById(R.id.callMe).performClick();
		assertEquals(UrlTemplateActivity.class.getName(), next(a, it));
		// The contact screen is a UrlTemplateActivity whose title travels under the fully
		// qualified extra key.
		assertEquals("联系我们", it[0].getStringExtra("com.zm.cqnews.activity.UrlTemplateActivity.title"));
		a.findViewById(R.id.tellMeWhy).performClick();
		assertEquals(IdeaActivity.class.getName(), next(a, it));
	}
}
