/*
 * Carries the request and response records of the GetPatientBTG server command. The request names
 * a patient and an encounter, and the response wraps one BTGData. Response.fromLegacyResponse
 * builds the same response shape from a CheckPatient.Response: it copies the legacy messages,
 * requirement defaults and check results into a new BTGData, and it fills in reasons that lack an
 * explanation requirement. A CheckPatient result can then be read through the same BTGData as a
 * reply to this command.
 */
package com.brivitra.haiku.android.infrastructure.btg;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import com.brivitra.haiku.android.clinicalreview.command.CheckPatient;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.BTGCheckResult;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.BTGRequirement;
import com.brivitra.communication.serialization.RecordProperty;
import java.util.ArrayList;
import java.util.List;

/**
 * Transport records of the GetPatientBTG command.
 */
public final class GetPatientBTG
{
    /**
     * The class only holds the nested record types; the shown code never creates an instance.
     */
    private GetPatientBTG() {}

    @RecordClass(name = "Epic.Mobile.Core.GetPatientBTG.Request")
    public static final class Request implements Serializable
    {

      private String _encounterDAT;
      private String _patientID;

      public Request()
      {
      }

      /**
       * The encounter argument is stored through setEncounterDAT. The setters do no checking, so
       * either value may be null.
       */
      public Request(String patientID, String encounterCSN)
      {
        this.setPatientID(patientID);
        this.setEncounterDAT(encounterCSN);
      }

      public String getEncounterDAT()
      {
        return _encounterDAT;
      }

      public String getPatientID()
      {
        return _patientID;
      }

      public void setEncounterDAT(String encounterDAT)
      {
        this._encounterDAT = encounterDAT;
      }

      public void setPatientID(String patientID)
      {
        this._patientID = patientID;
      }

    }

    @RecordClass(name = "Epic.Mobile.Core.GetPatientBTG.Response")
    public static final class Response implements Serializable
    {

      /**
       * This is a regular expression, because String.split takes one; the backslash makes the
       * caret a literal separator rather than the start-of-input anchor.
       */
      private static final String CARET = "\\^";

      /**
       * Passed to setViewType on each result that fromLegacyResponse builds.
       */
      private static final String CLINICAL_ID = "100";

      private BTGData _info;

      public BTGData getBTGData()
      {
        return _info;
      }

      public void setBTGData(BTGData value)
      {
        _info = value;
      }

      /**
       * Builds a response from a legacy {@link CheckPatient.Response}.
       */
      @Deprecated
      @RecordProperty(local = true)
      public static Response fromLegacyResponse(CheckPatient.Response response)
      {
        final BTGData result = new BTGData();
        result.setLegalWarningMessage(response.getBTGLegalMessage());
        result.setInappropriateWarningMessage(response.getBTGInappropriateMessage());
        result.setDefaultReasonRequirement(BTGRequirement.getRequirement(response.getReasonRequirement()));
        result.setDefaultExplanationRequirement(BTGRequirement.getRequirement(response.getExplanationRequirement()));
        // Only the text before the first caret is parsed, so "A^B" yields the result for "A". A
        // value with no caret is parsed whole, and a value that starts with a caret parses an
        // empty string.
        result.setRecordBTG(BTGCheckResult.fromStringValue(response.getPatientBTG().split(CARET)[0]));
        result.setContactBTG(BTGCheckResult.fromStringValue(response.getEncounterBTG().split(CARET)[0]));
        result.setViewType(CLINICAL_ID);

        // Reasons whose explanation requirement is None or Unknown take the default explanation
        // requirement from the result's settings. The default setters run above, before this loop.
        ArrayList<BTGReason> reasons = new ArrayList<BTGReason>(response.getBtgReasons().values());
        for (BTGReason btgReason : reasons)
        {
          BTGRequirement explanationRequirement = btgReason.getExplanationRequirement();
          if (explanationRequirement == BTGRequirement.None || explanationRequirement == BTGRequirement.Unknown)
          {
            btgReason.setExplanationRequirement(result.getBTGSettings().DefaultExplanationRequirement);
          }
        }
        // The array keeps the iteration order of the legacy reasons' values.
        result.setBTGReasons(reasons.toArray(new BTGReason[reasons.size()]));

        // Record messages and contact messages stay in separate arrays, each in its list order.
        List<String> recordMessages = response.getBTGReturnMessageList();
        result.setRecordMessages(recordMessages.toArray(new String[recordMessages.size()]));

        List<String> contactMessages = response.getBTGContactReturnMessageList();
        result.setContactMessages(contactMessages.toArray(new String[contactMessages.size()]));

        // The converted data is wrapped in a new Response, the same shape a reply to this command
        // has.
        Response wrapperResponse = new Response();
        wrapperResponse.setBTGData(result);

        return wrapperResponse;
      }

    }
}
