/*
 * Posts form-encoded user data to a URL off the UI thread and hands the raw response body to a
 * fragment that implements PickAirportRegistartionTaskListener. The constructor reads the saved
 * token from the "hitlistdata" preferences. doInBackground builds and sends the POST.
 * onPostExecute forwards the body on the UI thread unless the task was cancelled. A request that
 * throws before the body is read leaves the body null, and the listener still receives it.
 */
package com.solvilia.hitlist.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.View;

import com.solvilia.hitlist.utilities.optim.Utilities;

import java.io.InputStream;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class RegistrationPickAirportPostUserData extends
		AsyncTask<String, Void, String> {
	private String url;
	Context context;
	SharedPreferences preferences;
	private String token;
	List<NameValuePair> postValuePairs;
	int type;
	PickAirportRegistartionTaskListener registrationAirportCallback = null;
	View v = null;
	private boolean successStatus = true;
	private String result;

	String functionName;

	public RegistrationPickAirportPostUserData(Context context, String url,
			List<NameValuePair> postValuePairs, Fragment fragment,
			String functionName) {
		this.url = url;
		this.context = context;
		this.postValuePairs = postValuePairs;
		preferences = context
				.getSharedPreferences("hitlistdata", Context.MODE_PRIVATE);
		token = preferences.getString("token", "");
		// A fragment that does not implement the listener makes this cast throw
		// ClassCastException, so the task is never built.
		registrationAirportCallback = (PickAirportRegistartionTaskListener) fragment;
		this.functionName = functionName;
	}

	public RegistrationPickAirportPostUserData(Context context, String url,
			List<NameValuePair> postValuePairs, Fragment fragment,
			String functionName, View v) {
		// Delegates all setup first, then records the view that the listener later receives back.
		this(context, url, postValuePairs, fragment, functionName);
		this.v = v;

	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected String doInBackground(String... params) {

		try {
			HttpParams httpParams = new BasicHttpParams();
			HttpClient httpclient = new DefaultHttpClient(httpParams);
			HttpPost httpPost = new HttpPost(URI.create(url));

			httpPost.setHeader("Accept", "application/json");
			// The header is added only when a token was saved; otherwise the POST carries no
			// Authorization header.
			if (!"".equals(token))
				httpPost.setHeader("Authorization", "Token " + token);
			// The pairs become an application/x-www-form-urlencoded body.
			httpPost.setEntity(new UrlEncodedFormEntity(postValuePairs));
			HttpResponse response = httpclient.execute(httpPost);
			if (response != null) {
				InputStream is = response.getEntity().getContent();
				// Only the body is kept and the status code is not inspected, so an error reply
				// reaches the listener like any other body.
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
				// The body is passed as both result and functionName; v is null unless the
				// six-argument constructor was used.
				registrationAirportCallback.onPickAirportRegistartionTaskComplete(
						result, result, v);
			}
		} catch (Exception exc) {
			// Listener exceptions are printed and swallowed here, so they never escape the
			// UI-thread callback.
			exc.printStackTrace();
		}
	}

}
