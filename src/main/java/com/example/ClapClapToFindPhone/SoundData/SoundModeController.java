/*
 * Looks up the AUDIO_SERVICE AudioManager once, in the constructor, and keeps it in a
 * package-private field for code in the same package.
 */
package com.example.ClapClapToFindPhone.SoundData;

import android.content.Context;
import android.media.AudioManager;

/**
 * Holds the AudioManager whose sound mode the alarm works on. MainData keeps one while it runs.
 */
public class SoundModeController {
    AudioManager audioManager;

    public SoundModeController(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
