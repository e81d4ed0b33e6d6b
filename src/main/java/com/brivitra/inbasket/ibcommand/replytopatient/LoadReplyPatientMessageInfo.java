/*
 * Carries the request and response records for loading the data needed to reply to a patient
 * message. The request names a message and a membership. The response can be filled field by field
 * through its setters, or built from a GetDataForReplyToPatient.Response whose result string
 * processResultStr parses. The parser first checks for a short error code; if there is none, it
 * splits the rest by the literal delimiters ?d1?, ?c5?, ?c6?, ?c7?, ?c9? and ?c10? into sections,
 * groups and entries. Three nested enums turn wire integers into options, each with a fallback for
 * unknown values.
 */
package com.brivitra.inbasket.ibcommand.replytopatient;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import android.content.Context;
import android.text.TextUtils;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.model.Alertable;
import com.brivitra.inbasket.model.MyChartViewer;
import com.brivitra.util.DateSerialUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Transport records of the LoadReplyPatientMessageInfo command.
 */
public final class LoadReplyPatientMessageInfo
{
    private LoadReplyPatientMessageInfo() {}

    @RecordClass(name = "Epic.Mobile.InBasket.LoadReplyPatientMessageInfo.Request")
    public static final class Request implements Serializable {
        private String _membership;
        private String _messageID;

        /**
         * Leaves both fields null until the setters run.
         */
        public Request() {
        }

        public String getMembership() {
            return this._membership;
        }

        public String getMessageID() {
            return this._messageID;
        }

        public void setMembership(String membership) {
            this._membership = membership;
        }

        public void setMessageID(String messageID) {
            this._messageID = messageID;
        }

        /**
         * Takes messageID first, then membership.
         */
        public Request(String messageID, String membership) {
            this._messageID = messageID;
            this._membership = membership;
        }
    }

    @RecordClass(name = "Epic.Mobile.InBasket.LoadReplyPatientMessageInfo.Response")
    public static final class Response implements ReplyOptions, Serializable {
        /**
         * processResultStr never writes _doNotCreateEnc, _patientAccessAccountID or
         * _showDeliveryDate, so a parsed response keeps their defaults (false, null and false)
         * unless the setters are called.
         */
        private boolean _confidentialEnabled;
        private boolean _doNotAllowReply;
        private boolean _doNotCreateEnc;
        private DoneAfterReplyOption _doneAfterReply;
        private int _dueDays;
        private int _encounterFlag;
        private Alertable _error;
        private boolean _isEncounterClosed;
        private boolean _isUsingVersion1;
        private String _lockedText;
        private MyChartViewer _patient;
        private String _patientAccessAccountID;
        private String _patientMessageID;
        private ReplyToMeOption _replyToMeOption;
        private boolean _showDeliveryDate;
        private boolean _showDueDate;
        private boolean _showRecipientInfo;
        private boolean _showTickler;
        private String _subject;
        private MyChartViewer[] _viewerList;
        private WarningOption _warningOption;

        /**
         * Wire values are 1 to 4; getFromInt returns AlwaysMarkMessageDone for any other integer,
         * such as 0 or 5, so it never returns null.
         */
        public enum DoneAfterReplyOption {
            AlwaysMarkMessageDone(1),
            DoNotMarkMessageDone(2),
            ShowOptionDefaultSelectedDoneMessage(3),
            ShowOptionDefaultDoNotDoneMessage(4);

            private static final Map<Integer, DoneAfterReplyOption> intToTypeMap = new HashMap();
            private int _value;

            static {
                for (DoneAfterReplyOption doneAfterReplyOption : values()) {
                    intToTypeMap.put(Integer.valueOf(doneAfterReplyOption._value), doneAfterReplyOption);
                }
            }

            private DoneAfterReplyOption(int value) {
                this._value = value;
            }

            public static DoneAfterReplyOption getFromInt(int i) {
                DoneAfterReplyOption doneAfterReplyOption = intToTypeMap.get(Integer.valueOf(i));
                if (doneAfterReplyOption == null) {
                    return AlwaysMarkMessageDone;
                }
                return doneAfterReplyOption;
            }
        }

        /**
         * Wire values are 1 to 3, with DoNotShowOption as the getFromInt fallback for any other
         * integer.
         */
        public enum ReplyToMeOption {
            DoNotShowOption(1),
            ShowOption_DefaultClear(2),
            ShowOption_DefaultSelected(3);

            private static final Map<Integer, ReplyToMeOption> intToTypeMap = new HashMap();
            private int _value;

            static {
                for (ReplyToMeOption replyToMeOption : values()) {
                    intToTypeMap.put(Integer.valueOf(replyToMeOption._value), replyToMeOption);
                }
            }

            private ReplyToMeOption(int value) {
                this._value = value;
            }

            public static ReplyToMeOption getFromInt(int i) {
                ReplyToMeOption replyToMeOption = intToTypeMap.get(Integer.valueOf(i));
                if (replyToMeOption == null) {
                    return DoNotShowOption;
                }
                return replyToMeOption;
            }
        }

        /**
         * Wire values are 0 to 3, with NoWarning returned by getFromInt for any other integer,
         * such as 4.
         */
        public enum WarningOption {
            NoWarning(0),
            SubjectOnly(1),
            BodyOnly(2),
            SubjectOrBody(3);

            private static final Map<Integer, WarningOption> intToTypeMap = new HashMap();
            private int _value;

            static {
                for (WarningOption warningOption : values()) {
                    intToTypeMap.put(Integer.valueOf(warningOption._value), warningOption);
                }
            }

            private WarningOption(int value) {
                this._value = value;
            }

            public static WarningOption getFromInt(int i) {
                WarningOption warningOption = intToTypeMap.get(Integer.valueOf(i));
                if (warningOption == null) {
                    return NoWarning;
                }
                return warningOption;
            }
        }

        /**
         * Leaves every field at its default, so the enum getters return null until set.
         */
        public Response() {
        }

        public boolean getConfidentialEnabled() {
            return this._confidentialEnabled;
        }

        @Override
        public boolean getDoNotAllowReply() {
            return this._doNotAllowReply;
        }

        public boolean getDoNotCreateEnc() {
            return this._doNotCreateEnc;
        }

        @Override
        @RecordProperty(local = true)
        public DoneAfterReplyOption getDoneAfterReply() {
            return this._doneAfterReply;
        }

        @Override
        public int getDueDays() {
            return this._dueDays;
        }

        public int getEncounterFlag() {
            return this._encounterFlag;
        }

        public Alertable getError() {
            return this._error;
        }

        public boolean getIsEncounterClosed() {
            return this._isEncounterClosed;
        }

        public String getLockedText() {
            return this._lockedText;
        }

        public MyChartViewer getPatient() {
            return this._patient;
        }

        public String getPatientAccessAccountID() {
            return this._patientAccessAccountID;
        }

        public String getPatientMessageID() {
            return this._patientMessageID;
        }

        @Override
        @RecordProperty(local = true)
        public ReplyToMeOption getReplyToMeOption() {
            return this._replyToMeOption;
        }

        @Override
        public boolean getShowDeliveryDate() {
            return this._showDeliveryDate;
        }

        @Override
        public boolean getShowDueDate() {
            return this._showDueDate;
        }

        public boolean getShowRecipientInfo() {
            return this._showRecipientInfo;
        }

        public boolean getShowTickler() {
            return this._showTickler;
        }

        public String getSubject() {
            return this._subject;
        }

        public MyChartViewer[] getViewerList() {
            return this._viewerList;
        }

        @RecordProperty(local = true)
        public WarningOption getWarningOption() {
            return this._warningOption;
        }

        @RecordProperty(local = true)
        public boolean isUsingVersion1() {
            return this._isUsingVersion1;
        }

        /**
         * Parses the raw result, which must not be null because it is trimmed first. brandName is
         * only used to fill the formatted messages for codes "3" and "4". An empty result, "2", "3",
         * "4" or "0|text" sets _error and stops.
         */
        @RecordProperty(local = true)
        public void processResultStr(Context context, String brandName, String result) {
            String trim = result.trim();
            // A blank or whitespace-only result becomes the generic error.
            if (TextUtils.isEmpty(trim)) {
                this._error = new Alertable("", context.getString(StringIds.genericError), Alertable.AlertType2.OKOnly);
                return;
            }
            String message;
            // The switch compares the whole trimmed string, so "2" matches only when it is the
            // entire result; longer results fall to default.
            switch (trim) {
                case "2":
                    message = context.getString(StringIds.replyNotAllowed);
                    break;
                case "3":
                    message = String.format(context.getString(StringIds.formattedMessage3), brandName);
                    break;
                case "4":
                    message = String.format(context.getString(StringIds.formattedMessage4), brandName);
                    break;
                default: {
                    // "0|text" carries an error text from the server
                    String[] errorParts = trim.split("\\|");
                    // Only the part before the first | is compared with "0". "0|Server busy" gives
                    // the message "Server busy", and "0|a|b" gives "a". "0" or "0|" gives the
                    // generic error, because split drops trailing empty strings and leaves one
                    // part. Any other first part gives an empty message, which lets parsing
                    // continue.
                    if (errorParts[0].trim().equals("0")) {
                        message = errorParts.length > 1 ? errorParts[1] : context.getString(StringIds.genericError);
                    } else {
                        message = "";
                    }
                    break;
                }
            }
            // An empty message means no error code was found, so parsing goes on.
            if (!TextUtils.isEmpty(message)) {
                this._error = new Alertable("", message, Alertable.AlertType2.OKOnly);
                return;
            }
            // A result made only of ?d1? delimiters, such as "?d1??d1?", splits to zero sections
            // and returns without setting anything.
            String[] sections = trim.split("\\?d1\\?");
            if (sections.length == 0) {
                return;
            }
            // The header needs at least three ?c6? entries; with fewer, the method returns without
            // setting any field or error.
            String[] header = sections[0].split("\\?c6\\?");
            if (header.length > 2) {
                String headerId = header[0];
                // A third header entry of "1" skips parsing and falls to the versionError alert
                // below; any other value parses the payload.
                if (!header[2].equals("1")) {
                    // Stored before the empty-first-entry check, so such a result keeps this
                    // message ID alongside the replyNotAllowed error.
                    this._patientMessageID = header[1];
                    if (headerId.length() == 0) {
                        this._error = new Alertable("", context.getString(StringIds.replyNotAllowed), Alertable.AlertType2.OKOnly);
                        return;
                    }
                    // From here sections 1 to 3 are indexed without length checks, so the payload
                    // must have at least four ?d1? sections or an ArrayIndexOutOfBoundsException
                    // is thrown.
                    String settings = sections[1];
                    if (!TextUtils.isEmpty(settings)) {
                        // Each ?c6? setting is split on ?c9? into a name and a value. The first
                        // MyCMsgDueDat entry with value 1, as in "X?c9?0?c6?MyCMsgDueDat?c9?1",
                        // sets _showDueDate and ends the loop. If no entry matches, _showDueDate
                        // keeps its previous value; only an empty section forces it to false.
                        for (String setting : settings.split("\\?c6\\?")) {
                            String[] settingParts = setting.split("\\?c9\\?");
                            if (settingParts[0].equals("MyCMsgDueDat") && settingParts.length > 1 && settingParts[1].equals("1")) {
                                this._showDueDate = true;
                                break;
                            }
                        }
                    } else {
                        this._showDueDate = false;
                    }
                    // The first ?c5? group must have at least twelve ?c6? entries: indexes 2, 3
                    // and 7 to 11 are read, and 0, 1 and 4 to 6 are skipped. The integer options
                    // pass through getFromInt, so an out-of-range number still yields that enum's
                    // fallback.
                    String[] optionGroups = sections[2].split("\\?c5\\?");
                    String[] options = optionGroups[0].split("\\?c6\\?");
                    this._replyToMeOption = ReplyToMeOption.getFromInt(DateSerialUtil.parseInt(options[2], 1));
                    this._doNotAllowReply = DateSerialUtil.parseBoolean(options[3], false);
                    this._isEncounterClosed = DateSerialUtil.parseBoolean(options[7], false);
                    this._doneAfterReply = DoneAfterReplyOption.getFromInt(DateSerialUtil.parseInt(options[8], 1));
                    this._confidentialEnabled = DateSerialUtil.parseBoolean(options[9], true);
                    this._isUsingVersion1 = DateSerialUtil.parseBoolean(options[10], true);
                    this._warningOption = WarningOption.getFromInt(DateSerialUtil.parseInt(options[11], 0));
                    // The second group holds the recipient-info flag at index 0, the tickler flag
                    // at 1, the viewer count at 3 and the viewers from index 4; index 2 is not
                    // read.
                    String[] recipientInfo = optionGroups[1].split("\\?c6\\?");
                    this._showRecipientInfo = DateSerialUtil.parseBoolean(recipientInfo[0], false);
                    this._showTickler = DateSerialUtil.parseBoolean(recipientInfo[1], false);
                    // The viewer list is only built when the tickler is shown or recipient info is
                    // shown. Otherwise _viewerList and _patient keep their earlier values.
                    if (this._showTickler || this._showRecipientInfo) {
                        Integer viewerCount = DateSerialUtil.parseInt(recipientInfo[3], 0);
                        ArrayList<MyChartViewer> viewers = new ArrayList<>();
                        // Reads count entries starting at index 4: a count of 2 reads entries 4
                        // and 5, and a count of 0 leaves an empty, non-null array.
                        for (int i = 4; i < viewerCount + 4; i++) {
                            // Each viewer splits on ?c7? into an id part, a name, a tickler value
                            // and, at index 4, tickler text; index 3 is skipped. The id part
                            // splits on ?c10?, and its second entry is the constructor's first
                            // argument.
                            String[] viewerParts = recipientInfo[i].split("\\?c7\\?");
                            String[] idParts = viewerParts[0].split("\\?c10\\?");
                            String viewerName = viewerParts[1];
                            String ticklerValue;
                            String ticklerText;
                            if (this._showTickler) {
                                ticklerValue = viewerParts[2];
                                ticklerText = viewerParts[4];
                            } else {
                                ticklerValue = "";
                                ticklerText = "";
                            }
                            // The third argument is true when the tickler value is empty, so with
                            // the tickler hidden it is true for every viewer.
                            MyChartViewer myChartViewer = new MyChartViewer(idParts[1], viewerName, TextUtils.isEmpty(ticklerValue), ticklerText);
                            // If several viewers return true from getIsPatient, the last one wins;
                            // if none does, _patient keeps its earlier value.
                            if (myChartViewer.getIsPatient()) {
                                this._patient = myChartViewer;
                            }
                            viewers.add(myChartViewer);
                        }
                        this._viewerList = viewers.toArray(new MyChartViewer[viewers.size()]);
                    }
                    // The fourth section's ?c5? entries give the subject at index 3, the locked
                    // text at 4, the encounter flag at 5 and the due days at 6; indexes 0 to 2 are
                    // not read.
                    String[] messageInfo = sections[3].split("\\?c5\\?");
                    this._subject = messageInfo[3];
                    StringBuilder stringBuilder = new StringBuilder(messageInfo[4]);
                    // The replacement "\\\n" is a backslash-escaped newline, so each ?c6? in the
                    // locked text becomes a line break: "a?c6?b" becomes "a", newline, "b".
                    stringBuilder.replace(0, stringBuilder.length(), stringBuilder.toString().replaceAll("\\?c6\\?", "\\\n"));
                    this._lockedText = stringBuilder.toString();
                    this._encounterFlag = DateSerialUtil.parseInt(messageInfo[5], 3);
                    this._dueDays = DateSerialUtil.parseInt(messageInfo[6], 0);
                    // Returning here keeps a parsed payload from also getting the versionError
                    // alert below.
                    return;
                }
                // Reached only when the third header entry is "1".
                this._error = new Alertable("", context.getString(StringIds.versionError), Alertable.AlertType2.OKOnly);
            }
        }

        public void setConfidentialEnabled(boolean confidentialEnabled) {
            this._confidentialEnabled = confidentialEnabled;
        }

        public void setDoNotAllowReply(boolean doNotAllowReply) {
            this._doNotAllowReply = doNotAllowReply;
        }

        public void setDoNotCreateEnc(boolean doNotCreateEnc) {
            this._doNotCreateEnc = doNotCreateEnc;
        }

        /**
         * The int setters for enum fields convert through getFromInt, so an unknown integer stores
         * that enum's fallback rather than null.
         */
        public void setDoneAfterReply(int doneAfterReply) {
            this._doneAfterReply = DoneAfterReplyOption.getFromInt(doneAfterReply);
        }

        public void setDueDays(int dueDays) {
            this._dueDays = dueDays;
        }

        public void setEncounterFlag(int encounterFlag) {
            this._encounterFlag = encounterFlag;
        }

        public void setError(Alertable alertable) {
            this._error = alertable;
        }

        public void setIsEncounterClosed(boolean isEncounterClosed) {
            this._isEncounterClosed = isEncounterClosed;
        }

        public void setLockedText(String lockedText) {
            this._lockedText = lockedText;
        }

        public void setPatient(MyChartViewer myChartViewer) {
            this._patient = myChartViewer;
        }

        public void setPatientAccessAccountID(String patientAccessAccountID) {
            this._patientAccessAccountID = patientAccessAccountID;
        }

        public void setPatientMessageID(String patientMessageID) {
            this._patientMessageID = patientMessageID;
        }

        public void setReplyToMeOption(int replyToMeOption) {
            this._replyToMeOption = ReplyToMeOption.getFromInt(replyToMeOption);
        }

        public void setShowDeliveryDate(boolean showDeliveryDate) {
            this._showDeliveryDate = showDeliveryDate;
        }

        public void setShowDueDate(boolean showDueDate) {
            this._showDueDate = showDueDate;
        }

        public void setShowRecipientInfo(boolean showRecipientInfo) {
            this._showRecipientInfo = showRecipientInfo;
        }

        public void setShowTickler(boolean showTickler) {
            this._showTickler = showTickler;
        }

        public void setSubject(String subject) {
            this._subject = subject;
        }

        public void setViewerList(MyChartViewer[] viewerList) {
            this._viewerList = viewerList;
        }

        public void setWarningOption(int warningOption) {
            this._warningOption = WarningOption.getFromInt(warningOption);
        }

        /**
         * Parses the result of a GetDataForReplyToPatient response. brandName is only forwarded for the
         * formatted error messages.
         */
        public Response(GetDataForReplyToPatient.Response dataResponse, Context context, String brandName) {
            // dataResponse must not be null, as getResult is called on it directly.
            processResultStr(context, brandName, dataResponse.getResult());
        }
    }
}
