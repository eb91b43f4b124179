// Stand-in for the Facebook SDK 3.x SessionState (a sign-in service that can't be had here): the states a stand-in Session passes through.
package com.facebook;

/**
 * Only three states, unlike the SDK, which also has OPENING, CLOSED_LOGIN_FAILED and others.
 */
public enum SessionState { CREATED, OPENED, CLOSED }
