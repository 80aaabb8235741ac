/*
 * Lists the artists matching SearchFragment's shared term in a three-column grid. onCreateView
 * binds the views, copies the search box text into the activity's top field and attaches an
 * adapter over the artists list. onResume empties that list and calls search, which posts the
 * stored id, token, term and a zero skip. onTaskCompleted rebuilds the list from the reply's data
 * array and switches between the grid and the no_data view.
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
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.ui.adapter.recyclerview.SearchArtistAdapter;
import com.fenlanix.hiyo.util.PrefHelper;
import com.fenlanix.hiyo.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchArtistFragment extends Fragment implements AsyncTaskCompleteListener {

    @BindView(R.id.rootLayout)
    FrameLayout rootLayout;
    @BindView(R.id.no_data)
    FrameLayout no_data;

    ArrayList<SongItem> artists = new ArrayList<>();
    SearchArtistAdapter artistAdapter;

    MainActivity activity;
    /**
     * This field is found with findViewById rather than bound, so it is set only once onCreateView
     * has run.
     */
    RecyclerView albums_list;

    @BindView(R.id.swipe)
    SwipeRefreshLayout swipe;

    public static SearchArtistFragment newInstance() {
        SearchArtistFragment searchArtistFragment = new SearchArtistFragment();
        Bundle args = new Bundle();
        searchArtistFragment.setArguments(args);
        return searchArtistFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_all_albums, container, false);
        ButterKnife.bind(this, rootView);
        albums_list = rootView.findViewById(R.id.albums_list);
        MainActivity.searchText.setVisibility(View.VISIBLE);
        // Reads the static SearchFragment.searchView, which must already exist when this screen
        // opens.
        MainActivity.searchText.setText(SearchFragment.searchView.getText().toString());

        // Pull-to-refresh is off, so the refresh check in onTaskCompleted only matters if
        // something else starts it.
        swipe.setEnabled(false);
        // Nested scrolling is disabled on the grid, which shows three artists per row.
        albums_list.setNestedScrollingEnabled(false);
        albums_list.setLayoutManager(new GridLayoutManager(activity, 3));
        artistAdapter = new SearchArtistAdapter(activity, artists);
        albums_list.setItemAnimator(new DefaultItemAnimator());
        albums_list.setAdapter(artistAdapter);

        // The back button gets the same styling as on the subscription screen: raw pixel sizes,
        // and a click that goes back through the activity.
        MainActivity.backbtn.setBackground(ContextCompat.getDrawable(activity, R.drawable.left_arrow_white));
        MainActivity.backbtn.getLayoutParams().height = 60;
        MainActivity.backbtn.getLayoutParams().width = 50;
        MainActivity.backbtn.setPadding(5, 5, 5, 5);
        MainActivity.backbtn.setOnClickListener(view -> activity.onBackPressed());

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume clears the results and queries again, so returning to this screen repeats
        // the search. The list backs the adapter, which is told at once.
        artists.clear();
        artistAdapter.notifyDataSetChanged();
        search(SearchFragment.term);
    }


    public void search(String term) {
        SearchFragment.search = false;
        HashMap<String, String> postparams = new HashMap<>();
        postparams.put("url", Utils.API.SEARCH_ARTISTS);
        postparams.put("id", PrefHelper.getInstance().getId());
        postparams.put("token", PrefHelper.getInstance().getToken());
        postparams.put("term", term);
        // skip is always 0, so only the first page of results is requested, and nothing here asks
        // for more.
        postparams.put("skip", "0");
        postparams.put("type", "artists");
        // ARTIST_LIST is the code that onTaskCompleted checks before it accepts the reply. No
        // loader is shown for this request.
        new HttpRequester(Utils.POST, postparams, Utils.API_CODE.ARTIST_LIST, this);
    }

    @Override
    public void onTaskCompleted(String response, int requestCode) {
        if (requestCode == Utils.API_CODE.ARTIST_LIST) {
            if (swipe.isRefreshing()) {
                swipe.setRefreshing(false);
            }
            Utils.appLog("RESPONSE", response);
            try {
                // The list is emptied on every response with code 11, before success is known, and
                // the adapter is told at once.
                artists.clear();
                artistAdapter.notifyDataSetChanged();
                JSONObject jsonObject = new JSONObject(response);
                // A boolean true and a string "true" both match here. Any other reply leaves the
                // list empty from the clear above, with the grid and no_data visibility unchanged.
                if (jsonObject.optString("success").equals("true")) {

                    artists.clear();
                    // If data is missing, jsonArray is null and the length call throws into the
                    // catch after the list has already been cleared.
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject object = jsonArray.getJSONObject(i);
                        SongItem songItem = new SongItem();

                        // Only the id, name and picture are read, and optString turns any missing
                        // key into an empty string.
                        songItem.setArtistId(object.optString("artist_id"));
                        songItem.setName(object.optString("name"));
                        songItem.setPictureUrl(object.optString("picture"));
                        artists.add(songItem);
                    }
                    artistAdapter.notifyDataSetChanged();

                    // The empty state hides the grid; a later result brings the grid back.
                    if (artists.isEmpty()) {
                        no_data.setVisibility(View.VISIBLE);
                        albums_list.setVisibility(View.GONE);
                    } else {
                        no_data.setVisibility(View.GONE);
                        albums_list.setVisibility(View.VISIBLE);
                    }

                }


            } catch (Exception e) {
                // The exception is only printed, and the cleared list stays on screen.
                e.printStackTrace();
            }
        }

    }
}
