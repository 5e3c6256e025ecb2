/*
 * Robolectric tests that run the app against the Vaporizer from JobTest. They cover scanning,
 * password login, the home screen's readings and controls, and what resets, clears and lost links
 * on the device do to the app. Tests that need the device add it to the Host first. They then
 * advance the Host clock with run or skip, so scans, frames and timeouts happen before the checks.
 * The checks read preferences, the database, and statics in BLeService and MyApplication.
 */
package com.mibetia.evaptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mibetia.evaptor.activity.MainActivity;
import com.mibetia.evaptor.activity.entrance.ScanActivity;
import com.mibetia.evaptor.activity.widget.ArcProgress;
import com.mibetia.evaptor.activity.widget.DonutProgress;
import com.mibetia.evaptor.activity.widget.RoundDialog;
import com.mibetia.evaptor.io.PreferenceHelper;
import com.mibetia.evaptor.util.DateUtil;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCallback;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.widget.EditText;

import com.mibetia.evaptor.bean.DayData;
import com.mibetia.evaptor.io.db.DataHelper;
import com.mibetia.evaptor.model.ble.BLeService;
import com.mibetia.evaptor.model.ble.BluetoothLeServer;
import com.mibetia.evaptor.util.constant.NoticeConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest extends JobTest {

	@Test
	public void scanShowsTheDeviceByName() {
		host.add(vaporizer);
		open(ScanActivity.class, null);
		host.run(100);
		// The static BLeService.deviceMap keeps each found device's advertised name under its
		// address.
		assertEquals("Evaptor One", com.mibetia.evaptor.model.ble.BLeService.deviceMap.get(ADDRESS));
	}

	@Test
	public void homepageShowsTheDeviceReadings() {
		// Uses the device's stored id as the preferences file, as after an earlier connection.
		returningUser();
		DayData plan = new DayData();
		plan.setDate(DateUtil.getTodayDate());
		plan.setPlanNum(20);
		new DataHelper(app).insertOrUpdatePlanValue(plan);
		// The last arguments of today's two records, 5 and 3, add up to the 8 the donut shows
		// before any live puff.
		vaporizer.setPuffs(DateUtil.getTodayDate(), 9, 5);
		vaporizer.setPuffs(DateUtil.getTodayDate(), 15, 3);
		MainActivity main = connect();
		DonutProgress puffs = (DonutProgress) main.findViewById(R.id.plan_progress);
		// The donut's maximum is today's plan of 20, saved through DataHelper.
		assertEquals(20, puffs.getMax());
		assertEquals(8, puffs.getProgress());
		// Battery, resistance, power and voltage texts come from the device's readings during
		// connect's 1.5 s wait.
		assertEquals("75", ((ArcProgress) main.findViewById(R.id.battery_progress)).getText());
		assertEquals("1.8", ((DonutProgress) main.findViewById(R.id.resistance_cicirl)).getPrefixText());
		assertEquals("8.9", ((DonutProgress) main.findViewById(R.id.power_cicirl)).getPrefixText());
		assertEquals("4.0", ((TextView) main.findViewById(R.id.voltag_progress_valuse)).getText().toString());
		assertEquals("8", puffs.getPrefixText());
		// A live puff must raise both the text and the progress from 8 to 9 within 300 ms, without
		// reconnecting.
		vaporizer.puff();
		host.run(300);
		assertEquals("9", puffs.getPrefixText());
		assertEquals(9, puffs.getProgress());
	}

	@Test
	public void scanSaysNoDeviceWhenNoneIsInRange() {
		open(ScanActivity.class, null);
		// With no device in the Host, after 10.5 s the scan screen's dialog must say that none was
		// found.
		host.skip(10_500);
		assertEquals(app.getString(R.string.no_device_be_scanned), dialogText(R.id.txt_confirmmsg));
		// A second scan started through the service with serviceMark search_connect must have
		// removed its LE scan callback 15.5 s later, so it does not keep scanning.
		app.startService(new Intent(app, BLeService.class).putExtra("serviceMark", "search_connect"));
		host.skip(15_500);
		assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
	}

	@Test
	public void firstConnectionReadsAndSavesTheDeviceId() {
		connect();
		assertTrue(vaporizer.isConnected());
		// The Vaporizer's id 0x1234abcd comes back as the hex text 1234abcd. It is stored under
		// the device's address and set on the app's device object.
		assertEquals("1234abcd", PreferenceHelper.getConnectedDeviceIDByAddress(app, ADDRESS));
		assertEquals("1234abcd", MyApplication.getInstance().myBleDevice.deviceId);
		// Connecting the shared server to a different address must drop the current link.
		BluetoothLeServer.getInstance(app).connect("66:55:44:33:22:11", new BluetoothGattCallback() {
		});
		assertFalse(vaporizer.isConnected());
	}

	@Test
	public void passwordIsAskedAndOnlyTheRightOneOpensMain() {
		vaporizer.setPassword("1234");
		host.add(vaporizer);
		ScanActivity scan = tapFirstDevice();
		Dialog login = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.login_title), dialogText(R.id.txt_confirmdialog_title));
		// An empty field gives the null-password toast, and it must be the first toast shown.
		login.findViewById(R.id.alertdialog_btn_confirm).performClick();
		assertEquals(app.getString(R.string.null_password_hint), ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
		((EditText) login.findViewById(R.id.editgroupname)).setText("9999");
		login.findViewById(R.id.alertdialog_btn_confirm).performClick();
		assertEquals(app.getString(R.string.invalid_password), ShadowToast.getTextOfLatestToast());
		// After a wrong password, waiting 11 s must still start no screen.
		host.run(11_000);
		assertNull(shadowOf(scan).getNextStartedActivity());
		((EditText) login.findViewById(R.id.editgroupname)).setText("1234");
		login.findViewById(R.id.alertdialog_btn_confirm).performClick();
		next(scan, MainActivity.class);
	}

	@Test
	public void loadingDialogClosesAfterAVolumeKey() {
		ScanActivity scan = open(ScanActivity.class, null);
		RoundDialog.showRoundProcessDialog(scan);
		Dialog loading = ShadowDialog.getLatestDialog();
		// A volume-up press reaches the loading dialog before it is cancelled; the cancel must
		// still close it.
		loading.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		RoundDialog.cancelRoundDialog();
		assertFalse(loading.isShowing());
	}

	@Test
	public void voltageDialSendsTheNewQuantity() {
		MainActivity main = connect();
		View dial = main.findViewById(R.id.voltag_progress);
		// A press and release at (99, 64) on the dial must set the device's quantity to 25 and
		// show 3.5 as the voltage text.
		touch(dial, MotionEvent.ACTION_DOWN, 99, 64);
		touch(dial, MotionEvent.ACTION_UP, 99, 64);
		host.run(300);
		assertEquals(25, vaporizer.getQuantity());
		assertEquals("3.5", ((TextView) main.findViewById(R.id.voltag_progress_valuse)).getText().toString());
	}

	@Test
	public void unlockPathButtonClearsTheLock() {
		MainActivity main = connect();
		main.findViewById(R.id.unlock_path).performClick();
		host.run(200);
		assertFalse(vaporizer.isPathLocked());
	}

	@Test
	public void resetChargeCountClearsTheAppsData() {
		returningUser();
		// One key from each of the two preference files that Utils.clearAllData empties, plus a
		// database row dated 2020.
		PreferenceHelper.setIntParam(app, PreferenceHelper.ESMOKING_PLAN_PUFFS_NUM, 20);
		PreferenceHelper.saveSmokeInfoPrice(app, "9");
		DataHelper data = new DataHelper(app);
		DayData old = new DayData();
		old.setDate(20200101);
		old.setPlanNum(5);
		data.insertOrUpdatePlanValue(old);
		// After resetRecords on the device, connecting must wipe these preferences and rows.
		vaporizer.resetRecords();
		connect();
		assertEquals(0, PreferenceHelper.getInt(app, PreferenceHelper.ESMOKING_PLAN_PUFFS_NUM));
		assertEquals("", PreferenceHelper.getSmokeInfoPrice(app));
		// The lookup gives a day with date -1 for the deleted 2020 row.
		assertEquals(-1, data.getDataByOneDate(20200101).getDate());
	}

	@Test
	public void droppedConnectionBlanksTheTitleAndReconnects() {
		MainActivity main = connect();
		TextView title = (TextView) main.findViewById(R.id.left_title);
		assertEquals("Evaptor One", title.getText().toString());
		vaporizer.goAway();
		host.run(300);
		assertEquals("", title.getText().toString());
		// Once the device is back, the app must reconnect by itself within 12 s and show the name
		// again.
		vaporizer.switchOn();
		host.run(12_000);
		assertTrue(vaporizer.isConnected());
		assertEquals("Evaptor One", title.getText().toString());
	}

	@Test
	public void deviceInfoEditSendsNameAndPassword() {
		MainActivity main = connect();
		main.findViewById(R.id.tab_about_ly).performClick();
		host.run(100);
		main.findViewById(R.id.tab_device_info).performClick();
		host.run(100);
		View edit = main.findViewById(R.id.bt_deviceinfo);
		// The first click makes the fields editable; the later clicks submit them.
		edit.performClick();
		((EditText) main.findViewById(R.id.et_devicename)).setText("Cloud");
		((EditText) main.findViewById(R.id.et_devicepassword)).setText("1234567");
		edit.performClick();
		// A seven-digit password is refused with a toast; the four-digit one is accepted.
		assertEquals(app.getString(R.string.set_password_erorr), ShadowToast.getTextOfLatestToast());
		((EditText) main.findViewById(R.id.et_devicepassword)).setText("4321");
		edit.performClick();
		// Once the confirm dialog is accepted, 2.5 s must be enough for the new name and password
		// to reach the device and the app's device object.
		ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_btn_confirm).performClick();
		host.run(2500);
		assertEquals("Cloud", vaporizer.getName());
		assertEquals("4321", vaporizer.getPassword());
		assertEquals("Cloud", MyApplication.getInstance().myBleDevice.deviceName);
	}

	@Test
	public void clearDataEmptiesTheDeviceAndTheApp() {
		vaporizer.setPuffs(DateUtil.getTodayDate(), 9, 5);
		MainActivity main = connect();
		main.findViewById(R.id.tab_about_ly).performClick();
		host.run(100);
		main.findViewById(R.id.bt_clear_data).performClick();
		// Confirming the clear must empty the device's records and remove today's row from the
		// app's database.
		ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_btn_confirm).performClick();
		host.run(200);
		assertFalse(vaporizer.hasRecords());
		assertEquals(-1, MainActivity.dataHelper.getDataByOneDate(DateUtil.getTodayDate()).getDate());
	}

	@Test
	public void bluetoothOffAndOnReachesTheReceiver() {
		BluetoothLeServer before = BluetoothLeServer.getInstance(app);
		// After the adapter turns off, getInstance must hand out a new server rather than the one
		// from before.
		BluetoothAdapter.getDefaultAdapter().disable();
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
		host.run(50);
		assertNotSame(before, BluetoothLeServer.getInstance(app));
		final List<String> seen = new ArrayList<String>();
		// Registered only after the off event, so the list must hold exactly one STATE_ON, from
		// the on event.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				seen.add(intent.getAction());
			}
		}, new IntentFilter(NoticeConstants.ACTION_GATT_STATE_ON));
		BluetoothAdapter.getDefaultAdapter().enable();
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
		host.run(50);
		assertEquals(Arrays.asList(NoticeConstants.ACTION_GATT_STATE_ON), seen);
	}
}
