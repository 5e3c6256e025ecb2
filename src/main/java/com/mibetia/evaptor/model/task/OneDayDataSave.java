/*
 * Writes one DayData record on a background thread through MainActivity's shared data helper. It
 * then reports that record's date to an optional listener.
 */
package com.mibetia.evaptor.model.task;

import android.os.AsyncTask;

import com.mibetia.evaptor.activity.MainActivity;
import com.mibetia.evaptor.activity.observer.IUpdateViewListener;
import com.mibetia.evaptor.bean.DayData;

public class OneDayDataSave extends AsyncTask<DayData, Void, Integer>{
	private IUpdateViewListener updateViewListener;
	
	public OneDayDataSave() {
		super();
	}

	public OneDayDataSave(IUpdateViewListener updateViewListener) {
		super();
		this.updateViewListener = updateViewListener;
	}

	@Override
	protected Integer doInBackground(DayData... params) {
		// Only the first argument is saved; extra records are ignored, and an empty argument array
		// throws on indexing.
		MainActivity.dataHelper.insertOrUpdateDayData(params[0]);
		return params[0].getDate();
	}
	
	
	@Override
	protected void onPostExecute(Integer result) {
		// The no-argument constructor leaves the listener null, so the save runs with no notice.
		if(updateViewListener != null){
			updateViewListener.notifyUpdateView(result);
		}
	}

}
