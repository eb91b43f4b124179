/*
 * Lets the user pick a home airport as the last registration step, either from a search list or
 * from airports near the device's location, and then posts the choice. onCreateView wires up the
 * host activity's step circles, back arrow and Done button, then starts a search lookup. Its
 * result, tagged onCreate, arrives in onTaskAirportDataComplete and installs the search filter,
 * the list clicks and the GPS handlers. A nearby lookup comes back through the same callback with
 * another tag and rebuilds the rows. Picks are shared through airportsAll and selectedAirport: GPS
 * results sit at the front, at most one list pick sits at the end, and selectedAirport is what
 * Done sends.
 */
package com.solvilia.hitlist.ui.fragments.registration;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.solvilia.hitlist.R;
import com.solvilia.hitlist.adapters.AirportAdapter;
import com.solvilia.hitlist.async.AirportDataAsinqTask;
import com.solvilia.hitlist.async.AirportDataAsinqTaskListener;
import com.solvilia.hitlist.async.PickAirportRegistartionTaskListener;
import com.solvilia.hitlist.async.UniversalPostUserDataTaskListener;
import com.solvilia.hitlist.dom.userdata.Airport;
import com.solvilia.hitlist.ui.LandingActivity;
import com.solvilia.hitlist.utilities.optim.Constants;
import com.solvilia.hitlist.utilities.optim.GPSTracker;
import com.solvilia.hitlist.utilities.optim.KeyboardUtils;
import com.solvilia.hitlist.utilities.optim.Utilities;

import java.util.ArrayList;

public class RegistrationPicTypeAirportOld extends Fragment implements AirportDataAsinqTaskListener, PickAirportRegistartionTaskListener {

	/**
	 * Static reference to the hosting activity, refreshed on each onCreateView; host-level views
	 * such as the step circles, back arrow and Done button are looked up through it rather than
	 * through this fragment's view.
	 */
	static Activity maincontext;
	
	/**
	 * Location source used by selectfromGPS; onActivityResult swaps it for a tracker that reacts
	 * to its first fix.
	 */
	GPSTracker gt;

	private LocationManager locationManager;


	View view;

	ListView lv;

	SlidingDrawer sd;
	LayoutInflater custom_inflater;
	TextView select_airport;
	LinearLayout airport_selected;
	LinearLayout airport_view;
	TextView selected_airport;
	public TextView done;

	Context context;
	SearchView searchView;
	AirportAdapter adapter;
	ProgressDialog gpsProgresDialog;
	
	TextView select_fromgps;
	
	ArrayList<Airport> airports;
	ArrayList<Airport> airportsFiltered;
	ArrayList<Airport> airports_fromgps;
	/**
	 * Checkmark images of every row built so far; a row tap hides all of them before showing its
	 * own, so only one mark is visible.
	 */
	ArrayList<ImageView> checkboxes = new ArrayList<ImageView>();

	/**
	 * Rows shown under the selector: up to four nearby airports first, then at most one airport
	 * picked from the search list as the last element.
	 */
	ArrayList<Airport> airportsAll = new ArrayList<Airport>();
	Airport selectedAirport;
	int selected = 0;

	/**
	 * Stays true until the first list pick; after that, the last element of airportsAll is known
	 * to be that pick, so it can be replaced or kept.
	 */
	boolean firstpick = true;

	/**
	 * Builds the fragment with the given text stored under the title argument.
	 */
	public static RegistrationPicTypeAirportOld newInstance(String text) {
		RegistrationPicTypeAirportOld pageFragment = new RegistrationPicTypeAirportOld();
		Bundle bundle = new Bundle();
		bundle.putString("title", text);
		pageFragment.setArguments(bundle);
		return pageFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// Inflate the airport picker layout.
		view = inflater.inflate(R.layout.fragment_airport_select_picker,
				container, false);

		context = view.getContext();

		maincontext = getActivity();

		sd = (SlidingDrawer) view.findViewById(R.id.slidingDrawer1);
		select_airport = (TextView) view.findViewById(R.id.sel_airport);
		selected_airport = (TextView) view.findViewById(R.id.airport_curent);

		KeyboardUtils.hideFragmentKeyboard(this);
		KeyboardUtils.hideSoftKeyboard(select_airport);
		gt = new GPSTracker(context);

		//adding the desription text
		TextView airportDescriptionText = (TextView) view.findViewById(R.id.airportDescriptionText);
		String styledtext = "Finally select your <font color='#fda121'>home airport</font>.";
		Utilities.addHtmlTextToTextView(styledtext, airportDescriptionText);


		//get data stored from registration
		SharedPreferences pref = Utilities.getSharedPreferences(context);
		// Shows the name and email saved by earlier registration steps, read from shared
		// preferences; a missing key shows as empty.
		Toast.makeText(context, pref.getString("name", "")  + " " + pref.getString("email", "") , Toast.LENGTH_SHORT).show();

		//creating the curle up navigation on the top , and the back button
		ImageView firstCircle = (ImageView)maincontext.findViewById(R.id.image_view_circle_one);firstCircle.setSelected(false);
		ImageView secondCircle = (ImageView)maincontext.findViewById(R.id.image_view_circle_two);secondCircle.setSelected(false);
		ImageView thirdCircle = (ImageView)maincontext.findViewById(R.id.image_view_circle_three);thirdCircle.setSelected(false);
		// Only the fourth circle is marked selected, to show the last step.
		ImageView fourCircle = (ImageView)maincontext.findViewById(R.id.image_view_circle_four);fourCircle.setSelected(true);
		ImageView backmain = (ImageView)maincontext.findViewById(R.id.registration_back_image);

		LinearLayout searchSetfocus = (LinearLayout) view.findViewById(R.id.searchSetfocus);
		searchView = (SearchView) view.findViewById(R.id.searchAirpot);

		searchSetfocus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchView.setIconified(false);
			}
		});

		backmain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Going back replaces this fragment with the password step in the same container,
				// with a fade.
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				Fragment f = RegistrationPassword.newInstance("");
				transaction.replace(R.id.fragment_container, f);
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				transaction.commit();
			}
		});

		//setting the next/done button
		done = (TextView) maincontext.findViewById(R.id.nextbutton_main);
		done.setText("Done");
		// Done stays unclickable until a list pick or a tap on the GPS option enables it.
		done.setClickable(false);

		select_fromgps = (TextView)view.findViewById(R.id.select_fromgps);

		custom_inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final Button back = (Button) view.findViewById(R.id.back_button);
		lv = (ListView) view.findViewById(R.id.listView1);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sd.animateClose();
			}
		});

		//Setting up data service in an async task for retriving data for the aiprorts using search
		String url = Constants.SERVICE_STAGING_URL + "2/airports/search/?q=%20";
		airports = new ArrayList<Airport>();
		AirportDataAsinqTask airportasinq = new AirportDataAsinqTask(context,url,2,this,"onCreate");
		//executes the task
		Utilities.executeAsyncTask(airportasinq, new String[]{});
		return view;
	}

	/**
	 * Adds the search-list row at position to the selected rows and rebuilds them; position
	 * indexes airportsFiltered, the list the adapter shows. A second pick replaces the first: with
	 * airportsAll as [N1, N2, L1], picking L2 removes L1 and gives [N1, N2, L2]. Every row is
	 * inflated again, only the new pick is checked, the GPS option is hidden and the drawer
	 * closes.
	 */
	public void selectFromList(int position){
		
		airport_selected.setVisibility(View.GONE);
		airport_selected.setVisibility(View.VISIBLE);
		// Old rows are dropped because the loop below builds one row for every airport in
		// airportsAll.
		airport_selected.removeAllViews();
		
		if(!firstpick){
			airportsAll.remove(airportsAll.size()-1);
		}
		firstpick = false;
		
		airportsAll.add(airportsFiltered.get(position));
		selectedAirport = airportsFiltered.get(position);
		
		for(final Airport a:airportsAll){
			airport_view = (LinearLayout)custom_inflater.inflate(R.layout.airportspickrow, null, false);
			final TextView tvairport = (TextView)airport_view.findViewById(R.id.airport_curent);
			final ImageView ivairport = (ImageView)airport_view.findViewById(R.id.imageView1);
			
			tvairport.setTag(a.getIataCode());
			
			tvairport.setText(a.getIataCode() + " - " + a.getAirportName());
			
			checkboxes.add(ivairport);
			
		
			ivairport.setVisibility(View.GONE);
			
			// Only the airport just picked gets the checkmark; earlier rows start unchecked.
			if(airportsFiltered.get(position).equals(a)){
				ivairport.setVisibility(View.VISIBLE);
			}
			
			Animation anim = AnimationUtils.loadAnimation(context, R.anim.ainm_airport);
			anim.setDuration(1000);
			anim.setFillAfter(true);
			airport_view.startAnimation(anim);
			
			// Tapping a row's text makes that airport the one Done sends and moves the single
			// checkmark to it.
			tvairport.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for(ImageView view:checkboxes){
						view.setVisibility(View.GONE);
					}
					
					ivairport.setVisibility(View.VISIBLE);

					selectedAirport = a;
				}
			});
			
			airport_selected.addView(airport_view);
			
			select_fromgps.setVisibility(View.GONE);
		}
		
		sd.animateClose();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Hides the soft keyboard once the fragment's view is attached.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		gpsProgresDialog = Utilities.launchGpsProgressDialog(getActivity());
		// The new tracker's first location fix closes the progress dialog and reruns the lookup
		// with userTapped false. If location is still unavailable, this only shows the GPS option and
		// does not prompt again.
		gt = new GPSTracker(context) {

			@Override
			public void onLocationChanged(Location location) {
				super.onLocationChanged(location);
				gpsProgresDialog.cancel();
				selectfromGPS(context,false);

			}
		};
	}

	/**
	 * userTapped is true when the user tapped the GPS option, which may prompt them to enable GPS.
	 * With false, the option is only revealed so they can tap it later.
	 */
	public void selectfromGPS(Context context, boolean userTapped){
		if (!gt.canGetLocation())
		{
			if(userTapped){
				Utilities.displayPromptForEnablingGPS(getActivity());
			}
			else{
				select_fromgps.setVisibility(View.VISIBLE);
			}

		}
		else{
			// The nearby lookup sends the tracker's current latitude and longitude; its empty tag
			// routes the result into the else branch of onTaskAirportDataComplete.
			String url_fromgps = Constants.SERVICE_STAGING_URL + "2/airports/near/?lat="+ gt.getLatitude() + "&lon=" + gt.getLongitude();
			airports_fromgps = new ArrayList<Airport>();
			AirportDataAsinqTask airportasinq_gps = new AirportDataAsinqTask(context,url_fromgps,1,this,"");
			Utilities.executeAsyncTask(airportasinq_gps, new String[]{});
		}
	}
	@Override
	public void onTaskAirportDataComplete(Object result, String type) {

		// The onCreate tag marks the search lookup; any other tag is treated as a nearby-airports
		// result.
		if(type == "onCreate"){
		//assign onCreate parameters
			
		//Getting data 
		airports = (ArrayList<Airport>) result;
			
		//setup the filtered automcomplite array and the adapter
		airportsFiltered = new ArrayList<Airport>();	
		// The adapter is bound to airportsFiltered itself, so clearing and refilling that list
		// changes what the ListView shows.
		adapter = new AirportAdapter(context, R.layout.airport_row, airportsFiltered);
		
		//when the search View in focus change the adapter
		searchView.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				lv.setAdapter(adapter);
				adapter.setNotifyOnChange(true);

			}
		});
		
		//search view quries and changes
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				airportsFiltered.clear();
				for (Airport airport: airports) {
					String airportNameFilter = "";
					String airportCodeFilter = "";
					try{
						// Case-insensitive prefix match on name or IATA code. For the query LHR on
						// an airport named London Heathrow with code LHR, the name prefix Lon
						// fails and the code prefix LHR matches. If the name is shorter than the
						// query, subSequence throws before the code is tried and the airport is
						// left out; a query longer than the code can match only on the name. An
						// empty query gives empty prefixes and matches every airport.
						airportNameFilter =(String) airport.getAirportName().subSequence(0, newText.length());
						airportCodeFilter =(String) airport.getIataCode().subSequence(0, newText.length());
					}
					catch(Exception e){

					}
					if(newText.equalsIgnoreCase(airportNameFilter) || newText.equalsIgnoreCase(airportCodeFilter) ){
						airportsFiltered.add(airport);
					}
					lv.setAdapter(adapter);
					adapter.setNotifyOnChange(true);
				}
				return false;
			}
		});
		
		// airport_selected is assigned only here, and selectFromList and the nearby branch both
		// add rows to it, so they depend on this load having arrived.
		airport_selected = (LinearLayout)view.findViewById(R.id.airport_feild_holder);
		airport_selected.setVisibility(View.GONE);
		airport_selected.removeAllViews();
		
		//when the user selects an airport from the list items.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View clickedView, int position,
					long id) {
				
				// The pick updates the rows and selectedAirport before Done becomes clickable.
				selectFromList(position);
				
				done.setClickable(true);
				
			}
		});

		//when user clicks to select an airport from the autocomplite 
		select_airport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// animate the silder open  
				sd.animateOpen();

			}
		});
		
		select_fromgps.setVisibility(View.GONE);
		
		// Tries a nearby lookup without prompting; if location is unavailable, this only reveals
		// the GPS option.
		selectfromGPS(context,false);

		//When the user presses select from GPS
		select_fromgps.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				selectfromGPS(context, true);

				// Done is enabled even when the tap only shows the GPS prompt and no airport is
				// set yet; the null check in Done's handler covers that case.
				done.setClickable(true);
			}
		});
		
		//when user presses Done
		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// nothing to send until an airport has been picked
				if (selectedAirport == null) {
					return;
				}

				// Posts the chosen IATA code; success returns through
				// onUnivesalPostTaskCompleteFunction, and an HTTP error shows an alert.
				Utilities.sendAirportChoice(view.getContext(), selectedAirport.getIataCode(),view, new UniversalPostUserDataTaskListener() {

					@Override
					public void onUnivesalPostTaskComplete(String result, String functionName) {

						onUnivesalPostTaskCompleteFunction(result, functionName);

					}

					@Override
					public void onHttpResponceError() {

						Utilities.createHttpConectionErrorAlert(context, "We are unable to load the data in this time");

					}
				});

			}
		});
		}

		else{

			//GPS fill the selected airports list

			airports_fromgps = (ArrayList<Airport>) result;
			// GPS airports replace the earlier ones at the front of airportsAll, so a list pick
			// stays last, and every row is rebuilt, including that pick.
			airport_selected.setVisibility(View.VISIBLE);
			airport_selected.removeAllViews();
			int i= 0;
			// Removes the earlier nearby airports and keeps only the list pick, if any. With
			// firstpick false and airportsAll as [N1, N2, N3, L], subList(0, 3) is cleared,
			// leaving [L]; with firstpick true the whole list is cleared.
			airportsAll.subList(0, airportsAll.size() - (firstpick ? 0 : 1)).clear();

			// keep at most the first four nearby airports
			for(Airport a:airports_fromgps){
				if(i < 4)
					airportsAll.add(i, a);
				i++;
			}

			int row = 0;
			// An airport already selected (a list pick or a tapped row) keeps its checkmark when
			// a later lookup draws it again.
			int selected = 0;
			// Finds the row whose IATA code equals selectedAirport's; if several match, the last
			// one wins, and with no match row 0 is used.
			for (int m = 0; m < airportsAll.size(); m++) {
				if (selectedAirport != null && airportsAll.get(m).getIataCode().equals(selectedAirport.getIataCode())) {
					selected = m;
				}
			}

			for(final Airport a:airportsAll){
				airport_view = (LinearLayout)custom_inflater.inflate(R.layout.airportspickrow, null, false);
				final TextView tv = (TextView)airport_view.findViewById(R.id.airport_curent);
				final ImageView iv = (ImageView)airport_view.findViewById(R.id.imageView1);
				tv.setTag(a.getIataCode());
				tv.setText(a.getIataCode() + " - " + a.getAirportName());
				checkboxes.add(iv);
				iv.setVisibility(View.GONE);
				Animation anim = AnimationUtils.loadAnimation(context, R.anim.ainm_airport);
				anim.setDuration(1000);
				anim.setFillAfter(true);
				airport_view.startAnimation(anim);

				// The selected row, or else the first row built, is preselected and becomes
				// selectedAirport, so Done has a value without a tap.
				if(row == selected){

					iv.setVisibility(View.VISIBLE);
					selectedAirport = a;

				}
				row++;


				tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Same single-checkmark rule as the rows built in selectFromList.
						for(ImageView view:checkboxes){
							view.setVisibility(View.GONE);
						}
						
						iv.setVisibility(View.VISIBLE);
						
						selectedAirport = a;
					}
				});

				airport_selected.addView(airport_view);

				select_fromgps.setVisibility(View.GONE);
			}

			

		}
	}


	public void onUnivesalPostTaskCompleteFunction(String result, String functionName) {

		// Only the sendAirportChoice callback ends registration: the host activity finishes and
		// LandingActivity starts with the loggedIn extra set to the string true.
		if (functionName == "sendAirportChoice")
		{
			getActivity().finish();
			Intent i = new Intent(context, LandingActivity.class);
			i.putExtra("loggedIn", "true");
			startActivity(i);

		}
	}	
	/**
	 * Required by the listener interface; it does nothing here.
	 */
	@Override
	public void onPickAirportRegistartionTaskComplete(String result,String functionName, View v) {
		
	}
}
