/*
 * Fills a RecyclerView with song rows plus an optional progress row, and handles the actions on
 * each row: playing a song, starting or removing a download, and a popup menu for wishlist,
 * playlist and history. The song-type string in PrefHelper decides which items the popup shows and
 * which of three click handlers it gets. Wishlist and history changes go out as POST requests
 * through HttpRequester with this adapter as the callback, and onTaskCompleted receives the
 * replies by service code. For paging, showLoading appends a null footer and calls the load-more
 * listener. dismissLoading then removes whatever entry is last, so it must run before AddMoreSongs
 * appends the next page, or it drops a real song.
 */
package com.fenlanix.hiyo.ui.adapter.recyclerview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.fenlanix.hiyo.App;
import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.model.SongItem;
import com.fenlanix.hiyo.network.AsyncTaskCompleteListener;
import com.fenlanix.hiyo.network.HttpRequester;
import com.fenlanix.hiyo.network.OnLoadMoreListener;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.ui.fragment.MyMusicFragment;
import com.fenlanix.hiyo.ui.fragment.PlaylistFragment;
import com.fenlanix.hiyo.ui.fragment.SubscriptionFragment;
import com.fenlanix.hiyo.ui.fragment.TrendingFragment;
import com.fenlanix.hiyo.util.MusicPlayer;
import com.fenlanix.hiyo.util.PrefHelper;
import com.fenlanix.hiyo.util.Utils;
import com.fenlanix.hiyo.util.download.DownloadCompleteListener;
import com.fenlanix.hiyo.util.download.DownloadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Adapter for the song rows. Each instance reads its own songs list, where a null entry stands
 * for the loading footer. It also receives the HTTP results for the favorite and history requests
 * and the download callbacks.
 */
public class MyMusicAdapter extends RecyclerView.Adapter implements AsyncTaskCompleteListener, DownloadCompleteListener {

    /**
     * These view types come from getItemViewType: a null entry gives LOADING and any other entry
     * gives SONG.
     */
    private static final int LOADING = 2;
    private static final int SONG = 1;
    /**
     * Each constructor assigns this instance a new list.
     */
    public ArrayList<SongItem> songs = new ArrayList<>();
    /**
     * Set by the download click handler to the holder of the row last clicked, and read by
     * downloadCompleted; it is null until a download button has been clicked.
     */
    MyMusicViewHolder musicViewHolder;
    /**
     * Holds the fragment most recently passed to replaceFragmentWithAnimation.
     */
    Fragment fragment;
    MainActivity context;
    /**
     * Taken from the activity's system service by each constructor and used by onCreateViewHolder
     * for both row layouts.
     */
    LayoutInflater inflate;
    /**
     * Filled only by setUpDownloadListener.
     */
    public DownloadCompleteListener downloadCompleteListener;
    Activity activity;
    /**
     * Gate for showLoading: it starts true, and showLoading sets it to false so later calls add no
     * second footer until setLoading(true) opens it again.
     */
    private boolean isLoading = true;
    /**
     * Set only by the two-argument constructor; while it is null, showLoading adds no footer and
     * requests nothing.
     */
    private OnLoadMoreListener listener;
    /**
     * The popup most recently built by showPopupMenu; its click handlers rename items on this
     * instance.
     */
    private PopupMenu popupMenu;

    /**
     * Built without a load-more listener, so showLoading has no effect on this adapter.
     */
    public MyMusicAdapter(MainActivity context) {
        this.context = context;
        songs = new ArrayList<>();
        inflate = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Used for lists that page: the listener's onLoadMore is called each time showLoading adds a
     * footer.
     */
    public MyMusicAdapter(MainActivity context, OnLoadMoreListener listener) {
        this.context = context;
        this.listener = listener;
        songs = new ArrayList<>();
        inflate = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The activity must implement DownloadCompleteListener, or the cast throws ClassCastException
     * before either field is set.
     */
    public void setUpDownloadListener(Activity activity) {
        this.downloadCompleteListener = (DownloadCompleteListener) activity;
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // getItemViewType yields only LOADING or SONG, so the null return at the end is not
        // reached for types that come from it.
        if (viewType == LOADING) {
            view = inflate.inflate(R.layout.loading, parent, false);
            return new LoadingViewHolder(view);
        } else if (viewType == SONG) {
            view = inflate.inflate(R.layout.item_single_song, parent, false);
            return new MyMusicViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // Everything for a song row runs in one try block, so an exception partway through is
        // logged and the views after that point keep whatever the recycled holder last showed.
        if (holder instanceof MyMusicViewHolder) {
            try {

                SongItem item = songs.get(i);
                final MyMusicViewHolder myMusicHolder = (MyMusicViewHolder) holder;

                Glide.with(context).load(item.getPictureUrl())
                        .thumbnail()
                        .placeholder(ContextCompat.getDrawable(context, R.drawable.placeholder_back))
                        .into(myMusicHolder.song_image);

                if(PrefHelper.getInstance().getSongtype().equalsIgnoreCase("downloads")){
                    myMusicHolder.download.setVisibility(View.GONE);
                }else{
                    myMusicHolder.download.setVisibility(View.VISIBLE);
                }
                // Status "4" swaps the download button for its animation. Any other status shows
                // the button only when the song is downloadable and the user is logged in, though
                // the stored-song check below can make it visible again.
                if (item.getDownloadStatus().equalsIgnoreCase("4")) {
                    myMusicHolder.download.setVisibility(View.GONE);
                    myMusicHolder.downloadAnim.setVisibility(View.VISIBLE);
                } else {
                    myMusicHolder.download.setVisibility(View.VISIBLE);
                    myMusicHolder.downloadAnim.setVisibility(View.GONE);
                    if (item.getIsDownloadable() && PrefHelper.getInstance().getIsLoggedIn()) {
                        myMusicHolder.download.setVisibility(View.VISIBLE);
                    } else {
                        myMusicHolder.download.setVisibility(View.GONE);
                    }
                }

                // Songs are matched by id, not by object. The playing row shows the animated icon
                // in place of its track number, and no row does while MainActivity.currPlayingSong
                // is null.
                if (MainActivity.currPlayingSong != null && MainActivity.currPlayingSong.getSongId().equals(item.getSongId())) {
                    myMusicHolder.songPlayingIcon.setVisibility(View.VISIBLE);
                    myMusicHolder.trackNumber.setVisibility(View.GONE);
                } else {
                    myMusicHolder.songPlayingIcon.setVisibility(View.GONE);
                    myMusicHolder.trackNumber.setVisibility(View.VISIBLE);
                }
                // An already downloaded song shows the check image. Disabling the button keeps the
                // click listener set further down from firing for this row. Any other song gets the
                // download image and an enabled button back, as the holder may have shown a stored
                // song.
                if (PrefHelper.getInstance().getIsLoggedIn() && App.sqLiteSongStorage.isSongDownloaded(item.getSongId())) {
                    myMusicHolder.download.setVisibility(View.VISIBLE);
                    myMusicHolder.downloadImage.setBackground(ContextCompat.getDrawable(context, R.drawable.check_gold));
                    myMusicHolder.download.setOnClickListener(null);
                    myMusicHolder.download.setEnabled(false);
                } else {
                    myMusicHolder.downloadImage.setBackground(ContextCompat.getDrawable(context, R.drawable.download_arrow_gold));
                    myMusicHolder.download.setEnabled(true);
                }
                // A playlist entry counts as this song when its id equals this row's id. The flag
                // is only ever set to true here. Any exception is logged and binding goes on.
                try {
                    for (int j = 0; j < PlaylistFragment.play.size(); j++) {
                        if (PlaylistFragment.play.get(j).getSongId().equals(songs.get(i).getSongId())) {
                            item.setInPlayList(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Status "3" replaces the screen with SubscriptionFragment without a back-stack
                // entry. Any other status starts DownloadUtils.downloadAudio, stores this holder
                // so downloadCompleted can reach it, and shows the animation in place of the
                // download image.
                myMusicHolder.download.setOnClickListener(v -> {
                    if (item.getDownloadStatus().equalsIgnoreCase("3")) {
                        replaceFragmentWithAnimation(new SubscriptionFragment(), "subscription fragment", false);
                    } else {

                        DownloadUtils.downloadAudio(context, item);
                        musicViewHolder = myMusicHolder;
                        myMusicHolder.downloadImage.setVisibility(View.GONE);
                        myMusicHolder.downloadAnim.setVisibility(View.VISIBLE);
                    }
                });
                // Track numbers count from one: position 0 shows "1".
                myMusicHolder.trackNumber.setText(String.valueOf(i + 1));
                myMusicHolder.song_name.setText(item.getTitle());
                // Html.fromHtml renders markup inside the description as styled text instead of
                // showing the tags.
                myMusicHolder.movie_name.setText(Html.fromHtml(item.getDescription()));
                // After playMusic, every row is bound again so the playing-icon check runs with
                // whatever MainActivity.currPlayingSong now holds.
                myMusicHolder.layout.setOnClickListener(v -> {
                    try {
                        MusicPlayer.playMusic(item, context);
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                // The popup receives the position captured when this row was last bound;
                // removeAtPosition's range notice binds later rows again, which renews their
                // captured positions.
                myMusicHolder.more.setOnClickListener(view -> showPopupMenu(view, i, myMusicHolder));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // The footer's bar spins without a known progress value.
            loadingViewHolder.indicatorView.setIndeterminate(true);
        }

    }

    /**
     * Static, so every adapter instance shares it; each showPopupMenu call overwrites it, and the
     * menu handlers act on whichever song was opened last.
     */
    static private SongItem menuSong;

    @SuppressLint("SetTextI18n")
    private void showPopupMenu(View view, int position, final MyMusicViewHolder holder) {
        menuSong = songs.get(position);
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.PopupMenu);
        popupMenu = new PopupMenu(wrapper, view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_wish, popupMenu.getMenu());

        // A wishlist status of "1" offers removal; any other value offers adding.
        if (menuSong.getWishListStatus().equalsIgnoreCase("1")) {
            popupMenu.getMenu().findItem(R.id.wishlist).setTitle(context.getResources().getString(R.string.remove_from_wishlist));
        } else {
            popupMenu.getMenu().findItem(R.id.wishlist).setTitle(context.getResources().getString(R.string.add_to_wishist));
        }

        if (menuSong.isInPlayList()) {
            popupMenu.getMenu().findItem(R.id.playlist).setTitle(context.getResources().getString(R.string.remove_from_playlist));
        } else {
            popupMenu.getMenu().findItem(R.id.playlist).setTitle(context.getResources().getString(R.string.add_to_playlist));
        }
        // For remove_history the song-type check below sets the final visibility; the login state
        // here decides the wishlist item.
        if(PrefHelper.getInstance().getIsLoggedIn() ){
            popupMenu.getMenu().findItem(R.id.remove_history).setVisible(true);
            popupMenu.getMenu().findItem(R.id.wishlist).setVisible(true);
        }else{
            popupMenu.getMenu().findItem(R.id.remove_history).setVisible(false);
            popupMenu.getMenu().findItem(R.id.wishlist).setVisible(false);
        }
        if(PrefHelper.getInstance().getSongtype().equalsIgnoreCase("recents")){
            popupMenu.getMenu().findItem(R.id.remove_history).setVisible(true);
        }else{
            popupMenu.getMenu().findItem(R.id.remove_history).setVisible(false);
        }
        // Hidden by default; only the MY_MUSIC branch below shows it.
        popupMenu.getMenu().findItem(R.id.delete_download).setVisible(false);
        if (PrefHelper.getInstance().getSongtype().equalsIgnoreCase(TrendingFragment.MY_MUSIC)) {
            popupMenu.getMenu().findItem(R.id.delete_download).setVisible(true);
            popupMenu.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.playlist:
                        try {
                            // The playlist entry is removed by object. If the playlist array is
                            // then empty or the removed song is playing, playback stops, the
                            // bottom sheet is hidden and the container is laid out again.
                            if (menuSong.isInPlayList()) {
                                popupMenu.getMenu().findItem(R.id.playlist).setTitle(context.getResources().getString(R.string.remove_from_playlist));
                                PlaylistFragment.play.remove(menuSong);
                                menuSong.setInPlayList(false);
                                if (PlaylistAdapter.playListArray.size() == 0 || (MainActivity.currPlayingSong != null && MainActivity.currPlayingSong.getSongId().equals(menuSong.getSongId()))) {
                                    MainActivity.bottomsheet.setVisibility(View.GONE);
                                    MainActivity.mediaPlayer.stop();
                                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                    // The bottom margin is MainActivity.BOTTOM_NAV_BAR_HEIGHT
                                    // converted from dp to pixels by Utils.dpToPx with the themed
                                    // wrapper.
                                    params.setMargins(0, 0, 0, Utils.dpToPx(MainActivity.BOTTOM_NAV_BAR_HEIGHT, wrapper));
                                    MainActivity.container.setLayoutParams(params);
                                }
                                MainActivity.musicAdapter.notifyDataSetChanged();
                                Toast.makeText(context, MyMusicAdapter.this.context.getResources().getString(R.string.remove_playlist), Toast.LENGTH_SHORT).show();
                            } else {
                                popupMenu.getMenu().findItem(R.id.playlist).setTitle(MyMusicAdapter.this.context.getResources().getString(R.string.add_to_playlist));
                                PlaylistFragment.addSong(menuSong);
                                menuSong.setInPlayList(true);
                                Toast.makeText(context, MyMusicAdapter.this.context.getResources().getString(R.string.songs_wishlist), Toast.LENGTH_SHORT).show();
                                // Setting the pager's adapter again makes the ViewPager rebuild
                                // its pages from MainActivity.musicAdapter before the change
                                // notice.
                                MainActivity.viewPager.setAdapter(MainActivity.musicAdapter);
                                MainActivity.musicAdapter.notifyDataSetChanged();
                            }
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    case R.id.remove_history:
                        Toast.makeText(context, context.getResources().getString(R.string.remove_history), Toast.LENGTH_SHORT).show();
                        getHistoryOperation(menuSong.getSongId());
                        removeAtPosition(position);
                    case R.id.delete_download:

                        // The song is marked with download status "1", its audio file is deleted
                        // through DownloadUtils, and its row is removed; when no songs remain,
                        // MyMusicFragment's empty view is shown.
                        menuSong.setDownloadStatus("1");
                        DownloadUtils.deleteAudioFile(wrapper, menuSong.getAndroidAudioUrl(), menuSong.getSongId());
                        removeDownloadAtPosition(position);
                        if (songs.size() == 0) {
                            MyMusicFragment.empty.setVisibility(View.VISIBLE);
                        }
                        return false;

                    case R.id.wishlist:
                        try {
                            // The same favorite request goes out for both adding and removing;
                            // only the local status string and the toast differ between the two.
                            if (menuSong.getWishListStatus().equalsIgnoreCase("1")) {
                                popupMenu.getMenu().findItem(R.id.wishlist).setTitle(context.getResources().getString(R.string.remove_from_wishlist));
                                favorite(menuSong.getSongId());
                                menuSong.setWishListStatus("0");
                                Toast.makeText(context, context.getResources().getString(R.string.remove_wishlist), Toast.LENGTH_SHORT).show();
                            } else {
                                popupMenu.getMenu().findItem(R.id.wishlist).setTitle(context.getResources().getString(R.string.add_to_wishist));
                                favorite(menuSong.getSongId());
                                menuSong.setWishListStatus("1");
                                Toast.makeText(context, context.getResources().getString(R.string.songs_wishlist), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    default:
                        return false;
                }
            });
            popupMenu.show();
        } else if (!PrefHelper.getInstance().getSongtype().equalsIgnoreCase(TrendingFragment.FAVORITE)) {

            popupMenu.getMenu().findItem(R.id.delete_download).setVisible(false);
            popupMenu.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.wishlist:
                        try {
                            if (menuSong.getWishListStatus().equalsIgnoreCase("1")) {
                                popupMenu.getMenu().findItem(R.id.wishlist).setTitle(context.getResources().getString(R.string.remove_from_wishlist));
                                favorite(menuSong.getSongId());
                                menuSong.setWishListStatus("0");
                                Toast.makeText(context, context.getResources().getString(R.string.remove_wishlist), Toast.LENGTH_SHORT).show();
                            } else {
                                popupMenu.getMenu().findItem(R.id.wishlist).setTitle(context.getResources().getString(R.string.add_to_wishist));
                                favorite(menuSong.getSongId());
                                menuSong.setWishListStatus("1");
                                Toast.makeText(context, context.getResources().getString(R.string.songs_wishlist), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.playlist:
                        try {
                            if (menuSong.isInPlayList()) {
                                popupMenu.getMenu().findItem(R.id.playlist).setTitle(context.getResources().getString(R.string.remove_from_playlist));
                                PlaylistFragment.play.remove(menuSong);
                                MainActivity.musicAdapter.notifyDataSetChanged();
                                menuSong.setInPlayList(false);
                                // The two checks run one after the other. When both hold, the
                                // second runs last, so the container ends with the bottom margin.
                                if (PlaylistAdapter.playListArray.size() == 0) {
                                    MainActivity.mediaPlayer.stop();
                                    MainActivity.bottomsheet.setVisibility(View.GONE);
                                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                    MainActivity.container.setLayoutParams(params);
                                }
                                if (MainActivity.currPlayingSong != null && MainActivity.currPlayingSong.getSongId().equals(menuSong.getSongId())) {
                                    MainActivity.bottomsheet.setVisibility(View.GONE);
                                    MainActivity.mediaPlayer.stop();
                                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                    params.setMargins(0, 0, 0, Utils.dpToPx(MainActivity.BOTTOM_NAV_BAR_HEIGHT, wrapper));
                                    MainActivity.container.setLayoutParams(params);
                                }
                                Toast.makeText(context, context.getResources().getString(R.string.remove_playlist), Toast.LENGTH_SHORT).show();
                            } else {
                                popupMenu.getMenu().findItem(R.id.playlist).setTitle(context.getResources().getString(R.string.add_to_playlist));
                                PlaylistFragment.addSong(menuSong);
                                menuSong.setInPlayList(true);
                                Toast.makeText(context, context.getResources().getString(R.string.songs_wishlist), Toast.LENGTH_SHORT).show();
                                MainActivity.viewPager.setAdapter(MainActivity.musicAdapter);
                                MainActivity.musicAdapter.notifyDataSetChanged();
                            }
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // The history request is sent and the row is removed locally, without waiting
                    // for the reply.
                    case R.id.remove_history:
                        Toast.makeText(context, context.getResources().getString(R.string.remove_history), Toast.LENGTH_SHORT).show();
                        getHistoryOperation(menuSong.getSongId());
                        removeAtPosition(position);
                        break;
                    default:
                        return false;
                }
                return false;
            });
            popupMenu.show();
        } else {
            popupMenu.getMenu().findItem(R.id.delete_download).setVisible(false);
            popupMenu.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.wishlist:
                        if (menuSong.getWishListStatus().equalsIgnoreCase("1")) {
                            popupMenu.getMenu().findItem(R.id.wishlist).setTitle(context.getResources().getString(R.string.remove_from_wishlist));
                            favorite(menuSong.getSongId());
                            // The row is removed before the count text is set, so the text shows
                            // the new size: five songs become "4 Songs".
                            removeAtPosition(position);
                            TrendingFragment.no_of_songs.setText(String.valueOf(songs.size()) + " Songs");
                            menuSong.setWishListStatus("0");
                            // When the list is now empty, the count reads "0 Songs" and
                            // TrendingFragment's empty view is shown.
                            if (songs.size() == 0) {
                                TrendingFragment.no_of_songs.setText("0 Songs");
                                TrendingFragment.empty.setVisibility(View.VISIBLE);
                            }
                            Toast.makeText(context, context.getResources().getString(R.string.remove_wishlist), Toast.LENGTH_SHORT).show();
                        } else {
                            popupMenu.getMenu().findItem(R.id.wishlist).setTitle(context.getResources().getString(R.string.add_to_wishist));
                            favorite(menuSong.getSongId());
                            menuSong.setWishListStatus("1");
                            Toast.makeText(context, context.getResources().getString(R.string.songs_wishlist), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.playlist:
                        if (menuSong.isInPlayList()) {
                            popupMenu.getMenu().findItem(R.id.playlist).setTitle(context.getResources().getString(R.string.remove_from_playlist));
                            PlaylistFragment.play.remove(menuSong);
                            menuSong.setInPlayList(false);
                            if (PlaylistAdapter.playListArray.size() == 0) {
                                MainActivity.mediaPlayer.stop();
                                MainActivity.bottomsheet.setVisibility(View.GONE);
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                MainActivity.container.setLayoutParams(params);
                            }
                            if (MainActivity.currPlayingSong != null && MainActivity.currPlayingSong.getSongId().equals(menuSong.getSongId())) {
                                MainActivity.bottomsheet.setVisibility(View.GONE);
                                MainActivity.mediaPlayer.stop();
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                params.setMargins(0, 0, 0, Utils.dpToPx(MainActivity.BOTTOM_NAV_BAR_HEIGHT, wrapper));
                                MainActivity.container.setLayoutParams(params);
                            }
                            MainActivity.musicAdapter.notifyDataSetChanged();
                            Toast.makeText(context, context.getResources().getString(R.string.remove_playlist), Toast.LENGTH_SHORT).show();
                        } else {
                            popupMenu.getMenu().findItem(R.id.playlist).setTitle(context.getResources().getString(R.string.add_to_playlist));
                            PlaylistFragment.addSong(menuSong);
                            menuSong.setInPlayList(true);
                            Toast.makeText(context, context.getResources().getString(R.string.song_playllist), Toast.LENGTH_SHORT).show();
                            MainActivity.viewPager.setAdapter(MainActivity.musicAdapter);
                            MainActivity.musicAdapter.notifyDataSetChanged();
                        }
                        return true;

                    case R.id.remove_history:
                        getHistoryOperation(menuSong.getSongId());
                        removeAtPosition(position);
                        Toast.makeText(context, context.getResources().getString(R.string.songs_wishlist), Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        return false;
                }
                return false;
            });
            popupMenu.show();
        }
    }

    /**
     * Posts the song id with the stored user id and token, a clear_all_status of "0" and an empty
     * history_status; the reply reaches onTaskCompleted under HISTORY_CODE.
     */
    private void getHistoryOperation(String songId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Utils.API.ADD_REMOVE_HISTORY);
        params.put("id", PrefHelper.getInstance().getId());
        params.put("token", PrefHelper.getInstance().getToken());
        params.put("song_id", songId);
        params.put("clear_all_status", "0");
        params.put("history_status", "");

        new HttpRequester(Utils.POST, params, Utils.API_CODE.HISTORY_CODE, this);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a row's id changes whenever an earlier row is removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return songs.get(position) != null ? SONG : LOADING;
    }

    /**
     * The range notice starts at the removed index and binds the rows that moved up again, which
     * renews their track numbers and click positions. Removing index 2 from six songs leaves five,
     * and rows from 2 on are bound again. An emptied list hides TrendingFragment's play-all and
     * delete-all views.
     */
    private void removeAtPosition(int position) {
        try {
            songs.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, songs.size());
            if (songs.size() == 0) {
                TrendingFragment.playall.setVisibility(View.GONE);
                TrendingFragment.delete_all.setVisibility(View.GONE);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same removal steps as removeAtPosition, but an emptied list hides MyMusicFragment's play-all
     * and delete-all views.
     */
    private void removeDownloadAtPosition(int position) {
        try {
            songs.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, songs.size());
            if (songs.size() == 0) {
                MyMusicFragment.playall.setVisibility(View.GONE);
                MyMusicFragment.delete_all.setVisibility(View.GONE);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return songs == null ? 0 : songs.size();
    }


    /**
     * Passing true lets the next showLoading add a footer again.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    /**
     * The Handler post runs the insert after the current call returns, outside any scroll or
     * layout pass that called this method. With 20 songs, null goes in at index 20, row 20 is
     * announced, and then onLoadMore is called.
     */
    public void showLoading() {
        if (isLoading && this.songs != null && listener != null) {
            isLoading = false;
            new Handler().post(() -> {
                songs.add(null);
                notifyItemInserted(MyMusicAdapter.this.songs.size() - 1);
                MyMusicAdapter.this.listener.onLoadMore();
            });
        }
    }

    public void dismissLoading() {
        if (songs != null && songs.size() > 0) {
            // Whatever entry is last is removed. The notice then uses the new size, which equals
            // the old last index: with 21 entries, index 20 is removed, the size drops to 20 and
            // row 20 is announced.
            songs.remove(this.songs.size() - 1);
            notifyItemRemoved(songs.size());
        }
    }

    /**
     * The list is cleared and refilled in place, so its reference does not change.
     */
    public void addSongs(List<SongItem> realsong) {
        songs.clear();
        songs.addAll(realsong);
        notifyDataSetChanged();

    }

    /**
     * Only the new tail is announced: with 20 songs and 10 more, the inserted range starts at 20
     * and spans 10 rows.
     */
    public void AddMoreSongs(List<SongItem> moreSongs) {
        int temp = songs.size();
        songs.addAll(moreSongs);
        notifyItemRangeInserted(temp, moreSongs.size());
    }


    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        switch (serviceCode) {
            case Utils.API_CODE.ADD_REMOVE_WISHLIST:
                Utils.appLog("RESPONSE",response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.optString("success").equals("true")) {
                        object.optJSONArray("data");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case Utils.API_CODE.HISTORY_CODE:
                Utils.appLog("RESPONSE",response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.optString("success").equals("true")) {
                        object.optJSONArray("data");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Builds the same kind of POST as getHistoryOperation but for the wishlist endpoint and
     * without history_status; the reply reaches onTaskCompleted under ADD_REMOVE_WISHLIST.
     */
    public void favorite(String songId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Utils.API.ADD_REMOVE_WISHLIST);
        params.put("id", PrefHelper.getInstance().getId());
        params.put("token", PrefHelper.getInstance().getToken());
        params.put("song_id", songId);
        params.put("clear_all_status", "0");
        new HttpRequester(Utils.POST, params, Utils.API_CODE.ADD_REMOVE_WISHLIST, this);
    }


    /**
     * ButterKnife.bind fills indicatorView through MyMusicAdapter$LoadingViewHolder_ViewBinding.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.progress)
        ProgressBar indicatorView;

        LoadingViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Each view is looked up by id once, when the holder is created, and reused on every bind.
     */
    class MyMusicViewHolder extends RecyclerView.ViewHolder {
        TextView trackNumber;
        ImageView song_image;
        TextView song_name;
        TextView movie_name;
        FrameLayout download;
        ViewGroup layout;
        FrameLayout more;
        ImageView downloadImage;
        LottieAnimationView songPlayingIcon;
        LottieAnimationView downloadAnim;

        MyMusicViewHolder(@NonNull View itemView) {
            super(itemView);
            trackNumber = itemView.findViewById(R.id.trackNumber);
            song_image = itemView.findViewById(R.id.songs_image);
            download = itemView.findViewById(R.id.download);
            song_name = itemView.findViewById(R.id.song_name);
            movie_name = itemView.findViewById(R.id.movie_name);
            layout = itemView.findViewById(R.id.layout);
            more = itemView.findViewById(R.id.more);
            downloadImage = itemView.findViewById(R.id.downloadImage);
            songPlayingIcon = itemView.findViewById(R.id.songPlayingImage);
            downloadAnim = itemView.findViewById(R.id.download_anim);
        }
    }

    @Override
    public void downloadCompleted(String songid) {
        Utils.showToast(this.context, "Completed");
        musicViewHolder.download.setBackground(ContextCompat.getDrawable(context, R.drawable.check_gold));
    }

    @Override
    public void downloadCancelled(String songId) {

    }

    /**
     * Replaces the contents of R.id.container. The back-stack entry named by the string is added
     * only when the flag is true. commitAllowingStateLoss lets the commit go through even after
     * the activity has saved its state.
     */
    public void replaceFragmentWithAnimation(Fragment fragment, String string, boolean Isaddbackstack) {
        FragmentTransaction fragmentTransaction = context.getSupportFragmentManager().beginTransaction();
        this.fragment = fragment;
        if (Isaddbackstack)
            fragmentTransaction.addToBackStack(string);
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }
}
