/*
 * Routes patient-call message commands. Sign encounter, dial patient and quick note mark the
 * command started and open the patient chart, and the matching action runs later in onAccepted.
 * Forward and reply variants compose a message straight away, and all other commands go to the
 * parent class.
 */
package com.brivitra.inbasket.patientcalls;

import com.brivitra.haiku.android.infrastructure.btg.BaseBTGFragment;
import com.brivitra.inbasket.detail.MessageCommandFragment;
import com.brivitra.inbasket.model.IBCommand;

/**
 * Handles the commands for patient call messages.
 */
public class PatientCallsCommandHandler extends MessageCommandFragment implements BaseBTGFragment.BTGListener {

	@Override
	public void onAccepted() {
		// The chart is released before any action runs, whichever command is chosen.
		releasePatientChart();

		switch (getIbCommand().getEpicCommand()) {
			case SignEncounter:
				showSignEncounterDialog(true);
				break;
			case DialPatient:
				dialPatient();
				break;
			case QuickNote:
				composeMessage();
				break;
            default:
                break;
		}
	}

	@Override
	protected void sendCommandWithArgs(final String arg1, final String arg2, final String arg3, final int longArg1, final int longArg2, final IBCommand iBCommand) {

		switch (iBCommand.getEpicCommand()) {
			case SignEncounter:
			case DialPatient:
			case QuickNote:
				setStarted(true);
				openPatientChart();
				break;
			case Forward:
			case Reply:
			case ReplyToAll:
				setStarted(true);
				composeMessage();
				break;
			default:
				super.sendCommandWithArgs(arg1, arg2, arg3, longArg1, longArg2, iBCommand);
		}
	}
}
