/*
 * Single callback that hands an implementer an object to refresh its view with.
 */
package com.mibetia.evaptor.activity.observer;

public interface IUpdateViewListener {

	void notifyUpdateView(Object object);

}
