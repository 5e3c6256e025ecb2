/*
 * Saves plan values for a list of DayData records one at a time through MainActivity's shared data
 * helper on a background thread. It then signals completion by notifying the listener with null;
 * the String arguments are ignored.
 */
package com.mibetia.evaptor.model.task;

import android.os.AsyncTask;

import com.mibetia.evaptor.activity.MainActivity;
import com.mibetia.evaptor.activity.observer.IUpdateViewListener;
import com.mibetia.evaptor.bean.DayData;

import java.util.List;

public class PlanDataSave extends AsyncTask<String, Void, String>{
	private List<DayData> dayDataes;
	private IUpdateViewListener updateViewListener;
	
	
	public PlanDataSave(List<DayData> dayDataes,
			IUpdateViewListener updateViewListener) {
		super();
		this.dayDataes = dayDataes;
		this.updateViewListener = updateViewListener;
	}

	@Override
	protected String doInBackground(String... params) {
		for(int i=0; i<dayDataes.size(); i++){
			MainActivity.dataHelper.insertOrUpdatePlanValue(dayDataes.get(i));
			try {
				// Pauses 5 ms after each write, so n records take at least 5n ms, e.g. 30 records
				// take at least 150 ms.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				// An interrupt is only printed, and the loop goes on with the next record.
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		updateViewListener.notifyUpdateView(null);
	}
	
	
}
