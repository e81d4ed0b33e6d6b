/*
 * Shows the patient summary report in a child ReportHtmlFragment and logs a summary-view audit
 * event each time the activity is created. A scroll position passed in through setProgress is held
 * once and given back by getProgress, which resets it to 0. Positions are kept only when
 * canViewSummary allows it. Fragment arguments can turn off the refresh menu.
 */
package app.clinical.results;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper;
import com.brivitra.haiku.android.infrastructure.fragments.ReportHtmlFragment;
import com.brivitra.haiku.android.infrastructure.fragments.ReportScrollHost;
import com.brivitra.haiku.resources.audit.AuditEventType;
import com.brivitra.haiku.resources.clinicalreview.reports.GetReportHTMLIdentifier;
import com.brivitra.haiku.resources.clinicalreview.reports.ReportType;

import app.clinical.reviewlist.MenuIds;
import app.clinical.reviewlist.ResultsStrings;
import app.clinical.reviewlist.ImmunizationReportRules;

public class PatientSummaryFragment extends CommandWrapper implements ReportScrollHost {
	public static final String TAG = PatientSummaryFragment.class.getName();
	/**
	 * Key for the pending scroll position in saved state.
	 */
	private static final String STATE_LAST_SCROLL_POSITION = "PatientSummaryFragment.lastScrollPosition";
	/**
	 * Argument key read in onActivityCreated. When the key is absent, the refresh menu stays
	 * enabled.
	 */
	private static final String ARG_REFRESH_ENABLED = "PatientSummaryFragment.refreshEnabled";

	/**
	 * Pending scroll position, where 0 means nothing is pending.
	 */
	private int scrollPosition = 0;
	private boolean refreshEnabled = true;

	/**
	 * One-shot read: after setProgress(420), the first call returns 420 and the next returns 0.
	 */
	private int consumeScrollPosition() {
		final int result = this.scrollPosition;
		this.scrollPosition = 0;
		return result;
	}

	/**
	 * Drives both the report request and the canViewSummary rule.
	 */
	private ReportType getReportType() {
		return ReportType.PatientSummary;
	}

	/**
	 * When canViewSummary is false, any position is dropped to 0, so getProgress then returns 0.
	 */
	private void setScrollPosition(int scrollPosition) {
		if (this.canViewSummary())
			this.scrollPosition = scrollPosition;
		else
			this.scrollPosition = 0;
	}

	/**
	 * Delegates to ImmunizationReportRules with the PatientSummary type and the current settings.
	 */
	private boolean canViewSummary() {
		return ImmunizationReportRules.Companion.isMassImmunizationReport(this.getReportType(), this.getEpicSettings());
	}

	/**
	 * Builds arguments for this fragment, which onActivityCreated reads back.
	 */
	public static Bundle createArgsBundle(boolean refreshEnabled) {
		Bundle args = new Bundle();
		args.putBoolean(ARG_REFRESH_ENABLED, refreshEnabled);
		return args;
	}

	@Override
	public void setProgress(int scrollPosition) {
		this.setScrollPosition(scrollPosition);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// See if the summary fragment should have the refresh button
		Bundle args = this.getArguments();
		// The containsKey check keeps the default true when the key is missing, because getBoolean
		// would otherwise return false.
		if (args != null && args.containsKey(ARG_REFRESH_ENABLED)) {
			this.refreshEnabled = args.getBoolean(ARG_REFRESH_ENABLED);
		}
		// Check to see if location was saved off
		if (savedInstanceState != null) {
			// A saved position is read with a default of 0.
			this.scrollPosition = savedInstanceState.getInt(STATE_LAST_SCROLL_POSITION, 0);
		}

		PatientContext patientEncounterHost = (PatientContext) this.getHostActivity();
		Patient patient = patientEncounterHost.getPatient();
		Encounter encounter = patientEncounterHost.getEncounter();

		GetReportHTMLIdentifier.TypeReportRequestBuilder builder =
				new GetReportHTMLIdentifier.TypeReportRequestBuilder(patient.getID(),
						Encounter.getDAT(encounter), "", "", this.getEpicSettings());
		builder.setReportType(this.getReportType().getValue());
		// The requested encounter DAT is added only when the host has an encounter.
		if (encounter != null) {
			builder.setRequestedEncounterDAT(encounter.getRequestedEncounterDAT());
		}
		// Passing true shows the report as this fragment's child, tagged with its class name.
		ReportHtmlFragment reportHtmlFragment = (ReportHtmlFragment) this.showFragment(ReportHtmlFragment.class,
				ReportHtmlFragment.createArgumentsWithIndex(builder.build(), ResultsStrings.summaryReportTitle),
				ReportHtmlFragment.class.getName(),
				true);

		// Runs on every onActivityCreated, so a recreated fragment logs another summary view.
		this.getHaikuApplication().logAuditEvent(AuditEventType.SummaryView,
				patient.getID(), Encounter.getDAT(encounter), null);
	}

	@Override
	public void onAttach(@NonNull Activity activity) {
		super.onAttach(activity);
		// Rejects hosts without PatientContext before onActivityCreated casts the host.
		if (!(activity instanceof PatientContext)) {
			throw new IllegalStateException(
					activity.getClass().getSimpleName() + " must implement " + PatientContext.class.getSimpleName());
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Only setup if refresh is enabled
		super.onCreateOptionsMenu(menu, inflater);
		// The secondary menu, which holds the refresh action, is added only while refreshEnabled
		// is true.
		if (refreshEnabled) {
			inflater.inflate(MenuIds.menuSecondary, menu);
		}
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		// Saves the held position as it is, without consuming it.
		outState.putInt(PatientSummaryFragment.STATE_LAST_SCROLL_POSITION, this.scrollPosition);
	}

	@Override
	public int getProgress() {
		// Reading the progress consumes it, so the same position is not applied twice.
		return this.consumeScrollPosition();
	}

}
