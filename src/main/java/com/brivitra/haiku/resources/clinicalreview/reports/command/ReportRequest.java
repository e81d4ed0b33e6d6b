package com.brivitra.haiku.resources.clinicalreview.reports.command;

/**
 * Marker type whose name is used in report request error messages.
 */
public interface ReportRequest
{

}
