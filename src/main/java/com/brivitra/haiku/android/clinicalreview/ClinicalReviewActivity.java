/*
 * Base activity for patient screens. On first creation it picks the patient, and optionally the
 * visit, from one of three sources in order: the open patient state, legacy intent extras holding
 * PatientID_Key, or a deep link. It turns that choice into arguments for OpenPatientFragment2,
 * which it shows over a BlankFragment. Later intents are compared with the open patient and
 * encounter, and any mismatch is reported in a toast. closePatient clears the shared open
 * encounter, and onStop detaches the patient context when the activity finishes.
 */
package com.brivitra.haiku.android.clinicalreview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.widget.TextView;
import android.widget.Toast;

import com.brivitra.android.EpicApplicationContext;
import com.brivitra.android.TitleValue;
import com.brivitra.communication.ContextType;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.clipboard.ClipboardMonitor;
import com.brivitra.haiku.android.infrastructure.fragments.BlankFragment;
import com.brivitra.haiku.android.util.DeepLinks;
import com.brivitra.haiku.android.util.RoverCheck;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import app.platform.Platform2;

public abstract class ClinicalReviewActivity extends HaikuActivity implements PatientContext, OpenPatientFragment2.OpenPatientHost {
    /**
     * Used as the clipboard listener's supplier, so the id is read on each call and is null once
     * no patient is open.
     */
    private String getPatientId() {
        return getPatient() == null ? null : getPatient().getID();
    }

    @Override
    protected void applyTitle(TitleValue title) {
        // On Rover builds the base title handling runs as well. In every case the value is also
        // written to titleText if the current layout has that view.
        if (RoverCheck.isRover()) {
            super.applyTitle(title);
        }

        TextView titleText = findViewById(ViewIds.titleText);
        if (titleText != null) {
            titleText.setText(title.getValue());
        }
    }

    @Override
    protected int getAppBarLayoutId() {
        return RoverCheck.isRover() ? super.getAppBarLayoutId() : ResourceIds2.appBarLayout;
    }

    /**
     * Passed to createArgs when arguments are built from the open patient state or from a deep
     * link. A legacy extras bundle is used unchanged and ignores it.
     */
    protected abstract boolean isEncounterRequired();

    @SuppressWarnings("ConstantConditions")
    public void closePatient() {
        // The shared patient holder is marked as closing before the department-level open
        // encounter is cleared with null patient and encounter values. The original open-patient
        // source is kept in that update.
        getEpicSettings().sharedObject(SharedPatientHolder.class).markPatientClosing();
        getEpicSettings().getSettingsOfType(ContextType.DEPARTMENT)
                .sharedObject(SharedOpenEncounter.class)
                .updateOpenEncounter(null, null, getOriginalOpenPatientSource(), (HaikuApplication) getApplication());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the open-patient fragment is expected to be restored already, so only the
        // clipboard listener is added again; the patient lookup runs only on first creation.
        if (savedInstanceState != null) {
            getLifecycle().addObserver(((HaikuApplication) getApplication()).getClipboardHelper().createListener(this::getPatientId));
            return;
        }

        // Without an application context the activity finishes before any listener, context or
        // fragment is set up.
        if (getEpicApplicationContext() == null) {
            finish();
            return;
        }

        ClipboardMonitor clipboardHelper = ((HaikuApplication) getApplication()).getClipboardHelper();
        getLifecycle().addObserver(clipboardHelper.createListener(this::getPatientId));

        Bundle intentArguments = getIntent().getExtras();
        // This replaces the existing application context with a new patient context, so it must
        // come after the null check above.
        setApplicationContext(EpicApplicationContext.createPatientContext(this, true));
        Bundle args = null;

        @SuppressWarnings("ConstantConditions")
        final PatientContext2 patientContext = getOpenPatientState();

        Uri deepLink = getIntent().getData();

        // An open patient state takes precedence. Also receiving PatientID_Key in the extras is
        // rejected with an exception instead of silently picking one of the two.
        if (patientContext != null && patientContext.getPatient() != null) {
            if (intentArguments != null && intentArguments.containsKey("PatientID_Key")) {
                throw new IllegalArgumentException("Cannot contain patient intent key and patient holder.");
            }

            @SuppressWarnings("ConstantConditions")
            String patientId = patientContext.getPatient().getID();
            String encounterCsn = Encounter.getDAT(patientContext.getEncounter());
            OpenPatientSource openedFrom = patientContext.getOriginalOpenPatientSource();

            args = OpenPatientFragment2.createArgs(patientId, encounterCsn, isEncounterRequired(), openedFrom);
        } else if (intentArguments != null && intentArguments.containsKey("PatientID_Key")) {
            // The legacy bundle becomes the fragment arguments as-is, and debug builds log a
            // warning.
            args = intentArguments;
            if (Platform2.getAppInfo().isDebugBuild()) {
                Log.w(this.getClass().getSimpleName(), "Opened patient activity with legacy arguments bundle");
            }
        } else if (deepLink != null && deepLink.getPathSegments().size() >= 2) {
            Pair<String, String> patientAndVisit = DeepLinks.parsePatientVisit(deepLink);
            OpenPatientSource source = DeepLinks.getSourceActivity(deepLink, OpenPatientSource.PushNotification);
            if (patientAndVisit != null) {
                args = OpenPatientFragment2.createArgs(patientAndVisit.first, patientAndVisit.second, isEncounterRequired(), source);
            }
        }

        // A null bundle, a missing key or an empty id all lead to onError(null). The check does
        // not return, so the fragment step below still runs afterwards.
        if (args == null || !args.containsKey("PatientID_Key") || TextUtils.isEmpty(args.getString("PatientID_Key", null))) {
            onError(null);
        }

        // The fragment is added only when none exists yet, with a BlankFragment as the screen
        // content.
        if (!OpenPatientFragment2.hasFragment(this)) {
            setContentFragmentClass(BlankFragment.class);
            OpenPatientFragment2.show(this, args);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (getPatient() == null) {
            // No patient is open anymore, so there is nothing to show.
            finish();
            return;
        }

        // The checks are exclusive and run in order: NFC scan id, then a link that differs from
        // the starting intent's link, then a link without an activity key. For example, a link
        // naming the open patient with visit B while encounter A is open reaches the encounter
        // branch.
        String nfcScanUuid = intent.getStringExtra("nfcScanUuid");
        if (!StringUtilsKt.isBlankText(nfcScanUuid, true)) {
            // Intents carrying an NFC scan id are left alone.
        } else if (intent.getData() != null && !intent.getData().equals(getIntent().getData())) {
            Pair<String, String> patientAndVisit = DeepLinks.parsePatientVisit(intent.getData());
            if (patientAndVisit == null) {
                Toast.makeText(this, StringIds.unsupportedLinkMessage, Toast.LENGTH_LONG).show();
            } else if (!patientAndVisit.first.equals(getPatient().getID())) {
                Toast.makeText(this, getString(StringIds.otherPatientLinkMessage, getPatient().getName()), Toast.LENGTH_LONG).show();
            } else if (patientAndVisit.second != null && !patientAndVisit.second.equals(Encounter.getDAT(getEncounter()))) {
                String errorMessage;
                // With an existing encounter that has a description, the message includes that
                // description. With an existing encounter and no description, a generic message is
                // used, and with no encounter, encounterLinkWithoutEncounterMessage is used.
                if (Encounter.exists(getEncounter()) && !TextUtils.isEmpty(getEncounter().getDescription())) {
                    errorMessage = getString(StringIds.otherEncounterLinkWithDescriptionMessage, getEncounter().getDescription(), getPatient().getName());
                } else if (Encounter.exists(getEncounter())) {
                    errorMessage = getString(StringIds.otherEncounterLinkMessage, getPatient().getName());
                } else {
                    errorMessage = getString(StringIds.encounterLinkWithoutEncounterMessage, getPatient().getName());
                }

                Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
            }
        } else if (intent.getData() != null && DeepLinks.getActivityKey(intent.getData()) == null) {
            // The link names no activity that can be opened.
            Toast.makeText(this, getString(StringIds.unavailableActivityLinkMessage, getPatient().getName()), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Detaching happens only when the activity is finishing and the context is of patient
        // type, not on an ordinary stop.
        if (isFinishing() && getEpicApplicationContext().isType(ContextType.PATIENT)) {
            getEpicApplicationContext().detach();
        }
    }
}
