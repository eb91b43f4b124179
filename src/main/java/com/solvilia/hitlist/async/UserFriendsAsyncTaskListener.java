/*
 * Callbacks that deliver a list of UserFriends with a position, or an error object.
 */
package com.solvilia.hitlist.async;

import com.solvilia.hitlist.dom.citys.UserFriends;

import java.util.ArrayList;

public interface UserFriendsAsyncTaskListener {
	public void onUserFriendsTaskComplete(ArrayList<UserFriends> friends, int position);

	public void onHttpError(Object object);
}
