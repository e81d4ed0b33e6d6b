/*
 * Serializable record of public fields named by its @RecordClass annotation; its message fields
 * are string arrays and BTGReasons holds BTGReason entries.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.wizard;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@RecordClass(name="Epic.Mobile.Core.BTG.BTGData")
@Exposed(1)
final class BTGData implements Serializable {
	public String ViewType;
	public int ContactBTG;
	public int RecordBTG;
	public int CheckResult;
	public String[] Messages;
	public String InappropriateWarningMessage;
	public String LegalWarningMessage;
	public int DefaultExplanationRequirement;
	public int DefaultReasonRequirement;
	public String[] ContactMessages;
	public String[] RecordMessages;
	/**
	 * Each BTGReason pairs a GenericCategory with its own ExplanationRequirement.
	 */
	public BTGReason[] BTGReasons;
}
