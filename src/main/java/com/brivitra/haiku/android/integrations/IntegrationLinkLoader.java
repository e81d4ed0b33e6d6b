/*
 * Fetches an integration link from the server for an activity, then opens it or shows a toast.
 * beginLoad picks one of two request builders by server version and starts the command. Both
 * builders read the same bundle keys. CommandCallback sends errors to a toast and successful
 * results to handleResponse. A loader runs one load until cancel clears its state, and that
 * clearing also makes any later result show nothing.
 */
package com.brivitra.haiku.android.integrations;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;
import com.brivitra.communication.ErrorCode;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.integrations.command.FacadeGenerateIntegrationLink;
import com.brivitra.haiku.android.integrations.command.GenerateIntegrationLink;
import com.brivitra.haiku.android.integrations.command.IntegrationLaunchType;
import com.brivitra.haiku.android.integrations.command.IntegrationLinkInfo;

import app.command.FacadeCommand;

import java.lang.ref.WeakReference;

public class IntegrationLinkLoader {
	private final Connection connection;
	/**
	 * Weak, so a pending request does not keep the activity alive; a non-null value marks a load
	 * as begun.
	 */
	private WeakReference<? extends Context> activityRef;
	/**
	 * Application context used for toasts, since it outlives the activity; null means results are
	 * dropped.
	 */
	private Context context;
	/**
	 * Replaced by the response title when empty, and the replacement is kept for any later load.
	 */
	private String title;
	
	private Command<?, ? extends IntegrationLinkInfo> loadCommand;

	public IntegrationLinkLoader(Connection connection, String title) {
		this.connection = connection;
		this.title = title;
	}

	static public String reportTitleKey = "reportTitle";

	/**
	 * Accepts null, so callers can cancel a loader they may never have created.
	 */
	public static void cancel(IntegrationLinkLoader loader) {
		if (loader != null) {
			loader.reset();
		}
	}

	/**
	 * Clearing both fields lets beginLoad run again and makes a late callback return without
	 * showing anything.
	 */
	private void reset() {
		Command.cancel(loadCommand);
		context = null;
		activityRef = null;
	}

	private static Command<GenerateIntegrationLink.Request, GenerateIntegrationLink.Response> buildLegacyCommand(
			Connection connection, Bundle integrationInfo) {
		GenerateIntegrationLink.Request request = new GenerateIntegrationLink.Request();
		// Bundle.getString yields null for a missing key, and that null is set on the request.
		request.setPatientID(integrationInfo.getString("PatientID"));
		// The PatientDAT entry supplies the encounter value in both request kinds.
		request.setEncounterDAT(integrationInfo.getString("PatientDAT"));
		request.setIntegrationID(integrationInfo.getString("IntegrationID"));
		request.setUserID(integrationInfo.getString("TargetEMPID"));
		request.setOrderID(integrationInfo.getString("OrderID"));

		return new Command<>(connection, "Epic.Mobile.ClinicalReview.GenerateIntegrationLink", request,
				GenerateIntegrationLink.Response.class);
	}

	private static FacadeCommand<FacadeGenerateIntegrationLink.Request, FacadeGenerateIntegrationLink.Response> buildFacadeCommand(
			Connection connection, Bundle integrationInfo) {
		FacadeGenerateIntegrationLink.Request request = new FacadeGenerateIntegrationLink.Request();
		request.setPatientID(integrationInfo.getString("PatientID"));
		request.setEncounterID(integrationInfo.getString("PatientDAT"));
		request.setIntegrationID(integrationInfo.getString("IntegrationID"));
		request.setUserID(integrationInfo.getString("TargetEMPID"));
		request.setOrderID(integrationInfo.getString("OrderID"));
		// Only this request kind carries the session token from the connection's settings.
		request.setSessionID(connection.getEpicSettings().getSessionToken());

		return new FacadeCommand<>(connection,
				"urn:epicsystems-com:EpicOnHand.2013-06.Services.ClinicalReview.GenerateIntegrationLink", request,
				FacadeGenerateIntegrationLink.Response.class);
	}

	/**
	 * Null both before beginLoad and after the activity has been collected.
	 */
	private Context getContext() {
		if (activityRef != null) {
			return activityRef.get();
		} else {
			return null;
		}
	}
	
	/**
	 * When the activity is gone, getContext returns null and openLink then opens nothing and shows
	 * no toast.
	 */
	private void handleResponse(IntegrationLinkInfo response) {
		final Context context = this.context;
		if (context == null) {
			return;
		}

		if (response == null) {
			IntegrationUtils.showToast(context, context.getString(StringIds.integrationLinkError));
			return;
		}
		
		final String link = response.getIntegrationLink();
		final boolean showHeader = response.getShowToolbar();

		// A non-empty title from the constructor wins; for example, a loader built with "" shows
		// the response's title.
		if(this.title == null || this.title.length() == 0){
			title = response.getIntegrationTitle();
		}
		
		// An empty string counts as no link and produces the error toast.
		if (link != null && link.length() > 0) {
			IntegrationLaunchType launchType = response.getIntegrationLaunchType();
			IntegrationUtils.openLink(this.context, getContext(), this.title, link, showHeader, launchType);
		} else {
			IntegrationUtils.showToast(this.context, this.context.getString(StringIds.integrationLinkError));
		}
	}

	public void beginLoad(Activity activity, Bundle integrationInfo) {
		// A second call without cancel in between is rejected, since the loader holds only one
		// command.
		if (activityRef != null) {
			throw new IllegalStateException("Loading integration link has already begun");
		}
		
		this.activityRef = new WeakReference<>(activity);
		this.context = activity.getApplicationContext();

		// Servers below 8.1 get the facade request; 8.1 and later get the other one.
		if (!connection.getServerInfo().versionIsAtLeast("8.1")) {
			this.loadCommand = buildFacadeCommand(this.connection, integrationInfo);
		} else {
			this.loadCommand = buildLegacyCommand(this.connection, integrationInfo);
		}
		
		loadCommand.addOption(CommandOption.SuppressConnectionErrors);
		// The result reaches CommandCallback, which reads this loader's fields only at that point.
		loadCommand.beginExecuteWithDelegate(null, new CommandCallback());
	}
	
	private class CommandCallback implements CommandListener<Object, IntegrationLinkInfo> {
		@Override
		public void commandDidFinish(CommandOwner owner, Command<?, ? extends IntegrationLinkInfo> command) {
			if (command.hasError()) {
				if (context == null) {
					return;
				}
				
				final String msg;
				ErrorCode errCode = command.getError().getErrorCode();
				
				// Only a missing server command gets its own message; every other error shows the
				// generic link error.
				final boolean isDispatchError = errCode == ErrorCode.CommandNotFound;
				if (isDispatchError) {
					msg = context.getString(StringIds.commandNotFoundError);
				}
				else {
					msg = context.getString(StringIds.integrationLinkError);
				}
				
				IntegrationUtils.showToast(context, msg);
			} else {
				IntegrationLinkLoader.this.handleResponse(command.getResponse());
			}
		}
	}
}
