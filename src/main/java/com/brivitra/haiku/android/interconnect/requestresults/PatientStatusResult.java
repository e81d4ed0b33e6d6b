/*
 * Parses a GetPatientStatus reply whose first child holds packed text: a ';' list of numeric type
 * ids, a '^', then '|'-separated patient records, each a patient id followed by one value per
 * type. readXml builds a map from patient id to a type-to-value map and sets types and status only
 * when the text contains a '^'; otherwise both stay null.
 */
package com.brivitra.haiku.android.interconnect.requestresults;

import com.brivitra.haiku.android.IXMLSerializable;
import com.brivitra.haiku.android.util.XmlParserUtils;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/*
Response: GetPatientStatus
<GetPatientStatus>
	<first child>type;type;...^patientId;value;value;...|patientId;value;value;...</first child>
	further children are skipped
</GetPatientStatus>
Each patient has one value per type, in the order of the types.
*/


public class PatientStatusResult implements IXMLSerializable{

    public String[] types = null;
    public HashMap<String, HashMap<Integer, Integer>> status = null;
	public void writeXml(XmlSerializer writer)
	{

		//probably never going to use this
	}

	public void readXml(XmlPullParser reader) throws XmlPullParserException, IOException {

		if (!reader.getName().equals("GetPatientStatus"))
			return;

        HashMap<String, HashMap<Integer, Integer>> temp = new HashMap<String, HashMap<Integer, Integer>>();

        int eventType = reader.nextTag();

        String statusString = reader.nextText();
        // The -1 limit keeps trailing empty pieces, so "1;2^" still gives two parts.
        String[] parts = statusString.split("\\^", -1);

        if (parts.length >=2)
        {

            String[] types_ = parts[0].split(";");

            String[] strPats = parts[1].split("\\|");
            for (String pat : strPats)
            {
                // Skips empty records such as the one between "||".
                if (pat.length() == 0)
                    continue;
                String[] aPat = pat.split(";");
                String eptId = aPat[0];
                HashMap<Integer, Integer> patStatus = new HashMap<Integer, Integer>();
                for (int i = 0; i < types_.length; i++)
                {
                    Integer type = new Integer(types_[i]);
                    // Example: types "1;2" and record "E5;7;9" store {1=7, 2=9} under "E5"; each
                    // record needs at least one value per type, or indexing past aPat throws.
                    Integer status_ = new Integer(aPat[i + 1]);
                    patStatus.put(type, status_);
                }
                temp.put(eptId, patStatus);
            }

            // Runs only on the '^' path; without it the parser stays on the first child's end tag.
            eventType = reader.nextTag();
            while (eventType == XmlPullParser.START_TAG) {
                XmlParserUtils.skipSubTree(reader);
                eventType = reader.nextTag();
            }

            this.types = types_;
            this.status = temp;
        }
    }



}
