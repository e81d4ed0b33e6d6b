/*
 * Serializable record used as an element of Prompt.Actions, pairing display text with int type and
 * result codes and a callback flag.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.wizard;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@RecordClass(name="Epic.Mobile.PatientCore.PromptAction")
@Exposed(1)
final class PromptAction implements Serializable {
	public int Type;
	public String Text;
	public int Result;
	public boolean RequiresCallback;
}
