/*
 * Callback contract for delivering the registration post's response body.
 */
package com.solvilia.hitlist.async;

import android.view.View;

public interface PickAirportRegistartionTaskListener {
	void onPickAirportRegistartionTaskComplete(String result, String functionName,
			View v);
}
