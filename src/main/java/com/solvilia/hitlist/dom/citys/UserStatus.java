/*
 * Serializable Gson model of a user's tie to a place. been_there is a primitive, so it reads false
 * when absent, and status is free text.
 */
package com.solvilia.hitlist.dom.citys;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserStatus implements Serializable {
	private static final long serialVersionUID = 3557149362800810258L;
	@SerializedName("been_there")
	public boolean been_there;
	@SerializedName("status")
	public String status;

}
