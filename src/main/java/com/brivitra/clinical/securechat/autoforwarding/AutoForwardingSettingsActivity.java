/*
 * Hosts the auto-forwarding fragment and sets the screen title. When launched with a "USERS"
 * extra, it passes that list to the fragment as arguments. Otherwise it adds the default fragment
 * only on first creation.
 */
package com.brivitra.clinical.securechat.autoforwarding;

import android.content.Intent;
import android.os.Bundle;

import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.StringIds;

import java.util.ArrayList;

public class AutoForwardingSettingsActivity extends HaikuActivity
{
    @Override protected void onCreateHook(Bundle savedInstanceState) {
        super.onCreateHook(savedInstanceState);

        final Intent i = getIntent();
        final Bundle args = (i != null) ? i.getExtras() : null;
        if (args != null && args.containsKey("USERS")) {
            // autoforward specific users
            final ArrayList userList = (ArrayList) args.get("USERS");
            setContentFragmentWithArguments(AutoForwardFragment.class, AutoForwardFragment.createArguments(userList));
        } else {
            // After recreation, the restored fragment is kept rather than replaced.
            if (savedInstanceState == null) {
                setContentFragmentClass(AutoForwardFragment.class);
            }
        }
        setTitle(getString(StringIds.auto_forwarding_settings_title));
    }
}
