/*
 * Loads one day's DayData on a background thread through MainActivity's data helper. It passes the
 * result, which may be null, to the listener on the UI thread.
 */
package com.mibetia.evaptor.model.task;

import android.os.AsyncTask;

import com.mibetia.evaptor.MyApplication;
import com.mibetia.evaptor.activity.MainActivity;
import com.mibetia.evaptor.activity.observer.IUpdateViewListener;
import com.mibetia.evaptor.bean.DayData;

public class OnedayDataGet extends AsyncTask<Integer, Void, DayData>{

	private IUpdateViewListener updateViewListener;
	
	public OnedayDataGet(IUpdateViewListener updateViewListener) {
		super();
		this.updateViewListener = updateViewListener;
	}

	@Override
	protected DayData doInBackground(Integer... params) {
		DayData dayData = null;
		// execute() with no arguments gives an empty array, which loads the application's today
		// value. Otherwise only the first integer is used as the date.
		if(params == null || (params != null && params.length == 0)){
			dayData = MainActivity.dataHelper.getDataByOneDate(MyApplication.getInstance().getToday());
		}else{
			dayData = MainActivity.dataHelper.getDataByOneDate(params[0]);
		}
		return dayData;
	}
	
	@Override
	protected void onPostExecute(DayData result) {
		updateViewListener.notifyUpdateView(result);
	}
}
