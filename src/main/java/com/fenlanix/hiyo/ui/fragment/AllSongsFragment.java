/*
 * Shows the songs of one category, artist or album, or of a search term, loaded from the server in
 * pages. onResume chooses songsList or search from SearchFragment.search. Each of these posts
 * through HttpRequester with this fragment as the listener, and onTaskCompleted fills songs_data
 * and list from the reply. Replies with the SONGS code replace the adapter's rows, and
 * SONG_LOAD_MORE replies from onLoadMore append to them. The song type stored in PrefHelper
 * chooses the endpoint, the id key and the header section in every request and reply, so it must
 * be set before this screen loads.
 */
package com.fenlanix.hiyo.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.model.SongItem;
import com.fenlanix.hiyo.network.AsyncTaskCompleteListener;
import com.fenlanix.hiyo.network.HttpRequester;
import com.fenlanix.hiyo.network.OnLoadMoreListener;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.ui.adapter.recyclerview.SongsListAdapter;
import com.fenlanix.hiyo.util.MusicPlayer;
import com.fenlanix.hiyo.util.PrefHelper;
import com.fenlanix.hiyo.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the HTTP reply listener, the load-more listener, the swipe-refresh listener and the
 * scroll observer, so every request and gesture comes back to this one object.
 */
public class AllSongsFragment extends Fragment implements AsyncTaskCompleteListener, OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, ViewTreeObserver.OnScrollChangedListener{

    SongsListAdapter songsAdapter;
    /**
     * Rows of the latest first page, passed whole to addSongs; onResume and onRefresh clear it
     * before each new request, so rows from one reply never stack on the previous ones.
     */
    ArrayList<SongItem> songs_data = new ArrayList<>();
    /**
     * Every song received so far, first page plus appended pages, in the order songsPlay queues
     * them; cleared whenever a first page arrives.
     */
    ArrayList<SongItem> list = new ArrayList<>();
    @BindView(R.id.picture)
    ImageView picture;
    @BindView(R.id.songs_play_all)
    ImageView songs_play_all;
    @BindView(R.id.songs_delete)
    ImageView songs_delete;
    @BindView(R.id.no_data)
    LinearLayout no_data;
    /**
     * Set only by the one-argument constructor, and sent as category_id, artist_id or
     * movie_album_id depending on the song type.
     */
    String id;
    public TextView no_of_songs;
    RecyclerView songs_list;
    public TextView title;
    MainActivity activity;
    /**
     * Compared case-insensitively with PrefHelper's song type wherever a request or reply branches
     * on it.
     */
    public static String ARTIST = "artist";
    public static String ALBUM = "album";
    public static String CATEGORY = "category";
    /**
     * Static, so it is shared by all instances. Each first-page reply sets it, and songsPlay
     * clears it after starting playback, so Play all starts the first song only once per loaded
     * list.
     */
    public static boolean firstSong = false;
    @BindView(R.id.swipe)
    SwipeRefreshLayout swipe;
    FrameLayout frameLayout;
    @BindView(R.id.nested)
    NestedScrollView nestedScrollView;

    /**
     * The framework re-creates fragments through this no-argument form.
     */
    public AllSongsFragment() {
    }

    /**
     * Returns a fragment with an empty argument bundle; id stays unset on this path.
     */
    public static AllSongsFragment newInstance(String param1) {
        AllSongsFragment allSongsFragment = new AllSongsFragment();
        Bundle args = new Bundle();
        allSongsFragment.setArguments(args);
        return allSongsFragment;
    }

    /**
     * If the system re-creates the fragment, the no-argument constructor runs instead, and id is
     * not restored.
     */
    @SuppressLint("ValidFragment")
    public AllSongsFragment(String id) {
        this.id = id;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so activity is already set when the adapter and Glide
        // use it.
        activity = (MainActivity) getActivity();
    }

    /**
     * Queues every song in list on PlaylistFragment in order, then plays the first one only while
     * firstSong is set; any exception is printed and swallowed.
     */
    @OnClick(R.id.songs_play_all)
    public void songsPlay() {
        try {
            for (int j = 0; j < list.size(); j++) {
                PlaylistFragment.addSong(list.get(j));
            }
            // Example: after a first page of 10 songs, the first press queues 10 and starts song
            // 0; a second press queues the 10 again without restarting playback.
            if (firstSong) {
                MusicPlayer.playMusic(list.get(0), activity);
                firstSong = false;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_see_all, container, false);
        // Fills swipe, nestedScrollView and the other @BindView fields, so it must run before any
        // of them is used below.
        ButterKnife.bind(this, view);
        songs_list = view.findViewById(R.id.songs_list);
        no_of_songs = view.findViewById(R.id.no_of_songs);
        frameLayout = view.findViewById(R.id.frame);
        // The shared search text stays hidden unless the search branch just below shows it with
        // the query.
        MainActivity.searchText.setVisibility(View.GONE);
        title = view.findViewById(R.id.title);
        CoordinatorLayout coordinatorLayout = view.findViewById(R.id.rootLayout);
        // In search mode the title and the activity's search text both show the query, and the
        // song count is hidden.
        if (SearchFragment.search) {
            no_of_songs.setVisibility(View.GONE);
            title.setText(SearchFragment.searchView.getText().toString());
            MainActivity.searchText.setText(SearchFragment.searchView.getText().toString());
            MainActivity.searchText.setVisibility(View.VISIBLE);
        }
        swipe.setOnRefreshListener(this);
        songs_list.setLayoutManager(new LinearLayoutManager(activity));
        songsAdapter = new SongsListAdapter(activity, coordinatorLayout, this);
        songs_list.setItemAnimator(new DefaultItemAnimator());
        songs_list.setAdapter(songsAdapter);
        // onDestroyView removes this registration again.
        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(this);

        // Restyles the back button shared through MainActivity: white arrow, fixed 60 by 50 pixel
        // size, 5 pixel padding, and back navigation on click.
        MainActivity.backbtn.setBackground(ContextCompat.getDrawable(activity, R.drawable.left_arrow_white));
        MainActivity.backbtn.getLayoutParams().height = 60;
        MainActivity.backbtn.getLayoutParams().width = 50;
        MainActivity.backbtn.setPadding(5, 5, 5, 5);
        MainActivity.backbtn.setOnClickListener(view1 -> activity.onBackPressed());

        // Logged-out users never see the delete control.
        if (!PrefHelper.getInstance().getIsLoggedIn()) {
            songs_delete.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list is fetched again each time the user returns; clearing
        // first keeps the new reply from adding to the old rows.
        if (!SearchFragment.search) {
            songs_data.clear();
            songsList();
        } else {
            songs_data.clear();
            search(SearchFragment.term);
            // Search results hide the frame and turn off swipe-to-refresh.
            frameLayout.setVisibility(View.GONE);
            swipe.setEnabled(false);
            no_of_songs.setText((songs_data.size() + " Songs"));
        }
    }

    public void search(String term) {
        // Resets the shared flag before sending, so a later onResume takes the songsList branch.
        SearchFragment.search = false;
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Utils.API.SEARCH_SONGS);
        map.put("id", PrefHelper.getInstance().getId());
        map.put("token", PrefHelper.getInstance().getToken());
        map.put("term", term);
        // skip 0 asks for the first page, and the SONGS code routes the reply to the same branch
        // songsList uses.
        map.put("skip", "0");
        map.put("type", "songs");
        new HttpRequester(Utils.POST, map, Utils.API_CODE.SONGS, this);
    }

    /**
     * The song type picks both the endpoint and the id key; if it matches none of the three, the
     * map gets neither.
     */
    public void songsList() {

        // The spinner is stopped again in onTaskCompleted when the reply arrives.
        swipe.setRefreshing(true);
        HashMap<String, String> map = new HashMap<>();
        if (PrefHelper.getInstance().getSongtype().equalsIgnoreCase(CATEGORY))
            map.put("url", Utils.API.CATEGORY_SONGS);
        else if (PrefHelper.getInstance().getSongtype().equalsIgnoreCase(ARTIST))
            map.put("url", Utils.API.ARTIST_SONGS);
        else if (PrefHelper.getInstance().getSongtype().equalsIgnoreCase(ALBUM))
            map.put("url", Utils.API.ALBUM_SONGS);
        map.put("id", PrefHelper.getInstance().getId());
        map.put("token", PrefHelper.getInstance().getToken());
        map.put("skip", "0");
        if (PrefHelper.getInstance().getSongtype().equalsIgnoreCase(CATEGORY))
            map.put("category_id", id);
        else if (PrefHelper.getInstance().getSongtype().equalsIgnoreCase(ARTIST))
            map.put("artist_id", id);
        else if (PrefHelper.getInstance().getSongtype().equalsIgnoreCase(ALBUM))
            map.put("movie_album_id", id);
        new HttpRequester(Utils.POST, map, Utils.API_CODE.SONGS, this);
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        switch (serviceCode) {
            case Utils.API_CODE.SONGS:
                if (swipe.isRefreshing())
                    swipe.setRefreshing(false);
                Utils.appLog("RESPONSE", response);
                try {
                    JSONObject object = new JSONObject(response);
                    // When success is anything other than the string true, nothing changes apart
                    // from the spinner, and any exception is printed.
                    if (object.optString("success").equals("true")) {
                        JSONArray array = object.optJSONArray("data");
                        // Re-arms Play all for the newly loaded list.
                        firstSong=true;
                        // A first page starts songsPlay's list again, as songs_data was.
                        list.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject songObj = array.getJSONObject(i);
                            // Runs once per row, so no_data is hidden only when at least one row
                            // arrives.
                            no_data.setVisibility(View.GONE);
                            songs_play_all.setVisibility(View.VISIBLE);
                            SongItem data = new SongItem();
                            data.setSongId(songObj.optString("song_id"));
                            data.setMovieAlbumId(songObj.optString("movie_album_id"));
                            data.setTitle(songObj.optString("title"));
                            data.setDescription(songObj.optString("description"));
                            data.setPictureUrl(songObj.optString("picture"));
                            data.setAndroidAudioUrl(songObj.optString("android_audio_url"));
                            // A download_status of exactly 1 makes the song downloadable; the raw
                            // string is also kept below.
                            data.setIsDownloadable(songObj.optString("download_status").equals("1") ? true : false);
                            data.setStatus(songObj.optString("status"));
                            data.setDownloadStatus(songObj.optString("download_status"));
                            data.setWishListStatus(songObj.optString("wishlist_status"));
                            data.setHistoryStatus(songObj.optString("history_status"));
                            songs_data.add(data);
                            list.add(data);
                        }
                        // The scroll listener is added again after every first-page load because
                        // the page-33 branch removes it once an empty page arrives. Removed first,
                        // so it is held once.
                        nestedScrollView.getViewTreeObserver().removeOnScrollChangedListener(this);
                        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(this);                  if (songs_data.isEmpty()) {
                            // An empty first page hides Play all and delete and shows the no-data
                            // view.
                            songs_play_all.setVisibility(View.GONE);
                            songs_delete.setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);
                        }
                        // The header comes from the detail object that matches the song type. A
                        // search reply matches no branch, so it keeps the query set in
                        // onCreateView.
                        if (PrefHelper.getInstance().getSongtype().equalsIgnoreCase(CATEGORY)) {
                            JSONObject data = object.optJSONObject("category_detail");
                            title.setText(data.optString("name"));
                            // The server count both selects the plural form and fills it in; for
                            // example, songs_count 1 selects the singular form.
                            no_of_songs.setText(String.format("%s", getResources().getQuantityString(R.plurals.songsCount, data.optInt("song_categories_count"), data.optInt("song_categories_count"))));
                            picture.setBackground(null);
                            Glide.with(activity).load(data.optString("picture")).into(picture);
                        } else if (PrefHelper.getInstance().getSongtype().equalsIgnoreCase(ARTIST)) {
                            JSONObject data = object.optJSONObject("artist_detail");
                            title.setText(data.optString("name"));
                            no_of_songs.setText(String.format("%s", getResources().getQuantityString(R.plurals.songsCount, data.optInt("song_artists_count"), data.optInt("song_artists_count"))));
                            picture.setBackground(null);
                            Glide.with(activity).load(data.optString("picture")).into(picture);
                        } else if (PrefHelper.getInstance().getSongtype().equalsIgnoreCase(ALBUM)) {
                            JSONObject data = object.optJSONObject("movie_detail");
                            title.setText(data.optString("name"));
                            no_of_songs.setText(String.format("%s", getResources().getQuantityString(R.plurals.songsCount, data.optInt("songs_count"), data.optInt("songs_count"))));
                            picture.setBackground(null);
                            Glide.with(activity).load(data.optString("picture")).into(picture);
                        }
                        // Hands the adapter all of songs_data, not only the new rows.
                        songsAdapter.addSongs(songs_data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Further pages are appended; the header is refreshed but the song count is left as it
            // was.
            case Utils.API_CODE.SONG_LOAD_MORE:
                Utils.appLog("RESPONSE", response);
                try {
                    JSONObject object = new JSONObject(response);
                    // This local list holds only this page's rows and shadows the field; the field
                    // is reached through this.list.
                    ArrayList<SongItem> list = new ArrayList<>();
                    if (object.optString("success").equals("true")) {
                        JSONArray array = object.optJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject songObj = array.getJSONObject(i);
                            no_data.setVisibility(View.GONE);
                            SongItem data = new SongItem();
                            data.setSongId(songObj.optString("song_id"));
                            data.setMovieAlbumId(songObj.optString("movie_album_id"));
                            data.setTitle(songObj.optString("title"));
                            data.setDescription(songObj.optString("description"));
                            data.setPictureUrl(songObj.optString("picture"));
                            data.setAndroidAudioUrl(songObj.optString("android_audio_url"));
                            data.setIsDownloadable(songObj.optString("download_status").equals("1") ? true : false);
                            data.setStatus(songObj.optString("status"));
                            data.setDownloadStatus(songObj.optString("download_status"));
                            data.setWishListStatus(songObj.optString("wishlist_status"));
                            data.setHistoryStatus(songObj.optString("history_status"));
                            list.add(data);
                            // Appended songs also join the Play all queue.
                            this.list.add(data);
                        }
                        // songs_data is not changed in this branch, so this check reflects the
                        // first page.
                        if (songs_data.isEmpty()) {
                            songs_play_all.setVisibility(View.GONE);
                            songs_delete.setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);
                        }
                        if (PrefHelper.getInstance().getSongtype().equalsIgnoreCase(CATEGORY)) {
                            JSONObject data = object.optJSONObject("category_detail");
                            title.setText(data.optString("name"));
                            picture.setBackground(null);
                            Glide.with(activity).load(data.optString("picture")).into(picture);
                        } else if (PrefHelper.getInstance().getSongtype().equalsIgnoreCase(ARTIST)) {
                            JSONObject data = object.optJSONObject("artist_detail");
                            title.setText(data.optString("name"));
                            picture.setBackground(null);
                            Glide.with(activity).load(data.optString("picture")).into(picture);

                        } else if (PrefHelper.getInstance().getSongtype().equalsIgnoreCase(ALBUM)) {
                            JSONObject data = object.optJSONObject("movie_detail");
                            title.setText(data.optString("name"));
                            picture.setBackground(null);
                            Glide.with(activity).load(data.optString("picture")).into(picture);
                        }
                        // An empty further page marks the end of the results. Removing the scroll
                        // listener stops onScrollChanged from showing the loading row again; the
                        // loading flag is set again so that paging can start after the next first
                        // page.
                        if (list.isEmpty()) {
                            nestedScrollView.getViewTreeObserver().removeOnScrollChangedListener(this);
                            // Both branches dismiss the loading row and set loading to true again;
                            // only a non-empty page adds rows.
                            songsAdapter.dismissLoading();
                            songsAdapter.setLoading(true);
                        } else {
                            songsAdapter.dismissLoading();
                            songsAdapter.addMoreSongs(list);
                            songsAdapter.setLoading(true);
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
        // Posting runs the reload after the current gesture has been handled. The spinner is
        // stopped first, and songsList starts it again.
        new Handler().post(() -> {
            swipe.setRefreshing(false);
            if (!SearchFragment.search) {
                songs_data.clear();
                songsList();
            } else {
                songs_data.clear();
                search(SearchFragment.term);
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Shows the loading row before the next page is requested.
        songsAdapter.showLoading();
        HashMap<String, String> map = new HashMap<>();
        if (PrefHelper.getInstance().getSongtype().equalsIgnoreCase(CATEGORY))
            map.put("url", Utils.API.CATEGORY_SONGS);
        else if (PrefHelper.getInstance().getSongtype().equalsIgnoreCase(ARTIST))
            map.put("url", Utils.API.ARTIST_SONGS);
        else if (PrefHelper.getInstance().getSongtype().equalsIgnoreCase(ALBUM))
            map.put("url", Utils.API.ALBUM_SONGS);
        else {
            // SearchFragment opens this screen with no song type: the next page of its search.
            map.put("url", Utils.API.SEARCH_SONGS);
            map.put("term", SearchFragment.term);
            map.put("type", "songs");
        }
        map.put("id", PrefHelper.getInstance().getId());
        map.put("token", PrefHelper.getInstance().getToken());
        // skip is one less than the adapter's item count; for example, a count of 21 sends skip
        // 20.
        map.put("skip", String.valueOf(songsAdapter.getItemCount() - 1));
        if (PrefHelper.getInstance().getSongtype().equalsIgnoreCase(CATEGORY))
            map.put("category_id", id);
        else if (PrefHelper.getInstance().getSongtype().equalsIgnoreCase(ARTIST))
            map.put("artist_id", id);
        else if (PrefHelper.getInstance().getSongtype().equalsIgnoreCase(ALBUM))
            map.put("movie_album_id", id);
        // Code 33 marks a further page. Its branch appends through addMoreSongs instead of
        // replacing the rows.
        new HttpRequester(Utils.POST, map, Utils.API_CODE.SONG_LOAD_MORE, this);

    }


    @Override
    public void onDestroyView() {
        // Without this removal, the observer would keep calling this fragment after its view is
        // gone.
        super.onDestroyView();
        // The listener sits on the window's observer, which outlives this view.
        nestedScrollView.getViewTreeObserver().removeOnScrollChangedListener(this);
    }

    @Override
    public void onScrollChanged() {
        // Bottom of the scroll content reached
        if (nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1).getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()) == 0) {
            songsAdapter.showLoading();
        }
    }
}
