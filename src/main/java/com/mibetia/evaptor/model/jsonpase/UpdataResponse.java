/*
 * Gson target pairing the fields of BaseResponseData with an UpdataCmd that Gson fills from the
 * JSON key named data.
 */
package com.mibetia.evaptor.model.jsonpase;

import com.mibetia.evaptor.bean.UpdataCmd;

/**
 * 
 * 
 * update class
 * 
 */
public class UpdataResponse extends BaseResponseData{

	private static final long serialVersionUID = 1L;
	private UpdataCmd data;

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public UpdataCmd getData() {
		return data;
	}

	public void setData(UpdataCmd data) {
		this.data = data;
	}
}
