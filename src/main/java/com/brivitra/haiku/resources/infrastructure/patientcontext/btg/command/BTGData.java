/*
 * Serialized record in the structured reply. PromptResponseMapper prefers CheckResult and Messages
 * and reads the deprecated record and contact fields only when those are null.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.btg.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass(name = "Epic.Mobile.Core.BTG.BTGData")
@Exposed(1)
final class BTGData {

    public Integer CheckResult;
    @Deprecated public int RecordBTG;
    @Deprecated public int ContactBTG;
    @Deprecated public String[] RecordMessages;
    @Deprecated public String[] ContactMessages;
    public String[] Messages;
    public String LegalWarningMessage;
    public String InappropriateWarningMessage;
    public int DefaultReasonRequirement;
    public int DefaultExplanationRequirement;
    public BTGReason[] BTGReasons;
    public String ViewType;
}
