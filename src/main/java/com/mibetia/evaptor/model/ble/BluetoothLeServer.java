/*
 * Wraps the Android BLE central API around one GATT client shared through getInstance, keeping the
 * adapter, the open BluetoothGatt, the last address and two caller-chosen characteristics for
 * reads and writes. Callers scan through the adapter, call connect with their own
 * BluetoothGattCallback, then pick characteristics from getSupportedGattServices and hand them to
 * the two setters before read, write or setCharacteristicNotification. The state field is set to
 * connecting in connect and to disconnected in disconnect; other values arrive only through
 * setConnectionState.
 */
package com.mibetia.evaptor.model.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.UUID;

@TargetApi(18)
public class BluetoothLeServer {
	private final static String TAG = BluetoothLeServer.class
			.getSimpleName();

	public final static int STATE_BLE_DISCONNECTED = 48;
	public final static int STATE_BLE_CONNECTING = 49;
	public final static int STATE_BLE_CONNECTED = 50;
	public final static int STATE_BLE_ENABLE_WRITE = 51;

	/**
	 * Both stay null until their setters run; write does nothing while the write one is null.
	 */
	BluetoothGattCharacteristic mNotifyCharacteristicREAD;
	BluetoothGattCharacteristic mNotifyCharacteristicWRITE;

	protected BluetoothManager mBluetoothManager;
	protected BluetoothAdapter mBluetoothAdapter;
	protected String mBluetoothDeviceAddress;
	protected BluetoothGatt mBluetoothGatt;
	protected int mConnectionState = STATE_BLE_DISCONNECTED;
	protected Context context;

	private static BluetoothLeServer mBluetoothLeService;

	/**
	 * The result of initialize is dropped; if a lookup failed, mBluetoothAdapter stays null and
	 * the methods that test it log and return.
	 */
	public BluetoothLeServer(Context context) {
		this.context = context;
		initialize();
	}

	/**
	 * Only the first call's context is kept; later calls get the same object whatever context they
	 * pass.
	 */
	public static BluetoothLeServer getInstance(Context context) {
		if (mBluetoothLeService == null) {
			mBluetoothLeService = new BluetoothLeServer(context);
		}
		return mBluetoothLeService;
	}

	/**
	 * The manager is cached after its first lookup but the adapter is fetched again on every call;
	 * false means one of the two lookups returned null.
	 */
	public boolean initialize() {
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) context
					.getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				Log.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}

		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}

		return true;
	}

	public void close() {
		if (mBluetoothGatt == null) {
			return;
		}
		// disconnect marks the state and asks the stack to drop the link before the client is
		// released and the field cleared, so the next connect opens a new client.
		disconnect();
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
	}

	public void startLEScanDevice(BluetoothAdapter.LeScanCallback mLeScanCallback) {
		// Needs a successful initialize, since the adapter is used here without a check; stopping
		// the scan takes the same callback object.
		mBluetoothAdapter.startLeScan(mLeScanCallback);
	}

	public void stopLEScanDevice(BluetoothAdapter.LeScanCallback mLeScanCallback) {
		mBluetoothAdapter.stopLeScan(mLeScanCallback);
	}

	/**
	 * A true result means a request was started, not that the link is up. The outcome arrives
	 * through mGattCallback. The same address with a live GATT reuses it; any other address closes
	 * it and opens a new one.
	 */
	public boolean connect(String address, BluetoothGattCallback mGattCallback) {
		if (mBluetoothAdapter == null || address == null) {
			Log.w(TAG,
					"BluetoothAdapter not initialized or unspecified address.");
			return false;
		}
		if (mBluetoothDeviceAddress != null
				&& address.equals(mBluetoothDeviceAddress)
				&& mBluetoothGatt != null) {
			Log.d(TAG,
					"Trying to use an existing mBluetoothGatt for connection.");
			// Reuse path: the stack is asked to reconnect the existing client; a refusal returns
			// false and leaves the state unchanged.
			if (mBluetoothGatt.connect()) {
				mConnectionState = STATE_BLE_CONNECTING;
				return true;
			} else {
				return false;
			}
		}
		final BluetoothDevice device = mBluetoothAdapter
				.getRemoteDevice(address);
		if (device == null) {
			Log.w(TAG, "Device not found.  Unable to connect.");
			return false;
		}
		// A client still open for another address is closed first. autoConnect is false, so this
		// makes a direct connection attempt instead of waiting in the background.
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
		}
		mBluetoothGatt = device.connectGatt(context, false, mGattCallback);
		Log.d(TAG, "Trying to create a new connection.");
		// The address is recorded only after connectGatt, so the reuse check in the next call
		// refers to this device.
		mBluetoothDeviceAddress = address;
		mConnectionState = STATE_BLE_CONNECTING;
		return true;
	}

	public void disconnect() {
		// Set before the checks, so the state reads disconnected even when no client exists; the
		// real link drop arrives later through the GATT callback.
		mConnectionState = STATE_BLE_DISCONNECTED;
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		mBluetoothGatt.disconnect();
	}

	public BluetoothGatt getBluetoothGatt() {
		return mBluetoothGatt;
	}

	public BluetoothGattCharacteristic getCharacteristicREAD() {
		return mNotifyCharacteristicREAD;
	}

	public BluetoothGattCharacteristic getCharacteristicWRITE() {
		return mNotifyCharacteristicWRITE;
	}

	public int getConnectionState() {
		return mConnectionState;
	}

	public String geDeviceAddress() {
		return mBluetoothDeviceAddress;
	}

	public List<BluetoothGattService> getSupportedGattServices() {
		if (mBluetoothGatt == null)
			return null;

		return mBluetoothGatt.getServices();
	}

	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		mBluetoothGatt.readCharacteristic(characteristic);
	}

	public byte[] read() {
		// This only queues the read, so the bytes returned are those the characteristic object
		// holds at this moment; the freshly read value arrives later through the GATT callback.
		readCharacteristic(mNotifyCharacteristicREAD);
		return mNotifyCharacteristicREAD.getValue();
	}

	public void setCharacteristicNotification(
			BluetoothGattCharacteristic characteristic, boolean enabled,
			String configUUID) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		// A malformed configUUID makes UUID.fromString throw IllegalArgumentException, which is
		// caught and printed while the local notification setting above stays applied.
		try {
			BluetoothGattDescriptor clientConfig = characteristic
					.getDescriptor(UUID.fromString(configUUID));
			if (clientConfig != null) {
				Log.e(TAG, "set descriptor" + clientConfig
						+ clientConfig.getValue());
				clientConfig
						.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				mBluetoothGatt.writeDescriptor(clientConfig);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	public void setCharacteristicREAD(
			BluetoothGattCharacteristic characteristicREAD) {
		this.mNotifyCharacteristicREAD = characteristicREAD;
	}

	public void setCharacteristicWRITE(
			BluetoothGattCharacteristic characteristicWRITE) {
		this.mNotifyCharacteristicWRITE = characteristicWRITE;
	}

	public void setConnectionState(int mConnectionState) {
		this.mConnectionState = mConnectionState;
	}

	public void write(byte[] data) {
		if (mNotifyCharacteristicWRITE != null) {
			// The value goes onto the shared characteristic object and a write is queued;
			// completion is reported through the GATT callback.
			mNotifyCharacteristicWRITE.setValue(data);
			writeCharacteristic(mNotifyCharacteristicWRITE);
		}
	}

	protected void writeCharacteristic(
			BluetoothGattCharacteristic characteristic) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		mBluetoothGatt.writeCharacteristic(characteristic);
	}

	public BluetoothAdapter getBuleBluetoothAdapter() {
		return mBluetoothAdapter;
	}

	public static void setNullForBluetoothLeServer() {
		// Only the shared reference is dropped; the old object's client stays open unless close
		// was called on it first.
		mBluetoothLeService = null;
	}

}
