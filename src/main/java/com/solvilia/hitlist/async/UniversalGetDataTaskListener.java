package com.solvilia.hitlist.async;

public interface UniversalGetDataTaskListener {
	/**
	 * response holds the response body or null; senderType echoes the task's value.
	 */
	void onUnivesalGetTaskComplete(String response, String senderType);
}
