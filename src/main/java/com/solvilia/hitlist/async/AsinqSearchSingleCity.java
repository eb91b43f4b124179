/*
 * Looks up one city from an authenticated JSON endpoint in the background and passes it to an
 * AsinqSearchSingleTaskListener. The constructors read the saved token and set the listener.
 * doInBackground fetches the body, checks that it is a JSON object, maps it with Gson to
 * CityResult and takes the first city. onPostExecute calls the listener with that city, or with an
 * empty City if anything failed.
 */
package com.solvilia.hitlist.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.solvilia.hitlist.dom.citys.City;
import com.solvilia.hitlist.dom.citys.CityResult;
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
import org.json.JSONObject;

public class AsinqSearchSingleCity extends AsyncTask<String, Void, City> {
	private String result;
	private String url;
	SharedPreferences preferences;
	private String token;
	AsinqSearchSingleTaskListener callback;
	private boolean successStatus = true;

	public AsinqSearchSingleCity(Context context, String url, Fragment fragment) {
		super();
		this.url = url;
		preferences = context.getSharedPreferences("hitlistdata",Context.MODE_PRIVATE);
		token = preferences.getString("token", "");
		// If the fragment does not implement AsinqSearchSingleTaskListener, the cast throws
		// ClassCastException here.
		callback = (AsinqSearchSingleTaskListener) fragment;
	}
	
	/**
	 * Accepts the listener directly instead of casting a fragment.
	 */
	public AsinqSearchSingleCity(Context context, String url, AsinqSearchSingleTaskListener listener, String str) {
		super();
		this.url = url;
		preferences = context.getSharedPreferences("hitlistdata",Context.MODE_PRIVATE);
		token = preferences.getString("token", "");
		callback = listener;
	}

	@Override
	protected City doInBackground(String... params) {
		// Starts as an empty City, so a failure still returns a non-null value.
		City city = new City();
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
			// throws if the response is not a JSON object
			new JSONObject(result);
			
			
			// Gson maps the body onto CityResult by field name, including the citys list.
			CityResult cityListResult = gson.fromJson(result, CityResult.class);
			// An empty or absent citys list throws here. The exception is caught and city stays
			// empty.
			city = cityListResult.citys.get(0);

		} catch (ConnectTimeoutException ex ) {
			successStatus = false;
		} catch (Exception ex) {
			ex.printStackTrace();
			successStatus = false;
		}
		return city;
	}

	@Override
	protected void onPostExecute(City result) {
		try {
			super.onPostExecute(result);
			// Called after both success and failure. After a failure, result is the empty City
			// created at the start of doInBackground, and a listener exception is only logged.
			callback.onTaskSearchSingleComplete(result);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
