package com.mibetia.evaptor.bean;

/**
 * The fields every web request carries. timestamp, version and product are filled on creation;
 * data and sign are set by the caller.
 */
public class RequestParameter {
	public static final String VERSION = "1.0";
	public static final String PRODUCT = "evaptor";

	private String data = "";
	private String timestamp = String.valueOf(System.currentTimeMillis());
	private String version = VERSION;
	private String product = PRODUCT;
	private String sign = "";

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getVersion() {
		return version;
	}

	public String getProduct() {
		return product;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	@Override
	public String toString() {
		return "RequestParameter [data=" + data + ", timestamp=" + timestamp + ", version=" + version
				+ ", product=" + product + ", sign=" + sign + "]";
	}
}
