/*
 * Holds one loaded flowsheet for an encounter, indexed by that encounter, with its column data,
 * per-row data, template, load flags and loading error. Each RowDataEntity bundles a row
 * definition with its latest item, all its items and a sparkline. getRowDataWithRowID finds one of
 * these by row ID.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.IndexType;
import com.brivitra.switchboard.annotations.Index;
import com.brivitra.switchboard.resources.annotation.PurgeAfter;
import com.brivitra.switchboard.resources.annotation.RefreshAfter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

@RefreshAfter(-1)
@PurgeAfter(-1)
public final class FlowsheetsEntity extends Entity {

  public enum SaveAction {
    FileTemplate,
    FileColumn,
    Pend;
  }

  // MARK: Row Data

  public static final class RowDataEntity extends Entity {
    public RowEntity rowEntity;
    public ItemEntity lastItemEntity;
    public List<ItemEntity> itemEntities;
    public SparklineEntity sparklineEntity;
  }

  // MARK: Convenience Functions

  public static RowDataEntity getRowDataWithRowID(Collection<RowDataEntity> rowDataEntities, String rowID) {
    // Linear scan that returns the first match, or null when nothing matches or the collection is
    // empty; each element needs a non-null rowEntity and rowId because equals is called on them.
    for (RowDataEntity rowDataEntity : rowDataEntities) {
      if (rowDataEntity.rowEntity.rowId.equals(rowID)) {
        return rowDataEntity;
      }
    }
    return null;
  }

  // MARK: Constructor

  public FlowsheetsEntity () {
    // The three lists start empty so callers can add to them at once; the other object fields
    // start null.
    columns = new ArrayList<ColumnEntity>();
    rowData = new ArrayList<RowDataEntity>();
    filingColumns = new ArrayList<String>();
  }

  // MARK: Fields

  @Index(IndexType.Encounter)
  public EncounterIdentifier encounter; 
  
  public String columnTimes;
  public Date colTimesRefDate;
  public List<String> filingColumns;
  public List<ColumnEntity> columns;
  public List<RowDataEntity> rowData;
  public TemplateEntity template;
  public String empInternalId;
  public boolean isFile;
  public boolean isOffline;
  public boolean createColumnOnClient;
  public Date loadInstant;
  public LoadingError loadingError;
  public LdaLocationInfoEntity ldaLocationInfo;
  public String fltId;
}
