/*
 * Shows the signed-in user's subscription plans in a vertical list, with used, remaining and total
 * song counts. onCreateView fills the counts from PrefHelper and attaches an adapter over the
 * shared plansModels list. onResume empties that list and calls subList, which posts the stored id
 * and token. onTaskCompleted appends one SubscriptionPlan per entry in the reply, refreshes the
 * adapter, writes the new counts to PrefHelper and redraws the labels from there. activity is set
 * in onCreate, which must run before onCreateView.
 */
package com.fenlanix.hiyo.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.model.SubscriptionPlan;
import com.fenlanix.hiyo.network.AsyncTaskCompleteListener;
import com.fenlanix.hiyo.network.HttpRequester;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.ui.adapter.recyclerview.SubscriptionAdapter;
import com.fenlanix.hiyo.util.PrefHelper;
import com.fenlanix.hiyo.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own network listener: HttpRequester receives this object, and replies arrive
 * in onTaskCompleted, filtered by request code.
 */
public class MySubscriptionFragment extends Fragment implements AsyncTaskCompleteListener {

    @BindView(R.id.subscriptionRecycler)
    RecyclerView subscriptionRecycler;

    @BindView(R.id.next)
    ImageView nextBtn;

    SubscriptionAdapter subAdapter;

    /**
     * subAdapter holds this same list. It only grows in onTaskCompleted, so any refetch must clear
     * it first, as onResume does.
     */
    ArrayList<SubscriptionPlan> plansModels = new ArrayList<>();

    MainActivity activity;

    @BindView(R.id.appLoadingImg)
    LottieAnimationView appLoadingImg;

    @BindView(R.id.no_data)
    TextView no_data;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.used_songs)
    TextView used_songs;
    @BindView(R.id.remaing_songs)
    TextView remaining_songs;
    @BindView(R.id.total_songs)
    TextView total_songs;

    /**
     * The arguments bundle is empty, and nothing in this class reads it.
     */
    public static MySubscriptionFragment newInstance() {

        MySubscriptionFragment fragment = new MySubscriptionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the host is MainActivity; any other host throws ClassCastException
        // here.
        activity = (MainActivity) getActivity();

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.layout_my_subscription, container, false);
        ButterKnife.bind(this, rootView);

        // The counts come from the PrefHelper cache, so the labels show the last saved inventory
        // until a reply replaces them. getQuantityString picks the plural form for the count and
        // formats that same count into it, for example 1 takes the singular form and 5 the plural.
        // The %s wrapper returns the text unchanged.
        used_songs.setText(String.format("%s", getResources().getQuantityString(R.plurals.songsCount, PrefHelper.getInstance().getUsedSongs(), PrefHelper.getInstance().getUsedSongs())));

        remaining_songs.setText(String.format("%s", getResources().getQuantityString(R.plurals.songsCount, PrefHelper.getInstance().getRemainingSongs(), PrefHelper.getInstance().getRemainingSongs())));

        total_songs.setText(String.format("%s", getResources().getQuantityString(R.plurals.songsCount, PrefHelper.getInstance().getTotalSongs(), PrefHelper.getInstance().getTotalSongs())));

        nextBtn.setVisibility(View.GONE);
        // The adapter keeps the plansModels reference, so items added later appear once
        // notifyDataSetChanged is called.
        subAdapter = new SubscriptionAdapter(activity, plansModels, "myplans");
        subscriptionRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        subscriptionRecycler.setHasFixedSize(true);
        subscriptionRecycler.setAdapter(subAdapter);
        nextBtn.setVisibility(View.GONE);

        title.setText(getString(R.string.my_subscription));

        // Restyles the activity's shared back button for this screen. Layout params take raw
        // pixels, so 60 and 50 are not dp. A click goes back through the activity.
        MainActivity.backbtn.setBackground(ContextCompat.getDrawable(activity, R.drawable.left_arrow_white));
        MainActivity.backbtn.getLayoutParams().height = 60;
        MainActivity.backbtn.getLayoutParams().width = 50;
        MainActivity.backbtn.setPadding(5, 5, 5, 5);
        MainActivity.backbtn.setOnClickListener(view1 -> activity.onBackPressed());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first matters because onTaskCompleted appends, so without it each resume would
        // duplicate the plans. Offline, the previous list stays as it is.
        if (Utils.isNetworkConnected(activity)) {
            plansModels.clear();
            subAdapter.notifyDataSetChanged();
            subList();
        }


    }


    /**
     * The loader is shown only when a request is sent, that is when the id and token are both
     * set. It is hidden in onTaskCompleted.
     */
    public void subList() {
        // The connectivity test is repeated so that direct callers also skip the request when
        // offline.
        if (Utils.isNetworkConnected(activity)) {
            if (!PrefHelper.getInstance().getId().equalsIgnoreCase("") &&
                    !PrefHelper.getInstance().getToken().equalsIgnoreCase("")) {
                appLoadingImg.setVisibility(View.VISIBLE);
                HashMap<String, String> postparams = new HashMap<>();
                // The endpoint goes into the map under url, next to the form fields.
                // MY_SUBSCRIPTION is the request code that onTaskCompleted checks before it
                // accepts the reply.
                postparams.put("url", Utils.API.MY_SUBSCRIPTION);
                postparams.put("id", PrefHelper.getInstance().getId());
                postparams.put("token", PrefHelper.getInstance().getToken());
                new HttpRequester(Utils.POST, postparams, Utils.API_CODE.MY_SUBSCRIPTION, this);
            }
        }
    }

    @Override
    public void onTaskCompleted(String response, int requestCode) {
        if (requestCode == Utils.API_CODE.MY_SUBSCRIPTION) {
            Utils.appLog("RESPONSE", response);
            try {
                // The loader is hidden before parsing, so a reply that is not valid JSON, which
                // throws into the catch, leaves no spinner behind.
                appLoadingImg.setVisibility(View.GONE);
                JSONObject jsonObject = new JSONObject(response);
                // optString turns both a boolean true and the string "true" into "true", so either
                // form counts as success. A missing key gives an empty string and goes to
                // errorHandling.
                if (jsonObject.optString("success").equals("true")) {

                    // If data is missing, jsonArray is null and the length call throws into the
                    // catch, which also skips the count update.
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    no_data.setVisibility(View.GONE);
                    subscriptionRecycler.setVisibility(View.VISIBLE);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        SubscriptionPlan subscriptionPlan = new SubscriptionPlan();

                        // optString yields an empty string for each missing key, so a plan is
                        // built even from a partial entry. paid_amount is stored through
                        // setAmount.
                        subscriptionPlan.setSubscriptionPaymentId(object.optString("subscription_payment_id"));
                        subscriptionPlan.setSubscriptionId(object.optString("subscription_id"));
                        subscriptionPlan.setTitle(object.optString("title"));
                        subscriptionPlan.setDescription(object.optString("description"));
                        subscriptionPlan.setPicture(object.optString("picture"));

                        subscriptionPlan.setCurrency(object.optString("currency"));
                        subscriptionPlan.setPaymentId(object.optString("payment_id"));
                        subscriptionPlan.setPaymentMode(object.optString("payment_mode"));
                        subscriptionPlan.setSubscriptionAmount(object.optString("subscription_amount"));
                        subscriptionPlan.setSubTotal(object.optString("sub_total"));
                        subscriptionPlan.setTaxAmount(object.optString("tax_amount"));
                        subscriptionPlan.setAmount(object.optString("paid_amount"));
                        subscriptionPlan.setNoOfSongs(object.optString("no_of_songs"));
                        subscriptionPlan.setPaidStatus(object.optString("paid_status"));
                        plansModels.add(subscriptionPlan);
                    }
                    // An empty data array adds nothing, so the screen switches to the no_data
                    // message in place of the list.
                    if (plansModels.isEmpty()) {
                        no_data.setVisibility(View.VISIBLE);
                        appLoadingImg.setVisibility(View.GONE);
                        subscriptionRecycler.setVisibility(View.GONE);
                        nextBtn.setVisibility(View.GONE);
                    }
                    subAdapter.notifyDataSetChanged();


                    // The counts are written to PrefHelper first and the labels read back from it,
                    // so the cache and the screen agree and the next onCreateView starts from
                    // them. optInt gives 0 for a missing count. A missing inventory object throws
                    // into the catch after the list has already been updated.
                    JSONObject subscription_inventory = jsonObject.optJSONObject("subscription_inventory");

                    PrefHelper.getInstance().setUsedSongs(subscription_inventory.optInt("used_songs"));
                    PrefHelper.getInstance().setRemainingSongs(subscription_inventory.optInt("remaining_songs"));
                    PrefHelper.getInstance().setTotalSongs(subscription_inventory.optInt("total_songs"));

                    used_songs.setText(String.format("%s", getResources().getQuantityString(R.plurals.songsCount, PrefHelper.getInstance().getUsedSongs(), PrefHelper.getInstance().getUsedSongs())));

                    remaining_songs.setText(String.format("%s", getResources().getQuantityString(R.plurals.songsCount, PrefHelper.getInstance().getRemainingSongs(), PrefHelper.getInstance().getRemainingSongs())));

                    total_songs.setText(String.format("%s", getResources().getQuantityString(R.plurals.songsCount, PrefHelper.getInstance().getTotalSongs(), PrefHelper.getInstance().getTotalSongs())));


                } else {
                    // Any reply without success is passed to Utils.errorHandling, and the list and
                    // counts are left as they are.
                    Utils.errorHandling(activity, jsonObject);
                }

            } catch (Exception e) {
                // The exception is only printed, so the screen keeps whatever state it had
                // reached.
                e.printStackTrace();
            }
        }
    }
}
