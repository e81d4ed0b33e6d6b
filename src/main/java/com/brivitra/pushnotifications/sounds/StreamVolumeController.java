/*
 * Wraps one audio stream's volume, ringer mode, mute state and do-not-disturb settings behind a
 * percentage-based API. It also holds a media session, routed either to a volume provider or to
 * the stream itself. A controller is built with forAlarms or forNotifications, then activated,
 * given a volume, stopped, restored from an earlier VolumeSnapshot and finally released. Once
 * released, every public instance method except stop and release throws. Stream levels are mapped
 * to and from 0-100 using the stream's minimum and maximum, and lastVolume keeps the requested
 * percentage so rounding doesn't alter what is reported. Throughout, -99 marks an unknown value.
 */
package com.brivitra.pushnotifications.sounds;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.media.VolumeProviderCompat;

import com.brivitra.pushnotifications.NotificationUtils;

/**
 * Controls the volume of a stream. This only manages the volume 
 * control API, not the actual sound stream.
 */
class StreamVolumeController {
    /**
     * The state of a stream's volume, ringer mode and do not disturb 
     * settings. Volume is expressed as a percentage. A snapshot can be 
     * taken before use and restored afterwards.
     */
    public static class VolumeSnapshot {
        /**
         * Short form for platforms before M, where only ringer mode and volume are tracked; mute
         * is false, policy null and filter 0.
         */
        public VolumeSnapshot(int ringerMode, int volume) {
            this.ringerMode = ringerMode;
            this.volume = volume;
            this.muted = false;
            this.policy = null;
            this.interruptionFilter = 0;
        }

        public VolumeSnapshot(
            int ringerMode, 
            int volume, 
            boolean muted, 
            NotificationManager.Policy policy,
            int filter) {
            this.ringerMode = ringerMode;
            this.volume = volume;
            this.muted = muted;
            this.policy = policy;
            this.interruptionFilter = filter;
        }

        /**
         * Each field is checked on its own. When changes left a field equal to before, the value
         * from merge is used and the result is flagged; otherwise the changed value is kept.
         * Example: before volume 40, changes 40, merge 70 gives 70. With before 40 and changes 60,
         * the result keeps 60.
         */
        public static VolumeSnapshot merge(
            VolumeSnapshot before,
            VolumeSnapshot changes,
            VolumeSnapshot merge) {
            int volume = changes.getVolume();
            boolean applyVolume = false;

            if (before.getVolume() == volume) {
                volume = merge.getVolume();
                applyVolume = true;
            }

            int ringerMode = changes.getRingerMode();

            if (before.getRingerMode() == ringerMode) {
                ringerMode = merge.getRingerMode();
                applyVolume = true;
            }

            // Below M only volume and ringer mode are merged; mute, policy and filter are not
            // carried into the result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean muted = changes.isMuted();

                if (before.isMuted() == muted) {
                    muted = merge.isMuted();
                    applyVolume = true;
                }

                NotificationManager.Policy policy = changes.getPolicy();

                // The test needs a non-null policy equal to before's. So a null policy in changes
                // stays null and never takes merge's value.
                if (policy != null && policy.equals(before.getPolicy())) {
                    policy = merge.getPolicy();
                    applyVolume = true;
                }

                int interruptionFilter = changes.getInterruptionFilter();

                if (before.getInterruptionFilter() == interruptionFilter) {
                    interruptionFilter = merge.getInterruptionFilter();
                    applyVolume = true;
                }

                if (applyVolume) {
                    return new VolumeSnapshot(
                        ringerMode, 
                        volume, 
                        muted, 
                        policy,
                        interruptionFilter);
                }
            }
            else if (applyVolume) {
                return new VolumeSnapshot(ringerMode, volume);
            }

            // Returned when no field was taken from merge.
            return null;
        }

        public int getInterruptionFilter() { return interruptionFilter; }
        public NotificationManager.Policy getPolicy() { return policy; }
        public int getRingerMode() { return ringerMode; }
        public int getVolume() { return volume; }
        public boolean isMuted() { return muted; }

        private int interruptionFilter;
        private boolean muted;
        private NotificationManager.Policy policy;
        private int ringerMode;
        private int volume;
    }

    /**
     * Initializes the volume controller with a stream.
     * @param context Context to operate under.
     * @param streamType Stream to control.
     * @param volumeProvider Optional provider to redirect volume 
     *  controller state.
     */
    protected StreamVolumeController(
        Context context, 
        int streamType, 
        AudioAttributes audioAttributes, 
        VolumeProviderCompat volumeProvider) {
        // The application context is kept so the controller does not hold on to the caller's
        // context.
        this.appContext = context.getApplicationContext();
        this.streamType = streamType;
        this.audioAttributes = audioAttributes;
        // streamType must be assigned before this call. createMediaSession uses it for the session
        // tag and, when there is no provider, for local playback.
        this.mediaSession = createMediaSession(
            this.appContext, 
            volumeProvider);
        // No percentage has been requested yet, so getCurrentVolumePercent computes it from the
        // stream.
        this.lastVolume = -99;
        this.released = false;
    }

    /**
     * Creates the volume controller for playing alarm streams.
     * @param context Context to operate under.
     * @return Volume controller for the alarm stream.
     */
    public static StreamVolumeController forAlarms(Context context) {
        final AudioAttributes.Builder builder = new AudioAttributes.Builder();
        builder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
        builder.setUsage(AudioAttributes.USAGE_ALARM);
        AudioAttributes attr = builder.build();
        // The one-argument createVolumeProvider uses STREAM_ALARM, so the provider starts from the
        // alarm stream's current and max levels. It is null only when there is no audio manager,
        // and then the session plays locally on the stream.
        return new StreamVolumeController(
            context,
            AudioManager.STREAM_ALARM,
            attr,
            createVolumeProvider(context));
    }

    /**
     * Creates the volume controller for playing notifications streams.
     * @param context Context to operate under.
     * @return Volume controller for the notifications stream.
     */
    public static StreamVolumeController forNotifications(Context context) {
        final AudioAttributes.Builder builder = new AudioAttributes.Builder();
        builder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
        builder.setUsage(AudioAttributes.USAGE_NOTIFICATION);
        AudioAttributes attr = builder.build();
        return new StreamVolumeController(
            context,
            AudioManager.STREAM_NOTIFICATION,
            attr,
            createVolumeProvider(context, AudioManager.STREAM_NOTIFICATION));
    }

    /**
     * Activates the media session and marks it as playing.
     */
    public void activate() {
        // Throws once released. If the session is already active, nothing changes.
        ensureNotReleased();
        startPlayback();
    }

    /**
     * Deactivates the media session and marks playback as stopped.
     */
    public void stop() {
        // Does not check released. stopPlayback only changes the session while it is active.
        stopPlayback();
    }

    /**
     * Updates the volume. The actual system volume is translated 
     * into a percentage of the stream's available range.
     * @param volume Volume to set, using a percentage, where 100 is 
     *  the max for the current stream and 0 is mute.
     * @return The results of the volume operation.
     */
    public VolumeSnapshot setVolume(int volume) {
        ensureNotReleased();

        // -99 is the unknown marker, so it gets its own message before the range check.
        if (volume == -99) {
            throw new IllegalArgumentException(
                StreamVolumeController.class.getSimpleName() + " volume " +
                "cannot be set to an unspecified volume.");
        }

        if (volume < 0 || volume > 100) {
            throw new IllegalArgumentException(
                StreamVolumeController.class.getSimpleName() + " volume " +
                "must be set using a percentage (0-100).");
        }

        // Stored before the comparison, so getCurrentVolumePercent can report this exact
        // percentage while the stream sits at its mapped level. For example, on a 0-7 stream at
        // level 1, setVolume(5) maps to ceil(0.35) = 1. The comparison then sees 5 and nothing is
        // written.
        lastVolume = volume;

        // Only an actual change writes the stream and may adjust alarm do-not-disturb settings.
        // The snapshot returned then carries the requested percentage, not a re-read one.
        if (volume != getCurrentVolumePercent()) {
            setStreamVolume(percentToVolume(lastVolume));
            return applyVolumeWithPolicy(lastVolume);
        }

        return getCurrentState();
    }

    /**
     * Gets the current state.
     * @return The current state, with the volume as a percentage (0-100).
     */
    public VolumeSnapshot getState() {
        ensureNotReleased();
        return getCurrentState();
    }

    /**
     * Restores the volume, ringer mode, mute state, notification policy 
     * and interruption filter from a snapshot.
     * 
     * Example:
     * // Persist on activation.
     * VolumeSnapshot original = volumeController.getState();
     * volumeController.activate();
     * volumeController.setVolume(5);
     * volumeController.stop();
     * // Once stopped and done with the controller, release its 
     * // resources.
     * volumeController.restoreState(original);
     * volumeController.release();
     * 
     * @param original State to restore.
     */
    public void restoreState(VolumeSnapshot original) {
        ensureNotReleased();
        // Volume is set first because setStreamVolume allows ringer mode changes; the ringer mode
        // set afterwards therefore takes effect. original.getVolume() must be 0-100, because
        // setVolume throws for -99 and for anything out of range. A ringer mode of -99 is skipped.
        setVolume(original.getVolume());
        setRingerMode(original.getRingerMode());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Mute, policy and filter only exist from M onward. A null policy or an UNKNOWN filter
            // in the snapshot leaves the current setting as it is.
            setStreamMuted(original.isMuted());

            NotificationManager manager = getNotificationManager(appContext);
            setNotificationPolicy(manager, original.getPolicy());
            setInterruptionFilter(manager, original.getInterruptionFilter());
        }
    }

    /**
     * Releases resources.
     */
    public void release() {
        // Only the first call has an effect; later calls do nothing.
        releaseSession();
    }

    /**
     * Gets the audio attributes to associate with the stream.
     * @return Current audio attributes.
     */
    public AudioAttributes getAudioAttributes() {
        ensureNotReleased();
        return audioAttributes;
    }

    /**
     * With a provider, the session reports remote playback and volume adjustments go to that
     * provider. Otherwise volume follows streamType locally.
     */
    private void configureSession(
        MediaSessionCompat session, 
        VolumeProviderCompat volumeProvider) {
        session.setFlags(
            MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
            MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        if (volumeProvider != null) {
            session.setPlaybackToRemote(volumeProvider);
        }
        else {
            session.setPlaybackToLocal(streamType);
        }
    }

    /**
     * Creates the media session.
     * @param context Context to create the session under.
     * @param volumeProvider Optional volume provider.
     * @return The new media session.
     */
    protected MediaSessionCompat createMediaSession(
        Context context, 
        VolumeProviderCompat volumeProvider) {
        // The tag is "SoundStream." followed by the stream type's int value.
        String tag = "SoundStream." + streamType;
        MediaSessionCompat mediaSession = new MediaSessionCompat(
            context.getApplicationContext(), 
            tag);
        configureSession(mediaSession, volumeProvider);
        return mediaSession;
    }

    private VolumeSnapshot applyVolumeWithPolicy(int volume) {
        // Do-not-disturb is only touched for a non-zero alarm volume on M or later. Every other
        // case just builds a snapshot with the given percentage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && 
            volume > 0 &&
            streamType == AudioManager.STREAM_ALARM) {
            NotificationManager manager = getNotificationManager(
                appContext);
            NotificationManager.Policy policy = getNotificationPolicy(
                manager);
            int interruptionFilter = getInterruptionFilter(manager);

            // Make sure all alarms can play when setting to non-zero.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On P and later, the alarms priority category is added to the policy. The new
                // policy is written and reported only if that addition changes it. Otherwise, or
                // when the policy is null, control falls through to buildState.
                if (policy != null) {
                    NotificationManager.Policy newPolicy = NotificationUtils
                        .addPriorityCategories(
                            policy, 
                            NotificationManager
                                .Policy
                                .PRIORITY_CATEGORY_ALARMS);

                    if (!newPolicy.equals(policy)) {
                        setNotificationPolicy(manager, newPolicy);
                        return buildStateWithPolicy(
                            volume, 
                            newPolicy,
                            interruptionFilter);
                    }
                }
            }
            else if (
                interruptionFilter == NotificationManager.INTERRUPTION_FILTER_NONE || 
                interruptionFilter == NotificationManager.INTERRUPTION_FILTER_UNKNOWN) {
                // Before P, switch do not disturb to let alarms through 
                // when the filter is none or unknown.
                setInterruptionFilter(
                    manager, 
                    NotificationManager.INTERRUPTION_FILTER_ALARMS);
                // The snapshot reports FILTER_ALARMS directly instead of reading the filter back
                // from the manager.
                return buildStateWithPolicy(
                    volume, 
                    policy,
                    NotificationManager.INTERRUPTION_FILTER_ALARMS);
            }
        }

        return buildState(volume);
    }

    /**
     * On M and later, the snapshot also reads the live mute state, policy and filter; before M it
     * holds only ringer mode and volume.
     */
    private VolumeSnapshot buildState(int volume) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager manager = getNotificationManager(appContext);
            return buildStateWithPolicy(
                volume,
                getNotificationPolicy(manager),
                getInterruptionFilter(manager));
        }
        
        return new VolumeSnapshot(getRingerMode(), volume);
    }

    /**
     * Ringer mode and mute are read live from the audio manager, while volume, policy and filter
     * come from the caller.
     */
    private VolumeSnapshot buildStateWithPolicy(
        int volume, 
        NotificationManager.Policy policy,
        int interruptionFilter) {
        return new VolumeSnapshot(
            getRingerMode(),
            volume,
            isStreamMuted(),
            policy,
            interruptionFilter);
    }

    /**
     * released is set only in releaseSession and never reset.
     */
    private void ensureNotReleased() {
        if (released) {
            throw new IllegalStateException(
                StreamVolumeController.class.getSimpleName() + " cannot be " +
                "accessed after having been cleaned up.");
        }
    }

    /**
     * Releases the session if the owner never called release. If it did, releaseSession's flag
     * makes this call do nothing.
     */
    @Override protected void finalize() throws Throwable {
        try {
            release();
        } finally {
            super.finalize();
        }
    }

    protected static AudioManager getAudioManager(Context context) {
        return (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    }

    private VolumeSnapshot getCurrentState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager manager = getNotificationManager(appContext);
            return buildStateWithPolicy(
                getCurrentVolumePercent(), 
                getNotificationPolicy(manager),
                getInterruptionFilter(manager));
        }
        else {
            return buildState(getCurrentVolumePercent());
        }
    }

    private int getInterruptionFilter(NotificationManager manager) {
        if (manager != null) {
            return manager.getCurrentInterruptionFilter();
        }
        else {
            // setInterruptionFilter skips INTERRUPTION_FILTER_UNKNOWN, so a missing manager is
            // never written back.
            return NotificationManager.INTERRUPTION_FILTER_UNKNOWN;
        }
    }

    private NotificationManager.Policy getNotificationPolicy(
        NotificationManager manager) {
        if (manager != null) {
            return manager.getNotificationPolicy();
        }
        else {
            return null;
        }
    }

    protected static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager)context
            .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * -99 means no audio manager is available; setRingerMode skips that value.
     */
    private int getRingerMode() {
        AudioManager manager = getAudioManager(appContext);

        if (manager != null) {
            return manager.getRingerMode();
        }

        return -99;
    }

    /**
     * lastVolume is preferred while it still maps to the stream's actual level, so a requested 5%
     * on a 0-7 stream isn't reported as floor(100/7) = 14%. If the level was changed elsewhere, or
     * nothing was requested yet, the percentage is computed from the stream. Without an audio
     * manager the result is -99.
     */
    private int getCurrentVolumePercent() {
        AudioManager manager = getAudioManager(appContext);

        if (manager != null) {
            int currentVolume = manager.getStreamVolume(streamType);

            if (lastVolume == -99 || percentToVolume(lastVolume) != currentVolume) {
                return volumeToPercent(currentVolume);
            }

            return lastVolume;
        }

        return -99;
    }

    private boolean isStreamMuted() {
        AudioManager manager = getAudioManager(appContext);

        if (manager != null) {
            return manager.isStreamMute(streamType);
        }

        return false;
    }

    /**
     * Defaults to the alarm stream.
     */
    private static VolumeProviderCompat createVolumeProvider(Context context) {
        return createVolumeProvider(context, AudioManager.STREAM_ALARM);
    }

    private static VolumeProviderCompat createVolumeProvider(
        Context context, int streamType) {
        AudioManager manager = getAudioManager(context);

        if (manager != null) {
           // Uses relative control, with the stream's current and max levels as the provider's
           // starting values. While the session is active, volume key adjustments reach
           // onAdjustVolume rather than the stream.
           return new VolumeProviderCompat(
                VolumeProviderCompat.VOLUME_CONTROL_RELATIVE,
                manager.getStreamVolume(streamType),
                manager.getStreamMaxVolume(streamType)) {
                @Override
                public void onAdjustVolume(int direction) {
                    // Volume changes while the session is active release 
                    // the sounds.
                    SoundManager2.getInstance().release();
                }
            };
        }

        return null;
    }

    /**
     * Converts a stream volume into a percentage of the available range.
     */
    private int volumeToPercent(int volume) {
        // Before P the minimum is taken as 0. Equal min and max give 0 for an empty range and 100
        // otherwise. The level is clamped into the range and floored. For example, with min 1 and
        // max 7, level 4 gives (4-1)/6*100 = 50, and level 0 clamps to 0%.
        AudioManager manager = getAudioManager(appContext);

        if (manager != null) {
            int max = manager.getStreamMaxVolume(streamType);
            int min = 0;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                min = manager.getStreamMinVolume(streamType);
            }

            if (min == max) {
                if (max == 0) {
                    return 0;
                }

                return 100;
            }

            if (min != 0) {
                max -= min;
            }

            return (int)Math.floor(
                Math.min(Math.max(volume - min, 0), max) / (max * 1.0) * 100.0);
        }

        return -99;
    }

    /**
     * The inverse of volumeToPercent, rounded up, so any non-zero percentage lands at least one
     * level above the minimum. For example, with min 1 and max 7, 50% gives ceil(6*0.5)+1 = 4 and
     * 1% gives ceil(0.06)+1 = 2. Mapping level 2 back gives 16%, which is why lastVolume is kept.
     */
    private int percentToVolume(int percent) {
        AudioManager manager = getAudioManager(appContext);

        if (manager != null) {
            int max = manager.getStreamMaxVolume(streamType);
            int min = 0;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                min = manager.getStreamMinVolume(streamType);
            }

            if (min == max) {
                // With a single volume level there is nothing to map.
                return max;
            }

            if (min != 0) {
                max        -= min;
            }
            else {
                min = 0;
            }

            // Scale the percentage over the range above the minimum.
            return (int)Math.ceil(max * (percent / 100.0)) + min;
        }

        return -99;
    }

    /**
     * The write is skipped when the stream is already at that level. percentToVolume returns -99
     * only without an audio manager, and this check skips that case too. FLAG_ALLOW_RINGER_MODES
     * lets the change move the ringer mode.
     */
    private void setStreamVolume(int volume) {
        AudioManager manager = getAudioManager(appContext);

        if (manager != null && volume != manager.getStreamVolume(streamType)) {
            manager.setStreamVolume(
                streamType,
                volume,
                AudioManager.FLAG_ALLOW_RINGER_MODES | 
                AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }

    /**
     * Writes only when the mute state differs, using adjustStreamVolume with ADJUST_MUTE or
     * ADJUST_UNMUTE.
     */
    private void setStreamMuted(boolean muted) {
        AudioManager manager = getAudioManager(appContext);

        if (manager != null && manager.isStreamMute(streamType) != muted) {
            manager.adjustStreamVolume(
                streamType,
                muted ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE,
                AudioManager.FLAG_ALLOW_RINGER_MODES | 
                AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }

    /**
     * -99 is getRingerMode's unknown marker and is never written.
     */
    private void setRingerMode(int ringerMode) {
        if (ringerMode != -99) {
            AudioManager manager = getAudioManager(appContext);

            if (manager != null && ringerMode != manager.getRingerMode()) {
                manager.setRingerMode(ringerMode);
            }
        }
    }

    private boolean setInterruptionFilter(
        NotificationManager manager,
        int filter) {
        // Returns whether a filter was written; INTERRUPTION_FILTER_UNKNOWN is never written.
        if (filter != NotificationManager.INTERRUPTION_FILTER_UNKNOWN && manager != null) {
            manager.setInterruptionFilter(filter);
            return true;
        }

        return false;
    }

    /**
     * A null policy (none captured, or no manager) leaves the current policy untouched. The return
     * value tells whether it was written.
     */
    private boolean setNotificationPolicy(
        NotificationManager manager, 
        NotificationManager.Policy policy) {
        if (policy != null && manager != null) {
            manager.setNotificationPolicy(policy);
            return true;
        }

        return false;
    }

    /**
     * The AudioManager stream constant, used for every stream query and write and for the session
     * tag.
     */
    protected int streamType;
    protected AudioAttributes audioAttributes;

    /**
     * released is set before anything else, so later calls from release or finalize do nothing.
     * The session is stopped before it is released.
     */
    private void releaseSession() {
        if (!released) {
            released = true;
            stopPlayback();
            mediaSession.release();
        }
    } // end of releaseSession()

    /**
     * Marks the session active and playing at position 0 with speed 1. Calling this while already
     * active changes nothing.
     */
    private void startPlayback() {
        if (!mediaSession.isActive()) {
            mediaSession.setActive(true);
            mediaSession.setPlaybackState(
                new PlaybackStateCompat.Builder()
                    .setState(
                        PlaybackStateCompat.STATE_PLAYING,
                        0L,
                        1)
                    .build());
        }
    } // end of startPlayback()

    /**
     * Stops playback.
     */
    private void stopPlayback() {
        // Reports STOPPED with an unknown position and speed 0, but only when active, so a second
        // call changes nothing.
        if (mediaSession.isActive()) {
            mediaSession.setActive(false);
            mediaSession.setPlaybackState(
                new PlaybackStateCompat.Builder()
                    .setState(
                        PlaybackStateCompat.STATE_STOPPED,
                        PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN,
                        0)
                    .build());
        }
    } // end of stopPlayback()

    private final Context appContext;
    private final MediaSessionCompat mediaSession;
    
    /**
     * The last percentage passed to setVolume, or -99. It is never cleared, but is only used while
     * it still maps to the stream's real level.
     */
    private int lastVolume;
    private boolean released;
} // end of StreamVolumeController class
