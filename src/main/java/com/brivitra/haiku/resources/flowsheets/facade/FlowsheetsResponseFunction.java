/*
 * Converts one server flowsheet load response into a flowsheet entity, stamping it with the
 * encounter and load time fixed at construction. The mapping itself is delegated to
 * FlowsheetEntityMapper, with row data converted before the template so the template can filter
 * its row IDs against it.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import com.brivitra.haiku.resources.flowsheets.FlowsheetsEntity;
import com.brivitra.haiku.resources.flowsheets.FlowsheetsIdentifier;
import com.brivitra.haiku.resources.flowsheets.LoadingError;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.support.Function;

import java.util.Date;

/**
 * Provides a means for converting a {@link LoadFlowsheetsResponse} from the
 * server to a {@link FlowsheetsEntity} object for use on the client side.
 */
public final class FlowsheetsResponseFunction
    implements Function<LoadFlowsheetsResponse, FlowsheetsEntity>
{
    private final EncounterIdentifier encounterIdentifier;
    private final Date loadInstant;

    /**
     * Copies the encounter identifier once here, so later changes to the caller's identifier do
     * not reach entities built by this function.
     */
    public FlowsheetsResponseFunction(final FlowsheetsIdentifier identifier,
                                      final Date loadInstant)
    {
        this.encounterIdentifier = identifier.encounterIdentifier.copy();
        this.loadInstant = loadInstant;
    }

    @Override
    public FlowsheetsEntity apply(final LoadFlowsheetsResponse response)
    {
        // Every entity built by one function instance shares the same copied encounter identifier
        // object.
        FlowsheetsEntity resource = new FlowsheetsEntity();
        resource.encounter = this.encounterIdentifier;
        resource.loadingError = LoadingError.fromValue(response.LoadingError);
        // Row data must be converted first, since toTemplateEntity receives it to decide which
        // template row IDs to keep.
        resource.rowData = FlowsheetEntityMapper.toRowDataEntities(response.RowData);
        resource.template =
            FlowsheetEntityMapper.toTemplateEntity(response.Template,
                                                   resource.rowData);
        resource.columns = FlowsheetEntityMapper.toColumnEntities(response.Columns);
        resource.columnTimes = response.ColumnTimes;
        resource.colTimesRefDate = response.ColTimesRefDate;
        resource.loadInstant = this.loadInstant;

        return resource;
    }
}
