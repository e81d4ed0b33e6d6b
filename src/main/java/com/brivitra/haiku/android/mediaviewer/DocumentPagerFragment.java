/*
 * Pages through documents one at a time, each page a MediaViewerFragment2. It offers a details
 * toggle and, in select mode, a button that returns the current document to the calling activity.
 * The refresh flag, details visibility and the set of encounter values collected through
 * shouldRefresh are saved in onSaveInstanceState and restored in onCreate; on first creation the
 * set comes from the arguments built by createViewerArguments. Selecting finishes the activity
 * with RESULT_OK, and going back finishes it with RESULT_CANCELED; both results carry the
 * encounter set.
 */
package com.brivitra.haiku.android.mediaviewer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.brivitra.haiku.android.DrawableResources;
import com.brivitra.haiku.android.LayoutIds;
import com.brivitra.haiku.android.MenuIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;
import com.brivitra.haiku.android.mediacapture.MediaPagerFragment;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashSet;

public class DocumentPagerFragment extends MediaPagerFragment implements BackNavigable, DocumentRefreshListener, DocumentFilter, Callback {

    /**
     * Read from the SelectImageKey argument in onCreate; only in this mode is the select button
     * configured and updated on page changes.
     */
    private boolean selectMode;
    /**
     * Set from the current page's preview item isLoaded() in select mode and cleared by
     * shouldRefresh; the select button is visible only while it is false.
     */
    private boolean doneForEncounters;
    /**
     * Set by shouldRefresh and returned to the caller as ShouldRefreshDocList when going back.
     */
    private boolean shouldRefreshList=false;
    /**
     * Whether pages show their info panel; toggled from the menu, set to true by matches, and kept
     * across recreation.
     */
    private boolean showDetails = false;
    private Snackbar snackbar;
    /**
     * Encounter values gathered by shouldRefresh; put into both the select and back results and
     * into saved state.
     */
    private HashSet<String> btgEncounters=new HashSet<String>();
    @Override
    protected Class getItemFragmentClass() {
        return MediaViewerFragment2.class;
    }

    /**
     * Adds select mode and the two sets on top of MediaPagerFragment's arguments, under the keys
     * that onCreate and createItemArguments read back.
     */
    public static Bundle createViewerArguments(ArrayList<String> documentIDs, final int initialPosition, boolean shouldTransform,
                                               final boolean viewerMode, boolean selectMode, HashSet<String> supportedDoctypes,
                                               HashSet<String> btgEncounters) {
        final Bundle args = MediaPagerFragment.createArguments(documentIDs, initialPosition, shouldTransform, viewerMode);
        args.putBoolean("SelectImageKey", selectMode);
        args.putSerializable("SupportedDoctypes", supportedDoctypes);
        args.putSerializable("btgDoneForEncounters",btgEncounters);

        return args;
    }
    private void onSelectImageClicked(View view) {
         LowQualityWarningDialog.companion.showDialog(this, true);

    }





    @Override
    protected Bundle createItemArguments(int position, boolean shouldTransform) {
        // Each page gets the supported-type set from this fragment's arguments, or null when there
        // are none.
        return MediaViewerFragment2.createArguments(getDocumentAt(position),
                shouldTransform,
                getArguments() != null ? (HashSet<String>)getArguments().getSerializable("SupportedDoctypes") : null);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.document_pager_fragment;
    }


    @Override
    public void onIndexSelected(int index) {

    }

    @Override
    protected void onPageChanged(int position) {

        // A snackbar shown for one page is dismissed when the user moves to another page.
        if (snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
        }

        final MVPreviewItemCache previewItemCache = getEpicSettings().sharedObject(MVPreviewItemCache.class);
        if (previewItemCache == null ) return;

        // The preview item is looked up by pager position in the shared cache's list.
        final PreviewItem previewItem = previewItemCache.getPreviewImageItems().get(position);

        if (selectMode) {

            doneForEncounters = previewItem.isLoaded();
            // Rebuilds the menu so onCreateOptionsMenu applies the new select-button visibility.
            getActivity().invalidateOptionsMenu();

        }
    }



    @Override
    public boolean matches(PreviewItem document) {
        if (document != null) {
            // Sets showDetails to true when the lowercased title has a registered viewer activity
            // or isn't a supported extension. It never sets showDetails back to false, so once
            // true it stays true on later calls.
            String title = document.getTitle() == null ? "" : document.getTitle().toLowerCase();

            if (ViewerRegistry.getViewerActivities(getEpicSettings()).containsKey(title) ||
                    !ViewerRegistry.getSupportedExtensions(getEpicSettings()).contains(title)) {
                showDetails=true;
                getActivity().invalidateOptionsMenu();
            }
        }
        return showDetails;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over arguments, so after recreation the set collected so far
        // is restored instead of the initial one.
        if (savedInstanceState != null) {
            shouldRefreshList = savedInstanceState.getBoolean("ShouldRefreshDocList");
            showDetails = savedInstanceState.getBoolean("ShowDetails");
            this.btgEncounters=(HashSet<String>)savedInstanceState.getSerializable("btgEncounters");
        }else
        {
            this.btgEncounters=(HashSet<String>)getArguments().getSerializable("btgDoneForEncounters");

        }

        // Always read from the arguments, which a fragment keeps across recreation.
        selectMode = getArguments().getBoolean("SelectImageKey", false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuInflater menuInflater = new MenuInflater(getHaikuApplication());
        menuInflater.inflate(MenuIds.document_pager_menu, menu);
        MenuItem detailsItem = menu.findItem(ViewIds.details_toggle);
        detailsItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        if (selectMode) {
            MenuItem selectButton = menu.findItem(ViewIds.select_image);
            // Shown only while the current preview item is not loaded.
            selectButton.setVisible(!doneForEncounters);
            selectButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //noinspection SimplifiableIfStatement
        if (item.getItemId() == ViewIds.details_toggle) {
            showDetails = !showDetails;
            if (showDetails) {
                item.setIcon(DrawableResources.details_on);
            } else {
                item.setIcon(DrawableResources.details_off);
            }
            // Only the fragment at the current pager position is told; it is skipped when
            // getFragmentAt returns null.
            DocumentPagerAdapter pagerAdapter = (DocumentPagerAdapter)getViewPager().getAdapter();
            MediaViewerFragment2 itemFragment = (MediaViewerFragment2)pagerAdapter.getFragmentAt(getViewPager().getCurrentItem());
            if (itemFragment != null) {
                itemFragment.setInfoVisible(showDetails);
            }
            return true;
        }
        if (item.getItemId() == ViewIds.select_image) {
            final Intent data = new Intent();
            // Returns the current document under ImageID along with the encounter set, then closes
            // the activity.
            data.putExtra("ImageID", getDocumentAt(getViewPager().getCurrentItem()));
            data.putExtra("btgDoneForEncounters",btgEncounters);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The snackbar is not kept across a pause; onComplete creates a new one.
        if (snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
        }

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem detailsItem = menu.findItem(ViewIds.details_toggle);
        if (showDetails) {
            // The icon is reapplied on each menu preparation so it matches showDetails after
            // recreation or invalidation.
            detailsItem.setIcon(DrawableResources.details_on);
        } else {
            detailsItem.setIcon(DrawableResources.details_off);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("ShouldRefreshDocList", shouldRefreshList);
        outState.putBoolean("ShowDetails", showDetails);
        outState.putSerializable("btgEncounters",btgEncounters);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setSubtitle("");
        // Applies the restored showDetails to the page shown when the view is first created.
        MediaViewerFragment2 itemFragment = (MediaViewerFragment2)((DocumentPagerAdapter)getViewPager().getAdapter()).getFragmentAt(getViewPager().getCurrentItem());
        if (itemFragment != null) {
            itemFragment.setInfoVisible(showDetails);
        }
    }

    @Override
    public void onComplete() {
        // When the helper returns null, the field is cleared. Otherwise the dismiss callback
        // clears it, so onPageChanged and onPause don't dismiss a snackbar that is already gone.
        Snackbar snackbar = LowQualityWarningHelper.INSTANCE.createDetailsSnackbar(getHaikuActivity(), view -> onSelectImageClicked(view));

        if (snackbar != null) {
            snackbar.addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar sb, int event) {
                    super.onDismissed(sb, event);
                    DocumentPagerFragment.this.snackbar = null;
                }

            });
        }

        this.snackbar = snackbar;
    }

    @Override
    public void shouldRefresh() {
        // Marks the list for reload, lets the select button show again, and records the current
        // page's encounter value; the document id is found by pager position in the cache's
        // document list.
        shouldRefreshList = true;
        doneForEncounters = false;

        final MVPreviewItemCache previewItemCache = getEpicSettings().sharedObject(MVPreviewItemCache.class);
        if ( previewItemCache != null && previewItemCache.getDocumentList() != null ) {
            final String documentID = previewItemCache.getDocumentList().get(getViewPager().getCurrentItem());
            final PreviewItem item = previewItemCache.retrievePreviewItem(documentID);
            btgEncounters.add(item.getEncounterDAT());
        }
    }

    @Override
    public boolean canGoBack() {
        // Back always finishes the activity with RESULT_CANCELED and returns true; the scroll
        // position is sent only when no refresh is pending.
        final Intent data = new Intent();
        data.putExtra("ShouldRefreshDocList", shouldRefreshList);
        if (!shouldRefreshList) {
            data.putExtra("ScrollPosition", getViewPager().getCurrentItem());
        }
        data.putExtra("btgDoneForEncounters",btgEncounters);
        getActivity().setResult(Activity.RESULT_CANCELED, data);
        getActivity().finish();
        return true;
    }

}
