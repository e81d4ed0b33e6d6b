/*
 * Runs as a retained fragment with no view that loads the clinical media profile from the server
 * and passes the allowed document types to a host that implements AllowedTypesHost. onStart copies
 * the host's identifier and types, pushes any selection, and starts requestProfile if no profile
 * has been cached yet. The request completes through the static ProfileCallback into
 * onProfileLoaded. That method stores the profile and rebuilds documentTypes from either the wound
 * or the general list, chosen by documentTypeOption. It then sorts the list and selects a type
 * when the configured default title is among them. The host is set in onAttach and cleared in
 * onDetach, so any path that touches it requires an attached fragment.
 */
package com.brivitra.haiku.android.mediacapture;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandState;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.mediacapture.model.ClinicalMediaItemProfile;
import com.brivitra.haiku.android.mediacapture.model.ClinicalMediaItemProfileBuilder;
import com.brivitra.haiku.android.mediacapture.model.DocumentType;
import com.brivitra.haiku.android.mediacapture.model.DocumentTypeTitleComparator;
import com.brivitra.haiku.android.mediacapture.model.LoadProfileItems;
import com.brivitra.haiku.android.mediacapture.model.MCSettings;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.util.Accessibility;
import app.command.FacadeCommand;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads allowed types asynchronously, signalling the host when available.
 */

public class AllowedDocumentTypesFragment extends HaikuFragment<Object, Object> {
    /**
     * The in-flight or last completed profile command. It is kept so that repeat starts can see
     * whether a load is still executing or ended in error, and it is cancelled in onDestroy.
     */
    private Command<? extends Serializable, ? extends ClinicalMediaItemProfileBuilder> profileTask;

    /**
     * Interface that the host activity or fragment must implement to utilize this fragment.
     */
    public interface AllowedTypesHost {
        boolean selectDocumentType(DocumentType docType);
        List<DocumentType> getDocumentTypes();
        boolean isHostReady();
        void onProfileError();
        DocumentTypeAdapter getMediaAdapter();
        String getDocumentIdentifier();
        void onProfileReady(ClinicalMediaItemProfile profile);
    }

    private ClinicalMediaItemProfile profile;
    private String documentIdentifier;
    private DocumentType selectedDocumentType;
    private AllowedTypesHost host;
    private MediaCaptureActivity.DocumentTypeOptions documentTypeOption;
    private LocaleFormatting appSettings;
    /**
     * A single list reused for the life of the fragment. It is cleared and refilled from the host
     * in onStart and from the profile in onProfileLoaded.
     */
    private final List<DocumentType> documentTypes = new ArrayList<DocumentType>();

    /**
     * Returns true only when the worker fragment is found under the tag, its profile has already
     * loaded, and the list for the given option is empty. Returns false when there is no fragment
     * or no profile yet, so "not loaded" and "has types" look the same to callers.
     */
    public static boolean hasEmptyDocumentTypes(androidx.fragment.app.FragmentManager fm,
                                                final MediaCaptureActivity.DocumentTypeOptions type, String fragmentTag) {
        AllowedDocumentTypesFragment documentTypesFragment;
        if (fragmentTag == null)
            fragmentTag = "AllowedTypesWorkerFragment";
        documentTypesFragment = (AllowedDocumentTypesFragment) fm.findFragmentByTag(fragmentTag);
        if (documentTypesFragment != null) {
            ClinicalMediaItemProfile clinicalMediaItemProfile = documentTypesFragment.getCachedProfile();
            if(type == MediaCaptureActivity.DocumentTypeOptions.MCWoundDocumentTypes){
                if(clinicalMediaItemProfile != null && clinicalMediaItemProfile.getWoundDocumentTypes().isEmpty()){
                    return true;
                }
            } else if(clinicalMediaItemProfile != null && clinicalMediaItemProfile.getAllowedDocumentTypes().isEmpty())
                return true;
        }
        return false;
    }

    public static final AllowedDocumentTypesFragment newInstance(final MediaCaptureActivity.DocumentTypeOptions type) {
        AllowedDocumentTypesFragment allowedDocumentTypesFragment = new AllowedDocumentTypesFragment();
        Bundle args = new Bundle();
        args.putSerializable("DocumentTypeOption", type);
        allowedDocumentTypesFragment.setArguments(args);
        return allowedDocumentTypesFragment;
    }

    /**
     * Returns early when getActivity() is null. A selection is pushed only when both the identifier and the
     * selected type are set; the adapter is refreshed in either case.
     */
    private void updateHost() {
        if (getActivity() == null) {
            return;
        }

        if (documentIdentifier != null && selectedDocumentType != null) {
            host.selectDocumentType(selectedDocumentType);
        }
        if (host.getMediaAdapter() != null) {
            host.getMediaAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Chooses the endpoint by server capability. Servers with the media-capture settings
     * capability get a plain Command, and others get a FacadeCommand. Both carry the same
     * LoadProfileItems request and response types.
     */
    private Command<? extends Serializable, ? extends ClinicalMediaItemProfileBuilder> createProfileRequest() {
        if (getEpicConnection().getServerInfo().hasCapability(HaikuCapability.MEDIA_CAPTURE_SERVER_SETTINGS_CAPABILITY)) {
            return new Command<>(getEpicConnection(),
                    "Epic.Mobile.MediaCapture.LoadProfileItems",
                    new LoadProfileItems.Request(),
                    LoadProfileItems.Response.class);
        } else {
            return new FacadeCommand<>(getEpicConnection(),
                    "urn:epicsystems-com:EpicOnHand.2014-10.Services.MediaManager.LoadProfileItems",
                    new LoadProfileItems.Request(),
                    LoadProfileItems.Response.class);
        }
    }

    protected ClinicalMediaItemProfile getProfile() {
        return profile;
    }

    /**
     * True only while a command exists and reports Executing. This is false before the first
     * request and after completion or error.
     */
    public boolean isLoading() {
        return profileTask != null &&
                profileTask.getState() == CommandState.Executing;
    }

    /**
     * Returns without a request when the MediaManagerImportImage security point is not enabled,
     * when the host is not ready, or when a command is already executing, so two loads never
     * overlap.
     */
    protected void requestProfile() {
        if (getEpicContext().getAccessibility(HaikuSecurityPoint.MediaManagerImportImage)
                != Accessibility.Enabled) {
            return;
        }
        if (!host.isHostReady()) {
            return;
        }
        if (profileTask != null && profileTask.getState() == CommandState.Executing) {
            return;
        }
        profileTask = createProfileRequest();
        // Passes this fragment as the target of the callback, so the result is delivered through
        // ProfileCallback.didFinish to onProfileLoaded.
        profileTask.beginExecute(this, new ProfileCallback());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        host = FragmentUtils.findCallback(this, AllowedTypesHost.class);
    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        super.onCreateSecure(savedInstanceState);
        appSettings = ((HaikuApplication) requireActivity().getApplication()).getLocaleSettings();
        if (savedInstanceState != null) {
            // The option is read back from saved state on recreation and otherwise from the
            // arguments set by newInstance.
            documentTypeOption = (MediaCaptureActivity.DocumentTypeOptions) savedInstanceState.getSerializable("DocumentTypeOption");
        } else {
            documentTypeOption = (MediaCaptureActivity.DocumentTypeOptions) getSecureArguments().getSerializable("DocumentTypeOption");
        }
        // The instance is retained across configuration changes, so profile and profileTask
        // survive rotation and a load in progress is not restarted.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment has no UI; it only holds the profile and its loading state.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing the command and the profile here is final because a retained instance reaches
        // onDestroy only when it is truly removed.
        appSettings = null;
        if (profileTask != null) {
            profileTask.cancel();
            profileTask = null;
        }
        profile = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    @Override
    protected void onSaveInstanceStateSecure(Bundle outState) {
        super.onSaveInstanceStateSecure(outState);
        outState.putSerializable("DocumentTypeOption", documentTypeOption);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Nothing is read from the host until it reports ready; requestProfile applies the same
        // check.
        if (!host.isHostReady()) {
            return;
        }
        if (getEpicContext() == null) {
            return;
        }

        documentIdentifier = host.getDocumentIdentifier();
        documentTypes.clear();
        documentTypes.addAll(host.getDocumentTypes());
        // The host's current identifier and types are pushed before any new load, so a cached
        // profile's earlier selection is reapplied after a restart.
        updateHost();

        // A new request starts only when no profile is cached and either no command has run or the
        // last one finished with an error. A command that completed without error is not retried
        // here.
        if (profile == null
                && (profileTask == null
                || (profileTask.getState() != CommandState.Executing &&
                profileTask.getError() != null))) {
            requestProfile();
        }
    }

    /**
     * On success the response must be present, and a missing response throws
     * IllegalStateException. On failure only the host's onProfileError is called, and only while
     * an activity is attached.
     */
    public void onProfileLoaded(Command< ? extends Serializable, ? extends ClinicalMediaItemProfileBuilder> operation) {
        if (!operation.hasError()) {
            if (operation.getResponse() == null) {
                throw new IllegalStateException();
            }
            profile = operation.getResponse().asClinicalMediaItemProfile();
            // The host is told about the profile before the settings check, so it receives the
            // profile even when the list rebuild below is skipped.
            host.onProfileReady(profile);
            if (getEpicSettings() == null){
                return;
            }

            documentTypes.clear();
            String defaultType;
            // Wound capture uses the profile's wound types and the default wound type from
            // MCSettings; every other option uses the allowed types and the default media type.
            if(documentTypeOption == MediaCaptureActivity.DocumentTypeOptions.MCWoundDocumentTypes) {
                documentTypes.addAll(profile.getWoundDocumentTypes());
                MCSettings sharedObject = getEpicSettings().sharedObject(MCSettings.class);
                defaultType = sharedObject.getDefaultWoundType();
            } else {
                documentTypes.addAll(profile.getAllowedDocumentTypes());
                MCSettings sharedObject = getEpicSettings().sharedObject(MCSettings.class);
                defaultType = sharedObject.getDefaultMediaType();
            }

            if (documentTypes != null && appSettings != null) {
                // Sorts by title with the locale collator. The sort is skipped when appSettings
                // has been cleared by onDestroy, leaving the server order.
                Collections.sort(documentTypes, new DocumentTypeTitleComparator(appSettings.getCollator()));
            }

            if (getActivity() == null) {
                return;
            }

            //Select the document type only when the default type is among the loaded types
            if (defaultType == null) return;
            // Compares each title to the default with equals. On the first match, the selection
            // becomes the profile's type for documentIdentifier, the host is updated, and the scan
            // stops. With no match the selection is left unchanged.
            for (DocumentType item : documentTypes) {
                String itemTitle = item.getTitle();
                if (itemTitle.equals(defaultType)) {
                    selectedDocumentType = profile.getDocumentTypeForIdentifier(documentIdentifier);
                    updateHost();
                    break;
                }
            }
            return;
        }

        // Errors are reported to the host only while getActivity() is non-null.
        if (getActivity() == null) return;
        //Handle error
        host.onProfileError();
    }

    /**
     * Static, so it holds no implicit reference to the fragment; the fragment arrives as the
     * target argument of didFinish.
     */
    public static class ProfileCallback extends TypedCommandDelegate<Serializable, ClinicalMediaItemProfileBuilder, AllowedDocumentTypesFragment> {
        @Override
        public void didFinish(AllowedDocumentTypesFragment target, Command<Serializable, ClinicalMediaItemProfileBuilder> command) {
            target.onProfileLoaded(command);
        }
    }

    protected ClinicalMediaItemProfile getCachedProfile(){
        return profile;
    }
}
