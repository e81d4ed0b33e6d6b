/*
 * Shows a gallery of captured clinical images held in a view model scoped to the activity, with
 * controls to add, view, inspect and remove images and to save them. onCreateView reads the
 * patient, the save-and-close flag and the default document type from the arguments built by
 * createArguments, then wires the add area, both save buttons and a ThumbnailAdapter over the same
 * view model. User actions are forwarded to the host through ClinicalImageHost; if the fragment
 * host is null, adding an image falls back to capture, encounter and permission checks and
 * launches the capture activity itself. The busy flag gates list and add clicks, and pendingItems
 * decides which items save marks as checked in the adapter.
 */
package com.brivitra.haiku.android.mediacapture;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.android.TitleValue;
import com.brivitra.haiku.android.ColorRes;
import com.brivitra.haiku.android.ColorResources;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.PatientFormatter;
import com.brivitra.haiku.android.infrastructure.activities.CameraActivity;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialogFragment;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationObserver;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.haiku.android.mediacapture.model.DocumentType;
import com.brivitra.haiku.android.mediacapture.model.MCSettings;
import com.brivitra.haiku.android.mediaviewer.ConfirmDialogFragment;
import com.brivitra.haiku.android.util.DebouncedAction;
import com.brivitra.haiku.android.util.RoverCheck;


import java.io.Serializable;
import java.util.HashSet;

/**
 * A non-null fragment host must implement ClinicalImageHost, or the casts in save, saveAndClose,
 * requestAddImage and showImage throw.
 */
public class ClinicalImageFragment extends HaikuFragment<Object, Object> implements NavigationObserver {

	private ImageView titleIcon;
	private TextView titleText;
	private LinearLayout addContainer;

	private Button saveButton;
	private Button saveAndCloseButton;

	//  amount of images displayed per row

	private int columnCount = 1;

    //Max number of images allowed to be added, read from the settings

	private int maxImageCount = 10;

    /**
     * Created in onCreateView only when the image_list view exists; save, removeItem and the add
     * click all use it.
     */
    public ThumbnailAdapter adapter;
    private RecyclerView imageList;

	/**
	 * Scoped to the activity through ViewModelProvider, so the list of items survives this
	 * fragment's view being recreated.
	 */
	public MediaListViewModel viewModel;

	//Hashset's of the CaptureItems that are pending to be added.

	public HashSet<CaptureItem> pendingItems = new HashSet<CaptureItem>();

	/**
	 * Passed to hasUnmetItem on every check, but the adapter receives it only once at
	 * construction, so setReadOnly must run before onCreateView to affect the description hints.
	 */
	boolean readOnly = false;
	/**
	 * Read from the "ShowSaveAndClose" argument; when false, updateButtons hides and disables the
	 * save-and-close button.
	 */
	boolean showSaveAndClose;

    //Implement this interface in the host activity to handle callback events.

	public interface ClinicalImageHost {

		// Should open the camera to add a clinical image

		void onAddImageRequested();

        //Should save the contents of the gallery

		void onSaveRequested(ClinicalImageFragment clinicalImageFragment, boolean saveAndClose);

		//Should open the clinical image with the given index in the viewer

		void onImageSelected(int index, byte[] data);
	}

	//Returns the index of the specified item id, or -1 if not found

	public int findItemIndex(int index) {
		// Matches on each item's index field rather than its position and returns the first match,
		// e.g. items with indexes 0, 2, 5 and an argument of 5 give 2.
		if (viewModel != null && viewModel.getItems() != null) {
			for (int i = 0; i < viewModel.getItemCount(); i++) {
				if (viewModel.getItem(i).index.equals(index)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * VeryHigh image quality caps the gallery at 4 images; any other quality setting allows 10.
	 */
	public int getMaxImageCount(){
		MCSettings settings = getEpicSettings().sharedObject(MCSettings.class);
		return (MCSettings.ImageQuality.VeryHigh == settings.getClinicalImageQuality())
				?4
				:10;
	}

    /**
     * Set through setBusy; while true, thumbnail, info and remove clicks and the enabled add area
     * do nothing.
     */
    private boolean busy = false;

	public boolean isBusy() {
		return busy;
	}

	public void saveAndClose() {
		final ClinicalImageHost fragmentHost = (ClinicalImageHost) getFragmentHost();
		// With an unmet item only a toast is shown and the host is never asked to save.
		if (viewModel.hasUnmetItem(readOnly)) {
			//creates a prompt for save incomplete if applicable
    
			Toast.makeText(getContext(),
					StringIds.save_incomplete,
					Toast.LENGTH_LONG).show();
		}
		else{
			// An empty list returns without marking items or calling the host.
			if (viewModel.getItems().isEmpty()) return;

			// Each item not in pendingItems is checked in the adapter, which makes its row show a
			// progress bar and inactive icons on the next bind.
			for(CaptureItem item: viewModel.getItems()){
				if(!pendingItems.contains(item))
					adapter.setChecked(item.index,true);
			}
			adapter.notifyDataSetChanged();
			// Passing true asks the host to save and close; save passes false and is otherwise
			// identical.
			fragmentHost.onSaveRequested(this, true);
		}
	}

	public void save() {
		final ClinicalImageHost fragmentHost = (ClinicalImageHost) getFragmentHost();
		if (viewModel.hasUnmetItem(readOnly)) {
			//creates a prompt for Save Incomplete if applicable

			Toast.makeText(getContext(),
					StringIds.save_incomplete,
					Toast.LENGTH_LONG).show();
		}
		else {
			if (viewModel.getItems().isEmpty()) return;

			for(CaptureItem item: viewModel.getItems()){
				if(!pendingItems.contains(item))
					adapter.setChecked(item.index,true);
			}
			adapter.notifyDataSetChanged();
			fragmentHost.onSaveRequested(this, false);
		}
	}

	/**
	 * The index here is a list position, not a CaptureItem index; with reindex the items are
	 * renumbered to match positions, e.g. removing position 1 from indexes 0, 1, 2 leaves 0, 1.
	 */
	public void removeItem(int index, boolean reindex){
		viewModel.getItems().remove(index);
		if(reindex){
			for(int i = 0; i < viewModel.getItemCount(); i++){
				viewModel.getItem(i).index = i;
			}
		}

		// Only the removed position is announced, so callers refresh buttons themselves, as
		// onRemoveClick does with updateButtons.
		adapter.notifyItemRemoved(index);
	}

	//enables or disables all relevant buttons
    public void setButtonsEnabled(boolean enabled){
		// Disabling the add area swaps its listener to one that only shows the max-images toast,
		// so it still reacts to clicks.
		updateAddButton(enabled);
		saveButton.setEnabled(enabled);
		saveAndCloseButton.setEnabled(enabled);
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public void setBusy(boolean isbusy){
		this.busy = isbusy;
	}

	/**
	 * Returns false for every navigation state.
	 */
	@Override
	public boolean onNavigationChangeRequested(NavigationState navigationState) {

		return false;
	}

	//Creates arguments needed for the fragment to operate.

	public static Bundle createArguments(Patient patient, boolean showSaveAndClose, DocumentType documentType) {
		// The "column-count" key read in onCreate is not set here; the other three keys must match
		// those read in onCreateView.
		Bundle args = new Bundle();
		args.putSerializable("Patient", patient);
		args.putBoolean("ShowSaveAndClose", showSaveAndClose);
		args.putSerializable("DefaultDocumentType", (Serializable) documentType);

		return args;
	}

	/**
	 * Returns null while no activity is attached; otherwise the activity must implement
	 * PatientContext or the cast throws.
	 */
	protected Encounter getEncounter() {
		if(getHaikuActivity() == null) {
			return null;
		}

		return ((PatientContext)getHaikuActivity()).getEncounter();
	}

	private void startCamera() {
		// The camera permission is requested first if it hasn't been granted yet.

		if (ContextCompat.checkSelfPermission(this.getContext(),
				Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// After an earlier denial, a snackbar explains the need and its action calls
			// requestCameraPermission; otherwise the system permission request is made directly.
			if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
				((HaikuActivity) requireActivity()).getSnackbarHost().showWithAction(
						getString(StringIds.camera_permission_rationale),
						-2,
						getString(StringIds.camera_permission_action),
						this::requestCameraPermission);
			} else {
				requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSIONS_REQUEST_CODE);
			}
		}
		else {
			// With permission granted, launches MediaCaptureActivity for a clinical image under
			// MC_REQUEST_CODE_CLINICAL_IMAGE.
			startActivityForResult(MediaCaptureActivity.createIntentWithOptions(getContext(), (PatientContext) getHaikuActivity(), MediaCaptureActivity.CaptureRequest2.ClinicalImage, false, null, CameraActivity.NavigationBehavior.Allow), MC_REQUEST_CODE_CLINICAL_IMAGE);
		}
	}

	protected boolean canCapture() {
		// The camera counts as usable only with settings present, media-capture permission, a
		// server that is not read-only and a camera feature on the device.
		boolean deviceSupportsCamera = getEpicSettings() != null
				&& MediaCaptureActivity.hasMediaCapturePermission(getEpicSettings())
				&& !getEpicSettings().getServerInfo().isReadOnly()
				&& requireActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
		boolean encounterReadOnly = getEncounter() != null
				&& Encounter.isEncounterReadOnly(getEncounter());

		// Only in the RoverCheck branch does a read-only encounter also block capture; a null
		// encounter never blocks it.
		if(RoverCheck.isRover()) {
			return deviceSupportsCamera && !encounterReadOnly;
		} else {
			return deviceSupportsCamera;
		}
	}

	private void requestAddImage() {
		ClinicalImageHost fragmentHost = (ClinicalImageHost) getFragmentHost();
		// A host takes over adding entirely, so the capture, encounter and permission checks below
		// run only when there is no host.
		if(fragmentHost != null) {
			fragmentHost.onAddImageRequested();
			return;
		}

		if(!canCapture()) {
			return;
		}

		// A null encounter or one with an empty DAT value shows a dialog instead of opening the
		// camera.
		if(getEncounter() == null || TextUtils.isEmpty(getEncounter().getDAT())) {
			final Bundle args = MessageDialogFragment.createArgs("", getString(StringIds.missing_encounter_message));
			ConfirmDialogFragment fragment = new ConfirmDialogFragment();
			fragment.setArguments(args);
			fragment.show(getChildFragmentManager(), ConfirmDialogFragment.class.getName());
		} else {
			startCamera();
		}
	}

	/**
	 * Attached only while an item is unmet, when the button is not activated, so a tap shows the
	 * incomplete-save toast rather than saving.
	 */
	private void onSaveButtonClick(View v){
		//Display save prompt when needed

		if (!saveButton.isActivated()) {
			Toast.makeText(getContext(),
					StringIds.save_incomplete,
					Toast.LENGTH_LONG).show();
		}
	}

	private void onSaveAndCloseButtonClick(View v){
		//Display save and close prompt when needed

		if (!saveAndCloseButton.isActivated()) {
			Toast.makeText(getContext(),
					StringIds.save_incomplete,
					Toast.LENGTH_LONG).show();
		}
	}

	//grey out Add Image button if max image count is reached

	private void updateAddButton(boolean enabled) {
		// Colours the add label and icon active or inactive, then replaces the click listener to
		// match the same state.
		int colorInt = enabled ?
				ContextCompat.getColor(getContext(), ColorResources.active_icon)
				: ContextCompat.getColor(getContext(), ColorResources.inactive_icon);

		titleText.setTextColor(colorInt);
		titleIcon.setColorFilter(colorInt);


		// An enabled click clears labels and pending marks, refreshes the list, then adds an image
		// or, at the cap, shows a toast; e.g. with a cap of 4 and 4 items the toast shows.
		if(enabled) {
			addContainer.setOnClickListener(new DebouncedAction.DebouncedClickListener() {
				@Override
				public void onDebouncedClick(View v) {
					if (!isBusy()) {
						clearPendingItems();
						adapter.notifyDataSetChanged();
						if (viewModel.getItemCount() >= maxImageCount) {
							Toast.makeText(getContext(), StringIds.max_images_reached, Toast.LENGTH_SHORT).show();
						} else {
							requestAddImage();
						}
					}
				}
			});
		} else {
			addContainer.setOnClickListener(new DebouncedAction.DebouncedClickListener() {
				@Override
				public void onDebouncedClick(View v) {
					if (!isBusy()) {
						Toast.makeText(getContext(), StringIds.max_images_reached, Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}

	//Makes button enabling/disabling consistent

	@SuppressLint("ResourceAsColor")
	private void updateButtons() {
		// The text colour follows state_enabled, so later setEnabled calls recolour the text
		// without recomputing it.
		int[][] states = new int[][]{
				new int[]{android.R.attr.state_enabled}, // enabled
				new int[]{-android.R.attr.state_enabled}, // not enabled
		};

		int colorEnabled = ContextCompat.getColor(getContext(), ColorRes.enabled_button_text);
		int colorNotEnabled = ContextCompat.getColor(getContext(), ColorResources.disabled_button_text);


		int[] colors = new int[]{
				colorEnabled,
				colorNotEnabled
		};

		ColorStateList colorStateList = new ColorStateList(states, colors);

		if (saveButton != null && saveAndCloseButton != null) {
			// Three cases: no items disables both buttons without touching their listeners; an
			// unmet item keeps them clickable but greyed so they only toast; otherwise they save
			// through debounced listeners.
			if (viewModel.getItemCount() == 0) {
				saveButton.setEnabled(false);
				saveAndCloseButton.setEnabled(false);
			}
			else if (viewModel.hasUnmetItem(readOnly)) {
				saveButton.setEnabled(true);
				saveButton.setActivated(false);
				saveButton.setBackgroundColor(
						ContextCompat.getColor(getContext(),ColorResources.incomplete_button_background));
				saveButton.setTextColor(
						ContextCompat.getColor(getContext(), ColorResources.inactive_icon));

				saveButton.setOnClickListener(this::onSaveButtonClick);

				if (!showSaveAndClose) {
					saveAndCloseButton.setEnabled(false);
					saveAndCloseButton.setVisibility(View.GONE);
				}
				else {
					saveAndCloseButton.setEnabled(true);
					saveAndCloseButton.setActivated(false);
					saveAndCloseButton.setBackgroundColor(
							ContextCompat.getColor(getContext(), ColorResources.incomplete_button_background));
					saveAndCloseButton.setTextColor(
							ContextCompat.getColor(getContext(), ColorResources.inactive_icon));

					saveAndCloseButton.setOnClickListener(this::onSaveAndCloseButtonClick);
				}
			}
			else {
				saveButton.setEnabled(true);
				saveButton.setTextColor(colorStateList);

				saveButton.setOnClickListener(new DebouncedAction.DebouncedClickListener() {
					@Override
					public void onDebouncedClick(View v) {
						// Buttons are disabled first to block repeated taps while the save runs,
						// and pending marks are cleared so save checks every item in the adapter.
						setButtonsEnabled(false);
						clearPendingItems();
						save();
					}
				});

				saveAndCloseButton.setTextColor(colorStateList);

				if (!showSaveAndClose) {
					saveAndCloseButton.setEnabled(false);
					saveAndCloseButton.setVisibility(View.GONE);
				}
				else {
					saveAndCloseButton.setEnabled(true);

					saveAndCloseButton.setOnClickListener(new DebouncedAction.DebouncedClickListener() {
						@Override
						public void onDebouncedClick(View v) {
							setButtonsEnabled(false);
							clearPendingItems();
							saveAndClose();
						}
					});
				}
			}
		}
	}

	/**
	 * Erasing each label also removes the error text that the adapter shows from the label on the
	 * next bind.
	 */
	private void clearPendingItems() {
		pendingItems.clear();
		for(CaptureItem item: viewModel.getItems()){
			if (item.label != null)
				item.label = null;
			if (item.details != null)
				item.details = null;
		}
	}

    private void requestCameraPermission(View view) {
		final String[] permissions = new String[]{Manifest.permission.CAMERA};
		requestPermissions(permissions, CAMERA_PERMISSIONS_REQUEST_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}


	private void bindPatientHeader(View view) {
		TextView name = view.findViewById(ViewIds.patient_name);
		TextView demographics = view.findViewById(ViewIds.patient_demographics);

		Patient p = this.patient;
		name.setText(p.getName());

		Activity activity = requireActivity();
		demographics.setText(
				new PatientFormatter(activity).
						formatBirthAndDemographics(
								p,
								true,
								false,
								((HaikuApplication)activity.getApplication()).getLocaleSettings()
						)
		);
	}

	/**
	 * Request codes for this fragment's camera permission request and its capture launch.
	 */
	private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 33;
	private static final int MC_REQUEST_CODE_CLINICAL_IMAGE = 69;

	private Patient patient;

	/**
	 * Posted to the main looper from onCreateView only when at least one item exists, so the
	 * position is never -1 and the list has its adapter first.
	 */
	private void scrollToLatest() {imageList.smoothScrollToPosition(viewModel.getItemCount() -1);}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if(args != null) {
			// A missing key gives 0, which onCreateView treats like 1 and lays out as a single
			// linear list.
			columnCount = args.getInt("column-count");
		}

		// Read once here; the add checks later in this fragment use this cached cap.
		maxImageCount = getMaxImageCount();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		// set up the UI layout as well as the relevant titles and button behavior

		View view = inflater.inflate(ResourceIds2.clinical_image_fragment, container, false);

		setTitle(TitleValue.BLANK);
		setSubtitle(TitleValue.BLANK);

		// Scoped to the activity, so items survive this fragment's view being recreated.
		viewModel = new ViewModelProvider(requireActivity()).get(MediaListViewModel.class);
      
		imageList = view.findViewById(ViewIds.image_list);
		Bundle bundle = getArguments();

		showSaveAndClose = bundle.getBoolean("ShowSaveAndClose");
		// May be null; the adapter then shows a missing-type hint for items without a document
		// type.
		DocumentType defaultDocumentType = (DocumentType) bundle.getSerializable("DefaultDocumentType");

		addContainer = (LinearLayout) view.findViewById(ViewIds.add_image_container);
		addContainer.setContentDescription(getString(StringIds.add_image_description));
		titleText = (TextView) view.findViewById(ViewIds.add_image_text);
		titleIcon = (ImageView) view.findViewById(ViewIds.add_image_icon);

		// The add area starts enabled only below the cap, e.g. 10 items with a cap of 10 start it
		// disabled.
		updateAddButton(viewModel.getItemCount() < maxImageCount ? true : false);

		saveButton = view.findViewById(ViewIds.save_button);
		saveAndCloseButton = view.findViewById(ViewIds.save_and_close_button);

		// Must follow both findViewById calls, since updateButtons does nothing if either button
		// is null.
		updateButtons();

		// bindPatientHeader reads this field, so it has to be set before that call.
		patient = (Patient) bundle.get("Patient");
		bindPatientHeader(view);

		if (imageList != null) {

			// Set the adapter

			Context context = view.getContext();
			int column = columnCount;
			// One column or fewer gives a reversed linear list stacked from the end; more columns
			// give a grid of that width.
			if (column <= 1) {
				LinearLayoutManager layoutManager = new LinearLayoutManager(context);
				layoutManager.setReverseLayout(true);
				layoutManager.setStackFromEnd(true);
				imageList.setLayoutManager(layoutManager);
			} else {
				imageList.setLayoutManager(new GridLayoutManager(context, column));
			}

			// readOnly is captured here, so a later setReadOnly does not change which description
			// hints the adapter shows.
			adapter = new ThumbnailAdapter(requireActivity(), viewModel, readOnly, defaultDocumentType);
			imageList.setAdapter(adapter);
			imageList.setHasFixedSize(true);
			imageList.setItemViewCacheSize(10);
		}

		// Each index these callbacks receive is an adapter position, which viewModel.getItem uses
		// directly.
		adapter.setListener(new ThumbnailAdapter.ItemActionListener() {
			@Override
			public void onItemClick(int index) {
				if (!isBusy()) {
					showImage(index);
				}
			}

			@Override
			public void onInfoClick(int index) {
				if (!isBusy()) {
					// The info click comes from the error text, which the adapter shows only for
					// an unchecked item with a label.
					new android.app.AlertDialog.Builder(requireActivity())
							.setTitle(StringIds.item_info_title)
							.setMessage(viewModel.getItem(index).label + "\n" + viewModel.getItem(index).details)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setNeutralButton(getResources().getString(StringIds.ok), null)
							.show();


				}
			}

			@Override
			public void onRemoveClick(int index) {
				if (!isBusy()) {

					new android.app.AlertDialog.Builder(requireActivity())
							.setTitle(StringIds.remove_image_title)
							.setMessage(StringIds.remove_image_message)
							.setPositiveButton(getResources().getString(StringIds.ok), (d, w) -> {

								// Confirmed removal renumbers the items, refreshes the save
								// buttons and re-enables add once below the cap; when exactly one
								// image remains it opens in the viewer.
								removeItem(index, true);
								updateButtons();
								if(viewModel.getItemCount() < maxImageCount ){
									updateAddButton(true);
								}

								if (viewModel.getItemCount() == 1) {
									showImage(0);
								}
							})
							.setNegativeButton(getResources().getString(StringIds.cancel), null)
							.show();
				}
			}
		});

		//scroll to the latest image if there are any

		if (viewModel != null && viewModel.getItemCount() > 0) {
			// smooth scroll to the last position to show the last image
			new Handler(Looper.getMainLooper())

					.post(this::scrollToLatest);
		}

		super.onSaveInstanceState(savedInstanceState);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

    //Opens a full-page view of the corresponding image

	public void showImage(int index){
		// Without a host nothing happens; otherwise the host gets the position and that item's
		// image bytes.
		ClinicalImageHost fragmentHost = (ClinicalImageHost) getFragmentHost();
		if (fragmentHost != null) {
			fragmentHost.onImageSelected(index, viewModel.getItem(index).imageBytes);
		}
	}
}
