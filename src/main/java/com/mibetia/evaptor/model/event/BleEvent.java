/*
 * Carries one queued request: an integer code, an optional payload object, and a priority that
 * neither constructor sets.
 */
package com.mibetia.evaptor.model.event;

public class BleEvent {
	public int requestCode;
	public Object object;
	public int priority;

	public BleEvent(int requestCode) {
		this.requestCode = requestCode;
	}

	public BleEvent(int requestCode, Object object) {
		this.requestCode = requestCode;
		this.object = object;
	}
}
