package com.talmezo.cds.capture;

import com.jalmevan.xcalibur.itf.RefObject;
import com.jalmevan.xcalibur.util.JavaEventBridge;

/**
 * Java side of a native device handler. Listeners reach it through one adapter and a Java event
 * bridge.
 */
public class IDeviceHandler extends RefObject 
{
	
	protected IDeviceHandler(long cPtr) 
	{
		super(cPtr);
	}

	/**
	 * Clears the Java listeners before the base class releases the native handler.
	 */
	@Override
	protected void finalize() throws Throwable 
	{
		if(eventBridge_ != null)
			eventBridge_.removeAllListeners();
		
		super.finalize();
	}

	private native void addDeviceListener_(RefObject listener);
	private native void removeDeviceListener_(RefObject listener);
	
	/**
	 * The first call creates the bridge and registers a single adapter natively. Later listeners
	 * join only the bridge.
	 */
	public void addDeviceListener(IDeviceListener listener)
	{
		if(eventBridge_ == null)
		{
			eventBridge_ = new JavaEventBridge();
			eventAdapter_ = new DeviceListenerJavaAdapter(eventBridge_);
			addDeviceListener_(eventAdapter_);
		}
		
		eventBridge_.addListener(listener);
	}

	/**
	 * @return true iff the controller is enabled, meaning it has been requested to start listening to the audio device.
	 */
	public native boolean isEnabled();
	
	/**
	 * This is a no-op if no listener was ever added. The native adapter stays registered after
	 * removal.
	 */
	public void removeDeviceListener(IDeviceListener listener) 
	{ 
		if(eventBridge_ == null)
			return;
		
		eventBridge_.removeListener(listener); 
	}
	
	public native void reset();

	/**
	 * Sets the Device's indicator to the indicated mode.
	 * @param value - the display state to set.
	 * @return true iff the indicator was set successfully.
	 */
	public native boolean setDisplayState(int value);
	
	/**
	 * Requests the controller to enable or disable listening to the audio device depending on the input parameter.
	 *
	 * @param value true to enable the device and capture data, false to disable it.
	 */
	public native void setEnabled(boolean value);
	/**
	 * Enables or disables listening, as the one-argument form does, but for the given deviceId.
	 */
	public native void setEnabled(boolean value, int deviceId);
	public native void updateStatus();
	
	/**
	 * These stay null until the first addDeviceListener call, and then they are set together.
	 */
	private DeviceListenerJavaAdapter eventAdapter_ = null;
	private JavaEventBridge eventBridge_ = null;
	
	
}
