/*
 * Defines the request and response records of a patient check call, whose replies carry BTG texts,
 * reasons and flags. A Request is filled either through setters or in one step from the settings
 * object, which supplies the login and department IDs, and its annotated getters supply the values
 * sent. A Response is filled field by field through its annotated setters. setBTGReason adds
 * entries to a reason map, and setBTGReasonReq can only update an entry already in that map, so
 * the reason field must arrive first. The message getters split the stored multi-line texts into
 * lists of non-empty lines on each call.
 */
package com.brivitra.haiku.android.clinicalreview.command;

import com.brivitra.communication.EpicSettings;
import app.command.TransportProperty;
import app.command.TransportService;
import java.io.Serializable;
import android.text.TextUtils;
import com.brivitra.haiku.android.infrastructure.btg.BTGReason;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.BTGRequirement;
import com.brivitra.util.DateSerialUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Transport records of the CheckPatient command.
 */
public final class CheckPatient
{
    /**
     * Private and empty, so no instance of the outer class is made; it only groups the two
     * records.
     */
    private CheckPatient() {}

    /**
     * The transportName on each getter is the key the server reads.
     */
    @TransportService
    public static final class Request implements Serializable
    {
        private String _BTGChecks;

        private String _depID;

        private String _empID;

        private String _encounterDAT;

        private String _patientID;

        @TransportProperty( transportName = "Checks" )
        public final String getBTGChecks()
        { return _BTGChecks; }

        @TransportProperty( transportName = "DepID" )
        public final String getDepartmentID()
        { return _depID; }

        @TransportProperty( transportName = "PatDAT" )
        public final String getEncounterDAT()
        {
            String value;

            // Only the encounter DAT is coerced from null to "". The other getters may return null.
            if ( ( value = _encounterDAT ) == null )
                value = "";
            return value;
        }

        @TransportProperty( transportName = "PatID" )
        public final String getPatientID()
        { return _patientID; }

        @TransportProperty( transportName = "EmpID" )
        public final String getUserID()
        { return _empID; }

        public final void setBTGChecks( String BTGChecks )
        { _BTGChecks = BTGChecks; }

        public final void setDepartmentID( String depID )
        { _depID = depID; }

        public final void setEncounterDAT( String encounterDAT )
        { _encounterDAT = encounterDAT; }

        public final void setPatientID( String patientID )
        { _patientID = patientID; }

        public final void setUserID( String empID )
        { _empID = empID; }

        /**
         * Leaves all five fields null, so getEncounterDAT returns "" and the other getters return
         * null until their setters run.
         */
        public Request()
        {
        }

        /**
         * The department from settings must be non-null, since its ID is read here.
         */
        public Request( EpicSettings epicSettings, String patientID, String encounterDAT, String BTGChecks )
        {
            // The login and department IDs are copied into the request when it is built, so a
            // later change to the settings does not reach an existing request.
            _empID = epicSettings.getLoginID();
            _depID = epicSettings.getDepartment().getID();
            _patientID = patientID;
            _encounterDAT = encounterDAT;
            _BTGChecks = BTGChecks;
        }
    }

    /**
     * Setters marked with transportName receive the matching server fields. Methods marked local =
     * true are computed here and are not mapped.
     */
    @TransportService
    public static final class Response implements Serializable
    {
        private static final String CONTROL_CHAR_10 = "\n";

        private static final String PIPE = "\\|";

        /**
         * Must stay equal to the transportName on setBTGContactReturnMessage.
         */
        public static final String TAG_BTG_CONTACT_RETURN_MESSAGE
                = "BTG-ContactReturnMessage";

        private static final String TAG_BTG_INIT_INAPPROPRIATE
                = "BTG-Init-Inappropriate";

        private String _admittedRemotely;

        /**
         * Created with the response, so getBtgReasons never returns null. An empty map means
         * setBTGReason never ran, and the keys are each reason's value as set there.
         */
        private HashMap<String, BTGReason> _btgReasonCategories = new HashMap<>();

        private String _btgTitle;

        private String _btgValue;

        private String _leaveOfAbsenceMessage;

        private String _leaveOfAbsenceTitle;

        /**
         * Holds the raw multi-line text; getBTGReturnMessageList and getAllBTGReturnMessages split
         * it anew on each call.
         */
        private String _btgReturnMessage;

        private String _btgLegalMessage;

        private String _btgInappropriateAccessMessage;

        private String _btgEncounterValue;

        private String _reasonRequirement;

        private String _explanationRequirement;

        /**
         * A primitive, so it reads false unless setCloseEncounter runs; isEncounterClosed returns
         * it unchanged.
         */
        private boolean _closeEncounter;

        private String _multipleTimeZoneTitle;

        private String _multipleTimeZoneMessage;

        private String _btgContactReturnMessage;

        /**
         * Null until setChecks runs, and getChecks returns it as stored, so callers must allow for
         * null.
         */
        private HashMap<String, String> _checks;

        @TransportProperty(
                local = true
        )
        private List<String> getMessagesAsList( String message )
        {
            // Returns a new list on every call, empty for a null or empty message. For "A\n\nB\n",
            // split gives A, an empty string and B, and has already dropped the trailing empty
            // part. The empty string is skipped here, so the result is [A, B].
            List<String> messageList = new ArrayList<>();
            if ( !TextUtils.isEmpty( message ) ) {
                String[] lines = message.split( "\n" );
                int lineCount = lines.length;

                String line;

                for ( int i = 0; i < lineCount; ++i ) {
                    line = lines[ i ];
                    if ( !TextUtils.isEmpty( line ) ) {
                        messageList.add( line );
                    }
                }
            }

            return messageList;
        }

        @TransportProperty(
                local = true
        )
        public final List<String> getAllBTGReturnMessages()
        {
            // Return-message lines come first, then contact-return lines, each text split on its
            // own. A return message "X" and a contact message "Y\nZ" give [X, Y, Z], and a null
            // text adds nothing.
            List<String> messages = new ArrayList<>();
            messages.addAll( this.getBTGReturnMessageList() );
            messages.addAll( this.getBTGContactReturnMessageList() );
            return messages;
        }

        public final String getBTGContactReturnMessage()
        { return this._btgContactReturnMessage; }

        public final List<String> getBTGContactReturnMessageList()
        { return this.getMessagesAsList( this.getBTGContactReturnMessage() ); }

        public final String getBTGInappropriateMessage()
        { return this._btgInappropriateAccessMessage; }

        public final String getBTGLegalMessage()
        { return this._btgLegalMessage; }

        public final String getBTGReturnMessage()
        { return this._btgReturnMessage; }

        /**
         * Builds a new list from the stored text on each call, so changes to the returned list do
         * not alter the response.
         */
        @TransportProperty(
                local = true
        )
        public final List<String> getBTGReturnMessageList()
        { return this.getMessagesAsList( this.getBTGReturnMessage() ); }

        public final String getBTGTitle()
        { return this._btgTitle; }

        /**
         * Returns the map itself, not a copy, so a caller's changes to it show up in later reads
         * and in the lookups made by setBTGReasonReq.
         */
        public final Map<String, BTGReason> getBtgReasons()
        { return this._btgReasonCategories; }

        public final HashMap<String, String> getChecks()
        { return this._checks; }

        public final String getEncounterBTG()
        { return this._btgEncounterValue; }

        public final String getExplanationRequirement()
        { return this._explanationRequirement; }

        public final String getLOAMessage()
        { return this._leaveOfAbsenceMessage; }

        public final String getLOATitle()
        { return this._leaveOfAbsenceTitle; }

        public final String getMTZMessage()
        { return this._multipleTimeZoneMessage; }

        public final String getMTZTitle()
        { return this._multipleTimeZoneTitle; }

        public final String getPatientBTG()
        { return this._btgValue; }

        public final String getReasonRequirement()
        { return this._reasonRequirement; }

        /**
         * The raw string is parsed on each call, with false passed as the fallback.
         */
        @TransportProperty(
                local = true
        )
        public final boolean isAdmittedRemotely()
        { return DateSerialUtil.parseBoolean( this._admittedRemotely, false ); }

        /**
         * Marked local, so this getter is not mapped to a server field; the flag itself is set
         * through setCloseEncounter.
         */
        @TransportProperty(
                local = true
        )
        public final boolean isEncounterClosed()
        { return this._closeEncounter; }

        public final void setAdmittedRemotely( String value )
        { this._admittedRemotely = value; }

        @TransportProperty(
                transportName = "BTG-ContactReturnMessage"
        )
        public final void setBTGContactReturnMessage( String btgContactReturnMessage )
        { this._btgContactReturnMessage = btgContactReturnMessage; }

        @TransportProperty(
                transportName = "BTG-Init-Inappropriate"
        )
        public final void setBTGInappropriateMessage( String btgInappropriateAccessMessage )
        { this._btgInappropriateAccessMessage = btgInappropriateAccessMessage; }

        @TransportProperty(
                transportName = "BTG-Init-Legal"
        )
        public final void setBTGLegalMessage( String btgLegalMessage )
        { this._btgLegalMessage = btgLegalMessage; }

        /**
         * Expects at least three '|'-separated parts; fewer throws ArrayIndexOutOfBoundsException, and
         * a null value throws NullPointerException. Part 2 is passed first, then parts 0 and 1. Each
         * call adds one entry keyed by the reason's value, and a repeated value replaces the earlier
         * one.
         */
        @TransportProperty(
                transportName = "BTG-Init-Rsn"
        )
        public final void setBTGReason( String btgReason )
        {
            // split takes a regular expression, so the pipe must stay escaped; an unescaped one
            // would split between every character. Trailing empty parts are dropped, so "A|B|"
            // gives only two parts and throws. "A|B|C|D" builds the reason from C, A and B and
            // ignores D.
            String[] parts = btgReason.split( "\\|" );
            BTGReason reason = new BTGReason( parts[ 2 ], parts[ 0 ], parts[ 1 ] );

            String reasonValue = reason.getValue();

            this._btgReasonCategories.put( reasonValue, reason );
        }

        /**
         * Expects "reason\nrequirement", where two parts are required once the value is non-empty;
         * null or empty input is ignored.
         */
        @TransportProperty(
                transportName = "BTG-Init-Rsn-Req"
        )
        public final void setBTGReasonReq( String btgReasonReq )
        {
            String[] parts;
            if ( btgReasonReq != null && btgReasonReq.length() > 0 ) {
                // For "R1\nRequired", the reason key is R1 and Required goes to
                // BTGRequirement.getRequirement. Any parts after the second are ignored.
                parts = btgReasonReq.split( "\n" );
                String reason = parts[ 0 ];
                // The requirement is resolved before the reason is looked up, so getRequirement
                // runs even when no matching reason exists, and its result is then dropped.
                BTGRequirement reasonExpReq = BTGRequirement.getRequirement( parts[ 1 ] );
                String reasonValue = reason;

                // Only a reason already added through setBTGReason can be updated, so it must be set
                // first. Only an Unknown requirement is overwritten, so the first known requirement
                // stays.
                BTGReason btgReason = _btgReasonCategories.get( reasonValue );
                if ( btgReason != null && btgReason.getExplanationRequirement() == BTGRequirement.Unknown ) {
                    btgReason.setExplanationRequirement( reasonExpReq );
                }
            }
        }

        @TransportProperty(
                transportName = "BTG-ReturnMessage"
        )
        public final void setBTGReturnMessage( String btgReturnMessage )
        { this._btgReturnMessage = btgReturnMessage; }

        @TransportProperty(
                transportName = "BTG-Init-Title"
        )
        public final void setBTGTitle( String btgInitTitle )
        { this._btgTitle = btgInitTitle; }

        /**
         * Stores the caller's map itself, so changes the caller makes to it later show through
         * getChecks.
         */
        public final void setChecks( HashMap<String, String> value )
        { this._checks = value; }

        public final void setCloseEncounter( boolean value )
        { this._closeEncounter = value; }

        @TransportProperty(
                transportName = "BTG-Encounter"
        )
        public final void setEncounterBTG( String btgEncounter )
        { this._btgEncounterValue = btgEncounter; }

        @TransportProperty(
                transportName = "BTG-Init-Expl-Default-DataReq"
        )
        public final void setExplanationRequirement( String explanationRequirement )
        { this._explanationRequirement = explanationRequirement; }

        public final void setLOAMessage( String value )
        { this._leaveOfAbsenceMessage = value; }

        public final void setLOATitle( String value )
        { this._leaveOfAbsenceTitle = value; }

        public final void setMTZMessage( String value )
        { this._multipleTimeZoneMessage = value; }

        public final void setMTZTitle( String value )
        { this._multipleTimeZoneTitle = value; }

        @TransportProperty(
                transportName = "BTG"
        )
        public final void setPatientBTG( String btg )
        { this._btgValue = btg; }

        @TransportProperty(
                transportName = "BTG-Init-Rsn-Default-DataReq"
        )
        public final void setReasonRequirement( String reasonRequirement )
        { this._reasonRequirement = reasonRequirement; }

        /**
         * The value received for BTG-AdmissionDAT is accepted and not stored, so it cannot be read
         * back from this record. The next two methods do the same for their fields.
         */
        @TransportProperty(
                transportName = "BTG-AdmissionDAT"
        )
        public final void getBTGAdmissionDAT( String unused )
        {
        }

        @TransportProperty(
                transportName = "BTG-AdmissionEncounter"
        )
        public final void getBTGAdmissionEncounter( String unused )
        {
        }

        @TransportProperty(
                transportName = "BTG-AdmissionEncounterReturnMessage"
        )
        public final void getBTGAdmissionReturnMessage( String unused )
        {
        }

        /**
         * The field initialisers run here, so a new response holds an empty reason map, a false
         * close flag and null strings.
         */
        public Response()
        {
        }
    }
}
