package com.brivitra.haiku.android.profile.autoforwarding;

import android.content.Context;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.infrastructure.AllergyLocalizer;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.profile.command.LoadUserProfile;
import com.brivitra.haiku.android.util.RelativeDates;
import com.brivitra.haiku.communication.model.HaikuCapability;

import java.util.ArrayList;
import java.util.List;

/**
 * A collection of static methods which implement shared auto-forwarding behavior available to views
 */
public class AutoForwardingHelper {

    /**
     * Indicates if the current user has the ability to manage their auto-forwarding settings
     */
    public static boolean hasAutoForwardingCapability(EpicSettings epicSettings) {
        // A null settings object counts as lacking the capability instead of throwing.
        if(epicSettings == null) return false;

        return epicSettings.hasCapability(HaikuCapability.SECURE_CHAT_MANAGE_AUTOFORWARDING_MOBILE);
    }
    
    /**
     * Returns true if the provided AutoForwardInfo has delegates set
     */
    public static boolean hasAutoForwardDelegates(LoadUserProfile.AutoForwardInfo autoForwardInfo) {
        // Null info, a null list and an empty list all count as having no delegates.
        return (autoForwardInfo != null && autoForwardInfo.getAutoForwardDelegates() != null && autoForwardInfo.getAutoForwardDelegates().size() > 0);
    }
    
    /**
     * Build a friendly auto-forwarding status message using the information provided.
     * @param localeFormatting to use when building the end date string
     * @param autoForwardInfo to be displayed all auto-forwarded to contacts alongside end time 
     * @param context to use when retrieving resource constants  
     * @param currentUserID identifier of the current user, to omit from status messages
     * @param endTimeOnly true if only the end time should display
     * @return auto-forwarding information built into a status message
     */
    public static String buildAutoForwardingMessage(LocaleFormatting localeFormatting, LoadUserProfile.AutoForwardInfo autoForwardInfo, Context context, String currentUserID, boolean endTimeOnly) {
        // Returns null when there are no delegates to describe, before any end time is formatted.
        if(!hasAutoForwardDelegates(autoForwardInfo)) {
            return null;
        }

        String formattedEndTime = RelativeDates.formatRelativeToNow(autoForwardInfo.getEndTime(), context, RelativeDates.TimeDisplayMode.AlwaysIncludeTime, localeFormatting);

        // The end-time-only message is built before the current user is removed, so it still
        // appears when the current user is the only delegate.
        if(endTimeOnly) {
            return String.format(context.getResources().getString(StringIds.auto_forwarding_end_time_only), formattedEndTime);
        }
        
        // Works on a shallow clone so that removing the current user never changes the delegate
        // list held by autoForwardInfo.
        List<LoadUserProfile.AutoForwardDelegate> autoForwardDelegates = (List<LoadUserProfile.AutoForwardDelegate>)autoForwardInfo.getAutoForwardDelegates().clone();
        // Only the first delegate whose empID matches is removed. Any duplicate of the current
        // user stays in the list and is named.
        boolean currentUserRemoved = removeMatchingDelegate(autoForwardDelegates, currentUserID);

        // The remaining delegates choose the template. With three or more, all but the last are
        // joined by AllergyLocalizer into the first name slot and the last fills the second. For
        // example, four delegates put three names in the first slot.
        if(autoForwardDelegates.size() > 1) {
            if(autoForwardDelegates.size() == 2) {
                if(currentUserRemoved) {
                    return String.format(context.getResources().getString(StringIds.auto_forwarding_current_user_and_two_names),
                            autoForwardDelegates.get(0).getName(), 
                            autoForwardDelegates.get(1).getName(), 
                            formattedEndTime);
                } else {
                    return String.format(context.getResources().getString(StringIds.auto_forwarding_two_names),
                            autoForwardDelegates.get(0).getName(), 
                            autoForwardDelegates.get(1).getName(), 
                            formattedEndTime);
                }                
            } else {
                List<String> combinedNames = new ArrayList<>();
                for(LoadUserProfile.AutoForwardDelegate delegate : autoForwardDelegates.subList(0, autoForwardDelegates.size() - 1)) {
                    combinedNames.add(delegate.getName());
                }
                String localizedCombinedNames = new AllergyLocalizer(localeFormatting).getLocalization(combinedNames);
                if(currentUserRemoved) {
                    return String.format(context.getResources().getString(StringIds.auto_forwarding_current_user_and_two_names),
                            localizedCombinedNames, 
                            autoForwardDelegates.get(autoForwardDelegates.size() - 1).getName(),
                            formattedEndTime);
                } else {
                    return String.format(context.getResources().getString(StringIds.auto_forwarding_two_names),
                            localizedCombinedNames, 
                            autoForwardDelegates.get(autoForwardDelegates.size() - 1).getName(), 
                            formattedEndTime);
                }                
            }
        } else if(autoForwardDelegates.size() == 1) {
            if(currentUserRemoved) {
                return String.format(context.getResources().getString(StringIds.auto_forwarding_current_user_and_one_name),
                        autoForwardDelegates.get(0).getName(), 
                        formattedEndTime);
            } else  {
                return String.format(context.getResources().getString(StringIds.auto_forwarding_one_name),
                        autoForwardDelegates.get(0).getName(), 
                        formattedEndTime);
            }
        } else { // autoForwardDelegates.size() == 0
            // An empty list here means the current user was the only delegate, because the clone
            // started non-empty.
            if(currentUserRemoved) {
                return String.format(context.getResources().getString(StringIds.auto_forwarding_current_user_only),
                        formattedEndTime);              
            } else {
                return null;  
            }
        }        
    }
    
    /**
     * Removed matching delegate with the specified empID
     * @return true if a matching delegate was removed, false otherwise
     */
    private static boolean removeMatchingDelegate(List<LoadUserProfile.AutoForwardDelegate> autoForwardDelegates, String removeID) {
        // Returns right after removing. Continuing the for-each after a remove would raise
        // ConcurrentModificationException.
        for(LoadUserProfile.AutoForwardDelegate delegate : autoForwardDelegates) {
            if(delegate.getEmpID().equals(removeID)) {
                boolean result = autoForwardDelegates.remove(delegate);
                return result;
            }
        }
        return false;
    }

    /**
     * Obtains a user's auto-forwarding info using the shared data of epicSettings, or null if not set
     */
    public static LoadUserProfile.AutoForwardInfo getAutoForwardingInfo(EpicSettings epicSettings) {
        // Without settings, no info is stored and null is returned.
        if(epicSettings == null) {
            return null;
        }

        return epicSettings.sharedObject(AutoForwardingForCurrentUserSharedData.class).getAutoForwardingInfo();
    }

    /**
     * Sets a user's auto-forwarding info data in epicSettings' shared data
     * @param autoForwardInfo Object to set. Can be null to clear the data.
     */
    public static void setAutoForwardingInfo(LoadUserProfile.AutoForwardInfo autoForwardInfo, EpicSettings epicSettings)
    {
        // Without settings nothing is stored.
        if(epicSettings == null) {
            return;
        }

        epicSettings.sharedObject(AutoForwardingForCurrentUserSharedData.class).setAutoForwardingInfo(autoForwardInfo);
    }

    public static List<LoadUserProfile.AutoForwardDelegate> getAutoForwardDelegateList(LoadUserProfile.AutoForwardInfo autoForwardInfo)
    {
        // Returns a fresh empty list instead of null so callers can iterate directly. Otherwise
        // the info's own list comes back, not a copy, so changes made to it reach the stored info.
        if(!hasAutoForwardDelegates(autoForwardInfo)) {
            return new ArrayList<LoadUserProfile.AutoForwardDelegate>();
        }

        return autoForwardInfo.getAutoForwardDelegates();
    }

    /**
     * Formats a list of names into a localized string according to the specified format string, joining names if necessary.
     * @param items List of names to format, must not be null
     * @param formatResourceID Format string resource ID which contains a %s specifier representing where the names description will be inserted.
     * @param okTitle Not used.
     * @param context Used to obtain the format strings context
     * @param localeFormatting the LocaleFormatting implementation to use when joining the names
     * @return the resulting names description, or null if no names were specified
     */
    public static String formatLocalizedNameList(ArrayList<String> items, int formatResourceID, int okTitle, Context context, LocaleFormatting localeFormatting)
    {
        // items must be non-null. An empty list returns null instead of formatting the resource.
        if(items.size() <= 0) {
            return null;
        }

        String concatenatedItems = new AllergyLocalizer(localeFormatting).getLocalization(items);

        return String.format(context.getResources().getString(formatResourceID), concatenatedItems);
    }
}
