/*
 * Turns a TypePreference into styled text for the preference screens. buildDescription gives the
 * one-line summary used in list rows and in the current-type row. buildOverviewText gives a
 * line-per-priority listing used in the override section of the detail screen. Both use
 * appendPriorityLine, which writes a colored priority label followed by a sound name looked up
 * through the SoundManager for the given environment ID. isSuppressed decides whether a type that
 * is off reads as hidden rather than off.
 */
package com.brivitra.haiku.android.notifications.preferences;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.ColorResources;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.notifications.preferences.command.TypePreference;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.pushnotifications.sounds.SoundManager;
import com.brivitra.pushnotifications.sounds.StoredFile;

public class PreferenceTextFormatter
{

    /**
     * Build the overview-style text that lists per-priority preferences.
     */
    public static SpannableStringBuilder buildOverviewText(TypePreference type, Context context, String envId)
    {
        // An empty builder, not null, comes back for a null type, so callers can pass the result
        // straight to setText.
        SpannableStringBuilder builder = new SpannableStringBuilder();

        if (type == null) {
            return builder;
        }

        if (type.getPreferencesByPriority() != null) {
            for (TypePreference p : type.getPreferencesByPriority().values()) {
                // The break goes only between entries, so a single priority gives one line with no
                // leading break.
                if (builder.length() > 0) {
                    builder.append("\r\n");
                }
                appendPriorityLine(builder, p, context, envId);
            }
        }

        if (!StringUtilsKt.isEmptyString(type.getOverrideToneString())) {
            builder.append(type.getOverrideToneString());
        }

        return builder;
    }

    /**
     * Build the summary line describing a type's push settings.
     */
    public static SpannableStringBuilder buildDescription(TypePreference type, boolean includeThreshold, Context context, EpicSettings epicSettings, final String envId)
    {
        // This separator is placed before every part that follows the on label.
        SpannableString preFix = new SpannableString(", ");
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // A type that is off ends the summary here with a single label, so tone, threshold and
        // priorities are never listed for it. The hidden label is chosen when isSuppressed is
        // true, and the off label otherwise.
        if (!type.isSendPush()) {
            if (PreferenceTextFormatter.isSuppressed(type, epicSettings)) {
                builder.append(context.getString(StringIds.notifications_hidden));
            } else {
                builder.append(context.getString(StringIds.notifications_off));
            }
            return builder;
        }

        builder.append(new SpannableString(context.getString(StringIds.notifications_on)));

        if (!StringUtilsKt.isEmptyString(type.getTone())) {
            StoredFile file = SoundManager.getInstance(envId).getSound(context, type.getTone());
            // The tone is listed only when it resolves to a stored file other than the system
            // sound. Example: push on with a custom tone and includeThreshold true gives the on
            // label, the tone label and then the threshold text, joined by ", ".
            if (file != null && file != SoundManager.getSystemSound()) {
                builder.append(preFix);
                builder.append(SoundManager.getLabel(context, file, null));
            }
        }

        if (includeThreshold) {
            builder.append(preFix);
            // PreferencesFragment passes true for its current-type row and false for list rows;
            // the reminder threshold must be non-null in the true case.
            builder.append(type.getReminderThreshold().toString(context));
        }

        if (!StringUtilsKt.isEmptyString(type.getOverrideToneString())) {
            builder.append(preFix);
            builder.append(type.getOverrideToneString());
        }

        if (type.getPreferencesByPriority() != null) {
            for (TypePreference p : type.getPreferencesByPriority().values()) {
                builder.append(preFix);
                appendPriorityLine(builder, p, context, envId);
            }
        }

        return builder;
    }

    /**
     * Writes "priority: sound". The sound falls back to the default sound when the tone does not
     * resolve or its file is not present on the device.
     */
    private static void appendPriorityLine(SpannableStringBuilder builder, TypePreference pref, Context context, String envId)
    {
        int color = ColorResources.priority_label;
        // Exclusive span bounds stop the color from stretching onto text appended after the label
        // and colon, so the sound name keeps the default color.
        builder.append(pref.getPriority().toString(context), new ForegroundColorSpan(context.getResources().getColor(color)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(": ", new ForegroundColorSpan(context.getResources().getColor(color)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        StoredFile file = SoundManager.getInstance(envId).getSound(context, pref.getTone());
        if (file != null && file.fileExists(context)) {
            builder.append(getSoundName(file, context));
        } else {
            builder.append(getSoundName(SoundManager.getDefaultSound(context), context));
        }
    }

    private static String getSoundName(StoredFile file, Context context)
    {
        return SoundManager.getLabel(context, file, null);
    }

    /**
     * Returns true when the {@link TypePreference} is marked as not shown while off,
     * or when it is type "16" and chat conversation updates are blocked.
     */
    public static boolean isSuppressed(TypePreference preference, EpicSettings settings)
    {
        // With no settings nothing counts as suppressed, not even a type flagged as not shown when
        // off.
        if (settings == null) {
            return false;
        }

        if (preference.getNotShownIfOff()) {
            return true;
        }

        // Both parts must hold: the ID must equal "16" and the settings must report the
        // block-chat-updates capability.
        return preference.getID().equals("16") && settings.hasCapability(HaikuCapability.UC_BLOCK_CHAT_CONVERSATION_UPDATES);
    }

}
