/*
 * Shows languages with a checkbox each and keeps the selection in two places: the selected flag on
 * each Language and the static id list LanguageUpdateActivity.languagesSelected. The constructor
 * resets that list and the static isUnsavedChange flag, binding refills the list from the models,
 * and each checkbox click updates both and marks an unsaved change. Because both are static, any
 * code reading them sees the state of the most recently created adapter.
 */
package com.fenlanix.hiyo.ui.adapter.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.model.Language;
import com.fenlanix.hiyo.ui.activity.LanguageUpdateActivity;

import java.util.ArrayList;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

    /**
     * Static, so it outlives the adapter; reset by each new adapter and set true by the first
     * checkbox click.
     */
    public static boolean isUnsavedChange;
    Context activity;
    private ArrayList<Language> lang;
    private LayoutInflater inflater;
    private LanguageViewHolder lastClicked = null;// previously clicked holder

    public LanguageAdapter(Context activity, ArrayList<Language> lang) {

        this.activity = activity;
        this.lang = lang;

        isUnsavedChange = false;
        // Cleared so ids left by an earlier adapter do not remain; onBindViewHolder adds the
        // selected ones back.
        LanguageUpdateActivity.languagesSelected.clear();
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_services, parent, false);
        return new LanguageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position) {

        Language language = lang.get(position);

        holder.language.setText(language.getLanguageTitle());

        // The ids of all selected languages are added once, from the first bound row on, so rows
        // never shown reach languagesSelected as well.
        for (Language each : lang) {
            if (each.isLanguageSelected() && !LanguageUpdateActivity.languagesSelected.contains(each.getLanguageId())) {
                LanguageUpdateActivity.languagesSelected.add(each.getLanguageId());
            }
        }

        holder.layout.setOnClickListener(view -> {
        });

        holder.check.setOnClickListener(view -> {
            if (!isUnsavedChange) {
                isUnsavedChange = true;
            }

            // By the time the click listener runs, isChecked already holds the new state. The
            // language keeps it, so a rebound row shows the user's choice.
            language.setLanguageSelected(holder.check.isChecked());
            if (holder.check.isChecked()) {
                LanguageUpdateActivity.languagesSelected.add(language.getLanguageId());
            } else {
                LanguageUpdateActivity.languagesSelected.remove(language.getLanguageId());
            }

        });

        // Runs after the listener is attached; setChecked does not call an OnClickListener, so
        // restoring a recycled row neither marks an unsaved change nor edits languagesSelected.
        if (language.isLanguageSelected()) {
            holder.check.setChecked(true);
        } else {
            holder.check.setChecked(false);
        }

    }

    @Override
    public int getItemCount() {
        return lang.size();
    }

    /**
     * Single-choice helper: unchecks the previous holder's box and checks the new one. Only the
     * checkboxes change, not the Language flags or languagesSelected.
     */
    public void update(LanguageViewHolder layout) {
        //lastClicked holds previous clicked view's layout
        if (lastClicked != null) {
            lastClicked.check.setChecked(false);
        }
        lastClicked = layout;

        //Check the current clicked item
        lastClicked.check.setChecked(true);
    }

    class LanguageViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.layout)
        ViewGroup layout;
        @BindView(R.id.language)
        TextView language;
        @BindView(R.id.check)
        CheckBox check;

        LanguageViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
