package com.brivitra.signalr;

import com.brivitra.util.IsoDateFormat;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * One event that the hub pushes to a subscribed topic. The hub sends it as a JSON object whose
 * member names are these fields; Timestamp is an ISO 8601 date.
 */
public class Event implements Serializable {
	public String Type;
	public long EventCursor;
	public Map<String, String> Data = new HashMap<String, String>();
	public String Timestamp;

	/**
	 * Null when the hub sent no timestamp or one that does not parse.
	 */
	public Date getTimestamp() {
		try {
			return Timestamp == null ? null : IsoDateFormat.getSharedInstance().parse(Timestamp);
		} catch (ParseException e) {
			return null;
		}
	}
}
