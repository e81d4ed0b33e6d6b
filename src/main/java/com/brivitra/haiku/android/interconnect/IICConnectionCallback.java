package com.brivitra.haiku.android.interconnect;

/**
 * Lifecycle callbacks for one ICConnection.
 */
public interface IICConnectionCallback {
	
	public void requestWillBegin(ICConnection con);
	public void requestFinished(ICConnection con, Object returnValue, ICError error);
	/**
	 * Empty defaults, so subclasses override only the callback they need.
	 */
	abstract class SimpleICConnectionCallback implements IICConnectionCallback
	{
		   // default does nothing, override as needed
	       @Override
	       public void requestWillBegin(ICConnection con) { }
	       
	       // default does nothing, override as needed
	       @Override
	       public void requestFinished(ICConnection con, Object returnValue, ICError error) { }
	}
}
