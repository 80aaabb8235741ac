/*
 * Shows every album in a two-column paged grid. albumList requests the first page (skip 0, code
 * 11), whose reply refills the field list, switches between the grid and no_data, and passes the
 * list to the adapter through addAlbums. onLoadMore requests later pages under code 35 with a skip
 * derived from the adapter's item count, and a non-empty reply is appended through addMoreAlbums.
 * A scroll listener shows the loading footer at the end of the grid. An empty page removes that
 * listener until albumList adds it again. Both resume and pull-to-refresh post a reload onto the
 * swipe view.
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
import com.fenlanix.hiyo.network.OnLoadMoreListener;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.ui.adapter.recyclerview.AllAlbumsGridAdapter;
import com.fenlanix.hiyo.util.PrefHelper;
import com.fenlanix.hiyo.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllAlbumsFragment extends Fragment implements AsyncTaskCompleteListener, OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    RecyclerView albums_list;
    MainActivity activity;
    /**
     * Holds the first page only; it is cleared before each first-page request and again when that
     * reply is parsed.
     */
    ArrayList<SongItem> album = new ArrayList<>();
    AllAlbumsGridAdapter albumAdapter;
    @BindView(R.id.swipe)
    SwipeRefreshLayout swipe;
    @BindView(R.id.no_data)
    FrameLayout no_data;


    public static AllAlbumsFragment newInstance() {
        AllAlbumsFragment fragment = new AllAlbumsFragment();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_albums, container, false);
        ButterKnife.bind(this, view);
        albums_list = view.findViewById(R.id.albums_list);
        // Pull-to-refresh calls onRefresh, which reloads from the first page.
        swipe.setOnRefreshListener(this);
        albums_list.setNestedScrollingEnabled(false);
        albums_list.setLayoutManager(new GridLayoutManager(activity, 2));
        // The adapter gets this fragment rather than the list; its data comes from addAlbums and
        // addMoreAlbums.
        albumAdapter = new AllAlbumsGridAdapter(activity, this);
        albums_list.setItemAnimator( new DefaultItemAnimator());
        albums_list.setAdapter(albumAdapter);
        // The first registration; albumList removes and re-adds the listener on each reload.
        albums_list.addOnScrollListener(onLoadMoreScroll);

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
        // Posting onto the swipe view's queue defers the reload until the view can be updated. The
        // list is cleared both here and in albumList.
        swipe.post(() -> {
            album.clear();
            albumList();
        });
    }


    // Shows the loading footer once the last item is fully visible.
    private RecyclerView.OnScrollListener onLoadMoreScroll=new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The cast relies on the grid manager set in onCreateView. The result is -1 while no
            // item is fully visible.
            int lastPosition =  ((GridLayoutManager)recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            // With 10 items the check passes once index 9 is fully visible; onScrolled repeats, so
            // showLoading can be called several times while the end stays in view.
            if(lastPosition== albumAdapter.getItemCount()-1){
                albumAdapter.showLoading();
            }
        }
    };

    public void albumList() {
        album.clear();
        // Re-adds the scroll listener, which an empty load-more page removes. Removed first, so the
        // listener added in onCreateView or by an earlier load is held once.
        albums_list.removeOnScrollListener(onLoadMoreScroll);
        albums_list.addOnScrollListener(onLoadMoreScroll);
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Utils.API.ALBUM_LIST);
        map.put("id", PrefHelper.getInstance().getId());
        map.put("token", PrefHelper.getInstance().getToken());
        // Skip 0 requests the first page; later pages go through onLoadMore with code 35.
        map.put("skip", "0");
        new HttpRequester(Utils.POST, map, 11, this);
    }

    @Override
    public void onTaskCompleted(String response, int requestCode) {
        switch (requestCode) {
            // Reply to a load-more request from onLoadMore.
            case 35:
                Utils.appLog("RESPONSE", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.optString("success").equals("true"))
                    {
                        // The page is collected into its own list, so the first-page list in album
                        // is left untouched.
                        ArrayList<SongItem> moreAlbums= new ArrayList<>();

                        JSONArray dataArray=jsonObject.optJSONArray("data");
                        for(int i=0;i<dataArray.length();i++) {
                            JSONObject albumObj = dataArray.getJSONObject(i);
                            SongItem songItem = new SongItem();
                            songItem.setMovieAlbumId(albumObj.optString("movie_album_id"));
                            songItem.setTitle(albumObj.optString("name"));
                            songItem.setDescription(albumObj.optString("description"));
                            songItem.setPictureUrl(albumObj.optString("picture"));
                            moreAlbums.add(songItem);
                        }
                        // An empty page marks the end of the list. Removing the listener stops
                        // further footers until albumList runs again; the loading flag is set
                        // again so that paging can start then.
                        if(moreAlbums.isEmpty()) {
                            albums_list.removeOnScrollListener(onLoadMoreScroll);
                            albumAdapter.dismissLoading();
                            albumAdapter.setLoading(true);
                        }
                        else
                        {
                            // The footer is dismissed before the new albums are appended, and the
                            // loading flag is set again afterwards so the next page can be
                            // requested.
                            albumAdapter.dismissLoading();
                            albumAdapter.addMoreAlbums(moreAlbums);
                            albumAdapter.setLoading(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Without this break, a code-35 reply would fall into the first-page handling
                // below.
                break;
            case 11:
                // Stops the pull-to-refresh spinner whether or not the parse below succeeds.
                if (swipe.isRefreshing()) {
                    swipe.setRefreshing(false);
                }
                Utils.appLog("RESPONSE", response);
                try {
                    // Cleared so that a refresh replaces the previous first page instead of adding
                    // to it.
                    album.clear();
                    JSONObject jsonObject = new JSONObject(response);
                    // Any value other than the string "true" leaves no_data, the grid and the
                    // adapter as they were.
                    if(jsonObject.optString("success").equals("true"))
                    {
                        JSONArray dataArray=jsonObject.optJSONArray("data");
                        for(int i=0;i<dataArray.length();i++) {
                            JSONObject albumObj = dataArray.getJSONObject(i);
                            SongItem songItem = new SongItem();
                            songItem.setMovieAlbumId(albumObj.optString("movie_album_id"));
                            songItem.setTitle(albumObj.optString("name"));
                            songItem.setDescription(albumObj.optString("description"));
                            songItem.setPictureUrl(albumObj.optString("picture"));
                            album.add(songItem);
                        }
                        // An empty first page replaces the grid with the no_data view; a later
                        // result brings the grid back.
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
                        // Called even when the page is empty, so the adapter also receives the
                        // empty result.
                        albumAdapter.addAlbums(album);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    @Override
    public void onRefresh() {
        // Same deferred reload as onResume; albumList also resets the scroll listener, so paging
        // resumes after an end-of-list stop.
        swipe.post(() -> {
            album.clear();
            albumList();
        });
    }

    @Override
    public void onLoadMore() {
        // The footer is shown before the request so that it is visible while the page loads.
        albumAdapter.showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Utils.API.ALBUM_LIST);
        map.put("id", PrefHelper.getInstance().getId());
        map.put("token", PrefHelper.getInstance().getToken());
        // Skip is the adapter's item count minus one, for example a count of 21 asks the server to
        // skip 20 albums.
        map.put("skip", String.valueOf(albumAdapter.getItemCount()-1));
        // Code 35 routes the reply to the append branch in onTaskCompleted.
        new HttpRequester(Utils.POST, map, 35, this);
    }

}
