/*
 * Fetches the user's scores with an authorized GET on a background thread, parses the JSON into
 * Scores, and reports through a UserDataScoresTaskListener. Callers pass the listener directly or
 * a Fragment that implements it; either way the saved token is read once in the constructor.
 * doInBackground sets successStatus from the HTTP status and from any exception. onPostExecute
 * checks that flag on the UI thread before choosing between onTaskScoreComplete and onHttpError.
 */
package com.solvilia.hitlist.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.solvilia.hitlist.dom.userdata.Scores;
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

public class UserDataScoreAsinqTask extends AsyncTask<String, Void, Scores> {

	private String url;
	Context context;
	SharedPreferences preferences;
	private String token;
	/**
	 * Starts as an empty Scores, so a failure before parsing returns a non-null object;
	 * onHttpError is called in that case anyway.
	 */
	Scores scores = new Scores();
	int type;
	UserDataScoresTaskListener callback;
	private boolean successStatus = true;

	private String result;

	public UserDataScoreAsinqTask(Context context, String url,
			UserDataScoresTaskListener callback, String type) {
		this.url = url;
		this.context = context;
		preferences = context
				.getSharedPreferences("hitlistdata", Context.MODE_PRIVATE);
		token = preferences.getString("token", "");
		this.callback = callback;
	}

	// for Fragment

	public UserDataScoreAsinqTask(Context context, String url, Fragment fragment) {
		this.url = url;
		this.context = context;

		preferences = context
				.getSharedPreferences("hitlistdata", Context.MODE_PRIVATE);
		token = preferences.getString("token", "");
		// Throws ClassCastException here if the fragment does not implement
		// UserDataScoresTaskListener.
		callback = (UserDataScoresTaskListener) fragment;
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected Scores doInBackground(String... params) {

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
				// An error status, such as an expired token, counts as a failure.
				successStatus = response.getStatusLine().getStatusCode() < 300;
			}
			Gson gson = new Gson();
			// Gson parses whatever body arrived, even after an error status; a body that is not
			// valid JSON throws and lands in the catch, which marks failure.
			scores = gson.fromJson(result, Scores.class);

		} catch (ConnectTimeoutException e) {
			// A connect timeout clears the flag without printing a stack trace.
			successStatus = false;

		} catch (Exception e) {
			e.printStackTrace();
			successStatus = false;
		}

		return scores;
	}

	@Override
	protected void onPostExecute(Scores result) {
		try {
			super.onPostExecute(result);
			if (!isCancelled()) {
				// An error status or an exception sends the task to onHttpError.
				if (successStatus) {
					callback.onTaskScoreComplete(result);
				} else {
					callback.onHttpError();
				}

			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

}
