package com.solvilia.hitlist.async;

public interface UserDataTaskListener {
	/**
	 * UserDataAsinqTask calls this even on failure, with null or an empty UserData.
	 */
	void onTaskComplete(Object object);

	void onHttpError();
}
