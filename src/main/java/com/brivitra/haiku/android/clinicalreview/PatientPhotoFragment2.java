/*
 * Shows a patient header (name, demographics, MRN, room, physician, diagnosis and photo) for the
 * patient supplied by the nearest PatientContext host, in a full or a drawer layout chosen by the
 * FromDrawer argument. The lifecycle drives it: onAttach finds the patient host, onCreateSecure
 * reads arguments and saved flags, and onViewCreated binds views and data and may add a viewless
 * MyChartInfoFragment. onResume takes the photo from the patient or the shared
 * ExpiringPatientPhotoCache, or starts a viewless PatientPhotoFragment. Both helper fragments
 * report back through onPhotoLoaded and onChartInfoLoaded, which update the photo, the cache and
 * the options menu. Camera capture goes through a runtime permission flow and
 * MediaCaptureActivity, and a capture result of 1 discards the stored photo and fetches it again.
 */
package com.brivitra.haiku.android.clinicalreview;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.communication.Connection;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.DrawableResources;
import com.brivitra.haiku.android.MenuIds;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.ExpiringPatientPhotoCache;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.haiku.android.infrastructure.PatientFormatter;
import com.brivitra.haiku.android.infrastructure.PatientLabelHelper;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.PhotoStatus;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.navigation.StateRestorer;
import com.brivitra.haiku.android.mediacapture.MediaCaptureActivity;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.ErrorViews;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.android.util.ViewUtils;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.haiku.resources.mychartinfo.GetMyChartInfoEntity;
import com.brivitra.util.Accessibility;
import com.google.android.material.snackbar.Snackbar;
import app.platform.Platform2;

public class PatientPhotoFragment2 extends HaikuFragment implements PatientContext, PatientPhotoFragment.PatientPhotoLoaderCallback, MyChartInfoFragment.MyChartInfoListener {
    /**
     * Holds either the default drawable or the patient photo, and also acts as the camera button,
     * with its enabled, clickable and focusable state set by updateCameraButton.
     */
    protected ImageView photoView = null;
    protected final TextView getNameView() { return nameView; }
    protected final TextView getSubtitleView() { return subtitleView; }
	/**
	 * Notified only when a non-null bitmap arrives through applyPhoto, not when a photo is shown
	 * from memory or the cache.
	 */
	public PhotoChangeListener photoChangeListener;

    /**
     * Filled by bindViews and cleared in onDestroyView; address, service unit and code status stay
     * null in drawer mode.
     */
    private TextView nameView = null, subtitleView = null,
            roomBedView = null, serviceUnitView = null,
            mrnView = null, dobView = null, codeStatusView = null,
            addressView = null, pcpView = null, diagnosisView = null;
    
    protected ViewGroup getContentContainer() {
    	return contentLayout;
    }

    /**
     * Set by onChartInfoLoaded; while it is null, isMyChartActive returns false and the message
     * menu item stays hidden.
     */
    private GetMyChartInfoEntity myChartInfo;
    private RelativeLayout headerLayout = null;
    private LinearLayout contentLayout = null;
    private FrameLayout backgroundLayout = null, photoContainer = null;
    private ImageView exitButton;

	/**
	 * Saved and restored with instance state; while true, camera capture, the options menu and
	 * MyChart messaging are all off.
	 */
	private boolean interactionDisabled = false;
	/**
	 * Both drawer flags come from the arguments in onCreateSecure; fromDrawer picks the drawer
	 * layout, and fromDrawerTopOrBottom stops onResume from fetching the photo from the server.
	 */
	private boolean fromDrawer = false;
	private boolean fromDrawerTopOrBottom = false;
	/**
	 * True while photoView holds the default drawable; showDefaultPhoto skips redrawing when it is
	 * set, and showPatientPhoto clears it.
	 */
	private boolean defaultPhotoShown = false;
    /**
     * Stops a second PatientPhotoFragment from being added while a fetch is running; set in
     * showPhotoFragment and cleared in onPhotoLoaded and on each onCreateSecure.
     */
    private boolean photoFetchPending;

    private String roomBedOverride = null;
    private String dobOverride = null;
    private String physicianOverride = null;
    private String subtitleOverride = null;

    /**
     * Nearest PatientContext, found in onAttach; getPatient, getEncounter and
     * getOriginalOpenPatientSource delegate to it and fall back to null or Unspecified after
     * onDetach clears it.
     */
    private PatientContext patientHost;
	/**
	 * Set only when the attaching activity implements StateRestorer; the drawer exit button sends
	 * its ExitPatient event here.
	 */
	private StateRestorer actionHost;


	/**
	 * Adds the patient photo fragment that retrieves the photo and
	 * reports it through onPhotoLoaded.
	 */
	private void showPhotoFragment() {
        // While MediaCaptureActivity reports an upload for this patient, no fetch starts and the
        // photo container is made visible instead.
        if (MediaCaptureActivity.getMediaCaptureContext(getEpicContext()).isUploadingPatientPhoto(getPatient())) {
            // Don't show the patient photo if there is a pending upload.
            // Just show the placeholder while uploading.
            setPhotoVisible(true);
            return;
        }

        if (this.photoFetchPending)
            return;

        this.photoFetchPending = true;

        // Requests 66 dp converted to pixels with the system display metrics; at a density of 2.0,
        // 1 dp is 2 px, so the photo is requested at 132 by 132.
        int patientPhotoSize = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, Resources.getSystem().getDisplayMetrics()) * 66.0f);
        PatientPhotoFragment photoFragment = new PatientPhotoFragment();
        Bundle args = PatientPhotoFragment.ArgsFactory.newArgs(getPatient().getID(), patientPhotoSize, patientPhotoSize);
        photoFragment.setArguments(args);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Added with a tag and no container, so the fragment has no view and only fetches;
        // commitNow performs the add at once instead of posting it for later.
        transaction.add(photoFragment, PatientPhotoFragment.class.getName());
        transaction.commitNow();
	}

    /**
     * Returns without binding when no view exists yet, and looks up the three full-mode views only
     * outside drawer mode.
     */
    private void bindViews() {
        View view = getView();
        if (view == null)
            return;

        headerLayout = (RelativeLayout)view.findViewById(ViewIds.patient_header);
        photoView = (ImageView)view.findViewById(ViewIds.patient_photo);
        photoContainer = (FrameLayout)view.findViewById(ViewIds.photo_container);
        nameView = (TextView)view.findViewById(ViewIds.patient_name);
        subtitleView = (TextView)view.findViewById(ViewIds.patient_subtitle);
        mrnView = (TextView)view.findViewById(ViewIds.patient_mrn);
        dobView = (TextView)view.findViewById(ViewIds.patient_dob);
        roomBedView = (TextView)view.findViewById(ViewIds.patient_room_bed);
        pcpView = (TextView)view.findViewById(ViewIds.patient_pcp);
        diagnosisView = (TextView)view.findViewById(ViewIds.patient_diagnosis);
        exitButton = (ImageView) view.findViewById(ViewIds.exit_patient_button);
        contentLayout = (LinearLayout) view.findViewById(ViewIds.header_content);
        backgroundLayout = (FrameLayout) view.findViewById(ViewIds.header_background);

        if (!fromDrawer) {
            addressView = (TextView)view.findViewById(ViewIds.patient_address);
            serviceUnitView = (TextView)view.findViewById(ViewIds.patient_service_unit);
            codeStatusView = (TextView)view.findViewById(ViewIds.patient_code_status);
        }
    }

    @Override
    public void onPhotoLoaded(String patientId, Bitmap value) {
        // The pending flag is cleared before applyPhoto, so a later resetPhoto can start a new
        // fetch even if applyPhoto returns early because no patient is attached.
        this.photoFetchPending = false;
        applyPhoto(value);
    }

    /**
     * A null bitmap marks the patient as having no photo and shows the default. A real bitmap is
     * stored on the patient, faded in, reported to the listener and put into the shared cache
     * under the patient ID. Both paths end by hiding the photo container with a fade-out.
     */
    private void applyPhoto(Bitmap photo) {
        Patient patient = getPatient();
        if (patient == null)
            return;

        if (photo == null) {
            patient.setHasPhoto(false);
            showDefaultPhoto();
        } else {
            patient.setHasPhoto(true);
            patient.setSmallPhoto(photo);
            showPatientPhoto(true);
            if (photoChangeListener != null) {
            	photoChangeListener.onPhotoSet();
            }

            EpicSettings epicSettings = getEpicContext();
            if (epicSettings != null) {
                ExpiringPatientPhotoCache photoCache = epicSettings.sharedObject(ExpiringPatientPhotoCache.class);
                photoCache.addPatientPhoto(patient.getID(), photo);
            }
        }

        setPhotoVisible(false, true);
    }

    /**
     * Removes the photo from both the cache and the patient first, because showPatientPhoto reads
     * those two places and would otherwise redraw the old image. It then shows the default,
     * reveals the container and starts a fresh fetch.
     */
    private void resetPhoto() {
        EpicSettings epicSettings = getEpicContext();
        ExpiringPatientPhotoCache photoCache = epicSettings.sharedObject(ExpiringPatientPhotoCache.class);
        photoCache.removePatientPhoto(getPatient().getID());
        getPatient().setSmallPhoto(null);
        showDefaultPhoto();
        setPhotoVisible(true);
        showPhotoFragment();
    }

    /** Launches the Compose a new message screen */
    private void openPatientMessage() {
        // A closed encounter only shows a toast here; the compose screen is still launched below.
        if (getEncounter().getClosed()) {
            Toast.makeText(getContext(), com.brivitra.haiku.android.StringIds.encounter_closed, Toast.LENGTH_SHORT).show();
        }
        try {
            // The compose activity is resolved by class name at run time, so when the class is
            // absent the catch shows a toast instead of launching anything.
            Intent intent = new Intent(requireActivity(), Class.forName("com.brivitra.inbasket.InitiatePatientMessageActivity"));
            Bundle extras = new Bundle();
            extras.putString("patientID", getPatient().getID());
            extras.putString("patientDAT", getEncounter().getDAT());
            intent.putExtras(extras);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            Toast.makeText(getContext(), "Compose new patient message activity not found", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private boolean inBasketFragmentAdded;
    /**
     * Adds the MyChartInfoFragment only for a PatientDashboard host with both the
     * InitiatePtMessage and InBasket security points enabled, and only while no MyChart info is
     * loaded and no such fragment is pending; the result arrives in onChartInfoLoaded.
     */
    private void addInBasketFragment() {
        if (!(getHaikuActivity() instanceof PatientDashboard)) {
            return;
        }

        if (getEpicSettings() == null) {
            return;
        } else if (
                getEpicSettings().getAccessibility(HaikuSecurityPoint.InitiatePtMessage) != Accessibility.Enabled ||
                getEpicSettings().getAccessibility(HaikuSecurityPoint.InBasket) != Accessibility.Enabled
            ) {
            return;
        }

        if (myChartInfo != null) {
            // MyChart info is already loaded.
            return;
        }

        if (inBasketFragmentAdded) {
            return;
        }
        // Set before the add so that a later call does not add a duplicate; onChartInfoLoaded
        // clears it.
        inBasketFragmentAdded = true;

        MyChartInfoFragment myChartInfoFragment = new MyChartInfoFragment();
        final Bundle args = MyChartInfoFragment.createArguments(getPatient().getID(), getEncounter().getDAT());
        myChartInfoFragment.setArguments(args);
        FragmentTransaction mTransaction = getChildFragmentManager().beginTransaction();

        mTransaction.add(myChartInfoFragment, MyChartInfoFragment.class.getName());
        mTransaction.commitNow();
    }

    @Override
    public void onChartInfoLoaded(GetMyChartInfoEntity myChartInfo) {
        // A null result is ignored and leaves inBasketFragmentAdded set, so addInBasketFragment
        // will not add another fragment.
        if (myChartInfo == null) {
            return;
        }

        inBasketFragmentAdded = false;
        this.myChartInfo = myChartInfo;
        if (this.getHaikuActivity() != null) {
            // invalidateOptionsMenu reruns onPrepareOptionsMenu, which now shows the message item
            // when MyChart is active.
            this.getHaikuActivity().invalidateOptionsMenu();
        }
        
        MyChartInfoFragment.remove(this);
    }

    @Nullable
    protected View.OnClickListener getHeaderClickListener() { return null; }
    protected String getTooltipText() { return ""; }

	/**
	 * Must run after bindViews, because it throws while the header layout is null; when
	 * getHeaderClickListener returns null the header gets no listener.
	 */
	private void setHeaderClickListener() {
    	if (headerLayout == null) {
    		throw new IllegalStateException("Cannot set the patient header click listener before initializing _patientHeader.");
    	}

        if (getHeaderClickListener() == null)
    		return;

    	// Add any click listeners we have.
    	headerLayout.setOnClickListener(getHeaderClickListener());
    }

	/**
	 * Sets the tooltip on the patient header.
	 */
	private void setHeaderTooltip() {
        // Like setHeaderClickListener, this needs bindViews to have found the header; the tooltip
        // is built from the patient plus whatever getTooltipText returns.
        if (headerLayout == null)
            throw new IllegalStateException("Cannot set the patient header tooltip before initializing _patientHeader.");

        Patient patient = getPatient();
		AccessibilityUtils.setTooltip(headerLayout,
			PatientLabelHelper.createTooltip(getContext(), patient,	false, getHaikuApplication().getLocaleFormatting(), getTooltipText()));
	}


    /**
     * The photo doubles as the camera button, so it is enabled only when capture is allowed and no
     * photo upload is pending for this patient; setPhotoVisible and onResume call this to refresh
     * it.
     */
    private void updateCameraButton() {
        boolean shouldButtonBeEnabled = !interactionDisabled &&
                canCapturePhoto() &&
                !MediaCaptureActivity.getMediaCaptureContext(getEpicContext()).isUploadingPatientPhoto(getPatient());

        photoView.setEnabled(shouldButtonBeEnabled);
        photoView.setClickable(shouldButtonBeEnabled);
        photoView.setFocusable(shouldButtonBeEnabled);
    }

    private boolean photoShown;
    private void setPhotoVisible(boolean show) {
        setPhotoVisible(show, false);
    }

	/**
	 * Because of the photoShown check, a repeat call with the same value does nothing, not even
	 * animate, and since photoShown starts false a first call with false is skipped too. With
	 * animation the container fades in or out; without it any running animation is cleared before
	 * the visibility changes.
	 */
	private void setPhotoVisible(boolean show, boolean animate) {
        // Exit quickly if we're already in the correct state.
        if (photoShown == show)
            return;

        if (show) {
            if (animate)
                photoContainer.startAnimation(AnimationUtils.loadAnimation(requireActivity(), android.R.anim.fade_in));
            else
                photoContainer.clearAnimation();

            photoContainer.setVisibility(View.VISIBLE);
        } else {
            if (animate)
                photoContainer.startAnimation(AnimationUtils.loadAnimation(requireActivity(), android.R.anim.fade_out));
            else
                photoContainer.clearAnimation();

            photoContainer.setVisibility(View.GONE);
        }

        photoShown = show;
        updateCameraButton();
    }

    /**
     * MyChart counts as active only with interaction enabled, settings present and MyChart info
     * loaded, and then only if that info's myChartActive flag is set.
     */
    private boolean isMyChartActive() {
        if (interactionDisabled)
            return false;

        if (getEpicSettings() == null)
            return false;

        // These pages require MyChart info to be loaded.
        if (myChartInfo == null)
            return false;

        return myChartInfo.myChartActive;
    }

    public interface PhotoChangeListener {
    	public void onPhotoSet();
    }

    /** Override and return a drawable (probably from Drawable resources) to display while the patient photo is loading. */
    protected Drawable getDefaultPhotoDrawable() {
        return ContextCompat.getDrawable(requireActivity(), DrawableResources.default_patient_photo);
    }
    
    /** Override and return the drawable that contains the patient photo. This can be styled */
    protected Drawable createPhotoDrawable(Bitmap photo) {
        return new BitmapDrawable(getResources(), ErrorViews.scaleBitmap(photo, 4));
    }
    
    /**
     * Reads the override fields set by the public setters, so an override must be set before
     * onViewCreated; changing one later does not update the views until this runs again.
     */
    protected void bindPatientData() {
    	FragmentActivity context = requireActivity();
        Patient patient = getPatient();
        // isInEditMode is true only in a layout preview, where there is no patient, so a
        // placeholder name is shown and nothing else is bound.
        if (nameView.isInEditMode()) {
            nameView.setText(com.brivitra.haiku.android.StringIds.patient_name_placeholder);
            return;
        }

        if (patient == null)
            return;

        LocaleFormatting format = getHaikuApplication().getLocaleFormatting();

        // Admitted counts only when isAdmitted is true and isHOV is false; this decides both the
        // physician shown and whether the address appears.
        boolean isAdmitted = patient.isAdmitted() && !patient.isHOV();
        boolean isCodeStatusVisible = !StringUtilsKt.isBlankText(patient.getCodeStatus(), true);
        // Physician order is the override if set, else the attending physician when admitted and
        // the attending is non-blank, else the PCP; for example, an admitted patient with a blank
        // attending shows the PCP.
        String physician = physicianOverride != null ? physicianOverride :
                (isAdmitted && !StringUtilsKt.isBlankText(patient.getAttendingPhysician(), true) ? patient.getAttendingPhysician() : patient.getPCP());

        // basic info
        ViewUtils.setTextOrHide(nameView, patient.getName());

        // Any override, even an empty string, wins over the patient's own value, since only null
        // falls back.
        String subtitle = subtitleOverride != null ? subtitleOverride : new PatientFormatter(context).formatDemographicsDefault(patient).toString();
        ViewUtils.setTextOrHide(subtitleView, subtitle);

        ViewUtils.setTextOrHide(mrnView, Patient.getMRN(patient, getEncounter()));
        String roomBed = roomBedOverride != null ? roomBedOverride : patient.getRoomBed();
        ViewUtils.setTextOrHide(roomBedView, roomBed);
        ViewUtils.setTextOrHide(pcpView, physician);

        ViewUtils.setTextOrHide(diagnosisView, patient.getPriDx());

        //show DOB
        String dob = dobOverride != null ? dobOverride : patient.getDobString(format);

        // Full mode shows the address only for patients who are not admitted, with line breaks
        // turned into spaces, and shows code status when it is non-blank but DOB only when code
        // status is blank.
        if (!fromDrawer) {
            // address and service (only non-drawer mode)
            final String address = patient.getAddress() == null ? "" : patient.getAddress();
            ViewUtils.setOptionalText(addressView, address.replace('\n', ' '), !isAdmitted);
            ViewUtils.setTextOrHide(serviceUnitView, patient.getServiceUnit());

            // contextual information
            ViewUtils.setOptionalText(codeStatusView, patient.getCodeStatus(), isCodeStatusVisible);
            ViewUtils.setOptionalText(dobView, dob, !isCodeStatusVisible);
        } else {
            // dob only (only drawer mode)
            ViewUtils.setTextOrHide(dobView, dob);
            // set up the exit button behaviour on click
            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationMenuItem event = new NavigationMenuItem(MenuEntry.NavigationTrigger.ExitPatient);
                    actionHost.restoreState(event, null);
                }
            });
        }

        // onViewCreated shows the default photo before this runs, so a photo the patient already
        // holds replaces the default at once, without fading.
        if (patient.getSmallPhoto() != null) {
            // Show the photo that is already loaded.
            showPatientPhoto(false);
        }
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof StateRestorer)
			this.actionHost = (StateRestorer)activity;

        // Looked up on every attach, so the patient always comes from the host the fragment is
        // currently attached to.
        this.patientHost = FragmentUtils.<PatientContext>findCallbackInHierarchy(this, PatientContext.class, false);
    }
    
    @Override
    protected void onSaveInstanceStateSecure(Bundle outState) {
        super.onSaveInstanceStateSecure(outState);
        // Only these two flags survive recreation; the fetch and MyChart state start over.
        outState.putBoolean("isDefaultPhoto", defaultPhotoShown);
        outState.putBoolean("DisableInteraction", interactionDisabled);
    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        super.onCreateSecure(savedInstanceState);
        // Reset on each creation so that a fetch begun by an earlier instance cannot block a new
        // one.
        photoFetchPending = false;
        if (savedInstanceState != null) {
        	defaultPhotoShown = savedInstanceState.getBoolean("isDefaultPhoto");
        	interactionDisabled = savedInstanceState.getBoolean("DisableInteraction");
        }

        // Both drawer flags default to false when the arguments lack them.
        if (getSecureArguments() != null) {
            fromDrawer = getSecureArguments().getBoolean("FromDrawer", false);
            fromDrawerTopOrBottom = getSecureArguments().getBoolean("FromDrawerTopOrBottom", false);
        }
    }

    /**
     * fromDrawer is set in onCreateSecure, which runs before onCreateView, so the layout choice
     * sees the argument.
     */
    protected int getLayoutId() {
        return fromDrawer ? ResourceIds2.patient_header_drawer : ResourceIds2.patient_header;
    }

    /**
     * Default implementaion. Override to use a different layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
        // Order matters: bindViews fills the fields every later step uses, and the tooltip and
        // click-listener steps throw without the header. The default photo goes in before
        // bindPatientData so that a loaded photo can replace it.
        bindViews();
        showDefaultPhoto();
        bindPatientData();
		setHeaderTooltip();
		setHeaderClickListener();
        addInBasketFragment();
    }

    /**
     * Capture needs interaction enabled; either a CameraEnabledHost activity that reports the
     * camera on, or drawer mode; media capture permission in settings; a server that is not
     * read-only; and a device with a camera. All of these must hold.
     */
    protected boolean canCapturePhoto() {
        return !interactionDisabled &&
               requireActivity() != null &&
               (requireActivity() instanceof CameraEnabledHost && ((CameraEnabledHost)requireActivity()).isCameraEnabled() ||
                       fromDrawer) &&
               MediaCaptureActivity.hasMediaCapturePermission(getEpicSettings()) &&
               !getEpicSettings().getServerInfo().isReadOnly() &&
               requireActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    public interface CameraEnabledHost{

        boolean isCameraEnabled();
    }

    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	super.onCreateOptionsMenu(menu, inflater);
        // Skipping the inflate here leaves onPrepareOptionsMenu with neither item to adjust.
        if (interactionDisabled || fromDrawer)
            return;
    	inflater.inflate(MenuIds.patient_header_menu, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Both items are null when onCreateOptionsMenu skipped inflating, so each is checked
		// before use.
		final MenuItem item = menu.findItem(ViewIds.take_photo);
        final MenuItem item_email = menu.findItem(ViewIds.message_patient);

		if (item != null)
			item.setVisible(canCapturePhoto());

        if (item_email != null) {
            item_email.setVisible(isMyChartActive());
        }

		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ViewIds.take_photo) {
			startCameraCapture();
			return true;
		} else if (item.getItemId() == ViewIds.message_patient) {
		    openPatientMessage();
		    return true;
        }
		return super.onOptionsItemSelected(item);
	}

    @Override
    public void onResume() {
        super.onResume();

        // Prioritization
        // 1. Use the locally stored photo if it's available (already loaded from server).
        // 2. Query from the server if the photo isn't locally available and the user has access.
        // 3. Display default photo otherwise (default photo initialized when view is created).

        if (getPatient().getSmallPhoto() != null || getEpicContext().sharedObject(ExpiringPatientPhotoCache.class).hasPatientPhoto(getPatient().getID())) {
            showPatientPhoto(false);
        } else {
            // A server fetch needs a photo status other than NoPhoto, an authenticated connection
            // and a header not opened from the drawer's top or bottom.
            if (getPatient().getPhotoStatus() != PhotoStatus.NoPhoto && Connection.isAuthenticated(getEpicConnection()) && !fromDrawerTopOrBottom) {
                showPhotoFragment();
            }
        }

        boolean enableCameraCapture = !interactionDisabled && canCapturePhoto();
        updateCameraButton();
        // The listener is added only when capture is allowed at resume; whether the view accepts
        // clicks is still set by updateCameraButton.
        if (enableCameraCapture) {
            photoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startCameraCapture();
                }
            });
        }

        // A default flag restored from saved state makes showDefaultPhoto return early in
        // onViewCreated, so the flag is cleared here and the default is drawn.
        if (defaultPhotoShown) {
            defaultPhotoShown = false;
            showDefaultPhoto();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 0 is the code startCameraCapture uses; an empty result array is ignored.
        if (requestCode == 0 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCameraCapture();
                return;
            }
            // After a denial for which no rationale is due, asking again would not show the system
            // dialog, so a snackbar offers the app's settings page instead.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.CAMERA)) {
                if (fromDrawer)
                    getHaikuActivity().closeDrawer();
                ((HaikuActivity)getContext()).getSnackbarHost().showWithAction(
                    getString(com.brivitra.haiku.android.StringIds.camera_permission_denied, Platform2.getAppInfo().getName()), Snackbar.LENGTH_LONG,
                    getString(com.brivitra.haiku.android.StringIds.open_settings),
                    new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.parse("package:" + getContext().getPackageName());
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    });
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void startCameraCapture() {
        if (!canCapturePhoto())
            return;

        // Without camera permission, a rationale snackbar with a request action appears when the
        // system says one is due; otherwise the permission is requested straight away. The answer
        // returns through onRequestPermissionsResult, which calls this method again on a grant.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                if (fromDrawer)
                    getHaikuActivity().closeDrawer();
                ((HaikuActivity)requireActivity()).getSnackbarHost().showWithAction(
                    getString(StringIds.camera_permission_rationale), Snackbar.LENGTH_INDEFINITE,
                    getString(com.brivitra.haiku.android.StringIds.request_permission),
                    new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestPermissions(new String[] {Manifest.permission.CAMERA}, 0);
                        }
                    });
            } else {
                requestPermissions(new String[] {Manifest.permission.CAMERA}, 0);
            }
        } else {
            // The capture result returns to onActivityResult with request code 0.
            startActivityForResult(MediaCaptureActivity.createCaptureIntent(requireActivity(), this), 0);
        }
    }


    /**
     * Does nothing while the default is already shown, so repeated calls don't reset the drawable.
     */
    public void showDefaultPhoto() {
    	if (defaultPhotoShown)
    		return; // Default photo already shown.
    	Drawable drawable = getDefaultPhotoDrawable();
		photoView.setImageDrawable(drawable);
		
		defaultPhotoShown = true;
    }

    public void showPatientPhoto(boolean fadeDefault) {
        // Looks in the shared cache first and then on the patient, and throws when neither holds a
        // photo, so callers check for a photo before calling.
        Bitmap photo = getEpicContext().sharedObject(ExpiringPatientPhotoCache.class).getPatientPhoto(getPatient().getID());
        if (photo == null) {
            photo = getPatient().getSmallPhoto();
        }

        if (photo == null) {
            throw new IllegalArgumentException("Patient photo cannot be null. Use setPatientDefaultPhoto() instead.");
        }

        Drawable newDrawable = createPhotoDrawable(photo);

        // Either branch fades from transparent to the photo over 250 ms when fadeDefault is set,
        // and sets the photo directly otherwise.
        if (canCapturePhoto()) {
            int animationDuration = 250;

            // TransitionDrawable lets us move from 'empty' to 'full'
            // using a built-in fade drawable.
            if (fadeDefault) {
                TransitionDrawable transition = new TransitionDrawable(new Drawable[] {new ColorDrawable(Color.TRANSPARENT), newDrawable});
                photoView.setImageDrawable(transition);
                transition.startTransition(animationDuration);
            } else {
                photoView.setImageDrawable(newDrawable);
            }
        } else {
            if (fadeDefault) {
                TransitionDrawable transition = new TransitionDrawable(new Drawable[] {new ColorDrawable(Color.TRANSPARENT), newDrawable});
                photoView.setImageDrawable(transition);
                transition.startTransition(250);
            } else {
                photoView.setImageDrawable(newDrawable);
            }
        }

        defaultPhotoShown = false;
    }

    protected final void setNameView(TextView nameView) {
        this.nameView = nameView;
    }

    protected void setSubtitleView(TextView subtitleView) {
        this.subtitleView = subtitleView;
    }

    public void setSubtitleOverride(String subtitleOverride) {
        this.subtitleOverride = subtitleOverride;
    }

    public void setInteractionDisabled(boolean interactionDisabled) {
        this.interactionDisabled = interactionDisabled;
    }

    public void setDobOverride(String dobOverride) {
        this.dobOverride = dobOverride;
    }

    public void setRoomBedOverride(String roomBedOverride) {
        this.roomBedOverride = roomBedOverride;
    }
    
    protected final void setPhotoContainer(FrameLayout patientPhotoContainer) {
        this.photoContainer = patientPhotoContainer;
    }

    protected final void setPhotoView(ImageView photoView) {
        this.photoView = photoView;
    }

    public void setPhotoChangeListener(PhotoChangeListener photoChangeListener) {
    	this.photoChangeListener = photoChangeListener;
    }

    /**
     * Pads all four sides equally; it needs the view bound, because backgroundLayout is null
     * before bindViews and after onDestroyView.
     */
    protected void setBackgroundPaddingAndColor(int padding, int color) {
        backgroundLayout.setPadding(padding, padding, padding, padding);
        backgroundLayout.setBackgroundColor(color);
    }

    public void setPhysicianOverride(String physicianOverride) {
        this.physicianOverride = physicianOverride;
    }

    /**
     * Returns null when no PatientContext host is attached.
     */
    @Override
	public final Patient getPatient() {
    	if (this.patientHost != null)
    		return this.patientHost.getPatient();
    	return null;
	}

    @Override
    public final Encounter getEncounter() {
        if (this.patientHost != null)
            return this.patientHost.getEncounter();
        return null;
    }

    @Override
    public OpenPatientSource getOriginalOpenPatientSource() {
        if (this.patientHost != null)
            return this.patientHost.getOriginalOpenPatientSource();
        return OpenPatientSource.Unspecified;
    }

	@Override
    public void onDetach() {
    	super.onDetach();
    	// Dropping the host makes getPatient and getEncounter return null until the next attach.
    	this.patientHost = null;
    }

	@Override
    public void onDestroyView() {
    	// The view references are dropped with the view; bindViews sets them again when a new view
    	// is created.
    	super.onDestroyView();
        this.nameView = null;
        this.subtitleView = null;
        this.roomBedView = null;
        this.serviceUnitView = null;
        this.mrnView = null;
        this.dobView = null;
        this.codeStatusView = null;
        this.addressView = null;
        this.pcpView = null;
        this.diagnosisView = null;
        this.photoView = null;
        this.headerLayout = null;
        this.photoContainer = null;
        this.contentLayout = null;
        this.backgroundLayout = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 with result code 1 from the capture activity triggers resetPhoto, which
        // drops the stored photo and fetches it again.
        if (requestCode == 0 && resultCode == 1) {
            resetPhoto();
        }

        // A SaveAndClose extra closes the patient through the activity, which this cast requires
        // to be a PatientDashboard.
        if (data != null && data.getBooleanExtra("SaveAndClose", false)) {
            PatientDashboard patientDashboard = ((PatientDashboard) requireActivity());
            patientDashboard.closePatient();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
