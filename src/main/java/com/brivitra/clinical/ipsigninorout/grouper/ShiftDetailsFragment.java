/*
 * Lets the user edit a sign-in's shift details. onCreate takes the SignInOutViewModel from the
 * parent fragment's store and feeds it the loaded response from the arguments. onCreateView seeds
 * the two text fields from that model and writes every later edit back. onViewCreated observes the
 * roles, the shift start and end, and the phone error to rebuild the spinners and the hint. next()
 * asks the model to validate.
 */
package com.brivitra.clinical.ipsigninorout.grouper;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.brivitra.clinical.ipsigninorout.BaseSignInFragment;
import com.brivitra.clinical.ipsigninorout.SignInOutLayouts;
import com.brivitra.clinical.ipsigninorout.SignInOutStrings;
import com.brivitra.clinical.ipsigninorout.SignInViewModelFactory;
import com.brivitra.clinical.ipsigninorout.communication.Load;
import com.brivitra.clinical.ipsigninorout.signin.IdProvider;
import com.brivitra.clinical.ipsigninorout.signin.ScreenIdProvider;
import com.brivitra.clinical.ipsigninorout.signin.SignInScreen;
import com.brivitra.clinical.ipsigninorout.viewbinding.SignInFormBinding;
import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.util.FragmentUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The shift details of a sign-in: the role, the shift (kept, or a shift length from its start),
 * comments and the contact number. Next checks them and goes on to the groupers. The view model is
 * the host's, shared with SelectGroupersFragment, which signs in with these details.
 */
public final class ShiftDetailsFragment extends BaseSignInFragment implements IdProvider {
    private final ScreenIdProvider layoutProvider = ScreenIdProvider.INSTANCE;
    private SignInOutViewModel viewModel;
    private SignInFormBinding binding;

    @Override
    public int getViewId() {
        return this.layoutProvider.getViewId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keyed to requireParentFragment, so this is the same instance that the parent's other
        // children get. It throws IllegalStateException if the fragment has no parent fragment.
        this.viewModel = new ViewModelProvider(requireParentFragment(), new SignInViewModelFactory(getHaikuApplication()))
                .get(SignInOutViewModel.class);
        // Passed to applyLoadedData each time onCreate runs, recreation included. A non-null value
        // of another type under this key throws ClassCastException.
        this.viewModel.applyLoadedData((Load.Response) requireArguments().getSerializable("LOADED_SIGN_IN_BUNDLE_KEY"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The form is inflated without attaching and handed to setContentView, so the view
        // returned is the one the base class built.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View content = inflater.inflate(SignInOutLayouts.shiftDetailsFragment, container, false);
        this.binding = SignInFormBinding.bind(content);
        setContentView(content);
        // Fields are seeded before the watchers are added below, so filling them does not echo the
        // values back into the view model.
        this.binding.usernameInput.setText(this.viewModel.getContactNumberData().getValue());
        this.binding.passwordInput.setText(this.viewModel.getCommentsData().getValue());
        watch(this.binding.passwordInput, text -> this.viewModel.setComments(text));
        watch(this.binding.usernameInput, text -> this.viewModel.setContactNumber(text));
        // Phone validation is requested only when the contact field loses focus, not on each
        // keystroke. Its result arrives through the phone error observed in onViewCreated.
        this.binding.usernameInput.setOnFocusChangeListener((field, focused) -> {
            if (!focused) {
                this.viewModel.requestPhoneValidation();
            }
        });
        this.binding.footerContainer.setOnClickListener(button -> next());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observers follow the view lifecycle, so they are added again when the view is recreated.
        // A change to either the shift start or the shift end rebuilds the whole shift spinner.
        this.viewModel.getRoleOptionsData().observe(getViewLifecycleOwner(), roles -> bindRoles(roles));
        this.viewModel.getShiftStartData().observe(getViewLifecycleOwner(), start -> bindShift());
        this.viewModel.getShiftEndData().observe(getViewLifecycleOwner(), end -> bindShift());
        this.viewModel.getPhoneErrorData().observe(getViewLifecycleOwner(), error -> this.binding.usernameHint.setText(error));
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitle(SignInOutStrings.signInTitle);
        setSubtitle("");
        showContent();
    }

    /**
     * The roles the server offers; the loaded role stays chosen, and is offered too if it is not
     * among them.
     */
    private void bindRoles(List<GenericCategory> roles) {
        // Example: server roles [A, B] with loaded role C give choices [C, A, B] and select 0; a
        // loaded role of B gives [A, B] and selects 1.
        GenericCategory role = this.viewModel.getRoleData().getValue();
        List<GenericCategory> choices = new ArrayList<>(roles);
        if (role != null && !choices.contains(role)) {
            choices.add(0, role);
        }
        List<String> titles = new ArrayList<>();
        for (GenericCategory choice : choices) {
            titles.add(choice.getTitle());
        }
        // With no loaded role and no null in the list, indexOf gives -1, which Math.max turns into
        // the first choice.
        bindChoices(this.binding.regionSpinner, titles, Math.max(0, choices.indexOf(role)),
                position -> this.viewModel.setRole(choices.get(position)));
    }

    /**
     * The shift from its start to its end, then the shift lengths, each of which sets the end that
     * long after the start.
     */
    private void bindShift() {
        List<String> choices = new ArrayList<>();
        Date start = this.viewModel.getShiftStartData().getValue();
        Date end = this.viewModel.getShiftEndData().getValue();
        // Entry 0 is the current shift, or an empty entry while the start or end is null, so each
        // shift length sits one position past its index.
        choices.add(start == null || end == null ? "" : String.format(getString(SignInOutStrings.currentSignInTimeFormat),
                format(start), format(end)));
        List<Integer> lengths = this.viewModel.getShiftLengths();
        for (Integer minutes : lengths) {
            // Lengths are in minutes and shown as whole hours by integer division: 480 gives 8,
            // 450 gives 7.
            choices.add(getString(SignInOutStrings.shiftLengthHours, minutes / 60));
        }
        bindChoices(this.binding.languageSpinner, choices, 0, position -> {
            // Picking position 0, the current shift, changes nothing; position k passes
            // lengths.get(k - 1).
            if (position > 0) {
                this.viewModel.shiftStartBy(lengths.get(position - 1));
            }
        });
    }

    private String format(Date date) {
        return getHaikuApplication().getLocaleSettings().formatDateTime(date, null, null, null, null);
    }

    private void bindChoices(Spinner spinner, List<String> titles, int selected, Chosen chosen) {
        spinner.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, titles));
        spinner.setSelection(selected, false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                chosen.onChosen(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private interface Chosen {
        void onChosen(int position);
    }

    private interface Typed {
        void onTyped(String text);
    }

    private static void watch(EditText field, Typed typed) {
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // Each change passes the whole current text, not just the changed span.
                typed.onTyped(text.toString());
            }
        });
    }

    /**
     * Goes on to the groupers once the details are complete; else says what is missing.
     */
    private void next() {
        int message;
        // Each failing result maps to a message id below; any result not named here shows the
        // phone error text instead.
        switch (this.viewModel.validateSignIn()) {
            case NONE:
                // On success, no toast is shown and the fields are cleared through the
                // SignInScreen callback, if one is found.
                SignInScreen callbacks = FragmentUtils.findCallbackInHierarchy(this, SignInScreen.class, true);
                if (callbacks != null) {
                    callbacks.clearFields();
                }
                return;
            case ROLE_EMPTY:
                message = SignInOutStrings.roleRequired;
                break;
            case END_TIME_NULL:
                message = SignInOutStrings.endTimeRequired;
                break;
            case CONTACT_INFO_IS_REQUIRED:
                message = SignInOutStrings.contactRequired;
                break;
            default:
                Toast.makeText(getContext(), this.viewModel.getPhoneErrorData().getValue(), Toast.LENGTH_LONG).show();
                return;
        }
        // Reached only by the three named failures, which break out of the switch with their
        // message id.
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }
}
