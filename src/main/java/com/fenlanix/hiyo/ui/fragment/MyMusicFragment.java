/*
 * Shows the songs saved for offline play in a list and lets the user play them all or delete them
 * all. Each resume posts a reload onto the swipe layout. GetOfflineSongs reads the songs from the
 * app's SQLite song storage on a background thread, then hands them to the adapter and switches
 * the empty, play-all and delete-all views. The title and back button depend on the song type
 * stored in PrefHelper, which onCreateView reads and then overwrites. favorite sends a wishlist
 * request, and its reply arrives in onTaskCompleted.
 */
package com.fenlanix.hiyo.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenlanix.hiyo.App;
import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.model.SongItem;
import com.fenlanix.hiyo.network.AsyncTaskCompleteListener;
import com.fenlanix.hiyo.network.HttpRequester;
import com.fenlanix.hiyo.ui.activity.LoginActivity;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.ui.adapter.recyclerview.MyMusicAdapter;
import com.fenlanix.hiyo.util.MusicPlayer;
import com.fenlanix.hiyo.util.PrefHelper;
import com.fenlanix.hiyo.util.Utils;
import com.fenlanix.hiyo.util.download.DownloadUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class MyMusicFragment extends Fragment implements AsyncTaskCompleteListener {
    /**
     * These are song type values compared against PrefHelper's stored song type. FAVORITE selects
     * the wishlist title.
     */
    public static String MY_MUSIC = "downloads";
    public static String TRENDING = "trending";
    public static String RECENT_ACTIVITY = "recents";
    public static String FAVORITE = "favorite";
    /**
     * Set to true before playing all and after each load. The play-all handler starts playback
     * only while it is true.
     */
    public static boolean firstSong ;
    /**
     * These four views are static, so every instance shares them, and each onCreateView overwrites
     * them with the newest layout's views.
     */
    public static LinearLayout empty;
    public static ImageView delete_all;
    public static ImageView playall;
    public static TextView no_of_songs;
    String filePath;
    /**
     * GetOfflineSongs replaces this list rather than filling it: the background step assigns the
     * list returned by storage, so any reference taken earlier keeps the old contents.
     */
    ArrayList<SongItem> songs_list = new ArrayList<>();
    MyMusicAdapter myMusicAdapter;
    @BindView(R.id.swipe)
    SwipeRefreshLayout swipe;
    @BindView(R.id.type)
    TextView type;
    MainActivity activity;
    RecyclerView myMusic_list;
    @BindView(R.id.login_layout)
    FrameLayout login_layout;
    @BindView(R.id.login)
    ImageView login;

    /**
     * Creates the fragment with an empty arguments bundle, because it takes no parameters.
     */
    public static MyMusicFragment newInstance() {
        MyMusicFragment fragment = new MyMusicFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast means the fragment may only be attached to a MainActivity; any other host
        // throws ClassCastException here.
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mymusic, container, false);
        // Fills the @BindView fields. They are null before this line, so the swipe, type and login
        // calls below depend on it.
        ButterKnife.bind(this, rootView);
        swipe.setEnabled(false);
        MainActivity.searchText.setVisibility(View.GONE);
        no_of_songs = rootView.findViewById(R.id.no_of_songs);
        empty = rootView.findViewById(R.id.no_data);
        playall = rootView.findViewById(R.id.playall);
        delete_all = rootView.findViewById(R.id.delete_all);
        // The title is read before the stored type is reset further down, so it shows the type the
        // caller chose. For example, "favorite" is replaced by the wishlist string.
        type.setText(PrefHelper.getInstance().getSongtype());
        if (PrefHelper.getInstance().getSongtype().equalsIgnoreCase(FAVORITE)) {
            type.setText(getString(R.string.wishlist));
        }

        // For the downloads type, the back button shows the app logo, and the list is visible only
        // to a logged-in user; otherwise the login prompt takes its place.
        if (PrefHelper.getInstance().getSongtype().equalsIgnoreCase("downloads")) {
            MainActivity.backbtn.setBackground(ContextCompat.getDrawable(activity, R.drawable.app_logo));
            if (PrefHelper.getInstance().getIsLoggedIn()) {
                login_layout.setVisibility(View.GONE);
                swipe.setVisibility(View.VISIBLE);
            } else {
                login_layout.setVisibility(View.VISIBLE);
                swipe.setVisibility(View.GONE);
            }
        } else {
            // Any other type turns the back button into a left arrow, 50 wide and 60 high with
            // 5-pixel padding, that goes back.
            MainActivity.backbtn.setBackground(ContextCompat.getDrawable(activity, R.drawable.left_arrow_white));
            MainActivity.backbtn.getLayoutParams().height = 60;
            MainActivity.backbtn.getLayoutParams().width = 50;
            MainActivity.backbtn.setPadding(5, 5, 5, 5);

            MainActivity.backbtn.setOnClickListener(v -> activity.onBackPressed());
        }

        login.setOnClickListener(v -> startActivity(new Intent(activity, LoginActivity.class)));

        // Resets the stored type after it was read above, so the next view creation sees
        // TrendingFragment.MY_MUSIC's value unless a caller sets a new one.
        PrefHelper.getInstance().setSongType(TrendingFragment.MY_MUSIC);

        myMusic_list = rootView.findViewById(R.id.my_music_list);
        // A fixed size lets RecyclerView skip re-measuring the list when the adapter contents
        // change.
        myMusic_list.setHasFixedSize(true);
        myMusic_list.setLayoutManager(new LinearLayoutManager(activity));
        myMusicAdapter = new MyMusicAdapter(activity);
        myMusic_list.setItemAnimator(new DefaultItemAnimator());
        myMusic_list.setAdapter(myMusicAdapter);
        // Appends every listed song to the playlist, then plays the first and shows its page. With
        // an empty list, get(0) throws and the catch absorbs it.
        playall.setOnClickListener(v -> {
            firstSong = true;
            try
            {
                // Songs are appended in list order, and the pager adapter is reattached and
                // refreshed after each one so that MainActivity's pager follows the growing
                // playlist.
                for (int i = 0; i < songs_list.size(); i++) {
                    PlaylistFragment.addSong(songs_list.get(i));
                    MainActivity.viewPager.setAdapter(MainActivity.musicAdapter);
                    MainActivity.musicAdapter.notifyDataSetChanged();
                }
                if(firstSong) {
                    // Plays the first song and moves the pager to MainActivity.currPos. The flag
                    // is then cleared so this block runs once per click.
                    MusicPlayer.playMusic(songs_list.get(0), activity);
                    MainActivity.viewPager.setCurrentItem(MainActivity.currPos);
                    firstSong = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting defers the reload until the swipe layout has been attached, so the refreshing
        // spinner can be shown.
        swipe.post(() -> {
            swipe.setRefreshing(true);
            songs_list.clear();
            songsList();
        });
    }

    /**
     * Asks before deleting all offline songs. On yes, the stored songs are removed and the views
     * switch to their empty state at once.
     */
    @SuppressLint("SetTextI18n")
    public void confirmationDialog() {
        final Dialog dialog = new Dialog(activity, R.style.AppTheme_NoTitleBar_MainGrey);
        dialog.setContentView(R.layout.dialog_confirmation);
        TextView yes = dialog.findViewById(R.id.yes);
        TextView no = dialog.findViewById(R.id.no);
        TextView title = dialog.findViewById(R.id.textView_title);
        TextView desc = dialog.findViewById(R.id.desc);
        desc.setText(R.string.confirm_downloads);
        title.setText(R.string.delete_all);

        yes.setOnClickListener(v -> {
            DownloadUtils.deleteAllOfflineAudios(activity);
            MainActivity.updateDownloadViews(activity);
            delete_all.setVisibility(View.GONE);
            playall.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
            songs_list.clear();
            myMusicAdapter.addSongs(songs_list);
            myMusicAdapter.notifyDataSetChanged();
            dialog.cancel();
            no_of_songs.setText("0 Songs");
            // A load still running may have read the list before the deletion; this one runs after.
            songsList();
        });

        no.setOnClickListener(v -> dialog.cancel());

        // A transparent window background lets the dialog layout's own shape show instead of the
        // default frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Sends a wishlist add or remove request for the given song, with the stored user id and token
     * and a clear_all_status of 1. The reply comes back to onTaskCompleted under the
     * ADD_REMOVE_WISHLIST code.
     */
    public void favorite(String id) {
        HashMap<String, String> inputs = new HashMap<>();
        inputs.put("url", Utils.API.ADD_REMOVE_WISHLIST);
        inputs.put("id", PrefHelper.getInstance().getId());
        inputs.put("token", PrefHelper.getInstance().getToken());
        inputs.put("song_id", id);
        inputs.put("clear_all_status", "1");
        new HttpRequester(Utils.POST, inputs, Utils.API_CODE.ADD_REMOVE_WISHLIST, this);
    }

    /**
     * Empties the list first, so the old songs are gone even before the background read replaces
     * it, then starts the asynchronous load.
     */
    public void songsList() {
        songs_list.clear();
        new GetOfflineSongs().execute();
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        // Only the wishlist reply is handled; any other service code is ignored.
        switch (serviceCode) {
            case Utils.API_CODE.ADD_REMOVE_WISHLIST:
                Utils.appLog("RESPONSE", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Success means the string "true" in the success field. On success the list is
                    // detached and the empty view shown; otherwise the JSON is passed to
                    // Utils.errorHandling. A malformed response is caught and only printed.
                    if (jsonObject.optString("success").equals("true")) {
                        jsonObject.optJSONArray("data");

                        myMusic_list.setAdapter(null);
                        playall.setVisibility(View.GONE);
                        delete_all.setVisibility(View.GONE);
                        empty.setVisibility(View.VISIBLE);

                    } else {
                        Utils.errorHandling(activity, jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @SuppressLint("StaticFieldLeak")
    class GetOfflineSongs extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            swipe.setRefreshing(true);
            delete_all.setVisibility(View.VISIBLE);
            // Delete-all is shown before the result is known, and onPostExecute hides it again if
            // no songs come back.
            delete_all.setOnClickListener(v -> confirmationDialog());
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a background thread and reassigns the field, which onPostExecute then reads
            // on the UI thread.
            songs_list = App.sqLiteSongStorage.getOfflineSongs(activity);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            swipe.setRefreshing(false);
            // Re-arms play-all so that the next click starts playback from the first song.
            firstSong = true;
            myMusicAdapter.addSongs(songs_list);
            myMusicAdapter.notifyDataSetChanged();
            // An empty result shows the empty view, and songs show play-all, since an earlier
            // load or delete-all on this view may have switched them.
            if (songs_list.size() == 0) {
                delete_all.setVisibility(View.GONE);
                playall.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
            } else {
                playall.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
            }
        }
    }
}
