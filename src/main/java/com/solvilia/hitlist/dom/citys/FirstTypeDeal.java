/*
 * Gson model of one deal with both trip legs. It holds names, dates, provider, friend counts and
 * samples, social and email text, booking links and a Price. The constructor seeds text fields
 * with empty strings and id with -1. Gson builds objects through a no-argument constructor when
 * one exists, so these seeds survive whenever the JSON omits their key. setKindColor maps a kind
 * string to an RGB int and reads no field.
 */
package com.solvilia.hitlist.dom.citys;

import com.google.gson.annotations.SerializedName;
import com.solvilia.hitlist.dom.exclusive.Provider;

import java.util.ArrayList;

/**
 * Many values appear twice: once as an annotated camelCase field and once as a plain snake_case
 * field, for example outwardDuration and outward_duration. Each pair is two separate fields, and
 * nothing here copies one into the other. The plain twin is transient, so Gson reads and writes
 * only the annotated field of a pair.
 */
public class FirstTypeDeal {
	
	@SerializedName("kind")
	public String kind;
	public String icon;
	/**
	 * Boxed so it can hold null. A JSON null overwrites the -1 set by the constructor, while a
	 * missing key keeps the -1.
	 */
	@SerializedName("id")
	public Integer id;
	/**
	 * A plain int with no initializer, so it reads 0 when absent. In Deal the same name is a
	 * String seeded with "".
	 */
	public int age;
	public String name;
	public String dates;
	public String label;
	public String social;
	public String extra;
	public String label_in_text; 
	
	@SerializedName("origin_city")
	public String originCity;
	@SerializedName("destination_city")
	public String destinationCity;
	
	/**
	 * Gson rejects a class in which two serialized fields claim the same JSON name. Marking the
	 * snake_case twin transient is what lets it coexist with the field annotated for
	 * "origin_city". Removing transient from any twin here breaks Gson parsing of this class.
	 */
	public transient String origin_city;
	public transient String destination_city;

	public String departure_date;
	public String departure_date_dayofweek;
	public String departure_date_formatted;
	public String return_date;
	public String return_date_dayofweek;
	public String return_date_formatted;
	
	
	@SerializedName("outward_depart_date")
	public String outwardDepartDate;
	@SerializedName("outward_depart_date_dayofweek")
	public String outwardDepartDateDayofweek;
	@SerializedName("outward_depart_date_formatted")
	public String outwardDepartDateFormatted;
	@SerializedName("return_depart_date")
	public String returnDepartDate;
	@SerializedName("return_depart_date_dayofweek")
	public String returnDepartDateDayofweek;
	@SerializedName("return_depart_date_formatted")
	public String returnDepartDateFormatted;
	
	@SerializedName("outward_duration")
	public Integer outwardDuration;
	@SerializedName("return_duration")
	public Integer returnDuration;

	public transient String city_id;
	@SerializedName("city_id")
	public String cityId;

	/**
	 * Unannotated and not transient, so Gson fills these from keys spelled exactly like the field
	 * names. provider is parsed as a nested Provider object.
	 */
	public String data_provider;
	public String provider_name;
	public String provider_id;
	public String provider_icon;
	public Provider provider;
	/**
	 * The transient twins are Strings, but the annotated counts below are Integer. Gson parses the
	 * counts as numbers and leaves these twins null.
	 */
	public transient String friends_want_count;
	public transient String friends_been_count;
	public transient String friends_live_count;
	
	
	@SerializedName("friends_been_count")
	public Integer friendsBeenCount;
	@SerializedName("friends_live_count")
	public Integer friendsLiveCount;
	@SerializedName("friends_want_count")
	public Integer friendsWantCount;
	
	
	/**
	 * Integer is null when the key is missing, while its int twin reads 0. Unboxing this field
	 * without a null check can throw NullPointerException.
	 */
	@SerializedName("outward_num_stops")
	public Integer outwardNumStops;
	public transient int outward_num_stops;
	
	/**
	 * Only the outward leg has transient snake_case twins. The return-leg fields from here on
	 * exist once, in camelCase form.
	 */
	@SerializedName("return_num_stops")
	public Integer returnNumStops;
	
	@SerializedName("outward_depart_time")
	public String outwardDepartTime;
	@SerializedName("outward_origin")
	public String outwardOrigin;
	@SerializedName("outward_origin_city")
	public String outwardOriginCity;
	@SerializedName("outward_destination")
	public String outwardDestination;
	@SerializedName("outward_destination_city")
	public String outwardDestinationCity;
	@SerializedName("outward_arrive_time")
	public String outwardArriveTime;
	/**
	 * Boxed Boolean. It is null when absent, and unboxing it into a boolean throws.
	 */
	@SerializedName("outward_arrive_next_day")
	public Boolean outwardArriveNextDay;
	
	
	@SerializedName("return_depart_time")
	public String returnDepartTime;
	@SerializedName("return_origin")
	public String returnOrigin;
	@SerializedName("return_origin_city")
	public String returnOriginCity;
	@SerializedName("return_destination")
	public String returnDestination;
	@SerializedName("return_destination_city")
	public String returnDestinationCity;
	@SerializedName("return_arrive_time")
	public String returnArriveTime;
	@SerializedName("return_arrive_next_day")
	public Boolean returnArriveNextDay;
	
	public transient boolean outward_arrive_next_day; 
	public transient String outward_arrive_time;
	public transient String outward_depart_date;
	public transient String outward_depart_date_dayofweek;
	public transient String outward_depart_date_formatted;
	public transient String outward_depart_time;
	public transient String outward_destination;
	public transient String outward_destination_city;
	/**
	 * An int here, matching the Integer outwardDuration only in name. Gson never writes it, so it
	 * stays 0 unless code sets it.
	 */
	public transient int outward_duration;
	public transient String outward_origin;
	public transient String outward_origin_city;
	
	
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
	
	/**
	 * Filled from "link_info" and "link_book". booking_link further down is a separate field read
	 * from its own key.
	 */
	@SerializedName("link_info")
	public String linkInfo;
	@SerializedName("link_book")
	public String linkBook;
	
	public String booking_link; 
	public String date_label_info;
	
	public String  noteLinesDays; 
	public String  noteLinesPurchase; 
	public String  noteLinesMinStay;
	/**
	 * Starts empty, so appending needs no null check.
	 */
	public  ArrayList<String> note_lines = new ArrayList<String>() ;

	
	public String  dateLabelAvailable;
	public String  dateLabelFromTo;
	
	public  String priceFormated;
	
	
	/**
	 * Starts as a Price with three empty strings, so price.amount and its siblings read as ""
	 * until replaced.
	 */
	public Price price = new Price() ;
	/**
	 * Fields not listed here stay null, except age, which stays 0. Deal's fid and duration have no
	 * counterpart in this class.
	 */
	public FirstTypeDeal() {
		this.kind ="";
		this.icon = "";
		this.id = -1;
		this.name = "";
		this.dates = "";
		this.label = "";
		this.social = "";
		this.extra = "";
		 
	}
	
	// RGB values without alpha: flex = 0x00FFFF, fixed = 0x00FF00, anything else = 0
	public int setKindColor(String kindof){
			// Calling equals on the literal means a null kindof gives 0 without throwing.
			// "exclusive" and any unknown kind both give 0. The method changes no state.
			return ("exclusive".equals(kindof))?(0):(("flex".equals(kindof))?(65535):(("fixed".equals(kindof))?(65280):(0))); 
	}
	
	
}
