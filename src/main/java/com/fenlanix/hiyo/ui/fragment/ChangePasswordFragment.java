/*
 * Collects the old password, a new one and its confirmation, checks them on the device and posts
 * all three to the change-password call. changePassword stops at the first failing check and marks
 * only that field, so at most one error shows at a time, and only a passing form opens the
 * progress dialog and sends the request. onTaskCompleted closes the dialog, then on success toasts
 * the server message and steps back one screen, otherwise hands the reply to errorHandling.
 */
package com.fenlanix.hiyo.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.network.AsyncTaskCompleteListener;
import com.fenlanix.hiyo.network.HttpRequester;
import com.fenlanix.hiyo.ui.activity.MainActivity;
import com.fenlanix.hiyo.util.PrefHelper;
import com.fenlanix.hiyo.util.Utils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Old, new and confirmed password, checked as login and register check passwords (at least 6
 * characters), then sent to change_password; success returns to the settings.
 */
public class ChangePasswordFragment extends Fragment implements AsyncTaskCompleteListener {
    private MainActivity activity;
    private EditText oldPassword, newPassword, confirmPassword;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cast once on creation; a host other than MainActivity throws ClassCastException here.
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        oldPassword = view.findViewById(R.id.old_password);
        newPassword = view.findViewById(R.id.new_password);
        confirmPassword = view.findViewById(R.id.confirm_password);
        view.findViewById(R.id.save_password).setOnClickListener(v -> changePassword());

        MainActivity.backbtn.setBackground(ContextCompat.getDrawable(activity, R.drawable.left_arrow_white));
        MainActivity.backbtn.getLayoutParams().height = 60;
        MainActivity.backbtn.getLayoutParams().width = 50;
        MainActivity.backbtn.setPadding(5, 5, 5, 5);
        MainActivity.backbtn.setOnClickListener(v -> activity.onBackPressed());
        return view;
    }

    private void changePassword() {
        String oldText = oldPassword.getText().toString();
        String newText = newPassword.getText().toString();
        // Loaded before the checks so any of the three errors can carry the same icon; setError
        // needs the bounds to draw it, and they are skipped when the drawable is missing.
        Drawable warning = getResources().getDrawable(R.drawable.warning_white);
        if (warning != null) {
            warning.setBounds(0, 0, warning.getIntrinsicWidth(), warning.getIntrinsicHeight());
        }
        // Only the length counts, in chars: "abc12" (5) fails and "abc123" (6) passes; spaces
        // count as characters.
        if (oldText.length() < 6) {
            oldPassword.requestFocus();
            oldPassword.setError(getString(R.string.invalid_password), warning);
        } else if (newText.length() < 6) {
            newPassword.requestFocus();
            newPassword.setError(getString(R.string.invalid_password), warning);
        } else if (!newText.equals(confirmPassword.getText().toString())) {
            confirmPassword.requestFocus();
            confirmPassword.setError(getString(R.string.change_password_mismatch), warning);
        } else {
            Utils.showDialog(activity, false);
            HashMap<String, String> map = new HashMap<>();
            map.put(Utils.Param.URL, Utils.API.CHANGE_PASSWORD);
            map.put(Utils.Param.ID, PrefHelper.getInstance().getId());
            map.put(Utils.Param.TOKEN, PrefHelper.getInstance().getToken());
            map.put(Utils.Param.OLD_PASSWORD, oldText);
            map.put(Utils.Param.NEW_PASSWORD, newText);
            // The confirmation is sent too, although by this point it equals the new password.
            map.put(Utils.Param.CONFIRM_PASSWORD, confirmPassword.getText().toString());
            new HttpRequester(Utils.POST, map, Utils.API_CODE.CHANGE_PASSWORD_CODE, this);
        }
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        Utils.appLog("RESPONSE", response);
        Utils.removeDialog();
        try {
            JSONObject object = new JSONObject(response);
            if (object.optString(Utils.SUCCESS).equals(Utils.TRUE)) {
                Utils.showToast(activity, object.optString("message"));
                // Leaving only on success keeps the typed values on screen when the server refuses
                // the change.
                activity.onBackPressed();
            } else {
                Utils.errorHandling(activity, object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
