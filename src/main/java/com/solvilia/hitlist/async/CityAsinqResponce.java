/*
 * Fetches a city response from an authenticated JSON endpoint, maps it with Gson to CityResponse
 * and reports it to an ExplorerAsyncTaskListener. onPreExecute and onPostExecute record wall-clock
 * times in milliseconds in startinmil and endinmil, on either side of the background work. A
 * failure in doInBackground sets successStatus. onPostExecute uses that flag to choose
 * onTaskComplete or onTaskFail, and sends nothing when cancelled.
 */
package com.solvilia.hitlist.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.solvilia.hitlist.dom.citys.CityResponse;
import com.solvilia.hitlist.utilities.optim.Utilities;

import java.io.InputStream;
import java.net.URI;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class CityAsinqResponce extends AsyncTask<String, Void, CityResponse> {

	private Context context;
	private String  token;
	private String  url;
	private String  result;
	SharedPreferences preferences;
	private boolean successStatus = true;
	ExplorerAsyncTaskListener callback;
	/**
	 * Stays null unless the Gson mapping assigns it.
	 */
	CityResponse cityResponse;
	long startinmil, endinmil;

	@Override
	protected void onPreExecute() {

		super.onPreExecute();
		// Taken on the UI thread before doInBackground starts.
		startinmil = Calendar.getInstance().getTimeInMillis();
	}

	public CityAsinqResponce(Context context, String url, ExplorerAsyncTaskListener listener) {
		this.context = context;
		this.url = url;
		preferences = context.getSharedPreferences("hitlistdata", Context.MODE_PRIVATE);
		token = preferences.getString("token", "");
		callback = listener;
	}
	
	/**
	 * Same setup as the three-argument constructor; str does not change behavior.
	 */
	public CityAsinqResponce(Context context, String url, ExplorerAsyncTaskListener listener, String str) {
		this.context = context;
		this.url = url;
		preferences = context.getSharedPreferences("hitlistdata", Context.MODE_PRIVATE);
		token = preferences.getString("token", "");
		callback = listener;
	}

	@Override
	protected CityResponse doInBackground(String... params) {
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
			// Gson returns null for a null or empty body without throwing, so cityResponse can be
			// null while successStatus stays true.
			cityResponse = gson.fromJson(result, CityResponse.class);

		}catch (ConnectTimeoutException ex ) {
			successStatus = false;
		}catch (Exception ex) {
			ex.printStackTrace();
			successStatus = false;
		}
		return cityResponse;
	}

	/** The system calls this to perform work in the UI thread and delivers the result from doInBackground() */
	@Override
	protected void onPostExecute(CityResponse result) {
		// Taken first, so endinmil is set before either listener call.
		endinmil  =  Calendar.getInstance().getTimeInMillis();
		if (isCancelled()) {
			return;
		}
		if (successStatus) {
			super.onPostExecute(result);
			callback.onTaskComplete(result);
		} else {
			// Receives cityResponse, which is null when the request or the Gson mapping threw.
			// Exceptions from either listener method are not caught here.
			callback.onTaskFail(result);
		}
	}
}
