/*
 * Identifies a flowsheet load for one encounter and template, with optional LDA, department and
 * start-list values. Every public constructor ends in the private one, which passes eight values
 * to Identifier and also stores openTemplateFragment and activityContext in public final fields.
 * The LDA and template constructors fill in fixed defaults for the flags and the load context.
 * copy() duplicates the list and the encounter, and getURI() appends the template ID to the
 * encounter's URI.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Identifier;
import com.brivitra.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class FlowsheetsIdentifier extends Identifier {

  /** Static Methods **/

  public static Date defaultLoadInstant() {
    // Returns the current time as passed through DateUtil.truncateToMinute.
    return DateUtil.truncateToMinute(new Date());
  }

  /** Initializers **/

  public FlowsheetsIdentifier (String csnAndOrderID, String orderID, String ldaId, String ldaFloId, String depId, String fltID, List<String> startDates, boolean loadDuplicableRows, LoadContext loadContext, boolean openTemplateFragment, ActivityContext activityContext) {
    // The first argument becomes the csn of the new EncounterIdentifier, paired with orderID.
    this(new EncounterIdentifier(csnAndOrderID, orderID), ldaId, ldaFloId, depId, fltID, startDates, loadDuplicableRows, loadContext, openTemplateFragment, activityContext);
  }

  private FlowsheetsIdentifier (EncounterIdentifier encounterIdentifier, String ldaId, String ldaFloId, String depId, String fltID, List<String> startDates, boolean loadDuplicableRows, LoadContext loadContext, boolean openTemplateFragment, ActivityContext activityContext) {
    super(encounterIdentifier, ldaId, ldaFloId, depId, fltID, startDates, loadDuplicableRows, loadContext);
    this.encounterIdentifier = encounterIdentifier;
    this.ldaId = ldaId;
    this.ldaFloId = ldaFloId;
    this.depId = depId;
    this.fltId = fltID;
    // The startDates list is stored as floIds; it can be null here, and copy() keeps it null.
    this.floIds = startDates;
    this.loadDuplicableRows = loadDuplicableRows;
    this.loadContext = loadContext;
    this.openTemplateFragment = openTemplateFragment;
    this.activityContext = activityContext;
  }

  /** Used to load a single LDA */
  public FlowsheetsIdentifier (EncounterIdentifier encounterIdentifier, String depId, String ldaId, String ldaFloId, List<String> startDates, String fltId) {
    // Parameters arrive as depId, ldaId, ldaFloId and are reordered into the private constructor's
    // ldaId, ldaFloId, depId order, so any edit must keep this mapping.
    this(encounterIdentifier, ldaId, ldaFloId, depId, fltId, startDates, false, LoadContext.LDA, false, ActivityContext.Default);
  }

  /** User to load a single Template */
  public FlowsheetsIdentifier (EncounterIdentifier encounterIdentifier, String depId, String fltId) {
    // No LDA IDs are set, and floIds gets an empty list rather than null.
    this(encounterIdentifier, null, null, depId, fltId, new ArrayList<String>(), false, LoadContext.Template, false, ActivityContext.Default);
  }

  /** Immutables **/

  public final EncounterIdentifier encounterIdentifier;
  public final String ldaId;
  public final String ldaFloId;
  public final String depId;
  public final String fltId;
  public final List<String> floIds;
  public final LoadContext loadContext;
  public final boolean loadDuplicableRows;
  public final boolean openTemplateFragment;
  public final ActivityContext activityContext;

  /** Implementation **/

  @Override public FlowsheetsIdentifier copy() {
    List<String> copyFloIds = null;
    if (floIds != null) {
      copyFloIds = new ArrayList<String>(floIds);
    }
    return new FlowsheetsIdentifier(encounterIdentifier.copy(), ldaId, ldaFloId, depId, fltId, copyFloIds, loadDuplicableRows, loadContext, openTemplateFragment, activityContext);
  }

  @Override public String getURI() {
    // With fltId "T" the result is the encounter URI plus "/activity/flowsheets/fltId/T"; a null
    // fltId appears as the text "null".
    return this.encounterIdentifier.getURI() + "/activity/flowsheets/fltId/" + this.fltId;
  }
}
