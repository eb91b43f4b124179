/*
 * Shows a paged list of cities in a ListView, loaded from a cities endpoint filtered by the type
 * and where arguments, and opens a city's detail fragment when a row is tapped. onCreateView
 * either builds the first-page request or keeps the list already held in cityResponse, and then
 * wires the scroll and click listeners through initializeExplorer. Every page reply, first or
 * later, goes through onCompleteDisplayHitlist. It appends the cities to cityResponse.citys,
 * copies the paging fields and starts one friends request per city, whose answer lands in
 * onUserFriendsTaskfunction. The paging counters page, preLast and hasmorepages are shared between
 * the scroll listener and the reset done when Constants.EXPLORE_CHANGE is set.
 */
package com.solvilia.hitlist.ui.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvilia.hitlist.R;
import com.solvilia.hitlist.adapters.ExploreAdapter;
import com.solvilia.hitlist.async.AsinqUserFriendsExplorer;
import com.solvilia.hitlist.async.CityAsinqResponce;
import com.solvilia.hitlist.async.ExploreApiCallback;
import com.solvilia.hitlist.async.UserFriendsAsyncTaskListener;
import com.solvilia.hitlist.dom.citys.City;
import com.solvilia.hitlist.dom.citys.CityResponse;
import com.solvilia.hitlist.dom.citys.UserFriends;
import com.solvilia.hitlist.ui.SlideMainActivityMenu;
import com.solvilia.hitlist.utilities.optim.ConnectionDetector;
import com.solvilia.hitlist.utilities.optim.Constants;
import com.solvilia.hitlist.utilities.optim.NavigationBar;
import com.solvilia.hitlist.utilities.optim.Utilities;

import java.util.ArrayList;
import java.util.Calendar;

public class HitlistExploreFragment extends Fragment implements
        NavigationBar {

    public ExploreAdapter adapter;
    View view;
    public ListView swipelistview;
    Context context;
    AsinqUserFriendsExplorer asinqUserFriendsExplorer;
    CityAsinqResponce asinqTaskCitys;
    /**
     * Highest lastItem value that has already started a page request; the scroll listener only
     * fires for a larger one, and a failed page sets it back to 0.
     */
    int preLast = 0;
    String title;
    String type;
    String where;
    String navigationTitle;
    SlideMainActivityMenu mainActivity;
    /**
     * Copied from cityResponse.moreAvailable each time a page request starts; while it is false
     * the scroll listener starts no request.
     */
    boolean hasmorepages;
    /**
     * Page size; a later page's offset is limit * page, so with limit 10 the third page (page 2)
     * asks for offset 20.
     */
    int limit = 10;
    int page = 0;
    CityResponse cityResponse;

    public HitlistExploreFragment() {
        // Empty constructor required for fragment subclasses

        hasmorepages = true;
        // Created here rather than in onCreateView, so the cities already loaded stay with this
        // instance when its view is built again, such as on returning from the back stack.
        cityResponse = new CityResponse();
    }

    /**
     * Stores the three values as arguments, which onCreateView reads back; type becomes a query
     * parameter name and where becomes its value.
     */
    public static HitlistExploreFragment newInstance(String title, String type,
            String where) {

        HitlistExploreFragment pageFragment = new HitlistExploreFragment();
        Bundle bundle = new Bundle();

        bundle.putString("title", title);
        bundle.putString("type", type);
        bundle.putString("where", where);
        pageFragment.setArguments(bundle);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Cast to SlideMainActivityMenu, so attaching to any other activity throws
        // ClassCastException.
        mainActivity = (SlideMainActivityMenu) getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_content, container, false);
        context = view.getContext();

        title = getArguments().getString("title");

        type = getArguments().getString("type");

        where = getArguments().getString("where");

        swipelistview = (ListView) view
                .findViewById(R.id.example_swipe_lv_list);
        // The adapter is given cityResponse.citys, the list that onCompleteDisplayHitlist appends
        // to, and is told of each change with notifyDataSetChanged.
        adapter = new ExploreAdapter(view.getContext(), R.layout.custom_row,
                cityResponse.citys, this);
        swipelistview.setAdapter(adapter);

        // First-page URL with no offset; for example limit 10, type x and where y give
        // 2/cities/?limit=10&x=y after the base URL.
        String url_path = Constants.SERVICE_STAGING_URL + "2/cities/?limit=" + limit
                + "&" + type + "=" + where;

        Boolean isInternetPresent = ConnectionDetector
                .isConnectingToInternet(context);

        SlideMainActivityMenu.showLoadingCrouton(getActivity());

        if (isInternetPresent) {
                view.findViewById(R.id.noresult).setVisibility(View.GONE);

                // The task is built even when the kept list will be shown, but it is only executed
                // in the branch below; on failure the error text replaces the no-result text and
                // the list keeps what it holds.
                asinqTaskCitys = new CityAsinqResponce(view.getContext(),
                        url_path, new ExploreApiCallback() {

                            @Override
                            public void onTaskComplete(Object result) {

                                onCompleteDisplayHitlist(result);

                            }

                            @Override
                            public void onTaskFail(Object result) {
                                TextView errorText = (TextView) view.findViewById(R.id.noresult);
                                errorText.setText("Something went wrong, come back later!");
                                errorText.setVisibility(View.VISIBLE);
                                SlideMainActivityMenu.hideLoadingCrouton(getActivity());
                            }

                        });

                // Requests only when nothing is loaded yet or Constants.EXPLORE_CHANGE is set.
                // Otherwise the kept list is shown as it is and the crouton is hidden.
                if ((cityResponse.citys == null || cityResponse.citys.isEmpty())
                        || Constants.EXPLORE_CHANGE) {

                    // A change request drops the kept cities and resets paging, so the first page
                    // below loads into an empty list with page 0, and later pages start again from
                    // offset 10; the flag itself is not cleared here.
                    if (Constants.EXPLORE_CHANGE) {
                        cityResponse.citys.clear();
                        adapter.notifyDataSetChanged();
                        this.preLast = 0;
                        this.limit = 10;
                        this.page = 0;
                        this.hasmorepages = true;
                    }

                    Utilities.executeAsyncTask(asinqTaskCitys, new String[0]);
                    SlideMainActivityMenu.showLoadingCrouton(getActivity());
                } else {
                    SlideMainActivityMenu.hideLoadingCrouton(getActivity());
                }

                // Sets the scroll and item click listeners for this view, whether or not a request
                // was started.
                initializeExplorer();
            
        } else {
            // Offline, only the offline text is shown and initializeExplorer is not called, so no
            // scroll or click listener is set on this view.
            TextView noInternetText = (TextView) view
                    .findViewById(R.id.noresult);
            noInternetText.setText(getResources().getString(
                    R.string.expolre_offline));
            noInternetText.setVisibility(View.VISIBLE);
            SlideMainActivityMenu.hideLoadingCrouton(getActivity());
        }

        return view;
    }

    /**
     * A tapped row opens SingleCityFragment for the city in cityResponse.citys at the same
     * position, so row order must match that list.
     */
    public void initializeExplorer() {

        onOverScroll(swipelistview);
        swipelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {


                FragmentTransaction transaction = getActivity()
                        .getSupportFragmentManager().beginTransaction();


                 // The title is the city name and the country display name joined by a comma; for
                 // example, city A in country B gives A, B.
                 SingleCityFragment f = SingleCityFragment
                 .newInstance(cityResponse.citys
                 .get(position));
                 f.setTitle(cityResponse.citys.get(position).cityName
                 + ", "
                 + cityResponse.citys.get(position).countryDisplayName);
                
                
                transaction.replace(R.id.fragment_container, f)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

                // set title to child fragment
                getActivity().getActionBar()
                        .setTitle(f.getTitle());

                // Added to the back stack under the class name, so Back returns to this fragment,
                // whose onCreateView then runs again with the kept cities.
                transaction.addToBackStack(f.getClass().getName());
                transaction.commit();


            }

        });
    }

    /**
     * Installs the infinite-scroll listener on lv; the listener reads and changes this fragment's
     * page, preLast and hasmorepages fields.
     */
    public void onOverScroll(ListView lv) {

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            long scroll_time;

            @Override
            public void onScrollStateChanged(AbsListView view,
                    int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view,
                    int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

                scroll_time = Calendar.getInstance().getTimeInMillis();
                // lastItem equals totalItemCount - 5 exactly when the last row is visible. With 10
                // rows, firstVisibleItem 4 and 6 rows visible, lastItem is 5, which equals 10 - 5,
                // so page 1 is requested at offset 10.
                int lastItem = firstVisibleItem + visibleItemCount - 5;

                // lastItem > preLast stops further scroll events at the same bottom from starting
                // the same page twice; totalItemCount > 1 skips an empty or single-row list.
                if ((totalItemCount > 1) && (lastItem == totalItemCount - 5)
                        && (lastItem > preLast) && hasmorepages) {

                    preLast = lastItem;

                    page++;

                    // Later pages send back the orderId copied from the previous reply, together
                    // with offset limit * page.
                    String url_path = Constants.SERVICE_STAGING_URL + "2/cities/?"
                            + type + "=" + where + "&limit=" + limit
                            + "&offset=" + (limit * page) + "&order_id="
                            + cityResponse.orderId;

                    CityAsinqResponce nextPageTask = new CityAsinqResponce(
                            context, url_path, new ExploreApiCallback() {

                                @Override
                                public void onTaskComplete(
                                        Object result) {
                                    onCompleteDisplayHitlist(result);

                                }

                                @Override
                                public void onTaskFail(
                                        Object result) {
                                    // The same page is asked for again at the next scroll.
                                    page--;
                                    preLast = 0;
                                    SlideMainActivityMenu.hideLoadingCrouton(getActivity());
                                }

                            });
                    SlideMainActivityMenu
                            .showLoadingCrouton(getActivity());
                    Utilities.executeAsyncTask(nextPageTask, new String[0]);

                    // Read before this request's own reply arrives, so it holds the moreAvailable
                    // of the last page already merged.
                    hasmorepages = cityResponse.moreAvailable;

                }
            }
        });

    }

    // CONVERT DP TO PIXEL FUNCTION

    public int convertDpToPixel(float dp) {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by densityDpi / 160 and truncates; 3 dp at 240 dpi is 4.5 px, returned as 4.
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    @Override
    public void onResume() {

        // Uses navigationTitle, which stays null until setTitle is called on this instance.
        getActivity().getActionBar().setTitle(getTitle());

        SlideMainActivityMenu.clearselected(0, SlideMainActivityMenu.menu_bt_explorer);
        super.onResume();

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
     * Merges one page reply into cityResponse: it overwrites the paging fields, appends the
     * cities, then updates the empty-state text and the crouton. result must be a CityResponse, or
     * the casts throw.
     */
    public void onCompleteDisplayHitlist(Object result) {

        // Each friends task gets limit * page plus the city's order within this page. Its reply is
        // written to the row its city has when the reply arrives, so a reply for a city no longer
        // listed is dropped.
        int i = (limit * page);

        // The reply's orderId is kept for the next-page URL built in onOverScroll.
        cityResponse.limit = ((CityResponse) result).limit;
        cityResponse.moreAvailable = ((CityResponse) result).moreAvailable;
        cityResponse.offset = ((CityResponse) result).offset;
        cityResponse.orderId = ((CityResponse) result).orderId;

        for (final City c : ((CityResponse) result).citys) {

            cityResponse.citys.add(c);

            String url_path_friends = Constants.SERVICE_STAGING_URL + "2/cities/"
                    + c.canonicalName + "/friends/sample/";

            // The field is overwritten by each new task, so onDetach can reach only the last one
            // started.
            asinqUserFriendsExplorer = new AsinqUserFriendsExplorer(context,
                    url_path_friends, new UserFriendsAsyncTaskListener() {

                        @Override
                        public void onHttpError(Object result) {

                        }

                        @Override
                        public void onUserFriendsTaskComplete(
                                ArrayList<UserFriends> friends, int position) {

                            onUserFriendsTaskfunction(friends, cityResponse.citys.indexOf(c));

                        }
                    }, i);
            Utilities.executeAsyncTask(asinqUserFriendsExplorer, new String[0]);
            i++;

        }

        adapter.notifyDataSetChanged();

        // Errors from the lookups in this block are printed and do not stop the crouton from being
        // hidden below.
        try {

            // Checks the whole accumulated list, so an empty later page still leaves the earlier
            // cities shown.
            if (cityResponse.citys.size() == 0) {

                ((TextView) view.findViewById(R.id.noresult))
                        .setText(getResources().getString(
                                R.string.explore_noresults));
                view.findViewById(R.id.noresult).setVisibility(View.VISIBLE);

            } else {
                view.findViewById(R.id.noresult).setVisibility(View.GONE);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        SlideMainActivityMenu.hideLoadingCrouton(getActivity());

    }

    /**
     * An empty friends list leaves the city's current friends untouched, and a non-empty one
     * replaces them; the adapter is refreshed either way.
     */
    public void onUserFriendsTaskfunction(ArrayList<UserFriends> friends,
            int position) {

        if (!friends.isEmpty()) {

            cityResponse.citys.get(position).friends.clear();

            for (UserFriends f : friends) {

                cityResponse.citys.get(position).friends.add(f);
            }

        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cancels the city-list task and the last friends task only while they are running; page
        // tasks started from the scroll listener are held in no field and are not cancelled here.
        if ((asinqTaskCitys != null)
                && (asinqTaskCitys.getStatus() == AsyncTask.Status.RUNNING)) {
            asinqTaskCitys.cancel(true);
        }

        if ((asinqUserFriendsExplorer != null)
                && (asinqUserFriendsExplorer.getStatus() == AsyncTask.Status.RUNNING)) {
            asinqUserFriendsExplorer.cancel(true);
        }

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

}
