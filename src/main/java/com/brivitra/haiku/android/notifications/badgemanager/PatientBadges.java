/*
 * Badges bound to the patient context instead of the root context.
 */
package com.brivitra.haiku.android.notifications.badgemanager;

import com.brivitra.communication.ContextType;

public class PatientBadges extends Badges {
    @Override
    public ContextType getBoundContextType() {
        return ContextType.PATIENT;
    }
}
