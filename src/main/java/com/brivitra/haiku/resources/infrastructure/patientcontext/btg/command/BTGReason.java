/*
 * Serialized reason. PromptResponseMapper takes the name, description and value from
 * ReasonCategory and converts ExplanationRequirement.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.btg.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass(name = "Epic.Mobile.Core.BTG.BTGReason")
@Exposed(1)
final class BTGReason {

    public GenericCategory ReasonCategory;
    public int ExplanationRequirement;
}
