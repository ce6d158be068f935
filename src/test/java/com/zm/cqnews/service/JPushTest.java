package com.zm.cqnews.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.zm.cqnews.R;
import com.zm.cqnews.TestUtil;
import com.zm.cqnews.activity.IndexActivity;
import com.zm.cqnews.activity.JPushMsgActivity;
import com.zm.cqnews.activity.NewsMainActivity;
import com.zm.cqnews.entity.NewsEntity;
import com.zm.cqnews.view.XListView;

import news.detailactivity.News_detail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JPushTest {
	private static Intent push(String action) {
		return new Intent(action)
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "轨道交通十号线二期试运行")
				.putExtra(JPushInterface.EXTRA_ALERT, "今日起试运行")
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"newsid\":\"1002\",\"t\":\"20261203\"}");
	}

	@Test
	public void receivedMessageIsStoredOnceListedOpenedAndDeleted() {
		Application app = RuntimeEnvironment.getApplication();
		new CustormJPushReceiver().onReceive(app, push(JPushInterface.ACTION_NOTIFICATION_RECEIVED));
		new CustormJPushReceiver().onReceive(app, push(JPushInterface.ACTION_NOTIFICATION_RECEIVED));
		final JPushMsgActivity a = Robolectric.buildActivity(JPushMsgActivity.class).setup().get();
		final XListView list = (XListView) a.findViewById(R.id.jpushmsg_listview);
		TestUtil.until(() -> TestUtil.texts(a).contains("今日起试运行"));
		int rows = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
		assertEquals(1, rows);

		int row = list.getHeaderViewsCount();
		list.getChildAt(row).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(News_detail.class.getName(), open.getComponent().getClassName());
		assertEquals("1002", ((NewsEntity) open.getSerializableExtra("news_entity")).getId());

		a.findViewById(R.id.jpushmsg_edit).performClick();
		list.getChildAt(row).performClick();
		a.findViewById(R.id.jpushmsg_edit).performClick();
		TestUtil.until(() -> !TestUtil.texts(a).contains("今日起试运行"));
		Robolectric.buildActivity(JPushMsgActivity.class).setup();
		TestUtil.until(() -> "还没有收到推送消息！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void openedNotificationShowsTheItemAboveTheHome() {
		Application app = RuntimeEnvironment.getApplication();
		new CustormJPushReceiver().onReceive(app, push(JPushInterface.ACTION_NOTIFICATION_OPENED));
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(News_detail.class.getName(), detail.getComponent().getClassName());
		assertEquals(NewsMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(IndexActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(((NewsEntity) detail.getSerializableExtra("news_entity")).getStaticUrl().endsWith("/20261203/1002.html"));
	}
}
