/*
 * Robolectric tests of the shake-to-win library screens against StandIn's prize data, started once
 * per class. Each test signs in through main, may open further screens over it with open, drives
 * shakes, dialogs, contacts and list rows, and then checks toasts, started intents and the changed
 * prize data. Chances changed through chances are put back after every test, so no test leaks its
 * odds into another.
 */
package cn.ralralia.cqnewsnet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.obnotia.acs.sdk.common.config.NetworkAddr;
import com.zm.cqnews.TestUtil;

import cn.ralralia.cqnewsnet.app.AppConfig;
import cn.ralralia.cqnewsnet.app.R;
import cn.ralralia.cqnewsnet.pl.PullToRefreshListView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ShakeLibraryTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Maps each prize map that chances edited to its original chance, so restoreChances can write
	 * it back.
	 */
	private final Map<Map<String, Object>, Object> chances = new HashMap<Map<String, Object>, Object>();
	/**
	 * Set by the latest main call; open pauses it before building another screen.
	 */
	private ActivityController<RalraLiaLibMain> mainController;
	/**
	 * Kept from main so shake sends events to the same manager that holds the accelerometer.
	 */
	private SensorManager sensors;

	@BeforeClass
	public static void server() {
		StandIn.ensureStarted();
	}

	@After
	public void restoreChances() {
		// Runs after each test and writes back every chance that chances changed.
		for (Map.Entry<Map<String, Object>, Object> e : chances.entrySet()) {
			e.getKey().put("chance", e.getValue());
		}
	}

	/** The library's main screen, signed in silently with this phone, its guide already seen. */
	private RalraLiaLibMain main(String phone) {
		// Committed before the activity is built, so the screen reads it during setup.
		app.getSharedPreferences("userInfo", 0).edit().putInt("LoginCount", 1).commit();
		sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Registers an accelerometer so getDefaultSensor in shake finds one and the screen has a
		// sensor to listen to.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		mainController = Robolectric.buildActivity(RalraLiaLibMain.class,
				new Intent(app, RalraLiaLibMain.class).putExtra("userPhoneNumber", phone)).setup();
		final RalraLiaLibMain m = mainController.get();
		// Waits until sign-in finished and the campaign prizes are on screen, so tests start from
		// a loaded page.
		TestUtil.until(() -> m.isLogin() && TestUtil.texts(m).contains("一等奖"));
		return m;
	}

	/** Opens a library screen over the (paused) main screen. */
	private <T extends Activity> T open(Class<T> c, Intent intent) {
		// Pausing first mirrors leaving the main screen when another activity comes in front.
		mainController.pause();
		// setClass keeps the caller's extras and only sets the target.
		intent.setClass(app, c);
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private void shake() {
		// One reading of 25 on x, 3 on y and 9.8 on z, well beyond the resting value on z alone.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {25, 3, 9.8f}).build());
	}

	private String toasts() {
		StringBuilder b = new StringBuilder();
		// Joins every toast shown in the application during the test, so a match may come from an
		// earlier toast.
		for (Toast t : shadowOf(app).getShownToasts()) {
			b.append(TestUtil.texts(t.getView()));
		}
		return b.toString();
	}

	private Dialog dialogShowing(final String text) {
		// Waits until the latest dialog shows the text; an older dialog with that text is not
		// enough.
		TestUtil.until(() -> ShadowDialog.getLatestDialog() != null
				&& TestUtil.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
		return ShadowDialog.getLatestDialog();
	}

	private void untilToast(final String text) {
		TestUtil.until(() -> toasts().contains(text));
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> server(String key) {
		// StandIn's prize data holds lists of maps under keys such as "campaigns" and "pool".
		return (List<Map<String, Object>>) StandIn.get().<Map<String, Object>>data("prize").get(key);
	}

	private static Map<String, Object> find(String list, String key, long value) {
		for (Map<String, Object> m : server(list)) {
			// Compares as long through Number, so Integer and Long fields both match; the first
			// match wins, and null means none.
			if (((Number) m.get(key)).longValue() == value) return m;
		}
		return null;
	}

	/** Sets the chance of each prize of a campaign for this test. */
	@SuppressWarnings("unchecked")
	private void chances(long fid, double... chance) {
		// Prize i gets chance[i], its old value saved first; chances(101, 0, 0, 1) sets the first
		// two prizes of campaign 101 to 0 and the third to 1.
		List<Map<String, Object>> prizes = (List<Map<String, Object>>) find("campaigns", "fid", fid).get("prizes");
		for (int i = 0; i < chance.length; i++) {
			chances.put(prizes.get(i), prizes.get(i).get("chance"));
			prizes.get(i).put("chance", chance[i]);
		}
	}

	/** One contact with these number rows, in this order. */
	private static void contacts(String name, String... numbers) {
		RoboCursor people = new RoboCursor();
		people.setColumnNames(Arrays.asList(ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME));
		// The phone cursor is returned for any query on the phone URI, so all its rows belong to
		// this one contact.
		people.setResults(new Object[][] {{1, name}});
		RoboCursor phones = new RoboCursor();
		phones.setColumnNames(Arrays.asList(ContactsContract.CommonDataKinds.Phone.NUMBER));
		Object[][] rows = new Object[numbers.length][];
		for (int i = 0; i < numbers.length; i++) rows[i] = new Object[] {numbers[i]};
		phones.setResults(rows);
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(ContactsContract.Contacts.CONTENT_URI, people);
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phones);
	}

	/** The contact screen once it listed its contacts; clicks the first row's button. */
	private InviteActivity clickFirstContact(Intent intent) {
		final InviteActivity invite = open(InviteActivity.class, intent);
		final ListView list = (ListView) invite.findViewById(R.id.listInfo);
		TestUtil.until(() -> list.getAdapter() != null);
		View row = list.getAdapter().getView(0, null, list);
		// The row text must list z, the name, the number, and 赠送 when the intent carries iaid or
		// 邀请 otherwise.
		assertEquals("z\n张三\n13800000002\n" + (intent.hasExtra("iaid") ? "赠送" : "邀请") + "\n", TestUtil.texts(row));
		row.findViewById(R.id.invite).performClick();
		return invite;
	}

	@Test
	public void serverAddressTakesEveryValidPort() {
		// Host, then wap, net, https and ssl ports, colon-separated; 65535, the largest port, must
		// be kept too.
		NetworkAddr addr = new NetworkAddr("203.0.113.10:40000:65535:443:50000");
		assertEquals(40000, addr.getWapPort());
		assertEquals(65535, addr.getNetPort());
		assertEquals(443, addr.getHttpsPort());
		assertEquals(50000, addr.getSslPort());
	}

	@Test
	public void signsInSilentlyAndKeepsTheMember() {
		RalraLiaLibMain m = main("13800000001");
		// The known phone signs in as uid 1, and AppConfig keeps the same uid, signature and
		// account password.
		assertEquals(1, m.getLoginUid());
		AppConfig config = AppConfig.getAppConfig(app);
		assertEquals(1, config.getUid());
		assertEquals(m.getSignature(), config.getSignature());
		assertEquals("96123456", config.getAccountInfo().getPassword());
		// a number the server does not know yet becomes a new member
		assertTrue(main("13911112222").getLoginUid() > 2);
	}

	@Test
	public void campaignsShowAndFilterByMerchantType() {
		final RalraLiaLibMain m = main("13800000001");
		String texts = TestUtil.texts(m);
		// Read once right after loading; the scrolling notice text is waited for separately below.
		assertTrue(texts, texts.contains("一等奖:火锅双人套餐\n二等奖:50元代金券\n三等奖:饮料券"));
		TestUtil.until(() -> TestUtil.texts(m).contains("火锅节摇大奖开始啦，双人套餐等你来摇      商场周年庆，摇一摇赢购物卡      影城观影季，电影票天天送"));
		assertTrue(texts, texts.contains("总摇奖量：") && texts.contains("全部\n美食\n购物\n娱乐"));
		final ImageSwitcher banner = (ImageSwitcher) m.findViewById(R.id.ralraLiaGallery);
		// Waits for the banner's current image to load before touching the tabs.
		TestUtil.until(() -> ((ImageView) banner.getCurrentView()).getDrawable() != null);
		android.view.ViewGroup types = (android.view.ViewGroup) m.findViewById(R.id.scroll_layout);
		// Child 3 is the fourth merchant-type tab; afterwards the film-ticket prize shows and the
		// hotpot set is gone.
		types.getChildAt(3).performClick();
		TestUtil.until(() -> TestUtil.texts(m).contains("一等奖:电影票两张"));
		assertTrue(!TestUtil.texts(m).contains("火锅双人套餐"));
	}

	@Test
	public void shakeDrawsAPrizeAndSavesItToThePool() {
		// The first two prizes of campaign 101 get chance 0 and the third 1, so the test can
		// expect the third prize.
		chances(101, 0, 0, 1);
		RalraLiaLibMain m = main("13800000021");
		shake();
		Dialog won = dialogShowing("恭喜你，中奖了！");
		assertTrue(TestUtil.texts(won.getWindow().getDecorView()).contains("三等奖\t饮料券\n你还剩余2次摇奖机会"));
		won.findViewById(R.id.positive_Btn).performClick();
		// Confirming the win starts ShakingActivity for campaign 101 and saves the prize.
		Intent next = shadowOf(m).getNextStartedActivity();
		assertEquals(ShakingActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("101", next.getStringExtra("fid"));
		untilToast("保存成功！！");
		boolean saved = false;
		for (Map<String, Object> e : server("pool")) {
			// Saved means a pool entry with this member's uid and aid 1003.
			saved |= ((Number) e.get("uid")).longValue() == m.getLoginUid() && ((Number) e.get("aid")).longValue() == 1003;
		}
		assertTrue(saved);
	}

	@Test
	public void campaignScreenShowsItsDetailAndDrawsOnShake() {
		// Campaign 103's first prize gets chance 0, so the shake is expected to lose.
		chances(103, 0);
		main("13800000022");
		// Opened directly with string extras sid, fid and actionType.
		ShakingActivity s = open(ShakingActivity.class, new Intent().putExtra("sid", "13").putExtra("fid", "103").putExtra("actionType", "1"));
		TestUtil.until(() -> TestUtil.texts(s).contains("影城观影季"));
		String texts = TestUtil.texts(s);
		assertTrue(texts, texts.contains("一等奖:电影票两张\n") && texts.contains("电话：023-68888888\n地址：沙坪坝区三峡广场影城\n活动时间:2026-01-01至2027-12-31"));
		shake();
		Dialog lost = dialogShowing("革命尚未成功，请继续努力！");
		assertTrue(TestUtil.texts(lost.getWindow().getDecorView()).contains("你还剩余2次摇奖机会"));
	}

	@Test
	public void noDrawLeftLeadsToAnInvitationWhichGivesOneMore() {
		RalraLiaLibMain m = main("13800000023");
		Map<String, Object> draws = new HashMap<String, Object>();
		// Draw counts are keyed "uid:fid"; zero left for campaign 101 makes the shake tree prompt
		// an invitation.
		draws.put(m.getLoginUid() + ":101", 0L);
		StandIn.get().<Map<String, Object>>data("prize").put("draws", draws);
		m.findViewById(R.id.shakeTree).performClick();
		// The prompt's negative button is the one that leads to inviting.
		dialogShowing("亲，邀请好友后又有机会摇哟！").findViewById(R.id.negative_Btn).performClick();
		Intent invite = shadowOf(m).getNextStartedActivity();
		assertEquals(InviteActivity.class.getName(), invite.getComponent().getClassName());
		// A spaced number checks that the SMS goes to the digits only.
		contacts("张三", "138 0000 0002");
		InviteActivity screen = clickFirstContact(invite);
		Intent sms = shadowOf(screen).getNextStartedActivity();
		assertEquals("smsto:13800000002", sms.getDataString());
		// The invitation grants one draw, raising this member's count for campaign 101 from 0 to
		// 1.
		TestUtil.until(() -> Long.valueOf(1).equals(draws.get(m.getLoginUid() + ":101")));
	}

	@Test
	public void inviteGoesToTheContactsMobileNumberNotToALaterLandline() {
		main("13800000025");
		// Mobile first, landline second: the invite must use the mobile row.
		contacts("张三", "138 0000 0002", "023 6888 8888");
		InviteActivity screen = clickFirstContact(new Intent().putExtra("fid", "101"));
		Intent sms = shadowOf(screen).getNextStartedActivity();
		assertEquals("smsto:13800000002", sms.getDataString());
	}

	@Test
	public void drawAfterTheMemberSignedInElsewhereLeavesTheLibrary() {
		chances(101, 0, 0, 0);
		// A second main call signs the same phone in again from a new screen; the first screen,
		// still alive, is then told it was forced offline when it draws.
		RalraLiaLibMain first = main("13800000024");
		main("13800000024");
		first.findViewById(R.id.shakeTree).performClick();
		untilToast("你已被迫下线，请重新登录！");
		assertTrue(first.isFinishing());
	}

	@Test
	public void poolListsPrizesAndLongPressDeletesOne() {
		main("13800000001");
		PoolActivity pool = open(PoolActivity.class, new Intent());
		final ListView list = ((PullToRefreshListView) pool.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// More than two rows means the pool list has loaded.
		TestUtil.until(() -> list.getAdapter().getCount() > 2);
		int at = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Row ids are iaid values; the loop finds the row of prize 5004.
			if (list.getAdapter().getItemId(i) == 5004) at = i;
		}
		assertTrue(TestUtil.texts(list.getAdapter().getView(at, null, list)).startsWith("面馆开业送好礼\n小面一碗\n有效期：2027-12-31"));
		// Calls the long-press listener directly, then confirms in the alert it shows.
		list.getOnItemLongClickListener().onItemLongClick(list, null, at, 5004);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		untilToast("奖品删除成功！");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			assertTrue(list.getAdapter().getItemId(i) != 5004);
		}
		// Deletion is checked both in the list and in the pool data.
		assertNull(find("pool", "iaid", 5004));
	}

	@Test
	public void prizeIsRedeemedAndAnExpiredOneIsNot() {
		main("13800000001");
		ConvertActivity detail = open(ConvertActivity.class, new Intent().putExtra("iaid", 5001));
		TestUtil.until(() -> TestUtil.texts(detail).contains("饮料券"));
		assertTrue(TestUtil.texts(detail).contains("兑奖期限：2026-11-01——2027-12-31"));
		detail.findViewById(R.id.convert).performClick();
		dialogShowing("确定兑换么？").findViewById(R.id.positive_Btn).performClick();
		untilToast("兑换成功！");
		// After redeeming, the screen shows the code and the pool entry's iastate becomes 2.
		assertTrue(TestUtil.texts(detail).contains("836152"));
		assertEquals(2L, find("pool", "iaid", 5001).get("iastate"));

		ConvertActivity expired = open(ConvertActivity.class, new Intent().putExtra("iaid", 5003));
		TestUtil.until(() -> TestUtil.texts(expired).contains("电影票两张"));
		expired.findViewById(R.id.convert).performClick();
		// Checked without waiting: the expired prize toasts at once, with no confirm dialog.
		assertTrue(toasts().contains("该奖券已过期！"));
	}

	@Test
	public void prizeIsDropped() {
		main("13800000001");
		ConvertActivity detail = open(ConvertActivity.class, new Intent().putExtra("iaid", 5002));
		TestUtil.until(() -> TestUtil.texts(detail).contains("200元购物卡"));
		detail.findViewById(R.id.drop_TextV).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		untilToast("奖品丢弃成功！");
		// Dropping removes the entry from the pool data.
		assertNull(find("pool", "iaid", 5002));
	}

	@Test
	public void prizeIsGivenToAContact() {
		RalraLiaLibMain m = main("13800000001");
		ConvertActivity detail = open(ConvertActivity.class, new Intent().putExtra("iaid", 5005));
		TestUtil.until(() -> TestUtil.texts(detail).contains("50元代金券"));
		detail.findViewById(R.id.give_TextV).performClick();
		Intent give = shadowOf(detail).getNextStartedActivity();
		// The give screen receives iaid as a string, while the message list passes it as an int.
		assertEquals("5005", give.getStringExtra("iaid"));
		contacts("张三", "13800000002");
		InviteActivity invite = clickFirstContact(give);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		untilToast("赠送成功！");
		assertTrue(invite.isFinishing());
		// Giving moves the prize to uid 2 and finishes the contact screen.
		assertEquals(2L, find("pool", "iaid", 5005).get("uid"));
	}

	@Test
	public void messagesListAndOpenTheirPrize() {
		main("13800000001");
		MessageActivity messages = open(MessageActivity.class, new Intent());
		final ListView list = ((PullToRefreshListView) messages.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		TestUtil.until(() -> list.getAdapter().getCount() > 2);
		int at = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItemId(i) == 5001) at = i;
		}
		// Row ids are iaid values; row 5001 names the campaign, prize level and prize.
		assertTrue(TestUtil.texts(list.getAdapter().getView(at, null, list)).startsWith("恭喜您在火锅节摇大奖中获得三等奖：饮料券\n2026-11-01"));
		list.performItemClick(null, at, 5001);
		Intent next = shadowOf(messages).getNextStartedActivity();
		assertEquals(ConvertActivity.class.getName(), next.getComponent().getClassName());
		// The detail screen gets iaid as an int extra.
		assertEquals(5001, next.getIntExtra("iaid", -1));
	}

	@Test
	public void qrCodeIsShownAndScanOpensTheScanner() {
		main("13800000001");
		QRCodeSelectActivity qr = open(QRCodeSelectActivity.class, new Intent());
		final ImageView code = (ImageView) qr.findViewById(R.id.download_ImageV);
		// Waits for the QR image to be set before scanning.
		TestUtil.until(() -> code.getDrawable() != null);
		qr.findViewById(R.id.scanQrcode_Btn).performClick();
		assertEquals(QRcodeActivity.class.getName(), shadowOf(qr).getNextStartedActivity().getComponent().getClassName());
		// Building the scanner screen checks that it sets up without throwing.
		assertNotNull(Robolectric.buildActivity(QRcodeActivity.class).setup().get());
	}

	@Test
	public void messagesLoadedToPageTwoAreListedOnceAfterReturningToTheScreen() throws Exception {
		main("13800000001");
		mainController.pause();
		ActivityController<MessageActivity> screen = Robolectric.buildActivity(MessageActivity.class).setup();
		PullToRefreshListView pull = (PullToRefreshListView) screen.get().findViewById(R.id.pull_refresh_list);
		// The wrapped adapter counts only message rows, leaving out the pull list's header and
		// footer.
		final ListAdapter rows = ((HeaderViewListAdapter) pull.getRefreshableView().getAdapter()).getWrappedAdapter();
		TestUtil.until(() -> rows.getCount() == 10);
		TestUtil.pullUp(pull);
		// Pulling up loads page two, here one more message.
		TestUtil.until(() -> rows.getCount() == 11);
		// back from a message's detail screen
		screen.pause().resume();
		// Pause and resume reload the list; once the count leaves 11, each row's text must appear
		// only once.
		TestUtil.until(() -> rows.getCount() != 11);
		Set<String> shown = new HashSet<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			String row = TestUtil.texts(rows.getView(i, null, pull.getRefreshableView()));
			assertTrue("listed twice: " + row, shown.add(row));
		}
	}
}
