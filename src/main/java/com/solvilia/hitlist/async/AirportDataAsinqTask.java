/*
 * Loads a list of airports off the UI thread, either from a server URL or from a bundled
 * airports.json asset, and hands the list to the calling fragment. The constructor casts the
 * fragment to AirportDataAsinqTaskListener and uses type to choose the source. doInBackground
 * reads and parses the JSON into the airports list and records any failure in successStatus.
 * onPostExecute reads that flag on the UI thread and either calls the listener or shows an error
 * alert. functionName is passed back to the listener unchanged.
 */
package com.solvilia.hitlist.async;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.solvilia.hitlist.dom.userdata.Airport;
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

public class AirportDataAsinqTask extends
		AsyncTask<String, Void, ArrayList<Airport>> {

	String functionName = "";

	int type;

	private Context context;

	private AirportDataAsinqTaskListener callback;

	private String result;

	private String url;

	ArrayList<Airport> airports;

	/**
	 * Starts true and is set false only by doInBackground's catch blocks. An AsyncTask instance
	 * runs once, so the flag is never reset.
	 */
	private boolean successStatus = true;

	@Override
	protected void onPreExecute() {
	}

	public AirportDataAsinqTask(Context context, String url, int type, Fragment fragment, String functionName) {
		super();
		this.context = context;
		this.url = url;
		this.type = type;
		// If the fragment does not implement the listener, this cast throws ClassCastException at
		// construction rather than when the task completes.
		callback = (AirportDataAsinqTaskListener) fragment;
		// The list is created empty and filled in place, so after a failure it still holds any
		// airports parsed before the error.
		airports = new ArrayList<Airport>();
		this.functionName = functionName;

	}

	@Override
	protected ArrayList<Airport> doInBackground(String... params) {
		try {
			InputStream is;

			// type 1 loads the airports from the server, anything else from the bundled asset
			if(type==1){

				HttpParams httpParams = new BasicHttpParams();
				HttpClient httpclient = new DefaultHttpClient(httpParams);

				HttpGet httpGet = new HttpGet(URI.create(url));
				httpGet.setHeader("Accept", "application/json");
				// The status code is not read; any body that parses as a JSON array is accepted.
				HttpResponse response = httpclient.execute(httpGet);

				if (response != null) {
					is = response.getEntity().getContent();
					result = Utilities.convertStreamToString(is);
				}

			}else{
				//asset

				is = context.getAssets().open("airports.json");
				result = Utilities.convertStreamToString(is);
			}

			// If no body was read, result is null and this constructor throws; the generic catch
			// turns that into a failure.
			JSONArray jsonArray = new JSONArray(result);
			// Server data is an array of objects with the keys iata_code, airport_name and
			// city_name. The asset is an array of rows read by position.
			if(type==1){

				for (int i = 0; i < jsonArray.length(); i++) {
					
					Airport airport = new Airport();

					JSONObject jsonObject = jsonArray.getJSONObject(i);

					// getString throws on a missing key, which ends the loop; airports added
					// before it stay in the list.
					airport.setIataCode(jsonObject.getString("iata_code"));
					airport.setAirportName(jsonObject.getString("airport_name"));
					airport.setCityName(jsonObject.getString("city_name"));

					airports.add(airport);
				}



			}else{

				for (int i = 0; i < jsonArray.length(); i++) {
					Airport airport = new Airport();

					JSONArray row = jsonArray.getJSONArray(i);

					// Positions 0, 1 and 2 of each row map to the code, the airport name and the
					// city name.
					airport.setIataCode(row.getString(0));
					airport.setAirportName(row.getString(1));
					airport.setCityName(row.getString(2));

					airports.add(airport);
				}

			}
		}  catch (ConnectTimeoutException  ex) {
			// The listener is not told; onPostExecute shows an alert instead.
			successStatus = false;

		}catch (Exception ex) {
			ex.printStackTrace();
			successStatus = false;
		}
		// Returns the same list object on both success and failure.
		return airports;
	}

	/** The system calls this to perform work in the UI thread and delivers the result from doInBackground() */

	@Override
	public void onPostExecute(ArrayList<Airport> result) {

		// Reassigns the field to the list doInBackground returned, which is the same object.
		airports = result;

		// The listener hears only of success; a failure is shown as an alert. Any exception the
		// listener throws is swallowed.
		if (successStatus) {
			try {
				callback.onTaskAirportDataComplete(result, functionName);
			} catch (Exception ex) {
				
			}

		} else {
			Utilities.createHttpConectionErrorAlert(context, "We are unable to load the data in this time");
		}
	}

}
