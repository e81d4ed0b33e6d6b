/*
 * Hosts the full-screen image view of a chat message. createImageIntent builds the same extras as
 * the general message-details screen and only retargets the intent to this class, and the activity
 * hands those extras to ImageMessageDetailsFragment as its arguments.
 */
package com.brivitra.clinical.securechat.messagedetails;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivitra.clinical.securechat.services.Conversation;
import com.brivitra.clinical.securechat.services.Message;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.util.BundleUtils;

public class ImageMessageDetailsActivity extends HaikuActivity {

    public static Intent createImageIntent(Context context, Conversation conversation, Message message,
                                           String currentUser, boolean isVoipDefined, Patient patient) {

        // Reusing the details intent keeps the extra keys identical, so the fragment can read them
        // and pass them back to the details screen.
        Intent intent = MessageDetailsActivity.createIntent(context, conversation, message, currentUser, isVoipDefined, patient);
        intent.setClass(context, ImageMessageDetailsActivity.class);
        return intent;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected void onCreateHook(Bundle savedInstanceState) {
        super.onCreateHook(savedInstanceState);

        if (savedInstanceState == null) {
            setContentFragmentWithArguments(ImageMessageDetailsFragment.class, BundleUtils.getIntentExtras
                    (this, getIntent()));
        }
    }
}
