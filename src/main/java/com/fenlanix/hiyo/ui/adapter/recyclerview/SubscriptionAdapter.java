/*
 * Shows subscription plans in a RecyclerView, in one of two modes fixed at construction: the
 * user's own plans or the plans available to buy. Both onCreateViewHolder and onBindViewHolder
 * branch on isMyPlansScreens, so every row in an adapter uses the same holder type. In available
 * mode, tapping a card calls update, which moves the highlight from the holder stored in
 * lastClicked to the tapped one. The tap also writes the tapped position into the static pos,
 * which other code reads. Long descriptions get a Read more link that opens a full-screen dialog.
 */
package com.fenlanix.hiyo.ui.adapter.recyclerview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.model.SubscriptionPlan;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.util.ConfigParser;

import java.util.ArrayList;

public class SubscriptionAdapter extends RecyclerView.Adapter {
    private static final int MY_SUBSCRIPTIONS = 0;
    private static final int SUBSCRIPTIONS = 1;
    MainActivity context;
    /**
     * Static, so all instances share it. It holds the position of the last tapped card and stays
     * at its default 0 until a card is tapped, which matches the first card being highlighted by
     * default.
     */
    public static int pos;
    private LayoutInflater layoutInflater;
    ArrayList<SubscriptionPlan> data;
    private boolean isMyPlansScreens;
    private DisplayMetrics displaymetrics;
    /**
     * The holder that currently shows the selected background. onBindViewHolder sets it for
     * position 0, and update changes it on each tap.
     */
    private SubscriptionViewHolder lastClicked = null;

    public SubscriptionAdapter(MainActivity context, ArrayList<SubscriptionPlan> data, String type) {
        this.context = context;
        this.data = data;
        // The match ignores case, so "MyPlans" and "myplans" both choose own-plans mode. Any other
        // string chooses available mode. A null type throws here.
        isMyPlansScreens = type.equalsIgnoreCase("myplans");
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Builds a new dialog on each call. It shows the plan title and the description rendered from
     * HTML, and its close icon cancels it.
     */
    private void readMore(SubscriptionPlan subscriptionPlan) {
        Dialog dialog = new Dialog(context, R.style.AppTheme_NoTitleBar_MainGrey);
        dialog.setContentView(R.layout.item_subscription_detailed);
        TextView title = dialog.findViewById(R.id.title);
        TextView desc = dialog.findViewById(R.id.desc);
        ImageView close = dialog.findViewById(R.id.close);
        title.setText(subscriptionPlan.getTitle());
        desc.setText(Html.fromHtml(subscriptionPlan.getDescription()));
        close.setOnClickListener(v -> dialog.cancel());
        // The transparent window background lets the rounded layout of item_subscription_detailed
        // show instead of the default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        View view;
        // The layout is chosen from isMyPlansScreens, not from viewType. getItemViewType gives the
        // same answer for every row, so the two always agree.
        if (isMyPlansScreens) {
            view = layoutInflater.inflate(R.layout.item_my_subscription, viewGroup, false);
            return new MySubscriptionViewHolder(view);
        }
        view = layoutInflater.inflate(R.layout.item_available_subscription, viewGroup, false);
        return new SubscriptionViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // A null entry leaves the recycled holder showing whatever it last displayed.
        SubscriptionPlan subscription = data.get(position);
        if (subscription == null) {
            return;
        }
        if (isMyPlansScreens) {
            MySubscriptionViewHolder myholder = (MySubscriptionViewHolder) holder;
            // The amount text is the configured currency symbol placed directly before the amount,
            // with no space between them.
            myholder.amount.setText(ConfigParser.getConfig(null).getCurrencySymbol() + data.get(position).getAmount());
            myholder.title.setText(data.get(position).getTitle());
            myholder.description.setText(Html.fromHtml(data.get(position).getDescription()));
            myholder.no_of_songs.setText(data.get(position).getNoOfSongs() + " Songs");
        } else {
            SubscriptionViewHolder subscriptionHolder = (SubscriptionViewHolder) holder;
            // Each bind first resets the background to unselected. A recycled holder would
            // otherwise keep the highlight from the row it showed before.
            subscriptionHolder.cardView.setBackground(ContextCompat.getDrawable(context, R.drawable.viewpager_no_selected));
            // Binding position 0 marks it selected and makes it lastClicked, so the first plan is
            // the default choice before any tap.
            if (position == 0) {
                subscriptionHolder.cardView.setBackground(ContextCompat.getDrawable(context, R.drawable.viewpager_back));
                lastClicked = subscriptionHolder;

            }
            // The lambda captures this bind's position. A holder rebound later gets a new listener
            // that carries its new position.
            subscriptionHolder.cardView.setOnClickListener(v -> {
                update(subscriptionHolder);
                pos = position;
            });

            subscriptionHolder.amount.setText(ConfigParser.getConfig(null).getCurrencySymbol() + data.get(position).getAmount());
            subscriptionHolder.title.setText(data.get(position).getTitle());
            subscriptionHolder.description.setText(Html.fromHtml(data.get(position).getDescription()));
            // The length is taken from the raw description string, including any HTML tags, not
            // from the rendered text. A 99-character description hides Read more; a 100-character
            // one shows it.
            if (data.get(position).getDescription().length() < 100) {
                subscriptionHolder.readMore.setVisibility(View.GONE);
            } else {
                subscriptionHolder.readMore.setOnClickListener(v -> readMore(subscription));
                subscriptionHolder.readMore.setVisibility(View.VISIBLE);

            }
            subscriptionHolder.no_of_songs.setText(data.get(position).getNoOfSongs() + " Songs");

            // Card width is the screen width minus 90dp
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, context.getResources().getDisplayMetrics());
            // Measuring width from the window's default display means the card size follows the
            // physical screen, not the RecyclerView's own width.
            displaymetrics = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;
            ViewGroup.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Worked example: a screen 1080 px wide at density 3.0 gives padding = 90 × 3 = 270
            // px, so each card is 810 px wide.
            lp.width = width - padding;
            subscriptionHolder.layout.setLayoutParams(lp);
            // The check icon is hidden on every bind, and nothing in this adapter ever shows it.
            subscriptionHolder.check.setVisibility(View.GONE);
        }


    }

    /**
     * The old selection is cleared before the new one is set. Tapping the card that is already
     * selected clears it and then sets it again, so it stays highlighted.
     */
    private void update(SubscriptionViewHolder subscriptionHolder) {
        if (lastClicked != null) {
            lastClicked.cardView.setBackground(ContextCompat.getDrawable(context, R.drawable.viewpager_no_selected));
        }
        subscriptionHolder.cardView.setBackground(ContextCompat.getDrawable(context, R.drawable.viewpager_back));
        lastClicked = subscriptionHolder;

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isMyPlansScreens ? MY_SUBSCRIPTIONS : SUBSCRIPTIONS;
    }

    class SubscriptionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.amount)
        TextView amount;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.description)
        TextView description;
        @BindView(R.id.readmore)
        TextView readMore;
        @BindView(R.id.layout)
        CoordinatorLayout layout;
        @BindView(R.id.cardView)
        CardView cardView;
        @BindView(R.id.no_of_songs)
        TextView no_of_songs;
        @BindView(R.id.check)
        ImageView check;

        SubscriptionViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }

    class MySubscriptionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.amount)
        TextView amount;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.description)
        TextView description;
        @BindView(R.id.no_of_songs)
        TextView no_of_songs;

        MySubscriptionViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }
}
