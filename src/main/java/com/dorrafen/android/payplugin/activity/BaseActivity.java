/*
 * Hosts the plugin's pay pages: each screen is an Activity launched with an intent carrying a page
 * type code, an optional bundle and a root flag. onCreate validates those extras and, on first
 * success, init records screen metrics and sets up PayState, DrawableLoader and Dimens. A subclass
 * then installs a BasePageLayout through setContentView. After that, lifecycle callbacks, activity
 * results, key presses, clicks and back presses are passed to that page, each only when checkInit
 * confirms both the validation and the page. Static helpers cover greeting text, dp/sp conversion
 * and inflating layout XML from assets.
 */
package com.dorrafen.android.payplugin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obnotia.acs.sdk.interfaces.exception.NetworkException;
import com.dorrafen.android.payplugin.login.BasePageLayout;
import com.dorrafen.android.payplugin.network.NetworkApi;
import com.dorrafen.android.payplugin.network.PayState;
import com.dorrafen.android.payplugin.resources.Dimens;
import com.dorrafen.android.payplugin.resources.DrawableLoader;

import java.io.InputStream;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class BaseActivity extends Activity implements View.OnClickListener {
	public static final String ACTIVITY_ROOT = "activityRoot";
	public static final String ACTIVITY_TYPE = "activityType";
	public static final String ACTIVITY_BUNDLE = "activityBundle";
	public static final String RESULT_KEY = "resultKey";

	/**
	 * Page type codes passed under ACTIVITY_TYPE; onCreate accepts any value from 1 up to and
	 * including ACTIVITY_MAX and rejects the rest, including the -1 used when the extra is absent.
	 */
	public static final int ACTIVITY_LOADING = 1;
	public static final int ACTIVITY_MAIN = 2;
	public static final int ACTIVITY_SIGNING_PAY = 4;
	public static final int ACTIVITY_FAST_PAY = 3;
	public static final int ACTIVITY_NET_PAY = 5;
	public static final int ACTIVITY_CHARGE = 6;
	public static final int ACTIVITY_CHARGE_FAST_PAY = 7;
	public static final int ACTIVITY_CHARGE_SIGNING_PAY = 8;
	public static final int ACTIVITY_CHARGE_RELAY_NET_PAY = 9;
	public static final int ACTIVITY_CHARGE_RELAY_UNION_PAY = 10;
	public static final int ACTIVITY_CHARGE_NET_PAY = 11;
	public static final int ACTIVITY_ACCOUNT = 12;
	public static final int ACTIVITY_LOGIN = 13;
	public static final int ACTIVITY_REGISTER = 14;
	public static final int ACTIVITY_PAY_OK = 15;
	public static final int ACTIVITY_BALANCE_PAY = 16;
	public static final int ACTIVITY_MODIFY_ACCOUNT_INFO = 18;
	public static final int ACTIVITY_MODIFY_LOGIN_PWD = 19;
	public static final int ACTIVITY_MODIFY_PAY_PWD = 20;
	public static final int ACTIVITY_MAX = 21;

	/**
	 * Reads the code stored under RESULT_KEY, giving -1 when the intent has no such extra.
	 */
	public static int getResult(final Intent intent) {
		return intent.getIntExtra(RESULT_KEY, -1);
	}

	public static final String TAG = "YijixPayerTag";

	/**
	 * Display metrics keep these defaults until the first accepted init overwrites them, so
	 * conversions made earlier use a density of 1.
	 */
	private static float mDensity = 1;
	public static int mScreenWidth = 480;
	public static int mScreenHeight = 800;
	private static Activity mRootActivity = null;
	private static float mScaledDensity = 1;// 文字显示尺寸缩放

	/**
	 * Picks a greeting prefix from the local hour: 6 to 11 gives 上午 (morning), 12 to 18 gives 下午
	 * (afternoon), and 19 to 5 gives 晚上 (evening); for example hour 18 still counts as afternoon.
	 */
	public static String getFriendlyTime() {
		Date time = new Date();
		int hour = time.getHours();

		if (hour >= 6 && hour <= 18) {
			return hour < 12 ? "上午" : "下午";
		} else {
			return "晚上";
		}
	}

	public static String buildWelcomeMsg() {
		// For example, at 9 o'clock this yields 上午好.
		return getFriendlyTime() + "好";
	}

	/**
	 * Adding 0.5 before the int cast rounds positive results to the nearest pixel: with density
	 * 1.5, 11dp becomes 16.5 + 0.5 = 17.0, giving 17.
	 */
	public static int dip2px(float dpValue) {
		return (int) (dpValue * mDensity + 0.5f);
	}

	public static int px2dip(float pxValue) {
		return (int) (pxValue / mDensity + 0.5f);
	}

	/**
	 * Uses the same rounding against scaledDensity, so text sizes follow the user's font scale as
	 * well as the screen density.
	 */
	public static int px2sp(float pxValue) {
		return (int) (pxValue / mScaledDensity + 0.5f);
	}

	public static int sp2px(float spValue) {
		return (int) (spValue * mScaledDensity + 0.5f);
	}

	/**
	 * Parses an asset file as UTF-8 XML and inflates it with no parent. Any failure, such as a
	 * missing asset or a parse error, is printed and yields null, so callers must check the
	 * result.
	 */
	public static View inflateAssertXml(final Context ctx, String xmlPath) {
		View v = null;

		try {
			LayoutInflater inflater = LayoutInflater.from(ctx);
			InputStream is = ctx.getAssets().open(xmlPath);
			XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance()
					.newPullParser();
			xmlPullParser.setInput(is, "UTF-8");
			v = inflater.inflate(xmlPullParser, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return v;
	}

	public View inflateAssertXml(String xmlPath) {
		return inflateAssertXml(this, xmlPath);
	}

	/**
	 * Only the first call does the one-time setup; mRootActivity, which is set only here, marks
	 * that it has happened.
	 */
	public static void init(Activity activity) {
		if (mRootActivity != null) {
			// Later calls only make sure NetworkApi holds a network manager, printing a
			// NetworkException rather than throwing it.
			if (!NetworkApi.hasNetworkManager()) {
				try {
					NetworkApi.initNetworkManager(activity);
				} catch (NetworkException e) {
					e.printStackTrace();
				}
			}
			return;
		} else {
			Context context = activity.getApplicationContext();
			mRootActivity = activity;
			// Screen size and densities come once from the first accepted activity's default
			// display and are not refreshed by later calls.
			Display display = activity.getWindowManager().getDefaultDisplay();
			mScreenWidth = display.getWidth();
			mScreenHeight = display.getHeight();
			mDensity = context.getResources().getDisplayMetrics().density;
			mScaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
			PayState.initialize(context);
			DrawableLoader.setAppContext(context);
			Dimens.convertDpToPx();
		}
	}

	protected int mActivityType;
	protected Button mBtnBack;
	protected Button mBtnNext;
	protected TextView mTextTitle;
	protected boolean mIsInitSuccess;
	protected boolean mIsRootActivity;
	private Bundle mBundle;
	protected PayState mYjApp;
	protected BasePageLayout mBaseView;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// This must run before any content is set, which is why subclasses set their page only
		// after super.onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mActivityType = getIntent().getIntExtra(ACTIVITY_TYPE, -1);
		mBundle = getIntent().getBundleExtra(ACTIVITY_BUNDLE);
		mIsRootActivity = getIntent().getBooleanExtra(ACTIVITY_ROOT, false);
		mYjApp = PayState.getInstance();

		// A launch is accepted when it is the root of the flow or PayState already holds a
		// context, and its type lies in 1 to ACTIVITY_MAX. For example, a non-root launch with
		// type 5 while PayState has no context is rejected.
		if (mIsRootActivity || PayState.hasContext()) {
			if (mActivityType > 0 && mActivityType <= ACTIVITY_MAX) {
				mIsInitSuccess = true;
			} else {
				mIsInitSuccess = false;
			}
		} else {
			mIsInitSuccess = false;
		}

		// An absent bundle is replaced by an empty one, so getBundle does not return null after
		// onCreate.
		if (mBundle == null) {
			mBundle = new Bundle();
		}

		// A rejected launch gets type -1 and closes at once; subclasses must test mIsInitSuccess
		// before building a page.
		if (!mIsInitSuccess) {
			mActivityType = -1;
			finish();
		} else {
			init(this);
		}
	}

	/**
	 * Remembering the page here is what enables the event passing below; until a page is set,
	 * checkInit treats the activity as unusable and closes it.
	 */
	public void setContentView(BasePageLayout layout) {
		super.setContentView(layout);

		mBaseView = layout;
	}

	/**
	 * Gate for every method below: it returns true only when onCreate accepted the launch and a
	 * page was set. Otherwise it closes the activity through super.finish, which skips the
	 * overridden finish; that override calls checkInit itself and would otherwise re-enter it.
	 */
	public boolean checkInit() {
		if (!mIsInitSuccess || mBaseView == null) {
			super.finish();
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.i(TAG, "onConfigurationChanged orientation:"
				+ newConfig.orientation + " keyboard:" + newConfig.keyboard
				+ " keyboardHidden:" + newConfig.keyboardHidden
				+ " screenLayout:" + newConfig.screenLayout);
	}

	/**
	 * Each override below lets the framework run first, then calls one fixed page hook when
	 * checkInit passes.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		if (checkInit()) {
			mBaseView.onPageEnter();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (checkInit()) {
			mBaseView.onPageShow();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		if (checkInit()) {
			mBaseView.onPageHide();
		}
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);

		if (checkInit()) {
			mBaseView.onPageClose();
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);

		if (checkInit()) {
			mBaseView.onPageSaveState();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (checkInit()) {
			mBaseView.onPageResume();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (checkInit()) {
			mBaseView.onPageDestroy();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (checkInit()) {
			mBaseView.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void finish() {
		super.finish();

		if (checkInit()) {
			mBaseView.onPageRefresh();
		}
	}

	/**
	 * The result is set before finishing so that the caller's onActivityResult receives it.
	 */
	public void finish(int resultCode) {
		setResult(resultCode);
		super.finish();

		if (checkInit()) {
			mBaseView.onPageRefresh();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The page gets the first chance at the key; the default handling runs only when the page
		// does not consume it.
		if (checkInit() && mBaseView.onKeyDown(keyCode, event)) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		if (checkInit()) {
			mBaseView.onClick(v);
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the page's back-click handling alone decides
		// whether the activity closes.
		if (checkInit()) {
			mBaseView.triggerBackClick();
		}
	}

	public Bundle getBundle() {
		return mBundle;
	}
}
