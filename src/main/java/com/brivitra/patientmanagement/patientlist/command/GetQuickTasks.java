package com.brivitra.patientmanagement.patientlist.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.patientmanagement.patientlist.model.QuickTask;

import java.io.Serializable;

/**
 * Transport records of the Epic.Mobile.PatientManager.GetQuickTasks command.
 */
public final class GetQuickTasks {
    /**
     * "GetQuickTasks" command, request data.
     */
    @RecordClass(name = "Epic.Mobile.PatientManager.GetQuickTasks.Request")
    public static final class Request implements Serializable
    {
        /**
         * Creates a new instance of {@link Request} object.
         */
        public Request()
        {
        }
    }

    /**
     * "GetQuickTasks" command, response data.
     */
    @RecordClass(name = "Epic.Mobile.PatientManager.GetQuickTasks.Response")
    public static final class Response implements Serializable
    {
        /**
         * Null until setTaskOptions is called. The setter stores and the getter returns the caller's
         * array itself, not a copy.
         */
        private QuickTask[] _taskOptions;

        /**
         * Creates a new instance of {@link Response} object.
         */
        public Response()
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
}
