/*
 * Posts a login request built from a caller-prepared RequestParameter and relays the outcome to an
 * IUpdateOnRequest observer from the library's callbacks, so doLogin returns before any result
 * arrives.
 */
package com.mibetia.evaptor.model.net;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mibetia.evaptor.activity.observer.IUpdateOnRequest;
import com.mibetia.evaptor.bean.RequestParameter;
import com.mibetia.evaptor.util.constant.UrlConstants;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest {
	
    private Context context;
    private IUpdateOnRequest updateView;
    
    /**
     * doLogin reports to its own updateView argument, which shadows the observer stored here.
     */
    public LoginRequest(Context context, IUpdateOnRequest updateView){
    	Log.d("dev", "==dev loginRequest constructor==");
    	this.context = context;
    	this.updateView = updateView;
    }
	
    /**
     * Sends the prepared parameter set. Code "200" reports success with the response to the
     * updateView argument; any other code, or a failed request, reports a failure.
     */
    public void doLogin(RequestParameter loginPara, final IUpdateOnRequest updateView) {
        Log.d("dev", "==dev doLogin==" + loginPara.toString());
        AsyncHttpClient client = new AsyncHttpClient();
        // A new client is made per call with a 20000 ms timeout, and URL encoding is left at the
        // library default here.
        client.setTimeout(20000);

        RequestParams params = new RequestParams();
        // The five getter values are added as they are, with no signing or encryption in this
        // class.
        params.add("data", loginPara.getData());
        params.add("timestamp", loginPara.getTimestamp());
        params.add("version", loginPara.getVersion());
        params.add("product", loginPara.getProduct());
        params.add("sign", loginPara.getSign());

        client.post(UrlConstants.ESMOKING_URL_NO_AUTH_LOGIN, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                    	Log.d("dev", "==dev response==" + response.toString());
                        try {
                            String code = response.getString("code");
                            if("200".equals(code)){
                            	Log.d("dev", "==dev doLogin success==");
                            	updateView.notifyUpdateForSuccess(response);
                            } else {
                            	// Failure carries the server's code string itself, so a reply with
                            	// code 500 reports "500".
                            	updateView.notifyUpdateForFailture(code);
                            }
                        } catch (JSONException e) {
                        	// Reached when the reply has no code field; the observer then gets the
                        	// exception message instead of a code.
                        	Log.d("dev", "==dev doLogin 222==");
                            e.printStackTrace();
                            updateView.notifyUpdateForFailture(e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        // Transport or HTTP failures with a JSON body report the numeric status as
                        // text, for example 404 becomes "404".
                        updateView.notifyUpdateForFailture(String.valueOf(statusCode));
                    }
                });
    }
    
    
}
