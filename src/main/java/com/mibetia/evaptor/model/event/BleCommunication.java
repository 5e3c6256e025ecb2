/*
 * Holds up to 100 BleEvent objects in FIFO order between threads; produce blocks while the queue
 * is full and consume blocks while it is empty.
 */
package com.mibetia.evaptor.model.event;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Bounded queue of pending BLE events.
 */
public class BleCommunication {

	BlockingQueue<BleEvent> communicationEvents = new ArrayBlockingQueue<BleEvent>(
			100);

	public void produce(BleEvent bleEvent) throws InterruptedException {
		communicationEvents.put(bleEvent);
	}

	public BleEvent consume() throws InterruptedException {
		return communicationEvents.take();
	}

	public boolean haveEvent() {
		return !communicationEvents.isEmpty();
	}
}
