/*
 * Android service that drives BLE scanning and connection through the BluetoothLeServer instance
 * and announces each step as an app broadcast. onStart switches on the "serviceMark" extra.
 * "search" runs a 10 s scan whose callback collects matching devices into the static deviceMap and
 * deviceList. "search_connect" runs a 15 s scan that connects to the first device
 * DeviceUtils.isHaveConnectedDevice accepts. "connect" connects to a given address. A delayed
 * StopLEScanDeviceThread ends whichever scan is running. The GATT callback moves the server's
 * connection state from CONNECTED to ENABLE_WRITE (after the descriptor write) or to DISCONNECTED,
 * and forwards characteristic values as ACTION_DATA_AVAILABLE intents carrying the raw bytes.
 */
package com.mibetia.evaptor.model.ble;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter.LeScanCallback;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.mibetia.evaptor.util.DeviceUtils;
import com.mibetia.evaptor.util.constant.NoticeConstants;
import com.mibetia.evaptor.util.constant.UUIDConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Service for managing connection and data communication with a GATT server
 * hosted on a given Bluetooth LE device.
 */
@TargetApi(18)
public class BLeService extends Service {
	private final static String TAG = BLeService.class.getSimpleName();
	/**
	 * deviceMap is static, keyed by device address, and nothing in this class clears it. A device
	 * found in an earlier search is therefore not reported again.
	 */
	public static Map<String, String> deviceMap = new HashMap<String, String>();
	/**
	 * deviceList holds addresses in the order they were found; each is added right after its
	 * deviceMap entry.
	 */
	public static List<String> deviceList = new ArrayList<String>();

	private final IBinder mBinder = new LocalBinder();
	/**
	 * Assigned only in onStart, so connect, onUnbind and onDestroy rely on the service having been
	 * started at least once.
	 */
	BluetoothLeServer mBluetoothLeServer;
	/**
	 * 是否正在扫描中
	 * */
	private boolean isScaning = false;
	/**
	 * 处理蓝牙的扫描时间
	 * */
	private Handler mHandler;
	/**
	 * 关闭扫描设备的回调
	 * */
	private StopLEScanDeviceThread stopLEScanDeviceThread;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.v(TAG, "[BLeService]..onCreate-----");
		// The Handler is created on the thread running onCreate, so the delayed scan stop runs
		// there too.
		mHandler = new Handler();
		stopLEScanDeviceThread = new StopLEScanDeviceThread();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		mBluetoothLeServer = BluetoothLeServer
				.getInstance(getApplicationContext());
		// The intent can be null when the system restarts the service. The catch then leaves
		// serviceMark empty, and no branch below runs.
		String serviceMark = "";
		try {
			serviceMark = intent.getStringExtra("serviceMark");
		} catch (NullPointerException e) {
		}
		Log.v(TAG, "开始搜索-----" + serviceMark);
		if ("search_connect".equals(serviceMark)) {
			// isScaning guards only this branch. A repeated "search_connect" during a scan neither
			// restarts the scan nor extends its 15 s window.
			if (!isScaning) {
				// Removing the pending stop before posting a new one leaves a single timeout,
				// which counts from now.
				mHandler.removeCallbacks(stopLEScanDeviceThread);
				mHandler.postDelayed(stopLEScanDeviceThread, 15 * 1000);// 启动15秒的搜索
				// Stopping and then starting with the same callback keeps that callback registered
				// only once.
				mBluetoothLeServer.stopLEScanDevice(mLeScanMainCallback);//连接前，先停止之前的扫描
				mBluetoothLeServer.startLEScanDevice(mLeScanMainCallback);//开启扫描
				isScaning = true;
			}
		} else if ("search".equals(serviceMark)) {
			// This branch does not check or set isScaning, so every "search" request restarts the
			// scan and its 10 s window.
			mHandler.removeCallbacks(stopLEScanDeviceThread);
			mHandler.postDelayed(stopLEScanDeviceThread, 10 * 1000);
			mBluetoothLeServer.stopLEScanDevice(mLeScanCallback);
			mBluetoothLeServer.startLEScanDevice(mLeScanCallback);
		} else if ("connect".equals(serviceMark)) {
			// Cancels the scan timeout and stops only the plain search scan before connecting. The
			// address comes from the "address" extra.
			mHandler.removeCallbacks(stopLEScanDeviceThread);
			broadcastUpdate(NoticeConstants.ACTION_GATT_STOP_LE_SCAN);
			mBluetoothLeServer.stopLEScanDevice(mLeScanCallback);
			final String deviceAddress = intent.getStringExtra("address");
			Thread connectedThread = new Thread(new Runnable() {
				@Override
				public void run() {
					Log.v(TAG, "开始连接");
					// No connect while the server is connecting. Connecting runs on a new thread so
					// onStart returns without waiting.
					if (mBluetoothLeServer.mConnectionState != BluetoothLeServer.STATE_BLE_CONNECTING) {
						// 开启连接
						mBluetoothLeServer.connect(deviceAddress,
								mGattCallback);
					}
				}
			});
			connectedThread.start();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v(TAG, "[BLeService]..onDestroy-----");
		mBluetoothLeServer.close();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// After using a given device, you should make sure that
		// BluetoothGatt.close() is called
		// such that resources are cleaned up properly. Here close() is
		// invoked when the UI is disconnected from the Service.
		mBluetoothLeServer.close();
		return super.onUnbind(intent);
	}

	public class LocalBinder extends Binder {
		public BLeService getService() {
			return BLeService.this;
		}
	}

	// 连接设备
	public boolean connect(final String address) {
		// Uses the same mGattCallback as onStart, so a connection made here produces the same
		// state changes and broadcasts.
		return mBluetoothLeServer.connect(address, mGattCallback);
	}

	public BluetoothLeServer getBluetoothLeServer() {
		return mBluetoothLeServer;
	}

	/**
	 * Returns null, not an empty string, for a null or empty array. Otherwise each byte becomes
	 * two lowercase hex digits, so {0x01, (byte) 0xAB} gives "01ab".
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			// Masking stops sign extension: (byte) 0xAB is -85, and -85 & 0xFF is 171, which gives
			// "ab".
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	// 解析返回的广播数据
	public String analyticalScanData(byte[] scanRecord) {
		// Fixed at 10 bytes. A shorter field leaves trailing zeros that still show up in the hex
		// string, and a longer one is cut to 10 bytes.
		byte[] serverData = new byte[10];
		int j = 0;
		// The record is read as structures of [length][type][data]. The length counts the type
		// byte plus the data. Dividing the record length by 3 caps how many structures are
		// examined. If no type 0x02 structure is found, the method returns twenty '0' characters
		// rather than null.
		for (int i = 0; i < scanRecord.length / 3; i++) {
			int len = scanRecord[j];
			if (scanRecord[j + 1] == 0x02) {
				// Example: the bytes 03 02 01 53 give len 3 and count 2, so 01 53 are copied.
				// changeDataPosition turns them into 53 01, and the result is "5301" followed by
				// sixteen zeros.
				int count = len - 1;
				if (count < 0 || j + 2 + count > scanRecord.length) {
					return null;
				}
				System.arraycopy(scanRecord, j + 2, serverData, 0,
						Math.min(count, serverData.length));
				break;
			} else {
				// A structure whose type is 0x19 or less is skipped whole (len + 1 bytes); for a
				// larger type the index moves on only 2 bytes.
				if (scanRecord[j + 1] <= 0x19) {
					j += len + 1;
				} else {
					j = j + 2;
				}
			}
			// Checks that both the length and type bytes of the next structure lie inside the
			// record, and returns null instead of reading past its end.
			if (j < 0 || (j + 1) >= scanRecord.length) {
				return null;
			}
		}
		changeDataPosition(serverData);
		return bytesToHexString(serverData);
	}

	public void changeDataPosition(byte[] data) {
		// Swaps each adjacent pair in place. An odd last byte stays put, so {1, 2, 3, 4, 5}
		// becomes {2, 1, 4, 3, 5}.
		for (int i = 0; i < data.length - 1; i = i + 2) {
			byte j = data[i];
			data[i] = data[i + 1];
			data[i + 1] = j;
		}
	}

	/**
	 * 搜索附近蓝牙设备的回调方法
	 * */
	private LeScanCallback mLeScanCallback = new LeScanCallback() {

		// A result is kept only if its address is new and the parsed hex contains "5301" anywhere.
		// If the name contains "#" anywhere, its first character is dropped, so "#EC01" becomes
		// "EC01". A null name is stored as "SmartEC". The broadcast has no extras, so the device
		// details are only in deviceMap and deviceList.
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			String uuid = analyticalScanData(scanRecord);
			if (!deviceMap.containsKey(device.getAddress())
					&& uuid != null && uuid.contains("5301")) {
				Log.d("iii", " uuid   " + uuid + device.getName() + "  "
						+ device.getAddress());
				if (device.getName() != null) {
					if (!device.getName().contains("#")) {
						deviceMap.put(device.getAddress(),
								device.getName().trim());
					} else {
						deviceMap.put(device.getAddress(), device.getName()
								.substring(1).trim());
					}
				} else {
					deviceMap.put(device.getAddress(), "SmartEC");
				}
				deviceList.add(device.getAddress());
				broadcastUpdate(NoticeConstants.ACTION_GATT_DEVICE_SEARCHED);// 发现了可用的蓝牙设备
			}
		}
	};
	
	
	/**
	 * 搜索指定蓝牙设备的回调方法
	 * */
	private LeScanCallback mLeScanMainCallback = new LeScanCallback() {

		// The first result that DeviceUtils.isHaveConnectedDevice accepts ends the scan: it stops
		// this callback, cancels the timeout, clears isScaning, and connects on a new thread so
		// the scan callback returns at once.
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			Log.v("lee", device.getName()+"----------------"+device.getAddress());
			if(DeviceUtils.isHaveConnectedDevice(BLeService.this, device.getAddress())){
				mBluetoothLeServer.stopLEScanDevice(mLeScanMainCallback);
				mHandler.removeCallbacks(stopLEScanDeviceThread);
				isScaning = false;
				broadcastUpdate(NoticeConstants.ACTION_GATT_STOP_LE_SCAN);
				Thread connectedThread = new Thread(new Runnable() {
					@Override
					public void run() {
						Log.v(TAG, "开始连接");
						// 开启连接
						mBluetoothLeServer.connect(device.getAddress(),
								mGattCallback);
					}
				});
				connectedThread.start();
			}
			
		}
	};

	/**
	 * 蓝牙连接状态的回调方法
	 * */
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		// Only connected and disconnected states are handled. A connected event with status 133
		// changes no state and sends no broadcast. A disconnect is applied whatever its status.
		@Override
		public void onConnectionStateChange(
				BluetoothGatt gatt, int status,
				int newState) {
			String intentAction = null;
			Log.d("ooo", "onConnectionStateChange status :" + status);
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				// 状态码为133时不做处理
				if(status!=133){  
					// States set by this callback: CONNECTED on connect, DISCONNECTED on disconnect,
					// ENABLE_WRITE after a descriptor write.
					mBluetoothLeServer
							.setConnectionState(BluetoothLeServer.STATE_BLE_CONNECTED);
					intentAction = NoticeConstants.ACTION_GATT_CONNECTED;
					broadcastUpdate(intentAction);// 连接成功通知
					Log.v(TAG, "Connected to GATT server.");
					// Attempts to discover services after successful connection, once: a second
					// discovery would have every request after it sent and answered twice.
					Log.v(TAG,
							"Attempting to start service discovery:"
									+ mBluetoothLeServer.getBluetoothGatt()
											.discoverServices());
				}
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				intentAction = NoticeConstants.ACTION_GATT_DISCONNECTED;
				mBluetoothLeServer
						.setConnectionState(BluetoothLeServer.STATE_BLE_DISCONNECTED);
				Log.v(TAG, "Disconnected from GATT server.");
				broadcastUpdate(intentAction);// 连接断开通知

			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			// Values pushed by the device arrive here and are forwarded as ACTION_DATA_AVAILABLE.
			Log.v(TAG, "BluetoothGattCallback.onCharacteristicChanged received: "
					+ characteristic.getValue().toString());
			DeviceUtils.show(characteristic.getValue(), "changed");
			broadcastUpdate(NoticeConstants.ACTION_DATA_AVAILABLE, characteristic);
		}

		// A read value is forwarded only when the read succeeded.
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			Log.v(TAG, status + "BluetoothGattCallback.onCharacteristicRead"
					+ characteristic.getValue() + characteristic.getUuid());
			DeviceUtils.show(characteristic.getValue(), "read");
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(NoticeConstants.ACTION_DATA_AVAILABLE, characteristic);
			}
		}

		// A successful write is also broadcast as ACTION_DATA_AVAILABLE carrying the written
		// bytes. Listeners therefore see outgoing commands under the same action as incoming data.
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			Log.v(TAG, status + "BluetoothGattCallback.onCharacteristicWrite"
					+ characteristic.getValue() + characteristic.getUuid());
			DeviceUtils.show(characteristic.getValue(), "write");
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(NoticeConstants.ACTION_DATA_AVAILABLE, characteristic);
			}
		}

		// Sets ENABLE_WRITE and sends ACTION_GATT_WHITE whatever the status, and before passing
		// the call to the superclass.
		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			Log.v(TAG, status + "BluetoothGattCallback.onDescriptorWrite"
					+ descriptor.getValue() + descriptor.getUuid());
			// 当通过对应的descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE"打开通知时，可用通过此方法打开后设置连接状态为白名单状态
			mBluetoothLeServer
					.setConnectionState(BluetoothLeServer.STATE_BLE_ENABLE_WRITE);
			broadcastUpdate(NoticeConstants.ACTION_GATT_WHITE);
			super.onDescriptorWrite(gatt, descriptor, status);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt,
				int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				Log.v(TAG, "BluetoothGattCallback.onServicesDiscovered received: "
						+ status);
				// If the service or a characteristic is missing, getService or the next call
				// yields null. The resulting NullPointerException is caught, and
				// ACTION_GATT_SERVICES_DISCOVERED is still sent with the characteristics possibly
				// unset.
				try {
					mBluetoothLeServer
							.setCharacteristicWRITE(mBluetoothLeServer
									.getBluetoothGatt()
									.getService(
											UUID.fromString(UUIDConstants.E_SMOKEING_SERVICE))
									.getCharacteristic(
											UUID.fromString(UUIDConstants.E_SMOKEING_WRITE)));
					mBluetoothLeServer.setCharacteristicREAD(mBluetoothLeServer
							.getBluetoothGatt()
							.getService(UUID.fromString(UUIDConstants.E_SMOKEING_SERVICE))
							.getCharacteristic(UUID.fromString(UUIDConstants.E_SMOKEING_READ)));
					// The read characteristic must be stored first, because this call takes it
					// from getCharacteristicREAD.
					mBluetoothLeServer.setCharacteristicNotification(
							mBluetoothLeServer.getCharacteristicREAD(), true,
							UUIDConstants.CLIENT_CHARACTERISTIC_CONFIG);
				} catch (NullPointerException nullPointerException) {
					nullPointerException.printStackTrace();
				}
				broadcastUpdate(NoticeConstants.ACTION_GATT_SERVICES_DISCOVERED);
			} else {
				Log.v(TAG, "onServicesDiscovered received: " + status);
			}
		}

	};

	/**
	 * Sends an action-only intent through the service's context.
	 */
	private void broadcastUpdate(final String action) {
		final Intent intent = new Intent(action);
		sendBroadcast(intent);
	}

	/**
	 * Both branches put the characteristic's raw value into EXTRA_DATA as a byte array. No parsing
	 * happens here.
	 */
	private void broadcastUpdate(final String action,
			final BluetoothGattCharacteristic characteristic) {
		final Intent intent = new Intent(action);
		if (UUIDConstants.E_SMOKEING_READ.equals(characteristic
				.getUuid())) {
			intent.putExtra(NoticeConstants.EXTRA_DATA,
					characteristic.getValue());
		} else {
			intent.putExtra(NoticeConstants.EXTRA_DATA,
					characteristic.getValue());
		}
		sendBroadcast(intent);
	}

	// 处理搜索蓝牙设备的回调
	private class StopLEScanDeviceThread implements Runnable {

		/**
		 * Runs on the Handler rather than on a thread of its own. It stops both scan callbacks
		 * because it cannot tell which scan is active, clears isScaning and announces the stop.
		 */
		@Override
		public void run() {
			mBluetoothLeServer.stopLEScanDevice(mLeScanCallback);
			mBluetoothLeServer.stopLEScanDevice(mLeScanMainCallback);
			isScaning = false;
			broadcastUpdate(NoticeConstants.ACTION_GATT_STOP_LE_SCAN);// 发送停止扫描的消息
		}

	}
}
