/*
 * Shows the In Basket folder list inside a parent fragment, which must implement
 * InBasketHostListener and receives folder selections and summary-row taps. Loading runs through a
 * child InBasketLoadFragment. onRefresh clears the cached model, shows progress and adds the
 * loader. Its onLoadSuccess or onLoadError callback removes the loader and then either stores the
 * model and rebuilds the adapter, or shows the status view. A compose button either opens the
 * single permitted compose path directly or expands a two-option staff/patient menu over an
 * overlay; back navigation and touching the overlay collapse that menu. The list reloads on every
 * resume while authenticated and on pull-to-refresh.
 */
package com.brivitra.inbasket;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivitra.communication.Command;
import com.brivitra.communication.Connection;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;
import com.brivitra.haiku.android.infrastructure.view.HaikuAccentKt;
import com.brivitra.haiku.android.utils.anim.ViewAnimationUtils;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.inbasket.folders.InbasketMessageType;
import com.brivitra.inbasket.ibcommand.composeactions.IBComposeActivity;
import com.brivitra.inbasket.ibsearch.MessageType2;
import com.brivitra.inbasket.summaries.LoadFolderSummariesCommand;
import com.brivitra.util.Accessibility;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import design.branding.themes.ColorCompat;

import java.util.ArrayList;
import java.util.List;

/*
    Fragment showing the In Basket folder summaries.
 */
public class InBasketFragment extends HaikuFragment implements BackNavigable, InBasketLoadFragment.Callback, InBasketActionListener {

    /*
        Callbacks for the parent fragment
     */
    public interface InBasketHostListener {
        /**
         * Called when a folder row is tapped.
         */
        void onSummarySelected(@NonNull MessageFolder selectedFolder);
        /**
         * Called when the summary row is tapped, via onWorkstationOpened.
         */
        void onComposeRequested();
    }

    /*
        ItemDecorator that draws a divider below every item except the last one.
     */
    public class ItemDividerDecoration extends RecyclerView.ItemDecoration {
        /**
         * Reused for every child on every draw, so onDraw allocates no rectangles.
         */
        private final Rect bounds = new Rect();
        private Drawable divider;

        ItemDividerDecoration(@NonNull Drawable divider) {
            this.divider = divider;
        }

        /**
         * Uses the adapter's item count rather than the visible children: the last adapter item
         * gets no offset, and every other item reserves the divider's intrinsic height below
         * itself.
         */
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1)
                outRect.setEmpty();
            else
                outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }

        /**
         * Draws each divider inside the space reserved by getItemOffsets, at the bottom of the
         * child's decorated bounds. When clipToPadding is on, drawing is clipped to the padded
         * area and the divider spans only the inner width.
         */
        @Override
        public void onDraw(@NonNull final Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // save/restore keeps the padding clip from leaking into whatever the RecyclerView
            // draws after this decoration.
            c.save();
            final int left;
            final int right;
            if (parent.getClipToPadding()) {
                left = parent.getPaddingLeft();
                right = parent.getWidth() - parent.getPaddingRight();
                c.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
            } else {
                left = 0;
                right = parent.getWidth();
            }
            final int count = parent.getChildCount();
            for (int i = 0; i < count - 1; i++) {   // Skip drawing for the last item in the list
                final View child = parent.getChildAt(i);
                parent.getDecoratedBoundsWithMargins(child, bounds);
                // Adding translationY makes dividers follow items while they animate. Example:
                // decorated bottom 300 and translation 12.4 give bottom 312; with a 2px divider,
                // top is 310.
                final int bottom = bounds.bottom + Math.round(child.getTranslationY());
                final int top = bottom - divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            c.restore();
        }
    }

    /**
     * Request code for the patient search result; it is distinct from 0, which onActivityResult
     * treats as a refresh request.
     */
    private static int REQUEST_CODE_PATIENT_SEARCH = 2;

    private TextView emptyMessageView;
    private View loadingView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Folders from the active list with at least one message; rebuilt on every updateContent.
     */
    private List<MessageFolder> activeItems;
    /**
     * Every folder in the model; passed to the adapter for the summary row.
     */
    private List<MessageFolder> allItems;

    /**
     * Loaded model. It is null until a load succeeds and is cleared again on refresh and on
     * destroy, so readers check for null first.
     */
    private InBasketModel inBasket;
    private CoordinatorLayout coordinatorLayout;

    /**
     * True while the compose menu is open; canGoBack and the compose button's click handler both
     * branch on it.
     */
    private boolean menuExpanded;
    private FloatingActionButton composeButton;
    private LinearLayout staffButtonContainer;
    private FloatingActionButton staffButton;
    private TextView staffLabel;
    private LinearLayout patientButtonContainer;
    private FloatingActionButton patientButton;
    private TextView patientLabel;
    private View overlayView;
    private InBasketHostListener hostListener;

    @Nullable
    private LoadFolderSummariesCommand pendingRequest;

    /**
     * Staff compose is refused without a loaded model or when the server is read-only; otherwise
     * the folder settings decide.
     */
    private boolean canComposeStaff() {
        if (inBasket == null || getEpicConnection().getServerInfo().isReadOnly()) {
            return false;
        }

        return inBasket.getFolderSettings().getCanComposeStaffMessage();
    }

    private boolean canInitiatePatientMessage() {
        // Patient messages need settings to be present and the matching security point to be
        // exactly Enabled.
        return getEpicSettings() != null && (getEpicSettings().getAccessibility(HaikuSecurityPoint.InitiatePtMessage) == Accessibility.Enabled);
    }

    public CoordinatorLayout getCoordinatorLayout() {
        return this.coordinatorLayout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0) {
            // refresh the list
            onRefresh();
        } else if (requestCode == REQUEST_CODE_PATIENT_SEARCH) {
            // Only a successful search opens the patient message, using the PatientID extra
            // returned by the search activity.
            if (resultCode == Activity.RESULT_OK) {
                openPatientMessage(data.getExtras().getString("PatientID"));
            }
        }
    }

    /**
     * Resolves the host from the parent fragment and throws immediately if it does not implement
     * InBasketHostListener, so a wrong parent fails at attach time rather than at the first tap.
     */
    @Override
    public void onAttach(/*not androidx*/ Activity activity) {
        super.onAttach(activity);
        Fragment parent = getParentFragment();
        if (parent != null && parent instanceof InBasketHostListener) {
            hostListener = (InBasketHostListener)parent;
        }

        if (hostListener == null) {
            throw new IllegalStateException(String.format("The parent of %s must implement %s.", getClass().getName(), InBasketHostListener.class.getName()));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(StringIds.fragmentTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds2.layoutInBasket, container, false);

        loadingView = rootView.findViewById(ViewIds.statusView);

        swipeRefresh = rootView.findViewById(ViewIds.swipeRefresh);
        HaikuAccentKt.setHaikuAccentColor(swipeRefresh, getContext());

        RecyclerView recyclerView = rootView.findViewById(ViewIds.folderList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        ItemDividerDecoration itemDecoration = new ItemDividerDecoration(ContextCompat.getDrawable(rootView.getContext(), DrawableRes.dividerDrawable));
        recyclerView.addItemDecoration(itemDecoration);

        // The field must be set before updateContent runs, because updateContent returns early
        // while recyclerView is null.
        this.recyclerView = recyclerView;
        updateContent();

        emptyMessageView = rootView.findViewById(ViewIds.emptyMessage);

        overlayView = rootView.findViewById(ViewIds.overlay);
        // The overlay consumes every touch and collapses the menu, so the list underneath gets no
        // touches while the menu is open.
        overlayView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                collapseMenu();
                return true;
            }
        });

        setContentView(rootView);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the model so a destroyed fragment holds no loaded data.
        inBasket = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The host is released here; the tap callbacks below dereference it, so they rely on the
        // fragment still being attached.
        hostListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancel the pending operation.
        Command.cancel(pendingRequest);
        // Cleared so a later pause does not try to cancel the same request again.
        pendingRequest = null;
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();

        // clear the cached inbasket before reloading it
        inBasket = null;
        InBasketHolder.resetInBasket(getEpicSettings());

        showProgressBar();

        if (composeButton != null) {
            composeButton.hide();
        }

        InBasketLoadFragment.addFragment(getChildFragmentManager(), new Bundle(), getContext());
    }

    @Override
    public void onResume() {
        // Reloads on every resume while the connection is authenticated, which includes coming
        // back from compose or patient search, and closes any open compose menu.
        super.onResume();

        // refresh when returning to the Inbasket, if still authenticated
        if (Connection.isAuthenticated(getEpicConnection()))
            onRefresh();

        if (composeButton != null) {
            collapseMenu();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // composeButton first comes from the activity, but bindViews then replaces it with the
        // button from this layout, so the layout's button is the one used afterwards.
        super.onViewCreated(view, savedInstanceState);
        showContent();

        if (getHaikuActivity() != null) {
            composeButton = getHaikuActivity().getFloatingActionButton();
        }

        // bind the UI elements
        bindViews(view);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The qualified call is needed because this listener's own method is also named
                // onRefresh; an unqualified call would recurse.
                InBasketFragment.this.onRefresh();
            }
        });
    }

    @Override
    public void onLoadError() {
        showLoadedContent();
        emptyMessageView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadSuccess(@NonNull InBasketModel inBasket) {
        showLoadedContent();
        setInBasket(inBasket);
        updateContent();
    }

    @Override
    protected boolean getSupportsRefresh() {
        return true;
    }

    @Override
    public void onSummarySelected(@NonNull MessageFolder selectedFolder) {
        hostListener.onSummarySelected(selectedFolder);
    }

    @Override
    public void onWorkstationOpened() {
        hostListener.onComposeRequested();
    }

    @Override
    public boolean canGoBack() {
        if (!menuExpanded) {
            return false;
        }

        collapseMenu();

        return true;
    }

    private void setInBasket(@NonNull InBasketModel model) {
        inBasket = model;
        // Also stored in InBasketHolder, the same shared cache that onRefresh resets.
        InBasketHolder.setInBasket(getEpicContext(), inBasket);
    }

    private void openPatientMessage(@NonNull String patientID) {
        startActivity(InitiatePatientMessageActivity.createIntent(getActivity(), patientID, null));
    }

    private void openPatientSearch() {
        try {
            // The search activity is looked up by class name at run time, so this code has no
            // compile-time reference to it; if it is absent, a toast is shown instead. The result
            // comes back through onActivityResult.
            Intent intent = new Intent(getContext().getApplicationContext(), Class.forName("com.brivitra.patientmanagement.patientlookup.PatientSelectionActivity"));
            intent.putExtra("PatientSearchWorkflow", MessageType2.MyChartMessage.getValue());
            intent.putExtra("initialSearchText", "");
            intent.putExtra("DisableMyChartInactivePatients", true);
            // Reads the loaded model, so this must only run after a successful load; the compose
            // button that leads here is hidden during refresh.
            intent.putExtra("MyChartBrand", inBasket.getFolderSettings().getMyChartBrandName());
            startActivityForResult(intent, REQUEST_CODE_PATIENT_SEARCH);
        } catch (ClassNotFoundException e) {
            Toast.makeText(getContext(), "Patient selection activity not found", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    private void openStaffCompose() {
        FragmentActivity activity = getActivity();
        // With no active folders only a toast is shown; otherwise the staff composer opens only if
        // the setting still allows it.
        if (inBasket.getActiveFolders() == null) {
            Toast.makeText(activity, getString(StringIds.folderUnavailable), Toast.LENGTH_SHORT).show();
            return;
        }

        if (inBasket.getFolderSettings().getCanComposeStaffMessage()) {
            startActivity(IBComposeActivity.createMessageTypeIntent(activity, InbasketMessageType.Staff.getID()));
        }
    }

    private void showLoadedContent() {
        InBasketLoadFragment.removeFragment(getChildFragmentManager());

        if (getView() == null) {
            return;
        }

        swipeRefresh.setRefreshing(false);
        showContent();
    }

    private boolean canCompose() {
        return (canComposeStaff() || canInitiatePatientMessage());
    }

    /**
     * Slides both option containers back to their resting position and fades them out over 250ms,
     * setting them to GONE only when each fade ends. The overlay fades out and the compose button
     * switches to its collapse icon and description.
     */
    private void collapseMenu() {
        this.menuExpanded = false;

        int[] pos = new int[2];
        composeButton.getLocationOnScreen(pos);

        staffButtonContainer.animate().translationY(0);
        patientButtonContainer.animate().translationY(0);

        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(250);
        animation.setStartOffset(0);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (staffButtonContainer != null) {
                    staffButtonContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        staffButtonContainer.startAnimation(animation);

        AlphaAnimation animation2 = new AlphaAnimation(1, 0);
        animation2.setDuration(250);
        animation2.setStartOffset(0);

        animation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (patientButtonContainer != null) {
                    patientButtonContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        patientButtonContainer.startAnimation(animation2);

        ViewAnimationUtils.fadeOut(overlayView, 250);

        composeButton.hide();
        composeButton.setImageResource(DrawableRes.iconCollapse);
        composeButton.setContentDescription(getString(StringIds.collapseDescription));
        composeButton.show();
    }

    /**
     * Click handlers are attached and containers made visible before the fades start. The patient
     * option's fade begins 125ms after the staff one so the two appear staggered. Both containers
     * then slide up by their dimension offsets and the overlay fades in.
     */
    private void expandMenu() {
        menuExpanded = true;

        staffButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStaffCompose();
            }
        });
        staffButton.show();

        patientButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPatientSearch();
            }
        });
        patientButton.show();

        staffButtonContainer.setVisibility(View.VISIBLE);
        patientButtonContainer.setVisibility(View.VISIBLE);

        int[] pos = new int[2];
        composeButton.getLocationOnScreen(pos);

        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(250);
        animation.setStartOffset(0);

        staffButtonContainer.startAnimation(animation);

        AlphaAnimation animation2 = new AlphaAnimation(0, 1);
        animation2.setDuration(250);
        animation2.setStartOffset(125);

        patientButtonContainer.startAnimation(animation2);

        staffButtonContainer.animate().translationY(-getResources().getDimension(PromptDialogBase.staffOffset));
        patientButtonContainer.animate().translationY(-getResources().getDimension(PromptDialogBase.patientOffset));

        ViewAnimationUtils.fadeIn(overlayView, 250);

        composeButton.hide();
        composeButton.setImageResource(DrawableRes.iconExpand);
        composeButton.setContentDescription(getString(StringIds.expandDescription));
        composeButton.show();
        // Moves accessibility focus to Patient compose
        patientButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    /**
     * Must run before collapseMenu, expandMenu or the compose branch of updateContent, all of
     * which use these fields.
     */
    private void bindViews(View view) {
        composeButton = view.findViewById(ViewIds.composeButton);
        composeButton.setBackgroundTintList(ColorStateList.valueOf(ColorCompat.getColor(getContext(), LayoutIds.composeButtonTint)));
        coordinatorLayout = view.findViewById(ViewIds.coordinatorLayout);
        staffButton = view.findViewById(ViewIds.staffButton);
        staffButtonContainer = view.findViewById(ViewIds.staffButtonContainer);
        staffLabel = view.findViewById(ViewIds.staffLabel);
        patientButton = view.findViewById(ViewIds.patientButton);
        patientButtonContainer = view.findViewById(ViewIds.patientButtonContainer);
        patientLabel = view.findViewById(ViewIds.patientLabel);
    }

    /**
     * Does nothing until a model with active folders, the settings and the list view all exist.
     * Active rows keep only folders whose total count is above 0. Example: active totals 0 and 4
     * with 6 folders in the full list give one folder row plus the summary row.
     */
    private void updateContent() {
        if (inBasket == null || inBasket.getActiveFolders() == null || getEpicSettings() == null) {
            return;
        }

        if (recyclerView == null) {
            return;
        }

        this.activeItems = new ArrayList<>();
        this.allItems = inBasket.getFolders();

        for (MessageFolder folder: inBasket.getActiveFolders()) {
            if (folder.getFolderSummary().getTotalMessageCount() > 0) {
                this.activeItems.add(folder);
            }
        }

        // The list is shown if either list has content; otherwise the empty message is shown, and
        // any previously set adapter is left in place but hidden.
        boolean hasValidInBasketData = (activeItems.size() > 0) || (allItems.size() > 0);
        if (hasValidInBasketData) {
            // A fresh adapter is built on each update instead of changing the old one.
            InBasketAdapter adapter = new InBasketAdapter(inBasket.getNotification(), this.activeItems, this.allItems, getEpicSettings().getServerInfo(), getHaikuApplication().getLocaleFormatting());
            recyclerView.setAdapter(adapter);
            adapter.setListener(this);
        }

        this.loadingView.setVisibility(View.GONE);
        emptyMessageView.setVisibility(hasValidInBasketData ? View.GONE : View.VISIBLE);
        recyclerView.setVisibility(hasValidInBasketData ? View.VISIBLE : View.GONE);

        // The button is shown only when at least one compose path is permitted; the labels and
        // descriptions for both options are set each time.
        if (composeButton != null) {
            boolean canCompose = canCompose();

            if (canCompose) {
                composeButton.show();

                String patientText = getString(StringIds.patientLabelText);
                patientLabel.setText(patientText);
                patientButton.setContentDescription(patientText);

                String staffText = getString(StringIds.staffLabelText);
                staffLabel.setText(staffText);
                staffButton.setContentDescription(staffText);

                composeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If we can still open one of the compose options, allow the button to open the menu.
                        // Otherwise, if only one option is available, skip the menu and open the only available option.
                        if (canComposeStaff() && !canInitiatePatientMessage()) {
                            openStaffCompose();
                        }
                        else if (!canComposeStaff() && canInitiatePatientMessage()) {
                            openPatientSearch();
                        }
                        else {
                            if (!menuExpanded) {
                                expandMenu();
                            } else {
                                collapseMenu();
                            }
                        }
                    }
                });
            }
            else {
                // With no permitted compose path the button stays hidden.
                composeButton.hide();
            }
        }
    }
}
