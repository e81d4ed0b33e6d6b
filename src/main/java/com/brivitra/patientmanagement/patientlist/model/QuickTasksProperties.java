package com.brivitra.patientmanagement.patientlist.model;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 Quick Task Properties give information about the quick tasks
 */
@RecordClass(name = "Epic.Mobile.PatientManager.QuickTasksProperties")
public final class QuickTasksProperties implements Serializable
{
    // ///////////////////////////////////////////////////////
    // Members
    // ///////////////////////////////////////////////////////
    private int _taskFrequency;
    private ArrayList<QuickTasksInstanceProperties> _taskInstances;
    private String _taskLTKid;
    private Date _timeLastFiled;
    private Date _timeNextDue;

    // ///////////////////////////////////////////////////////
    // Public Methods
    // ///////////////////////////////////////////////////////

    /**
     Gets the frequency of the quick task
     @return The frequency as an integer.
     */
    public int getTaskFrequency()
    {
        // 0 until set; the int type cannot mark a missing frequency.
        return _taskFrequency;
    }

    /**
     Gets the list of instances available.
     @return The instances as a list of `QuickTasksInstanceProperties`.
     */
    public ArrayList<QuickTasksInstanceProperties> getTaskInstances()
    {
        // Returns the stored list itself, so changes made by the caller show up here. Null until
        // set.
        return _taskInstances;
    }

    /**
     Gets the task LTK id.
     @return The id as a string.
     */
    public String getTaskLTKid()
    {
        return _taskLTKid;
    }

    /**
     Gets time when the task was last filed
     @return The time as a`Date`
     */
    public Date getTimeLastFiled()
    {
        return _timeLastFiled;
    }

    /**
     Gets time when the task is due next
     @return The time as a`Date`
     */
    public Date getTimeNextDue()
    {
        // May be null. PLPatient.getTimeNextDue passes that null on and falls back to the current
        // time only when the whole properties object is missing.
        return _timeNextDue;
    }

    /**
     Sets the task frequency
     @param taskFrequency The frequency as an integer.
     */
    public void setTaskFrequency(int taskFrequency)
    {
        _taskFrequency = taskFrequency;
    }

    /**
     Sets the task instances for the quick task.
     @param taskInstances A list of  `QuickTasksInstanceProperties`.
     */
    public void setTaskInstances(ArrayList<QuickTasksInstanceProperties> taskInstances)
    {
        // Keeps the caller's list without copying it.
        _taskInstances = taskInstances;
    }

    /**
     Sets the task LTK ID.
     @param taskLTKid The LTK as a string.
     */
    public void setTaskLTKid(String taskLTKid)
    {
        _taskLTKid = taskLTKid;
    }

    /**
     Sets the QT task as last filed
     @param timeLastFiled The time as a `Date`.
     */
    public void setTimeLastFiled(Date timeLastFiled)
    {
        _timeLastFiled = timeLastFiled;
    }

    /**
     Sets the next due time when a task can be filed.
     @param timeNextDue The time as a `Date`.
     */
    public void setTimeNextDue(Date timeNextDue)
    {
        _timeNextDue = timeNextDue;
    }

}
