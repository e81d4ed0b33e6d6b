package com.brivitra.haiku.android.inbasket;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.brivitra.haiku.android.HaikuStandaloneActivity;
import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.interconnect.ICConnection;
import com.brivitra.haiku.android.interconnect.ICError;
import com.brivitra.haiku.android.interconnect.IICConnectionCallback;
import com.brivitra.haiku.android.interconnect.requestresults.ClinicalReviewListResult;
import com.brivitra.haiku.android.interconnect.requestresults.FindPatientResult;
import com.brivitra.haiku.android.utils.ICHelper;
import com.brivitra.haiku.android.utils.ToolTip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * IBSearchActivity -  is a HaikuStandaloneActivity implemented in order to facilitate the searching
 * of users, pools, classes and patients.
 * 
 * @see HaikuStandaloneActivity
 */
public class IBSearchActivity extends HaikuStandaloneActivity
{
	// List view of results
	private ListView listView;
	// String that was actually searched for
	private String searchString;
	// Current valid list of patients
	private ArrayList<Patient> patientResult;
	// Current valid list of classes
	private ArrayList<String> classResult;		
	// Current valid list of users
	private ArrayList<HashMap<String, String>> userResult;
	// Buttons for User/Pools/Classes
	private Button userButton;
	private Button poolButton;
	private Button classButton;
	// Text box for search
	private EditText searchBox;
	// true if class search is disabled
	private boolean disableClassSearch = false;
	// true if only a single recipient entry is allowed
	private boolean isSingleEntry = false;
	// Following are state-machines for handling internal wizard
	private static final int USER_SEARCH = 0;
	private static final int POOL_SEARCH = 1;
	private static final int CLASS_SEARCH = 2;
	private static final int PATIENT_SEARCH = 3;
	private static final int ADHOC_RECIPIENT = 4;
	private static final int EXCLUDE_USER_SEARCH = 5;
	// Type of result upon successful return
	private int searchType;
	// Message ID passed to the search connections (always empty)
	private String messageID;
	// Connection object for handling communications back and forth
	private ICConnection currentConnection;
	// Footer for handling 'more' command
	private View footer;	
	// Return data that is returned upon successful completion
	private String returnData;
	// Result count at which the 'more' footer is shown
	private static final int MAX_NUM_RESULTS = 50;
	// Display results to user vs. dropping back to origin Activity
	private boolean returnOneResult;
	// determines if a 'more' listener exists
	private boolean footerExists;
	// Boolean used within the context of resultTapped to see if there is
	// only one result
	private boolean oneResult;
	// TextView that is called if no results are retrieved
	private TextView empty;
	// Field being searched
	private int searchField;
	// Layout for upc buttons
	private LinearLayout upcButtons;
	// Error message based on recipient input
	private String errorMessage;
	// Does error message exist
	private boolean isError = false;
	
	// Graphics for class
	private final int leftPressed = R.drawable.togglebutton_left_pressed;
	private final int middlePressed = R.drawable.togglebutton_middle_pressed;
	private final int rightPressed = R.drawable.togglebutton_right_pressed;
	private final int leftUnpressed = R.drawable.togglebutton_left_unpressed;
	private final int middleUnpressed = R.drawable.togglebutton_middle_unpressed;
	private final int rightUnpressed = R.drawable.togglebutton_right_unpressed;
	private final int unpressedColor = Color.BLACK;
	private final int pressedColor = Color.WHITE;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Get data from parent activity
		Intent intent = getIntent();
		// The launching intent must carry a "searchParams" bundle. A searchField of 2 selects a
		// patient search, and any other value starts as a user search.
		Bundle map = intent.getExtras().getBundle("searchParams");
		searchField = map.getInt("searchField");
		searchString = map.getString("searchString");	
		disableClassSearch = map.getBoolean("disabledClass");
		isSingleEntry = map.getBoolean("isSingleEntry");
		returnOneResult = false;
		isError = false;
		
		
		// Assign initial search type (must be an int)
		searchType = (searchField == 2) ? 3 : 0;
		
		// Modifiers are only parsed for a non-empty string; an empty one opens the search view
		// directly.
		checkRecipientModifiers();
	}
	
	/**
	 * checkRecipientModifiers() -  this function attempts to determine what type of search should be performed.
	 * If there is no modifier, the user is searched for by default. There are the following modifiers:
	 * 
	 * P - Pool
	 * C - Class
	 * X - Exclude user
	 * A - Adhoc recipient
	 * 
	 * If the search string is empty, the search view is shown instead.
	 * 
	 */
	private void checkRecipientModifiers()
	{
		// If the search string doesn't start out empty
		if(!"".equals(searchString))
		{
			// Make sure the view knows that if it finds one object
			// it needs to terminate immediately
			returnOneResult = true;
			
			// If not a patient search, check for recipient modifiers
			// in the string
			if(searchField != 2)
			{
				// A modifier needs at least one character after "x ". "p smith" becomes a pool
				// search for "smith", while "p " alone (length 2) is searched as a user with the
				// text unchanged.
				if(searchString.length() > 2)
				{
					// Allow user to specify exactly what type of modifier they would like based on their entry
					// 1) Pool modifier
					// 		P [user] or p [user]
					if(searchString.toLowerCase().startsWith("p "))
					{
						searchType = POOL_SEARCH;
						// substring(2) drops exactly the letter and one space. "P  smith" keeps
						// its second space and searches " smith".
						searchString = searchString.substring(2);
					}
					// 1) Class modifier
					// 		C [user] or c [user]
					else if(searchString.toLowerCase().startsWith("c "))
					{
						if(isSingleEntry)
						{
							isError = true;
							errorMessage = this.getString(R.string.ib_class_recipients_not_allowed);
							finishSearch();
						}
						searchType = CLASS_SEARCH;
						searchString = searchString.substring(2);
					}	
					// 1) adhoc_recipient modifier
					// 		A [user] or a [user]
					else if(searchString.toLowerCase().startsWith("a "))
					{
						if(isSingleEntry)
						{
							isError = true;
							errorMessage = this.getString(R.string.ib_adhoc_recipients_not_allowed);
							finishSearch();
						}
						searchType = ADHOC_RECIPIENT;
						searchString = searchString.substring(2);
					}					
					// 1) exclude modifier
					// 		X [user] or x [user]
					else if(searchString.toLowerCase().startsWith("x "))
					{
						if(isSingleEntry)
						{
							isError = true;
							errorMessage = this.getString(R.string.excluded_recipients_not_allowed);
							finishSearch();
						}
						searchType = EXCLUDE_USER_SEARCH;
						searchString = searchString.substring(2);
					}					
					// 3) If the seconds character in is a space, then some sort of invalid modifier is present
					else if(Character.isWhitespace(searchString.charAt(1) )) {
						isError = true;
						errorMessage = String.format(this.getString(R.string.invalid_recipient_modifier), searchString.charAt(0));
						finishSearch();
						return;
					}
				}
			}
			// returnOneResult is true here, so a single user or class hit is returned without
			// showing a list.
			verifySearchInput();
			if(oneResult){
			}
			
		}
		else
		{
			// Draw the page.
			setupView();
		}
	}
	
	private void setupView()
	{
		// Sets retrieval view
		setContentView(R.layout.inbasketsearch);
		
		rootIBFrame = (FrameLayout)findViewById(R.id.rootIBFrame);
		listView = (ListView) findViewById(R.id.listViewIBSearchResults);
		searchBox = (EditText) findViewById(R.id.editTextSearch);
		empty = (TextView) findViewById(R.id.empty);
		ImageButton searchButton = (ImageButton) findViewById(R.id.buttonSearch);
		upcButtons = (LinearLayout) findViewById(R.id.UPCbuttons);
		userButton = (Button)findViewById(R.id.buttonUser);
		poolButton = (Button)findViewById(R.id.buttonPool);
		classButton = (Button)findViewById(R.id.buttonClass);
		
		// Results shown in this view are not returned automatically
		returnOneResult = false;
		
		// Initialize footer as non-existent
		footerExists = false;
		
		// Show previous search string
		searchBox.setText(searchString);		
		// The user/pool/class toggle is shown only for those three types and hidden for patient,
		// adhoc and exclude searches.
		upcButtons.setVisibility(View.VISIBLE);	
		
		if(searchType == USER_SEARCH){
			userButton.setBackgroundResource(leftPressed);
			userButton.setTextColor(pressedColor);
			poolButton.setBackgroundResource(middleUnpressed);
			poolButton.setTextColor(unpressedColor);
			classButton.setBackgroundResource(rightUnpressed);
			classButton.setTextColor(unpressedColor);
		}
		else if(searchType == POOL_SEARCH){
			userButton.setBackgroundResource(leftUnpressed);
			userButton.setTextColor(unpressedColor);
			poolButton.setBackgroundResource(middlePressed);
			poolButton.setTextColor(pressedColor);
			classButton.setBackgroundResource(rightUnpressed);
			classButton.setTextColor(unpressedColor);
		}
		else if(searchType == CLASS_SEARCH){
			userButton.setBackgroundResource(leftUnpressed);
			userButton.setTextColor(unpressedColor);
			poolButton.setBackgroundResource(middleUnpressed);
			poolButton.setTextColor(unpressedColor);
			classButton.setBackgroundResource(rightPressed);
			classButton.setTextColor(pressedColor);
		}
		else
		{
			upcButtons.setVisibility(View.GONE);
		}
		
		// Runs after the toggle drawing above so the disabled look overrides an unpressed class
		// button.
		if(disableClassSearch)
		{
			classButton.setEnabled(false);
			classButton.setBackgroundResource(R.drawable.togglebutton_right_disabled);
			classButton.setTextColor(Color.GRAY);
		}
		
		OnEditorActionListener tapEnter = new OnSearchEditorActionListener();
		searchBox.setOnEditorActionListener(tapEnter);

		OnClickListener searchClicked = new OnSearchButtonClickListener();
		searchButton.setOnClickListener(searchClicked);

		OnItemClickListener cellClicked = new OnListItemClickListener();
		listView.setOnItemClickListener(cellClicked);

		OnClickListener userClicked = new OnUserButtonClickListener();
		userButton.setOnClickListener(userClicked);

		OnClickListener poolClicked = new OnPoolButtonClickListener();
		poolButton.setOnClickListener(poolClicked);
		
		OnClickListener classClicked = new OnClassButtonClickListener();
		classButton.setOnClickListener(classClicked);
	}



	protected void verifySearchInput()
	{
		String input = null;
		// A stored searchString wins over the box text. If both are empty, no search runs and the
		// screen stays as it is.
		if(searchString != null && searchString.length() != 0)
			input = searchString;
		else
			input = searchBox.getText().toString();

		if (!"".equals(input))
		{
			search(input);
		}
	}

	private void setSearchAdapter()
	{
		// Show the empty view if there are no results
		empty.setVisibility(View.VISIBLE);
		listView.setEmptyView(empty);
		
		if(searchType == PATIENT_SEARCH) {
			// The footer appears once the count reaches MAX_NUM_RESULTS, so 50 results show it and
			// 49 remove it. footerExists stops it being added twice.
			if(patientResult.size() >= MAX_NUM_RESULTS && !footerExists)
				displayFooter();
			else {
				listView.removeFooterView(footer);
				footerExists = false;
			}
			// The footer is added before setAdapter, which older Android versions require for
			// footer views.
			listView.setAdapter(new IBPatientSearchAdapter(this, patientResult));
		}
		else if(searchType == CLASS_SEARCH) {
			if(classResult.size() >= MAX_NUM_RESULTS && !footerExists)
				displayFooter();
			else {
				listView.removeFooterView(footer);
				footerExists = false;
			}
			listView.setAdapter(new IBClassSearchAdapter(this, classResult));
		}
		else {			
			if(userResult.size() >= MAX_NUM_RESULTS && !footerExists)
				displayFooter();
			else {
				listView.removeFooterView(footer);
				footerExists = false;
			}
			listView.setAdapter(new IBUserSearchAdapter(this, userResult));
		}
		listView.requestFocus();
		listView.setSelection(listView.getFirstVisiblePosition());
	}
	
	private void displayFooter() {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footer = inflater.inflate(R.layout.inbasketsearchfooter, null);
		footer.setVisibility(View.VISIBLE);
		
		// If touched, too many results are not shown -- for now, this is doing nothing
		footer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {	
				
			}
			
		});	
		
		listView.addFooterView(footer);
		footerExists = true;
	}

	@SuppressWarnings("unchecked")
	protected void search(final String input)
	{
		
		// Hide keyboard
		if(searchString == null || searchString.length() == 0)
			hideKeyboard(searchBox);

		IICConnectionCallback callback = new IICConnectionCallback() {
			public void requestWillBegin(ICConnection con) {
				showPleaseWaitDialog(getString(R.string.ib_gathering_results), con);
			}

			public void requestFinished(ICConnection con, Object returnValue, ICError error) {	
				// Reset for every response so an earlier single hit cannot make this one return
				// automatically.
				oneResult = false;
				
				if (error != null) {
					// The user cancelled the request.  No result is expected.
					if (error.result.name().equalsIgnoreCase("ICR_UserCancelled")) {
						// tell the calling activity that the user cancelled - leave search return data string empty
						returnData = "";
						finishSearch();
					}
					else if (listView == null) {
						// No view has been drawn yet, so show the search view
						setupView();
					}
					error.showAlert(IBSearchActivity.this);
					clearPleaseWaitDialog();
				} else {
					// Display results
					if(searchType == PATIENT_SEARCH) {						
						
						FindPatientResult result = (FindPatientResult)returnValue;
						patientResult = result.patients;
						
						// Unlike the class and user branches, this does not check returnOneResult.
						// A single patient hit with a non-empty searchString is returned at once,
						// even when searched from the list view.
						if(patientResult.size() == 1 && searchString != null && searchString.length() != 0)
							oneResult = true;
					}					
					// Display class in the event a class search is performed
					else if(searchType == CLASS_SEARCH){						

						String result = (String)returnValue;
						
						// A class response is one string of "|"-separated records, each
						// "^"-separated. For example "12^Nurses^x|junk" leaves one entry,
						// "12^Nurses^x", which buildClass turns into "12^C^C Nurses".
						classResult = new ArrayList<String>(Arrays.asList(result.split("\\|")));
						
						Iterator<String> i = classResult.iterator();
						
						while(i.hasNext()) {
							// Drop entries that are not complete class records
							String classResultComponent = i.next();
							// Only records with at least three "^" fields are kept, so buildClass
							// can always read fields 0 and 1.
							if(!classResultComponent.contains("^"))
								i.remove();
							else {
								String[] illegalClassResultComponent = classResultComponent.split("\\^");									
								if(illegalClassResultComponent.length < 3)
									i.remove();
							}
						}
						
						if(classResult.size() == 1  && returnOneResult)
							oneResult = true;
					}						
					else {		
						
						// User, pool and exclude searches all return a ClinicalReviewListResult.
						ClinicalReviewListResult result = (ClinicalReviewListResult)returnValue;
						userResult = result.items;
						
						if(userResult.size() == 1  && returnOneResult)
							oneResult = true;						
					}
					// Auto-return path: the single hit is built and the activity finishes without
					// drawing the list.
					if(oneResult) {
						if(searchType == PATIENT_SEARCH) {
							// Load swipecard from patient
							Patient patient = patientResult.get(0);

							buildPatient(patient);
						}
						else if (searchType == CLASS_SEARCH){
							// Load swipecard from class
							String result = classResult.get(0);
							buildClass(result);
						}			
						else if (searchType == EXCLUDE_USER_SEARCH){
							// Load swipecard from user
							HashMap<String, String> result = userResult.get(0);

							buildExcludeUser(result);
						}						
						else { // User
							// Load swipecard from user
							HashMap<String, String> result = userResult.get(0);

							buildUser(result);
						}
						
						finishSearch();
					}
					else {
						// Sets retrieval view
						setupView();	
						ToolTip.setToolTipHandlerForListView(listView);
						setSearchAdapter();	
						clearPleaseWaitDialog();
					}
				}
			}
		};
		
		// Actual search				
		if(searchType == PATIENT_SEARCH)
			currentConnection = ICHelper.getPatientSearchConnection(
					input, "", "", callback);
		else if (searchType == CLASS_SEARCH){
			int msgType = 1;
			messageID = "";
			currentConnection = ICHelper.getIBClassSearchConnection(input, msgType, messageID, callback);
		}
		else if (searchType == POOL_SEARCH){
			// requestINI 1 is passed for pools; user and exclude searches pass 0.
			int requestINI = 1;
			int msgType = 1;
			messageID = "";
			currentConnection = ICHelper.getIBUserSearchConnection(requestINI, input, msgType, messageID, callback);
		}
		else {
			
			// An adhoc recipient is built from the typed text alone; no connection is made and
			// begin is never reached.
			if(searchType == ADHOC_RECIPIENT){
				// Build swipecard
				buildAdhocRecipient();
				// Terminate the search 
				finishSearch();
				return;
			}
			else {
				int requestINI = 0;
				int msgType = 1;
				messageID = "";
				currentConnection = ICHelper.getIBUserSearchConnection(requestINI, input, msgType, messageID, callback);
			}
		}
		// Reached only by branches that created a connection.
		currentConnection.begin();
	}
	
	private void buildAdhocRecipient(){
		// Build adhoc recipient representation
		// User identifier, record key type, and record key
		returnData = (searchString + "^" + "A" + "^" + "A " + searchString).toString();
	}
	
	protected void excludeUserResultTapped(int position) {
		HashMap<String, String> result = userResult.get(position);

		// Build swipecard
		buildExcludeUser(result);
	}
	
	private void buildExcludeUser(HashMap<String, String> result){
		StringBuilder builder = new StringBuilder();

		// User identifier, record key type, and record key
		builder.append(result.get("ID")).append('^').append("X").append('^').append(("X " + result.get("RecordKey")).toString());
		returnData = builder.toString();
	}
	
	protected void userResultTapped(int position) {
		HashMap<String, String> result = userResult.get(position);

		// Build swipecard
		buildUser(result);
	}

	private void buildUser(HashMap<String, String> result){
		StringBuilder builder = new StringBuilder();

		// User identifier, record key type, and record key
		builder.append(result.get("ID")).append('^').append(result.get("RecordType")).append('^').append(result.get("RecordKey"));
		returnData = builder.toString();
	}	
	
	protected void poolResultTapped(int position) {
		HashMap<String, String> result = userResult.get(position);

		// Build swipecard
		buildPool(result);
	}

	private void buildPool(HashMap<String, String> result){
		StringBuilder builder = new StringBuilder();

		// User identifier, record key type, and record key
		builder.append(result.get("ID")).append('^').append(result.get("RecordType")).append('^').append(result.get("RecordKey"));
		returnData = builder.toString();
	}
	
	protected void classResultTapped(int position) {
		String result = classResult.get(position);

		// Build swipecard
		buildClass(result);
	}
	
	/**
	 * Expects a record already filtered in requestFinished, with at least an ID and a name
	 * separated by "^".
	 */
	private void buildClass(String result){
		
		// Split the class result into its components
		String[] resultComponents = result.split("\\^");
		
		// The first part of the record will have the record ID
		String recordID = resultComponents[0];
		
		// Second part is the name of the class
		String recordName = resultComponents[1];
		
		// Return the name with "C" prepended
		String recordKey = "C " + recordName;
		
		// Hard-code the RecordType to be C
		String recordType = "C";
		
		// Build class representation
		// User identifier, record key type, and record key
		StringBuilder builder = new StringBuilder();
		builder.append(recordID).append('^').append(recordType).append('^').append(recordKey);
		returnData = builder.toString();		
	}
	
	protected void patientResultTapped(int position) {
		Patient patient = patientResult.get(position);

		// Load swipecard from patient
		buildPatient(patient);
	}
	
	private void buildPatient(Patient patient){

		// Build patient representation
		// User identifier, record key type, and record key
		String recordID = patient.getID();
		// Patients carry an empty record type, so the result looks like "eptID^^name".
		String recordType = "";
		String recordKey = patient.getName();

		StringBuilder builder = new StringBuilder();
		builder.append(recordID).append('^').append(recordType).append('^').append(recordKey);
		returnData = builder.toString();
	}	
	
	protected void finishSearch(){
		// Return data as upc swipe card
		Intent intent = new Intent();
		Bundle map = new Bundle();
		map.putInt("searchField", searchField);
		// searchResult is null when the activity finishes on a modifier error, because no record
		// has been built yet. The caller must check isError.
		map.putString("searchResult", returnData);
		// Error message based on issue with parsing
		map.putBoolean("isError", isError);
		if(isError)
			map.putString("errorMessage", errorMessage);
		intent.putExtra("returnData", map);
		setResult(RESULT_OK, intent);
		finish();			
	}
	
	
	private class OnSearchEditorActionListener implements TextView.OnEditorActionListener
	{
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Editor action; search for the entered term
			searchString = searchBox.getText().toString();
			hideKeyboard(searchBox);
			verifySearchInput();
			return true;
		}
	}

	private class OnSearchButtonClickListener implements OnClickListener
	{
		public void onClick(View v) {
			// Search button pressed; searching for the entered term
			searchString = searchBox.getText().toString();
			hideKeyboard(searchBox);
			verifySearchInput();			
		}
	}

	private class OnListItemClickListener implements OnItemClickListener
	{
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// There is no case for adhoc or unknown types, so returnData keeps its previous value
			// before finishSearch.
			switch (searchType) {				
			case PATIENT_SEARCH:			
				patientResultTapped(position);
				break;
			case CLASS_SEARCH:
				classResultTapped(position);
				break;
			case USER_SEARCH:
				userResultTapped(position);
				break;
			case POOL_SEARCH:
				poolResultTapped(position);
				break;
			case EXCLUDE_USER_SEARCH:							
				excludeUserResultTapped(position);
				break;
			}
			finishSearch();
		}
	}
	
	private class OnUserButtonClickListener implements OnClickListener
	{
		public void onClick(View v) {
			
			hideKeyboard(searchBox);			
			
			// Don't validate results
			returnOneResult = false;
			// Change default behavior			
			userButton.setBackgroundResource(leftPressed);
			userButton.setTextColor(pressedColor);
			poolButton.setBackgroundResource(middleUnpressed);
			poolButton.setTextColor(unpressedColor);
			// Keeps the class button drawn as disabled when class search is off.
			if(disableClassSearch)
			{
				classButton.setBackgroundResource(R.drawable.togglebutton_right_disabled);
				classButton.setTextColor(Color.GRAY);
			}
			else
			{
				classButton.setBackgroundResource(rightUnpressed);
				classButton.setTextColor(unpressedColor);
			}
			
			// The box text replaces searchString so verifySearchInput searches what is typed now.
			searchString = searchBox.getText().toString();
			searchType = USER_SEARCH;					
			listView.invalidateViews();			
			verifySearchInput();
		}
	}	
	
	private class OnPoolButtonClickListener implements OnClickListener
	{
		public void onClick(View v) {
			
			hideKeyboard(searchBox);
			
			// Don't validate results
			returnOneResult = false;
			
			userButton.setBackgroundResource(leftUnpressed);
			userButton.setTextColor(unpressedColor);
			poolButton.setBackgroundResource(middlePressed);
			poolButton.setTextColor(pressedColor);
			if(disableClassSearch)
			{
				classButton.setBackgroundResource(R.drawable.togglebutton_right_disabled);
				classButton.setTextColor(Color.GRAY);
			}
			else
			{
				classButton.setBackgroundResource(rightUnpressed);
				classButton.setTextColor(unpressedColor);
			}
			searchString = searchBox.getText().toString();
			searchType = POOL_SEARCH;
			listView.invalidateViews();			
			verifySearchInput();
		}
	}	
	
	private class OnClassButtonClickListener implements OnClickListener
	{
		public void onClick(View v) {
			
			hideKeyboard(searchBox);
			
			// Don't validate results
			returnOneResult = false;
			
			userButton.setBackgroundResource(leftUnpressed);
			userButton.setTextColor(unpressedColor);
			poolButton.setBackgroundResource(middleUnpressed);
			poolButton.setTextColor(unpressedColor);			
			classButton.setBackgroundResource(rightPressed);
			classButton.setTextColor(pressedColor);			

			searchString = searchBox.getText().toString();
			searchType = CLASS_SEARCH;
			listView.invalidateViews();		
			verifySearchInput();
		}
	}	
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
	    // Removes items added earlier before the superclass prepares the menu.
	    menu.clear();
	    return super.onPrepareOptionsMenu(menu);
	} 	
}
