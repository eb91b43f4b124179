/*
 * Callback for GraphAsinqCity: the PriceGraph on success, or the partly filled one on error.
 */
package com.solvilia.hitlist.async;

import com.solvilia.hitlist.dom.citys.PriceGraph;

public interface GraphAsyncTaskListener {
	public void onGraphTaskComplete(PriceGraph result);
	public void onHttpError(PriceGraph result);
}
