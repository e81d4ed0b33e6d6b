package com.brivitra.clinical.orders.providerselection;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.brivitra.clinical.orders.LayoutIds2;
import com.brivitra.clinical.orders.MenuIds;
import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.clinical.orders.command.GetSearchCosigner;
import com.brivitra.clinical.orders.command.GetSignInfo;
import com.brivitra.clinical.orders.command.SearchProviders;
import com.brivitra.clinical.orders.view.HKAutoCompleteTextView;
import com.brivitra.clinical.orders.view.RecordListAdapter;
import com.brivitra.clinical.orders.view.RecordSelectionListener;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.core.GenericCategory;
import com.brivitra.core.Record;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialogFragment;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;
import com.brivitra.haiku.android.infrastructure.view.GenericCategorySpinnerAdapter;
import com.brivitra.haiku.android.util.KeyboardUtils;
import com.brivitra.model.Department;
import com.brivitra.model.ProviderRecord;

import java.util.Arrays;

import app.command.FacadeCommand;

/**
 * The main content of the view where you enter authorizing/supervising/cosigning providers.
 */
@SuppressWarnings("WeakerAccess")
public class ProviderSelectionFragment extends HaikuFragment implements BackNavigable
{
    /**
     * Keys are read back in onCreate: "OrderSession" and "GetSignInfoResponse".
     */
    public static Bundle createArguments(@NonNull final String orderSession, @NonNull final GetSignInfo.Response info)
    {
        final Bundle b = new Bundle();
        b.putString("OrderSession", orderSession);
        b.putSerializable("GetSignInfoResponse", info);
        return b;
    }

    /**
     * The host containing this fragment.
     */
    private ProviderSearchCallback parentHost;

    /**
     * The order session being used to search for Providers
     */
    private String orderSession;

    /**
     * Provider search results adapter
     */
    private RecordListAdapter<ProviderRecord> providerAdapter;

    /**
     * The selected medical authorizing provider
     */
    private ProviderRecord medAuthProvider;

    /**
     * Search field for medical authorization
     */
    private HKAutoCompleteTextView medAuthField;

    /**
     * Progress spinner for when searching for med auth providers
     */
    private ProgressBar medAuthProgress;

    /**
     * The cursor to use with searching cosigners
     */
    private String searchCursor;

    /**
     * The selected cosigner
     */
    private ProviderRecord cosigner;

    /**
     * Search field for cosigners
     */
    private HKAutoCompleteTextView cosignerField;

    /**
     * Progress spinner for when searching for cosigners
     */
    private ProgressBar cosignerProgress;

    /**
     * The selected supervising provider
     */
    private ProviderRecord supervisingProvider;

    /**
     * Search field for supervising provider
     */
    private HKAutoCompleteTextView supervisingField;

    /**
     * Progress spinner for when searching for Supervising Providers
     */
    private ProgressBar supervisingProgress;

    /**
     * A spinner to choose the SupervisionType. It is hidden when no supervision is required,
     * also known as SupervisionRequirement == 1.
     */
    private Spinner supervisionSpinner;

    /**
     * The selected GenericCategory for SupervisionType.
     */
    private GenericCategory supervisionType;

    /**
     * The Supervision section that contains the SupervisionType. It should be hidden if the requirement is set to None,
     * aka SupervisionRequirement == 1.
     */
    private View supervisionContainer;

    /**
     * Whether or not the supervision container is actually hidden. This is different from the Visibility,
     * as the visibility is also set to hidden when the SupervisingProvider is not allowed.
     */
    private boolean supervisionHidden;

    /* View elements that handle the department name, address and phone */
    private TextView departmentNameView;
    private TextView departmentAddressView;
    private TextView departmentPhoneView;

    /**
     * The current state of the cosigner requirement
     */
    private Boolean cosignerRequired;

    /**
     * Whether Supervision is Required, None Required, or Required if a Supervising Provider is Selected.
     * 1 = None Required
     * 2 = Required if a Supervising Provider is selected
     * 3 = Required
     */
    private int supervisionRequirement = 1;

    /**
     * The Department associated with this order session
     */
    private Department department;

    /**
     * The sign info for the order session
     */
    private GetSignInfo.Response signInfo;

    /**
     * This always reports the back press as handled; the host decides what cancelling does.
     */
    @Override
    public boolean canGoBack()
    {
        // Defer the back navigation to the host.
        parentHost.onSearchCancelled();
        return true;
    }

    //region Sign Info

    /**
     * Requests the sign info using the order session and the medical authorized provider.
     */
    private void requestSignInfo()
    {
        // ReturnCosignInfoOnly is always true here, so onCosignInfoLoaded takes its cosigner-only
        // branch for these requests.
        final GetSignInfo.Request request = new GetSignInfo.Request();
        request.setReturnCosignInfoOnly(true);
        request.setOrderSession(orderSession);
        // With no authorizing provider selected, an empty ID is sent instead of null.
        request.setMedAuthorizingProvider(medAuthProvider == null ? "" : medAuthProvider.getProviderID());

        // Block the UI while the request runs
        showProgressDialog(getString(OrderResourceIds.loadingSignInfo), Boolean.FALSE);
        startCommand("Epic.Mobile.OrderEntry.GetSignInfo", request, GetSignInfo.Response.class, false);
    }

    /**
     * A null response or a requirement of 0 maps to 1 (None Required). Any other value passes
     * through unchanged, so 3 stays 3.
     */
    private static int getSupervisionRequirementLevel(GetSignInfo.Response response)
    {
        // SignInfo could be null, because there was an error retrieving it from the server and the
        // user chose to dismiss the error. If this happens, or no requirement was sent, the supervision
        // requirement defaults to None Required.
        if (response == null || response.getSupervisionRequirement() == 0)
            return 1;

        return response.getSupervisionRequirement();
    }

    /**
     * Hides the supervision section.
     */
    private void hideSupervisionSection()
    {
        supervisionContainer.setVisibility(View.GONE);
        supervisionHidden = true;
    }

    private boolean isCosignerRequired()
    {
        // A requirement that is still null, before any sign info has been applied, counts as not
        // required.
        return cosignerRequired != null && cosignerRequired;
    }

    /**
     * Determines whether the selected SupervisionType means supervision is not required. If the
     * NotRequiredSupervisionTypes is null, the type's value is compared against "1" (Not Required).
     *
     * @return Whether the supervision is not required.
     */
    private boolean isSupervisionNotRequired()
    {
        // Needs signInfo to be non-null. With no supervisionType chosen, supervision is not waived.
        if (supervisionType == null)
        {
            return false;
        }
        if (signInfo.getNotRequiredSupervisionTypes() == null)
        {
            return supervisionType.getValue().equals(Integer.toString(1));
        }
        return Arrays.asList(signInfo.getNotRequiredSupervisionTypes()).contains(supervisionType.getValue());
    }

    /**
     * Determines whether a SupervisionType still has to be chosen: a supervising provider is required
     * (supervisionRequirement == 3) or selected, and no type value is set yet.
     *
     * @return Whether the supervision type spinner should show its empty hint as active.
     */
    private boolean isSupervisingProviderRequired()
    {
        // A null supervisionType counts as no type value. For example, requirement 2 with a supervising
        // provider chosen and an empty type value gives true.
        return (this.supervisionRequirement == 3
                || this.supervisingProvider != null)
                && (this.supervisionType == null || this.supervisionType.getValue().isEmpty());
    }

    /**
     * Order matters. setSupervisingProvider stores the requirement level before
     * updateSupervisionTypes and updateFieldState read it, and the setters run before
     * syncFieldRecords pushes the records into the fields.
     */
    private void applySignInfo(@NonNull final GetSignInfo.Response response)
    {
        // Read Elements
        final int reqLevel = getSupervisionRequirementLevel(response);
        final boolean cosignRequired = response.getCosignRequired();
        final ProviderRecord defaultProvider = response.getDefaultSupervisingProvider();
        final Department department = response.getOrderEncounterDepartment();
        final ProviderRecord authorizingProvider = response.getDefaultAuthorizingProvider();

        // Apply Elements
        setSupervisingProvider(defaultProvider, reqLevel);
        setCosignerState(null, cosignRequired);
        setMedAuthorizingProvider(authorizingProvider);
        setDepartment(department);

        syncFieldRecords();
        updateSupervisionTypes();
        updateFieldState();
    }

    //endregion

    //region Auto Select Elements

    private void setCosignerState(@Nullable final ProviderRecord newCosigner, final boolean isCosignerRequired)
    {
        // This stores the requirement in cosignerRequired and applies it to the field in one step.
        // The selected cosigner is always replaced, even by null.
        cosignerField.setRequirement(cosignerRequired = isCosignerRequired);

        cosigner = newCosigner;
        cosignerField.setRecord(cosigner);
    }

    private void setDepartment(@Nullable final Department currentDepartment)
    {
        department = currentDepartment;
        showDepartment();
    }

    private void setMedAuthorizingProvider(@Nullable final ProviderRecord newMedAuthProvider)
    {
        // This is always required
        medAuthField.setRequirement(true);

        medAuthProvider = newMedAuthProvider;
        medAuthField.setRecord(medAuthProvider);
    }

    /**
     * The requirement level is stored before the spinner hint is computed, because
     * isSupervisingProviderRequired reads it.
     */
    private void setSupervisingProvider(@Nullable final ProviderRecord newProvider, final int requirementLevel)
    {
        this.supervisionRequirement = requirementLevel;
        supervisingField.setRequirement(requirementLevel == 3);

        supervisingProvider = newProvider;
        supervisingField.setRecord(supervisingProvider);

        // The spinner has no adapter until updateSupervisionTypes installs one, so the hint is
        // only updated once it exists.
        if (supervisionSpinner != null && supervisionSpinner.getAdapter() != null)
        {
            final GenericCategorySpinnerAdapter spinnerAdapter = (GenericCategorySpinnerAdapter) supervisionSpinner.getAdapter();
            spinnerAdapter.setEmptyHintActive(isSupervisingProviderRequired());
        }
    }

    //endregion

    /**
     * Determines whether or not the current selection is valid based on the requirements for the order and order session.
     *
     * @return If the selection is valid.
     */
    private boolean isSelectionValid()
    {
        // A cosigner only has to be selected when one is required.
        if (isCosignerRequired())
        {
            // Checks run cheapest-first, and the first failure returns false. The result drives
            // the save button's enabled state in onPrepareOptionsMenu.
            if (cosignerField == null || cosignerField.getSelectedRecord() == null)
            {
                return false;
            }
        }

        // Always need the MedAuth Provider
        if (medAuthField.getSelectedRecord() == null)
        {
            return false;
        }

        // If the requirement is set to Required and the supervision type doesn't waive it,
        // a supervising provider must be selected.
        if (supervisionRequirement == 3 && !isSupervisionNotRequired())
        {
            // A type listed in NotRequiredSupervisionTypes (or "1" when that list is absent) lifts
            // the need for a supervising provider even at level 3.
            if (supervisingField == null || supervisingField.getSelectedRecord() == null)
            {
                return false;
            }
        }

        // The SupervisionType isn't shown if supervision is not required.
        if (this.supervisionRequirement != 1 && this.supervisingProvider != null)
        {
            // Once a supervising provider is chosen under requirement 2 or 3, a non-empty
            // supervision type must also be chosen.
            if (this.supervisionType == null || this.supervisionType.getValue().isEmpty())
            {
                return false;
            }
        }

        return true;
    }

    private void showDepartment()
    {
        // A null department leaves all three views unchanged. A missing address or phone hides its
        // own view but never shows it again.
        if (department != null)
        {
            departmentNameView.setText(department.getName());
            if (department.getAddress() != null)
            {
                departmentAddressView.setText(department.getAddress());
            }
            else
            {
                departmentAddressView.setVisibility(View.GONE);
            }
            if (department.getPhone() != null)
            {
                departmentPhoneView.setText(department.getPhone());
            }
            else
            {
                departmentPhoneView.setVisibility(View.GONE);
            }
        }
    }

    private void updateSupervisionTypes()
    {
        // The level here is read from signInfo, not from the supervisionRequirement field.
        final int reqLevel = getSupervisionRequirementLevel(signInfo);
        if (reqLevel == 1)
        {
            // Hide section if no supervision is required
            hideSupervisionSection();
            return;
        }

        // The server default is only used when no type was chosen or restored.
        if (supervisionType == null && signInfo.getDefaultSupervisionType() != null)
        {
            supervisionType = signInfo.getDefaultSupervisionType();
        }

        if (signInfo.getSupervisionTypes() != null && signInfo.getSupervisionTypes().length != 0)
        {
            int index = 0;

            // Find the position of the selected type
            if (supervisionType != null)
            {
                for (final GenericCategory type : signInfo.getSupervisionTypes())
                {
                    if (type.equals(supervisionType))
                    {
                        break;
                    }

                    ++index;
                }
            }

            // A miss, a null type or an empty value all select position length, one past the last
            // type. For example, 3 types with no match gives 3.
            if (index >= signInfo.getSupervisionTypes().length || supervisionType == null || supervisionType.getValue().isEmpty())
            {
                index = signInfo.getSupervisionTypes().length;
            }

            // The adapter is rebuilt on every call, so the hint state is taken from the current
            // selection.
            final GenericCategorySpinnerAdapter adapter = new GenericCategorySpinnerAdapter(getHostActivity(),
                    signInfo.getSupervisionTypes(), isSupervisingProviderRequired(), "Select Supervision Type...");

            supervisionSpinner.setAdapter(adapter);
            supervisionSpinner.setSelection(index);
        }
        else
        {
            // There are no supervision types, hide it.
            hideSupervisionSection();
        }
    }

    //region Field Setup

    public void setupMedAuthField()
    {
        medAuthField.setHint(getString(OrderResourceIds.providerSearchHint));
        medAuthField.setAutoThreshold(1);
        medAuthField.setAdapter(providerAdapter);
        medAuthField.setRequirement(true);
        medAuthField.setShowAsUppercase(true);

        medAuthField.setSearch(new RecordSelectionListener()
        {
            @Override
            public void onRecordSelected(final Record record)
            {
                // A cleared selection drops the provider without asking for new sign info.
                if (record == null)
                {
                    medAuthProvider = null;
                }
                // Check to make sure we have a new record selected
                else if (record != medAuthProvider)
                {
                    medAuthProvider = (ProviderRecord) record;
                    requestSignInfo();
                }

                // Invalidating the menu re-runs onPrepareOptionsMenu, which re-evaluates the save
                // button's enabled state.
                ActivityCompat.invalidateOptionsMenu(getHostActivity());
            }

            @Override
            public void onTextSelected(final CharSequence text)
            {
                searchProviders(text, SearchProviders.ProviderSearchType.MedAuthorizingProvider);
            }
        });
    }

    public void setupCosignerField()
    {
        cosignerField.setHint(getString(OrderResourceIds.providerSearchHint));
        cosignerField.setRequirement(true);
        cosignerField.setAutoThreshold(1);
        cosignerField.setAdapter(providerAdapter);
        cosignerField.setShowAsUppercase(true);

        cosignerField.setSearch(new RecordSelectionListener()
        {
            @Override
            public void onRecordSelected(final Record record)
            {
                // A cleared selection stores null, which isSelectionValid rejects only when a
                // cosigner is required.
                cosigner = (ProviderRecord) record;
                ActivityCompat.invalidateOptionsMenu(getHostActivity());
            }

            @Override
            public void onTextSelected(final CharSequence text)
            {
                searchCosigners(text);
            }
        });
    }

    public void setupSupervisingField()
    {
        supervisingField.setHint(getString(OrderResourceIds.providerSearchHint));
        supervisingField.setAutoThreshold(1);
        supervisingField.setAdapter(providerAdapter);
        supervisingField.setRequirement(supervisionRequirement == 3);
        supervisingField.setShowAsUppercase(true);

        supervisingField.setSearch(new RecordSelectionListener()
        {
            @Override
            public void onRecordSelected(final Record record)
            {
                supervisingProvider = (ProviderRecord) record;

                // Assumes updateSupervisionTypes has already installed the spinner adapter.
                final GenericCategorySpinnerAdapter spinnerAdapter = (GenericCategorySpinnerAdapter) supervisionSpinner.getAdapter();
                spinnerAdapter.setEmptyHintActive(isSupervisingProviderRequired());

                ActivityCompat.invalidateOptionsMenu(getHostActivity());
            }

            @Override
            public void onTextSelected(final CharSequence text)
            {
                searchProviders(text, SearchProviders.ProviderSearchType.SupervisingProvider);
            }
        });
    }

    //endregion

    //region Search Handlers

    /**
     * Searches cosigners.
     *
     * @param text String to search
     */
    public void searchCosigners(@NonNull final CharSequence text)
    {
        // Clear adapter while searching
        providerAdapter.clear();

        // Submit search request
        final GetSearchCosigner.Request request = new GetSearchCosigner.Request();
        // The stored searchCursor is sent as the results index together with the new search term.
        request.setSearchLevel(1);
        request.setResultsIndex(searchCursor);
        request.setSearchTerm(text.toString());
        request.setSession(orderSession);

        final FacadeCommand<GetSearchCosigner.Request, GetSearchCosigner.Response> command = new FacadeCommand<>(getEpicConnection(),
                "urn:epicsystems-com:EpicOnHand.2010-01.Services.OrderEntry.GetSearchCosigner", request, GetSearchCosigner.Response.class);
        command.addOption(CommandOption.SuppressConnectionErrors);
        command.beginExecuteWithEvents(this);
    }

    /**
     * Searches for {@link ProviderRecord}s via the server with the specified type.
     *
     * @param text String to search
     * @param type One of: Supervising/Authorizing. This decides which progress bar is shown
     *             while the search runs.
     */
    public void searchProviders(@NonNull final CharSequence text, @NonNull final SearchProviders.ProviderSearchType type)
    {
        // Clear adapter while searching
        providerAdapter.clear();

        // Submit search request
        final SearchProviders.Request request = new SearchProviders.Request(text.toString(), type);

        // Any type other than MedAuthorizingProvider shows the supervising progress bar.
        // processSearchProviders hides the bars with the same split.
        if (type == SearchProviders.ProviderSearchType.MedAuthorizingProvider)
        {
            medAuthProgress.setVisibility(View.VISIBLE);
        }
        else
        {
            supervisingProgress.setVisibility(View.VISIBLE);
        }
        startCommand("Epic.Mobile.OrderEntry.SearchProviders", request, SearchProviders.Response.class, false);
    }

    //endregion

    //region Layout Handlers

    public void syncFieldRecords()
    {
        // Only non-null selections are pushed into the fields, so a null value never clears a
        // field. Records are compared by reference.
        Record field;
        ProviderRecord toSet;

        if (medAuthProvider != null)
        {
            field = medAuthField.getSelectedRecord();
            toSet = medAuthProvider;

            if (field != toSet)
            {
                medAuthField.setRecord(toSet);
            }
        }

        if (supervisingProvider != null)
        {
            field = supervisingField.getSelectedRecord();
            toSet = supervisingProvider;

            if (field != toSet)
            {
                supervisingField.setRecord(toSet);
            }
        }

        if (cosigner != null)
        {
            field = cosignerField.getSelectedRecord();
            toSet = cosigner;

            if (field != toSet)
            {
                cosignerField.setRecord(toSet);
            }
        }
    }

    protected void setFieldRequired(@NonNull final HKAutoCompleteTextView auto, final boolean required)
    {
        auto.setRequirement(required);
        ActivityCompat.invalidateOptionsMenu(getHostActivity());
    }

    public void updateFieldState()
    {
        updateLayoutVisibility();
        // Each setFieldRequired call also invalidates the options menu.
        setFieldRequired(cosignerField, cosignerRequired);
        setFieldRequired(medAuthField, true);

        // The supervising provider is only required when supervision is required and the type doesn't waive it.
        setFieldRequired(supervisingField, supervisionRequirement == 3 && !isSupervisionNotRequired());
        ActivityCompat.invalidateOptionsMenu(getHostActivity());
    }

    public void updateLayoutVisibility()
    {
        // Before the view exists there is nothing to lay out, so this returns without changing
        // state.
        if (getView() == null)
        {
            return;
        }

        final RelativeLayout typeLayout = getView().findViewById(OrderViewIds.supervisionTypeLayout);

        // Hide overall section if requirement level says its not required
        if (supervisionRequirement == 1)
        {
            // Requirement 1 hides both the type row and the whole supervision section.
            typeLayout.setVisibility(View.GONE);
            hideSupervisionSection();
        }
        else if (supervisionType != null && isSupervisionNotRequired())
        {
            // Hide the SupervisionType if the type won't be required, but keep the supervision section visible.
            typeLayout.setVisibility(View.GONE);
            supervisionContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            // If the SupervisionTypes are available, or no type has been selected, show the spinner.
            typeLayout.setVisibility(View.VISIBLE);

            // Keep the supervision section hidden if it was hidden before.
            supervisionContainer.setVisibility(supervisionHidden ? View.GONE : View.VISIBLE);
        }

        final RelativeLayout cosigner = getView().findViewById(OrderViewIds.cosignerLayout);
        if (!isCosignerRequired())
        {
            cosigner.setVisibility(View.GONE);
        }
        else
        {
            cosigner.setVisibility(View.VISIBLE);
        }

        // Force the medical authorizing provider to always be shown.
        final RelativeLayout med = getView().findViewById(OrderViewIds.medAuthLayout);
        med.setVisibility(View.VISIBLE);
    }

    //endregion

    /*****
     * Menu Handlers
     *****/
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater)
    {
        inflater.inflate(MenuIds.providerSelection, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        final View v = inflater.inflate(LayoutIds2.providerSelectionFragment, container, false);

        /* Get list adapter for this
         */
        providerAdapter = new RecordListAdapter<>(getHostActivity());

        /* Get Medical Form Controls */
        medAuthField = (HKAutoCompleteTextView) v.findViewById(OrderViewIds.medAuthField);
        medAuthProgress = (ProgressBar) v.findViewById(OrderViewIds.medAuthProgress);

        /* Get Supervising Controls */
        supervisingField = (HKAutoCompleteTextView) v.findViewById(OrderViewIds.supervisingField);
        supervisingProgress = (ProgressBar) v.findViewById(OrderViewIds.supervisingProgress);

        /* Get Cosigner Controls */
        cosignerField = (HKAutoCompleteTextView) v.findViewById(OrderViewIds.cosignerField);
        cosignerProgress = (ProgressBar) v.findViewById(OrderViewIds.cosignerProgress);

        /* Get Department Info */
        departmentNameView = (TextView) v.findViewById(OrderViewIds.departmentName);
        departmentAddressView = (TextView) v.findViewById(OrderViewIds.departmentAddress);
        departmentPhoneView = (TextView) v.findViewById(OrderViewIds.departmentPhone);

        supervisionContainer = v.findViewById(OrderViewIds.supervisionContainer);

        supervisionSpinner = (Spinner) v.findViewById(OrderViewIds.supervisionSpinner);

        // Disable layout transitions on the content container
        LinearLayout containerLayout = (LinearLayout) v.findViewById(OrderViewIds.contentLayout);
        // A null LayoutTransition turns off animated layout changes as sections are shown and
        // hidden.
        containerLayout.setLayoutTransition(null);

        // These run after every view is looked up, because setup reads providerAdapter and
        // supervisionRequirement.
        setupMedAuthField();
        setupSupervisingField();
        setupCosignerField();

        setHasOptionsMenu(true);

        return v;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        final int itemId = item.getItemId();

        if (itemId == OrderViewIds.saveItem)
        {
            // Save is only enabled when isSelectionValid passes. Any of these values may still be
            // null when they are optional.
            parentHost.onProvidersSelected(medAuthProvider, supervisingProvider, cosigner, supervisionType);
            return true;
        }
        else
        {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Focus is cleared and the keyboard is hidden so the soft keyboard does not outlive the
        // paused fragment.
        cosignerField.clearFocus();
        supervisingField.clearFocus();
        medAuthField.clearFocus();
        KeyboardUtils.hideKeyboard(getHostActivity(), cosignerField, supervisingField, medAuthField);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu)
    {
        final MenuItem saveButton = menu.findItem(OrderViewIds.saveItem);
        if (saveButton != null)
        {
            // The menu may lack the save item, so this is guarded.
            saveButton.setEnabled(isSelectionValid());
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(final Bundle state)
    {
        super.onSaveInstanceState(state);

        // Parcel the providers
        state.putSerializable("MedAuthorizingProvider", medAuthProvider);
        state.putSerializable("SupervisingProvider", supervisingProvider);
        state.putSerializable("Cosigner", cosigner);
        state.putSerializable("Department", department);
        state.putInt("SupervisingProviderRequirement", supervisionRequirement);
        state.putBoolean("CosignerRequirement", cosignerRequired);
        state.putSerializable("SupervisionType", supervisionType);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // On restore, the saved choices are re-applied to the views instead of running
        // applySignInfo, which would overwrite them with server defaults.
        if (savedInstanceState != null)
        {
            syncFieldRecords();
            updateSupervisionTypes();
            updateLayoutVisibility();
            showDepartment();

            ActivityCompat.invalidateOptionsMenu(getHostActivity());
        }
        else
        {
            applySignInfo(signInfo);
        }

        // The listener is attached only after updateSupervisionTypes has made its first
        // setSelection, in both branches.
        supervisionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id)
            {
                // The type comes from the adapter position. The hint and the field requirements
                // are then recomputed from it.
                ProviderSelectionFragment.this.supervisionType = (GenericCategory) parent.getAdapter().getItem(position);
                final GenericCategorySpinnerAdapter spinnerAdapter = (GenericCategorySpinnerAdapter) supervisionSpinner.getAdapter();
                spinnerAdapter.setEmptyHintActive(isSupervisingProviderRequired());
                updateFieldState();
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent)
            {

            }
        });
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // The host callback is the parent fragment.
        final Fragment parent = getParentFragment();
        // Only the parent fragment is accepted as the host; the activity is not checked.
        if (parent != null && parent instanceof ProviderSearchCallback)
        {
            parentHost = (ProviderSearchCallback) parent;
        }

        if (parentHost == null)
        {
            throw new IllegalStateException(String.format("The parent of %s must implement %s.", getClass().getName(), ProviderSearchCallback.class.getName()));
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        /* This fragment expects arguments bundled with it
         */
        if (getArguments() == null)
        {
            throw new IllegalArgumentException("Secure Arguments cannot be null!");
        }

        // Set the title
        setTitle(getString(OrderResourceIds.providerSelectionTitle));

        // Grab and store the session
        orderSession = getArguments().getString("OrderSession");

        // Grab and store the sign info
        signInfo = (GetSignInfo.Response) getArguments().getSerializable("GetSignInfoResponse");

        // These keys mirror onSaveInstanceState.
        if (savedInstanceState != null)
        {
            medAuthProvider = (ProviderRecord) savedInstanceState.getSerializable("MedAuthorizingProvider");
            supervisingProvider = (ProviderRecord) savedInstanceState.getSerializable("SupervisingProvider");
            cosigner = (ProviderRecord) savedInstanceState.getSerializable("Cosigner");
            cosignerRequired = savedInstanceState.getBoolean("CosignerRequirement");
            supervisionRequirement = savedInstanceState.getInt("SupervisingProviderRequirement");
            department = (Department) savedInstanceState.getSerializable("Department");
            supervisionType = (GenericCategory) savedInstanceState.getSerializable("SupervisionType");
        }
    }

    //region Command Handlers

    /**
     * Called when provider search results have loaded. Loads them into the autocomplete
     *
     * @param command Result of the provider search
     */
    @CommandName(name = "Epic.Mobile.OrderEntry.SearchProviders")
    public void processSearchProviders(final Command<SearchProviders.Request, SearchProviders.Response> command)
    {
        // The request stores the search type's value, so it is compared against value, not the
        // enum.
        if (command.getRequest().getType() == SearchProviders.ProviderSearchType.MedAuthorizingProvider.value)
        {
            medAuthProgress.setVisibility(View.GONE);
        }
        else
        {
            supervisingProgress.setVisibility(View.GONE);
        }

        // An error with no message falls through to the null response check, and the results are
        // left as they were.
        if (command.getError() != null && command.getError().getLocalizedMessage() != null)
        {
            Toast.makeText(getHostActivity(), command.getError().getLocalizedMessage(), Toast.LENGTH_LONG).show();
            providerAdapter.clear();
            return;
        }
        else if (command.getResponse() == null)
        {
            return;
        }

        final SearchProviders.Response response = command.getResponse();
        providerAdapter.setItems(response.getProvidersAsList(), response.hasMoreResults());
    }

    @CommandName(name = "urn:epicsystems-com:EpicOnHand.2010-01.Services.OrderEntry.GetSearchCosigner")
    public void onCosignersLoaded(final Command<GetSearchCosigner.Request, GetSearchCosigner.Response> command)
    {
        cosignerProgress.setVisibility(View.GONE);

        if (command.hasError())
        {
            Toast.makeText(getHostActivity(), command.getError().getLocalizedMessage(), Toast.LENGTH_LONG).show();
            providerAdapter.clear();
            return;
        }
        else if (command.getResponse() == null)
        {
            return;
        }

        final GetSearchCosigner.Response response = command.getResponse();
        providerAdapter.setItems(response.getCosigners(), response.hasMore());
    }

    @CommandName(name = "Epic.Mobile.OrderEntry.GetSignInfo")
    public void onCosignInfoLoaded(final Command<GetSignInfo.Request, GetSignInfo.Response> command)
    {
        hideProgressDialog();

        // On failure the authorizing provider is cleared, so the required field is empty and save
        // stays disabled.
        if (command.hasError() || command.getResponse() == null)
        {
            new SignInErrorDialog().show(getChildFragmentManager(), SignInErrorDialog.class.getName());
            setMedAuthorizingProvider(null);
        }
        else
        {
            // requestSignInfo always sets this flag, so its responses only reset the cosigner and
            // its requirement.
            if (command.getRequest().getReturnCosignInfoOnly())
            {
                setCosignerState(null, command.getResponse().getCosignRequired());
            }
            else
            {
                applySignInfo(command.getResponse());
            }
        }

        // Runs after both success and failure so the requirements, fields and menu reflect the
        // outcome.
        updateFieldState();
        syncFieldRecords();

        ActivityCompat.invalidateOptionsMenu(getHostActivity());
    }

    public static final class SignInErrorDialog extends MessageDialogFragment
    {
        @Override
        protected void configureBuilder(AlertDialog.Builder builder)
        {
            builder.setMessage(OrderResourceIds.signInfoError);
            builder.setPositiveButton(OrderResourceIds.dialogOk, null);
        }
    }

    //endregion
}
