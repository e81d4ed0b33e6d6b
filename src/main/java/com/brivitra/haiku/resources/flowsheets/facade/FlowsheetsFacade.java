/*
 * Connects the flowsheet resource to the remote flowsheet services. For loading, get and
 * loadFlowsheet build a request from the identifier and pass the reply to
 * FlowsheetsResponseFunction. For saving, putActionWithEncounter turns the cached FlowsheetsEntity
 * into a save request, and the static converters walk its tree from columns to items to row
 * definitions, list items and avatar locations, producing the short-named transfer objects the
 * service expects. The save reply is then mapped back through the message converters into a
 * SaveFlowsheetEntity. The converters are static and share no state, and most of them return null
 * or an empty list when given null.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import app.offline.RequestSender;
import app.offline.annotations.ResourceCapability;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.avatar.LocationEntity;
import com.brivitra.haiku.resources.flowsheets.ColumnEntity;
import com.brivitra.haiku.resources.flowsheets.CosignInformationEntity;
import com.brivitra.haiku.resources.flowsheets.CustomListItemEntity;
import com.brivitra.haiku.resources.flowsheets.FlowsheetsEntity;
import com.brivitra.haiku.resources.flowsheets.FlowsheetsIdentifier;
import com.brivitra.haiku.resources.flowsheets.FormulaDependencyRowEntity;
import com.brivitra.haiku.resources.flowsheets.ItemEntity;
import com.brivitra.haiku.resources.flowsheets.LdaLocationInfoEntity;
import com.brivitra.haiku.resources.flowsheets.LoadContext;
import com.brivitra.haiku.resources.flowsheets.MessageSeverity;
import com.brivitra.haiku.resources.flowsheets.MessageType;
import com.brivitra.haiku.resources.flowsheets.RowEntity;
import com.brivitra.haiku.resources.flowsheets.SaveDataCustomFormulaMessageEntity;
import com.brivitra.haiku.resources.flowsheets.SaveDataDataIntegrityMessageEntity;
import com.brivitra.haiku.resources.flowsheets.SaveDataMessageEntity;
import com.brivitra.haiku.resources.flowsheets.SaveFlowsheetEntity;
import com.brivitra.haiku.resources.flowsheets.SaveFlowsheetIdentifier;
import com.brivitra.haiku.resources.infrastructure.encounter.CacheBackedResourceBase;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.ResourceContent;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.resources.messaging.CacheMessage;
import com.brivitra.switchboard.resources.messaging.CacheMessages;
import com.brivitra.switchboard.resources.messaging.MultiResponseMessage;
import com.brivitra.switchboard.support.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@IdentifierType(FlowsheetsIdentifier.class)
@ResourceCapability(HaikuCapability.NONE)
public class FlowsheetsFacade extends CacheBackedResourceBase<FlowsheetsIdentifier, FlowsheetsEntity>
{
	/**
	 * Reads the encounter straight from the identifier, so identifiers that differ only in
	 * template or LDA fields still give the same encounter here.
	 */
	@Override
	public EncounterIdentifier encounterFromIdentifier(FlowsheetsIdentifier identifier)
	{
		return identifier.encounterIdentifier;
	}

	@Override
	public Task<FlowsheetsEntity> get(FlowsheetsIdentifier identifier)
	{
		// Delegates to the static loader with this instance's request sender; the loader uses
		// nothing else from the instance.
		return loadFlowsheet(identifier, getRequestSender());
	}

	/**
	 * Linear scan that returns the first column whose key equals the given key, or null when none
	 * matches. Because buildColumnMap calls this once per filing key, building the map is
	 * quadratic in the worst case.
	 */
	private static ColumnEntity findColumn(List<ColumnEntity> columns, String key)
	{
		for (ColumnEntity currentColumn : columns)
		{
			if (currentColumn.columnKey.equals(key))
			{
				return currentColumn;
			}
		}

		return null;
	}

	/**
	 * Returns null for null input. The ratios are sent as their String.valueOf text, and the two
	 * avatar enums are sent as their raw getValue values, so avatarType and avatarOrientation must
	 * be set whenever a location is present.
	 */
	private static AvatarLocation toAvatarLocation(LocationEntity entity)
	{
		if (entity != null)
		{
			AvatarLocation location = new AvatarLocation();
			location.XRatio = String.valueOf(entity.xRatio);
			location.YRatio = String.valueOf(entity.yRatio);
			location.AvatarType = entity.avatarType.getValue();
			location.AvatarOrientation = entity.avatarOrientation.getValue();
			return location;
		}

		return null;
	}

	/**
	 * Keeps only the filing columns: each key in filingColumnKeys is looked up in columns and, if
	 * found, converted together with its items. Keys with no matching column are dropped without
	 * error, and a repeated key only replaces its own entry. For example, columns with keys a, b
	 * and c and filing keys c and x give a map that holds only c. A null key list returns null.
	 */
	private static Map<String, Column> buildColumnMap(List<ColumnEntity> columns, List<String> filingColumnKeys) {
		if(filingColumnKeys == null) {
			return null;
		}

		Map<String, Column> map = new HashMap<String, Column>();
		for(String filingColumnKey : filingColumnKeys) {
			ColumnEntity column = findColumn(columns, filingColumnKey);
			if (column != null)
			{
				Column convertedColumn = toColumn(column);
				map.put(filingColumnKey, convertedColumn);
			}
		}
		return map;
	}

	/**
	 * Converts each item into the compact form and keys it by item key, so a later item with the
	 * same key replaces an earlier one. Optional enums are copied as raw values only when present,
	 * and otherwise the target fields keep their defaults.
	 */
	private static Map<String, Item> buildItemMap(List<ItemEntity> items) {
		if(items == null) {
			return null;
		}

		Map<String, Item> itemMap = new HashMap<String, Item>();
		for(ItemEntity itemEntity : items) {
			Item item = new Item();

			if(itemEntity.abnormalStatus != null) {
				item.AS = itemEntity.abnormalStatus.getValue();
			}

			if(itemEntity.cosignRequirement != null) {
				item.CR = itemEntity.cosignRequirement.getValue();
			}

			item.DRT = itemEntity.isDirty;
			item.ED = itemEntity.isEdited;
			item.SIG = itemEntity.isSignificant;
			item.PND = itemEntity.wasPended;
			item.IR = itemEntity.instantRecorded;
			item.IT = itemEntity.instantTaken;
			// The accepted flag is sent as the text 1 or 0, unlike the other booleans, which are
			// copied unchanged.
			item.A = itemEntity.accepted ? "1" : "0";
			item.CID = itemEntity.ccaID;
			item.CT = itemEntity.ccaType;
			item.C = itemEntity.comment;
			item.CI = itemEntity.cosignInfo;
			item.DID = itemEntity.deviceId;
			item.DI = itemEntity.deviceInstant;
			item.DN = itemEntity.deviceName;
			item.EL = itemEntity.editedLine;
			item.FT = itemEntity.floDat;
			item.FD = itemEntity.floId;
			item.FS = itemEntity.fsdId;
			item.L = itemEntity.line;
			item.UR = itemEntity.userRecordedBy;
			item.UID = itemEntity.userRecordedId;
			item.UT = itemEntity.userTakenBy;
			item.V = itemEntity.value;
			
			if(itemEntity.abnormal != null) {
				item.ABN = itemEntity.abnormal.getValue();
			}

			if(itemEntity.ccaAction != null) {
				item.CA = itemEntity.ccaAction.getValue();
			}
			
			item.RowDef = toRowDef(itemEntity.rowDef);
			item.AttachedNoteIDs = itemEntity.attachedNoteIDs;
			
			// Cosign data stays null in the output when the source list is null, rather than
			// becoming an empty list; an empty source list gives an empty list.
			if(itemEntity.cosignData != null) {
				item.CD = new ArrayList<CosignInformation>();
				
				for(CosignInformationEntity cosignDataEntity : itemEntity.cosignData) {
					CosignInformation cosignInformation = new CosignInformation();

					cosignInformation.CI = cosignDataEntity.cosignInstant;
					cosignInformation.CU = cosignDataEntity.cosignUser;

					item.CD.add(cosignInformation);
				}
			}
			
			if(itemEntity.patientReportedStatus != null) {
				item.PatientReportedStatus = itemEntity.patientReportedStatus.getValue();
			}
			
			item.MyChartUserID = itemEntity.myChartUserID;
			item.MyChartUserName = itemEntity.myChartUserName;
			item.IsReportedByProxy = itemEntity.isReportedByProxy;

			if(itemEntity.patientReportedSource != null) {
				item.PatientReportedSource = itemEntity.patientReportedSource.getValue();
			}

			// The item is stored before its last two fields are set. This still works because the
			// map holds the same object reference, so those later assignments are visible through
			// the map.
			itemMap.put(itemEntity.key, item);

			item.IFS = itemEntity.isFromSpeech;
			item.WoundImageDCSIDs = itemEntity.dcsIDs;
		}

		return itemMap;
	}

	/**
	 * Returns null for a null row. Enum fields are copied only when they are set. List items and
	 * formula dependencies are converted only when their source lists are non-null, so a null list
	 * stays null in the output.
	 */
	private static RowDef toRowDef(RowEntity entity)
	{
		if (entity == null)
		{
			return null;
		}

		RowDef rowDef = new RowDef();
		if (entity.status != null)
		{
			rowDef.S = entity.status.getValue();
		}

		if (entity.rowType != null)
		{
			rowDef.RT = entity.rowType.getValue();
		}

		if (entity.valueType != null)
		{
			rowDef.VT = entity.valueType.getValue();
		}

		rowDef.CF = entity.completedFlag;
		rowDef.MS = entity.multiSelect;
		rowDef.DP = entity.decimalPlaces;
		rowDef.A = entity.abbreviation;
		rowDef.AH = entity.abnormalHigh;
		rowDef.AHD = entity.abnormalHighDiastolic;
		rowDef.AL = entity.abnormalLow;
		rowDef.ALD = entity.abnormalLowDiastolic;
		rowDef.CL = entity.customList;
		rowDef.FT = entity.floDat;
		rowDef.FI = entity.floId;
		rowDef.MAD = entity.maxValDiastolic;
		rowDef.MA = entity.maxValue;
		rowDef.MID = entity.minValDiastolic;
		rowDef.MI = entity.minValue;
		rowDef.RI = entity.rowInfo;
		rowDef.U = entity.unit;
		rowDef.VOL = entity.isVolumeRow;

		if (entity.listItems != null)
		{
			rowDef.LI = new ArrayList<CustomListItem>();
			for (CustomListItemEntity currentListItem : entity.listItems)
			{
				final CustomListItem item = new CustomListItem();
				item.Abnormal = currentListItem.abnormal;
				item.PickerDisplayName = currentListItem.pickerDisplayName;
				item.RootValue = currentListItem.rootValue;
				item.RowDisplayName = currentListItem.rowDisplayName;
				item.ValueString = currentListItem.valueString;
				item.ImageID =  currentListItem.imageID.getValue();
				rowDef.LI.add(item);
			}
		}

		// Formula dependencies become a map from row id to 0 or 1, recording whether that row has
		// a default value. When a row id repeats, the last entry wins. For example, row r1 with a
		// default and row r2 without give {r1=1, r2=0}.
		if (entity.formulaDependencyRows != null)
		{
			Map<String, Integer> map = new HashMap<String, Integer>();
			for (int i = 0; i < entity.formulaDependencyRows.size(); i++)
			{
				FormulaDependencyRowEntity currentRow = entity.formulaDependencyRows.get(i);
				int hasDefaultValue = currentRow.hasDefaultValue ? 1 : 0;
				map.put(currentRow.rowID, hasDefaultValue);
			}

			rowDef.FDR = map;
		}

		return rowDef;
	}

	/**
	 * Returns null for null input. The nested location goes through toAvatarLocation, which also
	 * accepts null.
	 */
	private static SetLdaLocationRequest toSetLdaLocationRequest(LdaLocationInfoEntity entity)
	{
		if (entity != null)
		{
			SetLdaLocationRequest request = new SetLdaLocationRequest();
			request.AllVelIDsAtPosition = entity.allVelIDsAtPosition;
			request.ForceUsingSelectedVelID = entity.forceUsingSelectedVelID;
			request.SelectedVelID = entity.selectedVelID;
			request.Location = toAvatarLocation(entity.location);
			return request;
		}

		return null;
	}

	/**
	 * Always returns a list, empty when messages is null, so the caller never receives null.
	 */
	private static List<SaveDataCustomFormulaMessageEntity> toCustomFormulaMessageEntities(List<SaveDataCustomFormulaMessage> messages)
	{
		List<SaveDataCustomFormulaMessageEntity> customFormulaMessageEntities = new ArrayList<SaveDataCustomFormulaMessageEntity>();
		if (messages != null)
		{
			for (SaveDataCustomFormulaMessage currentMessage : messages)
			{
				SaveDataCustomFormulaMessageEntity formulaMessageEntity = new SaveDataCustomFormulaMessageEntity();
				formulaMessageEntity.instantTaken = currentMessage.InstantTaken;
				formulaMessageEntity.rowName = currentMessage.RowName;
				formulaMessageEntity.templateName = currentMessage.TemplateName;
				formulaMessageEntity.value = currentMessage.Value;
				customFormulaMessageEntities.add(formulaMessageEntity);
			}
		}

		return customFormulaMessageEntities;
	}

	/**
	 * Works like the custom formula converter: it returns an empty list, never null, for null
	 * input and keeps the source order.
	 */
	private static List<SaveDataDataIntegrityMessageEntity> toDataIntegrityMessageEntities(List<SaveDataDataIntegrityMessage> messages)
	{
		List<SaveDataDataIntegrityMessageEntity> dataIntegrityMessageEntities = new ArrayList<SaveDataDataIntegrityMessageEntity>();
		if (messages != null)
		{
			for (SaveDataDataIntegrityMessage currentMessage : messages)
			{
				SaveDataDataIntegrityMessageEntity dataIntegrityMessageEntity = new SaveDataDataIntegrityMessageEntity();
				dataIntegrityMessageEntity.instantTaken = currentMessage.InstantTaken;
				dataIntegrityMessageEntity.rowName = currentMessage.RowName;
				dataIntegrityMessageEntity.error = currentMessage.Error;
				dataIntegrityMessageEntity.value = currentMessage.Value;
				dataIntegrityMessageEntities.add(dataIntegrityMessageEntity);
			}
		}

		return dataIntegrityMessageEntities;
	}

	/**
	 * Returns an empty list when the response carries no messages. Type and severity are decoded
	 * from their raw values. The nested formula and integrity lists are never null, because both
	 * converters return empty lists for null.
	 */
	public static List<SaveDataMessageEntity> toSaveDataMessageEntities(SaveDataResponse saveDataResponse)
	{
		List<SaveDataMessageEntity> saveDataMessageEntityList = new ArrayList<SaveDataMessageEntity>();

		List<SaveDataMessage> messages = saveDataResponse.Messages;
		if (messages != null)
		{
			for (SaveDataMessage currentSaveDataMessage : messages)
			{
				SaveDataMessageEntity entity = new SaveDataMessageEntity();
				entity.type = MessageType.fromValue(currentSaveDataMessage.MessageType);
				entity.severity = MessageSeverity.fromValue(currentSaveDataMessage.MessageSeverity);
				entity.messageHeader = currentSaveDataMessage.MessageHeader;
				entity.messageText = currentSaveDataMessage.MessageText;
				entity.customFormulaMessage = toCustomFormulaMessageEntities(currentSaveDataMessage.CustomFormulaMessage);
				entity.dataIntegrityMessage = toDataIntegrityMessageEntities(currentSaveDataMessage.DataIntegrityMessage);
				saveDataMessageEntityList.add(entity);
			}
		}

		return saveDataMessageEntityList;
	}

	/**
	 * Builds the save request from three sources: the cached entity supplies the user, template,
	 * flags and columns; the passed encounter supplies the patient and encounter being saved to;
	 * and the identifier's own encounter supplies the synced patient id, which is a separate field
	 * and can differ from the target patient.
	 */
	@Override
	public Task<MultiResponseMessage> putActionWithEncounter(final FlowsheetsIdentifier identifier, EncounterIdentifier encounterIdentifier, ResourceContent<FlowsheetsEntity> resourceContent)
	{
		SaveDataRequest request = new SaveDataRequest();
		request.EmpInternalID = resourceContent.getEntity().empInternalId;
		
		request.EptID = encounterIdentifier.PatientIdentifier.PatientID;
		request.EptDAT = encounterIdentifier.EncounterDAT;
		request.SyncedEptID = identifier.encounterIdentifier.PatientIdentifier.PatientID;

		request.FltID = resourceContent.getEntity().fltId;
		request.LdaID = identifier.ldaId;
		request.LdaFloID = identifier.ldaFloId;
		request.IsOfflineData = resourceContent.getEntity().isOffline;
		request.IsFile = resourceContent.getEntity().isFile;
		// Marks the save as a properties save only for the LDAProperties load context; every other
		// context sends false.
		request.IsProperties = identifier.loadContext == LoadContext.LDAProperties;
		request.LdaLocationInfo = toSetLdaLocationRequest(resourceContent.getEntity().ldaLocationInfo);
		
		// Columns are sent only when there is at least one filing column. Otherwise the request
		// field keeps its default and no column or item conversion runs.
		if(resourceContent.getEntity().filingColumns != null && resourceContent.getEntity().filingColumns.size() > 0) {
			request.Columns = buildColumnMap(resourceContent.getEntity().columns, resourceContent.getEntity().filingColumns);
		}

		// The reply becomes a cache update for a SaveFlowsheetIdentifier built from the original
		// identifier. That update carries the converted messages, the LDA id and description, and
		// the lock error. The returned MultiResponseMessage is addressed to the original
		// identifier.
		return getRequestSender()
				.sendWithOption("urn:epicsystems-com:EpicOnHand.2014.Services.Rover.Flowsheets.SaveFlowsheetData", request, SaveDataResponse.class, "FSSaveDataRequest")
				.continueWith(new Function<SaveDataResponse, MultiResponseMessage>()
				{
					@Override
					public MultiResponseMessage apply(SaveDataResponse saveDataResponse)
					{
						SaveFlowsheetIdentifier saveIdentifier = new SaveFlowsheetIdentifier(identifier);

						SaveFlowsheetEntity entity = new SaveFlowsheetEntity();
						entity.saveDataMessageEntities = toSaveDataMessageEntities(saveDataResponse);
						entity.ldaID = saveDataResponse.LdaID;
						entity.ldaDescription = saveDataResponse.LdaDescription;
						entity.lockError = saveDataResponse.LockErr;

						CacheMessage cacheMessage = CacheMessages.update(saveIdentifier, makeContent(entity));
						return new MultiResponseMessage(identifier, cacheMessage);
					}
				});
	}


	/**
	 * Returns null for null input. This is where a column's full item and row-definition tree is
	 * expanded, through buildItemMap.
	 */
	private static Column toColumn(ColumnEntity entity)
	{
		if (entity == null)
		{
			return null;
		}

		Column column = new Column();
		column.AC = entity.ageContext;
		column.PID = entity.patientId;
		column.PD = entity.patientDat;
		column.N = entity.name;
		column.D = entity.date;
		column.RO = entity.readOnly;
		column.DRT = entity.isDirty;
		column.FI = buildItemMap(entity.itemEntities);

		return column;
	}

	/**
	 * Takes the request sender as a parameter and reads no instance state, so it needs only the
	 * identifier and a sender.
	 */
	public static Task<FlowsheetsEntity> loadFlowsheet(FlowsheetsIdentifier identifier, RequestSender requestSender)
	{
		LoadFlowsheetsRequest request = new LoadFlowsheetsRequest();
		request.DepID = identifier.depId;

		EncounterIdentifier encounterIdentifier = identifier.encounterIdentifier;
		request.EptDAT = encounterIdentifier.EncounterDAT;
		request.EptID = encounterIdentifier.PatientIdentifier.PatientID;
		request.FltID = identifier.fltId;

		request.FloIDs = identifier.floIds;
		request.LoadDuplicableRows = identifier.loadDuplicableRows;

		request.LdaID = identifier.ldaId;
		request.LdaFloID = identifier.ldaFloId;
		// The load instant is computed once and given to both the request and the response
		// function, so they share one value rather than getting it from two separate calls.
		request.LoadInstant = FlowsheetsIdentifier.defaultLoadInstant();
		// Both loadContext and activityContext must be non-null, since getValue is called on them
		// directly.
		request.LoadContext = identifier.loadContext.getValue();
		request.ActivityContext = identifier.activityContext.getValue();

		FlowsheetsResponseFunction flowsheetsResponseFunction = new FlowsheetsResponseFunction(identifier, request.LoadInstant);

		return requestSender.sendWithOption("urn:epicsystems-com:EpicOnHand.2014.Services.Rover.Flowsheets.GetFlowsheet", request, LoadFlowsheetsResponse.class, "FSLoadFlowsheetsRequest")
				.continueWith(flowsheetsResponseFunction);
	}
}
