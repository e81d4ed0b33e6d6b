/*
 * Provides a fragment with no view, one per user, that turns a tapped phone number into an action.
 * requestPhoneLink sends the number to the server as a command. The response comes back to
 * onPhoneNumberLinkLoaded, which starts a call for a tel link or opens any other link with a
 * viewer. The file also defines PhoneLinkCallbacks, which LinkifyHelper's spans call on taps and
 * long presses, and reports whether the server grants the VoIP-tappable-number capability.
 */
package com.brivitra.clinical.securechat.links;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.clinical.securechat.services.GetPhoneNumberLink;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.profile.command.LoadUserProfile;
import com.brivitra.haiku.android.util.IntentFactory;
import com.brivitra.haiku.communication.model.HaikuCapability;

public class PhoneNumbersFragment extends HaikuFragment {

    public interface PhoneLinkCallbacks {
        /**
         * @param number The phone number that was tapped in a link
         */
        void onPhoneNumberTapped(String number);

        /**
         * Called when non-phone number text is tapped. Meant to be used to pass click events back
         * to the parent view for handling.
         */
        void onTextTapped();

        /**
         * @return Whether it's possible to handle long presses on phone numbers.
         */
        boolean canHandleLongPress();
    }

    /**
     * The tag includes the user id, so each user gets a separate fragment within one
     * FragmentManager.
     */
    private static String tagFor(final String userId) {
        return userId + "_PhoneNumbersFragment";
    }

    /**
     * Returns the fragment already registered under the tag, or adds a new one without a view.
     * commit is asynchronous, so a new fragment is attached only once the transaction runs.
     */
    public static PhoneNumbersFragment findOrCreate(final FragmentManager manager, final String userId) {
        final String tag = tagFor(userId);
        PhoneNumbersFragment phoneLinkFragment = (PhoneNumbersFragment) manager.findFragmentByTag(tag);

        if (phoneLinkFragment == null) {
            phoneLinkFragment = new PhoneNumbersFragment();
            final FragmentTransaction tx = manager.beginTransaction();
            tx.add(phoneLinkFragment, tag);
            tx.commit();
        }

        return phoneLinkFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the same instance across configuration changes, so a response to a pending command
        // still reaches it.
        setRetainInstance(true);
    }

    /**
     * Receives the command result by the name in the annotation, which matches the name used in
     * requestPhoneLink.
     */
    @CommandName(name="Epic.Mobile.SecureChat.GetPhoneNumberLink")
    public void onPhoneNumberLinkLoaded(Command<GetPhoneNumberLink.Request, GetPhoneNumberLink.Response> command) {
        // Returns without action when the fragment is not attached to an activity.
        if (getHaikuActivity() == null) {
            return;
        }

        if (command.hasError()) {
            Toast.makeText(getActivity(), command.getError().getLocalizedMessage(), Toast.LENGTH_LONG).show();
            return;
        }

        LoadUserProfile.ContactItem userProfile = command.getResponse().getContactItem();
        Uri uri = Uri.parse(userProfile.getLink());
        Intent intent;

        // A tel link is passed as the original link string to the call intent factory; any other
        // scheme is opened with ACTION_VIEW.
        if ("tel".equals(uri.getScheme())) {
            intent = IntentFactory.createCallIntent(getHaikuActivity(), userProfile.getLink());
        } else {
            intent = new Intent(Intent.ACTION_VIEW, uri);
        }

        try {
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app handles the intent.
            getHaikuActivity().showToast(getResources().getString(StringIds.noAppToOpenLink), Toast.LENGTH_SHORT);
        }
    }

    public boolean hasVoipPhoneCapability() {
        // Returns false until both the connection and the settings are available.
        if (getEpicConnection() == null || getEpicSettings() == null) {
            return false;
        }

        return getEpicConnection().getServerInfo()
                .hasCapability(HaikuCapability.SECURE_CHAT_VOIP_TAPPABLE_PHONE_NUMBERS);
    }

    public void requestPhoneLink(final String phoneNumber) {
        GetPhoneNumberLink.Request request = new GetPhoneNumberLink.Request();
        // Strips any "tel:" prefix, such as the one the Linkify paths add, before sending; numbers
        // from the classifier path have none.
        request.setPhoneNumber(phoneNumber.replace("tel:", ""));
        new Command<>(getEpicConnection(), "Epic.Mobile.SecureChat.GetPhoneNumberLink",
                request, GetPhoneNumberLink.Response.class).beginExecuteWithEvents(this);
    }
}
