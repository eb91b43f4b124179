package com.solvilia.hitlist.dom.userdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Settings {

	/**
	 * Boxed Boolean: a missing key leaves it null, not false, so unboxing without a check throws
	 * NullPointerException.
	 */
	@SerializedName("send_emails")
	@Expose
	private Boolean sendEmails;
	/**
	 * Kept as a string; no numeric parsing happens here.
	 */
	@SerializedName("price_threshold")
	@Expose
	private String priceThreshold;
	@SerializedName("hitlist_public")
	@Expose
	private Boolean hitlistPublic;
	@Expose
	private String currency;
	@SerializedName("currency_name")
	@Expose
	private String currencyName;
	@Expose
	private String airport;

	/**
	 * 
	 * @return The sendEmails
	 */
	public Boolean getSendEmails() {
		return sendEmails;
	}

	/**
	 * 
	 * @param sendEmails
	 *            The send_emails
	 */
	public void setSendEmails(Boolean sendEmails) {
		this.sendEmails = sendEmails;
	}

	/**
	 * 
	 * @return The priceThreshold
	 */
	public String getPriceThreshold() {
		return priceThreshold;
	}

	/**
	 * 
	 * @param priceThreshold
	 *            The price_threshold
	 */
	public void setPriceThreshold(String priceThreshold) {
		this.priceThreshold = priceThreshold;
	}

	/**
	 * 
	 * @return The hitlistPublic
	 */
	public Boolean getHitlistPublic() {
		return hitlistPublic;
	}

	/**
	 * 
	 * @param hitlistPublic
	 *            The hitlist_public
	 */
	public void setHitlistPublic(Boolean hitlistPublic) {
		this.hitlistPublic = hitlistPublic;
	}

	/**
	 * 
	 * @return The currency
	 */
	public String getCurrency() {
		return currency;
	}

	/**
	 * 
	 * @param currency
	 *            The currency
	 */
	public void setCurrency(String currency) {
		this.currency = currency;
	}

	/**
	 * 
	 * @return The currencyName
	 */
	public String getCurrencyName() {
		return currencyName;
	}

	/**
	 * 
	 * @param currencyName
	 *            The currency_name
	 */
	public void setCurrencyName(String currencyName) {
		this.currencyName = currencyName;
	}

	/**
	 * 
	 * @return The airport
	 */
	public String getAirport() {
		return airport;
	}

	/**
	 * 
	 * @param airport
	 *            The airport
	 */
	public void setAirport(String airport) {
		this.airport = airport;
	}
}
