/*
 * Sends two server requests through AsyncHttpClient with a 20-second timeout and passes replies to
 * an IUpdateOnRequest observer from the library's callbacks, so both methods return before any
 * result arrives. check builds and signs its own parameters from the current version, while
 * getAppInfo sends values from a RequestParameter the caller prepared.
 */
package com.mibetia.evaptor.model.net;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mibetia.evaptor.activity.observer.IUpdateOnRequest;
import com.mibetia.evaptor.bean.RequestParameter;
import com.mibetia.evaptor.util.AESUtil;
import com.mibetia.evaptor.util.UUIDGenerator;
import com.mibetia.evaptor.util.constant.UrlConstants;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateRequest {

	private Context context;
	private IUpdateOnRequest updateView;

	public AppUpdateRequest(Context context, IUpdateOnRequest updateView) {
		Log.d("dev", "==dev AppUpdateRequest constructor==");
		this.context = context;
		this.updateView = updateView;
	}

	/**
	 * 连接服务器请求即查看版本信息
	 */
	public void check(String curVersion) {

		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(20000);

		// 请求参数 (json数据加密)
		JSONObject json = new JSONObject();
		// data stays empty if building or encrypting the JSON throws, and the request still goes
		// out with that value.
		String data = "";
		try {
			json.put("curVersion", curVersion);
			json.put("system", "0");
			data = AESUtil.encrypt(json.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 请求参数加密
		long systemTime = System.currentTimeMillis();
		String nonceStr = UUIDGenerator.getInstance().getReplaceUUIDTo32();
		// The signed string joins the four values as key=value pairs in this fixed order, for
		// example data=X&timestamp=123&nonceStr=N&product=happybean; the params added below carry
		// the same values and must stay in step with it.
		String dataStr = "data=" + data + "&timestamp=" + systemTime
				+ "&nonceStr=" + nonceStr + "&product=happybean";
		String signature = dataStr;
		try {
			// If encryptSHA throws, signature keeps the unhashed joined string.
			signature = AESUtil.encryptSHA(dataStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.add("data", data);
		params.add("timestamp", "" + systemTime);
		params.add("nonceStr", nonceStr);
		params.add("product", "happybean");
		params.add("signature", signature);

		client.setURLEncodingEnabled(false);
		client.post(UrlConstants.ESMOKING_URL_UPDATE_APP, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Log.d("dev", "==dev check response==" + response.toString());
						try {
							String code = response.getString("code");
							// Only codes 1 and 0 reach the observer; any other code is ignored,
							// and a reply without a code only prints the exception.
							if ("1".equals(code)) {
								updateView.notifyUpdateForSuccess(response);
							} else if("0".equals(code)){
								updateView.notifyUpdateForFailture(response.getString("result"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Log.d("dev", "==dev get user info onFailure=="
								+ statusCode);
						// This overload covers failures with a JSON object body and reports a
						// fixed message rather than the status code.
						updateView.notifyUpdateForFailture("网络请求失败，请稍后重试");
					}

				});
	}

	/**
	 * Reports to its own updateView argument, not the constructor's, and only for code 200; other
	 * codes and failures reach no observer here.
	 */
	public void getAppInfo(RequestParameter loginPara, final IUpdateOnRequest updateView) {
		Log.d("dev", "==dev getAppInfo==" + loginPara.toString());
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(20000);
		client.setURLEncodingEnabled(false);
		
		RequestParams params = new RequestParams();
		params.add("data", loginPara.getData());
		params.add("timestamp", loginPara.getTimestamp());
		params.add("version", loginPara.getVersion());
		params.add("product", loginPara.getProduct());
		params.add("sign", loginPara.getSign());

		client.get(UrlConstants.ESMOKING_URL_GET_APP_VERSION_INFO, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Log.d("dev", "==dev getAppInfo response==" + response.toString());
						try {
							String code = response.getString("code");
							if("200".equals(code)){
								Log.d("dev", "==dev getAppInfo success==");
								updateView.notifyUpdateForSuccess(response);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}
}
