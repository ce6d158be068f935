package cn.ralralia.cqnewsnet.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.zm.cqnews.TestUtil;

import cn.ralralia.cqnewsnet.ui.RalraLiaLibMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	private Intent start(String phone) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppStart.class).putExtra("userPhoneNumber", phone);
		AppStart splash = Robolectric.buildActivity(AppStart.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void phoneNumberIsHandedToTheLibrary() {
		Intent next = start("13800000001");
		assertEquals(RalraLiaLibMain.class.getName(), next.getComponent().getClassName());
		assertEquals("13800000001", next.getStringExtra("userPhoneNumber"));
	}

	@Test
	public void malformedNumberIsToldAndNotHandedOn() {
		Intent next = start("2380000000");
		assertEquals(RalraLiaLibMain.class.getName(), next.getComponent().getClassName());
		assertFalse(next.hasExtra("userPhoneNumber"));
		Toast toast = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().get(0);
		assertEquals("传入手机号异常\n", TestUtil.texts(toast.getView()));
	}
}
