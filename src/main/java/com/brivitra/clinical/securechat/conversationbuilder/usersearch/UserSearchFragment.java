/*
 * Runs the screen where a user picks secure chat recipients and, optionally, a patient, then
 * either starts a new conversation with a first message or an image, or adds the chosen people to
 * an existing conversation. A UserSearchAdapter model holds both the search results and the chosen
 * recipients shown as chips; it is saved in instance state and reused after recreation. Typed text
 * is debounced into at most one search request at a time, sent as a legacy chat search or, on
 * servers at version 8.4 or later, as a directory search whose response is mapped back. Sending
 * walks a chain of confidential, urgent, auto-forward and group checks before the conversation is
 * created, and dialogs and child activities resume the flow through listener callbacks or
 * onActivityResult request codes. Photo loading, availability and the photo receiver are bound in
 * onStart and released in onStop.
 */
package com.brivitra.clinical.securechat.conversationbuilder.usersearch;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.android.EpicActivity;
import com.brivitra.clinical.components.m.SpacingItemDecoration;
import com.brivitra.clinical.securechat.ColorRes;
import com.brivitra.clinical.securechat.DimenRes;
import com.brivitra.clinical.securechat.DrawableRes;
import com.brivitra.clinical.securechat.LayoutIds;
import com.brivitra.clinical.securechat.LayoutRes;
import com.brivitra.clinical.securechat.SecureChatStrings;
import com.brivitra.clinical.securechat.ViewIds;
import com.brivitra.clinical.securechat.conversation.AvailabilityBanner;
import com.brivitra.clinical.securechat.conversation.ConversationActivity;
import com.brivitra.clinical.securechat.conversation.ConversationCache;
import com.brivitra.clinical.securechat.conversation.ConversationFragment;
import com.brivitra.clinical.securechat.conversation.DrawableColorUtils;
import com.brivitra.clinical.securechat.conversationbuilder.ConversationBuilderActivity;
import com.brivitra.clinical.securechat.conversationdetails.ParticipantListActivity;
import com.brivitra.clinical.securechat.core.AcceptCancelDialog;
import com.brivitra.clinical.securechat.core.ActionChoiceDialog;
import com.brivitra.clinical.securechat.core.ChatFeaturesAndCapabilityCache;
import com.brivitra.clinical.securechat.core.ConfirmDialogFragment;
import com.brivitra.clinical.securechat.core.SecureChatDividerDecoration;
import com.brivitra.clinical.securechat.core.SecureChatKeys;
import com.brivitra.clinical.securechat.core.j.ElementViewHolder;
import com.brivitra.clinical.securechat.core.j.GridAdapter;
import com.brivitra.clinical.securechat.core.j.LinearAdapter;
import com.brivitra.clinical.securechat.core.j.ViewFactory;
import com.brivitra.clinical.securechat.core.debounce.Debouncer;
import com.brivitra.clinical.securechat.messageentry.ConfidentialMessageDialog;
import com.brivitra.clinical.securechat.messageentry.CreateConversationChatMediaCaptureActivity;
import com.brivitra.clinical.securechat.messageentry.FailedExistingImageMessageActivity;
import com.brivitra.clinical.securechat.messageentry.HighPriorityMessageDialog;
import com.brivitra.clinical.securechat.messageentry.MessageSendView;
import com.brivitra.clinical.securechat.messageentry.MessageTemplateDialog;
import com.brivitra.clinical.securechat.messageentry.MessageEntryFragment;
import com.brivitra.clinical.securechat.messageentry.UrgentMessageDialog;
import com.brivitra.clinical.securechat.patientlookup.PatientLookupSelectionActivity;
import com.brivitra.clinical.securechat.services.ChatAudience;
import com.brivitra.clinical.securechat.services.ChatMessageTemplate;
import com.brivitra.clinical.securechat.services.Conversation;
import com.brivitra.clinical.securechat.services.CreateConversation;
import com.brivitra.clinical.securechat.services.CreateMediaChatConversation;
import com.brivitra.clinical.securechat.services.EvaluateMessageTemplate;
import com.brivitra.clinical.securechat.services.LoadChatConfiguration;
import com.brivitra.clinical.securechat.services.LoadMessageTemplates;
import com.brivitra.clinical.securechat.services.MessagePriority;
import com.brivitra.clinical.securechat.services.ParticipantChange;
import com.brivitra.clinical.securechat.services.SearchUsers;
import com.brivitra.clinical.securechat.services.SendParticipantChanges;
import com.brivitra.clinical.unifieddirectory.UnifiedDirectoryChatHost;
import com.brivitra.clinical.unifieddirectory.services.ChatSearchResult;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.availability.AvailabilityNotifier;
import com.brivitra.haiku.android.availability.AvailabilityUpdateCallback;
import com.brivitra.haiku.android.availability.AvailabilityUtils;
import com.brivitra.haiku.android.availability.SearchInputFilter;
import com.brivitra.haiku.android.availability.command.AvailabilityInfo;
import com.brivitra.haiku.android.availability.command.ChatUser;
import com.brivitra.haiku.android.infrastructure.ClipboardUtil;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.btg.BTGAction;
import com.brivitra.haiku.android.infrastructure.btg.BaseBTGFragment;
import com.brivitra.haiku.android.infrastructure.btg.BtgPatientFragment;
import com.brivitra.haiku.android.infrastructure.clipboard.ClipboardListener;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;
import com.brivitra.haiku.android.mediacapture.PreviewImageCache;
import com.brivitra.haiku.android.mediaviewer.MediaViewerActivity;
import com.brivitra.haiku.android.profile.SearchResultFilter;
import com.brivitra.haiku.android.profile.UserProfileActivity;
import com.brivitra.haiku.android.profile.autoforwarding.AutoForwardingHelper;
import com.brivitra.haiku.android.profile.command.LoadUserProfile;
import com.brivitra.haiku.android.profile.command.SearchResult;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoInfo;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoLoaderService;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoManager;
import com.brivitra.haiku.android.util.KeyboardUtils;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.haiku.communication.model.HaikuSecurityUtils;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.patientmanagement.patientlookup.command.PatientSearch;
import com.brivitra.util.Accessibility;
import design.branding.themes.ColorCompat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class UserSearchFragment extends HaikuFragment implements BackNavigable, GroupedUsersDialog.SelectionListener, UserSearchCallbacks, ProviderPhotoManager.ManagerHost, BaseBTGFragment.BTGListener, AvailabilityUpdateCallback, HighPriorityMessageDialog.HighPriorityDialogHost, AcceptCancelDialog.AcceptCancelListener, UnifiedDirectoryChatHost, MessageTemplateDialog.MessageTemplateDialogHost
{
	private TextView titleView;
	private View patientInfoView;
	private View selectPatientView;
	private View patientSearchButton;
	private EditText searchInput;
	private RecyclerView chipRecycler;
	private RecyclerView userListView = null;
	private Button addParticipantsButton;
	private MessageSendView messageSendView;
	/**
	 * Central model shared by the result list adapter, the chip grid (through getResults()), the
	 * span lookup and the draft cache. It is serialized under "Model" so selections and loaded
	 * pages survive recreation.
	 */
	private UserSearchAdapter searchModel;
	
	/**
	 * Null means a new conversation is being composed; isNewConversation() and the choice of
	 * layout, title and header behaviour all key off this.
	 */
	private String conversationId = null;
	private HashMap<String, ChatUser> conversationUsers = null;
	private HashMap<String, ChatUser> activeGroups = null;
	private AvailabilityNotifier availabilityTracker = null;
	private ChatAudience conversationType;

	private PatientContext currentPatient = null;
	private AvailabilityBanner availabilityBanner = null;
	private boolean imageMessagingEnabled = false;
	private boolean existingImagesEnabled = false;
	/**
	 * True while the chosen patient still needs the BTG step before the chart opens;
	 * applyPatientChange sets it whenever a patient is set, and onAccepted clears it.
	 */
	private boolean needsBtg = false;
	/**
	 * Patient ID the clipboard content was copied under; when the user switches to a different
	 * patient, applyPatientChange clears the clipboard and blanks this value.
	 */
	private String clipboardPatientId = null;
	private String currentUserKey;
	
	private BroadcastReceiver photoReceiver;
	private ProviderPhotoManager photoLoader;
	/**
	 * Despite the name this holds the span size lookup for the chip grid, not the grid's adapter;
	 * refreshUi and measureChipList read its available width, and computeChipListHeight asks it
	 * for each chip's span.
	 */
	private SearchSpanSizeLookup chipAdapter;
	private MessagePriority messagePriority = MessagePriority.Normal;
	
	/**
	 * Templates loaded for the current patient; null forces a reload on the next template click,
	 * and applyPatientChange resets it because templates are loaded per patient.
	 */
	private ArrayList<ChatMessageTemplate> messageTemplates = null;
	private SpacingItemDecoration chipDivider;
	/**
	 * Chip layout inflated off-screen, used only to measure one chip's width and height for the
	 * span lookup and the chip list height.
	 */
	private View chipMeasureView;
	/**
	 * Fires 750 ms after the last scheduled keystroke; searchInput and pendingSearch are read when
	 * it runs, long after field initialization, so they are set by then.
	 */
	private Debouncer searchDebouncer = new Debouncer(new Runnable() {
		@Override
		public void run() {
			String searchText = searchInput.getText().toString();
			// With no request in flight, start a search for the current text. If one is in flight
			// for different text, wait another 750 ms and check again; if it matches the current
			// text, nothing is done since its response will arrive.
			if(pendingSearch == null)
			{
				searchUsers(false);
			}
			else if(!pendingSearch.getRequest().getSearchString().equals(searchText))
			{
				searchDebouncer.schedule(750);
			}
		}
	});
	/**
	 * Non-null while a search request is outstanding; searchUsers starts nothing new while it is
	 * set, and onResultsLoaded and onDirResultsLoaded clear it.
	 */
	private Command<SearchUsers.Request, SearchUsers.Response> pendingSearch;

	/**
	 * Dialog fragment tags
	 */
	private static final String patientDialogTag = UserSearchFragment.class.getName() + "!RemovePatientDialog";
	/**
	 * Tag of the GroupedUsersDialog; findUserSearchDialog looks it up so a dialog kept across
	 * recreation gets this fragment as its listener again.
	 */
	private static final String userDialogTag = UserSearchFragment.class.getName() + "!RemoveUserDialog";
	private static final String autoForwardDialogTag = UserSearchFragment.class.getName() + "!AutoForwardDialog";
	/**
	 * Tag for the camera-or-chart chooser; reattachMediaDialog finds it by this tag in onResume
	 * and rebinds its listener.
	 */
	private static final String mediaSourceDialogTag = ConversationFragment.class.getName() + "_MediaSourceDialog";

	/**
	 * Builds fragment arguments with pre-selected users and an optional patient.
	 * @param patient patient in the compose context.  Pass null to open compose outside of patient context
	 */
	public static Bundle createSelectedUsersArguments(ArrayList<ChatSearchResult> filteredResults, PatientSearch.ECFPatientSearchResult patient, String clipboardPatientId) {
		// Keys written here ("Patient", "clipboardPatientID", "SelectedUsers") are the ones
		// onCreate reads on first creation.
		Bundle fragmentArgs = new Bundle();
		if(patient != null) {
			fragmentArgs.putSerializable("Patient", new PatientContext(patient.getID(), patient.getName()));
		}
		if(clipboardPatientId != null){
			fragmentArgs.putSerializable("clipboardPatientID", clipboardPatientId);
		}

		fragmentArgs.putSerializable("SelectedUsers", filteredResults);

		return fragmentArgs;
	}

	public static Bundle createArguments(String conversationId, Patient patient) {
		// Used for an existing conversation; onCreate reads "ConversationID" and falls back to
		// "currentPatient" when no "Patient" entry is present.
		Bundle fragmentArgs = new Bundle();
		fragmentArgs.putSerializable("ConversationID", conversationId);
		fragmentArgs.putSerializable("currentPatient", patient);
		return fragmentArgs;
	}

	private boolean bundleHasKey(Bundle bundle, String key)
	{
		return bundle != null && bundle.containsKey(key);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		// A saved model wins over the arguments, so pre-selected users are only applied on first
		// creation and not added again after rotation.
		if(bundleHasKey(savedInstanceState, "Model")) {
			searchModel = (UserSearchAdapter) savedInstanceState.getSerializable("Model");
		} else {
			searchModel = new UserSearchAdapter();

			//populate search results with any pre-selected results
			ArrayList<ChatSearchResult> selectedUsers = (ArrayList<ChatSearchResult>) arguments.getSerializable("SelectedUsers");
			// Each pre-selected result has its availability stored first, then goes through
			// removePinned, the same call onResultClick and addSearchResult use to add a recipient
			// chip.
			if(selectedUsers != null) {
				for (ChatSearchResult result : selectedUsers) {
					//provide availability to the search result
					AvailabilityUtils.storeAvailability(result.getChatUser().getRecordID(), result.getChatUser().getAvailabilityInfo(), getEpicSettings());
					searchModel.removePinned(result);
				}
			}
		}

		// Created in onCreate but only bound and subscribed in onStart and disposed in onStop.
		availabilityTracker= new AvailabilityNotifier((EpicActivity)getActivity(), this);
		conversationId = (String) arguments.getSerializable("ConversationID");
		// Users and active groups already in the conversation are loaded from the cache and handed
		// to the model; for a new conversation conversationId is null.
		conversationUsers = ConversationCache.getUsersForConversation(conversationId, getEpicSettings());
		activeGroups = ConversationCache.getActiveGroupsForConversation(conversationId, getEpicSettings());
		conversationType = ConversationCache.getConversationType(conversationId, getEpicSettings());
		// Only a new conversation registers the model as the draft in the shared
		// ConversationCache.
		if(getEpicSettings() != null && isNewConversation()){
			ConversationCache cache = getEpicSettings().sharedObject(ConversationCache.class);
			if(cache != null) {
				cache.putDraftConversation(searchModel);
			}
		}
		Patient patientArg = (Patient) arguments.getSerializable("currentPatient");

		searchModel.setChatUsers(conversationUsers);
		searchModel.mergeChatUsers(activeGroups);
		// Patient precedence: saved state, then the "Patient" argument on first creation only,
		// then the "currentPatient" argument. onSaveInstanceState always writes "Patient", so
		// after recreation a saved null patient stays null and the argument fallback is not used.
		if (bundleHasKey(savedInstanceState, "Patient"))
			currentPatient = (PatientContext) savedInstanceState.getSerializable("Patient");
		else if (savedInstanceState == null && bundleHasKey(arguments, "Patient"))
			currentPatient = (PatientContext) arguments.getSerializable("Patient");
		else if(patientArg != null) //in case we have an active patient but no patient specified
			currentPatient = new PatientContext(patientArg.getID(), patientArg.getName());

		if(getEpicSettings() != null)
			currentUserKey = SecureChatKeys.toEmployeeKey(getEpicSettings().getUserID());

		if (bundleHasKey(savedInstanceState, "imageMessagingEnabled"))
			imageMessagingEnabled = savedInstanceState.getBoolean("imageMessagingEnabled");

		if (bundleHasKey(savedInstanceState, "existingImagesEnabled"))
			existingImagesEnabled = savedInstanceState.getBoolean("existingImagesEnabled");

		if (bundleHasKey(savedInstanceState, "clipboardPatientID"))
			clipboardPatientId = savedInstanceState.getString("clipboardPatientID");
		else
			clipboardPatientId = arguments.getString("clipboardPatientID");

		// Defaults to Normal when nothing was saved; updateMessagePriority later keeps this field
		// and the send view in step.
		if(bundleHasKey(savedInstanceState, "messagePriority"))
			messagePriority = (MessagePriority) savedInstanceState.getSerializable("messagePriority");
		else
			messagePriority = MessagePriority.Normal;

		// Runs with skipSearch true because the views do not exist yet; searchInput, titleView and
		// the header views are null here and applyPatientChange guards each of them. Since the
		// field is passed in unchanged, patientRemoved is false and messageSendView is not
		// touched.
		applyPatientChange(currentPatient, true);
		// Restored after applyPatientChange, which sets needsBtg from whether a patient exists, so
		// a saved value (for example false after BTG was accepted) overrides that default.
		if (bundleHasKey(savedInstanceState, "needsBTG"))
			needsBtg = savedInstanceState.getBoolean("needsBTG");

		photoLoader = new ProviderPhotoManager(this);

		// The listener reads the patient ID lazily through getPatientId, so it sees patient
		// changes made later.
		getLifecycle().addObserver(new ClipboardListener(this::getPatientId, getHaikuApplication().getClipboardHelper()));

		int titleId = conversationId != null ? SecureChatStrings.conversationTitle : SecureChatStrings.newConversationTitle;
		this.setTitle(getActivity().getString(titleId));
		this.setSubtitle("");
	}

	@Override
	public View onCreateView(LayoutInflater localInflater, ViewGroup containerView, Bundle savedInstanceState)
	{
		View rootView = super.onCreateView(localInflater, containerView, savedInstanceState);

		View contentView;
		// Existing and new conversations inflate different layouts; setupHeader and
		// adjustHeaderWidth tolerate views missing from either one.
		if (conversationId != null)
			contentView = localInflater.inflate(LayoutRes.existingConversationLayout, containerView, false);
		else
			contentView = localInflater.inflate(LayoutRes.newConversationLayout, containerView, false);

		// Views are wired before setContentView; refreshUi in onViewCreated depends on
		// chipRecycler, messageSendView and addParticipantsButton found here.
		setupSearchInput(contentView);
		setupChipList(contentView);
		setupUserList(contentView);
		setupMessageEntry(contentView);
		setupHeader(contentView);
		setupAttachButton(contentView);
		availabilityBanner = contentView.findViewById(ViewIds.availabilityBanner);
		if(availabilityBanner != null){
			availabilityBanner.setHaikuActivity(getHaikuActivity());
			availabilityBanner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openParticipantList();
				}
			});
		}

		setContentView(contentView);

		//reattach the remove patient dialog if it is still showing
		if (getHaikuActivity() != null && getHaikuActivity().getFragmentManager() != null && getHaikuActivity().getFragmentManager().findFragmentByTag(patientDialogTag) != null)
			showPatientBtgDialog();

		// After recreation a shown dialog keeps its fragment but not its listener, so both the
		// patient dialog and the users dialog are rebound to this new fragment instance.
		GroupedUsersDialog selectUsersDialog = findUserSearchDialog();
		if (selectUsersDialog != null)
			selectUsersDialog.setListener(this);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Runs after layout inflation so the header containers can be measured against the screen
		// width.
		adjustHeaderWidth();

		// A model restored with an offset already has results, so they are shown at once instead
		// of waiting for a search.
		if(searchModel.hasOffset())
			showContent();

		refreshUi();
	}

	@Override
	public void onRefresh() {
		super.onRefresh();

		// A refresh only starts a request when none is pending and the model has no offset;
		// otherwise searchUsers just shows the cached content.
		showProgressBar();
		refreshUi();
		searchUsers(false);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		refreshUi();

		// Availability or photos may have changed while paused, so visible chips are rebound.
		refreshVisibleItems(chipRecycler);


		// On resume this usually shows already loaded results; a network search runs only for a
		// model with no offset.
		searchUsers(false);

		reattachMediaDialog();
	}


	@Override
	public void onStart() {
		super.onStart();
		// Each bind or subscribe here has a matching release in onStop, and the own login ID is
		// subscribed in addition to every result and chip.
		photoLoader.bindLoaderService();
		availabilityTracker.bind();
		refreshAvailability();
		availabilityTracker.subscribe(getEpicSettings().getLoginID());
		registerProviderReceiver();
		loadChatConfiguration();
	}

	@Override
	public void onStop() {
		super.onStop();
		// The receiver registered in onStart is unregistered here; a new one is created on the
		// next onStart.
		photoLoader.unbindLoaderService();
		availabilityTracker.dispose();
		getActivity().unregisterReceiver(photoReceiver);
	}

	@Override
	public void onActivityCreated (final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(conversationId != null){ //this is an existing conversation being interacted with.  Show session warning if needed.
			// The session warning applies only to existing conversations, and is shown only when
			// SessionWarningPrefs says so. "Later" only records that it was shown; "Decline" also
			// saves the dismissal.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getResources().getString(SecureChatStrings.sessionWarningTitle))
					.setMessage(getResources().getString(SecureChatStrings.sessionWarningMessage))
					.setCancelable(true);
			builder.setNeutralButton(getResources().getString(SecureChatStrings.sessionWarningLater), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SessionWarningPrefs.markWarningShown(getEpicContext());
				}
			});
			builder.setNegativeButton(getResources().getString(SecureChatStrings.sessionWarningDecline), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SessionWarningPrefs.markWarningShown(getEpicContext());
					SessionWarningPrefs.saveWarningDismissed(getActivity(), getEpicConnection());
				}
			});
			if(SessionWarningPrefs.shouldShowWarning(getHaikuActivity(), getActivity().getApplicationContext())) {
				builder.create().show();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A non-OK result ends here for every request code, so a canceled capture (7038) does not
		// refresh the search.
		if (resultCode != Activity.RESULT_OK) //bail early if canceled
			return;

		switch (requestCode)
		{
			// 1234 is the request code used by launchPatientLookup; the chosen patient replaces
			// the current one and triggers a new search.
			case (1234):
				Bundle extras = data.getExtras();
				String patientId = extras.getString("PatientID");
				String patientName = extras.getString("PatientName");
				setPatient(new PatientContext(patientId, patientName));
				break;
			// 1220 is the code used by startChat when opening a profile; an added participant
			// comes back in the extras.
			case (1220):
				handleAddedParticipant(data);
				break;
			// 78 is the code used by searchTouchListener for the separate search screen; a picked
			// recipient is added as a chip.
			case(78):
				if (data != null && data.hasExtra("Recipient"))
				{
					SearchResult resultFromIntent = (SearchResult) data.getSerializableExtra("Recipient");
					addSearchResult(resultFromIntent);
				}
				break;
			// 42 is the code openPatientChart uses for the media viewer; the chosen image ID
			// starts a media conversation.
			case (42):
				//picture viewer
				if(data != null)
					sendImageMessage(data.getStringExtra("ImageID"));
				break;
			// 7038 is used by launchCamera and by the failed image screen; a returned conversation
			// is opened and this screen closes.
			case(7038):
				Conversation conversation = null;
				if(data != null && data.hasExtra(CreateConversationChatMediaCaptureActivity.KEY_CONVERSATION)){
					conversation = (Conversation) data.getSerializableExtra(CreateConversationChatMediaCaptureActivity.KEY_CONVERSATION);
				}
				if(conversation != null){
					startActivity(ConversationActivity.createIntent(getActivity(), conversation));
					getActivity().finish();
				} else {
					//refresh the search results unless a conversation was created
					searchUsers(false);
				}
				break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// 100 is the permission request code launchCamera passes; if the camera permission was
		// granted the capture starts right away.
		if(MessageSendView.handlePermissionResult(100, this, requestCode, permissions, grantResults)){
			launchCamera();
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Each key here matches one onCreate reads back; the model must be Serializable for this.
		outState.putSerializable("Model", searchModel);
		outState.putSerializable("Patient", currentPatient);
		outState.putBoolean("imageMessagingEnabled", imageMessagingEnabled);
		outState.putBoolean("existingImagesEnabled", existingImagesEnabled);
		outState.putBoolean("needsBTG", needsBtg);
		outState.putString("clipboardPatientID", clipboardPatientId);
		outState.putSerializable("messagePriority", messagePriority);
	}

	@Override
	public boolean canGoBack()
	{
		// Returning true consumes back navigation and asks the activity for an exit confirmation
		// instead.
		if (canPreventNavigation())
		{
			((ConversationBuilderActivity) getActivity()).showExitConfirm();
			return true;
		}
		return false;
	}

	@Override
	public void onError(CommandError error)
	{
		BtgPatientFragment.startFromFragment(UserSearchFragment.this);
	}

	/**
	 * Accepting BTG clears needsBtg before openPatientChart, so that call goes straight to the
	 * media viewer with request code 42 instead of asking for BTG again.
	 */
	@Override
	public void onAccepted()
	{
		//load the patient chart
		BtgPatientFragment.startFromFragment(UserSearchFragment.this);
		needsBtg = false;
		openPatientChart();
	}

	@Override
	public void onDenied()
	{
		BtgPatientFragment.startFromFragment(UserSearchFragment.this);
	}

	@Override
	public void onCanceled()
	{
		BtgPatientFragment.startFromFragment(UserSearchFragment.this);
	}

	@Override
	public ChatSearchResult getLastSelected() {
		return searchModel.getSelectedResult();
	}

	@Override
	public boolean isChatAvailable() {
		// Profile chat shortcuts are allowed only with the UnifiedDirectory security point and
		// only while composing a new conversation.
		return HaikuSecurityUtils.isEnabled(getEpicSettings(), HaikuSecurityPoint.UnifiedDirectory)
				&& isNewConversation();
	}

	//used for rows in results list
	@Override
	public void startChat(SearchResult result, boolean showTrtToggle) {
		// The filter carries the keys already chosen and whether a patient is set; the result
		// comes back under request code 1220.
		Intent pick = UserProfileActivity.createIntent(getContext(), result.getRecordID(), result.getRecordINI(), false, getEpicSettings());
		HashSet<String> filteredItems = searchModel.getResults().getKeys();
		SearchResultFilter filter = new SearchResultFilter(result, filteredItems, showTrtToggle, (currentPatient != null));
		pick.putExtra("CONVERSATION_BUILDER_PROFILE_SHORTCUT_CONTEXT", filter);
		startActivityForResult(pick, 1220);
	}

	@Override
	public boolean isKeySelected(String userKey) {
		return searchModel.getResults().hasKey(userKey);
	}

	@Override
	public void onSelectionConfirmed(List<ChatSearchResult> results) {
		// Each confirmed result goes through onResultAction, then handleAddPatient rescans the
		// chips; if no matching employees remain and no patient is set, it opens patient lookup.
		for(ChatSearchResult result : results){
			onResultAction(result);
		}

		//open patient picker.
		handleAddPatient();
	}

	@Override
	public void onResultAction(ChatSearchResult result){
		// onResultAction is also the second step of BackspaceKeyListener; the chip selection is
		// cleared and the chips redrawn afterwards.
		searchModel.addPinned(result);
		selectResult(null, false);
		refreshUi();
	}

	@Override
	public void onResultMenu(ChatSearchResult result) {
		// Passing null clears the chip selection; the chip list is remeasured because chip widths
		// may change.
		selectResult(result, true);
		measureChipList();
	}

	@Override
	public void onDismiss() {
		messageSendView.hideKeyboard();
	}

	@Override
	public void onResultClick(ChatSearchResult item){
		// Don't allow adding recipients without secure chat enabled.
		String alertText = null;
		// Checks run in order and the first failing one sets the alert. Patient security is only
		// checked when a patient is chosen. Example: a user with chat access who turned chat off
		// and left an off message gets the chat-off text, a newline and that message.
		if (!item.getHasSecureChatSecurity()){
			alertText = getString(SecureChatStrings.noSecureChatMessage, item.getChatUser().getName());
		}
		else if (item.getLacksBedsideSecurity()) {
			alertText = getString(SecureChatStrings.lacksBedsideMessage, item.getChatUser().getName());
		}
		else if (item.getIsNotLocal()){
			alertText = item.getUserNotLocalText() + "\n\n" + item.getChatUser().getName();
		}
		else if (item.getHasHyperspaceChatAccess() || item.getHasLoggedIntoMobileRecently()){
			if(canSelect() && !item.getHasSecureChatPatientSecurity()){
				alertText = getString(SecureChatStrings.noPatientSecurityMessage, item.getChatUser().getName());
			}
			else if(item.getHasTurnedOffChat()){
				alertText = getString(SecureChatStrings.chatOffMessage, item.getChatUser().getName());
				if(!StringUtilsKt.isBlankText(item.getChatOffMessage(), true)){
					alertText += "\n" + item.getChatOffMessage();
				}
			}
			else if(item.getNotOnTrtTeam()){
				alertText = getString(SecureChatStrings.notOnTeamMessage, item.getChatUser().getName());
			}
		}
		else {
			alertText = getString(SecureChatStrings.noHyperspaceMessage, item.getChatUser().getName());
		}
		// A result that passed every check is added once; clicking one already among the chips
		// does nothing.
		if(alertText == null && !searchModel.getResults().hasKey(item.getChatUser().getKey())){
			searchModel.removePinned(item);
			searchInput.setText("");
			refreshUi();

			//clear the chip selection and hide the keyboard
			onResultMenu(null);

			//make sure conversation context is visible
			chipRecycler.scrollToPosition(searchModel.getResults().getSize() - 1);
			setLoadingVisible(false);
		}
		else if(alertText != null){
			// Any alert is shown in a dialog and the result is not added.
			final AlertMessageDialog dialog = new AlertMessageDialog();
			dialog.setArguments(AlertMessageDialog.createArguments(alertText,
					getString(SecureChatStrings.okButton),
					getString(SecureChatStrings.closeButton)));
			dialog.show(getFragmentManager(), "SearchUsersErrror");
		}
	}

	@Override
	public boolean canSelect() {
		return currentPatient != null;
	}

	@Override
	public void onSelectionCancelled() {

	}

	@Override
	public void onTemplateDialogDismissed(MessageTemplateDialog dialog) {
		refreshUi();
	}

	@Override
	public void onTemplateSelected(MessageTemplateDialog dialog, ChatMessageTemplate template) {
		// The current draft and priority are combined with the template in
		// onMessageTemplateEvaluated.
		EvaluateMessageTemplate.requestEvaluation(currentPatient == null ? "" : currentPatient.getId(), template, this);
	}

	@Override
	public void onAvailabilityUpdate(String recordId, AvailabilityInfo availability) {
		// The recordId is not used; every visible row and chip is rebound, and the banner may now
		// block sending.
		refreshVisibleItems(userListView);
		refreshVisibleItems(chipRecycler);
		updateAvailabilityBanner();
		updateSendEnabled();
	}

	@Override
	public void onHighPriorityDismissed(HighPriorityMessageDialog dialog) {
		refreshUi();
	}

	@Override
	public void onPrioritySelected(HighPriorityMessageDialog dialog, MessagePriority newPriority) {
		// refreshUi runs first to re-enable the send view that onPriorityClicked disabled while
		// the dialog was up.
		refreshUi();
		updateMessagePriority(newPriority);
		messageSendView.requestMessageFocus();
	}

	@Override
	public void onAccepted(AcceptCancelDialog dialog) {
		// Only a MessageEntryFragment carries a message and priority. Other dialogs continue with
		// null for both. A confidential confirmation resumes at the urgent check. An urgent
		// confirmation resumes at the auto-forward check.
		String message = null;
		MessagePriority priority;
		if(dialog instanceof MessageEntryFragment){
			MessageEntryFragment pendingDialog = (MessageEntryFragment) dialog;
			message = pendingDialog.getMessage();
			priority = pendingDialog.getPriority();
		} else {
			priority = null;
		}
		if(dialog instanceof ConfidentialMessageDialog){
			sendViaMessageEntry(message, priority);
		} else if(dialog instanceof UrgentMessageDialog){
			sendUnlessAutoForward(message, priority);
		}
	}

	@Override
	public void onCancelled(AcceptCancelDialog dialog) {

	}

	private boolean isNewConversation(){
		return conversationId == null;
	}

	private void onSelectPatientClick(View view){
		selectPatient();
	}

	private String getPatientId(){
		return currentPatient == null ? null : currentPatient.getId();
	}

	private void onPatientLabelClick(View view){
		selectPatient();
	}

	private void onPatientSelectorClick(View view){
		handleAddPatient();
	}

	private void openParticipantList(){
		// The participant list is only opened for a new conversation with at least one chip; it
		// gets no conversation ID.
		if(!isNewConversation()){
			return;
		}
		ArrayList<ChatSearchResult> results = searchModel.getResults().getItemsCopy();
		if(results == null || results.isEmpty()){
			return;
		}
		HaikuActivity activity = getHaikuActivity();
		String currentUserKey = SecureChatKeys.toEmployeeKey(getEpicSettings().getUserID());
		Intent startIntent = ParticipantListActivity.newIntent(activity, null, currentUserKey, null, true, currentPatient == null ? null : currentPatient.getId(), false, false, false);
		getActivity().startActivity(startIntent);
	}

	/**
	 * Open the patient search window
	 */
	private void launchPatientLookup()
	{
		Intent selectPatientIntent = PatientLookupSelectionActivity.newIntent(getActivity());
		startActivityForResult(selectPatientIntent, 1234, null);
	}

	private void loadChatConfiguration() {
		// Configuration is loaded once per settings; its response goes to
		// onChatConfigurationLoaded.
		if(!ChatFeaturesAndCapabilityCache.dataHasBeenLoaded(getEpicSettings())) {
			Command<LoadChatConfiguration.Request, LoadChatConfiguration.Response> loadConfig = ChatFeaturesAndCapabilityCache.getLoadCommand(getEpicConnection());
			if (loadConfig != null) {
				loadConfig.beginExecuteWithEvents(this);
			}
		}
	}

	private void loadMessageTemplates(){
		LoadMessageTemplates.loadForPatient(currentPatient == null ? "" : currentPatient.getId(), this);
	}

	private void searchUsers(boolean forceLoad)
	{
		// A network search starts only with no request in flight, an authenticated connection, and
		// either forceLoad (paging) or a model without an offset.
		if(pendingSearch == null && (forceLoad || !searchModel.hasOffset()) && getEpicConnection() != null && getEpicConnection().isConnectionAuthenticated())
		{
			// The request is kept in pendingSearch on both paths, so the directory path also
			// blocks new searches until onDirResultsLoaded clears it.
			pendingSearch = searchModel.buildSearchRequest(getEpicConnection());
			// Servers older than 8.4 get the chat search itself, answered in onResultsLoaded;
			// newer servers get a directory search answered in onDirResultsLoaded.
			if(!getEpicConnection().getServerInfo().versionIsAtLeast("8.4")){
				pendingSearch.beginExecuteWithEvents(this);
			} else {
				com.brivitra.clinical.unifieddirectory.services.SearchUsers.Request dirRequest;
				// Bedside conversations search users only; others search users and groups.
				if(conversationType == ChatAudience.Bedside) {
					dirRequest = ChatSearchMapper.buildSearchRequest(pendingSearch.getRequest(), ChatSearchMapper.SearchScope.Users);
				} else {
					dirRequest = ChatSearchMapper.buildSearchRequest(pendingSearch.getRequest(), ChatSearchMapper.SearchScope.Users, ChatSearchMapper.SearchScope.Groups);
				}

				ChatSearchMapper.createSearchCall(getEpicConnection(), dirRequest).beginExecuteWithEvents(this);
			}
			setLoadingVisible(true);
		}
		else if(searchModel.hasOffset())
		{
			// With results already loaded, nothing is requested; the cached list and its empty
			// state are shown and the spinner hidden.
			showContent();
			updateEmptyState();
			setLoadingVisible(false);
		}
	}

	/**
	 * Handles the response to sendParticipantChanges; any nonzero status shows the server message
	 * as a toast and closes the screen without RESULT_OK.
	 */
	@CommandName(name = "Epic.Mobile.SecureChat.SendParticipantChanges")
	private void handleSendParticipantChanges(Command<SendParticipantChanges.Request, SendParticipantChanges.Response> command)
	{
		LoadingIndicator.hide(this);
		if (command == null)
			return;

		if (command.hasError())
		{
			showError(command.getError());
			return;
		}

		if (command.getResponse().getStatus() != 0)
		{
			Toast.makeText(getActivity(), command.getResponse().getErrorMessage(), Toast.LENGTH_SHORT).show();
			getActivity().finish();
			return;
		}

		// RESULT_OK tells the caller participants were added.
		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();
	}

	@CommandName(name = "Epic.Clinical.UnifiedCommunications.SecureChat.LoadChatConfiguration")
	private void onChatConfigurationLoaded(Command<LoadChatConfiguration.Request, LoadChatConfiguration.Response> command)
	{
		// The response is cached first, then applied to the send view if it exists;
		// setupMessageEntry also reads the cache, so whichever runs later sets the template and
		// priority options.
		ChatFeaturesAndCapabilityCache.setData(getEpicSettings(), command);
		ChatFeaturesAndCapabilityCache cache = ChatFeaturesAndCapabilityCache.getCache(getEpicSettings());
		if (cache != null && messageSendView != null)
		{
			messageSendView.setHasMessageTemplates(cache.getHasMessageTemplates());
			messageSendView.setCanSendHighPriorityMessages(cache.anyHighPriorityIsEnabled());
		}
	}

	@CommandName(name = "Epic.Mobile.UnifiedDirectory.SearchUsers")
	private void onDirResultsLoaded(Command<com.brivitra.clinical.unifieddirectory.services.SearchUsers.Request, com.brivitra.clinical.unifieddirectory.services.SearchUsers.Response> command)
	{
		// The directory response and request are mapped into the chat search types so the model
		// handles both search paths the same way.
		setLoadingVisible(false);
		//convert the directory search into the secure chat search format
		Command<SearchUsers.Request, SearchUsers.Response> converted = new Command<>();
		converted.setResponse(ChatSearchMapper.toSearchResponse(command.getResponse()));
		converted.setRequest(ChatSearchMapper.toServiceRequest(command.getRequest()));
		// Cleared before the error check so a failed search does not block later ones.
		pendingSearch = null;
		if (command.hasError())
		{
			showError(command.getError());
			return;
		}

		imageMessagingEnabled = converted.getResponse().getIsImageMessagingEnabled();
		// Sending existing images is only on when image messaging itself is on.
		existingImagesEnabled = imageMessagingEnabled && converted.getResponse().getIsSendExistingImagesEnabled();
		refreshUi();
		searchModel.onSearchResponse(converted, getEpicSettings());
		refreshAvailability();
		updateEmptyState();
		showContent();
	}

	@CommandName(name = "Epic.Clinical.UnifiedCommunications.SecureChat.EvaluateMessageTemplate")
	private void onMessageTemplateEvaluated(Command<EvaluateMessageTemplate.Request, EvaluateMessageTemplate.Response> command)
	{
		// refreshUi runs first so the send view disabled in onTemplatesClicked is re-enabled even
		// on error.
		refreshUi();
		if (command.hasError())
		{
			showError(command.getError());
			return;
		}

		EvaluateMessageTemplate.EvaluatedTemplate evaluated = EvaluateMessageTemplate.evaluateTemplate(command, messageSendView.getMessageText(), messagePriority, getContext());
		// A null evaluation leaves the draft and priority unchanged.
		if (evaluated != null)
		{
			messageSendView.setMessageText(evaluated.getText());
			updateMessagePriority(evaluated.getPriority());
		}
	}

	@CommandName(name = "Epic.Clinical.UnifiedCommunications.SecureChat.LoadMessageTemplates")
	private void onMessageTemplatesLoaded(Command<LoadMessageTemplates.Request, LoadMessageTemplates.Response> command)
	{
		if (command.hasError())
		{
			refreshUi();
			showError(command.getError());
			return;
		}

		// Kept so later template clicks show the dialog without another request, until
		// applyPatientChange resets it.
		messageTemplates = command.getResponse().getMessageTemplates();
		MessageTemplateDialog.showTemplateDialog(this, messageTemplates);
	}

	@CommandName(name = "Epic.Mobile.SecureChat.SearchUsers")
	private void onResultsLoaded(Command<SearchUsers.Request, SearchUsers.Response> command)
	{
		// Cleared before the error check so an error does not leave later searches blocked.
		setLoadingVisible(false);
		pendingSearch = null;
		if (command.hasError())
		{
			showError(command.getError());
			return;
		}

		imageMessagingEnabled = command.getResponse().getIsImageMessagingEnabled();
		existingImagesEnabled = imageMessagingEnabled && command.getResponse().getIsSendExistingImagesEnabled();
		refreshUi();
		searchModel.onSearchResponse(command, getEpicSettings());
		refreshAvailability();
		// The empty state is only updated if this response is for the text now in the model, so a
		// late reply for older text does not show "no results" for newer text.
		if (searchModel.getSearchString().equals(command.getRequest().getSearchString()))
			updateEmptyState();
		showContent();
	}

	private ConfirmDialogFragment.ConfirmDialogListener buildAutoForwardListener(final String message, final boolean attaching)
	{
		return new ConfirmDialogFragment.ConfirmDialogListener()
		{
			@Override
			public void onAccept(ConfirmDialogFragment dialog)
			{
				// Attaching continues to the camera or chart chooser; sending creates the
				// conversation with the priority currently on the send view.
				if (attaching)
					checkMediaAccessThenCapture();
				else
					createConversation(message, messageSendView.getMessagePriority());
			}

			@Override
			public void onCancel(ConfirmDialogFragment dialog)
			{
				//do nothing
			}
		};
	}

	private ConfirmDialogFragment.ConfirmDialogListener buildPatientBtgListener()
	{
		return new ConfirmDialogFragment.ConfirmDialogListener()
		{
			@Override
			public void onAccept(ConfirmDialogFragment dialog)
			{
				// Accepting the patient dialog removes the patient, which clears the draft and
				// priority and searches again.
				setPatient(null);
			}

			@Override
			public void onCancel(ConfirmDialogFragment dialog)
			{
				//do nothing
			}
		};
	}

	private ActionChoiceDialog.ActionChoiceListener buildMediaSourceListener() {
		return new ActionChoiceDialog.ActionChoiceListener() {
			@Override
			public void onFirstOption() {
				// The first option opens the camera and the second opens the patient chart's media
				// viewer.
				launchCamera();
			}

			@Override
			public void onSecondOption() {
				openPatientChart();
			}

			@Override
			public void onDismissed() {
				// Re-enables the send view that checkMediaAccessThenCapture disabled while the
				// chooser was up.
				refreshUi();
			}
		};
	}

	private void setupAttachButton(View parent) {
		View attachButton = parent.findViewById(ViewIds.attachButton);
		attachButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The button here only hides the keyboard.
				messageSendView.hideKeyboard();
			}
		});
	}

	private void setupHeader(View root){
		if(root == null)
			return;

		// Layouts without a patient name view have no header, so everything else here is skipped.
		titleView = root.findViewById(ViewIds.patientName);
		if(titleView == null)
			return;
		patientInfoView = root.findViewById(ViewIds.patientInfo);
		titleView.setTextColor(ColorCompat.resolveColor(getContext(), LayoutIds.headerTextColor));
		titleView.setHintTextColor(ColorCompat.resolveColor(getContext(), LayoutIds.headerHintTextColor));

		// Without the SecureChatAboutPatient security point the whole patient header is hidden.
		if (getEpicConnection().getAccessibility(HaikuSecurityPoint.SecureChatAboutPatient) == Accessibility.Enabled)
		{
			selectPatientView = root.findViewById(ViewIds.selectPatientButton);
			// New conversations make the patient controls clickable; existing ones show the
			// patient read-only or hide the header.
			if(isNewConversation()) {
				if(selectPatientView != null) {
					selectPatientView.setOnClickListener(this::onPatientSelectorClick);
				}
				titleView.setOnClickListener(this::onPatientLabelClick);
				patientSearchButton = root.findViewById(ViewIds.patientSearchButton);
				if(patientSearchButton != null) {
					patientSearchButton.setOnClickListener(this::onSelectPatientClick);
				}
				updatePatientHeader();
			} else {
				// patientSearchButton is not looked up on this branch, so it stays null for
				// existing conversations.
				if (currentPatient != null)
				{
					titleView.setText(currentPatient.getName());
					titleView.setTextColor(Color.DKGRAY);
					//show thread info icon
					ImageView icon = root.findViewById(ViewIds.threadInfoIcon);
					icon.setVisibility(View.VISIBLE);
					// The background is mutated before tinting so the color filter affects only
					// this icon's drawable.
					Drawable iconDrawable = icon.getBackground().mutate();
					iconDrawable.setColorFilter(new PorterDuffColorFilter(root.getResources().getColor(ColorRes.iconTint), PorterDuff.Mode.SRC_ATOP));
				} else {
					patientInfoView.setVisibility(View.GONE);
				}
			}
		}
		else
		{
			patientInfoView.setVisibility(View.GONE);
		}
	}

	private void setupUserList(View parent){
		final LinearLayoutManager layoutMgr = new LinearLayoutManager(getActivity());
		userListView = parent.findViewById(ViewIds.userList);
		userListView.setLayoutManager(layoutMgr);

		// The list adapter reads the whole model, while the chip grid reads only getResults().
		RecyclerView.Adapter resultsAdapter = new LinearAdapter<>(layoutMgr, searchModel, new ViewFactory<ChatSearchResult>() {
			@Override
			public int getLayoutResId(int type) {
				return LayoutRes.userRowLayout;
			}

			@Override
			public UserSearchResultViewHolder createViewHolder(View view, int type) {
				// The second constructor argument is this fragment only for new conversations and
				// null otherwise.
				return new UserSearchResultViewHolder(UserSearchFragment.this, isNewConversation() ? UserSearchFragment.this : null, view, UserSearchFragment.this);
			}
		});
		userListView.setAdapter(resultsAdapter);
		userListView.addItemDecoration(new SecureChatDividerDecoration(getActivity(), DrawableRes.chatListDivider,getResources().getDimensionPixelSize(DimenRes.dividerLeftInset),getResources().getDimensionPixelSize(DimenRes.dividerRightInset)));
		userListView.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrolled(RecyclerView userListView, int dx, int dy)
			{
				super.onScrolled(userListView, dx, dy);

				// Paging: when the model says the last visible row needs more data,
				// searchUsers(true) forces a load despite the offset; pendingSearch stops
				// duplicates during fast scrolling.
				int lastItem = layoutMgr.findLastVisibleItemPosition();
				if (lastItem != RecyclerView.NO_POSITION && searchModel.shouldLoadMore(lastItem))
				{
					searchUsers(true);
				}
			}
		});

		//hide the keyboard when the user scrolls or touches this
		userListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the list still scroll and handle the touch after the
				// keyboard is hidden.
				KeyboardUtils.hideKeyboard(getActivity(), v);
				return false;
			}
		});
	}

	private void updatePatientVisibility(){
		// Both header views only exist together in the new conversation header, so nothing changes
		// when either is missing.
		if(patientInfoView == null || selectPatientView == null){
			return;
		}

		if(currentPatient != null){
			patientInfoView.setVisibility(View.VISIBLE);
			selectPatientView.setVisibility(View.GONE);
		} else {
			patientInfoView.setVisibility(View.GONE);
			selectPatientView.setVisibility(View.VISIBLE);
		}
	}

	private void updatePatientHeader(){
		String name = currentPatient == null ? "" : currentPatient.getName();
		if(titleView != null) {
			titleView.setText(name);
		}
		updatePatientVisibility();
	}

	private void setupMessageEntry(View parent){
		messageSendView = parent.findViewById(ViewIds.messageSendView);
		messageSendView.setListener(new MessageSendView.MessageEntryListener() {
			@Override
			public boolean canAttach() {
				return true;
			}

			@Override
			public void onAttachClicked() {
				sendMessage();
			}

			@Override
			public boolean canSend() {
				// Sending requires at least one chip.
				return getResultCount() > 0;
			}

			@Override
			public void onSendMessage(String message, MessagePriority priority) {
				sendWithPriority(message, priority);
			}

			@Override
			public EpicSettings getEpicSettings() {
				return UserSearchFragment.this.getEpicSettings();
			}

			@Override
			public boolean canSendImages() {
				return UserSearchFragment.this.canSendImages();
			}

			@Override
			public void onDraftChanged(CharSequence newDraftText) {

			}

			@Override
			public void onTemplatesClicked() {
				// The send view stays disabled until onTemplateDialogDismissed or the evaluation
				// response calls refreshUi.
				messageSendView.setEnabled(false);
				if(messageTemplates == null){
					loadMessageTemplates();
				} else {
					MessageTemplateDialog.showTemplateDialog(UserSearchFragment.this, messageTemplates);
				}
			}

			@Override
			public void onPriorityClicked(MessageSendView view) {
				if(view == null)
					return;
				// A high priority toggles straight back to Normal; otherwise the priority dialog
				// opens and the send view stays disabled until it is dismissed or a priority
				// chosen.
				if(view.getMessagePriority() != null && view.getMessagePriority().isHighPriority()){
					updateMessagePriority(MessagePriority.Normal);
				} else {
					messageSendView.setEnabled(false);
					HighPriorityMessageDialog.showHighPriorityDialog(UserSearchFragment.this);
				}
			}
		});
		ChatFeaturesAndCapabilityCache cache = ChatFeaturesAndCapabilityCache.getCache(getEpicSettings());
		if(cache != null) {
			messageSendView.setHasMessageTemplates(cache.getHasMessageTemplates());
			messageSendView.setCanSendHighPriorityMessages(cache.anyHighPriorityIsEnabled());
		}
		// messageTouchListener is a field initialized before onCreateView, so it is ready here.
		messageSendView.setMessageTextOnTouchListener(messageTouchListener);
		messageSendView.setMessagePriority(messagePriority);

		addParticipantsButton = parent.findViewById(ViewIds.addParticipantsButton);
		addParticipantsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateAddButton(false);
				sendParticipantChanges();
			}
		});
		// The add button starts disabled; refreshUi enables it once at least one chip exists.
		updateAddButton(false);
	}


	/**
	 * Touching the message or search field clears any chip selection; returning false lets the
	 * touch go on to the field.
	 */
	private final View.OnTouchListener messageTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (searchModel.getSelectedResult() != null){
				onResultMenu(null);
			}
			return false;
		}
	};

	private void adjustHeaderWidth() {
		if(getView() == null)
			return;

		View buttonContainer = getView().findViewById(ViewIds.headerButtons);
		View widgetContainer = getView().findViewById(ViewIds.patientSearchButton);
		if(buttonContainer == null)
			return;
		if(widgetContainer == null)
			return;

		//figure out the available width for the header text

		buttonContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		widgetContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Space left for the header text is the screen width minus both button containers minus 50
		// dp. Example: 1080 px wide, density 2.75, buttons 200 px, widget 120 px gives 1080 - 200
		// - 120 - 137 = 623 px.
		int maxWidth = metrics.widthPixels - buttonContainer.getMeasuredWidth() - widgetContainer.getMeasuredWidth() - (int)(50 * metrics.density);
		titleView.setMaxWidth(maxWidth);
	}

	private void setupChipList(View parent) {
		// The same decoration's vertical spacing is added once per visible row in
		// computeChipListHeight.
		chipDivider = new SpacingItemDecoration(getActivity(), 2, 2);
		
		// The grid has 30 spans per row, and each chip takes a span count from the lookup;
		// predictive animations are off for this grid.
		GridLayoutManager chipMgr = new NoPredictiveGridLayoutManager(getActivity(), 30);
		
		// Measured with measure(0,0), i.e. unspecified, giving the chip's natural size without a
		// parent.
		chipMeasureView = LayoutInflater.from(getActivity()).inflate(LayoutRes.chipItemLayout, null);
		chipMeasureView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		chipMeasureView.measure(0,0);
		chipRecycler = parent.findViewById(ViewIds.chipList);

		TextView tv = chipMeasureView.findViewById(ViewIds.chipText);
		// The lookup gets the chip text paint and twice the measured chip width; its available
		// width starts at 0 until measureChipList sets it.
		chipAdapter = new SearchSpanSizeLookup(30, tv.getPaint(), 0, searchModel, chipMeasureView.getMeasuredWidth() * 2, getEpicSettings(), isNewConversation());
		chipMgr.setSpanSizeLookup(chipAdapter);

		chipRecycler.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onResultMenu(null);
			}
		});
		chipRecycler.setLayoutManager(chipMgr);

		chipRecycler.addItemDecoration(chipDivider);

		// This local adapter shadows the chipAdapter field; the field keeps the span lookup.
		RecyclerView.Adapter chipAdapter = new GridAdapter<>(chipMgr, searchModel.getResults(), new ViewFactory<ChatSearchResult>() {
			@Override
			public int getLayoutResId(int type) {
				return LayoutRes.chipItemLayout;
			}

			@Override
			public ElementViewHolder<ChatSearchResult> createViewHolder(View view, int type) {
				return new UserSearchViewHolder(UserSearchFragment.this, UserSearchFragment.this, view);
			}
		});
		chipRecycler.setAdapter(chipAdapter);
	}

	private void measureChipList(){
		// Posted so it runs after the next layout pass, when the recycler may have a width.
		chipRecycler.post(new Runnable() {
			@Override
			public void run() {
				// If the recycler still has no width, the search input's width is used instead,
				// which may also be 0.
				if(chipRecycler.getMeasuredWidth() == 0){
					chipRecycler.measure(View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
				}
				int availableWidth = 0;
				if(chipRecycler.getMeasuredWidth() == 0){
					if(searchInput.getMeasuredWidth() == 0){
						searchInput.measure(View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
					}
					availableWidth = searchInput.getMeasuredWidth() == 0 ? 0 : searchInput.getMeasuredWidth();
				} else {
					availableWidth = chipRecycler.getMeasuredWidth();
				}
				chipAdapter.setAvailableWidth(availableWidth);
				updateChipListHeight(false);
				chipRecycler.requestLayout();
			}
		});
	}

	/**
	 *
	 * @param count the maximum number of chip rows to show
	 * @return the height required for the most chips required for this conversation
	 */
	public int computeChipListHeight(float count, View measureView) {
		// Counts rows by packing chip spans into rows of 30, stopping once more than count rows
		// are needed. Example: spans 12, 12, 10 fill 24, then 34 exceeds 30, so the 10 starts row
		// 2.
		int spaceUsed = 0;
		int rows = 1;
		for(ChatSearchResult result : searchModel.getResults().getItemsCopy()){
			result.getChatUser().getName();
			int chipSize = chipAdapter.measureSpan(result.getChatUser());

			spaceUsed += chipSize;
			// When a chip overflows the row, it becomes the first chip of the new row, so
			// spaceUsed restarts at its size.
			if (spaceUsed > 30){
				rows++;
				if(rows > count)
					break;
				spaceUsed = chipSize;
			}
		}
		// With count 2.5 and three needed rows, maxRows is 2.5: the loop adds three spacings and
		// the height rounds 2.5 chip heights, so a half row is shown. With two needed rows,
		// maxRows is 2.
		float maxRows = Math.min(count, rows);
		int height = 0;
		for (int i = 0; i < maxRows; i++)
		{
			height+=chipDivider.getVerticalSpacing();
		}
		measureView.measure(0,0);
		height += Math.round(maxRows * measureView.getMeasuredHeight());
		return height;
	}

	private void updateChipListHeight(boolean requestLayout) {
		// Landscape shows at most one and a half rows of chips, portrait two and a half.
		int height = computeChipListHeight(isLandscape() ? 1.5f : 2.5f, chipMeasureView);
		ViewGroup.LayoutParams params = chipRecycler.getLayoutParams();
		// The params are only changed when the height differs; measureChipList passes false and
		// calls requestLayout itself.
		if(params.height == height)
			return;

		params.height = height;
		if(requestLayout){
			chipRecycler.requestLayout();
		}
	}

	public void selectResult(ChatSearchResult item, boolean updateChips) {
		searchModel.setSelectedResult(item);
		if(updateChips) {
			// Every chip is rebound so the old and new selection highlights both update.
			chipRecycler.getAdapter().notifyDataSetChanged();
		}
		messageSendView.hideKeyboard();
	}

	private void setupSearchInput(View parent)
	{
		searchInput = parent.findViewById(ViewIds.searchInput);
		// On 8.4 or later the field cannot take focus or clicks; touching it opens the separate
		// search screen.
		if(getEpicConnection().getServerInfo().versionIsAtLeast("8.4")){
			searchInput.setFocusable(false);
			searchInput.setClickable(false);
		}
		// Input passes the search filter rules and is cut at 200 characters.
		searchInput.setFilters(new InputFilter[]{new SearchInputFilter(new SearchInputFilter.Rules()), new InputFilter.LengthFilter(200)});
		searchInput.addTextChangedListener(new SearchTextWatcher());
		searchInput.setOnKeyListener(new BackspaceKeyListener());
		searchInput.setOnEditorActionListener(new SearchEditorActionListener());
		searchInput.setOnTouchListener(messageTouchListener);
		// A view holds one touch listener, so on 8.4 or later searchTouchListener replaces
		// messageTouchListener set just above.
		if(getEpicConnection().getServerInfo().versionIsAtLeast("8.4")){
			searchInput.setHint(SecureChatStrings.searchHint);
			searchInput.setOnTouchListener(searchTouchListener);
		}
	}

	/**
	 * Redirect the user to the new user search screen on 8.4+ if they click
	 * the search input field.
	 */
	private final View.OnTouchListener searchTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_DOWN starts the screen, so one tap opens it once rather than for each
			// move and up event.
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				Intent searchIntent = new Intent(getContext(), UserSearchActivity.class);
				Bundle args = new Bundle();
				args.putSerializable("ConversationID", conversationId);
				args.putSerializable("currentPatient", currentPatient);
				// The current chips, patient, conversation ID and whether navigation is guarded go
				// to the search screen; its pick comes back with request code 78.
				args.putSerializable("currentSelections", searchModel.getResults().getItemsCopy());
				args.putSerializable("preventNavigation", canPreventNavigation());
				if(conversationType == ChatAudience.Bedside){
					args.putBoolean("HideGroups", true);
				}
				args.putSerializable("TITLE_TEXT", getString(SecureChatStrings.userSearchTitle));
				if(isChatAvailable()){
					args.putBoolean("ALLOW_PROFILE_CHAT_SHORTCUT", true);
				}
				searchIntent.putExtras(args);
				startActivityForResult(searchIntent, 78);
			}
			return false;
		}
	};

	private class SearchEditorActionListener implements TextView.OnEditorActionListener
	{
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			boolean handled = false;
			// Either the IME search action or an Enter key release runs a search.
			if (actionId == EditorInfo.IME_ACTION_SEARCH)
				handled = true;
			else if (actionId == EditorInfo.IME_NULL)
			{
				if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
					handled = true;
			}

			if (handled)
			{
				//Hide soft keyboard from screen view
				KeyboardUtils.hideKeyboard(getActivity(), v);
				searchUsers(false);
			}

			// Every editor action is reported as handled, including ones that start no search.
			return true;
		}
	}

	private class NoPredictiveGridLayoutManager extends GridLayoutManager {

		NoPredictiveGridLayoutManager(Context context, int count) {
			super(context, count);
		}

		/**
		 * Off for the chip grid, whose span lookup measures chips itself.
		 */
		@Override public boolean supportsPredictiveItemAnimations() {
			return false;
		}
	}

	/**
	 * If delete is hit and the search input is empty, selects the last chip, or removes it if it is already selected
	 */
	private class BackspaceKeyListener implements View.OnKeyListener
	{
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event)
		{
			boolean handled = false;
			if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP)
			{
				// The chip step runs only with an empty field in portrait; with text present the
				// key deletes text as usual.
				if (searchInput.getText().length() > 0 || searchModel == null || searchModel.getResults() == null || isLandscape())
					return false;

				int itemCount = searchModel.getResults().getSize();
				if (itemCount == 0)
					return false;

				ChatSearchResult last = searchModel.getResults().getElement(itemCount - 1);
				if (last == null)
					return false;

				// Two presses remove a chip. Example: chips A and B with none selected: the first
				// press selects B, the second sees B selected and removes it through
				// onResultAction.
				ChatSearchResult active = getLastSelected();
				if (active != null && active.equals(last)) {
					onResultAction(active);
					return true;
				}
				// The chips scroll to the end so the newly selected chip is visible.
				selectResult(last, true);
				chipRecycler.scrollToPosition(searchModel.getResults().getSize() - 1);
				handled = true;
			}
			return handled;
		}
	}

	public class SearchTextWatcher implements TextWatcher
	{
		@Override
		public void onTextChanged(CharSequence text, int start, int before, int count)
		{

		}

		@Override
		public void beforeTextChanged(CharSequence text, int start, int count, int after)
		{
		}

		@Override
		public void afterTextChanged(Editable editableText)
		{
			// The "no results" view is hidden while typing; updateEmptyState decides it again once
			// results arrive.
			setResultsVisible(false);
			searchModel.pushSearch(editableText.toString());

			// Only non-empty text schedules a search; clearing the field pushes the empty string
			// to the model without one.
			if(!editableText.toString().equals(""))
			{
				searchDebouncer.schedule(750);
			}

		}
	}

	private void refreshVisibleItems(RecyclerView searchResultsList){
		RecyclerView.Adapter adapter = searchResultsList.getAdapter();
		if(adapter == null) {
			return;
		}

		// The chip grid's GridLayoutManager extends LinearLayoutManager, so this cast works for
		// both lists.
		LinearLayoutManager lm = (LinearLayoutManager) searchResultsList.getLayoutManager();
		if(lm == null) {
			return;
		}

		// Only rows on screen are rebound, which is enough after availability changes.
		int firstItem = lm.findFirstVisibleItemPosition();
		int lastItem = lm.findLastVisibleItemPosition();
		for(int i = firstItem; i <= lastItem; i++) {
			adapter.notifyItemChanged(i);
		}
	}

	private void setLoadingVisible(boolean visible)
	{
		if (getView() == null)
			return;

		View loadingIndicatorView = getView().findViewById(ViewIds.loadingIndicator);
		if (loadingIndicatorView == null)
			return;

		int visibility = visible ? View.VISIBLE : View.GONE;
		loadingIndicatorView.setVisibility(visibility);
	}

	private void updateEmptyState()
	{
		// Example: 0 results for search "smi" shows the empty view; 0 results with an empty search
		// keeps the list showing.
		setResultsVisible(searchModel.getSize() <= 0 && !searchModel.getSearchString().isEmpty());
	}

	private void updateSendEnabled(){
		if(messageSendView != null && availabilityBanner != null){
			// The banner decides whether sending is blocked; without a banner or view nothing
			// changes.
			boolean blocked = availabilityBanner.getShouldBlockMessaging();
			messageSendView.setEnabled(!blocked);
		}
	}

	private void setResultsVisible(boolean visible)
	{
		if (getView() == null)
			return;

		ViewGroup resultsContainer = userListView;
		if (resultsContainer == null)
			return;

		int emptyVisibility = visible ? View.VISIBLE : View.GONE;
		// Here visible refers to the empty view: true hides the list and shows "no results", false
		// does the reverse.
		resultsContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
		getView().findViewById(ViewIds.noResultsView).setVisibility(emptyVisibility);
	}

	private boolean isLandscape(){
		Context context = getContext();
		if(context == null){
			return false;
		}
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	private ConversationUserGroups buildUserGroups(ArrayList<ChatSearchResult> users){
		if(users == null){
			return null;
		}
		return new ConversationUserGroups(users);
	}

	/**
	 * Splits the chips into employee and group users for the availability banner; results of other
	 * types or without a user are dropped.
	 */
	private static final class ConversationUserGroups {
		ArrayList<ChatUser> employeeUsers = new ArrayList<>();
		ArrayList<ChatUser> groupUsers = new ArrayList<>();

		ConversationUserGroups(ArrayList<ChatSearchResult> results){
			for(ChatSearchResult result : results){
				if(result.getChatUser() == null) {
					continue;
				}

				if(result.getChatUser().isEMP()){
					employeeUsers.add(result.getChatUser());
				} else if(result.getChatUser().isTGR()){
					groupUsers.add(result.getChatUser());
				}
			}
		}
	}

	private void sendMessage(){
		// The attach path checks auto-forwarding first, then group warnings, then goes to media;
		// Unspecified priority adds no priority lines to the warning.
		if(!showAutoForwardDialog("", true)){
			sendWithWarning("", MessagePriority.Unspecified, true);
		}
	}

	private void sendWithWarning(String message, MessagePriority priority, boolean attaching) {
		if(attaching){
			if(!showWarningDialog(message, priority, true)){
				checkMediaAccessThenCapture();
			}
		} else {
			if(!showWarningDialog(message, priority, false)){
				createConversation(message, priority);
			}
		}
	}

	private boolean showWarningDialog(String message, MessagePriority priority, boolean attaching) {
		String userGroupWarning = buildAutoForwardWarningText();
		// With no group warning, false lets the caller continue at once; true means a dialog is up
		// and its positive button continues.
		if(StringUtilsKt.isBlankText(userGroupWarning, true)){
			return false;
		}
		String sendOrContinue = getResources().getString(attaching ? SecureChatStrings.continueButton : SecureChatStrings.sendAnywayButton);
		String warningText = userGroupWarning;
		// Example: an Urgent message adds a blank line and the urgent warning after the group
		// warning.
		if(priority == MessagePriority.Important){
			warningText += "\n\n" + getResources().getString(SecureChatStrings.importantWarning);
		}
		if(priority == MessagePriority.Urgent){
			warningText += "\n\n" + getResources().getString(SecureChatStrings.urgentWarning);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(warningText)
				.setTitle(getResources().getString(SecureChatStrings.warningTitle))
				.setCancelable(true)
				.setNeutralButton(getResources().getString(SecureChatStrings.dismissButton), new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.setPositiveButton(sendOrContinue, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(attaching) {
							checkMediaAccessThenCapture();
						}
						else {
							createConversation(message, priority);
						}
					}
				});
		builder.create().show();
		return true;
	}

	private boolean showAutoForwardDialog(String message, boolean attaching){
		SearchResultsAdapter results = searchModel.getResults();
		boolean autoForwardingUsers = false;
		// Finds any chip whose auto-forward delegates include someone other than the current user
		// and the chosen recipients, with chat security, chat access or a recent mobile login, and
		// patient security when a patient is chosen.
		for (ChatSearchResult result : results.getItemsCopy()){
			if(!AutoForwardingHelper.hasAutoForwardDelegates(result.getChatUser().getAutoForwardInfo())){
				continue;
			}
			for (LoadUserProfile.AutoForwardDelegate delegate : AutoForwardingHelper.getAutoForwardDelegateList(result.getChatUser().getAutoForwardInfo())) {
				if(delegate.getChatUserKey().equals(currentUserKey)) {
					continue;
				}
				if(results.hasKey(delegate.getChatUserKey())) {
					continue;
				}
				if(!delegate.getHasSecureChatSecurity()) {
					continue;
				}
				if(!delegate.getHasLoggedIntoMobileRecently() && !delegate.getHasHyperspaceChatAccess()) {
					continue;
				}
				if(currentPatient != null && !delegate.getHasSecureChatPatientSecurity()) {
					continue;
				}
				autoForwardingUsers = true;
				break;
			}
			if(autoForwardingUsers) {
				break;
			}
		}

		// Without a qualifying delegate or a fragment manager this returns false and the caller
		// goes on sending.
		if(!autoForwardingUsers){
			return false;
		}

		if(getHaikuActivity() == null)
			return false;

		if(getHaikuActivity().getFragmentManager() == null)
			return false;

		FragmentManager fm = getHaikuActivity().getFragmentManager();
		// A dialog kept across recreation is reused and only given a new listener built with the
		// current message and mode.
		ConfirmDialogFragment fragment = (ConfirmDialogFragment) fm.findFragmentByTag(autoForwardDialogTag);

		String warningText = getString(SecureChatStrings.autoForwardMessage);

		if (fragment == null)
		{
			fragment = new ConfirmDialogFragment();
			fragment.setListener(buildAutoForwardListener(message, attaching));

			fragment.setArguments(ConfirmDialogFragment.createArguments(getString(SecureChatStrings.autoForwardTitle), warningText, getString(SecureChatStrings.okButton), getString(SecureChatStrings.cancelButton)));

			fragment.show(getHaikuActivity().getFragmentManager(), autoForwardDialogTag);
		}
		else
		{
			fragment.setListener(buildAutoForwardListener(message, attaching));
		}

		if (getView() != null)
			KeyboardUtils.hideKeyboard(getActivity(), getView());

		// True means the auto-forward dialog is up and sending resumes only from its accept
		// button.
		return true;
	}

	/**
	 * A missing model or results count as zero chips.
	 */
	private int getResultCount(){
		if(searchModel == null || searchModel.getResults() == null)
			return 0;
		return searchModel.getResults().getSize();
	}

	private void registerProviderReceiver(){
		// A new receiver is built each onStart, since onStop unregisters the previous one.
		photoReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				handleProviderPhotoIntent(intent);
			}
		};

		getContext().registerReceiver(photoReceiver, ProviderPhotoLoaderService.createLoadedFilter());
	}

	private void selectPatient(){
		// Without a patient this opens patient lookup; with one it asks to remove the patient.
		if(currentPatient == null)
			launchPatientLookup();
		else
			showPatientBtgDialog();
	}

	private void reattachMediaDialog(){
		if(getHaikuActivity() == null)
			return;

		// A chooser kept across recreation gets a listener bound to this fragment again.
		ActionChoiceDialog actionChoiceDialogFragment = (ActionChoiceDialog) getHaikuActivity().getFragmentManager().findFragmentByTag(mediaSourceDialogTag);
		if(actionChoiceDialogFragment != null){
			actionChoiceDialogFragment.setListener(buildMediaSourceListener());
		}
	}

	private void handleProviderPhotoIntent(Intent intent)
	{
		if (searchModel == null || intent == null)
			return;

		if (!intent.getAction().equals(ProviderPhotoLoaderService.loadedAction))
			return;

		String ini = intent.getStringExtra("ini");
		String recordID = intent.getStringExtra(ProviderPhotoLoaderService.extraIdKey);

		// Only employee photos are handled; the matching row is refreshed by its employee key.
		if ("EMP".equals(ini))
			searchModel.refreshItem(SecureChatKeys.toEmployeeKey(recordID));
	}

	private void showPatientBtgDialog()
	{
		if (getHaikuActivity() == null)
			return;

		if (getHaikuActivity().getFragmentManager() == null)
			return;

		FragmentManager fm = getHaikuActivity().getFragmentManager();
		// An existing dialog is reused and only rebound; a new one is shown only when none is
		// found by tag.
		ConfirmDialogFragment fragment = (ConfirmDialogFragment) fm.findFragmentByTag(patientDialogTag);

		if (fragment == null)
		{
			fragment = new ConfirmDialogFragment();
			fragment.setListener(buildPatientBtgListener());

			fragment.setArguments(ConfirmDialogFragment.createArguments(getString(SecureChatStrings.btgTitle), getString(SecureChatStrings.btgMessage), getString(SecureChatStrings.btgAcceptButton), getString(SecureChatStrings.btgCancelButton)));

			fragment.show(getHaikuActivity().getFragmentManager(), patientDialogTag);
		}
		else
		{
			fragment.setListener(buildPatientBtgListener());
		}

		if (getView() != null)
			KeyboardUtils.hideKeyboard(getActivity(), getView());
	}

	//Choose patients to create conversation with
	private void handleAddPatient()
	{
		// Employees among the chips who lack patient security are offered in a dialog first; once
		// none remain, patient lookup opens.
		if (currentPatient == null)
		{
			ArrayList<ChatSearchResult> employeeResults = getEmployeeResults();
			//if we have any employee results, show the dialog for them.  Otherwise open PLU
			if (employeeResults.size() > 0)
				showSelectUsersDialog(employeeResults);
			else
				launchPatientLookup();
		}
		else
		{
			selectPatient();
		}
	}

	private ArrayList<ChatSearchResult> getEmployeeResults()
	{
		ArrayList<ChatSearchResult> employeeResults = new ArrayList<>();
		for (ChatSearchResult result : searchModel.getResults().getItemsCopy())
		{
			// Matches keys with the "EMP" prefix and no patient security.
			if (SecureChatKeys.getPrefix(result.getChatUser().getKey()).equals("EMP") && !result.getHasSecureChatPatientSecurity())
				employeeResults.add(result);
		}
		return employeeResults;
	}

	private void openPatientChart()
	{
		// Requires a current patient; both callers (BTG acceptance and the chooser's chart option)
		// only run when one is set.
		Patient openPatient = new Patient();
		openPatient.setID(currentPatient.getId());
		openPatient.setName(currentPatient.getName());
		// While BTG is still needed, the chart opens through the BTG flow; otherwise the media
		// viewer opens with request code 42.
		if(needsBtg){
			BtgPatientFragment.openPatient(this, openPatient, null, OpenPatientSource.SecureChat, BTGAction.OpenChart);
		}
		else {
			getEpicSettings().sharedObject(PreviewImageCache.class);
			startActivityForResult(MediaViewerActivity.createIntent(getActivity(), openPatient, OpenPatientSource.SecureChat, true, ConversationFragment.IMAGE_EXTENSIONS), 42);
		}
	}

	private void showSelectUsersDialog(ArrayList<ChatSearchResult> results)
	{
		// Any earlier users dialog is dismissed so only one is shown.
		GroupedUsersDialog existingDialog = findUserSearchDialog();
		if (existingDialog != null)
			existingDialog.dismiss();

		GroupedUsersDialog selectUsersDialog = GroupedUsersDialog.newSingleGroupInstance(getString(SecureChatStrings.selectUsersTitle), results, getString(SecureChatStrings.selectUsersButton));
		selectUsersDialog.setListener(this);
		selectUsersDialog.show(getFragmentManager(), userDialogTag);
	}

	private void handleAddedParticipant(Intent addedParticipant){
		Serializable addedSearchResult = addedParticipant.getSerializableExtra("ADDED_CONVERSATION_PARTICIPANT");
		// Only a SearchResult extra is added; anything else in the intent is ignored.
		if(addedSearchResult instanceof SearchResult){
			SearchResult result = (SearchResult) addedSearchResult;
			addSearchResult(result);
		}
	}

	public void addSearchResult (SearchResult result){
		// The result is mapped to a chat search result and added, the text cleared, the selection
		// reset and the chips scrolled to the new one.
		searchModel.removePinned(ChatSearchMapper.toChatSearchResult(result, null));
		searchInput.setText("");
		refreshUi();

		//clear the chip selection and hide the keyboard
		onResultMenu(null);

		//make sure conversation context is visible
		chipRecycler.scrollToPosition(searchModel.getResults().getSize() - 1);
		setLoadingVisible(false);
	}

	private void sendParticipantChanges()
	{
		ArrayList<ParticipantChange> changes = new ArrayList<>();
		// One change is built per chip, each with type "1", this conversation and the current user
		// as changer.
		for (ChatSearchResult result : searchModel.getResults().getItemsCopy())
		{
			ParticipantChange change = new ParticipantChange();
			change.setConversationID(conversationId);
			change.setUserKey(result.getChatUser().getKey());
			change.setChangedByKey(currentUserKey);
			change.setType("1");
			changes.add(change);
		}

		SendParticipantChanges.Request request = new SendParticipantChanges.Request();
		request.setParticipantChanges(changes);
		request.setConversationID(conversationId);
		request.setType("1");
		request.setChangedByKey(currentUserKey);
		// The response goes to handleSendParticipantChanges, which hides the loading indicator
		// shown next.
		new Command<>(getEpicConnection(), "Epic.Mobile.SecureChat.SendParticipantChanges", request, SendParticipantChanges.Response.class).beginExecuteWithEvents(this);
		LoadingIndicator.show(this);
	}

	public ArrayList<String> getParticipantKeys(){
		String userKey = SecureChatKeys.toEmployeeKey(getEpicContext().getUserID());
		SearchResultsAdapter results = searchModel.getResults();
		// The current user's key comes first, then the chip keys.
		return results.getKeysWithFirst(userKey);
	}

	public void applyPatientChange(PatientContext newPatient, boolean skipSearch) {
		// Example: going from patient P to null sets patientRemoved, which clears the draft and
		// resets the priority to Normal below.
		boolean patientRemoved = newPatient == null && currentPatient != null;
		currentPatient = newPatient;
		// Any newly set patient needs BTG again before its chart opens.
		needsBtg = currentPatient != null;
		String patientId = getPatientIdOrEmpty();
		if(currentPatient != null) {
			searchModel.pushSearch("");
			if(searchInput != null){
				searchInput.setText("");
			}
			// Only a non-blank clipboard ID for a different patient clears the clipboard.
			if(!StringUtilsKt.isBlankText(clipboardPatientId, false)){
				if(!clipboardPatientId.equals(patientId)) {
					//user has changed context from the one where the clipboard value was copied in.  Clear the clipboard
					ClipboardUtil.clearClipboard(getContext());
					clipboardPatientId = "";
				}
			}
		}
		searchModel.setPatientId(patientId);
		searchModel.setConversationId(conversationId);
		// Templates are per patient, so the cache is dropped on every patient change.
		messageTemplates = null;
		if(patientRemoved){
			messageSendView.setMessageText("");
			updateMessagePriority(MessagePriority.Normal);
		}

		updatePatientHeader();

		// onCreate passes true because no views or connection work are ready yet.
		if(!skipSearch)
			searchUsers(false);
	}

	private void updateMessagePriority(MessagePriority messagePriority){
		// Keeps the field, which is saved in instance state, and the send view in step.
		this.messagePriority = messagePriority;
		messageSendView.setMessagePriority(messagePriority);
	}

	private void sendWithPriority(String message, MessagePriority priority){
		// Send chain: confidential dialog, urgent warning, auto-forward dialog, group warning,
		// then createConversation. Each dialog's accept resumes at the next step through
		// onAccepted or its listener.
		sendViaEntryHandler(message, priority);
	}

	/**
	 * Shows the confidential message dialog if needed, otherwise continues sending
	 */
	private void sendViaEntryHandler(String message, MessagePriority priority){
		if(!ConfidentialMessageDialog.showIfMarkedConfidential(this, message, priority)){
			sendViaMessageEntry(message, priority);
		}
	}

	private void sendViaMessageEntry(String message, MessagePriority priority){
		// Passes the model so the urgent check can look at the chosen recipients.
		if(!UrgentMessageDialog.showUrgentWarningIfNeeded(this, message, priority, searchModel)){
			sendUnlessAutoForward(message, priority);
		}
	}

	private void refreshUi(){
		updateAvailabilityBanner();
		// With chips, the list is shown and either measured for the first time or resized, and
		// sending and adding are enabled subject to the banner. Without chips both are disabled.
		if(getResultCount() > 0){
			chipRecycler.setVisibility(View.VISIBLE);
			// An available width of 0 means measureChipList has not yet succeeded.
			if(chipAdapter.getAvailableWidth() == 0){
				measureChipList();
			} else {
				updateChipListHeight(true);
			}
			updateSendEnabled();
			updateAddButton(true);
		} else {
			chipRecycler.setVisibility(View.GONE);
			messageSendView.setEnabled(false);
			updateAddButton(false);
		}
	}

	private void updateAvailabilityBanner(){
		if(availabilityBanner != null){
			// The banner gets the chips split into employee and group users.
			ConversationUserGroups usergroups = buildUserGroups(searchModel.getResults().getItemsCopy());
			availabilityBanner.setRecipients(usergroups == null ? null : usergroups.employeeUsers, usergroups == null ? null : usergroups.groupUsers);
		}
	}

	private void refreshAvailability(){
		if(searchModel == null)
			return;

		// Both search results and chips are subscribed; subscribeAvailability skips anything not
		// an employee.
		for(int i = 0; i < searchModel.getSize(); i++){
			subscribeAvailability(searchModel.getElement(i));
		}

		ArrayList<ChatSearchResult> selected = null;
		if(searchModel.getResults() != null)
			selected = searchModel.getResults().getItemsCopy();

		if(selected != null){
			for(ChatSearchResult result : selected){
				subscribeAvailability(result);
			}
		}
	}

	private void subscribeAvailability(ChatSearchResult result){
		if(result == null)
			return;

		ChatUser user = result.getChatUser();
		if(user == null)
			return;

		// Only employee records are tracked for availability.
		if(!"EMP".equals(user.getRecordINI()))
			return;

		availabilityTracker.subscribe(user.getRecordID());
	}

	public void updateAddButton(boolean enabled){
		// A pressed, enabled button gets the color at 90% brightness; disabling leaves the
		// background as it was.
		int color = ColorCompat.resolveColor(getContext(), LayoutIds.addButtonColor);
		int darkColor = DrawableColorUtils.adjustBrightness(color, 0.9f);
		addParticipantsButton.setEnabled(enabled);
		int thisColor = color;
		if(enabled){
			if(addParticipantsButton.isPressed()){
				thisColor = darkColor;
			}
			DrawableColorUtils.setViewBackgroundColor(addParticipantsButton, thisColor);
		}
	}

	/**
	 * Whether back navigation should be intercepted because recipients or a patient have been chosen
	 */
	public boolean canPreventNavigation(){
		// && binds tighter than ||: navigation is guarded with any chip, or with a patient chosen
		// on a new conversation.
		return getResultCount() > 0 || canSelect() && isNewConversation();
	}


	/**
	 * Shows the auto forward dialog if any selected user forwards to another user, otherwise continues sending
	 */
	private void sendUnlessAutoForward(String message, MessagePriority priority) {
		if(!showAutoForwardDialog(message, false)){
			sendWithWarning(message, priority, false);
		}
	}

	public String buildAutoForwardWarningText(){
		ArrayList<String> tgrsWithNogroups = new ArrayList<String>();
		ArrayList<String> tgrsWithoutActiveUser = new ArrayList<String>();

		SearchResultsAdapter resultsAdapter = searchModel.getResults();
		for(ChatSearchResult result : resultsAdapter.getItemsCopy()){
			ChatUser user = result.getChatUser();
			String employeeKey = SecureChatKeys.toEmployeeKey(getEpicSettings().getLoginID());
			// Only runs with the high priority capability and only for group recipients.
			if(getEpicSettings().hasCapability(HaikuCapability.SECURE_CHAT_HIGH_PRIORITY_MESSAGES) && user.isTGR()){
				// A group whose only current member is the user lands in the only-member list; one
				// with no member list lands in the empty-group list.
				if(ChatUser.isUserOnlyOneInGroup(employeeKey, user.getCurrentGroupMembers())){
					tgrsWithoutActiveUser.add(result.getChatUser().getName());
				} else if(user.getCurrentGroupMembers() == null){
					tgrsWithNogroups.add(result.getChatUser().getName());
				}
			}
		}
		String nogroupString = "";
		String altGroupString = "";
		if(tgrsWithNogroups.size() > 0){
			nogroupString += AutoForwardingHelper.formatLocalizedNameList(tgrsWithNogroups, StringIds.emptyGroupWarningSingle, StringIds.emptyGroupWarningMultiple, getContext(), getAppSettings());
		}
		if(tgrsWithoutActiveUser.size() > 0){
			altGroupString += AutoForwardingHelper.formatLocalizedNameList(tgrsWithoutActiveUser, StringIds.onlyMemberWarningSingle, StringIds.onlyMemberWarningMultiple, getContext(), getAppSettings());
			// Both warnings are joined by a blank line; an empty result means no warning dialog.
			if(!StringUtilsKt.isBlankText(nogroupString, true)){
				nogroupString += "\n\n" + altGroupString;
			} else {
				nogroupString = altGroupString;
			}
		}

		return nogroupString;
	}

	//Create a conversation
	private void createConversation(String initialMessage, MessagePriority priority)
	{
		CreateConversation.Request request = new CreateConversation.Request();
		request.setFirstMessage(initialMessage);
		request.setPatientID(getPatientIdOrEmpty());
		// Participants are the current user first, then every chip, and the patient ID is empty
		// without a patient.
		request.setParticipantKeys(getParticipantKeys());
		request.setMessagePriority(priority);

		Command<CreateConversation.Request, CreateConversation.Response> create = new Command<>(getEpicConnection(), "Epic.Mobile.SecureChat.CreateConversation", request, CreateConversation.Response.class);
		LoadingIndicator.show(this);
		// The delegate gets the fragment as a parameter and works through it.
		create.beginExecute(this, new TypedCommandDelegate<CreateConversation.Request, CreateConversation.Response, UserSearchFragment>()
		{
			@Override
			public void didFinish(UserSearchFragment fragment, Command<CreateConversation.Request, CreateConversation.Response> command)
			{
				LoadingIndicator.hide(fragment);

				if (command.hasError())
				{
					// On a failed create the first message is put back into the entry so the draft
					// is kept.
					fragment.messageSendView.setText(command.getRequest().getFirstMessage());
					fragment.showError(command.getError());
				}
				else
				{
					CreateConversation.Response response = command.getResponse();
					if (response == null)
						return;

					if (response.getStatus() != 0)
					{
						fragment.messageSendView.setText(command.getRequest().getFirstMessage());
						Toast.makeText(fragment.getActivity(), response.getErrorMessage(), Toast.LENGTH_SHORT).show();
						if(response.getStatus() == 6 && fragment.getActivity() != null){
							//can't take action on any users
							fragment.getActivity().finish();
						}
						return;
					}

					Conversation conversation = response.getConversation();

					if (conversation == null)
						return;

					// On success the entry is cleared, the new conversation opened and this screen
					// closed.
					fragment.messageSendView.setText("");
					fragment.startActivity(ConversationActivity.createIntent(fragment.getActivity(), conversation));
					fragment.getActivity().finish();
				}
			}
		});
	}

	private boolean canSendImages()
	{
		// Image sending needs both the server flag from the last search and the connection
		// capability.
		return imageMessagingEnabled && getEpicConnection().hasCapability(HaikuCapability.SECURE_CHAT_IMAGE_MESSAGING);
	}

	public void setPatient(PatientContext patient)
	{
		applyPatientChange(patient, false);
	}

	private String getPatientIdOrEmpty()
	{
		// Returns "" rather than null, unlike getPatientId, for request fields.
		if(currentPatient == null)
			return "";
		else
			return currentPatient.getId();
	}

	private void checkMediaAccessThenCapture(){
		// The camera-or-chart chooser is only offered when existing images are on, a patient is
		// chosen and the MediaViewer point is enabled; otherwise the camera opens directly.
		if (existingImagesEnabled && currentPatient != null && getEpicSettings().getAccessibility(HaikuSecurityPoint.MediaViewer) == Accessibility.Enabled){
			if(getHaikuActivity() == null)
				return;
			// Disabled while the chooser is up; the chooser's dismissal runs refreshUi.
			messageSendView.setEnabled(false);
			ActionChoiceDialog dialog = new ActionChoiceDialog();

			dialog.setListener(buildMediaSourceListener());
			dialog.show(getHaikuActivity().getFragmentManager(), mediaSourceDialogTag);
		} else {
			launchCamera();
		}
	}

	private void launchCamera(){
		// Without camera permission it asks with code 100, and onRequestPermissionsResult calls
		// back here on a grant.
		if(!hasCameraPermission()){
			MessageSendView.requestCameraPermission(this, 100);
		} else {
			messageSendView.setEnabled(false);
			// Capture gets the current title and subtitle, the patient and the participant keys,
			// and reports with request code 7038.
			startActivityForResult(CreateConversationChatMediaCaptureActivity.createIntent(getContext(), getTitle().getValue().toString(), getSubtitle().getValue().toString(),
					getResources().getString(SecureChatStrings.captureButtonTitle),
					getPatientIdOrEmpty(),
					getParticipantKeys()), 7038);
		}
	}

	private boolean hasCameraPermission(){
		return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}

	private GroupedUsersDialog findUserSearchDialog()
	{
		// Looks up by userDialogTag in this fragment's manager.
		return (GroupedUsersDialog) getFragmentManager().findFragmentByTag(userDialogTag);
	}

	/**
	 * Send the image into a new conversation, or offer to attach it to an existing conversation if that fails
	 */
	private void sendImageMessage(String imageDocumentId){
		CreateMediaChatConversation.Request request = new CreateMediaChatConversation.Request();
		request.setMessage("");
		request.setDocumentID(imageDocumentId);
		request.setLinkToChart(false);
		request.setMessagePriority(MessagePriority.Normal);
		request.setPatientID(getPatientIdOrEmpty());
		request.setParticipantKeys(getParticipantKeys());
		Command<CreateMediaChatConversation.Request, CreateMediaChatConversation.Response> command =
				new Command<>(getEpicConnection(), "Epic.Mobile.SecureChat.CreateMediaChatConversation", request, CreateMediaChatConversation.Response.class);
		// Connection errors are suppressed; every failure goes to the else branch below.
		command.setOptions(CommandOption.SuppressConnectionErrors);
		command.beginExecute(this, new TypedCommandDelegate<CreateMediaChatConversation.Request, CreateMediaChatConversation.Response, UserSearchFragment>() {
			@Override
			public void didFinish(UserSearchFragment fragment, Command<CreateMediaChatConversation.Request, CreateMediaChatConversation.Response> command) {
				LoadingIndicator.hide(fragment);
				// Success needs no error and status 0; the new conversation opens and this screen
				// closes.
				if (!command.hasError() && command.getResponse().getStatus() == 0) {
					CreateMediaChatConversation.Response response = command.getResponse();
					if(response == null)
						return;

					Conversation conversation = response.getConversation();
					if(conversation == null)
						return;

					fragment.messageSendView.setText("");
					fragment.startActivity(ConversationActivity.createIntent(fragment.getActivity(), conversation));
					fragment.getActivity().finish();
				}
				else {
					// Status 7 shows the generic send-failed string and other failures show the
					// server's message, if any. The image then goes to the failed image screen
					// with request code 7038, so its result returns through the same branch as
					// capture.
					fragment.messageSendView.setText("");
					if (command.getResponse() != null && command.getResponse().getStatus() == 7) {
						Toast.makeText(fragment.getActivity(), fragment.getString(SecureChatStrings.sendFailedMessage), Toast.LENGTH_LONG).show();
					} else if (command.getResponse() != null && command.getResponse().getErrorMessage() != null){
						Toast.makeText(fragment.getActivity(), command.getResponse().getErrorMessage(), Toast.LENGTH_LONG).show();
					}

					//attach to existing chat
					fragment.startActivityForResult(FailedExistingImageMessageActivity.createIntent(fragment.getContext(), fragment.getString(SecureChatStrings.newConversationTitle), null, fragment.getString(SecureChatStrings.failedImageSubtitle), command.getRequest().getDocumentID(), fragment.getPatientIdOrEmpty(), fragment.getParticipantKeys(), null), 7038);

				}
			}
		});
	}

	private LocaleFormatting getAppSettings(){
		// Returns null when there is no activity or application.
		if(getHaikuActivity() == null)
			return null;
		if(getHaikuActivity().getApplication() == null)
			return null;

		return ((HaikuApplication)getHaikuActivity().getApplication()).getLocaleSettings();
	}

	@Override
	protected boolean getSupportsRefresh()
	{
		// Turns on the base fragment's refresh support, which calls onRefresh.
		return true;
	}

	@Override
	public Bitmap loadThumbnail(String ini, String recordID, ProviderPhotoInfo photoInfo) {
		// The photo manager loads the thumbnail with the current settings and the given photo
		// info.
		return photoLoader.getThumbnail(ini, recordID, getEpicSettings(), photoInfo);
	}
}
