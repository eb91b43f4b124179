package com.solvilia.hitlist.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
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
 * A city's friends in groups such as "Want to go". The header list and the map of friend lists are
 * kept by reference, so friends added to them later show after notifyDataSetChanged.
 */
public class FriendsListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> groupHeaders;
    private HashMap<String, List<UserFriends>> children;

    /**
     * Crops each avatar into a circle.
     */
    private static final Transformation ROUND = new Transformation() {
        @Override
        public Bitmap transform(Bitmap source) {
            Bitmap rounded = RoundingBitmaps.getRoundedRectBitmap(source, 500);
            source.recycle();
            return rounded;
        }

        @Override
        public String key() {
            return "round";
        }
    };

    public FriendsListAdapter(Context context, List<String> groupHeaders, HashMap<String, List<UserFriends>> children) {
        this.context = context;
        this.groupHeaders = groupHeaders;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return groupHeaders.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupHeaders.get(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return groupHeaders.get(groupPosition);
    }

    @Override
    public UserFriends getChild(int groupPosition, int childPosition) {
        return children.get(groupHeaders.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.expandable_group_row, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.groupHeader)).setText(getGroup(groupPosition));
        return convertView;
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
            Picasso.with(context).cancelRequest(image);
            image.setImageResource(R.drawable.user_no_img);
        }
        return convertView;
    }

    /**
     * Children must be selectable, or taps on them are never delivered.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
