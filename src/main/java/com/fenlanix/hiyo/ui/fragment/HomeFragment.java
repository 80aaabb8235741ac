/*
 * Builds the home screen from three POST requests chained through onTaskCompleted. A successful
 * firstApi reply fills banners, trending songs and recent activity, then calls secondApi. A
 * successful secondApi reply fills favorites, artists and categories, then calls thirdApi, whose
 * reply fills albums. Parsed rows go into static lists that the adapters created in onCreateView
 * are built with and notified about, so a recreated view starts from the data of the last load.
 * onStart starts the chain only while the static isFirstLoad flag is true, while onRefresh
 * restarts it at any time. The see-all links and the downloads text swap fragments or change the
 * bottom navigation tab, recording a tag in the static CURRENT_FRAGMENT.
 */
package com.fenlanix.hiyo.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.model.Artist;
import com.fenlanix.hiyo.model.Category;
import com.fenlanix.hiyo.model.SongItem;
import com.fenlanix.hiyo.network.AsyncTaskCompleteListener;
import com.fenlanix.hiyo.network.HttpRequester;
import com.fenlanix.hiyo.network.OnLoadMoreListener;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.ui.adapter.recyclerview.AlbumsAdapter;
import com.fenlanix.hiyo.ui.adapter.recyclerview.ArtistAdapter;
import com.fenlanix.hiyo.ui.adapter.recyclerview.RecentActivitiesAdapter;
import com.fenlanix.hiyo.ui.adapter.recyclerview.TopCategoryAdapter;
import com.fenlanix.hiyo.ui.adapter.recyclerview.TrendingAdapter;
import com.fenlanix.hiyo.ui.adapter.viewpager.BannerAdapter;
import com.fenlanix.hiyo.util.PrefHelper;
import com.fenlanix.hiyo.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen that loads its sections through three chained POST requests. The 7 response starts
 * request 8, and the 8 response starts request 9. The loading shimmer stays up until the 9
 * response has been parsed, or until a failed reply ends the chain earlier.
 */
public class HomeFragment extends Fragment implements AsyncTaskCompleteListener, OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Host activity, cast in onCreate and used as the context for adapters, connectivity checks
     * and the fragment manager; it stays null until onCreate runs.
     */
    MainActivity activity;
    TrendingAdapter trendingAdapter;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    BannerAdapter bannerAdapter;
    ArtistAdapter artistAdapter;
    RecentActivitiesAdapter recentsAdapter;
    /**
     * These four horizontal lists are looked up with findViewById in onCreateView rather than
     * bound by ButterKnife.
     */
    RecyclerView artistRecycler, recentActivityRecycler, topCategoryRecycler, albumsRecycler;
    TopCategoryAdapter topCategoryAdapter;
    AlbumsAdapter albumsAdapter;
    /**
     * The row lists are static, so every instance of this fragment shares them and they outlive
     * the view. Each list is cleared only in the success branch of the reply that refills it, so a
     * reload replaces rows instead of appending to them.
     */
    static ArrayList<SongItem> bannerData = new ArrayList<>();
    static ArrayList<SongItem> recentData = new ArrayList<>();
    static ArrayList<Artist> artistData = new ArrayList<>();
    static ArrayList<Category> categoryData = new ArrayList<>();
    static ArrayList<SongItem> albumData = new ArrayList<>();
    static ArrayList<SongItem> trendingData = new ArrayList<>();
    static ArrayList<SongItem> favoriteData = new ArrayList<>();
    /**
     * Gives the fragment an empty arguments Bundle so getArguments() returns a bundle rather than
     * null.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }
    @BindView(R.id.artistsLayout)
    RelativeLayout artistsLayout;
    @BindView(R.id.recentActivityLayout)
    RelativeLayout recentActivityLayout;
    @BindView(R.id.topCategoryLayout)
    RelativeLayout topCategoryLayout;
    @BindView(R.id.albumsLayout)
    RelativeLayout albumsLayout;
    @BindView(R.id.trending_recycler)
    RecyclerView trending_recycler;
    @BindView(R.id.noInternetLayout)
    FrameLayout noInternetLayout;
    @BindView(R.id.shimmerLoader)
    ShimmerFrameLayout shimmerLoadingView;
    @BindView(R.id.swipe)
    SwipeRefreshLayout swipe;
    @BindView(R.id.homeContent)
    ViewGroup homeContent;
    @BindView(R.id.downloads)
    TextView downloads;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Casting the host to MainActivity throws ClassCastException if this fragment is attached
        // to any other activity.
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Binding fills the @BindView fields and wires the @OnClick methods, so it has to come
        // before swipe or any bound view is used below.
        ButterKnife.bind(this, view);
        // Looks up the same view id that ButterKnife has just bound to this field.
        viewPager = view.findViewById(R.id.viewPager);
        swipe.setOnRefreshListener(this);
        // With clipping to padding turned off, the side padding set below leaves room for the
        // neighbouring banner pages to show at the edges.
        viewPager.setClipToPadding(false);
        // The search field is a static view owned by MainActivity; the home screen hides it each
        // time its view is created.
        MainActivity.searchText.setVisibility(View.GONE);
        //setting the margins
        viewPager.setPageMargin(-70);
        // Shows the recent section only if the static list still holds rows from an earlier load;
        // on the first creation the list is empty, so the section starts hidden.
        if (recentData.size() == 0) {
            recentActivityLayout.setVisibility(View.GONE);
        } else {
            recentActivityLayout.setVisibility(View.VISIBLE);
        }
        // Padding of 10 px on each side works with clipToPadding(false) and the page margin to
        // show parts of the neighbouring pages.
        viewPager.setPadding(10, 0, 10, 0);

        try{
            // The adapter is built around the static banner list, which the first reply refills
            // before calling notifyDataSetChanged and setting the adapter again.
            bannerAdapter = new BannerAdapter(activity, bannerData);
            viewPager.setAdapter(bannerAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shrinks pages as they move away from the centre: scale is 1 - |position| * 0.11, so the
        // centred page (position 0) stays at 1, a page half a step away (±0.5) is drawn at 0.945,
        // and a neighbour one step away (±1) at 0.89.
        viewPager.setPageTransformer(false, (page, position) -> {
            try{
                page.setScaleX(1 - (Math.abs(position) * 0.11f));
                page.setScaleY(1 - (Math.abs(position) * 0.11f));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Each horizontal section follows the same pattern: fixed-size recycler, horizontal
        // LinearLayoutManager, default animator and an adapter over its static list.
        artistRecycler = view.findViewById(R.id.artist_list);
        artistRecycler.setHasFixedSize(true);
        artistRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        artistAdapter = new ArtistAdapter(activity, artistData);
        artistRecycler.setItemAnimator(new DefaultItemAnimator());
        artistRecycler.setAdapter(artistAdapter);
        recentActivityRecycler = view.findViewById(R.id.recent_activity);
        recentActivityRecycler.setHasFixedSize(true);
        recentActivityRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recentsAdapter = new RecentActivitiesAdapter(activity, recentData);
        recentActivityRecycler.setItemAnimator(new DefaultItemAnimator());
        recentActivityRecycler.setAdapter(recentsAdapter);
        topCategoryRecycler = view.findViewById(R.id.top_cat_list);
        topCategoryRecycler.setHasFixedSize(true);
        topCategoryRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        topCategoryAdapter = new TopCategoryAdapter(activity, categoryData);
        topCategoryRecycler.setItemAnimator(new DefaultItemAnimator());
        topCategoryRecycler.setAdapter(topCategoryAdapter);
        albumsRecycler = view.findViewById(R.id.movies);
        albumsRecycler.setHasFixedSize(true);
        albumsRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        albumsAdapter = new AlbumsAdapter(activity, albumData);
        albumsRecycler.setItemAnimator(new DefaultItemAnimator());
        albumsRecycler.setAdapter(albumsAdapter);
        // These two labels go to the single vertical TrendingAdapter together with the favorite
        // and trending lists. Because the lists arrive in different replies, the first and second
        // replies both notify that adapter.
        ArrayList<String> songTypes = new ArrayList<>();
        songTypes.add("Trending");
        songTypes.add("Favorite");
        trending_recycler.setHasFixedSize(true);
        trending_recycler.setLayoutManager(new LinearLayoutManager(activity));
        trendingAdapter = new TrendingAdapter(activity, favoriteData, trendingData, songTypes);
        trending_recycler.setItemAnimator(new DefaultItemAnimator());
        trending_recycler.setAdapter(trendingAdapter);
        // Repurposes MainActivity's static back button as the app logo, sized through Utils.dpToPx
        // from 35 for height and 50 for width.
        MainActivity.backbtn.setBackground(ContextCompat.getDrawable(activity, R.drawable.app_logo));
        MainActivity.backbtn.getLayoutParams().height = Utils.dpToPx(35, activity);
        MainActivity.backbtn.getLayoutParams().width = Utils.dpToPx(50, activity);
        MainActivity.backbtn.setOnClickListener(view1 -> {
        });
        return view;
    }
    /**
     * Holds the last fragment passed to replaceFragmentWithAnimation.
     */
    public Fragment fragment;
    /**
     * Static tag that the click handlers below overwrite; replaceFragmentWithAnimation also sets
     * it to the tag it receives.
     */
    public static String CURRENT_FRAGMENT = "See all";

    @OnClick(R.id.allArtits)
    public void allArtists() {
        CURRENT_FRAGMENT = "See all";
        replaceFragmentWithAnimation(new AllArtistFragment(), "See all", true);
    }

    @OnClick(R.id.allAlbums)
    public void allAlbums() {
        CURRENT_FRAGMENT = "See all";
        replaceFragmentWithAnimation(new AllAlbumsFragment(), "See all", true);
    }

    @OnClick(R.id.allCategories)
    public void allCategories() {
        CURRENT_FRAGMENT = "See all";
        replaceFragmentWithAnimation(new AllCategoriesFragment(), "See all", true);
    }

    @OnClick(R.id.allRecents)
    public void allRecents() {
        CURRENT_FRAGMENT = "See all";
        replaceFragmentWithAnimation(new TrendingFragment(), "See all", true);
        PrefHelper.getInstance().setSongType("Recents");
    }

    /**
     * Replaces whatever fills R.id.container with the given fragment and, when addToBackStack is
     * true, records the transaction under tag so Back pops it. No custom animations are set on the
     * transaction.
     */
    public void replaceFragmentWithAnimation(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        CURRENT_FRAGMENT = tag;
        this.fragment = fragment;
        if (addToBackStack)
            transaction.addToBackStack(tag);
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    /**
     * Set to true only after a third reply's albums parse without an exception; nothing in this
     * class resets it.
     */
    public static boolean thirdApiCalled = false;
    /**
     * Static, so once the chain has been started it stays false for later instances and later
     * onStart calls. After that only onRefresh reloads the data.
     */
    public static boolean isFirstLoad = true;

    @Override
    public void onStart() {
        super.onStart();
        if (Utils.isNetworkConnected(activity)) {
            if (isFirstLoad) {
                // The real content stays hidden behind the shimmer until the reply that ends the
                // chain shows it again.
                homeContent.setVisibility(View.GONE);
                shimmerLoadingView.setVisibility(View.VISIBLE);
                firstApi();
                // The flag is cleared after the request is sent, not when its reply arrives, so an
                // onStart during the load does not start a second chain.
                isFirstLoad = false;
            }
            // Hides the no-connection layout on every online start, including starts that skip the
            // reload.
            noInternetLayout.setVisibility(View.GONE);
        } else {
            noInternetLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the first request with the stored id and token. It passes this fragment as the
     * listener, along with the code that onTaskCompleted switches on.
     */
    public void firstApi() {
        if (Utils.isNetworkConnected(activity)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("url", Utils.API.HOME_FIRST_API);
            map.put("id", PrefHelper.getInstance().getId());
            map.put("token", PrefHelper.getInstance().getToken());
            new HttpRequester(Utils.POST, map, Utils.API_CODE.HOME_FIRST_API, this);
            // firstApi checks connectivity again because onRefresh calls it as well as onStart,
            // and it keeps the no-connection layout in step with the result.
            noInternetLayout.setVisibility(View.GONE);
        } else {
            noInternetLayout.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Called only from a successful first reply. When offline, it sends nothing and, unlike
     * firstApi, leaves the no-connection layout unchanged.
     */
    public void secondApi() {
        if (Utils.isNetworkConnected(activity)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("url", Utils.API.HOME_SECOND_API);
            map.put("id", PrefHelper.getInstance().getId());
            map.put("token", PrefHelper.getInstance().getToken());
            new HttpRequester(Utils.POST, map, Utils.API_CODE.HOME_SECOND_API, this);
        }


    }

    /**
     * Called only from a successful second reply, with the same id and token; when offline it
     * sends nothing, so no reply comes to end the chain.
     */
    public void thirdApi() {
        if (Utils.isNetworkConnected(activity)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("url", Utils.API.HOME_THIRD_API);
            map.put("id", PrefHelper.getInstance().getId());
            map.put("token", PrefHelper.getInstance().getToken());
            new HttpRequester(Utils.POST, map, Utils.API_CODE.HOME_THIRD_API, this);
        }

    }

    @Override
    public void onTaskCompleted(String response, int task_code) {
        switch (task_code) {
            case Utils.API_CODE.HOME_FIRST_API:
                Utils.appLog("RESPONSE", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optString turns a JSON boolean true into "true", so the check passes for
                    // either a string or a boolean success field.
                    if (jsonObject.optString("success").equals("true")) {
                        // Only the lists this reply refills are cleared; artists, categories,
                        // favorites and albums keep their old rows until their own replies
                        // succeed.
                        bannerData.clear();
                        recentData.clear();
                        trendingData.clear();
                        // The second request is sent before this reply is parsed, so it runs while
                        // the sections below are filled.
                        secondApi();
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        // If "data" or a section object is missing, optJSONObject gives null and
                        // the chained call throws inside that section's try, so the section is
                        // handled as one that fails to parse and the later sections still load.
                        try {
                            // Banner rows keep every song field. In the JSON, the data array sits
                            // inside an object keyed by the section name.
                            JSONArray bannerArray = dataObject.optJSONObject("banner").optJSONArray("data");
                            for (int i = 0; i < bannerArray.length(); i++) {
                                JSONObject object = bannerArray.getJSONObject(i);
                                SongItem bannerRow = new SongItem();
                                bannerRow.setSongId(object.optString("song_id"));
                                bannerRow.setMovieAlbumId(object.optString("movie_album_id"));
                                bannerRow.setTitle(object.optString("title"));
                                bannerRow.setDescription(object.optString("description"));
                                bannerRow.setPictureUrl(object.optString("picture"));
                                bannerRow.setAndroidAudioUrl(object.optString("android_audio_url"));
                                // A row counts as downloadable only when download_status is
                                // exactly "1"; "0", any other text or a missing key gives false.
                                bannerRow.setIsDownloadable(object.optString("download_status").equals("1"));
                                bannerRow.setStatus(object.optString("status"));
                                bannerRow.setDownloadStatus(object.optString("download_status"));
                                bannerRow.setWishListStatus(object.optString("wishlist_status"));
                                bannerRow.setHistoryStatus(object.optString("history_status"));
                                bannerData.add(bannerRow);
                            }
                            bannerAdapter.notifyDataSetChanged();
                            // onRefresh sets the pager's adapter to null, so setting it again here
                            // is what brings the banners back. It also makes the pager rebuild its
                            // pages from the refilled list.
                            viewPager.setAdapter(bannerAdapter);
                            // An empty banner array hides the pager rather than showing an empty
                            // strip.
                            if (bannerData.size() == 0) {
                                viewPager.setVisibility(View.GONE);
                            } else {
                                viewPager.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any failure in the banner section, such as a missing "banner"
                            // object, hides the pager.
                            viewPager.setVisibility(View.GONE);
                        }

                        try {
                            // Trending rows use the same field mapping as the banners.
                            JSONArray trendingArray = dataObject.optJSONObject("trending").optJSONArray("data");
                            for (int i = 0; i < trendingArray.length(); i++) {
                                JSONObject object = trendingArray.getJSONObject(i);
                                SongItem bannerRow = new SongItem();
                                bannerRow.setSongId(object.optString("song_id"));
                                bannerRow.setMovieAlbumId(object.optString("movie_album_id"));
                                bannerRow.setTitle(object.optString("title"));
                                bannerRow.setDescription(object.optString("description"));
                                bannerRow.setPictureUrl(object.optString("picture"));
                                bannerRow.setAndroidAudioUrl(object.optString("android_audio_url"));
                                bannerRow.setIsDownloadable(object.optString("download_status").equals("1"));
                                bannerRow.setStatus(object.optString("status"));
                                bannerRow.setDownloadStatus(object.optString("download_status"));
                                bannerRow.setWishListStatus(object.optString("wishlist_status"));
                                bannerRow.setHistoryStatus(object.optString("history_status"));
                                trendingData.add(bannerRow);
                            }
                            trendingAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The adapter is notified even after a failure, so rows added before
                            // the exception still show.
                            trendingAdapter.notifyDataSetChanged();
                        }
                        try {
                            // The key "recent activities" contains a space and has to match the
                            // server's key exactly.
                            JSONArray recentArray = dataObject.optJSONObject("recent activities").optJSONArray("data");
                            for (int i = 0; i < recentArray.length(); i++) {
                                JSONObject object = recentArray.getJSONObject(i);
                                SongItem bannerRow = new SongItem();
                                bannerRow.setSongId(object.optString("song_id"));
                                bannerRow.setMovieAlbumId(object.optString("movie_album_id"));
                                bannerRow.setTitle(object.optString("title"));
                                bannerRow.setDescription(object.optString("description"));
                                bannerRow.setPictureUrl(object.optString("picture"));
                                bannerRow.setAndroidAudioUrl(object.optString("android_audio_url"));
                                bannerRow.setIsDownloadable(object.optString("download_status").equals("1"));
                                bannerRow.setStatus(object.optString("status"));
                                bannerRow.setDownloadStatus(object.optString("download_status"));
                                bannerRow.setWishListStatus(object.optString("wishlist_status"));
                                bannerRow.setHistoryStatus(object.optString("history_status"));
                                recentData.add(bannerRow);
                            }
                            // The visibility is set in both directions, because onCreateView or
                            // an earlier load may have hidden the section.
                            if (recentData.size() == 0) {
                                recentActivityLayout.setVisibility(View.GONE);
                                recentActivityRecycler.setVisibility(View.GONE);
                            } else {
                                recentActivityLayout.setVisibility(View.VISIBLE);
                                recentActivityRecycler.setVisibility(View.VISIBLE);
                            }

                            recentsAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failed recent section is hidden completely, even if some rows were
                            // added before the exception.
                            recentActivityLayout.setVisibility(View.GONE);
                            recentActivityRecycler.setVisibility(View.GONE);
                        }
                    } else {
                        Utils.errorHandling(activity, jsonObject);
                        // The chain of requests ends here, so the shimmer gives way to the content.
                        shimmerLoadingView.setVisibility(View.GONE);
                        homeContent.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Reached mainly when the reply is not valid JSON, for example an empty
                    // string, because the section parsing has its own try blocks. No further
                    // request is sent in that case.
                    e.printStackTrace();
                    shimmerLoadingView.setVisibility(View.GONE);
                    homeContent.setVisibility(View.VISIBLE);
                }

                break;
            case Utils.API_CODE.HOME_SECOND_API:
                Utils.appLog("RESPONSE", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Same success test as the first reply.
                    if (jsonObject.optString("success").equals("true")) {
                        // Only this reply's three lists are cleared; the first reply's lists and
                        // the album list are left as they are.
                        artistData.clear();
                        categoryData.clear();
                        favoriteData.clear();
                        // The third request is sent before this reply is parsed, as in the first
                        // case.
                        thirdApi();
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        // Unlike in the first reply, the section arrays here are read outside the
                        // inner try blocks. A missing "data" or "favorite" object throws into the
                        // outer catch, which skips the artists and categories and shows the
                        // content while the third request is still out.
                        JSONArray favoriteArray = dataObject.optJSONObject("favorite").optJSONArray("data");
                        try {
                            for (int i = 0; i < favoriteArray.length(); i++) {
                                JSONObject object = favoriteArray.getJSONObject(i);
                                SongItem bannerRow = new SongItem();
                                bannerRow.setSongId(object.optString("song_id"));
                                bannerRow.setMovieAlbumId(object.optString("movie_album_id"));
                                bannerRow.setTitle(object.optString("title"));
                                bannerRow.setDescription(object.optString("description"));
                                bannerRow.setPictureUrl(object.optString("picture"));
                                bannerRow.setAndroidAudioUrl(object.optString("android_audio_url"));
                                bannerRow.setIsDownloadable(object.optString("download_status").equals("1"));
                                bannerRow.setStatus(object.optString("status"));
                                bannerRow.setDownloadStatus(object.optString("download_status"));
                                bannerRow.setWishListStatus(object.optString("wishlist_status"));
                                bannerRow.setHistoryStatus(object.optString("history_status"));
                                favoriteData.add(bannerRow);
                            }
                            // Favorites feed the same TrendingAdapter as the trending rows, so
                            // this notify redraws both lists.
                            trendingAdapter.notifyDataSetChanged();
                            favoriteData.size();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A missing "artists" object also throws into the outer catch and skips
                        // the category section.
                        JSONArray artistArray = dataObject.optJSONObject("artists").optJSONArray("data");
                        try {
                            for (int i = 0; i < artistArray.length(); i++) {
                                JSONObject object = artistArray.getJSONObject(i);
                                Artist bannerRow = new Artist();
                                bannerRow.setArtistId(object.optString("artist_id"));
                                bannerRow.setArtistName(object.optString("name"));
                                bannerRow.setArtistPicture(object.optString("picture"));
                                artistData.add(bannerRow);
                            }
                            // Both the header layout and the recycler are hidden when the artist
                            // array is empty.
                            if (artistData.size() == 0) {
                                artistsLayout.setVisibility(View.GONE);
                                artistRecycler.setVisibility(View.GONE);
                            } else {
                                artistsLayout.setVisibility(View.VISIBLE);
                                artistRecycler.setVisibility(View.VISIBLE);
                            }
                            artistAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A partly parsed artist list is hidden rather than shown incomplete.
                            artistsLayout.setVisibility(View.GONE);
                            artistRecycler.setVisibility(View.GONE);
                        }


                        // Category rows carry only id, name and picture.
                        JSONArray categoriesArray = dataObject.optJSONObject("categories").optJSONArray("data");
                        try {
                            for (int i = 0; i < categoriesArray.length(); i++) {
                                JSONObject object = categoriesArray.getJSONObject(i);
                                Category bannerRow = new Category();
                                bannerRow.setCategoryId(object.optString("category_id"));
                                bannerRow.setCategoryName(object.optString("name"));
                                bannerRow.setCategoryPicture(object.optString("picture"));
                                categoryData.add(bannerRow);
                            }
                            // An empty category array hides the whole section.
                            if (categoryData.size() == 0) {
                                topCategoryLayout.setVisibility(View.GONE);
                                topCategoryRecycler.setVisibility(View.GONE);
                            } else {
                                topCategoryLayout.setVisibility(View.VISIBLE);
                                topCategoryRecycler.setVisibility(View.VISIBLE);
                            }
                            topCategoryAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                            topCategoryLayout.setVisibility(View.GONE);
                            topCategoryRecycler.setVisibility(View.GONE);
                        }


                    } else {
                        Utils.errorHandling(activity, jsonObject);
                        // The chain of requests ends here, so the shimmer gives way to the content.
                        shimmerLoadingView.setVisibility(View.GONE);
                        homeContent.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An outer failure here shows the content even though a third request may
                    // already be out; that reply sets the same views again when it arrives.
                    shimmerLoadingView.setVisibility(View.GONE);
                    homeContent.setVisibility(View.VISIBLE);
                }
                break;
            case Utils.API_CODE.HOME_THIRD_API:
                Utils.appLog("RESPONSE", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optString("success").equals("true")) {
                        // The album list is cleared only after a successful reply, so a failed
                        // reply leaves the previous albums in place.
                        albumData.clear();
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        // A missing "data" or "albums" object throws into the outer catch, which
                        // skips the album section.
                        JSONArray albumsArray = dataObject.optJSONObject("albums").optJSONArray("data");
                        try {
                            for (int i = 0; i < albumsArray.length(); i++) {
                                JSONObject object = albumsArray.getJSONObject(i);
                                SongItem bannerRow = new SongItem();
                                bannerRow.setMovieAlbumId(object.optString("movie_album_id"));
                                // Albums take their title from "name" rather than "title", and no
                                // song id is set on these rows.
                                bannerRow.setTitle(object.optString("name"));
                                bannerRow.setDescription(object.optString("description"));
                                bannerRow.setPictureUrl(object.optString("picture"));
                                albumData.add(bannerRow);
                            }
                            // An empty album array hides the albums section.
                            if (albumData.size() == 0) {
                                albumsLayout.setVisibility(View.GONE);
                                albumsRecycler.setVisibility(View.GONE);
                            } else {
                                albumsLayout.setVisibility(View.VISIBLE);
                                albumsRecycler.setVisibility(View.VISIBLE);
                            }
                            albumsAdapter.notifyDataSetChanged();
                            // Reached only when every album row parsed.
                            thirdApiCalled = true;
                        } catch (Exception e) {
                            // If the albums fail to parse, only the albums section is hidden.
                            e.printStackTrace();
                            albumsLayout.setVisibility(View.GONE);
                            albumsRecycler.setVisibility(View.GONE);
                        }
                    } else {
                        // Failure replies go to Utils.errorHandling; the album list and section
                        // visibility stay as they were.
                        Utils.errorHandling(activity, jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The chain ends with this reply, whatever it holds, so the shimmer gives way to
                // the content. A request that is not sent, offline, leaves it showing.
                shimmerLoadingView.setVisibility(View.GONE);
                homeContent.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
        if (Utils.isNetworkConnected(activity)) {
            if (swipe.isRefreshing()) {
                swipe.setRefreshing(false);
            }
            homeContent.setVisibility(View.GONE);
            shimmerLoadingView.setVisibility(View.VISIBLE);
            // Detaching the adapter clears the old banner pages while the reload runs; the first
            // reply attaches it again.
            viewPager.setAdapter(null);
            // This starts the whole 7 → 8 → 9 chain again, whatever isFirstLoad holds.
            firstApi();
            noInternetLayout.setVisibility(View.GONE);
        } else {
            // When offline, the spinner is stopped and the no-connection layout shown, with the
            // current content left in place.
            if (swipe.isRefreshing()) {
                swipe.setRefreshing(false);
            }
            noInternetLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick(R.id.downloads)
    public void getDownloads() {
        MainActivity.bottomNavigation.setCurrentItem(2);
        CURRENT_FRAGMENT = "My Music";
    }
}
