/*
 * Shows a pager of advertisements and, when the device is shaken, runs a prize draw for the
 * advertisement on screen. requestGetAd fills list and the pager, and selecting a page sets
 * currentAdNo and advid for the next draw. A shake calls getShakeData, which posts to the server
 * and fills typeList and strsList, then moveUpTurntableView slides in an eight-segment wheel. When
 * that ends, startRotation spins the wheel to the winning slot, and the handler then removes the
 * wheel and shows a result popup. The canShake flag is shared by every step: it blocks new draws
 * until a failure, a dialog button or the popup's dismissal sets it back to true.
 */
package com.valtezo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.library_ralralia.R;
import com.http.json.JsonGetData;
import com.simple.easy.http.BeanListener;
import com.simple.easy.http.DataSet;
import com.valtezo.adapter.ViewPagerAdapter;
import com.valtezo.common.AppConfig;
import com.valtezo.common.CensorManager;
import com.valtezo.common.Config;
import com.valtezo.common.Des;
import com.valtezo.common.TextUtils;
import com.valtezo.droidflakes.FlakeView;
import com.valtezo.model.Advertisement;
import com.valtezo.model.ResultInfo;
import com.valtezo.model.Tuntable;
import com.valtezo.moneytreesdk.MTSDK_MainActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 摇钱页面fragment
 */
public class ShakeMoneyFragment extends BaseFragment {

	private String tag = "ShakeMoneyFragment";


	private RelativeLayout main_layout;
	
	private ImageView pop_dropdown;

	private ViewPager pager;

	/**
	 * The wheel is a square whose side is the screen width plus outer (20dp), so it is slightly
	 * wider than the screen.
	 */
	private int width; // 窗口大小
	private int height;
	/**
	 * How far the wheel sits below the bottom edge, as a negative bottom margin: radius minus 50
	 * px, so only the upper part of the wheel is on screen.
	 */
	private int bootomMargin;

	private ViewPagerAdapter mainAdapter;

	private CensorManager censorManager;
	/**
	 * Lock for one draw at a time. The shake listener and message 957 set it to false before
	 * getShakeData. Failures, error statuses, empty fields, the dialog buttons and popup dismissal
	 * set it back to true. While it is false, shakes are ignored.
	 */
	private boolean canShake = true; // 使是否能投掷的标志

	private View Trunk;
	private ImageView TrunkImageOne;
	private ImageView TrunkImageTwo;
	private ImageView TrunkImageThree;
	private ImageView TrunkImageFour;
	private ImageView TrunkImageFive;
	private ImageView TrunkImageSix;
	private ImageView TrunkImageSeven;
	private ImageView TrunkImageEight;

	/**
	 * Prize names in wheel order, as returned by the last draw; winprize is 1-based into this
	 * list, so winprize "3" reads index 2.
	 */
	private ArrayList<String> strsList = new ArrayList<String>();
	/**
	 * Prize type of each wheel segment, in the same order as strsList; moveUpTurntableView needs
	 * at least eight entries and reads only the first eight.
	 */
	private ArrayList<String> typeList = new ArrayList<String>();

	// 中奖信息变量
	private String winprize = "";
	/**
	 * Draw counters as strings from the server. A remaincount of "-1" opens the no-chance popup,
	 * and an allcount of "0" opens the out-of-draws dialog; otherwise the wheel shows them as
	 * "remaincount/allcount".
	 */
	private String remaincount = "";
	private String allcount = "";
	private String advtype = "";

	/**
	 * Point values and the tip text from the last draw; remainpoints is written onto the current
	 * advertisement, and tips fills the no-chance popup.
	 */
	private String allpoints = "";
	private String remainpoints = "";
	private String tips = "";

	private View TrunkCircle;
	private TextView trunk_circle_value;

	/**
	 * Advertisements of the loaded page, in pager order; currentAdNo indexes into it.
	 */
	private ArrayList<Advertisement> list = new ArrayList<Advertisement>();

	/**
	 * Advertisement lists keyed by page number. Loading page 0 clears the whole map first, so a
	 * fresh first page drops pages cached before it.
	 */
	private SparseArray<ArrayList<Advertisement>> adMap2 = new SparseArray<ArrayList<Advertisement>>();
	private PopupWindow prizePopupWindow;

	/**
	 * pageNo comes from the server's page field, or 1 when absent. totalPage is computed only
	 * while it still equals 1, as the server total minus one, so a total of "3" gives 2.
	 */
	private int pageNo = 0;
	private int totalPage = 1;
	/**
	 * Id of the out-of-draws dialog, passed to showAlertDlg and matched in workOkBtn and
	 * workCancelBtn to release the draw lock.
	 */
	private int REMAINCOUNT = 1001;
	/**
	 * Index in list of the selected page; setPeizeDetail sets it only for positions inside list.
	 */
	private int currentAdNo = 0;

	private String prizeType = "";

	/**
	 * Picks the direction of the "next" button in both popups: when true it moves the pager back
	 * one page and shows a left arrow, otherwise forward with a right arrow.
	 */
	private boolean isLast = false;
	
	private String shopname = "";
	private String prizeName = "";
	/**
	 * Result kind set by the popups: "1" for a prize, "2" for no prize and "3" for no draws left.
	 */
	private String shareform = "0";
	
	private String tuntablenameMom = "";
	private String sharednote ="";
	private String sharetitle ="";
	private RotateAnimation rotateAnimation;
	private RotateAnimation trunkAnimation;

	private Animation popUpInAnim;

	private AccelerateDecelerateInterpolator interpolator;
	private FlakeView flakeView;
	/**
	 * Gates the win (1) and lose (2) sounds in the prize popup; the spin sound in
	 * rotateAnimationListener plays regardless.
	 */
	private boolean successMusic;
	private Button view_main_fliter_btn;


	/**
	 * Screen sizes and animations depend only on the activity, so they are built here, before any
	 * view exists.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		flakeView = new FlakeView(activity);
		initScreen();
		initAnimations();

	}

	/**
	 * The first advertisement request starts here. onViewCreated has already run, so pager and
	 * mainAdapter exist when the callback uses them.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		requestGetAd();
	}

	/**
	 * The layout is found by name in the host package's resources, not through R, so the host app
	 * supplies it.
	 */
	@Override
	protected View onAddCreateView(LayoutInflater inflater,
			Bundle savedInstanceState) {
		return inflater.inflate(getResources().getIdentifier("fragment_shake_money_mtsdk", "layout", activity.getPackageName()), null);
	}

	/**
	 * Binds the views, attaches the adapter and page listener, and shows the loading state;
	 * requestGetAd's callbacks call setContentShown(true).
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		main_layout = (RelativeLayout) view.findViewById(getResources().getIdentifier("main_layout_mtsdk", "id", activity.getPackageName()));
		pop_dropdown = (ImageView) view.findViewById(getResources().getIdentifier("pop_dropdown_mtsdk", "id", activity.getPackageName()));
		pager = (ViewPager) view.findViewById(getResources().getIdentifier("pull_refresh_viewpager_mtsdk", "id", activity.getPackageName()));
		view_main_fliter_btn = (Button) view.findViewById(getResources().getIdentifier("view_main_fliter_btn_mtsdk", "id", activity.getPackageName()));

		mainAdapter = new ViewPagerAdapter(activity);
		pager.setAdapter(mainAdapter);
		pager.setOnPageChangeListener(pageChangeListener);
		setContentShown(false);
	}

	private void initAnimations() {
		interpolator = new AccelerateDecelerateInterpolator();
		popUpInAnim = AnimationUtils.loadAnimation(activity,
				getResources().getIdentifier("push_up_in_mtsdk", "anim", activity.getPackageName()));
	}

	/**
	 * Derives wheel geometry from the screen width. With a 1080 px screen and dip2px giving 60 px
	 * for 20dp: width = height = 1140, radius = 560, bootomMargin = 510, and circleBootomMargin =
	 * 560 minus the 40dp value (120 px here) = 440.
	 */
	private void initScreen() {
		int screenWidth = Config.getSceemWidth(activity);
		outer = Config.dip2px(activity, 20);
		width = screenWidth + outer;
		height = width;
		radius=width/2-10;
		bootomMargin = radius-50;

		circleBootomMargin = radius - Config.dip2px(activity, 40);

		s_width = Config.getSceemWidth(activity);
		s_height = Config.getSceemHeight(activity);
	}
	
	
	 /**
	  * The flag is cleared before the request starts, so repeated shake events during the request,
	  * animation and popup start no second draw.
	  */
	 CensorManager.OnShakedListener onShakedListener = new CensorManager.OnShakedListener() {
			@Override
			public void shake() {
				
				if (Config.canLog() && Config.canLog()) {
					Log.e(tag, "canShake=" + canShake);
				}
				if (canShake) {
					canShake = false;
					getShakeData();

				}
			}
		};
		

	/**
	 * Registers the same listener again on the CensorManager built in onStart, which always runs
	 * before onResume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		
		censorManager.setonShakedListener(onShakedListener);

	}

	/**
	 * A new CensorManager is made on each start and stopped in onStop, so sensor listening lasts
	 * only while the fragment is visible.
	 */
	@Override
	public void onStart() {
		super.onStart();

		censorManager = new CensorManager(activity);
		censorManager.setonShakedListener(onShakedListener);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		censorManager.stop();
	}

	private int outer;
	private int radius;
	private int circleBootomMargin;
	/**
	 * Chains the wheel's rise-in to its spin: the rotation starts only once the slide-up animation
	 * ends.
	 */
	Animation.AnimationListener popUpInAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			startRotation();
		}
	};

	/**
	 * Enables or disables the back and right action items on the activity. The draw disables them,
	 * and popup dismissal or a rejected status enables them again.
	 */
	public void setActionBarEnable(boolean flag) {
		TextView left = (TextView)activity.findViewById(getResources().getIdentifier("action_back_mtsdk", "id", activity.getPackageName()));
		TextView right = (TextView)activity.findViewById(getResources().getIdentifier("action_right_mtsdk", "id", activity.getPackageName()));
		left.setEnabled(flag);
		right.setEnabled(flag);
	}
	private int s_width;
	private int s_height;

	/**
	 * Builds and shows the wheel for the draw just received. With fewer than eight types it shows
	 * a toast and releases the lock. Otherwise each of the eight segment images gets a drawable
	 * chosen by its type and a one-second rotation to Config.getTrunkRotate(i), held by fillAfter.
	 * Then the wheel and its centre counter are added at the bottom of main_layout and slid up.
	 */
	private void moveUpTurntableView() {
		if (typeList == null || typeList.size()<8) {
			activity.showToast("奖品数目不对");
			canShake = true;
			return;
		}
		setActionBarEnable(false);
		view_main_fliter_btn.setVisibility(View.VISIBLE);
		Trunk = LayoutInflater.from(activity).inflate(getResources().getIdentifier("view_trunk_mtsdk", "layout", activity.getPackageName()), null);
		TrunkImageOne = (ImageView) Trunk.findViewById(getResources().getIdentifier("trunk_one_mtsdk", "id", activity.getPackageName()));
		TrunkImageTwo = (ImageView) Trunk.findViewById(getResources().getIdentifier("trunk_two_mtsdk", "id", activity.getPackageName()));
		TrunkImageThree = (ImageView) Trunk.findViewById(getResources().getIdentifier("trunk_three_mtsdk", "id", activity.getPackageName()));
		TrunkImageFour = (ImageView) Trunk.findViewById(getResources().getIdentifier("trunk_four_mtsdk", "id", activity.getPackageName()));
		TrunkImageFive = (ImageView) Trunk.findViewById(getResources().getIdentifier("trunk_five_mtsdk", "id", activity.getPackageName()));
		TrunkImageSix = (ImageView) Trunk.findViewById(getResources().getIdentifier("trunk_six_mtsdk", "id", activity.getPackageName()));
		TrunkImageSeven = (ImageView) Trunk.findViewById(getResources().getIdentifier("trunk_seven_mtsdk", "id", activity.getPackageName()));
		TrunkImageEight = (ImageView) Trunk.findViewById(getResources().getIdentifier("trunk_eight_mtsdk", "id", activity.getPackageName()));

		// The segments are fixed views, so index i picks which of the eight images gets the
		// drawable and the animation.
		for (int i = 0; i < 8; i++) {
			trunkAnimation = new RotateAnimation(0f, Config.getTrunkRotate(i), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			trunkAnimation.setDuration(1000);
			trunkAnimation.setRepeatCount(0);
			trunkAnimation.setFillAfter(true);

			int trunkOneImageSourceId ;
			String type = getType(i);
			if (Config.canLog()) {
				Log.e(tag, "-------------->type" + type);
			}
			// Types 1 and 5 share one segment image, 3 and 4 share another, 2 has its own, and any
			// other type, including "0", uses the fourth.
			if (type.equals("1") || type.equals("5")) {
				trunkOneImageSourceId =  getResources().getIdentifier("trunk_three", "drawable", activity.getPackageName());
			} else if (type.equals("2")) {
				trunkOneImageSourceId = getResources().getIdentifier("trunk_two", "drawable", activity.getPackageName());
			} else if (type.equals("3") || type.equals("4")) {
				trunkOneImageSourceId =  getResources().getIdentifier("trunk_one", "drawable", activity.getPackageName());
			} else {
				trunkOneImageSourceId =  getResources().getIdentifier("trunk_four", "drawable", activity.getPackageName());
			}
			if (i == 0) {
				TrunkImageOne.setImageResource(trunkOneImageSourceId);
				TrunkImageOne.setAnimation(trunkAnimation);
				trunkAnimation.startNow();
			} else if (i == 1) {
				TrunkImageTwo.setImageResource(trunkOneImageSourceId);
				TrunkImageTwo.setAnimation(trunkAnimation);
				trunkAnimation.startNow();
			} else if (i == 2) {
				TrunkImageThree.setImageResource(trunkOneImageSourceId);
				TrunkImageThree.setAnimation(trunkAnimation);
				trunkAnimation.startNow();
			} else if (i == 3) {
				TrunkImageFour.setImageResource(trunkOneImageSourceId);
				TrunkImageFour.setAnimation(trunkAnimation);
				trunkAnimation.startNow();
			} else if (i == 4) {
				TrunkImageFive.setImageResource(trunkOneImageSourceId);
				TrunkImageFive.setAnimation(trunkAnimation);
				trunkAnimation.startNow();
			} else if (i == 5) {
				TrunkImageSix.setImageResource(trunkOneImageSourceId);
				TrunkImageSix.setAnimation(trunkAnimation);
				trunkAnimation.startNow();
			} else if (i == 6) {
				TrunkImageSeven.setImageResource(trunkOneImageSourceId);
				TrunkImageSeven.setAnimation(trunkAnimation);
				trunkAnimation.startNow();
			} else if (i == 7) {
				TrunkImageEight.setImageResource(trunkOneImageSourceId);
				TrunkImageEight.setAnimation(trunkAnimation);
				trunkAnimation.startNow();
			}
		}

		// Aligned to the parent's bottom with a negative bottom margin, so most of the square
		// wheel lies below the visible area.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,height);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.bottomMargin = -bootomMargin;
		
		params.leftMargin =-outer;
		main_layout.addView(Trunk, params);

		TrunkCircle = LayoutInflater.from(activity).inflate(getResources().getIdentifier("view_trunk_circle_mtsdk", "layout", activity.getPackageName()), null);
		trunk_circle_value = (TextView) TrunkCircle.findViewById(getResources().getIdentifier("trunk_circle_value_mtsdk", "id", activity.getPackageName()));
		// Shows the counters from the server, for example "4/5".
		trunk_circle_value.setText(remaincount + "/" + allcount);

		// The counter overlay uses the same square size, with its own bottom offset of
		// circleBootomMargin.
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(width, height);
		mParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mParams.bottomMargin = -circleBootomMargin;
		mParams.leftMargin=-outer;
		main_layout.addView(TrunkCircle, mParams);
		startMoveUpAnimation();
	}

	/**
	 * Throws if i is past the list; moveUpTurntableView checks for at least eight entries before
	 * calling it.
	 */
	private String getType(int i) {
		return typeList.get(i);
	}

	/**
	 * Both views share one slide-up animation. The listener is attached right after startNow,
	 * before any frame is drawn, so its end callback still starts the rotation.
	 */
	private void startMoveUpAnimation() {
		Trunk.setAnimation(popUpInAnim);
		TrunkCircle.setAnimation(popUpInAnim);
		popUpInAnim.startNow();
		popUpInAnim.setAnimationListener(popUpInAnimationListener);
	}

	/**
	 * Spins only the segment view, not the counter overlay. The angle is two full turns plus
	 * Config.getRotate(winprize), added as BigDecimal and floored to two decimals: an offset of
	 * 22.5 gives 742.50 degrees over 5.6 s. fillAfter keeps the wheel at the final angle until the
	 * handler removes it.
	 */
	private void startRotation() {

		float addRotate = Config.getRotate(winprize);
		BigDecimal b1 = new BigDecimal(Float.toString(720));
		BigDecimal b2 = new BigDecimal(Float.toString(addRotate));
		float sum = b1.add(b2).setScale(2, BigDecimal.ROUND_FLOOR).floatValue();
		rotateAnimation = new RotateAnimation(0f,sum,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(5600);
		rotateAnimation.setRepeatCount(0);
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setInterpolator(interpolator);
		rotateAnimation.setAnimationListener(rotateAnimationListener);
		Trunk.setAnimation(rotateAnimation);
		rotateAnimation.startNow();
	}

	/**
	 * Plays sound 4 as the spin starts and, when the spin ends, posts message 8 to take the wheel
	 * down.
	 */
	Animation.AnimationListener rotateAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			
			((MTSDK_MainActivity)activity).getSm().playVoice(4, 0);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			Message msg =  handler.obtainMessage(8);
			handler.sendMessage(msg);
		}
	};

	/**
	 * Main-thread steps after the spin. Message 8 hides the filter button, removes the wheel views
	 * and posts message 2 after 300 ms. Message 2 shows the prize popup. Message 957, sent by the
	 * popup's "continue" button, starts another draw if the lock allows. Any other value falls
	 * through the switch with no action.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				showPrizePop();
				break;
			case 8:
				view_main_fliter_btn.setVisibility(View.GONE);
				if (Trunk != null && TrunkCircle != null) {
					main_layout.removeView(Trunk);
					main_layout.removeView(TrunkCircle);
				}
				Message msgs =  handler.obtainMessage(2);
				handler.sendMessageDelayed(msgs, 300);
				break;
			
			case 957: {
				if (canShake) {
					canShake = false;
					// The "continue" click dismisses the popup first, and its dismiss listener
					// sets canShake to true. The 10 ms delay lets this check pass.
					if (prizePopupWindow != null) {
						if (prizePopupWindow.isShowing()) {
							prizePopupWindow.dismiss();
						}
					}
					getShakeData();
				}
			}
				break;

			}
		}
	};
	private View smPrizePopView;

	/**
	 * Builds a new window on each call and stores it in prizePopupWindow, which the click and
	 * dismiss listeners read.
	 */
	private void showPrizePop() {
		
		prizePopupWindow = makePopupWindowNewPrize(activity);
		if ((null != prizePopupWindow) && (!prizePopupWindow.isShowing())) {
			prizePopupWindow.showAsDropDown(pop_dropdown);
		}
	}

	/**
	 * The true argument comes from the remaincount "-1" case and makes the "next" button switch to
	 * another advertisement.
	 */
	private void showNoChancePop(boolean type) {
		
		prizePopupWindow = makePopupNoChance(activity,type);
		if ((null != prizePopupWindow) && (!prizePopupWindow.isShowing())) {
			prizePopupWindow.showAsDropDown(pop_dropdown);
		}
	}

	 
	 /**
	  * Builds the result popup from advtype, winprize and strsList. The type picks the badge and
	  * prizeType: 2/6/7, 1/5 and 3/4 each get a badge, and any other type is recorded as "0".
	  * Types 1 to 7 show the prize name at strsList[winprize - 1]: 1 and 5 add falling flakes and
	  * a pulsing glow, the others run the gift frames. Any other type shows the heart frames and
	  * the no-prize text. The returned window is full-screen and dismissable by touch.
	  */
	 private PopupWindow makePopupWindowNewPrize(Context cx) {
		 
			LayoutInflater inflater = LayoutInflater.from(cx);
			smPrizePopView = inflater.inflate(getResources().getIdentifier("sm_prize_pop_view", "layout", activity.getPackageName()), null);
			RelativeLayout banner_layout = (RelativeLayout)smPrizePopView.findViewById(getResources().getIdentifier("banner_layout", "id", activity.getPackageName()));
			banner_layout.removeAllViews();
			ImageView action_result_type = (ImageView)smPrizePopView.findViewById(getResources().getIdentifier("action_result_type", "id", activity.getPackageName()));
			if (advtype.equals("2") || advtype.equals("6") || advtype.equals("7")) {
				prizeType = advtype;
				action_result_type.setImageResource(getResources().getIdentifier("action_result_type_two", "drawable", activity.getPackageName()));
			} else if (advtype.equals("1") || advtype.equals("5")) {
				prizeType = advtype;
				action_result_type.setImageResource(getResources().getIdentifier("action_result_type_one", "drawable", activity.getPackageName()));
			} else if (advtype.equals("3") || advtype.equals("4")) {
				prizeType = advtype;
				action_result_type.setImageResource(getResources().getIdentifier("action_result_type_three", "drawable", activity.getPackageName()));
			} else {
				prizeType = "0";
				action_result_type.setImageResource(getResources().getIdentifier("action_result_type_four", "drawable", activity.getPackageName()));
			}
			
			RelativeLayout sm_view =(RelativeLayout) smPrizePopView.findViewById(getResources().getIdentifier("sm_view", "id", activity.getPackageName()));
			sm_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on the popup's background closes it; dismissal then releases the draw
					// lock.
					if (prizePopupWindow.isShowing()) {
						prizePopupWindow.dismiss();
					}
				}
			});
			
			
			
			TextView action_cglation = (TextView)smPrizePopView.findViewById(getResources().getIdentifier("action_cglation", "id", activity.getPackageName()));
			ImageView action_result_view =(ImageView) smPrizePopView.findViewById(getResources().getIdentifier("action_result_view", "id", activity.getPackageName()));
			TextView action_msg = (TextView)smPrizePopView.findViewById(getResources().getIdentifier("action_msg", "id", activity.getPackageName()));
			TextView view = (TextView)smPrizePopView.findViewById(getResources().getIdentifier("action_tuntablenameMom", "id", activity.getPackageName()));
			TextView action_tips =(TextView) smPrizePopView.findViewById(getResources().getIdentifier("action_tips", "id", activity.getPackageName()));
			TextView action_next =(TextView) smPrizePopView.findViewById(getResources().getIdentifier("action_next", "id", activity.getPackageName()));
			if (isLast) {
				action_next.setCompoundDrawablesWithIntrinsicBounds(getResources().getIdentifier("action_next_l_drawble", "drawable", activity.getPackageName()), 0, 0, 0);
			} else {
				action_next.setCompoundDrawablesWithIntrinsicBounds(0, 0, getResources().getIdentifier("action_next_r_drawble", "drawable", activity.getPackageName()), 0);
			}
			TextView action_share =(TextView) smPrizePopView.findViewById(getResources().getIdentifier("action_share", "id", activity.getPackageName()));
			action_share.setText("下载官方版");
			LinearLayout action_goon =(LinearLayout) smPrizePopView.findViewById(getResources().getIdentifier("action_goon", "id", activity.getPackageName()));
			TextView action_goon_text =(TextView)smPrizePopView.findViewById(getResources().getIdentifier("action_goon_text", "id", activity.getPackageName()));
			// Closes the popup and asks the handler for a new draw 10 ms later.
			action_goon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (prizePopupWindow.isShowing()) {
						prizePopupWindow.dismiss();
					}
					handler.sendMessageDelayed(
							Message.obtain(handler, 957), 10);
				}
			});


			// Moves the pager one page, and onPageSelected then updates currentAdNo and advid for
			// the next draw.
			action_next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isLast) {
						pager.setCurrentItem(currentAdNo -1);
					} else {
						pager.setCurrentItem(currentAdNo +1);
					}
					if (prizePopupWindow.isShowing()) {
						prizePopupWindow.dismiss();
					}
				}
			});

			// Opens a web page through ACTION_VIEW and closes the popup.
			action_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (prizePopupWindow.isShowing()) {
						prizePopupWindow.dismiss();
					}
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse("http://www.shaketree.example/");
					intent.setData(content_url);
					activity.startActivity(intent);
					handler.sendEmptyMessageDelayed(6, 100);
					handler.sendEmptyMessage(7);
					prizePopupWindow.dismiss();
				}
			});
			action_tips.setText("小贴士：下载“摇钱树”官方版摇出更多奖品哦！");



			
			
			// Integer.valueOf throws on non-numeric text; getShakeData has already turned away an
			// empty winprize.
			int wPrize = Integer.valueOf(winprize);
			if (advtype.equals("2") || advtype.equals("1") ||advtype.equals("3") ||advtype.equals("4") ||advtype.equals("5") ||advtype.equals("6") ||advtype.equals("7")) {
			
				
				prizeName = strsList.get(wPrize - 1);
				shareform = "1";
				if (successMusic) {
					((MTSDK_MainActivity)activity).getSm().playVoice(1, 0);
				}
				
				if (advtype.equals("1")||advtype.equals("5")) {
					
					
					
					((ViewGroup) smPrizePopView).addView(flakeView);
					ImageView action_result_view_rotation =(ImageView) smPrizePopView.findViewById(getResources().getIdentifier("action_result_view_rotation", "id", activity.getPackageName()));
					action_result_view_rotation.setVisibility(View.VISIBLE);
					ScaleAnimation animation = new ScaleAnimation(0, 1.4f, 0, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					animation.setDuration(1500);
					animation.setRepeatCount(5);
					animation.setFillAfter(true);
					Animation Aanimation = new AlphaAnimation(0.3f, 1.0f);
					Aanimation.setDuration(3000);
					Aanimation.setRepeatCount(5);
					Aanimation.setFillAfter(true);
					action_result_view_rotation.setAnimation(Aanimation);
					Aanimation.startNow();
			
					action_msg.setText("由" + shopname + "提供的" + strsList.get(wPrize - 1));
					// For types 1 and 5, prizeName is replaced by sharednote after the message has
					// been built from the prize name.
					prizeName =sharednote;
				} else if (advtype.equals("2") ||advtype.equals("3") ||advtype.equals("4") ||advtype.equals("6") ||advtype.equals("7")){
					action_result_view.setImageResource(getResources().getIdentifier("imageanimation_gift", "anim", activity.getPackageName()));
					AnimationDrawable animationDrawable = (AnimationDrawable) action_result_view.getDrawable();
					animationDrawable.start();
					action_msg.setText("由" + shopname + "提供的" + strsList.get(wPrize - 1));
				}
				action_cglation.setText("恭喜您获得:");
				
				action_goon_text.setText("今日还有" + remaincount+ "次");
				
			} else {
				
				action_result_view.setImageResource(getResources().getIdentifier("imageanimation_heart", "anim", activity.getPackageName()));
				AnimationDrawable animationDrawable = (AnimationDrawable) action_result_view.getDrawable();

				animationDrawable.start();
				shareform = "2";
				prizeName = "";
				if (successMusic) {
					((MTSDK_MainActivity)activity).getSm().playVoice(2, 0);
				}
				
				action_cglation.setText("太衰了！");
				action_msg.setText("很遗憾，你未中奖\n你只获得由摇钱树提供的爱心安慰一次");
				action_goon_text.setText("今日还有" + remaincount + "次");
			}

			// Recreated here with the final content view, replacing the window stored by the
			// caller. A background drawable is set so outside touches can dismiss the window.
			prizePopupWindow = new PopupWindow(smPrizePopView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			prizePopupWindow.setBackgroundDrawable(new ColorDrawable());
			// Removing flakeView on dismiss detaches it from this popup's view, so the next
			// winning popup can add the same view again.
			prizePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					canShake = true;
					setActionBarEnable(true);
					((ViewGroup)smPrizePopView).removeView(flakeView);
				}
			});
			prizePopupWindow.setFocusable(true);
			prizePopupWindow.setTouchable(true);
			prizePopupWindow.setOutsideTouchable(true);

			return prizePopupWindow;
		}

	
	/**
	 * Makes the advertisement at position current: it sets currentAdNo, shopname and advid, which
	 * getShakeData sends. Positions at or past the list size change nothing, and an empty list is
	 * ignored.
	 */
	private void setPeizeDetail(int position) {
		
		int size = list.size();
		if (size>position) {
			currentAdNo = position;
			Advertisement advertisement = list.get(currentAdNo);
			shopname = advertisement.getAdvname();
			setAdvid(advertisement.getAdvid());
		}

	}

	/**
	 * Loads one page of advertisements. The token is computed over the parameters present at that
	 * moment, the encrypted appid and areaid, so pages, pagecount and imgtype added afterwards are
	 * not part of it. Moving those puts before the token call would change the token.
	 */
	private void requestGetAd() {
		
		DataSet ds = new DataSet("http://sdk.shaketree.example//moprize_618/queryAdvList.do");
		String Desareaid = Des.encryptDES("001022001003", "<DES_KEY_1>");
		String Desappid = Des.encryptDES(Config.APPID, "<DES_KEY_1>");

		ds.put("appid", Desappid);
		ds.put("areaid", Desareaid);
		ds.put("token",
				Des.getSeralizedMuliteCode(
						"<TOKEN_SALT_1>",
						ds.getParams()));

		ds.put("pages", getPageNo() + "");
		ds.put("pagecount", "100");
		ds.put("imgtype", 1 + "");

		post(ds,new BeanListener<ResultInfo>() {
			@Override
			public void fail(int statusCode, Exception e) {
				setContentShown(true);
				if (list != null&& list.size() < 1) {
					pager.removeAllViews();
					mainAdapter.removeAllviews();
					showErrorView(true);
				} else {
					showErrorView(false);
				}
			}

			@Override
			public void onSuccess(ResultInfo t) {
				setContentShown(true);
				String page = (String) t.getData2();
				if (Config.canLog()) {
					Log.i(tag, "page----->" + page);
				}
				if (page == null) {
					page = "1";
				}
				pageNo = Integer.valueOf(page);
				setPageNo(pageNo);
				if (totalPage == 1) {
					String totle = (String) t.getData3();
					if (totle == null) {
						totle = "1";
					}
					totalPage = Integer.valueOf(totle) - 1;
				}
				ArrayList<Advertisement> mlist = (ArrayList<Advertisement>) t
						.getData();
				if (getPageNo() == 0) {
					adMap2.clear();
					adMap2.put(getPageNo(), mlist);
				} else {
					adMap2.put(getPageNo(), mlist);
				}

				list = adMap2.get(getPageNo());
				int size = list.size();
				
				if (size<1) {
					mainAdapter.removeAllviews();
					showErrorView(true);
				} else {
					Advertisement advertisement = new Advertisement();
					mainAdapter.setList(list);
					pager.setCurrentItem(0);
					setPeizeDetail(0);
					showErrorView(false);
				}

			}

			@Override
			public ResultInfo parsedBean(String t) throws Exception {
				if (Config.canLog()) {
					Log.i(tag, "parsedBean----->" + t);
				}
				return JsonGetData.getAdvertisement(t);
			}
		});
	}

	/**
	 * Requests one draw for the selected advertisement. Without an advid, it only hides the
	 * progress and releases the lock. Otherwise it posts the encrypted appid, accountId and advid.
	 * The token is computed over those three plus the stored Signature, before basiccode is added.
	 */
	private void getShakeData(){

		activity.showProgress();
		final AppConfig appConfig =AppConfig.getAppConfig(activity);
		DataSet ds = new DataSet("http://sdk.shaketree.example//moprize_618/getShakeData.do");

		String Desappid = Des.encryptDES(Config.APPID, "<DES_KEY_2>");
		String Desuserid = Des.encryptDES(appConfig.getStringValue("accountid"), "<DES_KEY_2>");
		
		if (!TextUtils.isEmpty(getAdvid())) {
			String Desadvid = Des.encryptDES(getAdvid(), "<DES_KEY_2>");
			ds.put("appid", Desappid);
			ds.put("accountId", Desuserid);
			ds.put("advid", Desadvid);
			ds.put("token",
					Des.getSeralizedMuliteCode(
							appConfig.getStringValue("Signature"),
							"<TOKEN_SALT_2>",
							ds.getParams()));
			ds.put("basiccode", Config.getMachineCode(activity));

			post(ds, new BeanListener<ResultInfo>() {
				@Override
				public void fail(int statusCode, Exception e) {
					if (Config.canLog()) {
						Log.e(tag, "getShakeData parsedBean----->" + e.toString());
					}
					canShake=true;
					activity.dismissProgress();
				}

				@Override
				public void onSuccess(ResultInfo t) {
					activity.dismissProgress();
					String stauts=  t.getStatus();
					if (!(stauts.equals("0")||stauts.equals("1"))){
						activity.showToast(t.getMsg());
						canShake=true;
						setActionBarEnable(true);
						return;
					}
					HashMap<String, String> resultMap =(HashMap<String, String>) t.getData2();
					winprize = resultMap.get("winprize");
					remaincount = resultMap.get("remaincount");
					allcount = resultMap.get("allcount");

					allpoints = resultMap.get("allpoints");
					tips = resultMap.get("tips");
					remainpoints = resultMap.get("remainpoints");
					
					Advertisement advertisement = list.get(currentAdNo);
					advertisement.setPoints(remainpoints);
					
					if (remaincount != null && remaincount.equals("-1")) {
						// The lock stays set here and is released when the no-chance popup is
						// dismissed.
						showNoChancePop(true);
						return;
					}
					if (allcount != null && allcount.equals("0")) {
						// The lock stays set until workOkBtn or workCancelBtn sees the REMAINCOUNT
						// id.
						showAlertDlg("摇奖次数不足", "今日摇奖次数已经用完","", "","确定", REMAINCOUNT);
						return;
					}
					if (TextUtils.isEmpty(winprize)) {
						Log.i(tag, "winprize----->抱歉！网络异常，请刷新再试");
						activity.showToast("抱歉！网络异常，请刷新再试");
						canShake=true;
						return;
					}
					if (TextUtils.isEmpty(remaincount)) {
						Log.i(tag, "remaincount----->抱歉！网络异常，请刷新再试");
						activity.showToast("抱歉！网络异常，请刷新再试");
						canShake=true;
						return;
					}
					
					int getPrizeNo = Integer.valueOf(winprize);
					
					ArrayList<Tuntable> tuntables = (ArrayList<Tuntable>) t.getData();
					int tSize = tuntables.size();
					if (tSize>0) {
						typeList.clear();
						strsList.clear();
						// The winner's type comes from entry winprize - 1, so winprize "5" reads
						// index 4. If winprize lies outside the list, advtype keeps its value from
						// the previous draw.
						for (int i = 0; i < tSize; i++) {
							Tuntable tuntable = tuntables.get(i);
							if (i == getPrizeNo - 1) {
								advtype = tuntable.getAdvtype();
								if (Config.canLog()) {
									Log.e(tag, "getTuntablename"+ tuntable.getTuntablename()+"//getAdvtype="+advtype);
								}
							}
							typeList.add(tuntable.getAdvtype());
							strsList.add(tuntable.getTuntablename());
						}
						moveUpTurntableView();
					} else {
						Log.i(tag, "tSize----->抱歉！网络异常，请刷新再试"+tSize);
						activity.showToast("抱歉！网络异常，请刷新再试");
						canShake=true;
					}
				}

				@Override
				public ResultInfo parsedBean(String t) throws Exception {
					if (Config.canLog()) {
						Log.e(tag, "getShakeData parsedBean----->" + t);
					}
					return JsonGetData.getShakeData(t);
				}
			});
		} else {
			// no advertisement selected: release the progress and allow shaking again
			activity.dismissProgress();
			canShake = true;
		}
	}

	/**
	 * Builds the popup shown when no draws remain. With type true it records result "3" and its
	 * "next" button switches the advertisement as in the prize popup. With type false the button
	 * reads "back" and only closes. Some views here are looked up through R rather than by name,
	 * and the tip line shows the server's tips text.
	 */
	private PopupWindow makePopupNoChance(Context cx, final boolean type) {
		
		if (type) {
			shareform = "3";
			prizeName ="";
		}
		LayoutInflater inflater = LayoutInflater.from(cx);
		View smPrizePopView = inflater.inflate(getResources().getIdentifier("sm_nochance_pop_view", "layout", activity.getPackageName()), null);
		RelativeLayout banner_layout = (RelativeLayout)smPrizePopView.findViewById(getResources().getIdentifier("banner_layout", "id", activity.getPackageName()));
		banner_layout.removeAllViews();
		
		RelativeLayout sm_view =(RelativeLayout) smPrizePopView.findViewById(getResources().getIdentifier("sm_view", "id", activity.getPackageName()));
		
		sm_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (prizePopupWindow.isShowing()) {
					prizePopupWindow.dismiss();
				}
			}
		});
		
		RelativeLayout layout = (RelativeLayout)smPrizePopView.findViewById(getResources().getIdentifier("action_layout", "id", activity.getPackageName()));
		ImageView action_result_type = (ImageView)smPrizePopView.findViewById(getResources().getIdentifier("action_result_type", "id", activity.getPackageName()));
		action_result_type.setImageResource(getResources().getIdentifier("action_result_type_five", "drawable", activity.getPackageName()));
		TextView action_cglation = (TextView)smPrizePopView.findViewById(getResources().getIdentifier("action_cglation", "id", activity.getPackageName()));
		action_cglation.setText("温馨提示");
		
		ImageView action_result_view = (ImageView)smPrizePopView.findViewById(R.id.action_result_view);
		action_result_view.setImageResource(R.anim.imageanimation_cry);
		AnimationDrawable animationDrawable = (AnimationDrawable) action_result_view.getDrawable();
		animationDrawable.start();
		
		TextView action_msg = (TextView)smPrizePopView.findViewById(R.id.action_msg);
		
		if (type) {
			action_msg.setText("今日赠送的摇奖次数已经摇完了,明天再来摇摇吧");
		} else {
			action_msg.setText("今日赠送的摇奖次数已经摇完了,明天再来摇摇吧");
		}
		
		TextView action_tips =(TextView) smPrizePopView.findViewById(R.id.action_tips);
		TextView action_next =(TextView) smPrizePopView.findViewById(R.id.action_next);
		
		if (type) {
			action_next.setText("换一个");
			if (isLast) {
				action_next.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_next_l_drawble, 0, 0, 0);
			} else {
				action_next.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.action_next_r_drawble, 0);
			}
			
		} else {
			action_next.setText("返回");
			action_next.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_next_l_drawble , 0, 0, 0);
		}
		TextView action_share =(TextView) smPrizePopView.findViewById(R.id.action_share);
		action_share.setText("下载官方版");
		
		action_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type) {
					if (isLast) {
						pager.setCurrentItem(currentAdNo -1);
					} else {
						pager.setCurrentItem(currentAdNo +1);
					}
				}
				
				if (prizePopupWindow.isShowing()) {
					prizePopupWindow.dismiss();
				}
			}
		});
		action_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (prizePopupWindow.isShowing()) {
					prizePopupWindow.dismiss();
				}
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("http://www.shaketree.example/");
				intent.setData(content_url);
				activity.startActivity(intent);
			}
		});
		action_tips.setText("小贴士：" + tips);
		prizePopupWindow = new PopupWindow(smPrizePopView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		prizePopupWindow.setBackgroundDrawable(new ColorDrawable());
		// Dismissal releases the draw lock and re-enables the action bar, as in the prize popup.
		prizePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				canShake = true;
				setActionBarEnable(true);
			}
		});
		
		prizePopupWindow.setFocusable(true);
		prizePopupWindow.setTouchable(true);
		prizePopupWindow.setOutsideTouchable(true);
		
		return prizePopupWindow;
		
	}

	/**
	 * Releases the draw lock when the out-of-draws dialog (REMAINCOUNT) or dialog 10002 is
	 * cancelled.
	 */
	@Override
	protected void workCancelBtn(int index) {
		
		super.workCancelBtn(index);
		if (index == REMAINCOUNT) {
			canShake = true;
		} else if (index == 10002) {
			canShake = true;
		}
		
	}
	/**
	 * Confirming the out-of-draws dialog also releases the draw lock.
	 */
	@Override
	protected void workOkBtn(int index) {
		super.workOkBtn(index);
		
		if (index == REMAINCOUNT) {
			canShake = true;
		} 
		
	}

	/**
	 * Each page change runs setPeizeDetail, so the next draw uses the advertisement on screen.
	 */
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			setPeizeDetail(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	
	public int getPageNo() {
		
		return pageNo;
	}
	
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	
	public String getAdvid() {
		return advid;
	}
	
	public void setAdvid(String advid) {
		this.advid = advid;
	}

	/**
	 * Retry from the error view: show the loading state and request the advertisements again.
	 */
	@Override
	protected void onEmptyClicked(View v) {
		setContentShown(false);
		requestGetAd();
	}

	private String advid;


	/**
	 * A result with both codes 998 posts message 3 carrying the request code; the handler has no
	 * case for 3, so that message causes no action.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==998 && resultCode==998){
			Message msg = handler.obtainMessage(3);
			msg.obj=requestCode;
			handler.sendMessage(msg);
		}

	}

	/**
	 * Returns the fixed tag this fragment reports through getNetTag.
	 */
	@Override
	public Object getNetTag() {
		return "ShakeMoneyActivity";
	}

}
