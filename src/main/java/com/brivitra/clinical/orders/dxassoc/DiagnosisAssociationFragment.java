/*
 * Shows a header while diagnoses load, then swaps it for a pager of associable diagnosis items,
 * with an arrow page indicator at the bottom. When animation is supported, the swap is delayed
 * until at least 650 ms after onStart. Load completion goes through onDxLoaded, then
 * showStartPage, setupPager, setupPagerAdapter and showPager. Diagnosis-change callbacks from the
 * base class are passed on to registered DxAssociationView listeners only after the pager has an
 * adapter. startIndex records the page chosen at start, survives saved state, and feeds
 * hasUnsavedChanges. The view fields live from onCreateView to onDestroyView, when handler
 * callbacks still pending are dropped.
 */
package com.brivitra.clinical.orders.dxassoc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.brivitra.clinical.orders.AttributeIds;
import com.brivitra.clinical.orders.DimenResources;
import com.brivitra.clinical.orders.OrderLayoutIds;
import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.clinical.orders.dxassoc.row.DxPagerAdapter;
import com.brivitra.clinical.orders.view.DialogFactory;
import com.brivitra.communication.CommandError;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.infrastructure.view.ArrowPaginatorView;
import com.brivitra.model.clinical.diagnosis.AssociableDiagnosisItem;
import com.brivitra.model.clinical.diagnosis.EncounterDiagnosis;
import com.brivitra.model.orderentry.ErrorMessage;

import java.util.ArrayList;
import java.util.List;

public class DiagnosisAssociationFragment extends BaseDiagnosisAssociationFragment {
    /**
     * Evaluated once per class load. It decides whether onDxLoaded waits before showing the start
     * page, and it is the first condition of hasUnsavedChanges.
     */
    private static final boolean animationSupported = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;

    private View headerView;
    private FrameLayout pagerContainer;
    private ViewPager pager;
    private ArrowPaginatorView pageIndicator;
    private AlertDialog cancelDialog;
    private ViewGroup rootView;

    /**
     * Runs the delayed showStartPage. It is nulled in onDestroy, and cancelPendingCallbacks allows
     * for that.
     */
    private Handler handler = new Handler();
    /**
     * Stays -1 until showStartPage sets it or saved state restores it under "StartNodeIndex".
     */
    private int startIndex = -1;

    /**
     * Stays -1 until onStart. onDxLoaded throws if it is still negative while animation is
     * supported.
     */
    private long startTimeMillis = -1;

    @Override
    public void onCreate(Bundle inState) {
        super.onCreate(inState);
        if (inState != null) {
            startIndex = inState.getInt("StartNodeIndex", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle inState) {
        // While not yet loaded, DxAssociationFragment2 pages left in the child fragment manager
        // are removed, so the adapter built later starts with no stale pages.
        if (getLoadState() != LoadState.Loaded) {
            removeChildPages();
        }
        //create a root view
        rootView = new FrameLayout(getActivity());

        //create the header
        headerView = inflater.inflate(OrderLayoutIds.dxHeader, container, false);
        final TextView headerTitle = (TextView)headerView.findViewById(OrderViewIds.headerTitle);
        headerTitle.setText(getOrderTitleHint());
        rootView.addView(headerView);

        //create the viewpager
        pagerContainer = new FrameLayout(getActivity());
        pager = createViewPager();
        pager.setId(OrderViewIds.dxPager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                if (pageIndicator.getVisibility() != View.GONE) {
                    pageIndicator.setSelectedPosition(position);
                }
                onPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pagerContainer.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The indicator is pinned to the bottom at the same fixed height that getIndicatorHeight
        // reports when there are two or more items.
        final FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(DimenResources.pageIndicatorHeight));
        indicatorParams.gravity = Gravity.BOTTOM;
        pageIndicator = new ArrowPaginatorView(getActivity());
        pagerContainer.addView(pageIndicator, indicatorParams);
        // Hidden until showPager makes it visible.
        pagerContainer.setVisibility(View.GONE);
        rootView.addView(pagerContainer);

        //create the cancel dialog
        cancelDialog = DialogFactory.createConfirmDialog(getActivity(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmDiscard();
            }
        }, null, OrderResourceIds.discardChangesConfirm);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("StartNodeIndex", startIndex);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        headerView = null;
        pagerContainer = null;
        pageIndicator = null;
        pagerContainer = null;
        // The adapter is detached before the pager reference is dropped. Pending handler
        // callbacks, such as a delayed showStartPage, are then removed.
        pager.setAdapter(null);
        pager = null;
        cancelDialog = null;
        cancelPendingCallbacks();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Uses elapsed realtime, which is monotonic and unaffected by wall-clock changes. It is
        // the base for the 650 ms delay in onDxLoaded.
        startTimeMillis = SystemClock.elapsedRealtime();
    }

    @Override
    public void onViewCreated(final View view, final Bundle inState) {
        // Before the load finishes, onDxLoaded does the pager setup. If the data is already
        // loaded, for example when the view is recreated, the pager is built right away and the
        // indicator is bound to its current item.
        if (getLoadState() != LoadState.Loaded) {
            return;
        }
        setupPager();
        selectPage(pager.getCurrentItem());
    }

    protected final void cancelPendingCallbacks() {
        if (handler == null) {
            return;
        }
        // A null token removes every queued callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    protected final void selectPage(int index) {
        bindPageIndicator(pageIndicator, index);
    }

    protected void bindPageIndicator(ArrowPaginatorView view, int index) {
        // With zero or one item, the indicator is hidden and the index is not checked. Otherwise a
        // negative index throws, and the arrows step the pager one page back or forward.
        if (getAssociableItems().size() <= 1) {
            view.setVisibility(View.GONE);
            return;
        }

        if (index < 0) {
            throw new IllegalArgumentException("Cannot set position to non-value");
        }

        view.setVisibility(View.VISIBLE);
        view.setItemCount(getAssociableItems().size());
        view.setSelectedPosition(index);
        view.setArrowClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(pager.getCurrentItem() - 1);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
        });

        updateTopDivider();
    }

    protected int getIndicatorHeight() {
        // Fewer than two items means no indicator, so it takes no space. For example, 1 item gives
        // 0 and 3 items give the pageIndicatorHeight in pixels.
        return getAssociableItems().size() < 2 ? 0 : getResources().getDimensionPixelSize(DimenResources.pageIndicatorHeight);
    }

    protected final int getCurrentPage() {
        return pager.getCurrentItem();
    }

    protected boolean isAnimationSupported() {
        return animationSupported;
    }

    @Override
    protected final boolean hasUnsavedChanges() {
        // True only when animation is supported and either the pager is hidden or the current page
        // is still startIndex. Below Lollipop it is always false.
        return isAnimationSupported() && (pagerContainer.getVisibility() != View.VISIBLE || pager.getCurrentItem() == startIndex);
    }

    protected final void setCurrentPage(int position) {
        pager.setCurrentItem(position);
    }

    protected ViewPager createViewPager() {
        return new ViewPager(getActivity());
    }

    private void showStartPage() {
        // This can run from a delayed handler post, so it first checks that the activity exists
        // and is not finishing and that the view still exists.
        if (getActivity() == null || requireActivity().isFinishing() || getView() == null) {
            return;
        }
        if (getLoadState() != LoadState.Loaded) {
            return;
        }
        setupPager();
        // indexOfDiagnosis gives -1 when the start node matches no item. bindPageIndicator accepts
        // -1 only when there are at most one item.
        startIndex = indexOfDiagnosis(getStartNode());
        selectPage(startIndex);
        pager.setCurrentItem(startIndex);
    }

    private void refreshDisplay() {
        if (getLoadState() != LoadState.Loaded) {
            return;
        }
        // When hasUnsavedChanges is true, the header is shown again. Otherwise only the loading
        // indicator shown by restartLoad is hidden.
        if (hasUnsavedChanges()) {
            showHeader();
        } else {
            LoadingIndicator.hide(getActivity());
        }
    }

    private void showHeader() {
        cancelPendingCallbacks();
        if (pagerContainer.getVisibility() == View.VISIBLE) {
            // The offsets are [content height, scroll offset]. The height is -1 when the page
            // fragment is not found, which the check below skips, so the header keeps its size but
            // is still swapped in.
            final int[] currentPageOffsets = getCurrentPageOffsets();
            final int contentHeight = currentPageOffsets[0];
            final int scrollOffset = currentPageOffsets[1];
            // size the header's content holder to the pager page's height and scroll offset
            if (contentHeight > 0) {
                final View header = headerView.findViewById(OrderViewIds.dxContentHolder);
                final FrameLayout.LayoutParams headerParams = (FrameLayout.LayoutParams)header.getLayoutParams();
                headerParams.height = contentHeight;
                // topMargin is set to the current scroll offset on each call.
                headerParams.topMargin = scrollOffset;
                header.setLayoutParams(headerParams);
            }
        }
        headerView.setVisibility(View.VISIBLE);
        pagerContainer.setVisibility(View.GONE);
    }

    private void confirmDiscard() {
        if (isSaving()) {
            // Discarding while a save is in progress is rejected with an exception.
            throw new IllegalStateException();
        }
        showHeader();
        // The discard reason depends on whether the base class reports an error.
        notifyDiscard(true, hasError() ? DiscardReason.DiscardChangesFromError : DiscardReason.DiscardChangesNoError);
    }

    private int[] getCurrentPageOffsets() {
        // find content offsets of pager current page
        final ViewPager pager = this.pager;
        final int[] offsets = new int[2];
        // Throws, instead of returning zeros, when there is no adapter or no current item.
        if (pager == null || pager.getAdapter() == null) {
            throw new IllegalStateException("Viewpager not initialized");
        }
        if (pager.getCurrentItem() < 0) {
            throw new IllegalStateException("Viewpager does not have a current item");
        }
        // The cast holds because setupPagerAdapter installs only DxPagerAdapter instances.
        final DxAssociationFragment2 page = ((DxPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem());
        offsets[0] = page == null ? -1 : page.getContentHeight();
        offsets[1] = page == null ? 0 : page.getScrollOffset();
        return offsets;
    }

    private int indexOfDiagnosis(String id) {
        // Linear scan in which the first match wins. A null id returns -1, but every item ID must
        // be non-null, because equals is called on it.
        for (int i = 0; i < getAssociableItems().size(); i++) {
            final AssociableDiagnosisItem item = getAssociableItems().get(i);
            if (item.getID().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    private void removeChildPages() {
        final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        int nPages = 0;
        // Commits only when at least one page was removed. commitAllowingStateLoss lets it run
        // even after state is saved, and executePendingTransactions applies the removal before the
        // caller builds new views.
        if (getChildFragmentManager().getFragments() != null) {
            for (Fragment f : getChildFragmentManager().getFragments()) {
                if (f instanceof DxAssociationFragment2) {
                    nPages++;
                    transaction.remove(f);
                }
            }
        }
        if (nPages > 0) {
            transaction.commitAllowingStateLoss();
            getChildFragmentManager().executePendingTransactions();
        }
    }

    /**
     * setupPager calls setupPagerAnimated(true), which calls setupPagerAdapter(true, true). That
     * installs a new adapter and animates the pager in if it is hidden.
     */
    private void setupPager() {
        setupPagerAnimated(true);
    }

    private void setupPagerAnimated(boolean animate) {
        setupPagerAdapter(animate, true);
    }

    private void setupPagerAdapter(boolean animate, boolean showOnSet) {
        if (getLoadState() != LoadState.Loaded) {
            throw new IllegalStateException("Cannot set the viewpager adapter when the Dx Activity is not loaded");
        }
        // Pages are keyed by item IDs in getAssociableItems order, so a page index equals the item
        // index that indexOfDiagnosis returns.
        final List<String> dxIds = new ArrayList<>();
        for (AssociableDiagnosisItem item : getAssociableItems()) {
            dxIds.add(item.getID());
        }
        // The callbacks let the adapter restore page state only while loaded, and save it only
        // while loaded and attached to an activity.
        pager.setAdapter(new DxPagerAdapter(getChildFragmentManager(), dxIds, getIndicatorHeight(), new DxPagerAdapter.DxPagerCallbacks() {
            @Override
            public boolean canRestoreState() {
                return getLoadState() == LoadState.Loaded;
            }

            @Override
            public boolean canSaveState() {
                return getActivity() != null && getLoadState() == LoadState.Loaded;
            }
        }));
        if (showOnSet && pagerContainer.getVisibility() != View.VISIBLE) {
            showPager(animate);
        }
    }

    private void updateTopDivider() {
        // Posted to a new Handler rather than the field, so cancelPendingCallbacks does not remove
        // it, and it is skipped if the fragment is no longer resumed when it runs. For example,
        // with a pager height of 800 and an indicator of 48, the divider shows when content is
        // taller than 752.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (!isResumed()) {
                    return;
                }
                // show the divider when the page content is taller than the space above the indicator
                if (getCurrentPageOffsets()[0] > pager.getHeight() - getIndicatorHeight()) {
                    pageIndicator.setTopDividerVisible(true);
                } else {
                    pageIndicator.setTopDividerVisible(false);
                }
            }
        });
    }

    private void showPager(boolean animate) {
        // Installs the adapter with showOnSet false, so setupPagerAdapter does not call back into
        // showPager.
        if (pager.getAdapter() == null) {
            setupPagerAdapter(false, false);
        }
        // swap the header for the pager
        headerView.clearAnimation();
        pagerContainer.clearAnimation();
        // Any running animation is cleared first, so the new pair, or no animation at all, starts
        // from a settled state.
        if (animate) {
            headerView.startAnimation(AnimationUtils.loadAnimation(getActivity(), AttributeIds.attrSecondary));
            pagerContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), AttributeIds.attrPrimary));
        }
        headerView.setVisibility(View.GONE);
        pagerContainer.setVisibility(View.VISIBLE);
    }

    private void notifyDxRemoved(int index) {
        // Calls onDiagnosisShown with the diagnosis index on each listener. Unlike the onDx
        // callbacks, it does not check for a pager adapter.
        List<DxAssociationView.Listener> listeners = getListeners();
        for (DxAssociationView.Listener listener : listeners) {
            listener.onDiagnosisShown(index);
        }
    }

    public void reload() {
        // Drops any pending delayed start page, then does nothing while saving. When loaded it
        // saves and refreshes; otherwise it refreshes the display and discards with reason
        // FromLoad.
        cancelPendingCallbacks();
        if (isSaving()) {
            return;
        }

        if (getLoadState() == LoadState.Loaded) {
            saveAndRefresh();
        } else {
            refreshDisplay();
            discard(DiscardReason.FromLoad);
        }
    }
    @Override
    public void clearAssociations() {
        for (AssociableDiagnosisItem item : getAssociableItems()) {
            item.clearAssociations();
        }
    }

    @Override
    public void removeDiagnosis(EncounterDiagnosis d) {
        // The lookup uses EncounterDiagnosis.equals, and a diagnosis not in the list throws. Every
        // item not yet associated with d gets the association added, then listeners receive d's
        // index in getEncounterDiagnoses.
        final int indexOf = getEncounterDiagnoses().indexOf(d);
        if (indexOf < 0) {
            throw new IllegalArgumentException("Encounter diagnosis could not be found");
        }

        for (AssociableDiagnosisItem item : getAssociableItems()) {
            if (!item.isDxAssociated(d)) {
                item.addDxAssociation(d);
            }
        }
        // notifies listeners even when the pager has no adapter
        notifyDxRemoved(indexOf);
    }

    @Override
    public boolean hasVisibleDiagnoses() {
        // Uses the same two-item threshold as the page indicator.
        return getAssociableItems().size() > 1;
    }

    @Override
    public boolean isPrimarySet() {
        return false;
    }

    @Override
    public void associateDiagnosis(String associableOrderId, EncounterDiagnosis d) {
    }

    @Override
    public void dissociateDiagnosis(String associableOrderId, EncounterDiagnosis d) {
    }

    @Override
    public boolean requestsDbcWorkflow() {
        return false;
    }


    @Override
    public String getOrderSession() {
        // Throws on every call.
        throw new UnsupportedOperationException();
    }

    @Override
    protected void onDxListChanged(final int indexMoved) {
        // Each of these four callbacks returns early until the pager has an adapter. Their mapping
        // is: list changed gives onDiagnosisUpdated, added gives onDiagnosisSelected, associated
        // gives moved or hidden, and removed gives onDiagnosisAdded.
        if (pager.getAdapter() == null) {
            return;
        }

        final List<DxAssociationView.Listener> listeners = getListeners();
        for (DxAssociationView.Listener listener : listeners) {
            listener.onDiagnosisUpdated(indexMoved);
        }
    }

    @Override
    protected void onDxAdded(final int indexMoved) {
        if (pager.getAdapter() == null) {
            return;
        }

        final List<DxAssociationView.Listener> listeners = getListeners();
        for (DxAssociationView.Listener listener : listeners) {
            listener.onDiagnosisSelected(indexMoved);
        }
    }

    @Override
    protected void onDxAssociated(final int fromIndex, final int toIndex) {
        if (pager.getAdapter() == null) {
            return;
        }

        final List<DxAssociationView.Listener> listeners = getListeners();
        for (DxAssociationView.Listener listener : listeners) {
            // A negative fromIndex means there was no previous position, so listeners are told the
            // diagnosis is hidden at toIndex.
            if (fromIndex >= 0) {
                listener.onDiagnosisMoved(fromIndex, toIndex);
            } else {
                listener.onDiagnosisHidden(toIndex);
            }
        }
    }

    @Override
    protected void onDxRemoved(final int index) {
        if (pager.getAdapter() == null) {
            return;
        }

        final List<DxAssociationView.Listener> listeners = getListeners();
        for (DxAssociationView.Listener listener : listeners) {
            listener.onDiagnosisAdded(index);
        }
    }

    @Override
    protected void onDxLoaded() {
        super.onDxLoaded();

        if (isAnimationSupported()) {
            if (startTimeMillis < 0) {
                // Requires onStart to have run, since the delay is measured from startTimeMillis.
                throw new IllegalStateException("Cannot show diagnoses before started");
            }

            // Waits out the rest of 650 ms after onStart. Loaded 200 ms after start gives a delay
            // of 450 ms; loaded after 700 ms gives -50, so the page is shown at once.
            final int delay = 650 - (int)(SystemClock.elapsedRealtime() - startTimeMillis);
            if (delay > 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showStartPage();
                    }
                }, delay);
            } else {
                showStartPage();
            }
        } else {
            showStartPage();
        }
    }

    @Override
    protected void reloadDx() {
        if (isEditable()) {
            // The toast text depends on editability, then the work is discarded with reason
            // FromLoad.
            Toast.makeText(getActivity(), getString(OrderResourceIds.dxReloadedEditable), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), getString(OrderResourceIds.dxReloadedReadOnly), Toast.LENGTH_LONG).show();
        }
        discard(DiscardReason.FromLoad);
    }

    @Override
    protected void onLoadError(CommandError commandError) {
        // A load error is handled the same way as a reload notice.
        reloadDx();
    }

    @Override
    protected void showErrors(ErrorMessage[] errors) {
        showErrorToasts(getActivity(), errors);
        // The errors are toasted first, then the work is discarded with reason FromLoad.
        discard(DiscardReason.FromLoad);
    }

    @Override
    protected void openAssociation(String associationId) {
        // The display is refreshed before the superclass opens the association.
        refreshDisplay();
        super.openAssociation(associationId);
    }

    @Override
    protected void restartLoad() {
        super.restartLoad();
        // The loading indicator is shown after the superclass restarts the load. refreshDisplay
        // hides it once loaded with no unsaved changes.
        LoadingIndicator.show(this);
    }

    @Override
    protected void showCancelDialog() {
        // cancelDialog exists only between onCreateView and onDestroyView, and the menu reaches
        // this only when loaded.
        cancelDialog.show();
    }

    protected void onPageChanged(int position) {
        // hook for subclasses
    }
}
