/*
 * Posts UTF-8 form data with the saved token on a background thread and reports either the
 * response body or an error to a UniversalPostUserDataTaskListener. The two constructors differ
 * only in whether a functionName tag is supplied. That tag is echoed back, so one listener can
 * route replies from several posts. doInBackground marks the task failed on any exception.
 * onPostExecute uses that flag to pick onUnivesalPostTaskComplete or onHttpResponceError, and
 * skips both when the task was cancelled.
 */
package com.solvilia.hitlist.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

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

public class UniversalPostUserData extends AsyncTask<String, Void, String> {
	private String url;
	Context context;
	SharedPreferences preferences;
	private String token;
	List<NameValuePair> postValuePairs;
	int type;
	UniversalPostUserDataTaskListener callback;
	private boolean successStatus = true;
	private String result;

	String functionName;

	public UniversalPostUserData(Context context, String url,
			List<NameValuePair> postValuePairs,
			UniversalPostUserDataTaskListener callback) {
		this.url = url;
		this.context = context;
		this.postValuePairs = postValuePairs;
		preferences = context
				.getSharedPreferences("hitlistdata", Context.MODE_PRIVATE);
		token = preferences.getString("token", "");
		this.callback = callback;
		// Without a tag the listener receives an empty functionName, never null.
		this.functionName = "";
	}

	public UniversalPostUserData(Context context, String url,
			List<NameValuePair> postValuePairs,
			UniversalPostUserDataTaskListener callback, String functionName) {
		this.url = url;
		this.context = context;
		this.postValuePairs = postValuePairs;
		preferences = context
				.getSharedPreferences("hitlistdata", Context.MODE_PRIVATE);
		token = preferences.getString("token", "");
		this.callback = callback;
		this.functionName = functionName;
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
			if (!"".equals(token))
				httpPost.setHeader("Authorization", "Token " + token);
			// The values are sent as UTF-8 (and the body says so), so names in any script arrive
			// intact.
			httpPost.setEntity(new UrlEncodedFormEntity(postValuePairs, "UTF-8"));
			HttpResponse response = httpclient.execute(httpPost);
			if (response != null) {
				InputStream is = response.getEntity().getContent();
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
		// The superclass call sits outside the try, so only exceptions from the listener calls are
		// caught and printed.
		super.onPostExecute(result);
		try {

			if (!isCancelled()) {
				// Only exceptions clear successStatus, so a reply with an error status still
				// counts as success and its body reaches onUnivesalPostTaskComplete. For example,
				// a connect timeout sets the flag false and leads to onHttpResponceError.
				if (successStatus) {
					callback.onUnivesalPostTaskComplete(result, functionName);
				} else {
					callback.onHttpResponceError();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
