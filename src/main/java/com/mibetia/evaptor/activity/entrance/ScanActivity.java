/*
 * Runs the device-pick screen: it scans for BLE devices, connects to the one the user taps and
 * then moves on to MainActivity. A scan clears the static device lists in BLeService and starts
 * that service in search mode. Tapping a device restarts the service in connect mode with the
 * device address. The broadcast receiver then turns GATT events into requests for device ID,
 * password, version and charge count, and routes each reply by its first byte. The password reply,
 * version reply, ID reply, a login dialog or a five-second timeout thread can each lead into
 * gotoMainActivity, which acts only once per activity.
 */
package com.mibetia.evaptor.activity.entrance;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.mibetia.evaptor.MyApplication;
import com.mibetia.evaptor.R;
import com.mibetia.evaptor.activity.MainActivity;
import com.mibetia.evaptor.activity.widget.RoundDialog;
import com.mibetia.evaptor.activity.widget.ScanView;
import com.mibetia.evaptor.activity.widget.SocoolDialog;
import com.mibetia.evaptor.io.PreferenceHelper;
import com.mibetia.evaptor.io.db.DataHelper;
import com.mibetia.evaptor.model.BleDeviceRequest;
import com.mibetia.evaptor.model.ble.BLeService;
import com.mibetia.evaptor.model.ble.BluetoothLeServer;
import com.mibetia.evaptor.util.DayDataHelper;
import com.mibetia.evaptor.util.DeviceUtils;
import com.mibetia.evaptor.util.LogUtil;
import com.mibetia.evaptor.util.Utils;
import com.mibetia.evaptor.util.constant.NoticeConstants;

public class ScanActivity extends Activity {
    private final String TAG = ScanActivity.class.getSimpleName();
    private Context context;
    private SocoolDialog loginDialog;
    private boolean isFirst = true;
    private String password;
    private ScanView scanView;
    private BLeService bleService;
    /**
     * Static and public, so other classes can reach the open database through this class; it is
     * opened in onCreate and closed in onDestroy.
     */
    public static DataHelper dataHelper;
    private boolean isHaveConnected = false;    //是否之前连接过
    private Intent serviceIntent;
    /**
     * Set once the screen hands off to MainActivity; it stops repeat hand-offs and keeps onDestroy
     * from stopping the BLE service the next screen still uses.
     */
    private boolean isGotoMainActivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan);
        context = this;
        dataHelper = new DataHelper(this);
        dataHelper.open();
        initialUI();
        // Runs after initialUI because scanBLE uses scanView and creates the serviceIntent that
        // invokeConnect reuses later.
        scanBLE();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered here and removed in onStop, so broadcasts reach this screen
        // only while it is visible.
        registerBoardcast();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Android throws if the receiver is not registered; the empty catch lets onStop go on
            // in that case.
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dataHelper != null) {
            dataHelper.close();
        }
        // The service is stopped only when the user leaves without connecting; after a hand-off it
        // stays running for MainActivity.
        if (serviceIntent != null && !isGotoMainActivity) {
            stopService(serviceIntent);
        }
    }

    private void scanBLE() {
        // The lists are static and shared with BLeService, so clearing them and redrawing right
        // away removes old icons before new results arrive.
        BLeService.deviceMap.clear();
        BLeService.deviceList.clear(); //启动扫描前清空已有的设备
        showDeviceIcons();
        disconnectBLE();

        enableBLE();

        scanView.setSearching(true);

        serviceIntent = new Intent(this, BLeService.class);
        // Search mode is requested only when the connection is not already in
        // STATE_BLE_ENABLE_WRITE; the intent is still stored in a field so a later connect can
        // reuse it.
        if (BluetoothLeServer.STATE_BLE_ENABLE_WRITE != BluetoothLeServer.getInstance(getApplicationContext()).getConnectionState()) {
            serviceIntent.putExtra("serviceMark", "search");
            startService(serviceIntent);
            MyApplication.getInstance().serviceIntent = serviceIntent;
        }
    }

    private void disconnectBLE() {
        BluetoothLeServer.getInstance(getApplicationContext()).close();
    }

    private void enableBLE() {  //使能蓝牙
        // Turns the adapter on only when it is off.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {  //如果手机蓝牙没有开启，开启之
            BluetoothAdapter.getDefaultAdapter().enable();
        }
    }

    private void initialUI() {
        scanView = (ScanView) findViewById(R.id.search_device_view);
        scanView.setWillNotDraw(false);

        scanView.setSearchOnClickListener(searchOnClickListener);
        scanView.setDeviceOnClickListener(connectOnClickListener);
    }

    View.OnClickListener searchOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            // Reads the view's searching state when clicked: a rescan if it reports searching,
            // otherwise the current link is closed.
            if (scanView.isSearching()) {
                scanBLE(); //点击时为搜索状态，就就搜索蓝牙
            } else {
                //如果否就断开
                disconnectBLE();
            }
        }
    };

    View.OnClickListener connectOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            // Each device view's tag holds its MAC address, used here to look up a device ID saved
            // from an earlier connection and the name found during the scan.
            MyApplication.getInstance().myBleDevice.deviceId = PreferenceHelper.getConnectedDeviceIDByAddress(ScanActivity.this, (String) v.getTag());
            MyApplication.getInstance().myBleDevice.deviceName = BLeService.deviceMap.get(v.getTag());
            if (isDeviceIdKnown()) {
                MyApplication.configueName = MyApplication.getInstance().myBleDevice.deviceId;
            }
            processConnectOnClick(v);
        }
    };

    private final int GET_DATA_ChargeNum = 1;
    private final int GET_DATA_DeviceID = 2;
    private final int GET_DATA_Password = 3;
    /**
     * Maps each message code to one device request; the codes match the three constants above.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == GET_DATA_ChargeNum) {
                BleDeviceRequest.getChargeNum(ScanActivity.this);
            } else if (msg.what == GET_DATA_DeviceID) {
                BleDeviceRequest.getDeviceID(ScanActivity.this);
            } else if (msg.what == GET_DATA_Password) {
                BleDeviceRequest.getPassword(ScanActivity.this);
            }
        }
    };
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (NoticeConstants.ACTION_GATT_DEVICE_SEARCHED.equals(action)) {
                showDeviceIcons();
            } else if (NoticeConstants.ACTION_GATT_STOP_LE_SCAN.equals(action)) {
                stopScan();
            } else if (NoticeConstants.ACTION_GATT_WHITE.equals(action)) {
                Log.v(TAG, "ACTION_GATT_WHITE...");
                // A device not connected before needs both its ID and its password; a known device
                // needs only the password.
                if (!DeviceUtils.isHaveConnectedDevice(ScanActivity.this, MyApplication.getInstance().myBleDevice.macAddress)) {//true：说明是第一次连接，则需要更新设备ID与密码，false：则只更新密码
                    BleDeviceRequest.getDeviceID(context);
                    BleDeviceRequest.getPassword(context);
                } else {
                    BleDeviceRequest.getPassword(context);
                }
            } else if (NoticeConstants.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                Log.v(TAG, "ACTION_GATT_SERVICES_DISCOVERED...");

                BleDeviceRequest.getVersionOfDeviceByTimeSetting(context);
                BleDeviceRequest.getPassword(context);
                BleDeviceRequest.getChargeNum(context);
                // Starts the five-second timeout that goes to the main screen if no password reply
                // arrives.
                new IntoMainThread().start();


            } else if (NoticeConstants.ACTION_DATA_AVAILABLE.equals(action)) {
                byte[] data = intent.getByteArrayExtra(NoticeConstants.EXTRA_DATA);
                analysisData(data);
            }
        }
    };

    private void analysisData(byte[] bytes) {
        // Null or empty payloads are ignored, and so is any first byte that matches no case.
        if (bytes != null && bytes.length > 0) {
            byte typeByte = bytes[0];
            // Masking gives the unsigned value, so a byte of -113 becomes 0x8f and matches the
            // password case.
            int typeInt = typeByte & 0xff;
            switch (typeInt) {
                case 0x87:
                    Log.v(TAG, "RESPONSE_FOR_DEVICE_ID...");
                    processDeviceIdResponse(bytes);
                    break;
                case 0x8f:
                    // Clearing this flag tells IntoMainThread that a reply came, so its timeout
                    // will not start MainActivity.
                    waitingForPassword = false;
                    Log.v("hhh", "RESPONSE_FOR_PASSWORD...");
                    processPasswordResponse(bytes);
                    break;
                case 0x81:
                    Log.v(TAG, "RESPONSE_FOR_DEVICE_VERSION...");
                    processDeviceVersion(bytes);
                    break;
                case 0x8C:
                    Log.v(TAG, "RESPONSE_FOR_CHARGE_NUM...");
                    // When DayDataHelper reports a reset, all stored records and app data are
                    // wiped and ACTION_DATA_CLEARED tells other screens to refresh.
                    boolean isreSetData = DayDataHelper.isreSetData(bytes);
                    if (isreSetData) {
                        dataHelper.deleteAllMessages();
                        Utils.clearAllData(context);
                        Intent intentDis = new Intent(NoticeConstants.ACTION_DATA_CLEARED);
                        context.sendBroadcast(intentDis);
                    }
                    break;
            }
        }
    }

    private boolean isDeviceIdKnown() {
        return !TextUtils.isEmpty(MyApplication.getInstance().myBleDevice.deviceId);
    }

    private void processPasswordResponse(byte[] bytes) {
        // A second byte of 0xff means the device has no password; any other value starts the
        // password text.
        int byteValue = bytes[1] & 0xff;
        if (isNoPassword(byteValue)) {
            Log.v("hhh", "no password");
            //无密码
            PreferenceHelper.setParam(ScanActivity.this, PreferenceHelper.ESMOKING_USER_PASSWORD, "");//没有密码时，清空之间保存的密码
            gotoMainActivity();
        } else {
            MyApplication.getInstance().myBleDevice.password = getPasswordFromBytes(bytes);
            password = PreferenceHelper.get(ScanActivity.this, PreferenceHelper.ESMOKING_USER_PASSWORD);//密码先从本地取出
            Log.v("hhh", "password received from device");
            password = MyApplication.getInstance().myBleDevice.password;
            // The password is not checked here; the user must type it into the dialog, which
            // loginOnClickListener checks.
            showLoginDialog();
        }
    }

    private void showLoginDialog() {
        // The progress dialog shown on connect is dismissed first so the login dialog is not
        // hidden behind it.
        RoundDialog.cancelRoundDialog();
        if (loginDialog == null) {
            loginDialog = new SocoolDialog(this, 0, SocoolDialog.EDITABLE_SUBJECT);
            loginDialog.setTitleText(getString(R.string.login_title));
            loginDialog.setConfirmButtonText(getString(R.string.login));
            loginDialog.setPassWordMode();
            loginDialog.setSureOnClickListener(loginOnClickListener);
            loginDialog.setEditHint(getString(R.string.password_edit_hint));
            // Not cancelable, so the only way past the dialog is a correct password.
            loginDialog.setCancelable(false);
        }
        //show loginDialog when first
        if (isFirst) {
            if (!isFinishing() && !loginDialog.isShowing()) {
                loginDialog.show();
            }
            isFirst = false;
        }
    }

    private String getPasswordFromBytes(byte[] bytes) {
        String password = "";
        // Reads at most six characters from bytes 1 to 6, stopping at the first 0xff. For example
        // 0x31 0x32 0x33 0xff gives "123". The array needs at least seven bytes unless a 0xff
        // comes earlier.
        for (int i = 1; i < 7; i++) {
            int byteValue = bytes[i] & 0xff;
            if (isNoPassword(byteValue)) {
                break;
            }
            password = password + (char) byteValue;
        }
        return password;
    }

    private boolean isNoPassword(int byteValue) {
        return byteValue == 0xff;
    }

    private volatile boolean waitingForPassword = false;

    // Waits for a password response; if none arrives within 5 seconds, goes to the main screen.
    // Once one arrives, the login dialog decides.
    class IntoMainThread extends Thread {

        @Override
        public void run() {
            // A second thread that starts while the flag is already true skips the loop. Otherwise
            // the body runs once: it sets the flag, sleeps, then either hands off or returns.
            while (!waitingForPassword) {
                waitingForPassword = true;
                try {
                    sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Still true means no 0x8f reply cleared it during the sleep.
                if (waitingForPassword) {
                    gotoMainActivity();
                } else {
                    return;
                }
            }
            super.run();
        }
    }

    private boolean checkPassword() {
        boolean checkResult = true;
        // Checks in order: an empty input and a mismatch each show a toast and return false. Only
        // a match saves the password.
        String inputPassword = loginDialog.getEditContent();
        if (TextUtils.isEmpty(inputPassword)) {
            Utils.showToast(this, R.string.null_password_hint);
            checkResult = false;
        } else if (invalidPassword(inputPassword)) {
            Utils.showToast(this, R.string.invalid_password);
            checkResult = false;
        } else {//save password when input password is right.
            savePassword();
        }
        return checkResult;
    }

    private boolean invalidPassword(String inputPassword) {
        // Compares with the password the device sent in its 0x8f reply.
        return !inputPassword.equals(MyApplication.getInstance().myBleDevice.password);
    }

    private void savePassword() {
        Log.v(TAG, "password is savePassword!!!");
        PreferenceHelper.setParam(ScanActivity.this, PreferenceHelper.ESMOKING_USER_PASSWORD, MyApplication
                .getInstance().myBleDevice.password);
    }

    private View.OnClickListener loginOnClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            if (checkPassword()) {
                Log.v(TAG, "password is success!!!");
                gotoMainActivity();
            }
        }
    };

    private void processDeviceVersion(byte[] bytes) {
        // A version already known means this device was set up before, so the reply only triggers
        // the hand-off.
        if (MyApplication.getInstance().myBleDevice.firmwareVersion > 0) {
            gotoMainActivity();
        } else {
            // Big-endian 24-bit value from bytes 1 to 3; for example 0x00 0x00 0x14 gives 20,
            // which meets the threshold below.
            int firmwareVersion = ((bytes[1] & 0xff) << 16) + ((bytes[2] & 0xff) << 8) + (bytes[3] & 0xff);
            PreferenceHelper.setIntParam(ScanActivity.this, PreferenceHelper.ESMOKING_FIRMWARE_VERSION,
                    firmwareVersion);
            MyApplication.getInstance().myBleDevice.firmwareVersion = firmwareVersion;

            // A 40-bit big-endian value from bytes 4 to 8. The two top bytes use long masks so the
            // shifts by 32 and 24 do not overflow an int. For example 01 00 00 00 02 gives
            // 4294967298.
            long firmwareType = ((bytes[4] & 0xffL) << 32) + ((bytes[5] & 0xffL) << 24) + ((bytes[6] & 0xff) << 16)
                    + ((bytes[7] & 0xff) << 8) + (bytes[8] & 0xff);
            PreferenceHelper
                    .setParam(ScanActivity.this, PreferenceHelper.ESMOKING_FIRMWARE_TYPE, String.valueOf(firmwareType));
            // Only firmware version 20 and above gets a password request from this reply.
            if (firmwareVersion >= 20) {
                Log.v(TAG, "BleDeviceRequest.getPassword(this);...");
                BleDeviceRequest.getPassword(this);
            }
        }
    }

    private void processDeviceIdResponse(byte[] bytes) {
        // A device ID already known, for example loaded from preferences on tap, skips decoding
        // and hands off.
        if (!TextUtils.isEmpty(MyApplication.getInstance().myBleDevice.deviceId)) {
            gotoMainActivity();
        } else {
            // Big-endian 32-bit value from bytes 1 to 4; for example 00 00 01 02 gives 258 before
            // DeviceUtils formats it.
            int deviceId = ((bytes[1] & 0xff) << 24) + ((bytes[2] & 0xff) << 16) + ((bytes[3] & 0xff) << 8)
                    + (bytes[4] & 0xff);
            MyApplication.getInstance().myBleDevice.deviceId = DeviceUtils.getDeviceIdStr(deviceId);
            MyApplication.getInstance().user.setDeviceId(MyApplication.getInstance().myBleDevice.deviceId);
            MyApplication.configueName = MyApplication.getInstance().myBleDevice.deviceId;
            Log.v("thl2", "..deviceId is " + LogUtil.bytesToString(bytes));
        }
    }

    private void registerBoardcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NoticeConstants.ACTION_GATT_DEVICE_SEARCHED);
        intentFilter.addAction(NoticeConstants.ACTION_GATT_STOP_LE_SCAN);
        // ACTION_GATT_DISCONNECTED and ACTION_GATT_STATE_ON are registered but have no branch in
        // the receiver.
        intentFilter.addAction(NoticeConstants.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(NoticeConstants.ACTION_GATT_WHITE);
        intentFilter.addAction(NoticeConstants.ACTION_DATA_AVAILABLE);
        intentFilter.addAction(NoticeConstants.ACTION_GATT_STATE_ON);
        intentFilter.addAction(NoticeConstants.ACTION_GATT_SERVICES_DISCOVERED);
        registerReceiver(receiver, intentFilter);
    }

    private void stopScan() {
        scanView.setSearching(false);
        // The "no device" alert appears only when the scan ends with an empty list; stopping after
        // a tap with devices listed just ends the searching state.
        if (BLeService.deviceList.size() == 0) {
            Utils.showCustomAlert(this, R.string.hint_title, R.string.no_device_be_scanned);
        }
    }

    protected void showDeviceIcons() {
        scanView.addDevicesScaned(BLeService.deviceList);
    }

    private void processConnectOnClick(View v) {
        // Each new connection may show the login dialog once.
        isFirst = true; // each connection shows the login dialog once
        MyApplication.getInstance().myBleDevice.macAddress = (String) v.getTag();
        //是否之前连接过
        isHaveConnected = DeviceUtils.isHaveConnectedDevice(this, MyApplication.getInstance().myBleDevice.macAddress);

        // Saves the ID found on tap, which may be empty for a new device until its 0x87 reply
        // arrives.
        PreferenceHelper.saveUserInfoDeviceId(this, MyApplication.getInstance().myBleDevice.deviceId);
        invokeConnect(MyApplication.getInstance().myBleDevice.macAddress);
        stopScan();
        RoundDialog.showRoundProcessDialog(this);
    }

    private void gotoMainActivity() {
        // The flag makes this run once, even though replies, the timeout thread and the login
        // button can each call it.
        if (!isGotoMainActivity) {
            isGotoMainActivity = true;
            // finish only schedules the close, so the saves and startActivity below still run; the
            // flag set above keeps onDestroy from stopping the service.
            finish();
            RoundDialog.cancelRoundDialog();
            // Links the MAC address to the device ID so a later tap on this address can find the
            // ID without asking the device.
            PreferenceHelper.saveConnectedDeviceAddress(this, MyApplication.getInstance().myBleDevice.macAddress,
                    MyApplication.getInstance().myBleDevice.deviceId);
            PreferenceHelper.saveUserInfoDeviceId(this, MyApplication.getInstance().myBleDevice.deviceId);
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    public void invokeConnect(String deviceAddress) {
        // Closes any current link before asking the service for a new one. It reuses the
        // serviceIntent made by scanBLE, so scanBLE must have run first.
        BluetoothLeServer.getInstance(getApplicationContext()).close();
        serviceIntent.putExtra("serviceMark", "connect");
        serviceIntent.putExtra("address", deviceAddress);
        startService(serviceIntent);
    }
}
