/*
 * Reads a RecentPatients element into a list of Patient objects and skips its other child
 * elements.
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

public class GetRecentPatientsResult implements IXMLSerializable {

	
	/**
	 * Stays null when there is no Patients element or it is empty; a non-empty Patients element
	 * gives a list, which can still be empty.
	 */
	public ArrayList<Patient> patients;
	
	
	public GetRecentPatientsResult() {
		patients = null;
	}
	
	@Override
	public void writeXml(XmlSerializer writer) {
		// nothing
	}

	@Override
	public void readXml(XmlPullParser reader) 
		throws XmlPullParserException, IOException
	{
		int type;
		
		if (reader.getName().equals("RecentPatients")) 
		{
			// get the patients
			type = reader.nextTag();
			if (type==XmlPullParser.START_TAG && reader.getName().equals("Patients")) {
				
				if (reader.isEmptyElementTag()) 
				{
					
					// Only one step here, so type is the Patients end event and the skip loop
					// below does not run.
					type = reader.nextTag();		// skip the /
					
				} else { 

					type = reader.nextTag();
					ArrayList<Patient> pats = new ArrayList<Patient>();
					for(;type==XmlPullParser.START_TAG &&
						reader.getName().equals("Patient");
						type=reader.nextTag())
					{
						Patient pat = new Patient();
						pat.readXml(reader);
						pats.add( pat );
					}
					// Assigned only after every Patient is read, so an exception partway through
					// the list leaves patients null.
					patients = pats;
	
					type = reader.nextTag();		// skip the /
				}
			}
			
			for (; type == XmlPullParser.START_TAG; 
				type = reader.nextTag()) 
			{
				// skip this tag
				XmlParserUtils.skipSubTree(reader);
			}
		}
	}
}
