package com.mibetia.evaptor.util.constant;

/**
 * Every service URL, built from one base address. It points at this machine (the server stand-in
 * in stubs/server); the system property evaptor.server sets another.
 */
public class UrlConstants {
	public static final String BASE_URL = System.getProperty("evaptor.server", "http://localhost:8089/evaptor/");

	public static final String ESMOKING_URL_NO_AUTH_LOGIN = BASE_URL + "login";
	public static final String ESMOKING_URL_GET_USER_INFO = BASE_URL + "user/get";
	public static final String ESMOKING_URL_UPDATE_USER_INFO = BASE_URL + "user/update";
	public static final String ESMOKING_URL_MAX_DATE = BASE_URL + "data/maxdate";
	public static final String ESMOKING_URL_GET_DATA = BASE_URL + "data/get";
	public static final String ESMOKING_URL_UPDATE_DATA = BASE_URL + "data/update";
	public static final String ESMOKING_URL_UPDATE_APP = BASE_URL + "app/update";
	public static final String ESMOKING_URL_GET_APP_VERSION_INFO = BASE_URL + "app/info";
	public static final String NET_URL_ELECTRONIC_MALL = BASE_URL + "mall";
	public static final String CONSULTATION_URL_ELECTRONIC_MALL = BASE_URL + "consultation";
}
