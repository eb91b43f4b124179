/*
 * Loads price-graph data from an authenticated JSON endpoint and returns it to a
 * GraphAsyncTaskListener. doInBackground fills the task's single PriceGraph: three friends counts,
 * the best price, the user's status, and one BestPrice per entry of price_graph. A failure at any
 * point sets successStatus. onPostExecute then sends the partly filled object to onHttpError
 * instead of onGraphTaskComplete, or sends nothing when cancelled.
 */
package com.solvilia.hitlist.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.solvilia.hitlist.dom.citys.BestPrice;
import com.solvilia.hitlist.dom.citys.PriceGraph;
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
import org.json.JSONArray;
import org.json.JSONObject;

public class GraphAsinqCity extends AsyncTask<String, Void, PriceGraph> {

	private Context context;
	private String  token;
	private String  url;
	private String  result;
	SharedPreferences preferences;
	GraphAsyncTaskListener callback;
	/**
	 * Created once per task and filled field by field, so after a failure the fields set before it
	 * keep their values.
	 */
	PriceGraph priceGraph =new PriceGraph();

	private boolean successStatus = true;

	public GraphAsinqCity(Context context, String url, Fragment fragment) {
		super();
		this.context = context;
		this.url = url;
		preferences = context.getSharedPreferences("hitlistdata", Context.MODE_PRIVATE);
		token = preferences.getString("token", "");
		// If the fragment does not implement GraphAsyncTaskListener, the cast throws
		// ClassCastException here.
		callback = (GraphAsyncTaskListener) fragment;
	}

	@Override
	protected PriceGraph doInBackground(String... params) {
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

			// The object must contain price_graph and every key read below; each getter throws on
			// a missing key.
			JSONObject obj = new JSONObject(result);
			// Read before the counts, so a missing price_graph aborts before any field is filled.
			JSONArray months = obj.getJSONArray("price_graph");
			// The counts are kept as strings; getString converts a JSON number, so 12 becomes
			// "12".
			priceGraph.whantToGoCount = obj.getString("friends_want_count");
			
			priceGraph.beenThereCount = obj.getString("friends_been_count");
			
			priceGraph.liveThereCount = obj.getString("friends_live_count");

			JSONObject bp = obj.getJSONObject("best_price");
			priceGraph.bestprice.month = bp.getString("month");
			priceGraph.bestprice.price = bp.getString("price");
			priceGraph.bestprice.price_currency = bp.getString("price_currency");
			priceGraph.bestprice.price_formatted = bp.getString("price_formatted");

			JSONObject userStatus = obj.getJSONObject("user_status");
			priceGraph.userStatus.status = userStatus.getString("status");
			priceGraph.userStatus.been_there = userStatus.getBoolean("been_there");

			

			// data keeps the months in the server's array order.
			for (int i = 0; i < months.length(); i++) {
				JSONObject month = months.getJSONObject(i);
				BestPrice monthPrice = new BestPrice();
				monthPrice.month = month.getString("month");
				monthPrice.price = month.getString("price");
				monthPrice.price_currency = month.getString("price_currency");
				monthPrice.price_formatted = month.getString("price_formatted");
				priceGraph.data.add(monthPrice);

			}

		} catch (ConnectTimeoutException  ex) {
			successStatus = false;

		}catch (Exception ex) {
			ex.printStackTrace();
			successStatus = false;
			
		}
		
		// Returns the same object on success and on failure.
		return priceGraph;
	}
	
	/** The system calls this to perform work in the UI thread and delivers the result from doInBackground() */
	@Override
	protected void onPostExecute(PriceGraph result) {

		try {
			if (!isCancelled()) {
				if (successStatus) {
					callback.onGraphTaskComplete(result);
				} else {
					// Receives the object as far as it was filled before the failure.
					callback.onHttpError(result);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();

		}
		// Runs after the listener call, even when the task was cancelled or the listener threw.
		super.onPostExecute(result);

	}

}
