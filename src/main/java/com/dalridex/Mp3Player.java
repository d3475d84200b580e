/*
 * getInstance creates the MediaPlayer on its first call and returns that same object on every
 * later call for the life of the process.
 */
package com.dalridex;

import android.media.MediaPlayer;

/**
 * The one MediaPlayer that every screen plays through, so that starting a ringtone stops the last.
 */
public class Mp3Player {

    private static MediaPlayer mediaPlayer;

    public static MediaPlayer getInstance() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        return mediaPlayer;
    }
}
