/*
 * Converts a flowsheet load response into a PartialFlowsheetsEntity by translating the loading
 * error code and handing rows, template and columns to FlowsheetEntityMapper.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import com.brivitra.haiku.resources.flowsheets.LoadingError;
import com.brivitra.haiku.resources.flowsheets.PartialFlowsheetsEntity;
import com.brivitra.switchboard.support.Function;

public final class PartialFlowsheetsMapper implements Function<LoadFlowsheetsResponse, PartialFlowsheetsEntity> {

    public static final PartialFlowsheetsMapper INSTANCE = new PartialFlowsheetsMapper();

    @Override
    public PartialFlowsheetsEntity apply(final LoadFlowsheetsResponse responseMessage) {
        final PartialFlowsheetsEntity result = new PartialFlowsheetsEntity();

        result.loadingError = LoadingError.fromValue(responseMessage.LoadingError);
        result.rowData = FlowsheetEntityMapper.toRowDataEntities(responseMessage.RowData);
        // Rows must be mapped first because the template conversion takes the already mapped rows;
        // swapping these lines would hand it null.
        result.template = FlowsheetEntityMapper.toTemplateEntity(responseMessage.Template, result.rowData);
        result.columns = FlowsheetEntityMapper.toColumnEntities(responseMessage.Columns);

        return result;
    }

}
