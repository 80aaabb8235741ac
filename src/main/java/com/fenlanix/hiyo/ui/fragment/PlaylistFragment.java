/*
 * Shows the playback queue, which is held in the static list play. Other code fills it through
 * addSong and searches it through getSongIndex, even when no instance exists. onCreateView wires a
 * new PlaylistAdapter to that list, sets the song type in PrefHelper, switches the empty message
 * and delete-all button by list size, and resizes the shared back button. Delete-all empties the
 * queue and tears down playback.
 */
package com.fenlanix.hiyo.ui.fragment;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.model.SongItem;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.ui.adapter.recyclerview.PlaylistAdapter;
import com.fenlanix.hiyo.util.PrefHelper;
import com.fenlanix.hiyo.util.Utils;

import java.util.ArrayList;

public class PlaylistFragment extends Fragment  {


    /**
     * The adapter is given this same static list, so songs added through addSong appear only after
     * someone notifies the adapter.
     */
    public static ArrayList<SongItem> play = new ArrayList<>();
    public static PlaylistAdapter playlistAdapter;
    RecyclerView playlist;
    @SuppressLint("StaticFieldLeak")
    public static ImageView delete_all;
    MainActivity activity;
    @SuppressLint("StaticFieldLeak")
    public static FrameLayout no_data;


    public static PlaylistFragment newInstance(String type) {

        PlaylistFragment fragment = new PlaylistFragment();
        Bundle args = new Bundle();
        // The type is stored under the key equal to Build.TYPE, so any reader must use that same
        // constant to get it back.
        args.putString(Build.TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
    }

    public static void addSong(SongItem song) {
        if (play == null) return;


        // contains, and so SongItem's equals, decides what counts as a duplicate. A song with a
        // null id is logged but not added, so addSong never puts a null-id song into the list.
        if (!play.contains(song)) {
            Log.d("Song", "addSong: " + song.toString());
            if (song.getSongId() != null)
                play.add(song);
        }
    }

    /**
     * A linear search by id. An absent id returns 0, the same result as the first song, so callers
     * cannot tell a miss from a match at index 0.
     */
    public static int getSongIndex(String songId) {
        for (int i = 0; i < play.size(); i++) {
            if (play.get(i).getSongId().equals(songId)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.layout_playlist, container, false);
        no_data = rootView.findViewById(R.id.no_data);
        playlist = rootView.findViewById(R.id.playlist);
        delete_all = rootView.findViewById(R.id.delete_all);
        MainActivity.searchText.setVisibility(View.GONE);
        delete_all.setOnClickListener(view -> {
            playlistAdapter.notifyDataSetChanged();
            play.clear();
            delete_all.setVisibility(View.GONE);
            no_data.setVisibility(View.VISIBLE);
            MainActivity.bottomsheet.setVisibility(View.GONE);
            MainActivity.viewPager.setAdapter(null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            // The container is sized to fill its parent, with a bottom margin equal to the bottom
            // bar height converted from dp to pixels, so the content ends above that bar once the
            // player sheet is hidden.
            params.setMargins(0, 0, 0, Utils.dpToPx(MainActivity.BOTTOM_NAV_BAR_HEIGHT, activity));
            container.setLayoutParams(params);

            NotificationManager mNotificationManager =
                    (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels every notification this app has shown, not only the playback one.
            mNotificationManager.cancelAll();
            // stop and release throw if the player is null or already released. The error is
            // printed, and the rest of the teardown has already run.
            try {
                MainActivity.mediaPlayer.stop();
                MainActivity.mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        PrefHelper.getInstance().setSongType("playlist");


        playlist.setHasFixedSize(true);
        playlist.setLayoutManager(new LinearLayoutManager(activity));
        playlistAdapter = new PlaylistAdapter(activity, play);
        playlist.setItemAnimator(new DefaultItemAnimator());
        playlist.setAdapter(playlistAdapter);
        // The empty state also hides the activity's bottom sheet, so opening an empty queue
        // removes the player bar.
        if (play.size() == 0) {
            no_data.setVisibility(View.VISIBLE);
            MainActivity.bottomsheet.setVisibility(View.GONE);
            delete_all.setVisibility(View.GONE);
        } else {
            no_data.setVisibility(View.GONE);
            delete_all.setVisibility(View.VISIBLE);
        }


        MainActivity.backbtn.setBackground(ContextCompat.getDrawable(activity, R.drawable.app_logo));
        // Unlike the other screens, this one sizes the back button in dp via dpToPx. It sets no
        // click handler, so the button keeps its previous one.
        MainActivity.backbtn.getLayoutParams().height = Utils.dpToPx(35, activity);
        MainActivity.backbtn.getLayoutParams().width = Utils.dpToPx(50, activity);


        return rootView;
    }
}
