/*
 * Holds the result message returned for a flowsheet save: a header, text, severity, type and two
 * typed lists of detail messages, all filled through setters. getAlertSeverity translates the
 * stored severity into the AlertSeverity scale. getISaveDataCommonMessage uses the stored type to
 * pick which detail list applies, then regroups that list by instant taken through
 * getSortedSaveMessage. Both the type and the matching list must be set before asking for the
 * common list.
 */
package com.brivitra.clinical.model.flowsheets;

import com.brivitra.clinical.model.mar.AlertSeverity;

import app.command.TransportService;
import app.command.TransportProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

@TransportService(transportName = "FSSaveDataMessage")
public class SaveDataMessage implements Serializable
{
    private ArrayList<SaveDataCustomFormulaMessage> _customFormulaMessage;
    private ArrayList<SaveDataDataIntegrityMessage> _dataIntegrityMessage;
    private String _messageHeader;
    private MessageSeverity _messageSeverity;
    private String _messageText;
    private SavedFlowsheetDataMessageType _messageType;

    // <editor-fold defaultstate="collapsed" desc="Public Properties">
    /**
     * Returns an enum denoting how severe a MessageSeverity is.
     */
    @TransportProperty(local = true)
    public AlertSeverity getAlertSeverity()
    {
        AlertSeverity alertSeverity;
        // A null severity makes this switch throw NullPointerException before the default branch
        // is reached; only a non-null value outside the four listed cases falls through to
        // NotSpecified.
        switch (getMessageSeverity())
        {
            case Critical:
                alertSeverity = AlertSeverity.Critical;
                break;

            case Important:
                alertSeverity = AlertSeverity.Important;
                break;

            case VeryImportant:
                alertSeverity = AlertSeverity.VeryImportant;
                break;

            // This is the one renamed mapping: Informational becomes LowPrioritySuggestion, while
            // the other three listed severities map to AlertSeverity constants of the same name.
            case Informational:
                alertSeverity = AlertSeverity.LowPrioritySuggestion;
                break;

            default:
                alertSeverity = AlertSeverity.NotSpecified;
                break;
        }
        return alertSeverity;
    }

    /**
     * The list custom form messages.
     *
     * @deprecated Use {@link #getISaveDataCommonMessage()} instead.
     */
    @Deprecated
    public ArrayList<SaveDataCustomFormulaMessage> getCustomFormulaMessage()
    {
        return _customFormulaMessage;
    }

    /**
     * The list of SaveDataDataIntegrityMessage.
     *
     * @deprecated Use {@link #getISaveDataCommonMessage()} instead.
     */
    @Deprecated
    public ArrayList<SaveDataDataIntegrityMessage> getDataIntegrityMessage()
    {
        return _dataIntegrityMessage;
    }

    /**
     * The list of SaveDataCommonMessage for the message type.
     * For example, if the type is DataIntegrity then the SaveDataDataIntegrityMessages are returned.
     */
    @TransportProperty(local = true)
    public ArrayList<? extends SaveDataCommonMessage> getISaveDataCommonMessage()
    {
        // Only CustomFormula and DataIntegrity select a detail list; SimultaneousDocumentation and
        // Other throw IllegalStateException, and a null type throws NullPointerException. The list
        // for the chosen type must have been set, since a null list fails inside
        // getSortedSaveMessage.
        switch (_messageType)
        {
            case CustomFormula:
                return getSortedSaveMessage(_customFormulaMessage);

            case DataIntegrity:
                return getSortedSaveMessage(_dataIntegrityMessage);

            default:
                throw new IllegalStateException("You can only ask for the ISaveDataCommonMessages if the SaveDataMessage is of type CustomFormula or DataIntegrity");
        }
    }

    public String getMessageHeader()
    {
        return _messageHeader;
    }

    public MessageSeverity getMessageSeverity()
    {
        return _messageSeverity;
    }

    public String getMessageText()
    {
        return _messageText;
    }

    public SavedFlowsheetDataMessageType getMessageType()
    {
        return _messageType;
    }

    public void setCustomFormulaMessage(ArrayList<SaveDataCustomFormulaMessage> customFormulaMessage)
    {
        this._customFormulaMessage = customFormulaMessage;
    }

    public void setDataIntegrityMessage(ArrayList<SaveDataDataIntegrityMessage> dataIntegrityMessage)
    {
        this._dataIntegrityMessage = dataIntegrityMessage;
    }

    public void setMessageHeader(String header)
    {
        this._messageHeader = header;
    }

    public void setMessageSeverity(MessageSeverity messageSeverity)
    {
        this._messageSeverity = messageSeverity;
    }

    public void setMessageText(String messageText)
    {
        this._messageText = messageText;
    }

    public void setMessageType(SavedFlowsheetDataMessageType messageType)
    {
        this._messageType = messageType;
    }
    // </editor-fold>


    /**
     * @return The messages grouped by instant taken, in order of first appearance.
     */
    @TransportProperty(local = true)
    private ArrayList<? extends SaveDataCommonMessage> getSortedSaveMessage(ArrayList<? extends SaveDataCommonMessage> list)
    {
        // Builds the result in two passes: first it buckets each message under its instant string,
        // then it emits the buckets in the order their instants first appeared. For instants A, B,
        // A the output is A, A, B, and messages within one instant keep their input order.
        ArrayList<SaveDataCommonMessage> sortedlist = new ArrayList<>();
        HashMap<String, ArrayList<SaveDataCommonMessage>> hashMap = new HashMap<>();
        ArrayList<String> dateTimeList = new ArrayList<>();

        for (SaveDataCommonMessage item : list)
        {
            String tempString = item.getInstantTaken();
            // dateTimeList records first-appearance order, which the HashMap alone does not keep;
            // the check is a linear scan, so its cost grows with the number of distinct instants.
            // A null instant is allowed and forms its own group, because both collections accept
            // null.
            if (!dateTimeList.contains(tempString))
            {
                dateTimeList.add(tempString);
                hashMap.put(tempString, new ArrayList<SaveDataCommonMessage>());
            }

            hashMap.get(tempString).add(item);
        }

        for (String dateTimeStamp : dateTimeList)
            for (SaveDataCommonMessage sdcm : hashMap.get(dateTimeStamp))
                sortedlist.add(sdcm);

        return sortedlist;
    }
}
