/*
 * Owns one ToneGenerator shared by its synchronized methods: updatePrefs creates it,
 * playBeepSoundAndVibrate uses it and close releases it, so updatePrefs must run before any beep
 * can sound.
 */
package com.teltatra.sdk.allin.plugin.qrcode.android;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * Beeps and vibrates once a code is read, as the scanner's settings ask. No beep while the
 * phone is silent.
 */
public class BeepManager {
    /**
     * Vibration length in milliseconds.
     */
    private static final long VIBRATE_DURATION = 200L;

    private final Activity activity;
    private ToneGenerator toneGenerator;
    private boolean playBeep = true;
    private boolean vibrate = true;

    public BeepManager(Activity activity) {
        this.activity = activity;
    }

    public void setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    /**
     * Prepares the beep for the next scan, if beeping is on and the ringer is normal.
     */
    public synchronized void updatePrefs() {
        if (shouldBeep() && toneGenerator == null) {
            try {
                // Volume 80 is on ToneGenerator's 0 to 100 scale. Creation can throw when the
                // audio system refuses, and then beeping is skipped without an error.
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            } catch (RuntimeException e) {
                toneGenerator = null;
            }
        }
    }

    public synchronized void playBeepSoundAndVibrate() {
        // The ringer mode is checked again here, so switching to silent after updatePrefs still
        // mutes the beep; the tone lasts 150 ms.
        if (shouldBeep() && toneGenerator != null) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                try {
                    vibrator.vibrate(VIBRATE_DURATION);
                } catch (SecurityException ignored) {
                    // VIBRATE not granted: the scan still goes on
                }
            }
        }
    }

    public synchronized void close() {
        if (toneGenerator != null) {
            toneGenerator.release();
            // Setting the field to null lets a later updatePrefs build a fresh generator.
            toneGenerator = null;
        }
    }

    private boolean shouldBeep() {
        if (!playBeep) {
            return false;
        }
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Without an AudioManager the beep is allowed; vibrate, silent and any other mode suppress
        // it.
        return audioManager == null || audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }
}
