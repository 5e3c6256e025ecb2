/*
 * Holds the login fields, where only device_id can be set and type and biz_id stay "0" and "".
 * toJsonString writes all three by hand as an indented JSON object of string members.
 */
package com.mibetia.evaptor.bean;

/**
 * The login request's payload.
 */
public class LoginInfo {
	private String type = "0";
	private String biz_id = "";
	private String device_id = "";

	public String getType() {
		return type;
	}

	public String getBiz_id() {
		return biz_id;
	}

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public String toJsonString() {
		return "{\n  \"type\" : \"" + type + "\",\n  \"biz_id\" : \"" + biz_id
				+ "\",\n  \"device_id\" : \"" + device_id + "\"\n}";
	}
}
