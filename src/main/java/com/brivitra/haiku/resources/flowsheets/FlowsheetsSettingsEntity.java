/*
 * Carries flowsheet settings: the list of available templates, unit formats for height and weight,
 * temperature and head circumference, and flags such as forcePend and enableFileColumnButton. It
 * also holds a timeline with its start, its end and its interval entries.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Entity;

import java.util.Date;
import java.util.List;

public final class FlowsheetsSettingsEntity extends Entity {
  public FltIdentifierEntity[] list;
  public UnitFormat heightWeightUnit;
  public UnitFormat temperatureUnit;
  public UnitFormat headCircumferenceUnit;
  public String encDisplayName;
  public String empInternalID;
  public boolean forcePend;
  public String defaultLdaFltID;
  public boolean isAddingLDAsSupported;
  public boolean isAvatarSupported;
  public  boolean flowsheetNoteDocumentationEnabled;
  public String taskListFLT;
  public boolean enableFileColumnButton;
  public boolean canCreateColumnsInFuture;
  public String miniFLT;
  public Date startTimeLine;
  public Date endTimeLine;
  public List<TimeIntervalEntity> timeIntervalEntityList;
}
