/*
 * Builds the settings screen: rows that open web pages, email, the store listing and logout, rows
 * that reset city state through Utilities, and sub-screens for airport, notifications and
 * currency. onCreateView sets up the fixed rows. When online, it shows any profile already marked
 * saved in Constants.USER_DATA and then always starts a UserDataAsinqTask to fetch the profile
 * again. onTaskComplete stores the result in Constants.USER_DATA and calls updateViews, which
 * fills the airport, currency and public-profile values and attaches the notification and currency
 * row listeners. A loading crouton shown in onCreate is hidden on each path that ends loading.
 */
package com.solvilia.hitlist.ui.fragments.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.solvilia.hitlist.R;
import com.solvilia.hitlist.async.UniversalPostUserDataTaskListener;
import com.solvilia.hitlist.async.UserDataAsinqTask;
import com.solvilia.hitlist.async.UserDataTaskListener;
import com.solvilia.hitlist.dom.userdata.UserData;
import com.solvilia.hitlist.ui.SlideMainActivityMenu;
import com.solvilia.hitlist.utilities.optim.ConnectionDetector;
import com.solvilia.hitlist.utilities.optim.Constants;
import com.solvilia.hitlist.utilities.optim.NavigationBar;
import com.solvilia.hitlist.utilities.optim.Utilities;

import java.util.Observable;
import java.util.Observer;

public class SettingFragment extends Fragment implements NavigationBar, UserDataTaskListener,Observer {
	String navigationTitle;
	View view;
	LinearLayout logout;
	Context context;
	LinearLayout homeAirport;
	LinearLayout termOfService;
	LinearLayout privacyPolicy;
	LinearLayout emailUs;
	LinearLayout followUsOnTwitter;
	LinearLayout rateTheApp;
	/**
	 * The profile the views are filled from. It is replaced by Constants.USER_DATA whenever
	 * profile data is applied.
	 */
	UserData userSettings = new UserData();
	TextView homeAirportData;
	LinearLayout notificationBtn;
	Switch publicProfile;
	LinearLayout currencyList;
	LinearLayout debugHolder;

	public static SettingFragment newInstance(String title) {
		SettingFragment pageFragment = new SettingFragment();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		pageFragment.setArguments(bundle);
		return pageFragment;
	}

	/**
	 * This fixed string is separate from navigationTitle, which onResume puts on the action bar.
	 */
	public String getActionBarTitle() {
		return "Setting";
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loading crouton shown next is hidden by onTaskComplete, by onHttpError, by update, or by
		// the offline branch of onCreateView.
		Constants.userObservable.deleteObserver(this);
		SlideMainActivityMenu.showLoadingCrouton(getActivity());
	}



	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.setting_fragment, container, false);
		context = view.getContext();
        String userProfileData =Constants.SERVICE_STAGING_URL+"2/me/";
        Boolean isInternetPresent = ConnectionDetector.isConnectingToInternet(context);
		Constants.EXPLORE_CHANGE = true;
		logout = (LinearLayout) view.findViewById(R.id.logout);
		homeAirport = (LinearLayout) view.findViewById(R.id.home_airport);
		emailUs = (LinearLayout) view.findViewById(R.id.email_us);
		rateTheApp = (LinearLayout) view.findViewById(R.id.rate_hitlist);
		followUsOnTwitter = (LinearLayout) view.findViewById(R.id.follow_us_on_twitter);
		termOfService = (LinearLayout) view.findViewById(R.id.term_of_service);
		privacyPolicy = (LinearLayout) view.findViewById(R.id.privacy_policy);
		notificationBtn = (LinearLayout) view.findViewById(R.id.notification_setting);
		homeAirportData = (TextView) view.findViewById(R.id.home_airport_data);
		publicProfile = (Switch) view.findViewById(R.id.switch_public_profile);
		currencyList = (LinearLayout) view.findViewById(R.id.pic_currency);
		debugHolder = (LinearLayout) view.findViewById(R.id.debugHolder);
		
		// These three rows only call Utilities reset helpers with the context; they neither redraw
		// nor refetch this screen.
		LinearLayout resetCities = (LinearLayout) view.findViewById(R.id.resetCities);
		resetCities.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utilities.resetCitySatus(context);
			}
		});
		
		LinearLayout pruneCities = (LinearLayout) view.findViewById(R.id.pruneCities);
		pruneCities.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utilities.resetPruneCityStatus(context);
			}
		});
		
		LinearLayout allCities = (LinearLayout) view.findViewById(R.id.allCities);
		allCities.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utilities.resetAddAllCityStatus(context);
			}
		});
		
		// The listener is attached before updateViews runs, so the setChecked call there also
		// triggers this send whenever the loaded value differs from the switch's current state.
		publicProfile.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
    		 public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				 try {
					 // A success response is ignored. An HTTP error callback and an exception
					 // thrown while starting the request both show the same alert.
					 Utilities.sendPubilcHitlist(context, isChecked, new UniversalPostUserDataTaskListener() {
                         @Override
                         public void onUnivesalPostTaskComplete(String result, String functionName) {

                         }
                         @Override
                         public void onHttpResponceError() {
                             Utilities.createHttpConectionErrorAlert(context, "We are unable to load the data in this time");
                         }
                     });
				 }catch(Exception e)
				 {
                     Utilities.createHttpConectionErrorAlert(context, "We are unable to load the data in this time");
				 }
    			}
    		});
		
		privacyPolicy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPrivacyPolicy();
			}
		});
		termOfService.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openTermOfService();
			}
		});
		followUsOnTwitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				followUsOnTwitter();
			}
		});
		emailUs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEmail();
			}
		});
		rateTheApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rateTheApp();
			}
		});
		
		homeAirport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replaces the container with the airport picker and adds the transaction to the
				// back stack under the class name. Back then returns to this screen, which
				// recreates its view and fetches the profile again.
				FragmentManager fm = getFragmentManager();

				FragmentTransaction transaction = fm.beginTransaction();
				SettingPickAirport addfragment = SettingPickAirport.newInstance("");
				addfragment.setTitle("Airport settings");
				transaction
						.replace(R.id.fragment_container, addfragment)
						.setTransition(
								FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				getActivity().getActionBar().setTitle(
						addfragment.getTitle());
				transaction.addToBackStack(addfragment.getClass().getName());
				transaction.commit();

			}

		});
		logout.setOnClickListener(new View.OnClickListener() {
			private SharedPreferences pref;

			@Override
			public void onClick(View v) {
				// Logout goes through a confirmation dialog built by Utilities.createLogOut.
				Utilities.createLogOut(context,"Are you sure ?");
			}
		});
		
		if(isInternetPresent) {
            ((TextView)  view.findViewById(R.id.noresult)).setVisibility(View.GONE);
            // When Constants.USER_DATA is marked saved, as onTaskComplete does, it is shown at
            // once and the crouton hidden. The fetch below still runs, and its result replaces the
            // cached profile.
            if(Constants.USER_DATA.saveprofile)
		{
			userSettings = Constants.USER_DATA;
			updateViews();
			SlideMainActivityMenu.hideLoadingCrouton(getActivity());
		}
		   UserDataAsinqTask asinqUser = new UserDataAsinqTask(context,userProfileData,this);
		   Utilities.executeAsyncTask(asinqUser, new String[0]);
        }else {
            // Offline, no fetch starts and updateViews is never called. The value fields stay
            // empty, and the notification and currency rows get no click handler.
            TextView nointernet = ((TextView) view.findViewById(R.id.noresult));
            nointernet.setText(getResources().getString(R.string.expolre_offline));
            nointernet.setVisibility(View.VISIBLE);
			SlideMainActivityMenu.hideLoadingCrouton(getActivity());
        }
        return view;
	}
	
	/**
	 * Each value is filled in its own try block, so a missing airport or settings object leaves
	 * that text unchanged without stopping the rest. Click listeners are set again on each call,
	 * replacing the earlier ones.
	 */
	public void updateViews()
	{
		try
		{
			// Shown as "<IATA code> - <airport name>"; for example, code "JFK" with name "Kennedy"
			// gives "JFK - Kennedy".
			homeAirportData.setText(userSettings.getAirport()
					.getIataCode()+" - "+ userSettings.getAirport().getAirportName());
		}catch(Exception e)
		{

		}
		
		TextView currencyData = (TextView) view.findViewById(R.id.currency_data);
		try
		{
			currencyData.setText(userSettings.getSettings()
					.getCurrencyName());
		}catch(Exception e)
		{
			
		}
		
		
		notificationBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getFragmentManager();

				FragmentTransaction transaction = fm.beginTransaction();
				// userSettings is read when the row is tapped, so the notifications screen
				// receives the most recently applied profile.
				SettingNotificationsFragment addfragment= SettingNotificationsFragment.newInstance(userSettings);
				addfragment.setTitle("Notifications settings");
				transaction
				.replace(R.id.fragment_container, addfragment)
				.setTransition(
						FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				getActivity().getActionBar().setTitle(
						addfragment.getTitle());
				transaction.addToBackStack(addfragment.getClass().getName());
				transaction.commit();
			}});
		
		currencyList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getFragmentManager();

				FragmentTransaction transaction = fm.beginTransaction();
				SettingCurrencyList addfragment= SettingCurrencyList.newInstance("");
				addfragment.setTitle("Currency settings");
				transaction
				.replace(R.id.fragment_container, addfragment)
				.setTransition(
						FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				getActivity().getActionBar().setTitle(
						addfragment.getTitle());
				transaction.addToBackStack(addfragment.getClass().getName());
				transaction.commit();
			}

		});
		try
		{
			// Reads Constants.USER_DATA, which equals userSettings on every path that calls
			// updateViews here. Changing the checked state fires the switch listener set in
			// onCreateView.
			publicProfile.setChecked(Constants.USER_DATA.getSettings().getHitlistPublic());
		}catch(Exception e)
		{
			
		}
		
	}
	

	/**
	 * This and the next two methods each open a fixed web address with ACTION_VIEW through the
	 * hosting activity.
	 */
	protected void followUsOnTwitter() {
		Uri twitterprofile = Uri.parse("https://twitter.com/sample_handle");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(twitterprofile);
		getActivity().startActivity(intent);

	}
	protected void openTermOfService() {
		Uri termsPage = Uri.parse("http://www.company.example/terms/");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(termsPage);
		getActivity().startActivity(intent);
	}
	protected void openPrivacyPolicy() {
		Uri termsPage = Uri.parse("http://www.company.example/terms/");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(termsPage);
		getActivity().startActivity(intent);
	}
	
	protected void rateTheApp() {
		 String appPackage = "com.solvilia.hitlist";

		    Uri uri = Uri.parse("market://details?id=" + appPackage);
		    Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);

		    // The store listing opens only if an installed app can handle the market: URI;
		    // otherwise the tap does nothing.
		    if (getActivity().getPackageManager().queryIntentActivities(rateAppIntent, 0).size() > 0)
		    {
		        startActivity(rateAppIntent);
		    }
	}
	protected void sendEmail() {
		String[] TO = { "hello@company.example" };
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setData(Uri.parse("mailto:"));
		emailIntent.setType("text/plain");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
		emailIntent.putExtra(Intent.EXTRA_TEXT, "");

		try {
			// The chooser lets the user pick a mail app. An ActivityNotFoundException is
			// swallowed, so the tap then has no visible effect.
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
			
		}
	}

	public String getTitle() {
		return navigationTitle;
	}

	public void setTitle(String title) {
		navigationTitle = title;
	}

	@Override
	public void onResume() {
		// Puts this screen's title back when it becomes visible again, for example after Back from
		// a sub-screen, and updates the side menu's selection.
		getActivity().getActionBar().setTitle(getTitle());
		SlideMainActivityMenu.clearselected(2,SlideMainActivityMenu.menu_btn_profile);
		super.onResume();
	}

    @Override
    public void onTaskComplete(Object result)
    {
    	// The result is cast to UserData and becomes the shared profile. Setting saveprofile lets
    	// the next creation of this screen show it immediately.
    	Constants.USER_DATA = (UserData) result;
    	Constants.USER_DATA.saveprofile = true;
    	userSettings = Constants.USER_DATA;
		updateViews();
		SlideMainActivityMenu.hideLoadingCrouton(getActivity());
    }

	@Override
	public void update(Observable observable, Object data) {
		userSettings = Constants.USER_DATA;
		updateViews();
		SlideMainActivityMenu.hideLoadingCrouton(getActivity());
	}


    @Override
    public void onHttpError() {
        SlideMainActivityMenu.hideLoadingCrouton(getActivity());
        Utilities.createHttpConectionErrorAlert(context,"We are unable to load the data in this time");
    }
}
