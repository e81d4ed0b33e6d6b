/*
 * Names the raw sound resources bundled with the haiku R class, one int field for each of the 36
 * files. Raw resources are packaged unprocessed, so each id can be opened as a stream through
 * Resources.openRawResource or placed in an android.resource URI; nothing here plays or selects a
 * sound.
 */
package com.brivitra.pushnotifications;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (raw).
 */
public final class RawResources
{
    /**
     * Each field mirrors its raw file's name, so removing or renaming a sound file breaks
     * compilation at the matching line until it is edited.
     */
    public static final int alert1 = R.raw.alert1;
    public static final int alert2 = R.raw.alert2;
    public static final int alert3 = R.raw.alert3;
    public static final int bells = R.raw.bells;
    public static final int chord1 = R.raw.chord1;
    public static final int chord2 = R.raw.chord2;
    public static final int chord3 = R.raw.chord3;
    public static final int chord4 = R.raw.chord4;
    public static final int cowRattle = R.raw.cow_rattle;
    public static final int criticalAlertLong = R.raw.critical_alert_long;
    public static final int criticalFloatLong = R.raw.critical_float_long;
    public static final int criticalPulsarLong = R.raw.critical_pulsar_long;
    /**
     * A separate resource from criticalPulsarLong with its own id, so replacing one file leaves
     * the other unchanged.
     */
    public static final int criticalPulsarLongNoFade = R.raw.critical_pulsar_long_no_fade;
    public static final int criticalTremoloLong = R.raw.critical_tremolo_long;
    public static final int customSoundFallback = R.raw.custom_sound_fallback;
    public static final int droplets = R.raw.droplets;
    public static final int elephant = R.raw.elephant;
    public static final int float1 = R.raw.float1;
    public static final int float2 = R.raw.float2;
    public static final int gliss = R.raw.gliss;
    public static final int horns = R.raw.horns;
    public static final int impend = R.raw.impend;
    public static final int plinkpenny = R.raw.plinkpenny;
    public static final int pulsar1 = R.raw.pulsar1;
    public static final int pulsar2 = R.raw.pulsar2;
    public static final int pulsar3 = R.raw.pulsar3;
    public static final int quintet1 = R.raw.quintet1;
    public static final int quintet2 = R.raw.quintet2;
    public static final int quintet3 = R.raw.quintet3;
    public static final int strings1 = R.raw.strings1;
    public static final int strings2 = R.raw.strings2;
    public static final int strings3 = R.raw.strings3;
    public static final int tremolo1 = R.raw.tremolo1;
    public static final int tremolo2 = R.raw.tremolo2;
    public static final int trillium = R.raw.trillium;
    public static final int triplet = R.raw.triplet;
}
