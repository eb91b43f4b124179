/*
 * Serializable bundle of a best price, a list of BestPrice entries and a UserStatus. It also holds
 * three counts kept as Strings. The constructor makes the three objects non-null, while the counts
 * stay null.
 */
package com.solvilia.hitlist.dom.citys;

import java.io.Serializable;
import java.util.ArrayList;

public class PriceGraph implements Serializable {
	private static final long serialVersionUID = 3557149362800810258L;
	public BestPrice bestprice;
	public ArrayList<BestPrice> data;
	public UserStatus userStatus;
	
	
	public String liveThereCount;
	public String beenThereCount;
	public String whantToGoCount;
	
	public PriceGraph(){
		this.bestprice = new BestPrice();
		this.data = new ArrayList<BestPrice>();
		this.userStatus= new UserStatus();
		
	}
	
}
