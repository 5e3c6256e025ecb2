/*
 * Shows the connected BLE device's name and password and lets the user change them. The button's
 * tag switches between edit and commit. Commit rejects passwords longer than six characters, then
 * opens a confirm dialog. Its listener sends the new name and password through MainActivity,
 * stores the password via BleDeviceRequest, and relocks the fields. An ACTION_DATA_CLEARED
 * broadcast blanks the password field.
 */
package com.mibetia.evaptor.activity.about;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.mibetia.evaptor.MyApplication;
import com.mibetia.evaptor.R;
import com.mibetia.evaptor.activity.MainActivity;
import com.mibetia.evaptor.activity.widget.SocoolDialog;
import com.mibetia.evaptor.io.PreferenceHelper;
import com.mibetia.evaptor.model.BleDeviceRequest;
import com.mibetia.evaptor.util.Utils;
import com.mibetia.evaptor.util.constant.NoticeConstants;

public class DeviceInfoFragment extends Fragment {
	private static final String TAG = "lee";
	private Context context;
	private View view;
	private Button btDeviceInfo;
	private EditText etDeviceName;
	private EditText etDevicePassword;
	private DataClearedBroadcast receiver;
	/**
	 * Read again from the fields in the confirm listener, so the values sent are the text present
	 * when the dialog is confirmed.
	 */
	private String newDeviceName;
	private String newDevicePassword;
	/**
	 * Built lazily on the first commit and reused for later commits.
	 */
	private SocoolDialog setPassWordDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_deviceinfo, null);
		// The application context is used for the receiver and strings, while toasts and the
		// dialog use getActivity().
		context = getActivity().getApplicationContext();
		InitView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		btDeviceInfo = (Button) view.findViewById(R.id.bt_deviceinfo);
		btDeviceInfo.setTag("edit");
		btDeviceInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag().equals("edit")) {
					Log.d(TAG, "==lee device info edit onClick==");
					btDeviceInfo.setTag("commit");
					btDeviceInfo.setText(context.getString(R.string.commit));
					setDeviceInfoEditable(true);
					etDeviceName.requestFocus();

				} else if (v.getTag().equals("commit")) {
					// 判断密码位数不能大于6
					newDevicePassword = etDevicePassword.getText().toString();
					// Counts characters, so "1234567" (7) is rejected with a toast while ""
					// passes; edit mode stays open so the user can correct it.
					if (newDevicePassword.length() > 6) {
						Utils.showToast(getActivity(),
								R.string.set_password_erorr);
						return;
					}

					// save and update to ble device
					Log.d(TAG, "==lee device info commit onClick==");
					if (setPassWordDialog == null) {
						setPassWordDialog = new SocoolDialog(getActivity(), 0,
								SocoolDialog.ALERT_SUBJECT);
						setPassWordDialog
								.setTitleText(getString(R.string.path_is_over_title));
						setPassWordDialog
								.setConfirmButtonText(getString(R.string.set_password_yes));
						setPassWordDialog
								.setMsgText(getString(R.string.set_password));
						setPassWordDialog
								.setSureOnClickListener(setPassWordOnClickListener);
						setPassWordDialog.setCancelable(false);
					}
					setPassWordDialog.show();

				}
			}
		});
	}

	private View.OnClickListener setPassWordOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			newDeviceName = etDeviceName.getText().toString();
			newDevicePassword = etDevicePassword.getText().toString();
			Log.d(TAG, "==lee device info commit onClick==" + newDeviceName);
			// Without a main activity nothing is sent or stored, yet the fields still relock and
			// the dialog closes.
			if (MyApplication.getInstance().mainActivity != null) {
				((MainActivity) MyApplication.getInstance().mainActivity)
						.requestPawordAndDeviceName(newDeviceName,
								newDevicePassword);
				BleDeviceRequest.setPassword(context, newDevicePassword);
			}
			btDeviceInfo.setTag("edit");
			btDeviceInfo.setText(context.getString(R.string.edit));
			setDeviceInfoEditable(false);
			setPassWordDialog.cancel();
		}
	};

	private void setDeviceInfoEditable(boolean flag) {
		etDeviceName.setFocusable(flag);
		etDeviceName.setFocusableInTouchMode(flag);
		etDeviceName.setLongClickable(flag);

		etDevicePassword.setFocusable(flag);
		etDevicePassword.setFocusableInTouchMode(flag);
		etDevicePassword.setLongClickable(flag);

	}

	private void InitView(View v) {
		registerBoardcast();
		etDeviceName = (EditText) v.findViewById(R.id.et_devicename);
		etDevicePassword = (EditText) v.findViewById(R.id.et_devicepassword);
		String deviceName = MyApplication.getInstance().myBleDevice.deviceName;
		etDeviceName.setText(deviceName);

		// The password is shown only when the stored device id equals the connected device's id; a
		// saved password is preferred over the device's own, otherwise the field stays blank.
		String deviceId = PreferenceHelper.getUserInfoDeviceId(context);
		if (deviceId != null) {
			if (MyApplication.getInstance().myBleDevice != null
					&& MyApplication.getInstance().myBleDevice.deviceId != null
					&& MyApplication.getInstance().myBleDevice.deviceId
							.equals(deviceId)) {
				String userInfoPassWord = PreferenceHelper.get(context,
						PreferenceHelper.ESMOKING_USER_PASSWORD);
				if (userInfoPassWord != null) {
					etDevicePassword.setText(userInfoPassWord);
				} else {
					String devicePwd = MyApplication.getInstance().myBleDevice.password;
					etDevicePassword.setText(devicePwd);
				}
			}
		}
		setDeviceInfoEditable(false);
	}

	private void registerBoardcast() {
		receiver = new DataClearedBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(NoticeConstants.ACTION_DATA_CLEARED);

		context.registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The exception for an unregistered receiver is swallowed so teardown cannot crash.
		if (receiver != null) {
			try {
				context.unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {

			}
		}
	}

	/**
	 * Clears only the password field; the device name stays as shown.
	 */
	public class DataClearedBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(NoticeConstants.ACTION_DATA_CLEARED)) {
				etDevicePassword.setText("");
			}
		}
	}

}
