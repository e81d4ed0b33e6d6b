package com.brivitra.haiku.android.profile;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.platform.Platform2;

import com.brivitra.android.prefs.ScopedPrefs;
import com.brivitra.communication.Command;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.DrawableResources;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.command.LoadProfilePhoto;
import com.brivitra.haiku.android.infrastructure.command.ProfilePhotoErrorCode;
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialogFragment;
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.android.util.BitmapUtils;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.haiku.android.util.ErrorViews;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.util.Accessibility;

import java.lang.ref.WeakReference;

/**
 * UI for showing a profile photo creation/editing interface.
 */
public class ProfilePhotoFragment extends SecureFragment
{
    private ImageView photoView;
    private FrameLayout loadingOverlay;

    public ProfilePhotoFragment()
    {
    }

    /**
     * Determines whether taking profile photos is unavailable.
     */
    private boolean isPhotoUnavailable()
    {
        // Any one condition disables photos: profile photo access not enabled, a read-only server,
        // or no camera on the device.
        return getEpicSettings().getAccessibility(HaikuSecurityPoint.ProfilePhoto) != Accessibility.Enabled
                || getEpicConnection().getServerInfo().isReadOnly()
                || Camera.getNumberOfCameras() < 1;
    }

    /* Prompts the user before opening the camera unless they chose not to be asked again. */
    private void onPhotoClicked()
    {
        boolean noPrompt = Boolean.valueOf(
                ScopedPrefs.getBoolean2(getHaikuActivity(), "ProfilePhotoUploadNeverAgain", false)
        );

        // The flag is set by the "never again" choice in onPromptDeclined. Once it is set, clicks
        // go straight to the camera.
        if(!noPrompt) {
            //Start a prompt dialog to ask whether the user wants to show the photo taking screen.
            final UploadPromptDialog dialog = new UploadPromptDialog();
            final String title = requireActivity().getString(StringIds.photoPromptTitle);
            final String body = requireActivity().getString(StringIds.photoPromptMessage);
            dialog.setSecureArguments(MessageDialogFragment.createArgs(title, body));
            // show() only commits a transaction that runs later, so the target set right after
            // this call is in place before the dialog's onAttach reads it.
            dialog.show(requireActivity().getSupportFragmentManager(), UploadPromptDialog.class.getName());
            //Target this fragment so that we can deliver user choice back to this fragment.
            dialog.setTargetFragment(this, 0);
        } else {
            startCamera();
        }
    }

    private void decodeDefaultPhoto(boolean store)
    {
        final int mipmapResId = DrawableResources.defaultProfilePhoto;
        final Resources resources = getResources();
        final Bitmap bitmap = BitmapFactory.decodeResource(resources, mipmapResId);
        // The resource is decoded on the calling thread. Only rounding and the optional store
        // write run in the task.
        final IdentityPhotoTask task = new IdentityPhotoTask(this, store);
        task.execute(bitmap);
    }

    private void showOverlay()
    {
        final FrameLayout overlay = loadingOverlay;
        Animation animation = AnimationUtils.loadAnimation(requireActivity(), android.R.anim.fade_in);
        overlay.startAnimation(animation);
        overlay.setVisibility(View.VISIBLE);
    }

    private void hideOverlay()
    {
        final FrameLayout overlay = loadingOverlay;
        final Animation animation = AnimationUtils.loadAnimation(requireActivity(), android.R.anim.fade_out);
        overlay.startAnimation(animation);
        overlay.setVisibility(View.GONE);
    }

    /* Fetches photo data from the server */
    private void fetchPhoto()
    {
        // The overlay stays up until PhotoLoadCallback runs, whether the load succeeds or fails.
        showOverlay();
        LoadProfilePhoto
                .createCommand(getEpicConnection())
                .beginExecute(this, new PhotoLoadCallback());
    }


    /* Opens an activity for photo taking. */
    private void startCamera()
    {
        // Check if camera permission is granted. If not granted then request the permission.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Request code 2 must match the case in onRequestPermissionsResult, which calls this
            // method again after a grant.
            requestPermissions(new String[]{Manifest.permission.CAMERA},
                               2);
            return;
        }

        final Intent intent = new Intent(requireActivity(), ProfilePhotoPreviewActivity.class);
        final Bundle args = ProfilePhotoPreviewActivity.createArguments(1024);

        BundleUtils.setIntentExtras(requireActivity(), intent, args);
        // Request code 1 must match the case in onActivityResult.
        startActivityForResult(intent, 1);
    }

    /* Handles the UploadPromptDialog fragment's positive callback. */
    public void onPromptConfirmed() { startCamera(); }

    /* Handles the UploadPromptDialog fragment's negative callback. */
    public void onPromptDeclined() {
        // Both dialog buttons open the camera. Declining only saves the flag that skips this
        // prompt next time.
        ScopedPrefs.putBoolean3(requireActivity(), getEpicSettings(), "ProfilePhotoUploadNeverAgain", true);
        startCamera();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode != Activity.RESULT_OK) {
            return;
        }

        switch(requestCode) {
        case 1: {
            final ProfilePhotoStore profile = ((HaikuApplication)requireActivity()
                                                     .getApplication())
                                                     .getUserProfile();
            // The captured photo is read from the shared store, not from the result Intent. If the
            // store is empty, nothing is shown or announced.
            final byte[] photoBytes = profile.getPhotoBytes();

            if(photoBytes != null) {
                // false makes the task write the decoded image back to the store as JPEG.
                final boolean store = false;
                final ByteArrayPhotoTask task = new ByteArrayPhotoTask(this, store);
                task.execute(photoBytes, null);
                final Toast toast = Toast.makeText(requireActivity(), StringIds.photoCapturedMessage, Toast.LENGTH_SHORT);
                toast.show();
            }
            break;
        } default:
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        this.getDialog().setTitle(StringIds.profilePhotoTitle);

        final View view = inflater.inflate(ResourceIds2.profilePhotoLayout, parent, false/*attach*/);
        final TextView textView = (TextView)view.findViewById(ViewIds.userNameText);
        final String text = getEpicContext().getUserName();

        textView.setText(text);

        this.photoView = (ImageView)view.findViewById(ViewIds.profilePhotoImage);
        this.loadingOverlay = (FrameLayout)view.findViewById(ViewIds.loadingOverlay);

        final ImageView cameraButton = (ImageView)view.findViewById(ViewIds.cameraIcon);

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view)
            {
                //Check whether we can take photos
                if (!isPhotoUnavailable()) {
                    onPhotoClicked();
                }
            }
        });

        /* Grab the bytes of photo data in memory. If no photo data, use the default user icon
         * and fetch the user's photo from the server. */
        final ProfilePhotoStore profile = ((HaikuApplication)requireActivity().getApplication()).getUserProfile();
        final byte[] photoBytes = profile.getPhotoBytes();

        // A stored photo is shown without a server round trip. Otherwise the default image is
        // shown at once and replaced if the server returns a photo.
        if(photoBytes != null) {
            final ByteArrayPhotoTask task = new ByteArrayPhotoTask(this, true);
            task.execute(photoBytes, null);

        } else {
            decodeDefaultPhoto(true);
            fetchPhoto();
        }

        // The camera icon is hidden under the same conditions that make photo clicks do nothing.
        if(isPhotoUnavailable()) {
            cameraButton.setVisibility(View.GONE);
        } else {
            cameraButton.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch(requestCode) {
        case 2:
            // An empty result array ends the request with nothing shown.
            if(grantResults.length > 0) {
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                    return;
                } else if(!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.CAMERA)) {
                    // The toast appears only when a denial comes with no rationale to show. A
                    // denial that still allows a rationale ends silently.
                    final String message = getString(StringIds.cameraPermissionDeniedMessage,
                            Platform2.getAppInfo().getName());
                    final Toast permission = Toast.makeText(getContext(), message, Toast.LENGTH_LONG);
                    permission.show();
                }
            }
            break;
        default:
            break;
        }

        // Denials and other request codes reach this line. A grant returns early after starting
        // the camera.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /** How the request for fetching the users photo from the server is going to proceed. */
    private static class PhotoLoadCallback
            extends TypedCommandDelegate<LoadProfilePhoto.Request, LoadProfilePhoto.Response, ProfilePhotoFragment>
    {
        @Override
        public void didFinish(ProfilePhotoFragment fragment,
                Command<LoadProfilePhoto.Request, LoadProfilePhoto.Response> command)
        {
            // The overlay is hidden before the result is checked, so errors also clear it.
            fragment.hideOverlay();
            final LoadProfilePhoto.Response response = command.getResponse();

            if(!command.hasError() && response.getErrorCode() == ProfilePhotoErrorCode.None) {
                /* If the user has a photo carry on. Do nothing if the user doesn't have one. */
                final String base64 = command.getResponse().getPhotoBase64();

                // A null photo string leaves the shown image in place. An empty string means the
                // user has no photo, and the default image is then also written to the store.
                if(base64 != null) {
                    /* If the user doesn't have a photo set the fragment photo to the default icon. */
                    if(base64.equals("")) {
                        fragment.decodeDefaultPhoto(false);

                    /* Otherwise, decode the photo data stored on the server. */
                    } else {
                        final Base64PhotoTask task =
                                new Base64PhotoTask(fragment, false);

                        task.execute(base64);
                    }
                }
            }
        }
    }

    /** An AsyncTask for handling bitmap data. How the bitmap data is handled is dependent upon
     *  which createBitmap(<T>) is being overridden. */
    private static abstract class PhotoTask<T> extends AsyncTask<T, Void, Bitmap>
    {
        /**
         * A weak reference lets a closed fragment be collected while its task still runs. Every
         * use checks for null because the fragment can be gone before the task finishes.
         */
        private final WeakReference<ProfilePhotoFragment> fragmentRef;
        private final boolean storeInCache;

        PhotoTask(ProfilePhotoFragment fragment, boolean store)
        {
            this.fragmentRef = new WeakReference<>(fragment);
            this.storeInCache = store;
        }

        @Override
        @SafeVarargs
        protected final Bitmap doInBackground(T... data)
        {
            // Only the first argument is used. Callers pass (bytes, null), so the trailing null is
            // ignored. An execute call with no arguments would throw here.
            final Bitmap bitmap = createBitmap(data[0]);

            if(bitmap != null) {
                // Bytes are written back to the store only when storeInCache is false. Callers
                // pass true for images read from the store and for the first default image, and
                // false for server, camera and empty-server-photo results, which are saved as
                // re-encoded JPEG.
                if(!storeInCache) {
                    final ProfilePhotoFragment fragment = fragmentRef.get();
                    final Activity activity = fragment != null ? fragment.getActivity() : null;

                    if(activity != null) {
                        final ProfilePhotoStore profile =
                                ((HaikuApplication)activity
                                .getApplication())
                                .getUserProfile();

                        // Runs on the background thread. The store gets the unrounded bitmap,
                        // because rounding is applied only to the returned copy below.
                        profile.setPhotoBytes(BitmapUtils.toJpegBytes(bitmap));
                    }
                }

                return ErrorViews.roundCorners(bitmap, 10);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap)
        {
            if(bitmap != null) {
                final ProfilePhotoFragment fragment = fragmentRef.get();

                // photoView is null until onCreateView has run, so a task that finishes early
                // leaves nothing to update. A null bitmap from a failed decode keeps the current
                // image.
                if(fragment != null && fragment.photoView != null)
                    fragment.photoView.setImageBitmap(bitmap);
            }
        }

        /* Given data of some type <T>, determine how the bitmap will be created. */
        protected abstract Bitmap createBitmap(T data);
    }

    /** Photo Task for handling Base64 Data. A bitmap must be created from the data string. */
    private static final class Base64PhotoTask extends PhotoTask<String>
    {
        Base64PhotoTask(ProfilePhotoFragment fragment, boolean store)
        {
            super(fragment, store);
        }

        @Override
        protected Bitmap createBitmap(String data)
        {
            // A square 512 by 512 target for the sampled decode. The byte array task uses the same
            // size.
            final int width = 512;
            final int height = width;
            return BitmapUtils.decodeBase64Sampled(data, width, height);
        }
    }

    /** For photo tasks with byte array data. A bitmap must be created from the byte array. */
    private static final class ByteArrayPhotoTask extends PhotoTask<byte[]>
    {
        ByteArrayPhotoTask(ProfilePhotoFragment fragment, boolean store)
        {
            super(fragment, store);
        }

        @Override
        protected Bitmap createBitmap(byte[] data)
        {
            final int width = 512;
            final int height = width;
            return BitmapUtils.decodeSampled(data, width, height);
        }
    }

    /** Setting a bitmap as the default icon photo. A bitmap has already has been created. */
    private static final class IdentityPhotoTask extends PhotoTask
    {
        IdentityPhotoTask(ProfilePhotoFragment fragment, boolean store)
        {
            super(fragment, store);
        }

        @Override
        protected Bitmap createBitmap(Object data)
        {
            // The bitmap arrives already decoded, so the background step passes it through
            // unchanged.
            return processBitmap((Bitmap)data);
        }

        protected Bitmap processBitmap(Bitmap bitmap)
        {
            return bitmap;
        }
    }

    /* Dialog fragment that asks the user whether to open the photo taking screen.
     * The calling fragment's onPromptConfirmed() and onPromptDeclined() callbacks will be called
     * in response to the user action. */
    public static class UploadPromptDialog extends MessageDialogFragment {
        //The calling fragment that will listen for the UploadPromptDialog's positive and
        //negative callbacks.
        private ProfilePhotoFragment photoFragment;

        public UploadPromptDialog() {}

        @Override
        protected void configureBuilder(AlertDialog.Builder builder)
        {
            final DialogInterface.OnClickListener confirm = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    photoFragment.onPromptConfirmed();
                }
            };

            final DialogInterface.OnClickListener decline = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    photoFragment.onPromptDeclined();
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
                // A target of another type is rethrown with the expected class in the message.
                photoFragment = (ProfilePhotoFragment) target;
            } catch(ClassCastException e) {
                final String name = ProfilePhotoFragment.class.getName();
                final String message = "Calling fragment must be " + name;
                throw new ClassCastException(message);
            }
        }

        @Override
        public void onDetach()
        {
            super.onDetach();
            // Cleared on detach so the dialog keeps no reference to the fragment after it is gone.
            photoFragment = null;
        }
    }
}
