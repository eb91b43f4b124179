/*
 * Given a city canonical name, this fragment asks the API to promote that geolocation, then loads
 * the promoted city and fills the screen with its photo, a map, the been-there and want-to-go
 * actions, the action bar title and an optional photo credit. onCreateView inflates the layout,
 * hides the optional widgets, sizes the image area and starts promoteGeolocation. That request's
 * success callback stores promotedCityCanonical and calls singleCityStuff, whose async task
 * callback wires up the views. The action bar title is saved before loading and restored in
 * onDetach, while the city title is kept in navigationTitle and re-applied in onResume.
 */
package com.solvilia.hitlist.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.echo.holographlibrary.BarGraph;
import com.google.android.gms.maps.SupportMapFragment;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.solvilia.hitlist.R;
import com.solvilia.hitlist.adapters.CityDealsListAdapter;
import com.solvilia.hitlist.api.ApiCalls;
import com.solvilia.hitlist.api.helpers.ApiHelper;
import com.solvilia.hitlist.api.models.CityDeals;
import com.solvilia.hitlist.api.models.Promote;
import com.solvilia.hitlist.async.AsinqCityCanonicalDeals;
import com.solvilia.hitlist.async.AsinqUserFriendsExplorer;
import com.solvilia.hitlist.async.GraphAsinqCity;
import com.solvilia.hitlist.async.SingleCityAsinqTask;
import com.solvilia.hitlist.async.SingleCityAsyncTaskListener;
import com.solvilia.hitlist.async.UniversalPostUserDataTaskListener;
import com.solvilia.hitlist.dom.citys.City;
import com.solvilia.hitlist.dom.citys.Deals;
import com.solvilia.hitlist.dom.citys.PriceGraph;
import com.solvilia.hitlist.dom.citys.UserFriends;
import com.solvilia.hitlist.helpers.ShPrefsHelper;
import com.solvilia.hitlist.ui.SlideMainActivityMenu;
import com.solvilia.hitlist.utilities.optim.ConnectionDetector;
import com.solvilia.hitlist.utilities.optim.Constants;
import com.solvilia.hitlist.utilities.optim.GPSTracker;
import com.solvilia.hitlist.utilities.optim.GlobalApp;
import com.solvilia.hitlist.utilities.optim.NavigationBar;
import com.solvilia.hitlist.utilities.optim.RoundingBitmaps;
import com.solvilia.hitlist.utilities.optim.SingleMapFragment;
import com.solvilia.hitlist.utilities.optim.SwitchImages;
import com.solvilia.hitlist.utilities.optim.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shows the photo, map and actions of the city promoted for a geolocation.
 */
public class GeoCityFragment extends Fragment implements NavigationBar, UniversalPostUserDataTaskListener, SingleCityAsyncTaskListener {

	/**
	 * Root of the inflated layout; the offline and failure branches look up the noresult text
	 * through it, so it must be set before promoteGeolocation runs.
	 */
	View view;

	City c;
	ImageView beenthere, go, f1, f2, f3, f4, f5;
	TextView lowestPrice, photography, fbusertotal, facebookTotalText;
	int fbmaxicon = 5;
	Resources resources;
	ImageView cityImage;
	String url_path, url_path_friends, deals_url, city_graph;
	LinearLayout dealsHolder, imageholder;
	String cityCanonical, lowerTextFormated;
	ScrollView sv;
	Deals deals;
	BarGraph barGraph;
	SupportMapFragment mapFragment;
	ArrayList<UserFriends> friends = new ArrayList<UserFriends>();
	PriceGraph priceGraph = new PriceGraph();
	Context context;
	GPSTracker gt;
	LinearLayout wantToGoButtonHolder, beenHerebuttonHolder, fholder, photoLink;
	AsinqUserFriendsExplorer getFriendsAsinq;
	City singleCity;
	AsinqCityCanonicalDeals getDealsforcityAsinq;
	GraphAsinqCity getGraphAsinq;
	View dealsFragment;
	private ListView mCityDealsLv;
	/**
	 * Set only by the promote success callback; singleCityStuff builds its request path from it,
	 * so it must run after that callback.
	 */
	private String promotedCityCanonical;
	private CityDealsListAdapter mAdapter;
	private CityDeals mCityDeals = new CityDeals();

	/**
	 * Keeps only the canonical name; the full city is fetched again through the promote and city
	 * requests.
	 */
	public static GeoCityFragment newInstance(City city) {
		GeoCityFragment pageFragment = new GeoCityFragment();
		pageFragment.cityCanonical = city.canonicalName;

		return pageFragment;
	}

	public static GeoCityFragment newInstance(String cityCanonical) {
		GeoCityFragment pageFragment = new GeoCityFragment();
		pageFragment.cityCanonical = cityCanonical;
		return pageFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container.
		view = inflater.inflate(R.layout.single_city_fragment, container, false);

		// Context of the inflated view, used later for the GPS tracker, the city task,
		// connectivity checks and button animations.
		context = view.getContext();

		beenthere = (ImageView) view.findViewById(R.id.imageView1);
		go = (ImageView) view.findViewById(R.id.imageView2);
		fholder = (LinearLayout) view.findViewById(R.id.friends_holder);
		fholder.setVisibility(View.GONE);
		photography = (TextView) view.findViewById(R.id.photographer);

		imageholder = (LinearLayout) view.findViewById(R.id.imageholder);

		f1 = (ImageView) view.findViewById(R.id.fbimageview1);
		f2 = (ImageView) view.findViewById(R.id.fbimageview2);
		f3 = (ImageView) view.findViewById(R.id.fbimageview3);
		f4 = (ImageView) view.findViewById(R.id.fbimageview4);
		f5 = (ImageView) view.findViewById(R.id.fbimageview5);

		// The five friend image views start hidden.
		f1.setVisibility(View.GONE);
		f2.setVisibility(View.GONE);
		f3.setVisibility(View.GONE);
		f4.setVisibility(View.GONE);
		f5.setVisibility(View.GONE);

		mCityDealsLv = (ListView) view.findViewById(R.id.dealList);
		mCityDealsLv.setVisibility(View.GONE);

		beenHerebuttonHolder = (LinearLayout) view.findViewById(R.id.beenHerebuttonHolder);
		wantToGoButtonHolder = (LinearLayout) view.findViewById(R.id.wantToGoButtonHolder);
		gt = new GPSTracker(context);

		lowestPrice = (TextView) view.findViewById(R.id.lowestPrice);
		fbusertotal = (TextView) view.findViewById(R.id.fbusertotal);
		facebookTotalText = (TextView) view.findViewById(R.id.friendsCountText);

		lowestPrice.setVisibility(View.GONE);
		fbusertotal.setVisibility(View.GONE);
		// get a reference to the ScrollView
		sv = (ScrollView) view.findViewById(R.id.scrollViewcustom);

		resources = getResources();
		cityImage = (ImageView) view.findViewById(R.id.cityImage);

		barGraph = (BarGraph) view.findViewById(R.id.bargraph);
		barGraph.setVisibility(View.GONE);
		deals = new Deals();
		dealsHolder = (LinearLayout) view.findViewById(R.id.dealsHolder);
		dealsHolder.setVisibility(View.GONE);
		photoLink = (LinearLayout) view.findViewById(R.id.photogrpahyLink);
		photoLink.setVisibility(View.GONE);
		// detect the size of screen
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int height = size.y;

		// set the image container to 4/7 of the screen height
		int imagesize = (height * 4) / 7;

		// Integer arithmetic: a 1920 px tall display gives 1920 * 4 / 7 = 7680 / 7 = 1097 px, with
		// the fraction dropped; the width matches the parent.
		imageholder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imagesize));

		// hide the distance info
		TextView dealDistanceInfo = (TextView) view.findViewById(R.id.dealDistanceInfo);
		TextView distancetime = (TextView) view.findViewById(R.id.distancetime);
		dealDistanceInfo.setVisibility(View.GONE);
		distancetime.setVisibility(View.GONE);

		// Starts the network chain that fills the views; closeKeyboard runs straight after,
		// without waiting for it.
		promoteGeolocation();
		closeKeyboard();

		return view;

	}

	/**
	 * Acts only when the input method manager exists, is accepting text and is active; the hide
	 * call also needs a focused view that has a window token.
	 */
	private void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		if ((imm != null) && (imm.isAcceptingText()) && (imm.isActive())) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

			Activity activity = getActivity();
			if ((activity != null) && (activity.getCurrentFocus() != null) && (activity.getCurrentFocus().getWindowToken() != null)) {
				imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
			}
		}
	}

	/**
	 * Fetches the promoted city and wires its views; if promotedCityCanonical were "paris", the
	 * path would end in "3/cities/paris/".
	 */
	private void singleCityStuff() {
		// The boxed Boolean is unboxed by the if below.
		Boolean isInternetPresent = ConnectionDetector.isConnectingToInternet(context); // true or false

		final String city_path = Constants.SERVICE_STAGING_URL + "3/cities/" + promotedCityCanonical + "/";

		if (isInternetPresent) {

			// execute the SingleCityAsinqTask to get the Promoted City from the API
			Utilities.executeAsyncTask(new SingleCityAsinqTask(context, city_path, new SingleCityAsyncTaskListener() {
				@Override
				public void onSingleCityTaskComplete(Object result) {

					// The task's result is cast straight to City.
					singleCity = (City) result;

					// Cancels any pending load on this view and shows a placeholder before loading
					// the photo; any exception is swallowed, so the map, buttons and title below
					// are still set up.
					try {
						GlobalApp.imageLoader.cancelDisplayTask(cityImage);
						cityImage.setImageResource(R.drawable.ab_transparent_dark_holo_test);
						GlobalApp.imageLoader.displayImage(singleCity.photo, cityImage, Utilities.displayOptions);
					} catch (Exception e) {

					}

					// show the city on the map
					FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
					mapFragment = SingleMapFragment.newInstance(singleCity);
					// replace swaps out whatever map is in the container, so repeating this
					// callback does not stack map fragments.
					transaction.replace(R.id.map_fragment_container, mapFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					transaction.commit();

					// BeenHere and GoThere onClickListenrs

					beenHerebuttonHolder.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// set animation for User actions
							Animation anim = AnimationUtils.loadAnimation(context, R.anim.ainm_button);

							// Toggles on the locally held status: the flag is flipped first, then
							// the server call is made with this fragment as listener, whose
							// onUnivesalPostTaskComplete is empty, so the result is not checked.
							if (singleCity.userStatus.been_there) {
								// revert back to original States of Images
								SwitchImages animlist = new SwitchImages(beenthere, R.drawable.been_there_normal);
								anim.setAnimationListener(animlist);
								v.startAnimation(anim);
								singleCity.userStatus.been_there = false;
								Utilities.setINeverBeenThere(v.getContext(), singleCity.canonicalName, GeoCityFragment.this);

								// Both branches clear the saved flag on the shared USER_SCORES
								// object.
								Constants.USER_SCORES.saved = false;

							} else {
								// set images
								SwitchImages animlist = new SwitchImages(beenthere, R.drawable.been_there_selected);
								anim.setAnimationListener(animlist);
								v.startAnimation(anim);
								singleCity.userStatus.been_there = true;

								Utilities.setIBeenThere(v.getContext(), singleCity.canonicalName, GeoCityFragment.this);
								Constants.USER_SCORES.saved = false;
							}
						}
					});

					// Holds no state: each tap replays the animation, switches to the selected
					// image and repeats the call.
					wantToGoButtonHolder.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Animation anim = AnimationUtils.loadAnimation(context, R.anim.ainm_button);
							SwitchImages animlist = new SwitchImages(go, R.drawable.add_to_hitlist_selected);
							anim.setAnimationListener(animlist);
							v.startAnimation(anim);

							Utilities.setIwantToGo(v.getContext(), singleCity.canonicalName);
						}

					});

					// set the actionbartitle
					setTitle(singleCity.cityName + ", " + singleCity.countryDisplayName);
					getActivity().getActionBar().setTitle(getTitle());
					// handle photo citation
					if (!(singleCity.photoCitation).isEmpty()) {
						photoLink.setVisibility(View.VISIBLE);
						photography.setVisibility(View.VISIBLE);
						photography.setText(singleCity.photoCitation);
						photoLink.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Opens the credit link with an ACTION_VIEW intent, letting the
								// system pick the handler.
								Uri photographylink = Uri.parse(singleCity.photoLink);
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(photographylink);
								getActivity().startActivity(intent);
							}
						});
					}

					SlideMainActivityMenu.hideLoadingCrouton(getActivity());
				}

			}, ""), new String[0]);
		} else {
			// Offline: shows the offline text in place of the city and drops the crouton.
			TextView noInternetText = (TextView) view.findViewById(R.id.noresult);
			noInternetText.setText(getResources().getString(R.string.expolre_offline));
			noInternetText.setVisibility(View.VISIBLE);
			SlideMainActivityMenu.hideLoadingCrouton(getActivity());
		}

	}

	/**
	 * ApiCall to promote geolocation
	 */
	private void promoteGeolocation() {

		// The crouton is hidden again when the promote request fails, when the device is offline,
		// or inside singleCityStuff, either when the city has loaded or on its offline branch.
		SlideMainActivityMenu.showLoadingCrouton(getActivity());
		// / get the oldtitle
		oldTitle = (String) getActivity().getActionBar().getTitle();
		// get the phone state true or false if connected or not
		boolean isConnected = ConnectionDetector.isConnectingToInternet(getActivity());

		if (isConnected) {
			// A Retrofit RestAdapter is built on every call, with the endpoint read from shared
			// preferences.
			ApiCalls api = new RestAdapter.Builder().setEndpoint(ShPrefsHelper.getApiUrl(getActivity())).build().create(ApiCalls.class);
			final Map<String, Object> arguments = new HashMap<String, Object>();
			// The request body carries a single key, canonical_name, taken from the value given to
			// newInstance.
			arguments.put("canonical_name", cityCanonical);
			// The token goes as the first argument; in Retrofit 1 on Android these callbacks run
			// on the main thread, so they may touch views directly.
			api.promoteGeolocation(ApiHelper.getToken(getActivity()), arguments, new Callback<Promote>() {

				@Override
				public void success(Promote promote, Response response) {

					// get the promoted city canonical
					promotedCityCanonical = promote.canonicalCity;
					// Only the promoted canonical name from the response is used; it may differ
					// from cityCanonical.
					singleCityStuff();
				}

				@Override
				public void failure(RetrofitError error) {
					// Any Retrofit failure, network or HTTP, ends here with a fixed message.
					TextView errorText = (TextView) view.findViewById(R.id.noresult);
					errorText.setText("Something went wrong, come back later!");
					errorText.setVisibility(View.VISIBLE);
					SlideMainActivityMenu.hideLoadingCrouton(getActivity());
				}
			});
		} else {
			TextView noInternetText = (TextView) view.findViewById(R.id.noresult);
			noInternetText.setText(getResources().getString(R.string.expolre_offline));
			noInternetText.setVisibility(View.VISIBLE);
			SlideMainActivityMenu.hideLoadingCrouton(getActivity());
		}
	}

	/**
	 * Returns null until the city callback has called setTitle.
	 */
	@Override
	public String getTitle() {
		return navigationTitle;
	}

	/**
	 * Action bar title read in promoteGeolocation before the city title replaces it; onDetach puts
	 * it back.
	 */
	private String oldTitle;

	@Override
	public void setTitle(String title) {
		navigationTitle = title;
	}

	/**
	 * Receives the been-there and never-been-there results, which are ignored.
	 */
	@Override
	public void onUnivesalPostTaskComplete(String result, String functionName) {

	}

	String navigationTitle;

	/**
	 * Left empty because singleCityStuff gives its task a separate anonymous listener.
	 */
	@Override
	public void onSingleCityTaskComplete(Object result) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-applies the city title after the fragment returns to the foreground; before the city
		// loads this passes null.
		getActivity().getActionBar().setTitle(getTitle());

		// clear the selected navigation
		SlideMainActivityMenu.clearselected(0, SlideMainActivityMenu.menu_bt_explorer);
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// change back to the previou title
		getActivity().getActionBar().setTitle(oldTitle);
	}

	@Override
	public void onHttpResponceError() {

	}

	/**
	 * Picasso target that hides its image view while loading, then shows the loaded bitmap after
	 * passing it and 500 to getRoundedRectBitmap; a failed load leaves the view hidden.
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
			iv.setImageBitmap(RoundingBitmaps.getRoundedRectBitmap(bitmap, 500));
			iv.setVisibility(View.VISIBLE);

		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
			iv.setVisibility(View.GONE);

		}
	}

	/**
	 * Picasso target for the city photo: INVISIBLE keeps the photo's space in the layout while
	 * loading, and the loaded bitmap is shown with CENTER_CROP; on failure the image stays
	 * invisible.
	 */
	Target target = new Target() {

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
			cityImage.setVisibility(View.INVISIBLE);

		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			cityImage.setVisibility(View.VISIBLE);
			cityImage.setImageBitmap(bitmap);

			cityImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {

		}

	};
}
