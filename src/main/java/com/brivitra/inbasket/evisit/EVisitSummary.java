/*
 * Adds the location, responsible and tooltip strings that E-Visit list rows and tooltips show on
 * top of a basic in-basket message.
 */
package com.brivitra.inbasket.evisit;

import com.brivitra.inbasket.model.InBasketMessage;

/**
 * Summary object for E-Visit messages
 */
public interface EVisitSummary extends InBasketMessage {

    String getLocationLabel();
    String getTooltipTitle();
    String getResponsibleLabel();
    String getTooltipContent();
}
