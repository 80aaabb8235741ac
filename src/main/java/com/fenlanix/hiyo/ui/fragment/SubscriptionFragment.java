/*
 * Lists subscription plans horizontally and runs a purchase through chained dialogs. onResume
 * sends a plans request, and onTaskCompleted rebuilds plansModels and refreshes the adapter. The
 * next button opens an invoice for the plan at SubscriptionAdapter.pos; pay opens a confirmation,
 * and its yes sends a payment request with request code 30. A successful payment response shows a
 * non-cancelable success dialog leading to MySubscriptionFragment. Error code "112" opens
 * CardFragment. Both requests go out only when the stored id and token are non-empty.
 */
package com.fenlanix.hiyo.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.model.SubscriptionPlan;
import com.fenlanix.hiyo.network.AsyncTaskCompleteListener;
import com.fenlanix.hiyo.network.HttpRequester;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.ui.adapter.recyclerview.SubscriptionAdapter;
import com.fenlanix.hiyo.util.ConfigParser;
import com.fenlanix.hiyo.util.PrefHelper;
import com.fenlanix.hiyo.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;


/**
 * HttpRequester reports both requests to onTaskCompleted, which tells them apart by the request
 * code passed when each request was sent.
 */
public class SubscriptionFragment extends Fragment implements AsyncTaskCompleteListener {
    /**
     * Holds the last fragment handed to replaceFragmentWithAnimation.
     */
    Fragment fragment;
    /**
     * Set by a cast in onCreate, so hosting this fragment in any other activity throws
     * ClassCastException. It serves as the context for the adapter, the dialogs and fragment
     * transactions.
     */
    MainActivity activity;
    @BindView(R.id.subscriptionRecycler)
    RecyclerView subscriptionRecycler;
    /**
     * Backs the adapter built in onCreateView. The dialogs index it with the static
     * SubscriptionAdapter.pos, so that position must be within its size.
     */
    ArrayList<SubscriptionPlan> plansModels = new ArrayList<>();
    SubscriptionAdapter subAdapter;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.next)
    ImageView nextBtn;
    @BindView(R.id.appLoadingImg)
    LottieAnimationView appLoadingImg;
    @BindView(R.id.no_data)
    TextView no_data;




    /**
     * Attaches an empty arguments bundle; nothing in this class reads it.
     */
    public static SubscriptionFragment newInstance() {
        SubscriptionFragment fragment = new SubscriptionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here so it is available before onCreateView builds the adapter.
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_available_subscription, container, false);
        // Must run before any @BindView field is used below.
        ButterKnife.bind(this, view);
        // A new adapter is built on every view creation over the same plansModels list, with
        // "plans" as its mode argument.
        subAdapter = new SubscriptionAdapter(activity, plansModels,"plans");
        subscriptionRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        subscriptionRecycler.setHasFixedSize(true);
        subscriptionRecycler.setAdapter(subAdapter);

        title.setText(getString(R.string.subscription));

        // backbtn is a static view on MainActivity, so these changes alter the shared back button,
        // not a view of this fragment. The layout params are in pixels: 60 high, 50 wide.
        MainActivity.backbtn.setBackground(ContextCompat.getDrawable(activity,R.drawable.left_arrow_white));
        MainActivity.backbtn.getLayoutParams().height = 60;
        MainActivity.backbtn.getLayoutParams().width = 50;

        MainActivity.backbtn.setPadding(5,5,5,5);
        MainActivity.backbtn.setOnClickListener(v -> activity.onBackPressed());


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches plans on every resume, e.g. after returning from CardFragment; the response
        // handler clears the old list first.
        subList();
    }

    /**
     * Shows the selected plan: the title as "title / n songs", with amount and total both set to
     * the plan amount prefixed by the configured currency symbol. An empty list or a stale pos
     * throws IndexOutOfBoundsException here, which next() catches.
     */
    @SuppressLint("SetTextI18n")
    public void Invoice() {
        Dialog dialog = new Dialog(activity, R.style.AppTheme_NoTitleBar_MainGrey);

        dialog.setContentView(R.layout.layout_invoice);
        int pos = SubscriptionAdapter.pos;
        SubscriptionPlan plan = plansModels.get(pos);

         TextView title = dialog.findViewById(R.id.title);
         TextView amount = dialog.findViewById(R.id.amount);
         TextView total = dialog.findViewById(R.id.total);
         ImageView pay = dialog.findViewById(R.id.pay);
        FrameLayout back = dialog.findViewById(R.id.back);

        back.setOnClickListener(v -> dialog.cancel());

        title.setText(plan.getTitle() + " / " + plan.getNoOfSongs()+" "+getString(R.string.songs));
        amount.setText(ConfigParser.getConfig(null).getCurrencySymbol() + plan.getAmount());
        total.setText(ConfigParser.getConfig(null).getCurrencySymbol() + plan.getAmount());

        // Opens the confirmation first, then closes the invoice, so the user goes straight from
        // one dialog to the next.
        pay.setOnClickListener(v -> {
            confirmationDialog();
            dialog.cancel();
        });


        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

    }

    public void confirmationDialog() {

        Dialog dialog = new Dialog(activity, R.style.AppTheme_NoTitleBar_MainGrey);

        dialog.setContentView(R.layout.dialog_confirmation);
        TextView yes = dialog.findViewById(R.id.yes);
        TextView no = dialog.findViewById(R.id.no);
        TextView txt_title = dialog.findViewById(R.id.textView_title);
        TextView desc = dialog.findViewById(R.id.desc);

        desc.setText(R.string.confirmPayment);
        txt_title.setText(R.string.subscribe);


        // Reads pos again when yes is tapped, then closes the dialog without waiting for the
        // payment response.
        yes.setOnClickListener(v -> {
            int pos = SubscriptionAdapter.pos;
            startSub(plansModels.get(pos).getSubscriptionId());
            dialog.cancel();
        });

        no.setOnClickListener(v -> dialog.cancel());


        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();


    }

    /**
     * Non-cancelable, so tapping next is the only way out. It replaces this fragment with
     * MySubscriptionFragment without a back stack entry, so back does not return to the plan list.
     */
    @SuppressLint("SetTextI18n")
    public void PaymentSuccesful() {
        Dialog dialog = new Dialog(activity, R.style.AppTheme_NoTitleBar_MainGrey);

        dialog.setContentView(R.layout.layout_payment_successful);

        int pos = SubscriptionAdapter.pos;
        SubscriptionPlan plan = plansModels.get(pos);

        ImageView next = dialog.findViewById(R.id.next);
        TextView amount = dialog.findViewById(R.id.amount);

        next.setOnClickListener(v -> {
            replaceFragmentWithAnimation(new MySubscriptionFragment(),"subscription fragment", false);
            dialog.cancel();
        });

        amount.setText(ConfigParser.getConfig(null).getCurrencySymbol() + " " + plan.getAmount());

        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Any exception from Invoice, such as an empty plan list, is only printed, so the tap does
     * nothing instead of crashing.
     */
    @OnClick(R.id.next)
    public void next(){

      try {
          Invoice();
      }catch (Exception e){
          e.printStackTrace();
      }
    }

    /**
     * Does nothing when the id or token is empty. The literal request code 30 is what selects the
     * payment branch in onTaskCompleted.
     */
    public void startSub(String SubId){
        if (!PrefHelper.getInstance().getId().equalsIgnoreCase("") && !PrefHelper.getInstance().getToken().equalsIgnoreCase("")) {

            HashMap<String, String> map = new HashMap<>();
          map.put("url", Utils.API.STRIPE_PAYMENT);
          map.put("id",PrefHelper.getInstance().getId());
          map.put("token",PrefHelper.getInstance().getToken());
          map.put("subscription_id",SubId);

            new HttpRequester(Utils.POST,map,30,this);
        }
    }

    public void subList(){
        // Shown only when the request is sent. Only the code-6 response handler hides it.
        if (!PrefHelper.getInstance().getId().equalsIgnoreCase("") && !PrefHelper.getInstance().getToken().equalsIgnoreCase("")) {
            appLoadingImg.setVisibility(View.VISIBLE);

            HashMap<String, String> map = new HashMap<>();
            map.put("url", Utils.API.PLANS);
            map.put("id",PrefHelper.getInstance().getId());
            map.put("token",PrefHelper.getInstance().getToken());

            // PLANS_LIST_CODE routes this response to the first case of onTaskCompleted.
            new HttpRequester(Utils.POST,map,Utils.API_CODE.PLANS_LIST_CODE,this);
        }
    }

    @Override
    public void onTaskCompleted(String response, int requestCode) {
        switch (requestCode) {
            case Utils.API_CODE.PLANS_LIST_CODE:
                Utils.appLog("RESPONSE", response);
                try {
                    // Hidden before parsing, so the loader also disappears when the response is
                    // not valid JSON and the constructor below throws.
                    appLoadingImg.setVisibility(View.GONE);
                    JSONObject o = new JSONObject(response);
                    if (o.optString("success").equals("true")) {

                        // Clearing first keeps repeated resumes from duplicating plans. The views
                        // are switched to the list state here and reverted below if no plans
                        // arrive.
                        plansModels.clear();
                        no_data.setVisibility(View.GONE);
                        subscriptionRecycler.setVisibility(View.VISIBLE);
                        nextBtn.setVisibility(View.VISIBLE);
                        JSONArray array = o.optJSONArray("data");
                        for (int i =0; i<array.length();i++){
                            JSONObject objects = array.getJSONObject(i);

                            SubscriptionPlan plans = new SubscriptionPlan();
                            // optString returns "" for a missing key, so a plan with absent fields
                            // is still added with empty values.
                            plans.setSubscriptionId(objects.optString("subscription_id"));
                            plans.setTitle(objects.optString("title"));
                            plans.setDescription(objects.optString("description"));
                            plans.setPicture(objects.optString("picture"));
                            plans.setCurrency(objects.optString("currency"));
                            plans.setAmount(objects.optString("amount"));
                            plans.setNoOfSongs(objects.optString("no_of_songs"));

                            plansModels.add(plans);
                        }
                        // An empty data array shows no_data and hides both the list and the next
                        // button, so Invoice cannot be reached with an empty list.
                        if (plansModels.isEmpty()){
                            no_data.setVisibility(View.VISIBLE);
                            appLoadingImg.setVisibility(View.GONE);
                            subscriptionRecycler.setVisibility(View.GONE);
                            nextBtn.setVisibility(View.GONE);
                        }
                        subAdapter.notifyDataSetChanged();

                    } else {
                        // Any success value other than "true" goes to the shared error handler,
                        // and the list is left unchanged.
                        Utils.errorHandling(activity,o);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 30:
                Utils.appLog("RESPONSE",response);
                try {
                    JSONObject o = new JSONObject(response);
                    if (o.optString("success").equals("true")) {
                        // Shows the server's message, then the success dialog for the plan at the
                        // current pos.
                        Toast.makeText(activity, o.optString("message"), Toast.LENGTH_SHORT).show();
                        PaymentSuccesful();

                    }else {
                        Utils.errorHandling(activity, o);
                    // Runs after the generic error handling. It navigates to CardFragment with a
                    // back stack entry, so back returns to the plan list.
                    if (o.optString("error_code").equalsIgnoreCase("112")){
                        replaceFragmentWithAnimation(new CardFragment(), "cards_fragment", true);
                    }

            }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Replaces whatever is in R.id.container. When addBackstack is true, tag names the back stack
     * entry. commit schedules the change rather than applying it immediately.
     */
    public void replaceFragmentWithAnimation(Fragment fragmentCall, String tag, boolean addBackstack) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        fragment = fragmentCall;
        if (addBackstack) {
            transaction.addToBackStack(tag);
        }
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }
}
