/*
 * Holds app-wide constants and static helpers for an Android audio app: endpoint URLs built on one
 * base URL, request identifiers, request parameter names, download status values and fragment
 * tags. The helpers cover logging, toasts, a single progress dialog, network and permission
 * checks, pixel conversion and fragment swapping. The progress dialog sits in one static field, so
 * showDialog and removeDialog work on the same instance for every caller. errorHandling reads a
 * JSON error response, shows its message and, for certain error codes, logs the user out and moves
 * to the settings screen through replaceFragmentWithAnimation.
 */
package com.fenlanix.hiyo.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.ui.activity.LanguageUpdateActivity;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.ui.fragment.SettingsFragment;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * <h1>Utils</h1>
 * Utils is used as utility class to keep Constants, Static Values and
 * reusable methods which are as Global
 */

public class Utils {
    /**
     * Public mutable flag shared across the app; it starts true and nothing in this class changes
     * it.
     */
    public static boolean firstCall = true;
    /**
     * Ends with a slash, because every path in API is appended with no leading slash. Read once,
     * when this class loads, from the system property hiyo.base_url; without it the default below.
     */
    private static final String BASE_URL = System.getProperty("hiyo.base_url", "https://admin.audio-app.example/api/");
    private static final String HOST_URL = "https://admin.audio-app.example/";
    /**
     * Package-private, so only classes in this package can read it.
     */
    static final String PREF_NAME = "StreamTunes";
    public static final int MAX_RETRY = 3;
    public static final float DEFAULT_BACKOFF_MULT = 1f;
    /**
     * Both permission loops below walk this array in order and stop early, so an entry added here
     * is checked by both at once.
     */
    public static String permissions[] = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
    };
    public static final int TIMEOUT = 20000;

    public static final String SUCCESS = "success";
    public static final String TRUE = "true";

    public static int GET = 0;
    public static int POST = 1;
    public static String FACEBOOK = "facebook";
    /**
     * Holds at most one dialog at a time and stays null until the first showDialog call, which is
     * why removeDialog checks for null.
     */
    private static Dialog progressDialog;
    public static final String PRIVACY_POLICY = "https://pages.audio-app.example/static/page/privacy";
    public static final String TERMS_AND_CONDITIONS = "https://pages.audio-app.example/static/page/terms";

    /**
     * Sends the message at debug level under the given tag.
     */
    public static void appLog(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * Dismisses only a dialog that is showing and keeps the reference, so calling it twice, or
     * before any dialog exists, does nothing.
     */
    public static void removeDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    /**
     * Each call dismisses a dialog that is still showing before it replaces the stored one, so
     * removeDialog always reaches the one shown. The context must be able to host a window.
     */
    public static void showDialog(Context context, boolean cancelable) {
        removeDialog();
        progressDialog = new Dialog(context, R.style.AppTheme_NoTitleBar_MainGrey);
        // Window features must be requested before setContentView, or Android throws, so this
        // order has to stay.
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Stretches the dialog window to fill the screen in both directions, so the progress
        // layout covers the whole activity.
        progressDialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        progressDialog.setContentView(R.layout.dialog_progress);
        progressDialog.setCancelable(cancelable);
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * A null context produces no toast and no exception, so a caller with no context can still
     * call this.
     */
    public static void showToast(Context context, String message) {
        if (context != null)
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the response's error text first; optString returns an empty string for a missing key,
     * so a response with no "error" still shows an empty toast and matches no code branch below.
     */
    public static void errorHandling(MainActivity activity, JSONObject jsonObject) {
        showToast(activity, jsonObject.optString("error"));
        // Error codes 1000 through 1004 all take the same path: flag the settings screen, mark the
        // user logged out, then show SettingsFragment on the back stack under the SETTINGS tag.
        if (jsonObject.optString("error_code").equalsIgnoreCase("1000") ||
                jsonObject.optString("error_code").equalsIgnoreCase("1001") ||
                jsonObject.optString("error_code").equalsIgnoreCase("1002") ||
                jsonObject.optString("error_code").equalsIgnoreCase("1003") ||
                jsonObject.optString("error_code").equalsIgnoreCase("1004")
                ) {
            // A static flag, so it is still set when the new SettingsFragment is created and shown
            // below.
            SettingsFragment.isTokenError = true;
            PrefHelper.getInstance().setIsLoggedIn(false);
            replaceFragmentWithAnimation(activity, new SettingsFragment(), Fragments.SETTINGS, true);
            MainActivity.CURRENT_FRAGMENT = Fragments.SETTINGS;
            // Selects item 3 of the bottom navigation alongside the settings fragment, together
            // with CURRENT_FRAGMENT on the line above.
            MainActivity.bottomNavigation.setCurrentItem(3);

        }

        // Checked separately from the codes above, but a single error_code can match only one
        // branch, so at most one of the two runs.
        if (jsonObject.optString("error_code").equalsIgnoreCase("1005")
                ) {


            activity.startActivity(new Intent(activity, LanguageUpdateActivity.class));

        }
    }


    /**
     * Only the presence of an active network entry is tested; a null entry, such as with no
     * network at all, gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
        return ni != null;
    }

    /**
     * Uses the current time in milliseconds, so a time of 1700000000000 gives
     * "IMG_1700000000000.jpg"; two calls in the same millisecond return the same name.
     */
    public static String getUniqueImageFileName() {
        return "IMG_" + Calendar.getInstance().getTimeInMillis() + ".jpg";
    }

    /**
     * Resolves a colour resource id to its packed ARGB value through the context, for callers that
     * need an int colour rather than an id.
     */
    @ColorInt
    public static int color(Context context, @ColorRes int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    /**
     * Returns false at the first permission not granted and true only when every entry in
     * permissions is granted.
     */
    public static boolean hasPermissionGranted(Context context) {
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }

        return true;
    }

    /**
     * Returns true as soon as any one permission needs a rationale, and false only when none does.
     */
    public static boolean shouldShowPermissionsRationale(Activity activity) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))
                return true;
        }

        return false;
    }


    /**
     * Swaps the fragment in the container view of MainActivity and records it on the activity,
     * optionally as a named back stack entry.
     */
    public static void replaceFragmentWithAnimation(MainActivity activity, Fragment fragment, String name, boolean isBackStack) {

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // Stored on the activity before the transaction commits, so the activity's field points at
        // the new fragment right after this call returns.
        activity.fragment = fragment;
        // The back stack entry takes the given name, so a caller can later pop back to it by that
        // tag; with isBackStack false, back navigation skips this swap.
        if (isBackStack)
            transaction.addToBackStack(name);
        transaction.replace(R.id.container, fragment);
        // commit schedules the transaction instead of running it at once, so the fragment is
        // attached slightly after this method returns.
        transaction.commit();
    }
    public  static int dpToPx(int dp,Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Scales by densityDpi over 160 and truncates: 16 dp at 480 dpi gives 16 × 3 = 48 px, and
        // 10 dp at 420 dpi gives 26.25, cut to 26.
        return (int) (dp * (displayMetrics.densityDpi / 160f));
    }

    /**
     * <h1>API_CODE Class</h1>
     * Utils is used as API_CODE Class for differentiating  different APIs
     * (Sign In API, Sign Up API)
     */
    public class API_CODE {
        /**
         * Integer codes that tell which request a shared response handler is answering; a handler
         * compares the code it receives against these constants.
         */
        public static final int REGISTER_CODE = 1;
        public static final int LOGIN_CODE = 2;
        public static final int PROFILE_CODE = 3;
        public static final int EDIT_PROFILE = 4;
        public static final int CHANGE_PASSWORD_CODE = 5;
        public static final int PLANS_LIST_CODE = 6;
        public static final int SONGS_LIST_CODE = 6;
        public static final int HOME_FIRST_API = 7;
        public static final int HOME_SECOND_API = 8;
        public static final int HOME_THIRD_API = 9;
        public static final int CATEGORY_LIST = 10;
        public static final int ARTIST_LIST = 11;
        public static final int ALBUMS_LIST = 12;
        public static final int SONGS = 13;
        public static final int ADD_REMOVE_WISHLIST = 14;
        public static final int ADD_REMOVE_HISTORY = 15;
        public static final int DOWNLOAD_STATUS_CODE = 16;
        public static final int FORGOT_PASSWORD = 17;
        public static final int DELETE_ACCOUNT = 18;
        public static final int LOGOUT = 19;
        public static final int MY_SUBSCRIPTION = 20;
        public static final int ADD_CARD_CODE = 21;
        public static final int CARD_LIST_CODE = 22;
        public static final int CARD_DEFAULT_CODE = 23;
        public static final int DELETE_CARD_CODE = 24;
        public static final int SEARCH_CODE = 25;
        public static final int SEARCH_SONGS_CODE = 26;
        public static final int LANGUAGE_LIST = 27;
        public static final int UPDATE_PROFILE = 28;
        public static final int MY_PLANS = 29;
        public static final int CONFIG_CODE = 29;
        public static final int STRIPE_PAYMENT = 30;
        public static final int SONG_INFO = 31;
        public static final int SONG_LIST_LOAD_MORE = 32;
        public static final int SONG_LOAD_MORE = 33;
        public static final int CATEGORY_LIST_CODE = 34;
        public static final int ARTIST_LIST_LOAD = 35;
        public static final int DOWNLOAD_STARTED_CODE = 36;
        public static final int DOWNLOAD_CANCELLED_CODE = 37;
        public static final int DOWNLOAD_DELETED_CODE = 38;
        public static final int DOWNLOAD_COMPLETED_CODE = 39;
        public static final int LANGUAGE_UPDATE = 40;
        public static final int NOTIFICATION_SETTINGS = 41;
        public static final int HISTORY_CODE = 42;
        public static final int PAGES = 43;


    }

    /**
     * <h1>API Class</h1>
     * Utils is used as API Class for keeping out Api Url
     */
    public class API {
        /**
         * Each endpoint is BASE_URL plus a path with no leading slash, so a hiyo.base_url override
         * set before Utils loads moves every endpoint together.
         */
        public static final String REGISTER = BASE_URL + "register";
        public static final String LOGIN = BASE_URL + "login";
        public static final String PROFILE = BASE_URL + "profile";
        public static final String HOME_FIRST_API = BASE_URL + "home/first/list";
        public static final String HOME_SECOND_API = BASE_URL + "home/second/list";
        public static final String HOME_THIRD_API = BASE_URL + "home/third/list";
        public static final String CATEGORY_LIST = BASE_URL + "categories/list";
        public static final String ARTIST_LIST = BASE_URL + "artists/list";
        public static final String ALBUM_LIST = BASE_URL + "albums/list";
        public static final String SONG_INFO = BASE_URL + "song/details";
        public static final String SEARCH = BASE_URL + "search";
        public static final String ADD_REMOVE_WISHLIST = BASE_URL + "wishlist/operations";
        public static final String ADD_REMOVE_HISTORY = BASE_URL + "history/operations";
        public static final String HISTORY_OPERATION = BASE_URL + "history/operations";
        public static final String FAVORITE_SONGS = BASE_URL + "favorite/songs";
        public static final String HISTORY_SONGS = BASE_URL + "history/songs";
        public static final String TRENDING_SONGS = BASE_URL + "trending/songs";
        public static final String CATEGORY_SONGS = BASE_URL + "category/songs";
        public static final String ARTIST_SONGS = BASE_URL + "artist/songs";
        public static final String ALBUM_SONGS = BASE_URL + "movie/songs";
        public static final String DOWNLOAD_STATUS = BASE_URL + "song/dowload";
        public static final String DOWNLOAD_STATUS_NOTIFY = BASE_URL + "song/download";
        public static final String FORGOT_PASSWORD = BASE_URL + "forgot_password";
        public static final String DELETE_ACC = BASE_URL + "delete_account";
        public static final String LOGOUT = BASE_URL + "logout";
        public static final String PLANS = BASE_URL + "subscription/plans";
        public static final String MY_PLANS = BASE_URL + "subscribed/plans";
        public static final String MY_SUBSCRIPTION = BASE_URL + "subscribed/plans";
        public static final String ADD_CARD = BASE_URL + "cards_add";
        public static final String CARD_LIST = BASE_URL + "cards_list";
        public static final String CARD_DEFAULT = BASE_URL + "cards_default";
        public static final String DELETE_CARD = BASE_URL + "cards_delete";
        public static final String SEARCH_SONGS = BASE_URL + "search/songs";
        public static final String SEARCH_ALBUMS = BASE_URL + "search/albums";
        public static final String SEARCH_ARTISTS = BASE_URL + "search/artists";
        public static final String LANGUAGE_LIST = BASE_URL + "languages/list";
        public static final String DOWNLOAD_SONGS = BASE_URL + "download/songs";
        public static final String EDIT_PROFILE = BASE_URL + "update_profile";
        public static final String CHANGE_PASSWORD = BASE_URL + "change_password";
        public static final String CONFIG = BASE_URL + "project/configurations";
        public static final String UPDATE_PROFILE = BASE_URL + "update_profile";
        public static final String STRIPE_PAYMENT = BASE_URL + "subscription-payment-stripe";
        public static final String LANGUAGE_UPDATE = BASE_URL + "languages/update";
        public static final String NOTIFICATION_SETTINGS = BASE_URL + "notification/settings";
        public static final String PAGES = BASE_URL + "pages/list";



    }

    /**
     * <h1>Param Class</h1>
     * Utils is used as Param Class for setting String values as param name in Api
     */
    public class Param {
        /**
         * Keys used as parameter names in API requests; the values are what the server reads, so
         * changing one changes the request sent, not just the constant.
         */
        public static final String EMAIL = "email";
        public static final String CARD_ID = "user_card_id";
        public static final String PASSWORD = "password";
        public static final String CONFIRM_PASSWORD = "password_confirmation";
        public static final String USER_NAME = "name";
        public static final String LOGIN_BY = "login_by";
        public static final String MOBILE = "mobile";
        public static final String DEVICE_TOKEN = "device_token";
        public static final String DEVICE_TYPE = "device_type";
        public static final String PAGE_TYPE = "page_type";
        public static final String TERM = "term";
        public static final String SKIP = "skip";
        public static final String SOCIAL_UNIQUE_ID = "social_unique_id";
        public static final String ID = "id";
        public static final String NAME = "name";
        public static final String STATUS = "status";
        public static final String PICTURE = "picture";
        public static final String TYPE = "type";
        public static final String HISTORY_STATUS = "history_status";
        public static final String SONG_ID = "song_id";
        public static final String CLEAR_ALL_STATUS = "clear_all_status";
        public static final String TOKEN = "token";
        public static final String OLD_PASSWORD = "old_password";
        public static final String NEW_PASSWORD = "password";
        public static final String SUBSCRIPTION_ID = "subscription_id";
        public static final String CARD_TOKEN = "card_token";
        public static final String CATEGORY_ID = "category_id";
        public static final String ARTIST_ID = "artist_id";
        public static final String MOVIE_ALBUM_ID = "movie_album_id";
        public static final String LANGUAGE_ID = "language_ids";
        public static final String URL = "url";



    }

    /**
     * <h1>DOWNLOAD_STATUS_CODES Class</h1>
     * This is used as reference for DOWNLOAD APIs , what code is for which download api
     */
    public class DOWNLOAD_STATUS_CODES {
        /**
         * String status values for the download endpoints, sent as text rather than numbers.
         */
        public static final String DOWNLOAD_START = "1";
        public static final String DOWNLOAD_CANCEL = "5";
        public static final String DOWNLOAD_COMPLETE = "4";
        public static final String DOWNLOAD_DELETE = "5";
    }

    /**
     * <h1>Fragments Class</h1>
     * Utils is used as Fragments Class, to set specific String for one Fragment
     */
    public class Fragments {
        /**
         * Tags passed as back stack names to replaceFragmentWithAnimation and stored in
         * MainActivity.CURRENT_FRAGMENT, as errorHandling does with SETTINGS.
         */
        public static final String HOME_FRAGMENT = "HomeFragment";
        public static final String SEARCH = "search";
        public static final String PLAYLIST = "PlayList";
        public static final String MY_MUSIC = "My Music";
        public static final String SETTINGS = "SettingsFragment";
        public static final String CHANGE_PASSWORD = "change password";
        public static final String CARDS_FRAGMENT = "cards_fragment";
        public static final String SUBSCRIPTION_FRAGMENT = "subscription fragment";
        public static final String SEE_ALL = "See all";
        public static final String WISHLIST = "wishList";
        public static final String LANGUAGE = "language";

    }
}
