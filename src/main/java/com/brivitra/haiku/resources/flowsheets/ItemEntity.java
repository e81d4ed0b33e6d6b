/*
 * Holds one flowsheet data value together with its row definition, times, device, comment, cosign
 * data, abnormal state, edit flags, patient-reported details and CCA details. Two static helpers
 * support lookups and change checks. itemWithRowID finds an item by its key, and
 * areItemDCSIDsEqual compares an item's dcsIDs with another list.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public final class ItemEntity extends Entity {

  /** Static Methods **/

  public static ItemEntity itemWithRowID (Collection<ItemEntity> collection, String rowID) {
    // A null collection returns null; each element's key must be non-null, since equals is called
    // on it.
    if (collection != null) {
      for (ItemEntity entity : collection) {
        // Matches on key, not on line.
        if (entity.key.equals(rowID)) {
          return entity;
        }
      }
    }
    return null;
  }

  public static boolean areItemDCSIDsEqual (ItemEntity itemA, List<String> dcsIDsB) {
    // A null item or null lists count as empty, so a null item compared with an empty list is
    // equal.
    List<String> dcsIDsA = (itemA != null && itemA.dcsIDs != null) ? itemA.dcsIDs : new ArrayList<String>();
    dcsIDsB = (dcsIDsB != null) ? dcsIDsB : new ArrayList<String>();

    if (dcsIDsA.size() != dcsIDsB.size()) {
      return false;
    }

    // Order matters: ["a","b"] against ["b","a"] passes the size check but returns false at index
    // 0.
    for (int i = 0; i < dcsIDsA.size(); i++) {
      if (!dcsIDsA.get(i).equals(dcsIDsB.get(i))) {
        return false;
      }
    }
    return true;
  }

  public boolean accepted;
  public String line; //Cell Key
  public String key; //Flowsheet Data Key

  public RowEntity rowDef;
  public Date instantRecorded; 
  public Date instantTaken;
  public String deviceId;
  public String deviceName;

  public String value;
  public String fsdId;

  public String comment;

  public String cosignInfo;
  public String ccaType;

  public List<CosignInformationEntity> cosignData;

  public String floId;
  public String floDat;

  public String deviceInstant;

  public List<String> dcsIDs;

  /** Mutables **/

  public boolean isDirty;
  public CosignRequirement cosignRequirement;
  public String userRecordedBy;
  public String userTakenBy;
  public String userRecordedId;
  public AbnormalFlag abnormal;

  public AbnormalStatus abnormalStatus;
  public String editedLine;
  public boolean isCalculating;
  public boolean isSignificant;
  public boolean isEdited;
  public boolean isCreatedOnClient;
  public boolean wasPended;
  public List<String> attachedNoteIDs; /* Data note attached to this item*/
  public boolean isFromSpeech;

  /** MyChart **/

  public PatientReportedSource patientReportedSource;
  public PatientReportedStatus patientReportedStatus;
  public boolean isReportedByProxy;
  public String myChartUserID;
  public String myChartUserName;

  /** CCA **/

  public Action ccaAction;
  public String ccaID;
}
