/*
 * Maps a JSONObject reply onto a response bean by turning it back into a string and letting Gson
 * fill matching field names, with a new Gson per call.
 */
package com.mibetia.evaptor.model.jsonpase;

import com.google.gson.Gson;

import org.json.JSONObject;

public class ResultJsonPase {
	public ResultResponse getResultJsonPase(JSONObject response) {
		Gson gson = new Gson();
		ResultResponse data = gson.fromJson(response.toString(),
				ResultResponse.class);
		return data;
	}

	public UpdataResponse getUpdataResponsePase(JSONObject response) {
		Gson gson = new Gson();
		UpdataResponse data = gson.fromJson(response.toString(),
				UpdataResponse.class);
		return data;
	}
}
