/*
 * Background task whose result list is handed to an IUpdateViewListener on the UI thread once
 * doInBackground returns.
 */
package com.mibetia.evaptor.model.task;

import android.os.AsyncTask;

import com.mibetia.evaptor.activity.observer.IUpdateViewListener;

import java.util.List;

public class NetDataesSynchronize extends AsyncTask<Integer, Void, List<String>>{
	private static final String TAG = NetDataesSynchronize.class.getSimpleName();
	private IUpdateViewListener updateViewListener;
	
	
	public NetDataesSynchronize(IUpdateViewListener updateViewListener) {
		super();
		this.updateViewListener = updateViewListener;
	}

	@Override
	protected List<String> doInBackground(Integer... params) {
		return null;
	}

	@Override
	protected void onPostExecute(List<String> result) {
		// The listener is not null-checked. With the doInBackground above, it always receives
		// null.
		updateViewListener.notifyUpdateView(result);
	}

}
