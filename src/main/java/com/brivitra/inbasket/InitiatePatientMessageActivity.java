/*
 * Hosts ReplyToPatientFragment to start a message to a patient, and the up button acts like back.
 * createIntent puts the patient link id and the compose URL into extras, and onCreateHook reads
 * them back under the same keys.
 */
package com.brivitra.inbasket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.infrastructure.fragments.FragmentNavigationTransaction;
import com.brivitra.inbasket.ibcommand.replytopatient.ReplyToPatientFragment;

public class InitiatePatientMessageActivity extends HaikuActivity
{
    public static Intent createIntent(final Context context, final String patientLinkId, final String composeDatUrl)
    {
        final Intent intent = new Intent(context, InitiatePatientMessageActivity.class);
        intent.putExtra("patientID", patientLinkId);
        intent.putExtra("patientDAT", composeDatUrl);
        return intent;
    }

    @Override
    protected void onCreateHook(final Bundle savedInstanceState)
    {
        super.onCreateHook(savedInstanceState);

        // getExtras() is used without a null check, so the activity has to be started with an
        // intent from createIntent.
        showFragment(ReplyToPatientFragment.class, new FragmentNavigationTransaction.Preparer<ReplyToPatientFragment>()
        {
            @Override
            public void prepare(final FragmentNavigationTransaction<ReplyToPatientFragment> transaction)
            {
                transaction.withArguments(ReplyToPatientFragment.createArguments(
                        getIntent().getExtras().getString("patientID"),
                        getIntent().getExtras().getString("patientDAT")));
            }
        });

        // Requires an action bar to be present.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        // Up goes through onBackPressed, so it takes the same path as the back key.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
