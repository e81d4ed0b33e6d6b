/*
 * Plays a short sound from one SoundPool shared by all instances. Each constructor releases any
 * previous pool and loads four sound resources, but play only ever uses the first. play does
 * nothing until a load-complete callback has arrived.
 */
package com.quasavex.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.quasavex.resources.SoundResources;

public class SoundPlayer {

    private static SoundPool sharedPool;
    private final int firstSoundId;
    private int soundId;
    private boolean loaded = false;

    public SoundPlayer(Context c) {
        if (sharedPool != null)
            sharedPool.release();
        // Allows up to 10 simultaneous streams on the system audio stream.
        sharedPool = new SoundPool( 10,
                AudioManager.STREAM_SYSTEM,
                0);

        firstSoundId = sharedPool.load(c, SoundResources.primarySound, 1);
        sharedPool.load(c, SoundResources.secondarySound, 1);
        sharedPool.load(c, SoundResources.tertiarySound, 1);
        sharedPool.load(c, SoundResources.quaternarySound, 1);

        soundId = firstSoundId;

        sharedPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                loaded = true;
            }
        });
    }

    public synchronized void play() {
        // Plays at full volume on both channels, lowest priority, no looping and normal rate.
        if (loaded)
            sharedPool.play(soundId, 1, 1, 0, 0, 1);
    }
}
