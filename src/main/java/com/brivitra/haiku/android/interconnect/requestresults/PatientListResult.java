package com.brivitra.haiku.android.interconnect.requestresults;

import com.brivitra.haiku.android.IXMLSerializable;
import com.brivitra.haiku.android.patientlist.PatientListNode;
import com.brivitra.haiku.android.patientlist.PatientListNode.PLNodeType;
import com.brivitra.haiku.android.util.XmlParserUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/*
Response: GetPatientListsResponse
<Lists>							0-n <List>
	<List>
		<Id />
		<Name />
		<Source />
		<Parent />
		<AccessLevel />
		further children are skipped
	</List>
</Lists>
*/


public class PatientListResult implements IXMLSerializable{

    public ArrayList<PatientListNode> lists = null;

	public void writeXml(XmlSerializer writer)
	{


		//probably never going to use this
	}

	/**
     * always called with the pointer set at the outer <Lists> element. The inner <List> elements are children of <Lists>
     * @param reader, opened to the parent node called 'Lists'
     * @return void
     * @throws IOException
     * @throws XmlPullParserException
     */
    public void readXml(XmlPullParser reader) throws XmlPullParserException, IOException{

        ArrayList<PatientListNode> tlists = new ArrayList<PatientListNode>(); //create them in a temp object in case of fail
        // When the reader is not on a non-empty Lists start tag, lists still becomes an empty
        // list, not null.
        if (!reader.isEmptyElementTag() && reader.getEventType() == XmlPullParser.START_TAG && reader.getName().equals("Lists")) {

            int eventType = reader.nextTag(); //get inside the Lists
            while (eventType == XmlPullParser.START_TAG && reader.getName().equals("List")) {
                if (!reader.isEmptyElementTag()) {
                    //the first five children are read by position, in this order
                    eventType = reader.nextTag();
                    String id = reader.nextText();
                    eventType = reader.nextTag();
                    String name = reader.nextText();
                    eventType = reader.nextTag();
                    String source = reader.nextText();
                    eventType = reader.nextTag();
                    String parent = reader.nextText();
                    eventType = reader.nextTag();
                    String level = reader.nextText();
                    PatientListNode newList = PatientListNode.newPatientListNode(getNodeType(id, source, parent));
                    newList.title = name;
                    newList.identifier = id;
                    // A non-numeric level throws before lists is replaced, so earlier lists stay
                    // in place.
                    newList.accessLevel = new Integer(level);
                    // Top-level lists always get source "256", whatever the server sent.
                    if (parent.equals("EOH_TOP")) newList.source = "256"; else newList.source = source;
                    tlists.add(newList);
                    eventType = reader.nextTag();
                    while (eventType == XmlPullParser.START_TAG) {
                        XmlParserUtils.skipSubTree(reader);
                        eventType = reader.nextTag();
                    }

                } else {
                    reader.nextTag(); //move to the empty List's end tag
                }
                eventType = reader.nextTag(); //get next list or the end of lists
            }
        }

        // Sorted by PatientListNode's natural order.
        Collections.sort(tlists);
        this.lists = tlists; //save the list
    }

	/**
	 * Parent is tested before source, so a PAC list under 257 is a user list, not a system list.
	 * Under EOH_TOP, id 260 counts as a group folder only when source is empty. Anything unmatched
	 * is PLNodeNone.
	 */
	private PLNodeType getNodeType(String _id, String _source, String _parent)
	{
		
		PLNodeType type = PLNodeType.PLNodeNone;
		
		if (_parent.equals("EOH_TOP"))
		{
			if (_source.equals("ERS") || (_source.equals("") && _id.equals("260")))
				type = PLNodeType.PLNodeSystemGroupFolder;
			else if (_id.equals("257") || _id.equals("258"))
				type = PLNodeType.PLNodeUserListFolder;
		}
		else if ((_parent.equals("257") || _parent.equals("258"))) //children of the user list folders are user lists
			type = PLNodeType.PLNodeUserList;
		else if (_source.equals("ERS"))
			type = PLNodeType.PLNodeSystemListFolder;
		else if (_source.equals("PAC"))
			type = PLNodeType.PLNodeSystemList;
		
		return type;
	}

}
