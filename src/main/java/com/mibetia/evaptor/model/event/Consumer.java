package com.mibetia.evaptor.model.event;

/**
 * Drains the event queue, handing one event at a time to the listener and
 * waiting for releaseClock() or a timeout before handing out the next.
 */
public class Consumer implements Runnable {
	private BleCommunication bleCommunication;
	private IEventListener eventListener;
	public static final int TIME_OUT_OF_DATE = 1000;
	private boolean isOutOfDate = false;
	private long lastTime = 0;
	private volatile boolean block;

	public Consumer(IEventListener eventListener,
			BleCommunication bleCommunication) {
		this.bleCommunication = bleCommunication;
		this.eventListener = eventListener;
	}

	/**
	 * Ends as soon as the queue is found empty. An event is handed out only when no earlier one is
	 * pending, releaseClock was called, or more than 1000 ms have passed.
	 */
	@Override
	public void run() {
		try {
			BleEvent bleEvent;
			while (bleCommunication.haveEvent()) {
				setATimer();
				// block starts false, so the first event goes out immediately.
				if (!block || isOutOfDate) {
					bleEvent = bleCommunication.consume();
					eventListener.processEvent(bleEvent);
					block = true;
					isOutOfDate = false;
					lastTime = 0L;
				}
				// Polls every 100 ms, so the timeout fires up to about 100 ms late.
				Thread.sleep(100);
			}
		} catch (InterruptedException temp) {
		}
	}

	private void setATimer() {
		if (lastTime == 0L) {
			lastTime = System.currentTimeMillis();
		} else {
			isOutOfDate = System.currentTimeMillis() - lastTime > TIME_OUT_OF_DATE;
		}
	}

	public void releaseClock() {
		block = false;
	}
}
