/*
 * Lets the user pick orders from a sectioned, sticky-header list and acknowledge them, then
 * reports the outcome to the host. onCreate binds a ClinicalReviewViewModel and observes four of
 * its live values: items, load status, acknowledge status and read-only flag. onCreateView wires
 * the views those observers update. The host's identifiers are pushed into the view model in
 * onViewCreated, before onStart calls load(). Taps on list cells, the buttons, the error view and
 * the toolbar either become view-model calls or end the screen through
 * FragmentHost.finishedAckOrders.
 */
package com.brivitra.haiku.android.clinicalreview;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.android.EpicActivity;
import com.brivitra.android.TitleValue;
import com.brivitra.haiku.android.DrawableResources;
import com.brivitra.haiku.android.Dimens;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.clinicalreview.model.RequestStatus;
import com.brivitra.haiku.android.clinicalreview.detailkeys.DetailsKeysKt;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.haiku.android.infrastructure.stickyheaders.StickyItemLayout;

import java.util.List;

/**
 * List rows call back into this fragment through ItemActionListener, and each callback is
 * forwarded to the view model.
 */
public final class AcknowledgeOrdersFragment extends HaikuFragment<Object, AcknowledgeOrdersFragment.FragmentHost>
    implements ClinicalReviewAdapter.ItemActionListener {

    /**
     * Shared factory that builds instances with their toolbar argument already set.
     */
    public static final Factory factory = new Factory();

    /**
     * Assigned once in onCreate. Each use reads it into a local and throws an
     * uninitialized-property exception if it is still null, so nothing here may run before
     * onCreate.
     */
    private ClinicalReviewViewModel viewModel;

    /**
     * View references are assigned in onCreateView and read by the observer callbacks registered
     * in onCreate.
     */
    private ViewGroup errorView;
    private ProgressBar progressView;
    private Button acceptButton;
    private StickyItemLayout stickyItemLayout;
    private LinearLayout buttonContainer;

    /**
     * Computed on first access from the fragment arguments and cached afterwards, so later changes
     * to the arguments are not seen.
     */
    private final Lazy showToolbar = LazyKt.lazy(new ShowToolbarLazy());

    /**
     * Callbacks the hosting component must supply. It learns the result through finishedAckOrders
     * and provides the identifiers the view model needs before loading.
     */
    public interface FragmentHost {

        /**
         * Called with true after a successful acknowledgement, and with false from the cancel
         * button or the toolbar navigation icon.
         */
        void finishedAckOrders(boolean orderAccepted);

        String getPatientName();

        String getEncounterId();

    }

    /**
     * Runs on every items emission. It hands the list to the adapter only if the RecyclerView
     * exists and holds a ClinicalReviewAdapter; otherwise the list is silently skipped. The accept
     * button label is recomputed from the same list either way.
     */
    private void onItemsLoaded(List<? extends CheckableViewModel> items) {
        showContent();
        RecyclerView recyclerView = stickyItemLayout.getRecyclerView();
        ClinicalReviewAdapter adapter =
                recyclerView == null
                        ? null
                        : recyclerView.getAdapter() instanceof ClinicalReviewAdapter
                            ? (ClinicalReviewAdapter)recyclerView.getAdapter()
                            : null;
        if (adapter != null) {
            adapter.setItems(items);
        }
        updateAcceptButtonText(items);
    }

    /**
     * Exactly one of the three views is visible for each known status. Success shows only the
     * list, Error shows only the error view, and InProgress or NotStarted shows only the progress
     * bar. Any other value hides all three.
     */
    private void onLoadStatusChanged(RequestStatus requestStatus) {
        DetailsKeysKt.setVisible(stickyItemLayout, requestStatus == RequestStatus.Success);
        DetailsKeysKt.setVisible(errorView, requestStatus == RequestStatus.Error);
        DetailsKeysKt.setVisible(progressView, requestStatus == RequestStatus.InProgress || requestStatus == RequestStatus.NotStarted);
    }

    /**
     * Mirrors the acknowledge request. InProgress disables the button and swaps the list for the
     * progress bar. Error restores the list and re-enables the button so the user can retry.
     * Success hands control back to the host with true. Other statuses change nothing.
     */
    private void handleSubmitState(RequestStatus status) {
        switch (status) {
            case Success:
                getFragmentHost().finishedAckOrders(true);
                break;
            case Error:
                // Re-enabled without rechecking the selection count; the count check only runs
                // again when items are next emitted.
                acceptButton.setEnabled(true);
                DetailsKeysKt.setVisible(stickyItemLayout, true);
                DetailsKeysKt.setVisible(progressView, false);
                break;
            case InProgress:
                acceptButton.setEnabled(false);
                DetailsKeysKt.setVisible(stickyItemLayout, false);
                DetailsKeysKt.setVisible(progressView, true);
                break;
            default:
                break;
        }
    }

    /**
     * Starts the acknowledge request. Its progress comes back through the acknowledge-status
     * observer and handleSubmitState, not through a return value.
     */
    private void acceptOrders() {
        ClinicalReviewViewModel clinicalReviewViewModel = this.viewModel;
        if (clinicalReviewViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        clinicalReviewViewModel.acknowledgeOrders();
    }

    private void dismissWithoutAccepting() {
        getFragmentHost().finishedAckOrders(false);
    }

    /**
     * In read-only mode the whole accept/cancel container is hidden, so neither button can be
     * pressed.
     */
    private void updateButtonVisibility(boolean readOnly) {
        DetailsKeysKt.setVisible(buttonContainer, !readOnly);
    }

    private boolean shouldShowToolbar() {
        return (boolean)showToolbar.getValue();
    }

    /**
     * Only checked OrderCellViewModel items are counted; checked items of any other kind are
     * ignored. For example, two checked orders plus one checked section give a count of 2, so the
     * button reads accept_orders_count formatted with 2 and is enabled. With zero, it shows the
     * plain label and is disabled.
     */
    private void updateAcceptButtonText(List<? extends CheckableViewModel> items) {
        int selectedCount = 0;
        for (CheckableViewModel item : items) {
            if (item instanceof OrderCellViewModel && item.isChecked()) {
                // The count can only go negative if the int wrapped past its maximum, which is
                // reported as an overflow instead of producing a bogus label.
                if (++selectedCount < 0) {
                    CollectionsKt.throwCountOverflow();
                    throw null;
                }
            }
        }
        if (selectedCount == 0) {
            acceptButton.setText(getString(StringIds.accept_orders));
            acceptButton.setEnabled(false);
        } else {
            acceptButton.setText(getString(StringIds.accept_orders_count, selectedCount));
            acceptButton.setEnabled(true);
        }
    }

    /**
     * The parameter shadows the field of the same name, so the field is read through
     * this.viewModel.
     */
    @Override
    public void onOrderSelected(OrderCellViewModel viewModel) {
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        ClinicalReviewViewModel clinicalReviewViewModel = this.viewModel;
        if (clinicalReviewViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        // A tap on an order row is forwarded as onEncounterClicked.
        clinicalReviewViewModel.onEncounterClicked(viewModel);
    }

    @Override
    public void onSectionSelected(SectionCellViewModel viewModel) {
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        ClinicalReviewViewModel clinicalReviewViewModel = this.viewModel;
        if (clinicalReviewViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        // A tap on a section row asks the view model for that section's details.
        clinicalReviewViewModel.onDetailsRequested(viewModel);
    }

    @Override
    public void onCellChecked(CheckableViewModel viewModel) {
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        ClinicalReviewViewModel clinicalReviewViewModel = this.viewModel;
        if (clinicalReviewViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        // Checking or unchecking a cell goes through onItemClicked. The button label updates only
        // when the view model emits a new items list.
        clinicalReviewViewModel.onItemClicked(viewModel);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The provider is scoped to this fragment, so the same view model instance survives
        // configuration changes and keeps its loaded state.
        ViewModel viewModel = new ViewModelProvider(this).get(ClinicalReviewViewModel.class);
        Intrinsics.checkNotNullExpressionValue(viewModel, "ViewModelProvider(this).\u2026ersViewModel::class.java)");
        ClinicalReviewViewModel clinicalReviewViewModel = (ClinicalReviewViewModel)viewModel;
        this.viewModel = clinicalReviewViewModel;
        if (clinicalReviewViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        // The view model is given the current context before any observer is attached.
        clinicalReviewViewModel.setContext(getContext());

        clinicalReviewViewModel = this.viewModel;
        if (clinicalReviewViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }

        // All observers use the fragment as lifecycle owner, so they deliver only while it is
        // started, after onCreateView has filled the view fields.
        clinicalReviewViewModel.getItems().observe(
                this,
                new Observer<List<? extends CheckableViewModel>>() {
                    @Override
                    public final void onChanged(List<? extends CheckableViewModel> items) {
                        AcknowledgeOrdersFragment fragment = AcknowledgeOrdersFragment.this;
                        Intrinsics.checkNotNullExpressionValue(items, "it");
                        fragment.onItemsLoaded(items);
                    }
                });
        clinicalReviewViewModel = this.viewModel;
        if (clinicalReviewViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }

        // Drives which of list, error view or progress bar is visible during loading.
        clinicalReviewViewModel.getLoadStatus().observe(
                this,
                new Observer<RequestStatus>() {
                    @Override
                    public final void onChanged(RequestStatus status) {
                        AcknowledgeOrdersFragment fragment = AcknowledgeOrdersFragment.this;
                        Intrinsics.checkNotNullExpressionValue(status, "it");
                        fragment.onLoadStatusChanged(status);
                    }
                });
        clinicalReviewViewModel = this.viewModel;
        if (clinicalReviewViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }

        // Kept separate from the load status so that an acknowledge request in flight can override
        // the load-driven visibility.
        clinicalReviewViewModel.getAcknowledgeStatus().observe(
                this,
                new Observer<RequestStatus>() {
                    @Override
                    public final void onChanged(RequestStatus status) {
                        AcknowledgeOrdersFragment fragment = AcknowledgeOrdersFragment.this;
                        Intrinsics.checkNotNullExpressionValue(status, "it");
                        fragment.handleSubmitState(status);
                    }
                });
        clinicalReviewViewModel = this.viewModel;
        if (clinicalReviewViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }

        // The Boolean is unboxed when passed on, so a null emission would throw here.
        clinicalReviewViewModel.isReadOnly().observe(
                this,
                new Observer<Boolean>() {
                    @Override
                    public final void onChanged(Boolean it) {
                        AcknowledgeOrdersFragment.this.updateButtonVisibility(it);
                    }
                });
    }

    /**
     * Builds and wires the layout. The adapter is created here, and the ScrollToNewItemObserver is
     * registered before it is attached to the list.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        // Inflated without attaching to the container; the fragment framework attaches the
        // returned view.
        View view = inflater.inflate(ResourceIds2.fragment_acknowledge_orders, container, false);
        View found = view.findViewById(ViewIds.button_container);
        Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.button_container)");

        buttonContainer = (LinearLayout)found;
        found = view.findViewById(ViewIds.accept_button);
        Button button = (Button)found;
        // The listener is set before the null check on found, so a missing accept_button would
        // fail at the cast or the call, not at the check.
        button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        AcknowledgeOrdersFragment.this.acceptOrders();
                    }
                });
        Intrinsics.checkNotNullExpressionValue(found, "view.findViewById<Button\u2026Pressed() }\n            }");
        acceptButton = button;
        // The cancel button is not stored; its listener ends the screen with false.
        found = view.findViewById(ViewIds.cancel_button);
        ((Button)found).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        AcknowledgeOrdersFragment.this.dismissWithoutAccepting();
                    }
                });
        Intrinsics.checkNotNullExpressionValue(found, "view.findViewById<Button\u2026Pressed() }\n            }");
        found = view.findViewById(ViewIds.error_view);
        ViewGroup errorGroup = (ViewGroup)found;
        // Tapping the error view retries by calling load() again. The load-status observer then
        // switches back to the progress bar.
        errorGroup.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        ClinicalReviewViewModel clinicalReviewViewModel = AcknowledgeOrdersFragment.this.viewModel;
                        if (clinicalReviewViewModel != null) {
                            clinicalReviewViewModel.load();
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                            throw null;
                        }
                    }
                });
        Intrinsics.checkNotNullExpressionValue(found, "view.findViewById<ViewGr\u2026hOrders() }\n            }");
        errorView = errorGroup;
        found = view.findViewById(ViewIds.progressBar);
        Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.progressBar)");
        progressView = (ProgressBar)found;
        found = view.findViewById(ViewIds.stickyItemLayout);
        Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.stickyItemLayout)");
        StickyItemLayout layout = (StickyItemLayout)found;
        stickyItemLayout = layout;
        RecyclerView recyclerView = layout.getRecyclerView();
        if (recyclerView != null) {
            // Vertical, not reversed.
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.VERTICAL, false));
            Context context = recyclerView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            // The orientation value 1 matches the LinearLayoutManager's VERTICAL orientation set
            // just above.
            recyclerView.addItemDecoration(new SectionSpacingDecoration(context, 1));
            recyclerView.setItemAnimator(new QuickItemAnimator());
        }
        // This fragment is passed in as the ItemActionListener, so row events come back to the
        // three overridden callbacks.
        ClinicalReviewAdapter adapter = new ClinicalReviewAdapter(this);
        adapter.registerAdapterDataObserver(new ScrollToNewItemObserver());
        stickyItemLayout.setAdapter(adapter);
        // The toolbar must exist in the layout; both branches below check it for null before use.
        Toolbar toolbar = (Toolbar)view.findViewById(ViewIds.toolbar);
        if (shouldShowToolbar()) {
            Intrinsics.checkNotNullExpressionValue(toolbar, "toolbar");
            toolbar.setVisibility(View.VISIBLE);
            toolbar.setTitle(StringIds.acknowledge_orders_title);
            FragmentActivity activity = requireActivity();
            // Only a ClinicalReviewActivity host supplies a subtitle. Any other activity, or a
            // missing TitleValue, leaves the subtitle null.
            EpicActivity epicActivity = activity instanceof ClinicalReviewActivity
                    ? (ClinicalReviewActivity)activity
                    : null;

            CharSequence subtitle;
            if (epicActivity != null) {
                TitleValue titleValue = epicActivity.getMissingSubtitle();
                if (titleValue != null) {
                    subtitle = titleValue.getValue();
                } else {
                    subtitle = null;
                }
            } else {
                subtitle = null;
            }

            toolbar.setSubtitle(subtitle);
            Intrinsics.checkNotNullExpressionValue(view, "view");
            toolbar.setNavigationIcon(ContextCompat.getDrawable(view.getContext(), DrawableResources.navigation_icon));
            // The navigation icon behaves like the cancel button and reports that no orders were
            // accepted.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    AcknowledgeOrdersFragment.this.getFragmentHost().finishedAckOrders(false);
                }
            });
        } else {
            Intrinsics.checkNotNullExpressionValue(toolbar, "toolbar");
            // GONE, so the toolbar takes no space when hidden.
            toolbar.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * A deep-link navigation that arrives while an acknowledge request is running is consumed
     * here. The activity is notified as ready, a long toast explains why, and true is returned so
     * the navigation does not go ahead. Every other navigation goes to the superclass.
     */
    @Override
    public boolean onNavigationChangeRequested(NavigationState navigationEvent) {
        Intrinsics.checkNotNullParameter(navigationEvent, "navigationEvent");

        NavigationMenuItem menuItem = navigationEvent.getScreen();
        Intrinsics.checkNotNullExpressionValue(menuItem, "navigationEvent.menuItem");
        if (menuItem.getType() == MenuEntry.NavigationTrigger.DeepLink) {
            ClinicalReviewViewModel clinicalReviewViewModel = this.viewModel;
            if (clinicalReviewViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }

            if (clinicalReviewViewModel.getAcknowledgeStatus().getValue() == RequestStatus.InProgress) {
                navigationEvent.notifyReady(requireActivity());
                Toast.makeText(getContext(), StringIds.acknowledge_orders_in_progress, Toast.LENGTH_LONG).show();
                return true;
            }
        }

        return super.onNavigationChangeRequested(navigationEvent);
    }

    /**
     * Runs on every start, so returning to this screen reloads the list and shows progress until
     * the load-status observer takes over.
     */
    @Override
    public void onStart() {
        super.onStart();
        showProgressBar();
        ClinicalReviewViewModel clinicalReviewViewModel = this.viewModel;
        if (clinicalReviewViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        clinicalReviewViewModel.load();
    }

    /**
     * onViewCreated runs before onStart, so these identifiers are set before load() is called.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        ClinicalReviewViewModel clinicalReviewViewModel = this.viewModel;
        if (clinicalReviewViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }

        // The host's getPatientName value is what is passed to setPatientId.
        clinicalReviewViewModel.setPatientId(getFragmentHost().getPatientName());
        clinicalReviewViewModel = this.viewModel;
        if (clinicalReviewViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        clinicalReviewViewModel.setPatientDat(getFragmentHost().getEncounterId());
    }

    /**
     * Provides the lazily computed toolbar flag. Missing arguments mean true, but arguments
     * without the key give Bundle's default of false. For example, newInstance(true) yields true,
     * while setArguments(new Bundle()) yields false.
     */
    private final class ShowToolbarLazy
            extends Lambda
            implements Function0 {

        public final boolean isShowToolbar() {
            Bundle args = getArguments();
            // The key must equal the one written by Factory.createArguments, or the flag silently
            // reads false.
            boolean showToolbar = args != null ? args.getBoolean("com.brivitra.haiku.android.clinicalreview.AcknowledgeOrdersFragment.SHOW_TOOLBAR_TAG") : true;
            return showToolbar;
        }

        @Override
        public Object invoke() {
            return isShowToolbar();
        }

        ShowToolbarLazy() {
            super(0);
        }
    }

    // Scrolls so that the target stays offsetPx away from the edge it snaps to.
    private static final class OffsetSmoothScroller
            extends LinearSmoothScroller {

        /**
         * Read once from Dimens.smooth_scroll_offset at construction.
         */
        private final int offsetPx;

        @Override
        public int calculateDyToMakeVisible(View view, int snapPreference) {
            // Moves the computed scroll distance toward zero by offsetPx. With an offset of 16, a
            // dy of 200 becomes 184 and a dy of -200 becomes -184, so the scroll stops that many
            // pixels short of the edge.
            int dy = super.calculateDyToMakeVisible(view, snapPreference);
            return dy + (dy >= 0 ? -this.offsetPx : this.offsetPx);
        }

        /**
         * -1 is LinearSmoothScroller's snap-to-start preference, so the target is aligned with the
         * top of the list.
         */
        @Override
        protected int getVerticalSnapPreference() {
            return -1;
        }

        public OffsetSmoothScroller(Context context) {
            super(context);
            this.offsetPx = context.getResources().getDimensionPixelSize(Dimens.smooth_scroll_offset);
        }

    }

    // When a section is inserted at the end of the list, scrolls to the order just above it.
    private final class ScrollToNewItemObserver
            extends RecyclerView.AdapterDataObserver {

        /**
         * Scrolls only when all four conditions hold: a LinearLayoutManager is present, the first
         * inserted item is a section, the inserted range reaches the end of the list, and the item
         * just before it is an order. The target is that order at positionStart - 1.
         */
        private final void scrollToNewItem(final int positionStart, final int itemCount) {
            RecyclerView recyclerView = stickyItemLayout.getRecyclerView();
            if (recyclerView != null) {
                ClinicalReviewAdapter adapter =
                        recyclerView.getAdapter() instanceof ClinicalReviewAdapter
                            ? (ClinicalReviewAdapter)recyclerView.getAdapter()
                            : null;
                if (adapter != null) {
                    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    final LinearLayoutManager linearLayoutManager =
                            !(manager instanceof LinearLayoutManager) ? null : (LinearLayoutManager)manager;
                    if (linearLayoutManager != null
                            && adapter.getItems().get(positionStart) instanceof SectionCellViewModel
                            && itemCount + positionStart >= linearLayoutManager.getItemCount()
                            && adapter.getItems().get(positionStart - 1) instanceof OrderCellViewModel) {
                        // Posted so that the scroll starts after the insertion has been laid out,
                        // not while the adapter is still notifying observers.
                        recyclerView.post(
                                new Runnable() {
                                    @Override
                                    public final void run() {
                                        RecyclerView.LayoutManager layoutManager = linearLayoutManager;
                                        Context context = AcknowledgeOrdersFragment.this.getContext();
                                        // The fragment must still be attached when the posted
                                        // runnable executes; a null context throws.
                                        if (context == null) {
                                            Intrinsics.throwNpe();
                                            throw null;
                                        } else {
                                            Intrinsics.checkNotNullExpressionValue(context, "context!!");
                                            RecyclerView.SmoothScroller smoothScroller = new OffsetSmoothScroller(context);
                                            smoothScroller.setTargetPosition(positionStart - 1);
                                            layoutManager.startSmoothScroll(smoothScroller);
                                        }
                                    }
                                });
                    }
                }
            }
        }

        /**
         * Only insertions trigger the auto-scroll; changes, moves and removals use the default
         * behaviour.
         */
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            scrollToNewItem(positionStart, itemCount);
        }

        ScrollToNewItemObserver() {}

    }

    // Drops the divider above a Details row.
    private static final class SectionSpacingDecoration
            extends DividerItemDecoration {

        /**
         * The divider offset is computed as usual, then cleared when the next adapter item has the
         * Details view type. That removes the gap between a row and the Details row below it. A
         * view with no adapter position (-1) ends up checking position 0.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            Intrinsics.checkNotNullParameter(outRect, "outRect");
            Intrinsics.checkNotNullParameter(view, "view");
            Intrinsics.checkNotNullParameter(parent, "parent");
            Intrinsics.checkNotNullParameter(state, "state");

            super.getItemOffsets(outRect, view, parent, state);
            int nextPosition = parent.getChildAdapterPosition(view) + 1;
            RecyclerView.Adapter adapter = parent.getAdapter();
            if (adapter != null) {
                Intrinsics.checkNotNullExpressionValue(adapter, "adapter");
                // The bound check keeps the last item from looking past the end of the adapter.
                if (nextPosition < adapter.getItemCount()
                        && adapter.getItemViewType(nextPosition) == ReviewSectionType.Details.ordinal()) {
                    outRect.setEmpty();
                }
            }
        }

        public SectionSpacingDecoration(Context context, int orientation) {
            super(context, orientation);
        }

    }

    /**
     * Shortens item animations and always reuses the existing ViewHolder for change animations, so
     * rows update in place instead of cross-fading between two holders.
     */
    private static final class QuickItemAnimator
            extends DefaultItemAnimator {

        @Override
        public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
            Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
            return true;
        }

        @Override
        public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder, List<Object> payloads) {
            Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
            Intrinsics.checkNotNullParameter(payloads, "payloads");
            return true;
        }

        public QuickItemAnimator() {
            // Durations are in milliseconds: moves take 120, additions and removals 60.
            this.setMoveDuration(120L);
            this.setAddDuration(60L);
            this.setRemoveDuration(60L);
        }

    }

    /**
     * The only way to create instances with arguments set; the private constructor leaves the
     * static factory field as its single instance.
     */
    public static final class Factory {

        /**
         * Writes the same key that ShowToolbarLazy reads, so both strings must be kept identical.
         */
        public final Bundle createArguments(boolean showToolbar) {
            Bundle result = new Bundle();
            result.putBoolean("com.brivitra.haiku.android.clinicalreview.AcknowledgeOrdersFragment.SHOW_TOOLBAR_TAG", showToolbar);
            return result;
        }

        /**
         * Arguments are set before the fragment is returned, which is required before it is
         * attached.
         */
        public final AcknowledgeOrdersFragment newInstance(boolean showToolbar) {
            AcknowledgeOrdersFragment fragment = new AcknowledgeOrdersFragment();
            fragment.setArguments(AcknowledgeOrdersFragment.factory.createArguments(showToolbar));
            return fragment;
        }

        private Factory() {}

    }

}
