/*
 * Plain data holder for one encounter, extending Entity with public mutable fields and no logic:
 * identifiers such as DAT, CaseID and InpID, status flags, time-zone text, display labels,
 * description details and a requested encounter DAT.
 */
package com.brivitra.haiku.resources.common.entity;

import com.brivitra.switchboard.Entity;

public final class Encounter extends Entity {

    public String DAT;
    public String CaseID;
    public String InpID;

    public String ReadOnlyReason;

    public boolean IsFuture;
    public boolean IsClosed;
    public boolean IsDifferentTimeZone;

    public boolean IsHOV;
    public boolean IsInpatient;

    public String MTZName;
    public String MTZMessage;

    public String ProviderLabel;
    public String LocationLabel;
    public String DateLabel;
    public String DescriptionLabel;

    public String Description;
    public String PatientMRN;
    public String Type;
    public int Mode;

    public String RequestedEncounterDAT;
}
