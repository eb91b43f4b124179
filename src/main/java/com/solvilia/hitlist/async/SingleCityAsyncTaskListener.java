/*
 * Callback through which SingleCityAsinqTask delivers its parsed City, possibly null.
 */
package com.solvilia.hitlist.async;

public interface SingleCityAsyncTaskListener {
	public void onSingleCityTaskComplete(Object object);
}
