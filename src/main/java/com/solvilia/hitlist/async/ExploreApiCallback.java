/*
 * No-op ExplorerAsyncTaskListener; the success and failure callbacks both ignore their result.
 */
package com.solvilia.hitlist.async;

public class ExploreApiCallback implements ExplorerAsyncTaskListener {
	
	@Override
	public void onTaskComplete(Object result) {
		
	}

	@Override
	public void onTaskFail(Object result) {
		
	}

}
