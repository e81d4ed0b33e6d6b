/*
 * Response record that EncounterDetailsMapper turns into an EncounterDetailsEntity: a primary
 * encounter, optional extra encounters, an optional prompt and string feature settings.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.util.Map;

@Exposed(1)
@RecordClass(name = "Epic.Mobile.Clinical.GetEncounterDetails.Response")
final class GetEncounterDetailsResponse {
    public Encounter Encounter;
    public Encounter[] AdditionalEncounters;
    public Prompt Prompt;
    public Map<String, String> Settings;
}
