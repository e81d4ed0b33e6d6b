/*
 * Serializable record for the ClosePatientWorkspace response that declares no fields; its caller
 * discards it once the send completes.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.closepatient.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@RecordClass(name="Epic.Mobile.Clinical.ClosePatientWorkspace.Response")
@Exposed(1)
final class ClosePatientWorkspaceResponse implements Serializable {}
