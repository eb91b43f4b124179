/*
 * Runs an authorized GET on a background thread and returns the response body as a string, leaving
 * parsing to the caller. The constructor captures the URL, the listener, a senderType tag and the
 * saved token. doInBackground sends the request. onPostExecute hands body and tag to
 * onUnivesalGetTaskComplete on the UI thread unless the task was cancelled. Because the tag
 * travels with the result, one listener can start several of these tasks and tell their replies
 * apart.
 */
package com.solvilia.hitlist.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.solvilia.hitlist.dom.userdata.UserData;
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

public class UniversalGetDataAsinqTask extends AsyncTask<String, Void, String> {

	private String url;
	Context context;
	SharedPreferences preferences;
	private String token;
	UserData user = new UserData();
	int type;
	UniversalGetDataTaskListener callback;
	private boolean successStatus = true;
	String senderType;
	private String result;

	public UniversalGetDataAsinqTask(Context context, String url,
			UniversalGetDataTaskListener callback, String senderType) {
		this.url = url;
		this.context = context;
		this.senderType = senderType;
		preferences = context
				.getSharedPreferences("hitlistdata", Context.MODE_PRIVATE);
		token = preferences.getString("token", "");
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected String doInBackground(String... params) {

		try {
			HttpParams httpParams = new BasicHttpParams();
			HttpClient httpclient = new DefaultHttpClient(httpParams);
			HttpGet httpGet = new HttpGet(URI.create(url));

			httpGet.setHeader("Accept", "application/json");
			httpGet.setHeader("Authorization", "Token " + token);
			HttpResponse response = httpclient.execute(httpGet);
			if (response != null) {
				InputStream is = response.getEntity().getContent();
				// No status check is made, so an error status delivers its body like a success; an
				// exception before this point leaves result null.
				result = Utilities.convertStreamToString(is);
			}

		} catch (ConnectTimeoutException e) {
			successStatus = false;
		} catch (Exception e) {
			e.printStackTrace();
			successStatus = false;
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			super.onPostExecute(result);
			if (!isCancelled()) {
				// Listener exceptions are caught and printed below, so they never escape the
				// UI-thread callback.
				callback.onUnivesalGetTaskComplete(result, senderType);

			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

}
