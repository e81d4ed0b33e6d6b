/*
 * Records the user's decision on best practice advisories and reports the outcome. For servers
 * reporting version 8.4 or later, the base class builds the logging command; older servers get a
 * SaveBPAs request built from this fragment's advisories and order session. performSave clears the
 * keyboard, refreshes the options menu and runs that command with this fragment as owner. The
 * static listener gets the fragment back as the owner, ends the saving state, then shows a
 * ResolutionDialog on error or passes the response to handleSaveResponse on success.
 */
package com.brivitra.clinical.orders.alert;

import android.os.Bundle;

import app.bpa.BpaFragment;
import app.bpa.BpaFragment.BpaAction;
import app.common.bpa.ui.BpaResources;
import app.bpa.ResolutionDialog;
import com.brivitra.clinical.bpa.services.BestPracticeAdvisory;
import com.brivitra.clinical.orders.command.SaveBPAs;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandOwner;

import java.io.Serializable;

public class BpaAlertFragment extends BaseBpaFragment
{


	@Override
	public Command<? extends Object, ? extends Serializable> createLogBpasCommand( BpaAction action )
	{
		if(getEpicSettings().getServerInfo().versionIsAtLeast("8.4")) {
			return super.createLogBpasCommand( action);
		}
		else
		{
			// The request is marked accepted only for AcceptManualActions; every other action
			// sends false.
			boolean isPrintAction = action == BpaAction.AcceptManualActions;

			// The array is sized to the advisory count so toArray fills it in place rather than
			// allocating another.
			BestPracticeAdvisory[] alertArray = new BestPracticeAdvisory[advisories.size()];
			advisories.toArray(alertArray);

			SaveBPAs.Request request = new SaveBPAs.Request();
			request.setOrderSession(getOrderSession());
			request.setAccepted( isPrintAction );
			request.setAlerts(alertArray);
			return new Command<>( getEpicConnection(), "Epic.Mobile.OrderEntry.SaveBPAs", request, SaveBPAs.Response.class );
		}
	}

	@Override
	protected void performSave( BpaAction action )
	{
		dismissKeyboardAndFocus();
		if (getActivity() != null)
			getActivity().invalidateOptionsMenu();
		createLogBpasCommand(action)
				.beginExecuteWithDelegate(this, new SaveBpasListener(action));
	}

	/**
	 * Holds only the action, and reaches the fragment through the owner passed to
	 * commandDidFinish.
	 */
	private static final class SaveBpasListener implements CommandListener<Object,Serializable> {

		private BpaFragment.BpaAction action;

		SaveBpasListener(BpaFragment.BpaAction action) {
			this.action = action;
		}

		@Override
		public void commandDidFinish( CommandOwner owner, Command<?, ? extends Serializable> command )
		{
			final BpaAlertFragment self=(BpaAlertFragment)owner;
			// Saving state is ended before branching, so it is cleared on both failure and
			// success.
			self.finishSaving();
			if (command.getError() != null) //command failed.
			{
				//display error message.
				Bundle dialogBundle = ResolutionDialog.newInstance( self.getString(BpaResources.saveErrorString), action );
				ResolutionDialog resolutionDialog = new ResolutionDialog();
				resolutionDialog.setArguments(dialogBundle);
				resolutionDialog.show(self.getChildFragmentManager(), ResolutionDialog.class.getName());
			}
			else //command succeeded
			{
				self.handleSaveResponse(action, command.getResponse());
			}
		}
	}
}
