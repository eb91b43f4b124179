/*
 * Shows one exclusive flight deal, fetched by the id passed to newInstance. onCreateView binds the
 * views, hides the content behind a spinner and starts AsinqDealData. When the deal arrives, its
 * onPostExecute stores it in the shared deal field and calls updateFlightDetailsView. That method
 * fills the views, wires the buttons and starts two more tasks keyed by the deal's city id: the
 * city lookup reports to onSingleCityTaskComplete, and AsinqUserFriends passes its list to
 * FacebookFriendsUpdate. Click listeners read deal when tapped, so they always use the most
 * recently stored deal.
 */
package com.solvilia.hitlist.ui.fragments.flights;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.solvilia.hitlist.R;
import com.solvilia.hitlist.async.SingleCityAsinqTask;
import com.solvilia.hitlist.async.SingleCityAsyncTaskListener;
import com.solvilia.hitlist.dom.citys.City;
import com.solvilia.hitlist.dom.citys.ItemRow;
import com.solvilia.hitlist.dom.citys.UserFriends;
import com.solvilia.hitlist.dom.exclusive.FirstTypeDeals;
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
 * Keeps the navigation title in navigationTitle for the NavigationBar getters and setters, and
 * receives the city lookup result through onSingleCityTaskComplete.
 */
public class FirstTypeFlightDetailsFragment extends Fragment implements NavigationBar, SingleCityAsyncTaskListener {
	TextView labelInText;
	String navigationTitle;
	/**
	 * Read from the "id" argument in onCreateView and placed into the deal URL path.
	 */
	String dealId;
	View view;
	TextView outwardOriginCity, outwardDestinationCity, returnOriginCity, returnDestinationCity, originCity,
			destinationCity, outwardDepartureDateFormatted, outwardDepartureDateDayofweek, returnDepartDateFormatted,
			returnDepartDateDayofweek, outwardDepartTime, returnDepartTime, outwardArriveTime, returnArriveTime,
			outwardOrigin, outwardDestination, returnOrigin, returnDestination, dealPrice, providerName, returnDuration,
			outwardDuration, returnTextStops, fbusertotal, outwardTextStops, facebookTotalText, textmorefrombtn,
			dataProvider;

	/**
	 * Replaced by the parsed result in AsinqDealData.onPostExecute; every later reader, including
	 * the click listeners, goes through this field.
	 */
	FirstTypeDeals deal;
	/**
	 * The five friend avatar slots, filled in order by FacebookFriendsUpdate.
	 */
	ImageView f1, f2, f3, f4, f5, providerIcon, returnNumStopsIv, outwardNumStopsIv;

	ProgressBar progressBar;

	LinearLayout fholder, moreFromBtn;

	ScrollView scrollViewcustom;

	Button bookNow, shareButton;

	ItemRow ir;

	/**
	 * Holds the city task started by updateFlightDetailsView, which reports back to this fragment
	 * as its listener.
	 */
	SingleCityAsinqTask asinqSearchSingleCity;

	/**
	 * Rebuilt by each AsinqUserFriends constructor; that task fills this same list and returns it.
	 */
	ArrayList<UserFriends> friends;

	/**
	 * Taken from the inflated view and used by the network tasks and by Picasso.
	 */
	Context context;

	/**
	 * Only id goes into the bundle, under the key "id" that onCreateView reads back; world is not
	 * stored.
	 */
	public static FirstTypeFlightDetailsFragment newInstance(String world, String id) {
		FirstTypeFlightDetailsFragment pageFragment = new FirstTypeFlightDetailsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("id", id);

		pageFragment.setArguments(bundle);

		return pageFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Uses the activity's framework action bar, so the title and up navigation show while this
		// fragment is active.
		ActionBar ab = getActivity().getActionBar();
		ab.setDisplayShowTitleEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowHomeEnabled(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.first_flight_detail, container, false);
		shareButton = (Button) view.findViewById(R.id.shareButton);
		context = view.getContext();
		// Needs arguments created by newInstance; without them getArguments() returns null.
		dealId = getArguments().getString("id");

		// A newly constructed deal lets the setText calls below run before the fetch; whatever its
		// getters return is shown until the fetched deal replaces it.
		deal = new FirstTypeDeals();

		getActivity().getActionBar().setTitle("Flight Details");

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

		fholder = (LinearLayout) view.findViewById(R.id.friends_holder);

		originCity = (TextView) view.findViewById(R.id.originCity);
		destinationCity = (TextView) view.findViewById(R.id.destinationCity);

		scrollViewcustom = (ScrollView) view.findViewById(R.id.scrollViewcustom);

		// Content stays hidden and the spinner below stays shown until updateFlightDetailsView
		// swaps them.
		scrollViewcustom.setVisibility(View.GONE);

		// -----------------------------Outward
		// Details-----------------------------------
		outwardDepartureDateFormatted = (TextView) view.findViewById(R.id.outwardDepartureDateFormatted);
		outwardDepartureDateDayofweek = (TextView) view.findViewById(R.id.outwardDepartureDateDayofWeek);

		outwardDepartTime = (TextView) view.findViewById(R.id.outward_depart_time);
		outwardArriveTime = (TextView) view.findViewById(R.id.outward_arrive_time);

		outwardOrigin = (TextView) view.findViewById(R.id.outward_origin);
		outwardDestination = (TextView) view.findViewById(R.id.outward_destination);

		// Cities
		outwardOriginCity = (TextView) view.findViewById(R.id.outward_origin_city);
		outwardDestinationCity = (TextView) view.findViewById(R.id.outward_destination_city);

		// Outward stops
		outwardTextStops = (TextView) view.findViewById(R.id.outward_num_stops);

		// Outward flight duration
		outwardDuration = (TextView) view.findViewById(R.id.outward_duration);

		// ---------------------------Return
		// Details----------------------------------
		// Dates
		returnDepartDateFormatted = (TextView) view.findViewById(R.id.return_depart_date_formatted);
		returnDepartDateDayofweek = (TextView) view.findViewById(R.id.return_depart_date_dayofweek);

		// return flights
		returnDepartTime = (TextView) view.findViewById(R.id.return_depart_time);
		returnOrigin = (TextView) view.findViewById(R.id.return_origin);
		returnOriginCity = (TextView) view.findViewById(R.id.return_origin_city);

		returnArriveTime = (TextView) view.findViewById(R.id.return_arrive_time);
		returnDestination = (TextView) view.findViewById(R.id.return_destination);
		returnDestinationCity = (TextView) view.findViewById(R.id.return_destination_city);

		// duration
		returnDuration = (TextView) view.findViewById(R.id.return_duration);

		// Price
		dealPrice = (TextView) view.findViewById(R.id.dealPrice);

		// Provider Details

		providerName = (TextView) view.findViewById(R.id.providerName);
		providerIcon = (ImageView) view.findViewById(R.id.providerIcon);

		outwardDepartureDateFormatted.setText(deal.getOutwardDepartDateFormatted());
		outwardDepartureDateDayofweek.setText(deal.getOutwardDepartDateDayofweek());

		outwardDepartTime.setText(deal.getOutwardDepartTime());
		outwardArriveTime.setText(deal.getOutwardArriveTime());

		outwardOrigin.setText(deal.getOutwardOrigin());
		outwardDestination.setText(deal.getOutwardDestination());

		outwardOriginCity.setText(deal.getOutwardOriginCity());
		outwardDestinationCity.setText(deal.getOutwardDestinationCity());

		// for return flights

		returnDepartDateFormatted.setText(deal.getReturnDepartDateFormatted());
		returnDepartDateDayofweek.setText(deal.getReturnDepartDateDayofweek());

		returnDepartTime.setText(deal.getReturnDepartTime());
		returnOrigin.setText(deal.getReturnOrigin());
		returnOriginCity.setText(deal.getReturnOriginCity());

		returnArriveTime.setText(deal.getReturnArriveTime());
		returnDestination.setText(deal.getReturnDestination());
		returnDestinationCity.setText(deal.getReturnDestinationCity());

		// Images for stops
		returnNumStopsIv = (ImageView) view.findViewById(R.id.returnNumStopsIv);
		returnTextStops = (TextView) view.findViewById(R.id.return_num_stops);
		bookNow = (Button) view.findViewById(R.id.bookNowButton);
		moreFromBtn = (LinearLayout) view.findViewById(R.id.moreFromBtn);
		// Stays hidden until onSingleCityTaskComplete has a City to open.
		moreFromBtn.setVisibility(View.GONE);

		outwardNumStopsIv = (ImageView) view.findViewById(R.id.outward_num_stops_iv);

		// UI to update Facebook

		f1 = (ImageView) view.findViewById(R.id.fbimageview1);
		f2 = (ImageView) view.findViewById(R.id.fbimageview2);
		f3 = (ImageView) view.findViewById(R.id.fbimageview3);
		f4 = (ImageView) view.findViewById(R.id.fbimageview4);
		f5 = (ImageView) view.findViewById(R.id.fbimageview5);

		fbusertotal = (TextView) view.findViewById(R.id.fbusertotal);
		facebookTotalText = (TextView) view.findViewById(R.id.friendsCountText);

		textmorefrombtn = (TextView) view.findViewById(R.id.textmorefrombtn);

		// Does nothing until FacebookFriendsUpdate installs the listener that opens the friends
		// list.
		fholder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// With dealId "42" this is SERVICE_STAGING_URL + "2/deals/exclusive/42/".
		String getdeal_path = Constants.SERVICE_STAGING_URL + "2/deals/exclusive/" + dealId + "/";
		// The task ignores its string arguments and uses the URL given to its constructor.
		Utilities.executeAsyncTask(new AsinqDealData(context, getdeal_path), new String[0]);

		progressBar.setVisibility(View.VISIBLE);

		return view;
	}

	@Override
	public String getTitle() {
		// Stays null until setTitle is called.
		return navigationTitle;
	}

	@Override
	public void setTitle(String title) {
		navigationTitle = title;
	}

	/**
	 * Must run on the UI thread after onCreateView has bound the views and after deal has been
	 * set; AsinqDealData.onPostExecute meets both conditions. Each network task started here uses
	 * deal.getCityId(), so it has to run after the fetched deal has been stored.
	 */
	public void updateFlightDetailsView() {
		outwardDepartureDateFormatted.setText(deal.getOutwardDepartDateFormatted());
		outwardDepartureDateDayofweek.setText(deal.getOutwardDepartDateDayofweek());

		outwardDepartTime.setText(deal.getOutwardDepartTime());
		outwardArriveTime.setText(deal.getOutwardArriveTime());

		outwardOrigin.setText(deal.getOutwardOrigin());
		outwardDestination.setText(deal.getOutwardDestination());

		outwardOriginCity.setText(deal.getOutwardOriginCity());
		outwardDestinationCity.setText(deal.getOutwardDestinationCity());

		// Splits the total with integer division and remainder: 135 gives "2h 15m", 60 gives "1h
		// 0m".
		outwardDuration.setText((deal.getOutwardDuration() / 60) + "h " + (deal.getOutwardDuration() % 60) + "m");

		// With city id 7 this is SERVICE_STAGING_URL + "2/cities/7", with no trailing slash,
		// unlike the friends URL below.
		String city_path = Constants.SERVICE_STAGING_URL + "2/cities/" + deal.getCityId();
		// Passing this as the listener routes the parsed City to onSingleCityTaskComplete.
		asinqSearchSingleCity = new SingleCityAsinqTask(context, city_path, this);
		Utilities.executeAsyncTask(asinqSearchSingleCity, new String[0]);

		String url_path_friends = Constants.SERVICE_STAGING_URL + "2/cities/" + deal.getCityId() + "/friends/sample/";
		// Its list ends up in FacebookFriendsUpdate through onPostExecute.
		Utilities.executeAsyncTask(new AsinqUserFriends(context, url_path_friends), new String[0]);

		// The stops are displayed as text and not as the number
		outwardTextStops.setText(stopUIString(deal.getOutwardNumStops()));
		returnTextStops.setText(stopUIString(deal.getReturnNumStops()));

		returnDepartDateFormatted.setText(deal.getReturnDepartDateFormatted());
		returnDepartDateDayofweek.setText(deal.getReturnDepartDateDayofweek());

		returnDepartTime.setText(deal.getReturnDepartTime());
		returnOrigin.setText(deal.getReturnOrigin());
		returnOriginCity.setText(deal.getReturnOriginCity());

		returnArriveTime.setText(deal.getReturnArriveTime());
		returnDestination.setText(deal.getReturnDestination());
		returnDestinationCity.setText(deal.getReturnDestinationCity());

		returnDuration.setText((deal.getReturnDuration() / 60) + "h " + (deal.getReturnDuration() % 60) + "m");

		// Reads a nested price object, so the deal's price must be present, and likewise the
		// provider below.
		dealPrice.setText(deal.getPrice().getFormatted());
		providerName.setText(deal.getProvider().getName());
		outwardNumStopsIv.setImageDrawable(stopUIImage(deal.getOutwardNumStops()));
		returnNumStopsIv.setImageDrawable(stopUIImage(deal.getReturnNumStops()));
		textmorefrombtn.setText("More about " + deal.getOutwardDestinationCity());

		// Picasso loads the provider icon asynchronously; the ImageView is filled when the
		// download finishes.
		Picasso.with(context).load(deal.getProvider().getIcon()).into(providerIcon);
		originCity.setText(deal.getOriginCity());
		destinationCity.setText(deal.getDestinationCity());
		outwardDepartureDateFormatted.setText(deal.getOutwardDepartDateFormatted());
		outwardDepartureDateDayofweek.setText(deal.getOutwardDepartDateDayofweek());

		dealPrice.setText(deal.getPrice().getFormatted());

		// Does nothing by itself; onSingleCityTaskComplete sets the listener that opens the city
		// screen.
		moreFromBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		bookNow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the booking link to ACTION_VIEW, so whichever app handles that URI opens
				// it.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(deal.getLinkBook()));
				startActivity(browserIntent);
			}
		});

		shareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the deal's Facebook, Twitter and email share fields in one call to the
				// shared share helper.
				Utilities.onShareClick(v, deal.getShares().getSocialFbDescription(), deal.getShares().getSocialFbTitle(), deal.getShares().getSocialFbUrl(),
						deal.getShares().getSocialFbPic(), deal.getShares().getSocialTwitter(), deal.getShares().getSocialTwitterUrl(), deal.getShares().getEmailBody(),
						deal.getShares().getEmailSubject());

			}
		});

		// Final step: the spinner goes and the filled content appears.
		progressBar.setVisibility(View.GONE);
		scrollViewcustom.setVisibility(View.VISIBLE);

	}

	/**
	 * Maps 0 to "NON STOP" and 1, 2 or 3 to "1 STOP", "2 STOP" or "3 STOP". Any other value, such
	 * as 4 or -1, falls through to "NON STOP".
	 */
	public String stopUIString(int stopnum) {
		String stopText;
		switch (stopnum) {
		case 0:
			stopText = "NON STOP";
			break;
		case 1:
			stopText = "1 STOP";
			break;
		case 2:
			stopText = "2 STOP";
			break;
		case 3:
			stopText = "3 STOP";
			break;
		default:
			stopText = "NON STOP";
		}
		return stopText;
	}

	/**
	 * Uses the same mapping as stopUIString, so text and icon agree; values other than 1 to 3 get
	 * the direct icon. Needs an attached activity, which onPostExecute has checked before
	 * updateFlightDetailsView runs.
	 */
	public Drawable stopUIImage(int stopnum) {
		Drawable stopDrawable;
		switch (stopnum) {
		case 0:
			stopDrawable = getActivity().getResources().getDrawable(R.drawable.direct);
			break;
		case 1:
			stopDrawable = getActivity().getResources().getDrawable(R.drawable.flightdetails_stops_one);
			break;
		case 2:
			stopDrawable = getActivity().getResources().getDrawable(R.drawable.stops_two);
			break;
		case 3:
			stopDrawable = getActivity().getResources().getDrawable(R.drawable.stops_three);
			break;
		default:
			stopDrawable = getActivity().getResources().getDrawable(R.drawable.direct);
		}
		return stopDrawable;
	}

	/**
	 * Picasso target for one avatar: it hides the view while loading and shows it only once a
	 * bitmap is ready, so a failed load leaves the slot hidden.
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
			// The loaded bitmap is passed through RoundingBitmaps with 500 before it is shown.
			iv.setImageBitmap(RoundingBitmaps.getRoundedRectBitmap(bitmap, 500));

			iv.setVisibility(View.VISIBLE);

		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
			iv.setVisibility(View.GONE);

		}

	}

	/**
	 * Installs the friends-list click handler, fills up to five avatar slots from uf, shows how
	 * many friends do not fit, and writes the summary of live, want and been counts.
	 */
	public void FacebookFriendsUpdate(ArrayList<UserFriends> uf) {

		ArrayList<ImageView> fbfriendsList = new ArrayList<ImageView>();
		fbfriendsList.add(f1);
		fbfriendsList.add(f2);
		fbfriendsList.add(f3);
		fbfriendsList.add(f4);
		fbfriendsList.add(f5);

		fholder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The replacement goes on the back stack, so Back returns here and onResume
				// restores the title.
				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

				CityFriendsLlists f = CityFriendsLlists.newInstance(deal.getCityId());
				f.setTitle("Friends list");
				transaction.replace(R.id.fragment_container, f).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				getActivity().getActionBar().setTitle(f.getTitle());
				transaction.addToBackStack(f.getClass().getName());
				transaction.commit();
			}
		});

		// Example: with 7 friends max stays 5, "+ 2" is shown and all five slots load. With 3
		// friends max becomes 3, the extra counter hides, slots 0 to 2 load and slots 3 and 4
		// hide. With 0 friends the summary text and every slot are hidden.
		for (int i = 0; i < 5; i++) {
			int max = 5;

			if (uf.size() == 0) {
				facebookTotalText.setVisibility(View.GONE);
			} else {
				facebookTotalText.setVisibility(View.VISIBLE);
			}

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

		// Each count defaults to 0 and has its own try, so one failing getter does not clear the
		// other counts.
		int livecount = 0, wantcount = 0, beencount = 0;

		try {
			livecount = deal.getFriendsLiveCount();

		} catch (Exception e) {

		}

		try {
			wantcount = deal.getFriendsWantCount();

		} catch (Exception e) {

		}

		try {
			beencount = deal.getFriendsBeenCount();

		} catch (Exception e) {

		}

		facebookTotalText.setText(Utilities.getUsersFriendsText(livecount, wantcount, beencount));

	}

	@Override
	public void onResume() {
		super.onResume();
		// Resets the title that the pushed city or friends screens changed, whenever this fragment
		// becomes visible again.
		getActivity().getActionBar().setTitle("Flight Details");

		SlideMainActivityMenu.clearselected(1, SlideMainActivityMenu.menu_btn_flights);
	}

	/**
	 * Fetches the deal JSON with the stored token and parses it with Gson. An error status, or any
	 * exception during the request or parsing, makes it return null.
	 */
	private class AsinqDealData extends AsyncTask<String, Void, FirstTypeDeals> {

		private String url;

		private boolean successStatus = true;

		private Context context;

		SharedPreferences preferences;

		private String token;

		private String result;

		int type;

		public AsinqDealData(Context context, String url) {

			this.context = context;
			this.url = url;
			preferences = context.getSharedPreferences("hitlistdata", Context.MODE_PRIVATE);
			// Read on the constructing thread; with no stored token the header carries just "Token
			// ".
			token = preferences.getString("token", "");
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected FirstTypeDeals doInBackground(String... params) {
			FirstTypeDeals exclusive = null;
			try {

				// No timeouts are set here, unlike AsinqUserFriends.
				HttpParams httpParams = new BasicHttpParams();

				HttpClient httpclient = new DefaultHttpClient(httpParams);

				HttpGet httpGet = new HttpGet(URI.create(url));
				httpGet.setHeader("Accept", "application/json");
				// The server expects the "Token <value>" form in the Authorization header.
				httpGet.setHeader("Authorization", "Token " + token);

				HttpResponse response = httpclient.execute(httpGet);

				// Without a response, or with an error status, result stays null and Gson gives
				// null.
				if (response != null && response.getStatusLine().getStatusCode() < 300) {
					// The body is read only for statuses below 300, so 3xx, 4xx and 5xx responses
					// all leave result unset.
					InputStream is = response.getEntity().getContent();
					result = Utilities.convertStreamToString(is);
				}

				Gson gson = new Gson();
				exclusive = gson.fromJson(result, FirstTypeDeals.class);

			} catch (Exception e) {
				e.printStackTrace();
				successStatus = false;
			}

			return exclusive;

		}

		/**
		 * This runs on the UI thread, so updateFlightDetailsView can touch the views directly. A
		 * failed load, or a screen left meanwhile, shows nothing and the spinner stays.
		 */
		@Override
		public void onPostExecute(FirstTypeDeals result) {
			if (result == null || getActivity() == null) {
				return;
			}
			deal = result;
			updateFlightDetailsView();
		}
	}

	/**
	 * Fetches the city's friend sample and turns each entry of the "results" array into a
	 * UserFriends with its "name" and "pic_square".
	 */
	private class AsinqUserFriends extends AsyncTask<String, Void, ArrayList<UserFriends>> {

		private String url;

		private boolean successStatus = true;

		private Context context;

		SharedPreferences preferences;

		private String token;

		private String result;

		int type;

		public AsinqUserFriends(Context context, String url) {

			this.context = context;
			this.url = url;
			preferences = context.getSharedPreferences("hitlistdata", Context.MODE_PRIVATE);
			token = preferences.getString("token", "");

			// Resets the shared list, so friends from an earlier run are not carried over.
			friends = new ArrayList<UserFriends>();
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected ArrayList<UserFriends> doInBackground(String... params) {

			try {

				HttpParams httpParams = new BasicHttpParams();
				// Connecting may take up to 4000 ms and each read may wait up to 6000 ms; a
				// connect timeout is caught by the first catch.
				HttpConnectionParams.setConnectionTimeout(httpParams, 4000);
				HttpConnectionParams.setSoTimeout(httpParams, 6000);
				HttpClient httpclient = new DefaultHttpClient(httpParams);

				HttpGet httpGet = new HttpGet(URI.create(url));
				httpGet.setHeader("Accept", "application/json");
				httpGet.setHeader("Authorization", "Token " + token);

				HttpResponse response = httpclient.execute(httpGet);

				// Unlike the deal task there is no status check, so an error body is parsed too;
				// if it is not JSON with "results", parsing throws and the catch handles it.
				if (response != null) {
					InputStream is = response.getEntity().getContent();
					result = Utilities.convertStreamToString(is);
				}

				JSONObject json = new JSONObject(result);

				JSONArray users = json.getJSONArray("results");

				// An entry missing either key throws mid-loop; entries added before it stay in the
				// list.
				for (int i = 0; i < users.length(); i++) {

					JSONObject user = users.getJSONObject(i);
					UserFriends uf = new UserFriends();

					uf.name = user.getString("name");
					uf.pic_url = user.getString("pic_square");

					friends.add(uf);
				}

			} catch (ConnectTimeoutException e) {
				successStatus = false;
			} catch (Exception e) {
				e.printStackTrace();
				successStatus = false;
			}

			// Returns the shared list even after a failure, so the caller gets an empty or partial
			// list, never null.
			return friends;

		}

		@Override
		public void onPostExecute(ArrayList<UserFriends> result) {
			// Exceptions thrown while filling the views are swallowed, so a failure here leaves
			// the friends section as it was.
			if (!isCancelled()) {
				try {
					FacebookFriendsUpdate(result);
				} catch (Exception e) {

				}
			}
		}
	}

	/**
	 * Casts the listener result to City; any other type throws ClassCastException here.
	 */
	@Override
	public void onSingleCityTaskComplete(Object result) {

		final City city = (City) result;

		moreFromBtn.setVisibility(View.VISIBLE);

		moreFromBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				SingleCityFragment f = SingleCityFragment.newInstance(city);
				// For a city with cityName "Lisbon" and countryDisplayName "Portugal" the title is
				// "Lisbon, Portugal".
				f.setTitle(city.cityName + ", " + city.countryDisplayName);
				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

				// Replacing and adding to the back stack lets Back return to this deal.
				transaction.replace(R.id.fragment_container, f).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				getActivity().getActionBar().setTitle(f.getTitle());
				transaction.addToBackStack(f.getClass().getName());
				transaction.commit();

			}
		});

	}

}
