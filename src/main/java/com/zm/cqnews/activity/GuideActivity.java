/*
 * Runs a guide in which a ViewPager pages through three image fragments and a final end fragment,
 * each given a drawable id. On creation it also sends an install report to the server on a
 * background thread and ignores the response. Because it extends FragmentActivity, it takes its
 * own AppContext from getApplication and registers itself there.
 */
package com.zm.cqnews.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.Window;

import com.zm.cqnews.R;
import com.zm.cqnews.config.AppContext;
import com.zm.cqnews.fragment.PagerEndFragment;
import com.zm.cqnews.fragment.PagerFragment;
import com.zm.cqnews.utils.ApiClient;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends FragmentActivity {

	private ViewPager vp;
	private AppContext app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide);
		app = (AppContext) getApplication();
		app.addActivity(GuideActivity.this);

		vp = (ViewPager) findViewById(R.id.guide_vp);
		// The report starts before the pager is built and never blocks the screen. Nothing waits
		// for it or checks its result.
		sendInstall();
		
		List<Fragment> list = new ArrayList<Fragment>();
		list.add(PagerFragment.newInstance(R.drawable.guide_one));
		list.add(PagerFragment.newInstance(R.drawable.guide_two));
		list.add(PagerFragment.newInstance(R.drawable.guide_three));
		list.add(PagerEndFragment.instance(R.drawable.guide_four));

		GuidePagerAdapter adapter = new GuidePagerAdapter(
				getSupportFragmentManager(), list);
		vp.setAdapter(adapter);
	}
	
	/**
	 * 发送用户安装请求
	 */
	public void sendInstall(){
		// A separate thread keeps the network call off the main thread, where Android rejects
		// network access. A failed GET is not reported anywhere.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ApiClient.Get("http://app.newsportal.example:80/portal/client_install!android.do");
			}
		}).start();
	}

	/**
	 * Serves pages by position from the fixed list, so getCount returns 4 and getItem(3) is the
	 * end fragment.
	 */
	private class GuidePagerAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> mList;

		public GuidePagerAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			mList = list;
		}

		@Override
		public Fragment getItem(int arg0) {
			return mList.get(arg0);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		// Pages are kept, never destroyed
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}
	}

}
