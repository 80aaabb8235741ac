/*
 * Turns media-button key events into static playback calls on MainActivity and shows toasts for
 * Bluetooth discovery, connection and disconnection broadcasts. The two checks are independent: a
 * broadcast is first searched for an attached key event, then its action is compared with the
 * three Bluetooth actions.
 */
package com.fenlanix.hiyo.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.widget.Toast;

import com.fenlanix.hiyo.ui.activity.MainActivity;

public class BluetoothReceiver extends BroadcastReceiver {

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceive(Context context, Intent intent) {
        KeyEvent mKeyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

        // Bluetooth connection broadcasts carry no key event
        if (mKeyEvent != null) {
            // Only the press is acted on; without this the release of the same button would fire
            // the action a second time.
            if (mKeyEvent.getAction() != KeyEvent.ACTION_DOWN)
                return;

            switch (mKeyEvent.getKeyCode()) {
                // The headset hook toggles between play and pause rather than choosing one.
                case KeyEvent.KEYCODE_HEADSETHOOK:
                    MainActivity.pausePlayToggleAndUpdateUI();
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    MainActivity.playNextSongInPlaylist();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    MainActivity.playPreviousSongInPlaylist();
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    // Stop calls the same method as the pause key and also shows a toast.
                    MainActivity.pauseMusicAndUpdateUI();
                    Toast.makeText(context, "stop", Toast.LENGTH_SHORT).show();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    MainActivity.playMusicAndUpdateUI();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    MainActivity.pauseMusicAndUpdateUI();
                    break;
            }
        }

        // Compared even after a key event was handled; a null action matches none of the three,
        // since equals is called on the constants.
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {

            Toast.makeText(context, "Found Bluetooth devices near by", Toast.LENGTH_SHORT).show();
        } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {

            Toast.makeText(context, "Connected to the near by Bluetooth device", Toast.LENGTH_SHORT).show();
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            Toast.makeText(context, "Disconnected Bluetooth", Toast.LENGTH_SHORT).show();
        }

    }

}
