/*
 * A Gson-mapped price entry for one month. It holds the raw price, its currency and a ready-made
 * display string, all kept as text.
 */
package com.solvilia.hitlist.dom.citys;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BestPrice implements Serializable {
	
	private static final long serialVersionUID = 1L;
	@SerializedName("month")
	public String month;
	@SerializedName("price")
	public String price;
	@SerializedName("price_currency")
	public String price_currency;
	@SerializedName("price_formatted")
	public String price_formatted;

}
