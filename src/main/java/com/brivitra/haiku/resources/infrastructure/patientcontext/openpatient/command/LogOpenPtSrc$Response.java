/*
 * Empty response record; the caller only waits for it, then builds a fresh entity.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@RecordClass(name = "Epic.Mobile.Core.GetPatientContextMenu.Response")
final class LogOpenPtSrc$Response {
}
