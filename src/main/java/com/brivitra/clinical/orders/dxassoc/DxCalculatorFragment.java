/*
 * Lets the user narrow a diagnosis by choosing modifiers, and shows the more specific diagnosis
 * those choices resolve to. On resume it fetches the modifier types and resolved terms with one
 * command, builds a ModifierSelection from them and hands it to DxModifierAdapter. Each modifier
 * change comes back through onModifiersChanged, which looks up the selected diagnosis ID in
 * dxCache or sends a second command to fetch it. The resolved diagnosis drives the header panel,
 * the status bar colour and whether the select and reset menu items are enabled. The selection,
 * modifier types and cache are saved in the instance state and restored in onCreate, and the
 * chosen diagnosis is passed to a DxSelectListener host.
 */
package com.brivitra.clinical.orders.dxassoc;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.android.TitleValue;
import com.brivitra.clinical.orders.ColorIds;
import com.brivitra.clinical.orders.DimenResources;
import com.brivitra.clinical.orders.DrawableIds;
import com.brivitra.clinical.orders.MenuIds;
import com.brivitra.clinical.orders.OrderLayoutIds;
import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.clinical.orders.command.GetDxCalculatorInfo;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.Connection;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.model.clinical.diagnosis.AbstractDiagnosis;
import com.brivitra.model.clinical.diagnosis.Diagnosis;
import com.brivitra.model.clinical.diagnosis.ModifierType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DxCalculatorFragment extends HaikuFragment
        implements DxModifierAdapter.ModifierChangeListener, DxModifierAdapter.SelectionListener {

    /**
     * Argument keys are written by buildArguments and read back in onCreate, while the BUNDLE_
     * keys are used only for the saved instance state.
     */
    private static final String ARG_DX = "Diagnosis";
    private static final String ARG_NEEDS_ENCOUNTER = "Requirement";
    private static final String BUNDLE_MANAGER = "DxCalculatorManager";
    private static final String BUNDLE_MODIFIERS = "DxModifierTypes";
    private static final String BUNDLE_RESOLVED_DX = "ResolvedDx";
    private static final String ARG_PATIENT_ID = "PatientID";
    private static final String ARG_ENCOUNTER_DAT = "EncounterDAT";
    private static final String BUNDLE_DX_CACHE = "DxCache";

    private View progressView;
    private View errorView;
    private RecyclerView recyclerView;
    private TextSwitcher titleSwitcher;
    private TextSwitcher codeSwitcher;
    private View detailPanel;
    private ViewGroup selectedDxContainer;
    /**
     * Holds the modifier selections and the diagnosis ID they resolve to. It is null until the
     * calculator info arrives or is restored, and the methods below treat null as nothing loaded
     * yet.
     */
    private ModifierSelection calculatorManager;
    private DxModifierAdapter adapter;
    /**
     * Diagnosis resolved from the current selection, or null when nothing is selected or it is
     * still being fetched. It is only ever taken from dxCache or from a response that is put into
     * dxCache first, so saving its ID is enough to restore it.
     */
    private Diagnosis resolvedDx;
    private String encounterDat;
    private String patientId;

    private List<ModifierType> modifierTypes;
    private AbstractDiagnosis diagnosis;
    private Diagnosis.DxCalculatorRequirement requirement;

    /**
     * True while a GetDxInfo request is outstanding. canSelect returns its negation, so the
     * adapter ignores modifier taps until the response arrives, and loadSelectedDx uses it to
     * avoid sending a second request.
     */
    private boolean retrievingDxInfo;
    private DxSelectListener host;
    /**
     * The last calculator-info command, kept so that a refresh can cancel it before sending a new
     * one.
     */
    private Command<GetDxCalculatorInfo.Request, GetDxCalculatorInfo.Response> dxCalculatorInfoCommand;
    /**
     * Diagnoses already fetched, keyed by diagnosis ID, so returning to an earlier selection needs
     * no round trip; the cache is saved and restored with the instance state.
     */
    private final Map<String, Diagnosis> dxCache = new HashMap<>();

    /**
     * Creates the views of titleSwitcher. The size is applied in pixels because
     * getDimensionPixelSize has already converted the dimension, so a scaled unit would scale it
     * twice.
     */
    private final ViewSwitcher.ViewFactory titleFactory = new ViewSwitcher.ViewFactory() {
        @Override
        public View makeView() {
            TextView textView = new TextView(getHostActivity());
            textView.setTextColor(getResources().getColor(ColorIds.colorSwitcherText));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DimenResources.dimenSwitcherTitleText));
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
            return textView;
        }
    };

    /**
     * Same as titleFactory but for the code line, with its own size and no bold.
     */
    private final ViewSwitcher.ViewFactory codeFactory = new ViewSwitcher.ViewFactory() {
        @Override
        public View makeView() {
            TextView textView = new TextView(getHostActivity());
            textView.setTextColor(getResources().getColor(ColorIds.colorSwitcherText));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DimenResources.dimenSwitcherCodeText));
            return textView;
        }
    };


    /**
     * The adapter asks this before toggling a modifier.
     */
    @Override
    public boolean canSelect() {
        return !retrievingDxInfo;
    }

    /**
     * Returns a Bundle to be used for construct/set as arguments to this fragment
     * @param dx Diagnosis being associated
     * @param requirement What type of modifiers are required to be associated
     * @param data Patient context data
     */
    public static Bundle newInstance(AbstractDiagnosis dx, Diagnosis.DxCalculatorRequirement requirement, PatientContext data) {
        // Requires the context to have both a patient and an encounter, since their ID and DAT are
        // read directly.
        return buildArguments(dx, requirement, data.getPatient().getID(), data.getEncounter().getDAT());
    }

    /**
     * Builds the argument Bundle for this fragment.
     * @param dx Diagnosis being associated
     * @param requirement What type of modifiers are required to be associated
     * @param patientId patient id
     * @param encounterDat contact date for the associated patient encounter
     */
    public static Bundle buildArguments(AbstractDiagnosis dx, Diagnosis.DxCalculatorRequirement requirement, String patientId, String encounterDat) {
        Bundle data = new Bundle();
        data.putSerializable(ARG_DX, dx);
        data.putString(ARG_PATIENT_ID, patientId);
        data.putString(ARG_ENCOUNTER_DAT, encounterDat);
        data.putSerializable(ARG_NEEDS_ENCOUNTER, requirement);
        return data;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The parent fragment is used when it implements DxSelectListener; otherwise the host
        // activity must implement it, or the cast throws ClassCastException.
        if (getParentFragment() != null && getParentFragment() instanceof DxSelectListener) {
            host = (DxSelectListener) getParentFragment();
        } else {
            host = (DxSelectListener) getHostActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(OrderResourceIds.dxCalculatorTitle);
        setSubtitle(TitleValue.BLANK);

        if (getArguments() != null) {
            diagnosis = (AbstractDiagnosis) getArguments().getSerializable(ARG_DX);
            patientId = getArguments().getString(ARG_PATIENT_ID);
            encounterDat = getArguments().getString(ARG_ENCOUNTER_DAT);
            requirement = (Diagnosis.DxCalculatorRequirement) getArguments().getSerializable(ARG_NEEDS_ENCOUNTER);
        }

        // BUNDLE_MANAGER is written only when a selection existed at save time, so its presence
        // means the modifier list and cache were saved too; the resolved ID is optional.
        if (savedInstanceState != null && savedInstanceState.containsKey(BUNDLE_MANAGER)) {
            // A request from the previous instance does not survive the restore, so none is
            // pending; onResume sends a new one when the selection is not cached.
            retrievingDxInfo = false;
            // It was saved as an ArrayList copy and is wrapped read-only again here.
            modifierTypes = Collections.unmodifiableList((ArrayList<ModifierType>) savedInstanceState.getSerializable(BUNDLE_MODIFIERS));
            calculatorManager = (ModifierSelection) savedInstanceState.getSerializable(BUNDLE_MANAGER);
            dxCache.putAll((HashMap<String, Diagnosis>) savedInstanceState.getSerializable(BUNDLE_DX_CACHE));
            if (savedInstanceState.containsKey(BUNDLE_RESOLVED_DX)) {
                // Only the ID was saved, so the diagnosis is found again in the restored cache,
                // where it was always placed before being assigned.
                resolvedDx = dxCache.get(savedInstanceState.getString(BUNDLE_RESOLVED_DX));
            }
        } else {
            modifierTypes = null;
            retrievingDxInfo = false;
        }
        // Needed for onCreateOptionsMenu and onPrepareOptionsMenu to be called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.dxCalculatorMenu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(OrderLayoutIds.layoutDxCalculator, container, false);
        // The layout's toolbar is installed next as the activity's support action bar, so this
        // fragment's menu items appear on it; the host must be an AppCompatActivity.
        Toolbar toolbar = rootView.findViewById(OrderViewIds.toolbar);

        ((AppCompatActivity)getHostActivity()).setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(DrawableIds.navigationIcon);

        recyclerView = rootView.findViewById(OrderViewIds.modifierList);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Builds before Lollipop show an extra header view.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            View holder = rootView.findViewById(OrderViewIds.legacyHeader);
            holder.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Drops the model state. The view references were already cleared in onDestroyView, which
        // runs before this.
        super.onDestroy();
        diagnosis = null;
        patientId = null;
        encounterDat = null;
        requirement = null;
        modifierTypes = null;
        calculatorManager = null;
        dxCache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        progressView = null;
        errorView = null;
        selectedDxContainer = null;
        titleSwitcher = null;
        codeSwitcher = null;
        recyclerView = null;
        adapter = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    @CommandName(name = "Epic.Mobile.Clinical.Diagnosis.GetDxCalculatorInfo")
    public void onDxCalculatorInfoLoaded(Command<GetDxCalculatorInfo.Request, GetDxCalculatorInfo.Response> cmd) {
        if (cmd.getError() != null) {
            showError(cmd.getError());
            return;
        }

        modifierTypes = cmd.getResponse().getModifierTypes();
        // A new selection object is built from the response, so any earlier selection is replaced.
        calculatorManager = new ModifierSelection(cmd.getResponse().getModifierTypes(), cmd.getResponse().getResolvedTerms());
        // The fragment serves as both listeners: it resolves diagnoses when modifiers change and
        // answers canSelect.
        adapter = new DxModifierAdapter(calculatorManager, modifierTypes, diagnosis, requirement, this);
        recyclerView.setAdapter(adapter);
        progressView.setVisibility(View.GONE);
        loadSelectedDx();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This item is enabled only when resolvedDx is non-null (see onPrepareOptionsMenu), so the
        // host receives the resolved diagnosis.
        if (item.getItemId() == OrderViewIds.menuSelectDx) {
            host.onDiagnosisSelected(resolvedDx);
            return true;
        } else if (item.getItemId() == OrderViewIds.menuReset) {
            // Every row is rebound because any header or item may change state after the reset,
            // then the panel is updated through loadSelectedDx.
            calculatorManager.commitAndReset();
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
            loadSelectedDx();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item;
        item = menu.findItem(OrderViewIds.menuSelectDx);
        item.setEnabled(resolvedDx != null);
        item = menu.findItem(OrderViewIds.menuReset);
        // Both items are re-evaluated on each invalidateOptionsMenu call, which showDiagnosis and
        // loadSelectedDx make after each change.
        item.setEnabled(calculatorManager != null && calculatorManager.hasSelections());
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRefresh() {
        // Also run by the retry button on the error view.
        showProgressBar();
        requestDxCalculatorInfo();
    }

    @Override
    public void onResume() {
        super.onResume();

        // On the first resume, or after a failed load, the calculator info is fetched. Otherwise
        // the selection exists, restored or kept, and only the resolved diagnosis needs showing,
        // either from the cache or through a new request.
        if (calculatorManager == null) {
            requestDxCalculatorInfo();
        } else {
            loadSelectedDx();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved before the calculator info has loaded, and onCreate then treats the
        // restore as a fresh start.
        if (calculatorManager != null) {
            // The list and cache are copied into an ArrayList and a HashMap, which are
            // Serializable whatever type the fields hold.
            outState.putSerializable(BUNDLE_MODIFIERS, new ArrayList<>(modifierTypes));
            outState.putSerializable(BUNDLE_MANAGER, calculatorManager);
            outState.putSerializable(BUNDLE_DX_CACHE, new HashMap<>(dxCache));
            if (resolvedDx != null) {
                // Only the ID is saved; onCreate finds the diagnosis again in the saved cache.
                outState.putString(BUNDLE_RESOLVED_DX, resolvedDx.getDiagnosisID());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the window's status bar colour to match the current resolvedDx each time the
        // fragment starts.
        updateStatusBarColor();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Access the views for the "selected" cell
        selectedDxContainer = view.findViewById(OrderViewIds.selectedDxContainer);
        detailPanel = view.findViewById(OrderViewIds.detailPanel);
        titleSwitcher = view.findViewById(OrderViewIds.titleSwitcher);
        codeSwitcher = view.findViewById(OrderViewIds.codeSwitcher);

        // Setup the createView factories.
        titleSwitcher.setFactory(titleFactory);
        // Each switcher builds its two TextViews from these factories, which is why getCurrentView
        // can later be cast to TextView.
        codeSwitcher.setFactory(codeFactory);
        // One fade-in animation is shared by both switchers, so a new title or code fades in.
        Animation fade = AnimationUtils.loadAnimation(getHostActivity(), android.R.anim.fade_in);
        titleSwitcher.setInAnimation(fade);
        codeSwitcher.setInAnimation(fade);

        // Setup animations
        LayoutTransition transition = new LayoutTransition();
        // CHANGING animates size changes of the containers, for example when the code line is
        // shown or hidden; the same transition object serves both containers.
        transition.enableTransitionType(LayoutTransition.CHANGING);
        selectedDxContainer.setLayoutTransition(transition);
                LinearLayout headerView = view.findViewById(OrderViewIds.headerLayout);

        headerView.setLayoutTransition(transition);

        // Access the error and progress views
        errorView = view.findViewById(OrderViewIds.errorView);
        Button retryButton = errorView.findViewById(OrderViewIds.retryButton);
        // Retry shows the progress view again and resends the calculator request.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        progressView = view.findViewById(OrderViewIds.progressView);
        // When the selection has survived, through a restore or a view recreated on the same
        // instance, the list is rebuilt at once instead of waiting for a response.
        if (calculatorManager != null && modifierTypes != null) {
            adapter = new DxModifierAdapter(calculatorManager, modifierTypes, diagnosis, requirement, this);
            recyclerView.setAdapter(adapter);
            progressView.setVisibility(View.GONE);
        }
        // Starts with the unresolved diagnosis; onResume then shows the resolved one if there is a
        // selection.
        showDiagnosis(diagnosis, false);
    }

    /*
        Displays diagnosis in the switcher
     */
    private void showDiagnosis(AbstractDiagnosis dx, boolean isResolved) {
        // Make sure it's visible if it was a hidden frame.
        detailPanel.setVisibility(View.VISIBLE);

        // Unresolved: the title comes from the diagnosis field, the code is hidden and the plain
        // title background is used. Resolved: the name and code of dx are shown on the diagnosis
        // background.
        String title;
        // If it's not a resolved diagnosis, show the original dx and hide the code
        if (!isResolved) {
            title = diagnosis.getName();
            codeSwitcher.setVisibility(View.GONE);
            selectedDxContainer.setBackgroundColor(getResources().getColor(ColorIds.colorTitleBackground));
        } else {
            // It's a resolved diagnosis, so use the colored header
            title = dx.getName();
            codeSwitcher.setVisibility(View.VISIBLE);
            codeSwitcher.setText(dx.getCode());
            selectedDxContainer.setBackgroundColor(getResources().getColor(ColorIds.colorDiagnosisBackground));
        }
        // Switch the text if the title has changed
        if (!title.equals(((TextView)titleSwitcher.getCurrentView()).getText())) {
            // An unchanged title is skipped so the fade does not replay.
            titleSwitcher.setText(title);
        }
        // The status bar colour follows resolvedDx, so callers set resolvedDx before calling this
        // method.
        updateStatusBarColor();
        if (adapter != null) {
            // Adds or removes the original-diagnosis card to match whether the manager has a
            // selected ID.
            adapter.refreshSelectedDxItem();
        }
        // Refresh the menu
        getHostActivity().invalidateOptionsMenu();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void updateStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only two colours: the default when nothing is resolved, and the resolved colour
            // otherwise.
            int color = resolvedDx == null ? ColorIds.colorStatusBarDefault : ColorIds.colorStatusBarResolved;
            Window window = getHostActivity().getWindow();
            // The window must draw system bar backgrounds for setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(color));
        }
    }

    @Override
    protected void showError(CommandError error) {
        // The error details are not displayed; only the retry view is shown.
        progressView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showProgressBar() {
        progressView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    // Retrieves dx calculator information
    private void requestDxCalculatorInfo() {
        // Skip the request when the connection isn't authenticated.
        if (!Connection.isAuthenticated(getEpicConnection())) {
            // No request is sent and no view changes, so the progress view stays until a later
            // resume or retry.
            return;
        }

        if (dxCalculatorInfoCommand != null) {
            // Cancel any previous request.
            dxCalculatorInfoCommand.cancel();
        }
        // The request is identified by the original diagnosis ID plus the patient and encounter,
        // and the response arrives in onDxCalculatorInfoLoaded.
        GetDxCalculatorInfo.Request request = new GetDxCalculatorInfo.Request(diagnosis.getDiagnosisID(), patientId, encounterDat);
        dxCalculatorInfoCommand = new Command<>(getEpicConnection(), "Epic.Mobile.Clinical.Diagnosis.GetDxCalculatorInfo", request, GetDxCalculatorInfo.Response.class);
        dxCalculatorInfoCommand.addOption(CommandOption.SuppressConnectionErrors);
        dxCalculatorInfoCommand.beginExecuteWithEvents(this);
    }

    // Shows the diagnosis resolved from the selected modifiers, requesting it when it isn't cached
    private void loadSelectedDx() {
        // There are three outcomes, for a selected ID X. With nothing selected, the original
        // diagnosis is shown. If X is in dxCache, it is shown at once. Otherwise the panel is
        // hidden and X is fetched, with the result handled in handleGetDxInfoResponse.
        if (calculatorManager == null || calculatorManager.getSelectedDiagnosisId() == null) {
            // If we have nothing selected, show the default state of the dx
            resolvedDx = null;
            showDiagnosis(diagnosis, false);
        } else {
            String selectedId = calculatorManager.getSelectedDiagnosisId();
            if (dxCache.containsKey(selectedId)) {
                resolvedDx = dxCache.get(selectedId);
                showDiagnosis(resolvedDx, true);
            } else {
                // Ensure we have no dx, make the panel hidden, and start retrieving dx info
                resolvedDx = null;
                // INVISIBLE rather than GONE keeps the panel's space so the layout does not jump;
                // showDiagnosis makes it visible again.
                detailPanel.setVisibility(View.INVISIBLE);
                // Only one request runs at a time; the pending response is shown once it arrives.
                if (!retrievingDxInfo) {
                    retrievingDxInfo = true;
                    // The loading indicator and the flag are both cleared in
                    // handleGetDxInfoResponse.
                    LoadingIndicator.show(getHostActivity());
                    GetDxInfo.Request request = new GetDxInfo.Request(calculatorManager.getSelectedDiagnosisId(), patientId, encounterDat);
                    Command<GetDxInfo.Request, GetDxInfo.Response> cmd = getEpicConnection().createCommand("Epic.Mobile.Clinical.Diagnosis.GetDxInfo", request, GetDxInfo.Response.class);
                    cmd.addOption(CommandOption.SuppressConnectionErrors);
                    cmd.beginExecuteWithEvents(this);
                }
                // Disables the select item while resolvedDx is null.
                getHostActivity().invalidateOptionsMenu();
            }
        }
    }

    @CommandName(name = "Epic.Mobile.Clinical.Diagnosis.GetDxInfo")
    private void handleGetDxInfoResponse(Command<GetDxInfo.Request, GetDxInfo.Response> cmd) {
        // Every outcome clears the loading state first, so modifier taps work again.
        LoadingIndicator.hide(getHostActivity());
        retrievingDxInfo = false;
        // An error, a missing response and a response without a diagnosis are all handled as
        // failures.
        if (cmd.getError() != null || cmd.getResponse() == null || cmd.getResponse().getDiagnosis() == null) {
            StringBuilder errorMessage = new StringBuilder(getString(OrderResourceIds.dxInfoError));
            // Undo the latest modifier change when possible
            if (calculatorManager != null && calculatorManager.canUndo()) {
                // Undoing the last change keeps the checks in line with the dx shown below; all
                // rows are rebound to reflect it.
                calculatorManager.undo();
                errorMessage.append(" ").append(getString(OrderResourceIds.lastModifierUndone));
                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
            }
            // Show a toast
            Toast.makeText(getHostActivity(), errorMessage.toString(), Toast.LENGTH_LONG).show();
            // After an undo the selection may point to a diagnosis that is already cached;
            // otherwise, or when nothing could be undone, the original diagnosis is shown.
            String selectedId = calculatorManager != null ? calculatorManager.getSelectedDiagnosisId() : null;
            if (selectedId != null && dxCache.containsKey(selectedId)) {
                resolvedDx = dxCache.get(selectedId);
                showDiagnosis(resolvedDx, true);
            } else {
                showDiagnosis(diagnosis, false);
            }
        } else {
            // Cache this diagnosis for future attempts
            resolvedDx = cmd.getResponse().getDiagnosis();
            // Stored under the returned diagnosis's own ID, which is the key that loadSelectedDx
            // and onCreate look up.
            dxCache.put(resolvedDx.getDiagnosisID(), resolvedDx);
            showDiagnosis(cmd.getResponse().getDiagnosis(), true);
        }
    }

    @Override
    public void onModifiersChanged() {
        loadSelectedDx();
    }

    @Override
    public void onDiagnosisSelected() {
        // Triggered from the original-diagnosis card, so the unmodified diagnosis is passed to the
        // host.
        host.onDiagnosisSelected(diagnosis);
    }
}
