/*
 * Carries an update response on top of BaseResponseData. It adds three string fields, downurl,
 * must and info, each read and written only through a plain getter and setter.
 */
package com.mibetia.evaptor.bean;

import com.mibetia.evaptor.model.jsonpase.BaseResponseData;

public class UpdataCmd extends BaseResponseData {

	private static final long serialVersionUID = 1L;

	private String downurl;
	private String must;
	private String info;

	public String getDownurl() {
		return downurl;
	}

	public void setDownurl(String downurl) {
		this.downurl = downurl;
	}

	public String getMust() {
		return must;
	}

	public void setMust(String must) {
		this.must = must;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
