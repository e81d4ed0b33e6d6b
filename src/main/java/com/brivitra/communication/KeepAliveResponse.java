/*
 * Holds the single flag a keep-alive reply carries; it reads false until setKeepAliveResult stores
 * a value.
 */
package com.brivitra.communication;

import com.brivitra.communication.serialization.RecordClass;

/**
 * A boolean response holding the keep alive result.
 */
@RecordClass(name = "KeepAliveResponse")
public class KeepAliveResponse {
	
	private boolean _keepAliveResult;
	
	public boolean isKeepAliveResult() {
		return _keepAliveResult;
	}
	public void setKeepAliveResult(final boolean keepAliveResult) {
		_keepAliveResult = keepAliveResult;
	}
}
