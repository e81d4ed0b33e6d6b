/*
 * Sends one create-message command from a fragment with no view and reports the outcome to a host
 * callback. addFragment attaches it under its class-name tag, using arguments built by
 * newArguments. The first onResume sends the request, and onCreateNewIBMessage handles the reply.
 * A yes/no warning about checked recipients opens a confirm dialog. If the user confirms, the
 * request is sent again with the recipients the server returned. hasStarted and
 * checkedOOCRecipients survive recreation through the saved state.
 */
package com.brivitra.inbasket.ibcommand.composeactions;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.inbasket.CheckableOrderMerger.Priority;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.detail.ConfirmDialogFragment;
import com.brivitra.inbasket.model.Alertable;
import com.brivitra.inbasket.model.Recipient;

public class CreateNewIBMessageFragment extends HaikuFragment implements ConfirmDialogFragment.ConfirmListener {
	
	/**
	 * Found in onAttach through FragmentUtils.findCallback. onError receives an empty string when
	 * the user declines the recipient warning.
	 */
	public interface ResultListener2 {
		void onSuccess();
		void onError(String message);
	}
	
	private ResultListener2 listener;
	/**
	 * Empty on the first request. It is filled from the server's yes/no response and sent back on
	 * the confirmed retry, and it is reset to "" on decline.
	 */
	private String checkedOOCRecipients;
	
	/**
	 * Keeps the request to one send per fragment, even across repeated resumes and instance-state
	 * restores.
	 */
	private boolean hasStarted;
	
	private void hideKeyboard() {
		
		View currentFocus = this.requireActivity().getCurrentFocus();
		
		// With no focused view there is no window token whose keyboard could be hidden.
		if (currentFocus == null) return;			
		
		InputMethodManager inputMethodManager = (InputMethodManager) this.requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
	}
	
	/**
	 * Returns true only if a fragment with the class-name tag was found. commit schedules the
	 * removal rather than doing it at once.
	 */
	protected static boolean removeFragment(FragmentManager fm) {
		Fragment existingFragment = fm.findFragmentByTag(CreateNewIBMessageFragment.class.getName());
		 
		if (existingFragment != null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.remove(existingFragment);
			ft.commit();
			
			return true;
		}
		
		return false;
	}
	
	private void sendCreateRequest() {

		// Every reply in onCreateNewIBMessage hides this indicator first, whether it is an error,
		// a warning or a success.
		LoadingIndicator.show(this);
		
		// Each key here must match the one written in newArguments. The Priority argument must be
		// non-null, or the getIntegerValue call fails.
		CreateNewIBMessage.Request request = new CreateNewIBMessage.Request(
				this.getArguments().getString("Subject"), 
				this.getArguments().getStringArray("Body"), 
				this.getArguments().getBoolean("CallMe"), 				
				((Priority) this.getArguments().getSerializable("Priority")).getIntegerValue(), 
				this.getArguments().getString("MessageType"), 
				checkedOOCRecipients, 
				this.getArguments().getString("PatientID"), 
				this.getArguments().getBoolean("DismissedPatientBanner"),
				BundleUtils.getSerializableArray(this.getArguments(), "Recipients", Recipient[].class));
		
		Command<CreateNewIBMessage.Request, CreateNewIBMessage.Response> command = 
				this.getEpicConnection().createCommand("Epic.Mobile.InBasket.CreateNewIBMessage", request, CreateNewIBMessage.Response.class);
		
		command.addOption(CommandOption.SuppressConnectionErrors);
		
		// The reply is expected at onCreateNewIBMessage, whose @CommandName carries the same
		// command name string.
		command.beginExecuteWithEvents(this);
	}
	
	/**
	 * Allows only one instance under the class-name tag and returns false if one already exists.
	 * The fragment is added without a container because it has no view.
	 */
	protected static boolean addFragment(FragmentManager fm, Bundle options, Context context) {
		
		Fragment existingFragment = fm.findFragmentByTag(CreateNewIBMessageFragment.class.getName());
		
		if(existingFragment != null) return false; 		
		
		Fragment fragment = CreateNewIBMessageFragment.class.cast(Fragment.instantiate(context, CreateNewIBMessageFragment.class.getName()));
		fragment.setArguments(options);
		
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(fragment, CreateNewIBMessageFragment.class.getName());
		ft.commit();
		
		return true;		
	}
	
	public static Bundle newArguments(String subject, String[] bodyLines, boolean patientReminderFlag, Priority priority,
									  String IBMessageTypeID, String patientID, boolean dismissedPatientBanner, Recipient[] recipients) {
		Bundle options = new Bundle();
		options.putString("Subject", subject);
		options.putStringArray("Body", bodyLines);
		options.putBoolean("CallMe", patientReminderFlag);
		options.putSerializable("Priority", priority);
		options.putString("MessageType", IBMessageTypeID);
		options.putString("PatientID", patientID);
		options.putBoolean("DismissedPatientBanner", dismissedPatientBanner);
		options.putSerializable("Recipients", recipients);
		
		return options;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	    this.listener = FragmentUtils.findCallback(this, ResultListener2.class); 
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // Restoring both fields matters when the fragment is rebuilt from saved state. Otherwise a
	    // recreated fragment would send the request again, or lose the recipients the server
	    // returned.
	    if (savedInstanceState != null) {
	    	this.checkedOOCRecipients = savedInstanceState.getString("CheckedOOCRecipients");
	    	this.hasStarted = savedInstanceState.getBoolean("HasStarted");
	    }
	    
	    // A retained instance keeps the same listener-driven request alive across configuration
	    // changes instead of restarting it.
	    this.setRetainInstance(true);
	}
	
	@CommandName(name="Epic.Mobile.InBasket.CreateNewIBMessage")
	public void onCreateNewIBMessage(Command<CreateNewIBMessage.Request, CreateNewIBMessage.Response> command) {
		
		LoadingIndicator.hide(this);
		
		if(command.hasError()) {
			this.listener.onError(command.getError().getLocalizedMessage());
			return;
		}
		
		CreateNewIBMessage.Response response = command.getResponse();
		
		//Checked recipients need a yes/no confirmation before the message is sent again.
		if(!TextUtils.isEmpty(response.getCheckedOOCRecipients()) 
				&& response.getErrorMessage() != null 
				&& !TextUtils.isEmpty(response.getErrorMessage().getMessage()) 
				&& Alertable.AlertType2.YesNo.equals(response.getErrorMessage().getType())) {
			
			// All four checks must pass. For example, a YesNo alert with no checked recipients
			// falls through to the plain error branch below.
			Alertable error = response.getErrorMessage();
			
			// Any earlier confirm dialog under the same tag is dismissed first, so only one stays
			// shown.
			dismissConfirmDialog();
			
			Bundle options = ConfirmDialogFragment.createConfirmArguments("", error.getMessage(), this.getString(StringIds.confirm_yes), this.getString(StringIds.confirm_no), ConfirmDialogFragment.ConfirmOption.SaveWarning);
			ConfirmDialogFragment dialog = new ConfirmDialogFragment();
			dialog.setArguments(options);
			
			this.hideKeyboard();
			dialog.show(this.getChildFragmentManager(), SecureFragment.class.getName());
			
			// Stored so that onSaveWarningConfirmed's resend carries the recipients the server
			// asked to confirm.
			this.checkedOOCRecipients = response.getCheckedOOCRecipients();
			
			return;
		}
		
		// Any other non-empty error message, whatever its alert type, is reported as a failure. A
		// null or empty message counts as success.
		if(response.getErrorMessage() != null && !TextUtils.isEmpty(response.getErrorMessage().getMessage())) {
			this.listener.onError(response.getErrorMessage().getMessage());
			return;
		}
		
		this.listener.onSuccess();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		
		this.listener = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		return null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The flag is set before sending, so a resume during the request does not trigger a second
		// send.
		if (!this.hasStarted) {
			this.hasStarted = true;
			this.sendCreateRequest();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    outState.putBoolean("HasStarted", this.hasStarted);
	    outState.putString("CheckedOOCRecipients", this.checkedOOCRecipients);
	}

	private void dismissConfirmDialog() {
		
		SecureFragment existingConfirmDialog = (SecureFragment) this.getChildFragmentManager().findFragmentByTag(SecureFragment.class.getName());
		
		if(existingConfirmDialog != null) {
			existingConfirmDialog.dismiss();
		}
	}

	@Override
	public void onSaveWarningDeclined(ConfirmDialogFragment dialog) {
		// Cleared so that no later request carries recipients the user refused to confirm.
		this.checkedOOCRecipients = "";
		this.listener.onError("");
	}

	@Override
	public void onSaveWarningConfirmed(ConfirmDialogFragment dialog) {
		// hasStarted is already true, so this is the only path that sends a second request.
		this.sendCreateRequest();
	}
	
	@Override
	public void onConfirmLeaveDeclined(ConfirmDialogFragment dialog) {
		// The dialog is always created with the SaveWarning option, so neither leave callback is
		// expected, and both throw if reached.
		throw new UnsupportedOperationException("Should not hit this code path");
	}

	@Override
	public void onConfirmLeaveConfirmed(ConfirmDialogFragment dialog) {
		throw new UnsupportedOperationException("Should not hit this code path");
	}
}
