/*
 * Callbacks an IBMessage calls when its status change succeeds or fails.
 */
package com.brivitra.haiku.android.inbasket;

public interface IBMessageDelegate
{
	public abstract void statusUpdateSucceeded();
	public abstract void statusUpdateFailed(boolean refresh);
}
