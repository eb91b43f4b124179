/*
 * Serializable user profile with picture URLs, Facebook identity fields and a current location.
 * The constructor always creates the location, so currentLocation starts non-null. getPicBig only
 * returns pic_big.
 */
package com.solvilia.hitlist.dom.citys;

import java.io.Serializable;

public class Profile implements Serializable {
	private static final long serialVersionUID = 1L;
	public CurrentLocation currentLocation;
	public String pic_small;
	public int facebook_id;
	public String gender;
	public String pic_big;
	public String facebook_username;
	public String facebook_name;
	public String pic;
	public String pic_square;
	public boolean imageloaded;
	
	public Profile(){
		currentLocation = new CurrentLocation();
	}
	public String getPicBig() {
		return pic_big;
	}
	/**
	 * A non-static inner class, so each CurrentLocation holds a hidden reference to the Profile
	 * that created it. It can only be built through a Profile instance. Serializing it also
	 * serializes that outer Profile.
	 */
	public class CurrentLocation implements Serializable {
		public String country;
		/**
		 * Primitive doubles read 0.0 until set, which cannot be told apart from a real 0,0
		 * position.
		 */
		public double latitude;
		public double longitude;
		public String city;
		public String mapped_city;
		public String name;
		
	}

}
