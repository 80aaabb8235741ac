/*
 * Shows the user's saved cards and a form that adds one. onResume asks the server for the card
 * list; the save button turns the entered number, month, year and code into a token with
 * CardTokenizer, and the request carries that token rather than the typed digits. Both replies
 * reach onTaskCompleted, which rebuilds the cards list from "data" and refreshes the adapter
 * sharing that list. The fragment also points MainActivity's shared back button at the previous
 * screen.
 */
package com.fenlanix.hiyo.ui.fragment;

import android.graphics.drawable.Drawable;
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
import android.widget.EditText;
import android.widget.TextView;

import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.billing.CardTokenizer;
import com.fenlanix.hiyo.model.BankCard;
import com.fenlanix.hiyo.network.AsyncTaskCompleteListener;
import com.fenlanix.hiyo.network.HttpRequester;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.ui.adapter.recyclerview.CardAdapter;
import com.fenlanix.hiyo.util.PrefHelper;
import com.fenlanix.hiyo.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's cards (CardAdapter makes one the default or deletes one) and a form that adds a card
 * by the token the billing stand-in makes of the entered details.
 */
public class CardFragment extends Fragment implements AsyncTaskCompleteListener {
    /**
     * Final and handed to CardAdapter by reference, so it is cleared and refilled in place; a new
     * list object would leave the adapter showing the old one.
     */
    private final ArrayList<BankCard> cards = new ArrayList<>();
    private CardAdapter cardAdapter;
    private MainActivity activity;
    private TextView noCards;
    private EditText number, month, year, cvc;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cast once here; any host other than MainActivity throws ClassCastException.
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card, container, false);
        noCards = view.findViewById(R.id.no_cards);
        number = view.findViewById(R.id.card_number);
        month = view.findViewById(R.id.card_month);
        year = view.findViewById(R.id.card_year);
        cvc = view.findViewById(R.id.card_cvc);
        RecyclerView list = view.findViewById(R.id.cards_list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        cardAdapter = new CardAdapter(activity, cards);
        list.setAdapter(cardAdapter);
        view.findViewById(R.id.save_card).setOnClickListener(v -> addCard());

        MainActivity.backbtn.setBackground(ContextCompat.getDrawable(activity, R.drawable.left_arrow_white));
        // Sizes are set in pixels on MainActivity's shared back button and last until another
        // screen resets them.
        MainActivity.backbtn.getLayoutParams().height = 60;
        MainActivity.backbtn.getLayoutParams().width = 50;
        MainActivity.backbtn.setPadding(5, 5, 5, 5);
        MainActivity.backbtn.setOnClickListener(v -> activity.onBackPressed());
        return view;
    }

    @Override
    public void onResume() {
        // Reloading on each resume keeps the list current after returning from another screen; no
        // progress dialog is opened for this call.
        super.onResume();
        HashMap<String, String> map = new HashMap<>();
        map.put(Utils.Param.URL, Utils.API.CARD_LIST);
        map.put(Utils.Param.ID, PrefHelper.getInstance().getId());
        map.put(Utils.Param.TOKEN, PrefHelper.getInstance().getToken());
        new HttpRequester(Utils.POST, map, Utils.API_CODE.CARD_LIST_CODE, this);
    }

    private void addCard() {
        String token;
        try {
            token = CardTokenizer.createToken(number.getText().toString(), month.getText().toString(),
                    year.getText().toString(), cvc.getText().toString());
        } catch (IllegalArgumentException e) {
            // The drawable may be null, so bounds are set only when it exists; setError needs
            // bounds to draw the icon.
            Drawable warning = getResources().getDrawable(R.drawable.warning_white);
            if (warning != null) {
                warning.setBounds(0, 0, warning.getIntrinsicWidth(), warning.getIntrinsicHeight());
            }
            number.requestFocus();
            number.setError(getString(R.string.card_fragment_invalid), warning);
            return;
        }
        Utils.showDialog(activity, false);
        HashMap<String, String> map = new HashMap<>();
        map.put(Utils.Param.URL, Utils.API.ADD_CARD);
        map.put(Utils.Param.ID, PrefHelper.getInstance().getId());
        map.put(Utils.Param.TOKEN, PrefHelper.getInstance().getToken());
        map.put(Utils.Param.CARD_TOKEN, token);
        new HttpRequester(Utils.POST, map, Utils.API_CODE.ADD_CARD_CODE, this);
    }

    /**
     * Both the list (22) and the add (21) answers carry the user's cards in "data".
     */
    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        Utils.appLog("RESPONSE", response);
        Utils.removeDialog();
        try {
            JSONObject object = new JSONObject(response);
            // A reply without success equal to Utils.TRUE goes to errorHandling and leaves the
            // shown list as it was.
            if (!object.optString(Utils.SUCCESS).equals(Utils.TRUE)) {
                Utils.errorHandling(activity, object);
                return;
            }
            if (serviceCode == Utils.API_CODE.ADD_CARD_CODE) {
                Utils.showToast(activity, object.optString("message"));
                // The form is emptied only after the server confirms the add, so a failed add
                // keeps what was typed.
                number.setText("");
                month.setText("");
                year.setText("");
                cvc.setText("");
            }
            cards.clear();
            JSONArray array = object.optJSONArray("data");
            // A missing "data" array leaves the list empty, which shows the no-cards text.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject card = array.getJSONObject(i);
                // Only "1" marks the default; any other value, including a missing field read as
                // empty, means not default.
                cards.add(new BankCard(card.optString("user_card_id"), card.optString("last4"), card.optString("is_default").equals("1")));
            }
            cardAdapter.notifyDataSetChanged();
            noCards.setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
