/*
 * An abstract activity that shows one patient and encounter, taken from the launching intent, from
 * saved state, or opened through OpenPatientFragment2 when only a deep link is given. onCreateHook
 * switches the application context to a patient context when needed, restores or reads the
 * patient, and resolves the open-patient source. If no patient is known, it parses the visit from
 * the link and shows the fragment. The fragment then reports back through onPatientLoaded, onError
 * or onCancelRequested. patientConnectionCreated records that this activity made the patient
 * context, so onStop can detach it once the activity finishes.
 */
package com.brivitra.haiku.android.clinicalreview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.widget.TextView;
import android.widget.Toast;

import com.brivitra.android.EpicApplicationContext;
import com.brivitra.android.EpicContextual;
import com.brivitra.android.TitleValue;
import com.brivitra.communication.ContextType;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.PatientFormatter;
import com.brivitra.haiku.android.infrastructure.clipboard.ClipboardMonitor;
import com.brivitra.haiku.android.util.DeepLinks;
import com.brivitra.haiku.android.util.RoverCheck;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;

public abstract class BaseOpenPatientActivity extends HaikuActivity implements PatientContext, EpicContextual, OpenPatientFragment2.OpenPatientHost {
    /**
     * Null until set from the intent, from saved state or by onPatientLoaded, and cleared again in
     * onDestroy.
     */
    private Patient patient;
    private Encounter encounter;

    /**
     * True when this activity, or an earlier instance through saved state, created the patient
     * context; it decides whether onStop detaches that context.
     */
    private boolean patientConnectionCreated;

    private OpenPatientSource openPatientSource;
    /**
     * The text is formatted on every getValue call, so the subtitle shows whatever patient is
     * current at that moment, including one set later by onPatientLoaded.
     */
    private final TitleValue headerValue = new TitleValue() {
        @Override
        public CharSequence getValue() {
            return new PatientFormatter(BaseOpenPatientActivity.this).formatPatientInFormat(PatientFormatter.PatientFormat.DEFAULT_PATIENT_FORMAT, getPatient(), true, false);
        }
    };

    /**
     * The extra keys must match those read in onCreateHook. A null source is still stored under
     * its key, so onCreateHook finds the extra, reads null and throws instead of falling back to
     * the deep link.
     */
    protected static Intent createIntent(Context context, Class<? extends BaseOpenPatientActivity> targetClass, Patient patient, Encounter encounter, OpenPatientSource openPatientSource) {
        final Intent intent = new Intent(context, targetClass);
        intent.putExtra("Patient", patient);
        intent.putExtra("Encounter", encounter);
        intent.putExtra("OpenPatientSource", openPatientSource);
        return intent;
    }

    @Override
    protected void onCreateHook(Bundle savedInstanceState) {
        super.onCreateHook(savedInstanceState);

        final ClipboardMonitor clipboard = ((HaikuApplication) getApplication()).getClipboardHelper();
        // The listener calls the lambda later rather than now, so it gets the ID of the patient
        // loaded at that time, or null before one is.
        getLifecycle().addObserver(clipboard.createListener(() ->
                getPatientId()));

        // This must run before the flag is restored: after recreation the context is already a
        // patient one, so the flag stays false here and is then read from saved state.
        ensurePatientContext();

        // Example: the first creation happens in a non-patient context, so the flag becomes true.
        // After rotation the context is already a patient one, so the flag comes back from
        // "CreatedPatientConnection" as true and onStop can still detach.
        if (!patientConnectionCreated) {
            patientConnectionCreated = savedInstanceState != null && savedInstanceState.getBoolean("CreatedPatientConnection");
        }

        // Saved state takes priority over the intent, so a patient that the fragment loaded after
        // launch survives recreation.
        if (savedInstanceState != null) {
            patient = (Patient) savedInstanceState.getSerializable("Patient");
            encounter = (Encounter) savedInstanceState.getSerializable("Encounter");
        } else {
            patient = (Patient) getIntent().getSerializableExtra("Patient");
            encounter = (Encounter) getIntent().getSerializableExtra("Encounter");
        }

        // An explicit extra wins. Otherwise the source is derived from the deep-link data, with
        // PushNotification as the default passed in.
        if (getIntent().hasExtra("OpenPatientSource")) {
            openPatientSource = (OpenPatientSource) getIntent().getSerializableExtra("OpenPatientSource");
        } else {
            openPatientSource = DeepLinks.getSourceActivity(getIntent().getData(), OpenPatientSource.PushNotification);
        }

        if (openPatientSource == null) {
            throw new IllegalArgumentException("Cannot open patient without an open patient source.");
        }

        // The fragment is shown only when no patient is known and none is already pending, for
        // example one restored by the fragment manager; adding a second one would throw in
        // addFragment.
        if (patient == null && !OpenPatientFragment2.hasFragment(this)) {
            final Pair<String, String> enc = DeepLinks.parsePatientVisit(getIntent().getData());
            if (enc == null) {
                throw new IllegalArgumentException("URI from deep link must be an appropriate open patient deep link.");
            }
            // The first element of the parsed pair becomes the patient ID and the second becomes
            // the encounter DAT.
            final Bundle args = OpenPatientFragment2.createArgs(enc.first, enc.second, shouldAcquireLock(), openPatientSource);
            OpenPatientFragment2.show(this, args);
        }
    }

    private void ensurePatientContext() {
        // Open a patient connection if the current context is not a patient one;
        // onStop closes it again when this activity finishes.
        if (getEpicApplicationContext().getType() != ContextType.PATIENT) {
            setApplicationContext(EpicApplicationContext.createPatientContext(this, true));
            patientConnectionCreated = true;
        }
    }

    /**
     * Whether opening the patient should acquire the patient lock.
     *
     * @return <code>false</code> by default.
     */
    protected boolean shouldAcquireLock() {
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Detach only when this activity created the connection, is really finishing rather than
        // being recreated, and the context is still a patient one.
        if (patientConnectionCreated && isFinishing() &&
                getEpicApplicationContext().isType(ContextType.PATIENT)) {
            getEpicApplicationContext().detach();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys mirror the ones read back in onCreateHook.
        outState.putBoolean("CreatedPatientConnection", patientConnectionCreated);
        outState.putSerializable("Patient", patient);
        outState.putSerializable("Encounter", encounter);
    }

    @Override
    public final PatientContext2 getOpenPatientState() {
        return OpenPatientFragment2.EMPTY_HOST;
    }

    @Override
    public void onPatientLoaded(Patient patient, Encounter encounter, OpenPatientSource source) {
        OpenPatientFragment2.remove(this);

        this.patient = patient;
        this.encounter = encounter;
    }

    @Override
    public final void onError(String errorMessage) {
        OpenPatientFragment2.remove(this);

        if (errorMessage.isEmpty()) {
            Toast.makeText(this, getString(StringIds.open_patient_error), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, getString(StringIds.open_patient_error_format, errorMessage), Toast.LENGTH_LONG).show();
        }

        finish();
    }

    @Override
    protected void applyTitle(TitleValue value) {
        if (RoverCheck.isRover()) {
            super.applyTitle(value);
        } else {
            final TextView titleView = (TextView) findViewById(ViewIds.patient_title);
            if (titleView != null) {
                titleView.setText(value.getValue());
            } else {
                super.applyTitle(value);
            }
        }
    }

    protected final void setCurrentEncounter(Encounter encounter) {
        this.encounter = encounter;
    }

    @Override
    public TitleValue getMissingTitle() {
        return TitleValue.EMPTY;
    }

    @Override
    public TitleValue getMissingSubtitle() {
        return headerValue;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        this.patient = null;
        this.encounter = null;
    }

    @Override
    public void onCancelRequested() {
        OpenPatientFragment2.remove(this);
        finish();
    }

    @Override
    public final Patient getPatient() {
        return this.patient;
    }

    @Override
    public final Encounter getEncounter() {
        return encounter;
    }

    @Override
    public OpenPatientSource getOriginalOpenPatientSource() {
        return openPatientSource;
    }

    @Override
    protected int getAppBarLayoutId() {
        if (RoverCheck.isRover()) {
            return super.getAppBarLayoutId();
        } else {
            return ResourceIds2.patient_app_bar;
        }
    }

    private String getPatientId() {
        // Returns null when no patient is loaded yet.
        return getPatient() == null ? null : getPatient().getID();
    }
}
