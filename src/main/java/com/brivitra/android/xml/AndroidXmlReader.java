/*
 * Builds a BufferedXmlReader over an AndroidPullReader that uses a new platform pull parser on the
 * stream.
 */
package com.brivitra.android.xml;

import android.util.Xml;

import com.brivitra.util.xml.BufferedXmlReader;

import java.io.InputStream;

public class AndroidXmlReader extends BufferedXmlReader
{
	public AndroidXmlReader(InputStream stream) {
		super(new AndroidPullReader(Xml.newPullParser(), stream));
	}
}
