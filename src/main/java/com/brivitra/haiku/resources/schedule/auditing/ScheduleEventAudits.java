/*
 * Groups four controllers for schedule audit events, each keyed by ScheduleEventAuditIdentifier
 * and picked by its capability and offline annotations. Every get returns an entity with null
 * fields, so all the work is on the put side. The offline logger records a ScheduleView event
 * locally with the schedule identifier and formatted date, and the remote controller sends both to
 * the server. The in-memory controller, and the cached one that inherits from it, accept puts
 * without recording anything.
 */
package com.brivitra.haiku.resources.schedule.auditing;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.audit.AdditionalDetails;
import com.brivitra.haiku.resources.audit.AuditEventType;
import com.brivitra.haiku.resources.audit.AuditLogger;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import app.offline.annotations.Offline;
import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;

public class ScheduleEventAudits
{
	
	/**
	 * Single instance returned by the logger's and the remote controller's get, so its fields must
	 * not be changed.
	 */
	public static final ScheduleEventAuditEntity EMPTY_ENTITY = new ScheduleEventAuditEntity();

	/**
	 * Offline controller under the schedule-auditing capability that writes the audit event
	 * through AuditLogger instead of calling the server.
	 */
	@IdentifierType( ScheduleEventAuditIdentifier.class )
	@Offline
	@ResourceCapability( HaikuCapability.SCHEDULE_AUDITING )
	public static class ScheduleEventAuditLogger extends ServiceBoundController< ScheduleEventAuditIdentifier, ScheduleEventAuditEntity >
	{		
		@Override
		public Task< ScheduleEventAuditEntity > get( final ScheduleEventAuditIdentifier identifier )
		{
			return Task.fromResult( EMPTY_ENTITY );
		}
		
		/**
		 * The identifier argument is not used; the data comes from the entity, and entity.date
		 * must be non-null because formatting a null date throws.
		 */
		@Override
		public Task< Void > put( final ScheduleEventAuditIdentifier identifier, final ScheduleEventAuditEntity entity )
		{
			// Two name/value details: the entity identifier under ScheduleIdentifier and the
			// formatted date under Date.
			final AdditionalDetails[] details = new AdditionalDetails[ 2 ];
			details[ 0 ] = new AdditionalDetails();
			details[ 0 ].name = "ScheduleIdentifier";
			details[ 0 ].value = entity.identifier;
			details[ 1 ] = new AdditionalDetails();
			details[ 1 ].name = "Date";
			// Pattern gives a zero-padded month, a zero-padded day and a four-digit year. A fresh
			// instance per call avoids sharing a SimpleDateFormat, which is not thread-safe.
			final DateFormat dateFormat = new SimpleDateFormat( "MM/dd/yyyy" );
			details[ 1 ].value = dateFormat.format( entity.date );
			
			// Only the details list carries schedule data; the three other arguments are passed as
			// null.
			AuditLogger.recordEvent( AuditEventType.ScheduleView, null, null, null, Arrays.asList( details ) );

			// The event is already recorded above before this task exists, so starting the task
			// only signals completion with a null result.
			return new Task< Void >()
			{
				@Override
				public void start()
				{
					complete( ( Void) null );
				}
			};
		}
	}

	/**
	 * Reuses the in-memory behavior unchanged but is marked offline, under the same base
	 * capability.
	 */
	@IdentifierType( ScheduleEventAuditIdentifier.class )
	@Offline
	@ResourceCapability( HaikuCapability.BASE_2012 )
	public static class CachedScheduleEventAudit extends InMemoryScheduleEventAudit
	{
		
	}

	/**
	 * No-op controller: get builds a new empty entity on each call, and put records nothing.
	 */
	@IdentifierType( ScheduleEventAuditIdentifier.class )
	@ResourceCapability( HaikuCapability.BASE_2012 )
	public static class InMemoryScheduleEventAudit extends ServiceBoundController< ScheduleEventAuditIdentifier, ScheduleEventAuditEntity >
	{
		@Override
		public Task< ScheduleEventAuditEntity > get( final ScheduleEventAuditIdentifier identifier )
		{
			return Task.fromResult( new ScheduleEventAuditEntity() );
		}
		
		@Override
		public Task< Void > put( final ScheduleEventAuditIdentifier identifier, final ScheduleEventAuditEntity entity )
		{
			return new Task< Void >()
			{
				@Override
				public void start()
				{
				}
			};
		}
	}
	
	/**
	 * Server-backed variant under the same capability as the offline logger, without the offline
	 * annotation.
	 */
	@IdentifierType( ScheduleEventAuditIdentifier.class )
	@ResourceCapability( HaikuCapability.SCHEDULE_AUDITING )
	public static class RemoteScheduleEventAudit extends ServiceBoundController< ScheduleEventAuditIdentifier, ScheduleEventAuditEntity >
	{
		@Override
		public Task< ScheduleEventAuditEntity > get( final ScheduleEventAuditIdentifier identifier )
		{
			return Task.fromResult( EMPTY_ENTITY );
		}
		
		@Override
		public Task< Void > put( final ScheduleEventAuditIdentifier identifier, final ScheduleEventAuditEntity entity )
		{
			// Copies the entity's date and identifier into the wire request; the identifier
			// argument is not used.
			final Request request = new Request();
			request.Date = entity.date;
			request.Identifier = entity.identifier;
			
			// continueWith is not needed here, because the Response has no fields and asVoidTask
			// drops it.
			return getRequestSender().send( "Epic.Mobile.Schedule.LogAuditEvent", request, Response.class ).asVoidTask();
		}
	}
}
