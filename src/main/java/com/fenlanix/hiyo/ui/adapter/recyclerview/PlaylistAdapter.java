/*
 * Shows the playlist as rows with an image, a track number, a title and a description, and lets
 * the user play, download or remove a song, or toggle its wishlist entry from a popup menu.
 * onBindViewHolder sets each row's download button, download animation and playing indicator from
 * the login state, local song storage, the item's download status and
 * MainActivity.currPlayingSong, and then attaches the click handlers. A removal from the menu
 * edits the shared static list and updates MainActivity's bottom sheet, container and media
 * player, and PlaylistFragment's empty-state views. Wishlist responses come back through
 * onTaskCompleted, and the download listener callbacks are empty.
 */
package com.fenlanix.hiyo.ui.adapter.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.fenlanix.hiyo.App;
import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.model.SongItem;
import com.fenlanix.hiyo.network.AsyncTaskCompleteListener;
import com.fenlanix.hiyo.network.HttpRequester;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.ui.fragment.PlaylistFragment;
import com.fenlanix.hiyo.util.MusicPlayer;
import com.fenlanix.hiyo.util.PrefHelper;
import com.fenlanix.hiyo.util.Utils;
import com.fenlanix.hiyo.util.download.DownloadCompleteListener;
import com.fenlanix.hiyo.util.download.DownloadUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder> implements AsyncTaskCompleteListener, DownloadCompleteListener {
    /**
     * This field is static, so each new adapter replaces the list that every instance reads. The
     * caller's list object itself is stored, so removals made here also change that list.
     */
    static ArrayList<SongItem> playListArray;
    /**
     * The last holder passed to setSongPlayingIcon, kept so the next call can return that row to
     * showing its track number.
     */
    PlaylistViewHolder holder;
    MainActivity context;
    LayoutInflater inflate;
    /**
     * The menu most recently built by showPopupMenu. Its wishlist case changes the title on this
     * same menu.
     */
    private PopupMenu popupMenu;

    public PlaylistAdapter(MainActivity context, ArrayList<SongItem> playListArray) {
        this.context = context;
        this.playListArray = playListArray;
        inflate = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public PlaylistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false so that RecyclerView adds it itself, while
        // the parent still supplies the layout params.
        View v = inflate.inflate(R.layout.item_single_song, parent, false);
        return new PlaylistViewHolder(v);
    }


    @Override
    public void onBindViewHolder(@NonNull PlaylistViewHolder holder, int position) {
        // Any exception while binding is printed, and the steps after it are skipped. This
        // includes the click listeners, so the row keeps whatever it had before.
        try {
            final SongItem item = playListArray.get(position);
            // check the song exists in sqLite if exits mark it as downloaded

            if (PrefHelper.getInstance().getIsLoggedIn()) {
                // Only logged-in users see the downloaded check mark. The click handler is removed
                // and the button disabled so a stored song is not downloaded again. Any other song
                // gets the download image and an enabled button back, as the holder may have shown
                // a stored song.
                if (App.sqLiteSongStorage.isSongDownloaded(item.getSongId())) {
                    holder.downloadSong.setVisibility(View.VISIBLE);
                    holder.downloadImage.setBackground(ContextCompat.getDrawable(context, R.drawable.check_gold));
                    holder.downloadSong.setOnClickListener(null);
                    holder.downloadSong.setEnabled(false);
                } else {
                    holder.downloadImage.setBackground(ContextCompat.getDrawable(context, R.drawable.download_arrow_gold));
                    holder.downloadSong.setEnabled(true);
                }
            }

            // if download status is 4 then show the download animation
            if (item.getDownloadStatus().equalsIgnoreCase("4")) {
                holder.downloadSong.setVisibility(View.GONE);
                holder.downloadAnim.setVisibility(View.VISIBLE);
            } else {
                // Visibility is set again on every bind and overrides what the logged-in block
                // chose, because a recycled holder may still show the animation. For example, a
                // downloadable song with a logged-out user ends with the button GONE.
                holder.downloadSong.setVisibility(View.VISIBLE);
                holder.downloadAnim.setVisibility(View.GONE);
                if (item.getIsDownloadable() && PrefHelper.getInstance().getIsLoggedIn()) {
                    holder.downloadSong.setVisibility(View.VISIBLE);
                } else {
                    holder.downloadSong.setVisibility(View.GONE);
                }
            }

            // check the song is it currently playing or not
            if (MainActivity.currPlayingSong != null) {
                // Rows are matched to the playing song by id, so the indicator follows the song
                // even after removals shift its position.
                if (MainActivity.currPlayingSong.getSongId().equals(item.getSongId())) {
                    holder.songPlayingIcon.setVisibility(View.VISIBLE);
                    holder.trackNumber.setVisibility(View.GONE);
                } else {
                    holder.songPlayingIcon.setVisibility(View.GONE);
                    holder.trackNumber.setVisibility(View.VISIBLE);
                }
            } else {
                holder.songPlayingIcon.setVisibility(View.GONE);
                holder.trackNumber.setVisibility(View.VISIBLE);
            }

            // Glide shows the placeholder drawable until the picture at the item's URL has loaded
            // into the row image.
            Glide.with(context).load(item.getPictureUrl()).thumbnail().placeholder(ContextCompat.getDrawable(context, R.drawable.placeholder_back)).into(holder.song_image);
            // Track numbers start at 1: position 0 shows "1" and position 4 shows "5".
            holder.trackNumber.setText(String.valueOf(position + 1));
            holder.song_name.setText(item.getTitle());
            // The description is parsed as HTML, so its markup is rendered rather than shown as
            // raw text.
            holder.song_desc.setText(Html.fromHtml(item.getDescription()));

            // A tap rebinds every row and then starts playback of this item. An exception from
            // either step is printed and swallowed.
            holder.layout.setOnClickListener(view -> {
                try {
                    PlaylistAdapter.this.notifyDataSetChanged();
                    MusicPlayer.playMusic(item, context);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // The button is swapped for the animation as soon as the download starts, without
            // waiting for it to finish. The next bind sets the state again from the item and
            // storage.
            holder.downloadSong.setOnClickListener(view -> {
                DownloadUtils.downloadAudio(context, item);
                holder.downloadSong.setVisibility(View.GONE);
                holder.downloadAnim.setVisibility(View.VISIBLE);
            });
            // The position captured here is the one at bind time. The menu reads the item at that
            // index and, for a removal, removes that same index.
            holder.more.setOnClickListener(view -> {
                showPopupMenu(view, position);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the playing indicator. The remembered holder goes back to showing its track number,
     * the given holder shows the animation, and the given holder is then remembered for the next
     * call. On the first call nothing is remembered yet, so only the given holder changes.
     */
    public void setSongPlayingIcon(PlaylistViewHolder holder) {
        if (this.holder != null) {
            this.holder.trackNumber.setVisibility(View.VISIBLE);
            this.holder.songPlayingIcon.setVisibility(View.GONE);
        }
        holder.getAdapterPosition();
        holder.trackNumber.setVisibility(View.GONE);
        holder.songPlayingIcon.setVisibility(View.VISIBLE);
        this.holder = holder;
    }

    @Override
    public int getItemCount() {
        return playListArray.size();
    }

    /*
     * method to show  popup menu
     * */
    private void showPopupMenu(View view, int position) {
        // The item is read once when the menu opens. The listener below uses both this item and
        // the same position.
        SongItem item = playListArray.get(position);

        // inflate menu
        Context wrapper = new ContextThemeWrapper(context, R.style.PopupMenu);
        popupMenu = new PopupMenu(wrapper, view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_wish, popupMenu.getMenu());

        // A wishlist status of "1" labels the entry as a removal; any other value labels it as an
        // add.
        if (item.getWishListStatus().equalsIgnoreCase("1")) {
            popupMenu.getMenu().findItem(R.id.wishlist).setTitle(context.getResources().getString(R.string.remove_from_wishlist));
        } else {
            popupMenu.getMenu().findItem(R.id.wishlist).setTitle(context.getResources().getString(R.string.add_to_wishist));
        }

        if (PrefHelper.getInstance().getIsLoggedIn()) {
            popupMenu.getMenu().findItem(R.id.remove_history).setVisible(true);
            popupMenu.getMenu().findItem(R.id.wishlist).setVisible(true);
        } else {
            popupMenu.getMenu().findItem(R.id.remove_history).setVisible(false);
            popupMenu.getMenu().findItem(R.id.wishlist).setVisible(false);
        }
        // For every song in this list, download deletion is hidden and the playlist entry is
        // relabelled as a removal.
        popupMenu.getMenu().findItem(R.id.delete_download).setVisible(false);
        popupMenu.getMenu().findItem(R.id.playlist).setTitle(context.getResources().getString(R.string.remove_from_playlist));
        popupMenu.getMenu().findItem(R.id.remove_history).setVisible(false);

        // handle menu item click
        popupMenu.setOnMenuItemClickListener(menuItem -> {

            switch (menuItem.getItemId()) {
                case R.id.playlist:


                    try {

                        // The song is removed first, so the checks below see the shortened list.
                        // For example, removing the only song leaves size 0, which stops the
                        // player and shows the empty state.
                        removeAtPosition(position);
                        MainActivity.musicAdapter.notifyDataSetChanged();

                        if (playListArray.size() == 0) {
                            MainActivity.mediaPlayer.stop();
                        }
                        // With the list empty, the container fills the screen with no margin, the
                        // bottom sheet is hidden, and PlaylistFragment shows no_data in place of
                        // delete_all.
                        if ((playListArray.isEmpty())) {
                            FrameLayout.LayoutParams newLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            MainActivity.container.setLayoutParams(newLayoutParams);
                            MainActivity.bottomsheet.setVisibility(View.GONE);
                            PlaylistFragment.no_data.setVisibility(View.VISIBLE);
                            PlaylistFragment.delete_all.setVisibility(View.GONE);
                            MainActivity.bottomsheet.setVisibility(View.GONE);
                        }
                        // If the removed song is the one playing, playback stops and the container
                        // is given a bottom margin equal to the nav bar height in px. This block
                        // runs after the empty-list block, so when both apply the margin version
                        // is the one kept. If currPlayingSong is null, this line throws and the
                        // catch below prints the exception.
                        if (MainActivity.currPlayingSong.getSongId().equals(item.getSongId())) {
                            MainActivity.bottomsheet.setVisibility(View.GONE);
                            MainActivity.mediaPlayer.stop();

                            FrameLayout.LayoutParams newLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            newLayoutParams.setMargins(0, 0, 0, Utils.dpToPx(MainActivity.BOTTOM_NAV_BAR_HEIGHT, wrapper));
                            MainActivity.container.setLayoutParams(newLayoutParams);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;

                case R.id.wishlist:

                    try {
                        // The same request is sent in both branches; only the local status
                        // differs. It flips from "1" to "0" or back before any response arrives.
                        if (item.getWishListStatus().equalsIgnoreCase("1")) {
                            popupMenu.getMenu().findItem(R.id.wishlist).setTitle(context.getResources().getString(R.string.remove_from_wishlist));
                            favorite(item.getSongId());

                            item.setWishListStatus("0");
                        } else {
                            popupMenu.getMenu().findItem(R.id.wishlist).setTitle(context.getResources().getString(R.string.add_to_wishist));
                            favorite(item.getSongId());
                            item.setWishListStatus("1");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;


            }
            return false;
        });
        // show menu


        popupMenu.show();
    }

    /*
     * method to make a api request for the wishlist operation
     *
     * */
    public void favorite(String song_id) {
        // Builds the POST parameters for the wishlist endpoint: the user id and token from
        // PrefHelper, the song id, and clear_all_status "0". HttpRequester receives this adapter
        // as the listener along with the ADD_REMOVE_WISHLIST code, which onTaskCompleted checks to
        // pick out this response.
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Utils.API.ADD_REMOVE_WISHLIST);
        map.put("id", PrefHelper.getInstance().getId());
        map.put("token", PrefHelper.getInstance().getToken());
        map.put("song_id", song_id);
        map.put("clear_all_status", "0");
        new HttpRequester(Utils.POST, map, Utils.API_CODE.ADD_REMOVE_WISHLIST, this);
    }

    @Override
    public void onTaskCompleted(String response, int task) {
        // Responses with any other task code are ignored. For this one, the body is logged and
        // parsed as JSON, and a parse error is printed without changing anything.
        if (task == Utils.API_CODE.ADD_REMOVE_WISHLIST) {
            Utils.appLog("RESPONSE", response);
            try {
                JSONObject object = new JSONObject(response);
                if (object.optString("success").equals("true")) {
                    object.optJSONArray("data");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void downloadCompleted(String filePath) {

    }

    @Override
    public void downloadCancelled(String filePath) {

    }


    /**
     * Holds one row's views. ButterKnife binds them by the annotated ids when the holder is
     * created, so every field is set before onBindViewHolder runs.
     */
    class PlaylistViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.songs_image)
        ImageView song_image;
        @BindView(R.id.download)
        FrameLayout downloadSong;
        @BindView(R.id.more)
        FrameLayout more;
        @BindView(R.id.song_name)
        TextView song_name;
        @BindView(R.id.movie_name)
        TextView song_desc;
        @BindView(R.id.trackNumber)
        TextView trackNumber;
        @BindView(R.id.layout)
        ViewGroup layout;
        @BindView(R.id.downloadImage)
        ImageView downloadImage;
        @BindView(R.id.songPlayingImage)
        LottieAnimationView songPlayingIcon;
        @BindView(R.id.download_anim)
        LottieAnimationView downloadAnim;

        PlaylistViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /*
     * method to remove song from list
     * */
    private void removeAtPosition(int position) {
        // After the removal, the changed range starts at the removed index, so the rows that
        // follow rebind and their 1-based track numbers drop by one.
        try {
            playListArray.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, playListArray.size());
        } catch (ArrayIndexOutOfBoundsException exe) {
            exe.printStackTrace();
        }
    }


}
