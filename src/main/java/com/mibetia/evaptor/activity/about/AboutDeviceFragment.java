/*
 * Shows an about screen for the app and its paired device: the app version name, the device's
 * firmware version and id, and buttons to check for updates, log out and clear stored data.
 * onCreateView inflates the layout and fills the text views through InitView; onActivityCreated
 * then wires the three buttons, so it depends on the view field set earlier. Logout and clear-data
 * first ask for confirmation in a dialog, and the listener fields do the work on confirm. The
 * update check sends curVersion to AppUpdateRequest, and the reply's "must" flag selects an
 * optional, forced or no-update path.
 */
package com.mibetia.evaptor.activity.about;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibetia.evaptor.MyApplication;
import com.mibetia.evaptor.R;
import com.mibetia.evaptor.activity.MainActivity;
import com.mibetia.evaptor.activity.entrance.ScanActivity;
import com.mibetia.evaptor.activity.observer.IUpdateOnRequest;
import com.mibetia.evaptor.activity.plan.ElectronicMall;
import com.mibetia.evaptor.activity.widget.SocoolDialog;
import com.mibetia.evaptor.bean.UpdataCmd;
import com.mibetia.evaptor.model.BleDeviceRequest;
import com.mibetia.evaptor.model.ble.BluetoothLeServer;
import com.mibetia.evaptor.model.jsonpase.ResultJsonPase;
import com.mibetia.evaptor.model.jsonpase.UpdataResponse;
import com.mibetia.evaptor.model.net.AppUpdateRequest;
import com.mibetia.evaptor.update.UpdateManager;
import com.mibetia.evaptor.util.LogUtil;
import com.mibetia.evaptor.util.Utils;
import com.mibetia.evaptor.util.constant.NoticeConstants;
import com.mibetia.evaptor.util.constant.UrlConstants;

import org.json.JSONObject;

public class AboutDeviceFragment extends Fragment {
	final private static String TAG = "dev";
	private View view;
	private Context context;
	private Button btVersionCheck;
	private Button btLogout;
	private Button btClearData;
	private TextView tvVersion;
	private TextView tvFirmwareVersion;
	private TextView tvID;

	/**
	 * Filled in InitView and read both by getAppInfo, which sends it to the server, and by the
	 * optional update path; it stays empty until onCreateView has run.
	 */
	private String curVersion = "";
	private LinearLayout planNet;
	private RelativeLayout planConsultation;
	/**
	 * Of these, localAppVersion is written by getVersionStr, which stores the package versionName
	 * there or "" when the lookup fails.
	 */
	private String serverAppVersion, localAppVersion, serverAppUrl,serverAppMark;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is kept in a field because onActivityCreated looks up the buttons from it after
		// this method returns.
		view = inflater.inflate(R.layout.fragment_aboutdevice, null);
		// Every listener in this fragment uses this activity context, so none of them may fire
		// before onCreateView has run.
		context = getActivity();
		InitView(view);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The buttons are looked up here rather than in InitView; this works because the lifecycle
		// calls onCreateView, which sets view, before onActivityCreated.
		btVersionCheck = (Button) view.findViewById(R.id.bt_version_check);
        btVersionCheck.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
            	  Log.d(TAG, "==dev Button VersionCheck onClick==");
            	  getAppInfo();	 
              } }); 
        
		btLogout = (Button) view.findViewById(R.id.bt_logout);
        btLogout.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
            	  Log.d(TAG, "==dev Button Logout onClick==");
            	  // Only opens the confirmation dialog; logoutListener does the logout if the user
            	  // confirms.
            	  Utils.showSocoolDialog(context, R.string.logout, R.string.logout_conform, logoutListener, R.string.yes, R.string.no, SocoolDialog.ALERT_SUBJECT);
              } }); 
		
		btClearData = (Button) view.findViewById(R.id.bt_clear_data);
		btClearData.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		// Only asks for confirmation; the data is removed in
		// clearDataListener.OnConfirmButtonClick.
		Utils.showSocoolDialog(context, R.string.clear_data_title, R.string.clear_data, clearDataListener, R.string.yes, R.string.no, SocoolDialog.ALERT_SUBJECT);
		
			} });

		
	}
	
	/*************************************************************
	 * 相关按键的响应函数:logoutListener
	 ************************************************************/
    private SocoolDialog.OnButtonClickListener logoutListener = new SocoolDialog.OnButtonClickListener() {
    	
       public void OnConfirmButtonClick() {
            Log.d(TAG, "==dev Button Logout confirm onClick==");
            // The BLE connection is closed through the shared BluetoothLeServer instance before
            // ScanActivity opens, and the application cache is cleared only after the new activity
            // has been started.
            BluetoothLeServer.getInstance(context.getApplicationContext()).close();
            Intent intent = new Intent();
    		intent.setClass(context, ScanActivity.class);
    		startActivity(intent);
    		MyApplication.getInstance().cleanApplicationCache();
       }
 
       public void OnCancelButtonClick() {
            Log.d(TAG, "==dev Button Logout cancel onClick==");
       }        
    };
    /*************************************************************
	 * 相关按键的响应函数:clearDataListener
	 ************************************************************/
    private SocoolDialog.OnButtonClickListener clearDataListener = new SocoolDialog.OnButtonClickListener() {
    	
       public void OnConfirmButtonClick() {
   		// Data is cleared in three places: the device request store, the message table of
   		// MainActivity's static dataHelper (which must already be set), and Utils' own storage.
   		BleDeviceRequest.clearData(context);
   		MainActivity.dataHelper.deleteAllMessages();
		Utils.clearAllData(context);
        // The broadcast goes out after all three clears, so receivers of ACTION_DATA_CLEARED see
        // the data already gone.
        Intent intentDis = new Intent(NoticeConstants.ACTION_DATA_CLEARED);
        context.sendBroadcast(intentDis);
       }
 
       public void OnCancelButtonClick() {
            Log.d(TAG, "==dev Button Logout cancel onClick==");
       }        
    };

	
	private void InitView(View view) {
		curVersion = Utils.getLocalAndroidVersion(context);
		tvVersion = (TextView) view.findViewById(R.id.tv_version);
		tvFirmwareVersion = (TextView) view.findViewById(R.id.tv_firmwareversion);
		tvID = (TextView) view.findViewById(R.id.tv_id);
		
		String versionText = getVersionStr(context);
		tvVersion.setText(versionText);
		
		// The firmware version is an int on the application's device object and is appended as-is;
		// for example 12 shows the firmware label followed by "12".
		int firmwareVserion = MyApplication.getInstance().myBleDevice.firmwareVersion;
		tvFirmwareVersion.setText(context.getString(R.string.firmware_version) + String.valueOf(firmwareVserion));
		
		String deviceId = context.getString(R.string.ID) + MyApplication.getInstance().myBleDevice.deviceId;
		tvID.setText(deviceId);
		planNet = (LinearLayout) view.findViewById(R.id.plan_net);
		planNet.setOnClickListener(planNetOnClickListener);
		
		planConsultation = (RelativeLayout) view.findViewById(R.id.plan_consultation);
		planConsultation.setOnClickListener(planConsultationOnClickListener);
	}
	
	/**
	 * Reads this package's versionName from PackageManager; for "1.2" it returns the version label
	 * followed by "1.2". On any exception it sets localAppVersion to "" and returns the not-found
	 * text instead.
	 */
	public String getVersionStr(Context context) {
		String result;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			localAppVersion = info.versionName; // 版本名
			result = context.getString(R.string.version) + localAppVersion;
		} catch (Exception e) {
			e.printStackTrace();
			localAppVersion = "";
			result = context.getString(R.string.can_not_find_version_name);
		}
		return result;
	}
	
	/**
	 * Both layout listeners open ElectronicMall and differ only in the URL passed in the "url"
	 * extra.
	 */
	View.OnClickListener planNetOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), ElectronicMall.class);
			intent.putExtra("url", UrlConstants.NET_URL_ELECTRONIC_MALL);
			startActivity(intent);
		}
	};
	
	View.OnClickListener planConsultationOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), ElectronicMall.class);
			intent.putExtra("url", UrlConstants.CONSULTATION_URL_ELECTRONIC_MALL);
			startActivity(intent);
		}
	};
	
	/**
	 * 从服务器获取版本信息
	 */
	private void getAppInfo() {
		// Without a network the user sees an alert and no request is made.
		if (!LogUtil.isAvailableNetwork(context)) {
			Utils.showCustomAlert(context, R.string.hint_title, R.string.network_not_available);
			return;
		}
		// The answer arrives later through the getUpdateInformation callback rather than as a
		// return value.
		AppUpdateRequest appUpdateRequest = new AppUpdateRequest(context, getUpdateInformation);
		appUpdateRequest.check(curVersion);
	}
	
	
	private IUpdateOnRequest getUpdateInformation=new IUpdateOnRequest() {
		@Override
		public void notifyUpdateForSuccess(Object result) {
			ResultJsonPase pase = new ResultJsonPase();
            // The success result is cast to JSONObject, so the request must deliver that type.
            UpdataResponse updataResponse  = pase.getUpdataResponsePase((JSONObject)result);
            Log.d(TAG, "==dev check success==  +  data.getCode()" +  updataResponse.getCode() );           
            UpdataCmd cmd = updataResponse.getData();
            
			// The literal goes first in each equals, so a null "must" value is handled without
			// error; any value other than "0", "1" or "2" leads to no action. For "0",
			// UpdateManager receives curVersion and the server's info so that it can compare
			// versions itself.
			if("0".equals(cmd.getMust())){			
				// 作为可选更新，需要比较版本号
				Log.d(TAG, "==dev check cmd.getMust()==" + cmd.getMust() );           	
				UpdateManager updateManager = new UpdateManager(context,curVersion,cmd.getInfo(),cmd.getDownurl());
				updateManager.checkVersion();	
	            Log.d(TAG, "==dev curVersion ==  +  curVersion" + curVersion );              

			}else if ("1".equals(cmd.getMust())){
				// 作为强制性更新，直接下载最新版本的apk
				Log.d(TAG, "==dev check cmd.getMust()==" + cmd.getMust() );
				// The forced path builds UpdateManager with only the download URL, so no local
				// version takes part.
				UpdateManager updateManager = new UpdateManager(context,cmd.getDownurl());
	            Log.d(TAG, "==dev curVersion ==  +  updataCmd.getDownurl()" + cmd.getDownurl() );              
				updateManager.forceCheckVersion();
			}else if("2".equals(cmd.getMust())){
				//当前已经是最新版本，不用更新
				Utils.showToast(context, R.string.check_new_version_latest);
			}
		}
		
		@Override
		public void notifyUpdateForFailture(String msg) {
			// The failure text from the request is shown to the user unchanged.
			Utils.showToast(context, msg);
			
		}
	};
}
