/*
 * Search hit with a type, names, an icon and an ISO code. city starts as an empty City, so it is
 * non-null right after construction.
 */
package com.solvilia.hitlist.dom.citys;

public class SearchResult {
	public String type; 
	public String canonical_name; 
	public String name; 
	public String icon; 
	public String iso_code;

	
	public City city;
	public  SearchResult(){
		
		this.city = new City();
		
	}
}
