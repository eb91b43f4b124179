/*
 * List-row model for a name, an image URL and an optional Drawable. It also carries two
 * independent selection flags, "go" and "been", that both start false and are read and written
 * only through their accessors.
 */
package com.solvilia.hitlist.dom.citys;

import android.graphics.drawable.Drawable;

public class ItemRow  {
	

	public ItemRow(String itemName, Drawable icon,String url) {
		this.itemName = itemName;
		this.imageUrl = url;
		this.icon = icon;
	}
	/**
	 * Leaves icon null, so callers of getIcon must handle a row built without a Drawable.
	 */
	public ItemRow(String itemName, String url) {
		this.itemName = itemName;
		this.imageUrl = url;
	}
	String itemName;
	/**
	 * Setting one flag never touches the other, so a row can be marked both go and been at once.
	 */
	boolean select_go=false;
	public boolean isSelect_go() {
		return select_go;
	}
	public void setSelect_go(boolean select_go) {
		this.select_go = select_go;
	}
	public boolean isSelect_been() {
		return select_been;
	}
	public void setSelect_been(boolean select_been) {
		this.select_been = select_been;
	}

	boolean select_been=false;
	
	
	String imageUrl;
	Drawable icon;
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public Drawable getIcon() {
		return icon;
	}
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

}
