package news.newsactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zm.cqnews.R;
import com.zm.cqnews.TestUtil;
import com.zm.cqnews.entity.NewsEntity;

import news.detailactivity.News_detail;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class OutLineNewsTest {
	@BeforeClass
	public static void server() {
		StandIn.ensureStarted();
	}

	@Test
	public void downloadedCategoryReadsWithoutServer() {
		Intent it = new Intent().putExtra("form", "index").putExtra("to", "outline");
		final OutLineNews a = Robolectric.buildActivity(OutLineNews.class, it).setup().get();
		assertFalse(TestUtil.texts(a).contains("更多"));
		a.findViewById(R.id.download).performClick();
		final View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		TestUtil.until(() -> TestUtil.find(popup, "图片") != null);
		((CheckBox) TestUtil.find(popup, "图片")).setChecked(true);
		popup.findViewById(R.id.download_start).performClick();
		TestUtil.until(() -> TestUtil.find(popup, "下载完成") != null);
		// the first five items of the category, with their lead, and a row for all twelve
		assertTrue(TestUtil.texts(a).contains("山城雾景\n"));
		assertTrue(TestUtil.texts(a).contains("更多图片(12条)"));

		StandIn.offline();
		try {
			TestUtil.find(a.getWindow().getDecorView(), "更多图片(12条)").performClick();
			OutlineList list = Robolectric.buildActivity(OutlineList.class, shadowOf(a).getNextStartedActivity()).setup().get();
			ListView rows = (ListView) list.findViewById(R.id.outlinelist);
			assertEquals(12, rows.getAdapter().getCount());
			shadowOf(rows).performItemClick(11);
			Intent read = shadowOf(list).getNextStartedActivity();
			assertEquals("3012", ((NewsEntity) read.getSerializableExtra("news_entity")).getId());
			News_detail detail = Robolectric.buildActivity(News_detail.class, read).setup().get();
			WebView web = (WebView) detail.findViewById(R.id.webView);
			assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h1>大足石刻</h1>"));
		} finally {
			StandIn.ensureStarted();
		}
	}

	@Test
	public void downloadedCategoryOfFewItemsListsThemAll() {
		Intent it = new Intent().putExtra("form", "index").putExtra("to", "outline");
		final OutLineNews a = Robolectric.buildActivity(OutLineNews.class, it).setup().get();
		a.findViewById(R.id.download).performClick();
		final View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		TestUtil.until(() -> TestUtil.find(popup, "体育") != null);
		((CheckBox) TestUtil.find(popup, "体育")).setChecked(true);
		popup.findViewById(R.id.download_start).performClick();
		TestUtil.until(() -> TestUtil.find(popup, "下载完成") != null);
		// all four items of the category are listed, above the row that counts them
		String texts = TestUtil.texts(a);
		assertTrue(texts, texts.contains("更多体育(4条)"));
		for (String title : new String[] {"山城步道串起老街记忆", "社区养老服务站增至两百家", "新能源汽车产量同比增长", "专题：城市更新进行时"}) {
			assertTrue(title + " missing in: " + texts, texts.contains(title + "\n"));
		}
	}
}
