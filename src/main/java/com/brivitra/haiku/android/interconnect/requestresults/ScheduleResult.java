/*
 * Collects appointments and patients from a schedule reply, then links each appointment to its
 * patient and sorts them. readXml scans tags until the Appts end tag, parsing Appt elements with
 * Appointment.readXml and Patient elements with Patient.readXml into a map keyed by getID.
 * findPatient receives that map only after the scan, so a patient may appear after the
 * appointments that refer to it.
 */
package com.brivitra.haiku.android.interconnect.requestresults;

import com.brivitra.haiku.android.IXMLSerializable;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.schedule.Appointment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/*
Response: schedule
	<Appt />	0-n, read until the closing </Appts>
	<Patient />	0-n, matched to the appointments afterwards
*/

public class ScheduleResult implements IXMLSerializable{

	public void writeXml(XmlSerializer writer)
	{
	
		//probably never going to use this
	}

	public ArrayList<Appointment>  appointments;

	private StringBuffer buffer; //dump of buffer
	
	public ScheduleResult() {
		this.buffer = new StringBuffer(50000);
		this.appointments = new ArrayList<Appointment>(15);
	}

	public CharSequence getDump() {
		return this.buffer;
	}
	public void readXml(XmlPullParser reader) throws XmlPullParserException, IOException
	{

		
		//now building the Patient list
		Patient p;

		// Patients with the same ID overwrite each other; the last one read is kept.
		Map<String, Patient> pats = new HashMap<String, Patient>(20);
		
		int eventType = XmlPullParser.START_DOCUMENT;
		while (true) {
			// nextTag skips whitespace between tags and throws on any other text.
			eventType = reader.nextTag();
			if (eventType == XmlPullParser.END_DOCUMENT){
				break;
			}
			if (eventType == XmlPullParser.START_TAG) { //opening tag
				if (reader.getName().equals("Appt")) {
					Appointment result = new Appointment();
					result.readXml(reader);
					this.appointments.add(result);
				}
				else if (reader.getName().equals("Patient")) {
					p = new Patient();
					p.readXml(reader);
					pats.put(p.getID(), p);
				}
			}
			else if (eventType == XmlPullParser.END_TAG) {
				// Stops at the first Appts end tag; elements after it are left unread.
				if (reader.getName().equals("Appts")){ //encountered the end
					break;
				}
			}
		}
		
		// Matching waits until the scan is done so every Patient is already in the map.
		for (int i = 0; i <  this.appointments.size(); i++){
			Appointment app = this.appointments.get(i);
			app.findPatient(pats);
		}
		// Sorted after matching, in Appointment's natural order.
		Collections.sort(this.appointments);
	}


}
