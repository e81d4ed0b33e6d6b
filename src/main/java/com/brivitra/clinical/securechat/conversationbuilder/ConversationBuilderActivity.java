/*
 * Screen for building a chat conversation, hosting a user search fragment under a fixed tag. On
 * first creation it handles a new-conversation link in the launching intent. Such a link may be
 * checked with the server through a CanConversationRun command before the search opens with
 * preselected users and patient. Without a link, it shows the search for a conversation id and
 * patient taken from the intent extras or saved state. While the fragment can prevent navigation,
 * navigation requests are held and an exit confirmation dialog decides whether to deliver them and
 * finish. The held navigation, conversation id and current patient survive recreation through the
 * saved instance state.
 */
package com.brivitra.clinical.securechat.conversationbuilder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.brivitra.clinical.securechat.SecureChatStrings;
import com.brivitra.clinical.securechat.conversationbuilder.usersearch.ExitConfirmDialog;
import com.brivitra.clinical.securechat.conversationbuilder.usersearch.GroupedUsersDialog;
import com.brivitra.clinical.securechat.conversationbuilder.usersearch.UserSearchFragment;
import com.brivitra.clinical.securechat.services.CanConversationRun;
import com.brivitra.clinical.unifieddirectory.services.ChatSearchResult;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.availability.AvailabilityUtils;
import com.brivitra.haiku.android.clinicalreview.SharedPatientHolder;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.fragments.FragmentNavigationTransaction;
import com.brivitra.haiku.android.infrastructure.navigation.DeepLink;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.haiku.android.profile.autoforwarding.AutoForwardingHelper;
import com.brivitra.haiku.android.profile.command.MyProfileInfo;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.patientmanagement.patientlookup.command.PatientSearch;
import com.brivitra.pushnotifications.deeplink.DeepLinkTarget;
import com.brivitra.util.Accessibility;

import java.util.ArrayList;

public class ConversationBuilderActivity extends HaikuActivity {
	
	/**
	 * The user search fragment is pushed under this tag. getUserSearchFragment finds it by the
	 * tag, and its presence tells onCreateHook that the fragment already exists.
	 */
	private static final String fragmentTag = "FragmentTag:" + ConversationBuilderActivity.class.getName();
	/**
	 * Tag of the exit confirmation dialog, used with the framework fragment manager rather than
	 * the support one.
	 */
	private static final String alertDialogTag = ConversationBuilderActivity.class.getName() + "!AlertDialog";

	/**
	 * Navigation request held while the exit dialog is up; onLeave delivers it and onCancel drops
	 * it.
	 */
	private NavigationState storedNavigationEvent = null;
    private String conversationId = null;
    private String patientId = null;
    private Patient currentPatient = null;

	/**
	 * Stores availability for the logged-in user and the auto-forwarding info in the settings;
	 * does nothing if either the settings or the profile info is missing.
	 */
	private void applyProfileInfo(MyProfileInfo profileInfo) {
		EpicSettings epicSettings = getEpicSettings();

		if (epicSettings == null) {
			return;
		}

		if (profileInfo == null) {
			return;
		}

		AvailabilityUtils.saveAvailability(getEpicSettings().getLoginID(), profileInfo.getAvailabilityInfo(), epicSettings);
		AutoForwardingHelper.setAutoForwardingInfo(profileInfo.getAutoForwardInfo(), epicSettings);
	}

    /**
     * Handles the result of the CanConversationRun command that handleConversationIntent starts;
     * the annotation's name matches that command's name.
     */
    @CommandName(name = "Epic.Mobile.SecureChat.CanConversationRun")
	private void onCanConversationRunCommandFinished(Command<CanConversationRun.Request, CanConversationRun.Response> finishedCommand) {

			// An error, a missing response or a refusal to create the conversation ends the
			// activity with RESULT_CANCELED.
			if (!isValidResponse(finishedCommand)) {
				finishWithoutConversation();
				return;
			}

            CanConversationRun.Response response = finishedCommand.getResponse();
			
			// The users and patient the server returned become the preselection, together with the
			// patient id from the shared patient holder, if any.
			showUserSearch(response.getUsers(), response.getPatient(), patientId);

            applyProfileInfo(response.getMyProfileInfo());
            ArrayList<ChatSearchResult> failedUsers = finishedCommand.getResponse().getFailedUsers();
            if(failedUsers != null && !failedUsers.isEmpty()){
                ArrayList<ChatSearchResult> unmatchedUsers = new ArrayList<>();
                ArrayList<ChatSearchResult> notAuthorizedUsers = new ArrayList<>();
                ArrayList<ChatSearchResult> authorizedDisabledUsers = new ArrayList<>();
                ArrayList<ChatSearchResult> nonSiteUsers = new ArrayList<>();
                // Each failed user goes into at most one group, tested in order: missing chat
                // security, not local, no chat access and no recent mobile login, then chat turned
                // off. Patient chat security is only required when the request had a non-blank
                // patient id. Example: a user with chat security but not patient security is
                // unmatched for patient id "123", but passes on to the later checks when the
                // patient id is blank. A user matching no test is left out of the dialog.
                for(ChatSearchResult user : failedUsers){
                    if(!user.getHasSecureChatSecurity() || !(user.getHasSecureChatPatientSecurity() || StringUtilsKt.isBlankText(finishedCommand.getRequest().getPatientID(), false))){
                        //user does not have required securityPoints
                        unmatchedUsers.add(user);
                    }else if (user.getIsNotLocal()){
                        nonSiteUsers.add(user);
                    }else if(!(user.getHasHyperspaceChatAccess() || user.getHasLoggedIntoMobileRecently())){
                        //user has required securityPoints but has no Hyperspace chat access and has not logged into mobile recently
                        notAuthorizedUsers.add(user);
                    }else if(user.getHasTurnedOffChat()){
                        //user has required securityPoints and chat access but has turned off chat
                        authorizedDisabledUsers.add(user);
                    }
                }
                // Groups and titles go into parallel lists in a fixed order, and only non-empty
                // groups are added, so the two lists stay aligned by index.
                ArrayList<ArrayList<ChatSearchResult>> userGroups = new ArrayList<ArrayList<ChatSearchResult>>();
                ArrayList<String> groupNames = new ArrayList<String>();
                if(unmatchedUsers.size() > 0){
                    userGroups.add(unmatchedUsers);
                    groupNames.add(getResources().getString(SecureChatStrings.unavailableUsersTitle));
                }
                if(nonSiteUsers.size() > 0) {
                	userGroups.add(nonSiteUsers);
                	// The title for non-local users comes from the server response rather than
                	// from string resources.
                	groupNames.add(finishedCommand.getResponse().getUserNotLocalText());
				}
                if(notAuthorizedUsers.size() > 0){
                    userGroups.add(notAuthorizedUsers);
                    groupNames.add(getResources().getString(SecureChatStrings.notRecentlyLoggedInTitle));
                }
                if(authorizedDisabledUsers.size() > 0){
                    userGroups.add(authorizedDisabledUsers);
                    groupNames.add(getResources().getString(SecureChatStrings.chatTurnedOffTitle));
                }
                GroupedUsersDialog dlg = GroupedUsersDialog.newInstance(
                        groupNames, userGroups,
                        getResources().getString(SecureChatStrings.badUsersTitle), 
                        getResources().getString(SecureChatStrings.badUsersMessage),
                        true);
                dlg.show(getSupportFragmentManager(), "Bad users dialog fragment tag");
            }
    }
	
	
	/**
	 * True only when the command exists, has no error, has a response, and that response allows
	 * creating the conversation.
	 */
	private boolean isValidResponse(Command<CanConversationRun.Request, CanConversationRun.Response> command) {
		if (command == null) return false;
		if (command.hasError()) return false;
		if (command.getResponse() == null) return false;

		return command.getResponse().getCanCreateConversation();
	}

    /**
     * The uri is set as intent data, which handleConversationIntent reads during onCreateHook.
     */
    public static Intent createOpenUriIntent (Context context, Uri uri) {
        Intent intent = new Intent(context, ConversationBuilderActivity.class);
        intent.setAction("openWithUri");
        intent.setData(uri);
        return intent;
    }

    /**
     * The extra keys match those onCreateHook reads from the intent.
     */
    public static Intent createConversationIntent(Context context, String conversationID, Patient currentPatient) {
        Intent intent = new Intent(context, ConversationBuilderActivity.class);
        intent.putExtra("ConversationID", conversationID);
        intent.putExtra("currentPatient", currentPatient);

        return intent;
    }
	
	private void finishWithoutConversation() {
		setResult(RESULT_CANCELED);
		finish();
	}

    /**
     * Reuses a dialog already held under the dialog tag, such as one restored after recreation, or
     * else creates one with the current conversation id in its arguments; it never returns null.
     */
    private ExitConfirmDialog getExitConfirmDialog() {
        ExitConfirmDialog dialog = (ExitConfirmDialog)getFragmentManager().findFragmentByTag(alertDialogTag);

        if (dialog == null) {
            dialog = new ExitConfirmDialog();
            Bundle args = new Bundle();
            args.putString("ConversationID", conversationId);
            dialog.setArguments(args);
        }

        return dialog;
    }

    /**
     * Returns an empty string when there is no current link or it has no uri, so callers can
     * compare with equals without null checks.
     */
    private String getCurrentDeepLinkUri(){
        if(DeepLink.getCurrent() != null){
            Uri currentDeepLinkUri = DeepLink.getCurrent().getUri();
            if(currentDeepLinkUri != null){
                return currentDeepLinkUri.toString();
            }
        }
        return "";
    }

    private UserSearchFragment getUserSearchFragment() {
        if (getSupportFragmentManager() == null) {
            return null;
        }

        return (UserSearchFragment)getSupportFragmentManager().findFragmentByTag(fragmentTag);
    }

    /***
     *
     * @param data The intent to process
     * @return true if the intent content was properly handled, false if we should do regular processing
     */
    private boolean handleConversationIntent (Intent data) {
        if (data == null) {
            return false;
        }

        // Returning false only for a missing intent or uri lets onCreateHook fall back to the
        // default search.
        Uri uri = data.getData();
        if (uri == null) {
            return false;
        }

        //Check for null connections for safety
        if (getEpicConnection() == null || !getEpicConnection().isConnectionAuthenticated() || getEpicSettings() == null) {
            finishWithoutConversation(); //Pretend this didn't even happen
            return true;
        }

        //Bail if the link is invalid
        NewConversationUri newConversationUri = new NewConversationUri(uri);
        if (!newConversationUri.isValid()) {
            finishWithoutConversation();
            return true;
        }

        // Without a security point provider, and when this uri is not already the current deep
        // link, a browsable intent is restored as a deep link navigation state and this activity
        // closes. Non-browsable intents fall through to the accessibility check.
        if (getEpicSettings().getSecurityPointProvider() == null && !getCurrentDeepLinkUri().equals(uri.toString())) {
            if(data.getCategories() != null && data.getCategories().contains(Intent.CATEGORY_BROWSABLE)) {
                NavigationMenuItem item = new NavigationMenuItem(MenuEntry.NavigationTrigger.DeepLink);
                DeepLinkTarget target = new DeepLinkTarget(uri.toString(), "", "", false);
                Bundle bundle = new Bundle();
                bundle.putParcelable("DeepLink", target);
                restoreState(item, bundle);
                finishWithoutConversation(); //Pretend this didn't even happen
                return true;
            }
        }

        // Any accessibility other than Enabled for secure chat closes the activity quietly.
        if (getEpicSettings().getAccessibility(HaikuSecurityPoint.SecureChat) != Accessibility.Enabled) {
            finishWithoutConversation(); //Pretend this didn't even happen
            return true;
        }

        // The server check runs only when the link names participants or a patient, and the search
        // is then shown later from the command callback. A valid link naming neither opens an
        // empty user search with the shared patient id.
        if (!newConversationUri.getParticipantKeys().isEmpty() || !StringUtilsKt.isEmptyString(newConversationUri.getPatientId())) {
            //Verify we can proceed

            Command<CanConversationRun.Request, CanConversationRun.Response> cmd = new Command<>(getEpicConnection(), "Epic.Mobile.SecureChat.CanConversationRun", CanConversationRun.Request.class, CanConversationRun.Response.class);
            cmd.getRequest().setPatientID(newConversationUri.getPatientId());
            cmd.getRequest().setParticipantKeys(newConversationUri.getParticipantKeys());
            cmd.beginExecuteWithEvents(this);
        } else {
            showUserSearch(null, null, this.patientId);
        }
        // Every path past the null checks returns true, so onCreateHook never pushes the default
        // search for an intent that carries a uri.
        return true;

    }

	/**
	 * Pushes the search with preselected users and patient, tagged so getUserSearchFragment can
	 * find it.
	 */
	private void showUserSearch(final ArrayList<ChatSearchResult> users, final PatientSearch.ECFPatientSearchResult patient, final String passedInPatientId) {
        final Bundle userSearchArgs = UserSearchFragment.createSelectedUsersArguments(users, patient, passedInPatientId);

        this.pushFragment(UserSearchFragment.class, new FragmentNavigationTransaction.Preparer<UserSearchFragment>() {
            @Override
            public void prepare(FragmentNavigationTransaction<UserSearchFragment> transaction) {
                transaction.withArguments(userSearchArgs);
                transaction.withTag(fragmentTag);
            }
        });
    }
	
	@Override
	protected void onCreateHook(Bundle savedState) {
        super.onCreateHook(savedState);

        // Check for state stored in bundle
        if(savedState != null) {
            // Saved state is read first and intent extras second, so an intent carrying
            // ConversationID or currentPatient overrides the saved value.
            if(savedState.containsKey("StoredNavigationEvent")) {
                storedNavigationEvent = (NavigationState)savedState.getSerializable("StoredNavigationEvent");
            }

            if (savedState.containsKey("ConversationID")) {
                conversationId = (String) savedState.getSerializable("ConversationID");
            }

            if (savedState.containsKey("currentPatient")) {
                currentPatient = (Patient) savedState.getSerializable("currentPatient");
            }
        }

        // Check for state stored in intent
        Bundle intentData = getIntent().getExtras();
        if (intentData != null) {
            if (intentData.containsKey("ConversationID")) {
                conversationId = (String) intentData.getSerializable("ConversationID");
            }

            if (intentData.containsKey("currentPatient")) {
                currentPatient = (Patient) intentData.getSerializable("currentPatient");
            }
        }

        // The patient id is taken from the open shared patient holder on each creation, not from
        // saved state.
        if(SharedPatientHolder.hasOpenSharedPatientHolder(getEpicSettings())) {
            SharedPatientHolder patientHolder = getEpicSettings().sharedObject(SharedPatientHolder.class);
            patientId = patientHolder.getPatient().getID();
        }

        // After recreation the tagged fragment already exists, so the intent is not handled a
        // second time.
        if (getUserSearchFragment() == null) {
            //Show the user list fragment, the first time only.
            if (!handleConversationIntent(this.getIntent())) {
                //By default, launch just the user search fragment
                final Bundle userSearchArgs = UserSearchFragment.createArguments(conversationId, currentPatient);

                this.pushFragment(UserSearchFragment.class, new FragmentNavigationTransaction.Preparer<UserSearchFragment>() {
                    @Override
                    public void prepare(FragmentNavigationTransaction<UserSearchFragment> transaction) {
                        transaction.withArguments(userSearchArgs);
                        transaction.withTag(fragmentTag);
                    }
                });
            }
        }

        //Check for the dialog being left open
        if (this.getFragmentManager() != null) {
            // showExitConfirm finds this dialog by tag, attaches a listener bound to this activity
            // instance, and does not show it again because it is already added.
            if (this.getFragmentManager().findFragmentByTag(alertDialogTag) != null) {
                showExitConfirm();
            }
        }
	}

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // If the activity is already finishing after creation, a browsable VIEW intent with
        // non-empty data that is not already the current deep link is passed to DeepLink.parse.
        if(this.isFinishing()){
            if(getIntent() != null && Intent.ACTION_VIEW.equals(getIntent().getAction())) {
                if(getIntent().getCategories() != null && getIntent().getCategories().contains(Intent.CATEGORY_BROWSABLE)){
                    if(getIntent().getData() != null && !"".equals(getIntent().getData().toString())){
                        if(!getCurrentDeepLinkUri().equals(getIntent().getData().toString())){
                            DeepLink.parse(getIntent().getData().toString());
                        }
                    }
                }
            }
        }
    }
	
	@Override
	public boolean onNavigationChangeRequested(NavigationState info) {
		// Comparison is by reference, so the very request already stored goes straight to the
		// superclass instead of reopening the dialog.
		if( storedNavigationEvent != info ) { //Only call once per request.
            // Navigation is held only when the search fragment exists and reports it can prevent
            // navigation; returning true marks the request as handled here.
            if (getUserSearchFragment() != null && getUserSearchFragment().canPreventNavigation()) {
                storedNavigationEvent = info;

                showExitConfirm();
                return true;
            }
		}

		return super.onNavigationChangeRequested(info);
	}
	

	
	@Override
	protected void onSaveInstanceState(Bundle savedState) {
		// Only non-null values are saved, matching the containsKey checks in onCreateHook.
		super.onSaveInstanceState(savedState);

		//save navigation state
		if(storedNavigationEvent != null) {
            savedState.putSerializable("StoredNavigationEvent", storedNavigationEvent);
        }

		if(conversationId != null) {
			savedState.putSerializable("ConversationID", conversationId);
		}

		if(currentPatient != null) {
            savedState.putSerializable("currentPatient", currentPatient);
        }
	}
    
    /***
     * Shows a dialog that confirms the action to exit this activity.
     */
    public void showExitConfirm() {
        final ExitConfirmDialog dialog = getExitConfirmDialog();

        if (dialog == null) return;

        // The listener is set on every call so that it refers to this activity instance.
        dialog.setListener(new ExitConfirmDialog.ExitConfirmListener() {
            @Override
            public void onLeave() {
                // On leave, the held navigation is delivered through the superclass, the soft
                // keyboard is hidden, the dialog is dismissed and the activity finishes.
                if (storedNavigationEvent != null) {
                    ConversationBuilderActivity.super.onStateDelivered(storedNavigationEvent);
                    storedNavigationEvent = null;
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
                dialog.dismiss();
                finish();
            }

            @Override
            public void onCancel() {
                // Cancel only drops the held navigation, so the next request is compared against
                // null and can prompt again.
                storedNavigationEvent = null;
            }
        });

        // An already added dialog, as after recreation, only gets the new listener and is not
        // shown twice.
        if (dialog.isAdded()) {
            return;
        }

        dialog.show(getFragmentManager(), alertDialogTag);
    }
    

}
