package news.detailactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.selnovia.util.CacheFile;
import com.zm.cqnews.R;
import com.zm.cqnews.TestUtil;
import com.zm.cqnews.activity.IndexActivity;
import com.zm.cqnews.activity.IndexActivityTest;
import com.zm.cqnews.activity.NewsDetailCommListActivity;
import com.zm.cqnews.activity.SpecialActivity;
import com.zm.cqnews.entity.NewsEntity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class News_detailTest {
	@BeforeClass
	public static void server() {
		StandIn.ensureStarted();
	}

	private static News_detail open(String id, int replies) {
		NewsEntity e = new NewsEntity();
		e.setId(id);
		e.setListTitle("t");
		e.setReplyCount(replies);
		e.setStaticUrl("html/static/news/" + id + ".html");
		final News_detail a = Robolectric.buildActivity(News_detail.class, new Intent().putExtra("news_entity", e)).setup().get();
		TestUtil.until(() -> TestUtil.texts(a).contains("来源:重庆新闻网"));
		return a;
	}

	/** The home's recommended item in this row, opened as the reader taps it. */
	private static News_detail fromHome(int row) {
		IndexActivity home = IndexActivityTest.home();
		ListView lv = (ListView) home.findViewById(R.id.index_list);
		lv.getAdapter().getView(row, null, lv).performClick();
		final News_detail a = Robolectric.buildActivity(News_detail.class, shadowOf(home).getNextStartedActivity()).setup().get();
		TestUtil.until(() -> TestUtil.texts(a).contains("来源:重庆新闻网"));
		return a;
	}

	@Test
	public void readsTheItemInTheSavedFontSize() {
		RuntimeEnvironment.getApplication().getSharedPreferences("fontsize", 0).edit().putInt("fontsize", 2).commit();
		News_detail a = open("1002", 2);
		WebView web = (WebView) a.findViewById(R.id.webView);
		assertEquals(150, web.getSettings().getTextZoom());
		String texts = TestUtil.texts(a);
		assertTrue(texts, texts.contains("轨道交通十号线二期试运行") && texts.contains("2026-12-03 09:00:00"));
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("正文内容"));
	}

	@Test
	public void commentsSharesAndOpensTheComments() {
		final News_detail a = fromHome(7);
		// the reader taps the input: it takes the focus (Robolectric's getCurrentFocus reports it only when told)
		EditText input = (EditText) a.findViewById(R.id.news_review_edit);
		input.requestFocus();
		shadowOf(a).setCurrentFocus(input);
		input.setText("创业好去处");
		a.findViewById(R.id.news_commit_review).performClick();
		TestUtil.until(() -> TestUtil.texts(a).contains("4跟帖"));

		a.findViewById(R.id.search_image).performClick();
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("大学生创业孵化基地揭牌,http://app.newsportal.example:80/portal/html/share/news/1008.html", send.getStringExtra(Intent.EXTRA_TEXT));

		a.findViewById(R.id.review_num_text).performClick();
		Intent list = shadowOf(a).getNextStartedActivity();
		final NewsDetailCommListActivity l = Robolectric.buildActivity(NewsDetailCommListActivity.class, list).setup().get();
		TestUtil.until(() -> TestUtil.texts(l).contains("创业好去处"));
	}

	@Test
	public void sharesATopicItemWithoutStaticPageByItsDatedShareLink() {
		// the topic's item 本地企业出口订单稳步增长 comes without a static URL
		NewsEntity topic = new NewsEntity();
		topic.setId("1022");
		final SpecialActivity sp = Robolectric.buildActivity(SpecialActivity.class, new Intent().putExtra("entity", topic)).setup().get();
		TestUtil.until(() -> TestUtil.texts(sp).contains("本地企业出口订单稳步增长"));
		ListView lv = (ListView) sp.findViewById(R.id.special_listview);
		lv.getAdapter().getView(2, null, lv).performClick();
		final News_detail a = Robolectric.buildActivity(News_detail.class, shadowOf(sp).getNextStartedActivity()).setup().get();
		TestUtil.until(() -> TestUtil.texts(a).contains("来源:重庆新闻网"));

		a.findViewById(R.id.search_image).performClick();
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("本地企业出口订单稳步增长,http://app.newsportal.example:80/portal/html/share/news/20261206/1005.html", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void offlineShowsTheDownloadedPageAndOffersTheNetworkSettings() throws Exception {
		CacheFile.saveNewsCacheByName(RuntimeEnvironment.getApplication(), "1009", "<p>离线保存的正文</p>");
		NewsEntity e = new NewsEntity();
		e.setId("1009");
		e.setStaticUrl("html/static/news/1009.html");
		StandIn.offline();
		try {
			final News_detail a = Robolectric.buildActivity(News_detail.class, new Intent().putExtra("news_entity", e)).setup().get();
			TestUtil.until(() -> TestUtil.texts(a).contains("网络错误！点击设置网络"));
			assertEquals("<p>离线保存的正文</p>", shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
			a.findViewById(R.id.alert_text).performClick();
			assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
		} finally {
			StandIn.ensureStarted();
		}
	}
}
