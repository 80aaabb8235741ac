/*
 * Lists one kind of song, chosen by the song type stored in PrefHelper and compared without case:
 * the wishlist for "favorite", the history for "recents", trending songs for anything else.
 * onResume loads the first page with skip 0; scrolling past the end shows the adapter's loading
 * footer, which leads to onLoadMore with the current count as the next skip. Every reply reaches
 * onTaskCompleted, which keeps songs_list and the adapter in step and updates the count, empty
 * view and buttons through showEmpty.
 */
package com.fenlanix.hiyo.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.model.SongItem;
import com.fenlanix.hiyo.network.AsyncTaskCompleteListener;
import com.fenlanix.hiyo.network.HttpRequester;
import com.fenlanix.hiyo.network.OnLoadMoreListener;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.ui.adapter.recyclerview.MyMusicAdapter;
import com.fenlanix.hiyo.util.MusicPlayer;
import com.fenlanix.hiyo.util.PrefHelper;
import com.fenlanix.hiyo.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The see-all list of the stored song type: "Trending", "favorite" (wishlist) or "Recents"
 * (history), paged with skip, with play-all and, for the wishlist and history, delete-all. It has
 * MyMusicFragment's layout; MyMusicAdapter reaches the statics below from its row menu.
 */
public class TrendingFragment extends Fragment implements AsyncTaskCompleteListener, OnLoadMoreListener {
    public static String MY_MUSIC = "downloads";
    /**
     * Compared with the stored song type ignoring case, so "Favorite" or "FAVORITE" also selects
     * the wishlist.
     */
    public static String FAVORITE = "favorite";
    /**
     * Lower case, but matched ignoring case, so a stored "Recents" selects the history call too.
     */
    private static final String RECENTS = "recents";
    /**
     * Reassigned in every onCreateView, so they refer to the latest layout.
     */
    @SuppressLint("StaticFieldLeak")
    public static TextView no_of_songs;
    @SuppressLint("StaticFieldLeak")
    public static LinearLayout empty;
    @SuppressLint("StaticFieldLeak")
    public static ImageView playall;
    @SuppressLint("StaticFieldLeak")
    public static ImageView delete_all;
    /**
     * The fragment's own copy of the shown songs; the adapter receives it, or only the new page,
     * separately, so the two are updated together.
     */
    private final ArrayList<SongItem> songs_list = new ArrayList<>();
    private MyMusicAdapter adapter;
    private SwipeRefreshLayout swipe;
    private MainActivity activity;
    private String songType;
    /**
     * Trending songs are not the user's own, so only the wishlist and history can be cleared.
     */
    private boolean clearable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mymusic, container, false);
        // Read once; the adapter's row menu reads the same stored type later.
        songType = PrefHelper.getInstance().getSongtype();
        swipe = rootView.findViewById(R.id.swipe);
        // Pull-to-refresh is off; the spinner is driven from code only, on in onResume and off
        // when the first page answers.
        swipe.setEnabled(false);
        rootView.findViewById(R.id.login_layout).setVisibility(View.GONE);
        MainActivity.searchText.setVisibility(View.GONE);
        no_of_songs = rootView.findViewById(R.id.no_of_songs);
        empty = rootView.findViewById(R.id.no_data);
        playall = rootView.findViewById(R.id.playall);
        delete_all = rootView.findViewById(R.id.delete_all);
        // Worked out once per view from the stored type: "favorite" and "Recents" give true,
        // "Trending" gives false.
        clearable = songType.equalsIgnoreCase(FAVORITE) || songType.equalsIgnoreCase(RECENTS);
        empty.setVisibility(View.GONE);
        delete_all.setVisibility(clearable ? View.VISIBLE : View.GONE);
        TextView type = rootView.findViewById(R.id.type);
        // The wishlist gets a translated heading; other types show the stored type text itself,
        // e.g. "Trending".
        type.setText(songType.equalsIgnoreCase(FAVORITE) ? getString(R.string.wishlist) : songType);

        MainActivity.backbtn.setBackground(ContextCompat.getDrawable(activity, R.drawable.left_arrow_white));
        MainActivity.backbtn.getLayoutParams().height = 60;
        MainActivity.backbtn.getLayoutParams().width = 50;
        MainActivity.backbtn.setPadding(5, 5, 5, 5);
        MainActivity.backbtn.setOnClickListener(v -> activity.onBackPressed());

        RecyclerView list = rootView.findViewById(R.id.my_music_list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new MyMusicAdapter(activity, this);
        list.setItemAnimator(new DefaultItemAnimator());
        list.setAdapter(adapter);
        // Reaching the end of the list asks for the next page (MyMusicAdapter.showLoading adds the
        // footer, then calls onLoadMore).
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 limits this to downward scrolls, and canScrollVertically(1) being false
                // means the bottom is reached, so scrolling up or stopping short of the end never
                // asks for more.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    adapter.showLoading();
                }
            }
        });

        playall.setOnClickListener(v -> {
            // Every loaded song goes to the playlist, but only songs already paged in are
            // included.
            for (SongItem song : songs_list) {
                PlaylistFragment.addSong(song);
            }
            // Guards the empty list, where get(0) would throw IndexOutOfBoundsException.
            if (!songs_list.isEmpty()) {
                MusicPlayer.playMusic(songs_list.get(0), activity);
            }
        });
        delete_all.setOnClickListener(v -> confirmationDialog());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turned on before the request; onTaskCompleted turns it off for SONGS replies, successful
        // or not.
        swipe.setRefreshing(true);
        // Every resume reloads from skip 0 and replaces the list rather than adding to it.
        songsList(0, Utils.API_CODE.SONGS);
    }

    private void songsList(int skip, int serviceCode) {
        HashMap<String, String> map = new HashMap<>();
        if (songType.equalsIgnoreCase(FAVORITE)) {
            map.put(Utils.Param.URL, Utils.API.FAVORITE_SONGS);
        } else if (songType.equalsIgnoreCase(RECENTS)) {
            map.put(Utils.Param.URL, Utils.API.HISTORY_SONGS);
        } else {
            map.put(Utils.Param.URL, Utils.API.TRENDING_SONGS);
        }
        map.put(Utils.Param.ID, PrefHelper.getInstance().getId());
        map.put(Utils.Param.TOKEN, PrefHelper.getInstance().getToken());
        // skip is the number of songs already received; the page size is not set here.
        map.put(Utils.Param.SKIP, String.valueOf(skip));
        new HttpRequester(Utils.POST, map, serviceCode, this);
    }

    /**
     * With 20 songs shown plus the footer the adapter counts 21, so the next request sends skip
     * 20.
     */
    @Override
    public void onLoadMore() {
        // The loading footer is already in the list, so the count less one is the songs shown.
        songsList(adapter.getItemCount() - 1, Utils.API_CODE.SONG_LOAD_MORE);
    }

    /**
     * Clears the whole wishlist or history on the server; the reply empties the screen.
     */
    private void confirmationDialog() {
        final Dialog dialog = new Dialog(activity, R.style.AppTheme_NoTitleBar_MainGrey);
        dialog.setContentView(R.layout.dialog_confirmation);
        TextView title = dialog.findViewById(R.id.textView_title);
        TextView desc = dialog.findViewById(R.id.desc);
        title.setText(R.string.delete_all);
        // Chooses both the message and the URL: the wishlist clear goes to the wishlist call, any
        // other type to the history call, and the button shows only for clearable types.
        boolean wishlist = songType.equalsIgnoreCase(FAVORITE);
        desc.setText(wishlist ? R.string.trending_clear_wishlist : R.string.trending_clear_history);
        dialog.findViewById(R.id.yes).setOnClickListener(v -> {
            HashMap<String, String> map = new HashMap<>();
            map.put(Utils.Param.URL, wishlist ? Utils.API.ADD_REMOVE_WISHLIST : Utils.API.ADD_REMOVE_HISTORY);
            map.put(Utils.Param.ID, PrefHelper.getInstance().getId());
            map.put(Utils.Param.TOKEN, PrefHelper.getInstance().getToken());
            // With clear-all set to 1 no song id is sent, and both clears share the
            // ADD_REMOVE_WISHLIST service code, so one reply branch handles either.
            map.put(Utils.Param.CLEAR_ALL_STATUS, "1");
            new HttpRequester(Utils.POST, map, Utils.API_CODE.ADD_REMOVE_WISHLIST, this);
            dialog.cancel();
        });
        dialog.findViewById(R.id.no).setOnClickListener(v -> dialog.cancel());
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        Utils.appLog("RESPONSE", response);
        try {
            JSONObject object = new JSONObject(response);
            // Indicators are turned off before the success check, so a failed reply does not leave
            // the spinner or footer showing.
            if (serviceCode == Utils.API_CODE.SONGS) {
                swipe.setRefreshing(false);
            } else if (serviceCode == Utils.API_CODE.SONG_LOAD_MORE) {
                adapter.dismissLoading();
            }
            if (!object.optString(Utils.SUCCESS).equals(Utils.TRUE)) {
                Utils.errorHandling(activity, object);
                return;
            }
            switch (serviceCode) {
                case Utils.API_CODE.SONGS:
                    songs_list.clear();
                    songs_list.addAll(parseSongs(object.optJSONArray("data")));
                    // The adapter gets the same list object, and setLoading(true) lets paging
                    // start again for the fresh list.
                    adapter.addSongs(songs_list);
                    adapter.setLoading(true);
                    showEmpty(songs_list.isEmpty());
                    break;
                case Utils.API_CODE.SONG_LOAD_MORE:
                    // With 20 songs shown and 10 returned, songs_list grows to 30 and the count
                    // text is built from 30.
                    ArrayList<SongItem> more = parseSongs(object.optJSONArray("data"));
                    // An empty page ends the paging: loading stays off.
                    if (!more.isEmpty()) {
                        songs_list.addAll(more);
                        adapter.AddMoreSongs(more);
                        adapter.setLoading(true);
                        showEmpty(false);
                    }
                    break;
                // The clear-all reply empties the screen without reloading from the server.
                case Utils.API_CODE.ADD_REMOVE_WISHLIST:
                    songs_list.clear();
                    adapter.addSongs(songs_list);
                    showEmpty(true);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showEmpty(boolean isEmpty) {
        // The count comes from songs_list rather than the adapter, so the loading footer is not
        // counted; getQuantityString picks the plural form for that size and fills the number in.
        no_of_songs.setText(getResources().getQuantityString(R.plurals.songsCount, songs_list.size(), songs_list.size()));
        empty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        playall.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        // Hidden when the list is empty or the type cannot be cleared, so the trending list never
        // shows delete all.
        delete_all.setVisibility(isEmpty || !clearable ? View.GONE : View.VISIBLE);
    }

    /**
     * A null array yields an empty list; fields missing from an entry read as empty text through
     * optString, and getJSONObject throws on an entry that is not an object, which onTaskCompleted
     * catches.
     */
    private static ArrayList<SongItem> parseSongs(JSONArray array) throws Exception {
        ArrayList<SongItem> songs = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            SongItem song = new SongItem();
            song.setSongId(object.optString("song_id"));
            song.setMovieAlbumId(object.optString("movie_album_id"));
            song.setTitle(object.optString("title"));
            song.setDescription(object.optString("description"));
            song.setPictureUrl(object.optString("picture"));
            song.setAndroidAudioUrl(object.optString("android_audio_url"));
            // download_status is stored twice: as a flag that is true only for exactly "1", and as
            // the raw text.
            song.setIsDownloadable(object.optString("download_status").equals("1"));
            song.setStatus(object.optString("status"));
            song.setDownloadStatus(object.optString("download_status"));
            song.setWishListStatus(object.optString("wishlist_status"));
            song.setHistoryStatus(object.optString("history_status"));
            songs.add(song);
        }
        return songs;
    }
}
