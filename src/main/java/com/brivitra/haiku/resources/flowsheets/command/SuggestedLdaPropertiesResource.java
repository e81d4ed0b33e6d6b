/*
 * Fetches suggested LDA property values. get copies the patient, encounter, LDA and selection IDs
 * from the identifier into a request. The reply has two maps, plain suggestions and conflicted
 * ones. Each is flattened into a list of row/value entities, stored next to the mapping-conflict
 * flag and message.
 */
package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.flowsheets.SuggestedLdaPropertiesEntity;
import com.brivitra.haiku.resources.flowsheets.SuggestedLdaPropertiesIdentifier;
import com.brivitra.haiku.resources.flowsheets.SuggestedLdaPropertyEntity;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.support.Function;

import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Internal resource used to fetch a set of suggested property values for LDAs.
 */
@IdentifierType(SuggestedLdaPropertiesIdentifier.class)
@ResourceCapability(HaikuCapability.ROVER_FS_ADD_LDAS)
public class SuggestedLdaPropertiesResource extends ServiceBoundController<SuggestedLdaPropertiesIdentifier, SuggestedLdaPropertiesEntity>
{
	/**
	 * Each map entry becomes one entity, with the key as row ID and the value as value. List order
	 * follows the map's key iteration order. A null map gives an empty list, never null.
	 */
	private static List<SuggestedLdaPropertyEntity> toPropertyEntities(Map<String, String> data)
	{
		List<SuggestedLdaPropertyEntity> suggestions = new ArrayList<>();
		if (data != null)
		{
			for (String key : data.keySet())
			{
				String value = data.get(key);
				SuggestedLdaPropertyEntity suggestion = new SuggestedLdaPropertyEntity();
				suggestion.rowID = key;
				suggestion.value = value;
				suggestions.add(suggestion);
			}
		}

		return suggestions;
	}

	@Override
	public Task<SuggestedLdaPropertiesEntity> get(SuggestedLdaPropertiesIdentifier identifier)
	{
		GenerateSuggestedLdaPropertiesRequest request = new GenerateSuggestedLdaPropertiesRequest();
		request.EptID = identifier.encounterIdentifier.PatientIdentifier.PatientID;
		request.EptDAT = identifier.encounterIdentifier.EncounterDAT;
		request.LdaFloID = identifier.ldaFloID;
		request.SelectedVelID = identifier.selectedVelID;
		request.AllVelIDsAtPosition = identifier.allVelIDsAtPosition;

		return getRequestSender().send("Epic.Mobile.Flowsheets.GenerateSuggestedLdaPropertyValues", request, GenerateSuggestedLdaPropertiesResponse.class).continueWith((Function<GenerateSuggestedLdaPropertiesResponse, SuggestedLdaPropertiesEntity>) x ->
		{
			SuggestedLdaPropertiesEntity response = new SuggestedLdaPropertiesEntity();

			// The conflict flag and message are copied unchanged. Both suggestion lists are built
			// whether or not a conflict is flagged.
			response.hasMappingConflict = x.HasMappingConflict;
			response.mappingConflictErrorMessage = x.MappingConflictErrorMessage;

			// Both lists are non-null after conversion, even when the reply leaves out a map.
			response.suggestions = toPropertyEntities(x.SuggestedPropertyValues);
			response.conflictedSuggestions = toPropertyEntities(x.ConflictedSuggestedPropertyValues);

			return response;
		});
	}
}
