/*
 * Downloads friends from an authenticated JSON endpoint in the background and passes them to a
 * UserFriendsAsyncTaskListener. The token is read from the hitlistdata preferences at
 * construction. doInBackground reads the results array of the response object and builds one
 * UserFriends per entry, with a name and a picture URL. onPostExecute does nothing when cancelled.
 * Otherwise it sends the list with the caller's position on success, or the list alone to
 * onHttpError.
 */
package com.solvilia.hitlist.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.solvilia.hitlist.dom.citys.UserFriends;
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
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class AsinqUserFriendsExplorer extends AsyncTask<String, Void, ArrayList<UserFriends>> {

	private String  token;
	SharedPreferences preferences;	
	private String  result;
	private String  url;
	/**
	 * Filled in place, so after an error it holds the entries parsed before the failure.
	 */
	private ArrayList<UserFriends>  userfriends = new ArrayList<UserFriends>();
	private boolean successStatus = true;
	UserFriendsAsyncTaskListener callback;
	private int position;
	Context context;

	public AsinqUserFriendsExplorer(Context context, String url, UserFriendsAsyncTaskListener listener) {
		super();
		this.url = url;
		preferences = context.getSharedPreferences("hitlistdata", Context.MODE_PRIVATE);
		// The token is read once, at construction.
		token = preferences.getString("token", "");
		callback = listener;
	}
	
	/**
	 * position is handed back unchanged in the callback, so the listener can tell which request
	 * answered. The other constructor leaves it 0.
	 */
	public AsinqUserFriendsExplorer(Context context, String url, UserFriendsAsyncTaskListener listener, int position) {
		// Reuses the three-argument setup, so the two constructors differ only in position.
		this(context, url, listener);
		this.position = position;
	}

	@Override
	protected ArrayList<UserFriends> doInBackground(String... params) {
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
			// The response must be an object whose results key holds an array; anything else
			// throws and is caught below.
			JSONObject jsonobj = new JSONObject(result);
			JSONArray users = jsonobj.getJSONArray("results");

			for (int i = 0; i < users.length(); i++) {
				JSONObject user = users.getJSONObject(i);
				UserFriends uf = new UserFriends();
				uf.name = user.getString("name");
				// The picture URL comes from the pic_square key.
				uf.pic_url = user.getString("pic_square");
				userfriends.add(uf);
				// Checking after each add lets a cancel stop parsing early; the partial list is
				// never delivered, because onPostExecute returns on cancel.
				if (isCancelled()) {
					break;
				}
			}

		} catch (ConnectTimeoutException  ex) {
			successStatus = false;

		}catch (Exception ex) {
			ex.printStackTrace();
			successStatus = false;
		}
		return userfriends;
	}
	@Override
	protected void onPostExecute(ArrayList<UserFriends> result) {
		try {
			if (isCancelled()) {
				return;
			}
			super.onPostExecute(result);
			// A failed request goes to onHttpError with whatever was parsed, possibly nothing.
			if (successStatus) {
				// A task built with position 3 calls onUserFriendsTaskComplete(list, 3); one built
				// without a position passes 0.
				callback.onUserFriendsTaskComplete(result, position);
			} else {
				callback.onHttpError(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
