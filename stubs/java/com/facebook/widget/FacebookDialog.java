// Stand-in for the Facebook SDK 3.x FacebookDialog (a sign-in service that can't be had here): a share dialog with no Facebook app to hand it to.
package com.facebook.widget;

import android.app.Activity;

public class FacebookDialog {
    /** What the share would have handed to the Facebook app. */
    public static class PendingCall {
        public final String link, caption;

        PendingCall(String link, String caption) {
            this.link = link;
            this.caption = caption;
        }
    }

    public static class ShareDialogBuilder {
        private String link, caption;

        public ShareDialogBuilder(Activity activity) {}

        public ShareDialogBuilder setLink(String link) { this.link = link; return this; }
        /**
         * The description and picture are dropped here, unlike the SDK, which sends them with the
         * share.
         */
        public ShareDialogBuilder setDescription(String description) { return this; }
        public ShareDialogBuilder setPicture(String picture) { return this; }
        public ShareDialogBuilder setCaption(String caption) { this.caption = caption; return this; }

        public FacebookDialog build() { return new FacebookDialog(link, caption); }
    }

    private final String link, caption;

    private FacebookDialog(String link, String caption) {
        this.link = link;
        this.caption = caption;
    }

    /** Nothing can be shown without the Facebook app; the call is returned for tracking. */
    public PendingCall present() { return new PendingCall(link, caption); }
}
