/*
 * Shows one document preview inside a pager page. onCreate looks up the cached preview item,
 * onResume shows any cached thumbnail and starts loading the preview or media file, and
 * onViewCreated binds a footer details panel. The preview and thumbnail caches come from the
 * session's shared objects and are reached only when the connection is authenticated and settings
 * exist. Every BTG listener callback restarts the patient access flow; an accepted request also
 * marks the item unloaded, asks for a refresh and fetches the file again. Host callbacks found on
 * attach are dropped in onDetach, and view-bound state is dropped in onDestroyView.
 */
package com.brivitra.haiku.android.mediaviewer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.brivitra.communication.CommandError;
import com.brivitra.communication.Connection;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.btg.BaseBTGFragment;
import com.brivitra.haiku.android.infrastructure.btg.BTGAction;
import com.brivitra.haiku.android.infrastructure.btg.BtgPatientFragment;
import com.brivitra.haiku.android.mediacapture.InteractiveImageView;
import com.brivitra.haiku.android.mediaviewer.command.BlobCategory;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.android.ViewIds;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;
import com.brivitra.haiku.android.mediaviewer.ViewingLogFragment.ViewLogListener;

public class MediaViewerFragment2 extends MediaViewerFragment implements BaseBTGFragment.BTGListener, ViewLogListener {

    private PreviewItem previewItem;
    /**
     * Filter found on attach and used in setUserVisibleHint to decide whether the info panel is
     * shown; null once detached.
     */
    private DocumentFilter host;
    /**
     * Told to refresh when a BTG request is accepted; found in the deprecated onAttach(Activity)
     * and cleared in onDetach.
     */
    private DocumentRefreshListener refresher;
    /**
     * Exists only between onViewCreated and onDestroyView, so every use checks for null.
     */
    private MediaDetailsView infoPanel;
    /**
     * Set in onResume from the thumbnail cache; while it is null, shouldShowProgress keeps the
     * progress indicator shown.
     */
    private Bitmap thumbnail;


    /**
     * Copies the set into an ArrayList because the shared argument builder takes a list.
     */
    public static Bundle createArguments(String dcsId, boolean wasPreviewLoaded, HashSet<String> supportedFileTypes) {
        return MediaViewerFragment.MediaViewerArgs.newArgsWithDefaultIni(dcsId, wasPreviewLoaded, new ArrayList<>(supportedFileTypes));
    }



    /**
     * Returns null instead of the shared cache when the connection is not authenticated or
     * settings are missing, so callers must check the result.
     */
    private DocumentThumbnailCache getThumbnailCache() {
        if (Connection.isAuthenticated(getEpicConnection()) && getEpicSettings() != null) {
            return getEpicSettings().sharedObject(DocumentThumbnailCache.class);
        } else {
            return null;
        }
    }


    /**
     * Same guard as getThumbnailCache; the tap handler treats a null result as a reason to ignore
     * taps.
     */
    private MVPreviewItemCache getPreviewItemCache() {
        if (Connection.isAuthenticated(getEpicConnection()) && getEpicSettings() != null) {
            return getEpicSettings().sharedObject(MVPreviewItemCache.class);
        } else {
            return null;
        }
    }


    /**
     * Consumes the back press only to close a visible info panel. The low-quality message is made
     * visible whenever a panel exists, even when the press is then passed on by returning false.
     */
    protected boolean onBackPressed() {
        if (infoPanel != null) {
            infoPanel.setLowQualityMessageVisible(true);
            if (infoPanel.isVisible()) {
                infoPanel.setViewVisible(false);
                return true;
            }
        }

        // Now defer to normal behavior.
        return false;
    }


    @Override
    protected BlobCategory getBlobCategory() {
        // The category comes from the preview item found in onCreate.
        return previewItem.getCommand();
    }


    @Override
    public void onViewLogged() {
        // Drops the headless viewing-log fragment once the view has been logged.
        ViewingLogFragment.removeFrom(getChildFragmentManager());
    }



    @Override
    public void onError(CommandError error) {
        // The patient access flow restarts first; a null error restarts it without showing a
        // toast.
        BtgPatientFragment.startFromFragment(this);

        if (error != null) {
            Toast.makeText(getContext(), error.getInternalMessage(), Toast.LENGTH_LONG).show();
        }
    }



    @Override
    protected void onCacheUpdated() {
        super.onCacheUpdated();

        if (infoPanel != null) {
            // Reads the cache without the authentication check used by the getters; a missing
            // cache leaves the panel as it was.
            MVPreviewItemCache previewItemCache = getEpicSettings().sharedObject(MVPreviewItemCache.class);
            if (previewItemCache == null) return;

            infoPanel.bindDocument(previewItemCache.retrievePreviewItem(getDcsId()));
        }
    }



    @Override
    protected boolean shouldShowProgress() {
        return thumbnail == null;
    }




    @Override
    public void onAccepted() {
        BtgPatientFragment.startFromFragment(this);
        // Clearing the loaded flag before fetching makes the tap handler ignore taps, and makes
        // onResume fetch again, for as long as the flag stays false. The refresher is told before
        // the new fetch starts.
        previewItem.setLoaded(false);
        refresher.shouldRefresh();
        fetchMediaFile();
    }



    @Override
    public void onCanceled() {
        BtgPatientFragment.startFromFragment(this);
    }



    @Override
    public void onDenied() {
        BtgPatientFragment.startFromFragment(this);
    }



    /**
     * Has no effect before onViewCreated or after onDestroyView.
     */
    public void setInfoVisible(boolean visible) {
        if (infoPanel != null) {
            infoPanel.setViewVisible(visible);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = FragmentUtils.findCallback(this, DocumentFilter.class);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an authenticated connection and settings, previewItem stays null and onResume
        // returns at once.
        if (!Connection.isAuthenticated(getEpicConnection()) || getEpicSettings() == null) return;

        previewItem = getEpicSettings().sharedObject(MVPreviewItemCache.class)
                .retrievePreviewItem(getDcsId());
    }



    @Override
    public void onDestroy() {
        super.onDestroy();

        previewItem = null;
        thumbnail = null;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        infoPanel = null;
    }


    @Override
    public void onDetach() {
        super.onDetach();

        refresher = null;
        host = null;
    }


    @Override
    public void onResume() {
        super.onResume();

        if (previewItem == null) return;

        // The title is the lookup key into the viewer registry. A cached thumbnail is shown only
        // when no viewer activity is registered for that title, and a missing cache leaves
        // thumbnail null, so progress stays shown.
        if (!TextUtils.isEmpty(previewItem.getTitle()) &&
                !ViewerRegistry.getViewerActivities(getEpicSettings()).containsKey(previewItem.getTitle())) {

            final DocumentThumbnailCache thumbnailCache = getThumbnailCache();
            thumbnail = thumbnailCache != null ?
                    thumbnailCache.getDocumentThumbnail(getDcsId()) : null;
            if (thumbnail != null) {
                getImageView().setImageBitmap(thumbnail);
            }
        }

        // The title is lowercased before the lookup, so "PDF" is looked up as "pdf". Unsupported
        // types go to loadPreview; supported ones are fetched only if the item is not loaded yet.
        if (!getSupportedFileTypes().contains(previewItem.getTitle().toLowerCase())) {
            loadPreview(getDcsId(), previewItem.getTitle(), false);
        } else if (!previewItem.isLoaded()) {
            // Make the initial request to load the preview item.
            fetchMediaFile();
        }
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tapping a loaded preview opens the patient's chart.
        getImageView().setTapListener(new InteractiveImageView.TapListener() {
            @Override
            public void onTap() {
                // Taps do nothing while the cache is unavailable or the item is missing or not yet
                // loaded.
                if (getPreviewItemCache() == null || (previewItem == null || !previewItem.isLoaded())) {
                    return;
                }

                // The host activity must implement PatientContext, or the cast throws
                // ClassCastException. Its patient and open source, together with the item's
                // encounter DAT, open the chart through the BTG check.
                final PatientContext haikuActivity = (PatientContext)getHaikuActivity();
                BtgPatientFragment.openPatient(MediaViewerFragment2.this, haikuActivity.getPatient(), previewItem.getEncounterDAT(), haikuActivity.getOriginalOpenPatientSource(), BTGAction.OpenChart);
            }
        });

        // Bind the info panel in the footer.
        final View footerView = Objects.requireNonNull(getView()).findViewById(ViewIds.footer);
        // The panel is created before the cache check, so setInfoVisible and onBackPressed still
        // work when no item can be bound.
        infoPanel = new MediaDetailsView(footerView, getSupportedFileTypes());

        MVPreviewItemCache previewItemCache = getEpicSettings().sharedObject(MVPreviewItemCache.class);
        if (previewItemCache == null) return;

        infoPanel.bindDocument(previewItemCache.retrievePreviewItem(getDcsId()));
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            DocumentFilter h = host;
            // The panel is shown only when a host filter exists and matches the item; otherwise
            // becoming visible hides it.
            setInfoVisible(h != null && h.matches(previewItem));
        }
    }



    @Override
    @SuppressWarnings("deprecation")
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The refresher is looked up here, while onAttach(Context) looks up the filter; onDetach
        // clears both.
        refresher = FragmentUtils.findCallback(this, DocumentRefreshListener.class);
    }




}
