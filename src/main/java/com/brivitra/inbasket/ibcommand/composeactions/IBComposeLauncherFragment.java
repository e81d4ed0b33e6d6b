/*
 * Starts the compose activity with request code 2001 once the pending action runs, so its result
 * can be matched.
 */
package com.brivitra.inbasket.ibcommand.composeactions;

import android.content.Intent;

import com.brivitra.inbasket.detail.ConfirmableMessageFragment;

public class IBComposeLauncherFragment extends ConfirmableMessageFragment {

	@Override
	protected void performPendingAction() {
		this.startMobileActivity(new Intent(this.requireActivity(), IBComposeActivity.class), 2001);
	}
}
