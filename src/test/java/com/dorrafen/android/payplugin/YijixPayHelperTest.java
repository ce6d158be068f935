/*
 * Shared helpers for the pay plug-in tests, along with tests of its entry points: paying, refusing
 * a payment without an order, registering with an SMS code, creating an order id, and a network
 * channel sending a request that was made while it was connecting. Robolectric does not launch
 * pages itself, so each one is opened by taking the intent its opener started and building a
 * YijiPayActivity from it. until drives the main looper so that asynchronous replies and toasts
 * arrive. newProcess runs before each test so that the plug-in's static state from earlier tests
 * is gone.
 */
package com.dorrafen.android.payplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrafen.android.payplugin.activity.YijiPayActivity;
import com.dorrafen.android.payplugin.network.PayDialogs;
import com.dorrafen.android.payplugin.network.PayState;
import com.obnotia.acs.sdk.common.config.NetworkAddr;
import com.obnotia.acs.sdk.common.config.SdkConfig;
import com.obnotia.acs.sdk.common.net.NetworkService;
import com.obnotia.acs.sdk.impl.net.NetChannel;
import com.zm.cqnews.TestUtil;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Json;
import standin.Pay;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class YijixPayHelperTest {
	/**
	 * The order id used by the tests that do not create their own order.
	 */
	static final String ORDER = "1601010000000001";

	@BeforeClass
	public static void server() {
		StandIn.ensureStarted();
	}

	@Before
	public void fresh() throws Exception {
		newProcess();
	}

	/** The pay plug-in's state as a new process has it: a new PayState and no progress dialog. */
	static void newProcess() throws Exception {
		// Both fields are static, so setting them with a null receiver clears them for the whole
		// JVM.
		for (Field field : new Field[] {PayState.class.getDeclaredField("instance"), PayDialogs.class.getDeclaredField("dialog")}) {
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/** Runs the main looper, its delayed posts included, until the condition holds. */
	static void until(Callable<Boolean> condition) {
		// The wait lasts 20 s in total; each pass moves the looper clock on by 100 ms so that
		// delayed posts run, then sleeps 20 ms of real time to let background threads reply.
		long end = System.currentTimeMillis() + 20000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			// AssertionErrors, including the timeout, are rethrown unchanged so they fail the test
			// as assertions.
			throw e;
		} catch (Exception e) {
			// Checked exceptions thrown by the condition are wrapped, because until declares none.
			throw new RuntimeException(e);
		}
	}

	/** Waits for the activity to start another and gives its intent. */
	static Intent started(Activity from) {
		final ShadowActivity shadow = shadowOf(from);
		final Intent[] next = new Intent[1];
		// getNextStartedActivity consumes the intent it returns, so the intent is kept in the
		// array rather than fetched a second time.
		until(() -> (next[0] = shadow.getNextStartedActivity()) != null);
		return next[0];
	}

	/** Waits for the activity to start a page and starts it. */
	static YijiPayActivity next(Activity from) {
		return Robolectric.buildActivity(YijiPayActivity.class, started(from)).setup().get();
	}

	/** The cashier of a payment started by the example caller, logged in when userId is given. */
	static YijiPayActivity cashier(String orderId, String userId) {
		// pay starts the splash page, which then starts the cashier, so it takes two next steps to
		// reach the cashier.
		PayExampleActivity caller = Robolectric.buildActivity(PayExampleActivity.class).setup().get();
		assertTrue(caller.pay(orderId, userId));
		return next(next(caller));
	}

	/** Clicks the row that shows the text. */
	static void click(Activity activity, String text) {
		// If no clickable view shows the text, find returns null and performClick throws a
		// NullPointerException.
		find(activity.getWindow().getDecorView(), text, null).performClick();
	}

	/**
	 * row tracks the nearest clickable view on the path from the root, so a matching label returns
	 * that view; the search is depth-first and the first match wins.
	 */
	private static View find(View v, String text, View row) {
		row = v.isClickable() ? v : row;
		if (row != null && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return row;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text, row);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * The view must be an EditText, or the cast fails.
	 */
	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** In the start command's graphics mode, the server started as the start command starts it. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void payShowsOrderAndBalancePayEndsUnpaid() {
		PayExampleActivity caller = Robolectric.buildActivity(PayExampleActivity.class).setup().get();
		assertTrue(caller.pay(ORDER, "880001"));
		YijiPayActivity splash = next(caller);
		// The splash page starts the cashier on its own, so next(splash) reaches it without any
		// click.
		YijiPayActivity cashier = next(splash);
		String screen = TestUtil.texts(cashier);
		assertTrue(screen, screen.contains("重庆新闻商城") && screen.contains("0.01") && screen.contains("新闻客户端会员一个月")
				&& screen.contains("100.00") && screen.contains("工商银行(3445)") && screen.contains("建设银行"));

		// This button pays from the balance.
		cashier.findViewById(R.id.account_pay_button).performClick();
		YijiPayActivity password = next(cashier);
		type(password, R.id.input_payment_password, "pay123456");
		password.findViewById(R.id.btn_next).performClick();
		until(() -> "支付未完成，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		// The refused payment leaves the password page open for another try.
		assertFalse(password.isFinishing());

		// The test finishes the password page itself, then leaves the cashier through its
		// confirmation dialog.
		password.finish();
		cashier.findViewById(R.id.btn_back).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> cashier.isFinishing());
		// The results are relayed by hand: from the cashier to the splash with RESULT_OK, then
		// from the splash to the caller with the splash's own result.
		shadowOf(splash).receiveResult(cashier.getIntent(), Activity.RESULT_OK, shadowOf(cashier).getResultIntent());
		shadowOf(caller).receiveResult(splash.getIntent(), shadowOf(splash).getResultCode(), shadowOf(splash).getResultIntent());
		// The caller shows retCode and then retString, so 300 followed by the raw result for an
		// unpaid order.
		assertEquals("300 resultStatus={300};result={&success=\"false\"}", caller.result.getText().toString());
	}

	@Test
	public void payWithoutOrderIdIsRefused() {
		PayExampleActivity caller = Robolectric.buildActivity(PayExampleActivity.class).setup().get();
		// Without an order id, pay returns false and no page is started.
		assertFalse(caller.pay(null, null));
		assertEquals(null, shadowOf(caller).getNextStartedActivity());
	}

	@Test
	public void registerWithSmsCode() {
		PayExampleActivity caller = Robolectric.buildActivity(PayExampleActivity.class).setup().get();
		assertTrue(caller.register("shop-user-7"));
		YijiPayActivity splash = next(caller);
		YijiPayActivity register = next(splash);
		((EditText) register.findViewById(2131230924)).setText("13900139000");
		register.findViewById(2131230780).performClick();
		// The test waits for the SMS toast so that Pay.smsCode returns the code that was sent to
		// this number.
		until(() -> "验证短信已发送".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) register.findViewById(100)).setText("王五");
		((EditText) register.findViewById(2131230907)).setText(Pay.smsCode("13900139000"));
		// Ids 101 and 102 get the login password and ids 103 and 104 the pay password, so each
		// pair matches.
		for (int id = 101; id <= 104; id++) {
			((EditText) register.findViewById(id)).setText(id < 103 ? "login123" : "pay12345");
		}
		register.findViewById(R.id.btn_next).performClick();
		until(() -> register.isFinishing());
		// A finished registration returns retCode 200, with the new member's userId as retString.
		assertEquals(200, shadowOf(register).getResultIntent().getIntExtra("retCode", 0));
		Map<String, Object> data = StandIn.get().data("pay");
		// That userId must be stored in StandIn's members, with the registered phone number as its
		// userName.
		assertTrue(Json.write(data.get("members")).contains("{\"userId\":\"" + shadowOf(register).getResultIntent().getStringExtra("retString")
				+ "\",\"userName\":\"13900139000\""));
	}

	@Test
	public void createOrderIdGetsTheStandInsOrder() {
		PayExampleActivity caller = Robolectric.buildActivity(PayExampleActivity.class).setup().get();
		assertTrue(caller.createOrder());
		until(() -> caller.orderId != null);
		Map<String, Object> data = StandIn.get().data("pay");
		// The id handed to the listener must match an order that StandIn stored.
		assertTrue(Json.write(data.get("orders")).contains("\"orderId\":\"" + caller.orderId + "\""));
	}

	/** A request made while the channel connects is sent on that connection once it stands (the request closed it). */
	@Test
	public void requestMadeWhileConnectingGoesOutOnThatConnection() throws Exception {
		// The channel takes its application context from SdkConfig, so the context is set before
		// the channel is used.
		SdkConfig.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
		// Port 0 picks a free port; the socket accepts a backlog of one, on loopback only.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// StandIn routes port 7999 to this socket, so the channel's connection to the address
		// below ends up here.
		StandIn.get().route(7999, server.getLocalPort());
		CountDownLatch connected = new CountDownLatch(1);
		CountDownLatch requested = new CountDownLatch(1);
		// After connecting, connect signals the test and then blocks until the request has been
		// made, so send runs while the connection is still being opened.
		NetChannel channel = new NetChannel(new NetworkService()) {
			@Override
			protected boolean connect() {
				boolean result = super.connect();
				connected.countDown();
				try {
					requested.await();
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
				return result;
			}
		};
		channel.openConnection(new NetworkAddr("203.0.113.10:7999:7999"));
		// accept returns as soon as the socket is connected, while connect is still held.
		Socket accepted = server.accept();
		// The read timeout of 10 s makes the read below fail instead of hanging if no byte
		// arrives.
		accepted.setSoTimeout(10000);
		assertTrue(connected.await(10, TimeUnit.SECONDS));
		channel.send(new byte[] {1, 2, 3});
		requested.countDown();
		// The first byte of the request arrives on the connection that was accepted.
		assertEquals(1, accepted.getInputStream().read());
		channel.closeConnection();
		server.close();
	}
}
