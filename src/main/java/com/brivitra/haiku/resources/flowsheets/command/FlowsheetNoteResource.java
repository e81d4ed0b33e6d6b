/*
 * Generates and saves flowsheet notes. A read builds a generation request from the identifier's
 * patient, encounter, template and flowsheet rows, then converts the reply into a note entity. A
 * put-action sends the entity's note HTML, images, sign flag and LDA ID to a save service. The
 * save reply is not returned as the note itself. It is published as a cache update under a
 * separate save identifier built from the note identifier, which carries the note ID and any error
 * or warning text.
 */
package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.flowsheets.FsImageEntity;
import com.brivitra.haiku.resources.flowsheets.FsNoteEntity;
import com.brivitra.haiku.resources.flowsheets.FsNoteIdentifier;
import com.brivitra.haiku.resources.flowsheets.SaveFsNoteEntity;
import com.brivitra.haiku.resources.flowsheets.SaveFsNoteIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.ResourceContent;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.resources.messaging.CacheMessage;
import com.brivitra.switchboard.resources.messaging.CacheMessages;
import com.brivitra.switchboard.resources.messaging.MultiResponseMessage;
import com.brivitra.switchboard.support.Function;

import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;

/**
 * Internal resource to generate and save flowsheet notes.
 */
@IdentifierType(FsNoteIdentifier.class)
@ResourceCapability(HaikuCapability.BASE_2015)
public class FlowsheetNoteResource extends ServiceBoundController<FsNoteIdentifier, FsNoteEntity>
{
	/**
	 * Copies each image entity into a service image, field by field. A null array stays null
	 * instead of becoming empty, and an empty array gives an empty array.
	 */
	private static FSImage[] toFsImages(FsImageEntity[] arr)
	{
		if (arr==null) return null;
		FSImage[] arrAPI = new FSImage[arr.length];
		for (int iArr=0; iArr<arr.length; iArr++)
		{
			FsImageEntity eArr = arr[iArr];
			FSImage itemAPI = new FSImage();
			arrAPI[iArr] = itemAPI;

			itemAPI.FileName = eArr.fileName;
			itemAPI.DcsID = eArr.dcsID;
			itemAPI.Height = eArr.height;
			itemAPI.Width = eArr.width;
		}

		return arrAPI;
	}

	@Override
	public Task<FsNoteEntity> get(FsNoteIdentifier identifier)
	{
		GenerateFlowsheetNoteRequest request = new GenerateFlowsheetNoteRequest();
		request.PatientDAT = identifier.encounterIdentifier.EncounterDAT;
		request.PatientID = identifier.encounterIdentifier.PatientIdentifier.PatientID;
		request.TemplateID = identifier.templateID;

		// With no rows the request's FlowsheetData stays null. Otherwise each row keeps its
		// position, so row i becomes element i.
		if (identifier.flowsheetData!=null)
		{
			FlowsheetRow[] flowsheetData = new FlowsheetRow[identifier.flowsheetData.length];
			request.FlowsheetData = flowsheetData;
			for (int i = 0;  i< identifier.flowsheetData.length;  i++)
			{
				FsNoteIdentifier.FlowsheetRow row = identifier.flowsheetData[i];
				FlowsheetRow apiRow = new FlowsheetRow();
				apiRow.FsdID = row.fsdID;
				apiRow.FsdLine = row.fsdLine;

				flowsheetData[i] = apiRow;
			}
		}

		FlowsheetNoteConverter cvt = FlowsheetNoteConverter.INSTANCE;
		// The shared converter maps the reply, so only the note HTML reaches the caller.
		return getRequestSender().send("Epic.Mobile.Flowsheets.GenerateFlowsheetNote", request, GenerateFlowsheetNoteResponse.class).continueWith(cvt);
	}

	@Override
	public Task<MultiResponseMessage> putAction(final FsNoteIdentifier identifier, ResourceContent<FsNoteEntity> content)
	{
		final SaveNoteRequest request = new SaveNoteRequest();
		request.PatientID = identifier.encounterIdentifier.PatientIdentifier.PatientID;
		request.AdditionalNote = content.getEntity().additionalNote;
		request.PatientDAT = identifier.encounterIdentifier.EncounterDAT;
		request.ColumnInstant = content.getEntity().columnInstant;
		request.HTMLText = content.getEntity().noteHTML;
		// Images and images to link are converted separately. Either one may be null and is then
		// sent as null.
		request.Images = toFsImages(content.getEntity().images);
		request.ImagesToLink = toFsImages(content.getEntity().imagesToLink);
		request.IsSign = content.getEntity().isSign;
		request.LdaID = content.getEntity().ldaID;

		return getRequestSender().sendWithOption("urn:epicsystems-com:EpicOnHand.2014.Services.Rover.Flowsheets.SaveNote", request, SaveNoteResponse.class, "SaveNoteRequest").continueWith(new Function<SaveNoteResponse, MultiResponseMessage>()
		{
			@Override
			public MultiResponseMessage apply(SaveNoteResponse r)
			{
				// Publish the save result under a save identifier derived from the note identifier
				SaveFsNoteIdentifier newIdentifier = new SaveFsNoteIdentifier(identifier);
				SaveFsNoteEntity resource = new SaveFsNoteEntity();
				resource.errorMessage = r.ErrorMessage;
				// A null note ID becomes an empty string, so cache readers never see null for it.
				resource.noteID = r.NoteID == null ? "" : r.NoteID;
				resource.warningMessage = r.WarningMessage;

				CacheMessage cacheUpdateMessage = CacheMessages.update(newIdentifier,
						makeContent(resource));
				// The response is keyed by the original note identifier but carries the update for
				// the save identifier.
				return new MultiResponseMessage(identifier, cacheUpdateMessage);
			}
		});
	}
}
