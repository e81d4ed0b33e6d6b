/*
 * Contract for report results that expose their content as raw HTML text.
 */
package com.brivitra.haiku.android.infrastructure.command;

public interface ReportData
{
    String getRawHtmlData();
}
