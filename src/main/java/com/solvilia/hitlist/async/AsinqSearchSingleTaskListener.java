/*
 * Callback that receives the single City, typed as Object, from AsinqSearchSingleCity.
 */
package com.solvilia.hitlist.async;

public interface AsinqSearchSingleTaskListener {
	public void onTaskSearchSingleComplete(Object result);
}
