/*
 * Serializable reply record that OpenPatientWizardV3 receives and hands to
 * OpenPatientEntityMapper; it bundles the wizard step and token, prompts, patient, encounters,
 * demographics, menus, settings and BTG data.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.wizard;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;
import java.util.Map;

@RecordClass(name="Epic.Mobile.PatientCore.OpenPatient.Response")
@Exposed(1)
final class OpenPatientWizard$Response implements Serializable {
	public String CurrentStep;
	public String FileToken;
	public Prompt[] Prompts;
	public Patient Patient;
	public Encounter Encounter;
	public Encounter[] AnesthesiaEncounters;
	public Demographics Demographics;
	public MenuItem[] Menus;
	public Map<String, String> Settings;
	public BTGData BTGData;
}
