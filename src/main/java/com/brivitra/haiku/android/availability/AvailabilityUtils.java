/*
 * Reads and writes each user's AvailabilityInfo in a shared object held by the session settings,
 * keyed by user ID. It turns an info into a badge, a background, plain text or text with a bold
 * title. Every badge and text method first calls getAvailabilityState, and only a Current state
 * yields a badge or text; None covers a missing info or an invalid status. Several public methods
 * are plain aliases that delegate to another method with the same arguments.
 */
package com.brivitra.haiku.android.availability;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.availability.command.AvailabilityInfo;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.communication.model.HaikuCapability;

import java.util.Date;
import com.brivitra.haiku.android.availability.command.AvailabilityStatus;

/**
 * Users' availability as last loaded or saved in this session, and its display as a badge and a
 * line of text.
 */
public final class AvailabilityUtils
{
    public enum AvailabilityDisplayMode
    {
        StatusOnly,
        StatusAndEndTime,
        StatusAndEndTimeAndMessage
    }

    public enum AvailabilityState
    {
        None,
        Current,
        Expired
    }

    private AvailabilityUtils() {}

    public static boolean isAvailabilityEnabled(EpicSettings settings)
    {
        // Null settings count as disabled, the same as settings without the capability.
        return settings != null && settings.hasCapability(HaikuCapability.USER_AVAILABILITY_SETTINGS);
    }

    public static AvailabilityInfo getAvailabilityInfo(String userId, EpicSettings settings)
    {
        // Null settings give null; otherwise the lookup goes to the AvailabilitySharedData
        // instance for these settings.
        return settings == null ? null : settings.sharedObject(AvailabilitySharedData.class).getAvailabilityInfo(userId);
    }

    public static AvailabilityInfo getAvailabilityInfo(EpicSettings settings)
    {
        // Looks up the signed-in user by the settings' own user ID.
        return settings == null ? null : getAvailabilityInfo(settings.getUserID(), settings);
    }

    /**
     * Alias of getAvailabilityInfo(userId, settings).
     */
    public static AvailabilityInfo getAvailability(String userId, EpicSettings settings)
    {
        return getAvailabilityInfo(userId, settings);
    }

    /**
     * Alias of getAvailabilityInfo(settings).
     */
    public static AvailabilityInfo getAvailability(EpicSettings settings)
    {
        return getAvailabilityInfo(settings);
    }

    /**
     * The user's own settings once loaded; null until then.
     */
    public static AvailabilityInfo getChatSettings(EpicSettings settings)
    {
        return getAvailabilityInfo(settings);
    }

    public static void saveAvailability(String userId, AvailabilityInfo info, EpicSettings settings)
    {
        // A null settings or user ID makes the save a silent no-op; a null info is passed through
        // to the shared store.
        if (settings != null && userId != null)
        {
            settings.sharedObject(AvailabilitySharedData.class).putAvailabilityInfo(userId, info);
        }
    }

    /**
     * Alias of saveAvailability.
     */
    public static void storeAvailability(String userId, AvailabilityInfo info, EpicSettings settings)
    {
        saveAvailability(userId, info, settings);
    }

    /**
     * A status set by the user has no event type and may be cleared; one that comes from an
     * event (such as a scheduled absence) stays until the event ends.
     */
    public static boolean allowsClear(String eventType)
    {
        // Both null and an empty string allow clearing.
        return TextUtils.isEmpty(eventType);
    }

    public static AvailabilityState getAvailabilityState(AvailabilityInfo info, Date now)
    {
        if (info == null || !AvailabilityStatus.isValidStatus(info.getAvailabilityStatus()))
        {
            return AvailabilityState.None;
        }
        // A valid status is Current or Expired, depending on whether the info covers the given
        // time.
        return info.isCurrent(now) ? AvailabilityState.Current : AvailabilityState.Expired;
    }

    /**
     * The status icon while the status is current; null otherwise.
     */
    public static Drawable getAvailabilityBadge(AvailabilityInfo info, Date now, Context context)
    {
        if (getAvailabilityState(info, now) != AvailabilityState.Current)
        {
            return null;
        }
        // info is non-null here because a Current state requires it.
        return info.getAvailabilityStatus().getIconDrawable(context);
    }

    /**
     * Alias of getAvailabilityBadge.
     */
    public static Drawable getBadgeDrawable(AvailabilityInfo info, Date now, Context context)
    {
        return getAvailabilityBadge(info, now, context);
    }

    /**
     * The rounded box behind the status message, tinted by the status: green for available, red
     * for busy, grey otherwise.
     */
    public static Drawable getMessageBackground(AvailabilityInfo info, Context context)
    {
        GradientDrawable background = new GradientDrawable();
        // Converts 8 density-independent pixels to pixels; for example, 16 px at a density of 2.0.
        background.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        AvailabilityStatus status = info == null ? null : info.getAvailabilityStatus();
        // Opaque ARGB colours; a null info or status gets the last one.
        background.setColor(status == AvailabilityStatus.Available ? 0xFFE3F2E3
                : status == AvailabilityStatus.Busy ? 0xFFF9E0DE : 0xFFECECEC);
        return background;
    }

    /**
     * Alias of getAvailabilityBadge.
     */
    public static Drawable getStatusDrawable(AvailabilityInfo info, Date now, Context context)
    {
        return getAvailabilityBadge(info, now, context);
    }

    /**
     * For example "Busy until 3:30 PM: In surgery". Empty when no status is current.
     */
    public static String getAvailabilityText(AvailabilityDisplayMode mode, AvailabilityInfo info, Context context,
                                             LocaleFormatting formatter, Date now, boolean includeMessage)
    {
        if (getAvailabilityState(info, now) != AvailabilityState.Current)
        {
            return "";
        }
        StringBuilder text = new StringBuilder(info.getAvailabilityStatus().getTitle(context));
        // StatusOnly never shows the end time, and the other modes skip it when the info has none.
        if (mode != AvailabilityDisplayMode.StatusOnly && info.getEndTime() != null)
        {
            // Without a formatter, the end time falls back to Date.toString, which ignores these
            // patterns.
            String end = formatter != null ? formatter.formatDateTime(info.getEndTime(), "M/d/yy", "h:mm a", null, null)
                                           : info.getEndTime().toString();
            text.append(' ').append(context.getString(StringIds.availability_until, end));
        }
        // The message needs includeMessage, the full display mode and a non-empty message all
        // together.
        if (includeMessage && mode == AvailabilityDisplayMode.StatusAndEndTimeAndMessage && !TextUtils.isEmpty(info.getStatusMessage()))
        {
            text.append(": ").append(info.getStatusMessage());
        }
        return text.toString();
    }

    /**
     * Alias of getAvailabilityText.
     */
    public static String getStatusText(AvailabilityDisplayMode mode, AvailabilityInfo info, Context context,
                                       LocaleFormatting formatter, Date now, boolean includeMessage)
    {
        return getAvailabilityText(mode, info, context, formatter, now, includeMessage);
    }

    /**
     * The status line with the status in bold; null when no status is current.
     */
    public static SpannableStringBuilder getAvailabilitySpannable(AvailabilityDisplayMode mode, AvailabilityInfo info,
                                                                  Context context, LocaleFormatting formatter, Date now)
    {
        String text = getAvailabilityText(mode, info, context, formatter, now, true);
        // An empty text means no current status, so no spannable is built.
        if (TextUtils.isEmpty(text))
        {
            return null;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // The bold span runs from index 0 for the title's length, which lines up because the text
        // always starts with the title.
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, info.getAvailabilityStatus().getTitle(context).length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Alias of getAvailabilitySpannable.
     */
    public static SpannableStringBuilder buildStatusText(AvailabilityDisplayMode mode, AvailabilityInfo info,
                                                         Context context, LocaleFormatting formatter, Date now)
    {
        return getAvailabilitySpannable(mode, info, context, formatter, now);
    }

    public static SpannableStringBuilder formatSpannable(Context context, String text)
    {
        // A null text becomes an empty builder.
        return new SpannableStringBuilder(text == null ? "" : text);
    }
}
