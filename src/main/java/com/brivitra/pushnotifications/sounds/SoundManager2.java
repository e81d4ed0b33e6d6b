/*
 * Plays either the system notification ringtone or a stored sound file through a SoundPlayer,
 * keyed by a caller-supplied sound key so that each key has at most one entry in the ringtone map
 * and one in the player map. Callers take the shared instance and call play or playDefault.
 * playSound then chooses the ringtone path or the player path, and falls back to the app default
 * file when no system ringtone can be built. Ringtones, players and the two volume controllers
 * each sit behind their own lock. stop, releaseIdleTasks, release and finalization tear these
 * down.
 */
package com.brivitra.pushnotifications.sounds;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Plays device sound or system tones.
 *
 */
public class SoundManager2
{
    /**
     * Players by sound key, guarded by taskLock. An entry leaves when it is cancelled, or on
     * playback completion unless the player is playing again by then.
     */
    private final HashMap<String, SoundPlayer> activeTasks = new HashMap<String, SoundPlayer>();
    private final Object taskLock = new Object();

    /**
     * Ringtones by sound key, guarded by ringtoneLock. Finished ones are dropped only by
     * stopRingtone or when another ringtone starts (releaseIdleRingtones).
     */
    private final HashMap<String, Ringtone> playingRingtones = new HashMap<String, Ringtone>();
    private final Object ringtoneLock = new Object();
    private final Object storeLock = new Object();

    /**
     * Both controllers are created lazily under storeLock: soundStore (alarms) for plays with an
     * explicit volume, fallbackStore (notifications) for the -99 no-volume case. releaseStores
     * nulls both.
     */
    private StreamVolumeController soundStore;
    private StreamVolumeController fallbackStore;

    private static SoundManager2 instance;
    private static final Object instanceLock = new Object();

    private SoundManager2() {}

    private void stopAll() {
        synchronized (this.ringtoneLock) {
            // Iterates a copy of the key set because stopRingtone removes entries, which would
            // break iteration over the live set. stopRingtone takes ringtoneLock again, and Java
            // monitors are reentrant.
            for (String soundKey : (new HashSet<String>(this.playingRingtones.keySet())))
                stopRingtone(soundKey);
        }

        synchronized (this.taskLock) {
            for (String soundKey : (new HashSet<String>(this.activeTasks.keySet())))
                cancelTask(soundKey);
        }

        // Controllers are released only after every player that could be using them has been
        // cancelled.
        releaseStores();
    }

    /**
     * Releases any ringtones that have finished playing.
     *
     * @param newSoundKey Do not release the ringtone with this key.
     */
    private void releaseIdleRingtones(String newSoundKey) {
        synchronized (this.ringtoneLock) {
            for (String soundKey : (new HashSet<String>(this.playingRingtones.keySet())))  {
                // Skips the key about to be replaced, since playRingtone handles it itself, and
                // skips any ringtone still sounding. The others are only dereferenced, not
                // stopped.
                if ((newSoundKey != null && newSoundKey.equals(soundKey)) || this.playingRingtones.get(soundKey).isPlaying())
                    continue;
                this.playingRingtones.remove(soundKey);
            }
        }
    }

    private StreamVolumeController getSoundStore(Context context) {
        synchronized (this.storeLock) {
            if (this.soundStore == null)
                this.soundStore = StreamVolumeController.forAlarms(context);

            return this.soundStore;
        }
    }

    /**
     * Guarded by instanceLock so that concurrent first calls all receive the same instance.
     */
    public static SoundManager2 getInstance() {
        synchronized (SoundManager2.instanceLock) {
            if (SoundManager2.instance == null)
                SoundManager2.instance = new SoundManager2();

            return SoundManager2.instance;
        }
    }

    private SoundPlayer createTask(final String soundKey) {

        SoundPlayer soundPlayer = new SoundPlayer();
        // Runs on completion: the entry is removed and checked. If the player is playing again, it
        // is put back. Otherwise it is released, so a finished key leaves no entry.
        soundPlayer.setListener(new SoundPlayer.PlaybackListener() {
            @Override
            public void onPlaybackComplete(SoundPlayer player) {
                synchronized (taskLock) {
                    if (activeTasks.containsKey(soundKey)) {
                        SoundPlayer player2 = activeTasks.remove(soundKey);
                        if (player2.isPlaying())
                            activeTasks.put(soundKey, player2);
                        else
                            player2.release();
                    }
                }
            }
        });

        return soundPlayer;
    }

    private StreamVolumeController getFallbackStore(Context context) {
        synchronized (this.storeLock) {
            if (this.fallbackStore == null)
                this.fallbackStore = StreamVolumeController.forNotifications(context);

            return this.fallbackStore;
        }
    }

    private Ringtone createRingtone(Context context) {
        // Returns null when the system sound has no URI or RingtoneManager cannot build a
        // ringtone. playSound then switches to the app default file.
        Uri uri = SoundManager.getSystemSound().getUri(context);
        if (uri == null) {
            return null;
        }
        Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
        if (ringtone == null)
            return null;

        ringtone.setStreamType(AudioManager.STREAM_NOTIFICATION);
        return ringtone;
    }

    private Vibrator getVibrator(Context context) {
        return (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    private Boolean executeTask(Context context, SoundPlayer soundPlayer, StoredFile sound, String soundKey, StreamVolumeController soundStore) {
        // A failed setSource cancels the key, which removes and releases the player, so a failed
        // play leaves no entry behind.
        if (soundPlayer.setSource(context, sound, soundStore) == true)
            return true;
        else
            cancelTask(soundKey);

        return false;
    }

    private void playRingtone(String soundKey, Ringtone ringtone) {
        if (TextUtils.isEmpty(soundKey))
            return;

        synchronized (this.ringtoneLock) {
            releaseIdleRingtones(soundKey);

            // An existing ringtone for this key is stopped. Its entry is dropped unless it is the
            // same object, so the new ringtone is stored below. play() itself runs outside the
            // lock.
            if (this.playingRingtones.containsKey(soundKey)) {
                Ringtone existingRingtone = this.playingRingtones.get(soundKey);
                if (existingRingtone != null)
                    existingRingtone.stop();

                if (!ringtone.equals(existingRingtone))
                    this.playingRingtones.remove(soundKey);
            }

            if (!this.playingRingtones.containsKey(soundKey)) {
                this.playingRingtones.put(soundKey, ringtone);
            }
        }

        ringtone.play();
    }

    private void playSound(Context context,
                           StoredFile sound,
                           int volumePercent,
                           String soundKey,
                           StreamVolumeController soundStore) {
        boolean playedSystemSound = false;

        // Identity comparison: only the exact system sound object takes the ringtone path, after
        // any ringtone under this key is stopped. If no ringtone can be created, the app default
        // file goes through the player path instead.
        if (sound == SoundManager.getSystemSound()) {
            stopRingtone(soundKey);
            Ringtone ringtone = createRingtone(context);
            if (ringtone != null) {
                playRingtone(soundKey, ringtone);
                playedSystemSound = true;
            }
            else
                sound = SoundManager.getAppDefault();
        }

        if (!playedSystemSound) {
            // Cancelling first means startTask normally finds no entry for the key and creates a
            // fresh player.
            cancelTask(soundKey);
            startTask(context, sound, volumePercent, soundKey, soundStore);
        }
    }

    /**
     * Creates a task and plays the sound specified.
     **/
    private void startTask(Context context,
                           StoredFile sound,
                           int volumePercent,
                           String soundKey,
                           StreamVolumeController soundStore) {
        SoundPlayer soundPlayer = null;

        // The reuse branch resets an existing player in place. The new-player branch registers the
        // player before setSource runs, so executeTask can cancel it on failure.
        synchronized (this.taskLock) {
            if (this.activeTasks.containsKey(soundKey)) {
                soundPlayer = this.activeTasks.get(soundKey);
                if (soundPlayer != null)
                    soundPlayer.resetPlayer();
            }
            else {
                soundPlayer = createTask(soundKey);
                this.activeTasks.put(soundKey, soundPlayer);
            }
        }

        // -99 means no volume was specified
        if (soundPlayer != null && executeTask(context, soundPlayer, sound, soundKey, soundStore)) {
            if (volumePercent != -99)
                soundPlayer.playWithVolume(volumePercent);
            else
                soundPlayer.play();
        }
    }

    private void cancelTask(String soundKey) {
        synchronized (taskLock) {
            if (this.activeTasks.containsKey(soundKey)) {
                SoundPlayer player = this.activeTasks.remove(soundKey);
                player.release();
            }
        }
    }

    private void stopRingtone(String soundKey) {
        synchronized (ringtoneLock) {
            if (this.playingRingtones.containsKey(soundKey)) {
                Ringtone ringtone = this.playingRingtones.remove(soundKey);
                if (ringtone.isPlaying())
                    ringtone.stop();
            }
        }
    }

    private void releaseStores() {
        synchronized (this.storeLock) {
            if (this.soundStore != null) {
                this.soundStore.release();
                this.soundStore = null;
            }

            if (this.fallbackStore != null)
            {
                this.fallbackStore.release();
                this.fallbackStore = null;
            }
        }
    }

    /**
     * Called on finalization to clean up resources.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        stopAll();
    }

    /**
     * Plays the sound specified with the volume specified and optionally vibrates the hardware.
     **/
    public void play(Context context,
                     StoredFile sound,
                     int volumePercent,
                     Boolean playSound,
                     Boolean vibrateHardware,
                     String soundKey)
    {
        if (context == null)
            return;

        // Clamps to 0..100: -150 becomes 0, 250 becomes 100, 40 stays 40. Only the -99 sentinel
        // bypasses clamping.
        if (volumePercent != -99) {
            volumePercent = (volumePercent < 0) ? 0 : ((volumePercent <= 100) ? volumePercent : 100);
        }

        // Needs non-null sound and key. Unboxing a null playSound or vibrateHardware throws
        // NullPointerException. -99 selects the notification controller; any other, clamped value
        // selects the alarm controller.
        if (playSound && sound != null && soundKey != null)
            playSound(context, sound, volumePercent, soundKey, (volumePercent != -99)
                    ? getSoundStore(context)
                    : getFallbackStore(context));

        // Vibrates for 500 ms whether or not a sound was played.
        if (vibrateHardware)
            getVibrator(context).vibrate(500L);
    }

    /**
     * Plays the sound specified at the system default volume and optionally vibrates the hardware.
     **/
    public void playDefault(Context context,
                            StoredFile sound,
                            Boolean playSound,
                            Boolean vibrateHardware,
                            String soundKey)
    {
        // The -99 sentinel skips clamping and routes playback through the notification-stream
        // controller.
        play(context, sound, -99, playSound, vibrateHardware, soundKey);
    }

    /**
     * Cancels all playing sounds and releases any remaining resources.
     */
    public void release() {
        stopAll();
    }

    /**
     * Stops playing the sound referenced by the specified key.
     **/
    public void stop(String soundKey)
    {
        // Null or empty keys are ignored. Otherwise both the ringtone and the player for the key
        // are stopped and dropped.
        if (TextUtils.isEmpty(soundKey))
            return;

        stopRingtone(soundKey);
        cancelTask(soundKey);
    }

    /**
     * Releases any players that are using volume overrides.
     */
    public void releaseIdleTasks() {
        synchronized (this.taskLock) {
            for (String soundKey : (new HashSet<String>(this.activeTasks.keySet()))) {
                SoundPlayer player = this.activeTasks.get(soundKey);
                if (player == null)
                    continue;

                // Only players with a volume override are removed and released; all others stay
                // registered.
                if (player.isVolumeOverridden()) {
                    this.activeTasks.remove(soundKey);
                    player.release();
                }
            }
        }
    }
}
