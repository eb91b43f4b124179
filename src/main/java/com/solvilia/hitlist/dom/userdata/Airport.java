/*
 * Holds one airport, filled either by Gson from the annotated keys or through the setters for IATA
 * code, airport name and city name. City image, latitude and longitude have no setters, so they
 * stay null on an instance built by hand.
 */
package com.solvilia.hitlist.dom.userdata;

import com.google.gson.annotations.SerializedName;

/**
 * The user's departure airport, read from the profile JSON or built by hand from the airport
 * lists. Coordinates stay strings, as they arrive.
 */
public class Airport {
	/**
	 * Client-side flag for rows that came from the nearby-airports lookup.
	 */
	public boolean isgps = false;

	/**
	 * The IATA code is kept as the string the server sends, and no format check happens here.
	 */
	@SerializedName("iata_code")
	private String iataCode;
	@SerializedName("airport_name")
	private String airportName;
	@SerializedName("city_name")
	private String cityName;
	/**
	 * May be null.
	 */
	@SerializedName("city_image")
	private String cityImage;
	@SerializedName("latitude")
	private String latitude;
	@SerializedName("longitude")
	private String longitude;

	public String getIataCode() {
		return iataCode;
	}

	public void setIataCode(String iataCode) {
		this.iataCode = iataCode;
	}

	public String getAirportName() {
		return airportName;
	}

	public void setAirportName(String airportName) {
		this.airportName = airportName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityImage() {
		return cityImage;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

}
