/*
 * Application-wide singleton that holds shared state: the BLE link and device, user info, today's
 * counts and the plan list. onCreate registers the framework-created object so getInstance returns
 * it. cleanApplicationCache resets the per-user state and closes the main activity.
 */
package com.mibetia.evaptor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.mibetia.evaptor.bean.BleDevice;
import com.mibetia.evaptor.bean.DayData;
import com.mibetia.evaptor.bean.UserInfo;
import com.mibetia.evaptor.model.event.BleCommunication;
import com.mibetia.evaptor.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

	public Intent serviceIntent;
	public double thumbradius;
	private static MyApplication instance;
	public static String configueName = "esomking";
	private boolean haveUpdatedToSever = false;
	public boolean haveUpdateNativeDB = false;
	public BleCommunication bleCommunication = new BleCommunication();
	public BleDevice myBleDevice = new BleDevice();
	public UserInfo user=new UserInfo();
	public DayData dataInToday = new DayData();
	public List<DayData> planDates=new ArrayList<DayData>();
	public Activity mainActivity;
	
	/**
	 * Returns the object stored by onCreate; if none is stored yet, it builds a new one here.
	 */
	public static synchronized MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		instance = this;
	}
	
	public int getToday() {
		// A date of -1 makes the first call fill in today's date from DateUtil; later calls return
		// the stored value.
		if (dataInToday.getDate() == -1) {
			dataInToday.setDate(DateUtil.getTodayDate());
		}
		return dataInToday.getDate();
	}
	public void setPlanValue(int value){
		dataInToday.setPlanNum(value);
    }
	public int getPlanValue(){
		return dataInToday.getPlanNum();
    }
	public void setActualSmokeNum(int value){
		dataInToday.setNum_actual(value);
    }
	public int getActualSmokeNum(){
		return dataInToday.getNum_actual();
    }
	/**
	 * Replaces the device, user, today's data and plan list with fresh objects and clears the
	 * upload flag; bleCommunication, serviceIntent and haveUpdateNativeDB keep their values.
	 */
	public void cleanApplicationCache() {
		haveUpdatedToSever = false;
		myBleDevice = new BleDevice();
		user = new UserInfo();
		dataInToday = new DayData();
		planDates = new ArrayList<DayData>();
		// mainActivity may never have been set, so finish is called only when it is non-null.
		if(mainActivity!=null)
			mainActivity.finish();
	}
	
}
