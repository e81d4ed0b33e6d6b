/*
 * Variant tied to the HKU_OPEN_PATIENT_WIZARD_V3 capability; like the other base subclasses it
 * adds only annotations and returns an empty entity without a request.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.command;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.LogOpenPtSrcIdentifier;
import com.brivitra.switchboard.resources.annotation.IdentifierType;

import app.offline.annotations.ResourceCapability;

@IdentifierType(LogOpenPtSrcIdentifier.class)
@ResourceCapability(HaikuCapability.HKU_OPEN_PATIENT_WIZARD_V3)
public class LogOpenPtSrcWizardV3Command extends LogOpenPtSrcBaseCommand {
}
