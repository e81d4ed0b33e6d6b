/*
 * Hosts ReplyToPatientFragment2 for reply-to-patient settings. The two static builders pack a
 * ReplyState, a new-patient or reply-patient payload, and a Patient under fixed keys. onCreateHook
 * reads those keys back and picks the matching fragment argument builder. The back key is offered
 * to the fragment first.
 */
package com.brivitra.inbasket.ibcommand.replytopatient;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;
import com.brivitra.haiku.android.util.BundleUtils;

public class ReplyToPatientSettingsActivity extends HaikuActivity {
    public static Bundle createNewPatientArgs(ReplyState replyState, LoadNewPatientMessageInfo.Response newPatientInfo, Patient patient) {
        Bundle bundle = new Bundle();
        // The "settings", "replyToPatientData" and "Patient" keys must match the ones onCreateHook
        // reads.
        bundle.putSerializable("settings", replyState);
        bundle.putSerializable("replyToPatientData", newPatientInfo);
        bundle.putSerializable("Patient", patient);
        return bundle;
    }

    public static Bundle createReplyPatientArgs(ReplyState replyState, LoadReplyPatientMessageInfo.Response replyPatientInfo, Patient patient) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("settings", replyState);
        bundle.putSerializable("replyToPatientData", replyPatientInfo);
        bundle.putSerializable("Patient", patient);
        return bundle;
    }

    @Override
    protected void onCreateHook(Bundle bundle) {
        super.onCreateHook(bundle);
        // A non-null saved state means the activity is being recreated, so the system restores the
        // fragment added earlier instead of it being added again.
        if (bundle == null) {
            Bundle intentExtras = BundleUtils.getIntentExtras(this, getIntent());
            // The payload's runtime type chooses the builder: a LoadNewPatientMessageInfo.Response
            // goes to the new-patient builder, and anything else is cast to the reply-patient
            // type. The class name doubles as the tag that onBackPressed looks up.
            setContentFragmentWithTag(ReplyToPatientFragment2.class, intentExtras.getSerializable("replyToPatientData") instanceof LoadNewPatientMessageInfo.Response ? ReplyToPatientFragment2.createNewPatientArgs((ReplyState) intentExtras.getSerializable("settings"), (LoadNewPatientMessageInfo.Response) intentExtras.getSerializable("replyToPatientData"), (Patient) intentExtras.getSerializable("Patient")) : ReplyToPatientFragment2.createReplyPatientArgs((ReplyState) intentExtras.getSerializable("settings"), (LoadReplyPatientMessageInfo.Response) intentExtras.getSerializable("replyToPatientData"), (Patient) intentExtras.getSerializable("Patient")), ReplyToPatientFragment2.class.getName());
        }
    }

    @Override
    public void onBackPressed() {
        Fragment findFragmentByTag = getSupportFragmentManager().findFragmentByTag(ReplyToPatientFragment2.class.getName());
        // The activity handles the back press itself only when the tagged fragment is missing, is
        // not BackNavigable, or returns false from canGoBack(). Otherwise this method does nothing
        // further.
        if (!(findFragmentByTag instanceof BackNavigable) || !((BackNavigable) findFragmentByTag).canGoBack()) {
            super.onBackPressed();
        }
    }
}
