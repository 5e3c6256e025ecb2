/*
 * Callbacks for a request's outcome: a result object on success, an error message on failure.
 */
package com.mibetia.evaptor.activity.observer;

/**
 * 接口请求返回后更新UI
 * 
 * 
 */
public interface IUpdateOnRequest {

	void notifyUpdateForSuccess(Object object);

	void notifyUpdateForFailture(String errorMsg);

}
