/*
 * Runs a live search of songs, artists and albums as the user types, and shows the results in
 * three lists on one scrolling screen. Each text change or editor action clears the three shared
 * lists and calls search, which posts the term to the search API. The response is passed to
 * onTaskCompleted only if the box still holds that term, and it is parsed there into the lists
 * that back the three adapters. Each section's layout is shown or hidden by whether its list got
 * items, and the empty-state view appears when all three are empty. The see-all links swap this
 * fragment for a full list fragment and set static fields before the swap.
 */
package com.fenlanix.hiyo.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.model.Artist;
import com.fenlanix.hiyo.model.SongItem;
import com.fenlanix.hiyo.network.AsyncTaskCompleteListener;
import com.fenlanix.hiyo.network.HttpRequester;
import com.fenlanix.hiyo.network.OnLoadMoreListener;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.ui.adapter.recyclerview.AlbumsAdapter;
import com.fenlanix.hiyo.ui.adapter.recyclerview.ArtistAdapter;
import com.fenlanix.hiyo.ui.adapter.recyclerview.SongsListAdapter;
import com.fenlanix.hiyo.util.PrefHelper;
import com.fenlanix.hiyo.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives HTTP results through onTaskCompleted, which tells them apart by request code.
 */
public class SearchFragment extends Fragment implements AsyncTaskCompleteListener, OnLoadMoreListener {

    /**
     * CURRENT_FRAGMENT holds the name last passed to replaceFragmentWithAnimation, and term holds
     * the last non-empty text searched. Both are static, so they can be read without a reference
     * to this fragment.
     */
    public static String
            CURRENT_FRAGMENT = "See all", term;

    /**
     * Set to true when the full song list is opened from here. Nothing in this class resets it.
     */
    public static boolean search = false;
    /**
     * Static so the search box can be reached from outside this fragment. It holds the view of the
     * most recently created instance, hence the suppressed lint warning about views in static
     * fields.
     */
    @SuppressLint("StaticFieldLeak")
    public static EditText searchView;
    @BindView(R.id.artist_list)
    RecyclerView artist_list;
    @BindView(R.id.songs_list)
    RecyclerView songs_list;
    @BindView(R.id.movies)
    RecyclerView movies;
    @BindView(R.id.see_all_songs)
    TextView see_all_songs;
    @BindView(R.id.see_all_artists)
    TextView see_all_artists;
    @BindView(R.id.see_all_albums)
    TextView see_all_albums;
    @BindView(R.id.scroll_view)
    NestedScrollView scroll_view;
    @BindView(R.id.songs_layout)
    LinearLayout songs_layout;
    @BindView(R.id.albums_layout)
    FrameLayout albums_layout;
    @BindView(R.id.artist_layout)
    FrameLayout artist_layout;
    @BindView(R.id.no_data) FrameLayout no_data;
    @BindView(R.id.rootLayout) CoordinatorLayout rootLayout;

    @BindView(R.id.clearBtn)
    ImageView clearBtn;
    /**
     * The three lists are handed to the adapters once and after that are only cleared and
     * refilled, never replaced. After notifyDataSetChanged the adapters therefore show the current
     * contents.
     */
    ArrayList<SongItem> songs_data = new ArrayList<>();
    ArrayList<Artist> artist_data = new ArrayList<>();
    ArrayList<SongItem> album_data = new ArrayList<>();
    ArtistAdapter artistAdapter;
    SongsListAdapter songsAdapter;
    AlbumsAdapter movieAdapter;
    /**
     * Set in onCreate and used by every later step, so nothing may read it earlier.
     */
    MainActivity activity;
    /**
     * The last fragment passed to replaceFragmentWithAnimation.
     */
    Fragment fragment;

    /**
     * Stores menuPosition in the arguments under the key Build.TYPE. A new instance is built on
     * every call.
     */
    public static SearchFragment newInstance(String menuPosition) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString(Build.TYPE, menuPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cast to MainActivity, so hosting this fragment in any other activity throws
        // ClassCastException here.
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_search, container, false);

        // Must run before any of the annotated fields below are used. It also wires the three
        // see-all clicks to their methods.
        ButterKnife.bind(this, view);

        InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which onStop does.
        mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        searchView = view.findViewById(R.id.searchView);
        searchView.requestFocus();

        // Hides MainActivity's searchText view while this screen is shown.
        MainActivity.searchText.setVisibility(View.GONE);
        // The songs list sits inside the NestedScrollView, so its own scrolling is turned off and
        // the outer view scrolls instead.
        songs_list.setNestedScrollingEnabled(false);
        songs_list.setLayoutManager(new LinearLayoutManager(activity));
        songsAdapter = new SongsListAdapter(activity, songs_data);
        songs_list.setItemAnimator(new DefaultItemAnimator());
        songs_list.setAdapter(songsAdapter);

        artist_list.setHasFixedSize(true);
        artist_list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        artistAdapter = new ArtistAdapter(activity, artist_data);
        artist_list.setItemAnimator(new DefaultItemAnimator());
        artist_list.setAdapter(artistAdapter);

        movies.setHasFixedSize(true);
        movies.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        movieAdapter = new AlbumsAdapter(activity, album_data);
        movies.setItemAnimator(new DefaultItemAnimator());
        movies.setAdapter(movieAdapter);

        // Handles the keyboard action key. Empty text clears the lists and shows the empty view;
        // any other text is searched. Returning true consumes the action. The adapters are created
        // above before this listener because search() notifies them.
        searchView.setOnEditorActionListener((v, actionId, event) -> {
            Drawable img = getResources().getDrawable(R.drawable.warning_white);
            if (img != null) {
                img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
            }

            if (searchView.getText().toString().isEmpty()) {
                songs_data.clear();
                album_data.clear();
                artist_data.clear();
                no_data.setVisibility(View.VISIBLE);

            } else {
                songs_data.clear();
                album_data.clear();
                artist_data.clear();
                term = searchView.getText().toString();
                search(searchView.getText().toString());
            }

            return true;
        });

        // Searches on every keystroke, and each call starts a new request. Typing "abc" sends
        // three requests, but the check in search() drops the answers for "a" and "ab" once the
        // box holds "abc".
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Drawable img = getResources().getDrawable(R.drawable.warning_white);
                if (img != null) {
                    img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
                }
                // Empty text also hides all three sections, so old results vanish when the box is
                // cleared, including through clearBtn.
                if (searchView.getText().toString().isEmpty()) {
                    songs_data.clear();
                    album_data.clear();
                    artist_data.clear();
                    no_data.setVisibility(View.VISIBLE);
                    artist_layout.setVisibility(View.GONE);
                    songs_layout.setVisibility(View.GONE);
                    albums_layout.setVisibility(View.GONE);

                } else {
                    songs_data.clear();
                    album_data.clear();
                    artist_data.clear();
                    term = searchView.getText().toString();
                    search(searchView.getText().toString());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });



        // Setting empty text fires onTextChanged, which takes the empty branch above.
        clearBtn.setOnClickListener(view1 -> searchView.setText(""));

        return view;
    }


    /**
     * commit() only schedules the swap, so the preference and the flag set after it are already in
     * place when AllSongsFragment runs its lifecycle.
     */
    @OnClick(R.id.see_all_songs)
    public void seeSongs() {
        replaceFragmentWithAnimation(new AllSongsFragment(), "See all", true);
        PrefHelper.getInstance().setSongType("");
        search = true;
    }

    @OnClick(R.id.see_all_artists)
    public void seeArtists() {
        replaceFragmentWithAnimation(new SearchArtistFragment(), "See all", true);
    }

    @OnClick(R.id.see_all_albums)
    public void seeAlbums() {
        replaceFragmentWithAnimation(new AlbumSearchFragment(), "See all", true);
    }

    /**
     * Replaces whatever is in R.id.container with fragment. With addToBackStack the transaction is
     * recorded under name, so Back returns to this search screen. All three callers pass "See all"
     * and true.
     */
    public void replaceFragmentWithAnimation(Fragment fragment, String
            name, boolean addToBackStack) {

        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        CURRENT_FRAGMENT = name;
        this.fragment = fragment;
        if (addToBackStack) ft.addToBackStack(name);
        ft.replace(R.id.container, fragment);
        ft.commit();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard that onCreateView forced open. The window token of rootLayout
        // identifies the window that holds it.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
    }

    @Override
    public void onLoadMore() {

    }


    /**
     * Sends one POST per call with the stored user id and token and the query exactly as typed,
     * with no trimming. So "abc " and "abc" are sent as different terms.
     */
    public void search(String query){

        // Lists are cleared here and again when the response arrives, so they hold only the last
        // parsed response. The lists back the adapters, which are told at once.
        songs_data.clear();
        album_data.clear();
        artist_data.clear();
        songsAdapter.notifyDataSetChanged();
        movieAdapter.notifyDataSetChanged();
        artistAdapter.notifyDataSetChanged();

        HashMap<String, String> map = new HashMap<>();
        map.put("url", Utils.API.SEARCH);
        map.put("id", PrefHelper.getInstance().getId());
        map.put("token", PrefHelper.getInstance().getToken());
        map.put("term", query);
        // Request code 25 ties this call to the branch in onTaskCompleted; the result comes back
        // there, not here, and only while the box still holds this query, so an answer for an
        // earlier text cannot overwrite the later one.
        new HttpRequester(Utils.POST, map, Utils.API_CODE.SEARCH_CODE, (response, requestCode) -> {
            if (query.equals(searchView.getText().toString()))
                onTaskCompleted(response, requestCode);
        });

    }

    @Override
    public void onTaskCompleted(String response, int requestCode) {
        // Results with any other request code are ignored.
        if (requestCode == Utils.API_CODE.SEARCH_CODE) {
            Utils.appLog("RESPONSE", response);
            JSONObject mainJson, jsonObject;
            JSONArray mainArray;
            // The outer try ends all parsing on bad JSON or a missing "data" object. Each
            // section's loop has its own try, so a bad item stops only that section. A missing
            // section object throws outside its inner try and ends parsing at the outer catch.
            try {
                songs_data.clear();
                album_data.clear();
                artist_data.clear();
                // The scroll view is shown for any response with this code, before success is
                // checked.
                scroll_view.setVisibility(View.VISIBLE);
                mainJson = new JSONObject(response);

                // optString turns a JSON boolean true into "true", so both true and "true" pass.
                // Any other value goes to errorHandling.
                if (mainJson.optString("success").equals("true")) {


                    JSONObject dataObject = mainJson.optJSONObject("data");

                    JSONObject songsObject = dataObject.optJSONObject("songs");

                    mainArray = songsObject.optJSONArray("data");

                    try {
                        // no_data is hidden as soon as any item parses. It is shown again at the
                        // end only if all three lists stay empty.
                        for (int i = 0; i < mainArray.length(); i++) {
                            no_data.setVisibility(View.GONE);
                            jsonObject = mainArray.getJSONObject(i);
                            SongItem item = new SongItem();
                            item.setSongId(jsonObject.optString("song_id"));
                            item.setMovieAlbumId(jsonObject.optString("movie_album_id"));
                            item.setTitle(jsonObject.optString("title"));
                            item.setDescription(jsonObject.optString("description"));
                            item.setPictureUrl(jsonObject.optString("picture"));
                            item.setAndroidAudioUrl(jsonObject.optString("android_audio_url"));
                            // Only a download_status of exactly "1" marks the song downloadable.
                            // "0", "" or a missing key give false, and the raw value is kept below
                            // as well.
                            item.setIsDownloadable(jsonObject.optString("download_status").equals("1"));
                            item.setStatus(jsonObject.optString("status"));
                            item.setDownloadStatus(jsonObject.optString("download_status"));
                            item.setWishListStatus(jsonObject.optString("wishlist_status"));
                            item.setHistoryStatus(jsonObject.optString("history_status"));
                            songs_data.add(item);
                            songs_layout.setVisibility(View.VISIBLE);
                        }
                        // An empty array skips the loop, so the section is hidden here.
                        if (songs_data.isEmpty()){
                            songs_layout.setVisibility(View.GONE);
                        }
                        songsAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Artists are parsed the same way into artist_data, reading only id, name and
                    // picture.
                    JSONObject artistObject = dataObject.optJSONObject("artists");

                    mainArray = artistObject.optJSONArray("data");

                    try {
                        for (int i = 0; i < mainArray.length(); i++) {
                            jsonObject = mainArray.getJSONObject(i);
                            no_data.setVisibility(View.GONE);
                            Artist item = new Artist();
                            item.setArtistId(jsonObject.optString("artist_id"));
                            item.setArtistName(jsonObject.optString("name"));
                            item.setArtistPicture(jsonObject.optString("picture"));

                            artist_data.add(item);
                            artist_layout.setVisibility(View.VISIBLE);
                        }
                        if (artist_data.isEmpty()){
                            artist_layout.setVisibility(View.GONE);
                        }
                        artistAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Albums reuse SongItem: the album's name goes into title, and only id,
                    // description and picture are set besides it.
                    JSONObject albumsObject = dataObject.optJSONObject("albums");

                    mainArray = albumsObject.optJSONArray("data");

                    try {
                        for (int i = 0; i < mainArray.length(); i++) {
                            jsonObject = mainArray.getJSONObject(i);
                            no_data.setVisibility(View.GONE);
                            SongItem item = new SongItem();
                            item.setMovieAlbumId(jsonObject.optString("movie_album_id"));
                            item.setTitle(jsonObject.optString("name"));
                            item.setDescription(jsonObject.optString("description"));
                            item.setPictureUrl(jsonObject.optString("picture"));

                            album_data.add(item);
                            albums_layout.setVisibility(View.VISIBLE);
                        }
                        if (album_data.isEmpty()){
                            albums_layout.setVisibility(View.GONE);
                        }
                        movieAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // For example, 0 songs, 2 artists and 0 albums keep no_data hidden, while 0, 0
                    // and 0 show it.
                    if (album_data.isEmpty() && songs_data.isEmpty() && artist_data.isEmpty()){
                        no_data.setVisibility(View.VISIBLE);
                    }


                } else {
                    // An unsuccessful response leaves the lists cleared and the scroll view
                    // visible, and the whole JSON is passed to Utils.errorHandling.
                    Utils.errorHandling(activity, mainJson);

                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }
}
