/*
 * Keeps the device id given at construction for VRP data requests, whose fetch and update methods
 * take an IUpdateOnRequest callback.
 */
package com.mibetia.evaptor.model.net;

import com.mibetia.evaptor.activity.observer.IUpdateOnRequest;
import com.mibetia.evaptor.bean.VrpInfo;

public class VRPRequest {
	private String deviceId;
	
	public VRPRequest(String deviceId) {
		this.deviceId = deviceId;
	}
	
	public void getVrpData(IUpdateOnRequest updateView) {
		
	}
	
	public void updateVrpData(VrpInfo vrpInfo, IUpdateOnRequest updateView) {
		
	}
}
