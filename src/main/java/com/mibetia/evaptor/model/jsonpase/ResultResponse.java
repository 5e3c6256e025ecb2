/*
 * Gson target that adds no fields of its own beyond BaseResponseData.
 */
package com.mibetia.evaptor.model.jsonpase;

public class ResultResponse extends BaseResponseData{

	private static final long serialVersionUID = 1L;


}
