/*
 * Runs the billing screens end to end against the stub API server. Choosing a plan opens an
 * invoice dialog, and paying without a card leads to the cards screen. The stub's static
 * billingPaid flag decides whether a payment succeeds. Private helpers chain the navigation
 * (Settings, plans, invoice, pay), and the list helpers wait until their lists have rows before
 * returning, so callers can index into them. Each test that sets billingPaid clears it in a
 * finally block, because the static flag would otherwise stay set for later tests.
 */
package com.fenlanix.hiyo.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import apistub.ApiServer;
import apistub.Launcher;

import static apistub.Launcher.texts;
import static apistub.Launcher.waitFor;
import static com.fenlanix.hiyo.BrowseTest.quiet;
import static com.fenlanix.hiyo.ui.fragment.Screens.settings;
import static com.fenlanix.hiyo.ui.fragment.Screens.signUp;
import static com.fenlanix.hiyo.ui.fragment.Screens.tap;
import static com.fenlanix.hiyo.ui.fragment.Screens.toastShown;
import static com.fenlanix.hiyo.ui.fragment.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J25 to J27: plans and payment, my subscriptions, cards. A tall phone, so that lists show all their rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class BillingJobsTest {
    /**
     * The toast the app shows when the stub refuses a charge; used by both tests that pay while
     * billingPaid is false.
     */
    private static final String UNPAID = "Payment failed: the card was not charged";

    @Test
    public void j25_plansInvoiceAndPayment() {
        MainActivity main = signUp("Pat Payer", "pat@hiyo.example");
        // Only the first four texts are checked: the Starter row's title, price, song count and
        // description.
        assertEquals(List.of("Starter", "$1.99", "5 Songs", "Download 5 songs."), texts(plans(main)).subList(0, 4));
        // Row 1 is Plus, whose invoice below reads "Plus / 20 Songs" at $4.99.
        choose(main, 1);
        Dialog invoice = ShadowDialog.getLatestDialog();
        assertEquals(List.of("Plus / 20 Songs", "$4.99", "Total", "$4.99", "Pay"), texts(invoice.getWindow().getDecorView()));
        // No card is saved yet, so paying leads to the cards screen with a toast instead of a
        // charge.
        payInvoice();
        waitFor(() -> main.findViewById(R.id.cards_list) != null);
        assertTrue(toastShown("Please add a card to pay"));
        // One expected row, since this is the account's first card.
        addCard(main, "4242424242424242", 1);

        // billingPaid is still false, so the stub refuses the charge and the app stays on the
        // subscription list with the UNPAID toast.
        pay(main, 1);
        waitFor(() -> toastShown(UNPAID));
        assertTrue(main.findViewById(R.id.subscriptionRecycler).isShown());

        // Set only around this payment, so that the refusal above and the other tests see it
        // false.
        ApiServer.billingPaid = true;
        try {
            pay(main, 1);
            waitFor(() -> toastShown("Payment successful"));
        } finally {
            ApiServer.billingPaid = false;
        }
        Dialog paid = ShadowDialog.getLatestDialog();
        assertEquals(List.of("Payment successful", "$ 4.99", "Next"), texts(paid.getWindow().getDecorView()));
        tap(paid.findViewById(R.id.next));
        // Tapping Next should lead to My subscriptions; the wait needs the used_songs view and
        // exactly one row, the Plus plan just bought.
        waitFor(() -> main.findViewById(R.id.used_songs) != null && ((RecyclerView) main.findViewById(R.id.subscriptionRecycler)).getChildCount() == 1);
        assertEquals("Plus", texts(main.findViewById(R.id.subscriptionRecycler)).get(0));
    }

    @Test
    public void j26_mySubscriptionsWithSongCounts() {
        MainActivity main = signUp("Sue Subscriber", "sue@hiyo.example");
        // Opens the cards screen first, because addCard only waits on that screen's list and does
        // not navigate to it.
        cards(main);
        addCard(main, "4242424242424242", 1);
        ApiServer.billingPaid = true;
        try {
            // Buys Starter (row 0), then Plus (row 1). Each success dialog's Next is tapped before
            // the next purchase starts again from Settings.
            for (int plan = 0; plan < 2; plan++) {
                pay(main, plan);
                waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.next) != null);
                tap(ShadowDialog.getLatestDialog().findViewById(R.id.next));
            }
        } finally {
            ApiServer.billingPaid = false;
        }
        // Two rows, Plus listed before Starter, the reverse of the buying order. The 25 is Plus's
        // 20 songs plus Starter's 5.
        assertEquals(List.of("My subscriptions", "0 songs", "25 songs", "25 songs", "Plus", "$4.99", "20 Songs", "Download 20 songs.",
                "Starter", "$1.99", "5 Songs", "Download 5 songs."), mySubscriptions(main, 2));
    }

    /** A short phone: back on My subscriptions, a scroll made before the reload has come finds its rows (three plans bought on another device). */
    @Test
    @Config(qualifiers = "h400dp")
    public void mySubscriptionsScrolledWhileReloading() {
        MainActivity main = signUp("Rae Return", "rae@hiyo.example");
        // Saves a card and buys plans 1 to 3 by posting straight to the stub, so the account
        // already holds three subscriptions that no screen on this device has shown.
        Screen.post("cards_add", "card_token=tok_elsewhere&number=4242424242424242");
        ApiServer.billingPaid = true;
        try {
            for (int plan = 1; plan <= 3; plan++)
                Screen.post("subscription-payment-stripe", "subscription_id=" + plan);
        } finally {
            ApiServer.billingPaid = false;
        }
        settings(main, true);
        tap(main.findViewById(R.id.my_subscription));
        RecyclerView list = main.findViewById(R.id.subscriptionRecycler);
        // Counts adapter items, not child views, because the 400dp screen may not attach all three
        // rows.
        waitFor(() -> main.findViewById(R.id.appLoadingImg).getVisibility() == View.GONE && list.getAdapter().getItemCount() == 3);
        Screen.settle();
        // Scrolls well past the end, so the first rows leave the screen before the activity is
        // left.
        list.scrollBy(0, 2000);
        // Coming back starts a reload, and the next scroll runs before its answer arrives.
        Launcher.leaveAndReturn(main);
        list.scrollBy(0, -2000); // before the reload has come: the rows it binds must still be there
    }

    @Test
    public void j27_cardsListAddDefaultDelete() {
        MainActivity main = signUp("Cal Cards", "cal@hiyo.example");
        // A new account has no cards: the list is empty and the no_cards message is visible.
        assertEquals(0, cards(main).getChildCount());
        assertTrue(main.findViewById(R.id.no_cards).isShown());
        addCard(main, "4242424242424242", 1);
        RecyclerView cards = addCard(main, "5555555555554444", 2);
        // Each row masks all but the last four digits.
        assertEquals(List.of("**** **** **** 4242", "**** **** **** 4444"), texts(cards));
        // The first card added is the default.
        assertTrue(isDefault(cards, 0) && !isDefault(cards, 1));
        tap(cards.getChildAt(1).findViewById(R.id.is_default));
        waitFor(() -> toastShown("Default card changed"));
        assertTrue(!isDefault(cards, 0) && isDefault(cards, 1));

        // Deletes row 0, which is no longer the default. The confirmation names the card by its
        // last four digits.
        tap(cards.getChildAt(0).findViewById(R.id.delete));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("Delete card XXXX-XXXX-XXXX-4242?"));
        tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> toastShown("Card deleted") && cards.getChildCount() == 1);
        assertTrue("the card made default stays checked when its row is drawn again", isDefault(cards, 0));
        assertEquals(List.of("**** **** **** 4444"), texts(cards));

        // Save tapped twice before the first answer: once both answers have come, no progress dialog stays.
        type(main, R.id.card_number, "4000056655665556");
        type(main, R.id.card_month, "12");
        type(main, R.id.card_year, "2099");
        type(main, R.id.card_cvc, "123");
        // Resets the toasts and records the current dialog count, so the checks below see only
        // what these two saves produce.
        ShadowToast.reset();
        int shown = ShadowDialog.getShownDialogs().size();
        // Two clicks in a row with nothing run in between, so both saves are sent before either
        // answer.
        main.findViewById(R.id.save_card).performClick();
        main.findViewById(R.id.save_card).performClick();
        // Two toasts mean both answers have been handled.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Only dialogs shown after the recorded count are checked, and none of them may still be
        // showing.
        assertTrue(dialogs.subList(shown, dialogs.size()).stream().noneMatch(Dialog::isShowing));
    }

    /** No card and unpaid: the payment screens say why, and no plan is granted. */
    @Test
    public void refusedPaymentsGrantNothing() {
        MainActivity main = signUp("Ned Nocard", "ned@hiyo.example");
        // With no card, paying for Starter ends on the cards screen instead of charging.
        pay(main, 0);
        waitFor(() -> main.findViewById(R.id.cards_list) != null);
        addCard(main, "4242424242424242", 1);
        // Back to the plans list, where choose waits for the rows again.
        main.onBackPressed();
        choose(main, 0);
        payInvoice();
        // A card exists now, but billingPaid is false, so the stub refuses the charge.
        waitFor(() -> toastShown(UNPAID));
        // Zero rows and "Nothing found": neither refused payment created a subscription.
        assertEquals(List.of("My subscriptions", "0 songs", "0 songs", "0 songs", "Nothing found"), mySubscriptions(main, 0));
    }

    /** The default card is the server's: a new default, the default after deleting another card and the one left after
     * deleting the default stay on reopening. */
    @Test
    public void defaultCardIsKept() {
        MainActivity main = signUp("Dora Default", "dora@hiyo.example");
        cards(main);
        // This number differs from the accepted test number only in its last digit. It gets an
        // error on the number field, and the next addCard still expects a single row.
        type(main, R.id.card_number, "4242424242424241");
        tap(main.findViewById(R.id.save_card));
        assertEquals("Please check the card number, expiry and CVC", String.valueOf(main.<EditText>findViewById(R.id.card_number).getError()));
        addCard(main, "4242424242424242", 1);
        addCard(main, "5555555555554444", 2);
        // Makes the third card the default, using the list that addCard returns.
        tap(addCard(main, "4000056655665556", 3).getChildAt(2).findViewById(R.id.is_default));
        waitFor(() -> toastShown("Default card changed"));
        // Opening Cards again reloads the list from the server, so the default shown here is the
        // one the server kept.
        RecyclerView reopened = cards(main);
        assertTrue(!isDefault(reopened, 0) && isDefault(reopened, 2));

        // Deleting another card, no button tapped: the default stays, and so does a default chosen next.
        tap(reopened.getChildAt(0).findViewById(R.id.delete));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        quiet();
        RecyclerView two = cards(main);
        assertEquals(List.of("**** **** **** 4444", "**** **** **** 5556"), texts(two));
        assertTrue(!isDefault(two, 0) && isDefault(two, 1));
        tap(two.getChildAt(0).findViewById(R.id.is_default));
        assertTrue("the default in a later row is unchecked", isDefault(two, 0) && !isDefault(two, 1));
        quiet();

        // Deleting the default: the first card left shows as the default at once.
        RecyclerView chosen = cards(main);
        // Row 0 (4444) is the default chosen just above, so this deletes the default card.
        tap(chosen.getChildAt(0).findViewById(R.id.delete));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Checks the same list without reopening it: the one card left must show as the default as
        // soon as it is drawn.
        waitFor(() -> chosen.getChildCount() == 1 && isDefault(chosen, 0));
        RecyclerView left = cards(main);
        assertEquals(List.of("**** **** **** 5556"), texts(left));
        assertTrue(isDefault(left, 0));
    }

    /**
     * Goes from Settings to Subscription and returns the plans list once it has rows.
     */
    private static RecyclerView plans(MainActivity main) {
        settings(main, true);
        tap(main.findViewById(R.id.subscription));
        return shownPlans(main);
    }

    private static RecyclerView shownPlans(MainActivity main) {
        // Waits for at least one attached row, because callers index the list with getChildAt.
        waitFor(() -> main.findViewById(R.id.subscriptionRecycler) != null && ((RecyclerView) main.findViewById(R.id.subscriptionRecycler)).getChildCount() > 0);
        return main.findViewById(R.id.subscriptionRecycler);
    }

    /** Taps a plan, then Next: the invoice opens. */
    private static void choose(MainActivity main, int plan) {
        tap(shownPlans(main).getChildAt(plan).findViewById(R.id.cardView));
        tap(main.findViewById(R.id.next));
    }

    private static void payInvoice() {
        // Pay opens a confirmation dialog, so the latest dialog is looked up again after each tap
        // to find its yes button.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.pay));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
    }

    /**
     * A full purchase starting from Settings; plan is the row index in the plans list.
     */
    private static void pay(MainActivity main, int plan) {
        plans(main);
        choose(main, plan);
        payInvoice();
    }

    private static List<String> mySubscriptions(MainActivity main, int rows) {
        settings(main, true);
        tap(main.findViewById(R.id.my_subscription));
        // A hidden loader and exactly the expected number of rows mean the list has settled. Every
        // text in the container is returned, including the header and the song counts.
        waitFor(() -> main.findViewById(R.id.appLoadingImg) != null && main.findViewById(R.id.appLoadingImg).getVisibility() == View.GONE
                && ((RecyclerView) main.findViewById(R.id.subscriptionRecycler)).getChildCount() == rows);
        return texts(main.findViewById(R.id.container));
    }

    /** Settings > Cards, once the list has come. */
    private static RecyclerView cards(MainActivity main) {
        settings(main, true);
        tap(main.findViewById(R.id.add_card));
        return listed(main);
    }

    /** The cards screen's list, once the server's answer has filled it, so that an added card is not overwritten by it. */
    private static RecyclerView listed(MainActivity main) {
        // The wait ends when the empty message shows or at least one row is attached, whichever
        // comes first.
        waitFor(() -> main.findViewById(R.id.no_cards) != null
                && (main.findViewById(R.id.no_cards).isShown() || ((RecyclerView) main.findViewById(R.id.cards_list)).getChildCount() > 0));
        return main.findViewById(R.id.cards_list);
    }

    /**
     * rows is the expected count after saving, which shows the new card has arrived. The card is
     * saved with expiry 12/2099 and CVC 123.
     */
    private static RecyclerView addCard(MainActivity main, String number, int rows) {
        RecyclerView cards = listed(main);
        type(main, R.id.card_number, number);
        type(main, R.id.card_month, "12");
        type(main, R.id.card_year, "2099");
        type(main, R.id.card_cvc, "123");
        tap(main.findViewById(R.id.save_card));
        waitFor(() -> cards.getChildCount() == rows);
        return cards;
    }

    /**
     * Reads the radio button of an attached row; row counts only attached children.
     */
    private static boolean isDefault(RecyclerView cards, int row) {
        return ((RadioButton) cards.getChildAt(row).findViewById(R.id.is_default)).isChecked();
    }
}
