/*
 * Renders friend rows for a grouped, expandable list, with group handling left to
 * GroupedListAdapter. The name is written directly into the row, and the avatar is loaded by
 * Picasso, scaled to fit the view, centre-cropped and passed through one shared transformation
 * that rounds it.
 */
package com.solvilia.hitlist.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.solvilia.hitlist.R;
import com.solvilia.hitlist.dom.citys.UserFriends;
import com.solvilia.hitlist.utilities.optim.RoundingBitmaps;

import java.util.HashMap;
import java.util.List;

/**
 * A city's friends in groups such as "Want to go", each with a round avatar.
 */
public class FriendsListAdapter extends GroupedListAdapter<UserFriends> {

    /**
     * Crops each avatar into a circle.
     */
    private static final Transformation ROUND = new Transformation() {
        @Override
        public Bitmap transform(Bitmap source) {
            Bitmap rounded = RoundingBitmaps.getRoundedRectBitmap(source, 500);
            // Picasso requires a transformation that returns a new bitmap to recycle its source,
            // and the rounded copy does not depend on the source, so freeing it here is required.
            source.recycle();
            return rounded;
        }

        @Override
        public String key() {
            // The key becomes part of Picasso's cache key, so rounded avatars are cached apart
            // from unrounded images of the same URL.
            return "round";
        }
    };

    public FriendsListAdapter(Context context, List<String> groupHeaders, HashMap<String, List<UserFriends>> children) {
        super(context, groupHeaders, children);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.friend_row, parent, false);
        }
        UserFriends friend = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.friendName)).setText(friend.name);

        // Picasso throws on an empty path, so a friend without a picture gets the default one.
        ImageView image = (ImageView) convertView.findViewById(R.id.friendImage);
        if (friend.pic_url != null && !friend.pic_url.isEmpty()) {
            Picasso.with(context).load(friend.pic_url).fit().centerCrop().transform(ROUND).into(image);
        } else {
            // Cancelling first stops a load still pending for a recycled row from later replacing
            // the default picture.
            Picasso.with(context).cancelRequest(image);
            image.setImageResource(R.drawable.user_no_img);
        }
        return convertView;
    }
}
