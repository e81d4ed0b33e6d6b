/*
 * Shows a patient's media documents as a grid, with search, filters, lazy thumbnails and camera
 * import. A subclass's reloadDocuments delivers a list to onDocumentsLoaded. That list is kept in
 * a DocumentCollection and a retained child holder fragment, then narrowed by the keyed
 * ItemFilters in activeFilters into filteredDocuments, which the DocumentAdapter displays. The
 * adapter asks getThumbnail for each cell; misses start server requests (at most eight
 * outstanding, the rest queued) or local decode tasks, and every result returns through
 * cacheThumbnail into a shared DocumentThumbnailCache before the cell is redrawn. Results from the
 * preview, filter and capture activities trigger a refresh, a scroll, new filters or finishing the
 * host.
 */
package com.brivitra.haiku.android.mediaviewer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivitra.android.TitleValue.StringValue;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.Connection;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.DrawableResources;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.ColorRes;
import com.brivitra.haiku.android.Dimens;
import com.brivitra.haiku.android.LayoutIds;
import com.brivitra.haiku.android.MenuIds;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.clinicalreview.PatientHolderActivity;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.activities.CameraActivity;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialogFragment;
import com.brivitra.haiku.android.infrastructure.model.ItemFilter;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;
import com.brivitra.haiku.android.infrastructure.view.Windows1252InputFilter;
import com.brivitra.haiku.android.mediacapture.MediaCaptureActivity;
import com.brivitra.haiku.android.mediaviewer.command.GetMediaDocumentList;
import com.brivitra.haiku.android.mediaviewer.command.GetMediaThumbnail;
import com.brivitra.haiku.android.util.BitmapUtils;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.android.util.RoverCheck;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.util.DateSerialUtil;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import app.platform.Platform2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * This fragment displays a grid of MediaViewer documents.
 */
public abstract class AbstractMediaViewerFragment extends HaikuFragment
        implements ThumbnailProvider,
            DocumentSelectionListener,
            ImageResultTarget.ImageListener,
            BackNavigable,
            ConfirmDialogFragment.ConfirmListener {
    /**
     * Request code for the capture activity; onActivityResult sets scrollToTopPending when this
     * request comes back with result code 2.
     */
    private static final int CAMERA_OPEN_REQUEST_CODE = 234;

    /**
     * Matched in onRequestPermissionsResult so that a granted camera permission re-enters
     * launchCamera.
     */
    private static final int PERMISSIONS_REQUEST_TAKE_PHOTO = 33;

    /**
     * Cap on the server thumbnail requests tracked in thumbnailsInFlight; once this many are
     * outstanding, fetchThumbnail puts further IDs in pendingThumbnailIds instead.
     */
    private static final int THUMBNAIL_DECODE_CONCURRENCY = 8;
    /**
     * Keys into activeFilters; each key holds at most one filter, so adding a filter under an
     * existing key replaces the old one rather than stacking a second.
     */
    private static final String TEXT_CRITERION_KEY = "TextCriterionKey";
    private static final String SUPPORTED_FILE_TYPES_KEY = "SupportedFileTypesFilter";
    private static final String IMPORTED_BY_ME_KEY = "ImportedByMeFilter";
    /**
     * Tag used to find the same child DocumentListHolderFragment again after recreation, so
     * onCreate can rebuild documentList without a reload.
     */
    private static final String DOCLIST_FRAGMENT_TAG = "MV_DATA";

    /**
     * EXTERNAL_VIEWER_REQUEST tags the preview started by openPreview; the filter request code
     * tags the filter screen, whose result carries the two filter flags read in onActivityResult.
     */
    private static final int EXTERNAL_VIEWER_REQUEST = 232;
    private static final int EXTERNAL_FILTER_VIEWER_REQUEST = 233;
	/**
	 * Saved-state keys; the select-image key is also the argument key written by createArgs and
	 * read in onCreate, openPreview and canGoBack.
	 */
	private static final String BUNDLE_KEY_FILTER_STATE = "ShowMineOnly";
	private static final String BUNDLE_KEY_FILTER_SUPPORTED_STATE = "ShowSupportedFileTypesOnly";
	private static final String BUNDLE_KEY_SELECT_IMAGE_MODE = "SelectImageKey";
    private static final String BUNDLE_KEY_ADDITIONAL_DATA = "DocumentAdditionalData";

    /**
     * Argument keys written by createArgs; a non-null KEY_SUPPORTED_EXTENSIONS set replaces the
     * registry's extension set in onCreate.
     */
    protected static final String KEY_PATIENT = "Patient";
    protected static final String KEY_OPEN_PATIENT_SOURCE = "OpenPatientSource";
    protected static final String KEY_SUPPORTED_EXTENSIONS = "OverriddenSupportedExtensions";

    private RecyclerView recyclerView;
    private TextView emptyStateView;
    private SearchView searchView;
    /**
     * Drops every cached thumbnail on low memory and on any trim level, since the level is never
     * examined. Registered on the application in onCreate and unregistered in onDestroy.
     */
    private ComponentCallbacks memoryCallbacks = new ComponentCallbacks2() {
        @Override
        public void onLowMemory() {
            thumbnailCache.evictAll();
        }

        @Override
        public void onTrimMemory(int level) {
            thumbnailCache.evictAll();
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {}
    };
    /**
     * Taken from the shared settings objects in onCreate; it stays null if the connection was not
     * authenticated at that moment, and onDestroy clears it.
     */
    private DocumentThumbnailCache thumbnailCache;
    private View noDataView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FloatingActionButton addButton;
    private View loadingView;
    /**
     * Pixel sizes read from dimension resources in onCreate; placeholder and file-type thumbnails
     * are scaled to them, and server requests ask for twice each.
     */
    private int thumbnailWidth;
    private int thumbnailHeight;
    /**
     * Filter flags restored from saved state or from the filter screen's result; applyFilters and
     * onCreateView turn them into entries in activeFilters.
     */
    private boolean importedByMeOnly;

    /**
     * If true and exactly one document is shown, that document is opened directly and the
     * fragment finishes when it is next resumed.
     */
    public boolean autoOpenSingleDocument = false;
    /**
     * Starts equal to selectImageMode on first creation, so picking an image hides unsupported
     * file types by default.
     */
    private boolean supportedTypesOnly;
    /**
     * Set when a lone document was opened automatically; onResume and applyFilters finish the host
     * activity while it is true, and it survives recreation through saved state.
     */
    private boolean quitOnResume;

    /**
     * Host callback looked up in onAttach; the filter menu item opens the filter screen through
     * it, and it is cleared in onDetach.
     */
    private MediaViewerCallback navigationPresenter;

    /**
     * Rebuilt from each loaded list and from the saved parcelables; onSaveInstanceState stores
     * only its values as a list.
     */
    private Map<String, AdditionalData> additionalData = new HashMap<>();

    /**
     * Holds the last successfully loaded list; refreshDocuments shows the full loading view only
     * while this is still null, that is, before the first load.
     */
    private DocumentListHolderFragment mediaDataFragment;

    /**
     * Grid position returned by the preview; -1 means none, and updateContent consumes it once.
     */
    private int pendingScrollPosition = -1;

    /**
     * <p>Set true if this fragment is used to pick an image. In this mode only supported file
     * types are shown and the add button is hidden.</p>
     */
    private boolean selectImageMode;

    /**
     * The current set of documents, or null if the current data set could not be loaded.
     */
    private DocumentCollection documentList;
    /**
     * Lookups lowercase the document file type first, so entries must be lowercase to match.
     */
    private HashSet<String> supportedExtensions;
    /**
     * Time of the last add-button tap in elapsedRealtime milliseconds, used by the 1000 ms
     * double-tap guard.
     */
    private long lastFabClickTime;
    /**
     * A document is shown only when every filter in activeFilters accepts it. filteredDocuments is
     * cleared and refilled in place, so the adapter is always handed the same list instance.
     */
    private final HashMap<String, ItemFilter<GetMediaDocumentList.Document>> activeFilters = new HashMap<>();
    private final ArrayList<GetMediaDocumentList.Document> filteredDocuments = new ArrayList<>();

    /**
     * Encounter DATs reported back by the preview; updateContent evicts their documents'
     * thumbnails, and the set is passed on to the preview and returned from canGoBack.
     */
    private HashSet<String> btgDoneEncounters = new HashSet<>();

    /**
     * IDs with a server thumbnail request outstanding, and IDs waiting for a free slot. Recycled
     * cells remove their ID from the queue, so items that have scrolled away are not fetched.
     */
    private final Set<String> thumbnailsInFlight = Collections.synchronizedSet(new HashSet<>());
    private final Queue<String> pendingThumbnailIds = new ConcurrentLinkedQueue<>();

    /**
     * <p>If true, scroll recycler view to position 0 on the next content update.</p>
     */
    private boolean scrollToTopPending;

    /**
     * Builds the arguments read by onCreate and the accessors; extensions may be null, in which
     * case onCreate falls back to the registry's supported set.
     */
    public static Bundle createArgs(Patient patient, OpenPatientSource source, boolean selectImage,
                                    HashSet<String> extensions) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_PATIENT, patient);
        bundle.putSerializable(KEY_OPEN_PATIENT_SOURCE, source);
        bundle.putBoolean(BUNDLE_KEY_SELECT_IMAGE_MODE, selectImage);
        bundle.putSerializable(KEY_SUPPORTED_EXTENSIONS, extensions);
        return bundle;
    }

    /**
     * Adapter entry point for a cell's image; it may start a load and return null or the
     * placeholder until the real bitmap arrives.
     */
    @Override
    public Bitmap getThumbnail(GetMediaDocumentList.Document item) {
        return getCachedThumbnail(item.getDocumentID());
    }

    /**
     * Returns whatever the cache holds right now. If nothing is cached, or only the shared
     * placeholder, loadThumbnail is started; the finished bitmap later reaches cacheThumbnail,
     * which notifies the adapter so the cell asks again. Because a placeholder counts as missing,
     * every bind of a cell that failed once retries the load. Returns null whenever the cache is
     * unavailable because the connection is not authenticated.
     */
    public Bitmap getCachedThumbnail(String id) {
        DocumentThumbnailCache cache = getThumbnailCache();
        if (cache == null) {
            return null;
        }

        if (!cache.hasDocumentThumbnail(id) ||
                cache.getDocumentThumbnail(id) == ThumbnailProvider.placeholderBitmap) {
            loadThumbnail(findDocument(id), getResources());
        }

        return cache.getDocumentThumbnail(id);
    }

    /**
     * Two columns in portrait and three in every other orientation; onConfigurationChanged
     * compares this with the current span count.
     */
    public int getColumnCount() {
        return(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 2 : 3);
    }

    /**
     * The host activity must implement PatientContext; any other host makes this cast throw.
     */
    protected OpenPatientSource getOpenPatientSource() {
        PatientContext context = (PatientContext) getHaikuActivity();
        return context.getOriginalOpenPatientSource();
    }

    /**
     * @return The current encounter, or null if there is no activity.
     */
    protected Encounter getEncounter() {
        // getPatient and getOpenPatientSource have no such null check and throw when no activity
        // is attached.
        return (getHaikuActivity() == null) ? null : ((PatientContext) getHaikuActivity()).getEncounter();
    }

    protected Patient getPatient() {
        return ((PatientContext) getHaikuActivity()).getPatient();
    }

    /**
     * Called by refreshDocuments on resume, pull-to-refresh, drawer close and a preview result
     * asking for a refresh; onDocumentsLoaded is the protected entry point for the loaded list.
     */
    protected abstract void reloadDocuments();

    /**
     * Ignored once the view is gone. An error sets documentList to null and empties the filtered
     * list, which updateContent shows as the no-data view. On success it merges per-document data,
     * keeps the raw list in the holder fragment, rebuilds the preview cache and then redraws.
     */
    protected void onDocumentsLoaded(ArrayList<GetMediaDocumentList.Document> result, CommandError error) {
        if (getView() == null) {
            return;
        }

        loadingView.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);

        if (error != null) {
            documentList = null;
            filteredDocuments.clear();
        } else {
            additionalData = AdditionalDataMapsKt.updateDocumentList(result, additionalData);

            documentList = new DocumentCollection(result);

            FragmentManager mgr = getChildFragmentManager();
            // After recreation the holder added earlier is reused. A new one is added without a
            // view; because commit runs later, the field keeps the reference until the tag lookup
            // can find it.
            if (mgr.findFragmentByTag(DOCLIST_FRAGMENT_TAG) != null) {
                mediaDataFragment = (DocumentListHolderFragment) mgr.findFragmentByTag(DOCLIST_FRAGMENT_TAG);
            }

            if (mediaDataFragment == null) {
                mediaDataFragment = new DocumentListHolderFragment();
                FragmentTransaction ft = mgr.beginTransaction();
                ft.add(mediaDataFragment, DOCLIST_FRAGMENT_TAG);
                ft.commit();
            }
            // The holder gets the unfiltered list, so filters can be reapplied to it after
            // recreation.
            mediaDataFragment.setDocuments(result);

            // Runs before updateContent, so the preview cache has its full item list before
            // rebuildFilteredList hands it the filtered ID order.
            updatePreviewCache();
        }
        updateContent();
    }

    protected void hideEmptyView() {
        emptyStateView.setVisibility(View.GONE);
    }

    /**
     * Later refreshes rely on the swipe indicator, which onDocumentsLoaded stops, rather than the
     * full loading view.
     */
    private void refreshDocuments() {
        if (loadingView != null && mediaDataFragment == null) {
            loadingView.setVisibility(View.VISIBLE);
        }

        reloadDocuments();
    }

    /**
     * A document no longer in the filtered list gets a toast. Otherwise a dedicated viewer
     * activity registered for its file type opens it when the document has a page count above
     * zero; every other case opens the preview at its filtered position.
     */
    @Override
    public void onDocumentSelected(GetMediaDocumentList.Document doc) {
        int position = filteredDocuments.indexOf(doc);
        if (position < 0) {
            Toast.makeText(getContext(), getString(StringIds.documentNotFound),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // The page count can be updated by onMediaThumbnailLoaded, so a document whose thumbnail
        // has not come back yet may still go to the preview instead.
        Map<String, Class<? extends Activity>> activityMap = ViewerRegistry.getViewerActivities(getEpicSettings());
        if (activityMap.containsKey(doc.getFileType()) && doc.getPages() > 0) {
            Intent i = new Intent();
            i.setClass(requireActivity(), activityMap.get(doc.getFileType()));

            i.putExtra("DocumentID", doc.getDocumentID());
            i.putExtra("DocumentINI", "DCS");
            i.putExtra("num pages", doc.getPages());
            startActivity(i);
        } else {
            // The filtered IDs are passed in order, so paging in the preview follows what the grid
            // currently shows.
            openPreview(position, getDocumentIds(), supportedExtensions);
        }

        // Hidden while another screen is open; onActivityResult and onResume show it again when
        // importing is allowed.
        setAddButtonVisible(false);
    }

    @SuppressLint("Range")
    private void onImportClicked() {
        if (!canImportDocuments()) {
            return;
        }

        // Without an encounter DAT the user is asked to confirm first.
        if (TextUtils.isEmpty(((PatientContext) getHaikuActivity()).getEncounter().getDAT())) {
            Bundle args = MessageDialogFragment.createArgs("",
                    getString(StringIds.noEncounterWarning));
            ConfirmDialogFragment confirmDialog = new ConfirmDialogFragment();
            confirmDialog.setArguments(args);
            confirmDialog.show(getChildFragmentManager(), ConfirmDialogFragment.class.getName());
            return;
        }

        launchCamera();
    }

    /**
     * <p>Callback for the confirmation dialog shown when importing without an encounter DAT.</p>
     */
    @Override
    public void onConfirm() {
        launchCamera();
    }

    /**
     * This method launches the camera for import, asking for the camera permission first if needed.
     */
    private void launchCamera() {
        // Check for camera permissions
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            // Without the camera permission, either a rationale snackbar whose action requests the
            // permission is shown, or the permission is requested directly. Both paths return
            // here, and a granted result calls launchCamera again from onRequestPermissionsResult.
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                HaikuActivity activity = (HaikuActivity) requireActivity();
                activity.getSnackbarHost().showWithAction(getString(StringIds.cameraPermissionRationale),
                        Snackbar.LENGTH_INDEFINITE, getString(StringIds.allowPermission),
                        v -> requestPermissions(new String[] {Manifest.permission.CAMERA},
                                PERMISSIONS_REQUEST_TAKE_PHOTO));
            } else {
                requestPermissions(new String[] {Manifest.permission.CAMERA},
                        PERMISSIONS_REQUEST_TAKE_PHOTO);
            }
            return;
        }

        // Starts the capture screen for a clinical image; a result of 2 later makes the next
        // content update scroll to the top.
        Intent intent = MediaCaptureActivity.createIntentWithOptions(
                getContext(),
                (PatientContext)getHaikuActivity(),
                MediaCaptureActivity.CaptureRequest2.ClinicalImage,
                false,
                null,
                CameraActivity.NavigationBehavior.Allow);

        startActivityForResult(intent, CAMERA_OPEN_REQUEST_CODE);
    }

    /**
     * Only the cell is refreshed; the bitmap itself is not stored here.
     */
    @Override
    public void onImageLoaded(ImageResultTarget imgResult, String documentId, Bitmap bitmap) {
        if (getDocumentAdapter() != null) {
            getDocumentAdapter().notifyDocumentChanged(documentId);
        }
    }

    /**
     * Ignores null or zero-sized bitmaps. It also does nothing while the adapter, cache or
     * settings are missing, for example after onDestroyView. Storing the same instance that is
     * already cached is skipped, so a repeated result does not trigger another redraw.
     */
    protected void cacheThumbnail(Bitmap thumb, String docId) {

        if (thumb != null && thumb.getHeight() >= 1 && thumb.getWidth() >= 1
                && getDocumentAdapter() != null && getThumbnailCache() != null
                && getEpicSettings() != null) {
            Bitmap previousBitmap = getThumbnailCache().getDocumentThumbnail(docId);
            if (previousBitmap != thumb) {
                getThumbnailCache().addDocumentThumbnail(docId, thumb);
                // The bitmap is written both to the cache returned by getThumbnailCache and to the
                // shared DocumentThumbnailCache object in settings.
                getEpicSettings().sharedObject(
                        DocumentThumbnailCache.class).addDocumentThumbnail(docId, thumb);

                if (getDocumentAdapter() == null) {
                    return;
                }
                getDocumentAdapter().notifyDocumentChanged(docId);
            }
        }
    }

    /**
     * Null between onDestroyView and the next onCreateView, because recyclerView is cleared there;
     * callers treat null as no grid to update.
     */
    private DocumentAdapter getDocumentAdapter() {
        if (recyclerView == null) {
            return null;
        }

        return (DocumentAdapter) recyclerView.getAdapter();

    }

    /**
     * Background task that decodes thumbnail bytes returned by the server.
     */
    static class ThumbnailDecodeTask extends AsyncTask<Object, Void, Bitmap> {
        /**
         * The fragment is held weakly so a pending decode does not keep a destroyed fragment
         * alive; if it has been collected, the result is dropped. Params arrive in the order ID,
         * bytes, width, height. Null bytes or an OutOfMemoryError leave the cache untouched, so
         * the next bind of that cell retries.
         */
        private final WeakReference<AbstractMediaViewerFragment> fragmentRef;
        private String documentId;
        private byte[] imgBytes;
        private int width;
        private int height;

        ThumbnailDecodeTask(AbstractMediaViewerFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            // Params: ID, byte[], width, height
            documentId = (String) params[0];
            imgBytes = (byte[]) params[1];
            width = (int)params[2];
            height = (int)params[3];

            if (imgBytes == null) {
                return null;
            }

            Bitmap b;
            try {
                b = BitmapUtils.decodeSampledRgb(imgBytes, height, width, true);
            } catch (OutOfMemoryError e) {
                b = null;
            }

            return b;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (fragmentRef.get() == null || result == null) {
                return;
            }

               fragmentRef.get().cacheThumbnail(result, documentId);
               imgBytes = null; // perhaps help GC
        }
    }

    /**
     * Decodes a drawable resource and scales it to the thumbnail size off the main thread. Params
     * arrive in the order resource ID, Resources, document ID, height, width, exactly as
     * showPlaceholderThumbnail passes them, and the result goes through cacheThumbnail like any
     * other thumbnail.
     */
    static class PlaceholderThumbnailTask extends AsyncTask<Object, Void, Bitmap> {

        private final WeakReference<AbstractMediaViewerFragment> fragmentRef;
        private String documentId;
        private WeakReference<Resources> resourcesRef;
        private int height;
        private int width;
        private int resourceId = 0;

        PlaceholderThumbnailTask(AbstractMediaViewerFragment frag) {
            fragmentRef = new WeakReference<>(frag);
        }

        @Override
        protected Bitmap doInBackground(Object... params) {

            // Params: ResourceID, Resource (assets), documentID, height, width
            resourceId = (int)params[0];
            resourcesRef = new WeakReference<>((Resources)params[1]);
            documentId = (String)params[2];
            height = (int)params[3];
            width = (int)params[4];

            Bitmap b = null;
            try {

                // The Resources object is held weakly; if it is already gone, no bitmap is
                // produced.
                if (resourcesRef.get() == null) {
                    return null;
                }

                b = BitmapFactory.decodeResource(resourcesRef.get(), resourceId);
                b = BitmapUtils.scaleToFit(b, height, width);

            } catch (OutOfMemoryError e) {
                b = null;
            }

            return b;
        }

        @Override
        protected void onPostExecute(Bitmap result)
        {

            if (fragmentRef.get() == null || result == null) {
                return;
            }

            fragmentRef.get().cacheThumbnail(result, documentId);

        }
    }

    /**
     * Draws either the no-data state (documentList null after a failed load) or the filtered grid.
     * After each branch the options menu is invalidated, so onPrepareOptionsMenu can hide or show
     * search and filter.
     */
    private void updateContent() {
        if (noDataView != null && documentList == null) {
            noDataView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyStateView.setVisibility(View.GONE);
            Objects.requireNonNull(requireActivity()).invalidateOptionsMenu();
        } else {
            rebuildFilteredList();
            getDocumentAdapter().setDocuments(filteredDocuments);

            // With exactly one document shown, it is opened right away, and the remaining view
            // updates are skipped by returning. When the host comes back, onResume sees
            // quitOnResume and finishes.
            if (autoOpenSingleDocument && filteredDocuments != null && filteredDocuments.size() == 1) {
                quitOnResume = true;
                onDocumentSelected(filteredDocuments.get(0));
                return;
            }

            // Thumbnails cached for documents of encounters in btgDoneEncounters are evicted and
            // their cells notified, so the next bind runs loadThumbnail again with the documents'
            // current flags. For example, a set holding one DAT shared by three documents causes
            // three evictions and three redraws.
            if (btgDoneEncounters != null && !btgDoneEncounters.isEmpty()) {
                for (String dat : btgDoneEncounters) {
                    for (GetMediaDocumentList.Document document : filteredDocuments) {
                        if (dat.equals(document.getDAT())) {
                            thumbnailCache.removeDocumentThumbnail(document.getDocumentID());
                            getDocumentAdapter().notifyDocumentChanged(document.getDocumentID());
                        }
                    }
                }
            }

            noDataView.setVisibility(View.GONE);
            // The empty view follows the filtered list, while the grid follows the unfiltered one.
            // If filters reject all five loaded documents, the empty view shows over a visible but
            // empty grid; if the server returned none, the grid is hidden.
            emptyStateView.setVisibility(filteredDocuments.isEmpty() ? View.VISIBLE : View.GONE);

            recyclerView.setVisibility(!documentList.getDocuments().isEmpty() ? View.VISIBLE : View.GONE);

            // Both scrolls may run in one pass; the pending preview position is requested last, so
            // that is where the grid ends up.
            if (scrollToTopPending) {
                recyclerView.smoothScrollToPosition(0);
                scrollToTopPending = false;
            }

            if (pendingScrollPosition != -1) {
                recyclerView.smoothScrollToPosition(pendingScrollPosition);
                pendingScrollPosition = -1;
            }
            Objects.requireNonNull(requireActivity()).invalidateOptionsMenu();
        }
    }

    /**
     * Does nothing when no list is loaded, leaving filteredDocuments as it was. Otherwise it keeps
     * documentList's order and accepts a document only if every filter accepts it, stopping at the
     * first rejection. With four documents, an imported-by-me filter passing two and a text filter
     * passing one of those two, the result is one document.
     */
    private void rebuildFilteredList() {
        if (documentList == null) {
           return;
        }

        filteredDocuments.clear();
        if (activeFilters.isEmpty()) {
            filteredDocuments.addAll(documentList.getDocuments());
        } else {
            for (GetMediaDocumentList.Document item : documentList.getDocuments()) {
                boolean accept = true;
                for (ItemFilter<GetMediaDocumentList.Document> f : activeFilters.values()) {
                    if (!f.accept(item)) {
                        accept = false;
                        break;
                    }
                }

                if (accept) {
                    filteredDocuments.add(item);
                }
            }
        }

        // The preview cache gets the same filtered ID order, so the preview pages through exactly
        // the grid's documents.
        MVPreviewItemCache cache = getEpicSettings().sharedObject(MVPreviewItemCache.class);
        if (cache != null) {
            cache.updateFilteredDocList(getDocumentIds());
        }
    }

    /**
     * Chooses the thumbnail source. A non-retrievable document gets one placeholder, and a
     * supported type with getBTGRequired gets another. Any other supported type is fetched from
     * the server, and an unsupported type gets a file-type thumbnail from
     * FragmentThumbnailLoadTask. For example, type "JPG" with "jpg" in the set and both flags
     * clear is fetched; "docx" not in the set gets the file-type image. A document with a null
     * type is treated as unsupported.
     */
    private void loadThumbnail(GetMediaDocumentList.Document doc, Resources assets) {
        if (doc == null) {
            return;
        }

        boolean supportedType = doc.getFileType() != null && supportedExtensions.contains(doc.getFileType().toLowerCase());

        // Unretrievable and break-the-glass documents get a placeholder; other supported types are
        // fetched from the server and the rest get a file-type thumbnail.
        if (!doc.getRetrievable()) {
            showPlaceholderThumbnail(DrawableResources.notRetrievableThumbnail, getResources(),
                    doc.getDocumentID());
        } else if (supportedType && doc.getBTGRequired()) {
            showPlaceholderThumbnail(DrawableResources.btgRequiredThumbnail, getResources(),
                    doc.getDocumentID());
        } else if (supportedType) {
            fetchThumbnail(doc.getDocumentID());
        } else {
            new FragmentThumbnailLoadTask(this,
                    assets,
                    thumbnailHeight, thumbnailWidth).execute(doc);
        }
    }

    /**
     * Height comes before width here because that is the order PlaceholderThumbnailTask reads its
     * params in.
     */
    private void showPlaceholderThumbnail(int resourceId, Resources resources, String documentId) {
        new PlaceholderThumbnailTask(this).execute(resourceId, resources, documentId,
                thumbnailHeight, thumbnailWidth);
    }

    /**
     * The button is looked up in onCreateView, so calls made before the view exists are ignored.
     */
    private void setAddButtonVisible(boolean visible) {
        if (addButton != null) {
            if (visible) {
                addButton.show();
            } else {
                addButton.hide();
            }
        }
    }

    /**
     * Called from onViewCreated. It wires the icon, description and click handler only when
     * importing is allowed outside select-image mode; otherwise the button is hidden.
     */
    private void updateAddButton() {
        // If the user can't import new documents for some reason, hide the add button.
        if (canImportDocuments() && !selectImageMode) {

            addButton.show();
            addButton.setImageDrawable(
                    ContextCompat.getDrawable(getContext(), DrawableResources.addIcon));

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // lastFabClickTime is updated on every tap, including suppressed ones. Taps at
                    // 0, 600 and 1200 ms therefore open import only once, because each gap from
                    // the previous tap is 1000 ms or less.
                    long now = SystemClock.elapsedRealtime();
                    // Prevent this from opening twice in a row, which can happen if the user
                    // double-clicks the button quickly enough.
                    if (now - lastFabClickTime > 1000) {
                        onImportClicked();
                    }
                    lastFabClickTime = now;
                }
            });

            addButton.setContentDescription(getString(StringIds.addDocumentDescription));
            CoordinatorLayout.LayoutParams params =
                    (CoordinatorLayout.LayoutParams) addButton.getLayoutParams();
            addButton.setLayoutParams(params);
            // Before API 21 views have no elevation, so bringToFront keeps the button drawn above
            // its siblings.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                addButton.bringToFront();
            }
        } else {
            addButton.hide();
        }
    }

    /**
     * permitted needs settings, media capture permission, a server that is not read-only and a
     * device camera. allowed additionally requires that any current encounter is not read-only.
     * Only when RoverCheck.isRover() is true does the encounter's read-only state matter. For
     * example, a read-only encounter with everything else in place gives false in that case and
     * true otherwise.
     */
    protected boolean canImportDocuments() {
        EpicSettings epicSettings = getEpicSettings();
        boolean permitted = epicSettings != null &&
                MediaCaptureActivity.hasMediaCapturePermission(getEpicSettings()) &&
            !getEpicSettings().getServerInfo().isReadOnly() &&
                requireActivity().getPackageManager().hasSystemFeature("android.hardware.camera");
        boolean allowed = !(getEncounter() != null && Encounter.isEncounterReadOnly(getEncounter())) && permitted;
        return RoverCheck.isRover() ? allowed : permitted;
    }

    /**
     * IDs in filtered order; used for the preview intent and the preview cache.
     */
    private ArrayList<String> getDocumentIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (GetMediaDocumentList.Document document : filteredDocuments) {
            ids.add(document.getDocumentID());
        }

        return ids;
    }

    /**
     * Starts the preview for a result handled under EXTERNAL_VIEWER_REQUEST. The select-image flag
     * is read from the arguments, not from the field, and the btgDoneEncounters set is passed
     * along.
     */
    public void openPreview(int index, ArrayList<String> docIds,
                            HashSet<String> extensions) {
        startActivityForResult(MVPreviewActivity.createIntent(getHaikuActivity(),
                        getPatient(),
                        getOpenPatientSource(),
                        docIds,
                        index,
                        true,
                        true,
                        getArguments() != null
                                && getArguments().getBoolean(BUNDLE_KEY_SELECT_IMAGE_MODE),
                        extensions, btgDoneEncounters),
                EXTERNAL_VIEWER_REQUEST);
    }

    /**
     * Passes only documents flagged as imported by the current user; applied when importedByMeOnly
     * is set.
     */
    private static class ImportedByMeFilter implements ItemFilter<GetMediaDocumentList.Document> {

        @Override
        public boolean accept(GetMediaDocumentList.Document item) {
            return item.isImportedByMe();
        }
    }

    /**
     * Rejects documents with no file type and lowercases the type before the lookup. The set is
     * held by reference, not copied.
     */
    private static class SupportedTypeFilter implements ItemFilter<GetMediaDocumentList.Document> {

        final Set<String> allowedTypes;

        SupportedTypeFilter(Set<String> allowedTypes) {
            this.allowedTypes = allowedTypes;
        }

        @Override
        public boolean accept(GetMediaDocumentList.Document item) {
            return item.getFileType() != null && allowedTypes.contains(item.getFileType().toLowerCase());
        }
    }

    /**
     * Rebuilds only when a filter was actually removed and never notifies the adapter; callers
     * such as the search listener call setDocuments afterwards.
     */
    private void removeFilter(String key) {
        if (activeFilters.containsKey(key)) {
            activeFilters.remove(key);

            rebuildFilteredList();
        }
    }

    /**
     * Returns null when no list is loaded, as after a failed load; callers use that to skip stale
     * responses.
     */
    private GetMediaDocumentList.Document findDocument(String docId) {
        if (documentList == null) {
            return null;
        }

        return documentList.getDocumentById(docId);
    }

    /**
     * A preview that returns OK passes its result up and finishes the host, which is how a picked
     * image comes back. Any other preview result either reloads the list, taking any returned
     * btgDoneForEncounters set first, or remembers the scroll position for the next update. The
     * filter screen's result replaces both flags and reapplies the filters.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == EXTERNAL_VIEWER_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                requireActivity().setResult(Activity.RESULT_OK, data);
                requireActivity().finish();
            } else {
                if (data != null && data.getBooleanExtra("ShouldRefreshDocList", false)) {
                    if (data.hasExtra("btgDoneForEncounters")) {
                        btgDoneEncounters = (HashSet<String>) data.getSerializableExtra("btgDoneForEncounters");
                    }

                    refreshDocuments();
                } else if (data != null && recyclerView != null) {
                    pendingScrollPosition = data.getIntExtra("ScrollPosition", -1);
                }
                setAddButtonVisible(canImportDocuments() && !selectImageMode);
            }
        } else if (requestCode == EXTERNAL_FILTER_VIEWER_REQUEST) {
            // The text filter is dropped first; applyFilters adds it back from the search view's
            // current query when a search view exists.
            removeFilter(TEXT_CRITERION_KEY);
            if (data != null) {
                importedByMeOnly = data.getBooleanExtra("ShowMineOnlyIntentKey", importedByMeOnly);
                supportedTypesOnly = data.getBooleanExtra("ShowSupportedFileTypesOnlyIntentKey", supportedTypesOnly);
                applyFilters();
            }
        } else if (requestCode == CAMERA_OPEN_REQUEST_CODE) {
            if (resultCode == 2) {
                scrollToTopPending = true;
            }
        }

        // Any result carrying SaveAndClose, whatever its request code, cancels through the host
        // and finishes it; the host must be a PatientHolderActivity.
        if (data != null && data.getBooleanExtra("SaveAndClose", false)) {
            ((PatientHolderActivity) requireActivity()).onCancelRequested();
            requireActivity().finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stores the host callback used by the filter menu item.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        navigationPresenter = FragmentUtils.findCallback(this, MediaViewerCallback.class);
    }

    /**
     * When rotation changes the column count, for example from 2 in portrait to 3 in landscape, a
     * new grid layout manager replaces the old one. The old manager's saved state is restored into
     * it so the scroll position carries over.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (recyclerView != null &&
                ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount() != getColumnCount()) {
            Parcelable savedState = recyclerView.getLayoutManager().onSaveInstanceState();
            recyclerView.setLayoutManager(
                    new GridLayoutManager(getContext(), getColumnCount(),
                            RecyclerView.VERTICAL, false));
            recyclerView.getLayoutManager().setMeasurementCacheEnabled(false);
            recyclerView.getLayoutManager().onRestoreInstanceState(savedState);
        }
    }

    /**
     * Reads thumbnail sizes and registers with the shared cache. On first creation the flags come
     * from the arguments. On recreation they come from saved state, and the loaded list is rebuilt
     * from the holder fragment without a reload. In both cases it then registers the memory
     * callbacks and resolves the supported extensions.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thumbnailWidth = getResources().getDimensionPixelSize(Dimens.mediaThumbnailWidth);
        thumbnailHeight = getResources().getDimensionPixelSize(Dimens.mediaThumbnailHeight);

        thumbnailCache = getThumbnailCache();
        if (thumbnailCache != null) {
            thumbnailCache.registerObserver(this);
        }

        if (savedInstanceState == null) {
            importedByMeOnly = false;
            supportedTypesOnly = false;
            quitOnResume = false;
            if (getArguments() != null) {
                selectImageMode = getArguments().getBoolean(
                        BUNDLE_KEY_SELECT_IMAGE_MODE, false);
                supportedTypesOnly = selectImageMode;
            }
        } else {
            importedByMeOnly = savedInstanceState.getBoolean(BUNDLE_KEY_FILTER_STATE);
            supportedTypesOnly = savedInstanceState.getBoolean(BUNDLE_KEY_FILTER_SUPPORTED_STATE);
            selectImageMode = savedInstanceState.getBoolean(BUNDLE_KEY_SELECT_IMAGE_MODE);
            quitOnResume = savedInstanceState.getBoolean("QuitOnResumeKey");

            if (mediaDataFragment == null) {
                mediaDataFragment = (DocumentListHolderFragment) getChildFragmentManager()
                        .findFragmentByTag(DOCLIST_FRAGMENT_TAG);
            }
            // filteredDocuments keeps the holder's order but includes only IDs found in the
            // preview cache's list. If that cache is missing, it stays empty until the next
            // rebuild.
            if (mediaDataFragment != null && mediaDataFragment.getDocuments() != null) {
                documentList = new DocumentCollection(mediaDataFragment.getDocuments());
                MVPreviewItemCache cache = getEpicSettings().sharedObject(MVPreviewItemCache.class);
                if (cache != null) {
                    List<String> ids = cache.getDocumentList();
                    for (GetMediaDocumentList.Document doc : mediaDataFragment.getDocuments()) {
                        if (ids.contains(doc.getDocumentID())) {
                            filteredDocuments.add(doc);
                        }
                    }
                }
            }

            final ArrayList<Parcelable> parcelables =
                    savedInstanceState.getParcelableArrayList(BUNDLE_KEY_ADDITIONAL_DATA);
            if (parcelables != null) {
                additionalData = AdditionalDataMapsKt.buildAdditionalDataMap((List<AdditionalData>) (List<?>) parcelables);
            }
        }

        getHaikuApplication().registerComponentCallbacks(memoryCallbacks);

        // Extensions passed through createArgs take priority over the registry's set.
        HashSet<String> extensionsExtra =
                getArguments() == null ?
                        null : (HashSet<String>) getArguments().getSerializable(
                        KEY_SUPPORTED_EXTENSIONS);

        supportedExtensions = extensionsExtra == null ?
                ViewerRegistry.getSupportedExtensions(getEpicSettings()) :
                extensionsExtra;

        setTitle(new StringValue(getString(StringIds.mediaTitle)));
    }

    /**
     * Search input is limited by Windows1252InputFilter. The add button is hidden while the search
     * view is attached and restored when it detaches. Each text change replaces the text filter
     * and pushes the new list to the adapter.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.mediaViewer, menu);

        MenuItem searchItem = menu.findItem(ViewIds.searchMenuItem);
        searchView = (SearchView) searchItem.getActionView();
        EditText editText = searchView.findViewById(ViewIds.searchSrcText);
        editText.setFilters(new InputFilter[] {new Windows1252InputFilter(getContext())});

        searchView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                if (addButton != null && addButton.getVisibility() == View.VISIBLE) {
                    addButton.hide();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                setAddButtonVisible(canImportDocuments() && !selectImageMode);
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to SearchView itself.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // With no list loaded, the change is consumed without adding a filter.
                if (documentList == null) {
                    return true;
                }

                if (!TextUtils.isEmpty(query)) {
                    addFilter(TEXT_CRITERION_KEY, new TextFilter(query,
                            AbstractMediaViewerFragment.this.getHaikuApplication().getLocaleFormatting(),
                            AbstractMediaViewerFragment.this.getContext(),
                            AbstractMediaViewerFragment.this.getPatient()));

                    DocumentAdapter adapter = getDocumentAdapter();
                    if (adapter != null) {
                        adapter.setDocuments(filteredDocuments);
                        emptyStateView.setVisibility(filteredDocuments.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                } else if (isResumed()) {
                        removeFilter(TEXT_CRITERION_KEY);
                    DocumentAdapter adapter = getDocumentAdapter();
                    if (adapter != null) {
                        adapter.setDocuments(filteredDocuments);
                    }
                    emptyStateView.setVisibility(filteredDocuments.isEmpty() ? View.VISIBLE : View.GONE);
                }

                // Consume this event.
                return true;
            }
        });
        // Integer.MAX_VALUE lets the expanded search view take the whole toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
    }

    /**
     * Runs only while resumed, and finishes instead when quitOnResume is set. Each add or remove
     * rebuilds filteredDocuments, so one call can rebuild up to three times; the adapter is
     * updated later by updateContent.
     */
    private void applyFilters() {
        if (!isResumed()) {
            return;
        }

        if (quitOnResume) {
            requireActivity().finish();
            return;
        }

        if (importedByMeOnly) {
            addFilter(IMPORTED_BY_ME_KEY, new ImportedByMeFilter());
            emptyStateView.setVisibility(filteredDocuments.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            removeFilter(IMPORTED_BY_ME_KEY);
            emptyStateView.setVisibility(filteredDocuments.isEmpty() ? View.VISIBLE : View.GONE);
        }

        if (supportedTypesOnly) {
            addFilter(SUPPORTED_FILE_TYPES_KEY, new SupportedTypeFilter(supportedExtensions));
            emptyStateView.setVisibility(filteredDocuments.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            removeFilter(SUPPORTED_FILE_TYPES_KEY);
            emptyStateView.setVisibility(filteredDocuments.isEmpty() ? View.VISIBLE : View.GONE);
        }

        // An empty query still installs a text filter. "".split(" ") yields one empty term, and
        // every string contains "", so that filter accepts every document.
        if (searchView != null && searchView.getQuery() != null) {
            String query = searchView.getQuery().toString();
            addFilter(TEXT_CRITERION_KEY, new TextFilter(query,
                    getHaikuApplication().getLocaleFormatting(), getContext(), getPatient()));
        }
    }

    /**
     * Replaces any filter under the same key and rebuilds the filtered list at once; the adapter
     * is not notified here.
     */
    public final void addFilter(String key, ItemFilter<GetMediaDocumentList.Document> filter) {
        activeFilters.put(key, filter);

        rebuildFilteredList();
    }

    /**
     * Resolves the accent colour attribute and falls back to 0 when it cannot be resolved; the
     * TypedArray is recycled after the read.
     */
    private int getAccentColor() {
        TypedValue value = new TypedValue();
        TypedArray arr =  getContext().
                obtainStyledAttributes(value.data, new int[] {ColorRes.accentColor});
        int color = arr.getColor(0, 0);
        arr.recycle();
        return color;
    }

    /**
     * Builds the grid with a measurement-free layout manager and wires the refresh gesture.
     * Filters are added from the saved flags before the adapter receives filteredDocuments.
     * rebuildFilteredList does nothing while documentList is null, so a first creation starts with
     * an empty grid.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.mediaViewerFragment, container, false);

        noDataView = v.findViewById(ViewIds.noDataView);
        swipeRefreshLayout = v.findViewById(ViewIds.swipeRefresh);
        swipeRefreshLayout.setColorSchemeColors(getAccentColor());

        recyclerView = v.findViewById(ViewIds.documentGrid);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),
                getColumnCount(), RecyclerView.VERTICAL, false));
        recyclerView.getLayoutManager().setMeasurementCacheEnabled(false);
        recyclerView.setNestedScrollingEnabled(false);
        addButton = v.findViewById(ViewIds.addButton);
        loadingView = v.findViewById(ViewIds.loadingView);

        swipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {

            // The refresh gesture can start only when the grid is hidden or already scrolled to
            // its top; -1 checks upward scrolling.
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                return recyclerView != null && recyclerView.getVisibility() == View.VISIBLE &&
                        recyclerView.canScrollVertically(-1);
            }
        });

        DocumentAdapter docAdapter = new DocumentAdapter(getHaikuApplication().getLocaleFormatting(), getPatient(),
                ViewerRegistry.getSupportedExtensions(getEpicSettings()));
        docAdapter.setClickListener(this);
        docAdapter.setThumbnailProvider(this);

        if (supportedTypesOnly) {
            addFilter(SUPPORTED_FILE_TYPES_KEY, new SupportedTypeFilter(supportedExtensions));
        }
        if (importedByMeOnly) {
            addFilter(IMPORTED_BY_ME_KEY, new ImportedByMeFilter());
        }
        docAdapter.setDocuments(filteredDocuments);
        docAdapter.setRecycleListener(new DocumentAdapter.RecycleListener() {
            @Override
            public void onRecycled(String documentId) {
                // Locks the same monitor that fetchThumbnail and onMediaThumbnailLoaded use for
                // the queue.
                synchronized (pendingThumbnailIds) {
                    pendingThumbnailIds.remove(documentId);
                }
            }
        });

        recyclerView.setAdapter(docAdapter);
        emptyStateView = v.findViewById(ViewIds.emptyView);

        return v;
    }

    /**
     * Unregisters from the cache and empties it, detaches the memory callbacks and drops the cache
     * and holder references. activeFilters is cleared; a recreated fragment rebuilds the filters
     * from its saved flags in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (thumbnailCache != null) {
           thumbnailCache.unregisterObserver(this);
            thumbnailCache.evictAll();
        }

        getHaikuApplication().unregisterComponentCallbacks(memoryCallbacks);
        memoryCallbacks = null;
        thumbnailCache = null;
        mediaDataFragment = null;

        // In-flight and queued thumbnail IDs are cleared only when the fragment is being removed,
        // not when it is being recreated.
        if (isRemoving()) {
            thumbnailsInFlight.clear();
            pendingThumbnailIds.clear();
        }

        activeFilters.clear();
    }

    /**
     * Detaching the adapter's listeners and nulling the view fields makes getDocumentAdapter
     * return null, so late thumbnail or image callbacks become no-ops.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null) {
            if (recyclerView.getAdapter() != null) {
                DocumentAdapter adapter = (DocumentAdapter) recyclerView.getAdapter();
                adapter.setClickListener(null);
                adapter.setThumbnailProvider(null);
                adapter.setRecycleListener(null);
            }

            recyclerView.setAdapter(null);
        }
        recyclerView = null;
        swipeRefreshLayout = null;
        noDataView = null;
        emptyStateView = null;
        searchView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        navigationPresenter = null;
    }

    /**
     * Reloads only when authenticated and the shared update tracker has its flag set; the flag is
     * cleared first, so each flagged update triggers exactly one reload.
     */
    @Override
    public void onDrawerClosed() {
        super.onDrawerClosed();

        if (Connection.isAuthenticated(getEpicConnection()) && getEpicSettings() != null &&
                getEpicSettings().sharedObject(ClinicalMediaUpdateTracker.class)._hasUpdate) {
            getEpicSettings().sharedObject(ClinicalMediaUpdateTracker.class)._hasUpdate = false;
            refreshDocuments();
        }
    }

    /**
     * Requests a thumbnail from the server, queueing the request when too many are already in
     * flight.
     */
    private void fetchThumbnail(String documentId) {
        // The in-flight count is read under its own lock and then compared while holding the
        // queue's lock. At eight or more outstanding requests the ID is queued and nothing is
        // sent.
        int numInFlight;
        synchronized(thumbnailsInFlight) {
            numInFlight = thumbnailsInFlight.size();
        }

        synchronized(pendingThumbnailIds) {
            if (numInFlight >= THUMBNAIL_DECODE_CONCURRENCY) {
                pendingThumbnailIds.add(documentId);
                return;
            }
        }

        // Requests twice the display size; with a 150 px wide thumbnail the server is asked for
        // 300 px. Connection errors are suppressed, and the reply arrives in
        // onMediaThumbnailLoaded through its CommandName annotation.
        GetMediaThumbnail.Request request = new GetMediaThumbnail.Request(documentId,
                thumbnailWidth * 2, thumbnailHeight * 2);
        Command<GetMediaThumbnail.Request, GetMediaThumbnail.Response> cmd =
                new Command<>(getEpicConnection(),
                "Epic.Mobile.MediaViewer.GetMediaThumbnail",
                request,
                GetMediaThumbnail.Response.class);
        cmd.addOption(CommandOption.SuppressConnectionErrors);

        synchronized(thumbnailsInFlight) {
            thumbnailsInFlight.add(documentId);
        }
        cmd.beginExecuteWithEvents(this);
    }

    /**
     * Handles the response to a thumbnail request.
     */
    @CommandName(name = "Epic.Mobile.MediaViewer.GetMediaThumbnail")
    protected void onMediaThumbnailLoaded(Command<GetMediaThumbnail.Request,
            GetMediaThumbnail.Response> cmd) {

        // Frees this ID's slot and starts at most one queued request, so each completion makes
        // room for exactly one waiting ID.
        synchronized(thumbnailsInFlight) {
            thumbnailsInFlight.remove(cmd.getRequest().getDocumentID());
        }

        // This could have been queued when we were at capacity.
        synchronized(pendingThumbnailIds) {
            if (!pendingThumbnailIds.isEmpty()) {
                // fetchThumbnail takes the queue's monitor again while it is held here; Java
                // monitors are reentrant, so this does not deadlock.
                fetchThumbnail(pendingThumbnailIds.poll());
            }
        }
        // On error the shared placeholder is cached. getCachedThumbnail treats the placeholder as
        // missing, so the next bind of that cell requests the thumbnail again.
        if (cmd.getError() != null) {
            // Fall back to the placeholder thumbnail.
            cacheThumbnail(ThumbnailProvider.placeholderBitmap, cmd.getRequest().getDocumentID());
            return;
        }

        // The document may have been remove from the list since then.
        GetMediaDocumentList.Document doc = findDocument(cmd.getRequest().getDocumentID());
        if (doc == null) {
            return;
        }

        // The page count stored here decides whether onDocumentSelected can open a dedicated
        // viewer. Without content, a returned extension becomes the file type and gets a file-type
        // thumbnail. With content, the bytes are decoded off the main thread.
        doc.setPages(cmd.getResponse().getPages());
        if (cmd.getResponse().getContent() == null) {
            // No thumbnail content; use a file-type thumbnail if an extension was returned.
            String fileExtension = cmd.getResponse().getFileExtension();
            if (fileExtension != null && fileExtension.length() > 0) {
                doc.setFileType(cmd.getResponse().getFileExtension());
                new FragmentThumbnailLoadTask(this, getResources(),
                        thumbnailHeight, thumbnailWidth).execute(doc);
            }
        } else {
            // Decode the returned thumbnail.
            new ThumbnailDecodeTask(this).execute(cmd.getRequest().getDocumentID(),
                    cmd.getResponse().getContent(),
                    thumbnailWidth, thumbnailHeight);
        }

        AdditionalDataMapsKt.updateAdditionalDataForDocument(additionalData, doc);

        // Assumes the preview cache exists; the matching preview item receives the same page
        // count.
        PreviewItem item = getEpicSettings().sharedObject(MVPreviewItemCache.class)
                .retrievePreviewItem(doc.getDocumentID());
        if (item != null) {
            item.setIndex(doc.getPages());
        }
    }

    /**
     * Opens the filter screen through the host with the current flags. The last argument is false
     * in select-image mode.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.filterMenuItem) {
            navigationPresenter.applyFilters(importedByMeOnly, supportedTypesOnly, !selectImageMode);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The add button stays hidden while paused; onResume shows it again when importing is allowed.
     */
    @Override
    public void onPause() {
        super.onPause();
        setAddButtonVisible(false);
    }

    /**
     * The filter icon shows the active state when either flag is set. Search and filter are hidden
     * while no list is loaded, and the search hint follows importedByMeOnly.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem filterItem = menu.findItem(ViewIds.filterMenuItem);
        MenuItem searchItem = menu.findItem(ViewIds.searchMenuItem);
        if (importedByMeOnly || supportedTypesOnly) {
            filterItem.setIcon(DrawableResources.filterActiveIcon);
        } else {
            filterItem.setIcon(DrawableResources.filterIcon);
        }

        if (documentList == null) {
            filterItem.setVisible(false);
            searchItem.setVisible(false);
        } else {
            filterItem.setVisible(true);
            searchItem.setVisible(true);
        }

        if (searchView != null) {
            searchView.setQueryHint(getString(importedByMeOnly
                    ? StringIds.searchMyDocumentsHint : StringIds.searchDocumentsHint));
        }
    }

    /**
     * A grant restarts launchCamera, which now passes its permission check. On denial, no
     * rationale means further requests are not shown to the user, so a snackbar links to the app's
     * settings page through a package: URI. A denial that still allows a rationale does nothing,
     * and the next tap shows the rationale snackbar.
     */
    @SuppressLint("Range")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantRes) {
        if (requestCode == PERMISSIONS_REQUEST_TAKE_PHOTO && grantRes.length > 0) {
            if (grantRes[0] == PackageManager.PERMISSION_GRANTED) {
                launchCamera();
                return;
            } else {
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(),
                        Manifest.permission.CAMERA);
                if (!showRationale) {
                    HaikuActivity activity = (HaikuActivity) getContext();
                    activity.getSnackbarHost().showWithAction(
                            getString(StringIds.cameraPermissionDenied, Platform2.getAppInfo().getName()),
                            Snackbar.LENGTH_LONG, getString(StringIds.openSettings),
                            v -> {
                                Intent intent = new Intent(Settings.
                                        ACTION_APPLICATION_DETAILS_SETTINGS);

                                Uri uri = Uri.parse("package:" + getContext().getPackageName());
                                intent.setData(uri);
                                startActivity(intent);
                            });
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantRes);
    }

    /**
     * Filters are applied before the reload, so the reloaded list passes through the current
     * flags. The list is reloaded on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (quitOnResume) {
            requireActivity().finish();
        }

        setAddButtonVisible(canImportDocuments() && !selectImageMode);
        applyFilters();
        refreshDocuments();
    }

    /**
     * Only flags and per-document data go into the bundle; the documents themselves survive in the
     * holder fragment.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(BUNDLE_KEY_FILTER_STATE, importedByMeOnly);
        outState.putBoolean(BUNDLE_KEY_FILTER_SUPPORTED_STATE, supportedTypesOnly);
        outState.putBoolean(BUNDLE_KEY_SELECT_IMAGE_MODE, selectImageMode);
        outState.putBoolean("QuitOnResumeKey", quitOnResume);

        outState.putParcelableArrayList(BUNDLE_KEY_ADDITIONAL_DATA,
                new ArrayList<>(additionalData.values()));
    }

    /**
     * Shows the content, sets up the add button and makes a swipe gesture call refreshDocuments.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        showContent();

        setAddButtonVisible(canImportDocuments() && !selectImageMode);

        if (addButton != null) {
            updateAddButton();
        }
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshDocuments();
                    }
                });
    }

    /**
     * Builds one preview item per loaded document in list order, filtered out or not, and replaces
     * the cache's item list. The filtered order is sent separately by rebuildFilteredList. The
     * caption is empty when the date is empty or just ",".
     */
    private void updatePreviewCache() {
        if (getEpicSettings() == null || getDocumentAdapter() == null) {
            return;
        }
        MVPreviewItemCache cache = getEpicSettings().sharedObject(MVPreviewItemCache.class);

        ArrayList<PreviewItem> previewItemList = new ArrayList<>(documentList.getDocuments().size());
        for (GetMediaDocumentList.Document doc : documentList.getDocuments()) {

            PreviewItemBuilder builder = new PreviewItemBuilder(doc.getDocumentID());
            builder.setTitle(doc.getFileType());
            builder.setIndex(doc.getPages());
            builder.setLoaded(doc.getBTGRequired());
            builder.setFlag(doc.getRetrievable());
            builder.setSubtitle(ViewerRegistry.getDocumentTitle(doc, getContext(),
                    getPatient(), getHaikuApplication().getLocaleFormatting()));
            builder.setLabel(doc.getUsername());
            builder.setCaption(TextUtils.isEmpty(doc.getDateTime()) || ",".equalsIgnoreCase(doc.getDateTime())
                    ? ""
                    : ViewerRegistry.formatDateString(doc.getDateTime(),
                        getHaikuApplication().getLocaleFormatting()));
            builder.setEncounterDAT(doc.getDAT());
            builder.setPath(doc.getDocumentDescription());
            builder.setKey(doc.getDocumentType());
            builder.setCommand(doc.getBlobCategory());
            previewItemList.add(builder.build());
        }
        cache.updatePreviewItemList(previewItemList);
    }

    /**
     * Empties the thumbnail cache. In select-image mode with a cached document list, it returns a
     * cancel result carrying btgDoneEncounters and finishes the host. It returns false in every
     * case.
     */
    @Override
    public boolean canGoBack() {
        if (thumbnailCache != null) {
            thumbnailCache.evictAll();
        }

        if ((getArguments() != null) && (getArguments().getBoolean(BUNDLE_KEY_SELECT_IMAGE_MODE))) {
            Intent intent = new Intent();

            List<String> docList = getEpicSettings().sharedObject(MVPreviewItemCache.class).getDocumentList();
            if (docList != null) {
                intent.putExtra("btgDoneForEncounters", btgDoneEncounters);
                requireActivity().setResult(Activity.RESULT_CANCELED, intent);
                requireActivity().finish();
            }
        }

        return false;
    }

    /**
     * Matches a query against a document's type, description, user name, encounter provider, title
     * and DAT date formatted as MM/dd/yyyy. Lowercase terms are split on single spaces, and each
     * term must appear somewhere in that text. For "knee xray", both "knee" and "xray" must be
     * present. Doubled spaces produce empty terms, which match anything.
     */
    private static class TextFilter implements ItemFilter<GetMediaDocumentList.Document> {
        final String[] terms;
        final LocaleFormatting formatter;
        final Context context;
        final Patient patient;

        TextFilter(String query, LocaleFormatting formatter, Context context, Patient patient) {
            terms = query.toLowerCase().split(" ");
            this.formatter = formatter;
            this.context = context;
            this.patient = patient;
        }

        /**
         * A null text never matches; otherwise this is a case-insensitive substring test for every
         * term.
         */
        private boolean matchesTerms(String content) {
            if (content == null) {
                return false;
            }

            for (String term : terms) {
                if (!content.toLowerCase().contains(term)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public boolean accept(GetMediaDocumentList.Document item) {
            StringBuilder searchData = new StringBuilder();
            searchData.append(item.getDocumentType())
                    .append(" ")
                    .append(item.getDocumentDescription())
                    .append(" ")
                    .append(item.getUsername())
                    .append(" ")
                    .append(item.getEncounterProvider())
                    .append(" ")
                    .append(ViewerRegistry.getDocumentTitle(item, context, patient, formatter))
                    .append(" ")
                    .append(TextUtils.isEmpty(item.getDAT()) ? "" :
                        formatter.formatDateWithPattern(
                                DateSerialUtil.serialStringToDate(item.getDAT()), "MM/dd/yyyy"));
            return matchesTerms(searchData.toString());
        }
    }

    /**
     * Loads a file-type thumbnail and caches it in the fragment.
     */
    static class FragmentThumbnailLoadTask extends ThumbnailLoadTask {

        /**
         * The fragment is held weakly. The base task gets the registry's viewer file types and
         * supported extensions, and each finished bitmap is cached only while the fragment still
         * exists.
         */
        private final WeakReference<AbstractMediaViewerFragment> fragmentRef;

        FragmentThumbnailLoadTask(AbstractMediaViewerFragment fragment,
                         Resources assets,
                         int height,
                         int width) {
            super(assets, height, width,
                    ViewerRegistry.getViewerActivities(fragment.getEpicSettings()).keySet(), false,
                    ViewerRegistry.getSupportedExtensions(fragment.getEpicSettings()));
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected void onThumbnailReady(Bitmap bitmap, GetMediaDocumentList.Document doc)
        {
            if (fragmentRef.get() != null && bitmap != null) {
                fragmentRef.get().cacheThumbnail(bitmap, doc.getDocumentID());
            }
        }
    }

    /**
     * Returns the shared cache only while the connection is authenticated and settings exist;
     * otherwise null.
     */
    private DocumentThumbnailCache getThumbnailCache() {

        if (Connection.isAuthenticated(getEpicConnection()) && getEpicSettings() != null) {
            return getEpicSettings().sharedObject(DocumentThumbnailCache.class);
        } else {
            return null;
        }

    }
}
