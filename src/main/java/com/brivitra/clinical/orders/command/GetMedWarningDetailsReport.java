/*
 * Sends an alert key and receives a detail report as an array of text lines. Both nested types are
 * plain mutable holders, and the outer class only groups them with the command name.
 */
package com.brivitra.clinical.orders.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

public final class GetMedWarningDetailsReport
{
    public static final String COMMAND_NAME = "Epic.Mobile.OrderEntry.GetMedWarningDetailsReport";
    
    @RecordClass(name="Epic.Mobile.OrderEntry.GetMedWarningDetailsReport.Request")
    public static final class Request implements Serializable
    {
        public String getAlertKey()
        {
            return _alertKey;
        }
        
        public void setAlertKey(String alertKey)
        {
            _alertKey = alertKey;
        }
        
        /**
         * Null until setAlertKey is called.
         */
        private String _alertKey;
    }
    
    @RecordClass(name="Epic.Mobile.OrderEntry.GetMedWarningDetailsReport.Response")        
    public static final class Response implements Serializable
    {
        public String[] getDetailsReport()
        {
            return _detailsReport;
        }
        
        public void setDetailsReport(String[] lines)
        {
            // Stores the caller's array itself rather than a copy, so later writes to it show
            // through; null stays null.
            _detailsReport = lines;
        }
        
        private String[] _detailsReport;
    }
    
    private GetMedWarningDetailsReport() { }
}
