/*
 * Shows the connected device's plan progress, voltage setting, resistance, power and battery level
 * on a home tab, and keeps them in step with BLE broadcasts. onCreateView asks the device for its
 * charge count and voltage, registers two receivers, finds the widgets and creates the BLE
 * listener. onResume hands that listener to MainActivity, whose updateView call leads to
 * getDataFromDevice, which redraws every gauge from values held in MyApplication. A GATT
 * disconnect zeroes the counters, redraws, and starts a thread that rescans every ten seconds
 * until the saved MAC address reappears, then reconnects. Incoming data is dispatched on its first
 * byte, and slider broadcasts turn a quantity into a voltage label.
 */
package com.mibetia.evaptor.activity.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibetia.evaptor.MyApplication;
import com.mibetia.evaptor.R;
import com.mibetia.evaptor.activity.MainActivity;
import com.mibetia.evaptor.activity.observer.IBLEInfoListener;
import com.mibetia.evaptor.activity.observer.IUpdateViewListener;
import com.mibetia.evaptor.activity.widget.ArcProgress;
import com.mibetia.evaptor.activity.widget.CircleSeekBar;
import com.mibetia.evaptor.activity.widget.DonutProgress;
import com.mibetia.evaptor.activity.widget.TitleView;
import com.mibetia.evaptor.bean.DayData;
import com.mibetia.evaptor.io.PreferenceHelper;
import com.mibetia.evaptor.model.BleDeviceRequest;
import com.mibetia.evaptor.model.ble.BLeService;
import com.mibetia.evaptor.model.ble.BluetoothLeServer;
import com.mibetia.evaptor.model.task.OnedayDataGet;
import com.mibetia.evaptor.util.DayDataHelper;
import com.mibetia.evaptor.util.Utils;
import com.mibetia.evaptor.util.constant.CommandConstants;
import com.mibetia.evaptor.util.constant.NoticeConstants;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * This class is used to display specific contents of tabhost.
 */

@SuppressLint("ResourceAsColor")
public class Homepage extends Fragment {

	private String TAG = "Homepage";
	/**
	 * Set in onCreateView before any request or registration uses it; both receivers and all
	 * unregistration in the destroy callbacks depend on it.
	 */
	private Context context = null;
	private View homepageView;

	private TitleView titleView;

	private DonutProgress planProgress;
	private DonutProgress powerProgress;

	private ArcProgress batteryProgress;

	private ReceiveBroadCast receiveBroadCast;

	private DonutProgress resistanceProgress;

	private ImageView unlockPath;

	private TextView countEqualCigarette;

	private IBLEInfoListener bLEInfoListener;

	private boolean hasReachPlanAlert = false;

	private List<DayData> DeviceDataList;

	/**
	 * initUI runs on every onCreateView, so this flag makes receiveBroadCast register only once
	 * per fragment instance; onDestroy checks it before unregistering.
	 */
	private boolean isRegisterReceiver = false;

	private CircleSeekBar voltagProgress;
	private TextView voltagProgressValuse;

	/**
	 * Cleared by the unlock button; while true, showSmokeInfo leaves the plan ring's prefix text
	 * unchanged once the count reaches or passes the plan.
	 */
	private boolean islock = false;

	private Map<String, Integer> actualDateMap;

	/**
	 * Opens the History screen from the title menu; tapping the centre of the plan ring opens the
	 * same screen.
	 */
	View.OnClickListener menuOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), History.class);
			getActivity().startActivity(intent);
		}
	};

	/**
	 * Callback for OnedayDataGet: the DayData it delivers supplies today's plan number, which
	 * becomes both the application-wide plan and the plan ring's maximum, after showSmokeInfo has
	 * already drawn with the old plan.
	 */
	private IUpdateViewListener updateViewListener = new IUpdateViewListener() {
		public void notifyUpdateView(Object object) {
			DayData today = (DayData) object;

			MyApplication.getInstance().setPlanValue(today.getPlanNum());
			planProgress.setMax(MyApplication.getInstance().getPlanValue());
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		homepageView = inflater.inflate(R.layout.homepage_tab, null);
		// context must be assigned before the next calls, because the device requests, the
		// receiver registration and the dp conversions in initUI all take it.
		context = this.getActivity();
		BleDeviceRequest.getChargeNum(context);

		registerBoardcast();
		BleDeviceRequest.getVoltageValue(context);
		initUI();

		// Must follow initUI, because it attaches click listeners to planProgress and unlockPath,
		// which initUI looks up.
		initListener();

		return homepageView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so planProgress and batteryProgress already exist;
		// todayActualNum is only ever 0 here, so the ring starts empty with a maximum of 100.
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The listener is rebuilt if it is null and handed to MainActivity again on every resume,
		// so MainActivity's update calls reach this fragment's current listener.
		if (MyApplication.getInstance().mainActivity != null) {
			if (bLEInfoListener == null) {
				initListener();
			}
			// 添加BLE状态监听的接口
			((MainActivity) MyApplication.getInstance().mainActivity)
					.setbLEInfoListener(bLEInfoListener);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		bLEInfoListener = null;
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; that exception is swallowed here and in onDestroy, which unregisters the
		// same receiver again.
		if (receiver != null) {
			try {
				context.unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {

			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing this flag makes any running ScanBLEThread leave its loop the next time it
		// checks the condition.
		isDisConnected = false;
		if (isRegisterReceiver) {
			try {
				context.unregisterReceiver(receiveBroadCast);
			} catch (IllegalArgumentException e) {

			}
		}
		try {
			context.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {

		}
	}

	private void initData() {
		planProgress.setIsShowSubText(true);
		planProgress.setMax(100);
		planProgress.setProgress(todayActualNum);


		batteryProgress.setMax(100);
	}

	private void initUI() {
		titleView = (TitleView) homepageView.findViewById(R.id.homepage_tab_title);
		// While disconnected the left title is blank; otherwise it shows the stored device name.
		if (isDisConnected) {
			titleView.setLeftTitle("");
		} else {
			titleView
					.setLeftTitle(MyApplication.getInstance().myBleDevice.deviceName);
		}
        titleView.setBackButton(R.drawable.main_bluetooth);
        titleView.setBackClickListner(null);
        titleView.setMenuClickListner(this.menuOnClickListener);
        titleView.setMenuText(R.string.history_title);


		planProgress = (DonutProgress) homepageView.findViewById(R.id.plan_progress);
		resistanceProgress = (DonutProgress) homepageView
				.findViewById(R.id.resistance_cicirl);
		powerProgress = (DonutProgress) homepageView.findViewById(R.id.power_cicirl);

		 batteryProgress = (ArcProgress) homepageView
		 .findViewById(R.id.battery_progress);
		 voltagProgress = (CircleSeekBar) homepageView
                 .findViewById(R.id.voltag_progress);

		countEqualCigarette = (TextView) homepageView
				.findViewById(R.id.count_equal);

		voltagProgressValuse = (TextView) homepageView
				.findViewById(R.id.voltag_progress_valuse);
		unlockPath = (ImageView) homepageView.findViewById(R.id.unlock_path);


		// The seek bar's centre is 64 dp on each axis and the inner circle radius is 35 dp, each
		// converted with Utils.dip2px.
		CircleSeekBar.CenterPoint centerPoint = new CircleSeekBar.CenterPoint();
		int sizeX = Utils.dip2px(context, 64.0f);
		int sizeY = Utils.dip2px(context, 64.0f);
		centerPoint.x = sizeX;
		centerPoint.y = sizeY;

		// center
		int radiussize = Utils.dip2px(context, 35.0f);
		voltagProgress.setCenterPoint(centerPoint);
		voltagProgress.setCenterCircleRadius(radiussize);
		voltagProgress.setCenterCircleColorBackground(Color.TRANSPARENT);

		// arc
		voltagProgress.setArcColorBackground(Color.rgb(204, 204, 204));
		int arcStrokeWidth = Utils.dip2px(context, 4.0f);

		voltagProgress.setArcStrokeWidth(arcStrokeWidth, true);

		// center background
		int centerCirclePadding = Utils.dip2px(context, 18.0f);
		voltagProgress.setCenterCirclePadding(centerCirclePadding);

		// move circle


		int dotCircleRadius = Utils.dip2px(context, 11.0f);
		voltagProgress.setDotCircleRadius(dotCircleRadius);
		voltagProgress.setDotColorBackground(Color.rgb(128, 215, 205));
		voltagProgress.setArcShaperColor(Color.rgb(128, 215, 205),
				Color.rgb(128, 215, 205), true);
		// A saved voltage of 0 is treated as no saved setting, and the defaults below are used
		// instead.
		float voltageValue = PreferenceHelper.getVoltageValue(context);

		int valuse = PreferenceHelper.getVoltageValueIndex(context);

		if (voltageValue == 0) {
			// Quantity 50 matches the "4.0" label: smogQuantityToVoltag(50) = 50*20/100 = 10, and
			// 3.0 + 10*0.1 = 4.0.
			BleDeviceRequest.setDeviceSmogQuantity(context, 50);
			MyApplication.getInstance().myBleDevice.vrpInfo.setVoltage(4);
			voltagProgressValuse.setText("4.0");

			voltagProgress.setDotPosition(50, false);
			voltagProgress.move2radius(196.5f, 24.5f);
		} else {
			// Going through the float's decimal string keeps a saved 4.2f as the double 4.2
			// instead of 4.199999809265137, so the label shows the short value.
			double dvoltageValue = new BigDecimal(String.valueOf(voltageValue))
					.doubleValue();
			
			MyApplication.getInstance().myBleDevice.vrpInfo
					.setVoltage(dvoltageValue);

			voltagProgressValuse.setText(String.valueOf(dvoltageValue));

			// The dot index and thumb coordinates come from preferences, so the slider reappears
			// where it was left.
			voltagProgress.setDotPosition(valuse, false);

			float x = PreferenceHelper.getThumbX(context);
			float y = PreferenceHelper.getThumbY(context);
			voltagProgress.move2radius(x, y);
		}
		
		// Drawn once, after every size, colour and position setter above has been applied.
		voltagProgress.doDraw();


		if (!isRegisterReceiver) {
			receiveBroadCast = new ReceiveBroadCast();
			IntentFilter filter = new IntentFilter();
			filter.addAction(CommandConstants.ACTION_CHANGE_VOLTAG_VALUSE);
			context.registerReceiver(receiveBroadCast, filter);
			isRegisterReceiver = true;
		}

	}

	private void initListener() {
		// Invoked through MainActivity; each updateView call redraws all gauges and starts a fresh
		// one-day data task.
		bLEInfoListener = new IBLEInfoListener() {

			public void updateView() {
				getDataFromDevice();
			}
		};

		planProgress.setCenterOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), History.class);
				getActivity().startActivity(intent);
			}
		});

		// Unlocking sends clearPath to the device, hides the icon, stores the current time as the
		// unlock date and clears islock.
		unlockPath.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				BleDeviceRequest.clearPath(context);
				unlockPath.setVisibility(View.GONE);
				int newDate = (int) System.currentTimeMillis();
				PreferenceHelper.saveUnlockDate(context, newDate);
                islock = false;

			}
		});

	}

	/**
	 * Gauges are drawn from cached values first; the OnedayDataGet task then reports back through
	 * updateViewListener.
	 */
	private void getDataFromDevice() {
		showVoltageValue();
		showResistanceValue();
		showPowerValue();
		showCapacityPercent();
		showSmokeInfo();
		new OnedayDataGet(updateViewListener).execute();
	}

	/**
	 * Picks the ring colour and text from the plan and the actual count: red when the count
	 * exceeds the plan, red with an unlock-date check when a positive count equals it, teal
	 * otherwise. Example: plan 20 and count 25 give red with prefix "25" unless islock is set.
	 */
	private void showSmokeInfo() {
		if (MyApplication.getInstance().getPlanValue() != 0) {
			planProgress.setMax(MyApplication.getInstance().getPlanValue());
			planProgress.setProgress(MyApplication.getInstance()
					.getActualSmokeNum());
            planProgress.setPlanValue(MyApplication.getInstance().getPlanValue());
			Log.v("hhh", "todayActualNum is " + MyApplication.getInstance().getActualSmokeNum());
			if (MyApplication.getInstance().getActualSmokeNum() > MyApplication
					.getInstance().getPlanValue()) {// MAX
				planProgress
						.setUnfinishedStrokeColor(Color.rgb(248, 100, 100));
				 if(!islock){
				 planProgress.setPrefixText(String.valueOf(MyApplication.getInstance()
				 .getActualSmokeNum()));
				 }
			} else if (MyApplication.getInstance().getActualSmokeNum() == MyApplication
					.getInstance().getPlanValue()) {
				if (MyApplication.getInstance().getActualSmokeNum() > 0) {
					planProgress
							.setUnfinishedStrokeColor(Color.rgb(248, 100, 100));

                    int oldDate = PreferenceHelper.getUnlockDate(context);
                    int newDate = (int) System.currentTimeMillis();
                    if(!islock){
                    planProgress.setPrefixText(String.valueOf(MyApplication.getInstance()
                            .getActualSmokeNum()));
                    // 86400 * 1000 is one day in milliseconds; when the stored unlock date is less
                    // than a day old, clearPath is sent and the unlock date is refreshed.
                    if(newDate - oldDate < 86400 * 1000){
                        islock = true;
                        BleDeviceRequest.clearPath(context);

                        PreferenceHelper.saveUnlockDate(context, (int) System.currentTimeMillis());
                        islock = false;
                        Log.v("hhh", "todayActualNum is " + MyApplication.getInstance().getActualSmokeNum() + "  getPlanValue  "
                                + MyApplication.getInstance().getPlanValue());

                    }
                    }
				}
			} else {
				planProgress.setUnfinishedStrokeColor(Color.rgb(128, 215, 205));
				planProgress.setPrefixText(String.valueOf(MyApplication
						.getInstance().getActualSmokeNum()));
			}
		} else {
			// A plan of 0 means no plan: the ring shows the count as text with the no_plan
			// subtext, and its plan and progress are both zeroed.
			planProgress.setUnfinishedStrokeColor(Color.rgb(128, 215, 205));
			planProgress.setPrefixText(String.valueOf(MyApplication.getInstance()
					.getActualSmokeNum()));
			planProgress.setSubText(this.getString(R.string.no_plan));
            planProgress.setPlanValue(0);
            planProgress.setProgress(0);

		}

		// The count is divided by 15 and rounded, so 23 shows as 2 real cigarettes.
		countEqualCigarette.setText(String.format(
				context.getString(R.string.equal_real_cigaretter),
				Math.round(MyApplication.getInstance().getActualSmokeNum() / 15f)));
	}

	private void showPowerValue() {
		double powerValue = MyApplication.getInstance().myBleDevice.vrpInfo
				.getPower();
		// A zero power shows "0" rather than the "0.0" that String.valueOf would produce;
		// showResistanceValue does the same.
		if (powerValue == 0.0) {
			powerProgress.setPrefixText("0");
		} else {

			powerProgress.setPrefixText(String.valueOf(powerValue));

		}
	}

	private void showResistanceValue() {
		double resistanceValue = MyApplication.getInstance().myBleDevice.vrpInfo
				.getResistance();
		if (resistanceValue == 0.0) {
			resistanceProgress.setPrefixText("0");
		} else {
			resistanceProgress
					.setPrefixText(String.valueOf(resistanceValue));
		}
	}

	/**
	 * Same defaults as initUI when the cached voltage is 0; otherwise the label and dot index are
	 * refreshed, but the thumb is not moved.
	 */
	private void showVoltageValue() {
		double voltageValue = MyApplication.getInstance().myBleDevice.vrpInfo.getVoltage();
		if (voltageValue == 0.0) {
			BleDeviceRequest.setDeviceSmogQuantity(context, 50);
			MyApplication.getInstance().myBleDevice.vrpInfo.setVoltage(4);
			voltagProgressValuse.setText("4.0");

			voltagProgress.setDotPosition(50, false);
			voltagProgress.move2radius(196.5f, 24.5f);
		} else {

			voltagProgressValuse.setText(String.valueOf(voltageValue));

			int valuse = PreferenceHelper.getVoltageValueIndex(context);

			voltagProgress.setDotPosition(valuse, false);

		}
	}

	private void showCapacityPercent() {
		int capacityPercent = MyApplication.getInstance().myBleDevice.capacityPercent;
		if (capacityPercent == 0) {// Electric quantity cannot be acquired.
			batteryProgress.setProgress(0);
			batteryProgress.setText("0");

		} else {

			batteryProgress.setProgress(capacityPercent);
			batteryProgress.setText(String.valueOf(capacityPercent));
		}
	}

	/**
	 * Integer division truncates: 50 gives 10, and 37 gives 740/100 = 7.
	 */
	private int smogQuantityToVoltag(int smogQuantityValue) {

		return smogQuantityValue * 20 / 100;
	}

	/**
	 * Registered in initUI for ACTION_CHANGE_VOLTAG_VALUSE; the extras carry an event type and a
	 * quantity as a string.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String volagValuseType = intent
					.getStringExtra(PreferenceHelper.CHANGE_VOLTAG_VALUSE_TYPE);
			String volagValuse = intent
					.getStringExtra(PreferenceHelper.CHANGE_VOLTAG_VALUSE);
			// The moving type only refreshes the label. Any other type also saves the value and
			// sends the raw quantity to the device. A null or non-numeric quantity makes
			// Integer.valueOf throw NumberFormatException in either branch.
			if (CircleSeekBar.TYPE_MOVING.equals(volagValuseType)) {
				int valuse = smogQuantityToVoltag(Integer
						.valueOf(volagValuse));
				// Example: quantity 37 gives 7, then 3.0 + 0.7, which may carry a tiny floating
				// error; the "#.0" pattern formats it to one decimal as "3.7".
				double voltage = 3.0 + valuse * 0.1;
				DecimalFormat df = new DecimalFormat("#.0");

				Log.v("dev", "valuse is " + valuse);
				voltagProgressValuse.setText(df.format(voltage));
			} else {

				int valuse = smogQuantityToVoltag(Integer
						.valueOf(volagValuse));

				double voltage = 3.0 + valuse * 0.1;
				DecimalFormat df = new DecimalFormat("#.0");

				voltagProgressValuse.setText(df.format(voltage));

				Log.v("dev", "setDeviceSmogQuantity is " + volagValuse);
				PreferenceHelper.saveVoltageValue(context, (float) voltage);
				// The device gets the raw quantity string parsed again, not the derived voltage
				// that was just saved.
				BleDeviceRequest.setDeviceSmogQuantity(Homepage.this.context,
						Integer.valueOf(volagValuse));

			}

		}
	}

	/**
	 * Built in scanBLE and reused by invokeConnect, so a connect can only follow a scan;
	 * ScanBLEThread keeps that order.
	 */
	private Intent serviceIntent;

	/**
	 * Loops while isDisConnected: it scans, waits ten seconds, then looks for the saved MAC
	 * address in BLeService.deviceList. An interrupt is only printed, and an empty list starts
	 * another round.
	 */
	class ScanBLEThread extends Thread {
		@Override
		public void run() {
			while (isDisConnected) {

				scanBLE();
				try {
					Thread.sleep(10000);// 扫描10秒
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				List<String> list = BLeService.deviceList;

				for (int i = 0; i < list.size(); i++) {
					// A null device ends the loop, but only once the list holds at least one
					// entry.
					if (MyApplication.getInstance().myBleDevice == null) {
						isDisConnected = false;
						break;
					}

					if (MyApplication.getInstance().myBleDevice.macAddress != null
							&& MyApplication.getInstance().myBleDevice.macAddress
									.equals(list.get(i))) {
						invokeConnect(MyApplication.getInstance().myBleDevice.macAddress);
						isDisConnected = false;
						// handler is created in the instance initializer, so it is bound to the
						// looper of the thread that built the fragment, and the title change runs
						// there instead of on the scan thread.
						handler.sendEmptyMessage(RECONNECT);
						break;
					}
				}
			}
			super.run();
		}

	}

	private void scanBLE() {
		// Static device results from any earlier scan are cleared, and any open connection is
		// closed, before a new search starts.
		BLeService.deviceMap.clear();
		BLeService.deviceList.clear();
		disconnectBLE();// 解除绑定
		enableBLE();// 启动蓝牙
		// 启动服务(Start service)
		serviceIntent = new Intent(context, BLeService.class);

		if (BluetoothLeServer.STATE_BLE_ENABLE_WRITE != BluetoothLeServer.getInstance(
				context.getApplicationContext()).getConnectionState()) {
			// The search service is only started when the device is not connected and ready for
			// writes.
			serviceIntent.putExtra("serviceMark", "search");
			context.startService(serviceIntent);

			MyApplication.getInstance().serviceIntent = serviceIntent;
		}

	}

	private void enableBLE() {
		if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			BluetoothAdapter.getDefaultAdapter().enable(); // 启动蓝牙
		}
	}

	private void disconnectBLE() {
		BluetoothLeServer.getInstance(context.getApplicationContext()).close();
	}

	private Handler handler;

	/** 重新连接设备 (Reconnect Device) */
	private final int RECONNECT = 1;

	
	{
		// Handles RECONNECT only, restoring the device name in the title if the title view exists.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case RECONNECT:

					if (titleView != null) {
						titleView.setLeftTitle(MyApplication.getInstance().myBleDevice.deviceName);
					}
					break;
				default:
					break;
				}
			}
		};
	}

	private boolean isDisConnected = false;

	/**
	 * Closes the current connection, then restarts the service with the shared intent; putExtra
	 * overwrites the earlier "search" mark with "connect".
	 */
	public void invokeConnect(String address) {

		BluetoothLeServer.getInstance(context.getApplicationContext()).close();
		serviceIntent.putExtra("serviceMark", "connect");
		serviceIntent.putExtra("address", address);
		context.startService(serviceIntent);

	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i(TAG, "[MainActivity]..action:" + action);

			if (NoticeConstants.ACTION_GATT_DISCONNECTED.equals(action)) {

				// A disconnect blanks the title, zeroes the shared count and plan so the gauges
				// redraw empty, and starts a reconnect scan thread.
				isDisConnected = true;
				titleView.setLeftTitle("");

				MyApplication.getInstance().setActualSmokeNum(0);
				MyApplication.getInstance().setPlanValue(0);
				getDataFromDevice();

				new ScanBLEThread().start();

			} else if (NoticeConstants.ACTION_GATT_WHITE.equals(action)) {
				Log.v(TAG, "ACTION_GATT_WHITE...");
				// This action triggers fresh charge-count and voltage requests to the device.
				BleDeviceRequest.getChargeNum(context);
				BleDeviceRequest.getVoltageValue(context);

			} else if (NoticeConstants.ACTION_GATT_CONNECTED.equals(action)) {
				// nothing to do on connect
			} else if (NoticeConstants.ACTION_DATA_AVAILABLE.equals(action)) {
				byte[] data = intent
						.getByteArrayExtra(NoticeConstants.EXTRA_DATA);
				analysisData(data);
			}
		}

	};

	private void registerBoardcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(NoticeConstants.ACTION_GATT_DISCONNECTED);
		intentFilter.addAction(NoticeConstants.ACTION_GATT_WHITE);
		intentFilter.addAction(NoticeConstants.ACTION_DATA_AVAILABLE);
		intentFilter.addAction(NoticeConstants.ACTION_REFRESH_TODAY_DATA);
		intentFilter.addAction(NoticeConstants.ACTION_FINISH_ACTIVITY);
		intentFilter.addAction(NoticeConstants.ACTION_DATA_CLEARED);
		// Registered in onCreateView and removed in onDestroyView and onDestroy.
		context.registerReceiver(receiver, intentFilter);
	}

	private int todayActualNum = 0;

	private void analysisData(byte[] byteData) {
		if (byteData != null && byteData.length > 0) {
			// Masking makes the first byte unsigned, so the signed byte -116 reads as command 140,
			// and -109 as 147.
			int cmd = byteData[0] & 0xFF;
			switch (cmd) {

			case 140:// response for charge num
				Log.v(TAG, "RESPONSE_FOR_CHARGE_NUM...");
				// DayDataHelper inspects the response bytes to decide whether the device reports a
				// reset.
				boolean isreSetData = DayDataHelper.isreSetData(byteData);

				// On reset, stored data, the voltage defaults, both counters and the saved
				// messages are all cleared. Then ACTION_DATA_CLEARED is broadcast, and this
				// fragment's own receiver is registered for it but has no branch that handles it.
				if (isreSetData) {
					Utils.clearAllData(context);
					BleDeviceRequest.setDeviceSmogQuantity(context, 50);
					MyApplication.getInstance().myBleDevice.vrpInfo
							.setVoltage(4);
					voltagProgressValuse.setText("4.0");

					voltagProgress.setDotPosition(50, false);
					voltagProgress.move2radius(196.5f, 24.5f);

					MyApplication.getInstance().setActualSmokeNum(0);
					MyApplication.getInstance().setPlanValue(0);
					MainActivity.dataHelper.deleteAllMessages();
					Intent intentDis = new Intent(NoticeConstants.ACTION_DATA_CLEARED);
					context.sendBroadcast(intentDis);
				}
				break;

			case 147:// response with voltage value

				// The reads below need at least three bytes, or they throw
				// ArrayIndexOutOfBoundsException.
				int voltageValue = byteData[1] & 0xff;

				// The second byte is only logged; the third byte decides the reset below.
				int smokevalue = byteData[2] & 0xff;

                // Either of these two values restores the same voltage defaults as a device reset
                // and clears stored data, but leaves the in-memory counters untouched.
                if(smokevalue == 0x28 || smokevalue == 0x24){
                    Utils.clearAllData(context);
                    BleDeviceRequest.setDeviceSmogQuantity(context, 50);
                    MyApplication.getInstance().myBleDevice.vrpInfo
                            .setVoltage(4);
                    voltagProgressValuse.setText("4.0");

                    voltagProgress.setDotPosition(50, false);
                    voltagProgress.move2radius(196.5f, 24.5f);
                }

				Log.d("iii", "  " + voltageValue + "  " + cmd + "  "
						+ smokevalue);

				break;

			}
		}
	}

}
