/*
 * Runs the settings screen inside MainActivity: it shows either the account rows or a logged-out
 * prompt based on the stored login state, opens dialogs for logout, account deletion, language
 * choice and the terms and privacy pages, and swaps other fragments into the shared container.
 * Each server call builds a parameter map holding "url", the stored id and the stored token, then
 * passes it to HttpRequester or MultiPartRequester with a SettingsFragment as listener. Replies
 * come back through onTaskCompleted, which switches on the request code, writes returned profile
 * data into PrefHelper and then fills the views from PrefHelper. onResume requests the profile, so
 * each return to the screen refreshes the stored user data unless a token error was flagged.
 */
package com.fenlanix.hiyo.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.network.AsyncTaskCompleteListener;
import com.fenlanix.hiyo.network.HttpRequester;
import com.fenlanix.hiyo.network.MultiPartRequester;
import com.fenlanix.hiyo.ui.activity.LanguageUpdateActivity;
import com.fenlanix.hiyo.ui.activity.LoginActivity;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.ui.activity.RegisterActivity;
import com.fenlanix.hiyo.util.PrefHelper;
import com.fenlanix.hiyo.util.Utils;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Acts as its own AsyncTaskCompleteListener, so every request started here, including the static
 * logout call made through async, reports back to onTaskCompleted of a SettingsFragment instance.
 */
public class SettingsFragment extends Fragment implements AsyncTaskCompleteListener {
    /**
     * Static tag of the screen most recently shown through this class;
     * replaceFragmentWithAnimation and getDownloads overwrite it, and several different
     * destinations reuse the "change password" tag.
     */
    public static String CURRENT_FRAGMENT = "change password";
    /**
     * These static view references are reassigned in every onCreateView, so they always point at
     * the views of the most recently inflated settings layout.
     */
    @SuppressLint("StaticFieldLeak")
    public static LinearLayout edit_profile_layout;
    @SuppressLint("StaticFieldLeak")
    public static ScrollView settings_layout;
    /**
     * When true, onResume skips exactly one profile request and then clears the flag, so it
     * suppresses a single refresh only.
     */
    public static boolean isTokenError;
    /**
     * Holds the instance whose onCreate ran last; the static logoutCall has no instance of its
     * own, so its reply goes there.
     */
    public static AsyncTaskCompleteListener async;
    public static CircularImageView add_picture;
    @SuppressLint("StaticFieldLeak")
    public static FrameLayout overlay;
    String notificationStatus;
    /**
     * Display names for the language dialog; index i here pairs with the locale code at index i of
     * the next array, so both arrays must keep the same length and order.
     */
    private final String[] availableAppLanguages = new String[]{"English", "French"};
    private final String[] availableAppLanguageLocalStr = new String[]{"en", "fr"};
    /**
     * Last fragment passed to replaceFragmentWithAnimation.
     */
    public Fragment fragment;
    TextView privacy_desc;
    /**
     * Spinner of whichever web dialog was opened last; the PAGES reply hides it.
     */
    AVLoadingIndicatorView progress;
    CircularImageView profile;
    @BindView(R.id.userName)
    TextView userName;
    @BindView(R.id.emailId)
    TextView emailId;
    @BindView(R.id.not_loggedIn)
    RelativeLayout not_loggedIn;
    @BindView(R.id.update)
    ImageView update;
    @BindView(R.id.logout)
    LinearLayout logout;
    @BindView(R.id.delete_acc)
    LinearLayout delete_acc;
    @BindView(R.id.language_layout)
    LinearLayout language_layout;
    @BindView(R.id.delete_acc_view)
    View delete_acc_view;
    @BindView(R.id.language_view)
    View language_view;
    @BindView(R.id.add_card)
    LinearLayout add_card;
    @BindView(R.id.add_card_view)
    View add_card_view;
    @BindView(R.id.loggedIn)
    LinearLayout loggedIn;
    @BindView(R.id.wishList)
    LinearLayout wishList;
    @BindView(R.id.change_password)
    LinearLayout change_password;
    @BindView(R.id.subscription)
    LinearLayout subscription;
    @BindView(R.id.my_subscription)
    LinearLayout my_subscription;
    @BindView(R.id.login)
    ImageView login;
    @BindView(R.id.eduserName)
    EditText eduserName;
    @BindView(R.id.terms)
    LinearLayout terms;
    @BindView(R.id.privacy)
    LinearLayout privacy;
    @BindView(R.id.changePassword_view)
    View changePassword_view;
    @BindView(R.id.noInternetLayout)
    FrameLayout noInternetLayout;
    @BindView(R.id.notification)
    Switch notification;
    @BindView(R.id.notifications)
    LinearLayout notifications;
    @BindView(R.id.sub_view)
    View sub_view;
    @BindView(R.id.my_sub_view)
    View my_sub_view;
    @BindView(R.id.notification_view)
    View notification_view;
    @BindView(R.id.wishlist_view)
    View wishlist_view;
    @BindView(R.id.profile_pic)
    CircularImageView profile_pic;
    @BindView(R.id.musicPrefrenceView)
    View musicPreferenceView;
    @BindView(R.id.musicPrefrenceLayout)
    LinearLayout musicPreferenceLayout;
    /**
     * Set by casting getActivity in onCreate, so the host must be a MainActivity or that cast
     * throws ClassCastException.
     */
    MainActivity mainActivity;
    private String currentLanguage;
    /**
     * Item tapped in the language dialog but not yet confirmed; it is copied into
     * currentLanguageIndex only when OK is pressed.
     */
    private int selectedLanguageIndex;
    /**
     * Index of the committed language, used as the pre-checked item each time the dialog opens.
     */
    private int currentLanguageIndex;

    /**
     * Stores value in the arguments bundle under the Build.TYPE key, so it travels with the
     * fragment's arguments across recreation.
     */
    public static SettingsFragment newInstance(String value) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Build.TYPE, value);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sends the logout request only when the device is online and both id and token are stored;
     * otherwise it returns with no request and no message, and the LOGOUT branch of
     * onTaskCompleted never runs.
     */
    public static void logoutCall(MainActivity activity) {

        if (Utils.isNetworkConnected(activity)) {
            if (!PrefHelper.getInstance().getId().equalsIgnoreCase("") && !PrefHelper.getInstance().getToken().equalsIgnoreCase("")) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("url", Utils.API.LOGOUT);
                hashMap.put("id", PrefHelper.getInstance().getId());
                hashMap.put("token", PrefHelper.getInstance().getToken());
                new HttpRequester(Utils.POST, hashMap, Utils.API_CODE.LOGOUT, async);
            }
        }
    }

    /**
     * Runs before onCreateView, so mainActivity and async are set before any view code or request
     * uses them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainActivity = (MainActivity) getActivity();
        async = this;
    }

    /**
     * ButterKnife.bind must run before any bound field is touched; the static views are looked up
     * by hand from the same inflated view right after.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_settings, container, false);
        ButterKnife.bind(this, view);
        add_picture = view.findViewById(R.id.add_picture);
        overlay = view.findViewById(R.id.overlay);
        edit_profile_layout = view.findViewById(R.id.edit_profile_layout);
        settings_layout = view.findViewById(R.id.setings_layout);
        // The profile editor starts prefilled with the stored first name, so an untouched field
        // resends the same name.
        eduserName.setText(PrefHelper.getInstance().getUser_first_name());
        MainActivity.searchText.setVisibility(View.GONE);
        ifLoggedOut();

        if (PrefHelper.getInstance().getFirstTimeLogin()) {
            ifLoggedOut();

        }
        // Social-login accounts have no password to change, so both the row and its divider are
        // hidden.
        if (PrefHelper.getInstance().getSocialLogin()) {
            change_password.setVisibility(View.GONE);
            changePassword_view.setVisibility(View.GONE);
        }
        // The switch is set from the stored "1" or "0" before its listener is attached, so
        // restoring the saved state sends no notification request; only later toggles do.
        if (PrefHelper.getInstance().getEmail_notification_status().equalsIgnoreCase("1")) {
            notification.setChecked(true);
        } else {
            notification.setChecked(false);
        }
        Glide.with(mainActivity).load(PrefHelper.getInstance().getPicture()).into(add_picture);
        notification.setOnCheckedChangeListener((buttonView, isChecked) -> notification(isChecked));
        // Reuses the activity's back button slot to show the app logo, sized 50 by 35 dp converted
        // to pixels for the device density.
        MainActivity.backbtn.setBackground(ContextCompat.getDrawable(mainActivity, R.drawable.app_logo));
        MainActivity.backbtn.getLayoutParams().height = Utils.dpToPx(35, mainActivity);
        MainActivity.backbtn.getLayoutParams().width = Utils.dpToPx(50, mainActivity);
        return view;
    }

    /**
     * Applies the stored login state to the layout: logged in shows the account header, logged out
     * hides every account-only row together with its divider view.
     */
    public void ifLoggedOut() {

        if (PrefHelper.getInstance().getIsLoggedIn()) {
            loggedIn.setVisibility(View.VISIBLE);
            not_loggedIn.setVisibility(View.GONE);
        } else {
            not_loggedIn.setVisibility(View.VISIBLE);
            loggedIn.setVisibility(View.GONE);
            notifications.setVisibility(View.GONE);
            wishList.setVisibility(View.GONE);
            change_password.setVisibility(View.GONE);
            subscription.setVisibility(View.GONE);
            my_subscription.setVisibility(View.GONE);
            logout.setVisibility(View.GONE);
            delete_acc.setVisibility(View.GONE);
            notification_view.setVisibility(View.GONE);
            wishlist_view.setVisibility(View.GONE);
            changePassword_view.setVisibility(View.GONE);
            my_sub_view.setVisibility(View.GONE);
            sub_view.setVisibility(View.GONE);
            delete_acc_view.setVisibility(View.GONE);
            add_card_view.setVisibility(View.GONE);
            add_card.setVisibility(View.GONE);
            language_view.setVisibility(View.GONE);
            language_layout.setVisibility(View.GONE);
            musicPreferenceLayout.setVisibility(View.GONE);
            musicPreferenceView.setVisibility(View.GONE);
        }
        // Maps the stored language code to dialog indices by linear search: "fr" sets both indices
        // to 1, while a code not in the list leaves them at their previous values, which start at
        // 0 (English).
        currentLanguage = PrefHelper.getInstance().getAppLanguage();
        for (int i = 0; i < availableAppLanguageLocalStr.length; i++) {

            if (currentLanguage.equals(availableAppLanguageLocalStr[i])) {
                selectedLanguageIndex = i;
                currentLanguageIndex = i;
                break;
            }
        }

    }

    /**
     * Each resume refreshes the profile from the server unless isTokenError was set; the flag is
     * cleared afterwards in both cases.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isTokenError) {
            profileCall();
        }
        isTokenError = false;
    }

    /**
     * The content of R.id.container is replaced, which includes this fragment. CURRENT_FRAGMENT
     * takes the tag even when nothing is added to the back stack. Only addToBackStack lets back
     * return here.
     */
    public void replaceFragmentWithAnimation(Fragment fragment, String tag, boolean addToBackStack) {

        {
            FragmentManager fm = mainActivity.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            CURRENT_FRAGMENT = tag;
            this.fragment = fragment;
            if (addToBackStack) {
                ft.addToBackStack(tag);
            }
            ft.replace(R.id.container, fragment);
            ft.commit();
        }
    }

    @OnClick(R.id.change_password)
    public void changePassword() {
        replaceFragmentWithAnimation(new ChangePasswordFragment(), "change password", true);
    }

    /**
     * commit only schedules the transaction, so the "favorite" song type is already stored when
     * the new fragment's lifecycle starts, even though it is written after the call.
     */
    @OnClick(R.id.wishList)
    public void wishList() {
        replaceFragmentWithAnimation(new TrendingFragment(), "wishList", true);
        PrefHelper.getInstance().setSongType("favorite");
    }

    @OnClick(R.id.subscription)
    public void subscription() {
        replaceFragmentWithAnimation(new SubscriptionFragment(), "change password", true);
    }

    @OnClick(R.id.my_subscription)
    public void mySubscription() {
        replaceFragmentWithAnimation(new MySubscriptionFragment(), "subscription fragment", true);
    }

    @OnClick(R.id.privacy)
    public void privacyPolicy() {
        privacy();
    }

    @OnClick(R.id.terms)
    public void termsAndConditions() {
        termsAndCondition();
    }

    @OnClick(R.id.logout)
    public void logout() {
        logoutDialog();
    }

    @OnClick(R.id.login)
    public void login() {
        // When the user comes back from LoginActivity, onResume runs again and requests the
        // profile with whatever id and token are then stored.
        startActivity(new Intent(mainActivity, LoginActivity.class));
    }

    @OnClick(R.id.register)
    public void register() {
        startActivity(new Intent(mainActivity, RegisterActivity.class));
    }

    // Tapping the logged-in header opens the profile editor
    @OnClick(R.id.loggedIn)
    public void profile() {
        edit_profile_layout.setVisibility(View.VISIBLE);
        settings_layout.setVisibility(View.GONE);
    }

    @OnClick(R.id.add_picture)
    public void editProfile() {
        MainActivity.loadImage(mainActivity);
    }

    @OnClick(R.id.delete_acc)
    public void deleteAccount() {
        deleteAcc();
    }

    @OnClick(R.id.add_card)
    public void addCard() {
        replaceFragmentWithAnimation(new CardFragment(), "change password", true);
    }

    @OnClick(R.id.language_layout)
    public void setLanguage_layout() {
        changeLanguage();
    }

    /**
     * Sends the name typed in the editor with MainActivity.imagePath as the picture; the editor
     * closes only when the EDIT_PROFILE reply reports success.
     */
    @OnClick(R.id.update)
    public void update() {
        editProfileCall(eduserName.getText().toString(), MainActivity.imagePath);
    }

    /**
     * The first-language-update flag is written as "0" before the activity is started, so it is
     * already stored when LanguageUpdateActivity launches.
     */
    @OnClick(R.id.musicPrefrenceLayout)
    public void musicPreference() {
        Intent intent = new Intent(mainActivity, LanguageUpdateActivity.class);
        PrefHelper.getInstance().setFirstLanguageUpdate("0");
        startActivity(intent);
    }

    /**
     * Reuses the forgot-password layout as a delete confirmation: the email input is hidden, the
     * password input is shown, and the title and text are replaced with deletion strings.
     */
    public void deleteAcc() {
        Dialog verification = new Dialog(mainActivity, R.style.AppTheme_NoTitleBar_MainGrey);
        verification.setContentView(R.layout.layout_forgot_password);
        TextInputLayout textInputemail = verification.findViewById(R.id.textInputemail);
        textInputemail.setVisibility(View.GONE);
        TextInputLayout textInputPassword = verification.findViewById(R.id.textInputpassword);
        EditText email = verification.findViewById(R.id.email);
        email.setVisibility(View.GONE);
        EditText password = verification.findViewById(R.id.password);
        password.setVisibility(View.VISIBLE);
        TextView title = verification.findViewById(R.id.title);
        title.setText(getString(R.string.deleteAccount));
        TextView desc = verification.findViewById(R.id.desc);
        desc.setText(getString(R.string.accountDeleteConfirmation));
        // For social-login accounts the password input is hidden as well, since those accounts are
        // deleted with an empty password in the click handler.
        if (PrefHelper.getInstance().getSocialLogin()) {
            textInputPassword.setVisibility(View.GONE);
        }
        if (PrefHelper.getInstance().getSocialLogin()) {
            email.setVisibility(View.GONE);
            password.setVisibility(View.GONE);
        }
        ImageView reset = verification.findViewById(R.id.reset);
        // The warning icon gets bounds first because setError with a drawable requires bounds to
        // be set; an empty password then shows that error and turns off the visibility toggle,
        // otherwise the typed password is sent.
        reset.setOnClickListener(view -> {
            Drawable warning = getResources().getDrawable(R.drawable.warning_white);
            if (warning != null) {
                warning.setBounds(0, 0, warning.getIntrinsicWidth(), warning.getIntrinsicHeight());
            }

            if (password.getText().toString().isEmpty()) {
                {
                    password.setError(getResources().getString(R.string.invalid_password), warning);
                    textInputPassword.setPasswordVisibilityToggleEnabled(false);
                }
            } else {
                delete(password.getText().toString());
            }
            // Social-login accounts are deleted with an empty password each time the confirm
            // button is tapped.
            if (PrefHelper.getInstance().getSocialLogin()) {
                delete("");
            }
        });
        FrameLayout frameLayout = verification.findViewById(R.id.frameLayout);
        frameLayout.setOnClickListener(view -> verification.cancel());
        // A transparent window background leaves only the layout's own drawing visible around the
        // dialog content.
        verification.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        verification.show();
    }

    /**
     * Tapping an item only records selectedLanguageIndex; OK commits it, so picking "French" gives
     * which = 1, stores "fr" and "French", and passes "fr" to mainActivity.setLanguage. Closing
     * without OK leaves the stored language unchanged.
     */
    private void changeLanguage() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity, R.style.Theme_AppCompat_Dialog_Alert_ChooseLang);
        builder.setTitle(getString(R.string.update_language));
        builder.setSingleChoiceItems(availableAppLanguages, currentLanguageIndex, (dialog, which) -> selectedLanguageIndex = which);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setPositiveButton(getString(R.string.Ok), (dialog, which) -> {

            currentLanguageIndex = selectedLanguageIndex;
            PrefHelper.getInstance().setAppLanguage(availableAppLanguageLocalStr[currentLanguageIndex]);
            PrefHelper.getInstance().setAppLanguageString(availableAppLanguages[currentLanguageIndex]);
            mainActivity.setLanguage(availableAppLanguageLocalStr[currentLanguageIndex]);
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Opens a full-screen web dialog with a spinner and requests the "terms" page; privacy_desc is
     * looked up after the request starts, and the PAGES branch of onTaskCompleted writes the
     * returned HTML into it when the reply arrives.
     */
    public void termsAndCondition() {
        Dialog verification = new Dialog(mainActivity, R.style.AppTheme_NoTitleBar_MainGrey);
        verification.setContentView(R.layout.web_dialog);
        FrameLayout back = verification.findViewById(R.id.back);
        progress = verification.findViewById(R.id.webProgress);
        progress.setVisibility(View.VISIBLE);

        back.setOnClickListener(view -> verification.cancel());
        TextView title = verification.findViewById(R.id.header);
        title.setText(getString(R.string.terms_and_conditions));
        String type = "terms";
        pagesApi(type);
        privacy_desc = verification.findViewById(R.id.privacy_desc);


        verification.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Switches the activity's bottom navigation to its third item (index 2) and records "My Music"
     * as the current tag.
     */
    @OnClick(R.id.downloads)
    public void getDownloads() {
        MainActivity.bottomNavigation.setCurrentItem(2);
        CURRENT_FRAGMENT = "My Music";
    }

    /**
     * Works like the terms dialog but requests the "privacy" page; because progress and
     * privacy_desc are shared fields, a reply fills whichever web dialog was opened last.
     */
    public void privacy() {
        Dialog verification = new Dialog(mainActivity, R.style.AppTheme_NoTitleBar_MainGrey);
        verification.setContentView(R.layout.web_dialog);
        progress = verification.findViewById(R.id.webProgress);
        progress.setVisibility(View.VISIBLE);
        String type = "privacy";
        pagesApi(type);
        FrameLayout back = verification.findViewById(R.id.back);

        back.setOnClickListener(view -> verification.cancel());
        TextView title = verification.findViewById(R.id.header);
        title.setText(getString(R.string.privacy_policy));
        privacy_desc = verification.findViewById(R.id.privacy_desc);
        verification.show();
    }

    /**
     * Puts id, token and page type in the URL query of a GET request: for "terms" the url is PAGES
     * followed by "?id=", the stored id, "&token=", the stored token and "&page_type=terms", with
     * values appended as stored.
     */
    public void pagesApi(String type) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("url", Utils.API.PAGES + "?id=" + PrefHelper.getInstance().getId() + "&token=" + PrefHelper.getInstance().getToken() + "&page_type=" + type);
        new HttpRequester(Utils.GET, hashMap, Utils.API_CODE.PAGES, this);
    }

    /**
     * Yes starts logoutCall and closes the dialog at once without waiting for the reply; no only
     * closes it.
     */
    public void logoutDialog() {
        Dialog verification = new Dialog(mainActivity, R.style.AppTheme_NoTitleBar_MainGrey);
        verification.setContentView(R.layout.dialog_confirmation);
        TextView yes = verification.findViewById(R.id.yes);
        TextView no = verification.findViewById(R.id.no);
        TextView title = verification.findViewById(R.id.textView_title);
        TextView desc = verification.findViewById(R.id.desc);
        desc.setText(getString(R.string.logoutConfirmation));
        title.setText(getString(R.string.logout));
        yes.setOnClickListener(v -> {
            logoutCall(mainActivity);
            verification.cancel();
        });
        no.setOnClickListener(v -> verification.cancel());
        verification.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        verification.show();
    }

    /**
     * Sends the delete request only when both id and token are stored; otherwise nothing is sent
     * and the confirmation dialog stays open.
     */
    public void delete(String password) {

        if((!PrefHelper.getInstance().getId().equalsIgnoreCase(""))&&(!PrefHelper.getInstance().getToken().equalsIgnoreCase(""))){
        HashMap<String, String> hashMap = new HashMap<>();

        hashMap.put("url", Utils.API.DELETE_ACC);
        hashMap.put("id", PrefHelper.getInstance().getId());
        hashMap.put("token", PrefHelper.getInstance().getToken());
        hashMap.put("password", password);
        new HttpRequester(Utils.POST, hashMap, Utils.API_CODE.DELETE_ACCOUNT, this);
        }
    }

    /**
     * With no stored id or token nothing is sent, so the switch keeps its new position while the
     * stored status stays unchanged.
     */
    public void notification(boolean check) {
        //1 enable
        //0 disable
        String notificationStatus;
        if (check) {
            notificationStatus = "1";
        } else {
            notificationStatus = "0";
        }
        if((!PrefHelper.getInstance().getId().equalsIgnoreCase(""))&&(!PrefHelper.getInstance().getToken().equalsIgnoreCase(""))){
        HashMap<String, String> hashMap = new HashMap<>();

        hashMap.put("url", Utils.API.NOTIFICATION_SETTINGS);
        hashMap.put("id", PrefHelper.getInstance().getId());
        hashMap.put("token", PrefHelper.getInstance().getToken());
        hashMap.put("type", "email");
        hashMap.put("status", notificationStatus);
        new HttpRequester(Utils.POST, hashMap, Utils.API_CODE.NOTIFICATION_SETTINGS, this);
        }
    }

    /**
     * When online, requests the profile if id and token are stored, or else marks the user logged
     * out and redraws the layout; the no-internet overlay is hidden whenever connected and shown,
     * with no request, when offline.
     */
    public void profileCall() {


        if (Utils.isNetworkConnected(mainActivity)) {
            PrefHelper.getInstance().getId();
            PrefHelper.getInstance().getToken();
            if (!(PrefHelper.getInstance().getId().equalsIgnoreCase("")) && !(PrefHelper.getInstance().getToken().equalsIgnoreCase(""))) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("url", Utils.API.PROFILE);
                hashMap.put("id", PrefHelper.getInstance().getId());
                hashMap.put("token", PrefHelper.getInstance().getToken());
                new HttpRequester(Utils.POST, hashMap, Utils.API_CODE.PROFILE_CODE, this);
            } else {
                PrefHelper.getInstance().setIsLoggedIn(false);
                ifLoggedOut();
            }
            noInternetLayout.setVisibility(View.GONE);
        } else {
            noInternetLayout.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Email, mobile, device token and language ids are resent unchanged from PrefHelper, while
     * name and picture come from the arguments; the multipart requester takes the activity as
     * context.
     */
    public void editProfileCall(String name, String file) {

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("url", Utils.API.EDIT_PROFILE);
        hashMap.put("id", PrefHelper.getInstance().getId());
        hashMap.put("token", PrefHelper.getInstance().getToken());
        hashMap.put("email", PrefHelper.getInstance().getEmail());
        hashMap.put("name", name);
        hashMap.put("mobile", PrefHelper.getInstance().getMobile());
        hashMap.put("picture", file);
        hashMap.put("device_token", PrefHelper.getInstance().getDeviceToken());
        hashMap.put("language_ids", PrefHelper.getInstance().getLanguage());

        new MultiPartRequester(mainActivity, hashMap, Utils.API_CODE.EDIT_PROFILE, SettingsFragment.this);
    }

    /**
     * Every branch parses result as JSON and treats a "success" value equal to "true", ignoring
     * case, as success. Any exception inside a branch is printed and otherwise ignored, leaving
     * prefs and views as they were at the point of failure; unknown request codes do nothing.
     */
    @Override
    public void onTaskCompleted(String result, int req) {
        {
            switch (req) {
                case Utils.API_CODE.PROFILE_CODE:
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Reply fields are stored in PrefHelper first and the views are filled
                        // from PrefHelper afterwards, so the screen shows the stored values.
                        if (jsonObject.optString("success").equalsIgnoreCase("true")) {
                            JSONObject obj = jsonObject.getJSONObject("data");
                            PrefHelper.getInstance().setId(obj.optString("user_id"));
                            PrefHelper.getInstance().setUser_first_name(obj.optString("name"));
                            PrefHelper.getInstance().setEmail(obj.optString("email"));
                            PrefHelper.getInstance().setPicture(obj.optString("picture"));
                            PrefHelper.getInstance().setMobile(obj.optString("mobile"));
                            PrefHelper.getInstance().setLanguage(obj.optString("language_id"));
                            PrefHelper.getInstance().setEmail_notification_status(obj.optString("email_notification_status"));
                            PrefHelper.getInstance().setTotalSongs(obj.optInt("total_songs"));
                            PrefHelper.getInstance().setUsedSongs(obj.optInt("used_songs"));
                            PrefHelper.getInstance().setRemainingSongs(obj.optInt("remaining_songs"));
                            Glide.with(mainActivity).load(PrefHelper.getInstance().getPicture()).into(profile_pic);

                            String user_first_name =PrefHelper.getInstance().getUser_first_name();
                            // Upper-cases only the first character, so "anna" becomes "Anna"; an
                            // empty name makes substring throw, which the catch below absorbs
                            // after the preferences are already written.
                            String capitalizeFirst = user_first_name.substring(0, 1).toUpperCase() + user_first_name.substring(1);
                            userName.setText((capitalizeFirst));
                            emailId.setText(PrefHelper.getInstance().getEmail());

                        } else {
                            // A failed profile reply is treated as a lost session: the login flag
                            // is cleared and the account rows are hidden.
                            Utils.errorHandling(mainActivity, jsonObject);
                            PrefHelper.getInstance().setIsLoggedIn(false);
                            ifLoggedOut();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case Utils.API_CODE.EDIT_PROFILE:

                    try {

                        JSONObject jsonObject = new JSONObject(result);

                        // Unlike the profile branch, this stores neither language_id nor the email
                        // notification status from the reply.
                        if (jsonObject.optString("success").equalsIgnoreCase("true")) {
                            JSONObject obj = jsonObject.getJSONObject("data");
                            PrefHelper.getInstance().setId(obj.optString("user_id"));
                            PrefHelper.getInstance().setUser_first_name(obj.optString("name"));
                            PrefHelper.getInstance().setEmail(obj.optString("email"));
                            PrefHelper.getInstance().setPicture(obj.optString("picture"));
                            PrefHelper.getInstance().setMobile(obj.optString("mobile"));
                            PrefHelper.getInstance().setTotalSongs(obj.optInt("total_songs"));
                            PrefHelper.getInstance().setUsedSongs(obj.optInt("used_songs"));
                            PrefHelper.getInstance().setRemainingSongs(obj.optInt("remaining_songs"));

                            Glide.with(mainActivity).load(PrefHelper.getInstance().getPicture()).into(profile_pic);
                            Glide.with(mainActivity).load(PrefHelper.getInstance().getPicture()).into(add_picture);
                            userName.setText((PrefHelper.getInstance().getUser_first_name()));
                            emailId.setText(PrefHelper.getInstance().getEmail());
                            // Returns from the editor to the settings list, then hides the
                            // keyboard using the focused view's window token.
                            edit_profile_layout.setVisibility(View.GONE);
                            settings_layout.setVisibility(View.VISIBLE);
                            InputMethodManager imm = (InputMethodManager) (mainActivity.getSystemService(Activity.INPUT_METHOD_SERVICE));
                            imm.hideSoftInputFromWindow((mainActivity.getCurrentFocus().getWindowToken()), 0);
                        } else {

                            // On failure the keyboard is hidden through the decor view's window
                            // token before the user is treated as logged out.
                            InputMethodManager imm = (InputMethodManager) (mainActivity.getSystemService(Activity.INPUT_METHOD_SERVICE));
                            imm.hideSoftInputFromWindow((mainActivity.getWindow().getDecorView().getWindowToken()), 0);

                            Utils.errorHandling(mainActivity, jsonObject);
                            PrefHelper.getInstance().setIsLoggedIn(false);
                            ifLoggedOut();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case Utils.API_CODE.DELETE_ACCOUNT:
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optString("success").equalsIgnoreCase("true")) {
                            Toast.makeText(mainActivity, "Your account is been deleted", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(mainActivity, LoginActivity.class);
                            PrefHelper.getInstance().setIsLoggedIn(false);
                            // NEW_TASK with CLEAR_TASK starts the login screen as the root of a
                            // fresh task, dropping the existing activity stack, and finish closes
                            // MainActivity as well.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            mainActivity.finish();
                        } else {
                            // The server's "error" text is shown as a toast before the shared
                            // error handling runs.
                            Toast.makeText(mainActivity, jsonObject.optString("error"), Toast.LENGTH_SHORT).show();
                            Utils.errorHandling(mainActivity, jsonObject);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case Utils.API_CODE.PAGES:
                    try {
                        // The spinner is hidden before parsing, so it disappears even when the
                        // reply is not valid JSON.
                        progress.setVisibility(View.GONE);
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optString("success").equalsIgnoreCase("true")) {

                            JSONObject obj = jsonObject.getJSONObject("data");
                            String Data = obj.optString("description");
                            // The page description is HTML, rendered through Html.fromHtml into
                            // the text view of the last opened web dialog.
                            privacy_desc.setText(Html.fromHtml(Data));
                        } else {
                            PrefHelper.getInstance().setIsLoggedIn(false);
                            Utils.errorHandling(mainActivity, jsonObject);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case Utils.API_CODE.LOGOUT:
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optString("success").equalsIgnoreCase("true")) {
                            // On success the home fragment replaces settings on the back stack,
                            // the bottom navigation selects its first item, and the layout
                            // switches to the logged-out state.
                            replaceFragmentWithAnimation(new HomeFragment(), "change password", true);
                            MainActivity.bottomNavigation.setCurrentItem(0);
                            PrefHelper.getInstance().setIsLoggedIn(false);
                            ifLoggedOut();
                        } else {
                            // The login flag is cleared even when the server rejects the logout.
                            PrefHelper.getInstance().setIsLoggedIn(false);
                            Utils.errorHandling(mainActivity, jsonObject);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case Utils.API_CODE.NOTIFICATION_SETTINGS:
                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        if (jsonObject.optString("success").equalsIgnoreCase("true")) {

                            Utils.showToast(mainActivity, jsonObject.optString("message"));
                            // The new status is read from the top level of the reply, not from a
                            // "data" object as in the profile branches.
                            PrefHelper.getInstance().setEmail_notification_status(jsonObject.optString("email_notification_status"));

                        } else {
                            PrefHelper.getInstance().setIsLoggedIn(false);
                            Utils.errorHandling(mainActivity, jsonObject);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;


            }

        }

    }

    /**
     * Nested callback type with a single no-argument doBack method.
     */
    public interface OnBackPressedListener {
        void doBack();
    }
}
