/*
 * Shows the user's friends for one city in an expandable list of three groups: want to go, live
 * here and been there. prepareListData maps each header to one of three shared lists, and the
 * adapter is built over that map, so it must run before the adapter is created. onCreateView then
 * empties the lists and starts one AsyncTask per group. Each task fetches one JSON reply from the
 * staging service with the stored token and, back on the UI thread, appends its friends and
 * refreshes the adapter. The three tasks may finish in any order, and each group fills on its own.
 */
package com.solvilia.hitlist.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import com.solvilia.hitlist.R;
import com.solvilia.hitlist.adapters.FriendsListAdapter;
import com.solvilia.hitlist.dom.citys.Curency;
import com.solvilia.hitlist.dom.citys.UserFriends;
import com.solvilia.hitlist.ui.SlideMainActivityMenu;
import com.solvilia.hitlist.utilities.optim.Constants;
import com.solvilia.hitlist.utilities.optim.Log;
import com.solvilia.hitlist.utilities.optim.NavigationBar;
import com.solvilia.hitlist.utilities.optim.Utilities;

import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class CityFriendsLlists extends Fragment implements NavigationBar{
   Curency currency;
   FriendsListAdapter adapter;
   Context context;
   ProgressBar progressBar;
   String navigationTitle;
   ExpandableListView listView;
   
   HashMap<String, List<UserFriends>> listDataChild;
   List<String> listDataHeader;
   ExpandableListView expListView;
   
   /**
    * These lists are the same objects that prepareListData maps to headers, so the adapter sees
    * anything added to them. Each onCreateView run empties them before fetching the friends
    * again, and the tasks add what they fetched on the UI thread.
    */
   ArrayList<UserFriends> wantToGo=new ArrayList<UserFriends>();
   ArrayList<UserFriends> liveThere =new ArrayList<UserFriends>();
   ArrayList<UserFriends> beenThere =new ArrayList<UserFriends>();
   
  
   /**
    * The title argument is read in onCreateView as the city segment of the request paths, not as
    * display text; the action bar shows "Friends" instead.
    */
   public static CityFriendsLlists newInstance(String title) {
       CityFriendsLlists pageFragment = new CityFriendsLlists();
       Bundle bundle = new Bundle();
       bundle.putString("title", title);
       pageFragment.setArguments(bundle);
       return pageFragment;
   }
   
   @Override
   public void onCreate(Bundle savedInstanceState){
   super.onCreate(savedInstanceState);
    
   
   }
   
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
       Bundle savedInstanceState) {
     Log.d("dealspost", "oncreateView");
       View view = inflater.inflate(R.layout.userlist_layout, container, false);
       context = view.getContext();
      
       listView =  (ExpandableListView) view.findViewById(R.id.listView2);
       currency = new Curency();
       progressBar = (ProgressBar)view.findViewById(R.id.progressBar);  
       prepareListData();
       adapter = new FriendsListAdapter(context,listDataHeader,listDataChild);
       listView.setAdapter(adapter);
       // Group positions follow the header order in prepareListData; only the first group expands
       // with animation.
       listView.expandGroup(0, true);
       listView.expandGroup(1);
       listView.expandGroup(2);
       getActivity().getActionBar().setTitle("Friends");
       
       // Tapping any friend pops the back stack; returning false leaves the click unconsumed.
       listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
         @Override
         public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,    int childPosition, long                   id) {
            getActivity().getSupportFragmentManager().popBackStack();
           return false;
         }
       });
       
       String canonical = getArguments().getString("title");
       // Emptied in place, not replaced, because the adapter's map holds these very lists; without
       // this, a recreated view would show each friend twice once the tasks add them again.
       wantToGo.clear();
       liveThere.clear();
       beenThere.clear();
       // The city segment is inserted as is, so for "paris" this is SERVICE_STAGING_URL +
       // "2/cities/paris/friends/live_there/". A value with a character illegal in a URI, such as
       // a space, makes URI.create throw inside each task, which then returns an empty list.
       String liveTherePath = Constants.SERVICE_STAGING_URL+"2/cities/" + canonical + "/friends/live_there/";
       String wantToGoPath = Constants.SERVICE_STAGING_URL+"2/cities/" + canonical + "/friends/wanna_go/";
       String beenTherePath = Constants.SERVICE_STAGING_URL+"2/cities/" + canonical + "/friends/been_there/";
       
       Log.d("allCurrencyPath",liveTherePath);
       // Each task reads the token when it is built, here on the UI thread. No execute parameters
       // are passed, since each URL goes to the constructor.
       Utilities.executeAsyncTask(new AsinqLiveThereList(context,liveTherePath), new String[0]);
       Utilities.executeAsyncTask(new AsinqWhantTogoList(context,wantToGoPath), new String[0]);
       Utilities.executeAsyncTask(new AsinqBeenThereList(context,beenTherePath), new String[0]);
       
      return view;
   }
   
   @Override
   public String getTitle(){
     return navigationTitle;
   }
   
   @Override
   public void setTitle(String title){
    navigationTitle= title;
   }
   
   /**
    * Fetches the "live there" friends on the background thread. onPostExecute appends them to
    * liveThere and refreshes the adapter, which reads the shared list.
    */
   private class AsinqLiveThereList extends AsyncTask<String, Void, ArrayList<UserFriends>> { 
     
      private String url;
     private String result;
     private boolean successStatus=true;
   
     private Context context;
     SharedPreferences preferences;
     private String token;
     int type;
     
     public AsinqLiveThereList(Context context,String url) {
       Log.d("dealspost", "FireDealAsinqConnstructor");
       this.context = context;
       this.url= url;
       // The token comes from the hitlistdata preferences and is sent as "Authorization: Token
       // <token>" on the request.
       preferences = context.getSharedPreferences("hitlistdata", Context.MODE_PRIVATE);
       token = preferences.getString("token", "");
       Log.d("dealspost", url);
    }
     
     @Override
     protected void onPreExecute() {
     }
     
     /**
      * Builds a new HTTP client per call, sends a GET asking for JSON, reads the whole body as a
      * string and turns each element of its results array into a UserFriends with name and
      * pic_square. Any failure, from the network, a missing body or the JSON, lands in the catch,
      * which logs it and returns whatever friends were parsed before it.
      */
     @Override
     protected ArrayList<UserFriends> doInBackground(String... params) {
        ArrayList<UserFriends> fetched = new ArrayList<UserFriends>();
        try {      
          HttpParams httpParams = new BasicHttpParams();
          HttpClient httpclient = new DefaultHttpClient(httpParams);
          HttpGet httpGet = new HttpGet(URI.create(url));
          httpGet.setHeader("Accept", "application/json");
          httpGet.setHeader("Authorization", "Token " + token);

          HttpResponse response = httpclient.execute(httpGet);
          
          // With no response, result stays null and the JSON parse below fails into the catch.
          if (response != null) {
              InputStream is = response.getEntity().getContent();
              result = Utilities.convertStreamToString(is);         
           }      
          
           Log.d("dealspost", ""+result);
          
           // Any body, whatever the HTTP status, that lacks a results array makes getJSONArray
           // throw, giving an empty list.
           JSONObject json = new JSONObject(result); 
           JSONArray jsonFriends = json.getJSONArray("results");
           for(int i=0; i<jsonFriends.length(); i++){
           JSONObject friendJson = jsonFriends.getJSONObject(i);
           UserFriends friend = new UserFriends();
           // getString throws if an element lacks name or pic_square, which stops the loop and
           // keeps only the friends already added.
           friend.name=friendJson.getString("name");
           friend.pic_url=friendJson.getString("pic_square");
         
           fetched.add(friend);
           }

       } catch (Exception e) {
           e.printStackTrace();
           if (e.getLocalizedMessage() != null)
               Log.e("HitList", "Exception=" + e.getLocalizedMessage());
           successStatus = false;
       }
       return fetched;
     }
     
     

     @Override
     public void onPostExecute(ArrayList<UserFriends> result) {   
        liveThere.addAll(result);
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
     }
  }
   
   /**
    * Same request and parsing as the live-there task, but for the wanna_go path; its results go to
    * wantToGo, the first group.
    */
   private class AsinqWhantTogoList extends AsyncTask<String, Void, ArrayList<UserFriends>> { 
     
      private String url;
     private String result;
     private boolean successStatus=true;
   
     private Context context;
     SharedPreferences preferences;
     private String token;
     int type;
     
     public AsinqWhantTogoList(Context context,String url) {
       this.context = context;
       this.url= url;
       preferences = context.getSharedPreferences("hitlistdata", Context.MODE_PRIVATE);
       token = preferences.getString("token", "");
    }
     
     @Override
     protected void onPreExecute() {
     }
     
     @Override
     protected ArrayList<UserFriends> doInBackground(String... params) {
        ArrayList<UserFriends> fetched = new ArrayList<UserFriends>();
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
          
           JSONObject json = new JSONObject(result); 
           JSONArray jsonFriends = json.getJSONArray("results");
           for(int i=0; i<jsonFriends.length(); i++){
           JSONObject friendJson = jsonFriends.getJSONObject(i);
           UserFriends friend = new UserFriends();
           friend.name=friendJson.getString("name");
           friend.pic_url=friendJson.getString("pic_square");
         
           fetched.add(friend);
           }

       } catch (Exception e) {
           // This catch only prints the stack trace, without the extra log line of the live-there
           // task.
           e.printStackTrace();
           successStatus = false;
       }
       return fetched;
     }
     
     

     @Override
     public void onPostExecute(ArrayList<UserFriends> result) {   
        wantToGo.addAll(result);
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
     }
  }
   
   /**
    * Same request and parsing again, for the been_there path; its results go to beenThere, the
    * third group.
    */
   private class AsinqBeenThereList extends AsyncTask<String, Void, ArrayList<UserFriends>> { 
     
      private String url;
     private String result;
     private boolean successStatus=true;
   
     private Context context;
     SharedPreferences preferences;
     private String token;
     int type;
     
     public AsinqBeenThereList(Context context,String url) {
       this.context = context;
       this.url= url;
       preferences = context.getSharedPreferences("hitlistdata", Context.MODE_PRIVATE);
       token = preferences.getString("token", "");
    }
     
     @Override
     protected void onPreExecute() {
     }
     
     @Override
     protected ArrayList<UserFriends> doInBackground(String... params) {
        ArrayList<UserFriends> fetched = new ArrayList<UserFriends>();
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
          
           JSONObject json = new JSONObject(result); 
           JSONArray jsonFriends = json.getJSONArray("results");
           for(int i=0; i<jsonFriends.length(); i++){
           JSONObject friendJson = jsonFriends.getJSONObject(i);
           UserFriends friend = new UserFriends();
           friend.name=friendJson.getString("name");
           friend.pic_url=friendJson.getString("pic_square");
         
           fetched.add(friend);
           }

       } catch (Exception e) {
           e.printStackTrace();
           successStatus = false;
       }
       return fetched;
     }
     
     

     @Override
     public void onPostExecute(ArrayList<UserFriends> result) {   
        beenThere.addAll(result);
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
     }
  }
   
   /**
    * Header order fixes group positions 0 to 2, which the expandGroup calls in onCreateView rely
    * on. The headers are map keys, so they must stay distinct, or a later put would replace an
    * earlier group's list.
    */
   private void prepareListData() {
       listDataHeader = new ArrayList<String>();
       listDataChild = new HashMap<String, List<UserFriends>>();

      listDataHeader.add("Want to go");
      listDataHeader.add("Live here");
      listDataHeader.add("Been there");
       
      listDataChild.put(listDataHeader.get(0), wantToGo); // Header, Child data
      listDataChild.put(listDataHeader.get(1), liveThere);
      listDataChild.put(listDataHeader.get(2), beenThere);
   }
   
   @Override
   public void onResume() {
   
     // Set again on every resume, since onResume also runs when onCreateView does not, such as
     // when the activity returns to the foreground.
     getActivity().getActionBar().setTitle("Friends");
    // Passes index 0 and menu_bt_explorer to SlideMainActivityMenu.clearselected each time the
    // fragment resumes.
    SlideMainActivityMenu.clearselected(0,SlideMainActivityMenu.menu_bt_explorer);
    
     super.onResume();
   } 

}
