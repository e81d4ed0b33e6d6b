/*
 * E-Visit summary whose four extra strings (responsible label, location, tooltip title and tooltip
 * content) are read from the additional-information map, all of them required.
 */
package com.brivitra.inbasket.evisit;

import com.brivitra.inbasket.model.AbstractInBasketMessage;

import java.util.HashMap;

/**
 * {@link EVisitSummary} for E-Visit message list
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class EVisitSummaryImpl extends AbstractInBasketMessage implements EVisitSummary {

    private String locationLabel;

    @Override
    public String getLocationLabel() {
        return locationLabel;
    }

    private String tooltipTitle;

    @Override
    public String getTooltipTitle() {
        return tooltipTitle;
    }

    private String responsibleLabel;

    @Override
    public String getResponsibleLabel() {
        return responsibleLabel;
    }

    private String tooltipContent;

    @Override
    public String getTooltipContent() {
        return tooltipContent;
    }

    // Checks keys in the order ResponsibleEntityName, Location, TooltipTitle, TooltipContent and
    // throws IllegalArgumentException at the first one missing, so earlier fields may already be
    // set when a later key fails. Empty strings pass, and EVisitSummaryHolder shows fallback text
    // when the responsible or location label is empty.
    @Override
    protected void processAdditionalSummaryInformation(HashMap<String, String> value) {
        String temp = value.get("ResponsibleEntityName");
        if (temp == null) {
            throw new IllegalArgumentException("E-Visit messages must have a sent to label.");
        } else {
            responsibleLabel = temp;
        }

        temp = value.get("Location");
        if (temp == null) {
            throw new IllegalArgumentException("E-Visit messages must have a location label.");
        } else {
            locationLabel = temp;
        }

        temp = value.get("TooltipTitle");
        if (temp == null) {
            throw new IllegalArgumentException("E-Visit message must have a tooltip title.");
        } else {
            tooltipTitle = temp;
        }

        temp = value.get("TooltipContent");
        if (temp == null) {
            throw new IllegalArgumentException(
                    "E-Visit message must have a tooltip content string.");
        } else {
            tooltipContent = temp;
        }
    }
}
