/*
 * Serializable prompt record listed in OpenPatientWizard$Response.Prompts; its Actions array holds
 * PromptAction entries.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.wizard;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@RecordClass(name="Epic.Mobile.PatientCore.Prompt")
@Exposed(1)
final class Prompt implements Serializable {
	public int Type;
	public String Title;
	public String Message;
	public boolean Fatal;
	public PromptAction[] Actions;
}
