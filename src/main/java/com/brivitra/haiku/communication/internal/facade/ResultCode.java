/*
 * Enumerates result codes, with None as the first constant.
 */
package com.brivitra.haiku.communication.internal.facade;

public enum ResultCode {
	
	None,
	OlsonInvalid,
	OlsonNotMapped,
	MSNotMapped,
	Unrecognized,
	NotSupported,
	ProcessError,
	InvalidDSTDateTime;
	
}
