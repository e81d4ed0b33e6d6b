/*
 * Reuses the ordering report request unchanged except for the report type. It overrides reportType
 * to return InBasket, so the inherited get sends the in-basket value.
 */
package com.brivitra.haiku.resources.clinicalreview.reports.command;

import app.offline.annotations.ResourceCapability;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.clinicalreview.reports.OrderingTypeReportIdentifier;
import com.brivitra.haiku.resources.clinicalreview.reports.ReportType;
import com.brivitra.switchboard.resources.annotation.IdentifierType;

/**
 * Bound to the same identifier type as its parent.
 */
@IdentifierType(OrderingTypeReportIdentifier.class)
@ResourceCapability( HaikuCapability.BASE_2012 ) 
public class InBasketReportCommand extends OrderingTypeReportCommand
{
    /**
     * Returns the in-basket report type.
     */
    @Override
    protected ReportType reportType()
    {
        return ReportType.InBasket;
    }
}
