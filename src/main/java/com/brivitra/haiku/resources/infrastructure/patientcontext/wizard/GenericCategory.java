/*
 * Serializable value, title and abbreviation triple reused by BTGReason, Encounter and Patient
 * wherever a category appears.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.wizard;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@RecordClass(name="Epic.Mobile.GenericCategory")
@Exposed(1)
final class GenericCategory implements Serializable {
	public String Value;
	public String Title;
	public String Abbreviation;
}
