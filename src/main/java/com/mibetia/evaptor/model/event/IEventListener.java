/*
 * Callback that receives each BleEvent taken off the queue for handling.
 */
package com.mibetia.evaptor.model.event;

public interface IEventListener {

	void processEvent(BleEvent event);
}
