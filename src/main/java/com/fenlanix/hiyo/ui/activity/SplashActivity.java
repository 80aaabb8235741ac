/*
 * Shows the splash layout, then opens MainActivity. If MainActivity's static media player is
 * already playing, MainActivity starts at once. Otherwise the device's ANDROID_ID is stored
 * through PrefHelper, MainActivity opens after SPLASHTIME, and a key hash is logged.
 */
package com.fenlanix.hiyo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;

import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.util.PrefHelper;

public class SplashActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before MainActivity is opened.
     */
    private static final long SPLASHTIME = 3000;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        if (MainActivity.mediaPlayer != null && MainActivity.mediaPlayer.isPlaying()) {
            startActivity(intent);
        } else {
            String deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            PrefHelper.getInstance().setDeviceToken(deviceId);
            handler.postDelayed(() -> startActivity(intent), SPLASHTIME);
            hashFromSHA1("73:53:FB:DF:78:CB:26:D9:46:F2:1B:78:CA:57:D3:1F:04:33:F1:82");
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to the splash from a later screen closes it instead of showing it again.
        finish();
    }

    // Converts a colon-separated SHA-1 fingerprint to a Base64 key hash and logs it
    public void hashFromSHA1(String sha1) {
        String[] arr = sha1.split(":");
        byte[] byteArr = new byte[arr.length];
        for (int i = 0; i < arr.length; i++) {
            // Each colon-separated pair is parsed as hex and narrowed to a byte, so "A0" becomes
            // 160 and then -96.
            byteArr[i] = Integer.decode("0x" + arr[i]).byteValue();
        }
        Log.e("hash : ", Base64.encodeToString(byteArr, Base64.NO_WRAP));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash before its time is up opens nothing.
        handler.removeCallbacksAndMessages(null);
    }
}
