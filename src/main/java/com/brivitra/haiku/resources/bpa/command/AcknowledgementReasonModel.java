/*
 * Wire record holding an advisory's acknowledgement settings, its default reason and its list of
 * reasons; either reason reference may arrive null, and the mapper then leaves the matching entity
 * field unset.
 */
package com.brivitra.haiku.resources.bpa.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass(name = "Epic.Mobile.BPA.AcknowledgementReasonModel")
@Exposed(1)
final class AcknowledgementReasonModel {
    public int AcknowledgementReasonRequirement;
    public boolean HasUnsupportedManualAction;
    public boolean CanDefer;
    public boolean WasDeferred;
    public AcknowledgementReason DefaultAcknowledgementReason;
    public AcknowledgementReason[] AcknowledgementReasons;
}
