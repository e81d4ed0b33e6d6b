/*
 * Hosts the user profile screen. createIntent packs the record ID, the record INI and a hide flag
 * into extras. On first creation the activity copies those extras, plus a shortcut context, into
 * the arguments of a UserProfileFragment. Results from screens it launches can close it and pass
 * the result back, and each back press is offered to the fragment first.
 */
package com.brivitra.haiku.android.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.infrastructure.fragments.FragmentNavigationTransaction;

public class UserProfileActivity extends HaikuActivity {
    //region Public functions
    public static boolean isProfileEnabled(EpicSettings epicSettings) {
        return UserProfileFragment.isUnifiedDirectoryAvailable(epicSettings);
    }
    
    public static Intent createIntent(final Context context, final String recordId, final String recordINI, final boolean menuItemHiding, final EpicSettings epicSettings) {
        // Returns null when the profile feature is unavailable, so callers must check the result
        // before starting the activity.
        if(!isProfileEnabled(epicSettings))
            return null;

        final Intent intent = new Intent(context, UserProfileActivity.class);
        final Bundle bundle = new Bundle();

        bundle.putString("RecordID", recordId);
        bundle.putString("RecordINI", recordINI);
        bundle.putBoolean("HIDE_SETTINGS_REQUIRING_ACTIVITY_RESTART", menuItemHiding);
        intent.putExtras(bundle);

        return intent;
    }
    //endregion

    //region Overriden Functions
    @Override
    protected void onCreateHook(Bundle savedInstanceState) {
        super.onCreateHook(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Runs only on a fresh start; on recreation the fragment is not built again from the
        // intent.
        if (savedInstanceState == null) {
            final Bundle bundle = new Bundle();

            // The intent must carry extras, because getExtras is used here without a null check.
            bundle.putString("RecordID", getIntent().getExtras().getString("RecordID"));
            bundle.putString("RecordINI", getIntent().getExtras().getString("RecordINI"));
            bundle.putBoolean("HIDE_SETTINGS_REQUIRING_ACTIVITY_RESTART", getIntent().getExtras().getBoolean("HIDE_SETTINGS_REQUIRING_ACTIVITY_RESTART"));
            bundle.putSerializable("CONVERSATION_BUILDER_PROFILE_SHORTCUT_CONTEXT", getIntent().getExtras().getSerializable("CONVERSATION_BUILDER_PROFILE_SHORTCUT_CONTEXT"));

            this.showFragment(UserProfileFragment.class, new FragmentNavigationTransaction.Preparer<UserProfileFragment>() {

                @Override
                public void prepare(FragmentNavigationTransaction<UserProfileFragment> transaction) {
                    transaction.withArguments(bundle);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1220 finishes the activity with any result code, while other requests
        // finish it only on RESULT_OK with an ADDED_CONVERSATION_PARTICIPANT extra; the result and
        // data are passed back to the caller.
        if (requestCode == 1220 || (resultCode == RESULT_OK && data != null && data.hasExtra("ADDED_CONVERSATION_PARTICIPANT"))) {
            this.setResult(resultCode, data);
            finish();
        }
        if (requestCode == 537) {
            // For request 537, only result codes 1 and 2 are passed on; any other code keeps this
            // screen open.
            if (resultCode == 1 || resultCode == 2) {
                setResult(resultCode, data);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        for (Fragment oFragment : getSupportFragmentManager().getFragments()) {
            // The first UserProfileFragment whose saveOnCreate returns true consumes the back
            // press, so the activity stays open.
            if (oFragment instanceof UserProfileFragment && ((UserProfileFragment) oFragment).saveOnCreate()) {
                return;
            }
        }
        super.onBackPressed();
    }
    //endregion
}
