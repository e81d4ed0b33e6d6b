/*
 * Notifies a caller when authentication starts and when it ends, with outcome and error.
 */
package com.brivitra.haiku.android.interconnect;

public interface IICAuthenticationCallback {
	
	public void icAuthWillBegin();
	public void icAuthCompleted(Boolean success, ICError error);
	
}
