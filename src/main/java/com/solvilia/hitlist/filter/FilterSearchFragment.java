/*
 * Drives a destination search screen: a search box in the action bar sends typed text to a remote
 * search, and while the text is shorter than two characters a list of sample searches is shown
 * under an example header instead. Both requests build an ApiCalls client from the saved API URL
 * and the ApiHelper token, flatten the answer into FilterSearchItem rows and hand them to the
 * adapter. The text watcher and both callbacks share mItems, mSampleOn and the header visibility,
 * and each callback drops an answer that no longer fits the current text. A tapped row is posted
 * on the default EventBus, and this fragment, registered there while its view exists, finishes the
 * activity on that event.
 */
package com.solvilia.hitlist.filter;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solvilia.hitlist.R;
import com.solvilia.hitlist.api.ApiCalls;
import com.solvilia.hitlist.api.helpers.ApiHelper;
import com.solvilia.hitlist.api.models.SearchResult;
import com.solvilia.hitlist.helpers.ShPrefsHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FilterSearchFragment extends Fragment {
    @InjectView(R.id.lvDestinations)
    ListView mDestinationsLv;
    View mExampleSearchesDivider;
    TextView mExampleSearchesTV;
    /**
     * Unlike the list, these views are looked up by hand in onCreateView; the search box belongs
     * to the action bar's custom view, not to this fragment's layout.
     */
    EditText mSearchEt;
    FilterSearchListAdapter mAdapter;
    private Activity mActivity;
    /**
     * Row order must match the adapter's, since clicks index this list by position; each
     * successful answer replaces it with a new list.
     */
    List<FilterSearchItem> mItems;
    private Filter mFilter;
    /**
     * True while sample results are on screen; it decides whether a short query reloads samples or
     * is sent as a search.
     */
    private boolean mSampleOn = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mItems = new ArrayList<FilterSearchItem>();
        mFilter = FilterPrefs.getSavedFilter(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_filter_search, container, false);
        // Injection must run before mDestinationsLv is used below, or the field is still null.
        ButterKnife.inject(this, v);

        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        mExampleSearchesTV          = (TextView)  v.findViewById(R.id.tvExampleSearches);
        mExampleSearchesDivider     = v.findViewById(R.id.tvExampleSearchesDivider);
        mExampleSearchesTV.setVisibility(View.VISIBLE);
        mExampleSearchesDivider.setVisibility(View.VISIBLE);
        ActionBar actionBar = getActivity().getActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        // The custom view must be set here, before getCustomView is asked for the search box
        // further down.
        actionBar.setCustomView(R.layout.search_bar);

        mAdapter = new FilterSearchListAdapter(getActivity());
        mDestinationsLv.setAdapter(mAdapter);
        mDestinationsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on mItems being the list last handed to the adapter, so the position
                // points at the same row.
                FilterSearchItem item = mItems.get(position);
                EventBus.getDefault().post(new SearchItemClickedEvent(item));
            }
        });

        // Set before executeSampleQuery, which reads the API URL and token through mActivity.
        mActivity = getActivity();

        executeSampleQuery();

        mActivity.getActionBar().setTitle("Search");
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);

        //Subscribe to search item click events.
        EventBus.getDefault().register(this);

        mSearchEt = (EditText) actionBar.getCustomView().findViewById(R.id.etSearchDestinations);
        mSearchEt.setSingleLine(true);
        mSearchEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on key down toggles the soft keyboard and is consumed, so the box never
                // acts on it; other keys pass through.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    return true;
                }

                return false;
            }
        });

        //Subscribe to changes to the search text.
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                String query = editable.toString();
                // Example: with samples shown, typing "p" still goes to executeQuery; once a
                // search answer clears mSampleOn, deleting back to an empty box clears the list
                // and reloads samples.
                if (query.length() < 2 && !mSampleOn) {
                    // Clearing first keeps old search rows off screen while samples load.
                    mItems.clear();
                    mAdapter.setData(mItems);
                    executeSampleQuery();
                } else {
                    executeQuery(query);
                }
            }
        });

        mSearchEt.requestFocus();
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

        return v;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onCreateView, so each created view registers once and
        // the fragment stops receiving click events once its view is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A fresh RestAdapter is built per call from the saved API URL. On failure, the list, flag and
     * header stay as they were, and so they do when the user has meanwhile typed a query.
     */
    private void executeSampleQuery() {
        ApiCalls api = new RestAdapter.Builder().setEndpoint(ShPrefsHelper.getApiUrl(mActivity)).build().create(ApiCalls.class);
        api.getSampleSearch(ApiHelper.getToken(mActivity), new Callback<SearchResult>() {
            @Override
            public void success(SearchResult searchResult, Response response) {
                if (mSearchEt.getText().length() >= 2) {
                    return;
                }
                mItems = extractItemsFromSearchResult(searchResult);
                mAdapter.setData(mItems);
                // From here on, short edits skip the sample reload branch in afterTextChanged
                // until a search answer clears the flag.
                mSampleOn = true;
                mExampleSearchesTV.setVisibility(View.VISIBLE);
                mExampleSearchesDivider.setVisibility(View.VISIBLE);
            }
            @Override
            public void failure(RetrofitError error) {}
        });
    }

    /**
     * On success, the example header is hidden and mSampleOn is cleared, so a later short query
     * reloads samples. An answer for a query the search text no longer holds is dropped.
     */
    private void executeQuery(final String query) {
        ApiCalls api = new RestAdapter.Builder().setEndpoint(ShPrefsHelper.getApiUrl(mActivity)).build().create(ApiCalls.class);
        api.searchCities(ApiHelper.getToken(mActivity), query, new Callback<SearchResult>() {
            @Override
            public void success(SearchResult searchResult, Response response) {
                if (!query.equals(mSearchEt.getText().toString())) {
                    return;
                }
                mItems = extractItemsFromSearchResult(searchResult);
                mAdapter.setData(mItems);
                mSampleOn = false;
                mExampleSearchesTV.setVisibility(View.GONE);
                mExampleSearchesDivider.setVisibility(View.GONE);
            }
            @Override
            public void failure(RetrofitError error) {}
        });
    }

    /**
     * Builds rows in a fixed order: continents, then countries, cities and geolocations. Example:
     * one continent, two countries, no cities and one geolocation give four rows at positions 0, 1
     * to 2 and 3. Each of the four lists must be non-null, since the for-each loops dereference
     * them.
     */
    private List<FilterSearchItem> extractItemsFromSearchResult(SearchResult searchResult) {
        List<FilterSearchItem> items = new ArrayList<FilterSearchItem>();

        for (SearchResult.Continent continent : searchResult.continents) {
            items.add(new FilterSearchItem(continent));
        }

        for (SearchResult.Country country : searchResult.countries) {
            items.add(new FilterSearchItem(country));
        }

        for (SearchResult.City city : searchResult.cities) {
            items.add(new FilterSearchItem(city));
        }

        for (SearchResult.Geolocation geolocation : searchResult.geolocations) {
            items.add(new FilterSearchItem(geolocation));
        }

        return items;
    }

    /**
     * EventBus calls this for each posted SearchItemClickedEvent while registered; it ends the
     * host activity whatever item was tapped.
     */
    public void onEvent(FilterSearchFragment.SearchItemClickedEvent event) {
        getActivity().finish();
    }

    /**
     * Carries the tapped row to any subscriber of the default EventBus.
     */
    public static class SearchItemClickedEvent {
        private FilterSearchItem item;

        public SearchItemClickedEvent(FilterSearchItem item) {
            this.item = item;
        }

        public FilterSearchItem getItem() {
            return item;
        }

        public void setItem(FilterSearchItem item) {
            this.item = item;
        }
    }
}
