/*
 * Backs an ExpandableListView from a list of group headers and a map from each header to that
 * group's rows. Every lookup finds the header by position and then takes that header's row list
 * from the map, so each header needs an entry in the map. Subclasses supply only getChildView,
 * while group rows share one header layout.
 */
package com.solvilia.hitlist.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.solvilia.hitlist.R;

import java.util.HashMap;
import java.util.List;

/**
 * Rows in named groups, shared by the friends and currency lists. The header list and the map of
 * row lists are kept by reference, so rows added to them later show after notifyDataSetChanged.
 */
public abstract class GroupedListAdapter<T> extends BaseExpandableListAdapter {

    protected Context context;
    private List<String> headers;
    private HashMap<String, List<T>> children;

    public GroupedListAdapter(Context context, List<String> headers, HashMap<String, List<T>> children) {
        this.context = context;
        this.headers = headers;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return headers.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A header with no entry in the map makes get return null and this call throw, so the
        // headers and the map keys must stay in step.
        return children.get(headers.get(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return headers.get(groupPosition);
    }

    @Override
    public T getChild(int groupPosition, int childPosition) {
        return children.get(headers.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and hasStableIds reports false, so the list never counts on an
        // id staying with the same item after the data changes.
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

    /**
     * Children must be selectable, or taps on them are never delivered.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
