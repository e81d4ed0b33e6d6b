/*
 * Wizard-package copy of a prompt selection; OpenPatientWizardV3 fills its int Type and Result
 * from the identifier's own selections.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.wizard;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@RecordClass(name="Epic.Mobile.PatientCore.PromptSelection")
@Exposed(1)
final class PromptSelection implements Serializable {
	public int Type;
	public int Result;
}
