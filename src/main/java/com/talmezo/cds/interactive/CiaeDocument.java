/*
 * Builds a native document from an AsyncResultSet, a template string and a field group. It then
 * exposes the document as CDA XML text and as input streams looked up by audio id.
 */
package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.base.IInputStream;
import com.jalmevan.xcalibur.itf.RefObject;

public class CiaeDocument extends RefObject {
	protected CiaeDocument(long nativeHandle) {
		super(nativeHandle);
	}
	public CiaeDocument(AsyncResultSet results,
			String template, 
			String fieldGroup) {
		super(CiaeDocument_(results, template, fieldGroup));
	}

	public native static long CiaeDocument_(AsyncResultSet results,
			String template, 
			String fieldGroup);

	public native String getCdaXml();

	public native IInputStream getAudioStream(String audioId);

}
