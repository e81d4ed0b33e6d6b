/*
 * Declares transport names and the request and response shapes for saving flowsheet data, and the
 * whole class is marked @Deprecated. Request carries the patient, employee and other IDs, three
 * flags and the columns to save, keyed by string. Response returns raw SaveDataMessage objects
 * plus a description and a lock error string. The static getMessageEntities turns those messages
 * into SaveDataMessageEntity objects, using private helpers to map type and severity codes and to
 * convert each message's custom-formula and data-integrity sub-lists.
 */
package com.brivitra.clinical.model.flowsheets.services;

import com.brivitra.clinical.model.flowsheets.Column;
import com.brivitra.clinical.model.flowsheets.SaveAction;
import com.brivitra.clinical.model.flowsheets.SaveDataCustomFormulaMessage;
import com.brivitra.clinical.model.flowsheets.SaveDataDataIntegrityMessage;
import com.brivitra.clinical.model.flowsheets.SaveDataMessage;
import com.brivitra.haiku.resources.flowsheets.MessageSeverity;
import com.brivitra.haiku.resources.flowsheets.MessageType;
import com.brivitra.haiku.resources.flowsheets.SaveDataCustomFormulaMessageEntity;
import com.brivitra.haiku.resources.flowsheets.SaveDataDataIntegrityMessageEntity;
import com.brivitra.haiku.resources.flowsheets.SaveDataMessageEntity;

import app.command.TransportProperty;
import app.command.TransportService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Deprecated
public class SaveData implements Serializable
{
    public static final String SAVE_COMMAND_NAME = "urn:epicsystems-com:EpicOnHand.2014.Services.Rover.Flowsheets.SaveFlowsheetData";
    /**
     * Holds the same text as REQUEST_NAME; the two are separate constants, so changing one does
     * not change the other.
     */
    public static final String SAVE_FLOWSHEETS_LEGACY_FACADE_PARAMETER_NAME = "FSSaveDataRequest";

    /**
     * REQUEST_NAME and RESPONSE_NAME are the transportName values on the nested classes below, so
     * renaming either constant renames that transport name too.
     */
    public static final String COMMAND_NAME = "FSSaveData";
    public static final String REQUEST_NAME = "FSSaveDataRequest";
    public static final String RESPONSE_NAME = "FSSaveDataResponse";

    public SaveData() {}

    @TransportService(transportName=REQUEST_NAME)
    public static class Request implements Serializable
    {
        private String _eptID;
        private String _eptDAT;
        private String _empInternalID;
        private String _fltID;
        private String _ldaID;
        /**
         * The three boolean flags default to false if their setters are never called.
         */
        private boolean _isFile;
        private boolean _isProperties;
        private boolean _isOfflineData;
        /**
         * Columns are kept by reference, because setColumns stores the caller's map without
         * copying it.
         */
        private HashMap<String, Column> _columns;
        private SaveAction _saveAction;

        public Request() { }

        public HashMap<String, Column> getColumns()
        {
            return _columns;
        }

        public void setColumns(final HashMap<String, Column> columns)
        {
            this._columns = columns;
        }

        public String getEmpInternalID()
        {
            return _empInternalID;
        }

        public void setEmpInternalID(final String empInternalID)
        {
            this._empInternalID = empInternalID;
        }

        public String getEptID()
        {
            return _eptID;
        }

        public void setEptID(final String eptID)
        {
            this._eptID = eptID;
        }

        public String getEptDAT()
        {
            return _eptDAT;
        }

        public void setEptDAT(final String eptDAT)
        {
            this._eptDAT = eptDAT;
        }

        public String getFltID()
        {
            return _fltID;
        }

        public void setFltID(final String fltID)
        {
            this._fltID = fltID;
        }

        public String getLdaID()
        {
            return _ldaID;
        }

        public void setLdaID(final String ldaID)
        {
            this._ldaID = ldaID;
        }

        public boolean getIsFile()
        {
            return _isFile;
        }

        public void setIsFile(final boolean isFile)
        {
            this._isFile = isFile;
        }

        public boolean getIsProperties()
        { return _isProperties;}

        /**
         * Writes the flag that getIsProperties reads; the setter is named setProperties, without
         * the Is prefix the getter uses.
         */
        public void setProperties(final boolean isPropertiesInfo)
        {
            this._isProperties = isPropertiesInfo;
        }

        public boolean getIsOfflineData()
        { return _isOfflineData;}
        public void setIsOfflineData(final boolean isOfflineData)
        {
            this._isOfflineData = isOfflineData;
        }


    }

    @TransportService(transportName=RESPONSE_NAME)
    public static class Response implements Serializable
    {
        private ArrayList<SaveDataMessage> _messages;
        private String _ldaDescription;
        private String _lockErr;

        public Response() {}

        /**
         * Never returns null: a null input gives an empty list, and otherwise each message becomes
         * one entity in the same order. Type and severity are looked up from the messages' int
         * codes through fromValue, and the helpers below convert the nested custom-formula and
         * data-integrity lists. It reads only its argument, not this response's fields, and its
         * TransportProperty is marked local=true.
         */
        @TransportProperty(local = true)
        public static List<SaveDataMessageEntity> getMessageEntities(final List<SaveDataMessage> saveDataMessages) {
            final List<SaveDataMessageEntity> messages = new ArrayList<>();

            if (saveDataMessages != null) {
                for (final SaveDataMessage smsg : saveDataMessages) {
                    final SaveDataMessageEntity msg = new SaveDataMessageEntity();
                    // getMessageType() and getMessageSeverity() must return non-null here, since
                    // getValue() is called on each result.
                    msg.type = messageType(smsg.getMessageType().getValue());
                    msg.severity = messageSeverity(smsg.getMessageSeverity().getValue());

                    msg.messageHeader = smsg.getMessageHeader();
                    msg.messageText = smsg.getMessageText();
                    // Both helpers return an empty list for a null sub-list, so the entity's
                    // customFormulaMessage and dataIntegrityMessage fields are never null.
                    msg.customFormulaMessage = saveCFMessages(smsg.getCustomFormulaMessage());
                    msg.dataIntegrityMessage = saveDIMessages(smsg.getDataIntegrityMessage());
                    messages.add(msg);
                }
            }
            return messages;
        }

        private static MessageSeverity messageSeverity(final int value) {
            return MessageSeverity.fromValue(value);
        }

        private static MessageType messageType(final int value) {
            return MessageType.fromValue(value);
        }

        /**
         * Builds one entity per input element, in order, copying four fields across; a null input
         * list yields an empty list rather than null.
         */
        private static List<SaveDataCustomFormulaMessageEntity> saveCFMessages(final List<SaveDataCustomFormulaMessage> saveDataCustomFormulaMessages) {
            final List<SaveDataCustomFormulaMessageEntity> customFormulaMessages = new ArrayList<>();
            if (saveDataCustomFormulaMessages != null) {
                for (final SaveDataCustomFormulaMessage customFormulaMessage : saveDataCustomFormulaMessages) {
                    final SaveDataCustomFormulaMessageEntity customFormulaMessageEntity = new SaveDataCustomFormulaMessageEntity();
                    customFormulaMessageEntity.instantTaken = customFormulaMessage.getInstantTaken();
                    customFormulaMessageEntity.rowName = customFormulaMessage.getRowName();
                    customFormulaMessageEntity.templateName = customFormulaMessage.getTemplateName();
                    customFormulaMessageEntity.value = customFormulaMessage.getValue();
                    customFormulaMessages.add(customFormulaMessageEntity);
                }
            }
            return customFormulaMessages;
        }

        /**
         * Follows the same pattern as saveCFMessages, but carries an error field where the
         * custom-formula entity has templateName.
         */
        private static List<SaveDataDataIntegrityMessageEntity> saveDIMessages(final List<SaveDataDataIntegrityMessage> saveDataDataIntegrityMessages) {
            final List<SaveDataDataIntegrityMessageEntity> saveDataDataIntegrityMessageEntities = new ArrayList<>();
            if (saveDataDataIntegrityMessages != null) {
                for (final SaveDataDataIntegrityMessage dataIntegrityMessage : saveDataDataIntegrityMessages) {
                    final SaveDataDataIntegrityMessageEntity dataIntegrityMessageEntity = new SaveDataDataIntegrityMessageEntity();
                    dataIntegrityMessageEntity.instantTaken = dataIntegrityMessage.getInstantTaken();
                    dataIntegrityMessageEntity.rowName = dataIntegrityMessage.getRowName();
                    dataIntegrityMessageEntity.error = dataIntegrityMessage.getError();
                    dataIntegrityMessageEntity.value = dataIntegrityMessage.getValue();
                    saveDataDataIntegrityMessageEntities.add(dataIntegrityMessageEntity);
                }
            }
            return saveDataDataIntegrityMessageEntities;
        }

        /**
         * Returns the raw message list as set, possibly null; getMessageEntities gives the
         * converted entities.
         */
        public ArrayList<SaveDataMessage> getMessages()
        {
            return _messages;
        }

        public void setMessages(final ArrayList<SaveDataMessage> messages)
        {
            this._messages = messages;
        }

        public String getLdaDescription()
        {
            return _ldaDescription;
        }

        public void setLdaDescription(final String ldaDescription)
        {
            this._ldaDescription = ldaDescription;
        }

        public String getLockErr()
        {
            return _lockErr;
        }

        public void setLockErr(final String lockErr)
        {
            this._lockErr = lockErr;
        }

    }
}
