package com.solvilia.hitlist.dom.exclusive;

/**
 * One entry of "friends_been_sample". Its keys are not read, so it maps none.
 */
public class FriendsBeenSample {
}
