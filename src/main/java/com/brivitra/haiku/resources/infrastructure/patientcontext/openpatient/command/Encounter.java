/*
 * Wire record for one encounter, read from GetEncounterDetailsResponse and copied by
 * EncounterDetailsMapper into the common Encounter entity. Fields whose wire name differs carry a
 * RecordProperty transport name.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@RecordClass(name = "Epic.Mobile.Clinical.Encounter")
final class Encounter {
    public String DAT;
    public String Type;
    public String Description;
    @RecordProperty(transportName = "Closed")
    public boolean IsClosed;
    @RecordProperty(transportName = "Inpatient")
    public boolean IsInpatient;
    /**
     * Boxed so an absent value stays null, and the mapper then falls back to the DAT date.
     */
    @RecordProperty(transportName = "Future")
    public Boolean IsFuture;
    @RecordProperty(transportName = "HOV")
    public Boolean IsHOV;
    public String PatientMRN;
    public int Mode;
    public int MTZStatus;
    public String InpID;
    public String ReadOnlyReason;
}
