/*
 * Sends user-info requests to the server with the loopj async HTTP client and reports results
 * through an IUpdateOnRequest callback. getUserInfo builds a device-id JSON from the application's
 * current BLE device, wraps it as request parameters and issues a GET. updateUserInfo posts a
 * RequestParameter the caller already built. Each call creates its own client, and its callback is
 * invoked only from onSuccess, and only when the response's "code" is "200".
 */
package com.mibetia.evaptor.model.net;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mibetia.evaptor.MyApplication;
import com.mibetia.evaptor.activity.observer.IUpdateOnRequest;
import com.mibetia.evaptor.bean.RequestParameter;
import com.mibetia.evaptor.util.EvaptorCommon;
import com.mibetia.evaptor.util.constant.UrlConstants;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoRequest {
	private Context context;
	private IUpdateOnRequest updateView;
	
	public UserInfoRequest(Context context, IUpdateOnRequest updateView) {
		Log.d("dev","==UserInfoRequest constructor==");
		this.context = context;
		this.updateView = updateView;
	}
	
	// 获取用户信息
	public void getUserInfo(final IUpdateOnRequest updateView) {
		// 创建请求实例
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

		// 设置网络连接超时
		int outTime = 20 * 1000;
		// setTimeout takes milliseconds, so 20 * 1000 is a 20-second limit.
		asyncHttpClient.setTimeout(outTime);

		// 创建服务端需要的JSON字串
		String jsonResult = EvaptorCommon.creatDeviceIdJson(MyApplication.getInstance().myBleDevice.deviceId);

		// 创建请求体
		RequestParameter postParam = EvaptorCommon.getRequestParameter(jsonResult);
		RequestParams requestParams = EvaptorCommon.getBaseRequestParams(postParam);

		// 设置为不进行URL编码
		asyncHttpClient.setURLEncodingEnabled(false);

		// 开始请求
		asyncHttpClient.get(UrlConstants.ESMOKING_URL_GET_USER_INFO, requestParams, new JsonHttpResponseHandler() {
			// Only the JSONObject onSuccess is overridden. An HTTP success whose "code" is
			// anything but "200" is just logged, and the callback is not invoked.
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.d("dev","==dev get user info response=="+response.toString());
				try {
					// getString throws JSONException when "code" is absent. That is caught below
					// and only printed, so the view gets no notice.
					String jsonCode = response.getString("code");
					if ("200".equals(jsonCode)) {
						// The whole response goes to the updateView passed into this method; the
						// field set in the constructor is not used here.
						updateView.notifyUpdateForSuccess(response);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 修改用户信息
	public void updateUserInfo(final RequestParameter updateUserInfoPara, final IUpdateOnRequest updateView) {
		// 创建请求实例
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

		// 设置网络连接超时
		int outTime = 20 * 1000;
		asyncHttpClient.setTimeout(outTime);

		// The caller's parameter object is converted by the same helper getUserInfo uses and sent
		// as a POST.
		RequestParams requestParams = EvaptorCommon.getBaseRequestParams(updateUserInfoPara);

		asyncHttpClient.post(UrlConstants.ESMOKING_URL_UPDATE_USER_INFO, requestParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.d("dev","==dev response=="+response.toString());
				try {
					String jsonCode = response.getString("code");
					if ("200".equals(jsonCode)) {
						Log.d("dev","==dev update user info success==");
						// Success is reported as the integer 1, not the response body, so the
						// receiver must tell these calls apart by argument.
						updateView.notifyUpdateForSuccess(1);
					}
				} catch (JSONException e) {
					Log.d("dev","==dev update user info exception==");
					e.printStackTrace();
				}
			}
		});
	}
}
