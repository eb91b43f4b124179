/*
 * Loads the user's profile with an authorized GET on a background thread and parses the JSON into
 * a UserData. Three constructors take the listener directly, as an Activity, or as a Fragment; all
 * three read the saved token from the "hitlistdata" preferences. doInBackground records whether
 * the request succeeded. onPostExecute uses that flag on the UI thread to call onTaskComplete or
 * onHttpError, unless the task was cancelled.
 */
package com.solvilia.hitlist.async;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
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

public class UserDataAsinqTask extends AsyncTask<String, Void, UserData>{

	private String url;
	Context context;
	SharedPreferences preferences;
	private String token;
	UserData user=new UserData();
	int type;
	UserDataTaskListener callback;
	private boolean successStatus = true;
	
	private String result;

	public UserDataAsinqTask(Context context, String url, UserDataTaskListener callback,String type) {
		this.url = url;
		this.context = context;
		preferences = context.getSharedPreferences("hitlistdata", Context.MODE_PRIVATE);
		token = preferences.getString("token", "");
		this.callback = callback;
	}

	public UserDataAsinqTask(Context context, String url, Activity activity) {
		this.url = url;
		this.context = context;
		
		preferences = context.getSharedPreferences("hitlistdata", Context.MODE_PRIVATE);
		token = preferences.getString("token", "");
		// An Activity that does not implement UserDataTaskListener makes this cast throw
		// ClassCastException in the constructor; the Fragment constructor below behaves the same
		// way.
		callback = (UserDataTaskListener) activity;
	}
	
	public UserDataAsinqTask(Context context, String url, Fragment fragment) {
		this.url = url;
		this.context = context;
		
		preferences = context.getSharedPreferences("hitlistdata", Context.MODE_PRIVATE);
		token = preferences.getString("token", "");
		callback = (UserDataTaskListener) fragment;
	}

	@Override
	protected void onPreExecute() {
		
	}
	
	@Override
	protected UserData doInBackground(String... params) {
		try {
			 HttpParams httpParams = new BasicHttpParams();
			 HttpClient httpclient = new DefaultHttpClient(httpParams);
			 HttpGet httpGet = new HttpGet(URI.create(url));
			    
			 
			 httpGet.setHeader("Accept", "application/json");
			 httpGet.setHeader("Authorization", "Token "+token);
			 HttpResponse response = httpclient.execute(httpGet); 
			 if (response != null) {
				 InputStream is = response.getEntity().getContent(); 
				 result = Utilities.convertStreamToString(is);
				 // An error status, such as an expired token, counts as a failure.
				 successStatus = response.getStatusLine().getStatusCode() < 300;
			 }
			 Gson gson =new Gson();
			 // Parsing runs even after an error status such as 401, and its result replaces the
			 // blank UserData. A malformed body throws into the catch, which also marks failure.
			 user=gson.fromJson(result, UserData.class);

		 }catch (ConnectTimeoutException e) {
			 // A connect timeout counts as a failure like any other, but its stack trace is not
			 // printed.
			 successStatus = false;
	
	     }catch (Exception e) {
	    	 e.printStackTrace();
	    	 successStatus = false;
		 }
		
		// On failure successStatus is false and onPostExecute calls onHttpError instead.
		return user;
	}
	
	@Override
	protected void onPostExecute(UserData result) {
		try {
			super.onPostExecute(result);
			if (!isCancelled()) {
				// Example: a 200 reply with valid JSON keeps successStatus true, so onTaskComplete
				// gets the parsed user. A 404 sets the flag false, so onHttpError is called and
				// the parsed object is discarded.
				if (successStatus) {
					callback.onTaskComplete(result);
				} else {
					callback.onHttpError();
				}
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	

}
