/*
 * Hosts the chat settings screen. A factory builds the launching intent with two boolean extras
 * that ChatSettingsFragment reads back in its own onCreate, and the creation hook installs that
 * fragment only on a fresh start, since a restored instance already has it.
 */
package com.brivitra.haiku.android.profile.settings.chatsettings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.StringIds;

/**
 * Chat Settings Activity that displays Availability and AutoForwarding Settings
 */
public class ChatSettingsActivity extends HaikuActivity {

    /**
     * The extra keys must match the strings ChatSettingsFragment.onCreate reads.
     * FLAG_ACTIVITY_SINGLE_TOP reuses an instance already on top of the task instead of stacking a
     * second one.
     */
    public static Intent createIntent(Context context, boolean closeWhenReturnedTo, boolean showNotificationSettingsInSettings) {
        Intent intent = new Intent(context, ChatSettingsActivity.class);
        intent.putExtra("CloseWhenReturnedTo", closeWhenReturnedTo);
        intent.putExtra("ShowNotificationSettings", showNotificationSettingsInSettings);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return intent;
    }

    @Override
    protected void onCreateHook(Bundle savedInstanceState) {
        super.onCreateHook(savedInstanceState);

        if(savedInstanceState == null) {
            setContentFragmentClass(ChatSettingsFragment.class);
        }

        setTitle(getString(StringIds.chatSettingsTitle));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar can be absent, so the up button is enabled only when it exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

}
