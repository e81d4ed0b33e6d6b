/*
 * Contract for report requests: two identifying strings plus locally marked accessors naming the
 * command and the ReportData type expected back.
 */
package com.brivitra.haiku.android.infrastructure.command;

import app.command.TransportProperty;

public interface ReportRequest
{
    String getDAT();
    String getPatientID();

    @TransportProperty(local = true)
    Class<? extends ReportData> getResponseClass();
    @TransportProperty(local = true)
    String getCommandName();
}
