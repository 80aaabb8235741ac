/*
 * Reacts to telephony call-state callbacks: any state other than idle, while the shared
 * MainActivity player exists and is playing, is handed to MainActivity.pauseMusicAndUpdateUI
 * rather than paused directly on the player.
 */
package com.fenlanix.hiyo.util;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.fenlanix.hiyo.ui.activity.MainActivity;

/**
 * Pauses playback when a call rings or is answered.
 */
public class MediaPhoneStateReceiver extends PhoneStateListener {
    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        if (state != TelephonyManager.CALL_STATE_IDLE && MainActivity.mediaPlayer != null && MainActivity.mediaPlayer.isPlaying()) {
            MainActivity.pauseMusicAndUpdateUI();
        }
    }
}
