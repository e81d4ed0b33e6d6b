/*
 * Shows a preview of a captured image next to a document type picker and a description field. It
 * passes the chosen type and description to the hosting component through DocumentTypeHost
 * callbacks. A child AllowedDocumentTypesFragment, tagged "AllowedTypesWorkerFragment", supplies
 * the ClinicalMediaItemProfile. When that profile arrives, bindProfile fills documentTypes, may
 * pick a type on its own and enables the widgets. The nested selection dialog reads documentTypes,
 * the adapter and selectedType directly off its target fragment. The continue area and the save
 * buttons are rewired each time the selection or the description changes, so their click behavior
 * follows the current validity.
 */
package com.brivitra.haiku.android.mediacapture;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivitra.android.TitleValue;
import com.brivitra.haiku.android.ColorRes;
import com.brivitra.haiku.android.ColorResources;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.android.mediacapture.model.ClinicalImagePropertiesData;
import com.brivitra.haiku.android.mediacapture.model.ClinicalMediaItemProfile;
import com.brivitra.haiku.android.mediacapture.model.DocumentType;
import com.brivitra.haiku.android.mediacapture.model.DocumentTypeTitleComparator;
import com.brivitra.haiku.android.mediacapture.model.LevelLimit;
import com.brivitra.haiku.android.mediacapture.model.MCSettings;
import com.brivitra.haiku.android.util.DebouncedAction;
import com.brivitra.haiku.android.util.KeyboardUtils;
import com.brivitra.haiku.android.util.RoverCheck;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import design.branding.themes.ColorCompat;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the AllowedTypesHost of the child AllowedDocumentTypesFragment that ensureWorkerFragment
 * adds under the "AllowedTypesWorkerFragment" tag.
 */
public class DocumentTypeFragment extends AbstractPreviewFragment<DocumentTypeFragment.DocumentTypeHost> implements AllowedDocumentTypesFragment.AllowedTypesHost {
	
	/**
	 * onCreate sets this to true unless the arguments carry "ShowUnabiliableDocumentTypes". When
	 * it is false and there is no encounter, loadDocumentTypes keeps only the types that support
	 * the patient level.
	 */
	private boolean showUnavailableTypes;
	

	private Button documentTypeButton;
	private DocumentTypeAdapter adapter;
	/**
	 * Package-visible so the nested dialog can read it. loadDocumentTypes clears and refills this
	 * same instance rather than assigning a new list, and onCreate hands this instance to
	 * DocumentTypeAdapter.
	 */
	List<DocumentType> documentTypes = new ArrayList<>();
	/**
	 * Null until a type is restored from the arguments or saved state, chosen in the dialog, or
	 * picked automatically in bindProfile. onSaveInstanceState stores it under "docType".
	 */
	private DocumentType selectedType;
	/**
	 * Holds only the initial text, taken from "RoverDescription" or from saved state.
	 * setupListeners copies it into the edit text, and the live value is always read through
	 * getDescriptionText.
	 */
	private String description;
	private ProgressBar progressBar;
	private ImageView warningIcon;
	private EditText descriptionEditText;
	private ImageView clearDescriptionIcon;
	private Button primaryButton;
	private Button secondaryButton;
	private Button cancelButton;
	private Button retakeButton;
	
	private LinearLayout typeContainer;
	private ImageView typeArrowIcon;
	private TextView typeLabel;
	
	// Options for finding and enumerating document types
	private MediaCaptureActivity.DocumentTypeOptions docTypeOptions;
	
	// The default document identifier that should be preselected
	private DocumentType defaultType;
	
	/**
	 * Callback interface of DocumentTypeFragment hosts
	 */
	public interface DocumentTypeHost {
		/**
		 * Gives access to the byte[] of the captured image.
		 * @return A byte[] of the image
		 */
		public byte[] getSignature(DocumentTypeFragment owner);

		/**
		 * Called when the Type fragment has finished
		 */
		public void onTypeStepDone(DocumentTypeFragment owner);

		/**
		 * Called when the Cancel button has been pressed by the user.
		 */
		public void onTypeStepCancel(DocumentTypeFragment owner);
		
		/**
		 * Called when the Save button has been pressed by the user.
		 */
		public void onTypeStepSave(DocumentTypeFragment owner, ClinicalImagePropertiesData properties);
		
		/**
		 * Called when the Back button has been pressed by the user.
		 */
		public void onTypeStepBack(DocumentTypeFragment owner);

		/**
		 * Called when the user chooses to save and close.
		 */
		public void onTypeStepSaveAndClose(DocumentTypeFragment owner, ClinicalImagePropertiesData properties);

		/**
		 * Called when the user has completed the document type review (DocumentTypeFragment)
		 */
		public void onTypeStepNext(DocumentTypeFragment ownwer, ClinicalImagePropertiesData properties);


	}

	/**
	 * Creates the arguments for this fragment.
	 */
	public static Bundle createArguments(Patient currentPatient, 
			Encounter currentContact,
			OpenPatientSource currentPatientSourceId, 
			String rover_description, 
			MediaCaptureActivity.DocumentTypeOptions docTypeOptions, 
			boolean showCloseAndSave, 
			boolean showRetakeButton,
			String saveButtonText,
			DocumentType selectedType,
			boolean multipleMedia,
			boolean disableMultipleMedia){
		
		// The shared patient, encounter and source arguments come from AbstractPreviewFragment;
		// the keys below are the ones onCreate and onViewCreated read back.
		Bundle args = AbstractPreviewFragment.newArguments(currentPatient, currentContact, currentPatientSourceId);
		args.putString("RoverDescription", rover_description);

		args.putSerializable("DocTypeOptions", docTypeOptions);

		args.putBoolean("ShowSaveAndClose", showCloseAndSave);
		// The retake flag is stored under "ShowCancelHideRetake": true shows the retake button and
		// hides cancel in setupButtons.
		args.putBoolean("ShowCancelHideRetake", showRetakeButton);
		args.putString("SaveButtonText", saveButtonText);
		// onCreate reads this back as the starting selection only when there is no saved instance
		// state.
		args.putSerializable("docType", (Serializable) selectedType);
		// multipleMedia is stored as "ShowSaveButton", which controls both save buttons and the
		// continue label.
		args.putBoolean("ShowSaveButton", multipleMedia);
		args.putBoolean("DisableMultipleMedia", disableMultipleMedia);

		return args;
	}

	/**
	 * Determines if the user has selected a document type that can actually be uploaded
	 * @return True if a type has been selected and any required description is entered, false if not
	 */
	private boolean isSelectionValid() {
		// Fails without a loaded profile even if a type is selected. Because getDescriptionText
		// trims, a required description of "   " counts as empty and fails.
		return this.selectedType != null && this.getCurrentProfile() != null && (!this.getCurrentProfile().isDescriptionRequired() || !TextUtils.isEmpty(getDescriptionText()));
	}

	private ClinicalImagePropertiesData buildImageProperties() {
		// Uses the trimmed description. The save paths check isSelectionValid before calling this,
		// but onNextClick only checks for a type and a profile.
		return new ClinicalImagePropertiesData(selectedType, getDescriptionText());
	}
	
	/**
	 * Filters out document types that the user is currently unable to select
	 */
	private List<? extends DocumentType> filterAllowedTypes(List<? extends DocumentType> documentTypes) {
		
		// Builds a new list in the input order and keeps only the types for which
		// DocumentAvailability reports no unavailable reason for the current encounter. The input
		// list is left untouched.
		List<DocumentType> newList = new ArrayList<>();

		for (DocumentType dt : documentTypes) {
			if (null == DocumentAvailability.getUnavailableReason(dt, getEncounter(), getContext())) {
				newList.add(dt);
			}
		}
		
		return newList;
	}
	
	private boolean isWorkerActive() {
		// Returns false when no worker exists, so a disabled picker then shows the warning icon
		// instead of the spinner.
		AllowedDocumentTypesFragment dtf = (AllowedDocumentTypesFragment) getChildFragmentManager().findFragmentByTag("AllowedTypesWorkerFragment");
		if (null == dtf)
			return false;
		return dtf.isLoading();
	}
	
	/**
	 * The cancel button is wired here, so pressing it reports onTypeStepBack to the host, not
	 * onTypeStepCancel.
	 */
	private void onSelectTypeClick(View cancelButton) {
		onBackClick();
	}
	
	private void onRetakeClick(View cancelButton) {
		
		// The retake button reports onTypeStepCancel.
		onCancelClick();
		
	}
	
	private void loadDocumentTypes(ClinicalMediaItemProfile profile) {

		// Cleared first so that a second bind replaces the list instead of appending duplicates.
		this.documentTypes.clear();

		// Wound options draw from the profile's wound types; every other option uses the allowed
		// document types.
		List<? extends DocumentType> types = docTypeOptions == MediaCaptureActivity.DocumentTypeOptions.MCWoundDocumentTypes ? profile.getWoundDocumentTypes() : profile.getAllowedDocumentTypes();
		
		// When unavailable types are shown or there is an encounter,
		// don't bother filtering them out
		if (showUnavailableTypes || (this.getEncounter() != null)) {
			this.documentTypes.addAll(types);

		} else {
			// If unavailable types are going to be filtered out
			// only include those that support the patient level
			for (DocumentType dt : types) {
				// Types without patient-level support are dropped only in this branch, where there
				// is no encounter and unavailable types are hidden.
				if (dt.supportsLevelLimit(LevelLimit.PatientLevel)) {
					this.documentTypes.add(dt);
				}
			}
		}
		
		// If a default type was specified and so far we have not found it in the list of document types
		// then inject the default type into the list of document types
		if (this.defaultType != null && this.defaultType.getID() != null) {
			
			// Matches by ID rather than identity, so a default deserialized from the arguments is
			// not added twice beside an equal-ID entry. A missing default is appended even though
			// the profile did not offer it, which lets selectDocumentType2 accept it later.
			boolean foundDefaultInList = false;
			for (DocumentType dt : this.documentTypes) {
				
				if (this.defaultType.getID().equals(dt.getID())) {
					foundDefaultInList = true;
					break;
				}
				
			}
			
			if (!foundDefaultInList) {
				// Add the default document type to list
				this.documentTypes.add(this.defaultType);
			}
			
		}
		
		// Sorts after injecting the default so that it lands in title order too. The collator
		// comes from the application locale settings, and requireActivity throws if the fragment
		// is detached.
		Collator imageCollator = ((HaikuApplication)this.requireActivity().getApplication()).getLocaleSettings().getCollator();
		Collections.sort(this.documentTypes, new DocumentTypeTitleComparator(imageCollator)); // Alphabetically sort the document types
		
	}
	
	private void ensureWorkerFragment() {
		// Called from onCreate and onResume. A worker is created only when none exists and an Epic
		// connection is present. Because commit is asynchronous, getCurrentProfile may still
		// return null right afterwards.
		AllowedDocumentTypesFragment dtf = (AllowedDocumentTypesFragment) getChildFragmentManager().findFragmentByTag("AllowedTypesWorkerFragment");
		
		if (dtf == null){
			if (getEpicConnection() != null){
				FragmentTransaction ft = getChildFragmentManager().beginTransaction();
				ft.add(AllowedDocumentTypesFragment.newInstance(this.docTypeOptions), "AllowedTypesWorkerFragment");
				ft.commit();
			}
		} else {
			// sync up with the previous worker fragment state
			bindProfile(dtf.getProfile());
		}
	}
	
	// =============================================
	// Continue FILE
	// =============================================
	
	private void onNextClick() {

		DocumentTypeHost parent = this.getFragmentHost();
		// A missing required description does not block this step; only the save paths enforce it.
		if (this.selectedType == null || this.getCurrentProfile() == null) {
			Toast.makeText(this.getContext(), StringIds.selectDocumentTypeFirst, Toast.LENGTH_SHORT).show();
			return;
		}

		// With no host attached the click does nothing.
		if (parent != null)
			parent.onTypeStepNext(this, buildImageProperties());
		
	}
	
	// =============================================
	// CANCEL FILE
	// =============================================
	private void onCancelClick() {
		DocumentTypeHost parent = this.getFragmentHost();
		if (parent != null)
			parent.onTypeStepCancel(this);
	}
	
	// =============================================
	// BACK FILE
	// =============================================
	private void onBackClick() {
		DocumentTypeHost parent = this.getFragmentHost();
		if (parent != null)
			parent.onTypeStepBack(this);
	}



	// =============================================
	// SAVE FILE
	// =============================================
	private void onSaveClick() {
		DocumentTypeHost parent = this.getFragmentHost();
		if (!isSelectionValid()) {
			// The same prompt is shown whether the type, the profile or a required description is
			// missing.
			Toast.makeText(this.getContext(), StringIds.selectDocumentTypeFirst, Toast.LENGTH_SHORT).show();
			return;
		}

		if (parent != null && isSelectionValid())
			parent.onTypeStepSave(this, buildImageProperties());
	}

	private void onSaveAndCloseClick() {
		DocumentTypeHost parent = this.getFragmentHost();
		// Uses the same validity rule and prompt as onSaveClick, but reports save-and-close to the
		// host.
		if (!isSelectionValid()) {
			Toast.makeText(this.getContext(), StringIds.selectDocumentTypeFirst, Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (parent != null && isSelectionValid())
			parent.onTypeStepSaveAndClose(this, buildImageProperties());
	}
	
	private void updateContinueState(boolean enabled) {
		
		// Colors both the label and the arrow. Callers pass isSelectionValid() || selectedType !=
		// null, which reduces to selectedType != null, since validity already requires a selected
		// type.
		int color =ContextCompat.getColor(this.getContext(), enabled ? ColorResources.activeText : ColorResources.inactiveText);
		typeLabel.setTextColor(color);
		typeArrowIcon.setColorFilter(color);
		
		if (enabled) {
			// The container stays clickable in both states; only the enabled listener forwards to
			// onNextClick.
			typeContainer.setOnClickListener(new DebouncedAction.DebouncedClickListener() {
				@Override
				public void onDebouncedClick(View v) {
					onNextClick();
				}
			});
		} else {
			typeContainer.setOnClickListener(new DebouncedAction.DebouncedClickListener() {
				@Override
				public void onDebouncedClick(View v) {
					// While the container is activated, a click in the disabled state is silently
					// ignored.
					if (!typeContainer.isActivated()) {
						Toast.makeText(getContext(), StringIds.selectDocumentTypeFirst, Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}
	
	private void refreshTypeState(boolean enabled) {
		// Asks the worker whether it is loading, so the disabled state can choose between the
		// spinner and the warning.
		applyTypeVisibility(enabled, isWorkerActive());
	}

	private void applyTypeVisibility(boolean enabled, boolean active) {
		// Views exist only after onViewCreated; earlier profile callbacks stop here.
		if (null == this.documentTypeButton)
			return;

		if (enabled) {
			// The warning stays visible only while nothing is selected.
			this.warningIcon.setVisibility(this.selectedType == null ? View.VISIBLE : View.GONE);
			this.progressBar.setVisibility(View.GONE);
			this.documentTypeButton.setEnabled(true);
			this.documentTypeButton.setVisibility(View.VISIBLE);
			
			updateContinueState(this.isSelectionValid() || this.selectedType != null);
			refreshButtons();
		} else {
		
			// Active means a profile load is in progress, so the spinner replaces the warning.
			// Otherwise, for example after onProfileError, the warning is shown.
			if (active) {
				this.progressBar.setVisibility(View.VISIBLE);
				this.warningIcon.setVisibility(View.GONE);
			} else {
				this.progressBar.setVisibility(View.GONE);
				this.warningIcon.setVisibility(View.VISIBLE);
			}
			
			this.documentTypeButton.setEnabled(false);
			this.documentTypeButton.setVisibility(View.GONE);
			
		}
	}
	
	private boolean selectDocumentType2(DocumentType type) {
		// Check if the document type is available to select
		boolean isAvailable = DocumentAvailability.isAvailable(type, getEncounter(), getContext());
		if (!isAvailable)
			return false;
		
		if (type == null) {
			throw new IllegalArgumentException("Document type cannot be null");
		}
		
		// Uses List.contains, so membership follows DocumentType equality. A type outside the
		// loaded list throws, which means loadDocumentTypes must run before any selection.
		if (!this.documentTypes.contains(type)) {
			throw new IllegalArgumentException("Cannot select document type that is not allowed");
		}

		this.selectedType = type;
		// View updates are guarded because hosts can call selectDocumentType before the view
		// exists.
		if (this.documentTypeButton != null)
			this.documentTypeButton.setText (type.getTitle());
		if (this.warningIcon != null)
			this.warningIcon.setVisibility(View.GONE);
		// Selecting a type updates the continue area and the save buttons together, so they stay
		// in step.
		updateContinueState(this.isSelectionValid() || this.selectedType != null);
		refreshButtons();
		return true;
	}



	/**
	 * showSaveButton arrives boxed from Bundle.getBoolean and is unboxed in the checks below.
	 */
	private void setupButtons(View v, boolean showCloseAndSave, boolean showRetakeButton, String saveButtonText, Boolean showSaveButton, boolean disableMultipleMedia) {

		// This visibility can be overridden just below when the save buttons are hidden.
		if(!showCloseAndSave){
			secondaryButton.setVisibility(View.GONE);
		}else {
			secondaryButton.setVisibility(View.VISIBLE);
		}

		View buttonContainer = v.findViewById(ViewIds.buttonContainer);
		// With save hidden, both save buttons disappear and the continue container takes the
		// button container's width.
		if(!showSaveButton){
			//Hide Save and Close
			primaryButton.setVisibility(View.GONE);
			secondaryButton.setVisibility(View.GONE);
			ViewGroup.LayoutParams layoutParams = typeContainer.getLayoutParams();
			layoutParams.width = buttonContainer.getLayoutParams().width;
			typeContainer.setLayoutParams(layoutParams);
		} else {
			primaryButton.setVisibility(View.VISIBLE); 
		}

		// Keep the description area above the button bar once it has been laid out
		buttonContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				ViewTreeObserver obs = buttonContainer.getViewTreeObserver();
				View descFragmentContainer = v.findViewById(ViewIds.descriptionContainer);
				RelativeLayout.LayoutParams params =  (RelativeLayout.LayoutParams) descFragmentContainer.getLayoutParams();
				params.setMargins(0, 0, 0, buttonContainer.getHeight());
				descFragmentContainer.setLayoutParams(params);
				obs.removeOnGlobalLayoutListener(this);
			}
		});

		// True hides cancel and shows retake; false does the opposite.
		if (showRetakeButton){

			cancelButton.setVisibility(View.GONE);
			retakeButton.setVisibility(View.VISIBLE);
		} else {
			retakeButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);
		}


		// Switches between the single-media and multi-media labels and accessibility text; only
		// the multi-media label shows the arrow.
		if (!showSaveButton){
			typeLabel.setText(StringIds.singleMediaContinue);
			typeArrowIcon.setVisibility(View.GONE);
			typeContainer.setContentDescription(getString(StringIds.singleMediaContinueDescription));
		} else {
			typeLabel.setText(StringIds.multiMediaContinue);
			typeArrowIcon.setVisibility(View.VISIBLE);
			typeContainer.setContentDescription(getString(StringIds.multiMediaContinueDescription));
		}

		// Hides the continue container regardless of the label chosen above.
		if(disableMultipleMedia){
			typeContainer.setVisibility(View.GONE);
		}

		
		
		// ColorStateList takes the first state that matches, so the enabled entry must come before
		// the disabled one.
		int[][] states = new int[][] {
				new int[] { android.R.attr.state_enabled }, // enabled
				new int[] { -android.R.attr.state_enabled }, // disabled
		};
		
		int[] colors = new int[] { ColorCompat.getThemeAttrColor(this.getContext(), ColorRes.buttonTextColor), this.getResources().getColor(ColorResources.buttonDisabledText)
				};
		
		ColorStateList myList = new ColorStateList(states, colors);
		primaryButton.setTextColor(myList);
		
		// An empty or missing text keeps the button's own label.
		if (!TextUtils.isEmpty(saveButtonText)){
			primaryButton.setText(saveButtonText);
		}
		
		if (this.secondaryButton != null)
			this.secondaryButton.setTextColor(myList);

		// Set the defualt button state according to the selected type
		updateContinueState(this.isSelectionValid() || this.selectedType != null);

		cancelButton.setOnClickListener(cancel -> onSelectTypeClick(cancel));
		retakeButton.setOnClickListener(retake -> onRetakeClick(retake));
		
	}
	
	private void setupListeners(View v) {
		

		// Shows a type restored in onCreate before the profile has loaded.
		if (this.selectedType != null) 
			this.documentTypeButton.setText(this.selectedType.getTitle());
		
		if(docTypeOptions == MediaCaptureActivity.DocumentTypeOptions.MCWoundDocumentTypes){
			TextView diTextView = v.findViewById(ViewIds.typeHeader);
			diTextView.setText(StringIds.woundTypeHeader);
		}

		// When we first enter with no options, force the button to be in a disabled state.
		refreshTypeState(!documentTypes.isEmpty());

		// The description stays disabled until there are types to choose from.
		this.descriptionEditText.setEnabled(this.documentTypes.isEmpty() ? false : true);

		// The watcher is added here only when a profile is already loaded and requires a
		// description; bindProfile adds it when the profile arrives later.
		if(getCurrentProfile() != null && getCurrentProfile().isDescriptionRequired()) {
			this.descriptionEditText.addTextChangedListener(descriptionWatcher);
		}
		
		// Copies the initial description only into an empty field, so text already in the field is
		// kept.
		if (this.descriptionEditText.getText().toString().equals(""))
			this.descriptionEditText.setText(this.description);
		
		// While no types are loaded, a touch triggers a fresh profile request and shows the
		// spinner. Returning true consumes the event, so the type button never opens an empty
		// dialog; when types exist, false lets normal clicks through.
		v.findViewById(ViewIds.documentTypeArea).setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (DocumentTypeFragment.this.documentTypes.isEmpty()) {

					// Force a requery of the profile
					AllowedDocumentTypesFragment dtf = (AllowedDocumentTypesFragment) getChildFragmentManager().findFragmentByTag("AllowedTypesWorkerFragment");
					if (dtf != null) {
						dtf.requestProfile();
						applyTypeVisibility(false, true);
					}
					return true;
				}
				return false;
			}
		});
		
		
		this.documentTypeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTypeSelectDialog();
			}
		});
		
		// A long press opens the same dialog and consumes the event.
		this.documentTypeButton.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				showTypeSelectDialog();
				return true;
			}
		});
		
		// Binding a null profile (worker not created or not loaded yet) puts the widgets into
		// their disabled state.
		bindProfile(this.getCurrentProfile()); // force a rebind of the profile
		// If started with a selected type then force the bind image type
		if (this.selectedType != null && this.getCurrentProfile() != null) {
			// Re-applies the restored type against the freshly loaded list; this throws if that
			// type is not in documentTypes.
			selectDocumentType2(this.selectedType);
		}

	}




	/**
	 * Runs from onProfileReady, ensureWorkerFragment and setupListeners. Without both views it
	 * does nothing, so a profile that arrives before onViewCreated is bound again from
	 * setupListeners.
	 */
	private void bindProfile(ClinicalMediaItemProfile profile) {
		if (null == this.descriptionEditText)
			return;
		if (null == this.documentTypeButton)
			return;
		
		// With no profile, the picker, the description and its icon are all disabled or hidden.
		if (profile == null) {
			refreshTypeState(false);
			this.descriptionEditText.setEnabled(false);
			this.clearDescriptionIcon.setVisibility(View.GONE);
			return;
		}
		
		// Enable all the widgets
		if (this.descriptionEditText != null) {
			this.descriptionEditText.setEnabled(true);
			// The icon is shown only while a required description is still empty after trimming.
			this.getView().findViewById(ViewIds.descriptionIcon).setVisibility(profile.isDescriptionRequired() && TextUtils.isEmpty(getDescriptionText()) ? View.VISIBLE : View.GONE);
			if(profile.isDescriptionRequired())
				this.descriptionEditText.addTextChangedListener(descriptionWatcher);
		}

		loadDocumentTypes(profile);	
		
		// Handle already selected 
		if (this.selectedType == null) {

			// Automatic choice runs only when nothing is selected. A single allowed type is taken
			// outright; otherwise the list is filtered by availability, a single survivor is
			// taken, and failing both the default type is tried. Example: three allowed types with
			// two unavailable for this encounter filter down to one, which is then selected.
			if (1 == profile.getAllowedDocumentTypes().size()) {
				selectDocumentType2(profile.getAllowedDocumentTypes().get(0));
			} else {
				List<? extends DocumentType> allowedDocumentTypes = this.filterAllowedTypes(profile.getAllowedDocumentTypes());
				if (allowedDocumentTypes.size() == 1) {
					// Only 1 document type available.  Automatically select
					selectDocumentType2(allowedDocumentTypes.get(0));
				} else {
					// Otherwise select the default type
					if (this.defaultType != null) {
						selectDocumentType2(this.defaultType);
					}
				}

			}
		}
		
		if (this.documentTypeButton == null)
			return;

		// A non-null allowed list enables the picker and hides the spinner; otherwise the picker
		// stays disabled.
		if (profile.getAllowedDocumentTypes() != null) {
			refreshTypeState(true);
			this.getView().findViewById(ViewIds.progressBar).setVisibility(View.GONE);
		} else {
			refreshTypeState(false);
		}

	}
	
	
	@Override
	public void onProfileReady(ClinicalMediaItemProfile profile) {
		// Delivered by the worker once its profile has loaded.
		bindProfile(profile);
	}
	
	@Override
	public void onProfileError() {
		// Disabled with no loading flag, so the warning icon appears instead of the spinner.
		applyTypeVisibility(false, false);
	}
	
	
	private void refreshButtons() {
		// The save buttons count as enabled only when a profile is loaded and the selection is
		// valid.
		setButtonsEnabled(getCurrentProfile() != null && isSelectionValid());
	}
	
	/**
	 * Attached only when a profile requires a description. Each edit recomputes the icon, the
	 * continue area and the save buttons, and whitespace-only text counts as blank, which matches
	 * the trimmed check in isSelectionValid.
	 */
	private final TextWatcher descriptionWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
		}

		@Override
		public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			boolean nonBlankText = s.toString().trim().length() != 0;
			if(nonBlankText){
				clearDescriptionIcon.setVisibility(View.GONE);
			} else {
				clearDescriptionIcon.setVisibility(View.VISIBLE);
			}
			updateContinueState(DocumentTypeFragment.this.isSelectionValid() || DocumentTypeFragment.this.selectedType != null);
			refreshButtons();
		}
	};
	
	@Override
	protected byte[] getImageBytes() {
		// The preview bytes come from the host; without one there is nothing to preview.
		DocumentTypeHost parent = this.getFragmentHost();
		if (parent != null)
			return parent.getSignature(this);
		return null;
	}
	
	
	@Override
	protected double getScreenFraction() {
		return 0.6;
	}


	@Override
	protected void onPreviewUnavailable() {
		// After reporting the error, the host is told the step is done so it can skip past this
		// fragment.
		showLoadError();

		// Skip this step
		DocumentTypeHost parent = this.getFragmentHost();
		if (parent != null)
			parent.onTypeStepDone(this);
	}


	@Override
	public boolean selectDocumentType(DocumentType type) {
		// Refuses to replace an existing selection, so the first chosen type wins and later calls
		// return false.
		if (this.selectedType != null)
			return false;
		return this.selectDocumentType2(type);
	}

	@Override
	public List<DocumentType> getDocumentTypes() {
		// Returns the live list that the adapter and the dialog also read; changes made through it
		// show up in both.
		return this.documentTypes;
	}

	@Override
	public DocumentTypeAdapter getMediaAdapter() {
		return this.adapter;
	}

	public DocumentType getSelectedDocumentType() {
		return this.selectedType;
	}
	
	public String getDescriptionText() {
		// Null before the view exists; otherwise trimmed text, so "  " becomes empty.
		if (null == this.descriptionEditText)
			return null;
		return this.descriptionEditText.getText().toString().trim();
	}
	
	protected ClinicalMediaItemProfile getCurrentProfile() {
		// Null until the worker exists and has finished loading a profile.
		AllowedDocumentTypesFragment dtf = (AllowedDocumentTypesFragment) this.getChildFragmentManager().findFragmentByTag("AllowedTypesWorkerFragment");
		if (dtf == null)
			return null;
		if (dtf.getProfile() == null)
			return null;
		return dtf.getProfile();
	}

	public void hideKeyboard() {
		KeyboardUtils.hideSoftKeyboard(this.getContext(), this.descriptionEditText);
		
	}

	
	@Override
	public String getDocumentIdentifier() {
		// The default identifier comes from the shared MCSettings: the wound default for wound
		// options, the media default for everything else.
		if(docTypeOptions == MediaCaptureActivity.DocumentTypeOptions.MCWoundDocumentTypes)
			return getEpicSettings().sharedObject(MCSettings.class).getDefaultWoundType();
		else
			return getEpicSettings().sharedObject(MCSettings.class).getDefaultMediaType();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//manually setTitle and setSubtitle
		setTitle(TitleValue.BLANK);
		setSubtitle(TitleValue.BLANK);

		showUnavailableTypes = true;
		
		Bundle args = this.getArguments();
		// For the type and the description, saved state wins over the arguments; the options,
		// default type and flags always come from the arguments.
		if (savedInstanceState != null) {
			// Use the last type when restoring state
			this.selectedType = (DocumentType)savedInstanceState.getSerializable("docType");
			this.description = savedInstanceState.getString("description"); 
		} else {
			// start with selected type when creating
			this.selectedType = (DocumentType)args.getSerializable("docType");
			this.description = args.getString("RoverDescription", "");
		}
		
		this.docTypeOptions = (MediaCaptureActivity.DocumentTypeOptions) args.getSerializable("DocTypeOptions");
	
		// Optional settings to dial in this behavior
		if (args.containsKey("DefaultTypeIfNoneAvailable"))
			this.defaultType = (DocumentType) args.getSerializable("DefaultTypeIfNoneAvailable");
		
		if (args.containsKey("ShowUnabiliableDocumentTypes"))
			this.showUnavailableTypes = args.getBoolean("ShowUnabiliableDocumentTypes");
		
		// Created before the worker so the adapter already wraps documentTypes when the profile
		// fills it.
		this.adapter = new DocumentTypeAdapter(this.getContext(), this.documentTypes, this.getEncounter());
	
		// Must run after docTypeOptions is read, because the worker is created with those options.
		ensureWorkerFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(ResourceIds2.documentTypeFragment, container, false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		ensureWorkerFragment();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the trimmed live description, or null if the view is gone, under keys that
		// onCreate reads back.
		outState.putSerializable("docType", (Serializable) this.selectedType);
		outState.putString("description", this.getDescriptionText()); 
	}

	@Override
    public void onViewCreated (View view, Bundle savedInstance) {
    	super.onViewCreated(view, savedInstance);
    	// Every view field must be assigned before setupButtons and setupListeners, since both use
    	// them without null checks.
    	this.documentTypeButton = ((Button) view.findViewById(ViewIds.documentTypeButton));
		this.documentTypeButton.setContentDescription(getString(StringIds.documentTypeButtonDescription));
    	this.progressBar = ((ProgressBar) view.findViewById(ViewIds.progressBar));
    	this.warningIcon = ((ImageView) view.findViewById(ViewIds.warningIcon));
    	this.warningIcon.setContentDescription(getString(StringIds.warningIconDescription));
    	this.descriptionEditText = (EditText) view.findViewById(ViewIds.descriptionEditText);
    	this.clearDescriptionIcon = (ImageView) view.findViewById(ViewIds.descriptionIcon);
		this.clearDescriptionIcon.setContentDescription(getString(StringIds.descriptionIconDescription));
    	this.primaryButton = (Button) view.findViewById(ViewIds.primaryButton);
    	this.typeContainer = (LinearLayout) view.findViewById(ViewIds.typeContainer);
    	this.typeArrowIcon = view.findViewById(ViewIds.typeArrowIcon);
    	this.typeLabel = (TextView) view.findViewById(ViewIds.typeLabel);
		this.secondaryButton = (Button) view.findViewById(ViewIds.secondaryButton);
    	this.cancelButton = (Button) view.findViewById(ViewIds.cancelButton);
    	this.retakeButton = (Button) view.findViewById(ViewIds.retakeButton);



    	Bundle args = this.getArguments();
		// The save-and-close fallback, based on RoverCheck, applies only when the arguments lack
		// "ShowSaveAndClose".
		setupButtons(view, args.getBoolean("ShowSaveAndClose", !RoverCheck.isRover()), args.getBoolean("ShowCancelHideRetake", false), args.getString("SaveButtonText"), args.getBoolean("ShowSaveButton"), args.getBoolean("DisableMultipleMedia"));
    	setupListeners(view);
	}
	
	
	public void setButtonsEnabled(boolean enabled) {
		
		int[][] states = new int[][] {
				new int[] { android.R.attr.state_enabled }, // enabled
				new int[] { -android.R.attr.state_enabled }, // disabled
		};
		
		int[] colors = new int[] { ColorCompat.getThemeAttrColor(this.getContext(), ColorRes.buttonTextColor), this.getResources().getColor(ColorResources.buttonDisabledText)
				};
		
		ColorStateList myList = new ColorStateList(states, colors);

		// Both buttons stay enabled even in the off state, so their clicks can still show the
		// prompt. The off look is produced with background and text colors instead.
		this.primaryButton.setEnabled(true);
		this.secondaryButton.setEnabled(true);

		if (!enabled) {
			primaryButton.setActivated(false);
			primaryButton.setBackgroundColor(ContextCompat.getColor(this.getContext(), ColorResources.inactiveButtonBackground));
			primaryButton.setTextColor(ContextCompat.getColor(this.getContext(), ColorResources.inactiveText));
			primaryButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An activated button skips the prompt; setActivated(false) above clears that
					// state each time this runs.
					if (!primaryButton.isActivated()) {
						Toast.makeText(getContext(), StringIds.selectDocumentTypeFirst, Toast.LENGTH_LONG).show();
					}
				}
			});

			secondaryButton.setActivated(false);
			secondaryButton.setBackgroundColor(ContextCompat.getColor(this.getContext(), ColorResources.inactiveButtonBackground));
			secondaryButton.setTextColor(ContextCompat.getColor(this.getContext(), ColorResources.inactiveText));
			secondaryButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!secondaryButton.isActivated()) {
						Toast.makeText(getContext(), StringIds.selectDocumentTypeFirst, Toast.LENGTH_LONG).show();
					}
				}
			});
		} else {
			this.primaryButton.setTextColor(myList);
			this.secondaryButton.setTextColor(myList);
			// The primary button triggers save-and-close and the secondary button triggers a plain
			// save, each through a debounced listener.
			primaryButton.setOnClickListener(new DebouncedAction.DebouncedClickListener() {

				@Override
				public void onDebouncedClick(View v) {
					onSaveAndCloseClick();
				}
			});

			secondaryButton.setOnClickListener(new DebouncedAction.DebouncedClickListener() {

				@Override
				public void onDebouncedClick(View v) {
					onSaveClick();
				}
			});
		}
		
	}
	
	protected void showTypeSelectDialog() {
		
        // First find out if our worker fragment is reporting it has no item 
        if (AllowedDocumentTypesFragment.hasEmptyDocumentTypes(getChildFragmentManager(), docTypeOptions, "AllowedTypesWorkerFragment")) {
	        final Toast toast;
          if (docTypeOptions == MediaCaptureActivity.DocumentTypeOptions.MCWoundDocumentTypes) {
              toast = Toast.makeText(this.getContext(), StringIds.noWoundTypes, Toast.LENGTH_SHORT);
            } else {
              toast = Toast.makeText(this.getContext(), StringIds.noDocumentTypes, Toast.LENGTH_SHORT);
            }
	        toast.show();
            return;
        }

		DocumentTypeSelectDialogFragment dialog = new DocumentTypeSelectDialogFragment();
		// Targeting this fragment lets the dialog read the selection and the list directly. It is
		// shown on the parent's fragment manager, not the child one.
		dialog.setTargetFragment(this, 1);
		dialog.show(getFragmentManager(), "DocumentTypeSelectDialogFragment");
	}
	
	/**
	 * Relies on its target fragment being a DocumentTypeFragment for the list, the adapter and the
	 * current selection.
	 */
	public static class DocumentTypeSelectDialogFragment extends SecureFragment {
		
		ListView typeList;
		
		private DocumentTypeFragment getOwner() {
			return (DocumentTypeFragment) this.getTargetFragment();
		}
		
		private DocumentType getSelectedType() {
			return this.getOwner().selectedType;
		}
		
		private List<DocumentType> getDocumentTypes() {
			return this.getOwner().documentTypes;
		}
		
		private int getSelectedIndex() {
			// Uses equality-based indexOf, so it returns -1 when nothing is selected or the
			// selection is not in the list.
			return this.getDocumentTypes().indexOf(this.getSelectedType());
		}
		
		/**
		 * Single-choice mode has already checked the tapped unavailable row, so this re-checks the
		 * real selection; with none, the tapped row stays checked.
		 */
		private void restoreCheckedItem() {
			int index = this.getSelectedIndex();
			if (this.getSelectedIndex() >= 0) {
				typeList.setItemChecked(index, true);
			} // Else do nothing? Allow the user to try to select again.
		}


		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			// The adapter is attached here, after onCreateDialog has built the list.
			this.typeList.setAdapter(getOwner().adapter);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			this.typeList = new ListView(this.requireActivity());
			typeList.setFastScrollEnabled(true);
			typeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Rows of other view types are ignored. An available row becomes the selection
					// and closes the dialog; an unavailable row shows its reason and keeps the
					// dialog open.
					if (view instanceof DocumentTypeAdapter.DocumentTypeRow) {
						DocumentTypeAdapter.DocumentTypeRow selectedRow = (DocumentTypeAdapter.DocumentTypeRow) view;
						if(selectedRow.isAvailable()){
							getOwner().selectDocumentType2((DocumentType)typeList.getAdapter().getItem(position));
							dismiss();
						}else{
							String toastText = selectedRow.getNotEnabledDescriptionText();
							Toast.makeText(requireActivity(), toastText, Toast.LENGTH_LONG).show();
							restoreCheckedItem();
						}

					}
				}
			});

			// The list is the dialog's only content, and it has no buttons; picking an available
			// row is the only way to select.
			AlertDialog dlg = new AlertDialog.Builder(requireActivity())
					.setTitle(StringIds.selectDocumentTypeTitle)
					.setView(this.typeList)
					.show();
			
			return dlg;
		}
		
		@Override
		public void onPause() {
		    super.onPause();
		    // Dismissing on pause and again when state is saved keeps the dialog from being left
		    // open or restored without its target.
		    this.dismissAllowingStateLoss();
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
		    super.onSaveInstanceState(outState);
		    this.dismissAllowingStateLoss();
		}

		@Override
		public void onStart() {
			super.onStart();

			// Each start checks and scrolls to the current selection, or clears all checks when
			// nothing is selected.
			int index = this.getSelectedIndex();
			if (index >= 0) {
				this.typeList.setItemChecked(index, true);
				this.typeList.setSelection(index);
			} else {
				this.typeList.clearChoices();
			}
		}

	}

    @Override
    public boolean isHostReady() {
        return true;
    }

}
