/*
 * Shows album search results in a two-column grid, rerunning the search on every resume with the
 * term held in SearchFragment.term. search posts the term with skip 0 and type albums under
 * request code 11. onTaskCompleted then parses the reply's data array into SongItems inside the
 * list that the adapter shares, and switches between the grid and the no_data view. onCreateView
 * also copies the search box text into MainActivity's search field and turns MainActivity's shared
 * back button into a back arrow. onCreate must run before onCreateView, because the adapter and
 * drawables use the stored activity.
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
import com.fenlanix.hiyo.ui.adapter.recyclerview.AlbumSearchAdapter;
import com.fenlanix.hiyo.util.PrefHelper;
import com.fenlanix.hiyo.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumSearchFragment extends Fragment implements AsyncTaskCompleteListener {

    RecyclerView albums_list;
    MainActivity activity;
    /**
     * The adapter is built over this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    ArrayList<SongItem>album = new ArrayList<>();
    AlbumSearchAdapter albumAdapter;
    /**
     * Filled by the generated binding when ButterKnife.bind runs in onCreateView.
     */
    @BindView(R.id.swipe)
    SwipeRefreshLayout swipe;
    @BindView(R.id.no_data)
    FrameLayout no_data;

    public static AlbumSearchFragment newInstance() {
        AlbumSearchFragment fragment = new AlbumSearchFragment();
        // The arguments bundle carries nothing; the term comes from SearchFragment's static state.
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast fails with a ClassCastException if the host activity is not MainActivity.
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_albums, container, false);
        ButterKnife.bind(this, view);
        // Reads SearchFragment's static search view, so that view must already exist when this
        // fragment is created.
        MainActivity.searchText.setText(SearchFragment.searchView.getText().toString());
        MainActivity.searchText.setVisibility(View.VISIBLE);
        albums_list = view.findViewById(R.id.albums_list);
        // Pull-to-refresh is turned off here; the only trigger for a search is onResume.
        swipe.setEnabled(false);
        albums_list.setNestedScrollingEnabled(false);
        albums_list.setLayoutManager(new GridLayoutManager(activity, 2));
        albumAdapter = new AlbumSearchAdapter(activity, album);
        albums_list.setItemAnimator( new DefaultItemAnimator());
        albums_list.setAdapter(albumAdapter);

        // The back button is a static view shared through MainActivity, so these size, padding and
        // click changes stay in place after this fragment goes away.
        MainActivity.backbtn.setBackground(ContextCompat.getDrawable(activity, R.drawable.left_arrow_white));
        MainActivity.backbtn.getLayoutParams().height = 60;
        MainActivity.backbtn.getLayoutParams().width = 50;
        MainActivity.backbtn.setPadding(5,5,5,5);
        MainActivity.backbtn.setOnClickListener(v -> activity.onBackPressed());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen sends the query again and replaces the
        // results.
        search(SearchFragment.term);
    }

    public void search(String term) {
        // Resets SearchFragment's shared static flag each time a search is sent.
        SearchFragment.search = false;
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Utils.API.SEARCH_SONGS);
        map.put("id", PrefHelper.getInstance().getId());
        map.put("token", PrefHelper.getInstance().getToken());
        map.put("term", term);
        // Always asks for the first page; this screen loads no further pages.
        map.put("skip", "0");
        map.put("type", "albums");
        // The requester is not kept; its reply arrives in onTaskCompleted with request code 11.
        new HttpRequester(Utils.POST, map, 11, this);
    }

    @Override
    public void onTaskCompleted(String response, int requestCode) {
        // Only code 11 is handled; any other code is ignored.
        switch (requestCode) {
            case 11:
                // Refresh is disabled, but a spinner that is already showing is still stopped
                // before parsing.
                if (swipe.isRefreshing()) {
                    swipe.setRefreshing(false);
                }
                Utils.appLog("RESPONSE", response);
                try {
                    // The list is cleared before parsing, so results from an earlier search never
                    // stay mixed with new ones. The list backs the adapter, which is told at once.
                    album.clear();
                    albumAdapter.notifyDataSetChanged();
                    JSONObject jsonObject = new JSONObject(response);
                    // Success is compared as the string "true"; any other value leaves the list
                    // cleared and the visibility of both views unchanged.
                    if(jsonObject.optString("success").equals("true"))
                    {
                        JSONArray dataArray=jsonObject.optJSONArray("data");
                        // If the reply has no data array, the loop throws and the catch below logs
                        // it, so the grid stays empty.
                        for(int i=0;i<dataArray.length();i++) {
                            JSONObject albumObj = dataArray.getJSONObject(i);
                            SongItem songItem = new SongItem();
                            // optString gives an empty string for a missing key, so a sparse album
                            // object still produces an item.
                            songItem.setMovieAlbumId(albumObj.optString("movie_album_id"));
                            songItem.setTitle(albumObj.optString("name"));
                            songItem.setDescription(albumObj.optString("description"));
                            songItem.setPictureUrl(albumObj.optString("picture"));
                            album.add(songItem);
                        }
                        // The adapter is told about the change only after all items are added.
                        albumAdapter.notifyDataSetChanged();
                        // An empty result replaces the grid with the no_data view; a later result
                        // brings the grid back.
                        if(album.isEmpty())
                        {
                            no_data.setVisibility(View.VISIBLE);
                            albums_list.setVisibility(View.GONE);
                        }
                        else
                        {
                            no_data.setVisibility(View.GONE);
                            albums_list.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    // Parse errors are only logged; the list has already been cleared at this
                    // point.
                    e.printStackTrace();
                }
        }
    }

}
