/*
 * Fetches custom formula results for an identifier. get copies patient, encounter, column and
 * order fields into a CalculateCustomFormulasRequest and pairs row IDs with row values into its
 * input map. It then sends the request through the controller's request sender.
 * CustomFormulasResponseMapper is chained onto the send, so the returned task completes with a
 * CustomFormulasEntity.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.flowsheets.CustomFormulasEntity;
import com.brivitra.haiku.resources.flowsheets.CustomFormulasIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;

import java.util.HashMap;
import java.util.Map;

@IdentifierType(CustomFormulasIdentifier.class)
@ResourceCapability(HaikuCapability.BASE_2015)
public class CustomFormulasFetcher extends ServiceBoundController<CustomFormulasIdentifier, CustomFormulasEntity> {
	@Override
	public Task<CustomFormulasEntity> get(CustomFormulasIdentifier requestData) {
		CalculateCustomFormulasRequest request = new CalculateCustomFormulasRequest();
		request.PatientID = requestData.encounterIdentifier.PatientIdentifier.PatientID;
		request.PatientDAT = requestData.encounterIdentifier.EncounterDAT;
		request.InpatientDataID = requestData.inpatientDataID;
		request.ColumnInstant = requestData.columnInstant;
		request.FormulaRows = requestData.formulaRows;
		request.calculationOrderId = requestData.orderID;

		Map<String, String> inputRowMap = new HashMap<>();
		// rowIDs and rowValues are parallel lists, and entry i of each forms one map pair, so
		// rowValues needs at least as many entries as rowIDs; a repeated row ID keeps its last
		// value, e.g. IDs [a, a] with values [1, 2] give {a=2}.
		for (int i = 0; i < requestData.rowIDs.size(); i++) {
			inputRowMap.put(requestData.rowIDs.get(i), requestData.rowValues.get(i));
		}
		request.RowsWithInputValues = inputRowMap;

		CustomFormulasResponseMapper responseMapper = CustomFormulasResponseMapper.INSTANCE;
		// The mapper runs on the result of the send task, and the shared INSTANCE is reused on
		// every call.
		return getRequestSender().send("Epic.Mobile.Flowsheets.CalculateCustomFormulas", request, CalculateCustomFormulasResponse.class)
			.continueWith(responseMapper);
	}
}
