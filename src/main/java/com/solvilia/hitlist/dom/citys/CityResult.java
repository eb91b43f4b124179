/*
 * Groups search matches into countries, continents, geolocations and cities. All four lists are
 * typed as City and start empty, so a missing key yields an empty list.
 */
package com.solvilia.hitlist.dom.citys;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CityResult implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@SerializedName("countries")
	public ArrayList<City> countries = new ArrayList<City>();
	
	@SerializedName("continents")
	public ArrayList<City> continents = new ArrayList<City>();
	
	@SerializedName("geolocations")
	public ArrayList<City> geolocations = new ArrayList<City>();
	
	/**
	 * The JSON key "cities" fills this field despite its spelling.
	 */
	@SerializedName("cities")
	public ArrayList<City> citys= new ArrayList<City>();

	
}
