package com.mibetia.evaptor.bean;

/**
 * Voltage, resistance and power read from the device, with the time of the reading.
 */
public class VrpInfo {
	private double voltage;
	private double resistance;
	private double power;
	private String time;

	public double getVoltage() {
		return voltage;
	}

	public void setVoltage(double voltage) {
		this.voltage = voltage;
	}

	public double getResistance() {
		return resistance;
	}

	public void setResistance(double resistance) {
		this.resistance = resistance;
	}

	public double getPower() {
		return power;
	}

	public void setPower(double power) {
		this.power = power;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
