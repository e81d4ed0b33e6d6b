/*
 * Shows a selectable list of groupers with their patients, either departments or provider teams
 * depending on the view model's person-view flag, and signs the user in to the selection. onCreate
 * gets a SignInOutViewModel whose owner is the parent fragment, reads the shared photo cache,
 * builds the GrouperAdapter and subscribes to the view model's LiveData, so the view model must
 * exist before setUpObservers runs. onCreateView creates the binding, and onStart attaches the
 * adapter to it. Single-use view model events drive row refreshes, the loading dialog, toasts, the
 * reassignment hand-off and navigation back. Patient photos flow from loadBitmap through a
 * view-less PatientPhotoFragment back into onPhotoLoaded.
 */
package com.brivitra.clinical.ipsigninorout.grouper;

import design.branding.themes.ColorCompat;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.ipsigninorout.BaseSignInFragment;
import com.brivitra.clinical.ipsigninorout.ColorResources;
import com.brivitra.clinical.ipsigninorout.SignInOutLayouts;
import com.brivitra.clinical.ipsigninorout.SignInOutStrings;
import com.brivitra.clinical.ipsigninorout.SignInViewModelFactory;
import com.brivitra.clinical.ipsigninorout.SingleUseValue;
import com.brivitra.clinical.ipsigninorout.ThemeAttrs;
import com.brivitra.clinical.ipsigninorout.communication.FailedAssignmentsData;
import com.brivitra.clinical.ipsigninorout.signin.IdProvider;
import com.brivitra.clinical.ipsigninorout.signin.ScreenIdProvider;
import com.brivitra.clinical.ipsigninorout.signin.SignInScreen;
import com.brivitra.clinical.ipsigninorout.reassign.ReassignViewModel.ReassignType;
import com.brivitra.clinical.ipsigninorout.viewbinding.SignInLoadBinding;
import com.brivitra.core.GenericCategory;
import com.brivitra.core.Record;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.clinicalreview.PatientPhotoFragment;
import com.brivitra.haiku.android.infrastructure.ExpiringPatientPhotoCache;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.haiku.android.infrastructure.search.SearchCommandType;
import com.brivitra.haiku.android.infrastructure.search.SearchFragment;
import com.brivitra.haiku.android.util.FragmentUtils;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Fragment to show the list of groupers and their patients
 */
public final class SelectGroupersFragment
		extends BaseSignInFragment
		implements IdProvider, BitmapLoader, PatientPhotoFragment.PatientPhotoLoaderCallback,
				RefreshListener, RecordCallback, GrouperAdapter.EmptyStateCallback {

	/**
	 * Supplies the value returned by getViewId from the shared singleton.
	 */
	@NonNull
	private final ScreenIdProvider layoutProvider = ScreenIdProvider.INSTANCE;

	@Nullable
	private SignInScreen getCallbacks() {
		// Looks the host screen up through the fragment hierarchy on each call; the result can be
		// null, so every caller checks it before use.
		return FragmentUtils.findCallbackInHierarchy(
				this, SignInScreen.class, true);
	}

	/**
	 * Created once in onCreate, so the same adapter is attached again whenever the view is
	 * re-created.
	 */
	private GrouperAdapter adapter;
	private SignInLoadBinding binding;
	private SignInOutViewModel viewModel;
	private HashMap viewCache;

	@Override
	public int getViewId() {
		return this.layoutProvider.getViewId();
	}

	/**
	 * Taken from the shared settings object in onCreate; each use checks it for null, and without
	 * it photos are neither requested nor stored.
	 */
	private ExpiringPatientPhotoCache photoCache;

	@Override
	public void onPhotoLoaded(@NonNull String patientId, Bitmap bitmap) {
		// Save a non-empty photo in the cache and refresh the patient's row
		if (bitmap != null && bitmap.getHeight() >= 1 && bitmap.getWidth() >= 1) {
			ExpiringPatientPhotoCache cache = this.photoCache;
			if (cache != null) {
				cache.addPatientPhoto(patientId, bitmap);
				// The patient's row is redrawn only after the photo is stored, so the redraw can
				// find it in the cache; a missing cache drops the photo without a refresh.
				this.adapter.refreshPatient(patientId);
			}
		}
	}

	/**
	 * Opens the search dialog for provider teams or departments
	 */
	@Override
	public void onRefresh() {
		// Person view searches provider teams; any other view searches departments.
		SearchCommandType type = null;

		if (!this.viewModel.isInPersonView()) {
			type = SearchCommandType.IPSignInDepartment;
		} else {
			type = SearchCommandType.IPSignInProviderTeam;
		}

		DepartmentTeamSearchDialog searchDialog = new DepartmentTeamSearchDialog();
		searchDialog.setArguments(SearchFragment.createContextBundle(type, true, null, false));
		// The dialog is tagged with its class's simple name in the child fragment manager.
		searchDialog.show(
				this.getChildFragmentManager(),
				kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(DepartmentTeamSearchDialog.class).getSimpleName());
	}

	@Override
	public Bitmap loadBitmap(@NonNull String patientId) {
		// No photo is requested while the fragment is not resumed; the row simply has no photo
		// until a later call.
		if (!this.isResumed()) {
			return null;
		} else {
			ExpiringPatientPhotoCache cache = this.photoCache;
			if (cache != null) {
				// Example for patient "P1": the first call finds neither photo nor placeholder, so
				// it adds a placeholder, starts a load and returns null. A second call before the
				// load finishes sees the placeholder and returns null without a second request.
				// After onPhotoLoaded stores the bitmap, the next call returns it.
				if (cache.hasPatientPhoto(patientId)) {
					return cache.getPatientPhoto(patientId);
				}

				// The placeholder marks a request as in flight, so each patient gets at most one
				// photo fragment while the placeholder stays in the cache.
				if (!cache.hasPatientPhotoPlaceholder(patientId)) {
					cache.addPatientPhotoPlaceholder(patientId);
					Bundle bundle =
							PatientPhotoFragment.ArgsFactory.newArgs(
									patientId,
									48,
									48);
					Fragment fragment = new PatientPhotoFragment();
					fragment.setArguments(bundle);
					FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
					transaction.add(fragment, PatientPhotoFragment.class.getName());
					// The fragment is added with a tag and no container, so it has no view. The
					// commit also goes through after state has been saved, which a plain commit
					// would not allow.
					transaction.commitAllowingStateLoss();
				}
			}

			return null;
		}
	}

	/**
	 * Notify view model about grouper toggling
	 * @param grouper
	 */
	@Override
	public void onRecordSelected(@NonNull Record grouper) {
		// Only the record ID is passed; any resulting list changes reach the adapter through the
		// view model LiveData observed in setUpObservers.
		this.viewModel.loadGrouper(grouper.getRecordID());
	}

	/**
	 * Shows the empty state text when the adapter is empty
	 * @param empty
	 */
	@Override
	public void onEmptyChanged(boolean empty) {
		// Visibility is set in both cases, but the text only when empty, so a hidden view keeps
		// its previous text.
		TextView emptyStateText = this.binding.emptyStateTextView;

		emptyStateText.setVisibility(empty ? View.VISIBLE : View.GONE);

		if (empty) {
			// The message matches the current mode: provider teams in person view, departments
			// otherwise.
			int string = this.viewModel.isInPersonView()
					? SignInOutStrings.emptyProviderTeam
					: SignInOutStrings.emptyDepartment;

			this.binding.emptyStateTextView.setText(string);
		}
	}

	/**
	 * Callback to handle navigation
	 * @param navState
	 * @return
	 */
	@Override
	public boolean onNavigationChangeRequested(@Nullable NavigationState navState) {
		// A null navState or screen leaves trigger null, and that case falls through to the base
		// class.
		MenuEntry.NavigationTrigger trigger = null;
		NavigationMenuItem screen = null;
		if (navState != null) {
			screen = navState.getScreen();
		} else {
			screen = null;
		}

		if (screen != null) {
			trigger = screen.getType();
		}

		// Deep links are not followed from this screen; a message is shown instead
		if (trigger == MenuEntry.NavigationTrigger.DeepLink) {
			// navState is non-null here, because trigger can only be DeepLink if a screen was read
			// from it. Returning true marks the request as handled, so the base class is not
			// consulted.
			navState.notifyReady(this.getActivity());
			Toast.makeText(this.getContext(), SignInOutStrings.deepLinkMessage, Toast.LENGTH_LONG).show();
			return true;
		} else {
			return super.onNavigationChangeRequested(navState);
		}
	}

	/**
	 * Override onCreate to initiate view model and listen to properties of view model
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The view model is requested with the parent fragment as owner, so any fragment asking
		// that same owner for SignInOutViewModel receives this instance.
		Fragment parentFragment = this.getParentFragment();
		if (parentFragment != null) {
			HaikuApplication haikuApp = this.getHaikuApplication();
			SignInViewModelFactory viewFactory = new SignInViewModelFactory(haikuApp);

			// create view model to handle events
			ViewModelProvider viewModelProvider =
					new ViewModelProvider(parentFragment, viewFactory);

			viewModel = viewModelProvider.get(
					SignInOutViewModel.class);
		}

		// Read before setUpObservers so the cache is in place once the adapter starts asking for
		// photos.
		this.photoCache = this.getEpicSettings().sharedObject(ExpiringPatientPhotoCache.class);

		// Must follow the view model lookup, because the adapter and every observer use it.
		// Observers are tied to the fragment's lifecycle rather than the view's, so they are
		// registered once per fragment instance and survive view re-creation.
		this.setUpObservers();
	}

	/**
	 * Override onCreateView to bind custom layout for this fragment
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 * @return
	 */
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
	                         @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The base class builds the outer view; the selection layout is inflated separately,
		// bound, and placed into it through setContentView.
		View view = super.onCreateView(inflater, container, savedInstanceState);

		View content = inflater.inflate(
				SignInOutLayouts.layoutSelectGroupers, container, false);

		SignInLoadBinding inflatedBinding =
				SignInLoadBinding.bind(content);

		this.binding = inflatedBinding;

		this.setContentView(content);
		return view;
	}

	/**
	 * Override onResume to show content
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Content is shown again on every resume.
		this.showContent();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so setUpRecyclerView has to tolerate repeats.
		this.setUpRecyclerView();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The base class tears down the view first, then cached views are dropped.
		this.clearViewCache();
	}

	@Override
	public void clearViewCache() {
		HashMap viewCache = this.viewCache;
		if (viewCache != null) {
			viewCache.clear();
		}
	}

	/**
	 * Set up the adapter for grouper list and bind the layout and list
	 */
	private final void setUpRecyclerView() {
		// The title follows the same person-view check as the search and empty-state text.
		this.setTitle(this.viewModel.isInPersonView()
				? SignInOutStrings.titleProviderTeam : SignInOutStrings.titleDepartment);
		LinearLayoutManager layoutManager =
				new LinearLayoutManager(this.getContext());

		this.binding.groupersRecyclerView.setLayoutManager(layoutManager);
		RecyclerView recyclerView = this.binding.groupersRecyclerView;

		// Example: on a second start the list already holds one divider, so none is added and
		// dividers do not stack up.
		if (recyclerView.getItemDecorationCount() == 0) {
			this.binding.groupersRecyclerView.addItemDecoration(new DividerItemDecoration(
					this.getContext(), layoutManager.getOrientation()));
		}

		recyclerView =
				this.binding.groupersRecyclerView;

		// Attaches the adapter built in onCreate, keeping its state across view re-creation.
		recyclerView.setAdapter(this.adapter);
		this.binding.signInButton.setOnClickListener(
				(new View.OnClickListener() {
					@Override
					public final void onClick(View view) {
						// The click only starts sign-in; progress and outcome come back through
						// the signingIn, sign-in-complete and reassignment observers.
						SelectGroupersFragment.this.viewModel.signIn();
					}
				}));
	}

	/**
	 * Sets up observers to handle user interaction
	 */
	private final void setUpObservers() {
		// requireContext is valid here because onCreate runs only while the fragment is attached.
		Context context = this.requireContext();

		this.adapter = new GrouperAdapter(context, this.viewModel,
				this, this, this);

		this.viewModel.getExpandedIndex().observe(
				this, new Observer<Integer>() {
					@Override
					public final void onChanged(Integer index) {
						SelectGroupersFragment.this.adapter.expandGrouper(index);
					}
				});
		this.viewModel.getGrouperLoadedEvents().observe(
				this, new Observer<SingleUseValue<kotlin.Unit>>() {
					// Notify recycler view that new item has been inserted
					@Override
					public final void onChanged(SingleUseValue<kotlin.Unit> event) {
						// Each single-use event is acted on only when take() gives a non-null
						// value, so a consumed event that LiveData re-delivers to a reactivated
						// observer changes nothing.
						kotlin.Unit loaded = event.take();
						if (loaded != null) {
							SelectGroupersFragment.this.adapter.notifyLastItemInserted();
						}
					}
				});
		this.viewModel.getGrouperToggledEvents().observe(
				this, new Observer<SingleUseValue<Integer>>() {
					@Override
					public final void onChanged(SingleUseValue<Integer> event) {
						Integer toggled = event.take();
						if (toggled != null) {
							int index = toggled.intValue();
							SelectGroupersFragment.this.adapter.refreshRow(index);
						}
					}
				});
		this.viewModel.getGrouperChangedEvents().observe(
				this, new Observer<SingleUseValue<Integer>>() {
					@Override
					public final void onChanged(SingleUseValue<Integer> event) {
						Integer changed = event.take();
						if (changed != null) {
							int index = changed.intValue();
							SelectGroupersFragment.this.adapter.refreshGrouperRow(index);
						}
					}
				});
		this.viewModel.getPatientChangedEvents().observe(
				this, new Observer<SingleUseValue<kotlin.Pair<Integer, Integer>>>() {
					@Override
					public final void onChanged(SingleUseValue<kotlin.Pair<Integer, Integer>> event) {
						kotlin.Pair<Integer, Integer> position = event.take();
						if (position != null) {
							// The pair holds the grouper index first and the patient's index
							// within that grouper second.
							int groupIndex = ((Number) position.getFirst()).intValue();
							int patientIndex = ((Number) position.getSecond()).intValue();
							SelectGroupersFragment.this.adapter.refreshPatientRow(groupIndex, patientIndex);
						}
					}
				});
		// distinctUntilChanged drops repeated equal values, so true followed by true shows the
		// dialog at most once.
		Transformations.distinctUntilChanged(this.viewModel.getSigningIn()).observe(
				this, new Observer<Boolean>() {
					@Override
					public final void onChanged(Boolean signingIn) {
						String tag = kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(LoadingIndicator.class).getSimpleName();
						DialogFragment loadingDialog = (DialogFragment)
								SelectGroupersFragment.this.getChildFragmentManager().findFragmentByTag(tag);
						// Whether a dialog is showing comes from the dialog found by tag, not from
						// a stored flag.
						boolean showing = false;
						if (loadingDialog != null && loadingDialog.getDialog() != null) {
							Dialog dialog = loadingDialog.getDialog();
							if (dialog != null) {
								showing = dialog.isShowing();
							}
						}

						// showNow adds the indicator at once, so a quick following false can
						// already find it by tag and dismiss it.
						if (signingIn && !showing) {
							new LoadingIndicator().showNow(
									SelectGroupersFragment.this.getChildFragmentManager(), tag);
						} else if (!signingIn && showing && loadingDialog != null) {
							loadingDialog.dismiss();
						}

					}
				});
		this.viewModel.getSignInCompleteEvents().observe(
				this, new Observer<SingleUseValue<kotlin.Unit>>() {
					@Override
					public final void onChanged(SingleUseValue<kotlin.Unit> event) {
						kotlin.Unit signInComplete = event.take();
						if (signInComplete != null) {
							// Show the message and navigate back
							SelectGroupersFragment.this.showErrorAndCancel();
						}
					}
				});
		this.viewModel.getReassignmentEvents().observe(
				this,
				new Observer<SingleUseValue<FailedAssignmentsData>>() {
					@Override
					public final void onChanged(SingleUseValue<FailedAssignmentsData> event) {
						FailedAssignmentsData assignment = event.take();
						if (assignment != null) {
							// The failed assignments are passed on only when the event holds data.
							SelectGroupersFragment.this.showReassignment(assignment);
						}
					}
				});
		this.viewModel.getLockEvents().observe(
				this,
				new Observer<SingleUseValue<String>>() {
					@Override
					public final void onChanged(SingleUseValue<String> event) {
						String message = event.take();
						if (message != null) {
							// Lock events carry the message text to show.
							SelectGroupersFragment.this.showToast(message);
						}
					}
				});

		// Combines the selected grouper and patient counts into one pair
		final MediatorLiveData<kotlin.Pair<Integer, Integer>> selectedCounts = new MediatorLiveData<>();
		selectedCounts.addSource(this.viewModel.getGrouperSelectedCount(),
				new Observer<Integer>() {
					@Override
					public final void onChanged(Integer first) {
						// When the grouper count changes, the last patient count is kept, or 0
						// before that source has fired. Example: grouper count 2 with nothing
						// stored gives (2, 0); a later patient count of 5 gives (2, 5).
						kotlin.Pair<Integer, Integer> counts = selectedCounts.getValue();
						int right = counts != null && counts.getSecond() != null ? counts.getSecond() : 0;
						selectedCounts.setValue(new kotlin.Pair<>(first,
								Integer.valueOf(right)));
					}
				});
		selectedCounts.addSource(this.viewModel.getSelectedPatientCount(),
				new Observer<Integer>() {
					@Override
					public final void onChanged(Integer second) {
						kotlin.Pair<Integer, Integer> counts = selectedCounts.getValue();
						// Mirror of the grouper source: the last grouper count is kept, defaulting
						// to 0.
						int left = counts != null && counts.getFirst() != null ? counts.getFirst() : 0;
						selectedCounts.setValue(new kotlin.Pair<>(Integer.valueOf(left),
								second));
					}
				});
		selectedCounts.addSource(this.viewModel.getViewData(),
				new Observer<GenericCategory>() {
					@Override
					public final void onChanged(GenericCategory ignoredValue) {
						// Setting the current value again makes the observer below run, so the
						// subtitle, which depends on the view mode, is rebuilt whenever view data
						// changes even if the counts do not.
						selectedCounts.setValue(selectedCounts.getValue());
					}
				});
		selectedCounts.observe(this,
				new Observer<kotlin.Pair<Integer, Integer>>() {
					@Override
					public final void onChanged(kotlin.Pair<Integer, Integer> counts) {
						int groups = ((Number) counts.getFirst()).intValue();
						int patients = ((Number) counts.getSecond()).intValue();
						SignInOutViewModel model = SelectGroupersFragment.this.viewModel;
						boolean isInPerson = model.isInPersonView();
						// Phone view always uses the department-only format; otherwise person view
						// picks the provider-team format and everything else the
						// departments-and-patients format.
						String subtitle = model.isPhoneView()
								? SelectGroupersFragment.this.getString(SignInOutStrings.subtitleDeptOnly)
								: (isInPerson ? SelectGroupersFragment.this.getString(SignInOutStrings.subtitleProviderTeam)
								: SelectGroupersFragment.this.getString(SignInOutStrings.subtitleDeptsAndPatients));

						// Both counts are always passed; String.format ignores any arguments the
						// chosen format does not use. Example: groups 2 and patients 5 pass (2,
						// 5).
						String formatted = String.format(subtitle, Arrays
								.copyOf(new Object[]{Integer
										.valueOf(groups), Integer.valueOf(patients)},
										2));
						SelectGroupersFragment.this.setSubtitle(formatted);
						// The button is enabled when anything is selected; only (0, 0) disables
						// it.
						SelectGroupersFragment.this.updateSignInButton(groups != 0 || patients != 0);
					}
				});
		this.viewModel.getSelectedPatientCount().observe(
				this,
				new Observer<Integer>() {
					@Override
					public final void onChanged(Integer count) {
						boolean isDepartmentView = SelectGroupersFragment.this.viewModel.isPhoneView();
						boolean isSignedIn = SelectGroupersFragment.this.viewModel.isSignedIn();
						String text = null;
						TextView buttonText = SelectGroupersFragment.this.binding.signInButtonTextView;
						// Four labels. Phone view uses fixed texts chosen by signed-in state;
						// otherwise the patient count is formatted in. Example: not signed in, not
						// phone view, count 3 gives signInCountDefault formatted with 3.
						if (isSignedIn && isDepartmentView) {
							text = SelectGroupersFragment.this.getString(SignInOutStrings.signInOnlyDepartments);
						} else if (!isSignedIn && isDepartmentView) {
							text = SelectGroupersFragment.this.getString(SignInOutStrings.signInDepartmentsNoPatients);
						} else if (isSignedIn) {
							text = SelectGroupersFragment.this.getString(SignInOutStrings.signInWithPatientsCount);
							text = String.format(text, Arrays.copyOf(new Object[]{count}, 1));
						} else {
							text = SelectGroupersFragment.this.getString(SignInOutStrings.signInCountDefault);
							text = String.format(text, Arrays.copyOf(new Object[]{count}, 1));
						}

						buttonText.setText(text);
					}
				});
	}

	/**
	 * Shows a toast with specified message
	 * @param message
	 */
	private final void showToast(String message) {
		android.widget.Toast
				.makeText(this.getContext(), message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Shows a toast with the error message and navigates back
	 */
	private final void showErrorAndCancel() {
		android.widget.Toast
				.makeText(this.getContext(), SignInOutStrings.errorMessage, Toast.LENGTH_LONG).show();

		// With no host found, the toast still shows but nothing navigates back.
		SignInScreen callbacks = this.getCallbacks();
		if (callbacks != null) {
			callbacks.navigateBack();
		}

	}

	/**
	 * Passes the failed assignments to the hosting screen for reassignment
	 *
	 * @param assignment
	 */
	private final void showReassignment(FailedAssignmentsData assignment) {
		// The host gets the sign-in reassign type and the failed assignments under fixed keys
		// through saveState; without a host nothing happens.
		Bundle bundle = new Bundle();
		bundle.putInt("REASSIGN_TYPE_BUNDLE_KEY",
				ReassignType.SIGN_IN.getValue());
		bundle.putSerializable("REASSIGN_DATA_BUNDLE_KEY",
				assignment);
		SignInScreen callbacks = this.getCallbacks();
		if (callbacks != null) {
			callbacks.saveState(bundle);
		}

	}

	/**
	 * Updates the sign in button with correct styling based on isEnabled
	 * @param isEnabled
	 */
	private final void updateSignInButton(boolean isEnabled) {
		ViewGroup signInButton = this.binding.signInButton;
		// Styling is touched only when the enabled state actually changes, so repeated calls with
		// the same value do nothing.
		if ((isEnabled != signInButton.isEnabled())) {
			this.binding.signInButton.setEnabled(isEnabled);
			Context context = this.getContext();
			// Colors need a context, so while the fragment is detached only the enabled state
			// changes.
			if (context != null) {
				int linkColor;
				if (isEnabled) {
					// Enabled style: accent color for text and icon tint, background from the
					// theme's text-color attribute; the disabled branch uses the text color
					// resource and the background color resource.
					linkColor = ContextCompat.getColor(context, ColorResources.colorAccent);
					this.binding.signInButton.setBackgroundColor(ColorCompat.resolveColor(context,
							ThemeAttrs.attrTextColor));
					this.binding.signInButtonTextView.setTextColor(linkColor);
					ImageView icon = this.binding.signInButtonIcon;
					icon.setImageTintList(ColorStateList.valueOf(linkColor));
				} else {
					linkColor = ContextCompat.getColor(context, ColorResources.colorText);
					this.binding.signInButton.setBackgroundColor(ContextCompat.getColor(
							context, ColorResources.colorBackground));
					this.binding.signInButtonTextView.setTextColor(linkColor);
					ImageView icon = this.binding.signInButtonIcon;
					icon.setImageTintList(ColorStateList.valueOf(linkColor));
				}
			}
		}
	}
}
