/*
 * Shows a two-group expandable list of currencies, popular and all, from which the user can search
 * and pick one. onCreateView connects the list to an adapter built from a map whose child lists
 * are the fragment's popular and allFiltered lists. It then starts two background downloads; each
 * one fills one of those lists on the main thread and hides the shared progress bar. Typing in the
 * search view rebuilds allFiltered from all by a case-insensitive label prefix, and tapping a
 * child sends its code through Utilities.sendCurrency. The lists are changed in place, and each
 * change is followed by notifyDataSetChanged.
 */
package com.solvilia.hitlist.ui.fragments.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SearchView;

import com.solvilia.hitlist.R;
import com.solvilia.hitlist.adapters.CurrencyAdapter;
import com.solvilia.hitlist.dom.citys.Curency;
import com.solvilia.hitlist.utilities.optim.Constants;
import com.solvilia.hitlist.utilities.optim.KeyboardUtils;
import com.solvilia.hitlist.utilities.optim.NavigationBar;
import com.solvilia.hitlist.utilities.optim.SoftKeyboardStateHelper;
import com.solvilia.hitlist.utilities.optim.Utilities;

import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class SettingCurrencyList extends Fragment implements NavigationBar,SoftKeyboardStateHelper.SoftKeyboardStateListener {
    Context context;
    String navigationTitle;
    View view;
    ProgressBar progressBar;
    ExpandableListView listView ;
    CurrencyAdapter adapter;
    Curency currency;
    /**
     * popular and allFiltered are the two lists placed in the map under the group headers. all
     * holds every downloaded currency and is the source the search filters from; it is not itself
     * put in the map.
     */
    ArrayList<Curency> popular = new ArrayList<Curency>();
	ArrayList<Curency> all = new ArrayList<Curency>();
	ArrayList<Curency> allFiltered = new ArrayList<Curency>();
	ExpandableListView expListView;
	SearchView searchView;
    List<String> listDataHeader;
    HashMap<String, List<Curency>> listDataChild;

    /**
     * Stores the title under "title" in the arguments. The title shown in the action bar is set
     * separately through setTitle, as SettingFragment does right after calling this.
     */
    public static SettingCurrencyList newInstance(String title) {
        SettingCurrencyList pageFragment = new SettingCurrencyList();
        Bundle   bundle = new Bundle();
        bundle.putString("title",title);
        pageFragment.setArguments(bundle);
        return pageFragment;
    }
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.currency_list_view, container,false);
        context = view.getContext();

        listView = (ExpandableListView)view.findViewById(R.id.listView2);
        currency = new Curency();

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // prepareListData must run before the adapter is built, because it creates listDataHeader
        // and listDataChild. Group 0 is Popular and group 1 is All Currencies, which the
        // expandGroup calls and the search collapse rely on.
        prepareListData();

        adapter = new  CurrencyAdapter(context,listDataHeader, listDataChild);
        
        final SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(view);
        softKeyboardStateHelper.addSoftKeyboardStateListener(this);
        listView.setAdapter(adapter);
        // Both groups start open, and the first one expands with animation. Both stay empty until
        // their downloads finish.
        listView.expandGroup(0, true);
        listView.expandGroup(1);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// The child comes from popular or from allFiltered, depending on the group.
				// Returning false leaves the click unconsumed.
				Curency c = adapter.getChild(groupPosition, childPosition);
				Utilities.sendCurrency(context,c.code,SettingCurrencyList.this);
               return false;
            }
        });

        // Both paths share the same service base. The two tasks run independently and in no fixed
        // order, so whichever onPostExecute runs first hides the progress bar while the other list
        // may still be loading.
        String allCurrencyPath = Constants.SERVICE_STAGING_URL+"2/currencies/all/";
        String popularCurencyPath = Constants.SERVICE_STAGING_URL+"2/currencies/";
        AsinqFragmentCurrencyList allCurrenciesTask = new AsinqFragmentCurrencyList(context,allCurrencyPath);
        Utilities.executeAsyncTask(allCurrenciesTask, new String[0]);
        
        AsinqFragmentCurrencyListPopular popularCurrenciesTask = new AsinqFragmentCurrencyListPopular(context,popularCurencyPath);
        Utilities.executeAsyncTask(popularCurrenciesTask, new String[0]);
        
        searchView = (SearchView) view.findViewById(R.id.searchCurency);
        LinearLayout curencySearchLayout = (LinearLayout) view.findViewById(R.id.curencySearchLayout);
        // Tapping anywhere on the surrounding row opens the search text field, not just tapping
        // its icon.
        curencySearchLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				searchView.setIconified(false);
			}
		});
        
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Returning false leaves submit handling to the SearchView's default behaviour;
				// filtering happens only on text changes.
				return false;
			}
			
			@Override
			public boolean onQueryTextChange(String newText) {
				// Clearing first makes each keystroke rebuild the filtered list from scratch.
				// Popular is collapsed so that results show while a search is in use.
				allFiltered.clear();
				listView.collapseGroup(0);
				for (Curency currency : all) {
					try
					{
						// A currency matches when the first newText.length() characters of its
						// label equal newText, ignoring case; for example, "eu" matches "Euro". A
						// label shorter than the text makes subSequence throw, and the empty catch
						// skips that currency. Empty text matches every label.
						if(newText.equalsIgnoreCase((String) currency.label.subSequence(0, newText.length())))
						{
							allFiltered.add(currency);
						}
					}catch(Exception e)
					{
						
					}
					
					// This runs once per currency. Each call builds a new header list and map that
					// still refer to the same popular and allFiltered lists, and the adapter is
					// notified each time.
					prepareListData();
					adapter.notifyDataSetChanged();
				}
				
				
				return false;
			}
		});
        
        return  view;
    }
    
    

    @Override
    public String getTitle() {
        return navigationTitle;
    }

    @Override
    public void setTitle(String title) {
        navigationTitle = title;
    }

    
    /**
     * Downloads the popular currencies; onPostExecute appends them to the shared popular list.
     */
    private class AsinqFragmentCurrencyListPopular extends AsyncTask<String,Void,ArrayList<Curency>>
	{
	    private String result;
	    int type;
	    private boolean successStatus = true;
	    private  Context context;
	    private String url;
	    SharedPreferences preferences;
	    private String token;
	    public AsinqFragmentCurrencyListPopular(Context con,String url) {
	        this.context = con;
	        this.url =url;
	        // The token is read from the private "hitlistdata" preferences and sent as a "Token"
	        // Authorization header with the JSON request.
	        preferences = context.getSharedPreferences("hitlistdata", Context.MODE_PRIVATE);
            token = preferences.getString("token", "");
	    }
	    @Override
	    protected  void onPreExecute(){

	    }
	    protected ArrayList<Curency> doInBackground(String... params) {
	        // Rows are gathered here and added to the shown lists on the main thread.
	        ArrayList<Curency> rows = new ArrayList<Curency>();
	        try{
	            HttpParams httpParams = new BasicHttpParams();
	            HttpClient httpclient = new DefaultHttpClient(httpParams);
	            HttpGet httpGet = new HttpGet(URI.create(url));
	            httpGet.setHeader("Accept", "application/json");
	            httpGet.setHeader("Authorization", "Token "+token);

	            HttpResponse response = httpclient.execute(httpGet);
	            if (response != null)
	            {

	                InputStream is = response.getEntity().getContent();
	                result = Utilities.convertStreamToString(is);
	            }
	            // The body must be a JSON array of objects with "code" and "label". A null body or
	            // a missing key throws, ending the loop; entries already read are still returned.
	            JSONArray jsonCurrencies = new JSONArray(result);

	            for(int i=0; i<jsonCurrencies.length();i++)
	            {
	                JSONObject currencyJson = jsonCurrencies.getJSONObject(i);
	                Curency currency = new Curency();
	                currency.code = currencyJson.getString("code");
	                currency.label = currencyJson.getString("label");
	                rows.add(currency);
	            }

	        }
	        catch (Exception e) {
	            successStatus = false;

	        }
	        // rows is created before the try, so an empty or partial list is returned even when
	        // the request or parsing fails, and onPostExecute never gets null.
	        return rows;
	    }

	    public void onPostExecute(ArrayList<Curency> result)
	    {
	    	// The new rows are appended to popular; nothing already in it is replaced.
	    	popular.addAll(result);
	    	adapter.notifyDataSetChanged();
	    	progressBar.setVisibility(View.GONE);
	    }
	}
    
    /**
     * Downloads every currency; onPostExecute adds it to all, and to allFiltered where its label
     * starts with the text already in the search field, as onQueryTextChange matches it (all of
     * them before any search).
     */
    private class AsinqFragmentCurrencyList extends AsyncTask<String,Void,ArrayList<Curency>>
	{
	    private String result;
	    int type;
	    private boolean successStatus = true;
	    private  Context context;
	    private String url;
	    SharedPreferences preferences;
	    private String token;
	    public AsinqFragmentCurrencyList(Context con,String url) {
	        this.context = con;
	        this.url =url;
	        preferences = context.getSharedPreferences("hitlistdata", Context.MODE_PRIVATE);
            token = preferences.getString("token", "");
	    }
	    @Override
	    protected  void onPreExecute(){

	    }
	    protected ArrayList<Curency> doInBackground(String... params) {
	        // Rows are gathered here and added to the shown lists on the main thread.
	        ArrayList<Curency> rows = new ArrayList<Curency>();
	        try{
	            HttpParams httpParams = new BasicHttpParams();
	            HttpClient httpclient = new DefaultHttpClient(httpParams);
	            HttpGet httpGet = new HttpGet(URI.create(url));
	            httpGet.setHeader("Accept", "application/json");
	            httpGet.setHeader("Authorization", "Token "+token);

	            // The request, headers and parsing are the same as in the popular task; only the
	            // URL and the list the rows go into differ.
	            HttpResponse response = httpclient.execute(httpGet);
	            if (response != null)
	            {

	                InputStream is = response.getEntity().getContent();
	                result = Utilities.convertStreamToString(is);
	            }
	            JSONArray jsonCurrencies = new JSONArray(result);

	            for(int i=0; i<jsonCurrencies.length();i++)
	            {
	                JSONObject currencyJson = jsonCurrencies.getJSONObject(i);
	                Curency currency = new Curency();
	                currency.code = currencyJson.getString("code");
	                currency.label = currencyJson.getString("label");
	                rows.add(currency);
	            }

	        }
	        catch (Exception e) {
	            successStatus = false;

	        }
	        return rows;
	    }

	    public void onPostExecute(ArrayList<Curency> result)
	    {
	    	all.addAll(result);
	    	// The filter is applied again to the new rows so that text typed before the download
	    	// finished still takes effect. regionMatches with ignoreCase compares the first
	    	// query.length() characters: query "us" keeps "US Dollar", an empty query keeps every
	    	// row, and a label shorter than the query gives false rather than throwing.
	    	String query = searchView.getQuery().toString();
	    	for (Curency currency : result) {
	    		if (currency.label.regionMatches(true, 0, query, 0, query.length())) {
	    			allFiltered.add(currency);
	    		}
	    	}
	    	adapter.notifyDataSetChanged();
	    	progressBar.setVisibility(View.GONE);
	    }
	}
	/**
	 * Builds a fresh header list and map on each call. The map values are the popular and
	 * allFiltered fields themselves, not copies, so later in-place changes to those lists reach
	 * anything that holds this map.
	 */
	private void prepareListData()
	{
		
		listDataHeader = new ArrayList<String>();
		listDataChild = new HashMap<>();

		listDataHeader.add("Popular");
		listDataHeader.add("All Currencies");
		// Adding child data
		
		listDataChild.put(listDataHeader.get(0), popular);
		listDataChild.put(listDataHeader.get(1), allFiltered);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Hides the keyboard that the search field may have opened, so it does not stay up after
		// leaving this screen.
		KeyboardUtils.hideFragmentKeyboard(this);
		KeyboardUtils.hideSoftKeyboard(view);
	}
	
	@Override
	public void onSoftKeyboardOpened(int keyboardHeightInPx) {
		
	}
	
	@Override
	public void onSoftKeyboardClosed() {
		
	}
}
