package news.detailactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.zm.cqnews.R;
import com.zm.cqnews.TestUtil;
import com.zm.cqnews.activity.NewsDetailCommListActivity;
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
		final News_detail a = open("1008", 3);
		a.findViewById(R.id.news_review_edit).requestFocus();
		((EditText) a.findViewById(R.id.news_review_edit)).setText("创业好去处");
		a.findViewById(R.id.news_commit_review).performClick();
		TestUtil.until(() -> TestUtil.texts(a).contains("4跟帖"));

		a.findViewById(R.id.search_image).performClick();
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("t,http://app.newsportal.example:80/portal/html/share/news/1008.html", send.getStringExtra(Intent.EXTRA_TEXT));

		a.findViewById(R.id.review_num_text).performClick();
		Intent list = shadowOf(a).getNextStartedActivity();
		final NewsDetailCommListActivity l = Robolectric.buildActivity(NewsDetailCommListActivity.class, list).setup().get();
		TestUtil.until(() -> TestUtil.texts(l).contains("创业好去处"));
	}
}
