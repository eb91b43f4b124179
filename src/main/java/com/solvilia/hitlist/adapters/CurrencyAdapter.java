/*
 * Renders each currency row of a grouped, expandable list, leaving group counts, lookups and
 * headers to GroupedListAdapter. This class only inflates or reuses a row and writes the
 * currency's label into it.
 */
package com.solvilia.hitlist.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilia.hitlist.R;
import com.solvilia.hitlist.dom.citys.Curency;

import java.util.HashMap;
import java.util.List;

/**
 * Currencies in the groups "Popular" and "All Currencies", one label per row.
 */
public class CurrencyAdapter extends GroupedListAdapter<Curency> {

    public CurrencyAdapter(Context context, List<String> headers, HashMap<String, List<Curency>> children) {
        super(context, headers, children);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and its label is overwritten below, so no stale text
        // survives from the row's previous currency.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.currency_row, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.currencyLabel)).setText(getChild(groupPosition, childPosition).label);
        return convertView;
    }
}
