/*
 * Walks through the pay plug-in's pages: login, saved-card and quick-signing payments, net bank
 * and the external pay page, recharge, logout, account changes and the receipt. Robolectric does
 * not launch the pages itself, so each started intent is turned into an activity with the helpers
 * from YijixPayHelperTest, and results are handed back by hand with receiveResult. Before each
 * test the plug-in's static state is cleared, so a login or dialog left by an earlier test does
 * not leak in. Several checks read StandIn's "pay" data to see what the pages changed.
 */
package com.dorrafen.android.payplugin;

import static com.dorrafen.android.payplugin.YijixPayHelperTest.ORDER;
import static com.dorrafen.android.payplugin.YijixPayHelperTest.cashier;
import static com.dorrafen.android.payplugin.YijixPayHelperTest.click;
import static com.dorrafen.android.payplugin.YijixPayHelperTest.next;
import static com.dorrafen.android.payplugin.YijixPayHelperTest.started;
import static com.dorrafen.android.payplugin.YijixPayHelperTest.type;
import static com.dorrafen.android.payplugin.YijixPayHelperTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dorrafen.android.payplugin.activity.YijiPayActivity;
import com.unionpay.uppay.PayActivity;
import com.zm.cqnews.TestUtil;

import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.Json;
import standin.Pay;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class PayPagesTest {
	@BeforeClass
	public static void server() {
		StandIn.ensureStarted();
	}

	@Before
	public void fresh() throws Exception {
		YijixPayHelperTest.newProcess();
	}

	private static void toast(String text) {
		// Toasts follow asynchronous replies, so the looper runs until the latest toast has
		// exactly this text.
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void dialog(String message) {
		// Waits until a dialog exists and its message matches; String.valueOf turns the
		// CharSequence message into a String so it can be compared with equals.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
	}

	/** Hands the finished page's result back to the page that opened it. */
	private static void back(Activity page, Activity opener) {
		// The page's own starting intent tells the shadow which request code the opener used, so
		// the opener's onActivityResult receives the same code.
		shadowOf(opener).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
	}

	private static String member(String userId) {
		Map<String, Object> data = StandIn.get().data("pay");
		// Serialises all members to JSON, so a check can compare one member's fields as text in
		// their stored order.
		String all = Json.write(data.get("members"));
		// Returns the text from this member's object to the end, so startsWith can check its
		// fields; if the userId is absent, indexOf gives -1 and substring throws.
		return all.substring(all.indexOf("{\"userId\":\"" + userId));
	}

	@Test
	public void loginRefusesWrongPasswordAndRemembersTheMember() {
		YijiPayActivity cashier = cashier(ORDER, null);
		// A cashier started without a user offers the login entry.
		click(cashier, "我有账号");
		YijiPayActivity login = next(cashier);
		// The captcha image loads asynchronously, and Pay.lastCaptcha only matches the screen once
		// the image is shown.
		until(() -> login.findViewById(R.id.iv_image).getVisibility() == View.VISIBLE);
		type(login, R.id.activity_login_name_edit, "13800138000");
		type(login, R.id.activity_login_password_edit, "wrong1");
		type(login, R.id.activity_login_vercode_edit, Pay.lastCaptcha());
		login.findViewById(R.id.btn_next).performClick();
		// A wrong password sent with the correct captcha is refused, and the toast shows the
		// reason.
		toast("登录失败:登录密码错误");

		String used = Pay.lastCaptcha();
		login.findViewById(R.id.iv_image).performClick();
		// Clicking the image fetches a new captcha, so the wait needs both a changed code and the
		// image visible again before that code is typed.
		until(() -> !used.equals(Pay.lastCaptcha()) && login.findViewById(R.id.iv_image).getVisibility() == View.VISIBLE);
		type(login, R.id.activity_login_password_edit, "pass1234");
		type(login, R.id.activity_login_vercode_edit, Pay.lastCaptcha());
		((CheckBox) login.findViewById(R.id.pay_login_remember_me_checkbox)).setChecked(true);
		// This time the correct password is sent, with remember-me checked, so that a later login
		// page can fill in the name.
		login.findViewById(R.id.btn_next).performClick();
		until(() -> login.isFinishing());
		// A successful login finishes the page and returns the member's user id as retString.
		assertEquals("880001", shadowOf(login).getResultIntent().getStringExtra("retString"));

		// A new page built from the same intent must prefill the name that was remembered.
		YijiPayActivity again = Robolectric.buildActivity(YijiPayActivity.class, login.getIntent()).setup().get();
		assertEquals("13800138000", ((EditText) again.findViewById(R.id.activity_login_name_edit)).getText().toString());
	}

	@Test
	public void savedCardPaymentIsRefused() {
		YijiPayActivity cashier = cashier(ORDER, "880001");
		// The saved card row opens a password page, and the payment made from that page is
		// refused.
		click(cashier, "工商银行(3445)");
		YijiPayActivity card = next(cashier);
		type(card, R.id.paymentPasswordInput, "pay123456");
		card.findViewById(R.id.btn_next).performClick();
		toast("支付未完成，请稍后再试");
	}

	@Test
	public void quickSigningIsRefused() {
		YijiPayActivity cashier = cashier(ORDER, "880001");
		click(cashier, "招商银行");
		YijiPayActivity sign = next(cashier);
		// The signing page prefills the logged-in member's real name.
		assertEquals("张三", ((EditText) sign.findViewById(R.id.qs_name)).getText().toString());
		type(sign, R.id.qs_idNumber, "500101199001011234");
		type(sign, R.id.qs_cardNumber, "6225880012345678");
		sign.findViewById(R.id.qs_sendButton).performClick();
		// This refusal arrives as a dialog, not as a toast.
		dialog("申请快捷签约失败:银行拒绝签约，快捷支付未开通");
	}

	@Test
	public void netBankIsPolledAndUnionPayFails() {
		YijiPayActivity cashier = cashier(ORDER, null);
		click(cashier, "建设银行（无需账户）");
		YijiPayActivity web = next(cashier);
		// The net bank page carries the address it opens in its bundle; the trade number varies,
		// so only the prefix and the channel are checked.
		String url = web.getBundle().getString("url");
		assertTrue(url, url.startsWith("http://pay.dorrafen.example/netbank/pay.htm?tradeNo=") && url.contains("&payChannelApi=CCB_NETBANK"));
		web.findViewById(R.id.btn_back).performClick();
		back(web, cashier);
		// Going back makes the cashier ask in a dialog, and its neutral button queries the trade
		// state, which is still waiting for payment.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		toast("交易状态为:等待付款");

		click(cashier, "银联（无需账户）");
		// This row starts the external pay activity rather than a plug-in page, so the intent is
		// taken directly and that activity is built from it.
		Intent unionPay = started(cashier);
		PayActivity upmp = Robolectric.buildActivity(PayActivity.class, unionPay).setup().get();
		// Its result goes back to the cashier under the request code it was started with, and the
		// cashier reports the failure.
		shadowOf(cashier).receiveResult(unionPay, shadowOf(upmp).getResultCode(), shadowOf(upmp).getResultIntent());
		toast("支付失败！");
	}

	@Test
	public void rechargeByCardAndUnionPayIsRefused() {
		YijiPayActivity cashier = cashier(ORDER, "880001");
		click(cashier, "账号设置");
		YijiPayActivity settings = next(cashier);
		click(settings, "充值");
		// Settings, then recharge, leads to the list of banks to recharge from.
		YijiPayActivity banks = next(settings);
		click(banks, "工商银行(3445)");
		YijiPayActivity card = next(banks);
		type(card, R.id.paymentAmountInput, "50");
		type(card, R.id.paymentPasswordInput, "pay123456");
		card.findViewById(R.id.btn_next).performClick();
		// The card recharge is refused after the amount and pay password are entered.
		toast("银行扣款失败，充值未完成");

		click(banks, "建设银行");
		YijiPayActivity netRecharge = next(banks);
		// The value typed here must appear as tradeAmount in the address of the page this form
		// starts, next to the member's userId.
		type(netRecharge, 2131230887, "20");
		netRecharge.findViewById(R.id.btn_next).performClick();
		// A net-bank recharge starts a page whose "activityBundle" extra carries the address to
		// open.
		assertTrue(started(netRecharge).getBundleExtra("activityBundle").getString("url").contains("&userId=880001&tradeAmount=20&"));

		click(banks, "银联");
		YijiPayActivity unionRecharge = next(banks);
		type(unionRecharge, 2131230887, "20");
		unionRecharge.findViewById(R.id.btn_next).performClick();
		Intent unionPay = started(unionRecharge);
		PayActivity upmp = Robolectric.buildActivity(PayActivity.class, unionPay).setup().get();
		// The external pay activity's result goes back to the recharge page, which reports the
		// failure.
		shadowOf(unionRecharge).receiveResult(unionPay, shadowOf(upmp).getResultCode(), shadowOf(upmp).getResultIntent());
		toast("充值失败！");
		// After all three refusals the member's record still holds the same passwords and a
		// balance of 100.00.
		assertTrue(member("880001").startsWith("{\"userId\":\"880001\",\"userName\":\"13800138000\",\"loginPassword\":\"pass1234\",\"payPassword\":\"pay123456\",\"realName\":\"张三\",\"email\":\"zhangsan@mail.example\",\"mobile\":\"13800138000\",\"province\":\"重庆\",\"city\":\"重庆\",\"address\":\"渝中区解放碑\",\"balance\":\"100.00\""));
	}

	@Test
	public void logOutShowsTheCashierWithoutAccount() {
		PayExampleActivity caller = Robolectric.buildActivity(PayExampleActivity.class).setup().get();
		caller.pay(ORDER, "880001");
		YijiPayActivity splash = next(caller);
		// The cashier is built from the splash page's intent with a controller that is kept, so it
		// can be paused and resumed later.
		ActivityController<YijiPayActivity> controller = Robolectric.buildActivity(YijiPayActivity.class, started(splash)).setup();
		YijiPayActivity cashier = controller.get();
		click(cashier, "账号设置");
		YijiPayActivity settings = next(cashier);
		settings.findViewById(R.id.btn_exit_settings).performClick();
		toast("注销成功");
		// Logging out finishes settings with result code 2, which is the code handed back to the
		// cashier.
		assertEquals(2, shadowOf(settings).getResultCode());
		back(settings, cashier);
		// Pausing and resuming makes the cashier redraw, and after the logout it must show the
		// login entry and no balance.
		controller.pause().resume();
		String screen = TestUtil.texts(cashier);
		assertTrue(screen, screen.contains("我有账号") && !screen.contains("100.00"));
	}

	@Test
	public void accountNameAndPasswordsChange() {
		YijiPayActivity cashier = cashier(ORDER, "880010");
		click(cashier, "账号设置");
		YijiPayActivity settings = next(cashier);

		click(settings, "修改账号名称");
		YijiPayActivity name = next(settings);
		// The name page prefills the current real name.
		assertEquals("李四", ((EditText) name.findViewById(R.id.edit_name)).getText().toString());
		type(name, R.id.edit_name, "李小四");
		name.findViewById(R.id.btn_next).performClick();
		toast("修改个人信息成功");
		// Only realName changes, and the fields stored after it keep their values.
		assertTrue(member("880010").contains("\"realName\":\"李小四\",\"email\":\"lisi@mail.example\",\"mobile\":\"13700137000\",\"province\":\"重庆\",\"city\":\"重庆\",\"address\":\"江北区观音桥\""));

		click(settings, "修改登录密码");
		YijiPayActivity login = next(settings);
		type(login, R.id.edit_id, "wrong1");
		type(login, R.id.edit_new_pwd, "login5678");
		type(login, R.id.edit_confirm_pwd, "login5678");
		login.findViewById(R.id.btn_next).performClick();
		// A wrong old password is refused, and the same page is then retried with the correct one.
		toast("修改登录密码失败:登录密码错误");
		type(login, R.id.edit_id, "pass1234");
		login.findViewById(R.id.btn_next).performClick();
		toast("修改登录密码成功");

		click(settings, "修改支付密码");
		YijiPayActivity pay = next(settings);
		type(pay, R.id.edit_id, "pay123456");
		type(pay, R.id.edit_new_pay_pwd, "pay654321");
		type(pay, R.id.edit_confirm_pwd, "pay654321");
		pay.findViewById(R.id.btn_next).performClick();
		toast("修改支付密码成功");

		// activityType 20 opens the pay password page without an old-password field, which the
		// null lookup below confirms.
		Intent trusted = new Intent(cashier, YijiPayActivity.class).putExtra("activityType", 20);
		YijiPayActivity reset = Robolectric.buildActivity(YijiPayActivity.class, trusted).setup().get();
		assertEquals(null, reset.findViewById(R.id.edit_id));
		type(reset, R.id.edit_new_pay_pwd, "pay111111");
		type(reset, R.id.edit_confirm_pwd, "pay111111");
		reset.findViewById(R.id.btn_next).performClick();
		until(() -> reset.isFinishing());
		// The stored record ends up with the new login password and the reset pay password, which
		// replaces the one changed just before.
		assertTrue(member("880010").contains("\"loginPassword\":\"login5678\",\"payPassword\":\"pay111111\""));
	}

	@Test
	public void receiptAfterAPaymentSetToPaid() {
		PayExampleActivity caller = Robolectric.buildActivity(PayExampleActivity.class).setup().get();
		caller.createOrder();
		// createOrder's listener sets orderId asynchronously, and the cashier then pays that
		// order.
		until(() -> caller.orderId != null);
		YijiPayActivity cashier = cashier(caller.orderId, "880001");
		// click only matches a TextView whose text is exactly this, so the label must include the
		// spaces and the colon.
		click(cashier, "余额 : ");
		YijiPayActivity password = next(cashier);
		type(password, R.id.input_payment_password, "pay123456");
		// Pay.setPaid(true) lets this payment succeed, and the finally block resets it even if the
		// toast wait times out.
		Pay.setPaid(true);
		try {
			password.findViewById(R.id.btn_next).performClick();
			toast("支付成功");
		} finally {
			Pay.setPaid(false);
		}
		// The password page starts the receipt page.
		YijiPayActivity bill = next(password);
		String screen = TestUtil.texts(bill);
		assertTrue(screen, screen.contains("你已经付款成功") && screen.contains("0.01"));
		// the receipt was started after the password page, so the request code is given here (109, as the cashier asked)
		ReflectionHelpers.callInstanceMethod(Activity.class, cashier, "onActivityResult", ClassParameter.from(int.class, 109),
				ClassParameter.from(int.class, shadowOf(password).getResultCode()), ClassParameter.from(Intent.class, null));
		// The cashier then sets a result with retCode 200.
		assertEquals(200, shadowOf(cashier).getResultIntent().getIntExtra("retCode", 0));
		assertFalse(caller.orderId.isEmpty());
	}
}
