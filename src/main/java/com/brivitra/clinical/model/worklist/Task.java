package com.brivitra.clinical.model.worklist;

import app.command.TransportService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Exposed to the transport layer under the name "TLTask", which differs from the class name.
 * Renaming the class leaves that name unchanged.
 */
@TransportService(transportName = "TLTask")
public class Task implements Serializable
{
	/**
	 * Stays null until setFlowsheetFLOList is called. The getter hands back this same list, so
	 * changes a caller makes to it show up on the task.
	 */
	private ArrayList<String> _flowsheetFLOList;
	private Date _discontinueTime;
	private Date _endDate;
	private Date _startDate;
	private Date _orderExpiredTime;
	private String _comments;
	private String _discontinueUser;
	private String _displayFrequency;
	private String _doneButtonCaption;
	private String _frequency;
	private String _marOrderID;
	private String _marOrderStatus;
	private String _name;
	private String _priority;
	private String _skills;
	private String _source;
	private String _sourcePriority;
	private String _subject;
	private String _mappedPriority;
	private String _taskID;
	private String _flowsheetFLT;
	private String _ltrID;
	private String _worklistCategory;
	private TaskDocumentationType _docType;
	private boolean _allowMSinMM;
	private boolean _blockInWLDoc;
	private boolean _blockMSPopup;
	private boolean _blockSkip;
	private boolean _isDiscontinued;
	private boolean _isMyTask;
	private boolean _isPRN;
	private boolean _isSupportedFlowsheetType;
	private boolean _isUserTask;
	private boolean _MARIsOrderCompleted;
	private boolean _displayOrderStatus;
	private boolean _usesBeakerCollection;
	/**
	 * Both are boxed and stay null until set. getFlowsheetLookback and getWorkUnits unbox them
	 * into a primitive double, so calling either before its setter throws NullPointerException.
	 */
	private Double _flowsheetLookback;
	private Double _workUnits;
	/**
	 * Keyed by each instance's Date. HashMap keeps no time order, so code that needs instances in
	 * chronological order must sort the keys itself. A key Date changed after insertion can no
	 * longer be found.
	 */
	private HashMap<Date, TaskInstance> _instances;

	/**
	 * @return Whether multi-step is allowed in the medication module
	 */
	public boolean getAllowMSinMM()
	{
		return _allowMSinMM;
	}
	
	/**
	 * @return Whether Document button is disabled in worklist
	 */
	public boolean getBlockInWLDoc()
	{
		return _blockInWLDoc;
	}
	
	/**
	 *             The block multi-step popup disable "completed" button(non-multi-step tasks).
    false: "completed" button is active.
    true "completed" button is disabled.

	 */
	public boolean getBlockMSPopup()
	{
		return _blockMSPopup;
	}
	
	/**
	 * Whether Mobile Skip is disabled.
	 * 
	 * @return Boolean 'BlockSkip'
	 */
	public boolean getBlockSkip()
	{
		return _blockSkip;
	}
	
	/**
	 * @return Most recent 'Comment'
	 */
	public String getComments()
	{
		return _comments;
	}
	
	/**
	 * @return The discontinue time of latest discontinue event
	 */
	public Date getDiscontinueTime()
	{
		return _discontinueTime;
	}
	
	/**
	 * @return Discontinue User
	 */
	public String getDiscontinueUser()
	{
		return _discontinueUser;
	}
	
	/**
	 * @return Display frequency
	 */
	public String getDisplayFrequency()
	{
		return _displayFrequency;
	}
	
	/**
	 * @return The display order status property on task.
	 */
	public boolean getDisplayOrderStatus()
	{
		return _displayOrderStatus;
	}
	
	/**
	 * @return Documentation Type of Task; NOTSUPPORTED when unset or Collection
	 */
	public TaskDocumentationType getDocType()
	{
		// The raw field is filtered here. Null and Collection both come back as NOTSUPPORTED,
		// while MultiStepCollection and every other value pass through unchanged. For example,
		// after setDocType(Collection) the getter returns NOTSUPPORTED, and after setDocType(MAR)
		// it returns MAR.
		if(_docType!=null && _docType != TaskDocumentationType.Collection)
		{
			return _docType; 
		}
		return TaskDocumentationType.NOTSUPPORTED;
		
	}
	
	/**
	 * Button display for Collection Type
	 */
	public String getDoneButtonCaption()
	{
		return _doneButtonCaption;
	}
	
	/**
	 * @return End Date
	 */
	public Date getEndDate()
	{
		return _endDate;
	}
	
	/**
	 * @return Flowsheet FLO List
	 */
	public ArrayList<String> getFlowsheetFLOList()
	{
		// Returns the stored list itself, not a copy, and may be null.
		return _flowsheetFLOList;
	}
	
	/**
	 * @return Flowsheet FLT ID
	 */
	public String getFlowsheetFLT()
	{
		return _flowsheetFLT;
	}
	
	/**
	 * @return Flowsheet Lookback Units
	 */
	public double getFlowsheetLookback()
	{
		// Unboxes the field, so it throws NullPointerException if setFlowsheetLookback was never
		// called.
		return _flowsheetLookback;
	}
	
	/**
	 * Frequency description for this Task
	 * (e.g., daily at 10:30 & 20:30, first on Monday)
	 * 
	 * @return 'Frequency'
	 */
	public String getFrequency()
	{
		return _frequency;
	}
	
	/**
	 * @return Non-PRN Task Instances that fall within Task scheduling bounds start date and end date.
	 */
	public HashMap<Date, TaskInstance> getInstances()
	{
		// Returns the stored map itself, not a copy, and may be null. Callers that add or remove
		// entries change this task's instances.
		return _instances;
	}
	
	/**
	 * @return Whether the Task is Discontinued
	 */
	public boolean getIsDiscontinued()
	{
		return _isDiscontinued;
	}
	
	/**
	 * @return Whether the Task is for the considered user
	 */
	public boolean getIsMyTask()
	{
		return _isMyTask;
	}
	
	/**
	 * @return Whether or not task is PRN
	 */
	public boolean getIsPRN()
	{
		return _isPRN;
	}
	
	/**
	 * @return Whether Task flowsheet type is supported in mobile
	 */
	public boolean getIsSupportedFlowsheetType()
	{
		return _isSupportedFlowsheetType;
	}
	
	/**
	 * @return Whether Task is user-generated
	 */
	public boolean getIsUserTask()
	{
		return _isUserTask;
	}
	
	/**
	 * @return LTR Id
	 */
	public String getLtrID()
	{
		return _ltrID;
	}
	
	/**
	 * @return Whether the MAR order is completed
	 */
	public boolean getMARIsOrderCompleted()
	{
		return _MARIsOrderCompleted;
	}
	
	/**
	 * Priority ID that should be used to determine color in the UI
	 * 
	 * @return 'MappedPriority'
	 */
	public String getMappedPriority()
	{
		return _mappedPriority;
	}
	
	/**
	 * OrderID, if present.
	 * 
	 * @return 'MarOrderID'
	 */
	public String getMarOrderID()
	{
		return _marOrderID;
	}
	
	/**
	 * @return 'MAROrderStatus'
	 */
	public String getMarOrderStatus()
	{
		return _marOrderStatus;
	}
	
	/**
	 * @return Name
	 */
	public String getName()
	{
		return _name;
	}
	
	/**
	 * @return 'OrderExpiredTime'
	 */
	public Date getOrderExpiredTime()
	{
		return _orderExpiredTime;
	}
	
	/**
	 * @return Priority
	 */
	public String getPriority()
	{
		return _priority;
	}
	
	/**
	 * Mnemonics delimited by pipes that indicate trained skills the user must possess to be able to complete the task
	 * @return e.g. '|CHM|CBC|'
	 */
	public String getSkills()
	{
		return _skills;
	}
	
	/**
	 * Identifies what has associated work to the worklist
	 * 
	 * @return 'Source'
	 */
	public String getSource()
	{
		return _source;
	}
	
	/**
	 * @return Source Priority
	 */
	public String getSourcePriority()
	{
		return _sourcePriority;
	}
	
	/**
	 * @return Start Date
	 */
	public Date getStartDate()
	{
		return _startDate;
	}
	
	/**
	 * Task Subject
	 * 
	 * @return 'Subject'
	 */
	public String getSubject()
	{
		return _subject;
	}
	
	/**
	 * @return Task ID
	 */
	public String getTaskID()
	{
		return _taskID;
	}
	
	/**
	 * @return Whether collection type tasks uses collection beaker by default.
	 */
	public boolean getUsesBeakerCollection()
	{
		return _usesBeakerCollection;
		
	}
	
	/**
	 * Work Units associated with task
	 * 
	 * @return 'WorkUnits'
	 */
	public double getWorkUnits()
	{
		// Unboxes the field, so it throws NullPointerException if setWorkUnits was never called.
		return _workUnits;
	}
	
	/**
	 * @return WLI Worklist category
	 */
	public String getWorklistCategory()
	{
		return _worklistCategory;
	}
	
	/**
	 * @param allowMSinMM Whether multi-step is allowed in the medication module
	 */
	public void setAllowMSinMM(boolean allowMSinMM)
	{
		_allowMSinMM = allowMSinMM;
	}
	
	/**
	 * @param blockInWLDoc Whether Document button is disabled in worklist
	 */
	public void setBlockInWLDoc(boolean blockInWLDoc)
	{
		_blockInWLDoc = blockInWLDoc;
	}
	
	/**
	 * @param blockMSPopup The block multi-step popup disable "completed" button(non-multi-step tasks).
	 */
	public void setBlockMSPopup(boolean blockMSPopup)
	{
		_blockMSPopup = blockMSPopup;
	}
	
	/**
	 * @param blockSkip Whether Mobile Skip is disabled
	 */
	public void setBlockSkip(boolean blockSkip)
	{
		_blockSkip = blockSkip;
	}
	
	/**
	 * @param comments 'Comment'
	 */
	public void setComments(String comments)
	{
		_comments = comments;
	}
	
	/**
	 * @param discontinueTime The discontinue time of latest discontinue event
	 */
	public void setDiscontinueTime(Date discontinueTime)
	{
		_discontinueTime = discontinueTime;
	}
	
	/**
	 * @param discontinueUser Discontinue User
	 */
	public void setDiscontinueUser(String discontinueUser)
	{
		_discontinueUser = discontinueUser;
	}
	
	/**
	 * @param displayFrequency Display frequency
	 */
	public void setDisplayFrequency(String displayFrequency)
	{
		_displayFrequency = displayFrequency;
	}
	
	/**
	 * @param isOrderStatusHiddenOnTask The display order status property on task.
	 */
	public void setDisplayOrderStatus(boolean isOrderStatusHiddenOnTask)
	{
		_displayOrderStatus = isOrderStatusHiddenOnTask;
	}
	
	/**
	 * @param docType Documentation Type of Task
	 */
	public void setDocType(TaskDocumentationType docType)
	{
		// Stored as given, including null and Collection. getDocType alone applies the
		// NOTSUPPORTED mapping, so the value read back can differ from the value set.
		_docType = docType;
	}
	
	/**
	 * @param doneButtonCaption Button display for Collection Type
	 */
	public void setDoneButtonCaption(String doneButtonCaption)
	{
		_doneButtonCaption = doneButtonCaption;
	}
	
	/**
	 * @param endDate End Date
	 */
	public void setEndDate(Date endDate)
	{
		_endDate = endDate;
	}
	
	/**
	 * @param flowsheetFLOList Flowsheet FLO List
	 */
	public void setFlowsheetFLOList(ArrayList<String> flowsheetFLOList)
	{
		_flowsheetFLOList = flowsheetFLOList;
	}
	
	/**
	 * @param flowsheetFLT Flowsheet FLT ID
	 */
	public void setFlowsheetFLT(String flowsheetFLT)
	{
		_flowsheetFLT = flowsheetFLT;
	}
	
	/**
	 * @param flowsheetLookback Flowsheet Lookback Units
	 */
	public void setFlowsheetLookback(double flowsheetLookback)
	{
		// After this call the field is non-null, so the unboxing in getFlowsheetLookback is safe
		// from here on.
		_flowsheetLookback = Double.valueOf(flowsheetLookback);
	}
	
	/**
	 * @param frequency Frequency description for this Task
	 */
	public void setFrequency(String frequency)
	{
		_frequency = frequency;
	}
	
	/**
	 * @param instances non-PRN Task Instances that fall within Task scheduling bounds start date and end date.
	 */
	public void setInstances(HashMap<Date, TaskInstance> instances)
	{
		_instances = instances;
	}

	/**
	 * @param isDiscontinued Whether the Task is Discontinued
	 */
	public void setIsDiscontinued(boolean isDiscontinued)
	{
		_isDiscontinued = isDiscontinued;
	}

	/**
	 * @param isMyTask Whether the Task is for the considered user
	 */
	public void setIsMyTask(boolean isMyTask)
	{
		_isMyTask = isMyTask;
	}
	
	/**
	 * @param isPRN Whether or not task is PRN
	 */
	public void setIsPRN(boolean isPRN)
	{
		_isPRN = isPRN;
	}
	
	/**
	 * @param isSupportedFlowsheetType Whether Task flowsheet type is supported in mobile
	 */
	public void setIsSupportedFlowsheetType(boolean isSupportedFlowsheetType)
	{
		_isSupportedFlowsheetType = isSupportedFlowsheetType;
	}
	
	/**
	 * @param isUserTask Whether Task is user-generated
	 */
	public void setIsUserTask(boolean isUserTask)
	{
		_isUserTask = isUserTask;
	}
	
	/**
	 * @param ltrID LTR Id
	 */
	public void setLtrID(String ltrID)
	{
		_ltrID = ltrID;
	}
	
	/**
	 * @param MARIsOrderCompleted Whether the MAR order is completed
	 */
	public void setMARIsOrderCompleted(boolean MARIsOrderCompleted)
	{
		_MARIsOrderCompleted = MARIsOrderCompleted;
	}
	
	/**
	 * @param mappedPriority Priority ID that should be used to determine color in the UI
	 */
	public void setMappedPriority(String mappedPriority)
	{
		_mappedPriority = mappedPriority;
	}

	/**
	 * @param marOrderID OrderID, if present.
	 */
	public void setMarOrderID(String marOrderID)
	{
		_marOrderID = marOrderID;
	}

	/**
	 * @param marOrderStatus MAR order status
	 */
	public void setMarOrderStatus(String marOrderStatus)
	{
		_marOrderStatus = marOrderStatus;
	}

	/**
	 * @param name Name
	 */
	public void setName(String name)
	{
		_name = name;
	}
	
	/**
	 * @param orderExpiredTime 'OrderExpiredTime'
	 */
	public void setOrderExpiredTime(Date orderExpiredTime)
	{
		_orderExpiredTime = orderExpiredTime;
	}
	
	/**
	 * @param priority Priority
	 */
	public void setPriority(String priority)
	{
		_priority = priority;
	}

	/**
	 * @param skills Mnemonics delimited by pipes that indicate trained skills the user must possess to be able to complete the task
	 */
	public void setSkills(String skills)
	{
		_skills = skills;
	}

	/**
	 * @param source Identifies what has associated work to the worklist
	 */
	public void setSource(String source)
	{
		_source = source;
	}

	/**
	 * @param sourcePriority Source Priority
	 */
	public void setSourcePriority(String sourcePriority)
	{
		_sourcePriority = sourcePriority;
	}

	/**
	 * @param startDate Start Date
	 */
	public void setStartDate(Date startDate)
	{
		_startDate = startDate;
	}
	
	/**
	 * @param subject Task Subject
	 */
	public void setSubject(String subject)
	{
		_subject = subject;
	}

	/**
	 * @param taskID Task ID
	 */
	public void setTaskID(String taskID)
	{
		_taskID = taskID;
	}

	/**
	 * @param usesBeakerCollection Whether collection type tasks uses collection beaker by default.
	 */
	public void setUsesBeakerCollection(boolean usesBeakerCollection)
	{
		_usesBeakerCollection = usesBeakerCollection;
	}
	
	/**
	 * @param workUnits Work Units associated with task
	 */
	public void setWorkUnits(double workUnits)
	{
		// Autoboxed into the Double field, which has the same effect as Double.valueOf in
		// setFlowsheetLookback.
		_workUnits = workUnits;
	}

	/**
	 * @param category WLI Worklist category
	 */
	public void setWorklistCategory(String category)
	{
		_worklistCategory = category;
	}

}
