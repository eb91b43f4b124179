package com.solvilia.hitlist.async;

public interface UserDataTaskListener {
	/**
	 * UserDataAsinqTask calls this only on success; a failure or an error status calls onHttpError.
	 */
	void onTaskComplete(Object object);

	void onHttpError();
}
