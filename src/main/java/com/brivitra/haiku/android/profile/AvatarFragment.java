/*
 * Loads the signed-in user's profile photo and availability status and hands both to a parent
 * fragment that implements AvatarHost, without a layout of its own. On each start it decodes the
 * cached photo bytes, or shows the default image and fetches the photo from the server; decoded
 * bitmaps come back through onBitmapLoaded. Tapping the photo may show a prompt dialog, then
 * checks camera permission and opens the preview activity, whose OK result re-decodes the stored
 * bytes. Availability arrives from a notifier subscription created in onCreate, from a chat
 * settings command and from a registered intent receiver, and each path saves it and pushes it to
 * the host. The host field is only set between onAttach and onDetach, so late callbacks check it
 * first.
 */
package com.brivitra.haiku.android.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.platform.Platform2;

import com.brivitra.android.TitledFragment;
import com.brivitra.android.prefs.ScopedPrefs;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.DrawableResources;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.availability.AvailabilityNotifier;
import com.brivitra.haiku.android.availability.AvailabilityUpdateCallback;
import com.brivitra.haiku.android.availability.AvailabilityUtils;
import com.brivitra.haiku.android.availability.command.AvailabilityConfigurationSettings;
import com.brivitra.haiku.android.availability.command.AvailabilityInfo;
import com.brivitra.haiku.android.availability.command.LoadChatSettings;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.command.LoadProfilePhoto;
import com.brivitra.haiku.android.infrastructure.command.ProfilePhotoErrorCode;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialogFragment;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.haiku.android.util.IntentReceiver;
import com.brivitra.haiku.android.util.IntentReceiverBase;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.util.Accessibility;

/**
 * Implements the bitmap task listener so the decoding tasks can hand finished bitmaps back through
 * onBitmapLoaded and read the photo store through getPhotoStore.
 */
public class AvatarFragment extends HaikuFragment
        implements AbstractBitmapTask.BitmapTaskListener
{
    /**
     * Created in onCreate, bound on each start and its subscriptions refreshed on each stop.
     */
    private AvailabilityNotifier availabilityManager;
    /**
     * Assigned from the parent fragment in onAttach and cleared in onDetach; command and notifier
     * callbacks can arrive while it is null, so they return early.
     */
    private AvatarHost host = null;
    /**
     * Created on the first onStart and reused; it is registered on every start and unregistered on
     * every stop, and each intent it receives re-pushes the saved availability.
     */
    private IntentReceiver receiver;

    /**
     * Returns false only when the profile photo point is not Enabled and the server is older than
     * 8.5; for example a Disabled point on a 9.0 server still returns true.
     */
    public static boolean canUsePhotos(TitledFragment fragment)
    {
        if(fragment.getEpicSettings().getAccessibility(HaikuSecurityPoint.ProfilePhoto) != Accessibility.Enabled &&
           !fragment.getEpicSettings().getServerInfo().versionIsAtLeast("8.5")) {
            return false;
        }

        return true;
    }

    /**
     * Reads availability back from settings instead of taking it as a parameter, so every caller
     * pushes whatever saveAvailability stored last.
     */
    private void pushAvailability()
    {
        if (host == null) {
            return;
        }
        host.setAvailability(AvailabilityUtils.getAvailability(getEpicSettings()));
    }

    private void setupAvailability()
    {
        // The callback may fire for any subscribed user; every update is saved, but only one for
        // the signed-in user is pushed to the host.
        availabilityManager = new AvailabilityNotifier(getHaikuActivity(), new AvailabilityUpdateCallback()
        {
            @Override
            public void onAvailabilityUpdate(String notifUserId, AvailabilityInfo info)
            {
                // Updates without a user ID, or arriving once settings are gone, are dropped
                // before anything is saved.
                if (notifUserId == null) {
                    return;
                }
                if (getEpicSettings() == null) {
                    return;
                }
                AvailabilityUtils.saveAvailability(notifUserId, info, getEpicSettings());
                if (notifUserId.equals(getEpicSettings().getUserID())) {
                    pushAvailability();
                }
            }
        });
        // With no settings yet, nothing is subscribed and no initial push happens, though the
        // notifier still exists for bind and refresh.
        if (getEpicSettings() != null) {
            availabilityManager.subscribe(getEpicSettings().getUserID());
            pushAvailability();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        // Returns no view; everything shown goes through the AvatarHost methods.
        return null;
    }

    /**
     * Without camera permission it only requests it under code 2 and returns, and
     * onRequestPermissionsResult calls back here once granted; with permission it opens the
     * preview activity under code 1 for onActivityResult.
     */
    private void startCamera()
    {
        // Check if camera permission is granted. If not granted then request the permission.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA},
                    2);
            return;
        }

        final Intent intent = new Intent(requireActivity(), ProfilePhotoPreviewActivity.class);

        // If the preview activity is already in the task, the activities above it are cleared and
        // it is brought forward rather than stacked again.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        final Bundle args = ProfilePhotoPreviewActivity.createArguments(1024);

        BundleUtils.setIntentExtras(requireActivity(), intent, args);
        startActivityForResult(intent, 1);
    }

    private void fetchPhoto()
    {
        // AvatarLoadCallback calls onPhotoFetched first, so the loading state ends whatever the
        // outcome.
        host.showLoading();
        Command<LoadProfilePhoto.Request, LoadProfilePhoto.Response> command =
                LoadProfilePhoto.createCommand(getEpicConnection());

        // Connection errors are not reported for this command; the default image is decoded before
        // the fetch, so a failed fetch leaves it in place.
        command.setOptions(CommandOption.SuppressConnectionErrors);
        command.beginExecute(this, new AvatarLoadCallback());
    }

    private void onPhotoFetched()
    {
        if(host != null) {
            host.hideLoading();
        }
    }

    private void decodeDefaultPhoto(boolean store)
    {
        // A closing or absent activity gets no decoding task.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        final int mipmapResId = DrawableResources.defaultProfilePhoto;
        final Resources resources = getResources();
        final Bitmap bitmap = BitmapFactory.decodeResource(resources, mipmapResId);
        // The already decoded bitmap goes to the task, and its result returns through
        // onBitmapLoaded on this fragment.
        final IdentityBitmapTask task = new IdentityBitmapTask(this, store);
        task.execute(bitmap);
    }

    //load chat settings for availability
    public void loadChatSettings()
    {
        // Each guard skips the request: no connection, settings, host or application, offline
        // resources in use, or availability turned off in settings.
        if (getEpicConnection() == null) {
            return;
        }
        if (getEpicSettings() == null) {
            return;
        }
        if (host == null) {
            return;
        }
        if (getHaikuApplication() == null) {
            return;
        }
        if (getHaikuApplication().isUsingOfflineResources()) {
            return;
        }
        if (!AvailabilityUtils.isAvailabilityEnabled(getEpicSettings())) {
            return;
        }
        LoadChatSettings.Request settingsRequest = new LoadChatSettings.Request();
        settingsRequest.setEmpID(getEpicSettings().getUserID());
        Command<LoadChatSettings.Request, LoadChatSettings.Response> settingsLoader = new Command<>(
                getEpicConnection(),
                "Epic.Clinical.UnifiedCommunications.SecureChat.LoadChatSettings",
                settingsRequest,
                LoadChatSettings.Response.class
        );
        // The listener runs after the request completes, so it re-checks settings, activity and
        // host before using them.
        settingsLoader.beginExecuteWithDelegate(this,
                new CommandListener<LoadChatSettings.Request, LoadChatSettings.Response>()
        {
            @Override
            public void commandDidFinish(CommandOwner commandOwner,
                    Command<? extends LoadChatSettings.Request, ? extends LoadChatSettings.Response> command)
            {
                if (getEpicSettings() == null) {
                    return;
                }
                if (getHaikuActivity() == null) {
                    return;
                }
                if (host == null) {
                    return;
                }
                // An error, a missing response or missing configuration leaves the saved
                // availability unchanged.
                if (command.hasError()) {
                    return;
                }
                if (command.getResponse() == null) {
                    return;
                }
                AvailabilityConfigurationSettings settings = command.getResponse().getAvailabilityConfigurationSettings();
                if (settings == null) {
                    return;
                }
                // Copies the five configuration fields into an AvailabilityInfo so this path saves
                // the same type the notifier callback saves.
                AvailabilityInfo info = new AvailabilityInfo();
                info.setAvailabilityStatus(settings.getAvailabilityStatus());
                info.setStartTime(settings.getStartTime());
                info.setEndTime(settings.getEndTime());
                info.setStatusMessage(settings.getStatusMessage());
                info.setEventType(settings.getEventType());
                AvailabilityUtils.saveAvailability(getEpicSettings().getUserID(), info, getEpicSettings());
                pushAvailability();
            }
        });
    }

    public void loadCachedPhoto()
    {
        // The store comes from the application, so the photo outlives this fragment.
        final ProfilePhotoStore profile = ((HaikuApplication)requireActivity()
                .getApplication())
                .getUserProfile();

        // The store falls back to shared preferences, so a photo saved in an earlier session
        // counts as cached here and needs no server call.
        final byte[] photoBytes = profile.getPhotoBytes();

        if (photoBytes != null) {
            final ThumbnailBitmapTask task = new ThumbnailBitmapTask(this, true);
            task.execute(photoBytes, null);
        } else {
            // With no cached bytes the default image is shown at once and the server fetch
            // follows.
            decodeDefaultPhoto(true);
            fetchPhoto();
        }
    }

    /* Handles the AvailabilityPromptDialog fragment's positive callback. */
    public void onPromptConfirmed()
    { startCamera(); }

    /* Handles the AvailabilityPromptDialog fragment's negative callback. */
    public void onPromptDeclined()
    {
        // The decline still opens the camera; it only stores the flag that skips this prompt on
        // later taps.
        ScopedPrefs.putBoolean3(requireActivity(), getEpicSettings(), "ProfilePhotoUploadNeverAgain", true);
        startCamera();
    }

    /* Prompts the user before opening the camera unless they chose not to be asked again. */
    public void onPhotoClicked()
    {
        // Defaults to false, so the prompt appears until the user declines it once.
        boolean noPrompt = Boolean.valueOf(
                ScopedPrefs.getBoolean2(getHaikuActivity(), "ProfilePhotoUploadNeverAgain", false)
        );

        //Start a prompt dialog if the user has not said no to the photo taking screen.
        if(!noPrompt) {
            final AvailabilityPromptDialog dialog = new AvailabilityPromptDialog();
            final String title = requireActivity().getString(StringIds.photoPromptTitle);
            final String body = requireActivity().getString(StringIds.photoPromptMessage);
            // Title and body are passed as dialog arguments so the dialog can rebuild its text.
            dialog.setSecureArguments(MessageDialogFragment.createArgs(title, body));
            dialog.show(getFragmentManager(), AvailabilityPromptDialog.class.getName());
            //Target this fragment so that we can deliver user choice back to this fragment.
            dialog.setTargetFragment(this, 0);
        } else {
            startCamera();
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap)
    {
        // Results arriving after the fragment has lost its activity are dropped.
        if (getHaikuActivity() == null) {
            return;
        }
        host.setPhoto(bitmap);
    }

    @Override
    public ProfilePhotoStore getPhotoStore()
    {
        // Returns null once the fragment has no activity or application.
        if(getHaikuActivity() != null && getHaikuApplication() != null) {
            return getHaikuApplication().getUserProfile();
        } else {
            return null;
        }
    }

    /* Dialog fragment that asks the user whether to open the photo taking screen.
     * The calling fragment's onPromptConfirmed() and onPromptDeclined() callbacks will be called
     * in response to the user action. */
    public static class AvailabilityPromptDialog extends MessageDialogFragment {
        //The calling fragment that will listen for the AvailabilityPromptDialog's positive and
        //negative callbacks.
        private AvatarFragment avatarFragment;

        /**
         * A public no-argument constructor lets the framework recreate the dialog.
         */
        public AvailabilityPromptDialog() {}

        @Override
        protected void configureBuilder(AlertDialog.Builder builder) {
            // Both listeners use avatarFragment at click time, so they depend on onAttach having
            // set it from the target.
            final DialogInterface.OnClickListener confirm = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    avatarFragment.onPromptConfirmed();
                }
            };

            final DialogInterface.OnClickListener decline = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    avatarFragment.onPromptDeclined();
                }
            };
            builder.setPositiveButton(StringIds.photoPromptConfirm, confirm);
            builder.setNegativeButton(StringIds.photoPromptNeverAgain, decline);
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            try {
                final Fragment target = getTargetFragment();
                // A target of another type makes the cast throw, and it is rethrown with a message
                // naming the required class; a missing target leaves the field null.
                avatarFragment = (AvatarFragment)target;
            } catch(ClassCastException e) {
                final String name = AvatarFragment.class.getName();
                final String message = "Calling fragment must be " + name;
                throw new ClassCastException(message);
            }
        }

        @Override
        public void onDetach() {
            super.onDetach();
            // Dropping the reference keeps the dialog from holding the fragment after detach.
            avatarFragment = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 1 from startCamera is handled; other codes and non-OK results do nothing.
        switch(requestCode) {
        case 1: {
            if(resultCode == Activity.RESULT_OK) {
                final ProfilePhotoStore profile = ((HaikuApplication)requireActivity()
                        .getApplication())
                        .getUserProfile();

                // The captured photo is read back from the application's store, not from the
                // result intent.
                final byte[] photoBytes = profile.getPhotoBytes();
                if(photoBytes != null) {
                    final boolean store = false;
                    final ThumbnailBitmapTask task = new ThumbnailBitmapTask(this, store);
                    task.execute(photoBytes, null);
                    final Toast toast = Toast.makeText(requireActivity(), StringIds.photoCapturedMessage, Toast.LENGTH_SHORT);
                    toast.show();
                }
                // Runs on every OK result, even when no bytes were found.
                host.onCaptureFinished();
            }
            break;
        } default:
            break;
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Any parent that does not implement AvatarHost makes attaching fail at once.
        if (!(getParentFragment() instanceof AvatarHost)) {
            throw new IllegalStateException("Parent fragment of " + getClass().getName() +
                    " must implement " + AvatarHost.class.getName());
        }
        host = (AvatarHost)getParentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so host is already set for the initial availability push.
        setupAvailability();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        host = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only code 2 from startCamera is handled. A grant restarts the camera flow and returns
        // without calling super; a denial for which the system shows no rationale gets a toast
        // naming the app; an empty result array, as when the request is interrupted, does nothing.
        switch(requestCode) {
        case 2: {
            if(grantResults.length > 0) {
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                    return;
                } else if(!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.CAMERA)) {
                    String message = getString(StringIds.cameraPermissionDeniedMessage,
                            Platform2.getAppInfo().getName());
                    Toast permission = Toast.makeText(getContext(), message, Toast.LENGTH_LONG);

                    permission.show();
                }
            }
            break;
        } default:
            break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The photo is reloaded on every start.
        loadCachedPhoto();

        if (availabilityManager != null) {
            availabilityManager.bind();
        }

        if (receiver == null) {
            receiver = new IntentReceiver(new IntentReceiverBase.Callback()
            {
                @Override
                public void onIntentReceived(Intent intent)
                {
                    pushAvailability();
                }
            });
        }
        // Registration here pairs with the unregister in onStop.
        receiver.register(getHaikuActivity());
        if (host != null) {
            host.onPanelStart();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if (availabilityManager != null) {
            // On stop the notifier's subscriptions are refreshed and the receiver is unregistered.
            availabilityManager.refreshSubscriptions();
        }
        if (receiver != null) {
            receiver.unregister(getHaikuActivity());
        }
    }

    /** How the request for fetching the users photo from the server is going to proceed. */
    private static class AvatarLoadCallback
            extends TypedCommandDelegate<LoadProfilePhoto.Request, LoadProfilePhoto.Response, AvatarFragment>
    {
        @Override
        public void didFinish(AvatarFragment fragment,
                Command<LoadProfilePhoto.Request, LoadProfilePhoto.Response> command) {
            fragment.onPhotoFetched();
            final LoadProfilePhoto.Response response = command.getResponse();

            // hasError is checked first, so an errored command's response is never read.
            if(!command.hasError() && response.getErrorCode() == ProfilePhotoErrorCode.None) {
                /* If the user has a photo carry on. Do nothing if the user doesn't have one. */
                final String base64 = command.getResponse().getPhotoBase64();

                // A null string leaves the current image; an empty string means the user has no
                // photo and the default image is decoded.
                if(base64 != null) {
                    /* If the user doesn't have a photo show the default icon. */
                    if(base64.equals("")) {
                        fragment.decodeDefaultPhoto(false);

                    /* Otherwise, decode the photo data stored on the server. */
                    } else {
                        // A non-empty string is decoded by a task with the store flag false.
                        final PhotoBitmapCache task = new PhotoBitmapCache(fragment, false);
                        task.execute(base64);
                    }
                }
            }
        }
    }

    /**
     * Implemented by the parent fragment; onAttach rejects any parent that does not implement it.
     */
    public interface AvatarHost
    {
        void showLoading();
        void onCaptureFinished();
        void hideLoading();
        void onPanelStart();
        void setPhoto(Bitmap bitmap);
        void setAvailability(AvailabilityInfo availability);
    }
}
