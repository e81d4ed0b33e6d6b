/*
 * Shows the alternatives offered for a medication picked during order entry and records the user's
 * choice about them. createArguments builds the arguments that carry the load response, the
 * selected med and the session data. onCreateSecure copies them into mutable lists, or restores
 * them from saved state. initViews builds a header with a one-row summary of the original med, an
 * override-reason spinner and a continue button, and createAdapter groups the alternatives into
 * titled sections. Therapeutic alternatives are paged 20 at a time through a loader that appends
 * to the same list. Picking an alternative or continuing either passes a logging option to the
 * parent AlternativesView or sends a logging command, whose response handler then tells the parent
 * which screen to show.
 */
package com.brivitra.clinical.orders.alternatives;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.brivitra.android.BasicCommandLoader;
import com.brivitra.clinical.orders.DrawableIds;
import com.brivitra.clinical.orders.LayoutIds2;
import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.clinical.orders.command.LoadMedAlternatives;
import com.brivitra.clinical.orders.command.LoadTherapeuticAlternatives;
import com.brivitra.clinical.orders.command.LogAlternativesUserAction;
import com.brivitra.clinical.orders.medications.MedicationListAdapter2;
import com.brivitra.clinical.orders.model.AltMed;
import com.brivitra.clinical.orders.model.AlternativeLoggingInfo;
import com.brivitra.clinical.orders.model.MedCoverageInformation;
import com.brivitra.clinical.orders.model.OESelectableMed;
import com.brivitra.clinical.orders.model.PrefSearchMed;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.infrastructure.fragments.ListBaseFragment;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;
import com.brivitra.haiku.android.infrastructure.view.CompositeAdapter;
import com.brivitra.haiku.communication.model.HaikuCapability;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class TherapeuticAlternativesFragment extends ListBaseFragment<Command<LoadTherapeuticAlternatives.Request, LoadTherapeuticAlternatives.Response>, Object> implements BackNavigable {

    /**
     * Keys shared by the arguments bundle and the saved-state bundle; a value written under one
     * key is read back under the same key in onCreateSecure.
     */
    private static final String EXTERNAL_ALTERNATIVES = "ExternalAlternatives";
    private static final String CUSTOM_ALTERNATIVES = "CustomAlternatives";
    private static final String THERAPEUTIC_ALTERNATIVES = "TherapeuticAlternatives";
    private static final String THERAPEUTIC_CLASS = "TherapeuticClass";
    private static final String THERAPEUTIC_COUNT = "TherapeuticCount";
    private static final String ORDER_SESSION = "OrderSession";
    private static final String ORDER_NODE = "OrderNode";
    private static final String ALTERNATIVES_RESPONSE = "AlternativesResponse";
    private static final String SELECTED_REASON = "SelectedReason";
    private static final String SELECTED_ITEM_POSITION = "SelectedItemPosition";
    private static final String SHOWS_ALTERNATIVE_CHOICES = "ShowsAlternativeChoices";
    private static final String SELECTED_MED = "SelectedMed";
    private static final String MED_DISPLAY_NAME = "MedDisplayName";
    private static final String ALTERNATIVE_MED_CHOSEN = "AlternativeMedChosen";

    /**
     * Reasons offered in the override spinner, kept so that a spinner position can be turned back
     * into the category it stands for.
     */
    private GenericCategory[] overrideCategories;
    private ArrayList<AltMed> customAlternatives;
    private ArrayList<AltMed> externalAlternatives;
    private ArrayList<AltMed> therapeuticAlternatives;
    private String therapeuticClass;
    /*
        This is the total count of all therapeutic alternatives, but the array may only have a portion of that list.
        For implementing paging.
     */
    private int therapeuticCount;

    private String orderSession;
    private String orderNode;

    private Spinner overrideSpinner;
    private ArrayAdapter<String> overrideAdapter;
    private ListView alternativesList;

    private LoadMedAlternatives.Response alternativesResponse;

    private LinearLayout continueLayout;

    /**
     * Set in onAttach and cleared in onDetach, so callbacks that use it rely on the fragment being
     * attached.
     */
    private AlternativesView parentCallbacks;

    private GenericCategory selectedReason;
    /**
     * -1 means no reason has been picked yet, which makes initOverrideSpinner show the hint entry
     * instead of restoring a choice.
     */
    private int selectedItemPosition = -1;

    /*
    Used to determine if this fragment shows the option to choose alternative med templates (orderable)
    or if it shows the option to continue on the original selectable med.
     */
    private boolean showsAlternativeChoices;
    private OESelectableMed selectedMed;
    private String medDisplayName;

    /**
     * Set when an alternative row is clicked; processLogAlternativesResponse opens this med when
     * it is non-null and otherwise returns to the alternatives.
     */
    private AltMed chosenAltMed;

    /**
     * Created once and reused across createAdapter calls, so sections are checked with hasSection
     * before another is added.
     */
    private CompositeAdapter groupAdapter;

    /**
     * selectedMed is cast to Serializable, so any OESelectableMed passed here must also implement
     * Serializable, or the cast throws ClassCastException.
     */
    public static Bundle createArguments(String orderSession, String orderNode, LoadMedAlternatives.Response alternativesResponse, OESelectableMed selectedMed, String medDisplayName, boolean showsAlternativeChoices) {
        Bundle args = new Bundle();
        args.putString(ORDER_SESSION, orderSession);
        args.putString(ORDER_NODE, orderNode);
        args.putSerializable(ALTERNATIVES_RESPONSE, alternativesResponse);
        args.putSerializable(SELECTED_MED, (Serializable) selectedMed);
        args.putString(MED_DISPLAY_NAME, medDisplayName);
        args.putBoolean(SHOWS_ALTERNATIVE_CHOICES, showsAlternativeChoices);
        return args;
    }

    public TherapeuticAlternativesFragment() {

    }

    private boolean isAlternativesLoggingEnabled() {
        // Decides whether choices are passed to the parent with saveLoggingOption or logged right
        // away through sendLogAlternativesRequest.
        return getEpicConnection().hasCapability(HaikuCapability.ORDERS_ALTERNATIVES_LOGGING_2015);
    }

    @Override
    public boolean canGoBack() {
        // Leaving by back navigation is reported to the parent as ignoring the alternatives, and
        // going back is always allowed.
        parentCallbacks.ignoreAlternatives();
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Fragment parent = getParentFragment();

        // The fragment has to be nested inside a fragment that implements AlternativesView; any
        // other host fails at attach time, before any callback can be used.
        if (parent != null && parent instanceof AlternativesView) {
            parentCallbacks = (AlternativesView) parent;
        } else {
            throw new IllegalStateException(String.format("The parent of %s must implement %s.", getClass().getName(), AlternativesView.class.getName()));
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        parentCallbacks = null;
    }

    @Override
    protected CharSequence buildEmptyText() {
        return getString(OrderResourceIds.noAlternativesEmptyText);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When the server reported more therapeutic alternatives than were delivered, the
        // load-more footer is shown for the next page of at most 20. For example, with a count of
        // 45 and 20 items on hand, the footer offers min(20, 25) = 20.
        if (showsAlternativeChoices) {
            if (therapeuticAlternatives != null) {
                if (therapeuticCount > therapeuticAlternatives.size()) {
                    updateFooter(true, Math.min(20, therapeuticCount - therapeuticAlternatives.size()));
                }
            }
        }
        // The first page already arrived through the arguments, so the first load is marked done
        // and the adapter is bound without waiting for the loader.
        firstLoadFinished = true;
        bindAdapter();
    }

    @Override
    public ListAdapter createAdapter() {
        // With no alternative choices, a placeholder adapter with no rows is used. Its isEmpty
        // returns false, so the list does not treat it as empty and only the header is shown.
        if (!showsAlternativeChoices) {
            return new BaseAdapter() {
                @Override
                public int getCount() {
                    return 0;
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return null;
                }

                @Override
                public boolean isEmpty() {
                    return false;
                }
            };
        }

        if (groupAdapter == null) {
            groupAdapter = new CompositeAdapter(getHostActivity());
        }

        // Custom alternatives take precedence: when there are any, only their section is added and
        // the external and therapeutic lists are left out.
        if (customAlternatives != null && customAlternatives.size() > 0) {
            groupAdapter.addSection(getString(OrderResourceIds.customAlternativesHeader), new MedicationListAdapter2(getHostActivity(), customAlternatives, parentCallbacks, false, getEpicConnection().getServerInfo()));
            return groupAdapter;
        }

        if (externalAlternatives != null && externalAlternatives.size() > 0 && !groupAdapter.hasSection(getString(OrderResourceIds.externalAlternativesHeader))) {
            groupAdapter.addSection(getString(OrderResourceIds.externalAlternativesHeader), new MedicationListAdapter2(getHostActivity(), externalAlternatives, parentCallbacks, getEpicConnection().getServerInfo()));
        }

        // The section title gets the therapeutic class as a prefix when one is set. A section that
        // already exists is only told that its data changed, because loaded pages are appended to
        // the same list that the section adapter holds.
        if (therapeuticAlternatives != null && therapeuticAlternatives.size() > 0) {
            String therapeuticAltTitle = getString(OrderResourceIds.therapeuticAlternatives);
            if (therapeuticClass != null && therapeuticClass.length() > 0) {
                therapeuticAltTitle = therapeuticClass + " " + getString(OrderResourceIds.therapeuticAlternatives);
            }
            if (groupAdapter.hasSection(therapeuticAltTitle)) {
                groupAdapter.notifyDataSetChanged();
            } else {
                groupAdapter.addSection(therapeuticAltTitle, new MedicationListAdapter2(getHostActivity(), therapeuticAlternatives, parentCallbacks, getEpicConnection().getServerInfo()));
            }
        }

        // When no section has rows, one section with an empty title and an empty list is added, so
        // the composite adapter is never left without a section.
        if (groupAdapter.getCount() == 0) {
            groupAdapter.addSection("", new MedicationListAdapter2(getHostActivity(), new ArrayList<>(), parentCallbacks, false, getEpicConnection().getServerInfo()));
        }
        return groupAdapter;
    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        super.onCreateSecure(savedInstanceState);

        // The response always comes from the arguments, even on recreation. Saved state holds only
        // the lists and the user's choices made from it.
        if (getSecureArguments().getSerializable(ALTERNATIVES_RESPONSE) != null) {
            alternativesResponse = (LoadMedAlternatives.Response) getSecureArguments().getSerializable(ALTERNATIVES_RESPONSE);
        }

        setTitle(OrderResourceIds.therapeuticAlternatives);

        // On recreation the lists, the paging count and the user's picks are restored from the
        // bundle written by onSaveInstanceStateSecure.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(CUSTOM_ALTERNATIVES)) {
                customAlternatives = (ArrayList<AltMed>) savedInstanceState.getSerializable(CUSTOM_ALTERNATIVES);
            }

            if (savedInstanceState.containsKey(EXTERNAL_ALTERNATIVES)) {
                externalAlternatives = (ArrayList<AltMed>) savedInstanceState.getSerializable(EXTERNAL_ALTERNATIVES);
            }

            if (savedInstanceState.containsKey(THERAPEUTIC_ALTERNATIVES)) {
                therapeuticAlternatives = (ArrayList<AltMed>) savedInstanceState.getSerializable(THERAPEUTIC_ALTERNATIVES);
            }

            therapeuticClass = savedInstanceState.getString(THERAPEUTIC_CLASS);
            therapeuticCount = savedInstanceState.getInt(THERAPEUTIC_COUNT);
            selectedItemPosition = savedInstanceState.getInt(SELECTED_ITEM_POSITION);
            selectedReason = (GenericCategory) savedInstanceState.getSerializable(SELECTED_REASON);
            chosenAltMed = (AltMed) savedInstanceState.getSerializable((ALTERNATIVE_MED_CHOSEN));

        } else {
            // Arrays.asList returns a fixed-size view, so each array is copied into an ArrayList.
            // onLoadFinished calls addAll on the therapeutic list, which a fixed-size list would
            // reject. The first creation dereferences alternativesResponse, so the arguments must
            // carry a response.
            if (alternativesResponse.getCustomAlternatives() != null) {
                customAlternatives = new ArrayList<>(Arrays.asList(alternativesResponse.getCustomAlternatives()));
            }

            if (alternativesResponse.getExternalAlternatives() != null) {
                externalAlternatives = new ArrayList<>(Arrays.asList(alternativesResponse.getExternalAlternatives()));
            }

            if (alternativesResponse.getTherapeuticAlternatives() != null) {

                therapeuticAlternatives = new ArrayList<>(Arrays.asList(alternativesResponse.getTherapeuticAlternatives()));
                therapeuticCount = alternativesResponse.getTherapeuticAlternativesCount();
            }
        }

        // These are read from the arguments on every creation, including recreation, even though
        // the session and node are also written to saved state.
        selectedMed = (OESelectableMed) getSecureArguments().getSerializable(SELECTED_MED);
        medDisplayName = getSecureArguments().getString(MED_DISPLAY_NAME);
        showsAlternativeChoices = getSecureArguments().getBoolean(SHOWS_ALTERNATIVE_CHOICES);
        orderSession = getSecureArguments().getString(ORDER_SESSION);
        orderNode = getSecureArguments().getString(ORDER_NODE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        // The header holds the original-med summary, the reason spinner and the continue controls.
        // It is added as a list header, so it scrolls with the alternatives and takes position 0
        // of the list.
        View header = View.inflate(getHostActivity(), LayoutIds2.alternativesHeader, null);

        initViews(header);

        addHeaderView(header);

        return root;
    }

    private void initViews(View root) {
        TextView title = (TextView) root.findViewById(OrderViewIds.alternativesTitle);
        overrideSpinner = (Spinner) root.findViewById(OrderViewIds.overrideReasonSpinner);
        alternativesList = (ListView) root.findViewById(OrderViewIds.selectedMedList);
        TextView noAlternativesChoices = (TextView) root.findViewById(OrderViewIds.noAlternativeChoicesText);
        continueLayout = (LinearLayout) root.findViewById(OrderViewIds.continueLayout);

        showSelectedMedSummary();

        // canContinueOriginalOrder chooses between the continue controls and the no-choices text,
        // so exactly one of the two is visible.
        if (alternativesResponse.canContinueOriginalOrder()) {
            noAlternativesChoices.setVisibility(View.GONE);
            continueLayout.setVisibility(View.VISIBLE);
        } else {
            noAlternativesChoices.setVisibility(View.VISIBLE);
            continueLayout.setVisibility(View.GONE);
        }

        // The title reflects the mode: the no-choices title when only continuing is offered, and
        // the custom title when the response has at least one custom alternative.
        if (!showsAlternativeChoices) {
            title.setText(getString(OrderResourceIds.noAlternativeChoicesTitle));
        } else if (alternativesResponse.getCustomAlternatives() != null && alternativesResponse.getCustomAlternatives().length > 0) {
            title.setText(getString(OrderResourceIds.customAlternativesTitle));
        } else {
            title.setText(getString(OrderResourceIds.alternativesTitle));
        }

        initContinueButton();

        // From KitKat on, the platform view registered under the name action_bar_overlay_layout is
        // looked up by identifier. If it is found, it is switched to a software layer; if not,
        // nothing is changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int id = android.content.res.Resources.getSystem().getIdentifier("action_bar_overlay_layout", "id", "android");
            ViewGroup layout = (ViewGroup) getHostActivity().findViewById(id);

            if (layout != null) {
                layout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }

    }

    /**
     * Called when they make a choice on if they want to continue with the med they selected to see alternatives for.
     *
     * @param isFromContinue Indicates whether this was hit from the continue button or from clicking on an alternative to go to the supply search.
     */
    private void logSelectedReason(boolean isFromContinue) {
        // When no reason was picked, an empty string is sent as the continue reason.
        String continueReason = selectedReason == null ? "" : selectedReason.getValue();
        sendLogAlternativesRequest(isFromContinue, continueReason);
    }

    private void initContinueButton() {
        Button continueButton = (Button) continueLayout.findViewById(OrderViewIds.continueButton);

        // The button's visibility follows getCanContinueOriginalMed, which is a separate flag from
        // the canContinueOriginalOrder check that decides whether the whole continue layout is
        // shown.
        if (alternativesResponse.getCanContinueOriginalMed()) {
            continueButton.setVisibility(View.VISIBLE);
        } else {
            continueButton.setVisibility(View.GONE);
        }

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A required reason blocks continuing until a spinner entry other than the hint
                // has been picked; only a short message is shown.
                if (alternativesResponse.getReasonRequired() && selectedReason == null) {
                    Toast.makeText(getHostActivity(), getString(OrderResourceIds.reasonRequired), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (isAlternativesLoggingEnabled()) {
                    // With logging enabled, the choice is passed to the parent with option code
                    // "2" (an alternative pick uses "1"), and nothing is sent from here.
                    parentCallbacks.saveLoggingOption("2", selectedReason);
                } else {
                    logSelectedReason(true);
                }
            }
        });

        initOverrideSpinner();
    }

    /**
     * Set up the spinner to display a list of override categories the user can select as the reason
     * they are choosing the original medication they are trying to find alternatives for.
     */
    private void initOverrideSpinner() {

        // The spinner is hidden when the response has no category list or the list is null or
        // empty, so overrideCategories stays unset in that case.
        if (!alternativesResponse.getHasOverrideCategoryList() || alternativesResponse.getAlternativeOverideCategories() == null || alternativesResponse.getAlternativeOverideCategories().length < 1) {
            overrideSpinner.setVisibility(View.GONE);
            return;
        }

        // The array has one slot more than the categories; the last slot holds the hint. For
        // example, 3 categories give entries at 0 to 2 and the hint at 3.
        final String[] alternatives = new String[alternativesResponse.getAlternativeOverideCategories().length + 1];
        overrideCategories = alternativesResponse.getAlternativeOverideCategories();

        for (int i = 0; i < overrideCategories.length; i++) {
            alternatives[i] = overrideCategories[i].getTitle();
        }

        alternatives[overrideCategories.length] = getString(OrderResourceIds.selectReasonHint);

        if (overrideAdapter == null) {
            overrideAdapter = new ArrayAdapter<String>(getHostActivity(), android.R.layout.simple_spinner_dropdown_item, alternatives) {
                @Override
                public int getCount() {
                    // The count leaves out the hint, so the dropdown never lists it. The spinner
                    // can still be set to that last position to show it as the closed value.
                    return alternatives.length - 1;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    // When the closed spinner shows the hint position, the text is cleared and the
                    // hint is shown as hint text. A required-reason marker is added when a reason
                    // is mandatory.
                    if (position == getCount()) {
                        ((TextView) view.findViewById(android.R.id.text1)).setText("");
                        ((TextView) view.findViewById(android.R.id.text1))
                                .setHint(getItem(getCount()));
                        ((TextView) view.findViewById(android.R.id.text1)).setTextSize(16);

                        if (alternativesResponse.getReasonRequired()) {
                            Drawable d = ContextCompat.getDrawable(getHostActivity(), DrawableIds.requiredIndicator);
                            d.setBounds(0, 0, 30, 30);
                            ((TextView) view.findViewById(android.R.id.text1)).setCompoundDrawables(d, null, null, null);
                        }

                    }

                    return view;
                }
            };
        }

        // Because the adapter and spinner live in the header view, they are only set up when
        // missing, so a later call does not replace an existing adapter.
        if (overrideSpinner.getAdapter() == null) {
            overrideSpinner.setAdapter(overrideAdapter);
        }

        // With no stored choice, the spinner is moved to the hint position; otherwise the restored
        // position is selected again.
        if (selectedItemPosition == -1) {
            if (overrideSpinner.getSelectedItemPosition() != overrideCategories.length) {
                overrideSpinner.setSelection(overrideCategories.length);
            }
        } else {
            overrideSpinner.setSelection(selectedItemPosition);
        }

        overrideSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting the hint position leaves the earlier reason in place, so a reason can
                // only be replaced, never cleared, through the spinner.
                if (position != overrideCategories.length) {
                    selectedItemPosition = position;
                    selectedReason = overrideCategories[position];
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * This handler is tied to the same command name that sendLogAlternativesRequest uses. It first
     * dismisses the loading indicator, then separates a transport error from a server-reported
     * non-zero error code.
     */
    @CommandName(name = "Epic.Mobile.OrderEntry.LogAlternativesUserAction")
    private void processLogAlternativesResponse(Command<LogAlternativesUserAction.Request, LogAlternativesUserAction.Response> command) {
        LoadingIndicator.dismissFromActivity(getHostActivity());
        if (command.getError() != null) {
            Toast.makeText(getHostActivity(), getString(OrderResourceIds.logAlternativesError), Toast.LENGTH_LONG).show();
        } else {
            if (command.getResponse().getErrorCode() != 0) {
                Toast.makeText(getHostActivity(), getString(OrderResourceIds.logAlternativesErrorMessage, command.getResponse().getErrorMessage()), Toast.LENGTH_LONG).show();
            } else {
                // Only after a successful log does the user move on: to the clicked alternative if
                // there is one, otherwise back to the alternatives.
                if (chosenAltMed != null) {
                    parentCallbacks.showMed(chosenAltMed);
                } else {
                    parentCallbacks.showAlternatives();
                }
            }
        }
    }

    @Override
    protected void onLoadMore() {
        // Restarting loader 0 makes onCreateLoader run again, so the new request uses the current
        // list size as its offset.
        getLoaderManager().restartLoader(0, null, this);
        super.onLoadMore();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Position 0 is the header view and position 1 is treated as a header as well, so any
        // click below 2 is rejected as impossible.
        if (position < 2) {
            throw new IllegalStateException("Cannot select alternative in header. Something went wrong. " + TherapeuticAlternativesFragment.class.getName());
        }

        // One is subtracted to skip the list header view, so list position 3 reads item 2 of the
        // composite adapter.
        chosenAltMed = (AltMed) groupAdapter.getItem(position - 1);
        chosenAltMed.setAlternativeReorderID(selectedMed.getSourceOrderID());
        chosenAltMed.setOriginalSelectionMed(selectedMed);

        // An alternative that is not orderable only produces a message naming it. chosenAltMed is
        // still set, though, and is kept in saved state.
        if (chosenAltMed.isOrderable()) {
            if (!isAlternativesLoggingEnabled()) {
                logSelectedReason(false);
            } else {
                // With logging enabled, the logging details travel with the med to the parent
                // instead of being sent now, and the parent opens the med at once.
                AlternativeLoggingInfo loggingInfo = new AlternativeLoggingInfo();
                loggingInfo.setOption("1");
                loggingInfo.setAlternativeIDs(alternativesResponse.getAlternativeIDs());
                loggingInfo.setSelectedOrderSourceID(chosenAltMed.getMedDefinitionID());
                loggingInfo.setSelectedOrderTemplateID(chosenAltMed.getTemplateID());
                loggingInfo.setOriginalOrderNode(orderNode);
                chosenAltMed.setLoggingInfo(loggingInfo);
                parentCallbacks.showMed(chosenAltMed);
            }
        } else {
            Toast.makeText(getHostActivity(), getString(OrderResourceIds.alternativeNotOrderable, chosenAltMed.getDisplayName()), Toast.LENGTH_LONG).show();
        }
    }

    public void sendLogAlternativesRequest(boolean isFromContinue, String reason) {
        LogAlternativesUserAction.Request request = new LogAlternativesUserAction.Request();
        request.setOrderSession(orderSession);
        // Concatenating with an empty string turns a null node into the text "null" rather than
        // leaving it null.
        request.setOrderNode(orderNode + "");

        // Only the continue path sends a reason; picking an alternative logs the action without
        // one.
        if (isFromContinue) {
            request.setContinueReason(reason);
        }

        request.setAlternativeIDs(alternativesResponse.getAlternativeIDs());
        startCommand("Epic.Mobile.OrderEntry.LogAlternativesUserAction", request, LogAlternativesUserAction.Response.class, true);
    }

    @Override
    public androidx.loader.content.Loader<Command<LoadTherapeuticAlternatives.Request, LoadTherapeuticAlternatives.Response>> onCreateLoader(int id, Bundle args) {
        super.onCreateLoader(id, args);

        LoadTherapeuticAlternatives.Request request = new LoadTherapeuticAlternatives.Request();
        request.setOrderSession(orderSession);
        // The node is parsed as an integer, so a node string that is not a number throws
        // NumberFormatException here. The offset is the count already held, and each page asks for
        // 20.
        request.setOrderNode(Integer.parseInt(orderNode));
        request.setOffset(therapeuticAlternatives.size());
        request.setCount(20);

        return new BasicCommandLoader<>(getHostActivity(), getEpicConnection(), "Epic.Mobile.OrderEntry.LoadTherapeuticAlternatives", request, LoadTherapeuticAlternatives.Response.class);
    }

    @Override
    public void onLoadFinished(androidx.loader.content.Loader<Command<LoadTherapeuticAlternatives.Request, LoadTherapeuticAlternatives.Response>> loader, Command<LoadTherapeuticAlternatives.Request, LoadTherapeuticAlternatives.Response> data) {
        // A failed page only shows the error; the list and the footer stay as they were.
        if (data.getError() != null) {
            Toast.makeText(getHostActivity(), "Error: " + data.getError().getLocalizedMessage(), Toast.LENGTH_LONG).show();
        } else {
            if (data.getResponse() != null && data.getResponse().getTherapeuticAlternatives() != null) {
                ArrayList<AltMed> newAlternatives = new ArrayList<>(Arrays.asList(data.getResponse().getTherapeuticAlternatives()));
                therapeuticAlternatives.addAll(newAlternatives);

                // After each page the footer shows the size of the next page, or is removed once
                // the count is reached. For example, with a count of 45, 40 items on hand give
                // min(20, 5) = 5, and 45 items turn the footer off.
                if (therapeuticAlternatives.size() < therapeuticCount) {
                    updateFooter(true, Math.min(20, therapeuticCount - therapeuticAlternatives.size()));
                } else {
                    updateFooter(false, 0);
                }

            }
        }

        // The base class is called in every case, after the list has been updated.
        super.onLoadFinished(loader, data);
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader<Command<LoadTherapeuticAlternatives.Request, LoadTherapeuticAlternatives.Response>> loader) {

    }

    protected void showSelectedMedSummary() {
        /*
         * set the med summary (display it above the prefrences where the prefs heading would normally be in the same format)
         */

        ArrayList<PrefSearchMed> medList = new ArrayList<>();
        PrefSearchMed item = new PrefSearchMed();
        // The summary row takes its name and preference flags from the selected med. It takes its
        // identifier, copay, type and status from the response's coverage when present, and
        // otherwise from the selected med.
        MedCoverageInformation coverage = alternativesResponse.getOriginalMedCoverage();

        item.setDisplayName(medDisplayName);
        item.setHaikuCallInOnly(selectedMed.isHaikuCallInOnly());
        item.setIsHaikuPref(selectedMed.isHaikuPreferred());
        item.setDisplayStrength(selectedMed.getDisplayStrength());
        item.setIsSystemPrefItem(selectedMed.isSystemPreferred());

        /*
         * the statuses come from the alternatives response when it has coverage, otherwise from the selected med.
         */

        if (coverage != null) {
            item.setMedDefinitionID(coverage.getMedicationID());
            item.setCopayInfo(coverage.getCopay());
            item.setMedType(coverage.getMedType());
            item.setStatusCode(coverage.getStatusCode());
            item.setStatusString(coverage.getStatusText());
            item.setStatusIconString(coverage.getStatusIcon());
        } else {
            item.setMedDefinitionID(selectedMed.getMedDefinitionID());
            item.setCopayInfo(selectedMed.getCopayInfo());
            item.setMedType(selectedMed.getMedType());
            item.setStatusCode(selectedMed.getStatusCode());
            item.setStatusString(selectedMed.getStatusString());
            item.setStatusIconString(selectedMed.getStatusIconString());
        }

        medList.add(item);

        MedicationListAdapter2 adapter = new MedicationListAdapter2(getHostActivity(), medList, parentCallbacks, getEpicConnection().getServerInfo());
        // The one-row list is for display only; clicks on it are turned off.
        alternativesList.setAdapter(adapter);
        alternativesList.setClickable(false);
    }

    @Override
    public void onSaveInstanceStateSecure(Bundle outState) {
        // Each list is copied into a new ArrayList before it is stored, and a list that is null is
        // simply not written.
        if (externalAlternatives != null) {
            outState.putSerializable(EXTERNAL_ALTERNATIVES, new ArrayList<>(externalAlternatives));
        }

        if (customAlternatives != null) {
            outState.putSerializable(CUSTOM_ALTERNATIVES, new ArrayList<>(customAlternatives));
        }

        if (therapeuticAlternatives != null) {
            outState.putSerializable(THERAPEUTIC_ALTERNATIVES, new ArrayList<>(therapeuticAlternatives));
        }

        outState.putInt(THERAPEUTIC_COUNT, therapeuticCount);
        outState.putString(ORDER_SESSION, orderSession);
        outState.putString(THERAPEUTIC_CLASS, therapeuticClass);
        outState.putString(ORDER_NODE, orderNode);
        outState.putInt(SELECTED_ITEM_POSITION, selectedItemPosition);
        outState.putSerializable(SELECTED_REASON, selectedReason);
        outState.putSerializable(ALTERNATIVE_MED_CHOSEN, chosenAltMed);
    }
}
