/*
 * Identifies a custom-formula request on an encounter's flowsheets by an encounter, an inpatient
 * data ID, parallel row ID and row value lists, formula rows, a column key, a column time and an
 * order ID. The short constructor builds the EncounterIdentifier and delegates to the full one.
 * The full constructor hands the identifying values to Identifier and keeps every value in public
 * final fields. copy() rebuilds the object with fresh collections, so the copy's lists can change
 * without touching the original's.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Identifier;
import com.brivitra.util.DateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public final class CustomFormulasIdentifier extends Identifier {

  public final EncounterIdentifier encounterIdentifier;

  public final String inpatientDataID;

  public final Date columnInstant;

  public final List<String> rowIDs;
  public final List<String> rowValues;

  public final String columnKey;
  public final String[] formulaRows;

  public final String orderID;

  public CustomFormulasIdentifier (String csn, String inpatientDataID, String orderID, Date columnInstant, List<String> rowIDs, List<String> rowValues, String[] formulaRows, String columnKey, String orderIDType) {
    // The orderID is used twice: inside the new EncounterIdentifier and again as this object's own
    // orderID.
    this(new EncounterIdentifier(csn, orderID), inpatientDataID, columnInstant, rowIDs, rowValues, formulaRows, columnKey, orderID);
  }

  public CustomFormulasIdentifier (EncounterIdentifier encounterIdentifier, String inpatientDataID, Date columnInstant, List<String> rowIDs, List<String> rowValues, String[] formulaRows, String columnKey, String orderID) {
    // Identifier receives the encounter, inpatient data ID, both row lists, formula rows and
    // column key, in that order; columnInstant and orderID are only kept in fields.
    super(encounterIdentifier, inpatientDataID, rowIDs, rowValues, formulaRows, columnKey);
    this.encounterIdentifier = encounterIdentifier;

    this.inpatientDataID = inpatientDataID;
    this.columnInstant = columnInstant;
    this.rowIDs = rowIDs;
    this.rowValues = rowValues;
    this.formulaRows = formulaRows;
    this.columnKey = columnKey;
    this.orderID = orderID;
  }

  @Override public String getURI () {
    // For an encounter URI U the result is U followed by "/activity/flowsheets".
    return this.encounterIdentifier.getURI() + "/activity/flowsheets";
  }

  @Override public CustomFormulasIdentifier copy () {
    // Null lists stay null in the copy; non-null ones become new ArrayLists holding the same
    // strings.
    List<String> rowIDsCopy = null;
    if (rowIDs != null) {
      rowIDsCopy = new ArrayList<String>(rowIDs);
    }
    List<String> rowValuesCopy = null;
    if (rowValues != null) {
      rowValuesCopy = new ArrayList<String>(rowValues);
    }
    String[] formulaRowsCopy = null;
    if (formulaRows != null) {
      // Wrapping the array and calling toArray with a new array of the same length yields a
      // separate array holding the same strings.
      formulaRowsCopy = Arrays.asList(formulaRows).toArray(new String[formulaRows.length]);
    }
    return new CustomFormulasIdentifier(
        encounterIdentifier.copy(),
        inpatientDataID,
        DateUtil.copyDate(columnInstant),
        rowIDsCopy,
        rowValuesCopy,
        formulaRowsCopy,
        columnKey,
        orderID);
  }
}
