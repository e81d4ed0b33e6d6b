/*
 * Screen that lists patients to reassign and submits the reassignment. It works with a
 * ReassignViewModel shared with the parent fragment. In onCreate it gets that view model,
 * initializes it from the arguments bundle and registers the result observers. onCreateView
 * inflates the content. onStart rebuilds the list, binds the selected-count label and opens the
 * provider picker on the first start. Provider choices return through the ProviderSearchDialog
 * callbacks. Success and failure are shown as toasts, and on success the enclosing SignInScreen
 * navigates back.
 */
package com.brivitra.clinical.ipsigninorout.reassign;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.ipsigninorout.BaseSignInFragment;
import com.brivitra.clinical.ipsigninorout.SignInOutLayouts;
import com.brivitra.clinical.ipsigninorout.SignInOutStrings;
import com.brivitra.clinical.ipsigninorout.SignInViewModelFactory;
import com.brivitra.clinical.ipsigninorout.SingleUseValue;
import com.brivitra.clinical.ipsigninorout.communication.FailedAssignmentsData;
import com.brivitra.clinical.ipsigninorout.signin.AltScreenIdProvider;
import com.brivitra.clinical.ipsigninorout.signin.IdProvider;
import com.brivitra.clinical.ipsigninorout.signin.SignInScreen;
import com.brivitra.clinical.ipsigninorout.viewbinding.ButtonListBinding;
import com.brivitra.core.Record;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.haiku.android.util.FragmentUtils;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;
import java.util.Set;

public final class ReassignPatientsFragment extends BaseSignInFragment implements IdProvider, ProviderSearchDialog.ProviderSelectionCallback {
    @Override
    public int getViewId() {
        // Answered by the AltScreenIdProvider singleton.
        return this.delegate.getViewId();
    }

    @Override
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    private final AltScreenIdProvider delegate = AltScreenIdProvider.INSTANCE;
    private ButtonListBinding binding;
    private ReassignViewModel viewModel;
    private PatientReassignAdapter adapter;

    private HashMap viewCache;

    /**
     * May return null; every caller here checks for that before using the result.
     */
    private final SignInScreen findParentListener() {
        return FragmentUtils.findCallbackInHierarchy(this, SignInScreen.class, true);
    }

    /**
     * Shows the toast first. If no SignInScreen is found in the hierarchy, the screen stays open.
     */
    private final void onReassignSucceeded() {
        Context context = this.getContext();
        Toast toast = Toast.makeText(context, SignInOutStrings.reassign_success_message, Toast.LENGTH_LONG);
        toast.show();
        SignInScreen parent = this.findParentListener();
        if (parent != null) {
            parent.navigateBack();
        }
    }

    private final void onReassignFailed() {
        Context context = this.getContext();
        Toast toast = Toast.makeText(context, SignInOutStrings.reassign_failure_message, Toast.LENGTH_LONG);
        toast.show();
    }

    private final void observeViewModel() {
        final ReassignViewModel model = this.viewModel;

        // Redraws all rows only when the provider becomes null; non-null values are ignored by
        // this observer.
        model.getSelectedProvider().observe(this, new Observer<Record>() {
            @Override
            public void onChanged(Record provider) {
                if (provider == null) {
                    ReassignPatientsFragment.this.adapter.notifyDataSetChanged();
                }
            }
        });

        model.getReassignSucceeded().observe(this, new Observer<SingleUseValue<Unit>>() {
            @Override
            public void onChanged(SingleUseValue<Unit> successValue) {
                // Acts only when take() returns a non-null value; a null result leaves the screen
                // unchanged.
                if (successValue.take() != null) {
                    ReassignPatientsFragment.this.onReassignSucceeded();
                }
            }
        });

        model.getReassignFailed().observe(this, new Observer<SingleUseValue<Unit>>() {
            @Override
            public void onChanged(SingleUseValue<Unit> failureValue) {
                if (failureValue.take() != null) {
                    ReassignPatientsFragment.this.onReassignFailed();
                }
            }
        });

        // distinctUntilChanged passes on only changed values, so the indicator reacts to
        // transitions. It is also looked up by tag, so an indicator already showing is reused
        // rather than stacked.
        Transformations.distinctUntilChanged(model.getReassignLoading()).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                String tag = LoadingIndicator.class.getSimpleName();
                DialogFragment loadingDialog = (DialogFragment) ReassignPatientsFragment.this.getChildFragmentManager().findFragmentByTag(tag);
                // Counts as showing only if the fragment exists, has a dialog, and that dialog is
                // visible.
                boolean isShowing = loadingDialog != null && loadingDialog.getDialog() != null && loadingDialog.getDialog().isShowing();
                if (isLoading && !isShowing) {
                    (new LoadingIndicator()).showNow(ReassignPatientsFragment.this.getChildFragmentManager(), tag);
                } else if (!isLoading && isShowing && loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private final void observeAssignmentCount() {
        // This runs from onStart on every start. Removing old observers first keeps a single
        // observer on the count.
        this.viewModel.getSelectedCount().removeObservers(this);
        this.viewModel.getSelectedCount().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer assignmentCount) {
                TextView buttonTextView = ReassignPatientsFragment.this.binding.reassignFinishButtonTextView;
                String template = ReassignPatientsFragment.this.getString(SignInOutStrings.reassign_patients_button);
                // The count is the template's only argument; for example, 3 selected patients
                // format into the button text with 3.
                String text = String.format(template, Arrays.copyOf(new Object[]{assignmentCount}, 1));
                buttonTextView.setText(text);
            }
        });
    }

    private final void setupRecyclerView() {
        final ReassignViewModel model = this.viewModel;

        // Only SIGN_IN and SIGN_OUT set a title; any other type leaves the current title.
        ReassignViewModel.ReassignType reassignType = model.getReassignType();
        switch (reassignType) {
            case SIGN_IN:
                this.setTitle(SignInOutStrings.sign_in_reassign_title);
                break;
            case SIGN_OUT:
                this.setTitle(SignInOutStrings.sign_out_reassign_title);
                break;
            default:
                break;
        }

        this.setSubtitle("");
        // A new adapter is created on every start.
        this.adapter = new PatientReassignAdapter(model, false);
        RecyclerView recyclerView = this.binding.patientReassignRecyclerView;
        recyclerView.setAdapter(this.adapter);
        Context context = this.getContext();
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView = this.binding.patientReassignRecyclerView;
        recyclerView.setLayoutManager(manager);
        recyclerView = this.binding.patientReassignRecyclerView;
        context = this.getContext();
        int orientation = manager.getOrientation();
        // The RecyclerView keeps its decorations across restarts, so this guard stops a second
        // divider from being added each time onStart runs.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new DividerItemDecoration(context, orientation));
        }

        this.binding.reassignFinishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Only starts the request; the outcome arrives through the observers in
                // observeViewModel.
                model.reassignPatients();
            }
        });
        this.binding.reassignSelectProviderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ReassignPatientsFragment.this.showProviderSelectDialog();
            }
        });
    }

    private final void showProviderSelectDialog() {
        final ReassignViewModel model = this.viewModel;

        // The flag lives in the view model, which outlasts this fragment's view. It stops a second
        // picker from opening while one is already up.
        if (!model.isProviderDialogShowing()) {
            ProviderSearchDialog dialog = new ProviderSearchDialog();
            Set selectedPatients = model.getSelectedPatients();
            // Copies the selected set into a list, which is what createArgs takes.
            final ArrayList selectedList = new ArrayList(selectedPatients);
            Bundle arguments = ProviderSearchDialog.companion.createArgs(selectedList);
            dialog.setArguments(arguments);
            dialog.show(this.getChildFragmentManager(), ProviderSearchDialog.class.getSimpleName());
            // Set after show; onCancelled and onProviderSelected clear it.
            model.setProviderDialogShowing(true);
        }
    }

    @Override
    public void onCancelled() {
        final ReassignViewModel model = this.viewModel;
        // Clearing the flag lets the select-provider button open the picker again.
        model.setProviderDialogShowing(false);
    }

    @Override
    public void onProviderSelected(Record provider) {
        final ReassignViewModel model = this.viewModel;
        model.setProviderDialogShowing(false);
        // Hands the chosen provider to the view model first, then asks the parent screen to show
        // the keyboard.
        model.assignProvider(provider);
        SignInScreen parent = this.findParentListener();
        if (parent != null) {
            parent.showKeyboard();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireParentFragment throws if this fragment is not nested. The view model is scoped to
        // the parent, so other fragments under it share the same instance.
        Fragment parentFragment = this.requireParentFragment();
        HaikuApplication app = this.getHaikuApplication();
        SignInViewModelFactory factory = new SignInViewModelFactory(app);
        this.viewModel = new ViewModelProvider(parentFragment, factory).get(ReassignViewModel.class);
        Bundle arguments = this.getArguments();
        // Null when there are no arguments.
        FailedAssignmentsData data = arguments != null
                ? (FailedAssignmentsData) arguments.getSerializable("REASSIGN_DATA_BUNDLE_KEY") : null;
        arguments = this.getArguments();
        Integer reassignType = null;
        if (arguments != null) {
            // getInt returns 0 if the key is missing but a bundle exists; reassignType stays null
            // only when there is no bundle.
            reassignType = arguments.getInt("REASSIGN_TYPE_BUNDLE_KEY");
        }

        ReassignViewModel model = this.viewModel;
        // Without arguments, either requireNonNull throws. The fragment therefore needs a bundle
        // carrying the reassign data.
        int typeValue = Objects.requireNonNull(reassignType);
        model.initialize(typeValue, Objects.requireNonNull(data));
        // Registered once per fragment instance with the fragment as lifecycle owner, not tied to
        // the view.
        this.observeViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without attaching, then handed to the base class through setContentView; the
        // base class's own view is what gets returned.
        View content = inflater.inflate(SignInOutLayouts.reassign_patients_fragment, container, false);
        ButtonListBinding contentBinding = ButtonListBinding.bind(content);
        this.binding = contentBinding;
        this.setContentView(content);
        return view;
    }

    @Override
    public boolean onNavigationChangeRequested(NavigationState state) {
        boolean handled;
        if (state != null) {
            NavigationMenuItem targetItem = state.getScreen();
            if (targetItem != null) {
                MenuEntry.NavigationTrigger trigger = targetItem.getType();
                // Deep-link navigation is not allowed from this screen
                if (trigger == MenuEntry.NavigationTrigger.DeepLink) {
                    state.notifyReady(this.getActivity());
                    Context context = this.getContext();
                    Toast toast = Toast.makeText(context, SignInOutStrings.navigation_blocked_message, Toast.LENGTH_LONG);
                    toast.show();
                    handled = true;
                    return handled;
                }
            }
        }

        handled = super.onNavigationChangeRequested(state);
        return handled;
    }

    @Override
    public void onStart() {
        super.onStart();
        this.setupRecyclerView();
        this.observeAssignmentCount();
        this.showContent();
        ReassignViewModel model = this.viewModel;

        // The picker opens by itself only on the first start; later starts leave it to the
        // select-provider button.
        if (!model.hasShownProviderDialog()) {
            this.showProviderSelectDialog();
            model.setProviderDialogShown(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }
}
