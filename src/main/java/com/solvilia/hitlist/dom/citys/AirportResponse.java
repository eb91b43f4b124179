/*
 * Holds a list of Airport values that starts empty, not null.
 */
package com.solvilia.hitlist.dom.citys;

import com.solvilia.hitlist.dom.userdata.Airport;

import java.util.ArrayList;

public class AirportResponse {
	
	public ArrayList<Airport> data = new ArrayList<Airport>();

}
