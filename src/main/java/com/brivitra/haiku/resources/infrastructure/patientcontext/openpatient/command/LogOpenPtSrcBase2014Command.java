/*
 * Variant registered for the BASE_2014 capability that inherits the base behavior, returning an
 * empty entity at once without contacting the server.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.command;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.LogOpenPtSrcIdentifier;
import com.brivitra.switchboard.resources.annotation.IdentifierType;

import app.offline.annotations.ResourceCapability;

@IdentifierType(LogOpenPtSrcIdentifier.class)
@ResourceCapability(HaikuCapability.BASE_2014)
public class LogOpenPtSrcBase2014Command extends LogOpenPtSrcBaseCommand {
}
