package com.mibetia.evaptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.mibetia.evaptor.activity.MainActivity;
import com.mibetia.evaptor.activity.entrance.ScanActivity;
import com.mibetia.evaptor.activity.widget.ScanView;
import com.mibetia.evaptor.device.Host;
import com.mibetia.evaptor.device.Vaporizer;
import com.mibetia.evaptor.model.ble.BLeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	@Test
	public void scanShowsTheDeviceAndTapOpensMain() {
		Host host = new Host(RuntimeEnvironment.getApplication());
		Vaporizer vaporizer = host.add(new Vaporizer("00:11:22:33:44:55", "Evaptor One", 0x1234abcd));
		ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
		host.run(200);
		assertEquals("Evaptor One", BLeService.deviceMap.get(vaporizer.address));
		ScanView view = (ScanView) scan.findViewById(R.id.search_device_view);
		tapDevice(view, 0);
		host.run(1500);
		assertEquals(MainActivity.class.getName(),
				shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
		assertTrue(vaporizer.isConnected());
	}

	static void tapDevice(ScanView view, int slot) {
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		float mid = view.getWidth() * 250 / 540;
		float x = view.getWidth() / 2 + mid * -0.566f;
		float y = view.getHeight() / 2 + mid * -0.866f;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
	}
}
