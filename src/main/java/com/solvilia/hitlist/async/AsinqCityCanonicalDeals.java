/*
 * Fetches a list of deals from an authenticated JSON endpoint in the background and delivers it to
 * a DealsAsyncTaskListener. Both constructors read the saved token from the hitlistdata
 * preferences and set the listener. doInBackground sends the token in a Token Authorization
 * header, parses each array element into a Deal added to the task's deals object, and records any
 * failure in successStatus. On the UI thread, onPostExecute then calls onTaskComplete or
 * onHttpError, unless the task was cancelled.
 */
package com.solvilia.hitlist.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.solvilia.hitlist.dom.citys.Deal;
import com.solvilia.hitlist.dom.citys.Deals;
import com.solvilia.hitlist.utilities.optim.Utilities;

import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class AsinqCityCanonicalDeals extends AsyncTask<String, Void, Deals> {

	private String  token;
	private Context context;
	private String  url;
	private String  result;
	SharedPreferences preferences;
	private DealsAsyncTaskListener callback;
	int type;
	private boolean successStatus = true;
	
	private Deals deals = new Deals();

	@Override
	protected void onPreExecute() {

	}

	/**
	 * If the fragment does not implement DealsAsyncTaskListener, the cast throws
	 * ClassCastException here.
	 */
	public AsinqCityCanonicalDeals(Context context, String url, Fragment fragment) {
		super();
		this.context = context;
		this.url = url;
		preferences = context.getSharedPreferences("hitlistdata", Context.MODE_PRIVATE);
		// The token is read once, at construction; a token saved later is not seen by this task.
		token = preferences.getString("token", "");
		callback = (DealsAsyncTaskListener)fragment;
	}
	
	/**
	 * Takes the listener directly, so any object implementing DealsAsyncTaskListener can receive
	 * the result, not only a fragment.
	 */
	public AsinqCityCanonicalDeals(Context context, String url, DealsAsyncTaskListener listener, String str) {
		super();
		this.context = context;
		this.url = url;
		preferences = context.getSharedPreferences("hitlistdata", Context.MODE_PRIVATE);
		token = preferences.getString("token", "");
		callback = listener;
	}

	@Override
	protected Deals doInBackground(String... params) {
		try {
			HttpParams httpParams = new BasicHttpParams();
			HttpClient httpclient = new DefaultHttpClient(httpParams);

			HttpGet httpGet = new HttpGet(URI.create(url));
			httpGet.setHeader("Accept", "application/json");

			httpGet.setHeader("Authorization", "Token " + token);
			// The status code is not checked; only whether the body parses decides success.
			HttpResponse response = httpclient.execute(httpGet);

			if (response != null) {

				InputStream is = response.getEntity().getContent();
				result = Utilities.convertStreamToString(is);

			}
			
			// Expects a top-level JSON array; a null or non-array body throws and is caught below.
			JSONArray jsonDeals = new JSONArray(result);
			
			for (int i = 0; i < jsonDeals.length(); i++) {
				JSONObject dealjson = jsonDeals.getJSONObject(i);
				Deal deal = new Deal();
				// Each getInt or getString throws on a missing key, which ends the loop and marks
				// the task failed.
				deal.id = dealjson.getInt("id");
				deal.fid = dealjson.getString("fid");
				deal.kind = dealjson.getString("kind");
				deal.icon = dealjson.getString("icon");
				deal.name = dealjson.getString("name"); 
				deal.label = dealjson.getString("label");
				deal.social = dealjson.getString("social");
				
				JSONObject pricejson = dealjson.getJSONObject("price");				
				deal.price.amount = pricejson.getString("amount");
				deal.price.currency = pricejson.getString("currency");
				// The JSON key is formatted, while the field is named formated.
				deal.price.formated = pricejson.getString("formatted");
				
				// date_label must be an array with at least two entries: index 0 goes to dates and
				// index 1 to date_label_info. A shorter array throws.
				JSONArray dateLabels = dealjson.getJSONArray("date_label");
				deal.dates = dateLabels.getString(0);
				deal.date_label_info = dateLabels.getString(1);
				deals.deals.add(deal);
			}
			

		} catch (Exception ex) {
			ex.printStackTrace();
			successStatus = false;
		}
		return deals;
	}

	/** The system calls this to perform work in the UI thread and delivers the result from doInBackground() */
	@Override
	public void onPostExecute(Deals result) {
		try {
			// A cancelled task delivers nothing, not even onHttpError.
			if (isCancelled()) {
				return;
			}
			super.onPostExecute(result);
			if (successStatus) {
				// Any exception thrown by the listener is swallowed by the empty catch.
				callback.onTaskComplete(result);
			} else {
				// onHttpError carries no data, so deals parsed before the failure are not passed
				// on.
				callback.onHttpError();
			}
		} catch (Exception e) {
			
		}

	}

}
