package com.fenlanix.hiyo.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefHelper {

    /**
     * This key is static while the others are instance fields; the stored key text is what
     * matters, and it does not match the constant's name.
     */
    private static final String CANCEL_AUDIOS_DOWNLOAD = "videosToCancelDownload";
    private static PrefHelper helper;
    private final String PROVIDER_ID = "id";
    private final String FIRST_NAME = "first_name";
    private final String LAST_NAME = "last_name";
    private final String EMAIL = "email";
    private final String PICTURE = "picture";
    private final String MOBILE = "mobile";
    private final String TOKEN = "token";
    private final String DEVICE_TOKEN = "device_token";
    private final String SOCIAL_UNIQUE_ID = "social_unique_id";
    private final String IS_AVAILABLE = "is_avaliable";
    private final String USER_STATUS = "user_status";
    private final String PUSH_NOTIFICATION_STATUS = "push_notification_status";
    private final String EMAIL_NOTIFICATION_STATUS = "email_notification_status";
    private final String LOGIN_BY = "login_by";
    private final String REQUEST_ID = "request_id";
    private final String USER_FIRST_NAME = "user_first_name";
    private final String USER_PICTURE = "user_picture";
    private final String REQUEST_TYPE = "request_type";
    private final String S_LATITUDE = "s_latitude";
    private final String S_LONGITUDE = "s_longitude";
    private final String REQUEST_STATUS = "request_status";
    private final String D_LATITUDE = "d_latitude";
    private final String D_LONGITUDE = "d_longitude";
    private final String S_ADDRESS = "s_address";
    private final String D_ADDRESS = "d_address";
    private final String USER_RATING = "user_rating";
    private final String FIRST_TIME_LOGIN = "first_time_login";
    private final String TOTAL = "total";
    private final String NEW_PROVIDER = "new_provider";
    private final String USER_ID = "user_id";
    private final String USER_MOBILE = "user_mobile";
    private final String CURRENCY = "currency";
    private final String AVAILABILITY = "avalibitity";
    private final String SERVICE_TYPE_NAME = "service_type_name";
    private final String REQUEST_ENDED_TIME = "request_ended_time";
    /**
     * The key texts here are what is stored on disk. Several are misspelled, such as this one and
     * AVAILABILITY, and must stay exactly as they are: changing a key string leaves values already
     * saved under the old text unreadable.
     */
    private final String ONTRIP = "ontirp";
    private final String SOCIAL_LOGIN = "social_login";
    private final String VEHICLE_NUMB = "vechicle_number";
    private final String USER_ICON = "icon_for_user";
    private final String PROVIDER_ICON = "icon_for_provider";
    private final String DESTINATION_ICON = "icon_for_destination";
    private final String LOGIN_TYPE = "login_type";
    private final String USER_CARD_ID = "user_card_id";
    private final String TERMS = "terms";
    private final String SONGTYPE = "song_type";
    private final String CAT_TYPE = "cat_type";
    private final String IsLoggedIn = "is_loggedIn";
    private final String REGISTRATION_STEPS = "registration_steps";
    private final String LANGUAGE_ID = "language_id";
    private final String FIRST_LANGUAGE = "first_language";
    private final String TOTAL_SONGS = "total_songs";
    private final String REMAINING_SONGS = "remaining_songs";
    private final String USED_SONGS = "used_songs";
    /**
     * Icon getters fall back to this string instead of an empty string when no icon has been
     * saved.
     */
    private String DEFAULT_ICON = "http";
    private final String APP_LANGUAGE_STRING = "applanguagestr";
    private final String APP_LANGUAGE = "applanguage";
    private SharedPreferences shared_prefs;

    public PrefHelper(Context context) {
        // All instances, whether made here or through initPrefHelper, read and write the same
        // private preferences file, "StreamTunes", so a value set through one is seen by the
        // others.
        shared_prefs = context.getSharedPreferences(Utils.PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * init pref helper
     * @param context any context
     */
    public static void initPrefHelper(Context context) {
        // Only the first call creates the helper and keeps the context it was given; later calls
        // with another context are ignored.
        if (helper == null) {
            helper = new PrefHelper(context);
        }
    }

    /**
     * getting the shared instance
     * @return instance of current class
     */
    public static PrefHelper getInstance() {
        // Returns null until initPrefHelper has been called.
        return helper;
    }

    /**
     * putting boolean
     * @param value value needs to update
     */
    private void putFirstTimeLogin(boolean value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getter called right after a setter already returns the new value, but a process
        // kill just after may lose it.
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putBoolean(FIRST_TIME_LOGIN, value);
        editor.apply();
    }

    /**
     * getting first time login
     * @return true or false value
     */
    public boolean getFirstTimeLogin() {
        // Defaults to false when never written, which differs from the true that follows a logout.
        return shared_prefs.getBoolean(FIRST_TIME_LOGIN, false);
    }

    /**
     * getting provider id
     * @return provider id
     */
    public String getId() {
        // String getters in this class return "" when the key is missing, so callers cannot tell
        // an unset value from one saved as empty.
        return shared_prefs.getString(PROVIDER_ID, "");
    }

    /**
     * setting provider ID
     * @param value value needs to update
     */
    public void setId(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        // SharedPreferences treats a null value passed to putString as a removal of the key, so
        // after setId(null) getId() returns "" again.
        editor.putString(PROVIDER_ID, value);
        editor.apply();
    }

    /**
     * getting first name
     * @return first name
     */
    public String getFirst_name() {
        return shared_prefs.getString(FIRST_NAME, "");
    }

    /**
     * setting first name
     * @param value value to be edited
     */
    public void setFirst_name(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(FIRST_NAME, value);
        editor.apply();
    }

    /**
     * getting user icon
     * @return user icon
     */
    public String getUserIcon() {
        // Returns DEFAULT_ICON, not "", when the user icon has never been set.
        return shared_prefs.getString(USER_ICON, DEFAULT_ICON);
    }

    /**
     * setting user icon
     * @param value value to be edited
     */
    public void setUserIcon(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(USER_ICON, value);
        editor.apply();
    }

    /**
     * getting provider icon
     * @return provider icon
     */
    public String getProviderIcon() {
        return shared_prefs.getString(PROVIDER_ICON,DEFAULT_ICON );
    }

    /**
     * seting provider icon
     * @param value valuue to be edited
     */
    public void setProviderIcon(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(PROVIDER_ICON, value);
        editor.apply();
    }

    /**
     * getting destination icon
     * @return destination icon
     */
    public String getDestinationIcon() {
        return shared_prefs.getString(DESTINATION_ICON, DEFAULT_ICON);
    }

    /**
     * setting destination icon
     * @param value value to be edited
     */
    public void setDestinationIcon(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(DESTINATION_ICON, value);
        editor.apply();
    }

    /**
     * getting last name
     * @return last name
     */
    public String getLast_name() {
        return shared_prefs.getString(LAST_NAME, "");
    }

    /**
     * setting last name
     * @param value value to be edited
     */
    public void setLast_name(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(LAST_NAME, value);
        editor.apply();
    }

    /***
     * getting email
     * @return email
     */
    public String getEmail() {
        return shared_prefs.getString(EMAIL, "");
    }

    /**
     * setting email
     * @param value value to be edited
     */
    public void setEmail(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(EMAIL, value);
        editor.apply();
    }

    /**
     * getting picture
     * @return picture
     */
    public String getPicture() {
        return shared_prefs.getString(PICTURE, "");
    }

    /**
     * setting picture
     * @param value value to be edited
     */
    public void setPicture(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(PICTURE, value);
        editor.apply();
    }

    /**
     * getting mobile
     * @return mobile
     */
    public String getMobile() {
        return shared_prefs.getString(MOBILE, "");
    }

    /**
     * setting mobile
     * @param value value to be edited
     */
    public void setMobile(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(MOBILE, value);
        editor.apply();
    }

    /**
     * getting token
     * @return token
     */
    public String getToken() {
        return shared_prefs.getString(TOKEN, "");
    }

    /**
     * setting token
     * @param value value to be updated
     */
    public void setToken(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(TOKEN, value);
        editor.apply();
    }

    /**
     * getting device token
     * @return device token
     */
    public String getDeviceToken() {
        return shared_prefs.getString(DEVICE_TOKEN, "");
    }

    /**
     * setting device token
     * @param value value needs to be updates
     */
    public void setDeviceToken(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(DEVICE_TOKEN, value);
        editor.apply();
    }

    /**
     * setting unique id
     * @param value value needs to be updated
     */
    public void setSocial_Unique_id(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(SOCIAL_UNIQUE_ID, value);
        editor.apply();
    }

    /**
     * getting social unique id
     * @return social unique id
     */
    public String getSocial_Unique_Id() {
        return shared_prefs.getString(SOCIAL_UNIQUE_ID, "");
    }

    /**
     * getting is available
     * @return is available
     */
    public String getIs_Available() {
        return shared_prefs.getString(IS_AVAILABLE, "");
    }

    /**
     * setting is availabile
     * @param value value need to be updated
     */
    public void setIs_Available(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(IS_AVAILABLE, value);
        editor.apply();
    }

    /**
     * getting user status
     * @return user status
     */
    public String getUSER_STATUS() {
        return shared_prefs.getString(USER_STATUS, "");
    }

    /**
     * setting user status
     * @param value value to be updated
     */
    public void setUSER_STATUS(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(USER_STATUS, value);
        editor.apply();
    }

    /**
     * getting push notification status
     * @return push notification status
     */
    public String getPush_notification_status() {
        return shared_prefs.getString(PUSH_NOTIFICATION_STATUS, "");
    }

    /**
     * setting push notification status
     * @param value value to beupdated
     */
    public void setPush_notification_status(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(PUSH_NOTIFICATION_STATUS, value);
        editor.apply();
    }

    /**
     * getting email notification status
     * @return email notification
     */
    public String getEmail_notification_status() {
        return shared_prefs.getString(EMAIL_NOTIFICATION_STATUS, "");
    }

    /**
     * setting email notification status
     * @param value value needs to be saved
     */
    public void setEmail_notification_status(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(EMAIL_NOTIFICATION_STATUS, value);
        editor.apply();
    }

    /**
     * setting verified or not
     * @param value value to be saved
     */
    public void setIs_verified(String value) {
        // This key is a literal and has no matching getter in this class.
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString("is_verfied", value);
        editor.apply();
    }

    /**
     * getting login by
     * @return login by
     */
    public String getLogin_by() {
        // Reads LOGIN_BY; getLoginBy reads the separate LOGIN_TYPE key, so the two getters never
        // share a value.
        return shared_prefs.getString(LOGIN_BY, "");
    }

    /**
     * setting login by
     * @param value value need to be updated
     */
    public void setLogin_by(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(LOGIN_BY, value);
        editor.apply();
    }

    /**
     * setting request id
     * @param value value to be updated
     */
    public void setRequest_id(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(REQUEST_ID, value);
        editor.apply();
    }

    /**
     * getting request id
     * @return request id
     */
    public String getrequest_id() {
        return shared_prefs.getString(REQUEST_ID, "");
    }

    /**
     * getting user first name
     * @return user first name
     */
    public String getUser_first_name() {
        return shared_prefs.getString(USER_FIRST_NAME, "");
    }

    /**
     * setting user first name
     * @param value value to be updated
     */
    public void setUser_first_name(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(USER_FIRST_NAME, value);
        editor.apply();
    }

    /**
     * setting user picture
     * @param value value to be updated
     */
    public void setUserPicture(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(USER_PICTURE, value);
        editor.apply();
    }

    /**
     * getting user picture
     * @return user picture
     */
    public String getUser_picture() {
        // Shares USER_PICTURE with setUserPicture even though the method names differ in style.
        return shared_prefs.getString(USER_PICTURE, "");
    }

    /**
     * getting request type
     * @return request type
     */
    public String getRequest_type() {
        return shared_prefs.getString(REQUEST_TYPE, "");
    }

    /**
     * setting request type
     * @param value value to be saved
     */
    public void setRequest_type(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(REQUEST_TYPE, value);
        editor.apply();
    }

    /**
     * setting source latitude
     * @param value value to be updated
     */
    public void set_s_latitude(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(S_LATITUDE, value);
        editor.apply();
    }

    /**
     * getting source latitude
     * @return source latitude
     */
    public String gets_Latitude() {
        // Coordinates are kept as text; when unset the result is an empty string rather than a
        // number, so anything parsing it has to handle "".
        return shared_prefs.getString(S_LATITUDE, "");
    }

    /**
     * getting request stats
     * @return request status
     */
    public String getRequest_status() {
        return shared_prefs.getString(REQUEST_STATUS, "");
    }

    /**
     * setting request status
     * @param value vlaue to be updated
     */
    public void setRequest_status(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(REQUEST_STATUS, value);
        editor.apply();
    }

    /**
     * getting destination latitude
     * @return destination latitude
     */
    public String getd_latitude() {
        // Same text storage and empty default as the source coordinates.
        return shared_prefs.getString(D_LATITUDE, "");
    }

    /**
     * setting destniation latitude
     * @param value value to be saved
     */
    public void setd_latitude(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(D_LATITUDE, value);
        editor.apply();
    }

    /**
     * getting destination longitude
     * @return destination longitude
     */
    public String getd_longitude() {
        return shared_prefs.getString(D_LONGITUDE, "");
    }

    /**
     * setting destination longitude
     * @param value value to be updated
     */
    public void setd_longitude(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(D_LONGITUDE, value);
        editor.apply();
    }

    /**
     * getting source longitude
     * @return source longitude
     */
    public String gets_longitude() {
        return shared_prefs.getString(S_LONGITUDE, "");
    }

    /**
     * setting source longitude
     * @param value value to be updated
     */
    public void sets_longitude(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(S_LONGITUDE, value);
        editor.apply();
    }

    /**
     * getting source address
     * @return source address
     */
    public String gets_address() {
        return shared_prefs.getString(S_ADDRESS, "");
    }

    /**
     * setting source address
     * @param value value need to be updated
     */
    public void sets_address(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(S_ADDRESS, value);
        editor.apply();
    }

    /**
     * getting destiantion address
     * @return destination address
     */
    public String getd_address() {
        return shared_prefs.getString(D_ADDRESS, "");
    }

    /**
     * setting destination address
     * @param value value to be updated
     */
    public void setd_address(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(D_ADDRESS, value);
        editor.apply();
    }

    /**
     * setting user rating
     * @param value value need to be updated
     */
    public void setuser_rating(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(USER_RATING, value);
        editor.apply();
    }

    /**
     * getting user rating
     * @return user rating
     */
    public String getuser_rating() {
        return shared_prefs.getString(USER_RATING, "");
    }

    /**
     * getting total
     * @return total
     */
    public String getTotal() {
        return shared_prefs.getString(TOTAL, "");
    }

    /**
     * setting total
     * @param value value to be updated
     */
    public void setTotal(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(TOTAL, value);
        editor.apply();
    }

    /**
     * getting new provider
     * @return new provider
     */
    public String getNewProvider() {
        return shared_prefs.getString(NEW_PROVIDER, "");
    }

    /**
     * setting new provider
     * @param value value to be updated
     */
    public void setNewProvider(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(NEW_PROVIDER, value);
        editor.apply();
    }

    /**
     * gettting user id
     * @return user id
     */
    public String getUserId() {
        return shared_prefs.getString(USER_ID, "");
    }

    /**
     * setting user id
     * @param value value to be updated
     */
    public void setUserId(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(USER_ID, value);
        editor.apply();
    }

    /**
     * getting user phone
     * @return user phone
     */
    public String getUserPhone() {
        // Uses USER_MOBILE, a separate key from MOBILE read by getMobile.
        return shared_prefs.getString(USER_MOBILE, "");
    }

    /**
     * setting user phone
     * @param value value to be updated
     */
    public void setUserPhone(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(USER_MOBILE, value);
        editor.apply();
    }

    /**
     * getting currency
     * @return currency
     */
    public String getCurrency() {
        return shared_prefs.getString(CURRENCY, "");
    }

    /**
     * setting currency
     * @param value value to be updated
     */
    public void setCurrency(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(CURRENCY, value);
        editor.apply();
    }

    /**
     * setting availability
     * @param value value to be updated
     */
    public void setAvailability(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(AVAILABILITY, value);
        editor.apply();
    }

    /**
     * getting availability
     * @return availability
     */
    public String getAvailability() {
        return shared_prefs.getString(AVAILABILITY, "");
    }

    /**
     * getting servioce type name
     * @return service type name
     */
    public String getServiceTypeName() {
        return shared_prefs.getString(SERVICE_TYPE_NAME, "");
    }

    /**
     * setting service type name
     * @param value value tp be updated
     */
    public void setServiceTypeName(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(SERVICE_TYPE_NAME, value);
        editor.apply();
    }

    /**
     * getting vechile number
     * @return vechile number
     */
    public String getVehicleNumb() {
        return shared_prefs.getString(VEHICLE_NUMB, "");
    }

    /**
     * setting vecicle number
     * @param value value to be updated
     */
    public void setVehicle_Numb(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(VEHICLE_NUMB, value);
        editor.apply();
    }

    /**
     * getting requesrt ended time
     * @return request ended time
     */
    public String getRequestEndedTime() {
        return shared_prefs.getString(REQUEST_ENDED_TIME, "");
    }

    /**
     * setiting requesrt ended time
     * @param value value yo be updated
     */
    public void setRequestEndedTime(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(REQUEST_ENDED_TIME, value);
        editor.apply();
    }

    /**
     * setting on trip
     * @param value value to be updated
     */
    public void setonTrip(boolean value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putBoolean(ONTRIP, value);
        editor.apply();
    }

    /**
     * getting ontrip
     * @return ontrip or false
     */
    public boolean getonTrip() {
        // Stored as a boolean; defaults to false, meaning not on a trip, when never set.
        return shared_prefs.getBoolean(ONTRIP, false);
    }

    /**
     * getting social login
     * @return social login
     */
    public boolean getSocialLogin() {
        // Defaults to false when social login has never been recorded.
        return shared_prefs.getBoolean(SOCIAL_LOGIN, false);
    }

    /**
     * setting social login
     * @param value tru or false being updated
     */
    public void setSocialLogin(boolean value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putBoolean(SOCIAL_LOGIN, value);
        editor.apply();
    }

    /**
     * getting login by
     * @return login by
     */
    public String getLoginBy() {
        // Reads LOGIN_TYPE as a string, independent of getLogin_by and its LOGIN_BY key.
        return shared_prefs.getString(LOGIN_TYPE, "");
    }

    /**
     * setting loginby
     * @param value value to be updated
     */
    public void setLoginBy(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(LOGIN_TYPE, value);
        editor.apply();
    }

    /**
     * getting user card id
     * @return user card id
     */
    public String getUsercardId() {
        return shared_prefs.getString(USER_CARD_ID, "");
    }

    /**
     * setting user card id
     * @param value value to be added
     */
    public void setUserCardID(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(USER_CARD_ID, value);
        editor.apply();
    }

    /**
     * getting is logged in
     * @return logged in
     */
    public boolean getIsLoggedIn() {
        // With no stored value (a fresh install or cleared data) this reports logged out.
        return shared_prefs.getBoolean(IsLoggedIn, false);
    }

    /**
     * setting logged in; logging out clears id and token
     * @param value value to be saved
     */
    public void setIsLoggedIn(boolean value) {
        // Logging out clears the provider id and token before the flag is written, so any read
        // after this call sees empty credentials together with the logged-out flag.
        if (!value) {
            // These calls go through the shared instance rather than this object, so
            // initPrefHelper must have run before setIsLoggedIn is used, even on an instance built
            // directly with the constructor.
            getInstance().setId("");
            getInstance().setToken("");
            // Logging out marks the next login as a first-time login; logging in clears that mark.
            // Nothing else writes FIRST_TIME_LOGIN, because putFirstTimeLogin is private.
            getInstance().putFirstTimeLogin(true);
        } else {
            getInstance().putFirstTimeLogin(false);
        }
        // Each helper call above commits its own editor, so these are separate writes rather than
        // one atomic change; a reader can see the cleared id before IsLoggedIn flips.
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putBoolean(IsLoggedIn, value);
        editor.apply();
    }



    /**
     * getting terms
     * @return terms
     */
    public String getTerms() {
        return shared_prefs.getString(TERMS, "");
    }

    /**
     * setting term
     * @param value value to be updated
     */
    public void setTerms(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(TERMS, value);
        editor.apply();
    }

    /**
     * getting song type
     * @return song type
     */
    public String getSongtype() {
        return shared_prefs.getString(SONGTYPE, "");
    }

    /**
     * setting song type
     * @param value value to be added
     */
    public void setSongType(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(SONGTYPE, value);
        editor.apply();
    }

    /**
     * getting cat type
     * @return cat type
     */
    public String getcatType() {
        return shared_prefs.getString(CAT_TYPE, "");
    }

    /**
     * seting type cat
     * @param value value to be added
     */
    public void setCatType(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(CAT_TYPE, value);
        editor.apply();
    }

    /**
     * getting registration steps
     * @return steps
     */
    public String getRegistrationSteps() {
        return shared_prefs.getString(REGISTRATION_STEPS, "");
    }

    /**
     * setting registration steps
     * @param value value to be updated
     */
    public void setRegistrationSteps(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(REGISTRATION_STEPS, value);
        editor.apply();
    }

    /**
     * getting language
     * @return loanguage
     */
    public String getLanguage() {
        // Reads LANGUAGE_ID; this is not the same value as getAppLanguage or
        // getFirstLanguageUpdate.
        return shared_prefs.getString(LANGUAGE_ID, "");
    }

    /**
     * settning language
     * @param value value to be added
     */
    public void setLanguage(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(LANGUAGE_ID, value);
        editor.apply();
    }

    /**
     * getting temp downloads
     * @return temp download
     */
    public String getTempDownloads() {
        // Holds a single string under the CANCEL_AUDIOS_DOWNLOAD key; any list structure inside it
        // is up to the caller, and an unset value reads as "".
        return shared_prefs.getString(CANCEL_AUDIOS_DOWNLOAD, "");
    }

    /**
     * setting temp download
     * @param value value to be added
     */
    public void setTempDownloads(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(CANCEL_AUDIOS_DOWNLOAD, value);
        editor.apply();
    }

    /**
     * getting first language
     * @return language
     */
    public String getFirstLanguageUpdate() {
        return shared_prefs.getString(FIRST_LANGUAGE, "");
    }

    /**
     * setting first language
     * @param value value to be added
     */
    public void setFirstLanguageUpdate(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(FIRST_LANGUAGE, value);
        editor.apply();
    }

    /**
     * getting total songs
     * @return total songs
     */
    public int getTotalSongs() {
        // Song counts are stored as ints and default to 0 when unset, so a missing count reads the
        // same as a real zero.
        return shared_prefs.getInt(TOTAL_SONGS, 0);
    }

    /**
     * setting total songs
     * @param value value to be updated
     */
    public void setTotalSongs(int value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putInt(TOTAL_SONGS, value);
        editor.apply();
    }

    /**
     * getting reamining songs
     * @return reamining songs
     */
    public int getRemainingSongs() {
        // The three song counters are written independently; nothing here keeps remaining plus
        // used equal to total.
        return shared_prefs.getInt(REMAINING_SONGS, 0);
    }

    /**
     * setting reamining songs
     * @param value value to be added
     */
    public void setRemainingSongs(int value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putInt(REMAINING_SONGS, value);
        editor.apply();
    }

    /**
     * getting used songs
     * @return used songs
     */
    public int getUsedSongs() {
        return shared_prefs.getInt(USED_SONGS, 0);
    }

    /**
     * setting used songs
     * @param value value to be added
     */
    public void setUsedSongs(int value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putInt(USED_SONGS, value);
        editor.apply();
    }

    /**
     * getting language string
     * @return language string
     */
    public String getAppLanguageString() {
        // Unlike the other string getters, this one falls back to "English" instead of "" when no
        // language string has been saved.
        return shared_prefs.getString(APP_LANGUAGE_STRING, "English");
    }

    /**
     * setting language string
     * @param value value to be added
     */
    public void setAppLanguageString(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(APP_LANGUAGE_STRING, value);
        editor.apply();
    }

    /**
     * getting language
     * @return app language
     */
    public String getAppLanguage() {
        // Kept under APP_LANGUAGE, separate from both APP_LANGUAGE_STRING and LANGUAGE_ID, so
        // setting one does not change the others.
        return shared_prefs.getString(APP_LANGUAGE, "");
    }

    /**
     * setting app language
     * @param value value to be updated
     */
    public void setAppLanguage(String value) {
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(APP_LANGUAGE, value);
        editor.apply();
    }

}
