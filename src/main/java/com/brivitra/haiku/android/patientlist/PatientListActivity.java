/*
 * Lets the user browse a tree of patient-list folders and open a patient list, using one
 * ViewAnimator whose child 0 shows the selected patient list and whose child i+1 shows the folder
 * at depth i of the folderNodes stack. A fresh start fetches the department's settings, then opens
 * either the default list or the root folder. showNode is the single navigation entry: new nodes
 * load asynchronously and call showNode again when done, list nodes go to child 0, and folder
 * nodes are pushed or unwound on the stack with matching slide animations. Back, refresh, the menu
 * and row clicks all route through showNode, and state is handed to the next instance through
 * PatientListConfig across configuration changes.
 */
package com.brivitra.haiku.android.patientlist;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.IGenericDataLoadCallback;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.User;
import com.brivitra.haiku.android.interconnect.ICConnection;
import com.brivitra.haiku.android.interconnect.ICError;
import com.brivitra.haiku.android.interconnect.ICParam;
import com.brivitra.haiku.android.interconnect.IICConnectionCallback;
import com.brivitra.haiku.android.interconnect.SecureRequest;
import com.brivitra.haiku.android.interconnect.requestresults.PatientListSettingsResult;
import com.brivitra.util.DateSerialUtil;
import com.brivitra.haiku.android.utils.ToolTip;

import java.util.Stack;

public class PatientListActivity extends HaikuActivity {	
	/**
	 * Child 0 is the patient list view; children 1 and up hold folder views, and extra ones are
	 * kept for reuse.
	 */
	private ViewAnimator animator = null;
	/**
	 * Kept in step with the static Patient.currentSortMethod by setSortMode.
	 */
	private Patient.PatientSort sortMode = Patient.PatientSort.ByName;
	/**
	 * The folder path with the root at the bottom; its top is the visible folder whenever
	 * isShowingFolders is true.
	 */
	private Stack<PatientListNode> folderNodes = null;
	/**
	 * setSortMode casts this to PatientListListNode, so only list nodes are stored here.
	 */
	private PatientListNode selectedPatientListNode = null;
	/**
	 * Built once on first use and reused, including after a configuration change.
	 */
	private PatientListNode rootFolderNode = null;
	private boolean hideSystemList;
	/**
	 * True while a folder view rather than child 0 is displayed; chooses which node counts as
	 * visible and how Back behaves.
	 */
	private boolean isShowingFolders;
	/**
	 * Set true only when a settings response arrives; loadNodes refetches when it is false.
	 */
	private boolean settingsLoaded = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any node is created so node strings are ready.
		PatientListNode.initializeStrings(this);
		
		refreshSupported = true;
		setContentView(R.layout.patientlist);
		
		animator = (ViewAnimator) findViewById(R.id.rootView);		// retrieve outside view (ViewAnimator = animates between different views)
		// This first view is never removed, so index 0 always means the patient list.
		ListView listview = getNewListView();						// populate animation array
		animator.addView(listview);
		
		// After a configuration change the retained state is restored instead of refetching
		// settings, unless settings had not yet loaded.
		if( getLastCustomNonConfigurationInstance() != null ) {
			PatientListConfig config = (PatientListConfig) getLastCustomNonConfigurationInstance();
			// selectedPatientListNode is still null here, so this only restores the sort fields
			// and touches no adapter.
			setSortMode( config.sortMode, false );
			hideSystemList = config.hideSystemList;
			isShowingFolders = config.isShowingFolders;
			rootFolderNode = config.rootFolderNode;
			settingsLoaded = config.settingsLoaded;

			loadNodes( config.nodes, config.selectedPatientListNode );
		}
		else {
			folderNodes = new Stack<PatientListNode>();
			beginRefreshSettings();				
		}
	}
	
	@Override
	protected void onStart() {
		// Re-applies the sort to the static Patient field and the selected list without redrawing.
		setSortMode( sortMode, false );
		super.onStart();
	}

	private void beginRefreshSettings() {
		// Cleared first so a configuration change while the request is pending leads to a fresh
		// request.
		settingsLoaded = false;
		IICConnectionCallback conCallback = new IICConnectionCallback() {
			public void requestWillBegin(ICConnection connection) {
				// nothing
			}
			// The wait dialog is cleared on both paths; an error leaves the screen with an alert
			// and a refresh prompt.
			public void requestFinished(ICConnection connection, Object returnValue, ICError theError) {
				clearPleaseWaitDialog();
				
				if( theError != null ) {
					theError.showAlert( PatientListActivity.this );
					showNeedsRefresh( getString(R.string.patient_list) );
				}
				else {
					finishRefreshSettings( (PatientListSettingsResult) returnValue );
				}
			}
		};
		
		SecureRequest settingsRequest = new SecureRequest( conCallback, "urn:epicsystems-com:EpicOnHand.2010-01.Services.PatientManager", 
				"GetSettings", PatientListSettingsResult.class, new ICParam("DepID", ICParam.ICType.ICT_String),
				new ICParam("Settings", ICParam.ICType.ICT_String ) );

		// Asks for two settings in one pipe-separated string for the current user's department.
		ICConnection con = settingsRequest.connectionWithUserData(null, User.getCurrentUser().departmentID, "DefaultList|HideSystemList" );
		
		// The dialog is tied to the connection it waits on and is cleared in the callback.
		showPleaseWaitDialog( getString(R.string.loading_patient_list_), con);
		con.begin();
	}
	
	private void finishRefreshSettings( PatientListSettingsResult result ) {
		settingsLoaded = true;
		String defaultID = result.settings.get( "DefaultList" );
		// false is passed as the fallback for the hide flag.
		hideSystemList = DateSerialUtil.parseBoolean( result.settings.get( "HideSystemList"), false );
		
		// A null or empty default list sends the user to the root folder.
		if ( defaultID == null || defaultID.length() == 0 ) {
			showRootFolderNode();
		}
		else {		// There is a default list so we go there now
			// The empty title makes loadNode show the generic loading message, since the list's
			// name is not known yet.
			PatientListNode node = PatientListNode.newPatientListNode( PatientListNode.PLNodeType.PLNodeUserList );
			node.source = "ERS";
			node.identifier = defaultID;
			node.title = "";
			
			selectedPatientListNode = node;					
			showNode( node );
		}
	}
	
	private void showRootFolderNode() {
		// hideSystemList is read only here, when the root is first built.
		if ( rootFolderNode == null ) {
			PatientListNode node = PatientListNode.newPatientListNode( PatientListNode.PLNodeType.PLNodeRoot, hideSystemList );
			node.source = "";
			node.identifier = "256";
			node.title = getString(R.string.patient_lists);
			rootFolderNode = node;
		}
		
		// Emptying the stack means the root is pushed at depth 0 and shown as child 1.
		folderNodes.clear();

		// A failed node is cleared before being shown again, as the click handler also does.
		if ( rootFolderNode.isFailed )
			rootFolderNode.clear();
		
		showNode( rootFolderNode );
	}
	
	/**
	 * Empties both the node's data and the patient adapter on child 0; a folder adapter there is
	 * left alone.
	 */
	private void clearCurrentPatientListDisplay() {
		if ( selectedPatientListNode != null ) {
			selectedPatientListNode.clear();
			ListView lView = (ListView) animator.getChildAt(0);
			ListAdapter objAdapter = lView.getAdapter();
			if ( objAdapter != null && objAdapter instanceof PLPatientAdapter ) {
				PLPatientAdapter plAdapter = (PLPatientAdapter) objAdapter;
				plAdapter.clear();
			}
		}
	}

	@Override
	protected void onRefresh() {
		// Makes sure a folder stack exists before the visible node is looked up.
		if ( folderNodes == null ) 
			folderNodes = new Stack<PatientListNode>();
		
		PatientListNode node = getCurrentlyVisibleNode();		
		// A failed selected list is wiped from the screen before it is reloaded.
		if ( node != null && node == selectedPatientListNode && node.isFailed ) {
			clearCurrentPatientListDisplay();
		}
		
		// With no folder path, refresh restarts from the settings request; otherwise the visible
		// node is marked new so showNode reloads it.
		if ( folderNodes.size() == 0 ) {
			beginRefreshSettings();
		}
		else {
			node.isNew = true;
			showNode( node );
		}
		
		super.onRefresh();
	}
	
	private PatientListNode getCurrentlyVisibleNode() {
		// Folder mode shows the stack top; list mode shows the selected list.
		return ( isShowingFolders ? folderNodes.peek() : selectedPatientListNode );
	}
	
	private void loadNodes( Stack<PatientListNode> folderNodes, PatientListNode currentPatientListNode ) {
		// State saved before settings arrived cannot be trusted, so the whole load restarts.
		if ( ! settingsLoaded ) {
			this.folderNodes = new Stack<PatientListNode>();
			beginRefreshSettings();
			return;
		}
		
		// Drops every folder view and keeps child 0, so the views can be rebuilt in stack order.
		if ( animator.getChildCount() > 1 ) {
			animator.removeViews( 1, animator.getChildCount() - 1 );
		}
		this.selectedPatientListNode = currentPatientListNode;
		this.folderNodes = folderNodes;
		ListView listview = (ListView) animator.getChildAt(0);		// used if we're showing patient list
		
		// Only loaded nodes get an adapter now; new nodes are loaded later by showNode.
		if ( selectedPatientListNode != null && ( !selectedPatientListNode.isNew ) ) {
			setArrayAdapter(listview, selectedPatientListNode);
		}
		
		// Adds one view per stacked folder from the bottom up, so the folder at depth i lands at
		// child i+1.
		if ( isShowingFolders ) {
			for ( PatientListNode node: folderNodes ) {
				listview = getNewListView();
				animator.addView( listview );
				if ( !node.isNew)
					setArrayAdapter(listview, node);
			}
		}

		if ( ! isShowingFolders ) {
			if ( this.selectedPatientListNode == null )
				showRootFolderNode();
			else
				showNode( this.selectedPatientListNode );
		}
		else {
			// The top folder sits at child size, e.g. a stack of 3 shows child 3.
			animator.setDisplayedChild( this.folderNodes.size() );
		}
	}
	
	private void setArrayAdapter( ListView listview, PatientListNode node) {
		// Failed nodes keep whatever adapter the view already had.
		if ( ! node.isFailed ) {
			if ( node.getSuperType() == PatientListNode.PLNodeSuperType.PLNodeFolder ) {
				PatientListFolderNode folderNode = (PatientListFolderNode) node;
				if ( folderNode.items != null )
					listview.setAdapter( new PLFolderAdapter( this, folderNode.items ) );				
			}
			else {
				PatientListListNode listNode = (PatientListListNode) node;						
				// Lists are sorted with the current mode before being wrapped, so a new adapter
				// shows them in the chosen order.
				listNode.sortPatients( this.sortMode );					
				if ( listNode.sortedPatients != null )
					listview.setAdapter( new PLPatientAdapter( this, listNode.sortedPatients ) );
			}
		}
	}
	
	private ListView getNewListView() {
		ListView listview = new ListView(this);
		listview.setCacheColorHint( getResources().getColor(R.color.default_background_color) );
		listview.setBackgroundColor( getResources().getColor(R.color.default_background_color) );	
		// Every list view gets its own click handler and tooltip handler.
		listview.setOnItemClickListener(new PLClickHandler() );										// set the onclick handler
		ToolTip.setToolTipHandlerForListView( listview );											// set the tool tip handler
		return listview;
	}
		
	private void showNode(PatientListNode node) {
		// New nodes are loaded first; the load callback calls showNode again with the result.
		if ( node.isNew )
			loadNode( node );						
		else if ( node.isFailed == false || node.getSuperType() == PatientListNode.PLNodeSuperType.PLNodeList ) {
			// A loaded but empty node only raises a toast naming it, and the current view stays
			// put.
			if ( node.isFailed == false && node.isEmpty() ) {
				String msg = String.format(getString(R.string.format_list_is_empty),  node.title );

				Toast toaster = Toast.makeText( this, msg, Toast.LENGTH_SHORT);
				toaster.show();
			}
			else if ( node.getSuperType() == PatientListNode.PLNodeSuperType.PLNodeList ) { // we're showing a patient list / leaf node				
				selectedPatientListNode = node;
				// Coming from folders, the view slides down to child 0 and the stack is cut back
				// to its bottom entry, e.g. a stack of 3 pops 2 and keeps the root.
				if ( isShowingFolders ) {
					animator.setInAnimation( null );
					animator.setOutAnimation( this, R.anim.slide_out_to_bottom);
					animator.setDisplayedChild(0);
					int nodesToPop = folderNodes.size() -1;
					for ( int i = 0; i < nodesToPop; i++)
						folderNodes.pop();
				}				
	            ListView currentList = (ListView) animator.getChildAt(0);
	            setArrayAdapter( currentList, node );
	            // A failed list is cleared and the refresh prompt shown.
	            if ( node != null && node.isFailed ) {
	            	clearCurrentPatientListDisplay();
	            	showNeedsRefresh( getString( R.string.patient_list));
	            }
				isShowingFolders = false;
			}
			else {			// folder 
				// lastIndexOf tells whether this folder is already on the path (going back) or new
				// (going deeper).
				int nodeLocation = folderNodes.lastIndexOf(node);				
				if ( nodeLocation == -1 ) {
					folderNodes.push( node );					
					ListView listview;					
					// After the push, depth size needs size+1 children, e.g. size 2 needs 3; an
					// existing view at that index is reused.
					if ( folderNodes.size() + 1 > animator.getChildCount() ) {
						listview = getNewListView();
						animator.addView( listview );						
					}
					else {
						listview = (ListView) animator.getChildAt( folderNodes.size() );
					}
					// Leaving a patient list, the folder slides up from the bottom; going deeper
					// among folders, it slides in from the right.
					if ( ! isShowingFolders ) {
						animator.setInAnimation( this, R.anim.slide_in_from_bottom);
						animator.setOutAnimation( this, R.anim.do_nothing);
					}
					else {
						animator.setInAnimation( this, R.anim.slide_in_from_right);
						animator.setOutAnimation( this, R.anim.slide_out_to_left);						
					}
					animator.setDisplayedChild( folderNodes.size() );
					setArrayAdapter(listview, node);
				}
				else {					
					if ( ! isShowingFolders ) {
						animator.setInAnimation( this, R.anim.slide_in_from_bottom);
						animator.setOutAnimation( this, R.anim.do_nothing);
					}
					else {
						// Returning to an ancestor slides the opposite way from going deeper.
						animator.setInAnimation( this, R.anim.slide_in_from_left);
						animator.setOutAnimation( this, R.anim.slide_out_to_right);
					}
					animator.setDisplayedChild( nodeLocation + 1 );
					// Pops every folder above the target, e.g. size 4 and location 1 pops 2,
					// leaving the target on top; their views stay for reuse.
					int nodesToPop = folderNodes.size() - nodeLocation - 1;
					for ( int i = 0; i < nodesToPop; i++) {
						folderNodes.pop();	
					}
		            ListView currentList = (ListView) animator.getChildAt(nodeLocation + 1);
		            setArrayAdapter(currentList, node );											
				}
				
				// The refresh prompt belongs to the failed list, so it is hidden once folders are
				// shown.
				if ( this.selectedPatientListNode != null && this.selectedPatientListNode.isFailed ) {
					hideNeedsRefresh();
				}
				isShowingFolders = true;				
			}
		}
		
	}	
	private void loadNode( final PatientListNode node ) {
		String loadingMessage; 
		// A titled node gets a message naming it; otherwise a generic one.
		if ( node.title != null && node.title.length() > 0 )
			loadingMessage = String.format( getString(R.string.format_loading), node.title );
		else
			loadingMessage = getString( R.string.loading_patient_list );
		
		// The wait dialog is tied to the node being loaded.
		showPleaseWaitDialog( loadingMessage, node);
		
		// Both outcomes clear the dialog and return to showNode, which then handles the loaded,
		// empty or failed node.
		node.beginDataLoad( new IGenericDataLoadCallback() {			
			public void dataLoadSucceeded() {
				clearPleaseWaitDialog();
			    showNode(node);
			}
			
			public void dataLoadFailed(ICError error) {
				clearPleaseWaitDialog();
				if (error != null)
					error.showAlert( PatientListActivity.this );
				showNode(node);
			}
		});		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here only in folder mode; otherwise the default handling runs.
		if ( keyCode == KeyEvent.KEYCODE_BACK && isShowingFolders ) {
			hideNeedsRefresh();
			
			// Deeper than the root, Back shows the parent, e.g. stack [root, A, B] shows A.
			if ( folderNodes.size() > 1 ) {
				PatientListNode node = folderNodes.get( folderNodes.size() - 2 ); 
				showNode(node);
				return true;
			}
			else {
				// At the root with a list already chosen, Back returns to that list instead of
				// leaving.
				if ( selectedPatientListNode != null ) {
					showNode(selectedPatientListNode);
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
    }
	
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Hands over the live nodes with their loaded data, so the next instance can rebuild its
		// views without reloading.
		PatientListConfig config = new PatientListConfig();
		config.nodes = folderNodes;
		config.selectedPatientListNode = selectedPatientListNode;
		config.hideSystemList = hideSystemList;
		config.isShowingFolders = isShowingFolders;
		config.rootFolderNode = rootFolderNode;
		config.sortMode = sortMode;
		config.settingsLoaded = settingsLoaded;
		return config;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		MenuItem checkedItem = null;
		
		// Checks the menu item matching the current sort so the menu reflects it each time it
		// opens.
		switch( sortMode ) {
		case ByName:
			checkedItem = menu.findItem( R.id.sortByName );
			break;
		case ByLocation:
			checkedItem = menu.findItem( R.id.sortByRoomBed );
			break;
		case ByResults:
			checkedItem = menu.findItem( R.id.sortByNewResults );
			break;
		case ByNotes:
			checkedItem = menu.findItem( R.id.sortByNewNotes );
			break;
		}
		
		if ( checkedItem != null ) 
			checkedItem.setChecked( true );
		
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.patientlist, menu);
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
        // Jumps straight to the root and clears the folder path.
        case R.id.folder:
            showRootFolderNode();
            break;
        case R.id.sortByName:
        	// update is true so the displayed list is redrawn in the new order.
        	setSortMode( Patient.PatientSort.ByName, true );
        	break;
        case R.id.sortByRoomBed:
        	setSortMode( Patient.PatientSort.ByLocation, true );
        	break;
        case R.id.sortByNewResults:
        	setSortMode( Patient.PatientSort.ByResults, true );
        	break;
        case R.id.sortByNewNotes:
        	setSortMode( Patient.PatientSort.ByNotes, true );
        	break;
		}
	    // The superclass sees every selection, handled here or not.
	    return super.onOptionsItemSelected(item);
	}
	
	private void setSortMode( Patient.PatientSort sortMethod, boolean update ) {
		sortMode = sortMethod;
		// The static field makes the mode visible through Patient as well.
		Patient.currentSortMethod = sortMethod;
		
		PatientListListNode listNode = (PatientListListNode) selectedPatientListNode; 
		// Lists not yet loaded are not sorted here; setArrayAdapter sorts them when they get an
		// adapter.
		if ( listNode != null && ! listNode.isNew ) {
			listNode.sortPatients( sortMethod );
			
			if ( update ) {
				// Redraws the displayed view's adapter and scrolls back to its top.
				ListView listView = (ListView) animator.getCurrentView();
				@SuppressWarnings("unchecked")
				ArrayAdapter<Patient> adapter = (ArrayAdapter<Patient>) listView.getAdapter();
				adapter.notifyDataSetChanged();
				listView.setSelectionAfterHeaderView();						
			}
		}
	}
	
	/**
	 * Row clicks on nodes navigate via showNode; clicks on patients open that patient for the
	 * current user.
	 */
	class PLClickHandler implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
			Object item = listView.getItemAtPosition( position );
			if ( item instanceof PatientListNode ) {
				PatientListNode node = (PatientListNode) item;
				// A failed node is cleared so clicking it again retries the load.
				if ( node.isFailed)
					node.clear();
				showNode( node );
			}
			else if( item instanceof Patient ) {
				Patient pat = (Patient) item;
				User user = User.getCurrentUser(); 
				user.beginOpenPatient( pat, null, PatientListActivity.this );
			}
		}
	}
}
