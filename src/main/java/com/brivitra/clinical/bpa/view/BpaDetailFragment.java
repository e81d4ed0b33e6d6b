/*
 * Shows one best practice advisory and lets the user act on it. setAlert and setAlertManager must
 * both be called before the view is created, or onViewCreated throws. That method registers the
 * fragment as the manager's observer, tints the header and loads the HTML body into a web view.
 * When the server reports the manual follow-up capability, it also builds the follow-up action
 * list and the acknowledgement reasons child fragment. Touches and link requests go to a
 * ComponentCallbacks found at attach time. A handler poll tells the render listener once the body
 * has drawn. Manager changes refresh the list and reasons. onDestroyView unregisters the observer,
 * stops the poll and destroys the web view.
 */
package com.brivitra.clinical.bpa.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.bpa.services.AcknowledgementReason;
import com.brivitra.clinical.bpa.services.AcknowledgementReasonModel;
import com.brivitra.clinical.bpa.services.BaseFollowUpAction;
import com.brivitra.clinical.bpa.services.BestPracticeAdvisory;
import com.brivitra.clinical.bpa.services.FollowUpAction;
import com.brivitra.clinical.bpa.services.FollowUpActionModel;
import com.brivitra.clinical.components.callbacks.ComponentCallbacks;
import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.ServerInfo;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.view.EpicWebView;
import com.brivitra.haiku.android.infrastructure.view.ItemSelectionListener;
import com.brivitra.haiku.android.infrastructure.view.RenderNotifier;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.android.util.WebViewUtils;
import com.brivitra.haiku.communication.model.HaikuCapability;

import app.bpa.BpaImportances;
import app.bpa.BpaViewIds;
import app.bpa.BpaWebViewClient;
import app.bpa.ReasonItemIds;
import app.bpa.alert.AlertManager;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public final class BpaDetailFragment
        extends HaikuFragment<Object, Object>
        implements RenderNotifier, BpaWebViewClient.WebViewListener, AlertManager.Observer {

    /**
     * Uses the looper of the thread that builds the fragment and runs the render poll.
     * onDestroyView empties it so no poll outlives the view.
     */
    private final Handler handler;
    /**
     * Cleared once the render poll finds drawn content.
     */
    private boolean contentPending;
    /**
     * Required by onViewCreated; supplies the header colour, the HTML body and the follow-up and
     * reason models.
     */
    private BestPracticeAdvisory alert;
    /**
     * Required by onViewCreated and by both setup methods. It observes changes for this fragment
     * and receives row and reason callbacks through weak references.
     */
    private AlertManager alertManager;
    /**
     * Stays null when there is no follow-up model or the capability is missing; onAlertChanged
     * then skips the list refresh.
     */
    private FollowUpActionAdapter actionsAdapter;
    private WebView webView;
    private FrameLayout reasonsContainer;
    private FrameLayout actionContainer;
    private RecyclerView actionsList;
    private View headerView;
    private ItemSelectionListener renderListener;
    private ComponentCallbacks componentListener;

    private HashMap _$_findViewCache;

    public BpaDetailFragment() {
        handler = new Handler();
    }

    /**
     * Adds a section only for a non-null, non-empty array. Copying first makes the list
     * independent of the model's array. Keys compare by type alone, so a second put for the same
     * type would replace the first.
     */
    private void addActionSection(SortedMap<SectionKey, List<BaseFollowUpAction>> sections, SectionKey.ActionType type, BaseFollowUpAction[] actions, boolean afterInteractive) {
        if (actions != null) {
            if (!(actions.length == 0)) {
                sections.put(new SectionKey(type, afterInteractive), Arrays.asList(Arrays.copyOf(actions, actions.length)));
            }
        }
    }

    /**
     * Returns without building anything when there is no alert or no follow-up model. A TreeMap
     * orders the sections by ActionType declaration order, so the rows come out as remove, apply,
     * read-only, automatic whatever the insertion order.
     */
    private void setupFollowUpActions() {
        FollowUpActionModel model;
        BestPracticeAdvisory alert = this.alert;
        if (alert == null || (model = alert.getFollowUpActionModel()) == null) {
            return;
        }

        TreeMap<SectionKey, List<BaseFollowUpAction>> sections = new TreeMap<>();
        FollowUpAction[] removeFollowUpActions = model.getRemoveFollowUpActions();
        addActionSection(sections, SectionKey.ActionType.ManualRemove, removeFollowUpActions, true);
        // The apply section's flag is true only when a remove section exists. With two remove
        // actions it is true; with a null or empty remove array it is false. The other three
        // sections always get true.
        boolean hasInteractive = (removeFollowUpActions != null) && (!(removeFollowUpActions.length == 0));
        addActionSection(sections, SectionKey.ActionType.ManualApply, model.getApplyFollowUpActions(), hasInteractive);
        addActionSection(sections, SectionKey.ActionType.ReadOnly, model.getReadOnlyFollowUpActions(), true);
        addActionSection(sections, SectionKey.ActionType.Automatic, model.getAutomaticFollowUpActions(), true);

        // Checked only after the sections are built, so a missing manager fails only when a
        // follow-up model exists.
        final AlertManager alertManager = this.alertManager;
        if (alertManager == null) {
            throw new IllegalStateException("Alert manager must be set before setting up actions views");
        }

        // The adapter reaches the manager through a weak reference and so does not by itself keep
        // the manager reachable.
        WeakReference<FollowUpActionAdapter.FollowUpActionListener> reference = new WeakReference<>(alertManager);
        Context context = getContext();
        if (context == null) {
            throw new NullPointerException();
        }
        actionsAdapter = new FollowUpActionAdapter(sections, reference, context);

        // Each step repeats the null check on actionsList, which is null when the layout lacks
        // that view. The layout manager, disabled nested scrolling and the adapter are then
        // applied in that order.
        RecyclerView list;
        if (actionsList != null) {
            list = actionsList;
            list.setLayoutManager(new LinearLayoutManager(getContext()));
        }

        if (actionsList != null) {
            list = actionsList;
            list.setNestedScrollingEnabled(false);
        }

        if (actionsList != null) {
            list = actionsList;
            list.setAdapter(this.actionsAdapter);
        }

    }

    /**
     * Builds a new web view for the advisory body and adds it to actionContainer when that
     * container exists. It loads the HTML, keeps a reference, then starts the render poll.
     */
    private void loadBody(final String body) {
        EpicWebView webView = new EpicWebView(getContext());
        BpaWebViewClient webViewClient = new BpaWebViewClient(getContext(), false, this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        webView.setLayoutParams(params);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(webViewClient);
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                switch(motionEvent.getAction()) {
                    // Each one is reported as user interaction.
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                        BpaDetailFragment.this.notifyUserInteraction();
                }

                // Returning false leaves the event unconsumed, so the web view still handles its
                // own scrolling and taps.
                return false;
            }
        });
        FrameLayout container = actionContainer;
        if (container != null) {
            container.addView(webView);
        }

        // The asset base URL makes relative references in the body resolve against the app's
        // bundled assets.
        webView.loadDataWithBaseURL("file:///android_asset/", body, "text/html", "utf-8", null);
        // Stored so the render poll can read its content height and onDestroyView can destroy it.
        this.webView = webView;
        // Poll until the web view has rendered content, then notify the render listener.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WebView view = BpaDetailFragment.this.webView;
                // 1 means drawn content; a null web view counts as 0, so polling continues.
                byte hasContent;
                if (view != null) {
                    hasContent = view.getContentHeight() > 0 ? (byte)1 : 0;
                } else {
                    hasContent = 0;
                }

                if (hasContent == 1) {
                    BpaDetailFragment.this.contentPending = false;
                    ItemSelectionListener listener = BpaDetailFragment.this.renderListener;
                    if (listener != null) {
                        // The listener receives a null argument; only the call itself signals that
                        // rendering finished.
                        listener.onItemSelected((RenderNotifier)null);
                    }
                } else {
                    BpaDetailFragment.this.handler.postDelayed(this, 100L);
                }

            }
        }, 1000L);
    }

    /**
     * Hides the reasons container when the advisory has no reasons and no defer option. A model
     * with an empty reason list but getCanDefer true still gets the fragment. The child fragment
     * is looked up by its class-name tag, so one already held by the child fragment manager is
     * reused rather than added twice.
     */
    private void setupAcknowledgementReasons() {
        AcknowledgementReasonModel model;
        if (this.alert != null) {
            model = this.alert.getAcknowledgementReasonModel();
        } else {
            model = null;
        }

        AcknowledgementReason[] reasons;
        boolean hasReasons = model != null
                && (reasons = model.getAcknowledgementReasons()) != null
                && !(reasons.length == 0);
        // Shown cases: any non-empty reason array, or a model that can defer. A null model always
        // lands here.
        if (!hasReasons && (model == null || !model.getCanDefer())) {
            FrameLayout container = this.reasonsContainer;
            if (container != null) {
                // GONE, so the empty container takes no space.
                container.setVisibility(View.GONE);
            }
            return;
        }

        final AlertManager alertManager = this.alertManager;
        if (alertManager == null) {
            throw new IllegalStateException("Alert manager must be set before setting up reasons view");
        }

        Fragment fragment = this.getChildFragmentManager().findFragmentByTag(AcknowledgementReasonFragment.class.getName());
        AcknowledgementReasonFragment reasonsFragment = fragment instanceof AcknowledgementReasonFragment
                ? (AcknowledgementReasonFragment) fragment
                : null;
        if (reasonsFragment == null) {
            Context context = this.getContext();
            if (context == null) {
                throw new NullPointerException();
            }

            // The disclaimer and the requirement flag come from the manager only when the fragment
            // is first created and go in through its arguments.
            String disclaimer = alertManager.getDisclaimerText(context);
            boolean showRequirement = alertManager.isReasonRequired();
            reasonsFragment = new AcknowledgementReasonFragment();
            reasonsFragment.setArguments(AcknowledgementReasonFragment.factory.createArguments(disclaimer, showRequirement));
            FragmentTransaction trans = this.getChildFragmentManager().beginTransaction();
            trans.add(BpaViewIds.reasons_container, reasonsFragment, AcknowledgementReasonFragment.class.getName());
            trans.commit();
        }

        // Model and delegate are not part of the arguments, so both are set on the new fragment
        // and on a reused one alike.
        reasonsFragment.setModel(model);
        reasonsFragment.setDelegate(new WeakReference<>(alertManager));
    }

    public void _$_clearFindViewByIdCache() {
        HashMap cache = this._$_findViewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    public final void setAlert(BestPracticeAdvisory alert) {
        this.alert = alert;
    }

    public final void setAlertManager(AlertManager alertManager) {
        this.alertManager = alertManager;
    }

    /**
     * Does nothing; the render listener is found in the hierarchy by onAttach instead.
     */
    @Override
    public void setOnRenderFinishedListener(ItemSelectionListener listener) {
    }

    /**
     * Forwards to the attached callbacks; after onDetach the request is dropped.
     */
    @Override
    public void onEcmdRequested(String ecmdURL) {
        ComponentCallbacks listener = this.componentListener;
        if (listener != null) {
            listener.onEcmdRequested(ecmdURL);
        }

    }

    @Override
    public void onUrlRequested(String requestURL) {
        ComponentCallbacks listener = this.componentListener;
        if (listener != null) {
            listener.onUrlRequested(requestURL);
        }

    }

    @Override
    public void onPageLoadStarted() {
    }

    @Override
    public void onPageLoadFinished() {
    }

    /**
     * Called for each down, up and move touch on the web view; dropped when no callbacks are
     * attached.
     */
    public void notifyUserInteraction() {
        ComponentCallbacks listener = this.componentListener;
        if (listener != null) {
            listener.notifyUserInteraction();
        }

    }

    /**
     * Rebinds every action row. The reasons fragment takes the manager's current requirement flag
     * and redraws only while it is resumed; otherwise it is left unchanged here.
     */
    @Override
    public void onAlertChanged(AlertManager manager) {
        FollowUpActionAdapter adapter = this.actionsAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        Fragment fragment = this.getChildFragmentManager().findFragmentByTag(AcknowledgementReasonFragment.class.getName());
        if (fragment instanceof AcknowledgementReasonFragment) {
            AcknowledgementReasonFragment reasonsFragment = (AcknowledgementReasonFragment)fragment;
            if (reasonsFragment.isResumed()) {
                reasonsFragment.setShowRequirement(manager.isReasonRequired());
                reasonsFragment.refreshUi();
            }
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both listeners are looked up once per attach and cleared again in onDetach.
        this.componentListener = FragmentUtils.findCallbackInHierarchy(this, ComponentCallbacks.class, false);
        this.renderListener = FragmentUtils.findCallbackInHierarchy(this, ItemSelectionListener.class, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the header, action container, actions list and reasons container for later setup;
        // each stays null if the layout lacks its id.
        View view = inflater.inflate(ReasonItemIds.fragment_bpa_detail, container, false);
        if (view != null) {
            this.headerView = view.findViewById(BpaViewIds.header_view);
            this.actionContainer = (FrameLayout)view.findViewById(BpaViewIds.action_container);
            this.actionsList = (RecyclerView)view.findViewById(BpaViewIds.actions_list);
            this.reasonsContainer = (FrameLayout)view.findViewById(BpaViewIds.reasons_container);
        } else {
            view = null;
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregisters first so a manager change after this point no longer touches views being
        // torn down. Removing all handler messages stops a pending render poll before the web view
        // it reads is destroyed.
        AlertManager manager = this.alertManager;
        if (manager != null) {
            manager.removeObserver(this);
        }

        this.handler.removeCallbacksAndMessages(null);
        WebViewUtils.destroyWebView(this.webView);
        WebView webView;
        if (this.webView != null) {
            webView = this.webView;
            webView.setOnTouchListener(null);
        }

        this.webView = null;
        super.onDestroyView();
        this._$_clearFindViewByIdCache();
    }

    @Override
    public void onDetach() {
        // Clearing both listeners means later web view requests and render notifications go
        // nowhere.
        super.onDetach();
        this.renderListener = null;
        this.componentListener = null;
    }

    /**
     * Registers as observer once per created view; onDestroyView removes it. Follow-up actions and
     * reasons are set up only when settings and server info exist and the server has
     * MANUAL_BPA_FOLLOWUPS; otherwise only the body is shown.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BestPracticeAdvisory currentAlert = this.alert;
        if (currentAlert == null) {
            throw new IllegalStateException("BPA must be set before presenting fragment");
        } else {
            final BestPracticeAdvisory bpa = currentAlert;
            AlertManager manager = this.alertManager;
            if (manager == null) {
                throw new IllegalStateException("Alert manager must be set before presenting fragment");
            } else {
                manager.addObserver(this);
                View header = this.headerView;
                if (header != null) {
                    // The stripe colour is derived from the advisory's highlight colour through
                    // its importance level and resolved against this context.
                    header.setBackgroundColor(BpaImportances.getBPAImportance(bpa.getHighLightColor()).getStripeColorFromContext(this.getContext()));
                }

                String body = bpa.getBody();
                this.loadBody(body);

                EpicSettings settings = this.getEpicSettings();
                if (settings != null) {
                    ServerInfo serverInfo = settings.getServerInfo();
                    if (serverInfo != null && serverInfo.hasCapability(HaikuCapability.MANUAL_BPA_FOLLOWUPS)) {
                        this.setupFollowUpActions();
                        this.setupAcknowledgementReasons();
                    }
                }

            }
        }
    }
}
