/*
 * Binds City objects to rows of an explore list: each row shows the city name, a label built from
 * country and best price, a card photo loaded through the shared GlobalApp image loader, a
 * hit-list toggle icon and, when the city has friends, the first friend's rounded avatar with a
 * count of the rest. getView reuses a holder kept in the row tag and then rebinds every part,
 * since recycled rows carry state from earlier cities. Tapping the toggle flips the city's status
 * between "w" and "n" in place, records the choice through Utilities and clears
 * Constants.USER_SCORES.saved.
 */
package com.solvilia.hitlist.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.solvilia.hitlist.R;
import com.solvilia.hitlist.dom.citys.City;
import com.solvilia.hitlist.dom.citys.UserFriends;
import com.solvilia.hitlist.utilities.optim.Constants;
import com.solvilia.hitlist.utilities.optim.GlobalApp;
import com.solvilia.hitlist.utilities.optim.RoundingBitmaps;
import com.solvilia.hitlist.utilities.optim.SwitchImages;
import com.solvilia.hitlist.utilities.optim.Utilities;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * The Observer method update is empty, so registering this adapter with an Observable has no
 * effect on the rows.
 */
public class ExploreAdapter extends ArrayAdapter<City> implements Observer {

    Context context;
    int layoutResID;

    City city;
    Animation anim;
    ArrayList<City> cityes;
    /**
     * Shared field that each getView call overwrites; code that runs later must use a local copy,
     * as the image listener does.
     */
    ExploreCityHolder holder = null;
    private boolean updateImage = true;
    /**
     * Optional fragment passed through to setButtonClick; it stays null when the three-argument
     * constructor is used.
     */
    Fragment f;
    public ExploreAdapter(Context context, int layoutResourceId, ArrayList<City> cityes) {
        super(context, layoutResourceId, cityes);
        this.cityes = cityes;
        this.context = context;
        layoutResID = layoutResourceId;
    }

    public ExploreAdapter(Context context, int layoutResourceId,
                          ArrayList<City> cityes, Fragment f) {
        this(context, layoutResourceId, cityes);
        this.f = f;
    }

    /**
     * Delegates to ArrayAdapter, which searches the same cityes list given to super.
     */
    public int getPosition(City city) {
        return super.getPosition(city);
    }

    public City getItem(int position) {
        return super.getItem(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        holder = null;

        if (row == null) {
            // The context must be an Activity, or this cast throws ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResID, parent, false);
            holder = new ExploreCityHolder(row);

            row.setTag(holder);
        } else {
            holder = (ExploreCityHolder) row.getTag();

        }

        city = cityes.get(position);
        // A recycled row may have left the label INVISIBLE, so it is shown again before the label
        // is rebuilt.
        holder.price.setVisibility(View.VISIBLE);
        String labelStr = "";

        if (city.countryDisplayName != null && !city.countryDisplayName.isEmpty()) {
            labelStr = labelStr + city.countryDisplayName;
        }
        // The raw price string is parsed, so a null or non-numeric value throws; for example
        // country "Spain" and price "80" formatted "80 EUR" give "Spain. From 80 EUR", a price of
        // "0" with no country leaves the label empty and hidden.
        if (Double.parseDouble(cityes.get(position).bestPrice.price) > 0) {

            if (!labelStr.isEmpty()) {
                labelStr = labelStr + ". From " + city.bestPrice.price_formatted;
            } else {
                labelStr = "From " + city.bestPrice.price_formatted;
            }
        }
        if (labelStr.isEmpty()) {
            holder.price.setVisibility(View.INVISIBLE);
        } else {
            holder.price.setText(labelStr);
        }
        // A status containing "w" shows the selected icon, any other status the plain one.
        if (!city.userStatus.status.contains("w")) {
            holder.go.setImageDrawable(row.getContext().getResources()
                    .getDrawable(R.drawable.add_to_hitlist));
        } else {
            holder.go.setImageDrawable(row.getContext().getResources()
                    .getDrawable(R.drawable.add_to_hitlist_selected));
        }

        // The click listener is set again on each bind so a recycled toggle acts on the city now
        // in this row.
        holder.setButtonClick(row, city.canonicalName, city, f);

        // The helper is shown per bind and hidden by the listener once loading starts, completes
        // or is cancelled.
        holder.loadingHelper.setVisibility(View.VISIBLE);
        // the listener fires later, so it must keep this row's holder
        final ExploreCityHolder rowHolder = holder;
        // Cancelling the previous task on this ImageView stops an image requested for an earlier
        // city from landing in the recycled row.
        GlobalApp.imageLoader.cancelDisplayTask(holder.slika);
        GlobalApp.imageLoader.displayImage(
                cityes.get(position).photos.photoCard, holder.slika,
                Utilities.displayOptions, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        rowHolder.loadingHelper.setVisibility(View.GONE);

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        rowHolder.loadingHelper.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        rowHolder.loadingHelper.setVisibility(View.GONE);

                    }
                });

        // With three friends the first avatar is shown and the count reads "+2"; with one friend
        // the count is hidden.
        if (city.friends.size() > 0) {

            holder.facebookFriendsHolder.setVisibility(View.VISIBLE);
            UserFriends friend = city.friends.get(0);
            // The new target is stored in the holder so it stays referenced while Picasso loads,
            // since Picasso keeps targets only weakly.
            holder.mytarget = new Mytarget();
            holder.mytarget.setImageHolder(holder.friendAvatar);
            Picasso.with(context).load(friend.pic_url).into(holder.mytarget);
            if (city.friends.size() == 1) {

                holder.facebookFriendCountText.setVisibility(View.GONE);
            } else {
                holder.facebookFriendCountText.setVisibility(View.VISIBLE);
                holder.facebookFriendCountText.setText("+" + (city.friends.size() - 1));
            }

        } else {

            holder.facebookFriendsHolder.setVisibility(View.GONE);
        }

        holder.title.setText(city.cityName);

        return row;
    }

    @Override
    public void update(Observable observable, Object data) {

    }

    /**
     * Caches the row's views so a recycled row needs no new lookups; pb and front are looked up
     * but not used elsewhere in this adapter.
     */
    private class ExploreCityHolder {

        public Context context;
        public ImageView friendAvatar, go;
        public ProgressBar pb;
        public TextView title, price;
        public ImageView slika;
        public RelativeLayout front;
        public ImageView loadingHelper;

        // people you know, social in the image
        public LinearLayout facebookFriendsHolder;
        public TextView facebookFriendCountText;
        public Mytarget mytarget;

        public ExploreCityHolder(View row) {
            friendAvatar = (ImageView) row.findViewById(R.id.imageView2);
            // The context is taken from a view found in the row, so the avatar id must exist in
            // the layout or this line throws NullPointerException.
            context = friendAvatar.getContext();
            slika = (ImageView) row.findViewById(R.id.imageView1);
            front = (RelativeLayout) row.findViewById(R.id.front);

            title = (TextView) row.findViewById(R.id.profileUserAirport);
            go = (ImageView) row.findViewById(R.id.ImageView01);
            pb = (ProgressBar) row.findViewById(R.id.progressBar1);

            price = (TextView) row.findViewById(R.id.price);

            loadingHelper = (ImageView) row.findViewById(R.id.loading_helper);
            facebookFriendsHolder = (LinearLayout) row
                    .findViewById(R.id.facebook_friends_holder);
            facebookFriendCountText = (TextView) row
                    .findViewById(R.id.friendsCountText);

        }

        /**
         * The row and f parameters are not read by the listener; only city and canonical decide
         * what a tap does.
         */
        public void setButtonClick(final View row, final String canonical,
                                   final City city, final Fragment f) {

            go.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {

                    // A fresh animation is loaded per tap, and SwitchImages gets go and the
                    // drawable for the new state as its listener.
                    final Animation anim = AnimationUtils.loadAnimation(
                            v.getContext(), R.anim.ainm_button);

                    if (city.userStatus.status.contains("w")) {
                        SwitchImages animlist = new SwitchImages(go,
                                R.drawable.add_to_hitlist);
                        anim.setAnimationListener(animlist);
                        v.startAnimation(anim);
                        // The status is replaced on the shared City object, so the next bind of
                        // this city shows the icon matching the tap.
                        city.userStatus.status = "n";
                        Utilities.setIDontwantToGo(v.getContext(), canonical);
                        // Both branches clear the saved flag on the shared USER_SCORES after the
                        // choice is recorded.
                        Constants.USER_SCORES.saved = false;
                    } else {
                        SwitchImages animlist = new SwitchImages(go,
                                R.drawable.add_to_hitlist_selected);
                        anim.setAnimationListener(animlist);
                        v.startAnimation(anim);
                        city.userStatus.status = "w";
                        Utilities.setIwantToGo(v.getContext(), canonical);
                        Constants.USER_SCORES.saved = false;
                    }
                }
            });
        }

    }

    /**
     * Picasso target for a friend avatar: the view is hidden while loading and on failure, and
     * shown only once a rounded bitmap is set.
     */
    class Mytarget implements Target {
        ImageView iv = null;

        public Mytarget() {
        }

        /**
         * Must be called before the target goes to Picasso, since every callback dereferences iv.
         */
        public void setImageHolder(ImageView iv) {
            this.iv = iv;
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            iv.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            try {
                // Rounds the bitmap with radius 500; if rounding throws, the exception is dropped
                // and the view stays invisible from onPrepareLoad.
                iv.setImageBitmap(RoundingBitmaps.getRoundedRectBitmap(bitmap,
                        500));

                iv.setVisibility(View.VISIBLE);

            } catch (Exception e) {

            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            iv.setVisibility(View.INVISIBLE);

        }
    }
}
