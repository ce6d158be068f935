/*
 * Robolectric tests for registering by phone or by email and for refused registrations. Each waits
 * with TestUtil.until for the server's reply before checking toasts and UserLogin state.
 */
package com.sytatro.cqnews.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.zm.cqnews.R;
import com.zm.cqnews.TestUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {
	@BeforeClass
	public static void server() {
		StandIn.ensureStarted();
	}

	/**
	 * Fills the account and password fields given by id and presses register; it serves both the
	 * phone and the email form, since only the field ids differ.
	 */
	private static void fill(RegistActivity a, int account, String accountText, int pass, String passText) {
		((EditText) a.findViewById(account)).setText(accountText);
		((EditText) a.findViewById(pass)).setText(passText);
		TestUtil.until(() -> true);
		a.findViewById(R.id.regist).performClick();
	}

	@Test
	public void registerByPhoneSignsTheNewMemberIn() {
		final RegistActivity a = Robolectric.buildActivity(RegistActivity.class).setup().get();
		fill(a, R.id.regist_tel, "13900001111", R.id.regist_pass, "secret1");
		TestUtil.until(() -> a.isFinishing());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13900001111", UserLogin.getUserInfo(a).getTel());
		assertTrue(UserLogin.isLogin(a));
	}

	@Test
	public void registerByEmail() {
		final RegistActivity a = Robolectric.buildActivity(RegistActivity.class).setup().get();
		a.findViewById(R.id.regist_byemail).performClick();
		// Switching to email changes the form, so the test waits until the email field exists
		// before filling it.
		TestUtil.until(() -> a.findViewById(R.id.email_address) != null);
		fill(a, R.id.email_address, "reader@example.com", R.id.email_password, "secret2");
		TestUtil.until(() -> a.isFinishing());
		assertEquals("reader@example.com", UserLogin.getUserInfo(a).getEmail());
	}

	@Test
	public void shortPhoneNumberOrTakenAccountIsRefused() {
		final RegistActivity a = Robolectric.buildActivity(RegistActivity.class).setup().get();
		// A seven-digit number is refused before any reply is awaited: the toast is checked at
		// once.
		fill(a, R.id.regist_tel, "1390000", R.id.regist_pass, "secret1");
		assertEquals("请输入正确的邮箱和密码", ShadowToast.getTextOfLatestToast());
		// 13800000001 is the number member 1 logs in with in other tests, so registering it again
		// fails at the server, leaving the screen open and nobody signed in.
		fill(a, R.id.regist_tel, "13800000001", R.id.regist_pass, "secret1");
		TestUtil.until(() -> "服务器错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertFalse(UserLogin.isLogin(a));
	}
}
