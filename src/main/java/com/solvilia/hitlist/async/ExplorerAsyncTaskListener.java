/*
 * Callback pair used by CityAsinqResponce, which passes the CityResponse as an Object on success
 * or on failure.
 */
package com.solvilia.hitlist.async;

public interface ExplorerAsyncTaskListener {
	public void onTaskComplete(Object result);
	public void onTaskFail(Object result);
}
