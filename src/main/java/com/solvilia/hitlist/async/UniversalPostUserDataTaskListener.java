/*
 * Receives a post's body and tag, or a failure signal.
 */
package com.solvilia.hitlist.async;

public interface UniversalPostUserDataTaskListener {
	void onUnivesalPostTaskComplete(String response, String functionName);

	void onHttpResponceError();

}
