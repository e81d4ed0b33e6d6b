/*
 * Offline-marked variant with the base behavior: the identifier is ignored and an empty entity
 * comes back immediately.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.command;

import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.LogOpenPtSrcIdentifier;
import com.brivitra.switchboard.resources.annotation.IdentifierType;

import app.offline.annotations.Offline;

@IdentifierType(LogOpenPtSrcIdentifier.class)
@Offline
public class LogOpenPtSrcLegacyCommand extends LogOpenPtSrcBaseCommand {
}
