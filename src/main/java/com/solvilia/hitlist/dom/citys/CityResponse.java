/*
 * One page of City results from a paged request. The page is described by offset and limit, and
 * more_available tells whether another page follows.
 */
package com.solvilia.hitlist.dom.citys;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CityResponse implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	@SerializedName("results")
	public ArrayList<City> citys= new ArrayList<City>();
	@SerializedName("order_id")
	public String orderId;
	/**
	 * Primitive fields take false or 0 when the JSON omits them, so a missing more_available reads
	 * as "no more pages".
	 */
	@SerializedName("more_available")
	public boolean moreAvailable;
	@SerializedName("limit")
	public int limit;
	@SerializedName("offset")
	public int offset;

}
