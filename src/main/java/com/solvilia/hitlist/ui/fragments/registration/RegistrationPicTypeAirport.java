/*
 * Runs the last registration step, where the user picks a home airport and finishes signing up.
 * onCreateView sets up the host activity's step circles and Done button, then starts a task that
 * fetches the full airport list. When that list arrives, it fills the search list and quietly
 * starts a nearby-airports lookup. Both lookups report to onTaskAirportDataComplete, which tells
 * them apart by the tag passed to the task. List picks go through selectFromList; both paths
 * rebuild the rows from airportsAll and set selectedAirport. Done copies the temporary token,
 * posts the chosen IATA code, and on success opens LandingActivity in place of this activity.
 */
package com.solvilia.hitlist.ui.fragments.registration;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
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

import com.solvilia.hitlist.R;
import com.solvilia.hitlist.adapters.AirportAdapter;
import com.solvilia.hitlist.async.AirportDataAsinqTask;
import com.solvilia.hitlist.async.AirportDataAsinqTaskListener;
import com.solvilia.hitlist.async.PickAirportRegistartionTaskListener;
import com.solvilia.hitlist.async.UniversalPostUserDataTaskListener;
import com.solvilia.hitlist.dom.userdata.Airport;
import com.solvilia.hitlist.ui.LandingActivity;
import com.solvilia.hitlist.ui.RegistrationFragmentActivity;
import com.solvilia.hitlist.utilities.optim.Constants;
import com.solvilia.hitlist.utilities.optim.GPSTracker;
import com.solvilia.hitlist.utilities.optim.KeyboardUtils;
import com.solvilia.hitlist.utilities.optim.Utilities;

import java.util.ArrayList;

/**
 * Serves as the listener for both airport lookups; its pick-airport callback has an empty body.
 */
public class RegistrationPicTypeAirport extends Fragment implements AirportDataAsinqTaskListener,PickAirportRegistartionTaskListener {

	/**
	 * Backed by airportsFiltered, the same list the search filter clears and refills, so the
	 * adapter reads those changes without being given a new list.
	 */
	AirportAdapter adapter;
	View view;
	ProgressDialog gpsProgresDialog;
	/**
	 * The airport that Done submits; it stays null until a list pick, a row tap or a nearby lookup
	 * sets it, and while it is null Done shows a prompt instead of posting.
	 */
	Airport selectedAirport;
	LinearLayout airport_selected;
	SearchView searchView;
	/**
	 * Full airport list; it is empty until the onCreate task returns, so typing before then
	 * matches nothing.
	 */
	ArrayList<Airport> airports;
	TextView noResultsInfoText;
	/**
	 * Holds the checkmark of every row built, across all rebuilds, so a row tap can hide every one
	 * before showing its own.
	 */
	ArrayList<ImageView> checkboxes = new ArrayList<ImageView>();
	ArrayList<Airport> airportsFiltered;
	public TextView done;
	LayoutInflater custom_inflater;
	Context context;
	/**
	 * Latest nearby-lookup result; only its first four entries become rows.
	 */
	ArrayList<Airport> airports_fromgps;
	TextView select_fromgps;
	ListView lv;
	TextView select_airport ,selected_airport;
	GPSTracker gt;
	private LocationManager locationManager;
	SlidingDrawer sd;
	/**
	 * Rows shown under the picker: up to four nearby airports (isgps true) plus at most one list
	 * pick (isgps false), because selectFromList drops earlier picks before adding a new one.
	 */
	ArrayList<Airport> airportsAll = new ArrayList<Airport>();
	int selected = 0;
	LinearLayout airport_view;
	/**
	 * Static, so it is shared by every instance and overwritten with the current host activity
	 * each time a view is created.
	 */
	static RegistrationFragmentActivity maincontext;

	/**
	 * Stores the title under the "title" argument key, so the fragment's arguments bundle carries
	 * it across recreation.
	 */
	public static RegistrationPicTypeAirport newInstance(String title) {
		RegistrationPicTypeAirport pageFragment = new RegistrationPicTypeAirport();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		pageFragment.setArguments(bundle);
		return pageFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		view = inflater.inflate(R.layout.fragment_airport_select_picker, container, false);
		context = view.getContext();
		maincontext = (RegistrationFragmentActivity) getActivity();
		// Registers this fragment with the host activity as its current page.
		maincontext.setCurrentFragment(RegistrationPicTypeAirport.this);
		sd=(SlidingDrawer)view.findViewById(R.id.slidingDrawer1);
		
		/*
		 * Main activity controls
		 */
		select_airport = (TextView)view.findViewById(R.id.sel_airport);
		selected_airport = (TextView)view.findViewById(R.id.airport_curent);
		KeyboardUtils.hideSoftKeyboard(select_airport);
		gt = new GPSTracker(context);
		noResultsInfoText = (TextView)view.findViewById(R.id.noResultsInfoText);
		/*
		 * Styles the text description
		 */
		TextView airportDescriptionText = (TextView)view.findViewById(R.id.airportDescriptionText);
		String styledtext="Finally select your <font color='#fda121'>home airport</font>.";
		Utilities.addHtmlTextToTextView(styledtext, airportDescriptionText);
		
		// Marks the fourth circle of the activity's step indicator as the active step and clears
		// the other three.
		ImageView first_circle = (ImageView)maincontext.findViewById(R.id.image_view_circle_one);
				  first_circle.setSelected(false);
		ImageView second_circle = (ImageView)maincontext.findViewById(R.id.image_view_circle_two);
				  second_circle.setSelected(false);
		ImageView third_circle = (ImageView)maincontext.findViewById(R.id.image_view_circle_three);
				  third_circle.setSelected(false);
		ImageView four_circle = (ImageView)maincontext.findViewById(R.id.image_view_circle_four);
				  four_circle.setSelected(true);
		
		ImageView backmain = (ImageView)maincontext.findViewById(R.id.registration_back_image);
		LinearLayout searchSetfocus = (LinearLayout)view.findViewById(R.id.searchSetfocus);
		searchView = (SearchView)view.findViewById(R.id.searchAirpot);
		airportsFiltered = new ArrayList<Airport>(); 
		adapter = new AirportAdapter(context,R.layout.airport_row,airportsFiltered);

		searchSetfocus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchView.setIconified(false);
			}
		});
		
		backmain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pops the fragment back stack, which returns to the previous registration step.
				getFragmentManager().popBackStack();
			}
		});
		/*
		 * Main Done button
		 */
		done = (TextView)maincontext.findViewById(R.id.nextbutton_main);
		// Done belongs to the activity and is shared with earlier steps, so it is relabelled here
		// and given this step's handler further down.
		done.setText("Done");
		done.setClickable(false);
		/*
		 * select button
		 */
		select_fromgps = (TextView)view.findViewById(R.id.select_fromgps);
		// Used to inflate airportspickrow for each entry in airportsAll.
		custom_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Button back = (Button)view.findViewById(R.id.back_button);
		lv = (ListView)view.findViewById(R.id.listView1);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the sliding drawer that select_airport opens and that holds the search
				// list.
				sd.animateClose();
				
			}
		});
		
		searchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasfocus) {
				// Attaching the adapter again makes the list redraw from the current contents of
				// airportsFiltered.
				lv.setAdapter(adapter);
				// Notify the adapter that the data has been changed
				adapter.setNotifyOnChange(true);
			}
		});
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener () {
			@Override
			public boolean onQueryTextSubmit(String query) { 
				return false; 
			}
			@Override
			public boolean onQueryTextChange(String newText) {
			
				// Keeps airports whose name or IATA code starts with the typed text, ignoring
				// case. For example, "lh" keeps code "LHR" because its prefix "LH" matches. An
				// empty query gives empty prefixes, so every airport is kept.
				airportsFiltered.clear();
				for (Airport airport : airports) {
					String airportNameFilter = "";
					String airportCodeFilter = "";
					// If the name prefix succeeds and the code prefix throws, the name result
					// still counts. For example, "lond" still matches "London..." even though
					// "LHR" is too short for a four-letter prefix.
					try{
						airportNameFilter = (String)airport.getAirportName().subSequence(0, newText.length());
						airportCodeFilter = (String)airport.getIataCode().subSequence(0,newText.length());
					}catch(Exception e){
						// query longer than the name or code: keep what was matched so far
					}

					if (newText.equalsIgnoreCase(airportNameFilter)||newText.equalsIgnoreCase(airportCodeFilter)) {
						airportsFiltered.add(airport);
					} 
					// This check runs for every airport, so the hint ends up matching the final
					// size of the filtered list.
					if(airportsFiltered.size()==0){
						noResultsInfoText.setVisibility(View.VISIBLE);
					}else{
						noResultsInfoText.setVisibility(View.GONE);
					}
					lv.setAdapter(adapter);
					// Notify the adapter that the data has been changed
					adapter.setNotifyOnChange(true);
				}
				return false;
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
				selectFromList(position);
				// A list pick always sets selectedAirport, so Done can be tapped after this.
				done.setClickable(true);
			}
		});
		
		select_airport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sd.animateOpen();
			}
		});
	
		select_fromgps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// userTapped is true here, so a disabled location service brings up the enable
				// prompt instead of only showing the button.
				selectfromGPS(context, true);
				done.setClickable(true);
			}
		});
		
		// Setting a click listener makes the view clickable, so the check on selectedAirport below
		// is what stops an empty submit.
		done.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(selectedAirport !=null){
					
				SharedPreferences preferences = Utilities.getSharedPreferences(context);
				SharedPreferences.Editor editor = preferences.edit();
				// Promotes the temporary token to "token" and commits it synchronously before the
				// airport choice is posted.
				editor.putString("token", preferences.getString("temptoken", ""));
				editor.commit();	
				
				// Posts only the IATA code; on success the callback goes through
				// onUnivesalPostTaskCompleteFunction under the name "sendAirportChoice".
				Utilities.sendAirportChoice(view.getContext(), selectedAirport.getIataCode(), view, new UniversalPostUserDataTaskListener(){
					@Override
					public void onUnivesalPostTaskComplete(String result,String functionName) {
						onUnivesalPostTaskCompleteFunction(result,functionName);
					}
					@Override
					public void onHttpResponceError() {
						Utilities.createHttpConectionErrorAlert(context, "We are unable to load the data in this time");
					}
				});
				}else{
					Utilities.createEmptyPrompt(context, "Please select airport");
				}
			}
		});
		airport_selected = (LinearLayout)view.findViewById(R.id.airport_feild_holder);
		String url = Constants.SERVICE_STAGING_URL+"2/airports/search/?q=%20";
		// Starts as an empty list, so the search filter has something to loop over before the task
		// returns.
		airports = new ArrayList<Airport>();
		// The "onCreate" tag sends the result into the first branch of onTaskAirportDataComplete.
		AirportDataAsinqTask airportasinq = new AirportDataAsinqTask(context, url, 2 , RegistrationPicTypeAirport.this,"onCreate");
		Utilities.executeAsyncTask(airportasinq, new String[0]);

		
		return view;
	}
	/**
	 * Replaces any earlier list pick in airportsAll with the tapped entry of airportsFiltered,
	 * keeps the nearby rows, rebuilds every row with a checkmark on the pick, and closes the
	 * drawer.
	 */
	public void selectFromList(int position){
		airport_selected.setVisibility(View.VISIBLE);
		airport_selected.removeAllViews();
		gt = new GPSTracker(context);
		int btnVisibility = View.GONE;
		int gps=0;
		// Removes earlier list picks and counts the nearby entries that stay.
		for(int m=0;m<airportsAll.size();m++){
			if(!airportsAll.get(m).isgps){
				// the next entry moves into m, so m is read again
				airportsAll.remove(m--);
			}else{
				gps++;
			}
		}
		// With no nearby rows, the GPS button is shown so the user can ask for them.
		if(gps==0){
			btnVisibility = View.VISIBLE;
		}
		// Clearing isgps marks this as a list pick, so the next nearby lookup keeps it and the
		// next list pick removes it.
		airportsFiltered.get(position).isgps = false;
		airportsAll.add(airportsFiltered.get(position));
		selectedAirport = airportsFiltered.get(position);
		for (final Airport a : airportsAll) {
			airport_view =(LinearLayout) custom_inflater.inflate(R.layout.airportspickrow,null, false);
			final TextView tvairport = (TextView)airport_view.findViewById(R.id.airport_curent);
			final ImageView ivairport = (ImageView)airport_view.findViewById(R.id.imageView1);
			tvairport.setTag(a.getIataCode());
			tvairport.setText(a.getIataCode()+" - "+a.getAirportName());
			checkboxes.add(ivairport);
			ivairport.setVisibility(View.GONE);	
			// Only the row for the new pick starts with a checkmark; nearby rows start without
			// one.
			if(airportsFiltered.get(position).equals(a)){
				ivairport.setVisibility(View.VISIBLE);
			}
			Animation anim = AnimationUtils.loadAnimation(context,R.anim.ainm_airport);
			anim.setDuration(1000);
			anim.setFillAfter(true);
			airport_view.startAnimation(anim);
			
			select_fromgps.setVisibility(btnVisibility);
			tvairport.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for(ImageView view :checkboxes){
						view.setVisibility(View.GONE);
					}
					ivairport.setVisibility(View.VISIBLE);
					selectedAirport = a;
				}
			});
			airport_selected.addView(airport_view);
		}
		// Closes the drawer so the rebuilt rows are visible.
		sd.animateClose();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard after the view exists, using the window token of the fragment's
		// view.
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Shows a GPS progress dialog and installs a tracker whose location updates run a quiet
		// nearby lookup.
		gpsProgresDialog = Utilities.launchGpsProgressDialog(this.getActivity());
		gt = new GPSTracker(context){
			@Override
			public void onLocationChanged(Location location) 
			{
				super.onLocationChanged(location);
				selectfromGPS(context, false);
			}
		};

		
	}
	public void selectfromGPS(Context context,boolean userTapped){
		// This local tracker hides the gt field; it is used only to check availability and read
		// coordinates.
		GPSTracker gt = new GPSTracker(context);
		if(!gt.canGetLocation()){
			// userTapped is true only when the user tapped the GPS button, which earns a prompt to
			// enable GPS; automatic calls just reveal the button.
			if(userTapped) {
				Utilities.displayPromptForEnablingGPS(getActivity()); 
			} else {
				select_fromgps.setVisibility(View.VISIBLE);
			}
		}else{
			/*
			 * Load airport data from Asqn task 
			 */
			String url_fromgps=Constants.SERVICE_STAGING_URL+"2/airports/near/?lat="+gt.getLatitude()+"&lon="+gt.getLongitude();
			airports_fromgps = new ArrayList<Airport>();
			// The empty tag sends the result into the nearby branch of onTaskAirportDataComplete.
			AirportDataAsinqTask airportasinq_gps = new AirportDataAsinqTask(context, url_fromgps, 1,RegistrationPicTypeAirport.this,"");
			Utilities.executeAsyncTask(airportasinq_gps, new String[0]);
		}
		
	}
	@Override
	public void onTaskAirportDataComplete(Object result,String type) {
		// Dispatches on the tag given to AirportDataAsinqTask: "onCreate" for the full list,
		// anything else for nearby results.
		if(type == "onCreate"){

			airports = (ArrayList<Airport>)result;
			// Appends the full list to the adapter's backing list; with no query typed yet, every
			// airport is listed.
			airportsFiltered.addAll(airports);
			lv.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// Clears old rows and hides the GPS button; the quiet lookup shows the button again if
			// location is unavailable.
			airport_selected.setVisibility(View.GONE);
			airport_selected.removeAllViews();
			select_fromgps.setVisibility(View.GONE);
			// Once the full list is loaded, a silent GPS lookup runs (userTapped false), so with
			// location off the user sees the GPS button rather than a prompt.
			selectfromGPS(context, false);

		}else{
			airports_fromgps = (ArrayList<Airport>)result;
			airport_selected.setVisibility(View.VISIBLE);
			airport_selected.removeAllViews();
			int i=0;
			// drop previous GPS results (backwards, so removal does not break the loop)
			for (int m = airportsAll.size() - 1; m >= 0; m--) {
				if(airportsAll.get(m).isgps){
					airportsAll.remove(m);
				}
			}
			for (final Airport a : airports_fromgps) {
				// Keeps only the first four results; for example, six results give four new rows,
				// and i still counts all six.
				if(i<4){
					airportsAll.add(a);
					a.isgps = true;
				}
					i++;
			}
			int row=0;
			// An airport already selected (a list pick or a tapped row) keeps its checkmark when
			// a later lookup draws it again.
			int selected = 0;
			// Finds the index of the current selection by IATA code, and the last match wins. For
			// example, a list pick JFK at index 0 followed by four nearby airports gives selected
			// 0. With no selection, selected stays 0, so the first row is chosen.
			for (int m = 0; m < airportsAll.size(); m++) {
				if (selectedAirport != null && airportsAll.get(m).getIataCode().equals(selectedAirport.getIataCode())) {
					selected = m;
				}
			}
			for (final Airport a : airportsAll) {
			Log.d("airportsfromgps",a.getAirportName());


				airport_view =(LinearLayout) custom_inflater.inflate(R.layout.airportspickrow,null, false);
				final TextView tv = (TextView)airport_view.findViewById(R.id.airport_curent);
				final ImageView iv = (ImageView)airport_view.findViewById(R.id.imageView1);
				tv.setTag(a.getIataCode());
				tv.setText(a.getIataCode()+" - "+a.getAirportName());
				checkboxes.add(iv);
				iv.setVisibility(View.GONE);	
				
				Animation anim = AnimationUtils.loadAnimation(context,R.anim.ainm_airport);
				anim.setDuration(1000);
				anim.setFillAfter(true);
				airport_view.startAnimation(anim);
				// row counts rendered rows, not GPS airports, so the selected row, or else the first
				// row in airportsAll, gets the checkmark and becomes selectedAirport.
				if (row == selected){
					iv.setVisibility(View.VISIBLE);
					selectedAirport = a;
				}
				row++;
				// Tapping a row hides every checkmark collected so far, then checks this row and
				// makes it the selection.
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						for(ImageView view :checkboxes){
							view.setVisibility(View.GONE);
						}
						iv.setVisibility(View.VISIBLE);
						selectedAirport = a;
					}
				});
				airport_selected.addView(airport_view);
				// Once nearby rows exist, the GPS button is hidden.
				select_fromgps.setVisibility(View.GONE);
			}	
		}
	}
	public void onUnivesalPostTaskCompleteFunction(String result,String functionName) {
		// Acts only on the "sendAirportChoice" callback; other function names are ignored.
		if(functionName == "sendAirportChoice"){
			
			// Finishes the registration activity and starts LandingActivity with a fade transition
			// and the extra "loggedIn" set to "true".
			getActivity().finish();	
			Intent i = new Intent(context,LandingActivity.class);
			getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			i.putExtra("loggedIn", "true");
          	startActivity(i);
		}
	}
	/**
	 * Required by PickAirportRegistartionTaskListener; this fragment takes no action on it.
	 */
	@Override
	public void onPickAirportRegistartionTaskComplete(String result,String functionName,View v) {
		
	}
}
