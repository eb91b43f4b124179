/*
 * Feeds a ListView with search results. setData swaps in the caller's list and refreshes the view,
 * and getView reuses or inflates a row, picks its text by item type and loads its photo through
 * Picasso. Until setData runs, it shows an empty list.
 */
package com.solvilia.hitlist.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilia.hitlist.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Search result rows: an icon and a name. It shows the list handed to setData itself, not a copy,
 * so positions match the fragment's own list.
 */
public class FilterSearchListAdapter extends BaseAdapter {
    private Context mContext;
    private List<FilterSearchItem> mItems = new ArrayList<FilterSearchItem>();

    public FilterSearchListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Because the list is shared, changes the caller makes to it later show only after
     * notifyDataSetChanged is called again.
     */
    public void setData(List<FilterSearchItem> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public FilterSearchItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a row only until the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.filter_search_row, parent, false);
        }
        final ImageView icon = (ImageView) convertView.findViewById(R.id.rowIcon);
        final TextView text = (TextView) convertView.findViewById(R.id.rowText);
        final FilterSearchItem item = mItems.get(position);

        // Geolocations have no name, so their long name is shown instead.
        if ("geolocation".equals(item.type)) {
            text.setText(item.longName);
        } else if ("city".equals(item.type) && item.countryDisplayName != null && !item.countryDisplayName.isEmpty()) {
            text.setText(item.name + ", " + item.countryDisplayName);
        } else {
            text.setText(item.name);
        }

        // Picasso throws on an empty path, so rows without a photo just hide the icon. Any load
        // still pending for a recycled row is cancelled first.
        Picasso.with(mContext).cancelRequest(icon);
        if (item.photo != null && !item.photo.isEmpty()) {
            icon.setVisibility(View.VISIBLE);
            Picasso.with(mContext).load(item.photo).into(icon);
        } else {
            // Clearing the drawable keeps a recycled row from holding on to the previous item's
            // picture.
            icon.setImageDrawable(null);
            icon.setVisibility(View.GONE);
        }
        return convertView;
    }
}
