/*
 * Reads a GetListPatientsResponse: the Name attribute of the first Mapping becomes listName, and
 * each Patient under Patients is parsed by Patient.readXml into a map keyed by getID. Mappings is
 * expected before Patients, and any children after Patients are skipped. patients stays null when
 * Patients is empty or absent.
 */
package com.brivitra.haiku.android.interconnect.requestresults;

import com.brivitra.haiku.android.IXMLSerializable;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.util.XmlParserUtils;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/*
Response: GetListPatientsResponse
<GetListPatientsResponse>
	<Mappings>
		<Mapping Name="" />	the name of the first mapping is used as the list name
	</Mappings>
	<Patients>
		<Patient />	0-n
	</Patients>
	further children are skipped
</GetListPatientsResponse>
*/


public class PatientsResult implements IXMLSerializable {

    public HashMap<String, Patient> patients = null; //0-n, keyed by eptID
    public String listName = null;

    public void writeXml(XmlSerializer writer)
    {

        //probably never going to use this
    }

    public void readXml(XmlPullParser reader) throws XmlPullParserException, IOException {

        if (! reader.getName().equals("GetListPatientsResponse"))
            return;

        int eventType = reader.nextTag();
        if (eventType == XmlPullParser.START_TAG && reader.getName().equals("Mappings"))
        {
            eventType = reader.nextTag(); //do mapping
            // The attribute is read before skipSubTree moves past this start tag; later Mapping
            // elements are skipped unread.
            if (eventType == XmlPullParser.START_TAG && reader.getName().equals("Mapping"))
                this.listName = reader.getAttributeValue(null, "Name");
            while (eventType == XmlPullParser.START_TAG) {
                XmlParserUtils.skipSubTree(reader);
                eventType = reader.nextTag();
            }
            //only the first mapping's name is kept
        }
        // Steps from the Mappings end tag to the next sibling, expected to be Patients.
        eventType = reader.nextTag();
        if (eventType == XmlPullParser.START_TAG && reader.getName().equals("Patients"))
        {
            // An empty <Patients/> leaves patients null rather than an empty map.
            if (reader.isEmptyElementTag())
                eventType = reader.nextTag();
            else
            {
                eventType = reader.nextTag();
                HashMap<String, Patient> lpatients = new HashMap<String, Patient>();
                while (eventType == XmlPullParser.START_TAG && reader.getName().equals("Patient")) {
                    Patient p = new Patient();
                    p.readXml(reader);
                    // Patients with the same ID overwrite each other; the last one read is kept.
                    lpatients.put(p.getID(), p);
                    eventType = reader.nextTag();
                }
                this.patients = lpatients;
                // Moves past the Patients end tag so the loop below can skip any remaining
                // children.
                eventType = reader.nextTag();
            }
        }
        while (eventType == XmlPullParser.START_TAG) {

            XmlParserUtils.skipSubTree(reader);
            eventType = reader.nextTag();
        }

    }

}
