/*
 * Native-backed alternative within a result, with field id, field type, text, confidence and a
 * token array. The public constructor gets a handle from AsyncResultAlternative_, and each
 * accessor is native.
 */
package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.itf.RefObject;

public class AsyncResultAlternative extends RefObject {
	protected AsyncResultAlternative(long nativeHandle) {
		super(nativeHandle);
	}
	public AsyncResultAlternative() {
		super(AsyncResultAlternative_());
	}

	public native static long AsyncResultAlternative_();

	@Override
	public native String toString();

	public native String getFieldId();

	public native void setFieldId(String val);

	/**
	 * Read-only, like getDetail below; there is no matching setter.
	 */
	public native String getFieldIdForPartialResult();

	public native String getFieldType();

	public native void setFieldType(String val);

	public native String getText();

	public native void setText(String val);

	public native String getDetail();

	public native float getConfidence();

	public native void setConfidence(float val);

	public native AsyncResultAlternativeToken[] getTokens();
}
