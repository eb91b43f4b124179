/*
 * Counts of countries and cities, a progress value and a saved flag. The constructor sets the
 * values Java already gives by default.
 */
package com.solvilia.hitlist.dom.citys;

public class UserScores {
	public int countries;
	public int cities;
	public int progress;
	public boolean saved;

	public UserScores() {
		this.countries = 0;
		this.cities = 0;
		this.progress = 0;
		this.saved = false;

	}
}
