// Stand-in for the Facebook SDK 3.x FacebookDialog (a sign-in service that can't be had here): a share dialog with no Facebook app to hand it to.
package com.facebook.widget;

import android.app.Activity;

public class FacebookDialog {
    public static class PendingCall {
        PendingCall() {}
    }

    public static class ShareDialogBuilder {
        public ShareDialogBuilder(Activity activity) {}

        public ShareDialogBuilder setLink(String link) { return this; }
        public ShareDialogBuilder setDescription(String description) { return this; }
        public ShareDialogBuilder setPicture(String picture) { return this; }
        public ShareDialogBuilder setCaption(String caption) { return this; }

        public FacebookDialog build() { return new FacebookDialog(); }
    }

    private FacebookDialog() {}

    /** Nothing can be shown without the Facebook app; the call is returned for tracking. */
    public PendingCall present() { return new PendingCall(); }
}
