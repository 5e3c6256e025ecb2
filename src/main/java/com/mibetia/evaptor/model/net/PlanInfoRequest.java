/*
 * Syncs day records between the local database and the server for the device held in
 * MyApplication's myBleDevice. Each method builds a JSON payload with that device id through
 * EvaptorCommon, wraps it into request parameters and handles the reply on the library's callback.
 * getLatestDate hands a date string to an observer, getDataByDate downloads a range and stores it
 * through SomedayDataesSave in the background, and updateDeviceData uploads a list and shows a
 * toast on success.
 */
package com.mibetia.evaptor.model.net;

import android.content.Context;
import android.os.AsyncTask;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mibetia.evaptor.MyApplication;
import com.mibetia.evaptor.R;
import com.mibetia.evaptor.activity.MainActivity;
import com.mibetia.evaptor.activity.observer.IUpdateOnRequest;
import com.mibetia.evaptor.bean.DayData;
import com.mibetia.evaptor.bean.RequestParameter;
import com.mibetia.evaptor.io.PreferenceHelper;
import com.mibetia.evaptor.util.DateUtil;
import com.mibetia.evaptor.util.DayDataHelper;
import com.mibetia.evaptor.util.EvaptorCommon;
import com.mibetia.evaptor.util.Utils;
import com.mibetia.evaptor.util.constant.UrlConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanInfoRequest {
	
    private Context context;
	
    public PlanInfoRequest(Context context){
    	this.context = context;
    }
    
    public void getLatestDate(final IUpdateOnRequest updateView) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000);
        client.setURLEncodingEnabled(false);
        
        // myBleDevice must be set before any of these calls, since its deviceId is read without a
        // check.
        String data = EvaptorCommon.creatDeviceIdJson(MyApplication.getInstance().myBleDevice.deviceId);
        RequestParameter requestParameter = EvaptorCommon.getRequestParameter(data);
        RequestParams params = EvaptorCommon.getBaseRequestParams(requestParameter);
        
        client.get(UrlConstants.ESMOKING_URL_MAX_DATE, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                    	String maxDate = null;
                        // The observer is called whenever code parses: with the date on code 200,
                        // otherwise with null; a missing code or date reaches only the log.
                        try {
							if(response.getInt("code") == 200){
								maxDate = response.getString("date");
							}
							updateView.notifyUpdateForSuccess(maxDate);
                		} catch (JSONException e) {
                			e.printStackTrace();
                		}
                    }

                });
    }
    
    public void getDataByDate(final int startDate, int endDate) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000);
        
        String data = EvaptorCommon.creatGetDataesInRangeJson(
        		MyApplication.getInstance().myBleDevice.deviceId, String.valueOf(startDate), String.valueOf(endDate));
        RequestParameter requestParameter = EvaptorCommon.getRequestParameter(data);
        RequestParams params = EvaptorCommon.getBaseRequestParams(requestParameter);
        // The range is sent twice, inside the payload and as from_date and to_date fields, both as
        // the decimal text of the int arguments.
        params.add("from_date", String.valueOf(startDate));
        params.add("to_date", String.valueOf(endDate));
        
        client.post(UrlConstants.ESMOKING_URL_GET_DATA, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        try {
							if(response.getInt("code") == 200){
								JSONArray dataArray = response.getJSONArray("device_info");
								
								List<DayData> dayDataes = new ArrayList<DayData>();
								// An element that is not a JSON object throws JSONException, which
								// aborts the loop, so nothing from that reply is saved.
								for(int i=0; i<dataArray.length(); i++){
									JSONObject json = dataArray.getJSONObject(i);
									DayData dayData = DayDataHelper.fomateJsonToObject(json);
									dayDataes.add(dayData);
								}
								
								// The writes run in an AsyncTask so the loop of database calls
								// stays off the callback thread.
								new SomedayDataesSave().execute(dayDataes);
							}
                		} catch (JSONException e) {
                			e.printStackTrace();
                		}
                    }

                });
    }
    
    public class SomedayDataesSave extends AsyncTask<List<DayData>, Void, Boolean> {

        @Override
        protected Boolean doInBackground(List<DayData>... lists) {
        	// Only the first list passed to execute is written; MainActivity.dataHelper must exist
        	// by the time this runs.
        	List<DayData> dayDataes = lists[0];
        	for(int i=0; i<dayDataes.size(); i++){
        		MainActivity.dataHelper.insertOrUpdateDayData(dayDataes.get(i));
        	}
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
        	// Runs on the main thread after every record is written and stores today's date from
        	// DateUtil as the last server sync, whatever range was downloaded.
        	PreferenceHelper.setIntParam(context, PreferenceHelper.NET_SYNCHRONIZE_FROM_SERVER_DATE, DateUtil.getTodayDate());
        }
    }
    
    public void updateDeviceData(List<DayData> dayDataes) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000);
        
        // The list is turned into a JSON array string by DayDataHelper and nested inside the
        // payload as text.
        String data = EvaptorCommon.creatUpdateDataesInRangeJson(
        		MyApplication.getInstance().myBleDevice.deviceId, DayDataHelper.fomateListToJsonArray(dayDataes).toString());
        RequestParameter requestParameter = EvaptorCommon.getRequestParameter(data);
        RequestParams params = EvaptorCommon.getBaseRequestParams(requestParameter);
        
        client.post(UrlConstants.ESMOKING_URL_UPDATE_DATA, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        try {
							// Only code 200 produces feedback; other codes and failed requests
							// report nothing to callers.
							if(response.getInt("code") == 200){
								Utils.showToast(context, R.string.syncronized_completly);
							}
                		} catch (JSONException e) {
                			e.printStackTrace();
                		}
                    }
                });
    }
}
