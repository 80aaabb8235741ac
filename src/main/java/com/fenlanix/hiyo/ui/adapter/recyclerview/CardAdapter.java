/*
 * Lists the user's bank cards, each row showing the masked last four digits, a radio button for
 * the default card and a delete button. Binding a row wires both buttons: a radio click moves the
 * default flag within the shared card list and posts a default-card request, while a confirmed
 * delete posts a delete request. Both replies arrive in onTaskCompleted, which shows the server
 * message and, after a delete, removes the row and promotes the first card when the default was
 * removed. The fields lastChecked, lastCheckedPos, defaultPosition and pos carry state from the
 * click handlers to that callback.
 */
package com.fenlanix.hiyo.ui.adapter.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.model.BankCard;
import com.fenlanix.hiyo.network.AsyncTaskCompleteListener;
import com.fenlanix.hiyo.network.HttpRequester;
import com.fenlanix.hiyo.util.PrefHelper;
import com.fenlanix.hiyo.util.Utils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder>  implements AsyncTaskCompleteListener {
	private FragmentActivity context;
	/**
	 * The caller's list itself is kept, not a copy, so removals and default-flag changes made here
	 * are seen by whoever passed it in.
	 */
	private List<BankCard> cards;
	private LayoutInflater inflater;
	/**
	 * Read and written only by update(); null until its first call.
	 */
	private CardViewHolder lastClicked = null;// previously clicked holder

	public CardAdapter(FragmentActivity context,List<BankCard> cards) {

		this.context = context;
		this.cards = cards;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@NonNull
	@Override
	public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

       // Inflated with attachToRoot false because RecyclerView attaches the row itself.
       View v = inflater.inflate(R.layout.item_bank_card,parent,false);

       return new CardViewHolder(v);
	}

	@Override
	public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {

	    if(cards.size()>0) {

	        try {
            BankCard card = cards.get(position);

            // The card_padding string is joined to the last four digits with no separator.
            holder.last4.setText(String.format("%s%s", context.getResources().getString(R.string.card_padding), card.getLast4()));
            holder.isDefault.setChecked(card.isDefault());

            // The tag carries the row's position into the click listener, which reads it back as
            // pos; it is refreshed each time the row is rebound.
            holder.isDefault.setTag(position);

            // The default card's button is recorded as the current one, in whichever row, so that
            // a later click on another row can uncheck it and a delete knows the default's row.
            if(card.isDefault()&& holder.isDefault.isChecked()){
                lastChecked = holder.isDefault;
                lastCheckedPos = position;
                defaultPosition = position;
                defaultHolder = holder;
            }

            // Example: card A at row 0 is default, so binding set lastChecked to A's button and
            // lastCheckedPos to 0. Clicking B at row 1 unchecks A's button, clears A's flag, flags
            // B, posts B's id, and then points lastChecked and lastCheckedPos at B's button and
            // row 1.
            holder.isDefault.setOnClickListener(view -> {

                clickedButton = (RadioButton) view;

                int pos = (int) clickedButton.getTag();

                if (lastChecked != null && lastChecked == clickedButton) {

                    // Same Item.So nothing changed.
                    return;
                }

                if (clickedButton.isChecked()) {

                    if (cards.size() > 0) {
                        try {
                            // With one card there is no other button to uncheck, so that card is
                            // just flagged default. With more cards, the previous default is
                            // unchecked and cleared first, then this card is flagged default.
                            if (cards.size() == 1) {
                                cards.get(pos).setIsDefault(clickedButton.isChecked());
                            } else {
                                if (lastChecked != null) {
                                    lastChecked.setChecked(false);
                                    cards.get(lastCheckedPos).setIsDefault(false);
                                }
                                cards.get(pos).setIsDefault(true);
                            }

                            //Server call
                            makeDefaultCard(cards.get(pos).getId());
                            // Updated after the request is posted, so the next click on another
                            // row unchecks and clears this one.
                            defaultPosition = pos;
                            defaultHolder = holder;
							lastChecked = clickedButton;
							lastCheckedPos = pos;

                        }catch (IndexOutOfBoundsException e){
                            e.printStackTrace();
                        }
                    }

                    // Keeps the clicked button shown as checked after the updates above.
                    clickedButton.setChecked(true);
				}
				else
                {
					// Nothing is remembered as current any more; with a single card its flag is
					// left as it was, with more it takes the unchecked state.
					lastChecked = null;
					if(cards.size()>1) {
						cards.get(pos).setIsDefault(clickedButton.isChecked());
					}
				}
            });

            // The confirmation text is the delete_card string, then the card masked as
            // XXXX-XXXX-XXXX- plus its last four digits, then a question mark.
            holder.delete.setOnClickListener(view -> new AlertDialog.Builder(context)
                    .setMessage(String.format("%s %s?",
                            context.getString(R.string.delete_card),
                            "XXXX-XXXX-XXXX-" + card.getLast4()))
                    .setPositiveButton(R.string.yes, (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        // The id comes from the position captured when the row was bound, and pos
                        // records that row so the DELETE_CARD_CODE branch of onTaskCompleted knows
                        // which row to remove.
                        deleteCard(cards.get(position).getId());
                        pos = position;
                    })

                    .setNegativeButton(R.string.no, (dialogInterface, i) ->{
                        // Cancelling only closes the dialog; no request is sent.
                        dialogInterface.cancel();
                    })

                    .create()
                    .show());

        } catch (Exception e) {
            // Any failure while binding is printed and the row stays as far as it was filled.
            e.printStackTrace();
        }
		}
    }

    /**
     * Posts user_card_id together with the stored user id and token to CARD_DEFAULT, and does
     * nothing when either stored value is empty. The adapter passes itself as the listener, so the
     * reply reaches the CARD_DEFAULT_CODE case of onTaskCompleted.
     */
    private void makeDefaultCard(String id) {

	    if(!PrefHelper.getInstance().getId().equalsIgnoreCase("")&&!PrefHelper.getInstance().getToken().equalsIgnoreCase("")) {
            HashMap<String, String> param = new HashMap<>();
            param.put("url", Utils.API.CARD_DEFAULT);
            param.put("id", PrefHelper.getInstance().getId());
            param.put("token", PrefHelper.getInstance().getToken());
            param.put("user_card_id", id);

            new HttpRequester(Utils.POST, param, Utils.API_CODE.CARD_DEFAULT_CODE, this);
        }
    }

	/**
	 * Same checks and parameters as makeDefaultCard, sent to DELETE_CARD under DELETE_CARD_CODE;
	 * the list itself is not touched until onTaskCompleted sees a successful reply.
	 */
	private void deleteCard(String id) {

		if(!PrefHelper.getInstance().getId().equalsIgnoreCase("")&&!PrefHelper.getInstance().getToken().equalsIgnoreCase("")) {

			HashMap<String, String> param = new HashMap<>();
			param.put("url", Utils.API.DELETE_CARD);
			param.put("id", PrefHelper.getInstance().getId());
			param.put("token", PrefHelper.getInstance().getToken());
			param.put("user_card_id", id);

			new HttpRequester(Utils.POST, param, Utils.API_CODE.DELETE_CARD_CODE, this);
		}

	}

	@Override
	public int getItemCount() {
		return cards.size();
	}

	/**
	 * Removes the card, animates its row out, then marks rows from pos onward as changed so they
	 * rebind with fresh position tags and delete handlers. Example: removing pos 1 from four cards
	 * leaves three and calls notifyItemRangeChanged(1, 3).
	 */
	private void removeAtPosition(int pos){

		try {
			cards.remove(pos);
			notifyItemRemoved(pos);
			notifyItemRangeChanged(pos, cards.size());
		}catch (ArrayIndexOutOfBoundsException e){
			e.printStackTrace();
		}
	}

    /**
     * ButterKnife fills the three views through CardAdapter$CardViewHolder_ViewBinding.
     */
    class CardViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.last4) TextView last4;
        @BindView(R.id.is_default) RadioButton isDefault;
        @BindView(R.id.delete) ImageButton delete;

        CardViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    /**
     * Keeps at most one delete button visible among the holders passed here: the previous holder's
     * is hidden and the new one's shown.
     */
    public void update(CardViewHolder layout) {
        //lastClicked holds previous clicked view's layout
        if (lastClicked != null) {
            lastClicked.delete.setVisibility(View.GONE);
        }
        lastClicked = layout;

        //Visible current clicked item layout
        lastClicked.delete.setVisibility(View.VISIBLE);
    }

	/**
	 * -1 until a default card is bound or a radio is clicked; compared with pos when a delete
	 * succeeds.
	 */
	private int defaultPosition = -1;
	private CardViewHolder defaultHolder;

	private RadioButton lastChecked; // Remembers the last checked button
	private RadioButton clickedButton; // Remembers the last clicked button
	/**
	 * Row of lastChecked, used to clear that card's default flag when a different row is clicked.
	 */
	private int lastCheckedPos;

	/**
	 * Row of the last confirmed delete, read when its server reply arrives.
	 */
	private int pos;

	/**
	 * Dispatches on the code given to HttpRequester. A reply counts only when its success field is
	 * the string "true"; optString yields an empty string for a missing field, so such replies are
	 * just logged, and unparsable JSON is caught and printed.
	 */
	@Override
    public void onTaskCompleted(String response, int task) {

        switch (task){

            case Utils.API_CODE.CARD_DEFAULT_CODE:

                Utils.appLog("RESPONSE",response);

                try {

                    JSONObject object = new JSONObject(response);

                    String success = object.optString("success");

                    if(success.equals("true")){

                        Utils.showToast(context,object.optString("message"));
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

            break;

            case Utils.API_CODE.DELETE_CARD_CODE:

                Utils.appLog("RESPONSE",response);

                try {

                    JSONObject object = new JSONObject(response);

                    String success = object.optString("success");

                    if(success.equals("true")){

                        Utils.showToast(context,object.optString("message"));

						// Removal waits for the server's success, so a failed delete leaves the
						// card listed.
						removeAtPosition(pos);

                       // If the deleted card was the default, the first remaining card becomes the
                       // default and its row is rebound checked. When no card remains,
                       // cards.get(0) throws and the catch below absorbs it.
                       if(pos==defaultPosition) {
                              makeDefaultCard(cards.get(0).getId());
                              cards.get(0).setIsDefault(true);
                              notifyItemChanged(0);
                          }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
        }
    }
}
