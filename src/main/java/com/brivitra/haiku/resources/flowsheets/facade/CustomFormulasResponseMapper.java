/*
 * Converts a custom formula response into a CustomFormulasEntity by splitting its row-to-value map
 * into two parallel lists of row IDs and values.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import com.brivitra.haiku.resources.flowsheets.CustomFormulasEntity;
import com.brivitra.switchboard.support.Function;

public class CustomFormulasResponseMapper implements Function<CalculateCustomFormulasResponse, CustomFormulasEntity> {
	/**
	 * The mapper has no fields, so one shared instance serves every fetch.
	 */
	public static final CustomFormulasResponseMapper INSTANCE = new CustomFormulasResponseMapper();

	@Override
	public CustomFormulasEntity apply(CalculateCustomFormulasResponse input) {
		CustomFormulasEntity customFormulasEntity = new CustomFormulasEntity();
		// A null map yields an entity with nothing added; otherwise each key and its value land at
		// the same index, in the map's iteration order.
		if (input.RowsWithCalculatedValues != null) {
			for (String rowId : input.RowsWithCalculatedValues.keySet()) {
				customFormulasEntity.calculatedRowIDs.add(rowId);
				customFormulasEntity.calculatedRowValues.add(input.RowsWithCalculatedValues.get(rowId));
			}
		}
		return customFormulasEntity;
	}
}
