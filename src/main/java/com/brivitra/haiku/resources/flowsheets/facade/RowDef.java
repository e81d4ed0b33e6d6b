/*
 * Transport record defining a row, made almost entirely of short-named fields. The named types it
 * holds are a string-to-integer map, a string list, CustomListItem entries, CascadingGroup entries
 * and an HtWtOverride.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

import java.util.List;
import java.util.Map;

@Exposed(1)
@TransportService(transportName = "FSRowDef")
final class RowDef {
    public String FI;
    public String MID;
    public boolean VOL;
    public String U;
    public String RD;
    public String CL;
    public String OUT;
    public String RI;
    public Map<String, Integer> FDR;
    public List<String> DIDR;
    public String ALD;
    public String AL;
    public String AHD;
    public String AH;
    public String MI;
    public String MA;
    public String MAD;
    public boolean CF;
    public String GID;
    public String GN;
    public boolean CC;
    public boolean DUP;
    public int DP;
    public String IN;
    public String FT;
    public int S;
    public int VT;
    public List<CustomListItem> LI;
    public boolean MS;
    public int RT;
    /**
     * Each cascading group nests conditions and CascadingRow entries, which in turn hold
     * CascadingChildRow entries, so the whole tree travels inside the row definition.
     */
    public List<CascadingGroup> CGS;
    public HtWtOverride HWO;
    public String A;

    public RowDef() {}
}
