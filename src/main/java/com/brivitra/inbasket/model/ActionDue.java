/*
 * Holds one action with its description, its due date and time kept as a plain string, and an
 * overdue flag, as a serializable record named by its RecordClass annotation. Fields are set
 * through the three-argument constructor, or left empty by the no-argument one and filled later
 * through the setters.
 */
package com.brivitra.inbasket.model;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.InBasket.ActionDue")
public final class ActionDue implements Serializable
{
    private String      _actionDescription;
    private String      _dueDateTime;
    private boolean     _isOverdue;

    public ActionDue(String actionDescription, String dueDateTime, boolean isOverdue )
    {
        _actionDescription =actionDescription ;
        _dueDateTime = dueDateTime;
        _isOverdue = isOverdue;
    }

    public String getActionDescription()
    {
        return _actionDescription;
    }

    public String getDueDateTime()
    {
        return _dueDateTime;
    }

    public boolean getIsOverdue()
    {
        return _isOverdue;
    }

    public void setActionDescription( String actionDescription)
    {
        _actionDescription = actionDescription;
    }

    public void setDueDateTime( String dueDateTime )
    {
        _dueDateTime = dueDateTime;
    }

    public void setIsOverdue( boolean isOverdue )
    {
        _isOverdue = isOverdue;
    }

    public ActionDue() { }
}
