/*
 * Runs the main lottery screen: it loads merchant categories and pages of activities from a shared
 * NetworkManager, shows the activities as a banner that rotates every five seconds, and lets a
 * logged-in user shake the phone or tap the tree to draw a prize. Each request is an event
 * carrying an IDataset, posted with netWorkHandler, whose excute method sorts replies by subsystem
 * and function number and writes fields such as actionInfos, bannerPosition, sid, actionId,
 * loginUid and signature. Two flags coordinate the flow: isCanShake gates new draw requests and
 * isContinue pauses banner auto-advance. A shake clears both flags, and dialog buttons, dialog
 * cancel, network errors or the offline path set them back. Login happens only when the launching
 * intent carries a phone number.
 */
package cn.ralralia.cqnewsnet.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import cn.ralralia.cqnewsnet.adapter.ViewPagerAdapter;
import cn.ralralia.cqnewsnet.app.AppConfig;
import cn.ralralia.cqnewsnet.app.AppManager;
import cn.ralralia.cqnewsnet.bean.ActionInfo;
import cn.ralralia.cqnewsnet.bean.ParseInfo;
import cn.ralralia.cqnewsnet.bean.TypeInfo;
import cn.ralralia.cqnewsnet.bean.UserInfo;
import cn.ralralia.cqnewsnet.common.CensorManager;
import cn.ralralia.cqnewsnet.common.CommonAnimation;
import cn.ralralia.cqnewsnet.common.ImageLoadingListener;
import cn.ralralia.cqnewsnet.common.NetWorkHandler;
import cn.ralralia.cqnewsnet.common.SoundManager;
import cn.ralralia.cqnewsnet.common.StringUtils;
import cn.ralralia.cqnewsnet.lib.DisplayImageOptions;
import cn.ralralia.cqnewsnet.lib.ImageLoader;
import cn.ralralia.cqnewsnet.lib.ImageLoaderConfig;
import cn.ralralia.cqnewsnet.widget.AutoScrollTextView;
import cn.ralralia.cqnewsnet.widget.CommonToast;
import cn.ralralia.cqnewsnet.widget.RalraLiaDialog;

import com.obnotia.acs.protocol.common.share.dataset.DatasetService;
import com.obnotia.acs.protocol.interfaces.share.dataset.IDataset;
import com.obnotia.acs.sdk.common.config.NetworkAddr;
import com.obnotia.acs.sdk.common.config.SdkConfig;
import com.obnotia.acs.sdk.common.event.EventFactory;
import com.obnotia.acs.sdk.common.net.NetworkFactory;
import com.obnotia.acs.sdk.interfaces.event.INetworkEvent;
import com.obnotia.acs.sdk.interfaces.exception.NetworkException;
import com.obnotia.acs.sdk.interfaces.net.NetworkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class RalraLiaLibMain extends Activity {
	/**
	 * Minus one means not logged in. isLogin tests this value; the login reply or setLoginInfo
	 * sets it, and logOut resets it.
	 */
	private long loginUid = -1;
	private String signature = null;
	private String machineCode = null;
	private int windowWidth;
	/**
	 * A shake is acted on only while this is true. It is cleared as soon as a shake is accepted,
	 * so sensor events that arrive while a draw request is in flight are ignored.
	 */
	private boolean isCanShake = true;
	private GestureDetector mGestureDetector;
	private CensorManager cManager = null;
	private Vibrator vibrator = null;
	private int[] pics;
	private SoundManager sm = null;
	private NetworkManager manager = null;
	private INetworkEvent mainMessageEvent = null;
	private INetworkEvent bottomEvent = null;
	private AutoScrollTextView marqueeTextview;
	private TelephonyManager tm = null;
	/**
	 * Sent as "aiid" with nearly every request and also used to build the login fields.
	 */
	public final String DAILI_ID = "96";
	private List<View> views = new ArrayList<View>();
	private int type = 0;
	/**
	 * One-based page of activities already requested. A left fling past the last banner raises it,
	 * and a failed page request lowers it again.
	 */
	private int pageIndex = 1;
	private int maxPage;
	/**
	 * True when the next activity reply should replace actionInfos (a new category). False when it
	 * should be appended as the next page.
	 */
	private boolean isTypeRequest = false;
	private String userPhoneNumber;
	private List<ActionInfo> actionInfos = new ArrayList<ActionInfo>();
	private ArrayList<Button> btnList = new ArrayList<Button>();
	/**
	 * sid and actionId are copied from whichever banner showBannerImage last displayed. Zero in
	 * either means no activity, and in that case shaking and tapping the banner are refused.
	 */
	private int sid;
	private int actionId;
	// 更多奖品的名称
	private TextView level_1;
	private TextView level_2;
	private TextView level_3;
	// 商家
	private LinearLayout scroll_layout;
	private List<TypeInfo> typeInfos = new ArrayList<TypeInfo>();
	/**
	 * False pauses banner auto-advance. changeBgRunnable keeps rescheduling itself either way, so
	 * rotation resumes as soon as this is true again.
	 */
	private boolean isContinue = true;
	// 操作说明是否正在显示
	private boolean isGuideShowing = false;
	// 摇奖机会和总浏览数量
	private TextView shakeNum;
	private TextView scanNum;
	private ImageView shakeMoneyImage;
	private Animation shakeAnim;
	// ViewSwitcher
	private ImageSwitcher mainGallery;
	/**
	 * Index into actionInfos of the banner on screen. It is moved by auto-advance, by flings and
	 * by page replies.
	 */
	private AtomicInteger bannerPosition = new AtomicInteger(0);
	private ImageLoader loader;
	private DisplayImageOptions options;
	private Animation bannerRightInAnim;
	private Animation bannerLeftOutAnim;
	private Animation bannerLeftInAnim;
	private Animation bannerRightOutAnim;
	private FrameLayout parentFram;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获得屏幕的宽度
		windowWidth = getWindowManager().getDefaultDisplay().getWidth() - 40;
		// The two guide images are resolved by resource name at run time, as are all layouts, ids
		// and drawables in this class.
		pics = new int[] {
				getResources().getIdentifier("mtus_guide1", "drawable",
						getPackageName()),
				getResources().getIdentifier("mtus_guide2", "drawable",
						getPackageName()) };
		setContentView(getResources().getIdentifier("mtus_main", "layout",
				getPackageName()));
		// The call order matters. initNetworkManager must come before initViews, because initViews
		// may post the login request. modeTypeBar needs scroll_layout from initViews.
		// initNetworkEvent must run before bottomEvent and mainMessageEvent are posted.
		AppManager.getAppManager().addActivity(this);
		initNetworkManager();
		initViews();
		modeTypeBar();
		getTypeEvent(DAILI_ID);
		initImageLoader();
		initGuidePage();
		initNetworkEvent();
		AppManager.getAppManager().setMainAct(RalraLiaLibMain.this);
		if (!isNetworkConnected()) {
			CommonToast.makeText(this, "网络开关没有打开", Color.RED);
		}
		if (manager != null) {
			// 底部滚动条
			manager.postEvent(bottomEvent, netWorkHandler);

		}
		// 请求数据
		ActionServer(String.valueOf(type), String.valueOf(pageIndex));
		// 开始Banner图的切换
		netWorkHandler.postDelayed(changeBgRunnable, 5000);
		// A zero delay fetches the scrolling messages at once; the runnable then schedules itself
		// every 60 seconds.
		netWorkHandler.postDelayed(getMainMessageRunnable, 0);
		// 开始摇钱树的抖动
		if (shakeAnim != null) {
			shakeMoneyImage.startAnimation(shakeAnim);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new shake sensor wrapper is created on every resume and stopped in onPause and onStop,
		// so shakes are detected only while the screen is in the foreground.
		cManager = new CensorManager(this);
		cManager.setonShakedListener(sensorShakedListener);
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		isContinue = true;
		// Shaking stays blocked while the first-run guide is still covering the screen.
		isCanShake = !isGuideShowing;
		if (!marqueeTextview.isStarting) {
			marqueeTextview.startScroll();
		}
	}

	@Override
	protected void onPause() {
		// Stopping vibration and the sensor and clearing isContinue means neither a shake nor a
		// banner change happens while the activity is in the background.
		super.onPause();
		if (vibrator != null) {
			vibrator.cancel();
		}
		if (cManager != null) {
			cManager.stop();
		}
		// 暂停Banner图的切换
		isContinue = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (vibrator != null) {
			vibrator.cancel();
		}
		if (cManager != null) {
			cManager.stop();
		}
		if (marqueeTextview.isStarting) {
			marqueeTextview.stopScroll();
		}
	}

	@Override
	protected void onDestroy() {
		if (vibrator != null) {
			vibrator.cancel();
		}
		if (cManager != null) {
			cManager.stop();
		}
		if (manager != null) {
			// The shared manager is terminated and set to null, so later posts that check it for
			// null are skipped.
			manager.terminate();
			manager = null;
		}
		if (sm != null) {
			sm.release();
		}
		// 停止Banner图的切换
		netWorkHandler.removeCallbacks(changeBgRunnable);
		// Both repeating runnables re-post themselves on this handler. They are removed here, and
		// every remaining message is dropped, so no callback reaches the destroyed activity.
		netWorkHandler.removeCallbacks(getMainMessageRunnable);
		netWorkHandler.removeCallbacksAndMessages(null);
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}

	/**
	 * 功能：初始化界面控件
	 */
	private void initViews() {
		ImageView laba = (ImageView) findViewById(getResources().getIdentifier(
				"laba", "id", getPackageName()));
		// The ImageView's drawable is cast to AnimationDrawable, so the layout must supply an
		// animation-list drawable for these views or the cast throws.
		AnimationDrawable animationDrawable = (AnimationDrawable) laba
				.getDrawable();
		animationDrawable.start();
		ImageView icon = (ImageView) findViewById(getResources().getIdentifier(
				"message_bird", "id", getPackageName()));
		animationDrawable = (AnimationDrawable) icon.getDrawable();
		animationDrawable.start();
		shakeMoneyImage = (ImageView) findViewById(getResources()
				.getIdentifier("shakeTree", "id", getPackageName()));
		shakeAnim = AnimationUtils.loadAnimation(this, getResources()
				.getIdentifier("mtus_rotate", "anim", getPackageName()));
		// 初始化动画
		bannerRightInAnim = CommonAnimation.getBannerRightIn();
		bannerLeftOutAnim = CommonAnimation.getBannerLeftOut();
		bannerLeftInAnim = CommonAnimation.getBannerLeftIn();
		bannerRightOutAnim = CommonAnimation.getBannerRightOUt();
		// 初始化Gallery
		loader = ImageLoader.getInstance();
		options = new DisplayImageOptions(new int[3], false);
		level_1 = (TextView) findViewById(getResources().getIdentifier(
				"first_prize", "id", getPackageName()));
		level_2 = (TextView) findViewById(getResources().getIdentifier(
				"second_prize", "id", getPackageName()));
		level_3 = (TextView) findViewById(getResources().getIdentifier(
				"third_prize", "id", getPackageName()));

		// 商家
		scroll_layout = (LinearLayout) findViewById(getResources()
				.getIdentifier("scroll_layout", "id", getPackageName()));
		// 摇奖机会和浏览数量
		shakeNum = (TextView) findViewById(getResources().getIdentifier(
				"shakecount", "id", getPackageName()));
		scanNum = (TextView) findViewById(getResources().getIdentifier(
				"scancount", "id", getPackageName()));
		// 跑马灯广告
		marqueeTextview = (AutoScrollTextView) findViewById(getResources()
				.getIdentifier("marque_text", "id", getPackageName()));
		marqueeTextview.init(getWindowManager());
		marqueeTextview.startScroll();
		// 主页Gallery
		mainGallery = (ImageSwitcher) findViewById(getResources()
				.getIdentifier("ralraLiaGallery", "id", getPackageName()));
		// The switcher alternates between two ImageViews made here. Each is stretched with FIT_XY
		// to fill the switcher.
		mainGallery.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				ImageView i = new ImageView(RalraLiaLibMain.this);
				i.setScaleType(ImageView.ScaleType.FIT_XY);
				i.setLayoutParams(new ImageSwitcher.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				return i;
			}
		});
		mGestureDetector = new GestureDetector(this, new MyGestureListener());
		// Returning true consumes every touch, so the gesture detector receives the whole
		// down/move/up sequence it needs to recognise taps and flings.
		mainGallery.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mGestureDetector.onTouchEvent(event);
				return true;
			}
		});
		parentFram = (FrameLayout) findViewById(getResources().getIdentifier(
				"parentFram", "id", getPackageName()));
		// 实例化音效类
		sm = new SoundManager(this);
		// 手机事件
		tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		userPhoneNumber = getIntent().getStringExtra("userPhoneNumber");
		// The machine code falls back in order: the telephony device id, then an id saved earlier,
		// then a random UUID. The UUID is saved so later launches reuse the same value.
		machineCode = tm.getDeviceId();
		if (machineCode == null) {
			machineCode = AppConfig.getAppConfig(getApplicationContext())
					.getDeviceId();
			if (machineCode == null) {
				machineCode = UUID.randomUUID().toString();
				AppConfig.getAppConfig(getApplicationContext()).saveDeviceId(
						machineCode);
			}
		}
		// Without a phone number in the intent no login is attempted, and loginUid stays at minus
		// one.
		if (!StringUtils.isEmpty(userPhoneNumber)) {
			initLoginInfo(userPhoneNumber);
		}
	}

	/*
	 * 功能：加载网络请求任务
	 */
	private void initNetworkEvent() {
		// 初始化广告条网络请求事件
		mainMessageEvent = EventFactory.getEvent(204, 403);
		// One dataset instance is shared by both events, so both carry the same "aiid" field.
		IDataset ds = DatasetService.getDefaultInstance().getDataset();
		ds.insertString("aiid", DAILI_ID);
		mainMessageEvent.setDataset(ds);
		// 初始化底部统计数据请求事件
		bottomEvent = EventFactory.getEvent(204, 401);
		bottomEvent.setDataset(ds);
	}

	/**
	 * 功能：第一次登录加载操作说明
	 */
	private void initGuidePage() {
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		// Counts launches in preferences. The guide appears only when the stored count is zero: it
		// becomes 1 and is saved. On later launches count is 2 or more, the branch is skipped, and
		// nothing is written.
		int count = sp.getInt("LoginCount", 0);
		count = count + 1;
		if (count == 1) {
			isCanShake = false;
			isGuideShowing = true;
			final ViewPager pager = new ViewPager(this);
			pager.setLayoutParams(new ViewGroup.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			ImageView iv = null;
			for (int i = 0; i < pics.length; i++) {
				iv = new ImageView(this);
				iv.setLayoutParams(mParams);
				iv.setBackgroundResource(pics[i]);
				views.add(iv);
			}
			ViewPagerAdapter vPAdapter = new ViewPagerAdapter(views);
			pager.setAdapter(vPAdapter);
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int arg0) {
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					// Page index 1 is the second and last guide image. Because onPageScrolled
					// fires many times during a swipe, the isGuideShowing check makes sure the
					// pager is removed and shaking re-enabled only once, 800 ms after that page is
					// reached.
					if (arg0 == 1) {
						pager.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (isGuideShowing) {
									parentFram.removeView(pager);
									isGuideShowing = false;
									isCanShake = true;
								}
							}
						}, 800);
					}
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});
			parentFram.addView(pager);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("LoginCount", count);
			editor.commit();
		}
	}

	/**
	 * 功能：初始化网络请求对象
	 */
	private void initNetworkManager() {
		// The static manager is configured and connected here. A NetworkException is only printed,
		// so manager stays non-null and later posts still go through it.
		manager = NetworkFactory.getStaticNetManager();
		manager.addNetworkAddr(new NetworkAddr(
				"203.0.113.10:7001:7002:7003:7004"));
		SdkConfig.getInstance().setApplicationContext(getApplicationContext());
		try {
			manager.setNetworkType(1);
			manager.establishConnection();
		} catch (NetworkException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 功能：主界面按钮点击方法
	 * 
	 * @param v
	 *            点击控件
	 */
	public void onAction(View v) {
		// Click handler matched by view ids resolved by name. The pool, message and tree actions
		// require login; without it the user sees a toast and AppExit closes the app.
		int vid = v.getId();
		if (vid == getResources().getIdentifier("pool_icon", "id",
				getPackageName())) {
			if (isLogin()) {
				Intent intent = new Intent(RalraLiaLibMain.this,
						PoolActivity.class);
				startActivity(intent);
			} else {
				CommonToast.makeText(this, "您未登陆，请先登陆后再进入", Color.RED);
				AppManager.getAppManager().AppExit(RalraLiaLibMain.this);
			}
		} else if (vid == getResources().getIdentifier("qrcode_icon", "id",
				getPackageName())) {
			Intent qrcodeIntent = new Intent(RalraLiaLibMain.this,
					QRCodeSelectActivity.class);
			startActivity(qrcodeIntent);
		} else if (vid == getResources().getIdentifier("message_bird", "id",
				getPackageName())) {
			if (isLogin()) {
				Intent intent = new Intent(RalraLiaLibMain.this,
						MessageActivity.class);
				startActivity(intent);
			} else {
				CommonToast.makeText(this, "您未登陆，请先登陆后再进入", Color.RED);
				AppManager.getAppManager().AppExit(RalraLiaLibMain.this);
			}
		} else if (vid == getResources().getIdentifier("shakeTree", "id",
				getPackageName())) {
			// 跳转到摇钱树
			if (isLogin()) {
				// A tap on the tree runs the same listener as a physical shake, so the same
				// isCanShake and activity checks apply.
				sensorShakedListener.shake();
			} else {
				CommonToast.makeText(this, "您未登陆，请先登陆后再进入", Color.RED);
				AppManager.getAppManager().AppExit(RalraLiaLibMain.this);
			}
		}
	}

	/**
	 * 功能：异步加载图片类
	 */
	private void initImageLoader() {
		ImageLoaderConfig configuration = new ImageLoaderConfig.Builder(
				getApplicationContext()).build();
		ImageLoader.getInstance().init(configuration);
	}

	/**
	 * 功能：生成商家类型按钮
	 * 
	 * @param typeInfos
	 *            分类商家信息
	 */
	private synchronized void initTypeBars(List<TypeInfo> typeInfos) {
		// Each button's width is estimated as character count times text size in pixels. If that
		// is below a fifth of windowWidth, the base width is used; otherwise it is widened to five
		// quarters of the estimate. Example: six characters at 30 px give 180, which is at least
		// 136, so the width is 225 px.
		int count = typeInfos.size();
		int width = windowWidth / 5;
		// 清空已存在的View
		scroll_layout.removeAllViews();
		// 商家循环
		for (int i = 0; i < count; i++) {
			Button button = new Button(this);
			TypeInfo ti = typeInfos.get(i);
			String typeName = ti.getTypeName();
			button.setText(typeName);
			button.setTextSize(15);
			button.setBackgroundColor(Color.TRANSPARENT);
			button.setPadding(1, 1, 1, 1);
			button.setTextColor(Color.WHITE);
			float textSizeLength = typeName.length() * button.getTextSize();
			if (textSizeLength < width) {
				button.setLayoutParams(new LayoutParams(width,
						LayoutParams.WRAP_CONTENT));
			} else {
				button.setLayoutParams(new LayoutParams(
						(int) (textSizeLength / 4 * 5),
						LayoutParams.MATCH_PARENT));
			}
			button.setGravity(Gravity.CENTER);
			// The tag holds the button's position and its type id. The click handler reads them
			// back as getSid and getFid.
			button.setTag(new ParseInfo(i, ti.getTypeId()));
			button.setOnClickListener(typeBarOnClickListener);
			btnList.add(button);
			scroll_layout.addView(button);
		}
		// The first button is the "all" entry that the type reply always adds first. It starts
		// selected: disabled, black text and the highlight background.
		Button button = btnList.get(0);
		button.setEnabled(false);
		button.setTextColor(Color.BLACK);
		button.setBackgroundResource(getResources().getIdentifier(
				"mtus_bottombtnbg", "drawable", getPackageName()));
	}

	/**
	 * 功能：一开始商家类型进度条占位按钮
	 */
	private void modeTypeBar() {
		// Five blank 50 px buttons keep the bar's size until real categories arrive. initTypeBars
		// removes them with removeAllViews.
		int width = windowWidth / 5;
		for (int i = 0; i < 5; i++) {
			Button button = new Button(this);
			button.setBackgroundColor(0);
			button.setLayoutParams(new LayoutParams(width, 50));
			scroll_layout.addView(button);
		}
	}

	/**
	 * 功能：初始化首页活动事件
	 * 
	 * @param type
	 *            商家类型
	 * @param pageIndex
	 *            活动页数
	 */
	private void ActionServer(String type, String pageIndex) {
		// Requests one page of activities for a category. The reply is handled by the 204/400
		// branch of netWorkHandler.
		INetworkEvent event = EventFactory.getEvent(204, 400);
		IDataset ds = DatasetService.getDefaultInstance().getDataset();
		ds.insertString("aiid", DAILI_ID);
		ds.insertString("type", type);
		ds.insertString("pageIndex", pageIndex);
		event.setDataset(ds);
		if (manager != null) {
			manager.postEvent(event, netWorkHandler);
		}
	}

	/**
	 * 功能：初始化点击保存事件
	 * 
	 * @param fid
	 *            活动编号
	 * @param aid
	 *            奖品编号
	 */
	public void saveAwardServer(String fid, String aid, String signature) {
		// The request is posted only when a network is available; otherwise the save is just
		// logged and dropped.
		if (isNetworkConnected()) {
			INetworkEvent event = EventFactory.getEvent(204, 405);
			IDataset ds = DatasetService.getDefaultInstance().getDataset();
			ds.insertString("fid", fid);
			ds.insertString("aid", aid);
			ds.insertString("uid", String.valueOf(getLoginUid()));
			ds.insertString("signature", signature);
			ds.insertString("aiid", DAILI_ID);
			event.setDataset(ds);
			if (manager != null) {
				manager.postEvent(event, netWorkHandler);
			}
		} else {
			Log.i("DEbuge", "网络开关没有打开");
		}
	}

	/**
	 * 功能：获取摇奖
	 * 
	 * @param sid
	 *            商家编号
	 * @param fid
	 *            活动编号
	 * @param ernieType
	 *            活动类型
	 */
	public void shakeAwardServer(String sid, String fid, String ernieType,
			String signature) {
		// With no network no reply will come, so shaking and banner rotation are released here
		// instead of in a dialog.
		if (isNetworkConnected()) {
			INetworkEvent event = EventFactory.getEvent(204, 404);
			IDataset ds = DatasetService.getDefaultInstance().getDataset();
			ds.insertString("sid", sid);
			ds.insertString("fid", fid);
			ds.insertString("ernieType", ernieType);
			ds.insertString("signature", signature);
			ds.insertString("uid", String.valueOf(getLoginUid()));
			ds.insertString("machinecode", getMachineCode());
			ds.insertString("aiid", DAILI_ID);
			event.setDataset(ds);
			if (manager != null) {
				manager.postEvent(event, netWorkHandler);
			}
		} else {
			Log.i("DEbuge", "网络开关没有打开");
			// 摇动解禁
			isCanShake = true;
			isContinue = true;
		}
	}

	/*
	 * 功能：初始化登录信息
	 */
	private void initLoginInfo(String phoneNumber) {
		// The login request sends the phone number and machine code. The reply sets loginUid and
		// signature in the 203/213 branch.
		INetworkEvent event = EventFactory.getEvent(203, 213);
		IDataset ds = DatasetService.getDefaultInstance().getDataset();
		ds.insertString("phoneNumber", phoneNumber);
		ds.insertString("channelIaid", DAILI_ID);
		ds.insertString("password", DAILI_ID + "123456");
		ds.insertString("machinecode", machineCode);
		ds.insertString("aiid", DAILI_ID);
		event.setDataset(ds);
		if (manager != null) {
			manager.postEvent(event, netWorkHandler);
		}
	}

	/**
	 * 功能：大礼包滚动
	 * 
	 * @param urlInfo
	 *            礼品信息
	 */
	private void mainScroll(ActionInfo urlInfo) {
		if (urlInfo != null) {
			// 设置显示礼品内容
			String[] presents = urlInfo.getPresents();
			// An entry whose first character is a digit is rewritten as NumToStr of that digit, a
			// colon, and the text from the third character on. For example "1xPrize" becomes
			// NumToStr(1) + ":Prize". Entries that fail to parse are left unchanged.
			for (int i = 0; i < presents.length; i++) {
				try {
					int startWith = Integer.parseInt(presents[i]
							.substring(0, 1));
					String replace = presents[i].substring(0, 2);
					presents[i] = StringUtils.NumToStr(startWith) + ":"
							+ presents[i].substring(replace.length());
				} catch (Exception e) {
				}
			}
			// Up to three prize levels are shown; labels without a matching entry are cleared.
			if (presents.length >= 1) {
				level_1.setText(presents[0]);
			} else {
				level_1.setText("");
			}
			if (presents.length >= 2) {
				level_2.setText(presents[1]);
			} else {
				level_2.setText("");
			}
			if (presents.length >= 3) {
				level_3.setText(presents[2]);
			} else {
				level_3.setText("");
			}
		}
	}

	/**
	 * 功能：检查当前网络状态类
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// A network that is still connecting also counts as connected.
		return ni != null && ni.isConnectedOrConnecting();
	}

	/**
	 * 功能：更新商家广告消息
	 */
	private Runnable getMainMessageRunnable = new Runnable() {
		@Override
		public void run() {
			// Reposts itself every minute until onDestroy removes it.
			manager.postEvent(mainMessageEvent, netWorkHandler);
			netWorkHandler.postDelayed(this, 60000);
		}
	};

	/*
	 * 夹层切换商家类型按钮事件响应
	 */
	private View.OnClickListener typeBarOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clears the prize labels and resets every category button, then highlights and
			// disables the clicked one. It then restarts paging at 1 with isTypeRequest set, so
			// the reply replaces the current activity list.
			level_1.setText("");
			level_2.setText("");
			level_3.setText("");
			// 先初始化类型按钮
			for (Button btn : btnList) {
				btn.setTextColor(Color.WHITE);
				btn.setEnabled(true);
				btn.setBackgroundColor(0);
			}
			ParseInfo pi = (ParseInfo) v.getTag();
			type = pi.getFid();
			btnList.get(pi.getSid()).setTextColor(Color.BLACK);
			btnList.get(pi.getSid()).setBackgroundResource(
					getResources().getIdentifier("mtus_bottombtnbg",
							"drawable", getPackageName()));
			btnList.get(pi.getSid()).setEnabled(false);
			isTypeRequest = true;
			pageIndex = 1;
			// 执行点击事件
			ActionServer(String.valueOf(type), String.valueOf(pageIndex));
		}
	};

	/**
	 * 功能：网络请求结果处理
	 */
	NetWorkHandler netWorkHandler = new NetWorkHandler() {
		@Override
		protected void excute(IDataset retDs, int subSystemNo, int functionId) {
			// Dataset rows are located one-based, so row i is reached with locateLine(i + 1). The
			// messages are joined with spaces, and the marquee is initialised again so it measures
			// the new text.
			if (subSystemNo == 204 && functionId == 403) {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < retDs.getRowCount(); i++) {
					retDs.locateLine(i + 1);
					String mess = retDs.getString("misendMsg");
					sb.append(mess + "      ");
				}
				marqueeTextview.setText(sb.toString());
				marqueeTextview.init(getWindowManager());
			} else if (subSystemNo == 204 && functionId == 400) {
				// size records the old list length so that, after a next page is appended, the
				// banner jumps to its first new item. For example, with 10 items the next page
				// lands at index 10. A category reply clears the list and starts at 0.
				int state = retDs.getInt("state");
				maxPage = retDs.getInt("maxPage");
				int size = 0;
				if (isTypeRequest) {
					actionInfos.clear();
				} else {
					size = actionInfos.size();
				}
				if (state == 1) {
					for (int i = 0; i < retDs.getRowCount(); i++) {
						retDs.locateLine(i + 1);
						ActionInfo actionInfo = new ActionInfo();
						actionInfo.setActionId(retDs.getInt("fid"));
						actionInfo.setSid(retDs.getInt("sid"));
						String imgProp = retDs.getString("fpicture");
						// Only the first comma-separated picture URL is kept, and prizes are split
						// on '&' into levels.
						String[] imgUrls = imgProp.split(",");
						actionInfo.setUrl(imgUrls[0]);
						String prize = retDs.getString("aname");
						actionInfo.setPresents(prize.split("&"));
						actionInfos.add(actionInfo);
					}
					if (actionInfos.size() > 0 && isTypeRequest) {
						bannerPosition.set(0);
						mainGallery.setInAnimation(bannerRightInAnim);
						mainGallery.setOutAnimation(bannerLeftOutAnim);
						showBannerImage(bannerPosition.get());
					} else {
						bannerPosition.set(size);
						mainGallery.setInAnimation(bannerRightInAnim);
						mainGallery.setOutAnimation(bannerLeftOutAnim);
						showBannerImage(bannerPosition.get());
					}
				} else {
					// 显示Toast当前活动为空
					if (actionInfos.size() <= 0) {
						CommonToast.makeText(RalraLiaLibMain.this, "当前活动为空",
								Color.RED);
						mainGallery.setImageDrawable(null);
					}
				}
			} else if (subSystemNo == 204 && functionId == 404) {
				// Dispatches the draw result by state. Minus one with zero remaining chances shows
				// the no-chances dialog, and minus one otherwise shows the error dialog; 0 means
				// no prize and 1 means a prize. States 2 and minus two close the app.
				int state = retDs.getInt("state");
				int shakeCount = retDs.getInt("ernieNum");
				RalraLiaDialog.Builder builder = new RalraLiaDialog.Builder(
						RalraLiaLibMain.this);
				if (state == -1) {
					// 次数=0或者系统问题
					if (shakeCount == 0) {
						// 没有次数
						showNoCountDialog(builder);
					} else {
						// 系统出现错误
						showErrorInfoDialog(builder);
					}
				} else if (state == 0) {
					// 未中奖
					showFailedDialog(builder, retDs);
				} else if (state == 1) {
					// 摇奖成功
					showSuccessDialog(builder, retDs);
				} else if (state == 2) {
					// 被迫下线
					CommonToast.makeText(RalraLiaLibMain.this, "你已被迫下线，请重新登录！",
							Color.BLUE);
					AppManager.getAppManager().AppExit(RalraLiaLibMain.this);
				} else if (state == -2) {
					// 用户没有登陆
					CommonToast.makeText(RalraLiaLibMain.this, "您未登陆，请先登陆",
							Color.RED);
					AppManager.getAppManager().AppExit(RalraLiaLibMain.this);
				}
			} else if (subSystemNo == 204 && functionId == 405) {
				// Result of saving a won prize. Minus one means not logged in and closes the app.
				int state = retDs.getInt("state");
				if (state == -1) {
					CommonToast.makeText(RalraLiaLibMain.this,
							"您未登陆，请先登陆后再进入", Color.RED);
					AppManager.getAppManager().AppExit(RalraLiaLibMain.this);
				} else if (state == 0) {
					CommonToast.makeText(RalraLiaLibMain.this, "保存失败！！",
							Color.BLUE);
				} else if (state == 1) {
					CommonToast.makeText(RalraLiaLibMain.this, "保存成功！！",
							Color.BLUE);
				}
			} else if (subSystemNo == 203 && functionId == 213) {
				int state = retDs.getInt("state");
				// States 1, minus one and 2 are all treated as a login that returned a uid and
				// signature. Both are kept in fields and persisted through AppConfig.
				if (state == 1 || state == -1 || state == 2) {
					loginUid = retDs.getLong("uid");
					// 保存登录信息
					UserInfo userInfo = new UserInfo();
					userInfo.setUid(loginUid);
					userInfo.setPhoneNumber(userPhoneNumber);
					userInfo.setPassword(DAILI_ID + "123456");
					AppConfig.getAppConfig(getApplicationContext())
							.saveUserInfo(userInfo);
					signature = retDs.getString("signature");
					AppConfig.getAppConfig(getApplicationContext())
							.saveSignature(signature);
				} else {
					Toast.makeText(RalraLiaLibMain.this, "请检查您的网络！", 0)
							.show();
				}
			} else if (subSystemNo == 204 && functionId == 401) {
				// Fills the two totals shown at the bottom of the screen.
				int scancount = retDs.getInt("browsenum");
				int shakecount = retDs.getInt("joinnum");
				scanNum.setText("总浏览量：" + scancount);
				shakeNum.setText("总摇奖量：" + shakecount);
			} else if (subSystemNo == 204 && functionId == 411) {
				int state = retDs.getInt("state");
				if (state == 1) {
					// The list is rebuilt with a synthetic entry of id 0 first, which gives the
					// "all" button position 0, followed by one entry per returned row.
					typeInfos.clear();
					TypeInfo typeInfo = new TypeInfo(0, "全部");
					typeInfos.add(typeInfo);
					for (int i = 0; i < retDs.getRowCount(); i++) {
						retDs.locateLine(i + 1);
						typeInfo = new TypeInfo();
						typeInfo.setTypeId(retDs.getInt("stid"));
						typeInfo.setTypeName(retDs.getString("stname"));
						typeInfos.add(typeInfo);
					}
					initTypeBars(typeInfos);
				} else {
					CommonToast.makeText(RalraLiaLibMain.this, "当前商家类型为空",
							Color.RED);
				}
			}
		}

		@Override
		protected void errorDetail(INetworkEvent event) {
			// A failed page request rolls pageIndex back so the next fling retries the same page.
			// A failed draw request releases shaking and banner rotation.
			if (event.getSubSystemNo() == 204 && event.getFunctionId() == 400) {
				if (pageIndex > 1) {
					pageIndex--;
				}
				CommonToast.makeText(RalraLiaLibMain.this, "连接服务器失败！",
						Color.RED);
			} else if (event.getSubSystemNo() == 204
					&& event.getFunctionId() == 404) {
				// 摇动解禁
				isCanShake = true;
				isContinue = true;
			} else if (event.getSubSystemNo() == 203
					&& event.getFunctionId() == 213) {
				Toast.makeText(RalraLiaLibMain.this, "用户信息异常", 0).show();
			}
		}
	};

	/**
	 * 功能：传感器摇动回调方法
	 */
	private CensorManager.OnShakedListener sensorShakedListener = new CensorManager.OnShakedListener() {
		@Override
		public void shake() {
			// The check and clear of isCanShake happen together, so only the first of a burst of
			// shake events triggers a draw. The vibration pattern waits 100 ms, then vibrates 400
			// ms, and does not repeat.
			if (isCanShake) {
				isCanShake = false;
				// 切换背景的动画暂停
				isContinue = false;
				long[] pattern = { 100, 400 };
				vibrator.vibrate(pattern, -1);
				sm.playVoice(3, 0);
				// 跳转摇奖对话框
				if (sid != 0 && actionId != 0) {
					shakeAwardServer(String.valueOf(sid),
							String.valueOf(actionId), "1", getSignature());
				} else {
					CommonToast.makeText(RalraLiaLibMain.this, "无活动", Color.RED);
					isCanShake = true;
					isContinue = true;
				}
			}
		}
	};

	/**
	 * 功能：系统错误Dialog
	 * 
	 * @param builder
	 *            对话框Builder
	 */
	private void showErrorInfoDialog(RalraLiaDialog.Builder builder) {
		// Every dialog built by these show methods is dismissed only by a button or by the back
		// key, because touches outside are ignored and cancel goes to MainsOnCancelListener.
		builder.setMessage("对不起，暂时无法摇奖");
		builder.setPositiveButton(null, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				isCanShake = true;
				// Banner图继续切换
				isContinue = true;
			}
		});
		builder.setFlage(7);
		Dialog dialog = builder.create();
		dialog.setOnCancelListener(MainsOnCancelListener);
		dialog.setCanceledOnTouchOutside(false);
		if (!isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * 功能：摇奖成功Dialog
	 * 
	 * @param builder
	 *            对话框Builder
	 * @param retDs
	 *            摇奖结果
	 */
	private void showSuccessDialog(final RalraLiaDialog.Builder builder,
			IDataset retDs) {
		// ernieNum is the number of chances left. It picks the message, the flag and what the
		// negative button does.
		final int aid = retDs.getInt("aid");
		String aname = retDs.getString("aname");
		int alevel = retDs.getInt("alevel");
		final int ernieNum = retDs.getInt("ernieNum");
		String level = (StringUtils.NumToStr(alevel));
		builder.setTitle("恭喜你，中奖了！");
		builder.setMessage(level + "\t" + aname);
		if (ernieNum == 0) {
			builder.setShakecount("亲，邀请好友后，可以增加摇奖机会哟！");
		} else {
			builder.setShakecount("你还剩余" + ernieNum + "次摇奖机会");
		}
		builder.setPositiveButton(null, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Login is checked again before saving the prize and opening ShakingActivity for
				// the same merchant and activity.
				if (isLogin()) {
					// 保存中奖信息并进入摇奖页面
					saveAwardServer(String.valueOf(actionId),
							String.valueOf(aid), getSignature());
					Intent intent = new Intent(RalraLiaLibMain.this,
							ShakingActivity.class);
					intent.putExtra("sid", String.valueOf(sid));
					intent.putExtra("fid", String.valueOf(actionId));
					intent.putExtra("actionType", "1");
					startActivity(intent);
					dialog.dismiss();
				} else {
					CommonToast.makeText(RalraLiaLibMain.this, "您未登陆，请先登陆后再进入", Color.RED);
					AppManager.getAppManager().AppExit(RalraLiaLibMain.this);
				}
			}
		});
		builder.setNegativeButton(null, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// With no chances left, the negative button opens the invite screen for the
				// current activity instead of just closing.
				if (ernieNum == 0) {
					// 跳转到邀请画面
					Intent intent = new Intent(RalraLiaLibMain.this,
							InviteActivity.class);
					intent.putExtra("fid", String.valueOf(actionId));
					startActivity(intent);
					dialog.dismiss();
					isCanShake = true;
				} else {
					// 不想再玩
					dialog.dismiss();
					isCanShake = true;
					// Banner图继续切换
					isContinue = true;
				}
			}
		});
		if (ernieNum == 0) {
			builder.setFlage(6);
		} else {
			builder.setFlage(1);
		}
		Dialog dialog = builder.create();
		dialog.setOnCancelListener(MainsOnCancelListener);
		dialog.setCanceledOnTouchOutside(false);
		if (!isFinishing()) {
			dialog.show();
		}
	}

	/*
	 * 取消事件回调
	 */
	private DialogInterface.OnCancelListener MainsOnCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			// Shared by all result dialogs. Cancelling by back key releases shaking and banner
			// rotation.
			isCanShake = true;
			// Banner图继续切换
			isContinue = true;
		}
	};

	/**
	 * 功能：摇奖失败Dialog
	 * 
	 * @param builder
	 *            对话框Builder
	 */
	private void showFailedDialog(final RalraLiaDialog.Builder builder,
			IDataset retDs) {
		// The negative invite button is added only when no chances remain. With chances left, the
		// positive button opens ShakingActivity to draw again.
		final int ernieNum = retDs.getInt("ernieNum");
		builder.setMessage("革命尚未成功，请继续努力！");
		if (ernieNum == 0) {
			builder.setShakecount("亲，邀请好友后，可以增加摇奖机会哟！");
		} else {
			builder.setShakecount("你还剩余" + ernieNum + "次摇奖机会");
		}
		builder.setPositiveButton(null, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (ernieNum == 0) {
					isCanShake = true;
					// Banner图继续切换
					isContinue = true;
				} else {
					// 再次摇动
					Intent intent = new Intent(RalraLiaLibMain.this,
							ShakingActivity.class);
					intent.putExtra("sid", String.valueOf(sid));
					intent.putExtra("fid", String.valueOf(actionId));
					intent.putExtra("actionType", "1");
					startActivity(intent);
				}
			}
		});
		if (ernieNum == 0) {
			builder.setFlage(5);
			builder.setNegativeButton(null, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 跳转到邀请画面
					Intent intent = new Intent(RalraLiaLibMain.this,
							InviteActivity.class);
					intent.putExtra("fid", String.valueOf(actionId));
					startActivity(intent);
					dialog.dismiss();
					isCanShake = true;
				}
			});
		} else {
			builder.setFlage(0);
		}
		Dialog dialog = builder.create();
		dialog.setOnCancelListener(MainsOnCancelListener);
		dialog.setCanceledOnTouchOutside(false);
		if (!isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * 功能：摇奖次数为0Dialog
	 * 
	 * @param builder
	 *            对话框Builder
	 */
	private void showNoCountDialog(RalraLiaDialog.Builder builder) {
		builder.setMessage("亲，邀请好友后又有机会摇哟！");
		// Closing releases both flags. The negative button opens the invite screen for the current
		// activity.
		builder.setPositiveButton(null, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// 点击取消按钮
				dialog.dismiss();
				isCanShake = true;
				// Banner图继续切换
				isContinue = true;
			}
		});
		builder.setNegativeButton(null, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 跳转到邀请画面
				Intent intent = new Intent(RalraLiaLibMain.this,
						InviteActivity.class);
				intent.putExtra("fid", String.valueOf(actionId));
				startActivity(intent);
				dialog.dismiss();
			}
		});
		builder.setFlage(-1);
		Dialog dialog = builder.create();
		dialog.setOnCancelListener(MainsOnCancelListener);
		dialog.setCanceledOnTouchOutside(false);
		if (!isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * 功能：返回用户是否登陆
	 * 
	 * @return 当前登录状态
	 */
	public boolean isLogin() {
		return loginUid != -1;
	}

	/**
	 * 功能：返回登录的用户ID
	 * 
	 * @return 用户ID
	 */
	public long getLoginUid() {
		return loginUid;
	}

	/**
	 * 功能：返回当前网络管理类
	 * 
	 * @return 网络管理类
	 */
	public NetworkManager getManager() {
		return manager;
	}

	/**
	 * 功能：返回用户登陆验证码
	 * 
	 * @return 验证码
	 */
	public String getSignature() {
		return signature;
	}

	/**
	 * 功能：返回当前机器Code
	 * 
	 * @return 机器Code
	 */
	public String getMachineCode() {
		return machineCode;
	}

	/**
	 * 功能：登陆状态
	 * 
	 * @param uid
	 *            用户ID
	 */
	public void setLoginInfo(long uid) {
		loginUid = uid;
	}

	/**
	 * 功能：设置登陆验证码
	 * 
	 * @param signature
	 *            验证码
	 */
	public void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * 功能：用户登出状态
	 */
	public void logOut() {
		loginUid = -1;
	}

	// 继承GestureDetector.OnGestureListener接口
	private class MyGestureListener implements GestureDetector.OnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// 点击跳转摇钱树
			if (sid == 0 || actionId == 0) {
				Toast.makeText(RalraLiaLibMain.this, "当前无活动，无法查看详情",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(RalraLiaLibMain.this,
						ShakingActivity.class);
				intent.putExtra("sid", String.valueOf(sid));
				intent.putExtra("fid", String.valueOf(actionId));
				intent.putExtra("actionType", "1");
				startActivity(intent);
			}

			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {

			// A fling to the right goes back one banner and wraps from the first to the last. For
			// example, with 3 items at index 0 it moves to 2.
			if (velocityX > 0) {
				// 向右滑动
				int index;
				if (bannerPosition.get() < 1) {
					bannerPosition.set(actionInfos.size() - 1);
					index = bannerPosition.get();
				} else {
					index = bannerPosition.decrementAndGet();
				}
				mainGallery.setInAnimation(bannerLeftInAnim);
				mainGallery.setOutAnimation(bannerRightOutAnim);
				showBannerImage(index);
			}
			// A fling to the left goes forward. At the last item it wraps to 0 once the last page
			// is loaded; otherwise it requests the next page for appending. For example, with
			// pageIndex 1 and maxPage 3 it requests page 2.
			if (velocityX < 0) {
				// 向左滑动
				mainGallery.setInAnimation(bannerRightInAnim);
				mainGallery.setOutAnimation(bannerLeftOutAnim);
				if (bannerPosition.get() < actionInfos.size() - 1) {
					showBannerImage(bannerPosition.incrementAndGet());
				} else {
					if (pageIndex >= maxPage) {
						bannerPosition.set(0);
						showBannerImage(bannerPosition.get());
					} else {
						isTypeRequest = false;
						ActionServer(String.valueOf(type),
								String.valueOf(++pageIndex));
					}
				}
			}
			return true;
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the whole app through AppManager rather than just this screen.
		AppManager.getAppManager().AppExit(RalraLiaLibMain.this);
	}

	private Runnable changeBgRunnable = new Runnable() {
		@Override
		public void run() {
			// Auto-advance needs more than one activity and must not be paused. It wraps from the
			// last item to 0, and the runnable always reschedules itself for five seconds later.
			if (actionInfos.size() > 1 && isContinue) {
				mainGallery.setInAnimation(bannerRightInAnim);
				mainGallery.setOutAnimation(bannerLeftOutAnim);
				int index;
				if (bannerPosition.get() < actionInfos.size() - 1) {
					index = bannerPosition.incrementAndGet();
				} else {
					bannerPosition.set(0);
					index = bannerPosition.get();
				}
				showBannerImage(index);
			}
			netWorkHandler.postDelayed(this, 5000);
		}
	};

	/**
	 * 功能：滚动显示Gallery
	 * 
	 * @param index
	 *            当前项
	 */
	private void showBannerImage(int index) {
		ActionInfo add = null;
		// An out-of-range index is swallowed. sid, actionId and the banner then keep their
		// previous values.
		try {
			add = actionInfos.get(index);
		} catch (Exception e) {
		}
		if (add != null) {
			sid = add.getSid();
			actionId = add.getActionId();
			// The image loads asynchronously and the listener swaps it in later. The prize labels
			// are updated right away.
			loader.loadImage(add.getUrl(), options, bannerLoadListener);
			mainScroll(add);
		}
	}

	private ImageLoadingListener bannerLoadListener = new ImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, String failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A failed load keeps the previous picture on screen; a cancelled load clears it.
			if (loadedImage != null) {
				mainGallery.setImageDrawable(new BitmapDrawable(loadedImage));
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			mainGallery.setImageDrawable(null);
		}
	};

	/**
	 * Requests the merchant categories for the given id. The 204/411 branch of netWorkHandler
	 * builds the category bar from the reply.
	 */
	public void getTypeEvent(String aiid) {
		INetworkEvent typeEvent = EventFactory.getEvent(204, 411);
		IDataset idataset = DatasetService.getDefaultInstance().getDataset();
		idataset.insertString("aiid", aiid);
		typeEvent.setDataset(idataset);
		manager.postEvent(typeEvent, netWorkHandler);
	}
}
