/*
 * Holds mutable static fields that screens read and write to share the signed-in user's profile
 * and scores, the Facebook session objects, an observable for user changes and small pieces of UI
 * state. Nothing here synchronises access, and every value lives only as long as the process.
 */
package com.solvilia.hitlist.utilities.optim;

import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.solvilia.hitlist.dom.userdata.Scores;
import com.solvilia.hitlist.dom.userdata.UserData;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.Observable;

/**
 * App-wide state shared between screens. Only the DEAL_TYPE_* values are constant.
 */
public class Constants {

    /**
     * Base of the "2/..." and "3/..." REST paths; it must end in "/api/".
     */
    public static String SERVICE_STAGING_URL = "https://api.travelapp.example/api/";

    /**
     * Cached profile and scores. saveprofile / saved tell whether the cache is still valid.
     */
    public static UserData USER_DATA = new UserData();
    /**
     * Both start as empty objects rather than null, so readers can check their cache flags before
     * any data arrives.
     */
    public static Scores USER_SCORES = new Scores();

    /**
     * Set when something changed that Explore must reload for.
     */
    public static boolean EXPLORE_CHANGE = false;
    public static int PROFILE_TAB_LAST_STATE = 0;
    /**
     * The list only grows as entries are added, because nothing here clears it.
     */
    public static ArrayList<String> citiesSeenScroled = new ArrayList<String>();

    public static Session facebookseesion = null;
    public static UiLifecycleHelper uiFacebookHelper = null;
    public static Crouton crounton = null;
    public static Observable userObservable = new Observable();

    /**
     * The "kind" values the server sends for a deal.
     */
    public static final String DEAL_TYPE_FIXED = "fixed";
    public static final String DEAL_TYPE_EXCLUSIVE = "exclusive";
    public static final String DEAL_TYPE_FLEX = "flex";
}
