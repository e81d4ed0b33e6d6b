/*
 * Wraps FindAppointmentsFragment in a command wrapper and shows it when the host is first created.
 */
package com.brivitra.schedule.findappointments;

import android.os.Bundle;

import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper;

import java.util.HashMap;

/**
 * Host fragment that shows the find appointments fragment when it is first created.
 */

public final class FindAppointmentsHostFragment extends CommandWrapper<Object, Object> {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Skipped when restoring from saved state, so the find-appointments fragment is not added
		// a second time.
		if (savedInstanceState == null) {
			showFragment(FindAppointmentsFragment.class, null, FindAppointmentsFragment.class.getName(), true);
		}
	}

	private HashMap viewCache;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		clearViewCache();
	}

	public void clearViewCache() {
		if (viewCache != null) {
			viewCache.clear();
		}
	}
}
