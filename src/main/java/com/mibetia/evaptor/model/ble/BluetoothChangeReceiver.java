/*
 * Responds to Bluetooth adapter state changes. When the adapter is off, it calls
 * BluetoothLeServer.setNullForBluetoothLeServer. When the adapter is on, it sends
 * ACTION_GATT_STATE_ON as an app broadcast. The branch uses the adapter's state at the moment the
 * broadcast is handled rather than the state carried in the intent. STATE_TURNING_ON is only
 * logged, and STATE_TURNING_OFF is ignored.
 */
package com.mibetia.evaptor.model.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mibetia.evaptor.util.constant.NoticeConstants;

/**
 * 监听蓝牙连接状态的改变 Bluetooth connection change.
 */
public class BluetoothChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)){
		    int bluetooth_state = BluetoothAdapter.getDefaultAdapter().getState();
		    if(bluetooth_state == BluetoothAdapter.STATE_OFF){
		        Log.i("lee", "20140103----蓝牙关闭");
		        BluetoothLeServer.setNullForBluetoothLeServer();
		    } else if (bluetooth_state == BluetoothAdapter.STATE_TURNING_ON){
		        Log.i("lee", "20140103----蓝牙STATE_TURNING_ON");
		    } else if (bluetooth_state == BluetoothAdapter.STATE_ON){
		        Log.i("lee", "20140103----蓝牙开启");
		        // The intent has no extras, and it is sent through the application context, not
		        // the receiver's context.
		        Intent intentForStateOn = new Intent(NoticeConstants.ACTION_GATT_STATE_ON);
		        context.getApplicationContext().sendBroadcast(intentForStateOn);
		    }
		}
	}


}
