/*
 * Serializable holder for a list of Deal with a saved flag. The constructor sets saved to true and
 * the list to an empty ArrayList.
 */
package com.solvilia.hitlist.dom.citys;

import java.io.Serializable;
import java.util.ArrayList;

public class Deals implements Serializable  {
	private static final long serialVersionUID = 3557149362800810258L;
	public boolean saved;
	public ArrayList<Deal> deals;
	public Deals(){
		saved = true;
	    deals = new ArrayList<Deal>();
	}
	

}
