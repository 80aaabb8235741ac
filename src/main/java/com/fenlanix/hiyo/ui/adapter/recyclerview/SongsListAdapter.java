/*
 * Shows songs in a RecyclerView, where a null list entry stands for a loading row with a spinner
 * and any other entry is a song row. Binding a song row wires play, download and a popup menu
 * whose wishlist and playlist actions change the item and static state in MainActivity and
 * PlaylistFragment. The wishlist action sends a request whose reply comes back to onTaskCompleted.
 * For paging, showLoading appends a null entry and asks the listener for more, and dismissLoading
 * drops the last entry, so it must run before addMoreSongs appends the page or a real song is
 * removed.
 */
package com.fenlanix.hiyo.ui.adapter.recyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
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
import android.widget.RelativeLayout;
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
import com.fenlanix.hiyo.ui.fragment.PlaylistFragment;
import com.fenlanix.hiyo.ui.fragment.SubscriptionFragment;
import com.fenlanix.hiyo.util.MusicPlayer;
import com.fenlanix.hiyo.util.PrefHelper;
import com.fenlanix.hiyo.util.Utils;
import com.fenlanix.hiyo.util.download.DownloadCompleteListener;
import com.fenlanix.hiyo.util.download.DownloadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SongsListAdapter extends RecyclerView.Adapter
        implements AsyncTaskCompleteListener, DownloadCompleteListener {

    /**
     * Each instance keeps its own list. onTaskCompleted reads it through currPos.
     */
    public ArrayList<SongItem> songs;
    /**
     * Used as the source of the inflater, for image loading and resources, and to switch to the
     * subscription screen.
     */
    MainActivity context;
    LayoutInflater inflate;
    /**
     * Only the first constructor sets this; with the second it stays null and showLoading does
     * nothing.
     */
    private OnLoadMoreListener listener;
    private CoordinatorLayout rootLayout;
    /**
     * Replaced each time a menu is shown, and the click handler reads this field rather than a
     * local copy.
     */
    private PopupMenu popupMenu;
    /**
     * These are the view types returned by getItemViewType: a non-null song gets SONG and a
     * null entry gets LOADING.
     */
    private static final int SONG = 1;
    private static final int LOADING = 2;
    /**
     * Gate for showLoading: it starts true, is cleared when a loading row is added, and only
     * setLoading(true) opens it again, so one loading row is added per setLoading call.
     */
    private boolean isLoading;

    public SongsListAdapter(MainActivity context,
                            CoordinatorLayout rootLayout, OnLoadMoreListener listener) {
        this.context = context;
        isLoading = true;
        this.listener = listener;
        this.rootLayout = rootLayout;
        songs = new ArrayList<>();
        inflate = (LayoutInflater)
                this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The given list is kept as it is, so later changes by this adapter are visible to whoever
     * passed it in.
     */
    public SongsListAdapter(MainActivity context, ArrayList<SongItem> songs) {
        this.context = context;
        isLoading = true;
        this.songs = songs;
        inflate = (LayoutInflater)
                this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType returns only LOADING or SONG, so the final null return is not reached
        // for this adapter's own positions.
        if (viewType == LOADING) {
            // The row is not attached here because RecyclerView attaches it itself.
            View view = inflate.inflate(R.layout.loading, parent, false);
            return new SongsListAdapter.LoadingViewHolder(view);
        } else if (viewType == SONG) {
            View view = inflate.inflate(R.layout.item_single_song, parent, false);
            return new SongsListAdapter.SongViewHolder(view);
        }
        return null;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


        if (holder instanceof SongViewHolder) {
            SongItem item = songs.get(position);
            SongViewHolder songHolder = (SongViewHolder) holder;
            Glide.with(context)
                    .load(songs.get(position).getPictureUrl())
                    .thumbnail()
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.placeholder_back))
                    .into(songHolder.song_image);
            songHolder.song_name.setText(item.getTitle());
            songHolder.movie_name.setText(Html.fromHtml(item.getDescription()));
            // Track numbers are one-based, so position 0 shows "1".
            songHolder.trackNumber.setText(String.valueOf(position + 1));
            // The row of the song whose id matches the current song shows the playing animation in
            // place of its number.
            if (MainActivity.currPlayingSong != null && MainActivity.currPlayingSong.getSongId().equals(item.getSongId())) {
                songHolder.songPlayingIcon.setVisibility(View.VISIBLE);
                songHolder.trackNumber.setVisibility(View.GONE);
            } else {
                songHolder.songPlayingIcon.setVisibility(View.GONE);
                songHolder.trackNumber.setVisibility(View.VISIBLE);
            }

            // With status "4" the animation replaces the download button; otherwise the button
            // shows only for a downloadable song when the user is logged in.
            if (item.getDownloadStatus().equalsIgnoreCase("4")) {
                songHolder.download.setVisibility(View.GONE);
                songHolder.downloadAnim.setVisibility(View.VISIBLE);
            } else {
                songHolder.download.setVisibility(View.VISIBLE);
                songHolder.downloadAnim.setVisibility(View.GONE);
                if (item.getIsDownloadable() && PrefHelper.getInstance().getIsLoggedIn()) {
                    songHolder.download.setVisibility(View.VISIBLE);
                } else {
                    songHolder.download.setVisibility(View.GONE);
                }
            }


            // A song already stored locally overrides the visibility chosen above: the button
            // stays visible with a check image and is disabled. Any other song gets the download
            // image and an enabled button back, as the holder may have shown a stored song.
            if (PrefHelper.getInstance().getIsLoggedIn()) {
                if (App.sqLiteSongStorage.isSongDownloaded(item.getSongId())) {
                    songHolder.download.setVisibility(View.VISIBLE);
                    songHolder.downloadImage.setBackground(ContextCompat.getDrawable(context, R.drawable.check_gold));
                    songHolder.download.setOnClickListener(null);
                    songHolder.download.setEnabled(false);
                } else {
                    songHolder.downloadImage.setBackground(ContextCompat.getDrawable(context, R.drawable.download_arrow_gold));
                    songHolder.download.setEnabled(true);
                }
            }


            // Rebinding every row after playback starts moves the playing icon to this row.
            songHolder.layout.setOnClickListener(view -> {
                MusicPlayer.playMusic(item, context);
                notifyDataSetChanged();
            });
            try {
                // A playlist entry with this song's id marks the item. This loop only
                // sets the flag; clearing happens in the playlist menu action. Any exception is
                // printed and the row still binds.
                for (int i = 0; i < PlaylistFragment.play.size(); i++) {
                    if (PlaylistFragment.play.get(i).getSongId().equals(songs.get(position).getSongId())) {
                        item.setInPlayList(true);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            songHolder.download.setOnClickListener(view -> {
                // Status "3" opens the subscription screen. Any other status starts the download
                // and swaps the download image for the animation.
                if (item.getDownloadStatus().equalsIgnoreCase("3")) {
                    context.replaceFragmentWithAnimation(new SubscriptionFragment(), "subscription fragment", true);
                } else {
                    DownloadUtils.downloadAudio(context, item);
                    songHolder.downloadImage.setVisibility(View.GONE);
                    songHolder.downloadAnim.setVisibility(View.VISIBLE);
                }
            });

            songHolder.more.setOnClickListener(view -> {
                // Saved so onTaskCompleted can look up the row whose wishlist state it reports.
                currPos = position;
                // The position here is the one captured when the row was bound.
                showPopupMenu(view, position);
            });
        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).indicatorView.setIndeterminate(true);
        }
    }

    private int currPos;

    /**
     * Builds a new menu on each call, titling the wishlist and playlist entries from the item's
     * current state.
     */
    @SuppressLint("RestrictedApi")
    private void showPopupMenu(View view, int position) {
        Context wrapper = new ContextThemeWrapper(context, R.style.PopupMenu);

        popupMenu = new PopupMenu(wrapper, view);
        SongItem item = songs.get(position);
//Inflating menu from xml resource

        popupMenu.getMenuInflater().inflate(R.menu.menu_wish, popupMenu.getMenu());
        if (item.getWishListStatus().equalsIgnoreCase("1")) {
            popupMenu.getMenu().findItem(R.id.wishlist).setTitle(context.getResources().getString(R.string.remove_from_wishlist));
        } else {

            popupMenu.getMenu().findItem(R.id.wishlist).setTitle(context.getResources().getString(R.string.add_to_wishist));
        }
        if (item.isInPlayList()) {
            popupMenu.getMenu().findItem(R.id.playlist).setTitle(context.getResources().getString(R.string.remove_from_playlist));

        } else {
            popupMenu.getMenu().findItem(R.id.playlist).setTitle(context.getResources().getString(R.string.add_to_playlist));
        }
        // Wishlist and remove_history appear only for a logged-in user.
        if (PrefHelper.getInstance().getIsLoggedIn()) {
            popupMenu.getMenu().findItem(R.id.remove_history).setVisible(true);
            popupMenu.getMenu().findItem(R.id.wishlist).setVisible(true);
        } else {
            popupMenu.getMenu().findItem(R.id.remove_history).setVisible(false);
            popupMenu.getMenu().findItem(R.id.wishlist).setVisible(false);
        }
        // Whatever the login check chose, remove_history and delete_download end up hidden.
        popupMenu.getMenu().findItem(R.id.remove_history).setVisible(false);
        popupMenu.getMenu().findItem(R.id.delete_download).setVisible(false);
//Menu item click listener
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            int id = menuItem.getItemId();
            switch (id) {

                // Both branches send the same request and then flip the local status between "1"
                // and "0". For example, status "1" sends the request and becomes "0", so a
                // successful reply shows the removal toast in onTaskCompleted.
                case R.id.wishlist:
                    if (item.getWishListStatus().equalsIgnoreCase("1")) {
                        popupMenu.getMenu().findItem(R.id.wishlist).setTitle(context.getResources().getString(R.string.remove_from_wishlist));
                        favorite(item.getSongId());
                        songs.get(position).setWishListStatus("0");
                    } else {
                        popupMenu.getMenu().findItem(R.id.wishlist).setTitle(context.getResources().getString(R.string.add_to_wishist));
                        favorite(item.getSongId());
                        songs.get(position).setWishListStatus("1");
                    }
                    return false;


                // When the removal leaves the playlist empty, playback stops, the bottom sheet
                // hides and the container fills the screen with no margin.
                case R.id.playlist:
                    if (item.isInPlayList()) {
                        popupMenu.getMenu().findItem(R.id.playlist).setTitle(context.getResources().getString(R.string.remove_from_playlist));
                        PlaylistFragment.play.remove(item);
                        Toast.makeText(context, context.getResources().getString(R.string.remove_playlist), Toast.LENGTH_SHORT).show();

                        if (PlaylistFragment.play.size() == 0) {
                            MainActivity.mediaPlayer.stop();
                            MainActivity.bottomsheet.setVisibility(View.GONE);
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.MATCH_PARENT);
                            MainActivity.container.setLayoutParams(params);
                        }
                        // If the removed song is the one playing, the same steps run but with a
                        // bottom margin of the nav bar height; when both cases hold, this block
                        // runs last and its margin stays.
                        if (MainActivity.currPlayingSong != null && MainActivity.currPlayingSong.getSongId().equals(item.getSongId())) {
                            MainActivity.bottomsheet.setVisibility(View.GONE);
                            MainActivity.mediaPlayer.stop();
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.MATCH_PARENT);
                            params.setMargins(0, 0, 0, Utils.dpToPx(MainActivity.BOTTOM_NAV_BAR_HEIGHT, wrapper));
                            MainActivity.container.setLayoutParams(params);
                        }
                        item.setInPlayList(false);
                        MainActivity.musicAdapter.notifyDataSetChanged();

                    } else {
                        popupMenu.getMenu().findItem(R.id.playlist).setTitle(context.getResources().getString(R.string.add_to_playlist));
                        PlaylistFragment.addSong(item);
                        item.setInPlayList(true);
                        // Setting the adapter again makes the pager rebuild its pages with the
                        // updated playlist.
                        MainActivity.viewPager.setAdapter(MainActivity.musicAdapter);
                        MainActivity.musicAdapter.notifyDataSetChanged();
                        Toast.makeText(context, context.getResources().getString(R.string.song_playllist), Toast.LENGTH_SHORT).show();
                    }


                    break;


                default:
                    return false;
            }
            return true;
        });
//Displaying the popup
        popupMenu.show();
    }



    @Override
    public int getItemCount() {
        // A null list counts as empty, which is possible only through the second constructor.
        return songs == null ? 0 : songs.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the loading row added by showLoading.
        if (songs.get(position) != null) {
            return SONG;
        } else {
            return LOADING;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across inserts or removals.
        return position;
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    /**
     * Runs only while the gate is open and a list and listener exist, then closes the gate at once
     * so repeated calls before the post runs add no second row.
     */
    public void showLoading() {
        if (isLoading) {
            if (songs != null && listener != null) {
                isLoading = false;
                // Posting defers the insert and the load request until the current call has
                // returned, outside any RecyclerView callback in progress.
                new Handler().post(() -> {
                    songs.add(null);
                    notifyItemInserted(songs.size() - 1);
                    listener.onLoadMore();
                });
            }
        }
    }

    /**
     * Removes the last entry whatever it holds. After removal the size equals the old last index:
     * with 11 entries and the loading row at 10, the size becomes 10 and index 10 is reported
     * removed.
     */
    public void dismissLoading() {
        if (songs != null && songs.size() > 0) {
            songs.remove(songs.size() - 1);
            notifyItemRemoved(songs.size());
        }
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    public void addSongs(List<SongItem> list) {
        songs.clear();
        songs.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The new rows start at the old size: 10 songs plus 5 new ones reports positions 10 through 14
     * inserted.
     */
    public void addMoreSongs(List<SongItem> list) {
        int curSize = songs.size();
        songs.addAll(list);
        notifyItemRangeInserted(curSize, list.size());
    }

    /**
     * The binding class for this holder fills these fields by id, so each field's type must match
     * its view in the row layout.
     */
    class SongViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.songs_image)
        ImageView song_image;
        @BindView(R.id.download)
        FrameLayout download;
        @BindView(R.id.more)
        FrameLayout more;
        @BindView(R.id.song_name)
        TextView song_name;
        @BindView(R.id.movie_name)
        TextView movie_name;
        @BindView(R.id.trackNumber)
        TextView trackNumber;
        @BindView(R.id.layout)
        RelativeLayout layout;
        @BindView(R.id.downloadImage)
        ImageView downloadImage;
        @BindView(R.id.songPlayingImage)
        LottieAnimationView songPlayingIcon;
        @BindView(R.id.download_anim)
        LottieAnimationView downloadAnim;

        /**
         * Fields are usable only after the bind call, which happens before the holder is returned
         * to onBindViewHolder.
         */
        SongViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);


        }
    }

    /**
     * Holds the spinner of the loading row that appears at a null entry.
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
     * Posts the user's id, token and the song id to the wishlist endpoint; the reply goes to
     * onTaskCompleted of this adapter under the wishlist request code.
     */
    public void favorite(String songId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Utils.API.ADD_REMOVE_WISHLIST);
        map.put("id", PrefHelper.getInstance().getId());
        map.put("token", PrefHelper.getInstance().getToken());
        map.put("song_id", songId);
        map.put("clear_all_status", "0");
        new HttpRequester(Utils.POST, map, Utils.API_CODE.ADD_REMOVE_WISHLIST, this);


    }

    @Override
    public void onTaskCompleted(String response, int requestCode) {
        // Other request codes are ignored.
        if (requestCode == Utils.API_CODE.ADD_REMOVE_WISHLIST) {
            Utils.appLog("RESPONSE", response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Success is the string "true"; any other value goes to the shared error handling.
                if (jsonObject.optString("success").equals("true")) {
                    jsonObject.optJSONArray("data");
                    // The item at currPos already carries the flipped status, so "1" means it was
                    // just added and anything else means it was removed. A bad response or index
                    // is caught and printed, and no toast is shown.
                    if (songs.get(currPos).getWishListStatus().equalsIgnoreCase("1")) {
                        Toast.makeText(context, context.getResources().getString(R.string.songs_wishlist), Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.remove_wishlist), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Utils.errorHandling(context, jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void downloadCompleted(String fileName) {
    }

    @Override
    public void downloadCancelled(String fileName) {

    }
}
