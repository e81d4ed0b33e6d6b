package com.brivitra.clinical.model.flowsheets;

import com.brivitra.haiku.resources.flowsheets.MessageType;
import com.brivitra.haiku.resources.flowsheets.SaveDataCustomFormulaMessageEntity;
import com.brivitra.haiku.resources.flowsheets.SaveDataDataIntegrityMessageEntity;
import com.brivitra.haiku.resources.flowsheets.SaveDataMessageEntity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Common view of one saved-data message: a value at an instant for a row, plus details whose
 * meaning depends on the message type.
 */
public class SaveDataCommonMessage
{
    /**
     * Subclasses declare their own fields and override every getter, so these fields back the
     * getters only for objects built with the constructors here.
     */
    private String _instantTaken, _rowName, _details, _value;


    // <editor-fold defaultstate="collapsed" desc="Public Properties">
    /**
     * Use this for displaying data related to the associated message.
     * If the message is of type CustomFormula then this will return the template name.
     * If it of type DataIntegrity then this will return the error.
     */
    public String getDetails()
    {
        return _details;
    }

    /**
     * The date/time of the associated data.
     */
    public String getInstantTaken()
    {
        return _instantTaken;
    }

    /**
     * The ROW_NAME associated to the row.
     */
    public String getRowName()
    {
        return _rowName;
    }

    /**
     * This is the value associated to this date/time (instantTaken) and ROW_NAME (rowName)
     */
    public String getValue()
    {
        return _value;
    }
    // </editor-fold>


    public SaveDataCommonMessage()
    {
        // Do nothing
    }

    public SaveDataCommonMessage(String instantTaken, String rowName, String details, String value)
    {
        _instantTaken = instantTaken;
        _rowName = rowName;
        _details = details;
        _value = value;
    }

    public SaveDataCommonMessage(SaveDataCustomFormulaMessageEntity entity)
    {
        // Details carries the template name for custom-formula messages.
        this(entity.instantTaken, entity.rowName, entity.templateName, entity.value);
    }

    public SaveDataCommonMessage(SaveDataDataIntegrityMessageEntity entity)
    {
        // Details carries the error text for data-integrity messages.
        this(entity.instantTaken, entity.rowName, entity.error, entity.value);
    }

    /**
     * Converts an entity into a list of SaveDataCommonMessage.
     * <p>If {@link SaveDataMessageEntity#type} is {@link MessageType#CustomFormula} or
     * {@link MessageType#DataIntegrity} then it does the conversion, otherwise it throws
     * {@link IllegalStateException}.</p>
     */
    public static ArrayList<? extends SaveDataCommonMessage> getMessageList(SaveDataMessageEntity entity)
    {
        ArrayList<SaveDataCommonMessage> messages = new ArrayList<>();
        // A null type throws NullPointerException from the switch, not the IllegalStateException
        // below.
        switch (entity.type)
        {
            case CustomFormula:
                for (SaveDataCustomFormulaMessageEntity ef : entity.customFormulaMessage)
                    messages.add(new SaveDataCommonMessage(ef));
                break;

            case DataIntegrity:
                for (SaveDataDataIntegrityMessageEntity ef : entity.dataIntegrityMessage)
                    messages.add(new SaveDataCommonMessage(ef));
                break;

            default:
                throw new IllegalStateException(
                        entity.getClass().getSimpleName() + " instance must be " + MessageType.CustomFormula.name() + " or " + MessageType.DataIntegrity.name());
        }

        // The result is regrouped by instant taken, not left in entity order.
        return getSortedSaveMessage(messages);
    }

    /**
     * @return The messages grouped by instant taken, in order of first appearance.
     */
    private static ArrayList<? extends SaveDataCommonMessage> getSortedSaveMessage(ArrayList<? extends SaveDataCommonMessage> list)
    {
        ArrayList<SaveDataCommonMessage> sortedlist = new ArrayList<>();
        HashMap<String, ArrayList<SaveDataCommonMessage>> hashMap = new HashMap<>();
        ArrayList<String> dateTimeList = new ArrayList<>();

        // Example: instants A, B, A give A, A, B, with input order kept within each instant. Empty
        // input gives an empty list.
        for (SaveDataCommonMessage item : list)
        {
            String tempString = item.getInstantTaken();
            // The list keeps first-appearance order, which the HashMap does not. A null instant is
            // grouped like any other key.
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
