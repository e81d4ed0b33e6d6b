/*
 * Request record for the custom formula calculation call; CustomFormulasFetcher fills every field
 * from an identifier before sending it.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.util.Date;
import java.util.Map;

@Exposed(1)
@RecordClass(name = "Epic.Mobile.Flowsheets.CalculateCustomFormulas.Request")
final class CalculateCustomFormulasRequest {
    public String PatientID;
    public String PatientDAT;
    public String InpatientDataID;
    public String[] FormulaRows;
    public String calculationOrderId;
    public Date ColumnInstant;
    /**
     * Maps row ID to input value; the fetcher builds it by pairing two parallel lists index by
     * index.
     */
    public Map<String, String> RowsWithInputValues;
}
