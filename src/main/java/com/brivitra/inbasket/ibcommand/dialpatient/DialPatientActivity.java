/*
 * Hosts the dial-patient screen: on first creation it reads the patient, message ID, membership
 * and command from the launching intent's extras and shows a DialPatientFragment built from them.
 */
package com.brivitra.inbasket.ibcommand.dialpatient;

import android.os.Bundle;

import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.IBPatient;

public class DialPatientActivity extends HaikuActivity {
    @Override
    protected void onCreateHook(Bundle savedInstanceState) {
        super.onCreateHook(savedInstanceState);

        // Runs only on a fresh start; after recreation the restored fragment is left in place
        // rather than replaced again.
        if (savedInstanceState == null) {
            // Retrieve extras data by using BundleUtils:
            Bundle extras = BundleUtils.getIntentExtrasCompat(getIntent());

            IBPatient patient = (IBPatient)extras.getSerializable("patient");

            // A missing patient aborts creation, while the other extras may be null and are passed
            // on as they are.
            if (patient == null) {
                throw new UnsupportedOperationException("Patient cannot be null");
            }

            String messageID = extras.getString("messageID");
            String membership = extras.getString("membership");
            IBCommand command = (IBCommand) extras.getSerializable("ibCommand");

            // Show the fragment after passing along intent data:
            replaceFragment(DialPatientFragment.class, DialPatientFragment.createArguments(messageID, membership, command, patient));
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds2.dialPatientLayout;
    }
}
