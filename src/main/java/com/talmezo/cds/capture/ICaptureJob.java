package com.talmezo.cds.capture;

import com.jalmevan.xcalibur.itf.RefObject;
import com.jalmevan.xcalibur.util.JavaEventBridge;

/**
 * Java side of a native capture job. Listener registration is bridged through a single adapter per
 * job.
 */
public class ICaptureJob extends RefObject 
{	
	/**
	 * State of a capture job, mapping from C++ to Java.
	 */
	public enum JobState 
	{
		/**
		 * These values start at 1, so ordinal() is one lower than intValue(). For example,
		 * CANCELED has ordinal 4 and value 5.
		 */
		CREATED(1),
		INCOMPLETE(2),
		DATACOMPLETE(3),
		COMPLETE(4),
		CANCELED(5),
		ACTION_FAILED(6),
		ABANDONED(7),
		INTERRUPTED(8);  
		
		/**
		 * This is the number that getState() returns. Match it with intValue().
		 */
		private final int value_;
		
		private JobState(int value) { value_ = value; }
		
		public int intValue() { return value_; }
	}
	
	protected ICaptureJob(long cPtr) 
	{ 
		super(cPtr); 
	}

	/**
	 * Registers one adapter with the native job. Java listeners are fanned out by the bridge, not
	 * registered natively.
	 */
	private native void addJobListener_(RefObject listener);
	private native void removeJobListener_(RefObject listener);

	/**
	 * Stops and disables capture that is in progress. 
	 * If actions are running, it stops waiting. 
	 * The capture job state changes to ABANDONED.
	 */
	public native void abandon();
	
	/**
	 * Adds a job listener to this capture job.
	 */
	public void addJobListener(IJobListener listener) 
	{
		// The first listener creates the bridge and adapter and registers the adapter natively.
		// Later listeners only join the bridge, so the native side never sees a second adapter.
		if(eventBridge_ == null)
		{
			eventBridge_ = new JavaEventBridge();
			eventAdapter_ = new JobListenerJavaAdapter(eventBridge_);
			addJobListener_(eventAdapter_);
		}
		
		eventBridge_.addListener(listener);
	}
	
	/**
	 * Clears the Java listeners before the base class releases the native job. This keeps the
	 * adapter from forwarding events to listeners that are being collected.
	 */
	@Override
	protected void finalize() throws Throwable 
	{
		if(eventBridge_ != null)
			eventBridge_.removeAllListeners();
		super.finalize();
	}
	
	/**
	 * Retrieves an IAction from the collection of IAction.
	 *
	 * @param index The index of the IAction to retrieve.
	 *
	 * @return An indexed IAction.
	 */
	public native IAction getAction(int index);

	/**
	 * Retrieves the number of actions that constitute this capture job.
	 */
	public native int getActionN();
	
	/**
	 * The audio creation time is the time in UTC at which the audio was recorded.
	 */
	public native String getAudioCreateTime();
	
	public native String getAuthorId();
	
	public native String getCompleteTime();
	
	public native String getDataCompleteTime();
	
	public native String getExternalId();
	
	/**
	 * @return the job Id as defined by the remote dispatch system.
	 */
	public native String getJobId();
	
	public native String getJsmId();
	
	/**
	 * @return the patient information associated with this job. 
	 */
	public native IPatientInfo getPatientInfo();
	
	public native String getProperty(String name);
	
	public native String getReportId();
	
	public native int getRetryCount();
	
	/**
	 * Compare the result with JobState.intValue(). Using the ordinal would be off by one.
	 */
	public native int getState();
	
	public native String getWorktype();
	
	/**
	 * Stops and disables capture, if it is in progress. If actions are running, it stops waiting for them.
	 * The capture job state changes to INTERRUPTED.
	 */
	public native void interrupt();
	
	public native String[] listProperties();
	
	/**
	 * Removes a job listener from this capture job. 
	 */
	public void removeJobListener(IJobListener listener) 
	{ 
		// If no listener was ever added, there is no bridge, and removing is a no-op.
		if(eventBridge_ == null)
			return;
		
		// Only the bridge entry is removed. The adapter stays registered with the native job even
		// when no listeners remain.
		eventBridge_.removeListener(listener);
	}
	
	/**
	 * @param authorId the author of the job.
	 */
	public native void setAuthorId(String authorId);
	
	public native void setExternalId(String external_id);
	
	public native void setPatientInfo(IPatientInfo info);
	
	public native void setProperty(String name, String value);
	
	public native void setReportId(String report_id);
	
	public native void setWorktype(String worktype);
	
	/**
	 * Both stay null until the first addJobListener call, and then they are set together.
	 */
	private JobListenerJavaAdapter 	eventAdapter_  	= null;
	private JavaEventBridge 		eventBridge_	= null;
}
