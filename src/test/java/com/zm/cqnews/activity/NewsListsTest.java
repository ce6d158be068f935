/*
 * Covers list screens fed by StandIn. It checks a column's list with paging and item taps, its
 * survival across recreation, and its toast for unreadable replies. It also tests searching from
 * the home drawer and from the tab screen, guess-you-like following the columns read, and a
 * special topic. The helpers rows, title and more read rows through the HeaderViewListAdapter that
 * wraps each list, and tap its footer.
 */
package com.zm.cqnews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.zm.cqnews.R;
import com.zm.cqnews.TestUtil;
import com.zm.cqnews.entity.NewsEntity;
import com.zm.cqnews.sqlite.DataBaseManager;

import java.time.Duration;

import news.detailactivity.News_detail;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** One column's list, search, "guess you like" and special topics. */
@RunWith(RobolectricTestRunner.class)
public class NewsListsTest {
	@BeforeClass
	public static void server() {
		StandIn.ensureStarted();
	}

	/**
	 * Each list wraps its adapter with header and footer views, hence the cast. The result is null
	 * until the list has an adapter.
	 */
	private static HeaderViewListAdapter rows(android.app.Activity a, int list) {
		return (HeaderViewListAdapter) ((ListView) a.findViewById(list)).getAdapter();
	}

	private static String title(HeaderViewListAdapter rows, int i) {
		// Indexes the wrapped adapter, so i counts news items and skips header rows.
		return ((NewsEntity) rows.getWrappedAdapter().getItem(i)).getListTitle();
	}

	/** The reader taps the list's footer ("more"); the list asks two seconds later. */
	private static void more(android.app.Activity a, int list) {
		ListView lv = (ListView) a.findViewById(list);
		// The footer is the last position of the wrapping adapter; clicking its view and advancing
		// two seconds lets the delayed request run.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
	}

	@Test
	public void columnListPagesAndOpensItems() {
		final NewsListActivity a = Robolectric.buildActivity(NewsListActivity.class, new Intent()
				.putExtra(NewsListActivity.EXTRA_ID, "shizheng").putExtra(NewsListActivity.EXTRA_TITLE, "时政")).setup().get();
		TestUtil.until(() -> rows(a, R.id.newscontent_listview) != null);
		// Page one of shizheng has 10 items and page two adds one, giving 11. A further tap only
		// shows 加载完毕!.
		assertEquals(10, rows(a, R.id.newscontent_listview).getWrappedAdapter().getCount());
		more(a, R.id.newscontent_listview);
		TestUtil.until(() -> rows(a, R.id.newscontent_listview).getWrappedAdapter().getCount() == 11);
		assertEquals("基层治理创新案例发布", title(rows(a, R.id.newscontent_listview), 10));
		more(a, R.id.newscontent_listview);
		assertEquals("加载完毕!", ShadowToast.getTextOfLatestToast());

		ListView lv = (ListView) a.findViewById(R.id.newscontent_listview);
		// Position 1 comes from the wrapping adapter, and the tap opens News_detail with that
		// row's item as news_entity.
		lv.getAdapter().getView(1, null, lv).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(News_detail.class.getName(), detail.getComponent().getClassName());
		assertEquals("重庆两江新区发布新一轮产业政策", ((NewsEntity) detail.getSerializableExtra("news_entity")).getListTitle());
	}

	@Test
	public void columnListComesBackAfterRecreationAndToldWhenUnreadable() {
		Intent it = new Intent().putExtra(NewsListActivity.EXTRA_ID, "tiyu").putExtra(NewsListActivity.EXTRA_TITLE, "体育");
		ActivityController<NewsListActivity> c = Robolectric.buildActivity(NewsListActivity.class, it).setup();
		final NewsListActivity a = c.recreate().get();
		// Exactly one fragment after recreation means the restored fragment is not joined by a
		// second one. The tiyu list still loads.
		assertEquals(1, a.getSupportFragmentManager().getFragments().size());
		TestUtil.until(() -> rows(a, R.id.newscontent_listview) != null);
		assertEquals("山城步道串起老街记忆", title(rows(a, R.id.newscontent_listview), 0));

		// An HTML page and an empty JSON object are both replies the list cannot read, and each
		// must give the 网络不给力! toast.
		for (final String reply : new String[] {"<html>服务器繁忙</html>", "{}"}) {
			// on installs a handler for the list path and returns the one it replaced. The finally
			// block puts that handler back even if the wait fails.
			StandIn.Handler list = StandIn.get().on("client_news!list.do", req -> reply);
			try {
				// Clears earlier toasts so that each pass needs its own.
				ShadowToast.reset();
				Robolectric.buildActivity(NewsListActivity.class, it).setup();
				TestUtil.until(() -> "网络不给力!".equals(ShadowToast.getTextOfLatestToast()));
			} finally {
				StandIn.get().on("client_news!list.do", list);
			}
		}
	}

	@Test
	public void searchOpensFromTheDrawerAndFromTheTabScreen() {
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		((EditText) home.findViewById(R.id.leftMenuSearchInput)).setText("两江");
		home.findViewById(R.id.leftMenuSearchButton).performClick();
		// The intent sent by the drawer search is fed into a built SearchActivity, which lists
		// three matches for 两江, the first being 重庆两江新区发布新一轮产业政策.
		final SearchActivity s = Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		TestUtil.until(() -> rows(s, R.id.search_listview) != null);
		assertEquals("重庆两江新区发布新一轮产业政策", title(rows(s, R.id.search_listview), 0));
		assertEquals(3, rows(s, R.id.search_listview).getWrappedAdapter().getCount());

		NewsMainActivity tabs = Robolectric.buildActivity(NewsMainActivity.class).setup().get();
		tabs.findViewById(R.id.newsmain_menu).performClick();
		final SearchActivity t = Robolectric.buildActivity(SearchActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
		// From the tab screen, an empty search shows only a toast; 灯会 then finds 山城新春灯会今晚亮灯 first.
		t.findViewById(R.id.search_ok).performClick();
		assertEquals("未输入任何搜素信息", ShadowToast.getTextOfLatestToast());
		((EditText) t.findViewById(R.id.search_ed)).setText("灯会");
		t.findViewById(R.id.search_ok).performClick();
		TestUtil.until(() -> rows(t, R.id.search_listview) != null);
		assertEquals("山城新春灯会今晚亮灯", title(rows(t, R.id.search_listview), 0));
	}

	@Test
	public void guessLikeFollowsTheColumnsRead() {
		Intent it = new Intent().putExtra(GuessLikeActivity.EXTRA_TITLE, "猜你喜欢");
		// nothing read yet: the first columns' latest items
		final GuessLikeActivity first = Robolectric.buildActivity(GuessLikeActivity.class, it).setup().get();
		TestUtil.until(() -> TestUtil.texts(first).contains("市民文化节开幕 百场活动惠民"));

		// Records a read of the tiyu column. A new screen then shows that column's item and drops
		// the default 市民文化节开幕.
		new DataBaseManager(first).addBehavior("tiyu");
		final GuessLikeActivity a = Robolectric.buildActivity(GuessLikeActivity.class, it).setup().get();
		TestUtil.until(() -> TestUtil.texts(a).contains("山城步道串起老街记忆"));
		assertTrue(!TestUtil.texts(a).contains("市民文化节开幕"));
		a.findViewById(R.id.guesslike_one_content).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The first slot opens NewsDetailActivity for item 1004.
		assertEquals("1004", ((NewsEntity) detail.getSerializableExtra("news_entity")).getId());
		// the column's topic opens the special topic
		a.findViewById(R.id.guesslike_four_content).performClick();
		Intent topic = shadowOf(a).getNextStartedActivity();
		assertEquals(SpecialActivity.class.getName(), topic.getComponent().getClassName());

		final SpecialActivity sp = Robolectric.buildActivity(SpecialActivity.class, topic).setup().get();
		// The topic page shows both its news and its body text, plus the section name 产业篇.
		TestUtil.until(() -> TestUtil.texts(sp).contains("轨道交通十号线二期试运行")
				&& TestUtil.texts(sp).contains("专题：城市更新进行时。正文内容。"));
		assertTrue(TestUtil.texts(sp).contains("产业篇"));
	}
}
