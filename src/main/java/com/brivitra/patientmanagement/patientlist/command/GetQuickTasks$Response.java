package com.brivitra.patientmanagement.patientlist.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.patientmanagement.patientlist.model.QuickTask;

import java.io.Serializable;

/**
 * "GetQuickTasks" command, response data.
 */
@RecordClass(name = "Epic.Mobile.PatientManager.GetQuickTasks.Response")
public final class GetQuickTasks$Response implements Serializable
{
    /**
     * Null until setTaskOptions is called. The setter stores and the getter returns the caller's
     * array itself, not a copy.
     */
    private QuickTask[] _taskOptions;

    /**
     * Creates a new instance of {@link GetQuickTasks$Response} object.
     */
    public GetQuickTasks$Response()
    {
    }

    /**
     * Gets the quick tasks
     */
    public QuickTask[] getTaskOptions()
    {
        return _taskOptions;
    }

    /**
     * Sets the quick tasks
     * @param taskOptions The task options
     */
    public void setTaskOptions(QuickTask[] taskOptions)
    {
        this._taskOptions = taskOptions;
    }
}
