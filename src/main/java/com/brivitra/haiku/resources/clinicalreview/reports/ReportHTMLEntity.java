package com.brivitra.haiku.resources.clinicalreview.reports;

import com.brivitra.switchboard.Entity;

/**
 * Server response carrying the report's HTML plus flags for refreshing and command buttons.
 */
public final class ReportHTMLEntity extends Entity {
    
    /** Whether the report supports refreshing. */
    public boolean SupportsRefresh;
    
    /** The HTML data we got back from the server. */
    public String HtmlData;
    
    /** Whether to disable buttons on the report. */
    public boolean DisableEpicCommandButtons;
}
