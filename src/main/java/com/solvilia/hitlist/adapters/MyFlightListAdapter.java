/*
 * Backs a list of flight deal rows with a Deals reply, inflating flight_row for each visible
 * position and filling in city name, formatted price, flight count and a destination image.
 * setData replaces the whole deal set, while loadMore appends another page's results onto the
 * current list, and both call notifyDataSetChanged so the list redraws. getView reuses recycled
 * rows through a ViewHolder stored as the row's tag.
 */
package com.solvilia.hitlist.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solvilia.hitlist.R;
import com.solvilia.hitlist.api.models.Deals;
import com.solvilia.hitlist.api.models.Result;

public class MyFlightListAdapter extends BaseAdapter {

    Context context;

    Deals deals;

    public MyFlightListAdapter(Context context) {
        super();
        this.context = context;
        // Starts with a fresh Deals so deals is not null before setData; getCount treats a null
        // results list as zero rows.
        deals = new Deals();
    }

    public void setData(Deals deals) {
        this.deals = deals;
        notifyDataSetChanged();
    }

    public void loadMore(Deals deals) {
        // Appends into the list held by the current Deals, so earlier pages keep their positions;
        // the current deals must already hold a non-null results list.
        this.deals.getResults().addAll(deals.getResults());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (deals.getResults() != null) {
            return deals.getResults().size();
        } else {
            return 0;
        }
    }

    @Override
    public Result getItem(int position) {
        return deals.getResults().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot in the list rather than a
        // particular deal.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder holder = null;
        // A recycled row already carries its holder as a tag, so the findViewById lookups run only
        // once per inflated row.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.flight_row, viewGroup, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        Result result = getItem(position);

        holder.cityName.setText(result.getDestination().getCityName());
        holder.bestPrice.setText(result.getPrice().getFormatted());
        holder.flightsNumber.setText(result.getCount() + " flights");

        // Fall back to the full photo when no thumbnail is available
        String url = result.getDestination().getPhotos().getPhotoThumb();
        if (url.isEmpty()) {
            url = result.getDestination().getPhoto();
        }

        // fit() scales the image to the ImageView's bounds, and ic_launcher is shown if the URL
        // fails to load.
        Picasso.with(context).load(url).error(R.drawable.ic_launcher).fit().into(holder.cityIcon);

        return convertView;

    }

    public class ViewHolder {
        ImageView cityIcon;
        TextView cityName;
        TextView flightsNumber;
        TextView bestPrice;

        public ViewHolder(View view) {
            cityIcon = (ImageView) view.findViewById(R.id.cityIcon);
            cityName = (TextView) view.findViewById(R.id.tvCityName);
            flightsNumber = (TextView) view.findViewById(R.id.tvFlightsNumber);
            bestPrice = (TextView) view.findViewById(R.id.tvBestPrice);

        }

    }
}
