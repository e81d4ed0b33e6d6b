/*
 * Shows the find-appointments landing screen with a search button, an optional walk-in button and
 * an optional barcode scan prompt. onCreate works out whether scanning is enabled and whether
 * walk-ins are allowed. When neither is offered on a fresh creation, it opens the search activity
 * at once. While the fragment is resumed, scanned barcodes go to barcodeCallback, which shows
 * ScannedPatientFragment; choosing an encounter there opens that patient through a deep link. A
 * walk-in is launched with request code 1, and its result can open the chart of the appointment's
 * patient.
 */
package com.brivitra.schedule.findappointments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivitra.barcoding.BarcodeReader;
import com.brivitra.barcoding.TargetPlatform;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.util.DebouncedAction;
import com.brivitra.haiku.android.util.DeepLinks;
import com.brivitra.haiku.android.util.RoverCheck;
import com.brivitra.haiku.android.util.ViewExtensionsKt;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.patientmanagement.patientlist.ScannedPatientFragment;
import com.brivitra.patientmanagement.patientlist.model.PLPatient;
import com.brivitra.patientmanagement.patientlist.model.PatientEncounter;
import com.brivitra.schedule.R;

import app.barcode.camera.BarcodeScanListener;
import app.barcode.camera.ScanTarget;

import java.util.HashMap;

public final class FindAppointmentsFragment extends HaikuFragment<Object, Object> implements ScannedPatientFragment.ScannedPatientHost {

	/**
	 * Starts from the Rover check alone; onCreate overwrites it with the combined capability and
	 * platform check before onResume or onViewCreated read it.
	 */
	private boolean scanningEnabled = RoverCheck.isRover();

	/**
	 * Prefers the encounter's DAT and falls back to the patient's DAT when the encounter's is null
	 * or empty. For example, an encounter DAT of length 0 with a patient DAT present yields the
	 * patient's DAT; null is turned into an empty string.
	 */
	private String getPatientDat(PatientEncounter encounter) {
		String patientDat;
		patientDat = encounter != null ? encounter.getDAT() : null;
		if (patientDat == null || patientDat.length() <= 0) {
			PLPatient patient = encounter != null ? encounter.getPatient() : null;
			patientDat = patient != null ? patient.getDAT() : null;
		}

		return patientDat != null ? patientDat : "";
	}

	/**
	 * Yields an empty string rather than null when the encounter, its patient or the patient's ID
	 * is missing.
	 */
	private String getPatientId(PatientEncounter encounter) {
		if (encounter != null) {
			PLPatient patient = encounter.getPatient();
			if (patient != null) {
				String id = patient.getID();
				if (id != null) {
					return id;
				}
			}
		}

		return "";
	}

	@Override
	public void onEncounterSelected(PatientEncounter encounter) {
		// Host callback from ScannedPatientFragment: opens the chosen encounter's patient with
		// Schedule as the open source.
		DeepLinks.launchPatient(this.getContext(), this.getPatientId(encounter), this.getPatientDat(encounter), OpenPatientSource.Schedule);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the walk-in launch below.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			boolean autoOpenChart;
			// A missing extra counts as false, so the chart opens only when the edit screen
			// explicitly sets the flag to true.
			if ((data != null && data.getBooleanExtra("EditAppointmentAutoOpenChart", false))) {
				autoOpenChart = true;
			} else {
				autoOpenChart = false;
			}

			if (autoOpenChart) {
				// These extras may be absent, in which case null is passed on to the deep link.
				String encounterDat = data != null ? data.getStringExtra("EditAppointmentEncounterDAT") : null;
				String patientId = data != null ? data.getStringExtra("EditAppointmentPatientID") : null;
				DeepLinks.launchPatient(this.getContext(), patientId, encounterDat, OpenPatientSource.Schedule);
			}
		}

		// Runs for every result, including other request codes and cancelled walk-ins.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle(R.string.find_appointments_title);
		boolean roverBarcoding;
		// Barcoding needs both a Rover device and the ROVER_SCHEDULE_PATIENT_BARCODING capability.
		if ((RoverCheck.isRover() && this.getEpicSettings().hasCapability(HaikuCapability.ROVER_SCHEDULE_PATIENT_BARCODING))) {
			roverBarcoding = true;
		} else {
			roverBarcoding = false;
		}
		boolean platformScanning = true;
		// Scanning is allowed on the integrated-scanning platform, or on the camera-scanning
		// platform if camera scanning is also allowed. For example, the camera platform with
		// camera scanning disallowed, and no integrated scanning, gives false.
		if (!TargetPlatform.isOnRoverIntegratedScanningTargetPlatform() && (!TargetPlatform.isOnRoverCameraScanningTargetPlatform() || !BarcodeReader.isCameraScanningAllowed())) {
			platformScanning = false;
		}

		this.scanningEnabled = roverBarcoding && platformScanning;
		EpicSettings epicSettings = this.getEpicSettings();
		final boolean canCreateAppointments = FindAppointmentsKt.canCreateWalkInAppointments(epicSettings);

		// Neither scanning nor walk-ins are offered, so go straight to the search screen
		if (savedInstanceState == null && !this.scanningEnabled && !canCreateAppointments) {
			// Only on first creation, so recreating the fragment from saved state does not open a
			// second search screen.
			Intent intent = new Intent(this.getContext(), FindAppointmentsSearchActivity.class);
			this.startActivity(intent);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_find_appointments, container, false);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Barcodes are received only while resumed. The listener is registered only when
		// scanningEnabled is set.
		BarcodeReader.stopReceivingBarcodes();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (this.scanningEnabled) {
			BarcodeReader.startReceivingBarcodes(this.barcodeCallback);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		View scanPrompt = view.findViewById(R.id.find_appts_scan_prompt);
		// The prompt is shown under the same flag that decides whether onResume registers the
		// barcode listener.
		ViewExtensionsKt.showIf(scanPrompt, this.scanningEnabled);
		View findAppts = view.findViewById(R.id.find_appts_search_button);
		findAppts.setOnClickListener(new DebouncedAction.DebouncedClickListener() {
			@Override
			public void onDebouncedClick(View view) {
				// Opens the search screen whatever the scanning and walk-in settings are.
				Intent intent = new Intent(FindAppointmentsFragment.this.getContext(), FindAppointmentsSearchActivity.class);
				FindAppointmentsFragment.this.startActivity(intent);
			}
		});
		View walkIn = view.findViewById(R.id.find_appts_walk_in_button);
		walkIn.setOnClickListener(new DebouncedAction.DebouncedClickListener() {
			@Override
			public void onDebouncedClick(View view) {
				FragmentActivity fragmentActivity = FindAppointmentsFragment.this.getActivity();
				if (fragmentActivity != null) {
					// Request code 1 ties the result back to the auto-open handling in
					// onActivityResult. Nothing is launched if the fragment is no longer attached
					// to an activity.
					FindAppointmentsFragment.this.startActivityForResult(FindAppointmentsKt.createWalkInIntent(fragmentActivity), 1);
				}
			}
		});
		EpicSettings epicSettings = this.getEpicSettings();
		// Same security check that onCreate uses to decide whether to skip straight to search.
		ViewExtensionsKt.showIf(walkIn, FindAppointmentsKt.canCreateWalkInAppointments(epicSettings));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this.clearViewCache();
	}

	/**
	 * Handed to BarcodeReader in onResume as a docked scan target. Each barcode opens
	 * ScannedPatientFragment under the tag "FindApptsScannedPatient" with this fragment as its
	 * host.
	 */
	private final BarcodeScanListener barcodeCallback = new BarcodeScanListener() {
		@Override
		public Fragment getFragment() {
			return FindAppointmentsFragment.this;
		}

		@Override
		public ScanTarget getButtonType() {
			return ScanTarget.Docked;
		}

		@Override
		public void barcodeReceived(String barcode) {
			ScannedPatientFragment.showFor(FindAppointmentsFragment.this, "FindApptsScannedPatient", barcode);
		}
	};

	/**
	 * Dismissing the scanned-patient view needs no handling here.
	 */
	@Override
	public void onScannedPatientDismissed() {
	}

	private HashMap viewCache;

	public void clearViewCache() {
		if (viewCache != null) {
			viewCache.clear();
		}
	}
}
