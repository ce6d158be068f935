/*
 * Opens NewsDetailActivity for items served by StandIn and checks what a reader sees and can do.
 * This covers related news, comments and the ad, collecting, and commenting as a guest or a
 * member. It also covers sharing, zooming page images, the error for an unknown item and saved
 * reading settings. The helper open() returns a complete page: it waits for the HTML, reports the
 * page finished, then waits for the bottom bar, comment adapter and ad. The last tests cover the
 * comment editor and the plain web-page activities.
 */
package com.zm.cqnews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.sytatro.cqnews.usercenter.Activity_MyReply;
import com.sytatro.cqnews.usercenter.UserLogin;
import com.sytatro.cqnews.usercenter.model.UserInfo;
import com.zm.cqnews.R;
import com.zm.cqnews.TestUtil;
import com.zm.cqnews.entity.NewsEntity;
import com.zm.cqnews.inter.OnWebViewImageListener;
import com.zm.cqnews.sqlite.DataBaseManager;
import com.zm.cqnews.utils.CacheUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {
	@BeforeClass
	public static void server() {
		StandIn.ensureStarted();
	}

	/**
	 * Builds the intent that the detail screen reads: a NewsEntity under news_entity with the
	 * given id and title. Its static page path is html/static/news/<id>.html, for example
	 * html/static/news/1002.html.
	 */
	static Intent news(String id, String title) {
		NewsEntity e = new NewsEntity();
		e.setId(id);
		e.setListTitle(title);
		e.setStaticUrl("html/static/news/" + id + ".html");
		Intent it = new Intent();
		it.putExtra("news_entity", e);
		return it;
	}

	private NewsDetailActivity open(String id) {
		final NewsDetailActivity a = Robolectric.buildActivity(NewsDetailActivity.class, news(id, "t")).setup().get();
		// The fetched item HTML reaches the WebView through loadDataWithBaseURL, so that is
		// awaited first.
		TestUtil.until(() -> shadowOf(a.web).getLastLoadDataWithBaseURL() != null);
		// Robolectric's WebView draws nothing: tell the page's client it has finished, as a device does
		shadowOf(a.web).getWebViewClient().onPageFinished(a.web, "http://app.news.example:80/portal/");
		// The bottom bar, comment adapter and ad are awaited only after the page is reported
		// finished.
		TestUtil.until(() -> a.bottom.getVisibility() == View.VISIBLE && a.mAdapter != null
				&& a.ad.getVisibility() == View.VISIBLE);
		return a;
	}

	@Test
	public void readsItemWithRelatedNewsCommentsAndAd() {
		NewsDetailActivity a = open("1002");
		String texts = TestUtil.texts(a);
		assertTrue(texts, texts.contains("轨道交通十号线二期试运行"));
		assertTrue(texts, texts.contains("社会"));
		assertTrue(texts, texts.contains("来源:重庆新闻网"));
		assertTrue(texts, texts.contains("相关新闻"));
		assertTrue(texts, texts.contains("十号线通了，出行方便多了。"));
		// The article body is in the HTML handed to the WebView, not among the screen's text
		// views.
		assertTrue(shadowOf(a.web).getLastLoadDataWithBaseURL().data.contains("十号线二期试运行。正文内容。"));
		// the column read is counted for "guess you like"
		assertEquals("shehui", new DataBaseManager(a).queryNewsBar("shehui").getId());
		// Tapping the ad opens CommWebActivity with the ad's address under web_url.
		a.ad.performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(CommWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://ad.example/index.html", web.getStringExtra("web_url"));
	}

	@Test
	public void collectsAndUncollects() {
		NewsDetailActivity a = open("1003");
		// The first tap stores the item, which reads back as the first of page 1 at 10 per page.
		// The second tap removes it, leaving that page empty.
		a.collect.performClick();
		assertEquals("1003", new DataBaseManager(a).queryNews(1, 10).get(0).getId());
		a.collect.performClick();
		assertTrue(new DataBaseManager(a).queryNews(1, 10).isEmpty());
	}

	@Test
	public void commentIsStoredAndListed() {
		NewsDetailActivity a = open("1004");
		// Sending with an empty input only shows a toast.
		a.findViewById(R.id.newsdetail_send).performClick();
		assertEquals("请输入评论内容！", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.newsdetail_input)).setText("步道很美");
		a.findViewById(R.id.newsdetail_send).performClick();
		TestUtil.until(() -> "发表评论成功！".equals(ShadowToast.getTextOfLatestToast()));

		// The comment list is opened with the item id 1004 and shows the guest's comment under 游客.
		a.findViewById(R.id.newsdetail_comment_list).performClick();
		Intent list = shadowOf(a).getNextStartedActivity();
		assertEquals("1004", list.getStringExtra("id"));
		final NewsDetailCommListActivity l = Robolectric.buildActivity(NewsDetailCommListActivity.class, list).setup().get();
		TestUtil.until(() -> TestUtil.texts(l).contains("步道很美"));
		assertTrue(TestUtil.texts(l).contains("游客"));

		// a member logged in through the user centre comments as that member
		UserLogin.saveUserInfo(a, new UserInfo("2", "李江", "江边读报人", "", "", "13800000002", "1250", "万州", ""));
		((EditText) a.findViewById(R.id.newsdetail_input)).setText("夜景也美");
		// Clears the earlier success toast so that the wait below needs a toast from the member's
		// send.
		ShadowToast.reset();
		a.findViewById(R.id.newsdetail_send).performClick();
		TestUtil.until(() -> "发表评论成功！".equals(ShadowToast.getTextOfLatestToast()));
		final Activity_MyReply mine = Robolectric.buildActivity(Activity_MyReply.class).setup().get();
		TestUtil.until(() -> TestUtil.texts(mine).contains("夜景也美"));
		// the comment list names the member
		final NewsDetailCommListActivity named = Robolectric.buildActivity(NewsDetailCommListActivity.class, list).setup().get();
		TestUtil.until(() -> TestUtil.texts(named).contains("夜景也美"));
		assertTrue(TestUtil.texts(named).contains("李江"));
	}

	@Test
	public void sharesTheSharePageAndZoomsPageImages() throws Exception {
		NewsDetailActivity a = open("1005");
		a.findViewById(R.id.newsdetail_share).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text ends with a comma and the item's share page: the server base plus
		// html/share/news/<id>.html.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(",http://app.news.example:80/portal/html/share/news/1005.html"));

		// the reader taps the item's picture: the page calls the listener with its src
		assertTrue(shadowOf(a.web).getLastLoadDataWithBaseURL().data
				.contains("onClick=\"javascript:mWebViewImageListener.onImageClick('/portal/upload/news/5.jpg')\""));
		// The object registered under mWebViewImageListener is the one the page's onClick calls.
		OnWebViewImageListener bridge = (OnWebViewImageListener) shadowOf((WebView) a.web)
				.getJavascriptInterface("mWebViewImageListener");
		// scripts reach only methods marked for them
		assertTrue(bridge.getClass().getMethod("onImageClick", String.class)
				.isAnnotationPresent(android.webkit.JavascriptInterface.class));
		// Calling it as the page would, with the relative src, opens ImageZoomDialog. The src
		// arrives prefixed with the server's scheme, host and port.
		bridge.onImageClick("/portal/upload/news/5.jpg");
		Intent zoom = shadowOf(a).getNextStartedActivity();
		assertEquals(ImageZoomDialog.class.getName(), zoom.getComponent().getClassName());
		assertEquals("http://app.news.example:80/portal/upload/news/5.jpg", zoom.getStringExtra("img_url"));
	}

	@Test
	public void unknownItemShowsTheServersMessage() {
		// Item 9999 is unknown to StandIn, so the server's message appears as a toast.
		Robolectric.buildActivity(NewsDetailActivity.class, news("9999", "t")).setup();
		TestUtil.until(() -> "该新闻找不到！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void readingSettingsAreSavedAndApplied() {
		NewsDetailPopActivity p = Robolectric.buildActivity(NewsDetailPopActivity.class).setup().get();
		// Choosing no pictures and big text closes the pop-up. The detail opened afterwards reads
		// both choices back as larger text and blocked network images.
		p.findViewById(R.id.newsdetail_popview_nopic).performClick();
		p.findViewById(R.id.newsdetail_popview_big).performClick();
		assertTrue(p.isFinishing());
		NewsDetailActivity a = open("1006");
		assertEquals(android.webkit.WebSettings.TextSize.LARGER, a.sets.getTextSize());
		assertTrue(a.sets.getBlockNetworkImage());
	}

	@Test
	public void editScreenSendsTheCommentOfTheLoggedInMember() {
		// Caches a logged-in user with id 12. The editor's comment is then listed as 会员12, not
		// under the cached username.
		CacheUtils.saveCacheString("userinfo", "{\"status\":\"0\",\"content\":[{\"id\":\"12\",\"username\":\"小王\"}]}",
				org.robolectric.RuntimeEnvironment.getApplication());
		Intent it = new Intent().putExtra("newsid", "1007");
		NewsEditActivity e = Robolectric.buildActivity(NewsEditActivity.class, it).setup().get();
		((EditText) e.findViewById(R.id.news_edit_input)).setText("课后服务好");
		e.findViewById(R.id.news_edit_publish).performClick();
		// Publishing finishes the editor asynchronously, with result code 200.
		TestUtil.until(() -> e.isFinishing());
		assertEquals(200, shadowOf(e).getResultCode());
		final NewsDetailCommListActivity l = Robolectric.buildActivity(NewsDetailCommListActivity.class,
				new Intent().putExtra("id", "1007")).setup().get();
		TestUtil.until(() -> TestUtil.texts(l).contains("课后服务好"));
		assertTrue(TestUtil.texts(l).contains("会员12"));
	}

	@Test
	public void webPagesLoadTheirUrls() {
		WebView w = (WebView) Robolectric.buildActivity(UrlTemplateActivity.class, new Intent()
				.putExtra(UrlTemplateActivity.EXTRA_URL, "http://www.cq.gov.example/")).setup().get()
				.findViewById(R.id.actvity_webview_web);
		assertEquals("http://www.cq.gov.example/", shadowOf(w).getLastLoadedUrl());
		w = (WebView) Robolectric.buildActivity(CommWebActivity.class, new Intent().putExtra("web_url", "http://ad.example/a.html"))
				.setup().get().findViewById(R.id.actvity_webview_web);
		assertEquals("http://ad.example/a.html", shadowOf(w).getLastLoadedUrl());
		w = (WebView) Robolectric.buildActivity(HelpWebActivity.class, new Intent().putExtra("help_url", "http://help.example/h.html"))
				.setup().get().findViewById(R.id.actvity_webview_web);
		assertEquals("http://help.example/h.html", shadowOf(w).getLastLoadedUrl());
		w = (WebView) Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("worldcup_url", "http://cup.example/p")
				.putExtra("worldcup_userid", "7")).setup().get().findViewById(R.id.actvity_webview_web);
		// WebViewActivity appends the user id to the address as the query userId=7.
		assertEquals("http://cup.example/p?userId=7", shadowOf(w).getLastLoadedUrl());
		// Here the extra is the id 4001, not an address. The loaded address arrives later, so the
		// test waits for it before comparing.
		final WebView x = (WebView) Robolectric.buildActivity(UrlExtraTemplateActivity.class,
				new Intent().putExtra(UrlExtraTemplateActivity.EXTRA_URL, "4001")).setup().get()
				.findViewById(R.id.actvity_webview_web);
		TestUtil.until(() -> shadowOf(x).getLastLoadedUrl() != null);
		assertEquals("http://www.cq.gov.example/guide.html", shadowOf(x).getLastLoadedUrl());
	}
}
