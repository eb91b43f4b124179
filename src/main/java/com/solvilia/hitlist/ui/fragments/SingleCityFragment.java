/*
 * Shows one city's page: a header photo, up to three deals, a monthly price bar graph, friend
 * avatars with counts, been-there and want-to-go toggles, a distance line and a map. A page is
 * built in one of two ways. newInstance carries a City, and onCreateView calls
 * internetStuff(false) at once. reloadDataFragment stores only a canonical name, so onCreateView
 * calls reloadData, and onSingleCityTaskComplete puts the fetched city in mSingleRefresh before
 * calling internetStuff(true). internetStuff starts the Retrofit deals request and
 * intializeSingleCity, which starts the friends, graph and photo tasks and commits the map child
 * fragment; each of these callbacks then asks hideCroutonIfFinished whether the loading crouton
 * can go.
 */
package com.solvilia.hitlist.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.echo.holographlibrary.Bar;
import com.echo.holographlibrary.BarGraph;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.solvilia.hitlist.R;
import com.solvilia.hitlist.adapters.CityDealsListAdapter;
import com.solvilia.hitlist.adapters.FlightListAdapter;
import com.solvilia.hitlist.api.ApiCalls;
import com.solvilia.hitlist.api.helpers.ApiHelper;
import com.solvilia.hitlist.api.models.CityDeals;
import com.solvilia.hitlist.async.AsinqUserFriendsExplorer;
import com.solvilia.hitlist.async.GraphAsinqCity;
import com.solvilia.hitlist.async.GraphAsyncTaskListener;
import com.solvilia.hitlist.async.SingleCityAsinqTask;
import com.solvilia.hitlist.async.SingleCityAsyncTaskListener;
import com.solvilia.hitlist.async.UniversalPostUserDataTaskListener;
import com.solvilia.hitlist.async.UserFriendsAsyncTaskListener;
import com.solvilia.hitlist.dom.citys.BestPrice;
import com.solvilia.hitlist.dom.citys.City;
import com.solvilia.hitlist.dom.citys.Deal;
import com.solvilia.hitlist.dom.citys.Deals;
import com.solvilia.hitlist.dom.citys.PriceGraph;
import com.solvilia.hitlist.dom.citys.UserFriends;
import com.solvilia.hitlist.helpers.ShPrefsHelper;
import com.solvilia.hitlist.ui.CityDealsActivity;
import com.solvilia.hitlist.ui.SlideMainActivityMenu;
import com.solvilia.hitlist.utilities.optim.ConnectionDetector;
import com.solvilia.hitlist.utilities.optim.Constants;
import com.solvilia.hitlist.utilities.optim.GPSTracker;
import com.solvilia.hitlist.utilities.optim.GlobalApp;
import com.solvilia.hitlist.utilities.optim.NavigationBar;
import com.solvilia.hitlist.utilities.optim.RoundingBitmaps;
import com.solvilia.hitlist.utilities.optim.SingleMapFragment;
import com.solvilia.hitlist.utilities.optim.SwitchImages;
import com.solvilia.hitlist.utilities.optim.UnitLocale;
import com.solvilia.hitlist.utilities.optim.Utilities;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * City info fragment
 */
public class SingleCityFragment extends Fragment implements NavigationBar, GraphAsyncTaskListener, UserFriendsAsyncTaskListener, UniversalPostUserDataTaskListener,
		SingleCityAsyncTaskListener {

	/**
	 * Shows "+ N" for friends beyond the five avatar slots; hidden when all friends fit.
	 */
	TextView fbusertotal;
	/**
	 * The five avatar slots, which FacebookFriendsUpdate fills in order from the friends list.
	 */
	ImageView f1, f2, f3, f4, f5;
	/**
	 * Static, so it is shared by every instance of this fragment and holds whichever city was
	 * written to it last.
	 */
	private static City mSingleCity;
	/**
	 * Static canonical name written by reloadDataFragment and reloadData. In refresh mode the
	 * toggles send their requests with this name.
	 */
	private static String mCityCanonical;
	AsinqSingleCity singleCityTask;
	/**
	 * The city from the arguments. It is null for pages made by reloadDataFragment, and the
	 * non-refresh click handlers and the distance code read it.
	 */
	City singleCity;
	private ListView mCityDealsLv;
	private FlightListAdapter adapter;
	String navigationTitle;
	ImageView beenthere, go;
	GPSTracker gt;
	Drawable d1;
	ImageView cityImage;
	View dealsFragment;
	/**
	 * Picasso target that keeps cityImage invisible until a bitmap arrives, then shows it
	 * center-cropped; a failed load leaves the view invisible.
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
	LinearLayout fholder;
	SupportMapFragment mapFragment;
	private Button mViewAllFlightsBtn;
	private CityDealsListAdapter mAdapter;
	/**
	 * Last deals response. Row clicks index its results by list position, so it must be the same
	 * object the adapter was given.
	 */
	private CityDeals mCityDeals = new CityDeals();
	/**
	 * City returned by the reload task. Every isRefresh branch reads it, so refresh paths may run
	 * only after onSingleCityTaskComplete has stored it.
	 */
	private City mSingleRefresh;
	/**
	 * Set by reloadData. Click handlers use it to choose between singleCity with its canonical
	 * name and mSingleRefresh with mCityCanonical.
	 */
	private boolean mIsRefresh = false;
	private FragmentManager mChildFragmentManager;

	ScrollView sv;
	Context context;

	String city_graph;
	BarGraph barGraph;
	String deals_url;
	String url_path;
	String url_path_friends;
	LinearLayout beenHerebuttonHolder;
	LinearLayout wantToGoButtonHolder;
	boolean beenThere = false;
	boolean wantToGo = false;
	TextView lowestPrice, facebookTotalText, photography;
	Deals deals;
	ArrayList<ImageView> fbfriendsList;
	/**
	 * Number of avatar slots. The loop in FacebookFriendsUpdate indexes the five-element image
	 * list with it, so it cannot exceed five.
	 */
	int fbmaxicon = 5;
	ArrayList<UserFriends> friends = new ArrayList<UserFriends>();
	ListView dealList;
	ScrollView mainScrollView;
	/**
	 * True for pages made by reloadDataFragment; onCreate reads it from the "fragment" argument.
	 */
	private boolean mIsRefreshFragment = false;
	private SingleCityAsinqTask asinqSearchSingleCity;
	LinearLayout dealsHolder;
	LinearLayout imageholder;
	Resources resources;
	LinearLayout photoLink;
	/**
	 * Starts empty and is replaced by the graph task's result. FacebookFriendsUpdate reads its
	 * counts, and each count that fails to parse counts as 0.
	 */
	PriceGraph priceGraph = new PriceGraph();
	ArrayList<Deal> singleDeals = new ArrayList<Deal>();
	String lowerTextFormated;
	AsinqUserFriendsExplorer getFriendsAsinq;
	GraphAsinqCity getGraphAsinq;

	Bitmap	bitmap;

	ArrayList<LatLng> mapPins = new ArrayList<LatLng>();

	View view;

	int usernum = 0;

	private Activity mActivity;

	/**
	 * Builds a page for a known city. mSingleCity is static, so it holds the city of the most
	 * recently created instance until a page's view is built; onCreateView then puts in that page's
	 * own city, which the non-refresh paths of loadCityDeals, intializeSingleCity and the map read.
	 * The city is also kept in the arguments, from which onCreate takes it back when the system
	 * recreates the page.
	 */
	public static SingleCityFragment newInstance(City city) {
		SingleCityFragment pageFragment = new SingleCityFragment();
		pageFragment.singleCity = city;
		Bundle args = new Bundle();
		args.putString("countryID", city.countryDisplayName);
		args.putSerializable("city", city);
		pageFragment.setArguments(args);
		mSingleCity = city;
		return pageFragment;
	}

	/**
	 * Fetches the city by canonical name; the result comes back through onSingleCityTaskComplete.
	 */
	public void reloadData(String canonicalCity) {
		mCityCanonical = canonicalCity;
		String city_path = Constants.SERVICE_STAGING_URL + "2/cities/" + mCityCanonical;
		asinqSearchSingleCity = new SingleCityAsinqTask(context, city_path, this);
		Utilities.executeAsyncTask(asinqSearchSingleCity);
		// This is set after the task starts. The task delivers its result on the main thread, and
		// that can only happen after this method returns, so the callback already sees true.
		mIsRefresh = true;
	}

	/**
	 * Creates a page with no city, only the static name and the "fragment" flag. Because the name
	 * is static, creating another such page before this one's view is built changes which city
	 * this page loads.
	 */
	public static SingleCityFragment reloadDataFragment(String canonicalCity) {
		SingleCityFragment pageFragment = new SingleCityFragment();
		mCityCanonical = canonicalCity;
		Bundle args = new Bundle();
		args.putBoolean("fragment", true);
		pageFragment.setArguments(args);
		return pageFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so intializeSingleCity can start this page's map transaction from async callbacks.
		mChildFragmentManager = getChildFragmentManager();
		singleCity = (City) getArguments().getSerializable("city");
		// A missing flag reads as false, so pages made by newInstance take the non-refresh path.
		if (this.getArguments().getBoolean("fragment")) {
			this.mIsRefreshFragment = true;
		} else {
			this.mIsRefreshFragment = false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.single_city_fragment, container, false);
		context = view.getContext();
		beenthere = (ImageView) view.findViewById(R.id.imageView1);
		go = (ImageView) view.findViewById(R.id.imageView2);
		fholder = (LinearLayout) view.findViewById(R.id.friends_holder);
		// Stays hidden unless FacebookFriendsUpdate finds at least one nonzero friend count.
		fholder.setVisibility(View.GONE);
		photography = (TextView) view.findViewById(R.id.photographer);
		imageholder = (LinearLayout) view.findViewById(R.id.imageholder);
		f1 = (ImageView) view.findViewById(R.id.fbimageview1);
		f2 = (ImageView) view.findViewById(R.id.fbimageview2);
		f3 = (ImageView) view.findViewById(R.id.fbimageview3);
		f4 = (ImageView) view.findViewById(R.id.fbimageview4);
		f5 = (ImageView) view.findViewById(R.id.fbimageview5);
		dealList = (ListView) view.findViewById(R.id.dealList);

		beenHerebuttonHolder = (LinearLayout) view.findViewById(R.id.beenHerebuttonHolder);
		wantToGoButtonHolder = (LinearLayout) view.findViewById(R.id.wantToGoButtonHolder);
		// The toggles stay invisible until the graph result supplies the user's status for this
		// city.
		beenHerebuttonHolder.setVisibility(View.INVISIBLE);
		wantToGoButtonHolder.setVisibility(View.INVISIBLE);

		mViewAllFlightsBtn = (Button) view.findViewById(R.id.btnViewAllFlights);
		// On a new page mIsRefresh is still false here even on the refresh path, because
		// reloadData runs further down. onSingleCityTaskComplete later replaces this listener with
		// one that reads mSingleRefresh.
		if (!mIsRefresh) {
			mViewAllFlightsBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (getActivity() != null) {

						Intent cityListIntent = new Intent(getActivity(), CityDealsActivity.class);
						cityListIntent.putExtra("canonical_name", singleCity.canonicalName);
						cityListIntent.putExtra("display_name", singleCity.cityDisplayName + ", " + singleCity.countryDisplayName);
						cityListIntent.putExtra("icon_url", singleCity.photos.photoCard);
						startActivity(cityListIntent);
						getActivity().overridePendingTransition(com.solvilia.hitlist.R.anim.pull_in_right,
								com.solvilia.hitlist.R.anim.push_out_left);
					}
				}
			});
		}

		// This is the same list view as dealList; the adapter set here is the one loadCityDeals
		// fills.
		mCityDealsLv = (ListView) view.findViewById(R.id.dealList);
		mAdapter = new CityDealsListAdapter(getActivity());
		mCityDealsLv.setAdapter(mAdapter);

		mActivity = getActivity();

		gt = new GPSTracker(context);
		lowestPrice = (TextView) view.findViewById(R.id.lowestPrice);
		fbusertotal = (TextView) view.findViewById(R.id.fbusertotal);
		facebookTotalText = (TextView) view.findViewById(R.id.friendsCountText);
		sv = (ScrollView) view.findViewById(R.id.scrollViewcustom);
		resources = this.getResources();
		cityImage = (ImageView) view.findViewById(R.id.cityImage);
		barGraph = (BarGraph) view.findViewById(R.id.bargraph);
		deals = new Deals();
		dealsHolder = (LinearLayout) view.findViewById(R.id.dealsHolder);
		photoLink = (LinearLayout) view.findViewById(R.id.photogrpahyLink);
		photoLink.setVisibility(View.GONE);
		if (!mIsRefreshFragment) {
			if (singleCity != null) {
				mSingleCity = singleCity;
			}
			internetStuff(false);
		} else {
			this.mIsRefreshFragment = true;
			reloadData(mCityCanonical);
		}

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// The header photo takes four sevenths of the display height; a 1920 px display gives
		// 1920*4/7 = 1097 px after integer division.
		int imagesize = (size.y * 4) / 7;
		imageholder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imagesize));

		return view;
	}

	/**
	 * The deals request checks connectivity by itself, so it runs first whether or not the device
	 * is online.
	 */
	private void internetStuff(boolean isRefresh) {
		loadCityDeals(isRefresh);
		Boolean isInternetPresent = ConnectionDetector.isConnectingToInternet(context);
		if (isInternetPresent) {
			intializeSingleCity(isRefresh);
		} else {
			TextView noInternetText = (TextView) view.findViewById(R.id.noresult);
			noInternetText.setText(getResources().getString(com.solvilia.hitlist.R.string.expolre_offline));
			noInternetText.setVisibility(View.VISIBLE);
			// When offline no tasks exist, so hideCroutonIfFinished could never hide the crouton;
			// it is hidden directly here.
			SlideMainActivityMenu.hideLoadingCrouton(getActivity());
		}
	}

	/**
	 * Does nothing when offline. The city name comes from mSingleRefresh on refresh and from the
	 * static mSingleCity otherwise.
	 */
	private void loadCityDeals(boolean isRefresh) {
		if (ConnectionDetector.isConnectingToInternet(getActivity())) {
			String canonicalName;
			if (isRefresh) {
				canonicalName = mSingleRefresh.canonicalName;
			} else {
				canonicalName = mSingleCity.canonicalName;
			}
			// A new RestAdapter is built on each call, using the API URL stored in preferences.
			RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(ShPrefsHelper.getApiUrl(mActivity)).build();
			ApiCalls mApiCalls = restAdapter.create(ApiCalls.class);
			mApiCalls.getDealsByCity(ApiHelper.getToken(mActivity), 0, 3, canonicalName, new Callback<CityDeals>() {

				@Override
				public void success(CityDeals cityDeals, Response response) {

					mCityDeals = cityDeals;
					mAdapter.setData(mCityDeals);

					// The view-all button shows only when the server reports more deals than were
					// returned.
					if (cityDeals.isMoreAvailable()) {
						mViewAllFlightsBtn.setVisibility(View.VISIBLE);
					} else {
						mViewAllFlightsBtn.setVisibility(View.GONE);
					}

					// Must run after setData so the new rows are measured, and after the button's
					// visibility is set, because the button is resized only when visible.
					setListViewHeightBasedOnChildren();

					mCityDealsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent intent = new Intent(getActivity(), FlightDetailsActivity.class);
							// position indexes the same results the adapter shows, so row n opens
							// deal n.
							intent.putExtra(FlightDetailsActivity.KEY_KIND, mCityDeals.getCityResults().get(position).getKind());
							intent.putExtra(FlightDetailsActivity.KEY_ID, mCityDeals.getCityResults().get(position).getFid());
							startActivity(intent);
							getActivity().overridePendingTransition(com.solvilia.hitlist.R.anim.pull_in_right, com.solvilia.hitlist.R.anim.push_out_left);
						}
					});

					// The deals response may arrive after both tasks have finished, so it also
					// runs the check.
					hideCroutonIfFinished();
				}

				@Override
				public void failure(RetrofitError error) {
                    // TODO: Perform error handling
				}
			});
		}
	}

	/**
	 * Called from both the friends callback and the graph callback. The avatars come from the
	 * friends list and the summary text from priceGraph, so the second call to arrive draws the
	 * full picture.
	 */
	public void FacebookFriendsUpdate() {
		fbfriendsList = new ArrayList<ImageView>();
		fbfriendsList.add(f1);
		fbfriendsList.add(f2);
		fbfriendsList.add(f3);
		fbfriendsList.add(f4);
		fbfriendsList.add(f5);
		int max ;
		usernum = 0;
		for (int i = 0; i < fbmaxicon; i++) {
			 max = fbmaxicon;
			usernum = i;
			if (friends.size() == 0) {
				facebookTotalText.setVisibility(View.GONE);
			} else {
				facebookTotalText.setVisibility(View.VISIBLE);
			}

			// With 7 friends, max stays 5 and the badge reads "+ 2". With 3 friends, max becomes
			// 3, the badge is hidden, and slots 3 and 4 are set to GONE.
			if (friends.size() <= max) {
				max = friends.size();
				fbusertotal.setVisibility(View.GONE);
			} else {
			fbusertotal.setVisibility(View.VISIBLE);
				fbusertotal.setText("+ " + (friends.size() - 5));
			}
			if (i < max) {
				try {
					// Each avatar is drawn rounded and made visible only when loading completes.
					// Failed or cancelled loads, and any exception thrown here, leave the slot
					// unchanged.
					GlobalApp.imageLoader.displayImage(friends.get(i).pic_url,  fbfriendsList.get(i), Utilities.displayUserAvatarOptions, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String s, View view) {

						}

						@Override
						public void onLoadingFailed(String s, View view, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri, View loadedView, Bitmap loadedBitmap) {
							((ImageView)loadedView).setImageBitmap(RoundingBitmaps.getRoundedRectBitmap(loadedBitmap, 500));
							((ImageView)loadedView).setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingCancelled(String s, View view) {

						}
					});
				} catch (Exception e) {

				}
			} else {
				fbfriendsList.get(i).setVisibility(View.GONE);
			}
		}

		int livecount = 0;
		int wantcount = 0;
		int beencount = 0;

		// Each count is parsed on its own, so one bad value zeroes only that count.
		try {
			livecount = Integer.parseInt(priceGraph.liveThereCount);
		} catch (Exception e) {

		}
		try {
			wantcount = Integer.parseInt(priceGraph.whantToGoCount);
		} catch (Exception e) {

		}

		try {
			beencount = Integer.parseInt(priceGraph.beenThereCount);
		} catch (Exception e) {

		}

		// When all counts are zero, fholder keeps its current visibility, which is GONE until some
		// call has shown it.
		if (beencount == 0 && wantcount == 0 && livecount == 0) {

		} else {
			fholder.setVisibility(View.VISIBLE);
			facebookTotalText.setText(Utilities.getUsersFriendsText(livecount, wantcount, beencount));
		}

		// The listener is set again on every call. It replaces the activity's fragment container
		// with the friends list and adds that to the back stack.
		fholder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

				CityFriendsLlists f;
				if (!mIsRefresh) {
					f = CityFriendsLlists.newInstance(singleCity.canonicalName);
				} else {
					f = CityFriendsLlists.newInstance(mSingleRefresh.canonicalName);
				}
				f.setTitle("Friends list");
				transaction.replace(R.id.fragment_container, f).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				getActivity().getActionBar().setTitle(f.getTitle());
				transaction.addToBackStack(f.getClass().getName());
				transaction.commit();
			}
		});
	}

	/**
	 * Builds twelve bars for January to December. The server's months start at 1, so an entry with
	 * month "3" goes to bar index 2. Only the first and last bars are labelled.
	 */
	public void priceGraphUpdate() {
		View graphInclude =	view.findViewById(R.id.graphInclude);
		ArrayList<Bar> aBars = new ArrayList<Bar>();
		barGraph.setBars(aBars);
		barGraph.setShowAxisLabel(true);
		barGraph.setShowAxis(false);
		barGraph.setShowPopup(false);

		final ArrayList<String> monthName = new ArrayList<String>();
		monthName.add("JAN");
		monthName.add("");
		monthName.add("");
		monthName.add("");
		monthName.add("");
		monthName.add("");
		monthName.add("");
		monthName.add("");
		monthName.add("");
		monthName.add("");
		monthName.add("");
		monthName.add("DEC");

		// Every month gets a placeholder with empty formatted text. Clicking a month without data
		// then shows an empty price instead of failing.
		final ArrayList<BestPrice> finalBestPrices = new ArrayList<BestPrice>();

		for (int i = 0; i < monthName.size(); i++) {
			BestPrice bestP = new BestPrice();
			bestP.month = Integer.toString(i);
			bestP.price = Double.toString(0);
			bestP.price_formatted = "";
			finalBestPrices.add(bestP);
		}

		// With no data only the bar graph is hidden; graphInclude keeps its visibility.
		if (priceGraph.data.size() > 0) {
			graphInclude.setVisibility(View.VISIBLE);
			barGraph.setVisibility(View.VISIBLE);
			barGraph.setMinimumHeight(20);
			for (int i = 0; i < monthName.size(); i++) {
				Bar bar = new Bar();
				bar.setLabelColor(Color.rgb(207, 207, 207));
				bar.setColor(Color.rgb(207, 207, 207));
				bar.setSelectedColor(Color.rgb(76, 217, 100));
				double price = 0;
				// Scans every entry for each month, so if two entries share a month the later one
				// wins.
				for (int j = 0; j < priceGraph.data.size(); j++) {
					if ((Integer.parseInt(priceGraph.data.get(j).month) - 1) == i) {
						BestPrice bestprice = priceGraph.data.get(j);
						price = Double.parseDouble(bestprice.price);
						finalBestPrices.set(i, bestprice);
						// Prices are compared as strings. Every month whose text equals the best
						// price turns green, and the last such month sets the stored lowest-price
						// sentence.
						if (priceGraph.bestprice.price.equals(bestprice.price)) {
							bar.setColor(Color.rgb(76, 217, 100));
							try {
								Calendar c = Calendar.getInstance();
								int monthint = Integer.parseInt(bestprice.month) - 1;
								// The first day exists in every month, so the month does not roll over.
								c.set(Calendar.DAY_OF_MONTH, 1);
								c.set(Calendar.MONTH, monthint);
								String month = c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
								lowerTextFormated = "Lowest price in " + month + " at " + priceGraph.bestprice.price_formatted;
								lowestPrice.setText(lowerTextFormated);

							} catch (Exception e) {
								lowestPrice.setVisibility(View.GONE);
							}
						}
					}
				}

				bar.setName(monthName.get(i));
				bar.setValue(Math.round(price));
				aBars.add(bar);
			}
		} else {
			barGraph.setVisibility(View.GONE);
		}

		barGraph.setOnBarClickedListener(new BarGraph.OnBarClickedListener() {
			@Override
			public void onClick(int index) {
				Calendar c = Calendar.getInstance();
				// MONTH is 0-based in Calendar, so the bar index is used as is. The first day
				// exists in every month, so the month does not roll over.
				c.set(Calendar.DAY_OF_MONTH, 1);
				c.set(Calendar.MONTH, index);
				try {
					String month = c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());

					// A month that is not the best shows "<Month> for <price>"; the best month
					// shows the full lowest-price sentence.
					if (!priceGraph.bestprice.price_formatted.equals(finalBestPrices.get(index).price_formatted)) {
						lowestPrice.setText(month + " for " + finalBestPrices.get(index).price_formatted);
					} else {
						lowestPrice.setText("Lowest price in " + month + " at " + finalBestPrices.get(index).price_formatted);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onUp(int index) {
				// Releasing a bar puts back the sentence that priceGraphUpdate stored.
				lowestPrice.setText(lowerTextFormated);
			}

			@Override
			public void onBarUp() {
				lowestPrice.setText(lowerTextFormated);
			}
		});
	}

	/**
	 * The crouton is hidden only when both the friends task and the graph task exist and report
	 * FINISHED. Before intializeSingleCity starts them, both are null and nothing is hidden. Every
	 * completion path calls this, so the last task to finish hides it. A task reads FINISHED only
	 * once its onPostExecute has returned, so the check runs after the calling callback.
	 */
	private void hideCroutonIfFinished() {
		view.post(new Runnable() {
			@Override
			public void run() {
				if (getFriendsAsinq != null && getGraphAsinq != null && getFriendsAsinq.getStatus() == AsyncTask.Status.FINISHED && getGraphAsinq.getStatus() == AsyncTask.Status.FINISHED) {
					SlideMainActivityMenu.hideLoadingCrouton(getActivity());
				}
			}
		});
	}

	/**
	 * The city name comes from mSingleRefresh when either refresh flag is set, and from the static
	 * mSingleCity otherwise.
	 */
	public void intializeSingleCity(boolean isRefresh) {
		String canonicalName;
		if (isRefresh || mIsRefreshFragment) {
			canonicalName = mSingleRefresh.canonicalName;
		} else {
			canonicalName = mSingleCity.canonicalName;
		}

		// The crouton shown here is hidden by hideCroutonIfFinished once both tasks below report
		// FINISHED.
		SlideMainActivityMenu.showLoadingCrouton(getActivity());

		url_path = Constants.SERVICE_STAGING_URL + "2/cities/" + canonicalName + "/";
		url_path_friends = Constants.SERVICE_STAGING_URL + "2/cities/" + canonicalName + "/friends/sample/";
		city_graph = Constants.SERVICE_STAGING_URL + "2/cities/" + canonicalName + "/user/";
		deals_url = Constants.SERVICE_STAGING_URL + "2/deals/for/" + canonicalName + "/";
		// Both task fields are assigned before they start, so every later check sees them
		// non-null.
		getFriendsAsinq = new AsinqUserFriendsExplorer(context, url_path_friends, this);
		Utilities.executeAsyncTask(getFriendsAsinq);

		getGraphAsinq = new GraphAsinqCity(context, city_graph, this);
		Utilities.executeAsyncTask(getGraphAsinq);

		double airportLat = 0;
		double airportLong = 0;
		TextView dealDistanceInfo = (TextView) view.findViewById(R.id.dealDistanceInfo);
		TextView distancetime = (TextView) view.findViewById(R.id.distancetime);

		try {
			// The origin is the user's airport if one is set, otherwise the GPS position. If
			// neither is available, both values stay 0 and map_info is hidden.
			if (Constants.USER_DATA.getAirport() != null) {
				airportLat = Double.parseDouble(Constants.USER_DATA.getAirport().getLatitude());
				airportLong = Double.parseDouble(Constants.USER_DATA.getAirport().getLongitude());
			} else {
				GPSTracker gt = new GPSTracker(context);
				if (gt.canGetLocation()) {

					airportLat = gt.getLatitude();
					airportLong = gt.getLongitude();
				}
			}
			if (airportLat != 0 && airportLat != 0) {
				double distancekm = 0;
				double distancemil = 0;
				if (!isRefresh && !mIsRefreshFragment) {
					distancekm = Utilities.CalculateDistanceInKM(airportLat, airportLong, Double.parseDouble(singleCity.latitude),
							Double.parseDouble(singleCity.longitude));
					// Kilometres become miles at 1.6 per mile, so 800 km reads as 500 miles.
					distancemil = distancekm / 1.6;
				} else {
					distancekm = Utilities.CalculateDistanceInKM(airportLat, airportLong, Double.parseDouble(mSingleRefresh.latitude),
							Double.parseDouble(mSingleRefresh.longitude));
					distancemil = distancekm / 1.6;
				}
				// flight hours at about 500 mph, plus one hour
				int timehour = (int) Math.round(distancekm / 1.6 / 500 + 1);
				// Worked example: 2400 km / 1.6 = 1500 miles, / 500 = 3, + 1 gives "4 hours".
				distancetime.setText("Be there in only " + timehour + " hours");
				// getDefault() returning false selects kilometres; true selects miles.
				if (!UnitLocale.getDefault()) {
					dealDistanceInfo.setText(Math.round(distancekm) + " kilometers away");
				} else {
					dealDistanceInfo.setText(Math.round(distancemil) + " miles away");
				}
			} else {
				view.findViewById(R.id.map_info).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// A coordinate that fails to parse, or any other exception in the distance code, hides
			// the whole distance line.
			view.findViewById(R.id.map_info).setVisibility(View.GONE);
		}
		// The map is added only while the activity is still alive. commitAllowingStateLoss does
		// not throw if the activity's state has already been saved.
		if (!mActivity.isFinishing()) {
			FragmentTransaction transaction = mChildFragmentManager.beginTransaction();
			if (isRefresh) {
				mapFragment = SingleMapFragment.newInstance(mSingleRefresh);
			} else {
				mapFragment = SingleMapFragment.newInstance(mSingleCity);
			}
			transaction.replace(R.id.map_fragment_container, mapFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			if (getActivity() != null) {
				transaction.commitAllowingStateLoss();
			}
		}

		// The photo task starts last; its onPostExecute also runs the crouton check.
		singleCityTask = new AsinqSingleCity(context, url_path);
		Utilities.executeAsyncTask(singleCityTask);

	}

	@Override
	public String getTitle() {
		return navigationTitle;
	}

	@Override
	public void setTitle(String title) {
		navigationTitle = title;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/*
	 * Resets the support library's child fragment manager after detach.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Reflection on the support Fragment class. A missing field or denied access is
			// rethrown as a RuntimeException, so detaching then crashes.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onUserFriendsTaskComplete(ArrayList<UserFriends> friends, int position) {
		// The shared list is cleared and refilled rather than replaced, so FacebookFriendsUpdate
		// always reads this field.
		this.friends.clear();
		this.friends.addAll(friends);
		FacebookFriendsUpdate();
		hideCroutonIfFinished();
	}

	@Override
	public void onUnivesalPostTaskComplete(String result, String functionName) {

	}

	@Override
	public void onSingleCityTaskComplete(Object result) {
		City city = (City) result;
		// Stored before internetStuff(true), because every refresh branch it reaches reads
		// mSingleRefresh.
		mSingleRefresh = city;
		getActivity().getActionBar().setTitle(city.cityDisplayName + ", " + city.countryDisplayName);
		setTitle(city.cityDisplayName + ", " + city.countryDisplayName);
		internetStuff(true);

		// Replaces the non-refresh listener set in onCreateView, so "view all" opens the fetched
		// city.
		mViewAllFlightsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent cityListIntent = new Intent(getActivity(), CityDealsActivity.class);
				cityListIntent.putExtra("canonical_name", mSingleRefresh.canonicalName);
				cityListIntent.putExtra("display_name", mSingleRefresh.cityDisplayName + ", " + mSingleRefresh.countryDisplayName);
				cityListIntent.putExtra("icon_url", mSingleRefresh.photos.photoCard);
				startActivity(cityListIntent);
				getActivity().overridePendingTransition(com.solvilia.hitlist.R.anim.pull_in_right, com.solvilia.hitlist.R.anim.push_out_left);
			}
		});
	}

	@Override
	public void onHttpResponceError() {

	}

	@Override
	public void onHttpError(Object result) {
		// A task that failed still runs the check, so the crouton can go once the other task
		// finishes.
		hideCroutonIfFinished();
	}

	@Override
	public void onGraphTaskComplete(PriceGraph result) {
		// The graph is drawn first, then FacebookFriendsUpdate runs again because the friend
		// counts arrive in this result.
		priceGraph = result;
		priceGraphUpdate();
		FacebookFriendsUpdate();
		// A null status leaves the want-to-go image unchanged; a status containing "w" shows the
		// selected image.
		if (priceGraph.userStatus.status != null) {

			if (!priceGraph.userStatus.status.contains("w")) {
				go.setImageDrawable(go.getContext().getResources().getDrawable(R.drawable.add_to_hitlist));
			} else {
				go.setImageDrawable(go.getContext().getResources().getDrawable(R.drawable.add_to_hitlist_selected));
			}
		}
		if (!priceGraph.userStatus.been_there) {
			beenthere.setImageDrawable(go.getContext().getResources().getDrawable(R.drawable.been_there_normal));
		} else {
			beenthere.setImageDrawable(go.getContext().getResources().getDrawable(R.drawable.been_there_selected));
		}
		// The toggles become visible only now, once the user's current status is known.
		beenHerebuttonHolder.setVisibility(View.VISIBLE);
		wantToGoButtonHolder.setVisibility(View.VISIBLE);
		beenHerebuttonHolder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.ainm_button);

					// Each tap first flips the local state in priceGraph and in the page's city,
					// then animates the image swap through SwitchImages, sends the change, and
					// clears Constants.USER_SCORES.saved.
					if (priceGraph.userStatus.been_there) {

						SwitchImages animlist = new SwitchImages(beenthere, R.drawable.been_there_normal);
						anim.setAnimationListener(animlist);
						v.startAnimation(anim);

						priceGraph.userStatus.been_there = false;
						if (!mIsRefresh) {
							singleCity.userStatus.been_there = false;
							Utilities.setINeverBeenThere(getActivity(), singleCity.canonicalName, SingleCityFragment.this);
						} else {
							mSingleRefresh.userStatus.been_there = false;
							Utilities.setINeverBeenThere(getActivity(), mCityCanonical, SingleCityFragment.this);
						}
						Constants.USER_SCORES.saved = false;
					} else {
						SwitchImages animlist = new SwitchImages(beenthere, R.drawable.been_there_selected);
						anim.setAnimationListener(animlist);
						v.startAnimation(anim);

						priceGraph.userStatus.been_there = true;
						if (!mIsRefresh) {
							singleCity.userStatus.been_there = true;
							Utilities.setIBeenThere(getActivity(), singleCity.canonicalName, SingleCityFragment.this);
						} else {
							mSingleRefresh.userStatus.been_there = true;
							Utilities.setIBeenThere(getActivity(), mCityCanonical, SingleCityFragment.this);
						}
						Constants.USER_SCORES.saved = false;
					}
				}

			}
		});
		wantToGoButtonHolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.ainm_button);

					if (priceGraph.userStatus.status.contains("w")) {

						SwitchImages animlist = new SwitchImages(go, R.drawable.add_to_hitlist);
						anim.setAnimationListener(animlist);
						v.startAnimation(anim);

						// Status becomes "n" here and "w" below. The next tap reads this local
						// value, not a server reply.
						priceGraph.userStatus.status = "n";
						if (!mIsRefresh) {
							Utilities.setIDontwantToGo(v.getContext(), singleCity.canonicalName);
						} else {
							Utilities.setIDontwantToGo(v.getContext(), mCityCanonical);
						}
						Constants.USER_SCORES.saved = false;
					} else {
						SwitchImages animlist = new SwitchImages(go, R.drawable.add_to_hitlist_selected);
						anim.setAnimationListener(animlist);
						v.startAnimation(anim);

						priceGraph.userStatus.status = "w";
						if (!mIsRefresh) {
							Utilities.setIwantToGo(v.getContext(), singleCity.canonicalName);
						} else {
							Utilities.setIwantToGo(v.getContext(), mCityCanonical);
						}
						Constants.USER_SCORES.saved = false;
					}
				}

			}
		});
		hideCroutonIfFinished();
	}

	@Override
	public void onHttpError(PriceGraph result) {

	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().getActionBar().setTitle(getTitle());
		SlideMainActivityMenu.clearselected(0, SlideMainActivityMenu.menu_bt_explorer);
	}

	/**
	 * GETs the city JSON with the token stored in the "hitlistdata" preferences. onPostExecute
	 * fills in the photo credit and the header photo. Its singleCity field shadows the page's, so
	 * that code reads the fetched city.
	 */
	public class AsinqSingleCity extends AsyncTask<String, Void, City> {
		private Context context;
		private String url;
		private String token;
		private String result;
		SharedPreferences preferences;
		private boolean successStatus = true;
		private City singleCity;

		public AsinqSingleCity(Context context, String url) {
			this.context = context;
			this.url = url;

			preferences = context.getSharedPreferences("hitlistdata", Context.MODE_PRIVATE);
			token = preferences.getString("token", "");
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected City doInBackground(String... params) {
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
				Gson gson = new Gson();
				singleCity = gson.fromJson(result, City.class);
			} catch (ConnectTimeoutException e) {
				// On any failure the flag is cleared and the current singleCity is returned, which
				// is null unless an earlier parse succeeded.
				successStatus = false;
			} catch (Exception e) {
				e.printStackTrace();
				successStatus = false;
			}

			return singleCity;

		}

		@Override
		public void onPostExecute(City result) {
			singleCity = result;
			if (singleCity != null) {
				if (singleCity.photoCitation != null) {
					// The credit and its link show only for a non-empty citation; tapping opens
					// photoLink with ACTION_VIEW.
					if (!singleCity.photoCitation.isEmpty()) {
						photoLink.setVisibility(View.VISIBLE);
						photography.setVisibility(View.VISIBLE);
						photography.setText(singleCity.photoCitation);
						photoLink.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Uri photographylink = Uri.parse(singleCity.photoLink);
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(photographylink);
								getActivity().startActivity(intent);
							}
						});
					} else {
						photoLink.setVisibility(View.GONE);
						photography.setVisibility(View.GONE);
					}
				} else {
					photoLink.setVisibility(View.GONE);
					photography.setVisibility(View.GONE);
				}
			}
			try {
				// Any pending load into cityImage is cancelled and a placeholder is shown before
				// the new photo loads. With a null city the dereference throws, the catch takes
				// it, and the placeholder stays.
				GlobalApp.imageLoader.cancelDisplayTask(cityImage);
				cityImage.setImageResource(R.drawable.ab_transparent_dark_holo_test);
				if (singleCity.photos.photoDetails != null) {
					GlobalApp.imageLoader.displayImage(singleCity.photos.photoDetails, cityImage, Utilities.displayOptions);
				}
			} catch (Exception e) {

			}

			hideCroutonIfFinished();

		}
	}

	/**
	 * Measures every row with no size limit and sums the heights plus dividers, so the list inside
	 * the scroll view shows all rows. Three 120 px rows with a 2 px divider give 360 + 2*2 = 364
	 * px.
	 */
	private void setListViewHeightBasedOnChildren() {
		if (mAdapter != null) {
			int totalHeight = 0;
			int itemHeight = 0;
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View listItem = mAdapter.getView(i, null, mCityDealsLv);
				listItem.measure(0, 0);
				itemHeight = listItem.getMeasuredHeight();
				totalHeight += itemHeight;
			}

			ViewGroup.LayoutParams params = mCityDealsLv.getLayoutParams();
			params.height = totalHeight + (mCityDealsLv.getDividerHeight() * (mCityDealsLv.getCount() - 1));
			mCityDealsLv.setLayoutParams(params);
			mCityDealsLv.requestLayout();

			if (mViewAllFlightsBtn.getVisibility() == View.VISIBLE) {
				params = mViewAllFlightsBtn.getLayoutParams();
				// The button takes the height of the last row measured.
				params.height = itemHeight;
				mViewAllFlightsBtn.setLayoutParams(params);
				mViewAllFlightsBtn.requestLayout();
			}
		}
	}

	/**
	 * Picasso target that hides its view while loading, then shows the bitmap rounded; a failed
	 * load leaves the view hidden.
	 */
	class Mytarget implements Target {
		ImageView iv;
		public Mytarget(ImageView iv) {
			this.iv=iv;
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

}
