/*
 * Callback for loading deals: onTaskComplete gets the parsed Deals, and onHttpError signals
 * failure without data.
 */
package com.solvilia.hitlist.async;

import com.solvilia.hitlist.dom.citys.Deals;

public interface DealsAsyncTaskListener {
	public void onTaskComplete(Deals result);
	public void onHttpError();
}
