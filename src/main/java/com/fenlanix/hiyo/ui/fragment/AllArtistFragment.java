/*
 * Shows a three-column grid of artists from the server, either the full list or the results for a
 * term left in SearchFragment's static fields. onResume and onRefresh choose between search and
 * artistList. Both post a first page with skip 0 under the same service code, and onTaskCompleted
 * parses that JSON into SongItem objects that replace the grid. Later pages come from onLoadMore,
 * which reuses the stored term and is answered under a second code that appends to the grid. A
 * scroll listener asks the adapter for a loading row once the last item is fully visible.
 */
package com.fenlanix.hiyo.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.model.SongItem;
import com.fenlanix.hiyo.network.AsyncTaskCompleteListener;
import com.fenlanix.hiyo.network.HttpRequester;
import com.fenlanix.hiyo.network.OnLoadMoreListener;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.ui.adapter.recyclerview.AllArtistGridAdapter;
import com.fenlanix.hiyo.util.PrefHelper;
import com.fenlanix.hiyo.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the network callback for every HttpRequester it starts and as the swipe layout's refresh
 * listener, and the fragment itself is passed to the adapter.
 */
public class AllArtistFragment extends Fragment implements
        AsyncTaskCompleteListener, OnLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {

    MainActivity activity;
    /**
     * Holds only the parsed first page; it is cleared before each first-page parse, while later
     * pages are built in a separate list.
     */
    ArrayList<SongItem> artists = new ArrayList<>();
    AllArtistGridAdapter artistAdapter;

    /**
     * Looked up by hand in onCreateView rather than bound, so the generated unbind neither sets
     * nor clears it.
     */
    RecyclerView albums_list;
    /**
     * The term of the search whose results are shown, null while the full list is shown, so that
     * onLoadMore pages on through the same search.
     */
    String term;
    @BindView(R.id.swipe)
    SwipeRefreshLayout swipe;
    @BindView(R.id.rootLayout)
    FrameLayout rootLayout;
    @BindView(R.id.no_data)
    FrameLayout no_data;


    /**
     * The argument bundle is empty, and the class never reads any arguments.
     */
    public static AllArtistFragment newInstance() {
        AllArtistFragment fragment = new AllArtistFragment();
        Bundle b = new Bundle();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast means the fragment can only be hosted by MainActivity; any other host throws
        // ClassCastException here.
        activity = (MainActivity) getActivity();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_all_albums,
                container, false);
        // Fills swipe, rootLayout and no_data through AllArtistFragment_ViewBinding; each id must
        // exist in fragment_all_albums with the bound type, or binding throws.
        ButterKnife.bind(this, v);
        albums_list = v.findViewById(R.id.albums_list);

        albums_list.setNestedScrollingEnabled(false);
        swipe.setOnRefreshListener(this);
        // searchText and backbtn are static views owned by MainActivity, so this changes shared
        // toolbar state: the search box is hidden and the back button is restyled to call
        // onBackPressed.
        MainActivity.searchText.setVisibility(View.GONE);
        albums_list.setLayoutManager(new GridLayoutManager(
                activity, 3
        ));
        artistAdapter = new AllArtistGridAdapter(activity, rootLayout, this);
        albums_list.setItemAnimator(new DefaultItemAnimator());
        albums_list.setAdapter(artistAdapter);
        albums_list.addOnScrollListener(onLoadMoreScroll);

        MainActivity.backbtn.setBackground(ContextCompat.getDrawable(activity, R.drawable.left_arrow_white));
        // Layout parameter sizes are in pixels, so the button is 50 by 60 pixels at any screen
        // density.
        MainActivity.backbtn.getLayoutParams().height = 60;
        MainActivity.backbtn.getLayoutParams().width = 50;
        MainActivity.backbtn.setPadding(5, 5, 5, 5);
        MainActivity.backbtn.setOnClickListener(v1 -> activity.onBackPressed());

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted to the swipe view's queue, so the load starts after onResume returns. A pending
        // search from SearchFragment wins over the full list, and search() clears that flag, so a
        // later resume without a new search shows the full list again.
        swipe.post(() -> {
            if (SearchFragment.search) {
                artists.clear();
                search(SearchFragment.term);
            } else {
                artists.clear();
                artistList();
            }
        });
    }

    /**
     * Uses the same first-page service code as artistList, so the results replace the grid through
     * the same handler; the term is kept for onLoadMore.
     */
    public void search(String term) {
        SearchFragment.search = false;
        this.term = term;
        HashMap<String, String> pairs = new HashMap<>();
        pairs.put("url", Utils.API.SEARCH_ARTISTS);
        pairs.put("id", PrefHelper.getInstance().getId());
        pairs.put("token", PrefHelper.getInstance().getToken());
        pairs.put("term", term);
        pairs.put("skip", "0");
        pairs.put("type", "artists");
        new HttpRequester(Utils.POST, pairs, Utils.API_CODE.ARTIST_LIST, this);
    }

    /**
     * Setting term to null makes the next onLoadMore page through the full list rather than an
     * earlier search.
     */
    public void artistList() {
        artists.clear();
        term = null;
        // Removed first, so the listener added in onCreateView or by an earlier load is held once.
        albums_list.removeOnScrollListener(onLoadMoreScroll);
        albums_list.addOnScrollListener(onLoadMoreScroll);
        HashMap<String, String> pairs = new HashMap<>();
        pairs.put("url", Utils.API.ARTIST_LIST);
        pairs.put("id", PrefHelper.getInstance().getId());
        pairs.put("token", PrefHelper.getInstance().getToken());
        pairs.put("skip", "0");
        new HttpRequester(Utils.POST, pairs, Utils.API_CODE.ARTIST_LIST, this);
    }


    @Override
    public void onTaskCompleted(String response, int serviceCode) {

        // 11: first page (list or search), 35: next page
        switch (serviceCode) {
            case Utils.API_CODE.ARTIST_LIST:
                // The spinner is stopped before parsing, so it stops even when the response fails
                // to parse.
                if (swipe.isRefreshing()) {
                    swipe.setRefreshing(false);
                }
                Utils.appLog("RESPONSE", response);
                try {
                    artists.clear();
                    JSONObject object = new JSONObject(response);
                    // optString turns a JSON boolean true into the text "true", so a boolean and a
                    // string both pass; any other value leaves the grid unchanged.
                    if (object.optString("success").equals("true")) {
                        artists.clear();
                        // optJSONArray returns null when data is missing or is not an array; the
                        // loop then throws, the catch prints the error, and the adapter is not
                        // updated.
                        JSONArray array = object.optJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            SongItem artist = new SongItem();
                            artist.setArtistId(obj.optString("artist_id"));
                            artist.setName(obj.optString("name"));
                            artist.setPictureUrl(obj.optString("picture"));
                            artists.add(artist);
                        }
                        // An empty result swaps in the no-data view; a later result brings the grid
                        // back.
                        if (artists.isEmpty()){
                            no_data.setVisibility(View.VISIBLE);
                            albums_list.setVisibility(View.GONE);
                        } else {
                            no_data.setVisibility(View.GONE);
                            albums_list.setVisibility(View.VISIBLE);
                        }
                        artistAdapter.addArtists(
                                artists
                        );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case Utils.API_CODE.ARTIST_LIST_LOAD:
                // A next page that arrives during a pull-to-refresh also ends the spinner.
                if (swipe.isRefreshing()) {
                    swipe.setRefreshing(false);
                }
                Utils.appLog("RESPONSE", response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.optString("success").equals("true")) {
                        // Next-page rows go into a new list, so artists still holds only the first
                        // page.
                        ArrayList<SongItem> moreArtists = new ArrayList<>();
                        JSONArray array = object.optJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            SongItem artist = new SongItem();
                            artist.setArtistId(obj.optString("artist_id"));
                            artist.setName(obj.optString("name"));
                            artist.setPictureUrl(obj.optString("picture"));
                            moreArtists.add(artist);
                        }
                        // An empty page takes the loading row away and stops further paging by
                        // removing the scroll listener; artistList() adds it back on refresh, and
                        // the loading flag is set again so that paging can start then.
                        if (moreArtists.isEmpty()) {
                            albums_list.removeOnScrollListener(onLoadMoreScroll);
                            artistAdapter.dismissLoading();
                            artistAdapter.setLoading(true);
                        } else {
                            artistAdapter.dismissLoading();
                            artistAdapter.addMoreArtists(moreArtists);
                            artistAdapter.setLoading(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    @Override
    public void onRefresh() {
        swipe.post(() -> {
            if (SearchFragment.search) {
                artists.clear();
                search(SearchFragment.term);
            } else {
                artists.clear();
                artistList();
            }
        });
    }

    @Override
    public void onLoadMore() {
        artistAdapter.showLoading();
        HashMap<String, String> pairs = new HashMap<>();
        pairs.put("url", term == null ? Utils.API.ARTIST_LIST : Utils.API.SEARCH_ARTISTS);
        pairs.put("id", PrefHelper.getInstance().getId());
        pairs.put("token", PrefHelper.getInstance().getToken());
        // Skip is the adapter count minus one, read after showLoading(). For example, a count of
        // 21 sends skip 20. After a search the next page is the search's next page; both answer
        // as code 35.
        pairs.put("skip", String.valueOf(artistAdapter.getItemCount() - 1));
        if (term != null) {
            pairs.put("term", term);
            pairs.put("type", "artists");
        }
        new HttpRequester(Utils.POST, pairs, Utils.API_CODE.ARTIST_LIST_LOAD, this);
    }


    /**
     * Runs on every scroll step while attached; artistList attaches it again after an empty next
     * page has removed it.
     */
    private RecyclerView.OnScrollListener onLoadMoreScroll = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The grid manager passes this cast because GridLayoutManager extends
            // LinearLayoutManager.
            LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // For example, with 30 items a fully visible position 29 triggers this, and it fires
            // again on each scroll step while the bottom stays in view.
            if (mLayoutManager.findLastCompletelyVisibleItemPosition() == artistAdapter.getItemCount() - 1) {
                artistAdapter.showLoading();
            }
        }
    };
}
