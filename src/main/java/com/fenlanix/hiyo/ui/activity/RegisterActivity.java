/*
 * Runs the sign-up screen, which offers manual registration and sign-in through Facebook or
 * Google; all three end in the same registration request. Manual input is checked in register,
 * then signUpCall posts the name, email and password. The Facebook path fetches the profile with a
 * Graph request and hands it to facebook_login, while the Google path returns through
 * onActivityResult into handleSignInResult. Each request builder records in PrefHelper whether the
 * login is social, then posts through HttpRequester with REGISTER_CODE and this activity as
 * listener. onTaskCompleted stores the returned user data and picks the next screen from the
 * registration step.
 */
package com.fenlanix.hiyo.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class RegisterActivity extends AppCompatActivity implements AsyncTaskCompleteListener, GoogleApiClient.OnConnectionFailedListener {

    @SuppressLint("StaticFieldLeak")
    public static RegisterActivity activity;

    Fragment fragment;

    @BindView(R.id.email)
    EditText et_email;
    @BindView(R.id.password)
    EditText et_password;
    @BindView(R.id.username)
    EditText et_user_name;

    @BindView(R.id.password_signup)
    TextInputLayout password_signup;

    //callback for login
    CallbackManager callbackManager;
    /**
     * Request code that onActivityResult uses to tell the Google sign-in result apart from results
     * forwarded to Facebook.
     */
    private static final int GOOGLE_SIGN_IN = 1000;
    GoogleApiClient googleApiClient;


    @BindView(R.id.login)
    TextView login;

    @BindView(R.id.back)
    FrameLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        // The Facebook SDK and its callback manager are set up here because onActivityResult
        // forwards results to callbackManager, which must exist before any login result arrives.
        FacebookSdk.sdkInitialize(this);
        callbackManager = CallbackManager.Factory.create();
        ButterKnife.bind(this);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and reports unresolved connection failures to onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // Tapping the password field brings back the visibility toggle that a failed validation
        // hides, and clears the error.
        et_password.setOnClickListener(view -> {
            password_signup.setPasswordVisibilityToggleEnabled(true);
            et_password.setError(null);
        });

        // Any editor action on the password field hides the keyboard. Returning false leaves the
        // action's default handling in place.
        et_password.setOnEditorActionListener((v, actionId, event) -> {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(et_password.getWindowToken(), 0);
            return false;
        });

        back.setOnClickListener(view -> onBackPressed());
    }

    @OnClick(R.id.register)
    public void register() {
        String email = "", password = "", username = "";
        username = et_user_name.getText().toString();
        email = et_email.getText().toString();
        password = et_password.getText().toString();
        // The warning icon needs bounds before it can be drawn as an error icon; without setBounds
        // its drawn size would be empty.
        Drawable img = getResources().getDrawable(R.drawable.warning_white);
        if (img != null) {
            img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
        }
        // Fields are checked in the order username, email, password, and only the first failing
        // one gets an error. For example, "abc" as username is reported on its own even if the
        // email is also invalid, while "abcd" passes on to the email check.
        if (username.isEmpty() || username.length() < 4) {
            et_user_name.setError(getResources().getString(R.string.invalid_User_name), img);

        } else if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            et_email.setError(getResources().getString(R.string.invalid_email), img);

        } else if (password.isEmpty() || password.length() < 6) {
            et_password.setError(getResources().getString(R.string.invalid_password), img);
            // The visibility toggle stays hidden while the password error shows; the click
            // listener set in onCreate turns it back on.
            password_signup.setPasswordVisibilityToggleEnabled(false);
        } else {
            signUpCall(username, email, password);
        }
    }

    @OnClick(R.id.btn_login_facebook)
    public void facebookLogin() {
        // Logging out first forces a fresh login, and WEB_VIEW_ONLY keeps the login inside a web
        // view rather than the Facebook app.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_VIEW_ONLY);
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));


        // Results reach this callback only because onActivityResult forwards every request code
        // other than GOOGLE_SIGN_IN to callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // On success the profile is fetched asynchronously. The fields list must
                        // include email, since the handler reads it with getString, and a missing
                        // key throws JSONException, which is only printed.
                        if (AccessToken.getCurrentAccessToken() != null) {
                            GraphRequest request = GraphRequest.newMeRequest(
                                    AccessToken.getCurrentAccessToken(),
                                    (object, response) -> {
                                        Log.d("FacebookObject", "" + String.valueOf(object));
                                        // A failed profile request (no network, revoked token) brings no object.
                                        if (object == null) {
                                            return;
                                        }
                                        String userID = null;
                                        try {
                                            userID = object.getString("id");

                                            // Builds the large profile picture address from the
                                            // user id. Passing it through URL checks its form, and
                                            // a malformed result throws an IOException subtype
                                            // that the catch below prints.
                                            String profile_pic = new URL("https://graph.facebook.com/" + userID + "/picture?type=large").toString();

                                            facebook_login(object.getString("email"), object.getString("name"), profile_pic, userID);
                                        } catch (JSONException | IOException e) {
                                            e.printStackTrace();
                                        }


                                    });
                            Bundle parameters = new Bundle();
                            parameters.putString("fields", "id,name,link,email,picture");
                            request.setParameters(parameters);
                            request.executeAsync();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException e) {
                    }
                });

    }

    public void facebook_login(String mail_id, String name, String profile_pic, String userID) {
        try {

            // The social flag is saved before the request is sent, so it stays set even if the
            // server rejects the registration.
            PrefHelper.getInstance().setSocialLogin(true);
            HashMap<String, String> params = new HashMap<>();
            params.put("url", Utils.API.REGISTER);
            params.put("social_unique_id", userID);
            params.put("email", mail_id);
            params.put("name", name);
            params.put("picture", profile_pic);
            params.put("mobile", "12345678");
            params.put("login_by", "facebook");
            params.put("device_type", "android");
            params.put("device_token", PrefHelper.getInstance().getDeviceToken());
            new HttpRequester(Utils.POST, params, Utils.API_CODE.REGISTER_CODE, this);
        } catch (Exception e) {
            e.printStackTrace();


        }
    }



    @OnClick(R.id.btn_login_google)
    public void googleLogin(){
        // Without usable Play services no sign-in starts; isGooglePlayServicesAvailable may show a
        // resolution dialog instead.
        if (isGooglePlayServicesAvailable()) {
            // Clearing the default account makes the account picker appear again instead of
            // reusing the last chosen Google account.
            googleApiClient.clearDefaultAccountAndReconnect();
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);

            startActivityForResult(signInIntent, GOOGLE_SIGN_IN);
        }
    }



    public boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(getApplicationContext());
        // Any status other than SUCCESS returns false. A dialog is shown only when the user can
        // resolve the problem, such as by updating Play services.
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                googleApiAvailability.getErrorDialog(this, status, 2404).show();
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A Google result with a code other than RESULT_OK is dropped without a message.
        if (requestCode == GOOGLE_SIGN_IN) {
            if (resultCode == RESULT_OK) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleSignInResult(result);
            }

        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void handleSignInResult(GoogleSignInResult result) {
        try {
            PrefHelper.getInstance().setSocialLogin(true);
            // If sign-in gave no account, acct is null; the NullPointerException from acct.getId
            // is caught below, so no request is sent, though the social flag is already set.
            GoogleSignInAccount acct = result.getSignInAccount();
            HashMap<String, String> params = new HashMap<>();
            params.put("url", Utils.API.REGISTER);
            params.put("social_unique_id", acct.getId());
            params.put("email", acct.getEmail());
            params.put("name", acct.getDisplayName());
            // The photo URL can be null for accounts without a picture, so an empty string is sent
            // in its place.
            params.put("picture", acct.getPhotoUrl() == null ? "" : acct.getPhotoUrl().toString());
            params.put("mobile", "12345678");
            params.put("login_by", "google");
            params.put("device_type", "android");
            params.put("device_token", PrefHelper.getInstance().getDeviceToken());
            new HttpRequester(Utils.POST, params, Utils.API_CODE.REGISTER_CODE, this);
        } catch (Exception e) {
            e.printStackTrace();


        }
    }

    @OnClick(R.id.login)
    public void login() {
        // Finishing keeps the register screen out of the back stack once the login screen opens.
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        finish();

    }


    public void signUpCall(String username, String email, String password) {
        // Manual sign-up clears the social flag that an earlier Facebook or Google attempt may
        // have set.
        PrefHelper.getInstance().setSocialLogin(false);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", Utils.API.REGISTER);
        params.put("name", username);
        params.put("email", email);
        params.put("password", password);
        params.put("login_by", "manual");
        params.put("device_token", PrefHelper.getInstance().getDeviceToken());
        params.put("device_type", "android");

        new HttpRequester(Utils.POST, params, Utils.API_CODE.REGISTER_CODE, this);
    }

    @Override
    public void onTaskCompleted(String urlResponse, int serviceCode) {
        // Dismisses the progress dialog before checking which request this reply belongs to.
        Utils.removeDialog();

        if (serviceCode == Utils.API_CODE.REGISTER_CODE) {
            Utils.appLog("RESPONSE", urlResponse);

            try {
                JSONObject object = new JSONObject(urlResponse);
                // success is compared as the string "true", so both a JSON boolean true and the
                // text "true" pass. A missing key gives an empty string and falls to the error
                // branches.
                if (object.optString("success").equals("true")) {
                    JSONObject jdata = object.getJSONObject("data");
                    // optString stores an empty string for any missing field rather than throwing,
                    // so a partial reply is still saved and marked as logged in.
                    PrefHelper.getInstance().setId(jdata.optString("user_id"));
                    PrefHelper.getInstance().setUser_first_name(jdata.optString("name"));
                    PrefHelper.getInstance().setEmail(jdata.optString("email"));
                    PrefHelper.getInstance().setPicture(jdata.optString("picture"));
                    PrefHelper.getInstance().setMobile(jdata.optString("mobile"));
                    PrefHelper.getInstance().setToken(jdata.optString("token"));
                    PrefHelper.getInstance().setSocial_Unique_id(jdata.optString("social_unique_id"));
                    PrefHelper.getInstance().setLogin_by(jdata.optString("login_by"));
                    PrefHelper.getInstance().setIs_Available(jdata.optString("is_available"));
                    PrefHelper.getInstance().setPush_notification_status(jdata.optString("push_notification_status"));
                    PrefHelper.getInstance().setEmail_notification_status(jdata.optString("email_notification_status"));
                    PrefHelper.getInstance().setIs_verified(jdata.optString("is_verified"));
                    PrefHelper.getInstance().setUSER_STATUS(jdata.optString("user_status"));
                    PrefHelper.getInstance().setRegistrationSteps(jdata.optString("registration_steps"));
                    PrefHelper.getInstance().setIsLoggedIn(true);
                    // The stored step decides the next screen. "1" opens language setup, marks the
                    // first language update, and finishes this activity; "2" opens the main
                    // screen; any other value opens the login screen.
                    if (PrefHelper.getInstance().getRegistrationSteps().equalsIgnoreCase("1")) {
                        Intent intent = new Intent(this, LanguageUpdateActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        PrefHelper.getInstance().setFirstLanguageUpdate("1");
                        startActivity(intent);
                        finish();
                    } else if (PrefHelper.getInstance().getRegistrationSteps().equalsIgnoreCase("2")) {
                        Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(mainIntent);
                    } else {
                        Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
                        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(loginIntent);
                    }

                } else if (object.optString("error_code").equalsIgnoreCase("101")) {
                    Toast.makeText(this, object.optString("error"), Toast.LENGTH_SHORT).show();

                    et_email.setText("");
                    et_password.setText("");
                    et_user_name.setText("");
                    et_password.clearFocus();
                } else {
                    Toast.makeText(this, object.optString("error"), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    finish();
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Remembers the new fragment in fragment and swaps it into register_container. Back can return
     * to the previous fragment only when addToBackStack is true, and commit throws if called after
     * the activity's state has been saved.
     */
    public void replaceFragmentWithAnimation(Fragment replaceFragment, String stringTag, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = replaceFragment;

        if (addToBackStack) {
            transaction.addToBackStack(stringTag);
        }
        transaction.replace(R.id.register_container, replaceFragment);

        transaction.commit();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
}
