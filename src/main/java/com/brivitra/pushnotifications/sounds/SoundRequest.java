package com.brivitra.pushnotifications.sounds;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * Request to play a sound, serializable to a bundle.
 *
 */
public class SoundRequest implements Serializable {
    private final SoundId primarySound;
    private final SoundId defaultSound;
    /**
     * -99 means no volume was specified.
     */
    private final int volume;
    private final boolean inAppSoundsEnabled;
    private final boolean inAppVibrationEnabled;

    private SoundRequest(SoundId primarySound, SoundId defaultSound, int volume, boolean inAppSoundsEnabled, boolean inAppVibrationEnabled) {
        this.primarySound = primarySound;
        this.defaultSound = defaultSound;
        this.volume = volume;
        this.inAppSoundsEnabled = inAppSoundsEnabled;
        this.inAppVibrationEnabled = inAppVibrationEnabled;
    }

    /**
     * @param primarySoundId Sound ID to play.
     * @param defaultSoundId User default sound ID.
     * @param fallbackSoundId If not empty, tried before primarySoundId.
     * @param fallbackDefaultSoundId If not empty, tried before defaultSoundId.
     * @param volume Default volume to play at when overrides are disabled.
     * @param inAppSoundsEnabled Are custom sounds allowed to play in-app.
     * @param inAppVibrationEnabled Is custom vibration allowed to occur in-app.
     * @return New sound request.
     */
    public static SoundRequest create(String primarySoundId, String defaultSoundId,
                                      String fallbackSoundId, String fallbackDefaultSoundId, int volume, boolean inAppSoundsEnabled, boolean inAppVibrationEnabled) {
        // A non-empty fallback becomes the ID tried first, and the passed primary becomes its
        // backup. For example, primary "a" with fallback "b" gives SoundId("b", "a").
        SoundId primarySound = new SoundId(primarySoundId);
        if (!TextUtils.isEmpty(fallbackSoundId))
            primarySound = new SoundId(fallbackSoundId, primarySoundId);

        SoundId defaultSound = new SoundId(defaultSoundId);
        if (!TextUtils.isEmpty(fallbackDefaultSoundId))
            defaultSound = new SoundId(fallbackDefaultSoundId, defaultSoundId);

        return new SoundRequest(primarySound, defaultSound, volume, inAppSoundsEnabled, inAppVibrationEnabled);
    }

    /**
     * Constructs a request to play the system default sound.
     *
     * @return Sound Request for default system tone.
     */
    public static SoundRequest createDefault() {
        // -99 means no volume was specified
        return new SoundRequest(null, null, -99, true, true);
    }

    /**
     * Constructs a request to play a specific sound.
     *
     * @param sound SoundID of an imported sound.
     * @param inAppSoundsEnabled Is in-app sound playback enabled.
     * @param inAppVibrationEnabled Is in-app vibration playback enabled.
     * @return New Sound Request to play the specified sound.
     */
    public static SoundRequest createWithSound(SoundId sound, boolean inAppSoundsEnabled, boolean inAppVibrationEnabled) {
        // No user default sound and no explicit volume.
        return new SoundRequest(sound, null, -99, inAppSoundsEnabled, inAppVibrationEnabled);
    }

    /**
     * Creates a Sound Request from the serialized data provided.
     *
     * @param serialized Serialized Sound Request data.
     * @return New Sound Request or null if the data is incomplete.
     */
    public static SoundRequest fromBundle(Bundle serialized) {
        SoundId sound, defaultSound;
        int volume;
        boolean inAppSoundsEnabled, inAppVibrationEnabled;

        if (serialized == null)
            return null;

        // A missing nested bundle gives a null SoundId.
        sound = SoundId.fromBundle(serialized.getBundle("soundId"));
        defaultSound = SoundId.fromBundle(serialized.getBundle("userDefaultSoundId"));

        // A request without a primary sound counts as incomplete. The default sound may still be
        // null.
        if (sound != null) {
            // Missing values default to -99 and true, matching createDefault().
            volume = serialized.getInt("soundVolume", -99);
            inAppSoundsEnabled = serialized.getBoolean("inAppSoundsEnabled", true);
            inAppVibrationEnabled = serialized.getBoolean("inAppVibrationEnabled", true);
            return new SoundRequest(sound, defaultSound, volume, inAppSoundsEnabled, inAppVibrationEnabled);
        }

        return null;
    }

    /**
     * Creates a copy of the Sound Request with a different primary sound.
     *
     * @param primarySound The new primary sound, or null to keep the current one.
     * @return Copy of the original request with a new sound.
     */
    public SoundRequest copyWithPrimary(SoundId primarySound) {
        if (primarySound == null)
            primarySound = getPrimarySound();

        // New SoundId objects are made so the copy shares no instance with this request, since
        // fallbackId is not final.
        if (primarySound != null)
            primarySound = new SoundId(primarySound.getPrimaryId(), primarySound.getFallbackId());

        SoundId defaultSound = getDefaultSound();
        if (defaultSound != null)
            defaultSound = new SoundId(defaultSound.getPrimaryId(), defaultSound.getFallbackId());

        return new SoundRequest(primarySound, defaultSound, getVolume(), isInAppSoundsEnabled(), isInAppVibrationEnabled());
    }

    /**
     * Retrieves the sound this request references.
     *
     * @param context Application context.
     * @param folderName Name of the sounds location on disk
     * @return The referenced sound file or a default tone.
     */
    public StoredFile resolveSound(Context context, String folderName) {
        // Only the primary sound is resolved. The user default sound is not consulted here.
        return SoundId.resolveSoundFile(context, folderName, primarySound);
    }

    /**
     * The unique ID of the sound to play.
     */
    public SoundId getPrimarySound() {
        return primarySound;
    }

    /**
     * The unique ID of the user's default sound.
     */
    public SoundId getDefaultSound() {
        return defaultSound;
    }

    /**
     * The volume to play at unless overridden for specific sound.
     */
    public int getVolume() {
        return volume;
    }

    /**
     * Is in-app sound playback enabled.
     */
    public boolean isInAppSoundsEnabled() {
        return inAppSoundsEnabled;
    }

    /**
     * Is in-app vibration playback enabled.
     */
    public boolean isInAppVibrationEnabled() {
        return inAppVibrationEnabled;
    }

    /**
     * Converts the request to a bundled dataset.
     *
     * @return Bundled sound request.
     */
    public Bundle toBundle() {
        Bundle data = new Bundle();

        SoundId sound = getPrimarySound();
        if (sound != null)
            data.putBundle("soundId", sound.toBundle());

        SoundId defaultSound = getDefaultSound();
        if (defaultSound != null)
            data.putBundle("userDefaultSoundId", defaultSound.toBundle());

        // Volume and flags are always written. Sound bundles are written only when present, which
        // fromBundle reads as null.
        data.putInt("soundVolume", getVolume());
        data.putBoolean("inAppSoundsEnabled", isInAppSoundsEnabled());
        data.putBoolean("inAppVibrationEnabled", isInAppVibrationEnabled());

        return data;
    }

    /**
     * Reference to a sound that can be played back.
     */
    public final static class SoundId implements Serializable {
        private final String primaryId;
        /**
         * Set only by the two-argument constructor. Null or empty means there is no fallback.
         */
        private String fallbackId;

        /**
         * Constructs a sound ID.
         *
         * @param primaryId A sound ID that may or may not be available on disk.
         */
        public SoundId(String primaryId) {
            this.primaryId = primaryId;
        }

        /**
         * Constructs a sound ID with a fallback.
         *
         * @param primaryId A sound ID that may or may not be available on disk.
         * @param fallbackId Sound ID to use when the primary one is not available.
         */
        public SoundId(String primaryId, String fallbackId) {
            this(primaryId);
            this.fallbackId = fallbackId;
        }

        /**
         * Constructs a sound ID from the serialized data provided.
         *
         * @param serialized A bundle previously converted with SoundId.toBundle().
         * @return Sound ID reconstructed from the serialized data.
         */
        public static SoundId fromBundle(Bundle serialized) {
            if (serialized == null)
                return null;

            // These keys must match the ones written by toBundle().
            String primaryId = serialized.getString("primaryId", null);
            String fallbackId = serialized.getString("fallbackSoundId", null);

            // A missing or empty primary ID gives null. The fallback may be null.
            return TextUtils.isEmpty(primaryId) ? null : new SoundId(primaryId, fallbackId);
        }

        /**
         * Retrieves the imported sound file associated with the ID specified.
         *
         * @param context Application context.
         * @param folderName Name of the folder where the sounds are saved.
         * @param soundId Unique ID to attempt to pull from disk.
         * @return File identified by the sound ID or a default tone.
         */
        public static StoredFile resolveSoundFile(Context context, String folderName, SoundId soundId) {
            StoredFile sound = null;
            // A null context, an empty folder or a null ID skips the lookup and returns the
            // default sound.
            if (context != null && !TextUtils.isEmpty(folderName) && soundId != null) {
                sound = SoundManager.getInstance(folderName).getSound(context, soundId.getPrimaryId());
                // The fallback is tried only when the primary is unknown or its file is missing on
                // disk. The fallback file itself is not checked for existence.
                if ((sound == null || !sound.fileExists(context)) && soundId.hasFallback())
                    sound = SoundManager.getInstance(folderName).getSound(context, soundId.getFallbackId());
            }

            return (sound != null) ? sound : SoundManager.getDefaultSound(context);
        }

        /**
         * Checks if the imported sound associated with the ID specified exists on disk.
         *
         * @param context Application context.
         * @param folderName Name of the folder where the sounds are saved.
         * @param soundId Unique ID to attempt to pull from disk.
         * @return File identified by the sound ID exists on disk.
         */
        public static boolean isSoundFilePresent(Context context, String folderName, SoundId soundId) {
            boolean present = false;
            if (context != null && !TextUtils.isEmpty(folderName) && soundId != null) {
                // Only the primary ID is checked. The fallback is ignored.
                StoredFile sound = SoundManager.getInstance(folderName).getSound(context, soundId.getPrimaryId());
                if (sound != null && sound.fileExists(context))
                    present = true;
            }

            return present;
        }

        /**
         * The unique ID to associate with the sound.
         */
        public String getPrimaryId() {
            return primaryId;
        }

        /**
         * Unique ID of a sound to use as a backup.
         */
        public String getFallbackId() {
            return fallbackId;
        }

        /**
         * Does this unique ID have a backup reference.
         */
        public boolean hasFallback() {
            // An empty fallback ID counts as no fallback.
            return !TextUtils.isEmpty(this.fallbackId);
        }

        /**
         * Checks if the sound ID specified is equivalent to this one.
         *
         * @param sound The other sound ID to compare against this one.
         * @return The value of the sound ID matches this one.
         */
        public boolean isSameAs(SoundId sound) {
            if (sound == this)
                return true;

            if (!hasFallback())
                return getPrimaryId().equals(sound.getPrimaryId());

            return getPrimaryId().equals(sound.getPrimaryId()) && getFallbackId().equals(sound.getFallbackId());
        }

        @Override
        public boolean equals(Object o) {
            if (o == null)
                return false;

            if (o instanceof SoundId == false)
                return false;

            return isSameAs((SoundId)o);
        }

        @Override
        public int hashCode() {
            // The primary ID hash times 37019, plus the fallback hash when there is one. Integer
            // overflow wraps around.
            int hash = getPrimaryId().hashCode() * 37019;
            if (hasFallback())
                hash += getFallbackId().hashCode();

            return hash;
        }


        /**
         * Converts the sound ID to a bundle.
         *
         * @return Serialized representation of this sound ID that can be restored with SoundId.fromBundle().
         */
        public Bundle toBundle() {
            Bundle data = new Bundle();
            data.putString("primaryId", getPrimaryId());

            // An empty fallback is omitted, so fromBundle restores it as null.
            if (hasFallback())
                data.putString("fallbackSoundId", getFallbackId());

            return data;
        }

    }
}
