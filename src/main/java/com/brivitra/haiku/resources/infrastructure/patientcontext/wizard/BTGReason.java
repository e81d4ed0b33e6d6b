/*
 * Serializable record used as the element type of BTGData.BTGReasons, holding a GenericCategory
 * and an int requirement value.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.wizard;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@RecordClass(name="Epic.Mobile.Core.BTG.BTGReason")
@Exposed(1)
final class BTGReason implements Serializable {
	public GenericCategory ReasonCategory;
	public int ExplanationRequirement;
}
