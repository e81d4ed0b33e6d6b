package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Entity;

import java.util.List;

public final class TemplateEntity extends Entity {
  public String            fltID;
  public String            name;
  public List<String>      rowIDs;
  public List<RowEntity>   baseRowDefs;
  public List<RowEntity>   overrideRowDefs;
  public int               secondsToHideCascade;
  public int               singleColumn;
  public HeightWeightOverridesEntity htWtOverride;
  public int               interval;
  public List<String>      relatedDATs;
  public List<FlowsheetGroupEntity> groups;

  /**
   * Returns the row definition with the given row ID from the given template if found, or null otherwise.
   *
   * @param template the template to search.
   * @param rowID the ID to compare to rows' row IDs.
   * @return the base row definition with the given row ID from the given template if found, or null otherwise.
   */
  public static RowEntity getBaseRowDefWithRowID(final TemplateEntity template, final String rowID) {
    if (template != null && template.baseRowDefs != null) {
      for (final RowEntity baseRowDef : template.baseRowDefs) {
        // Linear scan in which the first matching row wins, so later duplicates are never
        // returned. A null rowID never matches because equals(null) is false.
        if (baseRowDef.rowId.equals(rowID)) {
          return baseRowDef;
        }
      }
    }
    // Also reached when template or baseRowDefs is null.
    return null;
  }

  /**
   * Returns the override row with the given context key from the given template if found, or null otherwise.
   *
   * @param template the template to search.
   * @param contextKey the key to compare to override rows' age override context keys.
   * @return the override row definition with the given context key from the given template if found, or null otherwise.
   */
  public static RowEntity getOverrideRowWithKey(final TemplateEntity template, final String contextKey) {
    if (template != null && template.overrideRowDefs != null) {
      for (final RowEntity overrideRow : template.overrideRowDefs) {
        // Same rule as the base lookup: the first override in list order wins, and a null
        // contextKey returns null.
        if (overrideRow.ageOverrideContextKey.equals(contextKey)) {
          return overrideRow;
        }
      }
    }
    return null;
  }
}
