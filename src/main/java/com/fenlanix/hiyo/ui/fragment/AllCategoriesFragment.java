/*
 * Shows a two-column grid of categories that the server returns in pages. onResume and onRefresh
 * both turn on the spinner, clear the list and call categoryList, which posts skip 0.
 * onTaskCompleted either replaces the grid with that first page or, under the second service code,
 * appends the page that onLoadMore requested. A scroll listener asks the adapter for a loading row
 * once the last item is fully visible. An empty next page removes that listener until the next
 * categoryList call.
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
import com.fenlanix.hiyo.ui.adapter.recyclerview.AllCategoryGridAdapter;
import com.fenlanix.hiyo.util.PrefHelper;
import com.fenlanix.hiyo.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as network callback and refresh listener, and the fragment itself is passed to the
 * adapter.
 */
public class AllCategoriesFragment extends Fragment implements
        AsyncTaskCompleteListener, OnLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {

    MainActivity activity;
    /**
     * Holds only the parsed first page; later pages reach the adapter in their own list.
     */
    ArrayList<SongItem> category = new ArrayList<>();
    AllCategoryGridAdapter categoryAdapter;

    @BindView(R.id.no_data)
    FrameLayout no_data;

    /**
     * Looked up by hand in onCreateView, so the generated binding neither sets nor clears it.
     */
    RecyclerView albums_list;
    @BindView(R.id.swipe)
    SwipeRefreshLayout swipe;


    public static AllCategoriesFragment newInstance() {
        AllCategoriesFragment fragment = new AllCategoriesFragment();
        Bundle b = new Bundle();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast means only a MainActivity can host this fragment; any other host throws
        // ClassCastException here.
        activity = (MainActivity) getActivity();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_all_albums,
                container, false);
        ButterKnife.bind(this, v);
        swipe.setOnRefreshListener(this);
        // searchText and backbtn are static views of MainActivity, so this hides the shared search
        // box and makes the shared back button call onBackPressed.
        MainActivity.searchText.setVisibility(View.GONE);
        albums_list = v.findViewById(R.id.albums_list);
        albums_list.setNestedScrollingEnabled(false);

        // The scroll listener casts to GridLayoutManager, so the layout manager has to remain a
        // grid.
        albums_list.setLayoutManager(new GridLayoutManager(
                activity, 2
        ));
        categoryAdapter = new AllCategoryGridAdapter(
                activity,
                this
        );
        albums_list.setItemAnimator(new DefaultItemAnimator());
        albums_list.setAdapter(categoryAdapter);

        albums_list.addOnScrollListener(onLoadMoreScroll);
        MainActivity.backbtn.setBackground(ContextCompat.getDrawable(activity, R.drawable.left_arrow_white));
        // These sizes are in pixels, not density-independent units.
        MainActivity.backbtn.getLayoutParams().height = 60;
        MainActivity.backbtn.getLayoutParams().width = 50;
        MainActivity.backbtn.setPadding(5, 5, 5, 5);
        MainActivity.backbtn.setOnClickListener(v1 -> activity.onBackPressed());

        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
        // setRefreshing(true) shows the spinner without calling onRefresh, so calling it here
        // starts no second load.
        swipe.post(() -> {
            swipe.setRefreshing(true);
            category.clear();
            categoryList();
        });
    }

    /**
     * This method does not clear category; callers clear it first, and the response handler clears
     * it again before parsing.
     */
    public void categoryList() {
        // Removed first, so the listener added in onCreateView or by an earlier load is held once.
        albums_list.removeOnScrollListener(onLoadMoreScroll);
        albums_list.addOnScrollListener(onLoadMoreScroll);
        HashMap<String, String> pairs = new HashMap<>();
        pairs.put("url", Utils.API.CATEGORY_LIST);
        pairs.put("id", PrefHelper.getInstance().getId());
        pairs.put("token", PrefHelper.getInstance().getToken());
        pairs.put("skip", "0");
        new HttpRequester(Utils.POST, pairs, Utils.API_CODE.CATEGORY_LIST, this);
    }


    @Override
    public void onTaskCompleted(String response, int serviceCode) {

        // 10: first page, 34: next page
        switch (serviceCode) {
            case Utils.API_CODE.CATEGORY_LIST:
                // Only the first-page code stops the spinner; the next-page branch leaves it as it
                // is.
                if (swipe.isRefreshing()) {
                    swipe.setRefreshing(false);
                }
                Utils.appLog("RESPONSE", response);
                try {
                    category.clear();
                    JSONObject object = new JSONObject(response);
                    // optString returns "true" for a JSON boolean true as well as for the string;
                    // any other value leaves the grid as it was.
                    if (object.optString("success").equals("true")) {
                        // A missing or non-array data field gives null here, so the loop throws,
                        // the error is printed, and the adapter is not updated.
                        JSONArray data = object.optJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.getJSONObject(i);
                            SongItem item = new SongItem();
                            item.setCategoryId(obj.optString("category_id"));
                            item.setName(obj.optString("name"));
                            item.setPictureUrl(obj.optString("picture"));
                            category.add(item);
                        }
                        // The adapter gets the list before the empty check; an empty result then
                        // shows the no-data view in place of the grid, and a later result brings
                        // the grid back.
                        categoryAdapter.addCategories(category);
                        if (category.isEmpty()) {
                            no_data.setVisibility(View.VISIBLE);
                            albums_list.setVisibility(View.GONE);
                        } else {
                            no_data.setVisibility(View.GONE);
                            albums_list.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Every successful next page, even an empty one, dismisses the loading row, appends
            // its items and sets loading back on; an empty page also removes the scroll listener.
            case Utils.API_CODE.CATEGORY_LIST_CODE:
                Utils.appLog("RESPONSE", response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.optString("success").equals("true")) {
                        JSONArray array = object.optJSONArray("data");
                        ArrayList<SongItem> moreCategories = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            SongItem item = new SongItem();
                            item.setCategoryId(obj.optString("category_id"));
                            item.setName(obj.optString("name"));
                            item.setPictureUrl(obj.optString("picture"));
                            moreCategories.add(item);
                        }
                        if (moreCategories.isEmpty()) {
                            albums_list.removeOnScrollListener(onLoadMoreScroll);
                        }
                        categoryAdapter.dismissLoading();
                        categoryAdapter.addMoreCategories(moreCategories);
                        categoryAdapter.setLoading(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Repeats the onResume sequence, so a pull restarts from the first page.
        swipe.post(() -> {
            swipe.setRefreshing(true);
            category.clear();
            categoryList();
        });
    }

    @Override
    public void onLoadMore() {
        categoryAdapter.showLoading();
        HashMap<String, String> pairs = new HashMap<>();
        pairs.put("url", Utils.API.CATEGORY_LIST);
        pairs.put("id", PrefHelper.getInstance().getId());
        pairs.put("token", PrefHelper.getInstance().getToken());
        // Read after showLoading; for example, an item count of 21 sends skip 20.
        pairs.put("skip", String.valueOf(categoryAdapter.getItemCount() - 1));
        new HttpRequester(Utils.POST, pairs, Utils.API_CODE.CATEGORY_LIST_CODE, this);
    }


    /**
     * Stays attached until an empty next page removes it; categoryList attaches it again.
     */
    private RecyclerView.OnScrollListener onLoadMoreScroll = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            GridLayoutManager mLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            // For example, with 20 items a fully visible position 19 triggers this, on every
            // scroll step while the bottom stays in view.
            if (mLayoutManager.findLastCompletelyVisibleItemPosition() == categoryAdapter.getItemCount() - 1) {
                categoryAdapter.showLoading();
            }
        }
    };


}
