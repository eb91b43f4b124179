// Stand-in for the Facebook SDK 3.x UiLifecycleHelper (a sign-in service that can't be had here): makes the active Session and tracks share-dialog calls.
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
    private final Activity activity;
    private FacebookDialog.PendingCall pendingCall;

    /**
     * The status callback is dropped, unlike the SDK, which registers it on the active session so
     * it hears each state change.
     */
    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (Session.getActiveSession() == null) Session.setActiveSession(new Session(activity));
    }

    public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
        this.pendingCall = pendingCall;
    }

    /** The share dialog call tracked last (null before any). */
    public FacebookDialog.PendingCall getPendingCall() {
        return pendingCall;
    }
}
