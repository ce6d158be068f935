/*
 * Home screen of the news app. On creation it wires up the two drawers, the click targets and a
 * pull-to-refresh scroll view. It then starts background threads for the top carousel, the
 * recommended list, the navigation grid, the left menu, a splash image, a news category and a
 * version check. The carousel, list and navigation workers first post any serialized cache through
 * the shared handler, then fetch JSON, parse it with Gson, re-save the cache and post a result
 * code. The handler runs on the main thread, binds adapters and ends the refresh spinner. listpage
 * and newsList are state shared by the pull listeners, the list worker and the handler: page 1
 * replaces the list, while later pages are appended to a snapshot of it.
 */
package com.zm.cqnews.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnovia.task.SimpleVersionImp;
import com.selnovia.task.VersionTask;
import com.selnovia.util.CacheFile;
import com.selnovia.util.ImageHandler;
import com.selnovia.util.JsonParse;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.sytatro.cqnews.usercenter.Activity_MyReply;
import com.sytatro.cqnews.usercenter.Activity_Score;
import com.sytatro.cqnews.usercenter.Activity_UserLevel;
import com.sytatro.cqnews.usercenter.LoginActivity;
import com.sytatro.cqnews.usercenter.SettingActivity;
import com.sytatro.cqnews.usercenter.UserLogin;
import com.sytatro.cqnews.usercenter.model.UserInfo;
import com.zm.cqnews.R;
import com.zm.cqnews.adapter.IndexNewsListAdapter;
import com.zm.cqnews.adapter.LeftMenuAdapter;
import com.zm.cqnews.adapter.NativeAdapter;
import com.zm.cqnews.adapter.NewsListAdapter;
import com.zm.cqnews.config.AppContext;
import com.zm.cqnews.entity.LeftMenuDirEntity;
import com.zm.cqnews.entity.LoadDirEntity;
import com.zm.cqnews.entity.LoadEntity;
import com.zm.cqnews.entity.NativeDirEntity;
import com.zm.cqnews.entity.NewsDirEntity;
import com.zm.cqnews.entity.NewsEntity;
import com.zm.cqnews.entity.VersionDirEntity;
import com.zm.cqnews.utils.ApiClient;
import com.zm.cqnews.utils.CacheUtils;
import com.zm.cqnews.utils.DensityUtil;
import com.zm.cqnews.utils.ImageUtils;
import com.zm.cqnews.utils.IntentUtils;
import com.zm.cqnews.utils.LightnessControl;
import com.zm.cqnews.utils.PhoneUtils;
import com.zm.cqnews.view.AdPlayView;
import com.zm.cqnews.view.AdPlayView.OnItemClickListener;
import com.zm.cqnews.view.LeftMenuView;
import com.zm.cqnews.view.NativeView;
import com.zm.cqnews.view.VersionUpdateDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 首页
 */
@SuppressLint("HandlerLeak")
public class IndexActivity extends FragmentActivity implements OnClickListener {
	/**
	 * Result codes of the carousel request; the handler ends the pull-to-refresh animation on
	 * either one, and SUCCESS also carries a NewsDirEntity to display.
	 */
	public static final int ERROR = 1000;
	public static final int SUCCESS = 1001;
	/**
	 * Handler codes for the navigation, list and left-menu workers. Only the list codes end the
	 * refresh animation; NATIVE_ERROR and LEFT_ERROR have no case, so those failures leave the
	 * screen as it was.
	 */
	private static final int NATIVE_SUCCESS = 1003;
	private static final int NATIVE_ERROR = 1004;
	private static final int NEWSLIST_SUCCESS = 1005;
	private static final int NEWSLIST_ERROR = 1006;
	private static final int LEFT_ERROR = 1007;
	private static final int LEFT_SUCCESS = 1008;
	/**
	 * Handled by the VERSION case, which expects a VersionDirEntity in obj and compares its first
	 * entry with the installed version.
	 */
	public static final int VERSION = 1009;
	
	private DrawerLayout mDrawerLayout;
	/**
	 * Time of the last back press that showed the exit toast; 0 at start, so the first press
	 * always shows the toast.
	 */
	private long mExitTime;
	/**
	 * Time of the previous pull-down; 0 means there has been none yet, which selects the "not
	 * refreshed for long" label.
	 */
	private long startTime =0;
	/**
	 * Time of the current pull-down, compared with startTime to choose the label.
	 */
	private long refreshTime;
	private AdPlayView mAd;
	
	private NativeView mNative;
	private ListView mListView;
	
	private LinearLayout mLeftContent,mRightContent;
    private LeftMenuView menuView;//左侧导航按钮
    
    private EditText mLeftInput;//左侧导航，搜索按钮输入栏
    private TextView mLeftSearch;//左侧导航，搜索按钮
    
	/**
	 * 1-based page of the recommended list. Pull-down resets it to 1 and pull-up increments it. A
	 * failed later page decrements it again. The worker thread reads it when it runs.
	 */
	private int listpage = 1;
	public static final String NAVIGATION_ITME = "navigation_item";//导航菜单缓存
	public static final String RECOMMEND_NEWS_LIST = "recommend_news_list";//推荐新闻列表
	public static final String RECOMMEND_NEWS_IMAGE = "recommend_news_image";//推荐新闻图片
	private static final String NIGHT_MODEL = "night_model";//夜间模式
	/**
	 * currModel and currValue hold the brightness state saved by openNightModel for
	 * closeNightModel to restore.
	 */
	private String imgsJson; 
	private boolean currModel; 
	private int currValue; 
	/**
	 * Passed to the version check; when false, the VERSION case also toasts if no newer version
	 * exists.
	 */
	private boolean isAuto = true;
	private boolean model;
	
	/**
	 * Last list delivered through NEWSLIST_SUCCESS. It is set only on the main thread and
	 * snapshotted by sendListRequest so later pages can be appended.
	 */
	private NewsDirEntity newsList;//推荐新闻列表
	private SharedPreferences sp;
	private PullToRefreshScrollView pullToRefreshScrollView;
	
	/**
	 * First-run guide overlay; a tap hides it, and its visibility is decided once, on the first
	 * list result.
	 */
	private ImageView index_guide,outLine;
	/**
	 * Set on the first list result so the version check for the guide runs only once per activity.
	 */
	private boolean guideChecked;

	/**
	 * Runs on every return to the screen, so the label and avatar follow logins and logouts made
	 * in other activities.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//判断是否登陆
		UserInfo userInfo = UserLogin.getUserInfo(this);
		TextView textView = (TextView) findViewById(R.id.startLoginActivity);
		// A null or empty username shows the login prompt instead of a name.
		if (userInfo.getUsername() != null && !userInfo.getUsername().equals("")) {
			textView.setText(userInfo.getUsername());
		} else {
			textView.setText("立即登录");
		}
		ImageView imageView =  (ImageView) findViewById(R.id.user_face);
		Log.i("TAG", userInfo.getHeadImg());
		// Absolute URLs are loaded as is; a relative path is appended to the app server's base
		// path.
		if(userInfo.getHeadImg().startsWith("http")){
			ImageHandler.loadurlImagetoRound(userInfo.getHeadImg(), imageView);
		}else{
			ImageHandler.loadurlImagetoRound("http://app.news.example:80/app/" + userInfo.getHeadImg(), imageView);
		}
		
		// An empty path still goes through the loader above with only the base path, and the
		// default face drawable is set right after.
		if(userInfo.getHeadImg().equals("")){
			imageView.setImageResource(R.drawable.userface);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_news_index);
		init();
	}

	/**
	 * Binds views and listeners, fills the left menu, then starts every network request. The
	 * requests run on separate threads, so their results reach the handler in no fixed order.
	 */
	private void init() {
		Log.i("xxxx", "");
		index_guide = (ImageView) findViewById(R.id.index_guide);
		index_guide.setOnClickListener(this);
		
		findViewById(R.id.openLeft).setOnClickListener(this);
		findViewById(R.id.openRight).setOnClickListener(this);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
		mAd = (AdPlayView) findViewById(R.id.index_ad);
		pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.indexactivity_center);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		// 头部标签刷新时间
		pullToRefreshScrollView
				.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						listpage = 1;
						refreshTime = System.currentTimeMillis();
						// The requests are started before the label changes; their results end the
						// refresh animation later through the handler.
						refreshTask();
						if (startTime == 0) {
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel("你已经很久没有刷新了");
							startTime = refreshTime;
						} else {
							// Label choice, traced: the first pull sets startTime. A pull 5 s
							// later gives "just refreshed". A pull 50 s after that gives
							// "refreshed 1 minute ago". A pull 100 s or more later keeps the
							// previous label, and startTime still moves to now.
							if (refreshTime < startTime + 10 * 1000) {
								refreshView.getLoadingLayoutProxy()
										.setLastUpdatedLabel("刚刚刷新");
							} else if (refreshTime < startTime + 100 * 1000) {
								refreshView.getLoadingLayoutProxy()
										.setLastUpdatedLabel("1分钟前刷新");
							}
							startTime = refreshTime;
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// 加载更多
						++listpage;
						sendListRequest();
					}
				});

		mNative = (NativeView) findViewById(R.id.index_native);
		mListView = (ListView) findViewById(R.id.index_list);
		//左侧导航
		mLeftContent = (LinearLayout) findViewById(R.id.leftMenu);
		//右侧导航
		mRightContent = (LinearLayout) findViewById(R.id.rightMenu);
	
		menuView = (LeftMenuView) findViewById(R.id.indexLeftMenu);//左侧菜单
		
		mLeftInput = (EditText) findViewById(R.id.leftMenuSearchInput);
		mLeftSearch = (TextView) findViewById(R.id.leftMenuSearchButton);
		
		findViewById(R.id.myScore).setOnClickListener(this);
		findViewById(R.id.myReply).setOnClickListener(this);
		findViewById(R.id.mylevel).setOnClickListener(this);
		findViewById(R.id.joinaction).setOnClickListener(this);

		findViewById(R.id.my_gov).setOnClickListener(this);

		findViewById(R.id.startLoginActivity).setOnClickListener(this);
		findViewById(R.id.user_face).setOnClickListener(this);
		findViewById(R.id.editUserInfo).setOnClickListener(this);
		
		findViewById(R.id.sysSetting).setOnClickListener(this);

		// A left menu already held by the application object is used directly; only an empty or
		// absent one is fetched over the network.
		AppContext app = (AppContext)getApplication();
		LeftMenuDirEntity leftEntity = app.getLeftData();
		if (leftEntity != null && leftEntity.getContent().size() > 0) {
			LeftMenuAdapter adapter = new LeftMenuAdapter(this,
					leftEntity.getContent());
			menuView.setAdapter(adapter, getSupportFragmentManager());
		} else {
			sendLeftRequest();
		}

		// Each call starts its own work and returns at once, so the order here does not order the
		// results.
		sendAdRequest();
		sendListRequest();
		sendLoadRequest();
		sendNativeRequest();
		sendVersionRequest();
		sendCategoryRequest();
		
		// The search text goes to SearchActivity as a string extra under the key below, even when
		// empty.
		mLeftSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent search = new Intent(IndexActivity.this, SearchActivity.class);
				search.putExtra("com.zm.cqnews.activity.SearchActivity.key", mLeftInput.getText().toString());
				startActivity(search);
			}
		});
	}

	// 请求版本更新
	private void sendVersionRequest() {
		// isAuto marks this check as the automatic one made at start-up.
		SimpleVersionImp simpleVersionImp = new SimpleVersionImp(isAuto);
		VersionTask versionTask = new VersionTask(this, simpleVersionImp);
		versionTask.execute(new String[0]);// 开始检查版本
	}

	// 取新闻栏目中的说文解字栏目，供首页的说文解字格子打开
	private void sendCategoryRequest() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				NewsDirEntity entity = JsonParse.parseJson(ApiClient.Get("http://app.portal.example:80/portal/client_news_category!list_v2.do"), NewsDirEntity.class);
				// A status of "0" is treated as success here, as in every other response this
				// class parses.
				if (entity != null && entity.getStatus().equals("0")) {
					for (NewsEntity category : entity.getContent()) {
						if ("JiaoYan".equals(category.getCode())) {
							IntentUtils.jiaoyan = category;
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Fetches the splash data and compares it with the string cached under "img". Only when there
	 * is no cache or the response differs is the new string saved and the first entry's image
	 * downloaded into "dir". Because the string is saved before the download, a later identical
	 * response does not download again. An empty content list throws inside the try and is only
	 * logged.
	 */
	private void sendLoadRequest() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String json = ApiClient.Get("http://app.news.example:80/app/client_index!load.do");// 从网上拿数据;
				if (json != null && !json.equals("")) {
					String load_json = CacheUtils.getCacheString("img",
							IndexActivity.this);// 从本地拿数据
					if (load_json != null && !load_json.equals("")) {
						if (!json.equals(load_json)) {// 数据有更新再保存
							CacheUtils.saveCacheString("img", json,
									IndexActivity.this);
							try {
								LoadDirEntity entity = new Gson().fromJson(
										json, LoadDirEntity.class);
								if (entity != null
										&& entity.getStatus().equals("0")) {
									LoadEntity child = entity.getContent().get(
											0);
									Bitmap bitmap = ApiClient
											.GetImage("http://app.news.example:80/app/"
													+ child.getPropagateImageUrl());
									if (bitmap != null) {
										ImageUtils.saveImage(
												IndexActivity.this, "dir",
												bitmap);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						// With no cached string, the response is stored and its image downloaded
						// unconditionally.
						CacheUtils.saveCacheString("img", json,
								IndexActivity.this);
						try {
							LoadDirEntity entity = new Gson()
									.fromJson(json, LoadDirEntity.class);
							if (entity != null
									&& entity.getStatus().equals("0")) {
								LoadEntity child = entity.getContent().get(0);
								Bitmap bitmap = ApiClient
										.GetImage("http://app.news.example:80/app/"
												+ child.getPropagateImageUrl());
								if (bitmap != null) {
									Log.i("保存图片成功", "保存图片成功");
									ImageUtils.saveImage(IndexActivity.this,
											"dir", bitmap);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Posts the cached carousel first, if there is one, and then the network result. A successful
	 * fetch can therefore produce two SUCCESS messages. A failed cache write turns the result into
	 * ERROR, so the fresh data is not shown although it was parsed.
	 */
	private void sendAdRequest() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();	
				//读取缓存数据
				try {
					NewsDirEntity entity = (NewsDirEntity) CacheFile.getNewsCacheByName(IndexActivity.this, RECOMMEND_NEWS_IMAGE); 
					Message msgCach = Message.obtain();
					if (entity != null) {
						msgCach.obj = entity;
						msgCach.what = IndexActivity.SUCCESS;
						handler.sendMessage(msgCach);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				
				//真实的网上请求
				String json = ApiClient.Get("http://app.news.example:80/app/client_news!gundongList.do");// 拿网上的数据.
				if (json != null && !json.equals("")) {
					NewsDirEntity entity = new Gson().fromJson(json,
							NewsDirEntity.class);
					if (entity != null && entity.getStatus().equals("0")) {
						try {
							msg.what = SUCCESS;
							msg.obj = entity;
							CacheFile.saveNewsCacheByName(IndexActivity.this, RECOMMEND_NEWS_IMAGE, entity);//保存缓存
						} catch (IOException e) {
							msg.what = ERROR;
							e.printStackTrace();
						}
					} else {
						msg.what = ERROR;
					}
				} else {
					msg.what = ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Loads one page of the recommended list on a worker thread. It is called only from the main
	 * thread, which keeps the snapshot below consistent with what the handler last bound.
	 */
	private void sendListRequest() {
		// A copy of the displayed list is taken on the main thread for later pages to extend.
		final List<NewsEntity> shown = newsList == null ? null : new ArrayList<NewsEntity>(newsList.getContent());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 处理首页的列表
				if (listpage == 1) {
					Message msg = new Message();
					
					try {
						NewsDirEntity entity = (NewsDirEntity) CacheFile.getNewsCacheByName(IndexActivity.this, RECOMMEND_NEWS_LIST); 
						if (entity != null) {
							Message recommendList_msg = Message.obtain();
							recommendList_msg.obj = entity;
							recommendList_msg.what = IndexActivity.NEWSLIST_SUCCESS;
							handler.sendMessage(recommendList_msg);
						}
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
					
					// Page 1 is a plain GET without a page number.
					String json = ApiClient.Get("http://app.news.example:80/app/client_news!tuijianList.do");// 拿网上的数据.
					if (json != null && !json.equals("")) {
						NewsDirEntity entity = new Gson().fromJson(json,
								NewsDirEntity.class);
						if (entity != null && entity.getStatus().equals("0")) {
							try {
								// Unlike the carousel, a failed cache write here still reports
								// success.
								CacheFile.saveNewsCacheByName(IndexActivity.this, RECOMMEND_NEWS_LIST, entity);
							} catch (IOException e) {
								e.printStackTrace();
							}
							msg.what = NEWSLIST_SUCCESS;
							msg.obj = entity;
						} else {
							msg.what = NEWSLIST_ERROR;
						}
					} else {
						msg.what = NEWSLIST_ERROR;
					}
					handler.sendMessage(msg);
				} else {
					// Later pages are a POST with the page number as "num"; for example, listpage
					// 3 sends num=3.
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("num", "" + listpage));
					String json = ApiClient.Post("http://app.news.example:80/app/client_news!tuijianList.do",
							list);
					Message message = Message.obtain();
					if (json != null && !json.equals("")) {
						NewsDirEntity entity = new Gson().fromJson(json,
								NewsDirEntity.class);
						if (entity != null && entity.getStatus().equals("0") && shown != null) {
							// Later pages are put after a copy of the list displayed when the
							// request started. Without a displayed list the request fails. The
							// handler then gets the merged list, not just this page.
							entity.getContent().addAll(0, shown);
							try {
								// The cache key is the same one page 1 uses, so the merged list
								// is saved and the cache still starts with page 1.
								CacheFile.saveNewsCacheByName(IndexActivity.this, RECOMMEND_NEWS_LIST, entity);
							} catch (IOException e) {
								e.printStackTrace();
							}
							message.what = NEWSLIST_SUCCESS;
							message.obj = entity;
						} else {
							// Lowering the page lets the next pull-up ask for the same page again.
							// For example, a failed page 2 sets listpage back to 1, and the next
							// pull-up requests 2.
							--listpage;
							message.what = NEWSLIST_ERROR;
						}
					} else {
						--listpage;
						message.what = NEWSLIST_ERROR;
					}
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	/**
	 * Posts the serialized navigation cache, then fetches fresh data. It stores the raw JSON under
	 * "index_native", which getNativeDataLocal reads, and the parsed object under NAVIGATION_ITME.
	 * If the object cache cannot be written the result becomes NATIVE_ERROR, which the handler
	 * ignores, so the earlier grid stays.
	 */
	private void sendNativeRequest() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				
				try {
					NativeDirEntity entity = (NativeDirEntity) CacheFile.getNavigationCacheByName(IndexActivity.this, NAVIGATION_ITME);
					if (entity!=null) {
						Message navigation_msg = Message.obtain();
						navigation_msg.what = IndexActivity.NATIVE_SUCCESS;
						navigation_msg.obj = entity;
						handler.sendMessage(navigation_msg);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				
				String json = ApiClient.Get("http://app.news.example:80/app/client_navigation!daohangList.do?version=29");// 拿网上的数据.
				if (json != null && !json.equals("")) {
					NativeDirEntity entity = new Gson().fromJson(json,
							NativeDirEntity.class);
					if (entity != null && entity.getStatus().equals("0")) {
						CacheUtils.saveCacheString("index_native", json,  IndexActivity.this);
						msg.what = NATIVE_SUCCESS;
						msg.obj = entity;
						
						try {
							CacheFile.saveNavigationCacheByName(IndexActivity.this, NAVIGATION_ITME, entity);
						} catch (IOException e) {
							msg.what = NATIVE_ERROR;
							e.printStackTrace();
						}
					} else {
						msg.what = NATIVE_ERROR;
					}
				} else {
					msg.what = NATIVE_ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Fetches the left menu with no cache step. On success the handler builds the adapter, and an
	 * empty menu is skipped there.
	 */
	private void sendLeftRequest() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				String json = ApiClient.Get("http://app.news.example:80/app/client_column_category!load.do");
				if (json != null && !json.equals("")) {
					LeftMenuDirEntity entity = new Gson().fromJson(json,
							LeftMenuDirEntity.class);
					if (entity != null && entity.getStatus().equals("0")) {
						msg.what = LEFT_SUCCESS;
						msg.obj = entity;
					} else {
						msg.what = LEFT_ERROR;
					}
				} else {
					msg.what = LEFT_ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created during construction on the main thread, so every message from the workers is handled
	 * there and view access is confined to one thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ERROR:
				pullToRefreshScrollView.onRefreshComplete();
				break;
			case SUCCESS:
				// displayImgs reorders this content list in place.
				NewsDirEntity imgs = (NewsDirEntity) msg.obj;
				displayImgs(imgs.getContent());
				pullToRefreshScrollView.onRefreshComplete();
				break;
			case NATIVE_SUCCESS: {
				NativeDirEntity nativeEntity = (NativeDirEntity) msg.obj;
				NativeAdapter adpater = new NativeAdapter(IndexActivity.this,
						nativeEntity.getContent());
				mNative.setAdapter(adpater);
				break;
			}
			case NEWSLIST_SUCCESS: {
				// The list is replaced wholesale; for later pages obj already holds the merged
				// list built by the worker.
				newsList = (NewsDirEntity) msg.obj;
				// thisVersionIsFirstOpen records the version on its first call, so it is asked
				// only for the first NEWSLIST_SUCCESS of this activity.
				if (!guideChecked) {
					guideChecked = true;
					index_guide.setVisibility(thisVersionIsFirstOpen(IndexActivity.this, "index")?View.VISIBLE:View.GONE);//首次引导动画
				}
				// A new adapter is built on every success, so the list shows exactly newsList's
				// content.
				NewsListAdapter listAdapter = new NewsListAdapter(newsList.getContent(),
						IndexActivity.this);
				mListView.setAdapter(listAdapter);
				pullToRefreshScrollView.onRefreshComplete();
				break;
			}
			case NEWSLIST_ERROR:
				pullToRefreshScrollView.onRefreshComplete();
				break;
			case LEFT_SUCCESS: {
				LeftMenuDirEntity entity = (LeftMenuDirEntity) msg.obj;
				if (entity != null && entity.getContent().size() > 0) {
					LeftMenuAdapter adapter = new LeftMenuAdapter(
							IndexActivity.this, entity.getContent());
					menuView.setAdapter(adapter, getSupportFragmentManager());
				}
				break;
			}
			// A newer version number opens the update dialog. Otherwise the "already latest" toast
			// shows only for a manual check. An empty content list or a null obj is caught and
			// only logged.
			case VERSION: {
				VersionDirEntity versions = (VersionDirEntity) msg.obj;
				try {
					if (versions.getContent().get(0).getAndroidVersionNum() > PhoneUtils
							.getInstance(IndexActivity.this).getVersion()) {
						VersionUpdateDialog dialog = new VersionUpdateDialog(
								IndexActivity.this, R.style.CustormDialog);
						dialog.initData(versions);
						dialog.show();
					} else {
						if (!isAuto) {
							Toast.makeText(IndexActivity.this, "当前为最新版本！",
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			}

		}

	};

	/**
	 * Reads the carousel from the string cache "index_imgs" and shows it when it has at least one
	 * item; parse errors are logged.
	 */
	public void getTuijianDataLocal() {
		String json = CacheUtils.getCacheString("index_imgs",this);
		if (!json.equals("")) {
			try {
				NewsDirEntity entity = new Gson().fromJson(json,
						NewsDirEntity.class);
				if (entity != null && entity.getContent().size() > 0) {
					displayImgs(entity.getContent());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the list from the string cache "index_list" and binds it with IndexNewsListAdapter
	 * when it is non-empty.
	 */
	public void getListDataLocal() {
		String json = CacheUtils.getCacheString("index_list",this);
		if (!json.equals("")) {
			try {
				NewsDirEntity entity = new Gson().fromJson(json,
						NewsDirEntity.class);
				if (entity != null && entity.getContent().size() > 0) {
					IndexNewsListAdapter listAdapter = new IndexNewsListAdapter(
							entity.getContent(), this);
					mListView.setAdapter(listAdapter);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reads the raw navigation JSON saved by sendNativeRequest and binds it when it has content.
	 */
	public void getNativeDataLocal() {
		String json = CacheUtils.getCacheString("index_native",this);
		if (!json.equals("")) {
			try {
				NativeDirEntity entity = new Gson().fromJson(json, NativeDirEntity.class);
				if (entity != null && entity.getContent().size() > 0) {
					NativeAdapter adpater = new NativeAdapter(this,entity.getContent());
					mNative.setAdapter(adpater);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 渲染顶部轮播图，每次把缓存序号对应的图片移到首位
	 */
	public void displayImgs(List<NewsEntity> entity) {
		// The counter "mainpage", traced for 3 items. The first call stores "0" with no move. The
		// next calls store 1, 2 and 3, moving items 0, 1 and 2 to the front. The call after that
		// finds 3+1 > 3, stores "1" and moves nothing. From then on items 1 and 2 alternate with a
		// no-move call.
		List<String> ids = new ArrayList<String>();
		List<String> titles = new ArrayList<String>();
		List<String> imgs = new ArrayList<String>();
		String s = CacheUtils.getCacheString("mainpage",IndexActivity.this);
		if (s != null && !s.equals("")) {
			if (Integer.parseInt(s) + 1 > entity.size()) {
				CacheUtils.saveCacheString("mainpage", "1",IndexActivity.this);//重置轮播图序号
			} else {
				CacheUtils.saveCacheString("mainpage", ""+ (Integer.parseInt(s) + 1), IndexActivity.this);//轮播图序号加1
				NewsEntity ne = entity.get(Integer.parseInt(s));//新闻实体
				entity.remove(ne);
				entity.add(0, ne);
			}
		} else {
			CacheUtils.saveCacheString("mainpage", "0", IndexActivity.this);
		}

		// The three lists are built after the reorder, so their indexes line up with the entity
		// list passed below.
		for (NewsEntity newsEntity : entity) {
			imgs.add("http://app.news.example:80/app/" + newsEntity.getListImg());
			ids.add(newsEntity.getId());
			titles.add(newsEntity.getListTitle());
		}

		mAd.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onClick(NewsEntity entity) {
				IntentUtils.getIntent(IndexActivity.this, entity);
			}
		});
		// The height is half the window width, which gives the carousel a 2:1 box.
		mAd.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil
						.getWindWidth(getApplicationContext())
						/ 2));
		mAd.initViewPager(entity, imgs, this, R.drawable.imgplay_icon_s,
				R.drawable.imgplay_icon_u, R.drawable.news_default_list, ids,
				titles);
	}

	/**
	 * Saves the system brightness and whether auto mode was on, turns auto mode off, dims this
	 * window to 0.25 and writes 0 to the system setting. It must run before closeNightModel, which
	 * relies on these saved values.
	 */
	public void openNightModel() {
		LightnessControl control = LightnessControl.Builder(this);
		currValue = control.getSystemBrightness();
		boolean auto = control.getSystemAutomaticMode();
		if (auto) { // 如果本是自动模式
			currModel = true;
			control.stopAutoBrightness(this);
		}
		LightnessControl.brightnessPreview(this, 0.25f);
		LightnessControl.saveBrightness(getContentResolver(), 0);
	}

	/**
	 * Restores the brightness saved by openNightModel, and auto mode only if it had been on.
	 * Without a prior open, currValue is 0.
	 */
	public void closeNightModel() {
		LightnessControl control = LightnessControl.Builder(this);
		control.setBrightness(currValue);
		if (currModel) {
			control.startAutoBrightness(this);
		}
	}

	/**
	 * 双击后退退出应用
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按的是返回键
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// Exit within 2 s, traced: a press at t shows the toast and stores t. A press at t+1.5
			// s finishes. A press at t+3 s shows the toast again. Held-key repeats are ignored by
			// the repeat-count test.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(IndexActivity.this, "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// The back key is always consumed here, so the default back handling never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Most account entries go to their page when logged in and to LoginActivity otherwise.
		// Every navigation applies the same slide transition right after startActivity.
		switch (v.getId()) {
		case R.id.joinaction:
			startActivity(new Intent(IndexActivity.this, ActionActivity.class));
			overridePendingTransition(R.anim.activityenterright,
					R.anim.activityenterleft);
			break;
		case R.id.openLeft:// 打开左侧导航
			mDrawerLayout.openDrawer(mLeftContent);
			break;
		case R.id.openRight:// 打开右侧导航
			mDrawerLayout.openDrawer(mRightContent);
			break;
		case R.id.index_guide:
			index_guide.setVisibility(View.GONE);
			break;
		// The avatar and the name label both lead to the reply page when logged in.
		case R.id.user_face:// 头像
			if (UserLogin.isLogin(this)) {
				startActivity(new Intent(IndexActivity.this,
						Activity_MyReply.class));
				overridePendingTransition(R.anim.activityenterright,
						R.anim.activityenterleft);
			} else {
				startActivity(new Intent(IndexActivity.this,
						LoginActivity.class));
				overridePendingTransition(R.anim.activityenterright,
						R.anim.activityenterleft);
			}
			break;
		case R.id.startLoginActivity:// 登陆账号
			if (UserLogin.isLogin(this)) {
				startActivity(new Intent(IndexActivity.this,
						Activity_MyReply.class));
				overridePendingTransition(R.anim.activityenterright,
						R.anim.activityenterleft);
			} else {
				startActivity(new Intent(IndexActivity.this,
						LoginActivity.class));
				overridePendingTransition(R.anim.activityenterright,
						R.anim.activityenterleft);
			}
			break;
		case R.id.editUserInfo:// 编辑个人信息
			// Edit user info always opens LoginActivity, logged in or not.
			startActivity(new Intent(IndexActivity.this, LoginActivity.class));
			overridePendingTransition(R.anim.activityenterright,
					R.anim.activityenterleft);
			break;
		case R.id.myReply:
			if (UserLogin.isLogin(this)) {
				startActivity(new Intent(IndexActivity.this,
						Activity_MyReply.class));
				overridePendingTransition(R.anim.activityenterright,
						R.anim.activityenterleft);
			} else {
				startActivity(new Intent(IndexActivity.this,
						LoginActivity.class));
				overridePendingTransition(R.anim.activityenterright,
						R.anim.activityenterleft);
			}
			break;
		case R.id.myScore:
			if (UserLogin.isLogin(this)) {
				startActivity(new Intent(IndexActivity.this,
						Activity_Score.class));
				overridePendingTransition(R.anim.activityenterright,
						R.anim.activityenterleft);
			} else {
				startActivity(new Intent(IndexActivity.this,
						LoginActivity.class));
				overridePendingTransition(R.anim.activityenterright,
						R.anim.activityenterleft);
			}
			break;
		case R.id.mylevel:
			if (UserLogin.isLogin(this)) {
				startActivity(new Intent(IndexActivity.this,
						Activity_UserLevel.class));
				overridePendingTransition(R.anim.activityenterright,
						R.anim.activityenterleft);
			} else {
				startActivity(new Intent(IndexActivity.this,
						LoginActivity.class));
				overridePendingTransition(R.anim.activityenterright,
						R.anim.activityenterleft);
			}
			break;
		case R.id.sysSetting:
			startActivity(new Intent(this, SettingActivity.class));
    		overridePendingTransition(R.anim.activityenterright, R.anim.activityenterleft);
    		break;
		}
	}

	/**
	 * Reloads only the carousel and the list; the caller must reset listpage to 1 first so the
	 * list reloads page 1.
	 */
	public void refreshTask() {
		sendAdRequest();
		sendListRequest();
	}

	/**
	 * ViewPager适配器
	 */
	public class MyPagerAdapter extends PagerAdapter {
		private List<View> views;

		public MyPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View state) {

		}
	}
	
	/**
	 * Reports whether a page is opened for the first time under the installed version name. It
	 * keeps one entry per page name and defaults to "-1". On a mismatch it stores the current name
	 * with commit and returns true. For example, after an install or update the first call returns
	 * true and every later call returns false. If the package lookup fails, the result is false.
	 */
	public static boolean thisVersionIsFirstOpen(Context context, String page) {
		SharedPreferences sharedPreferences = null; // 一个轻量级的存储类，用来保存应用的一些常用的配置

		boolean firstOpen = false;

		try {

			sharedPreferences = context.getSharedPreferences("thisVersionIsFirstOpen", Context.MODE_PRIVATE);
			String preVersionName = sharedPreferences.getString(page, "-1");// 获得之前的版本号
			PackageManager pm = context.getPackageManager();

			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			
			String currentVersionName = packageInfo.versionName;// 获得现在的版本号

			if (!preVersionName.equals(currentVersionName)) {
				firstOpen = true;
				// 把现在的版本号保存下来
				sharedPreferences.edit().putString(page, currentVersionName).commit();
			}

		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return firstOpen;
	}
}
