/*
 * Opens the details screen for one chat message and hosts MessageDetailsFragment under a fixed
 * tag. createIntent packs conversation, current user, optional message, a VoIP flag and patient
 * into intent extras, which the image screen reuses. Back presses close the fragment's
 * image-properties panel first, and a successful result for request 1 closes this screen with
 * result code 10.
 */
package com.brivitra.clinical.securechat.messagedetails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivitra.clinical.securechat.services.Conversation;
import com.brivitra.clinical.securechat.services.Message;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.util.BundleUtils;

public class MessageDetailsActivity extends HaikuActivity {

    public static Intent createIntent(Context context, Conversation conversation, Message message, String
            currentUser, boolean isVoipDefined, Patient patient) {

        Intent intent = new Intent(context, MessageDetailsActivity.class);

        Bundle bundle = new Bundle();

        bundle.putSerializable("conversation", conversation);
        bundle.putSerializable("currentUser", currentUser);

        // The message extra is left out entirely when null, so readers get null for that key.
        if (message != null) {
            bundle.putSerializable("message", message);
        }

        bundle.putBoolean("isVoipDefined", isVoipDefined);
        bundle.putSerializable("patient", patient);

        BundleUtils.setIntentExtras(context, intent, bundle);

        return intent;
    }

    @Override
    protected void onCreateHook(Bundle savedInstanceState) {
        super.onCreateHook(savedInstanceState);

        if (savedInstanceState == null) {
            // Added only on a fresh start, since a recreated activity gets its fragments back from
            // the fragment manager; the tag lets onBackPressed find it.
            setContentFragmentWithTag(MessageDetailsFragment.class, getLaunchArguments(), "MessageDetailsTag");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            setResult(10);
            finish();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBackPressed() {
        MessageDetailsFragment fragment = (MessageDetailsFragment) getSupportFragmentManager()
                .findFragmentByTag("MessageDetailsTag");

        // While the panel is open, back only closes it and the activity stays.
        if (fragment != null && fragment.isImagePropertiesOpen() == true) {
            fragment.hideImageProperties(null);
        } else {
            super.onBackPressed();
        }
    }
}
