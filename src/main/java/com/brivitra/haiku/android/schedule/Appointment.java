/*
 * Holds one scheduled visit read from an XML Appt element and derives cached display text from its
 * When value. readXml fills the public fields from known child tags and keeps any other element's
 * text in a tag map. The lazy getters parse When into a Date once, then format the date, time and
 * meridiem from it, unless readXml already supplied that text. findPatient links the visit to a
 * Patient by patID, and compareTo orders visits by date.
 */
package com.brivitra.haiku.android.schedule;

import android.content.Context;

import com.brivitra.haiku.android.IXMLSerializable;
import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.utils.EpicDateUtils;
import com.brivitra.haiku.android.util.XmlParserUtils;
import com.brivitra.util.DateSerialUtil;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class Appointment implements IXMLSerializable, Comparable<Appointment>
{
    public String   apptDAT;
    public String   patID;
    public String   visitType;
    public String   visitStatus;
    public String   apptDept;
    public String   when;
    public Patient  patient;
    /**
     * Read from the Duration tag, with 0 passed as the fallback for text that is not a number; it
     * also stays 0 when the tag is absent.
     */
    public int      duration;
    public String   apptNotes;
    public String   scheduleColor;
    /**
     * Set by the schedule screen: -1 for a visit at or before now, 0 for the first later visit in
     * list order, and 1 for each visit after that.
     */
    public int      timeWindow;
    public String   displayTime;

    /**
     * Text of child elements that readXml does not map to a field, keyed by element name; null
     * until readXml or putTag runs.
     */
    private HashMap<String, String> tags;

    public boolean surgery;

    private String meridiem;
    private String timeString;
    private String dateStr;
    private Date   date;

    /**
     * Parses When on the first call and caches the result, so changing when afterwards does not
     * change the date.
     */
    public Date getDate()
    {
        if(date == null)
            date = EpicDateUtils.scheduleStrToJavaDate(when);

        return date;
    }

    public String getDateString()
    {
        if(dateStr == null) {
            // Formats only month and day, e.g. 03/07, so the year is dropped.
            SimpleDateFormat mdyFormat = new SimpleDateFormat("MM/dd");
            dateStr = mdyFormat.format(getDate());
        }

        return dateStr;
    }

    public String getTimeString()
    {
        if(timeString == null) {
            DateFormat dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
            // Splits the locale's short time at its space, so 3:30 PM gives timeString 3:30 and
            // meridiem PM; one pass fills both caches.
            String[] split = dateFormat.format(getDate()).split(" ");
            timeString = split[0];
            // 24-hour formats have no meridiem part
            meridiem = split.length > 1 ? split[1] : "";
        }

        return timeString;
    }

    public String getNiceDateString(Context ctx)
    {
        Date apptDate = getDate();
        // Uses the DateString tag when one was read, else the formatted month and day.
        String dateStr = getDateString();

        Calendar today = Calendar.getInstance();
        Calendar tomorrow = Calendar.getInstance();
        // Adding one to the day relies on the lenient Calendar rolling over, so on the last day of
        // a month this becomes the first of the next.
        tomorrow.set(Calendar.DAY_OF_MONTH, tomorrow.get(Calendar.DAY_OF_MONTH) + 1);

        if (EpicDateUtils.onSameDay(today.getTime(), apptDate)) {
            dateStr += " (" + ctx.getString(R.string.today) + ")";
        } else if (EpicDateUtils.onSameDay(tomorrow.getTime(), apptDate)) {
            dateStr += " (" + ctx.getString(R.string.tomorrow) + ")";
        }

        return dateStr;
    }

    public String getMeridiem()
    {
        // Uses the same split as getTimeString. When meridiem was not read from XML, this also
        // replaces timeString with the formatted value, even one that came from a TimeString tag.
        if(meridiem == null) {
            DateFormat dateFormat = SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT);
            String[] split = dateFormat.format(getDate()).split(" ");
            timeString = split[0];
            // 24-hour formats have no meridiem part
            meridiem = split.length > 1 ? split[1] : "";
        }

        return meridiem;
    }

    @Override
    public void writeXml(XmlSerializer out) {

    }

    @Override
    public void readXml(XmlPullParser in) throws XmlPullParserException, IOException {
        // A new map on each call drops tags from any earlier read.
        tags = new HashMap<String, String>();

        try {
            // Reads child elements until the closing Appt tag; known names go to fields through
            // nextText, which also moves past each element's end tag.
            while(true) {
                int e = in.nextTag();
                if(e == XmlPullParser.END_DOCUMENT)
                    break;

                String strTag = in.getName();

                if (e == XmlPullParser.END_TAG && strTag.equals("Appt")) {
                    break;
                }

                if (strTag.equals("PatID")) {
                    patID = in.nextText();
                }
                else if (strTag.equals("ApptDAT")) {
                    apptDAT = in.nextText();
                }
                else if (strTag.equals("VisitType")) {
                    visitType = in.nextText();
                }
                else if (strTag.equals("VisitStatus")) {
                    visitStatus = in.nextText();
                }
                else if (strTag.equals("When")) {
                    when = in.nextText();
                }
                else if (strTag.equals("ApptDept")) {
                    apptDept = in.nextText();
                }
                else if (strTag.equals("Duration")) {
                    duration = DateSerialUtil.parseInt(in.nextText(), 0);
                }
                else if (strTag.equals("ApptNotes")) {
                    apptNotes = in.nextText();
                }
                else if (strTag.equals("DateString")) {
                    // Preloads the getDateString cache, so no MM/dd formatting happens later.
                    dateStr = in.nextText();
                }
                else if (strTag.equals("TimeString")) {
                    timeString = in.nextText();
                }
                else if (strTag.equals("DisplayTime")) {
                    displayTime = in.nextText();
                }
                else if (strTag.equals("Meridiem")) {
                    meridiem = in.nextText();
                }
                else if (strTag.equals("ScheduleColor")) {
                    scheduleColor = in.nextText();
                } else if(strTag.equals("Surgery")){
                    String val = in.nextText();
                    // A value other than 1 clears the flag, even if an earlier Surgery tag set it.
                    if(val != null)
                       this.surgery = val.equals("1");
                } else {
                    // Other elements with content are kept as name/value pairs in tags; empty ones
                    // are skipped.
                    if (!in.isEmptyElementTag()) {
                        tags.put(strTag, in.nextText());
                    } else {
                        XmlParserUtils.skipSubTree(in);
                    }
                }
            }
        }
        catch (NumberFormatException ex) {
            // A number parse failure ends the read and keeps whatever fields were already set.
            ex.printStackTrace();
        }
    }

    public void findPatient(Map<String, Patient> patDict)
    {
        // Leaves patient null when the map has no entry for patID.
        patient = patDict.get(patID);
    }

    @Override
    public int compareTo(Appointment another) {
        int comparison = 0;

        // A null argument compares as equal instead of throwing.
        if(another != null)
            comparison = getDate().compareTo(another.getDate());

        return comparison;
    }

    @Override
    public String toString()
    {
        // Empty is returned only when no tag map exists; after a read with no extra tags, the
        // result is an empty string.
        String result = "Empty";

        if(tags != null) {
            StringBuilder builder = new StringBuilder();

            for(String k : tags.keySet()) {
                builder.append(k + ": " + tags.get(k) + "\n");
            }

            result = builder.toString();
        }

        return result;
    }

    public void putTag(String strTag, String strData)
    {
        if(tags == null)  {
            tags = new HashMap<String, String>();
        }

        tags.put(strTag, strData);
    }
}
