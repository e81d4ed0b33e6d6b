/*
 * Wraps BTGData as a server response. fromLegacyResponse rebuilds that data from an older
 * CheckPatient response by copying settings, merging the patient and encounter results, filling in
 * explanation requirements and appending both message lists.
 */
package com.brivitra.haiku.android.infrastructure.btg;

import com.brivitra.haiku.android.clinicalreview.command.CheckPatient$Response;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.BTGCheckResult;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.BTGRequirement;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@RecordClass(name = "Epic.Mobile.Core.GetPatientBTG.Response")
public final class GetPatientBTG$Response implements Serializable
{

  /**
   * Regex for a literal caret; split needs the escape because ^ is a regex anchor.
   */
  private static final String CARET = "\\^";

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
   * Builds a response from a legacy {@link CheckPatient$Response}.
   */
  @Deprecated
  @RecordProperty(local = true)
  public static GetPatientBTG$Response fromLegacyResponse(CheckPatient$Response response)
  {
    // The no-argument BTGData creates its settings, which the setters below depend on.
    final BTGData result = new BTGData();
    result.setLegalWarningMessage(response.getBTGLegalMessage());
    result.setInappropriateWarningMessage(response.getBTGInappropriateMessage());
    result.setDefaultReasonRequirement(BTGRequirement.getRequirement(response.getReasonRequirement()));
    result.setDefaultExplanationRequirement(BTGRequirement.getRequirement(response.getExplanationRequirement()));
    // Takes the text before the first caret, so "X^Y" gives "X" and a string without a caret is
    // used whole. The record result is merged first and the contact result second through the
    // precedence merge.
    result.setRecordBTG(BTGCheckResult.fromStringValue(response.getPatientBTG().split(CARET)[0]));
    result.setContactBTG(BTGCheckResult.fromStringValue(response.getEncounterBTG().split(CARET)[0]));
    // Fixed view type sent with every converted response.
    result.setViewType(CLINICAL_ID);

    ArrayList<BTGReason> reasons = new ArrayList<BTGReason>(response.getBtgReasons().values());
    // A reason whose explanation requirement is None or Unknown inherits the default set a few
    // lines above. The list copies references, so this changes the reason objects held in the
    // legacy response's map.
    for (BTGReason btgReason : reasons)
    {
      BTGRequirement explanationRequirement = btgReason.getExplanationRequirement();
      if (explanationRequirement == BTGRequirement.None || explanationRequirement == BTGRequirement.Unknown)
      {
        btgReason.setExplanationRequirement(result.getBTGSettings().DefaultExplanationRequirement);
      }
    }
    result.setBTGReasons(reasons.toArray(new BTGReason[reasons.size()]));

    List<String> recordMessages = response.getBTGReturnMessageList();
    // Record messages are appended before contact messages, which fixes their order in the merged
    // list.
    result.setRecordMessages(recordMessages.toArray(new String[recordMessages.size()]));

    List<String> contactMessages = response.getBTGContactReturnMessageList();
    result.setContactMessages(contactMessages.toArray(new String[contactMessages.size()]));

    GetPatientBTG$Response wrapperResponse = new GetPatientBTG$Response();
    wrapperResponse.setBTGData(result);

    return wrapperResponse;
  }

}
