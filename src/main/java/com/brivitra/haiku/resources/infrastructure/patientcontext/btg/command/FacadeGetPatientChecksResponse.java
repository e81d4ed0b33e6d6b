/*
 * Reply of the legacy facade call, filled through setters whose TransportProperty names differ
 * from the field names: BTG sets RecordBTG and CloseEncounter sets IsEncounterClosed.
 * LegacyResponseMapper reads every field. Most setters overwrite their field, but the two reason
 * setters append, so each repeated reason or requirement property adds one entry.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.btg.command;

import app.command.TransportProperty;
import app.command.TransportService;
import com.brivitra.util.property.Exposed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Exposed(0)
@TransportService
final class FacadeGetPatientChecksResponse {

    /**
     * Each result may carry more text after a caret, and the mapper reads only the part before it.
     */
    public String RecordBTG;
    public String ContactBTG;
    /**
     * Newline-separated lists that the mapper splits and merges, with record messages first.
     */
    public String RecordMessages;
    public String ContactMessages;

    /**
     * Held as text; the mapper parses it into a boolean.
     */
    public String IsAdmittedRemotely;
    public boolean IsEncounterClosed;

    public String MTZTitle;
    public String MTZMessage;
    public String LOATitle;
    public String LOAMessage;

    public String LegalWarningMessage;
    public String InappropriateWarningMessage;

    /**
     * Requirement codes in text form, which BTGRequirement.getRequirement converts.
     */
    public String DefaultReasonRequirement;
    public String DefaultExplanationRequirement;

    /**
     * These start empty rather than null, so a reply with no reason properties maps to no reasons.
     */
    public String[] BTGReasons = new String[0];
    public String[] BTGReasonRequirements = new String[0];


    @TransportProperty(transportName = "MTZTitle")
    public void setMTZTitle(String MTZTitle) {
        this.MTZTitle = MTZTitle;
    }

    @TransportProperty(transportName = "MTZMessage")
    public void setMTZMessage(String MTZMessage) {
        this.MTZMessage = MTZMessage;
    }

    @TransportProperty(transportName = "LOATitle")
    public void setLOATitle(String LOATitle) {
        this.LOATitle = LOATitle;
    }

    @TransportProperty(transportName = "LOAMessage")
    public void setLOAMessage(String LOAMessage) {
        this.LOAMessage = LOAMessage;
    }

    @TransportProperty(transportName = "AdmittedRemotely")
    public void setIsAdmittedRemotely(String IsAdmittedRemotely) {
        this.IsAdmittedRemotely = IsAdmittedRemotely;
    }

    @TransportProperty(transportName = "CloseEncounter")
    public void setEncounterClosed(boolean CloseEncounter) {
        this.IsEncounterClosed = CloseEncounter;
    }

    @TransportProperty(transportName = "BTG")
    public void setRecordBTG(String RecordBTG) {
        this.RecordBTG = RecordBTG;
    }

    @TransportProperty(transportName = "BTG-ReturnMessage")
    public void setRecordMessages(String RecordMessages) {
        this.RecordMessages = RecordMessages;
    }

    @TransportProperty(transportName = "BTG-Encounter")
    public void setContactBTG(String ContactBTG) {
        this.ContactBTG = ContactBTG;
    }

    @TransportProperty(transportName = "BTG-ContactReturnMessage")
    public void setContactMessages(String ContactMessages) {
        this.ContactMessages = ContactMessages;
    }

    @TransportProperty(transportName = "BTG-Init-Legal")
    public void setLegalWarningMessage(String LegalWarningMessage) {
        this.LegalWarningMessage = LegalWarningMessage;
    }

    @TransportProperty(transportName = "BTG-Init-Inappropriate")
    public void setInappropriateWarningMessage(String InappropriateWarningMessage) {
        this.InappropriateWarningMessage = InappropriateWarningMessage;
    }

    @TransportProperty(transportName = "BTG-Init-Rsn-Default-DataReq")
    public void setDefaultReasonRequirement(String DefaultReasonRequirement) {
        this.DefaultReasonRequirement = DefaultReasonRequirement;
    }

    @TransportProperty(transportName = "BTG-Init-Expl-Default-DataReq")
    public void setDefaultExplanationRequirement(String DefaultExplanationRequirement) {
        this.DefaultExplanationRequirement = DefaultExplanationRequirement;
    }

    /**
     * Appends instead of replacing: the setter copies the array into a list, adds the new string
     * and stores a new array, so values keep their arrival order. Each value is in the
     * name|description|value form that buildReasonMap splits.
     */
    @TransportProperty(transportName = "BTG-Init-Rsn")
    public void setBTGReasons(String BTGReason) {
        List<String> BTGReasons = new ArrayList<String>();
        if (this.BTGReasons != null) {
            BTGReasons.addAll(Arrays.asList(this.BTGReasons));
        }
        BTGReasons.add(BTGReason);
        this.BTGReasons = BTGReasons.toArray(new String[BTGReasons.size()]);
    }

    /**
     * Appends in the same way as setBTGReasons. Each entry holds a reason value with its
     * requirement code on the next line.
     */
    @TransportProperty(transportName = "BTG-Init-Rsn-Req")
    public void setBTGReasonRequirements(String BTGReasonRequirement) {

        List<String> BTGReasonRequirements = new ArrayList<String>();
        if (this.BTGReasonRequirements != null) {
            BTGReasonRequirements.addAll(Arrays.asList(this.BTGReasonRequirements));
        }
        BTGReasonRequirements.add(BTGReasonRequirement);
        this.BTGReasonRequirements = BTGReasonRequirements.toArray(new String[BTGReasonRequirements.size()]);
    }
}
