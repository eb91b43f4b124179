/*
 * Gson model of a city as a destination: names, country, coordinates, photos, primary airport,
 * flags, friends who want to go, and the nested price graph, user status and best price.
 * Everything the JSON carries as a scalar is kept as a String, including latitude, longitude,
 * counts and flags, so callers must parse them themselves.
 */
package com.solvilia.hitlist.dom.citys;

import com.google.gson.annotations.SerializedName;
import com.solvilia.hitlist.api.models.Photo;

import java.io.Serializable;
import java.util.ArrayList;

public class City implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Has no SerializedName, so Gson binds it to the JSON key named "friends". It starts empty, so
	 * a missing key leaves an empty list rather than null.
	 */
	public ArrayList<UserFriends> friends = new ArrayList<UserFriends>();
	@SerializedName("friends_want_count")
	public String friendsWantCount;
	@SerializedName("canonical_name")
	public String canonicalName;
	@SerializedName("city_name")
	public String cityName;
	@SerializedName("city_display_name")
	public String cityDisplayName;
	@SerializedName("country")
	public String country;
	@SerializedName("country_display_name")
	public String countryDisplayName;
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
	@SerializedName("photos")
	public Photo photos;
	@SerializedName("primary_airport")
	public String primaryAirport;
	
	@SerializedName("active")
	public String active;

	@SerializedName("no_map")
	public String noMap;
	@SerializedName("map_alt")
	public String MapAlt;
	
	
	/**
	 * City has no explicit constructor, so Gson's no-argument construction runs these
	 * initializers. A missing key therefore leaves an empty PriceGraph, UserStatus or BestPrice
	 * instead of null.
	 */
	@SerializedName("price_graph")
	public PriceGraph priceGraph = new PriceGraph();
	
	@SerializedName("user_status")
	public UserStatus userStatus = new UserStatus();
	
	@SerializedName("best_price")
	public BestPrice bestPrice = new BestPrice();
	
	/**
	 * Neither annotated nor transient, so Gson also reads and writes it under the key
	 * "imageloaded". Nothing here ever sets it to true.
	 */
	public boolean imageloaded =false;
}
