/*
 * Package-private callback pair that takes a result string for success or for an HTTP error.
 */
package com.solvilia.hitlist.async;

interface OnTaskCompleted {
	 void onTaskCompleted(String result);
	 void onHttpError(String result);
}
