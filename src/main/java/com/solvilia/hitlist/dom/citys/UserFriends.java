/*
 * Friend name and picture URL, both starting as "". pic_url is filled from the JSON key
 * "pic_square".
 */
package com.solvilia.hitlist.dom.citys;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserFriends implements Serializable {
	private static final long serialVersionUID = 1L;
	@SerializedName("name")
	public String name;
	@SerializedName("pic_square")
	public String pic_url;
	
	
	public UserFriends(){
		this.name = "";
		this.pic_url ="";
	}

}
