/*
 * Response record of the custom formula calculation; CustomFormulasResponseMapper reads its single
 * map of row ID to calculated value, which may be null.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.util.Map;

@Exposed(1)
@RecordClass(name = "Epic.Mobile.Flowsheets.CalculateCustomFormulas.Response")
final class CalculateCustomFormulasResponse {
    public Map<String, String> RowsWithCalculatedValues;
}
