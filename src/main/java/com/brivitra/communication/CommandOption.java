/*
 * Flags set on a Command through setOptions to alter its handling.
 */
package com.brivitra.communication;

public enum CommandOption {
	RetainOwner,
	AlwaysComplete, 
	DisableNetworkIndicator, 
	SuppressConnectionErrors, 
	VerboseLogging,
	CacheRequestToDisk,
	DirectStreaming,
}
