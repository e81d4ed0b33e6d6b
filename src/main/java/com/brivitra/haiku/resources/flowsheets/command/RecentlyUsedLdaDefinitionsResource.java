package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.flowsheets.LdaDefinitionEntity;
import com.brivitra.haiku.resources.flowsheets.LdaDefinitionListEntity;
import com.brivitra.haiku.resources.flowsheets.LdaIconType;
import com.brivitra.haiku.resources.flowsheets.RecentlyUsedLdaDefinitionsIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.ResourceContent;
import com.brivitra.switchboard.resources.ResourceMetadata;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.resources.messaging.CacheMessage;
import com.brivitra.switchboard.resources.messaging.CacheMessages;
import com.brivitra.switchboard.resources.messaging.MultiResponseMessage;
import com.brivitra.switchboard.support.Function;

import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;

import java.util.ArrayList;
import java.util.List;

/**
 * Internal resource to fetch/edit a list of recently used LdaDefinitions.
 */
@IdentifierType(RecentlyUsedLdaDefinitionsIdentifier.class)
@ResourceCapability(HaikuCapability.ROVER_FS_ADD_LDAS)
public class RecentlyUsedLdaDefinitionsResource extends ServiceBoundController<RecentlyUsedLdaDefinitionsIdentifier, LdaDefinitionListEntity>
{
	/**
	 * This flag is static, so it is shared by every instance. One LoadMostRecentlyUsedLDAs request
	 * at a time serves all icon types. It is set before sending and cleared when the response is
	 * converted.
	 */
	private static boolean loadInProgress = false;

	/**
	 * True while a load sent by this instance has not been converted yet.
	 */
	private boolean ownsLoad = false;

	private boolean tryStartLoad()
	{
		synchronized (RecentlyUsedLdaDefinitionsResource.class)
		{
			if (loadInProgress)
				return false;
			loadInProgress = true;
			ownsLoad = true;
			return true;
		}
	}

	private static LdaDefinitionListEntity toListEntity(List<LdaDefinition> definitions)
	{
		LdaDefinitionListEntity entity = new LdaDefinitionListEntity();
		entity.ldaDefinitions = AllLdaDefinitionsCommand.toLdaDefinitionEntities(definitions);
		return entity;
	}

	/**
	 * The list must not be null, and each entity needs ldaIconType set, because getValue is called
	 * on it.
	 */
	private static List<LdaDefinition> toLdaDefinitions(List<LdaDefinitionEntity> ldaDefinitionEntities)
	{
		List<LdaDefinition> ldaDefinitions = new ArrayList<>();
		for(LdaDefinitionEntity entity : ldaDefinitionEntities)
		{
			LdaDefinition def = new LdaDefinition();
			def.DisplayName = entity.displayName;
			def.FloID = entity.floID;
			def.IconType = entity.ldaIconType.getValue();
			ldaDefinitions.add(def);
		}
		return ldaDefinitions;
	}

	/**
	 * Also clears the shared flag when an instance whose own load is unfinished is finalized.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
		synchronized (RecentlyUsedLdaDefinitionsResource.class)
		{
			if (ownsLoad)
				loadInProgress = false;
		}
	}

	@Override
	public Task<MultiResponseMessage> getAction(RecentlyUsedLdaDefinitionsIdentifier identifier)
	{
		// Unsupported icon types throw before any placeholder is returned or any request is sent.
		if (!identifier.ldaIconType.isSupportedForRecentlyAddedLDAs())
		{
			throw new UnsupportedOperationException("Cannot connect to resource - IconType is not currently enabled for being tracked as recently used");
		}

		// If there is a load in progress, the calling thread will get a placeholder result in the response without having an update enqueued.
		// However, the "in-progress" thread will handle issuing a command for all icon types, so it will not be a problem that no command will get issued for this icon type here
		if (!tryStartLoad())
		{
			// Create a placeholder resource that will expire relatively fast so that calling code can realize that data isn't newly available yet
			final long timestamp = System.currentTimeMillis();
			ResourceMetadata metadata = new ResourceMetadata(timestamp, 30 * 1000L, -1L);	// Expires in 30 seconds
			ResourceContent<LdaDefinitionListEntity> content = new ResourceContent<>(metadata, LdaDefinitionListEntity.PLACEHOLDER);

			// The placeholder goes into the cache under the caller's identifier, so a later read
			// sees short-lived data until the real load publishes.
			return Task.fromResult(new MultiResponseMessage(identifier, CacheMessages.update(identifier, content)));
		}

		// The flag is set before sending, so calls made during the round trip get the placeholder
		// instead of a second request.
		return getRequestSender().send("Epic.Mobile.Flowsheets.LoadMostRecentlyUsedLDAs", new LoadMostRecentlyUsedLDAsRequest(), LoadMostRecentlyUsedLDAsResponse.class).continueWith((Function<LoadMostRecentlyUsedLDAsResponse, MultiResponseMessage>) x ->
			buildUpdateMessages(identifier, x));
	}

	/**
	 * Turns one response into cache updates for all six icon types. This also fills identifiers
	 * that only got a placeholder during the load.
	 */
	private MultiResponseMessage buildUpdateMessages(RecentlyUsedLdaDefinitionsIdentifier identifier, LoadMostRecentlyUsedLDAsResponse response)
	{
		// The flag is cleared first, so the next getAction sends a new request.
		synchronized (RecentlyUsedLdaDefinitionsResource.class)
		{
			ownsLoad = false;
			loadInProgress = false;
		}

		// Always pass data for every icon type, even if there are no entries
		CacheMessage[] messages = {
			CacheMessages.update(new RecentlyUsedLdaDefinitionsIdentifier(LdaIconType.Line), makeContent(toListEntity(response.Lines))),
			CacheMessages.update(new RecentlyUsedLdaDefinitionsIdentifier(LdaIconType.Drain), makeContent(toListEntity(response.Drains))),
			CacheMessages.update(new RecentlyUsedLdaDefinitionsIdentifier(LdaIconType.Airway), makeContent(toListEntity(response.Airways))),
			CacheMessages.update(new RecentlyUsedLdaDefinitionsIdentifier(LdaIconType.Wound), makeContent(toListEntity(response.Wounds))),
			CacheMessages.update(new RecentlyUsedLdaDefinitionsIdentifier(LdaIconType.Misc), makeContent(toListEntity(response.Misc))),
			CacheMessages.update(new RecentlyUsedLdaDefinitionsIdentifier(LdaIconType.Therapy), makeContent(toListEntity(response.WoundTherapies))),
		};

		// The reply is keyed by the requesting identifier, but it carries updates for every type.
		return new MultiResponseMessage(identifier, messages);
	}

	/**
	 * Saves the list for the identifier's one icon type only. entity.ldaDefinitions must not be
	 * null.
	 */
	@Override
	public Task<Void> put(RecentlyUsedLdaDefinitionsIdentifier identifier, LdaDefinitionListEntity entity)
	{
		SaveMostRecentlyUsedLDAsRequest request = new SaveMostRecentlyUsedLDAsRequest();
		request.IconType = identifier.ldaIconType.getValue();
		request.LdaDefinitions = toLdaDefinitions(entity.ldaDefinitions);

		return getRequestSender().send("Epic.Mobile.Flowsheets.SaveMostRecentlyUsedLDAs", request, SaveMostRecentlyUsedLDAsResponse.class).asVoidTask();
	}
}
