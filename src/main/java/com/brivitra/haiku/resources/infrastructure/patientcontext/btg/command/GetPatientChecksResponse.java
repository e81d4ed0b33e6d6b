/*
 * Structured reply mapped by PromptResponseMapper: BTGData supplies the result and settings, and
 * Prompts supplies the prompt entities.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.btg.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass(name = "Epic.Mobile.Core.GetPatientChecks.Response")
@Exposed(1)
final class GetPatientChecksResponse {

    public BTGData BTGData;
    public Prompt[] Prompts;
}
