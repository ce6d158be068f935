/*
 * Runs a two-page pool screen: two tab labels and a ViewPager hold a not-converted list page and a
 * converted list page, and a REFRESH_POOL broadcast reloads those pages. Callers get one shared
 * instance from getInstance. initViews must run before any broadcast or page change, because the
 * receiver and the page listener read the activity, tabs and fragments it stores. initViews moves
 * the receiver from a previously bound activity to the new one, and release unregisters it only
 * for the bound activity. The adapter records each fragment it creates so the receiver can call
 * reFresh on it.
 */
package com.valtezo.moneytreesdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.valtezo.fragment.BaseListFragment;
import com.valtezo.fragment.HadConvertFragment;
import com.valtezo.fragment.NoConvertFragment;

public class MyPoolDate {
	/**
	 * Action of the refresh broadcast; the intent's int extra "type" chooses which page reloads.
	 */
	public static final String REFRESH_POOL = "com.cqyqs.app.refresh.pool";
	private HadConvertFragment centerFrag;// 已兑换
	private NoConvertFragment leftFrag;// 未兑换
	private MTSDK_ManagerActivity contentactivity;
	private ViewPager viewPager;
	private TextView officialTrade;
	private TextView userTrade;
	/**
	 * Shared instance, created lazily by getInstance and set back to null by release.
	 */
	private static MyPoolDate myPoolDate = null;

	/**
	 * Creates a new instance on the first call, and again after release has cleared the shared
	 * one; a new instance has no activity or views until initViews runs.
	 */
	public static MyPoolDate getInstance() {
		if (myPoolDate == null) {
			myPoolDate = new MyPoolDate();
		}
		return myPoolDate;
	}

	/**
	 * Registers on contentactivity, so initViews must set that field first; release later
	 * unregisters from that same activity.
	 */
	private void registerBroadCast() {
		IntentFilter filter = new IntentFilter(REFRESH_POOL);
		contentactivity.registerReceiver(poolRefreshReceiver, filter);
	}

	/**
	 * Called when a pool screen is destroyed. Only the screen the shared instance is bound to
	 * unregisters its receiver and drops the instance; a pool screen below keeps its fields.
	 */
	public static void release(MTSDK_ManagerActivity context) {
		if (myPoolDate != null && myPoolDate.contentactivity == context) {
			context.unregisterReceiver(myPoolDate.poolRefreshReceiver);
			myPoolDate = null;
		}
	}

	/**
	 * Type 1 and type 6 refresh the not-converted page, type 2 the converted page, and type 3
	 * both; a missing extra defaults to 0 and refreshes nothing. A fragment that is still null
	 * because the adapter has not created it, or that is detached, is skipped.
	 */
	private BroadcastReceiver poolRefreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(REFRESH_POOL)) {
				int type = intent.getIntExtra("type", 0);
				if (type == 1) {// 刷新未兑换
					if (leftFrag != null && !leftFrag.isDetached())
						leftFrag.reFresh();
				} else if (type == 2) {// 刷新已兑换
					if (centerFrag != null && !centerFrag.isDetached())
						centerFrag.reFresh();
				} else if (type == 3) {// 两个都刷新
					if (leftFrag != null && !leftFrag.isDetached())
						leftFrag.reFresh();
					if (centerFrag != null && !centerFrag.isDetached())
						centerFrag.reFresh();
				} else if (type == 6) {
					if (leftFrag != null && !leftFrag.isDetached())
						leftFrag.reFresh();
				}
			}
		}
	};

	public void initViews(MTSDK_ManagerActivity context, View view) {
		// On rebinding to a different activity, the receiver is first removed from the old one;
		// Android throws IllegalArgumentException for a receiver that is not registered, so that
		// case is ignored.
		if (contentactivity != null && contentactivity != context) {
			try {
				contentactivity.unregisterReceiver(poolRefreshReceiver);
			} catch (IllegalArgumentException e) {
				// 接收器已注销
			}
		}
		contentactivity = context;
		contentactivity.setTitle("我的奖池");
		// View ids are looked up by name in the activity's package at runtime; getIdentifier
		// returns 0 when a name is not found.
		viewPager = (ViewPager) view.findViewById(contentactivity
				.getResources().getIdentifier("pool_pager", "id",
						contentactivity.getPackageName()));
		officialTrade = (TextView) view.findViewById(contentactivity
				.getResources().getIdentifier("official_trade", "id",
						contentactivity.getPackageName()));
		// Tab labels switch pages directly: official_trade selects page 0 and user_trade selects
		// page 1.
		officialTrade.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}

		});
		userTrade = (TextView) view.findViewById(contentactivity
				.getResources().getIdentifier("user_trade", "id",
						contentactivity.getPackageName()));
		userTrade.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}

		});
		viewPager.setAdapter(new MyAdapter(contentactivity
				.getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(pageChangedListener);
		// With only two pages, a limit of 2 keeps both pages loaded, so swiping away does not
		// destroy either one.
		viewPager.setOffscreenPageLimit(2);
		registerBroadCast();

	}

	/**
	 * The selected tab gets the line_red underline and is disabled, and the other tab gets
	 * line_trans and is enabled. For example, selecting page 1 underlines user_trade in red and
	 * leaves only official_trade clickable.
	 */
	private ViewPager.OnPageChangeListener pageChangedListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				officialTrade.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						contentactivity.getResources().getIdentifier(
								"line_red", "drawable",
								contentactivity.getPackageName()));
				userTrade.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						contentactivity.getResources().getIdentifier(
								"line_trans", "drawable",
								contentactivity.getPackageName()));
				officialTrade.setEnabled(false);
				userTrade.setEnabled(true);
				break;
			case 1:
				officialTrade.setCompoundDrawablesWithIntrinsicBounds(
						0,
						0,
						0,
						contentactivity.getResources().getIdentifier(
								"line_trans", "drawable",
								contentactivity.getPackageName()));
				userTrade.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						contentactivity.getResources().getIdentifier(
								"line_red", "drawable",
								contentactivity.getPackageName()));
				officialTrade.setEnabled(true);
				userTrade.setEnabled(false);
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * Two-page fragment adapter. getItem builds a new fragment whenever the pager asks and stores
	 * it in leftFrag or centerFrag, replacing the earlier reference, so the receiver always
	 * targets the most recently created page.
	 */
	private class MyAdapter extends FragmentStatePagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			BaseListFragment fragment = null;
			if (position == 0) {
				leftFrag = (NoConvertFragment) Fragment.instantiate(
						contentactivity,
						NoConvertFragment.class.getName(), null);
				fragment = leftFrag;
			} else if (position == 1) {
				centerFrag = (HadConvertFragment) Fragment.instantiate(
						contentactivity,
						HadConvertFragment.class.getName(), null);
				fragment = centerFrag;
			}
			// Any position other than 0 or 1 returns null; with getCount at 2 the pager does not
			// request one.
			return fragment;
		}

	}

}
