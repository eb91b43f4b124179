/*
 * Gson fills the private fields of the signed-in user's profile from the annotated keys, while
 * saveprofile is set only by client code because no key maps to it. Only airport has a setter, so
 * the chosen airport can be replaced in place without parsing again.
 */
package com.solvilia.hitlist.dom.userdata;

import com.google.gson.annotations.SerializedName;
import com.solvilia.hitlist.dom.citys.Profile;

/**
 * The signed-in user's profile as returned by the "me" call. Every field is null until parsed.
 */
public class UserData {
	/**
	 * Client-side flag: true while the cached copy is still valid. The server never sends it.
	 */
	public boolean saveprofile = false;

	@SerializedName("first_name")
	private String firstName;
	@SerializedName("last_name")
	private String lastName;
	@SerializedName("email")
	private String email;
	/**
	 * Null when the user has not picked an airport.
	 */
	@SerializedName("airport")
	private Airport airport;
	@SerializedName("profile")
	private Profile profile;
	@SerializedName("settings")
	private Settings settings;

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getEmail() {
		return email;
	}

	public Airport getAirport() {
		return airport;
	}

	/**
	 * Null is accepted here and means that no airport is picked.
	 */
	public void setAirport(Airport airport) {
		this.airport = airport;
	}

	public Profile getProfile() {
		return profile;
	}

	public Settings getSettings() {
		return settings;
	}

}
