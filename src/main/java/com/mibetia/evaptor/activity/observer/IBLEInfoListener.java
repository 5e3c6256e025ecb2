/*
 * Callback with no arguments that asks an implementer to refresh its view.
 */
package com.mibetia.evaptor.activity.observer;

public interface IBLEInfoListener {

	void updateView();

}
