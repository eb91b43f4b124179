/*
 * Shows one flight deal. onCreateView binds the views, hides the content and starts a request for
 * the deal by its id. When every field parses, updateFlightDetailsView fills the views and starts
 * two more requests keyed by the deal's city_id: one for a sample of friends and one for the city
 * record. The friends result fills up to five avatar slots and a count text. The city result
 * reveals a button that opens the city screen. The shared deal object is written on a background
 * thread and read on the UI thread only after that task finishes, so both follow-up requests need
 * city_id to be set first.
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

public class ThirdTypeFlightDetailsFragment extends Fragment implements  NavigationBar,SingleCityAsyncTaskListener{

	ScrollView scrollViewcustom;
	SingleCityAsinqTask asinqSearchSingleCity;
	String navigationTitle;
	Context context;
	String dealId;
	Deal deal;
	TextView originCity;
	TextView destinationCity;
	TextView dateLabelfrom;
	TextView dateLabelTo;
	TextView dateLabelAvailable;
	TextView dealPrice;
	ProgressBar progressBar;
	TextView dataProvider;
	private ImageView providerIcon;
	Button bookNow;
	private TextView providerName;
	private LinearLayout moreFromBtn;
	private TextView moreFromText;
	Button shareButton;
	private TextView noteLinesDays;
	private TextView noteLinesMinStay;
	private TextView noteLinesPurchase;
	ItemRow ir;
	LinearLayout fholder;
	ImageView f1,f2,f3,f4,f5;
	TextView fbusertotal;
	TextView facebookTotalText;
	ArrayList<UserFriends> friends;
	//flight trip
	TextView departureDateDayofweek;
	TextView 	departureDateFormatted;
	TextView 	returnDateDayofweek;
	TextView 	returnDateFormatted;
	
	/**
	 * Only the id is stored, under the key "id". onCreateView reads it back as the deal id, so a
	 * fragment built without these arguments fails there.
	 */
	public static ThirdTypeFlightDetailsFragment newInstance(String world,String id) {

		ThirdTypeFlightDetailsFragment pageFragment = new ThirdTypeFlightDetailsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		pageFragment.setArguments(bundle);
		return pageFragment;

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Turns on the title and the up affordance of the host activity's action bar. The title
		// text is set in onCreateView and again in onResume.
		ActionBar ab = getActivity().getActionBar();
		ab.setDisplayShowTitleEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowHomeEnabled(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.third_flight_detail, container,
				false);
		// This context is shared by both request tasks, the city task and every Picasso load
		// below.
		context = view.getContext();
		dealId = getArguments().getString("id");
		// A fresh Deal is created for each view. AsinqDealData writes into this same instance
		// rather than building its own.
		deal = new Deal();

		getActivity().getActionBar().setTitle("Flight Details");

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		shareButton = (Button) view.findViewById(R.id.shareButton);
		
		fholder = (LinearLayout)view.findViewById(R.id.friends_holder);
		
		originCity = (TextView) view.findViewById(R.id.originCity);
		destinationCity = (TextView) view.findViewById(R.id.destinationCity);
		dateLabelAvailable = (TextView) view
				.findViewById(R.id.dateLabelAvilable);
		dealPrice = (TextView) view.findViewById(R.id.dealPrice);
		bookNow = (Button) view.findViewById(R.id.bookNowButton);
		dateLabelfrom=(TextView)view.findViewById(R.id.dateLabelFrom);
		dateLabelTo=(TextView)view.findViewById(R.id.dateLabelTo);
		noteLinesMinStay = (TextView)view.findViewById(R.id.noteLinesMinStay);
		noteLinesPurchase = (TextView)view.findViewById(R.id.noteLinesPurchase);
		noteLinesDays=(TextView)view.findViewById(R.id.noteLinesDays);
		providerName = (TextView) view.findViewById(R.id.providerName);
		providerIcon = (ImageView) view.findViewById(R.id.providerIcon);
		moreFromBtn = (LinearLayout) view.findViewById(R.id.moreFromBtn);
		// Stays hidden until onSingleCityTaskComplete delivers a city.
		moreFromBtn.setVisibility(View.GONE);
		moreFromText = (TextView) view.findViewById(R.id.textmorefrombtn);

		scrollViewcustom = (ScrollView)view.findViewById(R.id.scrollViewcustom);
		// The content stays hidden until updateFlightDetailsView runs, so after a failed deal
		// parse only the hidden progress bar changes.
		scrollViewcustom.setVisibility(View.GONE);
		
		f1 =(ImageView)view.findViewById(R.id.fbimageview1);
		f2 =(ImageView)view.findViewById(R.id.fbimageview2);
		f3 =(ImageView)view.findViewById(R.id.fbimageview3);
		f4 =(ImageView)view.findViewById(R.id.fbimageview4);
		f5 =(ImageView)view.findViewById(R.id.fbimageview5);
		fbusertotal = (TextView)view.findViewById(R.id.fbusertotal);
		facebookTotalText = (TextView)view.findViewById(R.id.friendsCountText);
		
		
		// Reads deal.city_id when tapped, not when bound, so it uses whatever the deal task has
		// parsed by then. The transaction goes on the back stack so Back returns to this screen.
		fholder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentTransaction transaction = getActivity().getSupportFragmentManager()
						.beginTransaction();
				CityFriendsLlists f = CityFriendsLlists.newInstance(deal.city_id);
				f.setTitle("Friends list");
				transaction.replace(R.id.fragment_container, f).setTransition(
						FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				getActivity().getActionBar().setTitle(f.getTitle());
				transaction.addToBackStack(f.getClass().getName());
				transaction.commit();
				
			}
		});
	
		// Built from the service base plus the deal id. For example, id "42" gives base +
		// "2/deals/flex/42/".
		String getdeal_path = Constants.SERVICE_STAGING_URL+"2/deals/flex/"+dealId+"/";
		//get deal infor
		Utilities.executeAsyncTask(new AsinqDealData(context,getdeal_path),new String[0]);
		// Shown while the request runs and hidden again in AsinqDealData.onPostExecute whether or
		// not parsing succeeded.
		progressBar.setVisibility(View.VISIBLE);

		
		return view;
	}

	@Override
	public String getTitle() {
		return navigationTitle;
	}

	@Override
	public void setTitle(String title) {
		this.navigationTitle = title;
	}

	/**
	 * Fills the fragment's shared deal object off the UI thread and returns that same object.
	 * Parsing stops at the first missing or mistyped field, leaving earlier fields set; such a
	 * deal is returned but not rendered.
	 */
	private class AsinqDealData extends AsyncTask<String, Void, Deal> {

		private String result;
		int type;
		private boolean successStatus = true;

		private Context context;
		private String url;

		SharedPreferences preferences;
		private String token;

		public AsinqDealData(Context context, String url) {

			this.context = context;
			this.url = url;
			
			// The token is read once, when the task is built. If none is stored, the header
			// carries "Token " followed by the empty default.
			preferences = context.getSharedPreferences("hitlistdata",
					Context.MODE_PRIVATE);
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

				// A malformed URL makes URI.create throw, which the catch below turns into a
				// failed status.
				HttpGet httpGet = new HttpGet(URI.create(url));

				httpGet.setHeader("Accept", "application/json");
				httpGet.setHeader("Authorization", "Token " + token);


				HttpResponse response = httpclient.execute(httpGet);
				// With no response, result stays unset and the JSONObject parse below throws into
				// the catch.
				if (response != null) {
					InputStream is = response.getEntity().getContent();
					result = Utilities.convertStreamToString(is);

				}
				// Each JSON getter throws on a missing key or a wrong type. That jumps straight to
				// the catch, so fields after the failing one keep their previous values.
				JSONObject jsonDealData = new JSONObject(result);
				 deal.id = jsonDealData.getInt("id");
				 deal.fid = jsonDealData.getString("fid");
				 deal.city_id = jsonDealData.getString("city_id");
				 deal.req_origin = jsonDealData.getString("origin");
				 deal.origin_city = jsonDealData.getString("origin_city");
				 deal.destination_city = jsonDealData.getString("destination_city");
				 deal.req_destination = jsonDealData.getString("destination");
				 deal.booking_link = jsonDealData.getString("link_book");
			 
				 // date_label must hold at least two strings. Index 0 is the availability line and
				 // index 1 is a from/to pair joined by "&", which updateFlightDetailsView splits.
				 deal.dateLabelAvailable = jsonDealData.getJSONArray("date_label").getString(0);
				 deal.dateLabelFromTo = jsonDealData.getJSONArray("date_label").getString(1);

				 deal.provider_name = jsonDealData.getJSONObject("provider").getString("name");
				 deal.provider_icon = jsonDealData.getJSONObject("provider").getString("icon");
				 // Lines are appended in order. updateFlightDetailsView uses at most the first
				 // three.
				 JSONArray noteLines = jsonDealData.getJSONArray("note_lines");
				 for (int j = 0; j < noteLines.length(); j++) { 
					 deal.note_lines.add(noteLines.getString(j));
				 }
				
				 // The counts are kept as strings and turned into ints in FacebookFriendsUpdate,
				 // which falls back to 0 for anything unparsable.
				 deal.friends_live_count = jsonDealData.getString("friends_live_count");
				 deal.friends_want_count = jsonDealData.getString("friends_want_count");
				 deal.friends_been_count = jsonDealData.getString("friends_been_count");
			
				 
				
					// price is fetched before shares, but its "formatted" value is read last, so a
					// missing shares field leaves priceFormated unset and the parse marked failed.
					JSONObject jsonPrice = jsonDealData.getJSONObject("price");
					
					JSONObject jsonShares = jsonDealData.getJSONObject("shares");
					 
					 deal.social_fb_description = jsonShares.getString("social_fb_description");
					 deal.social_fb_title = jsonShares.getString("social_fb_title");
					 deal.social_fb_pic = jsonShares.getString("social_fb_pic");
					 deal.social_fb_url = jsonShares.getString("social_fb_url");
					 deal.social_twitter = jsonShares.getString("social_twitter");
					 deal.social_twitter_url = jsonShares.getString("social_twitter_url");
					 // email_body goes into social_sms and email_subject into social. onShareClick
					 // receives them in that order.
					 deal.social_sms = jsonShares.getString("email_body");
					 deal.social = jsonShares.getString("email_subject");
				 
					deal.priceFormated = jsonPrice.getString("formatted");

			} catch (Exception e) {
				e.printStackTrace();
				successStatus = false;
			}

			// Returned whether or not the request succeeded; onPostExecute renders it only when
			// successStatus is still true.
			return deal;
		}

		@Override
		public void onPostExecute(Deal result) {
			// Runs on the UI thread after doInBackground. The progress bar is hidden on both
			// outcomes.
			if (successStatus) {
				updateFlightDetailsView();
			}
			
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Needs a fully parsed deal. city_id drives both follow-up requests, and the click handlers
	 * bound here read deal fields when they are tapped.
	 */
	public void updateFlightDetailsView() {
		scrollViewcustom.setVisibility(View.VISIBLE);
		
		originCity.setText(deal.origin_city);
		destinationCity.setText(deal.destination_city);
		dateLabelAvailable.setText(deal.dateLabelAvailable);
		
		// For example, city_id "7" gives base + "2/cities/7/friends/sample/". The city path below
		// has no trailing slash.
		String url_path_friends = Constants.SERVICE_STAGING_URL + "2/cities/" +deal.city_id + "/friends/sample/";
		//get user friends info
		Utilities.executeAsyncTask(new AsinqUserFriends(context,
				url_path_friends), new String[0]);
		String city_path = Constants.SERVICE_STAGING_URL+"2/cities/"+deal.city_id;
		// call async get single city by id
		asinqSearchSingleCity = new SingleCityAsinqTask(context, city_path,
				ThirdTypeFlightDetailsFragment.this);	
		asinqSearchSingleCity.execute("");
		
		dealPrice.setText(deal.priceFormated);
		
		  // One line fills only the days view and hides the other two. Two lines hide only the
		  // purchase view. Three or more fill all three and ignore the rest. With zero lines no
		  // branch runs, and the views keep their layout text.
		  if(deal.note_lines.size() == 1){
		  noteLinesDays.setText(deal.note_lines.get(0));
		  noteLinesMinStay.setVisibility(View.GONE); noteLinesPurchase.setVisibility(View.GONE); 
		  }else 
		  if(deal.note_lines.size() == 2){ 
		  noteLinesDays.setText(deal.note_lines.get(0));
		  noteLinesMinStay.setText(deal.note_lines.get(1));
		  noteLinesPurchase.setVisibility(View.GONE); 
		 }else 
		  if(deal.note_lines.size() >= 3){ 
		  noteLinesDays.setText(deal.note_lines.get(0));
		  noteLinesMinStay.setText(deal.note_lines.get(1));
		  noteLinesPurchase.setText(deal.note_lines.get(2)); 
		 }
		
		  // The label must contain "&". For example, "X&Y" yields "X" for the from view and "Y"
		  // for the to view; without it, index 1 does not exist.
		  String[] dateLabelParts = deal.dateLabelFromTo.split("&");//split the label into its from and to lines
		  dateLabelfrom.setText(dateLabelParts[0]);
		  dateLabelTo.setText(dateLabelParts[1]);
		  
		  
		Picasso.with(context).load(deal.provider_icon).into(providerIcon);
		providerName.setText(deal.provider_name);
		moreFromText.setText("More about " + deal.destination_city);
		
		// Hands the booking link to whatever activity handles ACTION_VIEW for that URI.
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

				Utilities.onShareClick(v,deal.social_fb_description,deal.social_fb_title,deal.social_fb_url,
						deal.social_fb_pic, deal.social_twitter, deal.social_twitter_url,
						deal.social_sms, deal.social);
			}
		});
		
		progressBar.setVisibility(View.GONE);
		
	}
	

	
	/**
	 * Fetches a sample of the friends linked to the deal's city and passes the list to
	 * FacebookFriendsUpdate. The list is passed even when the request or parse failed part way, so
	 * it may be empty or partial.
	 */
	private class AsinqUserFriends extends AsyncTask<String, Void, ArrayList<UserFriends>> {

		private String result;
		int type;
		private boolean successStatus = true;
		private Context context;
		private String url;
		SharedPreferences preferences;
		private String token;

		public AsinqUserFriends(Context context, String url) {

			this.context = context;
			this.url = url;
			
			
			preferences = context.getSharedPreferences("hitlistdata",
					Context.MODE_PRIVATE);
			token = preferences.getString("token", "");
			

			 // Replaces the fragment's friends field with a new list at construction.
			 // doInBackground fills and returns that same list.
			 friends = new ArrayList<UserFriends>();

		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected ArrayList<UserFriends> doInBackground(String... params) {

			try {

				HttpParams httpParams = new BasicHttpParams();
				// Waits up to 4000 ms to connect and 6000 ms between reads. A connect timeout sets
				// the same failed status as any other exception.
				HttpConnectionParams.setConnectionTimeout(httpParams,
						4000);
				HttpConnectionParams.setSoTimeout(httpParams, 6000);
				HttpClient httpclient = new DefaultHttpClient(httpParams);

				HttpGet httpGet = new HttpGet(URI.create(url));
				
				httpGet.setHeader("Accept", "application/json");
				httpGet.setHeader("Authorization", "Token " + token);

				// Execute HTTP Get Request
				HttpResponse response = httpclient.execute(httpGet);
				if (response != null) {
					InputStream is = response.getEntity().getContent();
					result = Utilities.convertStreamToString(is);

				}
				JSONObject jsonfriends = new JSONObject(result);
				JSONArray jsonDataFriendsList = jsonfriends.getJSONArray("results");
				for (int i = 0; i < jsonDataFriendsList.length(); i++) {

					JSONObject jsonDataObjectFriends = jsonDataFriendsList.getJSONObject(i);

					UserFriends uf = new UserFriends();
					uf.name = jsonDataObjectFriends.getString("name");
			
					uf.pic_url = jsonDataObjectFriends.getString("pic_square");
					friends.add(uf);
					
				}
				
			} catch (ConnectTimeoutException e) {
				successStatus = false;

			} catch (Exception e) {
				e.printStackTrace();
				successStatus = false;
			}

			return friends;
		}

		@Override
		public void onPostExecute(ArrayList<UserFriends> result) {

			// Only the cancelled check gates the update. successStatus is not consulted, and any
			// exception thrown while updating the views is swallowed.
			if (!this.isCancelled()) {

				   try {
					   FacebookFriendsUpdate(result);
				    }catch (Exception e) {
				    }
			}

		}
	}
	 
	/**
	 * Fills up to five avatar slots from the list. For 8 friends, max stays 5, "+ 3" is shown and
	 * all five load. For 3 friends, max becomes 3, the extra count is hidden, slots four and five
	 * are hidden and three load. For none, the count text and all five slots are hidden.
	 */
	public void FacebookFriendsUpdate(ArrayList<UserFriends> uf)
    {
    
		final ArrayList<ImageView> fbfriendsList = new ArrayList<ImageView>();
		fbfriendsList.add(f1);
		fbfriendsList.add(f2);
		fbfriendsList.add(f3);
		fbfriendsList.add(f4);
		fbfriendsList.add(f5);
		for(int i=0;i<5;i++)
		{
			// max is reset and recomputed on every pass, but the result is the same each time
			// because it depends only on the list size.
			int max = 5;
			if(uf.size()==0)
			{
				facebookTotalText.setVisibility(View.GONE);
			}else 
			{
				facebookTotalText.setVisibility(View.VISIBLE);
				
			}
			if(uf.size() <= max)
			{
				max = uf.size();
				fbusertotal.setVisibility(View.GONE);
			}else
				{
				  fbusertotal.setVisibility(View.VISIBLE);
				  fbusertotal.setText("+ "+ (uf.size()-5));
				} 
			
			if(i<max)
			{
				// One Target per slot. onPrepareLoad hides the slot and onBitmapLoaded shows it
				// again, so a slot stays hidden until its picture arrives.
				Target target = new Mytarget(fbfriendsList.get(i));
				Picasso.with(context).load(uf.get(i).pic_url).into(target);
			}else
				fbfriendsList.get(i).setVisibility(View.GONE);
		
			
		}
		
		// Each count defaults to 0 when its string is null or not a whole number, so one bad count
		// does not stop the other two.
		int livecount=0,wantcount=0,beencount=0;
		try
		{
			livecount = Integer.parseInt(deal.friends_live_count);
		}catch(Exception e)
		{
		}
		try
		{
			wantcount = Integer.parseInt(deal.friends_want_count);
		}catch(Exception e)
		{
		}
		try
		{
			beencount = Integer.parseInt(deal.friends_been_count);
		}catch(Exception e)
		{
		}
		
		
		facebookTotalText. setText(Utilities.getUsersFriendsText(livecount,wantcount,beencount));
		
    }
	
	@Override
	public void onSingleCityTaskComplete(Object result) {

		// The result is assumed to be a City. The city button becomes visible only now, after the
		// city request completes.
		final City city = (City) result;	
		moreFromBtn.setVisibility(View.VISIBLE);
		moreFromBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SingleCityFragment f = SingleCityFragment.newInstance(city);
				// The new screen's title joins the city name and the country display name with a
				// comma.
				f.setTitle(city.cityName + ", " + city.countryDisplayName);
				FragmentTransaction transaction = getActivity().getSupportFragmentManager()
						.beginTransaction();
				transaction.replace(R.id.fragment_container, f).setTransition(
						FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				getActivity().getActionBar().setTitle(f.getTitle());
				transaction.addToBackStack(f.getClass().getName());
				transaction.commit();
			}
		});
		
		
	}

	/**
	 * Picasso target that draws a downloaded avatar into one slot with rounded corners.
	 */
	class Mytarget implements Target {

		ImageView iv;
		public Mytarget(ImageView iv)
		{
			this.iv = iv;
		}
		
	    @Override
	    public void onBitmapFailed(Drawable errorDrawable) {
	    }

	    @Override
	    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
	    	// The bitmap is passed through RoundingBitmaps.getRoundedRectBitmap with 500 as its
	    	// second argument before being shown.
	    	iv.setImageBitmap(RoundingBitmaps.getRoundedRectBitmap(bitmap, 500));
	    	iv.setVisibility(View.VISIBLE);
	    	
	    }

	    @Override
	    public void onPrepareLoad(Drawable placeHolderDrawable) {
	    	iv.setVisibility(View.GONE);
	    }

	}

	@Override
	public void onResume() {
		super.onResume();

		// Restores this screen's title on each resume, since opening the friends or city screen
		// replaced it. It also passes 1 and the flights menu button to
		// SlideMainActivityMenu.clearselected.
		getActivity().getActionBar().setTitle("Flight Details");

		SlideMainActivityMenu.clearselected(1,
				SlideMainActivityMenu.menu_btn_flights);
	}

}
