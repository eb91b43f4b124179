/*
 * Fetches one city as JSON with an authorized GET off the UI thread and parses it with Gson into a
 * City. Either constructor reads the saved token and stores the listener. doInBackground does the
 * request and the parsing. onPostExecute passes the City to onSingleCityTaskComplete on the UI
 * thread unless the task was cancelled. Failures are only printed, so the listener can receive
 * null.
 */
package com.solvilia.hitlist.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.solvilia.hitlist.dom.citys.City;
import com.solvilia.hitlist.utilities.optim.Utilities;

import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class SingleCityAsinqTask extends AsyncTask<String, Void, City>{
	private String url;
	private Context context;
	SharedPreferences preferences;
	private String token;
	private SingleCityAsyncTaskListener callback;
	private City singleCity;
	private boolean successStatus = true;
	private String result;
	
	public SingleCityAsinqTask(Context context, String url, Fragment fragment) {
		this.context = context;
		this.url = url;
		preferences = context
				.getSharedPreferences("hitlistdata", Context.MODE_PRIVATE);
		token = preferences.getString("token", "");
		callback = (SingleCityAsyncTaskListener) fragment;
	}
	/**
	 * Constructor without Fragment.
	 * */
	public SingleCityAsinqTask(Context context, String city_path,
			SingleCityAsyncTaskListener listener, String string) {
		this.context=context;
		this.url=city_path;
		// This constructor takes the listener directly, so any object implementing
		// SingleCityAsyncTaskListener can receive the result without being a fragment.
		preferences = Utilities.getSharedPreferences(context);
		token = preferences.getString("token", "");
		callback=listener;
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
			 // The header is set whatever the saved token holds, unlike the POST tasks, which skip
			 // it when no token is stored.
			 httpGet.setHeader("Authorization", "Token "+token);
			 HttpResponse response = httpclient.execute(httpGet); 
			 if (response != null) {
				 InputStream is = response.getEntity().getContent(); 
				 result = Utilities.convertStreamToString(is);
			 }
			 Gson gson =new Gson();
			 // Gson maps the JSON fields onto City; a body that is not valid JSON throws, and the
			 // catch below absorbs it.
			 singleCity= gson.fromJson(result, City.class);
		 }catch (ConnectTimeoutException e) {
			 successStatus = false;
	     }catch (Exception e) {
	    	 e.printStackTrace();
	    	 successStatus = false;
		 }
			// singleCity stays null when the request or parsing throws, and that null is what
			// reaches the listener.
			return singleCity;
	}
	
	@Override
	public void onPostExecute(City result) {
		try {
			if (!isCancelled()) {
				callback.onSingleCityTaskComplete(result);
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}



}
