package com.solvilia.hitlist.dom.userdata;

import com.google.gson.annotations.Expose;

public class Scores {
	public boolean saved = false;
	
	/**
	 * Groups start as empty ScoreType objects, so getters return non-null unless a setter stored
	 * null.
	 */
	@Expose
	private ScoreType visited = new ScoreType();
	@Expose
	private ScoreType hitlist = new ScoreType();
	@Expose
	private ScoreType friends = new ScoreType();

	/**
	 * 
	 * @return The visited
	 */
	public ScoreType getVisited() {
		return visited;
	}

	/**
	 * 
	 * @param visited
	 *            The visited
	 */
	public void setVisited(ScoreType visited) {
		this.visited = visited;
	}

	/**
	 * 
	 * @return The hitlist
	 */
	public ScoreType getHitlist() {
		return hitlist;
	}

	/**
	 * 
	 * @param hitlist
	 *            The hitlist
	 */
	public void setHitlist(ScoreType hitlist) {
		this.hitlist = hitlist;
	}

	/**
	 * 
	 * @return The friends
	 */
	public ScoreType getFriends() {
		return friends;
	}

	/**
	 * 
	 * @param friends
	 *            The friends
	 */
	public void setFriends(ScoreType friends) {
		this.friends = friends;
	}

}
