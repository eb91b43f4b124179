/*
 * Plain mutable model of one deal. It holds its kind, dates, cities, provider, friend counts and
 * samples, social and email text, note lines and a Price. The constructor gives the first group of
 * text fields empty strings and id -1. Every later String field stays null until set. setKindColor
 * reads no field and only maps its argument to a colour int.
 */
package com.solvilia.hitlist.dom.citys;

import java.util.ArrayList;

public class Deal {
	public String kind;
	public String icon;
	public String fid;
	public int id;
	public String age;
	public String duration;
	public String name;
	public String dates;
	public String label;
	public String social;
	public String extra;
	public String label_in_text; 
	public String origin_city;
	public String destination_city;

	public String departure_date;
	public String departure_date_dayofweek;
	public String departure_date_formatted;
	public String return_date;
	public String return_date_dayofweek;
	public String return_date_formatted;

	public String city_id;
	public String canonical_name;

	public String data_provider;
	public String provider_name;
	public String provider_id;
	public String provider_icon;
	public String photo;
	public String friends_want_count;
	public String friends_been_count;
	public String friends_live_count;
	
	public UserFriends friends_want_sample;
	public UserFriends friends_been_sample;
	public UserFriends friends_live_sample;
	public String social_fb_url;
	public String social_fb_title;
	public String social_fb_description; 
	public String social_fb_pic;
	public String social_twitter_url;
	public String social_twitter;
	public String social_sms; 
	public String req_origin;
	public String req_destination;

	public String email_body; 
	public String email_subject;
	public String booking_link; 
	public String date_label_info;
	
	public String  noteLinesDays; 
	public String  noteLinesPurchase; 
	public String  noteLinesMinStay;
	
	public String  dateLabelAvailable;
	public String  dateLabelFromTo;
	
	public String labelColor;
	public  String priceFormated;
	public String labelQuality;
	/**
	 * Starts empty, so code can append without a null check.
	 */
	public  ArrayList<String> note_lines = new ArrayList<String>() ;
	
	
	/**
	 * Starts as a Price whose three strings are empty.
	 */
	public Price price = new Price() ;
	/**
	 * Only kind through extra are seeded. origin_city, booking_link and the other later strings
	 * start null, so callers must check them before use.
	 */
	public Deal() {
		this.kind ="";
		this.icon = "";
		this.fid = "";
		this.id = -1;
		this.age ="";
		this.duration = "";
		this.name = "";
		this.dates = "";
		this.label = "";
		this.social = "";
		this.extra = "";
		 
	}
	
	// RGB values without alpha: flex = 0x00FFFF, fixed = 0x00FF00, anything else = 0
	public int setKindColor(String kindof){
			// Calling equals on the literal means a null kindof returns 0 without throwing.
			// "exclusive" has its own branch that also returns 0, the same as any unmatched kind.
			// The name aside, it only returns a value and changes nothing.
			return ("exclusive".equals(kindof))?(0):(("flex".equals(kindof))?(65535):(("fixed".equals(kindof))?(65280):(0))); 
	}
	
	
}
