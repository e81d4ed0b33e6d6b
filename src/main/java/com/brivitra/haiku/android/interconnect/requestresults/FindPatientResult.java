/*
 * Parses a FindPatient response into patients plus paging data. The ResumeInfo and EnrolAbort
 * attributes are read from the current tag first. Then the Patients child is read into Patient
 * objects, followed by an optional MoreToLoad child, and every later sibling is skipped.
 */
package com.brivitra.haiku.android.interconnect.requestresults;

import com.brivitra.haiku.android.IXMLSerializable;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.util.XmlParserUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class FindPatientResult implements IXMLSerializable {

	
	public boolean moreToLoad;
	public boolean enrolAbort;
	public String resumeInfo;
	public ArrayList<Patient> patients;
	
	public FindPatientResult() {
		patients = new ArrayList<Patient>();
	}
	
	@Override
	public void writeXml(XmlSerializer writer) {
		// nothing
	}

	@Override
	public void readXml(XmlPullParser reader) 
		throws XmlPullParserException, IOException 
	{
		resumeInfo = reader.getAttributeValue("", "ResumeInfo");
		String temp = reader.getAttributeValue("","EnrolAbort");
		if (temp!=null) {
			// Only "1" sets true and any other value sets false; a missing attribute leaves the
			// field at its default false.
			enrolAbort = temp.equals("1");
		}
		int type = reader.getEventType();
		
		if (type==XmlPullParser.START_TAG && reader.getName().equals("FindPatient"))
		{
			type = reader.nextTag();
			if (type==XmlPullParser.START_TAG && reader.getName().equals("Patients")) {
	
				if (reader.isEmptyElementTag()) {
					
					// Two steps for <Patients/>: the first reaches its end event and the second
					// the next sibling, the same place the non-empty branch ends.
					type = reader.nextTag();		// skip the /
					type = reader.nextTag();
					
				} else { 
					
					type = reader.nextTag();
					for (; type == XmlPullParser.START_TAG &&
						reader.getName().equals("Patient");
						type = reader.nextTag())
					{
						Patient pat = new Patient();
						pat.readXml(reader);
						patients.add(pat);
					}
					
					type = reader.nextTag();		// skip the /
				}
			}
		}
		
		if (type==XmlPullParser.START_TAG && reader.getName().equals("MoreToLoad")) {
			// came here, parse the value
			String more = reader.nextText();
			if (more!=null && more.length()!=0) {
				// Boolean(String) is true only for "true" in any letter case, so "TRUE" gives true
				// and "1" gives false.
				moreToLoad = new Boolean(more);
			}
			type = reader.nextTag();
		}
		
		// Each remaining sibling start tag is passed to XmlParserUtils.skipSubTree, whose return
		// value becomes the next event type.
		for (; type == XmlPullParser.START_TAG; 
			type = XmlParserUtils.skipSubTree(reader));
		
		
	}

}
