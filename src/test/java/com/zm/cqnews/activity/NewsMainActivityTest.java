package com.zm.cqnews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import com.zm.cqnews.R;
import com.zm.cqnews.TestUtil;
import com.zm.cqnews.fragment.NewsContentFragment;
import com.zm.cqnews.utils.CacheUtils;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class NewsMainActivityTest {
	@BeforeClass
	public static void server() {
		StandIn.ensureStarted();
	}

	private static NewsMainActivity open() {
		final NewsMainActivity a = Robolectric.buildActivity(NewsMainActivity.class).setup().get();
		shows(() -> TestUtil.texts(a.findViewById(R.id.newsmain_tab)).contains("猜你喜欢"));
		// the first column loads half a second after the tabs are drawn
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return a;
	}

	/** Waits, letting the clock run so that lists lay out their rows, until the condition holds. */
	private static void shows(Callable<Boolean> condition) {
		TestUtil.until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return condition.call();
		});
	}

	/** An intent as the other screen gets it: Android copies its extras through a Parcel. */
	private static Intent parcelled(Intent it) {
		Parcel p = Parcel.obtain();
		it.writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return copy;
	}

	private static void tab(NewsMainActivity a, String name) {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.newsmain_tab)).getChildAt(0);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (TestUtil.texts(tabs.getChildAt(i)).trim().equals(name)) tabs.getChildAt(i).performClick();
		}
	}

	/** The page (fragment view) of the column with that title. */
	private static View page(NewsMainActivity a, String title) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (((NewsContentFragment) f).getTitle().trim().equals(title)) return f.getView();
		}
		return null;
	}

	private static void pageShows(final NewsMainActivity a, final String title, final String text) {
		shows(() -> page(a, title) != null && TestUtil.texts(page(a, title)).contains(text));
	}

	@Test
	public void readsColumnsByTabsOnceAndCachesThem() {
		final NewsMainActivity a = open();
		assertEquals("要闻\n时政\n社会\n经济\n猜你喜欢 \n", TestUtil.texts(a.findViewById(R.id.newsmain_tab)));
		// tab 0 has the head row (the headlines) above the column's list
		pageShows(a, "要闻", "市民文化节开幕 百场活动惠民\n");
		assertTrue(TestUtil.texts(page(a, "要闻")).contains("重庆两江新区发布新一轮产业政策"));
		tab(a, "社会");
		pageShows(a, "社会", "国际马拉松赛下月开跑");
		assertTrue(CacheUtils.getCacheString("shehui", a).contains("国际马拉松赛下月开跑"));
		// "guess you like" before any item was read: the latest items of the fixed columns
		tab(a, "猜你喜欢");
		pageShows(a, "猜你喜欢", "中小学课后服务全面铺开");

		// offline, the tabs and the columns read come from the cache
		StandIn.offline();
		try {
			NewsMainActivity b = open();
			pageShows(b, "要闻", "市民文化节开幕 百场活动惠民\n");
		} finally {
			StandIn.ensureStarted();
		}
	}

	/** Adds 图片, 区县 and 两江 in MyTakeActivity and hands its result back, as the activity's add button does. */
	private static void chooseColumns(NewsMainActivity a) {
		a.findViewById(R.id.newsmain_add).performClick();
		MyTakeActivity take = Robolectric.buildActivity(MyTakeActivity.class, parcelled(shadowOf(a).getNextStartedActivity())).setup().get();
		GridView g = (GridView) take.findViewById(R.id.mytake_takelistview);
		for (int i = 0; i < 3; i++) g.getAdapter().getView(2, null, g).performClick(); // 图片, 区县, 两江
		take.findViewById(R.id.mytake_take).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, 200, parcelled(shadowOf(take).getResultIntent()));
	}

	@Test
	public void chosenColumnsShowAsTabsWithTheirOwnKinds() {
		final NewsMainActivity a = open();
		chooseColumns(a);
		assertEquals("要闻\n时政\n社会\n经济\n图片\n区县\n两江\n猜你喜欢 \n", TestUtil.texts(a.findViewById(R.id.newsmain_tab)));
		assertTrue(CacheUtils.getCacheString("select_take", a).contains("两江"));

		tab(a, "图片");
		pageShows(a, "图片", "图说：春日的南山");
		tab(a, "区县");
		assertEquals("http://www.cq.gov.example/quxian.html", shadowOf((WebView) page(a, "区县").findViewById(R.id.newscontent_web)).getLastLoadedUrl());
		tab(a, "两江");
		pageShows(a, "两江", "两江四岸滨江步道全线贯通");
		assertTrue(TestUtil.texts(page(a, "两江")).contains("重庆两江新区发布新一轮产业政策"));
	}

	@Test
	public void choosingColumnsAfterVisitingPagesShowsEachNewColumnsOwnItems() {
		final NewsMainActivity a = open();
		pageShows(a, "要闻", "市民文化节开幕 百场活动惠民\n");
		tab(a, "猜你喜欢");
		pageShows(a, "猜你喜欢", "中小学课后服务全面铺开");
		tab(a, "要闻");
		chooseColumns(a);

		// the pages seen before the choice are made anew: 要闻 loads its headlines again, 图片 has its own items
		pageShows(a, "要闻", "市民文化节开幕 百场活动惠民\n");
		tab(a, "图片");
		pageShows(a, "图片", "图说：春日的南山");
	}
}
