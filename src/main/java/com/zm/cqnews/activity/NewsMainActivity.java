/*
 * Shows the news column pages. It reads the column list from a local cache file and, in network
 * mode, also fetches it on a worker thread; each result reaches the handler as NEWS_SUCCESS. The
 * handler splits the list into fixed and optional columns (fix, take), merges in the user's saved
 * choice from "select_take", and builds one NewsContentFragment per column for the pager and tab
 * strip. The mode in from is set once in onCreate, decides whether a trailing "guess you like"
 * page is added, and is passed to every fragment. map records which page titles have loaded, so
 * selectView loads each at most once until the map is cleared.
 */
package com.zm.cqnews.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.selnovia.util.CacheFile;
import com.selnovia.util.JsonParse;
import com.google.gson.Gson;
import com.zm.cqnews.R;
import com.zm.cqnews.adapter.NewsMainAdapter;
import com.zm.cqnews.entity.NewsDirEntity;
import com.zm.cqnews.entity.NewsEntity;
import com.zm.cqnews.fragment.NewsContentFragment;
import com.zm.cqnews.pageIndicator.TabPageIndicator;
import com.zm.cqnews.utils.ApiClient;
import com.zm.cqnews.utils.CacheUtils;
import com.zm.cqnews.view.CustormViewPager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新闻主页
 */
@SuppressLint("HandlerLeak")
public class NewsMainActivity extends FragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Name of the cache entry holding the serialized column list, read and written through
	 * CacheFile.
	 */
	public static final String NEWS_CATEGORY = "news_category";
	/**
	 * Only NEWS_SUCCESS has a case in the handler's switch, so a NEWS_ERROR message arrives and
	 * has no effect.
	 */
	public static final int NEWS_SUCCESS = 1003;
	public static final int LOADFROMNET = 100;
	public static final int LOADFROMLOCAL = 101;
	public static final int NEWS_ERROR = 1002;
	private CustormViewPager vp;
	private NewsMainAdapter adapter;
	private TabPageIndicator tab;
	/**
	 * fix holds columns whose isShow is "0" and take holds the rest; filterFix refills both on
	 * every NEWS_SUCCESS, and both are sent to MyTakeActivity.
	 */
	private NewsDirEntity fix;
	private NewsDirEntity take;
	private ImageView add;
	public String oldjson;

	/** 数据来源：LOADFROMNET 或 LOADFROMLOCAL */
	private int from;
	private ImageView newsmain_guide;
	private boolean guideChecked;
	/**
	 * Maps a page title to a loaded flag: selectView sets the entry after loading that page's
	 * fragment, and onActivityResult clears the map.
	 */
	private HashMap<String, Boolean> map = new HashMap<String, Boolean>();

	/** 用此map快速查找NewsEntity对象 */
	public Map<String, NewsEntity> temp = new HashMap<String, NewsEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newsmain);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		vp = (CustormViewPager) findViewById(R.id.newsmain_vp);
		tab = (TabPageIndicator) findViewById(R.id.newsmain_tab);
		findViewById(R.id.newsmain_back).setOnClickListener(this);
		add = (ImageView) findViewById(R.id.newsmain_add);
		add.setOnClickListener(this);
		findViewById(R.id.newsmain_menu).setOnClickListener(this);
		fix = new NewsDirEntity();
		take = new NewsDirEntity();
		newsmain_guide = (ImageView) findViewById(R.id.newsmain_guide);
		newsmain_guide.setOnClickListener(this);
		// Extras with "from" equal to "outline" select the cache-only mode; any other launch
		// fetches from the network and shows the column editor button.
		if (bundle != null
				&& "outline".equals(intent.getExtras().getString("from"))) {
			from = LOADFROMLOCAL;
		} else {
			from = LOADFROMNET;
			add.setVisibility(View.VISIBLE);
		}

		sendNewsBarData(from);

	}

	/**
	 * 用来获取上次使用的缓存数据
	 */
	public void getLocate() {

		// A null or empty oldjson leaves fix and take as they were.
		if (oldjson != null && !oldjson.equals("")) {
			NewsDirEntity entity = new Gson().fromJson(oldjson,
					NewsDirEntity.class);
			filterFix(entity.getContent());
		}

	}

	/**
	 * 将固定的栏目与可选栏目分开
	 * 
	 * @param list
	 */
	public void filterFix(List<NewsEntity> list) {

		// Every entity is also indexed in temp by its trimmed code, with a null code using the
		// empty key, and a later entity with the same code replaces an earlier one. Example: codes
		// " a" and "b" with isShow "0" and "1" give fix [a] and take [b].
		List<NewsEntity> orzList = new ArrayList<NewsEntity>();
		List<NewsEntity> orderList = new ArrayList<NewsEntity>();
		for (int i = 0; i < list.size(); i++) {
			NewsEntity newsEntity = list.get(i);

			String temp_newscode;
			if (newsEntity.getCode() == null) {
				temp_newscode = "";
			} else {
				temp_newscode = newsEntity.getCode().trim();
			}
			temp.put(temp_newscode, newsEntity);

			if (newsEntity.getIsShow().equals("0")) {
				orzList.add(newsEntity);
			} else {
				orderList.add(newsEntity);
			}
		}

		// The new lists replace the contents of fix and take, and the holder objects stay the
		// same.
		fix.setContent(orzList);
		take.setContent(orderList);
	}

	/**
	 * 获取新闻类别数据
	 */
	public void sendNewsBarData(int from) {
		// Cache-only mode reads the cache file on the calling thread, the main thread when called
		// from onCreate, and sends the result to the handler.
		if (from == LOADFROMLOCAL) {
			try {
				NewsDirEntity localentity = (NewsDirEntity) CacheFile
						.getNewsCacheByName(NewsMainActivity.this, NEWS_CATEGORY);

				// Drops the first entity coded "image". The break right after remove stops the
				// for-each before its iterator moves on over the changed list, which would throw
				// ConcurrentModificationException.
				for (NewsEntity newsEntity : localentity.getContent()) {
					if ("image".equals(newsEntity.getCode())) {
						localentity.getContent().remove(newsEntity);
						break;
					}
				}

				Message msg1 = Message.obtain();
				msg1.what = NewsMainActivity.NEWS_SUCCESS;
				msg1.obj = localentity;

				handler.sendMessage(msg1);
				Log.i("localentity", localentity.getContent().toString());
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} else {

			// Network mode first posts any cached list so pages appear at once, then fetches the
			// list. The handler can therefore get two NEWS_SUCCESS messages, and each one rebuilds
			// the pages.
			new Thread(new Runnable() {

				@Override
				public void run() {

					final Message msg = Message.obtain();
					try {
						NewsDirEntity localentity = (NewsDirEntity) CacheFile
								.getNewsCacheByName(NewsMainActivity.this,
										NEWS_CATEGORY);
						if (localentity != null) {
							Message msg1 = Message.obtain();
							msg1.what = NewsMainActivity.NEWS_SUCCESS;
							msg1.obj = localentity;
							handler.sendMessage(msg1);

						}
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					} catch (ClassNotFoundException e1) {
						e1.printStackTrace();
					}

					String url = "http://app.portal.example:80/portal/client_news_category!list_v2.do";
					String json = ApiClient.Get(url);
					NewsDirEntity entity = JsonParse
							.parseJson(json, NewsDirEntity.class);

					// Only a parsed result with status "0" is sent. It is stored in the cache
					// first, a failed store turns the message into NEWS_ERROR, and finally sends
					// it either way; in every other case nothing is sent and the cached pages
					// remain.
					if (entity != null && entity.getStatus().equals("0")) {
						msg.what = NewsMainActivity.NEWS_SUCCESS;
						msg.obj = entity;
						try {
							CacheFile.saveNewsCacheByName(
									NewsMainActivity.this, NEWS_CATEGORY,
									entity);
						} catch (Exception e) {
							msg.what = NewsMainActivity.NEWS_ERROR;
							e.printStackTrace();
						} finally {
							handler.sendMessage(msg);
						}
					}
				}
			}).start();
		}

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case NEWS_SUCCESS:

				NewsDirEntity dir = (NewsDirEntity) msg.obj;
				// The guide overlay shows only on the first open of this version under the key
				// "newmian"; it is asked only for the first NEWS_SUCCESS of this activity.
				if (!guideChecked) {
					guideChecked = true;
					newsmain_guide
							.setVisibility(IndexActivity.thisVersionIsFirstOpen(
									NewsMainActivity.this, "newmian") ? View.VISIBLE
									: View.GONE);
				}

				filterFix(dir.getContent());
				String selectJson = CacheUtils.getCacheString(
						"select_take", NewsMainActivity.this);
				// Applies the choice saved from an earlier MyTakeActivity result: entries equal to
				// the saved ones are removed from take and the saved ones are appended at the end,
				// so their take flags replace the server's.
				if (selectJson != null && !selectJson.equals("")) {
					NewsDirEntity tempTake = new Gson().fromJson(selectJson,
							NewsDirEntity.class);
					take.getContent().removeAll(tempTake.getContent());
					take.getContent().addAll(tempTake.getContent());
				}
				if (fix != null && take != null) {
					adapter = new NewsMainAdapter(getSupportFragmentManager(),
							getFragments(combinData(fix.getContent(),
									take.getContent(), from)),
							NewsMainActivity.this);
					vp.setAdapter(adapter);
					tab.setViewPager(vp);
					vp.setOnPageChangeListener(NewsMainActivity.this);
					// After 500 ms this goes to page 0 and calls selectView directly, since
					// setCurrentItem on the page already shown does not fire onPageSelected, and
					// the first page would otherwise never load.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							vp.setCurrentItem(0);
							selectView(0);
						}
					}, 500);
				} else {
					add.setVisibility(View.GONE);
					Toast.makeText(NewsMainActivity.this, "获取数据失败！",
							Toast.LENGTH_SHORT).show();
				}
				break;

			}
		}
	};

	/**
	 * Appends each entity of tempTake whose isTake is true to the passed fix list, changing it in
	 * place; a null or empty tempTake adds nothing.
	 */
	public void setTakeData(List<NewsEntity> tempTake, List<NewsEntity> fix) {
		if (tempTake != null && tempTake.size() > 0) {
			for (NewsEntity newsEntity : tempTake) {
				if (newsEntity.isTake()) {
					fix.add(newsEntity);
				}
			}
		}
	}

	/**
	 * Builds the page order: all fix entries, then the take entries whose isTake is true, then, in
	 * network mode, a name-only entity for the guess-you-like page. Example: 2 fixed columns and 3
	 * optional ones with 1 taken give 4 pages in network mode.
	 */
	public List<NewsEntity> combinData(List<NewsEntity> fix,
			List<NewsEntity> takelist, int from) {
		List<NewsEntity> list = new ArrayList<NewsEntity>();
		if (fix != null && fix.size() >= 1) {
			for (NewsEntity newsEntity : fix) {
				list.add(newsEntity);
			}
		}

		if (takelist != null && takelist.size() >= 1) {
			for (NewsEntity newsEntity : takelist) {
				if (newsEntity.isTake()) {
					list.add(newsEntity);
				}
			}
		}

		// 添加固定的“猜你喜欢” 界面
		if (from == LOADFROMNET) {
			NewsEntity last = new NewsEntity();
			last.setName("猜你喜欢 ");
			list.add(last);
		}

		return list;
	}

	/**
	 * Creates one fragment per entity in list order, each given this activity and the load mode.
	 */
	public List<NewsContentFragment> getFragments(List<NewsEntity> list) {
		List<NewsContentFragment> fs = new ArrayList<NewsContentFragment>();
		for (NewsEntity newsEntity : list) {
			NewsContentFragment f = new NewsContentFragment(newsEntity, this,
					from);
			fs.add(f);
		}

		return fs;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.newsmain_back:
			this.finish();
			break;
		case R.id.newsmain_menu: {
			Intent search = new Intent(NewsMainActivity.this,
					SearchActivity.class);
			this.startActivity(search);
			break;
		}
		// Sends both column lists to MyTakeActivity; onActivityResult acts on result code 200
		// whatever the request code.
		case R.id.newsmain_add: {
			Intent it_add = new Intent(this, MyTakeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("take", take);
			bundle.putSerializable("fix", fix);
			it_add.putExtras(bundle);
			this.startActivityForResult(it_add, 100);
			// Called right after starting the activity so the push-top transition applies to that
			// start.
			animaToTop();
			break;
		}
		case R.id.newsmain_guide:
			newsmain_guide.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 200) {
			// Keeps the returned choice in take and saves it as JSON under "select_take", which
			// the handler merges on the next load.
			take = (NewsDirEntity) data.getExtras().getSerializable("mytake");
			String json = new Gson().toJson(take, NewsDirEntity.class);
			CacheUtils.saveCacheString("select_take", json, this);
			// add() makes new fragments that have not loaded, also for titles shown before.
			map.clear();
			// Gives the adapter the rebuilt page list and the tab strip, then returns to page 0
			// and loads it directly.
			adapter.add(combinData(fix.getContent(), take.getContent(), from),
					tab);
			vp.setCurrentItem(0);
			selectView(0);

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void animato() {
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	public void animaToTop() {
		this.overridePendingTransition(R.anim.push_top_in, R.anim.push_top_out);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {

		// Keeps the tab strip in step with swipes, then loads the page if its title has not loaded
		// yet.
		tab.setCurrentItem(position);
		selectView(position);
	}

	public void selectView(int position) {
		NewsContentFragment f = (NewsContentFragment) adapter
				.instantiateItem(vp, position);
		// This parses as (map != null && no entry) || entry is false, so a title already flagged
		// true is skipped, and pages with the same title share one flag.
		if (map != null && map.get(f.getTitle()) == null
				|| !map.get(f.getTitle())) {
			f.setFix(fix);
			f.load(position, vp);
			map.put(f.getTitle(), true);
		}
	}

}
