/*
 * Adds host operations to the session lookup of RoverSessionOwner: dismissing alerts, which
 * reports a boolean, showing or hiding a tooltip built by TooltipStringBuilder, and switching the
 * patient summary popup and side navigation on or off.
 */
package com.brivitra.clinical.model;

import com.brivitra.haiku.android.util.TooltipStringBuilder;

public interface IRoverContext extends RoverSessionOwner
{
    boolean dismissAlerts();
    void hideTooltip();
    void showTooltip(TooltipStringBuilder tooltipStringBuilder);
    void setPatientSummaryPopupEnabled(boolean patientSummaryPopupEnabled);
    void setSideNavigationEnabled(boolean sideNavigationEnabled);
    void setSideNavigationVisible(boolean sideNavigationVisible);
}
