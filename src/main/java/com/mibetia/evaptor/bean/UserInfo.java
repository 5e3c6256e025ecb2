package com.mibetia.evaptor.bean;

/**
 * Every field starts as "" rather than null, so toString and toJsonString print empty values
 * until a setter supplies something else.
 */
public class UserInfo {
	private String deviceId = "";
	private String userName = "";
	private String userGender = "";
	private String userAge = "";
	private String cigaretteLiquidBrand = "";
	private String cigaretteLiquidFlavor = "";
	private String cigaretteLiquidNicotine = "";
	private String cigaretteLiquidPrice = "";
	private String cigaretteNumPerDay = "";
	private String cigaretteNicotine = "";
	private String cigarettePrice = "";

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserGender() {
		return userGender;
	}

	public void setUserGender(String userGender) {
		this.userGender = userGender;
	}

	public String getUserAge() {
		return userAge;
	}

	public void setUserAge(String userAge) {
		this.userAge = userAge;
	}

	public String getCigaretteLiquidBrand() {
		return cigaretteLiquidBrand;
	}

	public void setCigaretteLiquidBrand(String cigaretteLiquidBrand) {
		this.cigaretteLiquidBrand = cigaretteLiquidBrand;
	}

	public String getCigaretteLiquidFlavor() {
		return cigaretteLiquidFlavor;
	}

	public void setCigaretteLiquidFlavor(String cigaretteLiquidFlavor) {
		this.cigaretteLiquidFlavor = cigaretteLiquidFlavor;
	}

	public String getCigaretteLiquidNicotine() {
		return cigaretteLiquidNicotine;
	}

	public void setCigaretteLiquidNicotine(String cigaretteLiquidNicotine) {
		this.cigaretteLiquidNicotine = cigaretteLiquidNicotine;
	}

	public String getCigaretteLiquidPrice() {
		return cigaretteLiquidPrice;
	}

	public void setCigaretteLiquidPrice(String cigaretteLiquidPrice) {
		this.cigaretteLiquidPrice = cigaretteLiquidPrice;
	}

	public String getCigaretteNumPerDay() {
		return cigaretteNumPerDay;
	}

	public void setCigaretteNumPerDay(String cigaretteNumPerDay) {
		this.cigaretteNumPerDay = cigaretteNumPerDay;
	}

	public String getCigaretteNicotine() {
		return cigaretteNicotine;
	}

	public void setCigaretteNicotine(String cigaretteNicotine) {
		this.cigaretteNicotine = cigaretteNicotine;
	}

	public String getCigarettePrice() {
		return cigarettePrice;
	}

	public void setCigarettePrice(String cigarettePrice) {
		this.cigarettePrice = cigarettePrice;
	}

	@Override
	public String toString() {
		return "UserInfo [deviceId=" + deviceId + ", userName=" + userName + ", userGender=" + userGender + ", userAge=" + userAge
				+ ", cigaretteLiquidBrand=" + cigaretteLiquidBrand + ", cigaretteLiquidFlavor=" + cigaretteLiquidFlavor
				+ ", cigaretteLiquidNicotine=" + cigaretteLiquidNicotine + ", cigaretteLiquidPrice=" + cigaretteLiquidPrice
				+ ", cigaretteNumPerDay=" + cigaretteNumPerDay + ", cigaretteNicotine=" + cigaretteNicotine + ", cigarettePrice="
				+ cigarettePrice + "]";
	}

	/* {
		"name" : "xx",
		"gender" : "1",
		"age" : "24",
		"flavor" : "yy",
		"brand" : "zz",
		"price" : "30",
		"cnicotine" : "aa",
		"cprice" : "25",
		"cnum" : "20",
		"nicotine" : "11",
		"device_id" : "0123456789abcdef"
	} */
	public String toJsonString() {
		// Builds the JSON by hand. Each value is placed between quotes with its backslashes and
		// quotes escaped, so every field is sent as a JSON string, numbers included. The keys
		// differ from the field names. Keys with a "c" prefix carry the cigarette fields
		// (cnicotine, cprice, cnum). The unprefixed price and nicotine carry the liquid values.
		String str = "";

		str += "{\n";
		str += "  \"name\" : \"" + escape(userName) + "\",\n";
		str += "  \"gender\" : \"" + escape(userGender) + "\",\n";
		str += "  \"age\" : \"" + escape(userAge) + "\",\n";
		str += "  \"flavor\" : \"" + escape(cigaretteLiquidFlavor) + "\",\n";
		str += "  \"brand\" : \"" + escape(cigaretteLiquidBrand) + "\",\n";
		str += "  \"price\" : \"" + escape(cigaretteLiquidPrice) + "\",\n";
		str += "  \"cnicotine\" : \"" + escape(cigaretteNicotine) + "\",\n";
		str += "  \"cprice\" : \"" + escape(cigarettePrice) + "\",\n";
		str += "  \"cnum\" : \"" + escape(cigaretteNumPerDay) + "\",\n";
		str += "  \"nicotine\" : \"" + escape(cigaretteLiquidNicotine) + "\",\n";
		// This is the last member, so it has no trailing comma. Any field added after it must add
		// a comma here.
		str += "  \"device_id\" : \"" + escape(deviceId) + "\"\n";
		str += "}";

		return str;
	}

	/** A value for toJsonString's quotes: a null stays "null", backslashes and quotes are escaped. */
	private static String escape(String value) {
		return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
	}
}
