package com.brivitra.haiku.communication.support;

/**
 * A kind of request that can be performed on a Web service.
 */
public enum RequestKind {
	/**
	 * A request that is not a login or logout request.
	 */
	Standard,
	/**
	 * A request to log into the service.
	 */
	Login,
	/**
	 * A request to logout of the service.
	 */
	Logout,
}
