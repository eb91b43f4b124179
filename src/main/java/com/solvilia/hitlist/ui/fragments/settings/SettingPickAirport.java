/*
 * Lets the user choose a home airport in one of two ways: by typing into a search box that filters
 * a full airport list, or by tapping one of the nearby airports found from the device location.
 * Both lookups run through AirportDataAsinqTask and return to onTaskAirportDataComplete, which
 * tells them apart by the functionName string: "onCreate" for the full list and "selectfromGPS"
 * for the nearby one. The search listeners, the list click handler and the first location attempt
 * are set up only once the full list has arrived. A chosen airport is posted with
 * Utilities.sendAirportChoice and written to Constants.USER_DATA at once. A completion reported as
 * "sendAirportChoice" pops this fragment off the back stack.
 */
package com.solvilia.hitlist.ui.fragments.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.solvilia.hitlist.R;
import com.solvilia.hitlist.adapters.AirportAdapter;
import com.solvilia.hitlist.async.AirportDataAsinqTask;
import com.solvilia.hitlist.async.AirportDataAsinqTaskListener;
import com.solvilia.hitlist.async.UniversalPostUserDataTaskListener;
import com.solvilia.hitlist.dom.userdata.Airport;
import com.solvilia.hitlist.utilities.optim.Constants;
import com.solvilia.hitlist.utilities.optim.GPSTracker;
import com.solvilia.hitlist.utilities.optim.KeyboardUtils;
import com.solvilia.hitlist.utilities.optim.NavigationBar;
import com.solvilia.hitlist.utilities.optim.SoftKeyboardStateHelper;
import com.solvilia.hitlist.utilities.optim.Utilities;

import java.util.ArrayList;

public class SettingPickAirport extends Fragment implements NavigationBar, AirportDataAsinqTaskListener,
SoftKeyboardStateHelper.SoftKeyboardStateListener {
LinearLayout airport_selected,airport_view;
TextView select_fromgps,selected_airport;
View view;
/**
 * airports keeps the full list from the first load. airportsFiltered is the adapter's backing list
 * and is refilled in place on every query. airports_fromgps holds the latest nearby result.
 */
ArrayList<Airport> airports, airportsFiltered, airports_fromgps;
/**
 * Tick icons of the nearby rows, kept so that a tap can hide every tick before showing its own.
 */
ArrayList<ImageView> checkboxes = new ArrayList<ImageView>();
ArrayList<Airport> airportsAll = new ArrayList<Airport>();
int selected = 0;
String currentAirport = "";
String navigationTitle;
ListView lv;
LayoutInflater custom_inflater;
Context context;
AirportAdapter adapter;
ProgressDialog gpsProgresDialog;
GPSTracker gt;
private LocationManager locationManager;
SearchView searchView;
AirportDataAsinqTask airportasinq, airportasinq_gps;
InputMethodManager imm;

/**
 * The title is stored both in the arguments and as currentAirport.
 */
public static SettingPickAirport newInstance(String title) {
SettingPickAirport pageFragment = new SettingPickAirport();
Bundle bundle = new Bundle();
bundle.putString("title", title);
pageFragment.currentAirport = title;
pageFragment.setArguments(bundle);
return pageFragment;
}

@Override
public void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);

}

@Override
public View onCreateView(final LayoutInflater inflater, ViewGroup container,
final Bundle savedInstanceState) {

view = inflater.inflate(R.layout.setting_airport_picker, container,
false);
context = view.getContext();
selected_airport = (TextView)view.findViewById(R.id.airport_curent);

// Any open keyboard is hidden as the picker opens.
KeyboardUtils.hideFragmentKeyboard(this);
KeyboardUtils.hideSoftKeyboard(view);

// This tracker is the one used by selectfromGPS until onActivityResult replaces it.
gt = new GPSTracker(context);
LinearLayout homeairport_title_bar = (LinearLayout) view
.findViewById(R.id.title_bar_pic_navigation);
LinearLayout searchSetfocus = (LinearLayout) view.findViewById(R.id.searchSetfocus);
SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(
	view);
softKeyboardStateHelper.addSoftKeyboardStateListener(this);

homeairport_title_bar.setVisibility(View.GONE);

select_fromgps = (TextView) view.findViewById(R.id.select_fromgps);
custom_inflater = (LayoutInflater) context
	.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);

lv = (ListView) view.findViewById(R.id.listView1);
searchView = (SearchView) view.findViewById(R.id.searchAirpot);

// Tapping the wrapper around the search box expands the SearchView for typing.
searchSetfocus.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View v) {
		searchView.setIconified(false);
	}
});

// The adapter is bound to this list instance, so the filter later changes its contents instead of
// replacing it.
airportsFiltered = new ArrayList<Airport>();
adapter = new AirportAdapter(context, R.layout.airport_row,
	airportsFiltered);
// Searching with one URL-encoded space as the query fetches the whole list, which the search box
// then filters on the device.
String url = Constants.SERVICE_STAGING_URL + "2/airports/search/" + "?" + "q=" + "%20";

airports = new ArrayList<Airport>();
airportasinq = new AirportDataAsinqTask(context, url, 2,
	SettingPickAirport.this, "onCreate");

// The result arrives in onTaskAirportDataComplete with functionName "onCreate".
Utilities.executeAsyncTask(airportasinq, new String[0]);

return view;
}

public void selectFromList(int position)

{
// The position indexes airportsFiltered, the same list the adapter shows, so tapped rows and
// airports match.
Airport airport = airportsFiltered.get(position);

// airport_view is the nearby row that was inflated last, or null if none has been inflated yet.
Utilities.sendAirportChoice(context, airport.getIataCode(),
	airport_view, new UniversalPostUserDataTaskListener() {
		@Override
		public void onUnivesalPostTaskComplete(String result, String functionName) {
			onUnivesalPostTaskCompleteFunction(result, functionName);
			Constants.EXPLORE_CHANGE = true;
		}

		@Override
		public void onHttpResponceError() {
			 Utilities.createHttpConectionErrorAlert(context,"We are unable to load the data in this time");
		}

	});

// The global user data takes the new airport at once, without waiting for the post to finish.
Constants.USER_DATA.setAirport(airport);
Constants.USER_DATA.saveprofile = false;
}

@Override
public void onActivityCreated(Bundle savedInstanceState) {
super.onActivityCreated(savedInstanceState);

}

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
super.onActivityResult(requestCode, resultCode, data);

// After any activity result, a progress dialog stays open until a new tracker gets its first
// location fix.
gpsProgresDialog = Utilities.launchGpsProgressDialog(getActivity());

// Wait for the first location fix, then look up nearby airports
gt = new GPSTracker(context) {
	@Override
	public void onLocationChanged(Location location) {
		super.onLocationChanged(location);

		gpsProgresDialog.cancel();

		// Passing false means that if location is still unavailable, the retry link is shown
		// instead of a second GPS prompt.
		selectfromGPS(context, false);
	}
};

}

/**
 * userTapped is true when the user tapped the link; an unavailable location then asks them to enable
 * GPS. When false, the link is shown so they can retry.
 */
public void selectfromGPS(Context context, boolean userTapped)

{
if (!gt.canGetLocation()) {
if (userTapped) {
	Utilities.displayPromptForEnablingGPS(getActivity());
} else {

	select_fromgps.setVisibility(View.VISIBLE);
}

} else

{
// The nearby lookup is built from the tracker's current latitude and longitude; its result returns
// with functionName "selectfromGPS".
String url_fromgps = Constants.SERVICE_STAGING_URL + "2/airports/near/"
	+ "?" + "lat=" + gt.getLatitude() + "&" + "lon="
	+ gt.getLongitude();

airports_fromgps = new ArrayList<Airport>();
airportasinq_gps = new AirportDataAsinqTask(context, url_fromgps,
	1, SettingPickAirport.this, "selectfromGPS");

Utilities.executeAsyncTask(airportasinq_gps, new String[0]);

}

}

@Override
public String getTitle() {
return navigationTitle;
}
@Override
public void setTitle(String title) {
this.navigationTitle = title;

}

@SuppressWarnings("unchecked")
@Override
public void onTaskAirportDataComplete(Object result, String functionName) {

// Only the full-list load takes this branch. Any other functionName is handled as a nearby result.
if (functionName == "onCreate") {
airports.addAll((ArrayList<Airport>) result);
// The adapter is attached to the list only on a focus change or a text change, so the list stays
// empty until the user touches the search box.
searchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		lv.setAdapter(adapter);
		adapter.setNotifyOnChange(true);
	}
});

searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Each airport matches when the query equals, ignoring case, the same-length prefix of its
		// name or of its IATA code. Example: "lh" against "LHR" matches on the code. If the query
		// is longer than the name, subSequence throws and both prefixes stay "". An empty query
		// therefore matches every airport.
		airportsFiltered.clear();
		for (Airport airport : airports) {
			String airportNameFilter = "";
			String airportCodeFilter = "";
			try {
				airportNameFilter = (String) airport
					.getAirportName().subSequence(0,

					newText.length());
				airportCodeFilter = (String) airport.getIataCode()
					.subSequence(0, newText.length());
			} catch (Exception e) {

			}
			if ((newText.equalsIgnoreCase(airportNameFilter) || newText
				.equalsIgnoreCase(airportCodeFilter))) {
				airportsFiltered.add(airport);
			}
			lv.setAdapter(adapter);
			adapter.setNotifyOnChange(true);

		}

		return false;
	}
});

// The nearby-airport holder stays hidden and empty until nearby results arrive.
airport_selected = (LinearLayout) view
		.findViewById(R.id.airport_feild_holder);
airport_selected.setVisibility(View.GONE);

airport_selected.removeAllViews();

// Picking a row posts the choice and then hides both kinds of keyboard.
lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	@Override
	public void onItemClick(AdapterView<?> parent, View clickedView,
		int position, long id)

	{
		selectFromList(position);
		KeyboardUtils.hideHardKeyboard(getActivity());
		KeyboardUtils.hideSoftKeyboard(view);

	}
});

// The retry link is hidden first. The silent attempt that follows shows it again only if location
// is unavailable.
select_fromgps.setVisibility(View.GONE);
selectfromGPS(context, false);
select_fromgps.setOnClickListener(new View.OnClickListener() {

	@Override
	public void onClick(View v)

	{
		selectfromGPS(context, true);

	}
});

}else{

// airportsAll is cleared with the rows, and each nearby result is a list of its own, so it replaces
// those of earlier lookups, also of one that started before it and answered later.
airports_fromgps = (ArrayList<Airport>) result;

// The holder is shown and emptied, so only the latest nearby airports are listed.
airport_selected.setVisibility(View.VISIBLE);

airport_selected.removeAllViews();
airportsAll.clear();

for (final Airport airport : airports_fromgps) {

airportsAll.add(airport);

}

for (final Airport airport : airportsAll)

{

// Each row is inflated without a parent and added to the holder at the end of this loop.
airport_view = (LinearLayout) custom_inflater.inflate(
		R.layout.setting_airport_item, null, false);

final TextView tv= (TextView) airport_view
		.findViewById(R.id.airport_curent);
final ImageView iv = (ImageView) airport_view
		.findViewById(R.id.imageView1);

// The tag keeps the IATA code on the label, separate from the displayed "CODE - Name" text.
tv.setTag(airport.getIataCode());
tv.setText(airport.getIataCode() + " - "
		+ airport.getAirportName());

checkboxes.add(iv);

iv.setVisibility(View.GONE);

Animation anim = AnimationUtils.loadAnimation(context,
	R.anim.ainm_airport);
anim.setDuration(1000);
anim.setFillAfter(true);
airport_view.startAnimation(anim);

tv.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View v) {
		// Every tick gathered so far is hidden, then only this row's tick is shown, giving
		// single-choice feedback.
		for (ImageView view : checkboxes) {
			view.setVisibility(View.GONE);

		}

		iv.setVisibility(View.VISIBLE);

		// The tick icon supplies both the context and the view argument for the post.
		Utilities.sendAirportChoice(iv.getContext(),
			airport.getIataCode(), iv,
			new UniversalPostUserDataTaskListener() {
				@Override
				public void onUnivesalPostTaskComplete(String result, String functionName) {
					// The completion goes to onUnivesalPostTaskCompleteFunction, which closes the
					// picker only for "sendAirportChoice".
					onUnivesalPostTaskCompleteFunction(result,functionName);
				}

				@Override
				public void onHttpResponceError() {
					 Utilities.createHttpConectionErrorAlert(context,"We are unable to load the data in this time");
				}

			});

		// As with a list pick, the global user data changes before the server has answered.
		Constants.USER_DATA.setAirport(airport);
		Constants.USER_DATA.saveprofile = false;

	}
});
airport_selected.addView(airport_view);

// Once at least one nearby row exists, the retry link is hidden.
select_fromgps.setVisibility(View.GONE);
}

}
}

public void onUnivesalPostTaskCompleteFunction(String result, String functionName) {
	// Strings are compared with ==, so only a functionName that is the identical literal
	// "sendAirportChoice" pops the back stack and sets EXPLORE_CHANGE.
	if (functionName == "sendAirportChoice") {
		getActivity().getSupportFragmentManager().popBackStack();
		Constants.EXPLORE_CHANGE = true;

	}

}


@Override
public void onSoftKeyboardOpened(int keyboardHeightInPx) {

}

@Override
public void onSoftKeyboardClosed() {
}

@Override
public void onResume() {
super.onResume();

}

@Override
public void onDestroyView() {
super.onDestroyView();
// The keyboard is hidden again as the view is torn down, so it does not stay open over the
// previous screen.
KeyboardUtils.hideFragmentKeyboard(this);
KeyboardUtils.hideSoftKeyboard(view);
}
}
