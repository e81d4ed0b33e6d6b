/*
 * Serializable request record that OpenPatientWizardV3 fills from an OpenPatientIdentifier and
 * sends; its workflow type and source activity arrive as strings.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.wizard;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@RecordClass(name="Epic.Mobile.PatientCore.OpenPatient.Request")
@Exposed(1)
final class OpenPatientWizard$Request implements Serializable {
	public String PatientID;
	public String PatientDAT;
	public String CaseID;
	public String WorkflowType;
	public String FileToken;
	public String CurrentStep;
	public String SourceActivity;
	/**
	 * Holds this package's PromptSelection copies, one per identifier selection and in the same
	 * order.
	 */
	public PromptSelection[] PromptSelections;
}
