/*
 * Callbacks for UserDataScoreAsinqTask: parsed Scores on success, otherwise onHttpError.
 */
package com.solvilia.hitlist.async;

public interface UserDataScoresTaskListener {
	void onTaskScoreComplete(Object object);

	void onHttpError();
}
