/*
 * Builds the life-services home screen from a category list fetched from the portal. sendCategory
 * loads the categories on a background thread and posts them to the main-thread handler. The
 * handler splits them into the ad-banner category, the news-list category and the bottom icon
 * categories, then starts sendAdRequest, sendListRequest and addNavigate. Each request thread
 * posts a cached result first and then the network result, so views change only on the main
 * thread. Pull-down reloads the ads and page 1, pull-up appends further pages, and the static
 * start method turns a tapped category into a screen or app launch.
 */
package com.bratetra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnovia.util.CacheFile;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.bratetra.entity.LifeCategory;
import com.bratetra.entity.LifeDirEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zm.cqnews.R;
import com.zm.cqnews.activity.NewsListActivity;
import com.zm.cqnews.activity.UrlTemplateActivity;
import com.zm.cqnews.adapter.NewsListAdapter;
import com.zm.cqnews.entity.CustPopularizeEntity;
import com.zm.cqnews.entity.NewsDirEntity;
import com.zm.cqnews.entity.NewsEntity;
import com.zm.cqnews.entity.PopularizeEntity;
import com.zm.cqnews.utils.ApiClient;
import com.zm.cqnews.utils.AppDownUnit;
import com.zm.cqnews.utils.CacheUtils;
import com.zm.cqnews.utils.DensityUtil;
import com.zm.cqnews.utils.IntentUtils;
import com.zm.cqnews.utils.PhoneUtils;
import com.zm.cqnews.view.AdPlayView;
import com.zm.cqnews.view.NativeView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class YuLife extends Activity implements View.OnClickListener {
	/**
	 * ERROR and SUCCESS are the handler codes for the ad banner. They share the what space with
	 * the private codes below, so every code must stay distinct.
	 */
	public static final int ERROR = 1000;
	public static final int SUCCESS = 1001;
	/**
	 * These are the cache names holding the last good ad result and page-1 list result. Each
	 * request reads its cache before going to the network.
	 */
	public static final String YULIFE_AD = "yulife_ad";
	public static final String YULIFE_LIST = "yulife_list";

	/**
	 * Both are set by CATEGORY_SUCCESS from the categories with order list "1" and "2". While
	 * either is null, refreshTask only ends the refresh.
	 */
	private LifeCategory AdEntity, ListEntity;

	/**
	 * Holds the bottom icon categories: those with any other order list and fid "0". addNavigate
	 * builds one view per entry.
	 */
	private List<LifeCategory> iocEntitys = new ArrayList<LifeCategory>();

	private static final int CATEGORY_SUCCESS = 100002;

	private Context mContext;
	private AdPlayView mAd;
	private NativeView mNative;
	/**
	 * Holds the list content accumulated across pages. Page 1 replaces it and later pages append
	 * to it. It stays null until the first list result arrives, which blocks pull-up loading.
	 */
	private NewsDirEntity newsList;
	private LinearLayout navigate;
	private TextView back;
	private List<LifeCategory> lifeCategories;
	private static final int NATIVE_ERROR = 1004;
	private static final int NATIVE_SUCCESS = 1003;
	private static final int NEWSLIST_SUCCESS = 1005;
	private static final int NEWSLIST_ERROR = 1006;
	private static final int LEFT_ERROR = 1007;
	private static final int LEFT_SUCCESS = 1008;

	private int listpage = 1; // 当前需要获取的页数
	/**
	 * refreshTime is the time of the current pull-down and startTime that of the previous one, in
	 * milliseconds. A startTime of 0 means no pull-down has happened yet.
	 */
	private long refreshTime;
	private long startTime = 0;
	private ListView mListView;
	// 下拉刷新
	private PullToRefreshScrollView pullToRefreshScrollView;
	/**
	 * Keeps the whole category response so start can forward it to YuLifeChild.
	 */
	private LifeDirEntity lifeDirEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yulife);
		mContext = this;
		initView();
	}

	private void initView() {
		mAd = (AdPlayView) findViewById(R.id.index_ad);
		back = (TextView) findViewById(R.id.help_back);
		back.setOnClickListener(this);
		navigate = (LinearLayout) findViewById(R.id.index_native);
		pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.lifeactivity_center);
		// BOTH enables pull-down (reload) and pull-up (next page) on the same scroll view.
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置下拉和放开时的箭头 区分
		pullToRefreshScrollView.setPullLabel("下拉刷新");// 下拉刷新
		pullToRefreshScrollView.setRefreshingLabel("正在加载...");// 刷新时
		pullToRefreshScrollView.setReleaseLabel("放开刷新");// 松开刷新
		pullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					// 下拉刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Pull-down always restarts at page 1, so the list result replaces
						// newsList instead of appending.
						listpage = 1;
						refreshTime = System.currentTimeMillis();
						refreshTask();
						// The label compares this pull with the previous one. With startTime 0 it
						// says it has been a long time. Within 100*100 = 10000 ms it reads "just
						// refreshed", and within 1000*100 = 100000 ms "1 minute ago"; beyond that
						// the old label stays. For example, pulls 50 s apart give "1分钟前刷新".
						if (startTime == 0) {
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel("你已经很久没有刷新了");
							startTime = refreshTime;
						} else {
							if (refreshTime < startTime + 100 * 100) {
								refreshView.getLoadingLayoutProxy()
										.setLastUpdatedLabel("刚刚刷新");
							} else if (refreshTime < startTime + 1000 * 100) {
								refreshView.getLoadingLayoutProxy()
										.setLastUpdatedLabel("1分钟前刷新");
							}
							startTime = refreshTime;
						}
					}

					// 上拉加载更多
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Before any list result exists there is nothing to append to, so the pull
						// ends with NEWSLIST_ERROR. Its arg1 is 0, so listpage is left alone.
						if (newsList == null) {
							handler.sendEmptyMessage(NEWSLIST_ERROR);
							return;
						}
						// listpage is raised before the request, and the handler lowers it again
						// if that page fails.
						listpage++;
						sendListRequest();
					}
				});
		mListView = (ListView) findViewById(R.id.index_list);
		// Everything else on the screen waits for this category result.
		sendCategory(); // 发送地址栏分类请求
	}

	// 添加底部native按钮
	private void addNavigate() {
		// The row is cleared first so a rebuild does not duplicate icons.
		navigate.removeAllViews();
		int i = 0;
		for (LifeCategory entity : iocEntitys) {
			final View view = LayoutInflater.from(this).inflate(
					R.layout.index_native, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Weight 1 on every item divides the row's width evenly among the icons.
			params.weight = 1;
			view.setLayoutParams(params);
			ImageView img = (ImageView) view
					.findViewById(R.id.index_native_icon);
			TextView text = (TextView) view
					.findViewById(R.id.index_native_title);

			String url;
			if (!entity.getImage().startsWith("http://")) {
				url = "http://app.news-portal.example:80/portal/" + entity.getImage();
			} else {
				url = entity.getImage();
			}
			ImageLoader.getInstance().displayImage(url, img);
			text.setText(entity.getName());
			navigate.addView(view, i++);
			// The category rides on the view's tag, so the listener can read it back on click and
			// pass it, with lifeDirEntity, to start.
			view.setTag(entity);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LifeCategory entity = (LifeCategory) v.getTag();
					start(entity, mContext, lifeDirEntity); // 控制跳转
				}
			});
		}
	}

	// 下拉刷新动作
	public void refreshTask() {
		// Both categories come from CATEGORY_SUCCESS. Before that arrives, a pull-down only posts
		// ERROR, which just stops the refresh indicator.
		if (AdEntity == null || ListEntity == null) {
			handler.sendEmptyMessage(ERROR);
			return;
		}
		sendAdRequest();
		sendListRequest();
	}

	/**
	 * Runs on a new thread. The first element of the response's "content" array is parsed by Gson
	 * into a LifeDirEntity and posted as CATEGORY_SUCCESS.
	 */
	private void sendCategory() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = ApiClient
						.Get("http://app.news-portal.example:80/portal/"
								+ "client_column_category!yuShengHuoTogether.do");
				// A null or empty response, or a JSONException, posts nothing, so AdEntity and
				// ListEntity stay null.
				if (result == null || result.equals("")) {
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String content = jsonObject.getJSONArray("content")
								.getString(0);
						Gson gson = new Gson();
						LifeDirEntity entity = gson.fromJson(content,
								LifeDirEntity.class);
						Message msg = Message.obtain();
						msg.obj = entity;
						msg.what = CATEGORY_SUCCESS;
						handler.sendMessage(msg);
					} catch (JSONException exception) {
						exception.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Loads up to 5 banner items for the ad category's content id on a new thread.
	 */
	private void sendAdRequest() {
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				// 读取缓存
				try {
					// A cached result is posted first as SUCCESS so the banner shows at once; the
					// network result posted afterwards redraws it. A failed cache read is only
					// logged.
					NewsDirEntity entity = (NewsDirEntity) CacheFile
							.getNewsCacheByName(YuLife.this, YULIFE_AD);
					Message msgCach = Message.obtain();
					if (entity != null) {
						msgCach.obj = entity;
						msgCach.what = SUCCESS;
						handler.sendMessage(msgCach);
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				String json = ApiClient.Get("http://app.news-portal.example:80/portal/"
						+ "client_news!list.do?" + "fid="
						+ AdEntity.getContent() + "&size=" + 5);
				Log.i("adjson", String.valueOf(json));
				if (json == null || json.equals("")) {
					msg.what = ERROR;
				} else {
					Gson gson = new Gson();
					NewsDirEntity entity = gson.fromJson(json,
							NewsDirEntity.class);
					// Only a status of "0" counts as a good response. Any other status, or a null
					// parse, ends as ERROR.
					if (entity == null || !entity.getStatus().equals("0")) {
						msg.what = ERROR;
					} else {
						try {
							msg.what = SUCCESS;
							msg.obj = entity;
							// The cache is written only for good responses. If writing fails, the
							// message becomes ERROR and the fresh result is not shown.
							CacheFile.saveNewsCacheByName(YuLife.this,
									YULIFE_AD, entity);
						} catch (IOException e) {
							msg.what = ERROR;
							e.printStackTrace();
						}
					}
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Loads one list page on a new thread. Page 1 gets the cache and then 15 items from the
	 * network; later pages only hit the network, with a num parameter.
	 */
	private void sendListRequest() {
		// The page is copied into a final local, so the thread uses the page number current at
		// call time even if listpage changes before it runs.
		final int page = listpage;
		new Thread(new Runnable() {
			public void run() {

				if (page == 1) {

					// This message never sets arg1, so it stays 0 and the handler treats it as
					// page 1, replacing newsList.
					Message msg = new Message();
					try {
						NewsDirEntity entity = (NewsDirEntity) CacheFile
								.getNewsCacheByName(YuLife.this, YULIFE_LIST);
						if (entity != null) {
							Message recommendList_msg = Message.obtain();
							recommendList_msg.obj = entity;
							recommendList_msg.what = NEWSLIST_SUCCESS;
							handler.sendMessage(recommendList_msg);
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}

					String json = ApiClient.Get("http://app.news-portal.example:80/portal/"
							+ "client_news!list.do?" + "fid="
							+ ListEntity.getContent() + "&size=" + 15);
					if (json == null || json.equals("")) {
						msg.what = NEWSLIST_ERROR;
					} else {
						Gson gson = new Gson();
						NewsDirEntity entity = gson.fromJson(json,
								NewsDirEntity.class);
						if (entity == null || !entity.getStatus().equals("0")) {
							msg.what = NEWSLIST_ERROR;
						} else {
							// Unlike the ad request, a failed cache write is only logged here, so
							// the list result is still shown.
							try {
								CacheFile.saveNewsCacheByName(YuLife.this,
										YULIFE_LIST, entity);
							} catch (IOException e) {
								e.printStackTrace();
							}
							msg.what = NEWSLIST_SUCCESS;
							msg.obj = entity;
						}
					}

					handler.sendMessage(msg);

				} else {

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("num", page + ""));

					String url = "http://app.news-portal.example:80/portal/"
							+ "client_news!list.do?" + "fid="
							+ ListEntity.getContent() + "&num=" + page;
					String json = ApiClient.Get(url);
					Message msg = Message.obtain();
					// arg1 carries the page so the handler knows to append and, on failure, which
					// page to roll back.
					msg.arg1 = page;
					if (json == null || json.equals("")) {
						msg.what = NEWSLIST_ERROR;
					} else {
						Gson gson = new Gson();
						NewsDirEntity entity = gson.fromJson(json,
								NewsDirEntity.class);
						if (entity == null || !entity.getStatus().equals("0")) {
							msg.what = NEWSLIST_ERROR;
						} else {

							msg.what = NEWSLIST_SUCCESS;
							msg.obj = entity;
						}
					}
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * The handler is created on the main thread, so every message posted by the request threads is
	 * handled there and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CATEGORY_SUCCESS:
				lifeDirEntity = (LifeDirEntity) msg.obj;
				lifeCategories = lifeDirEntity.getPlates();
				for (int i = 0; i < lifeCategories.size(); i++) {
					LifeCategory result_category = lifeCategories.get(i);
					String order_list = result_category.getOrderList();
					// The order list picks the role: "1" is the ad category and "2" the list
					// category. Any other category with fid "0" becomes a bottom icon, and the
					// rest are ignored. A later "1" or "2" overwrites an earlier one.
					if (order_list.equals("1"))
						AdEntity = result_category;
					else if (order_list.equals("2"))
						ListEntity = result_category;
					else if (result_category.getFid().equals("0"))
						iocEntitys.add(result_category);
				}
				// The ad and list requests run on their own threads, while the icons are built
				// right away from the already-filled iocEntitys.
				sendAdRequest(); // 发送广告请求
				sendListRequest(); // 发送列表请求
				addNavigate(); // 发送底部
				break;
			case ERROR:
				pullToRefreshScrollView.onRefreshComplete();
				break;
			// Each SUCCESS, cached or fresh, rebuilds the banner and scrolls back to the top.
			case SUCCESS:
				NewsDirEntity imgs = (NewsDirEntity) msg.obj;
				displayad(imgs.getContent());
				pullToRefreshScrollView.scrollTo(0, 0);
				pullToRefreshScrollView.onRefreshComplete();
				break;
			case NEWSLIST_SUCCESS:
				// Pages above 1 append to the existing content, while page 1, cached or fresh,
				// replaces it. A new adapter is set each time.
				if (msg.arg1 > 1) {
					newsList.getContent().addAll(
							((NewsDirEntity) msg.obj).getContent());
				} else
					newsList = (NewsDirEntity) msg.obj;
				NewsListAdapter adapter = new NewsListAdapter(
						newsList.getContent(), YuLife.this);
				mListView.setAdapter(adapter);
				pullToRefreshScrollView.onRefreshComplete();
				break;
			case NEWSLIST_ERROR:
				// Rolls back only when the failed page is still the latest one requested. After a
				// failed pull to page 3, listpage returns to 2 and the next pull-up asks for page
				// 3 again.
				if (msg.arg1 > 1 && msg.arg1 == listpage)
					listpage--;
				pullToRefreshScrollView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	// 設置廣告區
	private void displayad(List<NewsEntity> entity) {
		List<String> ids = new ArrayList<String>();
		List<String> titles = new ArrayList<String>();
		List<String> imgs = new ArrayList<String>();
		// "mainpage" stores a rotating index so each banner display starts with a different item.
		// The chosen item is moved to the front of the passed list in place.
		String s = CacheUtils.getCacheString("mainpage", this);
		if (null == s || s.equals("")) {
			CacheUtils.saveCacheString("mainpage", 0 + "", this);
		} else {
			// With 5 items: no stored value saves "0" and keeps the order. A stored "2" saves "3"
			// and moves item 2 to the front. A stored "5" exceeds the size, saves "1" and keeps
			// the order.
			if (Integer.parseInt(s) + 1 > entity.size()) {
				CacheUtils.saveCacheString("mainpage", 1 + "", this);
			} else {
				CacheUtils.saveCacheString("mainpage",
						(Integer.parseInt(s) + 1) + "", this);
				NewsEntity ne = entity.get(Integer.parseInt(s));
				entity.remove(ne);
				entity.add(0, ne);
			}

		}
		for (NewsEntity e : entity) {
			// Banner image paths are always prefixed with the portal base, unlike the icon images.
			imgs.add("http://app.news-portal.example:80/portal/" + e.getListImg());
			ids.add(e.getId());
			titles.add(e.getListTitle());
		}
		mAd.setOnItemClickListener(new AdPlayView.OnItemClickListener() {
			@Override
			public void onClick(NewsEntity entity) {
				IntentUtils.getIntent(YuLife.this, entity);
			}
		});
		// The height is half the window width, giving a 2:1 banner.
		mAd.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, DensityUtil
						.getWindWidth(getApplicationContext()) / 2));
		mAd.initViewPager(entity, imgs, this, R.drawable.imgplay_icon_s,
				R.drawable.imgplay_icon_u, R.drawable.news_default_list, ids,
				titles);
	}

	// 首页跳转控剩
	public static void start(LifeCategory entity, Context mContext,
			LifeDirEntity lifeDirEntity) {
		// A category with a null or empty code does nothing. Order list "99" takes precedence over
		// the code and opens YuLifeChild with the id and the whole category response; otherwise
		// the code selects the target.
		if (entity.getCode() == null || entity.getCode().equals(""))
			return;
		if (entity.getOrderList().equals("99")) {
			String id = entity.getId();
			Bundle bundle = new Bundle();
			bundle.putString("id", id);
			bundle.putSerializable("data", lifeDirEntity);
			Intent intent = new Intent(mContext, YuLifeChild.class);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		} else if (entity.getCode().equals("XinWenLieBiao")) {
			Intent newslist = new Intent(mContext, NewsListActivity.class);
			newslist.putExtra("com.zm.cqnews.activity.NewsListActivity.id", entity.getContent());
			newslist.putExtra("com.zm.cqnews.activity.NewsListActivity.title", entity.getName());
			mContext.startActivity(newslist);
		} else if (entity.getCode().equals("Url")) {
			if (entity.getContent() == null || entity.getContent().equals(""))
				return;
			// Content holding "browser=1" goes to the system browser through an ACTION_VIEW
			// intent. Any other URL opens inside UrlTemplateActivity.
			if (entity.getContent().contains("browser=1")) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(entity.getContent());
				intent.setData(content_url);
				mContext.startActivity(intent);
			} else {
				Intent urlTemplate = new Intent(mContext,
						UrlTemplateActivity.class);
				urlTemplate.putExtra("com.zm.cqnews.activity.UrlTemplateActivity.title",
						entity.getName());
				urlTemplate.putExtra("com.zm.cqnews.activity.UrlTemplateActivity.url",
						entity.getContent());
				mContext.startActivity(urlTemplate);
			}
		} else if (entity.getCode().equals("Code")) {
			// For "Code", the content and name are handed to IntentUtils to build the intent.
			mContext.startActivity(IntentUtils.getIntent(mContext,
					entity.getContent(), entity.getName()));
		} else if (entity.getCode().equals("App")) {
			// For "App", the content is JSON with per-platform app info, and only the android
			// entry is used. Any exception while parsing or launching is logged and ignored.
			try {
				Gson gson = new Gson();
				CustPopularizeEntity app = gson.fromJson(entity.getContent(),
						CustPopularizeEntity.class);
				PopularizeEntity pop = app.getAndroid();
				if (pop != null) {
					System.out.println("要启动的应用包名：" + pop.getAppPackageName());
					System.out.println("要启动的应用类名：" + pop.getStartActivity());
					// An installed app is launched by package name and start activity, with a
					// toast if the launch throws. Otherwise AppDownUnit gets the portal-relative
					// download URL to fetch it.
					if (PhoneUtils.getInstance(mContext).checkApkExist(
							mContext, pop.getAppPackageName())) {
						try {
							PhoneUtils.getInstance(mContext).startApp(
									mContext, pop.getAppPackageName(),
									pop.getStartActivity());
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(mContext, "应用启动失败!",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						AppDownUnit downUnit = new AppDownUnit(mContext,
								"http://app.news-portal.example:80/portal/" + pop.getDownloadUrl(),
								pop.getAppPackageName());
						downUnit.checkUpdateInfo();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.help_back:
			finish();
			break;

		default:
			break;
		}
	}
}
