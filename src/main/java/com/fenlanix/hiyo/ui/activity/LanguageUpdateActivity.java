/*
 * Screen for viewing and changing the user's languages. On creation it requests the language list,
 * and onTaskCompleted refills the list the adapter shows; Apply joins the static languagesSelected
 * ids and posts them, and the update reply either reveals the welcome panel or leaves the screen.
 * The stored first-language-update flag "1" picks between these flows and also clears the static
 * selection on entry. Both requests use this activity as listener and are told apart by their
 * service codes.
 */
package com.fenlanix.hiyo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.model.Language;
import com.fenlanix.hiyo.network.AsyncTaskCompleteListener;
import com.fenlanix.hiyo.network.HttpRequester;
import com.fenlanix.hiyo.ui.adapter.recyclerview.LanguageAdapter;
import com.fenlanix.hiyo.util.PrefHelper;
import com.fenlanix.hiyo.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LanguageUpdateActivity extends AppCompatActivity implements AsyncTaskCompleteListener {
    /**
     * Static, so it outlives the activity; this class clears it only in onCreate when the
     * first-update flag is "1", so on other visits earlier selections carry over.
     */
    public static ArrayList<String> languagesSelected = new ArrayList<>();
    MainActivity activity;
    @BindView(R.id.back)
    FrameLayout back;
    LanguageAdapter languageAdapter;
    @BindView(R.id.language_list)
    RecyclerView languageList;
    @BindView(R.id.language_update)
    LinearLayout language_update;
    @BindView(R.id.languagesLoading)
    View languagesLoading;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.welcome_page)
    FrameLayout welcome;
    /**
     * The same list instance is given to the adapter, so replies refill it in place and notify it
     * instead of replacing it.
     */
    ArrayList<Language> allLanguage = new ArrayList<>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_language);
        if (PrefHelper.getInstance().getFirstLanguageUpdate().equalsIgnoreCase("1")) {
            languagesSelected.clear();
        }
        ButterKnife.bind(this);
        // Starts the request before the adapter is set; the reply only fills allLanguage and shows
        // once notifyDataSetChanged runs.
        language();
        this.languageList.setHasFixedSize(true);
        this.languageList.setLayoutManager(new LinearLayoutManager(this));
        this.languageAdapter = new LanguageAdapter(this, this.allLanguage);
        this.languageList.setItemAnimator(new DefaultItemAnimator());
        this.languageList.setAdapter(this.languageAdapter);
        // First run marks the user logged in; USER_STATUS "2" skips the picker and shows the
        // welcome panel at once, otherwise the picker shows with no back button.
        if (PrefHelper.getInstance().getFirstLanguageUpdate().equalsIgnoreCase("1")) {
            PrefHelper.getInstance().setIsLoggedIn(true);
            if (PrefHelper.getInstance().getUSER_STATUS().equalsIgnoreCase("2")) {
                this.language_update.setVisibility(View.GONE);
                this.welcome.setVisibility(View.VISIBLE);
                this.back.setVisibility(View.GONE);
            } else {
                this.language_update.setVisibility(View.VISIBLE);
                this.welcome.setVisibility(View.GONE);
                this.back.setVisibility(View.GONE);
            }
        } else {
            // Later visits show the picker and leave back with its layout visibility.
            this.language_update.setVisibility(View.VISIBLE);
            this.welcome.setVisibility(View.GONE);
        }
        this.name.setText(PrefHelper.getInstance().getUser_first_name());
    }

    /**
     * The binding class calls this when the back view is clicked.
     */
    @OnClick({2131230778})
    public void onBackClick() {
        onBackPressed();
    }

    /**
     * Wraps the context with Calligraphy so its font settings apply to this screen's views.
     */
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }

    /**
     * LanguageAdapter.isUnsavedChange gates a confirm dialog: Yes performs the normal back and No
     * only dismisses. applyClicked clears the flag first, so the back call after a successful
     * update leaves without asking.
     */
    public void onBackPressed() {
        if (LanguageAdapter.isUnsavedChange) {
            new AlertDialog.Builder(this).setTitle("Unsaved Changes").setMessage("It seems like you changed your language preference and forgot to apply it. You will lose the changes if you go back without applying. Sure to continue?").setPositiveButton("Yes", (dialog, which) -> super.onBackPressed()).setNegativeButton("No", (dialog, which) -> {
                // Do nothing
            }).setIcon(R.mipmap.ic_launcher).create().show();
            return;
        }
        super.onBackPressed();
    }

    public void language() {
        this.languagesLoading.setVisibility(View.VISIBLE);
        this.languageList.setVisibility(View.GONE);
        Map<String, String> params = new HashMap<>();
        params.put("url", Utils.API.LANGUAGE_LIST);
        params.put("id", PrefHelper.getInstance().getId());
        params.put("token", PrefHelper.getInstance().getToken());
        // LANGUAGE_LIST selects the list branch in onTaskCompleted, which alone hides the
        // loading view.
        new HttpRequester(Utils.POST, params, Utils.API_CODE.LANGUAGE_LIST, this);
    }

    /**
     * An empty id string means nothing was selected, so no request goes out and a toast asks for
     * at least one language. Exceptions are printed and dropped.
     */
    public void languageUpdate(String languageId) {
        try {
            if (!languageId.equalsIgnoreCase("")) {
                Map<String, String> params = new HashMap<>();
                params.put("url", Utils.API.LANGUAGE_UPDATE);
                params.put("id", PrefHelper.getInstance().getId());
                params.put("token", PrefHelper.getInstance().getToken());
                params.put("language_ids", languageId);
                new HttpRequester(Utils.POST, params, Utils.API_CODE.LANGUAGE_UPDATE, this);
            } else {
                Toast.makeText(this, "At least one language needs to be selected.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The list branch breaks out to the lines after the switch, which reveal the list; the update
     * branch and unknown codes return and leave the loading view as it is.
     */
    public void onTaskCompleted(String response, int serviceCode) {
        JSONArray jsonArray;
        JSONObject jsonObject;
        switch (serviceCode) {
            case Utils.API_CODE.LANGUAGE_LIST:
                Utils.appLog("RESPONSE", response);
                try {
                    jsonObject = new JSONObject(response);
                    // success is compared with the string "true", so a missing field or any other
                    // value takes the error toast path.
                    if (jsonObject.optString("success").equals("true")) {
                        this.allLanguage.clear();
                        // A missing data array makes the loop throw into the catch below.
                        jsonArray = jsonObject.optJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);
                            Language language = new Language();
                            language.setLanguageId(jsonObject.optString("language_id"));
                            language.setLanguageTitle(jsonObject.optString("name"));
                            // Only the status "1" marks a language as already chosen.
                            language.setLanguageSelected(jsonObject.optString("user_language_status").equals("1"));
                            this.allLanguage.add(language);
                        }
                        this.languageAdapter.notifyDataSetChanged();
                        break;
                    }
                    Toast.makeText(this, jsonObject.optString("error"), Toast.LENGTH_SHORT).show();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case Utils.API_CODE.LANGUAGE_UPDATE:
                // The dialog is removed before parsing, so it goes away on success, on an error
                // reply and on a parse failure alike.
                Utils.removeDialog();
                try {
                    jsonObject = new JSONObject(response);
                    if (jsonObject.optString("success").equals("true")) {
                        Utils.showToast(this, jsonObject.optString("message"));
                        // Stores the language_id the server returns, not the string that was sent.
                        PrefHelper.getInstance().setLanguage(jsonObject.optString("language_id"));
                        // On a first run the welcome panel replaces the picker; otherwise the
                        // screen is left, with no unsaved-changes prompt because Apply already
                        // cleared that flag.
                        if (PrefHelper.getInstance().getFirstLanguageUpdate().equalsIgnoreCase("1")) {
                            this.language_update.setVisibility(View.GONE);
                            this.welcome.setVisibility(View.VISIBLE);
                        } else {
                            onBackPressed();
                        }
                    } else {
                        Toast.makeText(this, jsonObject.optString("error"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return;
            default:
                return;
        }
        // Reached from every LANGUAGE_LIST outcome, including a parse failure.
        this.languagesLoading.setVisibility(View.GONE);
        this.languageList.setVisibility(View.VISIBLE);
    }

    @OnClick({2131230836})
    protected void continueClicked() {
        // Opens MainActivity with clear-top and clear-task flags and finishes this screen so back
        // does not return here.
        Intent in = new Intent(getApplicationContext(), MainActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(in);
        finish();
    }

    @OnClick({2131230767})
    protected void applyClicked() {
        // Cleared even when the selection is empty and no request is sent.
        LanguageAdapter.isUnsavedChange = false;
        StringBuilder languages = new StringBuilder();
        // Joins the ids with ", ": for ["2", "5"], "2" goes in as is and "5" becomes ", 5", giving
        // "2, 5". An empty selection gives "", and languageUpdate then only shows a toast.
        for (String lang : languagesSelected) {
            if (languages.length() > 0) {
                lang = ", " + lang;
            }
            languages.append(lang);
        }
        languageUpdate(languages.toString());
    }
}
