/*
 * Lists recently played songs as rows with an image and a title. Tapping a row's image plays that
 * song through MusicPlayer and then rebinds every row. The caller's list object is kept as given,
 * so changes the caller makes to it appear on the next notify.
 */
package com.fenlanix.hiyo.ui.adapter.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.model.SongItem;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.util.MusicPlayer;

import java.util.ArrayList;

public class RecentActivitiesAdapter extends RecyclerView.Adapter<RecentActivitiesAdapter.RecentActivityViewHolder> {
    private ArrayList<SongItem> song_list;
    MainActivity context;
    LayoutInflater inflate;

    public RecentActivitiesAdapter(MainActivity context, ArrayList<SongItem> song_list) {
        this.context = context;
        this.song_list = song_list;
        inflate = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public RecentActivityViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflate.inflate(R.layout.item_recent_activity, viewGroup, false);
        return new RecentActivityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecentActivityViewHolder holder, int i) {
        // The item is captured as final so the click listener plays the song bound here, not
        // whatever that position holds later.
        final SongItem item = song_list.get(i);
        // Glide shows the placeholder drawable until the picture loads. The list is indexed again
        // here, which gives the same item as above.
        Glide.with(context).load(song_list.get(i).getPictureUrl()).thumbnail().placeholder(ContextCompat.getDrawable(context, R.drawable.placeholder_back)).into(holder.iv_recent_img);

        holder.tv_recent_name.setText(item.getTitle());
        // Only the image is clickable, not the whole row. If playMusic throws, the exception is
        // printed and notifyDataSetChanged is skipped, because it runs second.
        holder.iv_recent_img.setOnClickListener(view -> {
            try {
                MusicPlayer.playMusic(item, context);
                RecentActivitiesAdapter.this.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public int getItemCount() {
        return song_list.size();
    }

    class RecentActivityViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.recent_images)
        ImageView iv_recent_img;
        @BindView(R.id.recents_name)
        TextView tv_recent_name;

        RecentActivityViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
