/*
 * Robolectric tests for the money-tree SDK screens, MTSDK_MainActivity and MTSDK_ManagerActivity,
 * driven against the StandIn server. Before each test AppConfig gets an account id and signature
 * and ImageLoader is initialised. Tests open manager pages by the contentindex extra: 0 phone
 * binding, 1 prize pool, 2 ad detail, 3 prize detail, 4 postal form, 5 online transfer, 6 manual
 * top-up. Waits go through the local until, which advances the main looper clock between checks.
 * Outcomes are checked in the server's moneytree data through poolEntry and the smsCodes map.
 */
package com.valtezo.moneytreesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.valtezo.common.AppConfig;
import com.valtezo.example.SdkHostActivity;
import com.valtezo.model.Lottery;
import com.valtezo.special.lib.ImageLoader;
import com.valtezo.special.lib.ImageLoaderConfig;
import com.zm.cqnews.TestUtil;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MoneyTreeSdkTest {
	/**
	 * Started once for the class; the SDK's requests go there, and the moneytree data read by
	 * poolEntry and the SMS check is kept there.
	 */
	@BeforeClass
	public static void server() {
		StandIn.ensureStarted();
	}

	/**
	 * Before each test ImageLoader's shared instance is initialised from the application context,
	 * and AppConfig gets an account id and a signature.
	 */
	@Before
	public void signedInAsDemo() {
		Context app = RuntimeEnvironment.getApplication();
		ImageLoader.getInstance().init(new ImageLoaderConfig.Builder(app).build());
		AppConfig config = AppConfig.getAppConfig(app);
		config.saveValue("accountid", "1001");
		config.saveValue("Signature", "9c1d4a7e52b3f068");
	}

	@Test
	public void hostOpensSdkWhichSignsInAndShowsSponsorAds() {
		SdkHostActivity host = Robolectric.buildActivity(SdkHostActivity.class).setup().get();
		((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0).performClick();
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(MTSDK_MainActivity.class.getName(), started.getComponent().getClassName());

		// The SDK main screen built from that intent signs in and loads the ads; the wait covers
		// both.
		Activity main = Robolectric.buildActivity(MTSDK_MainActivity.class, started).setup().get();
		until(() -> TestUtil.texts(main).contains("山城火锅"));
		assertTrue(TestUtil.texts(main).contains("奖池"));
		// After sign-in the saved account id is unchanged and the static AppConfig.isBind flag is
		// set.
		assertEquals("1001", AppConfig.getAppConfig(main).getStringValue("accountid"));
		assertTrue(AppConfig.isBind);
	}

	@Test
	public void shakingDrawsTheWheelUntilTodaysShakesAreUsed() {
		Activity main = signIn();
		SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
		// Three shakes are allowed: after shake n the counter reads (3 - n)/3, so 2/3, 1/3, then
		// 0/3.
		for (int shake = 1; shake <= 3; shake++) {
			shake(sensors);
			String left = (3 - shake) + "/3";
			until(() -> TestUtil.texts(main).contains(left));
			// The wheel is two parents above the counter text; 7000 ms of animation in 50 ms steps
			// runs it to its end before the result popup is read.
			animate((ViewGroup) TestUtil.find(main.getWindow().getDecorView(), left).getParent().getParent(), 7000);
			PopupWindow result = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			String texts = TestUtil.texts(result.getContentView());
			assertTrue(texts, texts.contains("今日还有" + (3 - shake) + "次"));
			assertTrue(texts, texts.contains("恭喜您获得") || texts.contains("太衰了"));
			result.dismiss();
		}
		// A fourth shake finds no shakes left and shows the used-up message instead of a result.
		shake(sensors);
		until(() -> TestUtil.texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
				.contains("今日赠送的摇奖次数已经摇完了"));
	}

	@Test
	public void adPageOpensTheAdDetailWithItsPrizes() {
		Activity main = signIn();
		// Either ad name may be on screen, so the other is tried as a fallback; the name's parent
		// is the row that takes the click.
		View name = TestUtil.find(main.getWindow().getDecorView(), "磁器口麻花");
		if (name == null) {
			name = TestUtil.find(main.getWindow().getDecorView(), "山城火锅");
		}
		((View) name.getParent()).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		// contentindex 2 selects the ad detail page of MTSDK_ManagerActivity.
		assertEquals(2, detail.getIntExtra("contentindex", -1));

		Activity page = Robolectric.buildActivity(MTSDK_ManagerActivity.class, detail).setup().get();
		until(() -> TestUtil.texts(page).contains("商家电话"));
		String texts = TestUtil.texts(page);
		assertTrue(texts, texts.contains("50元火锅代金券") || texts.contains("陈麻花礼盒"));
	}

	@Test
	public void bindPhoneChecksTheNumberAndTheCodeTheServerSent() {
		// contentindex 0 opens the phone binding page; its views are looked up by resource name
		// through id.
		Activity page = manager(new Intent().putExtra("contentindex", 0));
		EditText phone = page.findViewById(id(page, "confirmation_phone"));
		EditText code = page.findViewById(id(page, "confirmation_code"));
		// A four-digit number is refused on the spot.
		phone.setText("2345");
		page.findViewById(id(page, "send_confirmation")).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

		phone.setText("13912345678");
		page.findViewById(id(page, "send_confirmation")).performClick();
		// The map of codes the server has sent is fetched once and then polled, so the test
		// depends on the server putting new entries into this same map.
		Map<String, Object> sms = StandIn.get().<Map<String, Map<String, Object>>>data("moneytree").get("smsCodes");
		until(() -> sms.containsKey("13912345678"));
		// Picks a code sure to differ from the one sent: 111111 if the sent code is 000000,
		// otherwise 000000.
		code.setText("000000".equals(sms.get("13912345678")) ? "111111" : "000000");
		page.findViewById(id(page, "confirmtion_finish")).performClick();
		until(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

		// The code the server actually sent completes binding, and the pool page follows.
		code.setText((String) sms.get("13912345678"));
		page.findViewById(id(page, "confirmtion_finish")).performClick();
		until(() -> TestUtil.texts(page).contains("我的奖池"));
		assertTrue(AppConfig.isBind);
	}

	@Test
	@Config(qualifiers = "h1000dp")
	public void prizePoolListsUnconvertedAndConvertedPrizes() {
		Activity page = manager(new Intent().putExtra("contentindex", 1));
		until(() -> TestUtil.texts(page).contains("游戏礼包CDK"));
		// user_trade switches to converted prizes, which are marked as processed.
		page.findViewById(id(page, "user_trade")).performClick();
		until(() -> TestUtil.texts(page).contains("【已处理】"));
		assertTrue(TestUtil.texts(page).contains("50元火锅代金券"));
	}

	@Test
	public void prizeByPostTakesTheAddressAndGivesACode() {
		// contentindex 3 with type 1 and an exchange id under info opens that prize's detail.
		Activity detail = manager(new Intent().putExtra("contentindex", 3).putExtra("type", 1).putExtra("info", "5002"));
		until(() -> TestUtil.texts(detail).contains("陈麻花礼盒"));
		detail.findViewById(id(detail, "action3")).performClick();
		Intent post = shadowOf(detail).getNextStartedActivity();
		// The postal action opens page 4, the postal form.
		assertEquals(4, post.getIntExtra("contentindex", -1));

		Activity form = manager(post);
		until(() -> TestUtil.texts(form).contains("所需邮费：10"));
		// The form comes prefilled with the recipient name the server holds.
		assertEquals("张三", ((EditText) form.findViewById(id(form, "profile_name"))).getText().toString());
		form.findViewById(id(form, "confire_buy")).performClick();
		until(() -> dialogText().contains("您的兑换码为"));
		// After redeeming, the server's pool entry for 5002 has type "2".
		assertEquals("2", poolEntry("5002").get("type"));
	}

	@Test
	public void prizeWithSeveralWaysOffersThemAndRedeemsAtTheShop() {
		Activity detail = manager(new Intent().putExtra("contentindex", 3).putExtra("type", 1).putExtra("info", "5001"));
		until(() -> TestUtil.texts(detail).contains("邮寄/到店领取"));
		detail.findViewById(id(detail, "action3")).performClick();
		// This prize offers several ways; company picks the shop, and the alert's positive button
		// confirms.
		detail.findViewById(id(detail, "company")).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		until(() -> dialogText().contains("兑换成功，您的兑换码为"));
		assertEquals("2", poolEntry("5001").get("type"));
	}

	@Test
	public void givingUpAPrizeRemovesItFromThePool() {
		Activity detail = manager(new Intent().putExtra("contentindex", 3).putExtra("type", 1).putExtra("info", "5007"));
		until(() -> TestUtil.texts(detail).contains("50元火锅代金券"));
		detail.findViewById(id(detail, "action2")).performClick();
		// The give-up dialog's confirm button is looked up by name among the SDK's ids.
		ShadowDialog.getLatestDialog().findViewById(id(detail, "positiveButton")).performClick();
		until(detail::isFinishing);
		// poolEntry returns null once no entry has that exchange id.
		assertEquals(null, poolEntry("5007"));
	}

	@Test
	public void onlineAndManualRedemptionsAreSent() {
		// Page 5 is the online transfer form for exchange 5005; an empty payee name is refused
		// before anything is sent.
		Activity online = manager(new Intent().putExtra("contentindex", 5).putExtra("exchangeId", "5005"));
		online.findViewById(id(online, "confire_buy")).performClick();
		assertEquals("请输入收款人姓名", ShadowToast.getTextOfLatestToast());
		((EditText) online.findViewById(id(online, "profile_r_name"))).setText("李四");
		((EditText) online.findViewById(id(online, "select_bank"))).setText("重庆银行");
		((EditText) online.findViewById(id(online, "input_detail_info"))).setText("6222000011112222");
		online.findViewById(id(online, "confire_buy")).performClick();
		until(() -> dialogText().contains("兑换成功"));
		assertEquals("2", poolEntry("5005").get("type"));

		// Page 6 takes a Lottery under info rather than an id string; only its exchange id and
		// prize name are set.
		Lottery phoneCredit = new Lottery();
		phoneCredit.setExchangeid("5004");
		phoneCredit.setPrizename("10元话费");
		Activity manual = manager(new Intent().putExtra("contentindex", 6).putExtra("info", phoneCredit));
		((EditText) manual.findViewById(id(manual, "telephone"))).setText("1391234");
		manual.findViewById(id(manual, "confire_buy")).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		((EditText) manual.findViewById(id(manual, "telephone"))).setText("13912345678");
		manual.findViewById(id(manual, "confire_buy")).performClick();
		until(() -> dialogText().contains("充值申请已提交"));
		assertEquals("2", poolEntry("5004").get("type"));
	}

	@Test
	public void closedPoolScreenIsNotRefreshedWhenAPrizeIsGivenUp() {
		Intent poolIntent = new Intent(RuntimeEnvironment.getApplication(), MTSDK_ManagerActivity.class).putExtra("contentindex", 1);
		ActivityController<MTSDK_ManagerActivity> closed = Robolectric.buildActivity(MTSDK_ManagerActivity.class, poolIntent).setup();
		until(() -> TestUtil.texts(closed.get()).contains("【已处理】"));
		// The first pool screen goes through pause, stop and destroy before a prize is given up.
		closed.pause().stop().destroy();

		Activity detail = manager(new Intent().putExtra("contentindex", 3).putExtra("type", 1).putExtra("info", "5008"));
		until(() -> TestUtil.texts(detail).contains("50元火锅代金券"));
		detail.findViewById(id(detail, "action2")).performClick();
		ShadowDialog.getLatestDialog().findViewById(id(detail, "positiveButton")).performClick();
		until(detail::isFinishing);
		// its refresh broadcast must not reach the closed screen's lists (their replies would crash there)
		Activity reopened = manager(new Intent().putExtra("contentindex", 1));
		// The reopened pool page still loads its processed list.
		until(() -> TestUtil.texts(reopened).contains("【已处理】"));
		assertEquals(null, poolEntry("5008"));
	}

	private Activity signIn() {
		// Only onCreate runs; this activity is just the context that show starts from.
		Activity main = Robolectric.buildActivity(MTSDK_MainActivity.class).create().get();
		// show starts the SDK main screen, whose intent is taken and built below.
		com.valtezo.common.RalraLiaSDK.show(main, "shake_start", "cqnews", "demo");
		ShadowSensorManager sensors = shadowOf((SensorManager) main.getSystemService(Context.SENSOR_SERVICE));
		// An accelerometer is added if the shadow has none, so shake finds a default sensor.
		if (sensors.getSensorList(Sensor.TYPE_ACCELEROMETER).isEmpty()) {
			sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		}
		Activity shown = Robolectric.buildActivity(MTSDK_MainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// Waits for either ad name, since either may be shown.
		until(() -> TestUtil.texts(shown).contains("山城火锅") || TestUtil.texts(shown).contains("磁器口麻花"));
		return shown;
	}

	/** Runs the main looper, its clock going on (so views are laid out), while the program talks to the server. */
	private static void until(Callable<Boolean> condition) {
		// Each check first advances the main looper clock by 50 ms, so delayed posts and layout
		// passes run between checks.
		TestUtil.until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return condition.call();
		});
	}

	/** Plays the view animations under the layout for some time, as drawing frames would (Robolectric draws none). */
	private static void animate(ViewGroup layout, int millis) {
		// 7000 ms gives 140 steps of 50 ms; each step advances the clock, then samples every
		// child's animation at the new time.
		for (int t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			for (int i = 0; i < layout.getChildCount(); i++) {
				Animation animation = layout.getChildAt(i).getAnimation();
				// getTransformation at the current animation time moves the animation on and, once
				// its duration has passed, ends it and calls its listener.
				if (animation != null) animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
			}
		}
	}

	private static void shake(SensorManager sensors) {
		// An acceleration of 20 on x and 9.8 on z goes to every registered listener; the default
		// accelerometer must exist, as signIn ensures.
		SensorEvent event = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] {20f, 0f, 9.8f}).build();
		shadowOf(sensors).sendSensorEventToListeners(event);
	}

	private static Activity manager(Intent intent) {
		// Aims any intent at MTSDK_ManagerActivity, keeping its extras, and sets the screen up.
		intent.setClass(RuntimeEnvironment.getApplication(), MTSDK_ManagerActivity.class);
		return Robolectric.buildActivity(MTSDK_ManagerActivity.class, intent).setup().get();
	}

	private static int id(Activity a, String name) {
		// getIdentifier resolves an id by name in the app's package; an unknown name gives 0.
		return a.getResources().getIdentifier(name, "id", a.getPackageName());
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns "" while there is no dialog yet, so until keeps polling instead of failing.
		return d == null ? "" : TestUtil.texts(d.getWindow().getDecorView());
	}

	/**
	 * Takes the server's pool list from the moneytree data and returns the first entry whose
	 * exchangeid matches, or null if none does.
	 */
	private static Map<String, Object> poolEntry(String exchangeid) {
		List<Map<String, Object>> pool = StandIn.get().<Map<String, List<Map<String, Object>>>>data("moneytree").get("pool");
		for (Map<String, Object> e : pool) {
			if (exchangeid.equals(e.get("exchangeid"))) return e;
		}
		return null;
	}
}
