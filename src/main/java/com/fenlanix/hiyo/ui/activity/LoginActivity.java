/*
 * Signs a user in by one of three routes (email and password, Facebook, or Google), and each route
 * ends by posting a form map through HttpRequester with a service code. The reply comes back to
 * onTaskCompleted, which switches on that code. Login and social-register replies store the
 * returned user fields in PrefHelper, mark the user logged in, and open the language screen or the
 * main screen depending on registration_steps. Forgot-password replies only show a toast. onCreate
 * must run before any button is used, because it creates the Facebook CallbackManager and the
 * GoogleApiClient that the social buttons and onActivityResult rely on.
 */
package com.fenlanix.hiyo.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.network.AsyncTaskCompleteListener;
import com.fenlanix.hiyo.network.HttpRequester;
import com.fenlanix.hiyo.util.PrefHelper;
import com.fenlanix.hiyo.util.Utils;

import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements AsyncTaskCompleteListener so that every request this class starts reports back to
 * onTaskCompleted, and acts as the connection-failure listener handed to the GoogleApiClient in
 * onCreate.
 */
public class LoginActivity extends AppCompatActivity implements AsyncTaskCompleteListener, GoogleApiClient.OnConnectionFailedListener {

    @BindView(R.id.email)
    EditText et_email;
    @BindView(R.id.password)
    EditText et_password;
    @BindView(R.id.register)
    TextView register;
    @BindView(R.id.forgot_pass)
    TextView forgot_pass;
    @BindView(R.id.google_login)
    ImageView google_login;
    @BindView(R.id.facebook_login)
    ImageView facebook;
    @BindView(R.id.password_login)
    TextInputLayout password_login;
    @BindView(R.id.back)
    FrameLayout back;

    /**
     * Built in onCreate with auto-manage tied to this activity; googleLogin uses it to clear the
     * chosen account and to build the sign-in intent.
     */
    GoogleApiClient googleApiClient;
    /**
     * Holds the last fragment passed to replaceFragmentWithAnimation.
     */
    Fragment fragment;
    /**
     * Created in onCreate. onActivityResult forwards every result whose request code is not
     * GOOGLE_SIGN_IN to it, and only then does the Facebook callback registered in facebookLogin
     * fire.
     */
    CallbackManager callbackManager;

    /**
     * Request code that lets onActivityResult tell the Google sign-in result apart from the
     * Facebook one.
     */
    private final static int GOOGLE_SIGN_IN = 1000;

    /**
     * The last values read from the form by clickLogin; they are overwritten on each click.
     */
    String eMail, password;

    /**
     * Validates the form before sending anything. The email must be non-empty and match the
     * platform's email pattern, then the password must have at least 6 characters. Only the first
     * failing field gets focus and an error: for example, email "abc" with password "12" shows
     * only the email error, while a valid email with "12345" shows the password error. Only when
     * both pass is login called.
     */
    @OnClick(R.id.login)
    public void clickLogin() {
        eMail = et_email.getText().toString();
        password = et_password.getText().toString();
        // setError with an icon draws the drawable at its current bounds, so the bounds are set to
        // its intrinsic size first; without this the icon would not show.
        Drawable drawable = getResources().getDrawable(R.drawable.warning_white);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        if (eMail.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(eMail).matches()) {
            et_email.requestFocus();
            et_email.setError(getResources().getString(R.string.invalid_email), drawable);
        } else if (password.isEmpty() || password.length() < 6) {
            et_password.requestFocus();
            et_password.setError(getResources().getString(R.string.invalid_password), drawable);
            // The visibility toggle stays off while the error shows; the password field's click
            // listener in onCreate turns it back on and clears the error.
            password_login.setPasswordVisibilityToggleEnabled(false);
        } else {
            // The "manual" login_by and "android" device type go straight into the login request
            // map.
            login(eMail, password, "manual", "android");
        }
    }

    @OnClick(R.id.register)
    public void register() {
        startActivity(new Intent(getApplicationContext(), RegisterActivity.class));
        // finish removes the login screen, so going back from registration does not return here.
        finish();
    }

    @OnClick(R.id.forgot_pass)
    public void forgotPassword() {
        forgotPasswordDialog();
    }

    /**
     * Reuses a layout that has both email and password fields, hiding the password field and its
     * wrapper so only the email entry is visible. The reset button checks the email with the same
     * rule as clickLogin, and only when it passes does it send the request and close the dialog.
     * An invalid email keeps the dialog open with an error on the field.
     */
    public void forgotPasswordDialog() {
        Dialog dialog = new Dialog(LoginActivity.this, R.style.AppTheme_NoTitleBar_MainGrey);
        dialog.setContentView(R.layout.layout_forgot_password);

        TextView emailText = (TextView) dialog.findViewById(R.id.email);
        EditText passwordText = (EditText) dialog.findViewById(R.id.password);
        TextInputLayout password_login = (TextInputLayout) dialog.findViewById(R.id.textInputpassword);


        password_login.setVisibility(View.GONE);
        passwordText.setVisibility(View.GONE);
        emailText.setVisibility(View.VISIBLE);

        ImageView button_login = (ImageView) dialog.findViewById(R.id.reset);
        button_login.setOnClickListener(v -> {
            Drawable drawable = getResources().getDrawable(R.drawable.warning_white);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            if (emailText.getText().toString().isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(emailText.getText().toString()).matches()) {
                emailText.setError(getResources().getString(R.string.invalid_email), drawable);
            } else {
                forgotPassword(emailText.getText().toString());
                dialog.cancel();
            }
        });

        // Tapping this area closes the dialog without sending anything.
        FrameLayout frameLayout = (FrameLayout) dialog.findViewById(R.id.frameLayout);
        frameLayout.setOnClickListener(v -> dialog.cancel());

        // A transparent window background means only the layout's own drawing shows around the
        // content; requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

        dialog.show();
    }

    /**
     * Logs out any cached session first so a previous token is not reused, forces the web-view
     * flow, and asks for profile and email permissions. It then registers the callback that turns
     * a successful login into a profile request, and that request into facebook_login. The
     * callback only runs after onActivityResult hands the login result to callbackManager. Cancel
     * and error leave the screen unchanged.
     */
    @OnClick(R.id.facebook_login)
    public void facebookLogin() {
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_VIEW_ONLY);
        LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("public_profile", "email"));
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The profile request needs the token produced by the login, so nothing is
                // requested when there is no current token.
                if (AccessToken.getCurrentAccessToken() != null) {
                    // Asks for the current user's profile; the reply arrives later in this lambda,
                    // after executeAsync below.
                    GraphRequest graphRequest = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), (object, response) -> {
                        Log.d("FacebookObject", "" + object);
                        // A failed profile request (no network, revoked token) brings no object.
                        if (object == null) {
                            return;
                        }
                        try {
                            String id = object.getString("id");
                            // Builds the large profile-picture address from the user id. Passing
                            // it through URL throws MalformedURLException, an IOException, if the
                            // string is not a well-formed address, and the catch then skips the
                            // request.
                            String picture = new URL("https://graph.facebook.com/" + id + "/picture?type=large").toString();
                            // getString throws JSONException when email or name is missing from
                            // the reply. The catch below only logs it, so no register request is
                            // sent in that case.
                            facebook_login(object.getString("email"), object.getString("name"), picture, id);
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    });
                    // The fields parameter limits the profile reply to these keys; id, name and
                    // email are the ones read above.
                    Bundle bundle = new Bundle();
                    bundle.putString("fields", "id,name,link,email,picture");
                    graphRequest.setParameters(bundle);
                    graphRequest.executeAsync();
                }


            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });
    }

    /**
     * Sends the Facebook profile to the register endpoint with REGISTER_CODE, so the reply is
     * handled by the same branch as Google sign-in. The social-login flag is set before the map is
     * built. Any exception while building or sending is only logged.
     */
    public void facebook_login(String mail, String name, String picture, String id) {
        try {
            PrefHelper.getInstance().setSocialLogin(true);
            HashMap<String, String> map = new HashMap<>();
            map.put("url", Utils.API.REGISTER);
            map.put("social_unique_id", id);
            map.put("email", mail);
            map.put("name", name);
            map.put("picture", picture);
            map.put("mobile", "12345678");
            map.put("login_by", "facebook");
            map.put("device_type", "android");
            map.put("device_token", PrefHelper.getInstance().getDeviceToken());
            // The requester is not kept; its reply comes back through onTaskCompleted with the
            // service code given here.
            new HttpRequester(Utils.POST, map, Utils.API_CODE.REGISTER_CODE, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when Play services are unusable. Otherwise it clears the default account before
     * opening the sign-in intent, so the account picker is shown again instead of reusing the last
     * choice. The result returns to onActivityResult under GOOGLE_SIGN_IN.
     */
    @OnClick(R.id.google_login)
    public void googleLogin() {
        if (isGooglePlayServicesAvailable()) {
            googleApiClient.clearDefaultAccountAndReconnect();
            Intent intent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
            startActivityForResult(intent, GOOGLE_SIGN_IN);
        }
    }

    /**
     * Returns false whenever the status is not SUCCESS. When the user can fix the problem, the
     * platform's error dialog is shown before returning.
     */
    public boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(getApplicationContext());
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                googleApiAvailability.getErrorDialog(this, status, 2404).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Routes by request code. GOOGLE_SIGN_IN results go to handleSignInResult only when resultCode
     * is RESULT_OK, so a cancelled Google sign-in is dropped silently. Every other code goes to
     * the Facebook callbackManager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOOGLE_SIGN_IN) {
            if (resultCode == RESULT_OK) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleSignInResult(result);
            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds the same register map as facebook_login from the Google account, with login_by set to
     * google. A missing photo URL is sent as an empty picture. If there is no account, the first
     * getter throws and the catch only logs it, so no request is sent.
     */
    public void handleSignInResult(GoogleSignInResult result) {
        try {
            PrefHelper.getInstance().setSocialLogin(true);
            GoogleSignInAccount account = result.getSignInAccount();
            HashMap<String, String> map = new HashMap<>();
            map.put("url", Utils.API.REGISTER);
            map.put("social_unique_id", account.getId());
            map.put("email", account.getEmail());
            map.put("name", account.getDisplayName());
            map.put("picture", account.getPhotoUrl() == null ? "" : account.getPhotoUrl().toString());
            map.put("mobile", "12345678");
            map.put("login_by", "google");
            map.put("device_type", "android");
            map.put("device_token", PrefHelper.getInstance().getDeviceToken());
            new HttpRequester(Utils.POST, map, Utils.API_CODE.REGISTER_CODE, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Clears the social-login flag, then posts the credentials with LOGIN_CODE; the reply lands in
     * the LOGIN_CODE branch of onTaskCompleted.
     */
    public void login(String eMail, String password, String login_by, String device_type) {
        PrefHelper.getInstance().setSocialLogin(false);
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Utils.API.LOGIN);
        map.put("email", eMail);
        map.put("password", password);
        map.put("login_by", login_by);
        map.put("device_token", PrefHelper.getInstance().getDeviceToken());
        map.put("device_type", device_type);
        new HttpRequester(Utils.POST, map, Utils.API_CODE.LOGIN_CODE, this);
    }

    /**
     * Posts only the email. The outcome is just shown as a toast by the FORGOT_PASSWORD branch of
     * onTaskCompleted.
     */
    public void forgotPassword(String eMail) {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Utils.API.FORGOT_PASSWORD);
        map.put("email", eMail);
        new HttpRequester(Utils.POST, map, Utils.API_CODE.FORGOT_PASSWORD, this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        Utils.removeDialog();
        switch (serviceCode) {
            case Utils.API_CODE.REGISTER_CODE:
                Utils.appLog("RESPONSE", response);
                try {
                    JSONObject rootObject = new JSONObject(response);
                    // optString gives "true" for both a boolean true and the string "true", so
                    // either form passes. Anything else, including a missing key, goes to the
                    // error toast.
                    if (rootObject.optString("success").equals("true")) {
                        /** Parse the data object that's being sent and get required object and objects respectively **/

                        JSONObject dataObject = rootObject.getJSONObject("data");
                        // optString stores an empty string for any missing key, so an absent field
                        // overwrites the saved value with an empty string instead of failing.
                        PrefHelper.getInstance().setId(dataObject.optString("user_id"));
                        PrefHelper.getInstance().setUser_first_name(dataObject.optString("name"));
                        PrefHelper.getInstance().setEmail(dataObject.optString("email"));
                        PrefHelper.getInstance().setPicture(dataObject.optString("picture"));
                        PrefHelper.getInstance().setMobile(dataObject.optString("mobile"));
                        PrefHelper.getInstance().setToken(dataObject.optString("token"));
                        PrefHelper.getInstance().setSocial_Unique_id(dataObject.optString("social_unique_id"));
                        PrefHelper.getInstance().setLogin_by(dataObject.optString("login_by"));
                        PrefHelper.getInstance().setUserCardID(dataObject.optString("user_card_id"));
                        /* Status of the user */
                        PrefHelper.getInstance().setUSER_STATUS(dataObject.optString("user_status"));
                        /** For push notification status and email notification status */
                        PrefHelper.getInstance().setPush_notification_status(dataObject.optString("push_notification_status"));
                        PrefHelper.getInstance().setEmail_notification_status(dataObject.optString("email_notification_status"));
                        PrefHelper.getInstance().setIs_verified(dataObject.optString("is_verified"));
                        PrefHelper.getInstance().setUSER_STATUS(dataObject.optString("user_status"));

                        PrefHelper.getInstance().setRegistrationSteps(dataObject.optString("registration_steps"));

                        // The logged-in flag is set only after every field is stored; if
                        // getJSONObject("data") throws, the catch leaves the flag unchanged.
                        PrefHelper.getInstance().setIsLoggedIn(true);

                        // A registration_steps value equal to "1" opens the language screen with
                        // the first-language flag set; any other value, including an empty one,
                        // opens MainActivity. For example, a reply with registration_steps "2"
                        // goes straight to MainActivity.
                        if (PrefHelper.getInstance().getRegistrationSteps().equalsIgnoreCase("1")) {
                            Intent intent = new Intent(LoginActivity.this, LanguageUpdateActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            PrefHelper.getInstance().setFirstLanguageUpdate("1");
                            startActivity(intent);
                            finish();
                        } else {
                            // Unlike the LOGIN_CODE branch, this one starts MainActivity without
                            // intent flags; finish still closes the login screen.
                            startActivity(new Intent(getApplicationContext(), MainActivity.class));
                            finish();
                        }
                    } else {
                        // On failure the server's error text is shown and the logged-in flag is
                        // cleared.
                        Utils.showToast(LoginActivity.this, rootObject.optString("error"));
                        PrefHelper.getInstance().setIsLoggedIn(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Same storage and routing as REGISTER_CODE, plus a toast with the server's message
            // before the fields are stored.
            case Utils.API_CODE.LOGIN_CODE:
                Utils.appLog("RESPONSE", response);
                try {
                    JSONObject rootObject = new JSONObject(response);
                    if (rootObject.optString("success").equals("true")) {
                        Utils.showToast(LoginActivity.this, rootObject.optString("message"));
                        JSONObject dataObject = rootObject.getJSONObject("data");
                        PrefHelper.getInstance().setId(dataObject.optString("user_id"));
                        PrefHelper.getInstance().setUser_first_name(dataObject.optString("name"));
                        PrefHelper.getInstance().setEmail(dataObject.optString("email"));
                        PrefHelper.getInstance().setPicture(dataObject.optString("picture"));
                        PrefHelper.getInstance().setMobile(dataObject.optString("mobile"));
                        PrefHelper.getInstance().setToken(dataObject.optString("token"));
                        PrefHelper.getInstance().setSocial_Unique_id(dataObject.optString("social_unique_id"));
                        PrefHelper.getInstance().setLogin_by(dataObject.optString("login_by"));
                        PrefHelper.getInstance().setUserCardID(dataObject.optString("user_card_id"));
                        PrefHelper.getInstance().setUSER_STATUS(dataObject.optString("user_status"));
                        PrefHelper.getInstance().setPush_notification_status(dataObject.optString("push_notification_status"));
                        PrefHelper.getInstance().setEmail_notification_status(dataObject.optString("email_notification_status"));
                        PrefHelper.getInstance().setIs_verified(dataObject.optString("is_verified"));
                        PrefHelper.getInstance().setUSER_STATUS(dataObject.optString("user_status"));
                        PrefHelper.getInstance().setRegistrationSteps(dataObject.optString("registration_steps"));

                        PrefHelper.getInstance().setIsLoggedIn(true);

                        if (PrefHelper.getInstance().getRegistrationSteps().equalsIgnoreCase("1")) {
                            Intent intent = new Intent(LoginActivity.this, LanguageUpdateActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            PrefHelper.getInstance().setFirstLanguageUpdate("1");
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);

                            finish();
                        }
                    } else {
                        Utils.showToast(LoginActivity.this, rootObject.optString("error"));
                        PrefHelper.getInstance().setIsLoggedIn(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Only shows the server's message or error; nothing is stored and the screen stays
            // open.
            case Utils.API_CODE.FORGOT_PASSWORD:
                Utils.appLog("RESPONSE", response);
                try {
                    JSONObject rootObject = new JSONObject(response);
                    if (rootObject.optString("success").equals("true")) {
                        Utils.showToast(LoginActivity.this, rootObject.optString("message"));
                    } else {
                        Utils.showToast(LoginActivity.this, rootObject.optString("error"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Order matters here. The Facebook SDK and callbackManager are set up before any button can
     * start a login. ButterKnife binds the views before the listeners below use them. The
     * auto-managed GoogleApiClient connects and disconnects with this activity's lifecycle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        FacebookSdk.sdkInitialize(this);
        callbackManager = CallbackManager.Factory.create();

        ButterKnife.bind(this);

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().build();

        // Masks the typed password characters.
        et_password.setTransformationMethod(new PasswordTransformationMethod());

        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // Tapping the password field restores the visibility toggle and clears any error that
        // clickLogin set.
        et_password.setOnClickListener(v -> {
            password_login.setPasswordVisibilityToggleEnabled(true);
            et_password.setError(null);

        });

        back.setOnClickListener(v -> onBackPressed());

        // Any editor action on the password field, such as the keyboard's done key, only hides the
        // keyboard. Returning true consumes the action, so the keyboard never starts a login.
        et_password.setOnEditorActionListener((textView, i, keyEvent) -> {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(et_password.getWindowToken(), 0);
            // hide virtual keyboard
            return true;
            // consume.
        });
    }

    /**
     * Swaps the fragment shown in login_container and remembers it in the fragment field. A
     * back-stack entry named by title is added only when backRequires is true, so back then
     * restores the previous fragment; otherwise back skips it.
     */
    public void replaceFragmentWithAnimation(Fragment fragment, String title, boolean backRequires) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        this.fragment = fragment;
        if (backRequires)
            transaction.addToBackStack(title);
        transaction.replace(R.id.login_container, fragment);
        transaction.commit();
    }
}
