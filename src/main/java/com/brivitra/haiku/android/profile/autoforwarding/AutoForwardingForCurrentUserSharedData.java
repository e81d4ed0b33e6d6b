package com.brivitra.haiku.android.profile.autoforwarding;

import com.brivitra.communication.ContextType;
import com.brivitra.communication.SharedObject;
import com.brivitra.haiku.android.profile.command.LoadUserProfile;

/**
 * Shared data for tracking the current user's auto-forwarding info
 */
public class AutoForwardingForCurrentUserSharedData extends SharedObject {

    /**
     * Null until set, and null again whenever it is cleared.
     */
    private LoadUserProfile.AutoForwardInfo _currentUserAutoForwarding;

    /**
     * Bound to the root context type, so every lookup made through that context sees the same
     * stored info.
     */
    @Override
    public ContextType getBoundContextType()
    {
        return ContextType.ROOT;
    }

    /**
     * Obtains the current user's auto-forwarding info, or null if not set
     */
    public LoadUserProfile.AutoForwardInfo getAutoForwardingInfo()
    {
        return _currentUserAutoForwarding;
    }

    /**
     * Sets the current user's auto-forwarding info. Can be null to indicate none are set.
     */
    public void setAutoForwardingInfo(LoadUserProfile.AutoForwardInfo currentUserAutoForwarding)
    {
        _currentUserAutoForwarding = currentUserAutoForwarding;
    }
}
