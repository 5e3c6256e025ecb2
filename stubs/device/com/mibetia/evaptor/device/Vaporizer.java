/*
 * Stand-in for the Bluetooth LE vaporizer, which cannot be had here (see README.md). It runs
 * under Robolectric: it advertises, accepts the GATT connection, offers the service the app looks
 * for, and answers each frame the app writes by notifying the READ characteristic with the frame
 * ../shared/device.md names, computed from its own state.
 */
package com.mibetia.evaptor.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.mibetia.evaptor.util.constant.UUIDConstants;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Vaporizer {
	public final String address;
	private String name;
	private final int deviceId;
	private String password = "";
	/** Battery capacity as the device measures it: 330 is empty, 410 full. */
	public int batteryCapacity = 390;
	public int firmwareVersion = 21;
	public long firmwareType = 0x0102030405L;
	/** Vapour quantity 0..100; until the app sets one the device reports its factory default. */
	private int quantity = 50;
	private boolean quantitySet;
	/** Coil resistance in ohms. */
	public double resistance = 1.8;
	private int chargeCount = 12;
	private boolean recordsReset;
	private boolean pathLocked = true;
	private long clockOffset;
	private final Map<Integer, int[]> records = new HashMap<Integer, int[]>();

	private boolean inRange;
	private BluetoothGatt gatt;
	private BluetoothGattCallback appCallback;
	private boolean notifying;
	private BluetoothGattCharacteristic read;
	private final Handler main = new Handler(Looper.getMainLooper());

	public Vaporizer(String address, String name, int deviceId) {
		this.address = address;
		this.name = name;
		this.deviceId = deviceId;
	}

	public BluetoothDevice device() {
		return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
	}

	/** Switches the device on: it advertises and accepts connections. */
	public void switchOn() {
		inRange = true;
		shadowOf(device()).setName(name);
		shadowOf(device()).setGattConnectionInterceptor(this::accept);
	}

	public boolean isInRange() {
		return inRange;
	}

	/** Its advertisement: flags, the 16-bit service UUID 0x5301 and the complete local name. */
	public byte[] scanRecord() {
		ByteArrayOutputStream record = new ByteArrayOutputStream();
		record.write(new byte[] { 2, 0x01, 0x06, 3, 0x02, 0x01, 0x53 }, 0, 7);
		byte[] nameBytes = name.getBytes();
		record.write(nameBytes.length + 1);
		record.write(0x09);
		record.write(nameBytes, 0, nameBytes.length);
		return record.toByteArray();
	}

	private void accept(BluetoothGatt newGatt) {
		if (!inRange) {
			return;
		}
		gatt = newGatt;
		notifying = false;
		appCallback = shadowOf(newGatt).getGattCallback();
		BluetoothGattService service = new BluetoothGattService(
				UUID.fromString(UUIDConstants.E_SMOKEING_SERVICE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		read = new BluetoothGattCharacteristic(UUID.fromString(UUIDConstants.E_SMOKEING_READ),
				BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ,
				BluetoothGattCharacteristic.PERMISSION_READ);
		read.addDescriptor(new BluetoothGattDescriptor(
				UUID.fromString(UUIDConstants.CLIENT_CHARACTERISTIC_CONFIG),
				BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ));
		BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(
				UUID.fromString(UUIDConstants.E_SMOKEING_WRITE),
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
		service.addCharacteristic(read);
		service.addCharacteristic(write);
		shadowOf(newGatt).addDiscoverableService(service);
		shadowOf(newGatt).setGattCallback(new Link(appCallback));
		final BluetoothGatt linked = newGatt;
		main.post(() -> appCallbackOf(linked).onConnectionStateChange(linked, BluetoothGatt.GATT_SUCCESS,
				BluetoothProfile.STATE_CONNECTED));
	}

	/** The device goes out of range: the link drops and it stops advertising. */
	public void goAway() {
		inRange = false;
		BluetoothGatt current = gatt;
		gatt = null;
		if (current != null) {
			appCallbackOf(current).onConnectionStateChange(current, BluetoothGatt.GATT_SUCCESS,
					BluetoothProfile.STATE_DISCONNECTED);
		}
	}

	private static BluetoothGattCallback appCallbackOf(BluetoothGatt gatt) {
		return shadowOf(gatt).getGattCallback();
	}

	public boolean isConnected() {
		return gatt != null && !shadowOf(gatt).isClosed();
	}

	/** Someone takes a puff: the current hour's count goes up and the half day is notified (0x88). */
	public synchronized void puff() {
		Calendar now = clock();
		hours(date(now))[now.get(Calendar.HOUR_OF_DAY)]++;
		notifyApp(halfDay(0x88, now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.MONTH) + 1,
				now.get(Calendar.YEAR) % 100, now.get(Calendar.HOUR_OF_DAY) / 12));
	}

	/** The device's records were reset (by its owner): emptied, and the next charge count says so. */
	public synchronized void resetRecords() {
		records.clear();
		recordsReset = true;
	}

	public synchronized int puffs(int yyyyMMdd) {
		int sum = 0;
		for (int count : hours(yyyyMMdd)) {
			sum += count;
		}
		return sum;
	}

	public synchronized void setPuffs(int yyyyMMdd, int hour, int count) {
		hours(yyyyMMdd)[hour] = count;
	}

	public synchronized String getName() {
		return name;
	}

	public synchronized String getPassword() {
		return password;
	}

	public synchronized void setPassword(String password) {
		this.password = password;
	}

	public synchronized int getQuantity() {
		return quantity;
	}

	public synchronized boolean isPathLocked() {
		return pathLocked;
	}

	public synchronized boolean hasRecords() {
		return !records.isEmpty();
	}

	private Calendar clock() {
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(System.currentTimeMillis() + clockOffset);
		return now;
	}

	private static int date(Calendar calendar) {
		return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
				+ calendar.get(Calendar.DAY_OF_MONTH);
	}

	private int[] hours(int yyyyMMdd) {
		int[] hours = records.get(yyyyMMdd);
		if (hours == null) {
			hours = new int[24];
			records.put(yyyyMMdd, hours);
		}
		return hours;
	}

	private byte[] halfDay(int command, int day, int month, int year, int half) {
		int[] hours = hours(2000 * 10000 + year * 10000 + month * 100 + day);
		byte[] frame = new byte[17];
		frame[0] = (byte) command;
		frame[1] = (byte) day;
		frame[2] = (byte) month;
		frame[3] = (byte) year;
		frame[4] = (byte) half;
		for (int i = 0; i < 12; i++) {
			frame[5 + i] = (byte) Math.min(255, hours[half * 12 + i]);
		}
		return frame;
	}

	private static String text(byte[] frame, int from) {
		StringBuilder text = new StringBuilder();
		for (int i = from; i < frame.length && frame[i] != (byte) 0xFF; i++) {
			text.append((char) (frame[i] & 0xff));
		}
		return text.toString();
	}

	/** The answer to one frame the app wrote, or null for a command without one. */
	synchronized byte[] answer(byte[] frame) {
		switch (frame[0]) {
		case 0x31: {
			Calendar set = Calendar.getInstance();
			set.set(2000 + (frame[6] & 0xff), (frame[5] & 0xff) - 1, frame[4] & 0xff, frame[3] & 0xff,
					frame[2] & 0xff, frame[1] & 0xff);
			clockOffset = set.getTimeInMillis() - System.currentTimeMillis();
			return new byte[] { (byte) 0x81, (byte) (firmwareVersion >> 16), (byte) (firmwareVersion >> 8),
					(byte) firmwareVersion, (byte) (firmwareType >> 32), (byte) (firmwareType >> 24),
					(byte) (firmwareType >> 16), (byte) (firmwareType >> 8), (byte) firmwareType };
		}
		case 0x32: {
			quantity = Math.max(0, Math.min(100, frame[1] & 0xff));
			quantitySet = true;
			return new byte[] { (byte) 0x82, (byte) quantity, (byte) Math.round(resistance * 10),
					(byte) Math.round(voltage() * 10) };
		}
		case 0x33:
			return new byte[] { (byte) 0x83, (byte) (batteryCapacity >> 8), (byte) batteryCapacity };
		case 0x34:
			records.clear();
			return null;
		case 0x35:
			return halfDay(0x85, frame[1] & 0xff, frame[2] & 0xff, frame[3] & 0xff, frame[4] & 0xff);
		case 0x37:
			return new byte[] { (byte) 0x87, (byte) (deviceId >> 24), (byte) (deviceId >> 16),
					(byte) (deviceId >> 8), (byte) deviceId };
		case 0x39:
			pathLocked = false;
			return null;
		case 0x3B:
			name = text(frame, 1);
			return new byte[] { (byte) 0x8B };
		case 0x3C: {
			byte[] answer = { (byte) 0x8C, (byte) (chargeCount >> 8), (byte) chargeCount,
					(byte) (recordsReset ? 1 : 0) };
			recordsReset = false;
			return answer;
		}
		case 0x3E:
			password = text(frame, 1);
			return new byte[] { (byte) 0x8E };
		case 0x3F: {
			byte[] answer = new byte[7];
			answer[0] = (byte) 0x8F;
			for (int i = 0; i < 6; i++) {
				answer[i + 1] = i < password.length() ? (byte) password.charAt(i) : (byte) 0xFF;
			}
			return answer;
		}
		case 0x43:
			return new byte[] { (byte) 0x93, (byte) Math.round(voltage() * 10), (byte) (quantitySet ? 0 : 0x28) };
		default:
			return null;
		}
	}

	/** The output voltage the quantity gives: 3.0 V plus a tenth for every five steps. */
	private double voltage() {
		return 3.0 + (quantity * 20 / 100) * 0.1;
	}

	private void notifyApp(byte[] frame) {
		BluetoothGatt current = gatt;
		if (!isConnected() || !notifying || frame == null) {
			return;
		}
		read.setValue(frame);
		appCallback.onCharacteristicChanged(current, read);
	}

	/** The radio link: hands every callback on to the app and answers what the app writes. */
	private class Link extends BluetoothGattCallback {
		private final BluetoothGattCallback app;

		Link(BluetoothGattCallback app) {
			this.app = app;
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			app.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			app.onServicesDiscovered(g, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
			notifying = java.util.Arrays.equals(descriptor.getValue(),
					BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			app.onDescriptorWrite(g, descriptor, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			byte[] frame = c.getValue().clone();
			app.onCharacteristicWrite(g, c, status);
			if (g == gatt && frame.length > 0) {
				notifyApp(answer(frame));
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
			app.onCharacteristicChanged(g, c);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			app.onCharacteristicRead(g, c, status);
		}
	}
}
