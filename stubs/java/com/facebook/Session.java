// Stand-in for the Facebook SDK 3.x Session (a sign-in service that can't be had here): opening succeeds at once with a fixed stand-in token, reported on the main thread.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class Session {
    private static Session activeSession;
    private SessionState state = SessionState.CREATED;
    private String accessToken;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {
        private StatusCallback callback;

        public OpenRequest(Activity activity) {}

        /** No Facebook server grants permissions here, so they are not kept. */
        public OpenRequest setPermissions(List<String> permissions) { return this; }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    public Session(Context context) {}

    public static Session getActiveSession() { return activeSession; }

    public static void setActiveSession(Session session) { activeSession = session; }

    /**
     * allowLoginUI is ignored and the session always opens, unlike the SDK, which returns null
     * without a login screen unless a token is cached.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(activity);
        setActiveSession(session);
        session.open(callback);
        return session;
    }

    public void openForRead(OpenRequest request) { open(request.callback); }

    private void open(final StatusCallback callback) {
        state = SessionState.OPENED;
        accessToken = "standin-facebook-token";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.call(Session.this, SessionState.OPENED, null);
            }
        });
    }

    public boolean isOpened() { return state == SessionState.OPENED; }

    public boolean isClosed() { return state == SessionState.CLOSED; }

    public String getAccessToken() { return accessToken; }

    /** No login screen is ever started, so there is no result to take. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { return false; }

    /**
     * No callback hears of the close here, unlike the SDK, which reports the CLOSED state to the
     * session's callbacks.
     */
    public void closeAndClearTokenInformation() {
        state = SessionState.CLOSED;
        accessToken = null;
    }
}
