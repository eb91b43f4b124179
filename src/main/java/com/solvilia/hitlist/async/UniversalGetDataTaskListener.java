package com.solvilia.hitlist.async;

public interface UniversalGetDataTaskListener {
	/**
	 * request holds the response body or null; senderType echoes the task's value.
	 */
	void onUnivesalGetTaskComplete(String request, String senderType);
}
