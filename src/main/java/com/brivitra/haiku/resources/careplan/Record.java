/*
 * Generic record reference of display name, record ID and subtitle; Intervention uses it for its
 * Frequency.
 */
package com.brivitra.haiku.resources.careplan;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@Exposed(1) @RecordClass(name = "Epic.Mobile.Core.Record")
final class Record implements Serializable {
	public String DisplayName;
	public String RecordID;
	public String Subtitle;
}
