/*
 * Turns a legacy scanned-patient reply into a GetScannedPatient.Response. The transport setters
 * fill the fields one tagged value at a time, and convertToECFVersion then builds the result from
 * them. The BTG access code picks where the error message comes from, and each legacy encounter is
 * converted in order. The BTG reason map is shared by two setters: setBtgInitReason adds entries,
 * and setTagBtgInitReasonReq can only update reasons that were already added.
 */
package com.brivitra.patientmanagement.patientlist.legacy.model;

import android.text.TextUtils;

import com.brivitra.haiku.android.infrastructure.btg.BTGReason;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.BTGCheckResult;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.BTGRequirement;
import com.brivitra.patientmanagement.patientlist.command.GetScannedPatient;
import com.brivitra.patientmanagement.patientlist.model.PatientEncounter;
import com.brivitra.util.DateSerialUtil;
import com.brivitra.util.EnumUtil;

import app.command.TransportProperty;
import app.command.TransportService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@TransportService(transportName = "LegacyGetScannedPatientResponse")
public class LegacyGetScannedPatientResponse
{
    /**
     * Holds the text of an Error element; convertToECFVersion reads it only when the access result
     * is not Inappropriate.
     */
    @TransportService(transportName = "Error")
    public final static class Error {
        private String _message;

        public String getMessage() {
            return _message;
        }

        public void setMessage(String message) {
            _message = message;
        }
    }

    private static final String LINE_BREAK = "\n";
    /**
     * CARET and PIPE are regular expressions for String.split, so ^ and | are escaped; unescaped,
     * ^ is an anchor and | matches the empty string, which would split every character apart.
     */
    private static final String CARET = "\\^";
    private static final String PIPE = "\\|";

    /**
     * Each tag is the transport name on both the getter and the setter of one property.
     */
    private static final String TAG_BTG_INIT_LEGAL = "BTG-Init-Legal";
    private static final String TAG_BTG_INIT_INAPPROPRIATE = "BTG-Init-Inappropriate";
    private static final String TAG_BTG_INIT_REASON = "BTG-Init-Rsn";
    private static final String TAG_BTG_INIT_REASON_REQ = "BTG-Init-Rsn-Req";
    private static final String TAG_BTG_DEFAULTREQ_REASON = "BTG-Init-Rsn-Default-DataReq";
    private static final String TAG_BTG_DEFAULTREQ_EXPLANATION = "BTG-Init-Expl-Default-DataReq";
    private static final String TAG_MULTIPLE_ENC = "MultipleEncounters";
    private static final String TAG_ERROR = "Error";
    private static final String TAG_MESSAGE = "Message";

    /**
     * Starts empty and grows only through setEncounters, so convertToECFVersion gets a list even
     * when no encounter arrives.
     */
    private ArrayList<LegacyScannedPatientEncounter> _encounters = new ArrayList<>();
    /**
     * Default of 1, which is also the fallback setAccess passes when the first field cannot be
     * parsed.
     */
    private int _access = 1;
    private String _btgInappropriateMessage;
    private String _btgLegalMessage;
    /**
     * Starts as "" so TextUtils.isEmpty sees it as empty until a BTG-ReturnMessage is set.
     */
    private String _btgMessage = "";
    /**
     * Keyed by BTGReason.getValue(); setTagBtgInitReasonReq looks reasons up here by that key.
     */
    private Map<String, BTGReason> btgReasonCategories = new HashMap<>();
    private String _btgDefaultReqReason;
    private String _btgDefaultReqExplanation;
    private Error _error;

    public GetScannedPatient.Response convertToECFVersion()
    {
        // Looks up the BTGCheckResult matching the numeric access code, with Unsupported passed as
        // the default.
        BTGCheckResult accessInt = EnumUtil.findByValueOrDefault(BTGCheckResult.class, getAccess(), BTGCheckResult.Unsupported);

        GetScannedPatient.Response response = new GetScannedPatient.Response();
        // For Inappropriate, the return message wins unless it is null or "", in which case the
        // inappropriate-init message is used; the Error element is ignored on this path.
        if (accessInt == BTGCheckResult.Inappropriate)
        {
            response.setErrorMessage(TextUtils.isEmpty(getBtgMessage())
                    ? getBtgInappropriateMessage()
                    : getBtgMessage());
        }
        else
        {
            // Any other access result uses the Error element's message, or null when no error was
            // received.
            if (getError() != null)
                response.setErrorMessage(getError().getMessage());
            else
                response.setErrorMessage(null);
        }

        if (getEncounters() != null)
        {
            // Each encounter is converted one by one into an array of the same size and order, so
            // index i of the result matches index i of the list.
            PatientEncounter[] encounters = new PatientEncounter[getEncounters().size()];
            for (int i = 0; i < getEncounters().size(); i++)
            {
                encounters[i] = getEncounters().get(i).convertLegacyToPatientEncounter();
            }
            response.setEncounters(encounters);
        }
        else
            response.setEncounters(null);

        return response;
    }

    public int getAccess()
    {
        return _access;
    }

    @TransportProperty(transportName = TAG_BTG_DEFAULTREQ_EXPLANATION)
    public String getBtgDefaultReqExplanation()
    {
        return _btgDefaultReqExplanation;
    }

    @TransportProperty(transportName = TAG_BTG_DEFAULTREQ_REASON)
    public String getBtgDefaultReqReason()
    {
        return _btgDefaultReqReason;
    }

    @TransportProperty(transportName = TAG_BTG_INIT_INAPPROPRIATE)
    public String getBtgInappropriateMessage()
    {
        return _btgInappropriateMessage;
    }

    @TransportProperty(transportName = TAG_BTG_INIT_LEGAL)
    public String getBtgLegalMessage()
    {
        return _btgLegalMessage;
    }

    @TransportProperty(transportName = "BTG-ReturnMessage")
    public String getBtgMessage()
    {
        return _btgMessage;
    }

    /**
     * Returns the live map, so callers see and can change the reasons the setters stored.
     */
    public Map<String, BTGReason> getBtgReasonCategories()
    {
        return btgReasonCategories;
    }

    public ArrayList<LegacyScannedPatientEncounter> getEncounters()
    {
        return _encounters;
    }

    @TransportProperty(transportName = TAG_ERROR)
    public Error getError()
    {
        return _error;
    }

    /**
     * Only the first caret-separated field is used: "2^text" stores 2, and a non-numeric first
     * field stores 1.
     */
    @TransportProperty(transportName = "BTG")
    public void setAccess(final String accessPart)
    {
        String[] accessArray = accessPart.split(CARET);
        _access = DateSerialUtil.parseInt(accessArray[0], 1);
    }

    @TransportProperty(transportName = TAG_BTG_DEFAULTREQ_EXPLANATION)
    public void setBtgDefaultReqExplanation(String _btgDefaultReqExplanation)
    {
        this._btgDefaultReqExplanation = _btgDefaultReqExplanation;
    }

    @TransportProperty(transportName = TAG_BTG_DEFAULTREQ_REASON)
    public void setBtgDefaultReqReason(String _btgDefaultReqReason)
    {
        this._btgDefaultReqReason = _btgDefaultReqReason;
    }

    @TransportProperty(transportName = TAG_BTG_INIT_INAPPROPRIATE)
    public void setBtgInappropriateMessage(String _btgInappropriateMessage)
    {
        this._btgInappropriateMessage = _btgInappropriateMessage;
    }

    /**
     * Reads a pipe-separated reason and stores it by its value.
     */
    @TransportProperty(transportName = TAG_BTG_INIT_REASON)
    public void setBtgInitReason(String datasetStr)
    {
        // Needs at least three pipe-separated fields; with fewer, indexing dataset[2] throws
        // ArrayIndexOutOfBoundsException.
        String[] dataset = datasetStr.split(PIPE);

        // The third field is passed first, then the first and second: "a|b|c" builds
        // BTGReason("c", "a", "b").
        BTGReason btgReason = new BTGReason(dataset[2], dataset[0], dataset[1]);
        // A second reason with the same value replaces the earlier one.
        btgReasonCategories.put(btgReason.getValue(), btgReason);
    }

    @TransportProperty(transportName = TAG_BTG_INIT_LEGAL)
    public void setBtgLegalMessage(String _btgLegalMessage)
    {
        this._btgLegalMessage = _btgLegalMessage;
    }

    @TransportProperty(transportName = "BTG-ReturnMessage")
    public void setBtgMessage(String btgMessage)
    {
        _btgMessage = btgMessage;
    }

    /**
     * Appends rather than replaces: each MultipleEncounters element adds one encounter, and
     * duplicates are kept.
     */
    @TransportProperty(transportName = TAG_MULTIPLE_ENC)
    public void setEncounters(LegacyScannedPatientEncounter encounter)
    {
        _encounters.add(encounter);
    }

    @TransportProperty(transportName = TAG_ERROR)
    public void setError(Error error)
    {
        _error = error;
    }

    /**
     * Reads a reason value and its explanation requirement, separated by a line break.
     */
    @TransportProperty(transportName = TAG_BTG_INIT_REASON_REQ)
    public void setTagBtgInitReasonReq(String datasetStr)
    {
        // A null or empty value leaves every reason unchanged.
        if (datasetStr == null || datasetStr.length() <= 0)
            return;

        // Needs a line break; without one, dataset[1] throws ArrayIndexOutOfBoundsException.
        String[] dataset = datasetStr.split(LINE_BREAK);
        String value = dataset[0];
        BTGRequirement requirement = BTGRequirement.getRequirement(dataset[1]);

        // Only works once setBtgInitReason has stored a reason with this value; a requirement for
        // an unknown value is dropped silently.
        BTGReason btgReason = btgReasonCategories.get(value);
        if (btgReason == null)
            return;

        // Only a requirement still at Unknown is replaced, so a later line for the same value does
        // not overwrite one already set.
        if (btgReason.getExplanationRequirement() == BTGRequirement.Unknown)
        {
            btgReason.setExplanationRequirement(requirement);
        }
    }
}
