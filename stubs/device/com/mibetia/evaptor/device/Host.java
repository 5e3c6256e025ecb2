/*
 * The part of Android that Robolectric leaves out, shared by the start and the tests (see
 * README.md): it creates and starts BLeService for each intent the app hands to startService,
 * stops it on stopService, lets the vaporizer stand-ins in range advertise to the running scans,
 * runs the main looper and gives background threads real time to finish.
 */
package com.mibetia.evaptor.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.mibetia.evaptor.MyApplication;
import com.mibetia.evaptor.model.ble.BLeService;
import com.mibetia.evaptor.model.ble.BluetoothLeServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Host {
	private static final long TICK_MS = 20;

	private final Application application;
	private final List<Vaporizer> vaporizers = new ArrayList<Vaporizer>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	private int startId;

	public Host(Application application) {
		this.application = application;
		// Robolectric keeps the app's classes between tests; a new process starts with fresh statics.
		BluetoothLeServer.setNullForBluetoothLeServer();
		BLeService.deviceMap.clear();
		BLeService.deviceList.clear();
		MyApplication.configueName = "esomking";
		// The phone's clock shows the time of day (Robolectric's starts elsewhere).
		SystemClock.setCurrentTimeMillis(Calendar.getInstance().getTimeInMillis());
		shadowOf(application).grantPermissions(android.Manifest.permission.BLUETOOTH_SCAN,
				android.Manifest.permission.BLUETOOTH_CONNECT);
	}

	/** Puts a switched-on device in range. */
	public Vaporizer add(Vaporizer vaporizer) {
		vaporizer.switchOn();
		vaporizers.add(vaporizer);
		return vaporizer;
	}

	/** Lets the phone run for the given time: services, advertising, main looper, threads. */
	public void run(long millis) {
		for (long waited = 0; waited <= millis; waited += TICK_MS) {
			step();
			try {
				Thread.sleep(TICK_MS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TICK_MS));
		}
		step();
	}

	/** Lets the main looper's clock jump ahead (timeouts posted to it fire), with no real wait. */
	public void skip(long millis) {
		step();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		step();
	}

	private void step() {
		ShadowApplication app = shadowOf(application);
		for (Intent intent = app.getNextStartedService(); intent != null; intent = app.getNextStartedService()) {
			start(intent);
		}
		for (Intent intent = app.getNextStoppedService(); intent != null; intent = app.getNextStoppedService()) {
			ServiceController<? extends Service> controller = services.remove(intent.getComponent().getClassName());
			if (controller != null) {
				controller.destroy();
			}
		}
		for (Vaporizer vaporizer : vaporizers) {
			if (vaporizer.isInRange()) {
				for (BluetoothAdapter.LeScanCallback scan : new ArrayList<BluetoothAdapter.LeScanCallback>(
						shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
					scan.onLeScan(vaporizer.device(), -60, vaporizer.scanRecord());
				}
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent) {
		String name = intent.getComponent().getClassName();
		ServiceController<? extends Service> controller = services.get(name);
		if (controller == null) {
			try {
				controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			services.put(name, controller);
		}
		controller.withIntent(intent).startCommand(0, ++startId);
	}
}
