/*
 * Label and code pair with no annotations, so any mapping uses the field names.
 */
package com.solvilia.hitlist.dom.citys;

public class Curency {
	
	public String label;
	public String code;

}
