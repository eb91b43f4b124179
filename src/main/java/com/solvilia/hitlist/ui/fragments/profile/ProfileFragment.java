/*
 * Builds the profile screen from cached data and server requests. When a connection is present,
 * onCreateView starts requests for user details, scores and the user_status=w cities, and the
 * w-city listener then starts the user_status=b request; with no connection it only shows a
 * message. User details arrive in onTaskComplete and scores in onTaskScoreComplete, and each is
 * also stored in a static Constants field whose flag lets the next view show it at once before
 * fresh data returns. onDetach cancels whichever of the four tasks is still running.
 */
package com.solvilia.hitlist.ui.fragments.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.solvilia.hitlist.R;
import com.solvilia.hitlist.async.CityAsinqResponce;
import com.solvilia.hitlist.async.ExplorerAsyncTaskListener;
import com.solvilia.hitlist.async.UserDataAsinqTask;
import com.solvilia.hitlist.async.UserDataScoreAsinqTask;
import com.solvilia.hitlist.async.UserDataScoresTaskListener;
import com.solvilia.hitlist.async.UserDataTaskListener;
import com.solvilia.hitlist.dom.citys.City;
import com.solvilia.hitlist.dom.citys.CityResponse;
import com.solvilia.hitlist.dom.userdata.Scores;
import com.solvilia.hitlist.dom.userdata.UserData;
import com.solvilia.hitlist.ui.SlideMainActivityMenu;
import com.solvilia.hitlist.ui.fragments.HitlistExploreFragment;
import com.solvilia.hitlist.ui.fragments.settings.SettingPickAirport;
import com.solvilia.hitlist.utilities.optim.ConnectionDetector;
import com.solvilia.hitlist.utilities.optim.Constants;
import com.solvilia.hitlist.utilities.optim.GlobalApp;
import com.solvilia.hitlist.utilities.optim.ImageBlurrer;
import com.solvilia.hitlist.utilities.optim.NavigationBar;
import com.solvilia.hitlist.utilities.optim.ProfileMapFragment;
import com.solvilia.hitlist.utilities.optim.Utilities;

import java.util.ArrayList;

import net.appkraft.parallax.ParallaxScrollView;

/**
 * User profile fragment representing the profile screen.
 */
public class ProfileFragment extends Fragment implements NavigationBar, UserDataTaskListener, UserDataScoresTaskListener {

	/**
	 * Replaced twice: first by a ProfileMapFragment built with no pin lists in onCreateView, then
	 * by one built from both pin pairs once the b-city request completes.
	 */
	SupportMapFragment mapFragment;
	private ImageView userpict;
	String navigationTitle;
	TextView userProfileName;
	TextView userprofileAirportName;
	Context context;
	UserData user;

	/**
	 * Read by MyPagerAdapter.getItem when a tab page is created, so it must be set, from the cache
	 * or onTaskScoreComplete, before an adapter is attached.
	 */
	Scores userScores;
	private MyPagerAdapter mMyFragmentPagerAdapter;
	public SlideMainActivityMenu mainactivity;
	private ViewPager mViewPager;
	private PagerSlidingTabStrip tabs;
	
	TextView visitedText;
	TextView hitlistText;

	ImageBlurrer ib;

	/**
	 * Handles to the four background tasks, kept so onDetach can cancel any that are still
	 * running.
	 */
	UserDataAsinqTask asinquser;
	UserDataScoreAsinqTask asinquserScores;
	/**
	 * Created inside the wantToGoPinsReq listener, so it stays null until that request succeeds.
	 */
	CityAsinqResponce beenThereReq;
	CityAsinqResponce wantToGoPinsReq;
	Canvas canvasMaster;
	ImageView bgimageholder;
	/**
	 * Both endpoints are assigned in onCreateView as paths on the base URL from Constants.
	 */
	String userProfileScores = "";
	String userProfileDataUrl = "";

	View view;

	ParallaxScrollView mainScrollView;

	/**
	 * Filled in pairs: mapPins with mapWantCitysPins from the user_status=w response, mapPinsBeen
	 * with mapBeenPins from the user_status=b response, each pair in the same order so the LatLng
	 * at index i comes from the City at index i.
	 */
	ArrayList<LatLng> mapPins = new ArrayList<LatLng>();
	ArrayList<LatLng> mapPinsBeen = new ArrayList<LatLng>();

	ArrayList<City> mapWantCitysPins = new ArrayList<City>();
	ArrayList<City> mapBeenPins = new ArrayList<City>();
	
	/**
	 * The title goes into the arguments bundle so the framework keeps it if it recreates the
	 * fragment. setTitle updates it there too, and onCreate reads it back.
	 */
	public static ProfileFragment newInstance(String title) {
		ProfileFragment pageFragment = new ProfileFragment();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		pageFragment.setArguments(bundle);
		return pageFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs the arguments bundle that newInstance sets; on an instance built without it
		// getArguments returns null and this throws.
		navigationTitle = getArguments().getString("title");
		// The host activity must be a SlideMainActivityMenu, otherwise this cast throws
		// ClassCastException.
		mainactivity = (SlideMainActivityMenu) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_scrollview, container, false);
		
		context = view.getContext();
		
		mainScrollView = (ParallaxScrollView) view.findViewById(R.id.scrollView1);
		
		ImageView image = (ImageView) view.findViewById(R.id.bgimageholder);
		mainScrollView.setImageViewToParallax(image);
		
		// The same base URL serves the profile, scores and both city list requests.
		userProfileDataUrl = Constants.SERVICE_STAGING_URL + "2/me/";
		userProfileScores = Constants.SERVICE_STAGING_URL + "2/me/scores/";
		
		// Checked once per view creation; a connection lost later surfaces only through the
		// request failure callbacks.
		Boolean isInternetPresent = ConnectionDetector.isConnectingToInternet(context);
		
		ImageView transparentImageView = (ImageView) view.findViewById(R.id.transparent_image);
	    // On down and move the scroll view is told not to intercept and false is returned, so
	    // drags over this image reach the map under it instead of scrolling the page.
	    transparentImageView.setOnTouchListener(new View.OnTouchListener() { 
	        @Override
	            public boolean onTouch(View v, MotionEvent event) { 
	        int action = event.getAction(); 
	        switch (action)  
	        { 
	        case MotionEvent.ACTION_DOWN:   
	        	mainScrollView.requestDisallowInterceptTouchEvent(true);
	            // Disallow ScrollView to intercept touch events.
	            return false;  
	  
	        case MotionEvent.ACTION_UP:  
	        	mainScrollView.requestDisallowInterceptTouchEvent(false);
	            // Allow ScrollView to intercept touch events.
	            return true;  
	  
	        case MotionEvent.ACTION_MOVE: 
	        	mainScrollView.requestDisallowInterceptTouchEvent(true); 
	            return false;  
	  
	        default:  
	            // Any other action, such as cancel, is consumed and leaves the interception flag
	            // as it was.
	            return true;  
	        }
	    }  
	 });  

		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			
		// Fills the map container at once while the city requests run; the b-city listener swaps
		// it for a map built with the pins.
		mapFragment = ProfileMapFragment.newInstance();
		transaction.replace(R.id.map_fragment_container, mapFragment).setTransition(
						FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			
			transaction.commit();
			
			tabs = (PagerSlidingTabStrip) view
					.findViewById(R.id.tabs);
			tabs.setIndicatorColor(Color.rgb(75, 161, 255));
			tabs.setSelectedTabColor(Color.rgb(75, 161, 255));
			tabs.setDividerColor(Color.rgb(75, 161, 255));
			tabs.setTextSize(getResources().getDimensionPixelSize(
					R.dimen.com_facebook_loginview_text_size));
			tabs.setIndicatorHeight(10);
			mViewPager = (ViewPager) view.findViewById(R.id.viewpager);

			userpict = (ImageView) view.findViewById(R.id.userProfileLogo);
			userProfileName = (TextView) view
					.findViewById(R.id.profileUserName);
			userprofileAirportName = (TextView) view
					.findViewById(R.id.profileUserAirport);
			
			//Blur view
			bgimageholder = (ImageView) view.findViewById(R.id.bgimageholder);
			ib = new ImageBlurrer(context);

			LinearLayout visited_profile = (LinearLayout) view.findViewById(R.id.visited_profile);
			// Both stat panels open HitlistExploreFragment in the activity's fragment_container
			// filtered on user_status, b here and w below, and add it to the back stack so Back
			// returns to this screen.
			visited_profile.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
					HitlistExploreFragment f = HitlistExploreFragment
							.newInstance("Visited Cities", "user_status", "b");
					f.setTitle("Cities Visited");
					transaction.setCustomAnimations(
							android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);
					transaction.replace(R.id.fragment_container, f);
					transaction.addToBackStack(f.getClass().getName());
					getActivity().getActionBar().setTitle(
							f.getTitle());
					transaction.commit();
				}
			});
			
			LinearLayout hitlist_profile = (LinearLayout) view.findViewById(R.id.hitlist_profile);
			hitlist_profile.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
					HitlistExploreFragment f = HitlistExploreFragment
							.newInstance("Hitlist Cities", "user_status", "w");
					f.setTitle("Cities on Hitlist");
					transaction.setCustomAnimations(
							android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);
					transaction.replace(R.id.fragment_container, f);
					transaction.addToBackStack(f.getClass().getName());
					getActivity().getActionBar().setTitle(
							f.getTitle());
					transaction.commit();
				}
			});
			
			visitedText = (TextView)view.findViewById(R.id.visitedText);
			hitlistText = (TextView)view.findViewById(R.id.hitlistText);
			
			tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int i, float v, int i2) {

				}
				
				@Override
				public void onPageSelected(int index) {
					// Kept in a static field so the chosen tab outlives this fragment; every
					// adapter setup restores it with setCurrentItem.
					Constants.PROFILE_TAB_LAST_STATE = index;
				}

				@Override
				public void onPageScrollStateChanged(int i) {
					
				}
			});
			
			
			if (isInternetPresent) {	
				view.findViewById(R.id.noInternetResult).setVisibility(View.GONE); 
				
				// A profile cached by an earlier onTaskComplete is shown at once; the request
				// below still runs and overwrites it.
				if(Constants.USER_DATA.saveprofile) {
					user=  Constants.USER_DATA;
					updateUserDetailsView();
				}
				//load user profie data
				asinquser = new UserDataAsinqTask(context,userProfileDataUrl,this);
				Utilities.executeAsyncTask(asinquser, new String[0]);
				
				
				
				// Same cache rule for scores: the pager is built from the stored Scores and the
				// last selected tab is restored before the fresh scores arrive.
				if(Constants.USER_SCORES.saved) {
					userScores=  Constants.USER_SCORES;
					mMyFragmentPagerAdapter = new MyPagerAdapter(
							getChildFragmentManager(),userScores);
					mViewPager.setAdapter(mMyFragmentPagerAdapter);
					mViewPager.setCurrentItem(Constants.PROFILE_TAB_LAST_STATE, false);
					tabs.setViewPager(mViewPager);
					
					mViewPager.setCurrentItem(Constants.PROFILE_TAB_LAST_STATE,false);
					
					// The loading indicator is shown again right after this, so it stays up until
					// the city requests end.
					SlideMainActivityMenu.hideLoadingCrouton(getActivity());
					
				}
				
				//load users scores
				asinquserScores = new UserDataScoreAsinqTask(context,userProfileScores,this);  
				Utilities.executeAsyncTask(asinquserScores, new String[0]);
				
				// Hidden again by onTaskScoreComplete, by either city request's failure, and by
				// the b-city listener on completion.
				SlideMainActivityMenu.showLoadingCrouton(getActivity());
				
				
				try {
				wantToGoPinsReq = new CityAsinqResponce(context, Constants.SERVICE_STAGING_URL
						+ "2/cities/?user_status=w",
						new ExplorerAsyncTaskListener() {

							@Override
							public void onTaskComplete(Object result) {
								// Skips the result when the task was cancelled, as onDetach does
								// with a running task.
								if (!wantToGoPinsReq.isCancelled()) {
									// A view built again on this instance loads the pins again.
									mapPins.clear();
									mapWantCitysPins.clear();
									for (City c : ((CityResponse) result).citys) {
										// A missing or malformed coordinate throws here, inside
										// the callback; the try around the request creation does
										// not reach this code.
										double lat = Double.parseDouble(c.latitude);
										double lon = Double.parseDouble(c.longitude);
										mapPins.add(new LatLng(lat,lon));
										mapWantCitysPins.add(c);
									}
								
									// Chained so the b request starts only after the w pins are
									// filled, since the map built in its listener needs both
									// lists.
									beenThereReq = new CityAsinqResponce(
											context,Constants.SERVICE_STAGING_URL
												+ "2/cities/?user_status=b",
										new ExplorerAsyncTaskListener() {

											@Override
											public void onTaskComplete(Object result) {
												// Hidden before the cancel check, so the indicator
												// also goes away when the task was cancelled.
												SlideMainActivityMenu.hideLoadingCrouton(getActivity());
												if (!beenThereReq.isCancelled()) {
													mapPinsBeen.clear();
													mapBeenPins.clear();
													for (City c : ((CityResponse) result).citys) {
														double lat = Double.parseDouble(c.latitude);
														double lon = Double.parseDouble(c.longitude);
														mapBeenPins.add(c);
														mapPinsBeen.add(new LatLng(lat, lon));
													}
												}
													// Runs whether or not the task was cancelled,
													// building the map from whatever the four lists
													// hold; the catch logs any exception from the child
													// fragment manager or the commit.
													try {
														FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
														
														mapFragment = ProfileMapFragment.newInstance(mapPins, mapPinsBeen,mapWantCitysPins,mapBeenPins);
														transaction.replace(R.id.map_fragment_container, mapFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
													
														transaction.commit();
													} catch (Exception e) {
														e.printStackTrace();
													}

											}

											@Override
											public void onTaskFail(Object result) {
												SlideMainActivityMenu.hideLoadingCrouton(getActivity());
												// Failure of the second request keeps the w pins in
												// the lists but leaves the map without pins.
												Toast.makeText(context,
														"Fail to loading the data",
														Toast.LENGTH_SHORT)
														.show();
											}
										},"userWantToGo");

								Utilities.executeAsyncTask(beenThereReq,
										new String[0]);
								}

							}

							@Override
							public void onTaskFail(Object result) {
								SlideMainActivityMenu.hideLoadingCrouton(getActivity());
								Utilities.createHttpConectionErrorAlert(context,"We are unable to load the data in this time");
							}
						},"userWantToGo");
					// Only this first request is started here; the b request depends on its
					// success.
					Utilities.executeAsyncTask(wantToGoPinsReq, new String[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			} else {
				// Internet Connection is not present
				TextView noInternetText = (TextView) view.findViewById(R.id.noInternetResult);
				// On this path no request starts and the cached profile and scores are not shown.
				mainScrollView.setVisibility(View.GONE);
				noInternetText.setText(getResources().getString(
						R.string.nointernetalert));
				noInternetText.setVisibility(View.VISIBLE);
				SlideMainActivityMenu.hideLoadingCrouton(getActivity());
			}

		return view;
	}

	@Override
	public void onResume() {
		// The title is whatever setTitle or newInstance last stored.
		getActivity().getActionBar().setTitle(getTitle());
		SlideMainActivityMenu.clearselected(2, SlideMainActivityMenu.menu_btn_profile);
		super.onResume();
	}

	@Override
	public String getTitle() {
		return navigationTitle;
	}

	@Override
	public void setTitle(String title) {
		navigationTitle = title;
		// Also writes the title into the arguments so a recreated fragment reads it in onCreate;
		// requires arguments to exist, as with an instance from newInstance.
		getArguments().putString("title", title);
	}

	/**
	 * Requires the views bound in onCreateView; called from the cache branch there and from
	 * onTaskComplete, so it may run twice for one view.
	 */
	public void updateUserDetailsView() {
		userProfileName.setText(user.getFirstName() + " "+ user.getLastName());

		try {
			// Any exception from this chain, such as getAirport returning null, falls to the
			// catch, which turns the line into a link to SettingPickAirport.
			userprofileAirportName.setText("Flying from "+ user.getAirport().getAirportName());
		} catch (Exception e1) {
			userprofileAirportName.setText("Select Airport");
			userprofileAirportName.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Uses the manager that holds this fragment and puts the class of the fragment
					// now in fragment_container on the back stack, so Back returns to the profile.
					FragmentTransaction transaction = getFragmentManager()
							.beginTransaction();
					SettingPickAirport f = SettingPickAirport.newInstance("");
					f.setTitle("Airport settings");
					transaction.replace(R.id.fragment_container, f)
							.setTransition(
									FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					getActivity().getActionBar().setTitle(
							f.getTitle());
					Fragment currentFragment = getFragmentManager()
							.findFragmentById(R.id.fragment_container);
					transaction.addToBackStack(currentFragment.getClass()
							.getName());
					transaction.commit();
				}
			});
		}
		// A bundled drawable, rounded, stands in until the avatar request below completes.
		Bitmap bMap = BitmapFactory.decodeResource(getResources(), R.drawable.kanyewest) ;
		
		userpict.setImageBitmap(Utilities.getRoundedCornerBitmap(bMap));
		
		userpict.setVisibility(View.VISIBLE);
		
		try {
			ib = new ImageBlurrer(context);
			// The default background is set first; the city image replaces it only when
			// getCityImage is non-null and loads, and failure or cancellation puts the default
			// back.
			bgimageholder.setImageResource(R.drawable.imagebg);
			if(user.getAirport().getCityImage()!=null) {
				GlobalApp.imageLoader.displayImage(user.getAirport().getCityImage(), bgimageholder, Utilities.displayOptionsQuality,
						new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								((ImageView) view).setImageResource(R.drawable.imagebg);
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								// The color filter is applied only after a successful load, so the
								// default background stays unfiltered.
								bgimageholder.setColorFilter(Color.parseColor("#BA1C1C1C"));
								
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								if (view != null) {
									((ImageView) view).setImageResource(R.drawable.imagebg);
								}
							}
						});
		} 
		}
			catch(Exception c) {
				
			
			}
			// Kept in its own try so a null airport, which makes the block above throw, does not
			// stop the avatar from loading.
			try {
				GlobalApp.imageLoader.displayImage(user.getProfile().getPicBig(), userpict,
						Utilities.displayUserAvatarOptions,
						new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								// The loaded avatar gets the same rounding as the placeholder; on
								// failure or cancellation the placeholder stays.
								userpict.setImageBitmap(Utilities.getRoundedCornerBitmap(loadedImage));
								
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
				} 
				catch(Exception c) {
					
				
				}
		
	}

	@Override
	public void onTaskComplete(Object result) {
		// Stored in Constants.USER_DATA with saveprofile set, which is the flag the cache branch
		// of onCreateView checks on the next view.
		user = (UserData) result;
		Constants.USER_DATA = (UserData) result;
		Constants.USER_DATA.saveprofile = true;
		updateUserDetailsView();
		
	}

	@Override
	public void onDetach() {
		// Only tasks in the RUNNING state are cancelled; finished ones are left as they are, and
		// the city listeners check isCancelled before using a result.
		super.onDetach();
		if(asinquser != null) {
			if (asinquser.getStatus() == AsyncTask.Status.RUNNING){
				asinquser.cancel(true);
			}
		}
		
		if(asinquserScores != null) {
			if (asinquserScores.getStatus() == AsyncTask.Status.RUNNING){
				asinquserScores.cancel(true);
			}
		}
		
		if(wantToGoPinsReq != null ) {
			if (wantToGoPinsReq.getStatus() == AsyncTask.Status.RUNNING){
				wantToGoPinsReq.cancel(true);	
			}
		}
		
		if(beenThereReq != null ) {
			if (beenThereReq.getStatus() == AsyncTask.Status.RUNNING){
				beenThereReq.cancel(true);	
			}
		}
		
	}

	/**
	 * Three fixed tabs, each a VisitedProfileFragment built from the matching group of the outer
	 * fragment's userScores field, read when a page is first created.
	 */
	public class MyPagerAdapter extends  FragmentPagerAdapter  {
	    private final String[] TITLES = { "Visited", "Hitlist", "Friends" };

		public MyPagerAdapter(FragmentManager fm,Scores userScores) {
	        super(fm);
	    }

	    @Override
	    public CharSequence getPageTitle(int position) {
	        // getCount limits positions to 0, 1 and 2, which keeps this index in range.
	        return TITLES[position];
	    }

	    @Override
	    public int getCount() {
	        return TITLES.length;
	    }

	    @Override
	    public Fragment getItem(int position) {
	    	Fragment f;
	    	switch (position) {
			case 0:
				 // Numbers become text here: progress 42, countries 7 and cities 15 give "42%",
				 // "7" and "15".
				 f = VisitedProfileFragment.newInstance(userScores.getVisited().getProgress()+"%",""+userScores.getVisited().getCountries(),""+userScores.getVisited().getCities());
				break;
			
			case 1:
				 f = VisitedProfileFragment.newInstance(userScores.getHitlist().getProgress()+"%",""+userScores.getHitlist().getCountries(),""+userScores.getHitlist().getCities());
				 break;
			
			case 2:
				 f = VisitedProfileFragment.newInstance(userScores.getFriends().getProgress()+"%",""+userScores.getFriends().getCountries(),""+userScores.getFriends().getCities());
				 break;
				 
			default:
				 f = VisitedProfileFragment.newInstance(userScores.getFriends().getProgress()+"$",""+userScores.getFriends().getCountries(),""+userScores.getFriends().getCities());
				 break;
			}

	        return f;
	    }

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onTaskScoreComplete(Object result) {
		// A new adapter replaces any cached one each time scores arrive, and the tab stored in
		// PROFILE_TAB_LAST_STATE is restored without animation.
		userScores = (Scores) result;
		// Setting saved makes the next onCreateView build the pager from these scores before its
		// own request returns.
		Constants.USER_SCORES = (Scores) result;
		Constants.USER_SCORES.saved = true;
		mMyFragmentPagerAdapter = new MyPagerAdapter(
				getChildFragmentManager(),userScores);
		mViewPager.setAdapter(mMyFragmentPagerAdapter);
		mViewPager.setCurrentItem(Constants.PROFILE_TAB_LAST_STATE, false);
		tabs.setViewPager(mViewPager);
		SlideMainActivityMenu.hideLoadingCrouton(getActivity());
	}

	@Override
	public void onHttpError() {
		// Shows the same alert text that the first city request shows on failure.
		Utilities.createHttpConectionErrorAlert(context,"We are unable to load the data in this time");
	}
}
