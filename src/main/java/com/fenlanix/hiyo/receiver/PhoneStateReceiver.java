package com.fenlanix.hiyo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.fenlanix.hiyo.util.MediaPhoneStateReceiver;

public class PhoneStateReceiver extends BroadcastReceiver {
    TelephonyManager telephony;
    /**
     * Shared by the receivers made for each broadcast, so listening again replaces its registration.
     */
    private static MediaPhoneStateReceiver phoneListener;

    /**
     * Every broadcast registers the one MediaPhoneStateReceiver listener; failures are printed and
     * dropped.
     */
    public void onReceive(Context context, Intent intent) {
        try {
            if (phoneListener == null) {
                phoneListener = new MediaPhoneStateReceiver();
            }
            this.telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            this.telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * telephony is set only after onReceive has run.
     */
    public void onDestroy() {
        this.telephony.listen(null, PhoneStateListener.LISTEN_NONE);
    }
}
