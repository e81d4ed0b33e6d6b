package com.brivitra.patientmanagement.patientlist.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * "GetQuickTasks" command, request data.
 */
@RecordClass(name = "Epic.Mobile.PatientManager.GetQuickTasks.Request")
public final class GetQuickTasks$Request implements Serializable
{
    /**
     * Creates a new instance of {@link GetQuickTasks$Request} object.
     */
    public GetQuickTasks$Request()
    {
    }
}
