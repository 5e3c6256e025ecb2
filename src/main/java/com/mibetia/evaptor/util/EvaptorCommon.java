/*
 * Builds the JSON payloads the service expects and wraps one into a signed request.
 * getRequestParameter DES-encodes the payload and signs it, and getBaseRequestParams copies the
 * five fields into form parameters. A JSON error is printed, and the payload is returned without
 * the key that failed.
 */
package com.mibetia.evaptor.util;

import com.loopj.android.http.RequestParams;
import com.mibetia.evaptor.bean.RequestParameter;
import com.mibetia.evaptor.util.constant.DesSecretKey;
import com.mibetia.evaptor.util.des.Des;
import com.mibetia.evaptor.util.md5.Md5;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the service requests: the JSON payloads, the DES-encoded and MD5-signed parameters.
 */
public class EvaptorCommon {

	public static String creatDeviceIdJson(String deviceId) {
		return json("device_id", deviceId).toString();
	}

	public static String creatGetDataesInRangeJson(String deviceId, String fromDate, String toDate) {
		JSONObject json = json("device_id", deviceId);
		try {
			json.put("from_date", fromDate);
			json.put("to_date", toDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/** dataes is a JSON array as text; it goes into the payload as an array. */
	public static String creatUpdateDataesInRangeJson(String deviceId, String dataes) {
		JSONObject json = json("device_id", deviceId);
		try {
			// dataes must be valid JSON array text; otherwise device_info is left out.
			json.put("device_info", new JSONArray(dataes));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	private static JSONObject json(String key, String value) {
		JSONObject json = new JSONObject();
		try {
			// A null value is sent as "" so that the key is always present.
			json.put(key, value == null ? "" : value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/** data is the DES text of json; sign is the MD5 of the fields followed by the key. */
	public static RequestParameter getRequestParameter(String json) {
		RequestParameter requestParameter = new RequestParameter();
		try {
			requestParameter.setData(Des.encode(json));
		} catch (Exception e) {
			// If encoding fails, data keeps its initial value and the request is still signed.
			e.printStackTrace();
		}
		// Field names and values alternate in the order data, timestamp, version, product, with
		// the key last. Data X and timestamp T give "dataXtimestampT..."; changing this order
		// changes the signature.
		StringBuilder md5Sb = new StringBuilder("data");
		md5Sb.append(requestParameter.getData()).append("timestamp")
				.append(requestParameter.getTimestamp()).append("version")
				.append(requestParameter.getVersion()).append("product")
				.append(requestParameter.getProduct()).append(DesSecretKey.DES_SECRET_KEY);
		requestParameter.setSign(Md5.md5(md5Sb.toString()));
		return requestParameter;
	}

	public static RequestParams getBaseRequestParams(RequestParameter requestParameter) {
		RequestParams params = new RequestParams();
		// sign is added last, after the four fields it covers.
		params.add("data", requestParameter.getData());
		params.add("timestamp", requestParameter.getTimestamp());
		params.add("version", requestParameter.getVersion());
		params.add("product", requestParameter.getProduct());
		params.add("sign", requestParameter.getSign());
		return params;
	}
}
