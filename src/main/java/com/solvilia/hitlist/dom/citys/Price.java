/*
 * Amount, currency and formatted text, all Strings that start as "".
 */
package com.solvilia.hitlist.dom.citys;

public class Price {
	public Price() {
		this.formated ="";
		this.amount = "";
		this.currency = "";
	}
	public String amount;
	public String currency;
	public String formated;
}
