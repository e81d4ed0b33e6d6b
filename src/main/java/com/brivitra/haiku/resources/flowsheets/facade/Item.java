/*
 * Transport record for one flowsheet value. It is mostly short-named fields, plus patient-reported
 * source and status codes, a reporting user's name and ID, a proxy flag, attached note IDs and
 * wound image IDs.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

import java.util.Date;
import java.util.List;

@Exposed(1)
@TransportService(transportName = "FSItem")
final class Item {
    public String DI;
    public int ABN;
    public int AS;
    public boolean SIG;
    public boolean PND;
    public String FS;
    public String CT;
    public String V;
    public boolean ED;
    public String A;
    public String C;
    public String FT;
    public String DID;
    public Date IT;
    public String FD;
    public String DN;
    /**
     * Each item can carry its own RowDef, and RowData also holds one alongside its string-keyed
     * items.
     */
    public RowDef RowDef;
    public String EL;
    public boolean IFS;
    public boolean DRT;
    public String UID;
    public List<String> AttachedNoteIDs;
    public List<String> WoundImageDCSIDs;
    public String CI;
    public String CID;
    /**
     * A list of CosignInformation entries, each holding a Date and a String.
     */
    public List<CosignInformation> CD;
    public String L;
    public int CR;
    public Date IR;
    public int PatientReportedSource;
    public int PatientReportedStatus;
    public String MyChartUserName;
    public String MyChartUserID;
    public boolean IsReportedByProxy;
    public String UR;
    public String UT;
    public int CA;

    public Item() {}
}
