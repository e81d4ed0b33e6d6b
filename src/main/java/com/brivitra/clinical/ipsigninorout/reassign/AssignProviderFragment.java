package com.brivitra.clinical.ipsigninorout.reassign;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brivitra.clinical.ipsigninorout.BaseSignInFragment;
import com.brivitra.clinical.ipsigninorout.SignInOutLayouts;
import com.brivitra.clinical.ipsigninorout.SignInOutStrings;
import com.brivitra.clinical.ipsigninorout.SingleUseValue;
import com.brivitra.clinical.ipsigninorout.signin.IdProvider;
import com.brivitra.clinical.ipsigninorout.signin.ScreenIdProvider;
import com.brivitra.clinical.ipsigninorout.signin.SignInScreen;
import com.brivitra.clinical.ipsigninorout.viewbinding.ButtonRecyclerBinding;
import com.brivitra.core.Record;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.haiku.android.util.FragmentUtils;

import kotlin.Unit;

/**
 * Fragment for the patient reassignment 'To:' (aka assign to) list. This is a child fragment that shares the
 * {@link ReassignViewModel} of its parent fragment. This fragment displays the selected provider and a list of patients which
 * can be selected for reassignment.
 *
 */
public final class AssignProviderFragment extends BaseSignInFragment implements IdProvider {

	/**
	 * Holds a {@link ReassignViewModel} class which holds reference to the application state for this instance.
	 */
	private ReassignViewModel viewModel;

	/**
	 * Instance of the generated view-binding class to decrease view access-related calls.
	 */
	private ButtonRecyclerBinding binding;

	/**
	 * Default id provider for this class, which defaults to {@link ScreenIdProvider#getViewId()}.
	 */
	private final ScreenIdProvider defaults = ScreenIdProvider.INSTANCE;

	/**
	 * Gets hierarchical fragment that represents this one to listen for navigation changes.
	 */
	private SignInScreen getNavigationListener() {
		// The third argument is passed as shown. A null result is possible, so every caller checks
		// for null before navigating or hiding progress.
		return FragmentUtils.findCallbackInHierarchy(this, SignInScreen.class, true);
	}

	/**
	 * Adds callbacks for the view model's data which updates the UI based on the provider selected and change to the list length.
	 */
	private void observeViewModel() {
		// These observers are registered in onCreate with the fragment as owner. LiveData delivers
		// values only once the fragment is started, and by then onCreateView has assigned binding.
		this.viewModel.getSelectedProvider().observe(this, new Observer<Record>() {
			@Override
			public void onChanged(Record record) {
				if(record == null) {
					// INVISIBLE keeps the text view's space in the layout, so the list below does
					// not shift when a provider is cleared or chosen.
					binding.reassignProviderNameTextView.setVisibility(View.INVISIBLE);
				} else {
					binding.reassignProviderNameTextView.setVisibility(View.VISIBLE);
					String providerFormat = getString(SignInOutStrings.reassignedToProvider);
					// The record's display name fills the placeholder in the localized format
					// string.
					String providerDisplayText = String.format(providerFormat, record.getDisplayName());
					binding.reassignProviderNameTextView.setText(providerDisplayText);
				}
			}
		});
		this.viewModel.getSelectedCountLive().observe(this, new Observer<Integer>() {
			@Override
			public void onChanged(Integer selectedCount) {
				String subtitleFormat = getString(SignInOutStrings.patientSelectedCount);
				String subtitle = String.format(subtitleFormat, selectedCount);
				setSubtitle(subtitle);
				// The button label is recomputed on every count change, so it switches as soon as
				// the last patient is selected or deselected.
				if(viewModel.allSelected()) {
					binding.reassignButton.setText(SignInOutStrings.allSelectedButtonText);
				} else {
					binding.reassignButton.setText(SignInOutStrings.someSelectedButtonText);
				}
			}
		});
		// distinctUntilChanged drops repeated busy values. The visibility check below keeps a
		// second tagged dialog from being shown over an existing one.
		Transformations.distinctUntilChanged(this.viewModel.getReassignLoading()).observe(this, new Observer<Boolean>() {
			@Override
			public void onChanged(Boolean reassignLoading) {
				final String progressTag = LoadingIndicator.class.getSimpleName();
				final DialogFragment progress = (DialogFragment) getChildFragmentManager().findFragmentByTag(progressTag);
				final boolean progressVisible = progress != null && progress.getDialog() != null && progress.getDialog().isShowing();
				// showNow commits synchronously, so a later findFragmentByTag with the same tag
				// finds this dialog.
				if(reassignLoading && !progressVisible) {
					// Block input with a loading dialog while the reassignment runs
					new LoadingIndicator().showNow(getChildFragmentManager(), progressTag);
				} else if(!reassignLoading && progressVisible && progress != null) {
					// When finished, remove the progress dialog
					progress.dismiss();
				}
			}
		});
		this.viewModel.getNoAssignmentsLive().observe(this, new Observer<SingleUseValue<Unit>>() {
			@Override
			public void onChanged(SingleUseValue<Unit> value) {
				// The event is acted on only when take() returns non-null.
				Unit singleUseValue = value.take();
				if(singleUseValue != null) {
					// Display toast and navigate back
					Toast.makeText(getContext(), SignInOutStrings.noAssignmentsMessage, Toast.LENGTH_LONG).show();
					// With no SignInScreen in the hierarchy, the toast still shows but no
					// navigation happens.
					SignInScreen nav = getNavigationListener();
					if (nav != null) {
						nav.navigateBack();
					}
				}
			}
		});
		this.viewModel.getAssignmentsUpdatedLive().observe(this, new Observer<SingleUseValue<Unit>>() {
			@Override
			public void onChanged(SingleUseValue<Unit> value) {
				Unit singleUseValue = value.take();
				if(singleUseValue != null) {
					// Display toast and notify the parent screen
					Toast.makeText(getContext(), SignInOutStrings.assignmentsUpdatedMessage, Toast.LENGTH_LONG).show();
					SignInScreen nav = getNavigationListener();
					if(nav != null) {
						nav.hideProgress();
					}
				}
			}
		});
	}

	/**
	 * Configures all views displayed by this fragment. It is called in {@link #onStart()} to ensure the view is properly set up.
	 */
	private void setupViews() {
		setTitle(SignInOutStrings.newProviderTitle);

		ReassignViewModel _viewModel = this.viewModel;

		// true makes rows selectable on this screen.
		final PatientReassignAdapter adapter = new PatientReassignAdapter(_viewModel, true);
		binding.patientReassignRecyclerView.setAdapter(adapter);

		final Context context = getContext();
		final LinearLayoutManager manager = new LinearLayoutManager(context);
		binding.patientReassignRecyclerView.setLayoutManager(manager);
		// The divider uses the layout manager's orientation so lines run between rows.
		if(binding.patientReassignRecyclerView.getItemDecorationCount() == 0) {
			binding.patientReassignRecyclerView.addItemDecoration(new DividerItemDecoration(context, manager.getOrientation()));
		}

		binding.reassignButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// When no reassignment starts, the parent screen's progress indicator is hidden
				// here directly.
				boolean reassignStarted = viewModel.submitReassign();
				if(!reassignStarted) {
					final SignInScreen listener = getNavigationListener();
					if(listener != null) {
						listener.hideProgress();
					}
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view model is scoped to the parent fragment, so this child shares the parent's
		// instance. requireParentFragment throws if this fragment is not nested.
		ReassignViewModel defaultProvider = new ViewModelProvider(requireParentFragment()).get(ReassignViewModel.class);
		this.viewModel = defaultProvider;
		// Observers are registered once per fragment instance rather than once per view.
		this.observeViewModel();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The superclass builds the outer view. The content is inflated without attaching and then
		// handed to setContentView; the outer view is what gets returned.
		View main = super.onCreateView(inflater, container, savedInstanceState);
		View content = inflater.inflate(SignInOutLayouts.assignProviderFragment, container, false);
		binding = ButtonRecyclerBinding.bind(content);
		setContentView(content);
		return main;
	}

	@Override
	public boolean onNavigationChangeRequested(NavigationState state) {
		NavigationMenuItem menuItem = state != null ? state.getScreen() : null;
		// Deep-link navigation is refused here: the owner is told it is ready, a toast explains,
		// and true reports the request as handled. Null states fall through to the superclass.
		if(menuItem != null && menuItem.getType() == MenuEntry.NavigationTrigger.DeepLink) {
			state.notifyReady(getActivity());
			Toast.makeText(getContext(), SignInOutStrings.deepLinkBlockedMessage, Toast.LENGTH_LONG).show();
			return true;
		}
		return super.onNavigationChangeRequested(state);
	}

	@Override
	public void onStart() {
		super.onStart();
		setupViews();
		// Content is shown only after views are configured.
		showContent();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		clearViewCache();
	}

	@Override
	public int getViewId() {
		// Delegates to the shared ScreenIdProvider instance.
		return defaults.getViewId();
	}

	@Override
	public void clearViewCache() {
		binding = null;
	}


}
