// Stand-in for the Facebook SDK 3.x Request (a sign-in service that can't be had here): the Graph "me" request answers with a fixed stand-in user, on the main thread.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {
    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final GraphUserCallback callback;

    private Request(GraphUserCallback callback) { this.callback = callback; }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(callback);
    }

    /** One stand-in reply serves every Graph API version. */
    public void setVersion(String version) {}

    /**
     * Returns nothing, unlike the SDK's executeAsync, which returns the RequestAsyncTask it
     * starts.
     */
    public void executeAsync() {
        final GraphUser user = new GraphUser() {
            @Override
            public String getName() { return "Fay Book"; }
        };
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() { callback.onCompleted(user, new Response()); }
        });
    }
}
