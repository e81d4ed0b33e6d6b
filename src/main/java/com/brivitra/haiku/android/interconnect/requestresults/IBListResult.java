/*
 * Base for list results: subclasses parse in readXml and append through addEntry. getList returns
 * the backing list itself, so callers see later additions, and writeXml writes nothing.
 */
package com.brivitra.haiku.android.interconnect.requestresults;

import com.brivitra.haiku.android.IXMLSerializable;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class IBListResult<Entry> implements IXMLSerializable {

	
	private ArrayList<Entry> list = new ArrayList<Entry>();
	
	public IBListResult() {
		
	}
	
	public ArrayList<Entry> getList() {
		return list;
	}
	
	@Override
	public abstract void readXml(XmlPullParser reader) 
		throws XmlPullParserException, IOException;

	@Override
	public void writeXml(XmlSerializer writer) {
		// nothing
	}

	
	public int getCount() {
		return list.size();
	}
	
	protected void addEntry(Entry entry) {
		list.add(entry);
	}
	
}
