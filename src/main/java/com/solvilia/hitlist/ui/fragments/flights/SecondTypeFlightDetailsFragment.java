/*
 * Shows one flight deal: it fetches the deal by id from the service, fills the detail screen from
 * it, then loads the destination city and a sample of friends for that city. Control runs in a
 * fixed chain: onCreateView starts AsinqDealData, whose onPostExecute calls
 * updateFlightDetailsView, which in turn starts the city task (answered through
 * onSingleCityTaskComplete) and AsinqUserFriends (answered through FacebookFriendsUpdate). All
 * stages share the deal field, which the background task fills in place and later stages read, so
 * the city and friends requests depend on deal.city_id having been parsed first. Both HTTP tasks
 * send the token kept in private preferences as an Authorization header.
 */
package com.solvilia.hitlist.ui.fragments.flights;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.solvilia.hitlist.R;
import com.solvilia.hitlist.async.SingleCityAsinqTask;
import com.solvilia.hitlist.async.SingleCityAsyncTaskListener;
import com.solvilia.hitlist.dom.citys.City;
import com.solvilia.hitlist.dom.citys.Deal;
import com.solvilia.hitlist.dom.citys.ItemRow;
import com.solvilia.hitlist.dom.citys.UserFriends;
import com.solvilia.hitlist.ui.SlideMainActivityMenu;
import com.solvilia.hitlist.ui.fragments.CityFriendsLlists;
import com.solvilia.hitlist.ui.fragments.SingleCityFragment;
import com.solvilia.hitlist.utilities.optim.Constants;
import com.solvilia.hitlist.utilities.optim.NavigationBar;
import com.solvilia.hitlist.utilities.optim.RoundingBitmaps;
import com.solvilia.hitlist.utilities.optim.Utilities;

import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements NavigationBar through getTitle and setTitle, and SingleCityAsyncTaskListener so the
 * city lookup started in updateFlightDetailsView can report back to onSingleCityTaskComplete.
 */
public class SecondTypeFlightDetailsFragment extends Fragment implements
        NavigationBar, SingleCityAsyncTaskListener {

    TextView originCity;
    TextView destinationCity;
    TextView departureDateFormatted;
    TextView returnDateFormatted;
    TextView departureDateDayofweek;
    TextView returnDateDayofweek;
    TextView dealPrice;
    TextView dataProvider;
    ScrollView scrollViewcustom;
    TextView morefromtext;

    TextView flyInfo;

    /**
     * Single Deal instance shared by every stage: created empty in onCreateView, filled field by
     * field on the AsinqDealData background thread, then read on the UI thread by
     * updateFlightDetailsView, the click handlers and FacebookFriendsUpdate.
     */
    Deal deal;

    Context context;

    String dealId;
    /**
     * Held only for the NavigationBar getter and setter; the action bar title itself is set
     * directly to "Flight Details" in onCreateView and onResume.
     */
    String navigationTitle;

    ImageView f1, f2, f3, f4, f5;
    TextView fbusertotal;
    TextView facebookTotalText;

    Button bookNow;
    Button shareButton;
    ProgressBar progressBar;

    /**
     * Replaced with a new empty list each time an AsinqUserFriends is constructed; that task
     * appends parsed friends to it and returns the same list.
     */
    ArrayList<UserFriends> friends;

    LinearLayout fholder;
    LinearLayout moreFromBtn;

    TextView mExtraTv;
    TextView mTimeAgoTv;
    TextView mOriginCityTv;
    TextView mDestinationCityTv;
    TextView labelInText;

    /**
     * Rounded rectangle used as the background of mExtraTv; created without a color in
     * onCreateView and colored from deal.labelColor once the deal arrives, so the label text and
     * its color come from the same response.
     */
    GradientDrawable mLabel;
    ItemRow ir;

    /**
     * Only id goes into the arguments bundle, under the key "id" that onCreateView reads back.
     */
    public static SecondTypeFlightDetailsFragment newInstance(String world,
                                                              String id) {
        SecondTypeFlightDetailsFragment pageFragment = new SecondTypeFlightDetailsFragment();

        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        pageFragment.setArguments(bundle);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the framework ActionBar of the hosting activity rather than a support one, enabling
        // the title and the home/up affordance.
        ActionBar ab = getActivity().getActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.second_flight_detail, container,
                false);
        context = view.getContext();
        dealId = getArguments().getString("id");
        // Starts empty; AsinqDealData fills this same object, and updateFlightDetailsView only
        // runs after that parse has succeeded.
        deal = new Deal();
        getActivity().getActionBar().setTitle("Flight Details");

        fholder = (LinearLayout) view.findViewById(R.id.friends_holder);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        originCity = (TextView) view.findViewById(R.id.originCity);
        destinationCity = (TextView) view.findViewById(R.id.destinationCity);
        shareButton = (Button) view.findViewById(R.id.shareButton);
        departureDateFormatted = (TextView) view
                .findViewById(R.id.departureDateFormatted);
        returnDateFormatted = (TextView) view
                .findViewById(R.id.returnDateFormatted);
        returnDateDayofweek = (TextView) view
                .findViewById(R.id.returnDateDayofWeek);
        departureDateDayofweek = (TextView) view
                .findViewById(R.id.departureDateDayofWeek);
        dealPrice = (TextView) view.findViewById(R.id.dealPrice);
        dataProvider = (TextView) view.findViewById(R.id.dataProvider);
        bookNow = (Button) view.findViewById(R.id.bookNowButton);
        moreFromBtn = (LinearLayout) view.findViewById(R.id.moreFromBtn);
        morefromtext = (TextView) view.findViewById(R.id.textmorefrombtn);

        // The label drawable is built here once and kept in mLabel so updateFlightDetailsView can
        // recolor it later without creating a new background.
        mLabel = new GradientDrawable();
        mLabel.setShape(GradientDrawable.RECTANGLE);
        mLabel.setCornerRadius(8f);
        mExtraTv = (TextView) view.findViewById(R.id.tvExtraText);
        mExtraTv.setBackground(mLabel);

        mTimeAgoTv = (TextView) view.findViewById(R.id.tvTimeAgo);
        mOriginCityTv = (TextView) view.findViewById(R.id.originCityShort);
        mDestinationCityTv = (TextView) view
                .findViewById(R.id.destinationCityShort);

        scrollViewcustom = (ScrollView) view
                .findViewById(R.id.scrollViewcustom);

        flyInfo = (TextView) view.findViewById(R.id.flyInfo);

        f1 = (ImageView) view.findViewById(R.id.fbimageview1);
        f2 = (ImageView) view.findViewById(R.id.fbimageview2);
        f3 = (ImageView) view.findViewById(R.id.fbimageview3);
        f4 = (ImageView) view.findViewById(R.id.fbimageview4);
        f5 = (ImageView) view.findViewById(R.id.fbimageview5);
        fbusertotal = (TextView) view.findViewById(R.id.fbusertotal);
        facebookTotalText = (TextView) view
                .findViewById(R.id.friendsCountText);

        // Opens the friends list for the deal's city by replacing the content of
        // fragment_container and pushing the transaction on the back stack, so Back returns to
        // this screen. The city id is read at click time, so it holds the parsed value only once
        // the deal has loaded.
        fholder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getActivity()
                        .getSupportFragmentManager().beginTransaction();
                CityFriendsLlists f = CityFriendsLlists
                        .newInstance(deal.city_id);
                f.setTitle("Friends list");
                transaction.replace(R.id.fragment_container, f).setTransition(
                        FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                getActivity().getActionBar().setTitle(f.getTitle());
                transaction.addToBackStack(f.getClass().getName());
                transaction.commit();
            }
        });


        // For dealId "42" the path ends in 2/deals/fixed/42/; the request runs off the UI thread
        // and the spinner is shown until updateFlightDetailsView hides it.
        String getdeal_path = Constants.SERVICE_STAGING_URL+ "2/deals/fixed/" + dealId + "/";
        Utilities.executeAsyncTask(
                new AsinqDealData(context, getdeal_path), new String[0]);
        progressBar.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public String getTitle() {
        return this.navigationTitle;
    }

    @Override
    public void setTitle(String title) {
        this.navigationTitle = title;
    }

    /**
     * Runs on the UI thread from AsinqDealData.onPostExecute, only when parsing succeeded. It
     * copies the parsed deal into the views, starts the two follow-up requests keyed by
     * deal.city_id, wires the book and share buttons, and then swaps the spinner for the scroll
     * view.
     */
    public void updateFlightDetailsView() {
        originCity.setText(deal.origin_city);
        destinationCity.setText(deal.destination_city);
        departureDateFormatted.setText(deal.departure_date_formatted);
        returnDateFormatted.setText(deal.return_date_formatted);
        returnDateDayofweek.setText(deal.return_date_dayofweek);
        departureDateDayofweek.setText(deal.departure_date_dayofweek);
        dealPrice.setText(deal.priceFormated);
        dataProvider.setText(deal.data_provider);
        flyInfo.setText(deal.duration);
        // label_color must be a string Color.parseColor accepts, such as the #RRGGBB form;
        // labelQuality is shown upper-cased.
        mLabel.setColor(Color.parseColor(deal.labelColor));
        mExtraTv.setText(deal.labelQuality.toUpperCase());
        mTimeAgoTv.setText(deal.age);
        mOriginCityTv.setText(deal.req_origin);
        mDestinationCityTv.setText(deal.req_destination);
        morefromtext.setText("More about " + deal.destination_city);

        // Unlike the deal path this one has no trailing slash; for city_id "7" it ends in
        // 2/cities/7.
        String city_path = Constants.SERVICE_STAGING_URL+ "2/cities/" + deal.city_id;

        // The task is kept in asinqSearchSingleCity and reports to onSingleCityTaskComplete on
        // this fragment.
        asinqSearchSingleCity = new SingleCityAsinqTask(context,
                city_path, this);
        Utilities.executeAsyncTask(asinqSearchSingleCity, new String[0]);

        // Same city id as above with friends/sample/ appended; its result reaches
        // FacebookFriendsUpdate through AsinqUserFriends.onPostExecute.
        String url_path_friends = Constants.SERVICE_STAGING_URL+ "2/cities/"
                + deal.city_id + "/friends/sample/";
        Utilities.executeAsyncTask(new AsinqUserFriends(context,
                url_path_friends), new String[0]);

        // Opens booking_link in whatever activity handles ACTION_VIEW for that URI, typically a
        // browser.
        bookNow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(deal.booking_link));
                startActivity(browserIntent);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hands every share text parsed from the shares object to the shared share helper;
                // the button only gets this listener after the deal has loaded.
                Utilities.onShareClick(v, deal.social_fb_description,
                        deal.social_fb_title, deal.social_fb_url,
                        deal.social_fb_pic, deal.social_twitter,
                        deal.social_twitter_url, deal.social_sms, deal.social);


            }
        });

        // Reached only after all fields above were set without throwing; the requests started
        // above finish later and update their own parts of the screen.
        progressBar.setVisibility(View.GONE);
        scrollViewcustom.setVisibility(View.VISIBLE);
    }

    /**
     * Picasso target bound to one friend avatar: the view is hidden while loading, shown with a
     * rounded copy of the bitmap on success, and left hidden on failure because onBitmapFailed
     * does nothing.
     */
    class Mytarget implements Target {

        ImageView iv;

        public Mytarget(ImageView iv) {
            this.iv = iv;
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Radius 500 is passed to RoundingBitmaps.getRoundedRectBitmap for every avatar before
            // it is shown.
            iv.setImageBitmap(RoundingBitmaps.getRoundedRectBitmap(bitmap, 500));
            iv.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            iv.setVisibility(View.GONE);
        }

    }

    /**
     * Fills up to five avatar slots from uf in order and shows a "+ n" overflow counter for the
     * rest, then sets the summary text from the deal's three friend counts. With 7 friends all
     * five slots load and fbusertotal reads "+ 2"; with 3, slots f1 to f3 load, f4 and f5 are
     * hidden and the counter is hidden; with 0, every slot and the summary text are hidden.
     */
    public void FacebookFriendsUpdate(ArrayList<UserFriends> uf) {
        ArrayList<ImageView> fbfriendsList = new ArrayList<ImageView>();

        fbfriendsList.add(f1);
        fbfriendsList.add(f2);
        fbfriendsList.add(f3);
        fbfriendsList.add(f4);
        fbfriendsList.add(f5);

        // Visibility of the summary and the counter depends only on uf.size(), so every pass of
        // the loop sets them the same way; only the i < max test differs per slot.
        for (int i = 0; i < 5; i++) {
            int max = 5;

            if (uf.size() == 0)
                facebookTotalText.setVisibility(View.GONE);
            else
                facebookTotalText.setVisibility(View.VISIBLE);

            // max is capped at the list size so get(i) never runs past the end of uf.
            if (uf.size() <= max) {
                max = uf.size();
                fbusertotal.setVisibility(View.GONE);
            } else {
                fbusertotal.setVisibility(View.VISIBLE);

                fbusertotal.setText("+ " + (uf.size() - 5));
            }

            if (i < max) {

                Mytarget target = new Mytarget(fbfriendsList.get(i));
                Picasso.with(context).load(uf.get(i).pic_url).into(target);
            } else {
                fbfriendsList.get(i).setVisibility(View.GONE);
            }

        }

        // Counts default to zero; a field that is missing, empty or not an integer leaves its
        // count at 0 because the parse exception is swallowed.
        int livecount = 0;
        int wantcount = 0;
        int beencount = 0;

        try {
            livecount = Integer.parseInt(deal.friends_live_count);
        } catch (Exception e) {
        }
        try {
            wantcount = Integer.parseInt(deal.friends_want_count);
        } catch (Exception e) {
        }

        try {
            beencount = Integer.parseInt(deal.friends_been_count);
        } catch (Exception e) {
        }

        facebookTotalText.setText(Utilities.getUsersFriendsText(livecount,
                wantcount, beencount));
    }

    /**
     * Downloads one deal as JSON with the stored token and writes every parsed field into the
     * outer deal, returning that same object. Any failure, from the network to a missing JSON key,
     * is caught in one place and sets successStatus to false, and onPostExecute then leaves the
     * view untouched. Its HTTP params get no connection or socket timeouts, unlike
     * AsinqUserFriends.
     */
    private class AsinqDealData extends AsyncTask<String, Void, Deal> {

        private String result, url;
        int type;
        private boolean successStatus = true;
        private Context context;
        SharedPreferences preferences;

        private String token;

        public AsinqDealData(Context context, String url) {
            this.context = context;
            this.url = url;
            preferences = context.getSharedPreferences("hitlistdata",
                    Context.MODE_PRIVATE);
            // Token is read once at construction; an absent key yields an empty string, and the
            // header is still sent with it.
            token = preferences.getString("token", "");
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Deal doInBackground(String... params) {
            try {
                HttpParams httpParams = new BasicHttpParams();

                HttpClient httpclient = new DefaultHttpClient(httpParams);

                HttpGet httpGet = new HttpGet(URI.create(url));
                httpGet.setHeader("Accept", "application/json");

                httpGet.setHeader("Authorization", "Token " + token);
                HttpResponse response = httpclient.execute(httpGet);

                if (response != null) {
                    InputStream is = response.getEntity().getContent();

                    result = Utilities.convertStreamToString(is);
                }
                // Keys are read with getString and getInt, which throw on a missing key, so the
                // task either parses everything or counts as failed, though fields read before the
                // failing key stay set on deal.
                JSONObject jsonDealData = new JSONObject(result);

                deal.id = jsonDealData.getInt("id");
                deal.fid = jsonDealData.getString("fid");
                deal.age = jsonDealData.getString("age");
                deal.city_id = jsonDealData.getString("city_id");
                deal.req_origin = jsonDealData.getString("req_origin");
                deal.origin_city = jsonDealData.getString("origin_city");
                deal.destination_city = jsonDealData
                        .getString("destination_city");
                deal.req_destination = jsonDealData
                        .getString("req_destination");
                deal.departure_date = jsonDealData.getString("departure_date");
                deal.departure_date_formatted = jsonDealData
                        .getString("departure_date_formatted");
                deal.departure_date_dayofweek = jsonDealData
                        .getString("departure_date_dayofweek");
                deal.return_date = jsonDealData.getString("return_date");
                deal.return_date_formatted = jsonDealData
                        .getString("return_date_formatted");
                deal.return_date_dayofweek = jsonDealData
                        .getString("return_date_dayofweek");
                deal.data_provider = jsonDealData.getString("data_provider");
                deal.booking_link = jsonDealData.getString("booking_link");

                deal.label_in_text = jsonDealData.getString("label_in_text");

                deal.friends_live_count = jsonDealData
                        .getString("friends_live_count");
                deal.friends_want_count = jsonDealData
                        .getString("friends_want_count");
                deal.friends_been_count = jsonDealData
                        .getString("friends_been_count");
                deal.duration = jsonDealData.getString("label_duration");
                deal.labelColor = jsonDealData.getString("label_color");
                deal.labelQuality = jsonDealData.getString("label_quality");

                // price and shares are nested objects; only price.formatted is kept from price,
                // and it is assigned last, after the share texts.
                JSONObject jsonPrice = jsonDealData.getJSONObject("price");
                JSONObject jsonShares = jsonDealData.getJSONObject("shares");

                deal.social_fb_description = jsonShares
                        .getString("social_fb_description");
                deal.social_fb_title = jsonShares.getString("social_fb_title");
                deal.social_fb_pic = jsonShares.getString("social_fb_pic");
                deal.social_fb_url = jsonShares.getString("social_fb_url");
                deal.social_twitter = jsonShares.getString("social_twitter");
                deal.social_twitter_url = jsonShares.getString("social_twitter_url");
                // email_body is stored in social_sms and email_subject in social, so those deal
                // fields carry the email body and subject passed to the share helper.
                deal.social_sms = jsonShares.getString("email_body");
                deal.social = jsonShares.getString("email_subject");

                deal.priceFormated = jsonPrice.getString("formatted");
            } catch (Exception e) {

                e.printStackTrace();

                successStatus = false;
            }
            return deal;
        }

        @Override
        public void onPostExecute(Deal result) {

            // result is the same object as the outer deal, so updateFlightDetailsView reads the
            // field directly instead of taking a parameter.
            if (successStatus) {
                updateFlightDetailsView();
            }

        }

    }

    /**
     * Fetches the sample friends list for the deal's city and turns each entry of results into a
     * UserFriends with name and pic_square. Connection and socket timeouts of 4000 ms and 6000 ms
     * bound the wait; on any failure the list keeps whatever was appended before the error and is
     * still delivered.
     */
    private class AsinqUserFriends extends
            AsyncTask<String, Void, ArrayList<UserFriends>> {

        private String result, url;
        int type;
        private boolean successStatus = true;
        private Context context;
        SharedPreferences preferences;

        private String token;

        public AsinqUserFriends(Context context, String url) {
            this.context = context;
            this.url = url;
            preferences = context.getSharedPreferences("hitlistdata",
                    Context.MODE_PRIVATE);
            token = preferences.getString("token", "");
            // Side effect on the fragment: friends is reset here, on the thread that builds the
            // task, before any background work starts.
            friends = new ArrayList<UserFriends>();
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ArrayList<UserFriends> doInBackground(String... params) {
            try {
                HttpParams httpParams = new BasicHttpParams();

                HttpConnectionParams.setConnectionTimeout(httpParams, 4000);

                HttpConnectionParams.setSoTimeout(httpParams, 6000);

                HttpClient httpclient = new DefaultHttpClient(httpParams);

                HttpGet httpGet = new HttpGet(URI.create(url));
                httpGet.setHeader("Accept", "application/json");

                httpGet.setHeader("Authorization", "Token " + token);
                HttpResponse response = httpclient.execute(httpGet);

                if (response != null) {
                    InputStream is = response.getEntity().getContent();

                    result = Utilities.convertStreamToString(is);
                }
                JSONObject json = new JSONObject(result);
                JSONArray users = json.getJSONArray("results");
                for (int i = 0; i < users.length(); i++) {
                    JSONObject user = users.getJSONObject(i);
                    UserFriends uf = new UserFriends();

                    uf.name = user.getString("name");
                    // Only pic_square is used later, as the Picasso URL for the avatar slot with
                    // the same index.
                    uf.pic_url = user.getString("pic_square");

                    friends.add(uf);

                }
            } catch (ConnectTimeoutException e) {

                // A connect timeout is caught before the general handler and skips the stack
                // trace; both paths only clear successStatus, while onPostExecute decides by
                // cancellation alone.
                successStatus = false;
            } catch (Exception e) {

                e.printStackTrace();

                successStatus = false;
            }
            return friends;
        }

        @Override
        public void onPostExecute(ArrayList<UserFriends> result) {
            // A cancelled task shows nothing; otherwise the list, possibly empty or partial, goes
            // to FacebookFriendsUpdate, and any exception thrown there is swallowed.
            if (isCancelled()) {
            } else {
                try {

                    FacebookFriendsUpdate(result);

                } catch (Exception e) {
                }

            }
        }

    }

    /**
     * Last city lookup started by updateFlightDetailsView; it calls back onSingleCityTaskComplete
     * with its result.
     */
    SingleCityAsinqTask asinqSearchSingleCity;

    /**
     * Called with the city lookup's result, which must be a City since it is cast without a check.
     * The More about button stays hidden until this runs, then opens SingleCityFragment for that
     * city with the title "name, country" and a back-stack entry.
     */
    @Override
    public void onSingleCityTaskComplete(Object result) {
        final City city = (City) result;
        moreFromBtn.setVisibility(View.VISIBLE);
        moreFromBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                SingleCityFragment f = SingleCityFragment.newInstance(city);
                f.setTitle(city.cityName + ", " + city.countryDisplayName);
                FragmentTransaction transaction = getActivity()
                        .getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, f).setTransition(
                        FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                getActivity().getActionBar().setTitle(f.getTitle());
                transaction.addToBackStack(f.getClass().getName());
                transaction.commit();

            }
        });
    }

    /**
     * Each time the fragment returns to the foreground, restores the action bar title that the
     * friends and city screens overwrite when opened, and updates the side menu selection through
     * SlideMainActivityMenu.clearselected.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivity().getActionBar().setTitle("Flight Details");
        SlideMainActivityMenu.clearselected(1,
                SlideMainActivityMenu.menu_btn_flights);
    }

}
