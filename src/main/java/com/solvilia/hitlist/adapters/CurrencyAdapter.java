package com.solvilia.hitlist.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.solvilia.hitlist.R;
import com.solvilia.hitlist.dom.citys.Curency;

import java.util.HashMap;
import java.util.List;

/**
 * Currencies in the groups "Popular" and "All Currencies", one label per row. The header list and
 * the map of currency lists are kept by reference, so rows added to them later show after
 * notifyDataSetChanged.
 */
public class CurrencyAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> headers;
    private HashMap<String, List<Curency>> children;

    public CurrencyAdapter(Context context, List<String> headers, HashMap<String, List<Curency>> children) {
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
        return children.get(headers.get(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return headers.get(groupPosition);
    }

    @Override
    public Curency getChild(int groupPosition, int childPosition) {
        return children.get(headers.get(groupPosition)).get(childPosition);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.currency_row, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.currencyLabel)).setText(getChild(groupPosition, childPosition).label);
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
