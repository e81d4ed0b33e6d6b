package com.brivitra.haiku.android.inbasket;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.ToggleButton;

import com.brivitra.haiku.android.HaikuStandaloneActivity;
import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.interconnect.ICConnection;
import com.brivitra.haiku.android.interconnect.ICError;
import com.brivitra.haiku.android.interconnect.IICConnectionCallback;
import com.brivitra.haiku.android.util.DisplayUtils;
import com.brivitra.haiku.android.utils.ICHelper;
import com.brivitra.util.DateSerialUtil;

import java.util.ArrayList;

/**
 *  Compose screen for new messages, replies, forwards and reminders. The screen
 *  is driven by public methods and public variables in the <code>details</code> object, including
 *  its method <code>initializeStrings(...)</code>.<br><br>
 *
 * See {@link #details} for details about the <code>details</code> object.
 *
 */
public class ComposeActivity extends HaikuStandaloneActivity{

	/**
	 * Use this constant in the details object as the value for the field <code>composeType</code>
	 */
	public static final int COMPOSE_NEW = 1;
	/**
	 * Use this constant in the details object as the value for the field <code>composeType</code>
	 */
	public static final int REPLY = 2;
	/**
	 * Use this constant in the details object as the value for the field <code>composeType</code>
	 */
	public static final int FORWARD = 3;
	/**
	 * Use this constant in the details object as the value for the field <code>composeType</code>
	 */
	public static final int RESULTS_FORWARD = 4;
	/**
	 * Use this constant in the details object as the value for the field <code>composeType</code>
	 */
	public static final int PATIENT_REMINDER = 5;
	
	/**
	 * <code>details</code> determines the initial behavior of the screen
	 * and describes what information to send with the message.
	 * <br><br>Data the <code>details</code> object provides to this screen:<br>
	 * <ui>
	 * 		<li><code>toolbarTitle</code> - the toolbar title to display</li>
	 * 		<li><code>composeType</code> - the type of compose screen being shown, passed along when sending</li>
	 * 		<li><code>toFieldAccess</code> / <code>toFieldData</code> - access and initial data of the to field</li>
	 * 		<li><code>ccFieldAccess</code> / <code>ccFieldData</code> - access and initial data of the cc field</li>
	 * 		<li><code>patFieldAccess</code> / <code>patFieldData</code> - access and initial data of the patient field</li>
	 * 		<li><code>prevMsgBody</code> - optional body of the original message. Empty string if not needed</li>
	 * 		<li><code>msgSubject</code> - optional subject of the message. Empty string if not needed</li>
	 * 		<li><code>shouldHideButtonAtPosition1/2</code> - <code>HIDE_BUTTON</code>, or
	 * 													<code>SHOW_AND_SET_BUTTON</code> to show the button already set.
	 * 													Lower left button is #2, right button is #1.
	 * 		<li><code>toggleButton1/2CustomImage</code> - 0 to show the default images, or a drawable id
	 * 													to use instead. Unused if the buttons are hidden.</li>
	 * 		<li><code>currentMessage</code> - null if not needed, otherwise the message being answered</li>
	 * 		<li><code>recipErrMsg</code> - an error message that needs to be presented to the user</li>
	 * </ui>
	 * Small strings are initialized using the method <code>initializeStrings(...)</code>.
	 */
	private ComposeDetails details;
	
	private RelativeLayout composeLayout, scrollChild;
	private ScrollView scroll;
	private ToggleButton buttonToggle1, buttonToggle2;
	private EditText subjectEditText, bodyEditText;
	private TextView bodyTextView;
	private FrameLayout frameLayout;
	
	private ComposeRecipientField toField, ccField, patientField;
	private ComposeRecipientView toButtonLayout, ccButtonLayout, patientButtonLayout;
	
	private boolean supportsStatusValidation = false, searchingFromFocus = false;
	private int button2 = 0, button1 = 0;
	private boolean ccEnabled = false;
	
	private static int ACTIVITY_IB_SEARCH = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		refreshSupported = false;
		
		//click listener for labels, currently does nothing
		new OnClickListener() {
			public void onClick(View v) {}
		};
		
		//this button click listener is in charge of buttons that are used to start searches in fields
		searchListener = new OnClickListener() {
			public void onClick(View v) {
				//recover field that search is being opened for
				ImageButton sender = (ImageButton) v;
				// The tag must be the Integer field key (0 to, 1 cc, 2 patient); a missing tag
				// fails on unboxing.
				int field = (Integer) sender.getTag();
				
				//open search
				openSearch(field, getSearchText(field));
			}
		};
		
		//this edit text listener is in charge of setting up opening search when return is pressed wile
		//being in edit text mode
		editTextListener = new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				EditText ed = (EditText) v;
				String searchText = ed.getText().toString();
				
				// Empty text returns false, so the editor falls back to its default action.
				if (searchText.length() > 0) {
					//clear the search text after opening search, so it doesn't hang around if the
					//user doesn't do anything with it
					openSearch((Integer) ed.getTag(), searchText);
					ed.setText("");
					handled = true;
				}
				
				return handled;
			}
		};
		
		//this call back does two jobs, is used to remove recipient from this vc
		//and is used to open search from compose screen recipient views
		crvCallback = new IComposeRecipientViewCallback(){
			public void removeRecipient(int recipientType, String key) {
				ComposeActivity.this.removeRecipient(recipientType, key);
			}

			@Override
			public void openSearch(int recipientType, String searchString) {
				// Marks the search as started from a recipient view, so the result handler does
				// not refocus the edit text.
				searchingFromFocus = true;
				ComposeActivity.this.openSearch(recipientType, searchString);
			}
		};
		
		//get either new config details object or old details object, and set it up
		ComposeConfig config = (ComposeConfig) getLastCustomNonConfigurationInstance();
		
		if(config != null){

			this.details = config.details;
			
			this.supportsStatusValidation = config.supportsStatusValidation;

			this.toField = config.to;
			this.ccField = config.cc;
			this.patientField = config.patient;
			
		}else{

			Bundle incomingBundle = this.getIntent().getExtras();
			
			Bundle data = incomingBundle.getBundle("DetailsObject");

			
			// The index keys the details object held by the shared application, so details arrives
			// by reference rather than through the bundle.
			Integer index = new Integer(data.getInt("index"));
					
			this.supportsStatusValidation = data.getBoolean("supportsChangeStatusValidation");
			
			details = (ComposeDetails) HaikuApplication.getSharedApplication().getCollectionObject(index);

			// Strings are set only on a first launch. A restored details object already carries
			// them.
			details.initializeStrings(this.getString(R.string.compose), this.getString(R.string.ib_forward), this.getString(R.string.ib_compose_reply), this.getString(R.string.ib_format_msg_sent_by), this.getString(R.string.ib_view_only_below), this.getString(R.string.ib_removed_recipient), this.getString(R.string.ib_removed_recipients), this.getString(R.string.ib_reminder), this.getString(R.string.ib_format_reminder_subject), this.getString(R.string.self), this.getString(R.string.fw_), this.getString(R.string.re_) );

		}
		
		// Must run after the fields are restored or details is loaded: layoutTo, layoutCC and
		// layoutPatient only create a field when it is null, and the toolbar and subject read
		// details.
		this.setupLayout();
		
		// Toggle values carry over from the previous instance, matching the restored toggle views.
		if(savedInstanceState != null){
			if(savedInstanceState.getInt("button1", this.button1) != this.button1){
				this.toggleButton1();
			}
			if(savedInstanceState.getInt("button2", this.button2) != this.button2){
				this.toggleButton2();
			}
			this.buttonToggle1.setChecked(this.button1 == 1);
			this.buttonToggle2.setChecked(this.button2 == 1);
		}
		
		if(config != null){
			
			this.toButtonLayout.setEditText(config.toString);
			this.ccButtonLayout.setEditText(config.ccString);
			this.patientButtonLayout.setEditText(config.patientString);
			
			this.subjectEditText.setText(config.subjectString);
			this.bodyEditText.setText(config.bodyString);
			
			if(this.toField != null){
				this.setToState();
				
				ArrayList<ComposeRecipientObject> buttons = this.toField.getButtons();
				if(buttons != null && buttons.size() > 0){
					this.layoutToButtons(buttons);
				}
			}
			
			if(this.ccField != null){
				this.setCCState();
				
				ArrayList<ComposeRecipientObject> buttons = this.ccField.getButtons();
				if(buttons != null && buttons.size() > 0){
					this.layoutCCButtons(buttons);
				}
			}
			
			if(this.patientField != null){
				this.setPatientState();
				
				ArrayList<ComposeRecipientObject> buttons = this.patientField.getButtons();
				if(buttons != null && buttons.size() > 0){
					this.layoutPatientButtons(buttons);
				}
			}
			
			//enabled cc spot
			if(config.ccEnabled){
				this.ccButtonLayout.setVisibility(View.VISIBLE);
				this.ccEnabled = true;
				if((config.ccString != null) && (config.ccString.length() > 0)){
					this.ccButtonLayout.setEditText(config.ccString);
				}
			}
			
			// Reapplied after the setXState calls, because setPatientState can replace the patient
			// text with the no-patient string. Only non-empty saved text overrides it.
			if((config.toString != null) && (config.toString.length() > 0)){
				this.toButtonLayout.setEditText(config.toString);
			}
			
			if((config.patientString != null) && (config.patientString.length() > 0)){
				this.patientButtonLayout.setEditText(config.patientString);
			}
			
		}else{
			//we are creating a new state
			this.setComposeFieldAccess();
			
			// The cc field starts visible only when details supplied cc recipients.
			if(this.ccField.getfieldDataKeysCount() > 0){
				this.toggleCCField(); //shows CC field
			}
		}
		
		this.setContentView(this.frameLayout);
		
		// The frame's id 25 is set in setupLayout. The lookup must follow setContentView, since
		// findViewById searches the content view.
		this.rootIBFrame = (FrameLayout) this.findViewById(25);
	}

	/**
	 * Field objects are handed over by reference so recipients survive recreation. Typed text is
	 * read out of the views, and each view is null-checked because the layout may not be built
	 * yet.
	 */
	public Object onRetainCustomNonConfigurationInstance() {

		ComposeConfig config = new ComposeConfig();
		config.details = this.details;
		
		if(this.toButtonLayout != null){
			config.toString = this.toButtonLayout.getEditText();
		}
		
		if(this.ccButtonLayout != null){
			config.ccString = this.ccButtonLayout.getEditText();
		}
		
		if(this.patientButtonLayout != null){
			config.patientString = this.patientButtonLayout.getEditText();
		}
		
		if(this.subjectEditText != null){
			config.subjectString = this.subjectEditText.getText().toString();
		}

		if(this.bodyEditText != null){
			config.bodyString = this.bodyEditText.getText().toString();
		}
		
		config.to = this.toField;
		config.cc = this.ccField;
		config.patient = this.patientField;
		
		//enabled cc spot
		config.ccEnabled = this.ccEnabled;
		
		config.supportsStatusValidation = this.supportsStatusValidation;
		
		return config;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("button1", this.button1);
		outState.putInt("button2", this.button2);
	}

	//implement click listener for menu item
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = false;
		
		switch(item.getItemId()){
		
			case(R.id.menu_cc):
				this.toggleCCField();
				retVal = true;
				break;
			
			default:
				retVal = super.onOptionsItemSelected(item); //rely on super to get this option
				break;
		}

		return retVal;
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater infl = new MenuInflater(this.getApplication());
		//get menu from xml file
		infl.inflate(R.menu.inbasketcompose, menu);
		
		//prepare for possibility that the menu will be created AFTER we are setup
		MenuItem item = menu.findItem(R.id.menu_cc);
				
		//if cc is enabled, give user option to remove it, otherwise option to add it
		if(this.ccEnabled){
			item.setTitle(R.string.ib_remove_cc);
		}else{
			item.setTitle(R.string.ib_add_cc);
		}
		
		boolean retVal = super.onCreateOptionsMenu(menu);
		return retVal;
	}
	
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		MenuItem item = menu.findItem(R.id.menu_cc);
		
		//if CC access is disabled then disable mneu item
		if(details.ccFieldAccess == ComposeRecipientField.ACCESS_HIDDEN){
			item.setEnabled(false);
		}else{
		//otherwise give user the ability to add the field as enabled 
			//if cc is enabled, give user option to remove it, otherwise option to add it 
			if(this.ccEnabled){
				item.setTitle(R.string.ib_remove_cc);
			}else{
				item.setTitle(R.string.ib_add_cc);
			}
		}
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * getter method to recover search text 
	 * <br><br><b>NOTE:</b> this method is also responsible for clearing the search text from the button used to open search from
	 */
	private String getSearchText(int searchField){
		String retVal = "";
		
		switch (searchField) {
		case 2:
			retVal = this.patientButtonLayout.getEditText();
			this.patientButtonLayout.setEditText("");
			break;
		case 0:
			retVal = this.toButtonLayout.getEditText();
			this.toButtonLayout.setEditText("");
			break;
		case 1:
			retVal = this.ccButtonLayout.getEditText();
			this.ccButtonLayout.setEditText("");
			break;
		}
		
		return retVal;
	}
	
	/**
	 * A method to get a field's allowed entry status, returns true if the field only allows a single entry
	 * @param searchField
	 */
	private boolean getFieldEntryStatus(int searchField){
		int fieldAccess = -1;
		
		switch (searchField) {
		case 2:
			fieldAccess = this.patientField.accessType;
			break;
		case 0:
			fieldAccess = this.toField.accessType;
			break;
		case 1:
			fieldAccess = this.ccField.accessType;
			break;
		}
		
		return (fieldAccess == ComposeRecipientField.ACCESS_SINGLE_ENTRY);
	}
	
	/**
	 * Method to opens the search activity<br>
	 * 
	 * @param searchField - field key: 0 to, 1 cc, 2 patient
	 * @param searchString - the search string for the result list
	 */
	protected void openSearch(int searchField, String searchString){
		//setup intent and its data
		Intent intent = new Intent(this, IBSearchActivity.class);

		Bundle parameters = new Bundle();
		// These keys are read by IBSearchActivity.
		parameters.putInt("searchField", searchField);
		parameters.putString("searchString", searchString);
		parameters.putBoolean("isSingleEntry", this.getFieldEntryStatus(searchField));
		parameters.putBoolean("disabledClass", this.disableClassSearch(searchField));

		intent.putExtra("searchParams", parameters);

		//open up search vc
		this.startActivityForResult(intent, ComposeActivity.ACTIVITY_IB_SEARCH);
	}

	//method determines weither class search should be disabled for a given field
	private boolean disableClassSearch(int searchField){
		boolean retVal = false;
		
		if(searchField == 0){
			// Class search is disabled only for the to field, only outside a new compose, and only
			// when that field is single entry. validateToField rejects class entries in that same
			// case.
			if((this.details.composeType != ComposeActivity.COMPOSE_NEW) && (this.toField.accessType == ComposeRecipientField.ACCESS_SINGLE_ENTRY)){
				retVal = true;
			}
		}
		
		return retVal;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//forward call back to super
		super.onActivityResult(requestCode, resultCode, data);
		
		// The recipient view flag is read once and cleared for every search result, including
		// a cancelled one.
		boolean fromFocus = this.searchingFromFocus;
		if (requestCode == ComposeActivity.ACTIVITY_IB_SEARCH) {
			this.searchingFromFocus = false;
		}
		
		// With RESULT_OK the search activity is expected to return data carrying the "returnData"
		// bundle.
		if ((requestCode == ComposeActivity.ACTIVITY_IB_SEARCH) && (resultCode == RESULT_OK)) {
			//get return data
			Bundle returnData = data.getExtras().getBundle("returnData");
			boolean isError;
			
			isError = returnData.getBoolean("isError");
			//check for error
			if (isError) {
				
				String errorMsg = returnData.getString("errorMessage");

				this.showBasicAlert(errorMsg);
				
			} else {
			//otherwise continue to setup field etc

				//if we have a recipient search field
				int searchField = returnData.getInt("searchField");
				
				//split string to array then re-assign pieces to fields
				String searchAnswer = returnData.getString("searchResult");
				// The result is caret-separated as id^type^key; "a^b^c" gives recordID "a",
				// recordType "b", recordKey "c". Pieces after the third are ignored, and a result
				// with fewer than three pieces adds nothing.
				String[] tempAry = TextUtils.split(searchAnswer, "\\^");
				
				if (tempAry.length > 2) {
					ComposeRecipientObject object = new ComposeRecipientObject();
					object.recordID = tempAry[0];
					object.recordType = tempAry[1];
					object.recordKey = tempAry[2];
					//unique ID must be set so field will not have duplicates
					object.setUniqueID();
					
					ArrayList<ComposeRecipientObject> fieldArray = null;
					//pass returned object to appropriate field object 
					switch (searchField) {
					case 2:
						fieldArray = this.patientField.searchResult(object);
						break;
					case 0:
						fieldArray = this.toField.searchResult(object);
						break;
					case 1:
						fieldArray = this.ccField.searchResult(object);
						break;
					default:
						fieldArray = null;
					}
					
					//check that object was added
					if (fieldArray != null) {
						this.updateFieldLayouts(searchField, fieldArray);
					} // end of adding new recipient
					
					// A search opened from a recipient view skips refocusing once. The flag was
					// reset above so the next search opened by a button refocuses the field's edit text.
					if(fromFocus){
						
					}else{
					//focus next editText view
						//get and focus text view from next field
						switch (searchField) {
						case 2:
							this.patientButtonLayout.focusEditText(true);
							break;
						case 0:
							//focus edittext every time 
							this.toButtonLayout.focusEditText(true);
							break;
						case 1:
							this.ccButtonLayout.focusEditText(true);
							break;
						default:
							break;
						}
					}
					
				}

			}

		}

	}
	
	//sets stored access of fields, lays out buttons, set buttons to read only, and shows error messages 
	private void setComposeFieldAccess(){

		this.toField.setAccess(details.toFieldAccess, details.toFieldData);
		this.ccField.setAccess(details.ccFieldAccess, details.ccFieldData);
		this.patientField.setAccess(details.patFieldAccess, details.patFieldData);

		//get possible validation message
		if (details.recipErrMsg.length() > 0) {
			this.showBasicAlert(details.recipErrMsg);
		}

		//set any display buttons to read only functionality if needed
		//check the access level of buttons that show an empty buttons
		this.setToState();
		// Buttons are laid out only when the field holds data keys.
		if (this.toField.getfieldDataKeysCount() > 0) {
			this.layoutToButtons(this.toField.getButtons());
		}

		//visual indication
		this.setCCState();
		if (this.ccField.getfieldDataKeysCount() > 0) {
			this.layoutCCButtons(this.ccField.getButtons());
		}
		
		this.setPatientState();
		if (this.patientField.getfieldDataKeysCount() > 0) {
			this.layoutPatientButtons(this.patientField.getButtons());
		}

	}

	private void updateFieldLayouts(int searchField,
			ArrayList<ComposeRecipientObject> array) {
		switch (searchField) {
		case 0:
			this.layoutToButtons(array);
			break;
		case 1:
			this.layoutCCButtons(array);
			break;
		case 2:
			this.layoutPatientButtons(array);
			break;
		default:
			break;
		};
	}
	
	/**
	 * Removes selected recipient from its field and updates the field's layout
	 */
	private void removeRecipient(int recipientType, String recipientKey){
		ArrayList<ComposeRecipientObject> fieldArray = null;
		switch (recipientType) {

		case 0:
			
			//remove object
			this.toField.removeRecipient(recipientKey);
			fieldArray = this.toField.getButtons();
			
			break;
		case 1:

			//remove object
			this.ccField.removeRecipient(recipientKey);
			fieldArray = this.ccField.getButtons();
			
			break;
		case 2:
		
			//remove object
			this.patientField.removeRecipient(recipientKey);
			fieldArray = this.patientField.getButtons();
			
			break;
		default:
			break;
		};
		
		//layout buttons in appropriate field
		this.updateFieldLayouts(recipientType, fieldArray);
	}

	/**
	 * action performed by the menu item click to enable/disable CC
	 */
	private void toggleCCField(){

		//if cc is currently disabled
		if(ccEnabled == false){
				//show the ccButtonLayout
			this.ccButtonLayout.setVisibility(View.VISIBLE);
			
			//make sure the layout is finished right away
			this.ccButtonLayout.post(new Runnable() {
				public void run() {
					ccButtonLayout.requestLayout();
				}
			});
				//cc is now enabled
			ccEnabled = true;
		}else{
			//otherwise hide a visible cc button layout
			this.ccButtonLayout.setVisibility(View.GONE);
			
			//remove cc buttons
			ccField.removeAllRecipients();
			this.ccButtonLayout.setRecipients(new ArrayList<ComposeRecipientObject>());
			
			ccEnabled = false;
		}
	}
	
	/*
	 * toggle lower left toggle button state 
	 **/
	private void toggleButton2(){
		// button2 alternates between 0 and 1 and is read only when building flag params.
		button2 = (button2 + 1) % 2;
	}
	
	/*
	 * toggle upper right toggle button state 
	 **/
	private void toggleButton1(){
		// button1 alternates between 0 and 1. The to field changes only when the current message
		// has responsibility. On: single entry with a limit of 1. Off: ACCESS_UNRESTRICTED with a
		// limit of -1.
		button1 = (button1 + 1) % 2;
		if(this.details.currentMessage != null && this.details.currentMessage.hasResponsibility){
			
			// Counted before the access change. With any existing recipient, adding more is
			// blocked. More than one recipient is rejected by validateToField at send.
			int toFieldRecipients = this.toField.getfieldDataKeysCount();
			if(button1 == 1){
				//update toField access 
				this.toField.accessType = ComposeRecipientField.ACCESS_SINGLE_ENTRY;
				//limit the field to one recipient
				
				this.toButtonLayout.setMaxRecipients(1);
				if(toFieldRecipients > 0){
					this.toButtonLayout.preventAddingRecipients();
				}
				
			}else{
				//update toField access again
				this.toField.accessType = ComposeRecipientField.ACCESS_UNRESTRICTED;
				//allow adding recipients again
				this.toButtonLayout.setMaxRecipients(-1);
				this.toButtonLayout.allowAddingRecipients();
			}
		}
	}
	
	private void completeSendingMessage(){
		
		//update message if needed
		this.messageSentSuccessfully();
		
		//close this view
		
		Intent data = new Intent();
		Bundle returnData = new Bundle();
		// The caller reads the "delete" flag from the "returnData" bundle.
		returnData.putBoolean("delete", this.removeOriginalMessage());		
		data.putExtra("returnData", returnData);
		this.setResult(RESULT_OK, data);
		
		this.finish();
	}

	//whether the original message should be removed from the inbox after sending
	private boolean removeOriginalMessage(){
		//add results forward situation
		return ((this.details.messageType == 8) && (this.details.composeType == ComposeActivity.RESULTS_FORWARD) && (this.button1 == 1));
	}
	
	/**
	* rule is 
	* - for commands 102 and 118 mark the message status as 3
	* - otherwise if the message has responsibility and the complete toggle is on, mark it completed
	**/
	private void messageSentSuccessfully(){
		// Without a current message nothing changes. Commands 102 and 118 set status 3 whatever
		// the toggle state.
		if(this.details.currentMessage != null){

			switch(this.details.HICCommandID){
			
			case 102:
			case 118:
				this.details.currentMessage.status = 3;
				break;

			default:
				if(this.details.currentMessage.hasResponsibility && (this.button1 == 1)){
					this.details.currentMessage.status = 5; //completed
					this.details.currentMessage.responsibility = 5; //completed
					this.details.currentMessage.hasResponsibility = false;
				}
			}
		}
	}

	// validate the message, before sending it off to other stuff
	// this should also assemble the numbers and other values, for the message
	private void validate(){

		// Routing params are to|cc|patient|messageType|id| with the entry strings as built by the
		// fields. Example: to "x", empty cc and patient, type 8, id 42 give "x|||8|42|".
		StringBuilder buff = new StringBuilder();
		
		if(this.validateToField()){

			buff.append(this.toField.delimitedStringOfEntires());
			buff.append("|").append(this.ccField.delimitedStringOfEntires());
			buff.append("|").append(this.patientField.delimitedStringOfEntires());

			// for the message type
			buff.append("|").append(this.details.messageType);
			// for the message ID
			buff.append("|").append(this.details.id);

			//for custom params
			buff.append("|");
			// Flag params. With both toggles shown, toggle 2 off and toggle 1 on give "|1", and
			// both on give "1|1". With only toggle 1 shown and on, the result is "1". With both
			// hidden it is "".
			StringBuilder buff2 = new StringBuilder();

			// flag for the lower left toggle button, if it is shown
			if(this.details.shouldHideButtonAtPosition2 != ComposeDetails.HIDE_BUTTON){

				if(button2 == 1){
					buff2.append("1|");
				} else {
					buff2.append("|");
				}
			}

			if(this.details.shouldHideButtonAtPosition1 != ComposeDetails.HIDE_BUTTON){

				if(button1 == 1){
					buff2.append("1");
				}
			}

			//set to true if we need to change status based on successfully sending message
			boolean shouldChangeStatus = false;
			switch(this.details.HICCommandID){
			
			case 102:
			case 118:
			case 106:
				// With validation supported, the command and membership are appended. Example:
				// both toggles shown and off, command 106, membership m give "||106|m". Without
				// support the status is changed on the client after a successful send.
				if(this.supportsStatusValidation){
					buff2.append("|").append(this.details.HICCommandID).append("|");
					
					if(this.details.currentMessage != null){
						buff2.append(this.details.currentMessage.membership);
					}
				}else{
					shouldChangeStatus = true; //status validation not supported, so the status is changed after the message is sent
				}
				break;
			
			}

			this.sendMessageWithInfo(buff.toString(),buff2.toString(), shouldChangeStatus);

		}

	}

	/**
	 * sends the message with the given routing and flag params
	 */
	private void sendMessageWithInfo(String customParams, String flagParams, final boolean shouldChangeStatus){

		//save reference to activity in order to have it during processing, and use in sub method, etc
		final ComposeActivity activity = this;
		
		IICConnectionCallback callback = new IICConnectionCallback.SimpleICConnectionCallback(){
			
			public void requestWillBegin(ICConnection connection){
				
				activity.showPleaseWaitDialog(activity.getString(R.string.ib_sending_message), connection);
				
			}
			
			public void requestFinished(ICConnection conn, Object returnValue, ICError error){


				if(error != null){ 
					//show error message					
					error.showAlert(activity);
					activity.clearPleaseWaitDialog();

				}else{
					
					
					//check success 
					String response = (String) returnValue;
					
					// Only a response that converts to 1 counts as sent. Anything else keeps the
					// screen open and dismisses the wait dialog.
					int res = DateSerialUtil.parseInt(response, 0);
					
					if(res != 1){
						
						// A response without a pipe is shown to the user as is. An empty response
						// splits into no pieces and shows no alert.
						String[] msgParts = TextUtils.split(response,"\\|");
						
						//we don't support status validation
						if(msgParts.length == 1){
							activity.showBasicAlert(response);
						}else if(msgParts.length > 1){
							if(supportsStatusValidation){
							}
						}
						
						activity.clearPleaseWaitDialog();

					}else{ 
						//message was sent
						if(shouldChangeStatus && (activity.details.currentMessage != null)){
							// Sends status 3 only for commands 102, 118 and 106 when the server
							// did not validate the status itself.
							activity.details.currentMessage.sendStatusUpdate(3, activity.details.messageType, activity, true);
						}
						
						activity.completeSendingMessage();
					}
				} 

			}
		}; //END callback

		/* --Call to web service-- */
		ICConnection conn = ICHelper.getIBMessageSendingConnection( 
				details.composeType,
				customParams,
				flagParams,
				this.getSubjectString(),
				this.getMessageString(""),
				callback);

		conn.begin();
	}
	
	private String getSubjectString(){
		
		return this.subjectEditText.getText().toString();
	}
	
	/**
	 * This method returns the message body for the message, with new lines replaced by the given delimiter.
	 * If the delimiter is an empty string, the <br> tag will be used.
	 */
	private String getMessageString(String replyDelimiter){
		
		// An empty delimiter becomes "<br>", so "a\nb" is sent as "a<br>b". A null delimiter would
		// throw.
		if(replyDelimiter.length() == 0)
			replyDelimiter = "<br>";
		
		String temp = this.bodyEditText.getText().toString();		
		return temp.replace("\n", replyDelimiter);
		
	}
	
	
	private boolean validateToField(){
		boolean res = false;
		// An empty entry string means no recipient, and sending is refused.
		String recipainetEntries = this.toField.delimitedStringOfEntires();
		
		//check that to field has recipients
		if (recipainetEntries.length() == 0) {
			//alert user of error
			this.showBasicAlert(this.getString(R.string.a_recipient_is_required_before_sending_the_message));
		}else{

			//single entry fields allow only one recipient, and no class, ad hoc or excluded recipients
			if(this.toField.accessType == ComposeRecipientField.ACCESS_SINGLE_ENTRY){

				// Checks run in this order, so only the first rule broken is reported.
				if(this.toField.getfieldDataKeysCount() > 1){
					this.showBasicAlert(getString(R.string.ib_should_be_only_one_recipient));
				}else if(recipainetEntries.contains("^C^0")){
					this.showBasicAlert(getString(R.string.ib_class_recipients_not_allowed));
				}else if(recipainetEntries.contains("^A^0")){
					this.showBasicAlert(getString(R.string.ib_adhoc_recipients_not_allowed));
				}else if(recipainetEntries.contains("^X^0")){
					this.showBasicAlert(getString(R.string.ib_excluded_recipients_not_allowed));
				}else{
					res = true;
				}
			}else{
				res = true; //single validation not in order (proceed with true)
			}
		}

		return res;
	}
	
	private void showBasicAlert(String msg){
		AlertDialog.Builder  alert = new AlertDialog.Builder(this);
		alert.setMessage(msg);
		alert.setPositiveButton(this.getString(R.string.ok),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		alert.show();
	}
	
	
	// //////////////////////////////////////////////
	// below here is the UI Setup //
	// ////////////////////////////////////////////
	
	/*
	 * OnClickListener variables
	 *
	 Objective is to only create 1 instance of each click listener 
	 */
	private OnClickListener searchListener;
	private OnEditorActionListener editTextListener;
	private IComposeRecipientViewCallback crvCallback;

	/**
	 * Size and parent id are set in the layout tool bar method
	 */
	private void setupLayout(){
		
		this.frameLayout = new FrameLayout(this);
		// Ids 1 to 25 are set by hand and used in layout rules and in onCreate's lookup. They must
		// stay unique within the hierarchy.
		this.frameLayout.setId(25); //set ID on layout
		
		LayoutParams frameLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		this.frameLayout.setLayoutParams(frameLayoutParams);
		
		//base is where the methods will start building the view
		this.composeLayout = new RelativeLayout(this);
		this.composeLayout.setId(22);
		
		LayoutParams baseParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		this.composeLayout.setLayoutParams(baseParams);
		this.composeLayout.setBackgroundResource(R.color.default_background_color);
		this.composeLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
		
		// set up scroll view
		int focusViewID = this.layoutToolbar();  //build the toolbar first

		//B. scroll view
		this.scroll = new ScrollView(this);
		this.scroll.setId(23);
		LayoutParams temp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		temp.addRule(RelativeLayout.BELOW, focusViewID);
		this.scroll.setPadding(0, DisplayUtils.dpToPixels(5), 0, 0);
		scroll.setLayoutParams(temp);
		scroll.setBackgroundResource(R.color.default_background_color);
		// child relative layout used for below elements
		this.scrollChild = new RelativeLayout(this);
		this.scrollChild.setId(24);
		LayoutParams temp3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.scrollChild.setLayoutParams(temp3);
		
		//C. Add to container
		this.scroll.addView(this.scrollChild);

		// lay out this sub-part of the UI
		focusViewID = this.layoutTo(focusViewID);

		// lay out CC part
		focusViewID = this.layoutCC(focusViewID);

		// lay out Patient part
		focusViewID = this.layoutPatient(focusViewID);

		// lay out subject part
		focusViewID = this.layoutSubject(focusViewID);

		// lay out message body
		this.layoutMessage(focusViewID);
		
		//add to base
		this.composeLayout.addView(this.scroll);
		
		this.frameLayout.addView(this.composeLayout);

	}

	//lays out toolbar below baselayout and sets ID's to values
	/*
	Toolbar
    ---------------------------------------
    |Toolbar |                      | Send |
    ---------------------------------------  
	*/
	private int layoutToolbar(){
		// note: base Layout has already been setup
		// all views, defined by their functionality and minimum UI
		// with id's
		RelativeLayout toolBar = new RelativeLayout(this);
		TextView titleText = new TextView(this);
		Button sendButton = new Button(this);

		// toolBar id that will be returned
		toolBar.setId(1);

		// titleText label
		titleText.setId(2);

		sendButton.setId(3);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPixels(50));
		toolBar.setLayoutParams(params);
		toolBar.setBackgroundResource(R.drawable.ib_area_background);

		// set title text layout options and added to mainLayout
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Keeps the title left of the send button, so a long title is ellipsized instead of
		// overlapping it.
		textParams.addRule(RelativeLayout.LEFT_OF, sendButton.getId());
		textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		textParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		textParams.leftMargin = DisplayUtils.dpToPixels(5);
		titleText.setLayoutParams(textParams);
		titleText.setGravity(Gravity.CENTER_VERTICAL);
		titleText.setText(details.toolbarTitle);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP , 22);
		titleText.setShadowLayer(1,0,1,Color.BLACK);
		titleText.setTextColor(Color.WHITE);
		titleText.setTypeface(null,Typeface.BOLD);
		titleText.setSingleLine(true);
		TextUtils.TruncateAt ellipse = TextUtils.TruncateAt.END;
		titleText.setEllipsize(ellipse);
		toolBar.addView(titleText);

		// set sendButton layout options and added to mainLayout
		RelativeLayout.LayoutParams sendButtonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
		sendButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT , RelativeLayout.TRUE);
		sendButtonParams.addRule(RelativeLayout.CENTER_VERTICAL , RelativeLayout.TRUE);
		sendButton.setLayoutParams(sendButtonParams);
		sendButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		sendButton.setBackgroundResource(R.drawable.default_button);
		sendButton.setPadding(sendButton.getPaddingLeft()+ DisplayUtils.dpToPixels(8) , sendButton.getPaddingTop() ,sendButton.getPaddingRight()+ DisplayUtils.dpToPixels(8),sendButton.getPaddingBottom());
		sendButton.setText(this.getString(R.string.send));
		// add a click listener to handle taping the button
		sendButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The message is sent only when the to field passes validation.
				validate(); // validates the info in the to field, and sends it
			}
		});

		toolBar.addView(sendButton);
		this.composeLayout.addView(toolBar);

		// returns toolBar ID
		return toolBar.getId();
	}
	//END of layoutToolbar method
	
	//lays out the to field and its related views, at the top of the scroll child
	/* 
	labelTO            labelTO    (disappears)
	------------------------------------------------
	|buttonPlaceHolder  |toButtonLayout             | 
	| (frame layout)    |                           | 
	------------------------------------------------  
	NOTE: the button left side widget will open the search activity
	*/
	private int layoutTo(int upperFocus) {
		if(this.toField == null){
			//create field
			this.toField = new ComposeRecipientField();
			this.toField.initialize(0);
		}
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// Anchored to the top of scrollChild. The upperFocus id belongs to the toolbar in another
		// parent, so no BELOW rule is used.
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP , RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT , RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT , RelativeLayout.TRUE);
		params.leftMargin = DisplayUtils.dpToPixels(3);
		params.rightMargin = DisplayUtils.dpToPixels(3);
		
		//composeRecipient view layout
		this.toButtonLayout = new ComposeRecipientView(this);
		this.toButtonLayout.callback = crvCallback;
		this.toButtonLayout.setFieldTag(0);
		this.toButtonLayout.setId(4);
		this.toButtonLayout.setLayoutParams(params);
		
		this.toButtonLayout.setLabelText(this.getString(R.string.to));
		
		this.toButtonLayout.setEditTextListner(this.editTextListener);
		this.toButtonLayout.setButtonListener(this.searchListener);

		/**
		 * Add all children to the scroll view
		 */
		this.scrollChild.addView(this.toButtonLayout); 
		
		// this method returns the id of the to button layout
		return this.toButtonLayout.getId();
	}

	//sets visual cue to indicate field is disabled
	private void setToState(){
		// Access values above 2 show the field disabled.
		if(this.toField.accessType > 2){
			
			this.toButtonLayout.disableMe();
			
		}
	}
	//put the buttons in the TO stack view
	private void layoutToButtons(ArrayList<ComposeRecipientObject> buttons) {
		this.toButtonLayout.setRecipients(buttons);
	}
	
	/**
	 * Creates the Cc button layout and places it below the given view
	 * @param upperFocus - the id to anchor the cc field to
	 * @return the id of the CC button layout
	 */
	private int layoutCC(int upperFocus) {

		if(this.ccField == null){
			//setup cc field
			this.ccField = new ComposeRecipientField();
			this.ccField.initialize(1);
		}
		
		// set the cc layout params as a RelativeLayout and all the way
		// to the left
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW , upperFocus);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT , RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT , RelativeLayout.TRUE);
		params.leftMargin = DisplayUtils.dpToPixels(3);
		params.rightMargin = DisplayUtils.dpToPixels(3);
		

		//composeRecipient view layout
		this.ccButtonLayout = new ComposeRecipientView(this);
		
		this.ccButtonLayout.callback = crvCallback;
		this.ccButtonLayout.setFieldTag(1);
		this.ccButtonLayout.setId(8);
		this.ccButtonLayout.setLayoutParams(params);
		
		this.ccButtonLayout.setLabelText(this.getString(R.string.ib_cc));

		this.ccButtonLayout.setEditTextListner(this.editTextListener);
		this.ccButtonLayout.setButtonListener(this.searchListener);
		
		// add the cc button layout to the main layout
		this.scrollChild.addView(this.ccButtonLayout);
		// hidden by default
		this.ccButtonLayout.setVisibility(View.GONE);
		
		// this methods returns the id of the CC StackView if the method needs
		// to anchor a next view to it
		return this.ccButtonLayout.getId();

	}
	//put the buttons in the CC stack view
	private void layoutCCButtons(ArrayList<ComposeRecipientObject> buttons) {

		this.ccButtonLayout.setRecipients(buttons);
	}
	/*
	 * cc LABEL             cc LABEL?   (disappears)
	------------------------------------------------
	|Cc StackViewPlaceHolder  |Cc StackView           | (On left places a button to launch the search if not in disabled mode)
	|                         |                       |
	----------------------------------------------- 
	 * */
	/**
	 * Sets the CC as not selectable, so user doesn't pick them
	 */
	private void setCCState(){
		
		if(this.ccField.accessType > 2){
			
			this.ccButtonLayout.disableMe();
			
		}
	}

	/*
	 * Patient stackview label, and layout below cc field
	 * 
	 * patient LABEL
	--------------------------------------
	|Patient StackView                    |
	| (title label over same size )       |
	--------------------------------------
	 * */
	
	private int layoutPatient(int upperFocus){
		if(this.patientField == null){
			//setup patient field
			this.patientField = new ComposeRecipientField();
			this.patientField.initialize(2);
		}
		
		// set the patient layout params as a RelativeLayout and all the way
		// to the left
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW , upperFocus);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT , RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT , RelativeLayout.TRUE);
		params.leftMargin = DisplayUtils.dpToPixels(3);
		params.rightMargin = DisplayUtils.dpToPixels(3);
		
		//composeRecipient view layout
		this.patientButtonLayout = new ComposeRecipientView(this);
		
		this.patientButtonLayout.callback = crvCallback;
		// The patient field holds at most one recipient.
		this.patientButtonLayout.setMaxRecipients(1);
		this.patientButtonLayout.setFieldTag(2);
		this.patientButtonLayout.setId(12);
		this.patientButtonLayout.setLayoutParams(params);
		
		this.patientButtonLayout.setLabelText(this.getString(R.string.patient));
		
		this.patientButtonLayout.setEditTextListner(this.editTextListener);
		this.patientButtonLayout.setButtonListener(this.searchListener);
		
		//add stack view to scroll child
		this.scrollChild.addView(this.patientButtonLayout); //stackview layout

		// this method returns the id of the patient button layout if the method needs
		// to anchor a next view to it
		return this.patientButtonLayout.getId();

	}
	
	//put the buttons in the patient stack view
	private void layoutPatientButtons(ArrayList<ComposeRecipientObject> buttons) {

		this.patientButtonLayout.setRecipients(buttons);
	}
	
	//Sets the patient stackview as not selectable, so user doesn't pick them
	private void setPatientState(){
		
		// A disabled patient field with no recipient shows the no-patient text in its edit text.
		if(this.patientField.accessType > 2){
			
			//check for zero recipients and display none
			if(this.patientField.getfieldDataKeysCount() == 0){
				
				this.patientButtonLayout.setEditText(getString(R.string.ib_no_patient));
			}
			
			this.patientButtonLayout.disableMe();
			
		}
	}
	
	/*
	 * 
	 * --------------------------------------------
	|subjectEditText               |buttonToggle1|
	|(has bottom margin)           | buttonToggle2
	---------------------------------------------
	 * 
	 * subject edit text with the two toggle buttons placed over its right side
	 *  */
	private int layoutSubject(int upperFocus) {

		// layout the subject text edit box
		this.subjectEditText = new EditText(this);
		this.subjectEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		this.subjectEditText.setMaxLines(1);
		this.subjectEditText.setLines(1);
		this.subjectEditText.setBackgroundResource(R.drawable.searchfield_background);

		this.buttonToggle1 = new ToggleButton(this);
		this.buttonToggle2 = new ToggleButton(this);

		// id's for all the toggle buttons
		this.subjectEditText.setId(16); //subjectEditText
		this.buttonToggle1.setId(17);
		this.buttonToggle2.setId(18);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.BELOW , upperFocus);
		params.leftMargin = DisplayUtils.dpToPixels(3);
		params.rightMargin = DisplayUtils.dpToPixels(3);

		this.subjectEditText.setLayoutParams(params);
		this.subjectEditText.setHint(this.getString(R.string.ib_subject));
		this.subjectEditText.setHintTextColor(getResources().getColor(R.color.ib_compose_label_color));
		this.subjectEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		
		//create padding for image to go over
		this.subjectEditText.setPadding(this.subjectEditText.getPaddingLeft(), this.subjectEditText.getPaddingTop() + DisplayUtils.dpToPixels(6), DisplayUtils.dpToPixels(70), this.subjectEditText.getPaddingBottom() + DisplayUtils.dpToPixels(6));
		
		//set pre-coded defaults
		String tempString = this.details.msgSubject;
		
		// msgSubject must be non-null. An empty subject leaves the hint showing.
		if(tempString.length() > 0){
			this.subjectEditText.setText(tempString);	
		}
		
		this.scrollChild.addView(this.subjectEditText);

		// subject text edit config section
		////////////////////////////////////////////////////////

		// toggle button layout, all the same size 24x24
		int margin = DisplayUtils.dpToPixels(10);
		int topOffset = margin + 0;
		int subTextID = this.subjectEditText.getId();
		
		RelativeLayout.LayoutParams buttParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPixels(24), DisplayUtils.dpToPixels(24));
		buttParams.addRule(RelativeLayout.ALIGN_TOP,subTextID);
		buttParams.addRule(RelativeLayout.ALIGN_BOTTOM,subTextID);
		// Toggle 1 is aligned to the subject's right edge and toggle 2 sits left of it, both
		// overlapping the edit text.
		buttParams.addRule(RelativeLayout.ALIGN_RIGHT,subTextID);
		buttParams.setMargins(DisplayUtils.dpToPixels(5), topOffset, margin, margin);

		this.buttonToggle1.setLayoutParams(buttParams);
		this.buttonToggle1.setTextOff("");
		this.buttonToggle1.setTextOn("");
		this.buttonToggle1.setBackgroundColor(Color.TRANSPARENT);
		this.buttonToggle1.setOnClickListener(
			new OnClickListener(){
				public void onClick(View arg){
					toggleButton1();
				}
			}
		);
		this.scrollChild.addView(this.buttonToggle1);

		// 2nd toggle button layout and config address
		buttParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPixels(24), DisplayUtils.dpToPixels(24));
		buttParams.addRule(RelativeLayout.ALIGN_TOP,subTextID);
		buttParams.addRule(RelativeLayout.ALIGN_BOTTOM,subTextID);
		buttParams.addRule(RelativeLayout.LEFT_OF,this.buttonToggle1.getId());
		buttParams.setMargins(margin, topOffset, 0, margin);

		this.buttonToggle2.setLayoutParams(buttParams);
		this.buttonToggle2.setTextOff("");
		this.buttonToggle2.setTextOn("");
		this.buttonToggle2.setBackgroundColor(Color.TRANSPARENT);
		this.buttonToggle2.setOnClickListener(
			new OnClickListener(){
				public void onClick(View arg){
					toggleButton2();
				}
			});		
		this.scrollChild.addView(this.buttonToggle2);
		

		// Runs after layoutTo has created toField and toButtonLayout, because toggleButton1 may
		// change the to field's access and recipient limit.
		this.setToggleButtons();
		
		// return the id needed to anchor next view against
		return this.subjectEditText.getId();
	}
	
	/**
	 * set up the toggle buttons
	 */
	private void setToggleButtons(){
		
		//layout first set of toggle buttons 
		int toggleButtonImage;
		
		if(this.details.shouldHideButtonAtPosition1 == ComposeDetails.HIDE_BUTTON){
			
			this.buttonToggle1.setVisibility(View.GONE);
			
		}else{ 
			
			//get custom image, replace with default if not set
			toggleButtonImage = this.details.toggleButton1CustomImage;

			// 0 selects the default image.
			if(toggleButtonImage == 0){
				toggleButtonImage = R.drawable.selector_bubble_hipriority;
			}

			this.buttonToggle1.setButtonDrawable(toggleButtonImage);
			this.buttonToggle1.setVisibility(View.VISIBLE);
			
			//toggle switch up if needed 
			boolean selected = false;
			//default state is given
			if(this.details.shouldHideButtonAtPosition1 == ComposeDetails.SHOW_AND_SET_BUTTON){
				selected = true;
				// Goes through toggleButton1 instead of setting button1, so a preset toggle also
				// applies the single-recipient rule to the to field. setChecked below does not
				// fire the click listener, so the state is not flipped twice.
				this.toggleButton1();
			}
			
			this.buttonToggle1.setChecked(selected);
		}


		//layout second set of toggle buttons
		if(this.details.shouldHideButtonAtPosition2 == ComposeDetails.HIDE_BUTTON){
			
			this.buttonToggle2.setVisibility(View.GONE);
			
		}else{

			//get custom image, replace with default if not set
			toggleButtonImage = this.details.toggleButton2CustomImage; 
			
			if(toggleButtonImage == 0){
				toggleButtonImage = R.drawable.selector_bubble_callme;
			}
			
			this.buttonToggle2.setButtonDrawable(toggleButtonImage);
			this.buttonToggle2.setVisibility(View.VISIBLE);
			
			//toggle switch up if needed 
			boolean selected = false;
			//default state is given
			if(this.details.shouldHideButtonAtPosition2 == ComposeDetails.SHOW_AND_SET_BUTTON){
				selected = true;
				this.toggleButton2();
			}
			this.buttonToggle2.setChecked(selected);
		}
	}
	
	/*
	Wrap a relative layout arround both the EditText for the 
	body, and the TextView for the previous message body
	-----------------------------
	|EditText                   |
	| for new message body      |
	-----------------------------
	-----------------------------
	| TextView                  |
	| for original message body |
	-----------------------------
	 */
	private int layoutMessage(int upperFocus){
		//build layout for the edit text and label
		RelativeLayout messageLayout = new RelativeLayout(this);
		//edit text before text labal
		this.bodyEditText = new EditText(this);
		this.bodyEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		this.bodyEditText.setBackgroundResource(R.drawable.searchfield_background);
		
		//text view sesssion
		this.bodyTextView = new TextView(this);
		bodyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

		// message body layout container
		messageLayout.setId(19);
		
		// edit text message body layout
		this.bodyEditText.setId(20);
		
		//text view message body layout
		this.bodyTextView.setId(21);

		RelativeLayout.LayoutParams messageTextPram = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The message block fills the rest of scrollChild below the subject.
		messageTextPram.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM , RelativeLayout.TRUE);
		messageTextPram.addRule(RelativeLayout.ALIGN_PARENT_LEFT , RelativeLayout.TRUE);
		messageTextPram.addRule(RelativeLayout.ALIGN_PARENT_RIGHT , RelativeLayout.TRUE);
		messageTextPram.addRule(RelativeLayout.BELOW , upperFocus);
		messageTextPram.bottomMargin = DisplayUtils.dpToPixels(3);
		messageTextPram.leftMargin = DisplayUtils.dpToPixels(3);
		messageTextPram.rightMargin = DisplayUtils.dpToPixels(3);
		messageLayout.setLayoutParams(messageTextPram);

		////////////////////////
		RelativeLayout.LayoutParams messageTextEditPram = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		messageTextEditPram.addRule(RelativeLayout.ALIGN_PARENT_TOP , RelativeLayout.TRUE);
		messageTextEditPram.addRule(RelativeLayout.ALIGN_PARENT_LEFT , RelativeLayout.TRUE);
		messageTextEditPram.addRule(RelativeLayout.ALIGN_PARENT_RIGHT , RelativeLayout.TRUE);
		this.bodyEditText.setLayoutParams(messageTextEditPram);
		this.bodyEditText.setHint(this.getString(R.string.ib_message_text));
		this.bodyEditText.setHintTextColor(getResources().getColor(R.color.ib_compose_label_color));
		this.bodyEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		this.bodyEditText.setHorizontallyScrolling(false);
		this.bodyEditText.setSingleLine(false);
		this.bodyEditText.setMinLines(3); 
		this.bodyEditText.setGravity(Gravity.TOP);
		
		//add vertical padding to the edit text
		this.bodyEditText.setPadding(this.bodyEditText.getPaddingLeft(), this.bodyEditText.getPaddingTop() + DisplayUtils.dpToPixels(6), this.bodyEditText.getPaddingRight() , this.bodyEditText.getPaddingBottom() + DisplayUtils.dpToPixels(6));
		
		messageLayout.addView(this.bodyEditText); 
		//set up textLabel
		RelativeLayout.LayoutParams textViewParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textViewParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT , RelativeLayout.TRUE);
		textViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT , RelativeLayout.TRUE);
		textViewParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM , RelativeLayout.TRUE);
		textViewParam.addRule(RelativeLayout.BELOW , this.bodyEditText.getId());
		this.bodyTextView.setLayoutParams(textViewParam);
		this.bodyTextView.setGravity(Gravity.TOP);
		String tempString = this.details.prevMsgBody;

		if(tempString.length() > 0){
			// A leading newline separates the original text from the edit box. With no original
			// text the view is removed from the layout.
			this.bodyTextView.setText( "\n" + tempString);	
		}else{
			//no previous message, take the view out
			this.bodyTextView.setVisibility(View.GONE);
		}

		messageLayout.addView(this.bodyTextView); 

		//add to sub layout to container
		this.scrollChild.addView(messageLayout);

		return messageLayout.getId();
	}
	
}
