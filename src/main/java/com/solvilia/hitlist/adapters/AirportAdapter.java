/*
 * Shows a list of Airport objects, one row each, as the IATA code and the airport name joined by "
 * - ". getView builds a row from layoutResID once, keeps its TextView in an AirportHolder stored
 * in the row tag, and on later recycles only resets the text. The context must be an Activity,
 * because the inflater is taken from it.
 */
package com.solvilia.hitlist.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvilia.hitlist.R;
import com.solvilia.hitlist.dom.userdata.Airport;

import java.util.ArrayList;

public class AirportAdapter extends ArrayAdapter<Airport> {

    Context context;

    int layoutResID;
    ArrayList<Airport> data;
    Airport airport;

    public AirportAdapter(Context context, int layoutResourceId, ArrayList<Airport> data) {
        super(context, layoutResourceId, data);
        this.data = data;
        this.context = context;
        layoutResID = layoutResourceId;
    }

    /**
     * Only delegates to ArrayAdapter, so a position is found by the same lookup the base adapter
     * uses on its list.
     */
    @Override
    public int getPosition(Airport item) {
        return super.getPosition(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        AirportHolder holder = null;

        if (row == null) {
            // The cast fails with a ClassCastException if the adapter was built with a
            // non-Activity context such as the application context.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResID, parent, false);
            holder = new AirportHolder();
            holder.name = (TextView) row.findViewById(R.id.airport_name);

            // The tag lets a recycled row skip findViewById on later calls.
            row.setTag(holder);
        } else {
            holder = (AirportHolder) row.getTag();
        }

        // Reads from data, which is the same list handed to super, so positions match getCount;
        // for example code "ABC" and name "Some Field" gives "ABC - Some Field".
        holder.name.setText(data.get(position).getIataCode() + " - " + data.get(position).getAirportName());

        return row;
    }

    static class AirportHolder {
        TextView name;

    }


}
