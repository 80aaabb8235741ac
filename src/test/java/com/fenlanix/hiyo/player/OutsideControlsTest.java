/*
 * Starts a song logged out and pauses or resumes it from outside the app's screen. The controls
 * used are the notification action, media-button broadcasts, the call state, the noisy-audio
 * broadcast and audio focus loss. Each step expects the song to be playing when it begins, so the
 * order of steps matters. After each step the test reads Steps.playing(), and where the control
 * shows it, the icon or notification label.
 */
package com.fenlanix.hiyo.player;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.fenlanix.hiyo.player.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10: the notification's actions, media buttons, a call, unplugged headphones and focus loss. */
@RunWith(RobolectricTestRunner.class)
public class OutsideControlsTest {
    @Test
    public void notificationMediaButtonsCallsHeadphonesAndFocusPauseOrResume() throws Exception {
        MainActivity main = start(false);
        playTrending(main, 0);
        assertEquals("Pause", notificationAction());
        // Sends the notification's PendingIntent and then runs the MediaPlayerService commands it
        // produced.
        tapNotificationAction();
        assertFalse(playing());
        assertEquals("Play", notificationAction());
        // The expanded sheet's button follows a pause made from the notification.
        assertEquals(R.drawable.play, icon(main.findViewById(R.id.pause_music)));
        tapNotificationAction();
        assertTrue(playing());
        assertEquals("Pause", notificationAction());

        main.sendBroadcast(mediaButton(KeyEvent.KEYCODE_MEDIA_PAUSE));
        idle(1);
        assertFalse(playing());
        // The headset hook pauses or resumes; from paused, it resumes.
        main.sendBroadcast(mediaButton(KeyEvent.KEYCODE_HEADSETHOOK));
        idle(1);
        assertTrue(playing());

        TelephonyManager telephony = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        // The first phone-state broadcast registers a call listener; the second checks that no
        // further one replaces it.
        main.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idle(1);
        PhoneStateListener listener = shadowOf(telephony).getListener();
        main.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idle(1);
        assertSame(listener, shadowOf(telephony).getListener()); // one call listener, not one per broadcast
        // A ringing call pauses playback through that listener.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle(1);
        assertFalse(playing());
        tap(main.findViewById(R.id.play_icon));
        assertTrue(playing());

        // Unplugged headphones send this broadcast, which pauses.
        main.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle(1);
        assertFalse(playing());
        tap(main.findViewById(R.id.play_icon));
        assertTrue(playing());

        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // Calls the listener from the app's last focus request directly, as the system would on
        // losing focus.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(playing());
        assertEquals(R.drawable.play_icon, icon(main.findViewById(R.id.play_icon)));
    }

    /**
     * Builds only a key-down event; the app reacts to it without a matching key-up.
     */
    private static Intent mediaButton(int key) {
        return new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, key));
    }
}
