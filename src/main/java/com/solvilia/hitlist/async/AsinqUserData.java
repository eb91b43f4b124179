package com.solvilia.hitlist.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.solvilia.hitlist.dom.userdata.UserData;
import com.solvilia.hitlist.utilities.optim.Constants;
import com.solvilia.hitlist.utilities.optim.Utilities;

import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * Stores the fetched profile in the shared Constants.USER_DATA and notifies no listener.
 */
public class AsinqUserData extends AsyncTask<String, Void, UserData> {

	private String  url;
	SharedPreferences preferences;
	private String token;
	private String  result;
	int type;
	private boolean successStatus = true;

	@Override
	protected void onPreExecute() {}

	public AsinqUserData(Context context, String url) {
		super();
		this.url = url;
		preferences = context.getSharedPreferences("hitlistdata", Context.MODE_PRIVATE);
		token = preferences.getString("token", "");
	}

	@Override
	protected UserData doInBackground(String... params) {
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
			// Overwrites the shared profile. After a failure, the previous value stays and is
			// returned.
			if (successStatus)
				Constants.USER_DATA  = gson.fromJson(result, UserData.class);
			


		} catch (Exception ex) {
			ex.printStackTrace();
			successStatus = false;
		}
		return Constants.USER_DATA;
	}

	/** The system calls this to perform work in the UI thread and delivers the result from doInBackground() */
	@Override
	public void onPostExecute(UserData result) {

		try {
			// Only a loaded profile counts as saved. If USER_DATA is null, the exception is only logged.
			if (successStatus)
				Constants.USER_DATA.saveprofile = true;
		} catch (Exception ex) {
			ex.printStackTrace();

		}

	}

}
