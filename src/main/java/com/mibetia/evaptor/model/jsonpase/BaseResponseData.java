package com.mibetia.evaptor.model.jsonpase;

import java.io.Serializable;

/**
 * The fields every service response carries; Gson fills them.
 */
public class BaseResponseData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;

	public String getCode() {
		return code;
	}
}
