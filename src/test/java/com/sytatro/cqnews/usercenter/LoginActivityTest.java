/*
 * Robolectric tests for member login, profile editing, sign-out and third-party sign-in, run
 * against the StandIn server started before the class. Each test builds a screen, fills its fields
 * and clicks. It then waits with TestUtil.until for the asynchronous server work before checking
 * toasts, started intents and what UserLogin has stored. Within one test, member state carries
 * from step to step: the profile test saves a member, edits it, signs out and logs back in with
 * the new password.
 */
package com.sytatro.cqnews.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import com.sytatro.cqnews.usercenter.model.UserInfo;
import com.zm.cqnews.R;
import com.zm.cqnews.TestUtil;
import com.zm.cqnews.activity.IndexActivity;
import com.zm.cqnews.wxapi.WXEntryActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	/**
	 * Runs once before any test here, so the screens' requests have a server to answer; the WeChat
	 * test takes it offline and back on.
	 */
	@BeforeClass
	public static void server() {
		StandIn.ensureStarted();
	}

	/**
	 * Builds a fully set-up LoginActivity, fills phone and password, presses login and returns at
	 * once; the reply arrives later, so callers must wait for its effect.
	 */
	private static LoginActivity login(String tel, String pass) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.username_text)).setText(tel);
		((EditText) a.findViewById(R.id.password_text)).setText(pass);
		a.findViewById(R.id.login).performClick();
		return a;
	}

	private static void type(LoginActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void loginSavesTheMemberAndOpensTheHome() {
		final LoginActivity a = login("13800000001", "123456");
		// Peeking waits for the home screen to be started while leaving the intent queued for the
		// next line to take.
		TestUtil.until(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent home = shadowOf(a).getNextStartedActivity();
		assertEquals(IndexActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// The home screen is built from the very intent login sent, so it reads the member that
		// login just saved.
		IndexActivity h = Robolectric.buildActivity(IndexActivity.class, home).setup().get();
		assertEquals("山城小张", ((TextView) h.findViewById(R.id.startLoginActivity)).getText().toString());
		h.findViewById(R.id.myScore).performClick();
		assertEquals(Activity_Score.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
		assertEquals("山城小张", UserLogin.getUserInfo(a).getUsername());
		// getString falls back to "", so a key that was never written fails the check instead of
		// throwing; the keys are read exactly as the app writes them.
		assertEquals("260", a.getSharedPreferences("user_login", Context.MODE_PRIVATE).getString("scroe", ""));
		assertEquals("zhangyu@example.com", a.getSharedPreferences("user_login", Context.MODE_PRIVATE).getString("emial", ""));
	}

	@Test
	public void wrongPasswordOrEmptyFieldsAreRefused() {
		final LoginActivity a = login("13800000001", "wrong!");
		// Waiting for the login button to be enabled again marks that the refused request has been
		// handled, which the toast check relies on.
		TestUtil.until(() -> a.findViewById(R.id.login).isEnabled());
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		type(a, R.id.password_text, "");
		a.findViewById(R.id.login).performClick();
		// With the password emptied the click is refused at once: the toast is checked without any
		// wait.
		assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
		assertFalse(UserLogin.isLogin(a));
	}

	@Test
	public void editProfileAvatarAndPasswordThenSignOutAndBackIn() throws Exception {
		// Saving member 2 first makes LoginActivity open as the profile editor, whose title bar
		// texts are checked next, rather than as the login form.
		UserLogin.saveUserInfo(RuntimeEnvironment.getApplication(), new UserInfo("2", "李江", "江边读报人",
				"upload/member/2.jpg", "", "13800000002", "1250", "万州", ""));
		final LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(TestUtil.texts(a).startsWith("返回\n用户资料\n保存\n"));
		File face = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
		FileOutputStream out = new FileOutputStream(face);
		// A 20 by 20 ARGB PNG written to the cache directory becomes the new avatar; its path goes
		// into the static Fragment_UserInfo.path, which the save picks up, as the head image check
		// at the end shows.
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Fragment_UserInfo.path = face.getPath();
		type(a, R.id.edit_nickname, "两江观察员");
		type(a, R.id.edituserinfo_address, "涪陵");
		type(a, R.id.edituserinfo_modifipassword, "newpass8");
		// The title bar menu button saves nickname, city and password; the screen finishing marks
		// that the save completed.
		a.findViewById(R.id.simpletitlebar_menu).performClick();
		TestUtil.until(() -> a.isFinishing());
		assertEquals("两江观察员", UserLogin.getUserInfo(a).getUsername());

		// A fresh LoginActivity still opens on the profile; login_commit signs out and closes it,
		// and both effects hold right after the click.
		LoginActivity b = Robolectric.buildActivity(LoginActivity.class).setup().get();
		b.findViewById(R.id.login_commit).performClick();
		assertFalse(UserLogin.isLogin(b));
		assertTrue(b.isFinishing());

		// Logging in with the changed password proves the password edit reached the server.
		final LoginActivity c = login("13800000002", "newpass8");
		TestUtil.until(() -> UserLogin.isLogin(c));
		UserInfo u = UserLogin.getUserInfo(c);
		assertEquals("两江观察员 涪陵", u.getUsername() + " " + u.getCity());
		// The uploaded avatar is stored as head_2_ plus digits plus .png, e.g.
		// upload/member/head_2_42.png; the actual value is the failure message.
		assertTrue(u.getHeadImg(), u.getHeadImg().matches("upload/member/head_2_\\d+\\.png"));
	}

	@Test
	public void changingOnlyThePhoneSavesTheNewNumber() {
		// a member of its own, so the phone numbers other tests log in with stay as they are
		final RegistActivity r = Robolectric.buildActivity(RegistActivity.class).setup().get();
		((EditText) r.findViewById(R.id.regist_tel)).setText("13900007001");
		((EditText) r.findViewById(R.id.regist_pass)).setText("secret7");
		TestUtil.until(() -> true);
		r.findViewById(R.id.regist).performClick();
		TestUtil.until(() -> UserLogin.isLogin(r));
		final LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13900007001", ((EditText) a.findViewById(R.id.edituserinfo_phonenum)).getText().toString());
		type(a, R.id.edituserinfo_phonenum, "13900007002");
		a.findViewById(R.id.simpletitlebar_menu).performClick();
		assertEquals("正在提交", ShadowToast.getTextOfLatestToast());
		TestUtil.until(() -> a.isFinishing());
		assertEquals("13900007002", UserLogin.getUserInfo(a).getTel());
	}

	@Test
	public void qqAndWeChatSignInNeedTheirApps() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Pressing the QQ button leaves the member signed out.
		a.findViewById(R.id.login_for_qq).performClick();
		assertFalse(UserLogin.isLogin(a));
		a.findViewById(R.id.login_for_weixin).performClick();
		assertEquals("请先下载微信客户端", ShadowToast.getTextOfLatestToast());
		// WeChat hands back a code; its token server can't be reached from here
		StandIn.offline();
		try {
			// The WeChat callback screen gets a success result (errCode 0) with a code; with the
			// server offline the follow-up request fails and the network error toast appears.
			Intent back = new Intent(a, WXEntryActivity.class).putExtra("errCode", 0).putExtra("code", "c1");
			Robolectric.buildActivity(WXEntryActivity.class, back).setup();
			TestUtil.until(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			StandIn.ensureStarted();
		}
		assertFalse(UserLogin.isLogin(a));
	}
}
