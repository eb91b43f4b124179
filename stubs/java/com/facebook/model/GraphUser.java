// Stand-in for the Facebook SDK 3.x GraphUser (a sign-in service that can't be had here): the signed-in user's profile.
package com.facebook.model;

/**
 * Only getName, unlike the SDK's GraphUser, which also gives the id, first and last name and more.
 */
public interface GraphUser {
    String getName();
}
