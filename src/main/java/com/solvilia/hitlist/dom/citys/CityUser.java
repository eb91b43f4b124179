/*
 * Gson model of a city as seen from one user, with the same name, location, photo, airport and
 * flag fields as City. Unlike City, it has no friends list or photos object.
 */
package com.solvilia.hitlist.dom.citys;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CityUser implements Serializable {
	
	private static final long serialVersionUID = 1L;
	@SerializedName("display_name")
	public String displayName;
	@SerializedName("canonical_name")
	public String canonicalName;
	@SerializedName("city_name")
	public String cityName;
	
	@SerializedName("country")
	public String country;
	
	@SerializedName("latitude")
	public String latitude;
	@SerializedName("longitude")
	public String longitude;
	
	@SerializedName("photo")
	public String photo;
	@SerializedName("photo_citation")
	public String photoCitation;
	@SerializedName("photo_link")
	public String photoLink;
	@SerializedName("primary_airport")
	public String primaryAirport;
	
	@SerializedName("active")
	public String active;

	@SerializedName("no_map")
	public String noMap;
	@SerializedName("map_alt")
	public String MapAlt;
	
	/**
	 * These three nested objects have no initializer. Unlike in City, they stay null when the JSON
	 * lacks the key, so check them before reading through them.
	 */
	@SerializedName("best_price")
	public BestPrice bestPrice;
	
	@SerializedName("user_status")
	public UserStatus userStatus;
	
	@SerializedName("price_graph")
	public PriceGraph priceGraph;


}
