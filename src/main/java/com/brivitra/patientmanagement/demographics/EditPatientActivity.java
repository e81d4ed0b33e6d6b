/*
 * Runs the create-or-edit patient workflow; its Launcher builds the intents that open it and reads
 * the created patient's ID and name back from the result. On creation the activity pushes the mode
 * selection fragment with the intent's extras as its arguments. Each resume checks that at least
 * one of two security points is enabled. When a demographic change is reported, the activity
 * returns the patient ID and name and closes, and its title depends on whether an edited patient
 * ID was supplied.
 */
package com.brivitra.patientmanagement.demographics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivitra.android.TitleValue;
import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.infrastructure.fragments.FragmentNavigationTransaction;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.haiku.communication.model.HaikuSecurityUtils;
import com.brivitra.patientmanagement.StringIds;

import java.util.Calendar;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class EditPatientActivity extends HaikuActivity implements DemographicChangeListener {
    /**
     * The single shared launcher; the constructor that takes a marker only forwards to the private
     * one.
     */
    public static final Launcher LAUNCHER = new Launcher(null);

    public static final class Launcher {
        private Launcher() {
        }

        // Bits 0x10 and 0x20 of the mask select the defaults for the sex category and the date of birth.
        public static Intent createIntentWithDefaults(Launcher launcher, Context context, String patientName, String patientID, String patientDAT, GenericCategory genericCategory, Calendar calendar, int mask, Object marker) {
            if ((mask & 16) != 0) {
                genericCategory = null;
            }
            if ((mask & 32) != 0) {
                calendar = null;
            }
            return launcher.createIntent(context, patientName, patientID, patientDAT, genericCategory, calendar);
        }

        public final Intent buildEditIntent(Context context, String patientID, String patientDAT) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(patientID, "patientID");
            Intrinsics.checkParameterIsNotNull(patientDAT, "patientDAT");
            // Mask 48 is 16 plus 32, so the sex category and the date of birth are both replaced
            // with null and only the name, ID and DAT are written.
            return createIntentWithDefaults(this, context, "", patientID, patientDAT, null, null, 48, null);
        }

        /**
         * Always writes the parsed name parts, the edited ID and the DAT; the sex value and the
         * date of birth are added only when given, so the receiving fragments must cope without
         * them.
         */
        public final Intent createIntent(Context context, String patientName, String patientID, String patientDAT, GenericCategory genericCategory, Calendar calendar) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intent intent = new Intent(context, EditPatientActivity.class);
            Bundle bundle = new Bundle();
            // The name is split into parts and stored as separate bundle entries rather than as
            // the raw string.
            PatientNameParts.Companion.parse(patientName, true).saveToBundle(bundle);
            intent.putExtras(bundle);
            intent.putExtra("EditedPatientID", patientID);
            intent.putExtra("EditedPatientDAT", patientDAT);
            if (genericCategory != null) {
                intent.putExtra("CreatedPatientSexValue", genericCategory.getValue());
            }
            if (calendar != null) {
                intent.putExtra("CreatedPatientDob", calendar.getTime());
            }
            return intent;
        }

        public final Intent createNewPatientIntent(Context context, String patientName, GenericCategory genericCategory, Calendar calendar) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            // An empty ID and DAT mark a new patient, and getMissingTitle then picks the
            // new-patient title.
            return createIntent(context, patientName, "", "", genericCategory, calendar);
        }

        public final String getCreatedPatientId(Intent intent) {
            String createdPatientId;
            // Returns an empty string for a null intent or a missing extra, never null.
            return (intent == null || (createdPatientId = intent.getStringExtra("CreatedPatientID")) == null) ? "" : createdPatientId;
        }

        public final String getCreatedPatientName(Intent intent) {
            String createdPatientName;
            return (intent == null || (createdPatientName = intent.getStringExtra("CreatedPatientName")) == null) ? "" : createdPatientName;
        }

        public Launcher(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override
    public void onValueChanged(String patientID, String patientName) {
        Intrinsics.checkParameterIsNotNull(patientID, "patientID");
        Intrinsics.checkParameterIsNotNull(patientName, "patientName");
        Intent intent = new Intent();
        intent.putExtra("CreatedPatientID", patientID);
        intent.putExtra("CreatedPatientName", patientName);
        // Result code 0 is returned along with the extras that getCreatedPatientId and
        // getCreatedPatientName read.
        setResult(0, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        pushFragment(PatientModeSelectionFragment.class, new FragmentNavigationTransaction.Preparer<PatientModeSelectionFragment>() {
            @Override
            public void prepare(FragmentNavigationTransaction<PatientModeSelectionFragment> fragmentNavigationTransaction) {
                Intrinsics.checkParameterIsNotNull(fragmentNavigationTransaction, "transaction");
                Intent intent = EditPatientActivity.this.getIntent();
                // The whole extras bundle, including name parts, sex and date of birth, becomes
                // the fragment's arguments; a null intent gives null arguments.
                fragmentNavigationTransaction.withArguments(intent != null ? intent.getExtras() : null);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Throws unless at least one of the two points is enabled; because this runs on every
        // resume, losing both while the activity is in the background makes it throw on return.
        if (!HaikuSecurityUtils.isEnabled(getEpicSettings(), HaikuSecurityPoint.PatientListEditing) && !HaikuSecurityUtils.isEnabled(getEpicSettings(), HaikuSecurityPoint.EditDemographics)) {
            throw new IllegalStateException("Cannot run patient create/edit workflow without security point 21 or 121.");
        }
    }

    @Override
    public TitleValue getMissingSubtitle() {
        TitleValue titleValue = TitleValue.BLANK;
        Intrinsics.checkExpressionValueIsNotNull(titleValue, "Title.BLANK");
        return titleValue;
    }

    @Override
    public TitleValue getMissingTitle() {
        // A null or empty ID selects the new-patient title, and any other value selects the edit
        // title.
        CharSequence stringExtra = getIntent().getStringExtra("EditedPatientID");
        return stringExtra == null || stringExtra.length() == 0 ? new TitleValue.StringValue(getString(StringIds.newPatientTitle)) : new TitleValue.StringValue(getString(StringIds.editPatientTitle));
    }
}
