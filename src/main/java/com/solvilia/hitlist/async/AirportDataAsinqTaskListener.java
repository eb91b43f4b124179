/*
 * Callback for AirportDataAsinqTask: receives the airport list, typed as Object, and the caller's
 * functionName.
 */
package com.solvilia.hitlist.async;

public interface AirportDataAsinqTaskListener {

	public void onTaskAirportDataComplete(Object result, String functionName);

}
