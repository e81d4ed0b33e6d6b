/*
 * Shows the admin info entry of one non-patient admin model as its own screen. createIntent stores
 * the model as a serializable extra, and onCreate reads it back under the same key and passes it
 * into NonPatientAdminInfoFragment's arguments. The key must match on both sides.
 */
package com.brivitra.clinical.admininfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivitra.haiku.android.HaikuActivity;

/**
 * An Activity that opens the admin info entry for a non-patient admin model.
 */

public class NonPatientAdminInfoActivity extends HaikuActivity {
    public static Intent createIntent(Context context, NonPatientAdminInfoModel model) {
        Intent i = new Intent(context, NonPatientAdminInfoActivity.class);
        i.putExtra("NonPatientAdminInfoModel", model);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        showFragment(
                NonPatientAdminInfoFragment.class,
                NonPatientAdminInfoFragment.createArguments((NonPatientAdminInfoModel) getIntent().getSerializableExtra("NonPatientAdminInfoModel")));
    }
}
