package com.brivitra.clinical.model.worklist;

import app.command.TransportService;

import java.io.Serializable;
import java.util.Date;

/**
 * Exposed to the transport layer under the name "TLTaskInstance".
 */
@TransportService(transportName = "TLTaskInstance")
public class TaskInstance implements Serializable
{
	/**
	 * A display-formatted string, not a Date, so it cannot be compared by time without parsing it
	 * first.
	 */
	private String _completeTime;
	private String _completeUser;
	private String _dueAction;
	private String _durationParentInformation;
	private String _taskID;
	private String _MARHoldText;
	/**
	 * These flags are independent and all default to false. Nothing in this class keeps isComplete
	 * and isSkipped from both being true.
	 */
	private boolean _isComplete;
	private boolean _isCompletedByUser;
	private boolean _isOverdue;
	private boolean _isSkipped;
	private boolean _unscheduledPRNInstance;
	/**
	 * The only real Date on an instance. Completion time is kept only as display text.
	 */
	private Date _taskInstant;
	
	/**
	 * @return Complete time, formatted for display
	 */
	public String getCompleteTime()
	{
		return _completeTime;
	}
	
	/**
	 * 
	 * @return User-Role pair that completed or skipped this Task Instance.
	 */
	public String getCompleteUser()
	{
		// The same field is used whether the instance was completed or skipped, so its value alone
		// does not tell which happened.
		return _completeUser;
	}
	
	/**
	 * 
	 * @return Description of reason for hold
	 */
	public String getMARHoldText()
	{
		return _MARHoldText;
	}
	
	/**
	 * Due action indicates what action is performed when the task instance is overdue
	 * 
	 * @return 'DueAction'
	 */
	public String getDueAction()
	{
		return _dueAction;
	}
	
	/**
	 * 
	 * @return Parent duration order info, if applicable
	 */
	public String getDurationParentInformation()
	{
		return _durationParentInformation;
	}
	
	/**
	 * @return Whether this Task Instance has been completed.
	 */
	public boolean getIsComplete()
	{
		return _isComplete;
	}
	
	/**
	 * @return Was the Task Instance completed by the considered user
	 */
	public boolean getIsCompletedByUser()
	{
		return _isCompletedByUser;
	}
	
	/**
	 * @return Is Task Instance currently past its overdue time
	 */
	public boolean getIsOverdue()
	{
		return _isOverdue;
	}
	
	/**
	 * @return Whether Task Instance was skipped
	 */
	public boolean getIsSkipped()
	{
		return _isSkipped;
	}

	/**
	 * @return Task instant
	 */
	public Date getTaskInstant()
	{
		return _taskInstant;
	}
	
	/**
	 * @return Task ID
	 */
	public String getTaskID()
	{
		return _taskID;
	}
	
	/**
	 * @return Is this an unscheduled PRN instance
	 */
	public boolean getUnscheduledPRNInstance()
	{
		return _unscheduledPRNInstance;
	}
	
	/**
	 * @param completeTime Complete time, formatted for display
	 */
	public void setCompleteTime(String completeTime)
	{
		_completeTime = completeTime;
	}
	
	/**
	 * @param completeUser User-Role pair that completed or skipped this Task Instance.
	 */
	public void setCompleteUser(String completeUser)
	{
		_completeUser = completeUser;
	}
	
	/**
	 * @param MARHoldText Description of reason for hold
	 */
	public void setMARHoldText(String MARHoldText)
	{
		_MARHoldText = MARHoldText;
	}
	
	/**
	 * @param dueAction Due action indicates what action is performed when the task instance is overdue
	 */
	public void setDueAction(String dueAction)
	{
		_dueAction = dueAction;
	}
	
	/**
	 * @param durationParentInformation Parent duration order info, if applicable
	 */
	public void setDurationParentInformation(String durationParentInformation)
	{
		_durationParentInformation = durationParentInformation;
	}
	
	/**
	 * @param isComplete Whether this Task Instance has been completed.
	 */
	public void setIsComplete(boolean isComplete)
	{
		_isComplete = isComplete;
	}
	
	/**
	 * @param isCompletedByUser Whether Task Instance was completed by the considered user
	 */
	public void setIsCompletedByUser(boolean isCompletedByUser)
	{
		_isCompletedByUser = isCompletedByUser;
	}
	
	/**
	 * @param isOverdue Is Task Instance currently past its overdue time
	 */
	public void setIsOverdue(boolean isOverdue)
	{
		_isOverdue = isOverdue;
	}
	
	/**
	 * @param isSkipped Whether Task Instance was skipped
	 */
	public void setIsSkipped(boolean isSkipped)
	{
		_isSkipped = isSkipped;
	}
	
	/**
	 * @param taskID Task ID
	 */
	public void setTaskID(String taskID)
	{
		_taskID = taskID;
	}

	/**
	 * @param taskInstant Task instant
	 */
	public void setTaskInstant(Date taskInstant)
	{
		_taskInstant = taskInstant;
	}
	
	/**
	 * @param unscheduledPRNInstance Is this an unscheduled PRN instance
	 */
	public void setUnscheduledPRNInstance(boolean unscheduledPRNInstance)
	{
		_unscheduledPRNInstance = unscheduledPRNInstance;
	}
}
