package com.mibetia.evaptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mibetia.evaptor.activity.MainActivity;
import com.mibetia.evaptor.activity.entrance.ScanActivity;
import com.mibetia.evaptor.activity.widget.ScanView;
import com.mibetia.evaptor.device.Host;
import com.mibetia.evaptor.device.Vaporizer;
import com.mibetia.evaptor.io.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** What every job test shares: the phone (Robolectric and the host) with the vaporizer stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
	static final String ADDRESS = "00:11:22:33:44:55";

	Application app;
	Host host;
	Vaporizer vaporizer;
	final Map<Activity, ActivityController<? extends Activity>> activities = new HashMap<Activity, ActivityController<? extends Activity>>();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		host = new Host(app);
		vaporizer = new Vaporizer(ADDRESS, "Evaptor One", 0x1234abcd);
	}

	/** Opens the scan screen, taps the first device and waits for the answers. */
	ScanActivity tapFirstDevice() {
		ScanActivity scan = open(ScanActivity.class, null);
		host.run(100);
		ScanView view = (ScanView) scan.findViewById(R.id.search_device_view);
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		float mid = view.getWidth() * 250 / 540;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				view.getWidth() / 2 + mid * -0.566f, view.getHeight() / 2 + mid * -0.866f, 0));
		host.run(500);
		return scan;
	}

	<T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		activities.put(controller.get(), controller);
		return controller.get();
	}

	/** Opens the activity the given one started and ends the given one if it finished, as Android would. */
	<T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T opened = open(type, intent);
		if (from.isFinishing() && activities.containsKey(from)) {
			activities.remove(from).pause().stop().destroy();
		}
		return opened;
	}

	/** The device was connected before: its id is stored and names the preferences file. */
	void returningUser() {
		PreferenceHelper.saveConnectedDeviceAddress(app, ADDRESS, "1234abcd");
		MyApplication.configueName = "1234abcd";
		MyApplication.getInstance().myBleDevice.deviceId = "1234abcd";
	}

	MainActivity connect() {
		host.add(vaporizer);
		MainActivity main = next(tapFirstDevice(), MainActivity.class);
		host.run(1500);
		return main;
	}

	/** Lets the phone run until the check holds: a busy machine answers the network slowly. At most 20 s. */
	void runUntil(BooleanSupplier done) {
		for (int waited = 0; waited < 20000 && !done.getAsBoolean(); waited += 100) {
			host.run(100);
		}
	}

	static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}
}
