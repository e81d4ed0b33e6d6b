package com.brivitra.inbasket;

import android.content.Context;
import android.graphics.Typeface;

import com.brivitra.inbasket.model.Recipient;

/**
 * Static helpers that turn alert flags, priority, recipient status and recipients into display
 * strings, typefaces and drawable ids.
 */
public class InBasketTextUtils {

    /**
     * Get the text associated with the given alert flags and message priority. The text is the alert text for a critical, abnormal or
     * previously abnormal alert.
     * <p>
     * If there are no existing alerts, the text is the priority prefix for the message priority. If there is neither an alert nor a
     * high or low priority, "" is returned.
     * </p>
     *
     * @param context       The Context from which to load string resources.
     * @param alertFlags    The alert flags to use when finding the text.
     * @param messagePriority The message priority to use when finding the text.
     * @return Alert text or priority text, never null.
     */
    public static String getAlertText( Context context, int alertFlags, MessageSummaryList.Priority messagePriority )
    {
        // Alerts are tested in the order Critical, Abnormal, PreviousAbnormal. When several flags
        // are set, the first match wins, and priority is used only when none match.
        if( ( alertFlags & MessageSummaryList.ResultIndicator.Critical.getValue() ) > 1 )
        {
            return context.getString( StringIds.alert_critical );
        }
        else if( ( alertFlags & MessageSummaryList.ResultIndicator.Abnormal.getValue() ) > 1 )
        {
            return context.getString( StringIds.alert_abnormal );
        }
        else if( ( alertFlags & MessageSummaryList.ResultIndicator.PreviousAbnormal.getValue() ) > 1 )
        {
            return context.getString( StringIds.alert_previous_abnormal );
        }

        // With no alert, the result falls back to priority text, which is "" for anything but High
        // or Low.
        return getPriorityText( messagePriority, context );
    }

    /**
     * Returns the Priority prefix appropriate for the given Message Priority.
     * <p>
     * High and Low priority get their own prefix; any other priority gets "".
     * </p>
     *
     * @param priority Message to get priority text for.
     * @param context  Context from which to load priority text.
     * @return Priority prefix for message.
     */
    public static String getPriorityText( MessageSummaryList.Priority priority, Context context )
    {
        // priority must not be null, since a switch on a null enum throws NullPointerException.
        switch( priority )
        {
            case High:
                return context.getString( StringIds.priority_high );
            case Low:
                return context.getString( StringIds.priority_low );
            default:
                return "";
        }
    }

    /**
     * Get text for the given recipient status, as a string.
     * <p>
     * New and Pend statuses get their own text. Otherwise, the text string is "".
     * </p>
     *
     * @param recipientStatus The status from which to derive a string.
     * @param context  The context from which to load string resources.
     * @return Status text, never null.
     */
    public static String getStatusText( MessageSummaryList.RecipientStatus recipientStatus, Context context )
    {
        // recipientStatus must not be null, since a switch on a null enum throws
        // NullPointerException.
        switch( recipientStatus )
        {
            case New:
                return context.getString( StringIds.status_new );
            case Pend:
                return context.getString( StringIds.status_pend );
            default:
                return "";
        }
    }

    /**
     * Get the icon identifier associated with the given alert flags.
     *
     * @param alertFlags The alert flags to use when finding the icon.
     * @return Resource Id for icon, or -1 if there is no alert icon.
     */
    private static int getAlertIconId( int alertFlags )
    {
        // Uses the same precedence as getAlertText, so the icon and the text always describe the
        // same alert.
        if( ( alertFlags & MessageSummaryList.ResultIndicator.Critical.getValue() ) > 1 )
        {
            return DrawableRes.ic_alert_critical;
        }
        else if( ( alertFlags & MessageSummaryList.ResultIndicator.Abnormal.getValue() ) > 1 )
        {
            return DrawableRes.ic_alert_abnormal;
        }
        else if( ( alertFlags & MessageSummaryList.ResultIndicator.PreviousAbnormal.getValue() ) > 1 )
        {
            return DrawableRes.ic_alert_previous_abnormal;
        }

        // -1 means no alert icon; getAlertOrPriorityIconId tests for it and never passes it on.
        return -1;
    }

    /**
     * Same precedence as getAlertIconId but with the legacy drawables; chosen when useNewIcons is
     * false.
     */
    @Deprecated
    private static int getLegacyAlertIconId( int alertFlags )
    {
        if( ( alertFlags & MessageSummaryList.ResultIndicator.Critical.getValue() ) > 1 )
        {
            return DrawableRes.ic_alert_critical_legacy;
        }
        else if( ( alertFlags & MessageSummaryList.ResultIndicator.Abnormal.getValue() ) > 1 )
        {
            return DrawableRes.ic_alert_abnormal_legacy;
        }
        else if( ( alertFlags & MessageSummaryList.ResultIndicator.PreviousAbnormal.getValue() ) > 1 )
        {
            return DrawableRes.ic_alert_previous_abnormal_legacy;
        }

        return -1;
    }

    /**
     * Get the icon identifier for the icon that should be used based on the supplied alertFlags and priority.
     *
     * @param alertFlags Flags used to determine alert.
     * @param priority   Priority used to determine alert.
     * @return Resource ID for icon.
     */
    public static int getAlertOrPriorityIconId( int alertFlags, MessageSummaryList.Priority priority, boolean useNewIcons )
    {
        int alertIcon = useNewIcons ? getAlertIconId( alertFlags ) : getLegacyAlertIconId( alertFlags );
        // The result is the alert icon, the priority icon or 0. For example, no alert with High
        // gives ic_priority_high, and no alert with Normal gives 0.
        return ( alertIcon == -1 ? getPriorityDrawableId( priority ) : alertIcon );
    }

    /**
     * Maps the command IDs used in the InBasket response to their legacy command codes.
     *
     * @param commandId The command ID to map.
     * @return The legacy command code if applicable. Otherwise, same ID is returned.
     */
    public static String toLegacyCommandCode( String commandId )
    {
        // getCommandByID never returns null; unknown ids and a null id map to Unknown, so the
        // switch cannot throw.
        InBasketCommand ibCommand = InBasketCommand.getCommandByID( commandId );

        switch( ibCommand )
        {
            case Done:
                return "5";
            case ReviewResults:
                return "6";
            case MarkUnread:
                return "1";
            case ViewReport:
                return "2";
            default:
                // Ids without a legacy code are returned unchanged, e.g. "3240" stays "3240" while
                // "107" becomes "5".
                return commandId;
        }
    }

    /**
     * Get recipient names, semi-colon separated, from the recipient array based on whether or not the recipient was a CC or not.
     *
     * @param recipients    Array of recipients to parse. This may be null
     * @param recipientType Determines whether the parser should select recipients that are CC'd or not CC'd.
     * @return String, semicolon-separated list of recipient names.
     */
    public static String getRecipientNames( Recipient[] recipients, Recipient.RecipientCarbonCopy recipientType )
    {
        // A null array, or no recipient of the requested type, yields "".
        String recipientNames = "";

        if( recipients != null )
        {
            for( Recipient recipient : recipients )
            {
                // Every element must be non-null; recipients of the other carbon-copy type are
                // skipped.
                if( recipient.getRecipientCarbonCopyStatus() == recipientType )
                {
                    // Matches "A" and "B" build "A; B; ", which the trim below cuts to "A; B".
                    recipientNames += ( recipient.getRecipientDisplayName() + "; " );
                }
            }

            //Trim the last "; " before returning the results.
            if( recipientNames.length() > 2 && recipientNames.substring( recipientNames.length() - 2, recipientNames.length() ).equals( "; " ) )
            {
                recipientNames = recipientNames.substring( 0, recipientNames.length() - 2 );
            }
        }

        return recipientNames;
    }

    /**
     * Get Typeface for the given message status.
     *
     * @param status Status for which to get typeface.
     * @return Typeface for message, never null.
     */
    public static Typeface getStatusTypeface( MessageSummaryList.RecipientStatus status )
    {
        // Only New is bold. status must not be null because equals is called on it.
        if( status.equals( MessageSummaryList.RecipientStatus.New ) )
        {
            return Typeface.defaultFromStyle( Typeface.BOLD );
        }
        else
        {
            return Typeface.defaultFromStyle( Typeface.NORMAL );
        }
    }

    /**
     * Get resource ID for the given priority.
     *
     * @param messagePriority The Priority to get a resource Id for.
     * @return Resource ID for message priority.
     */
    public static int getPriorityDrawableId( MessageSummaryList.Priority messagePriority )
    {
        // Compared with ==, so a null priority returns 0 instead of throwing.
        if( MessageSummaryList.Priority.High == messagePriority )
        {
            return DrawableRes.ic_priority_high;
        }
        else
        {
            if( MessageSummaryList.Priority.Low == messagePriority )
            {
                return DrawableRes.ic_priority_low;
            }
        }

        return 0;
    }

    /**
     * Get the resource ID for the icon associated with the given message status.
     *
     * @param messageStatus Status for which to get the icon ID.
     * @return Resource Id for status icon, or 0 if status is not new or pend.
     */
    public static int getStatusIconId( MessageSummaryList.RecipientStatus messageStatus )
    {
        // messageStatus must not be null, since a switch on a null enum throws
        // NullPointerException.
        switch( messageStatus )
        {
            case New:
                return DrawableRes.ic_status_new;
            case Pend:
                return DrawableRes.ic_status_pend;
            default:
                return 0;
        }
    }

}
