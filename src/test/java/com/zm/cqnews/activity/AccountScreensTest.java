/*
 * Drives the registration, points and profile-editing activities against the StandIn server
 * through clicks, typed text and results fed back through Robolectric shadows. Registration is
 * tested both for success, where the activity finishes with code 200 and caches the member, and
 * for an already-registered phone. The points test builds the member from JSON in the intent and
 * checks the list rows and total. The amend test follows the whole photo path: SelectPhotoActivity
 * fakes a camera result, AmendActivity receives it and starts a crop, the crop result is fed back,
 * and confirming the back dialog uploads.
 */
package com.zm.cqnews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zm.cqnews.R;
import com.zm.cqnews.TestUtil;
import com.zm.cqnews.entity.MemberDirEntity;
import com.zm.cqnews.utils.ApiClient;
import com.zm.cqnews.utils.CacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandIn;

/** Old registration, points, and amending the profile with a new photo. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
	@BeforeClass
	public static void server() {
		StandIn.ensureStarted();
	}

	/**
	 * Registers straight through ApiClient.Post, bypassing the screen, and returns the raw
	 * response body. The amend test caches that body as "userinfo" so AmendActivity opens on that
	 * member.
	 */
	private static String register(String tel) {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("tel", tel));
		p.add(new BasicNameValuePair("pass", "abc123"));
		return ApiClient.Post("http://app.cqnews.net:80/cqnews/client_member!register.do", p);
	}

	/**
	 * The view under id must be an EditText, or the cast throws ClassCastException.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void registrationReturnsAndKeepsTheMember() {
		RegistActivity a = Robolectric.buildActivity(RegistActivity.class).setup().get();
		// This first click happens with every field empty, so only the missing-username prompt is
		// expected and the activity stays open.
		a.findViewById(R.id.regist_regist).performClick();
		assertTrue(TestUtil.texts(a).contains("亲，请输入用户名"));
		type(a, R.id.regist_username_input, "渝北小王");
		type(a, R.id.regist_pwd_input, "abc123");
		type(a, R.id.regist_phone_input, "13900000011");
		a.findViewById(R.id.regist_regist).performClick();
		// Registration answers off the main thread. until keeps idling the looper and rechecks
		// isFinishing, failing after 20 s.
		TestUtil.until(() -> a.isFinishing());
		assertEquals(200, shadowOf(a).getResultCode());
		MemberDirEntity dir = (MemberDirEntity) shadowOf(a).getResultIntent().getSerializableExtra("userinfo");
		assertEquals("渝北小王", dir.getContent().get(0).getUsername());
		// Besides the result intent, the member must be persisted under the "userinfo" cache key
		// with the phone in it.
		assertTrue(CacheUtils.getCacheString("userinfo", a).contains("13900000011"));
	}

	@Test
	public void takenPhoneShowsServerMessage() {
		RegistActivity a = Robolectric.buildActivity(RegistActivity.class).setup().get();
		type(a, R.id.regist_username_input, "重名");
		type(a, R.id.regist_pwd_input, "abc123");
		// The server is expected to report this phone as already registered, so its message is
		// shown and the activity does not finish.
		type(a, R.id.regist_phone_input, "13800000001");
		a.findViewById(R.id.regist_regist).performClick();
		TestUtil.until(() -> TestUtil.texts(a).contains("该账号已注册"));
	}

	@Test
	public void pointsListRecordsAndTotal() {
		// Gson accepts the unquoted keys and single-quoted values here. The parsed member travels
		// as a Serializable "userinfo" extra.
		MemberDirEntity me = new Gson().fromJson(
				"{status:'0',content:[{id:'1',username:'山城小张',headImg:'upload/member/1.jpg'}]}", MemberDirEntity.class);
		Intent it = new Intent().putExtra("userinfo", me);
		JFengActivity a = Robolectric.buildActivity(JFengActivity.class, it).setup().get();
		ListView list = (ListView) a.findViewById(R.id.jifen_listview);
		TestUtil.until(() -> list.getAdapter() != null);
		// Five rows are expected. The header texts run name, label and total in that order, and
		// rows 1 and 3 carry a signed gain and loss.
		assertEquals(5, list.getAdapter().getCount());
		assertTrue(TestUtil.texts(a).contains("山城小张\n积分：\n260"));
		assertEquals("+50", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.jifen_item_score)).getText());
		assertEquals("-10", ((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.jifen_item_score)).getText());
	}

	@Test
	public void amendedNameAndPhotoAreUploaded() throws Exception {
		// External storage is reported as mounted so the photo page can write its file; the test
		// checks that file's length at the end.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CacheUtils.saveCacheString("userinfo", register("13900000012"), RuntimeEnvironment.getApplication());
		AmendActivity a = Robolectric.buildActivity(AmendActivity.class).setup().get();
		assertTrue(TestUtil.texts(a).contains("13900000012"));

		a.findViewById(R.id.amend_name).performClick();
		// Feeds back result code 4 with "amend_name", the same code and extra AmendNameActivity
		// returns in AmendScreensTest.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 4, new Intent().putExtra("amend_name", "新名字"));

		a.findViewById(R.id.amend_headicon).performClick();
		Intent select = shadowOf(a).getNextStartedActivity();
		// SelectPhotoActivity is built from the very intent AmendActivity started, so its result
		// can be handed back with a matching request.
		SelectPhotoActivity p = Robolectric.buildActivity(SelectPhotoActivity.class, select).setup().get();
		p.findViewById(R.id.select_photo_camera).performClick();
		Intent camera = shadowOf(p).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera result carries a 64×48 bitmap under "data". The photo page is expected to
		// save it and finish OK with its file path in "photo_path".
		shadowOf(p).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		File shot = new File(shadowOf(p).getResultIntent().getStringExtra("photo_path"));
		// Handing the photo page's result to AmendActivity is what makes it start the crop action
		// checked next.
		shadowOf(a).receiveResult(select, Activity.RESULT_OK, shadowOf(p).getResultIntent());

		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		// The 320×320 cropped bitmap becomes the new head image that the upload sends.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		// Back does not finish at once. It opens a dialog whose OK button saves the changes, and
		// the test waits for the finish that follows.
		a.findViewById(R.id.amend_back).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.app_dialog_okcontent).performClick();
		TestUtil.until(() -> a.isFinishing());
		MemberDirEntity dir = (MemberDirEntity) shadowOf(a).getResultIntent().getSerializableExtra("amend");
		assertEquals("新名字", dir.getContent().get(0).getUsername());
		// The headImg prefix shows the server stored a newly uploaded head rather than keeping the
		// old path.
		assertTrue(dir.getContent().get(0).getHeadImg().startsWith("upload/member/head_"));
		assertTrue(shot.length() > 0);
	}
}
