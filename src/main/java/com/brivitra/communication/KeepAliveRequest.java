package com.brivitra.communication;

import com.brivitra.communication.serialization.RecordClass;

/**
 * Triggers the login server to keep the current session alive.
 */
@RecordClass(name = "KeepAliveRequest")
public class KeepAliveRequest {
	/**
	 * Identifies the keep-alive operation on the login service.
	 */
	public static final String URN = "urn:epicsystems-com:EpicOnHand.2010.Services.Login.KeepAlive";
}
