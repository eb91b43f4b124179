/*
 * No-op implementation of OnTaskCompleted; both callbacks ignore their result string.
 */
package com.solvilia.hitlist.async;

public class ApiCallback implements OnTaskCompleted {

	@Override
	public void onTaskCompleted(String result) {
	}

	@Override
	public void onHttpError(String result) {

	}

}
