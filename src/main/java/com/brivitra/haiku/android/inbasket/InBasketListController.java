/*
 * Drives the in-basket message list. setData maps a message type to a list type and creates the
 * show-more footer, then loadMessages sends the request. Its callback stores the paging state and
 * passes the messages to updateMessageList, which replaces or appends them before displayMessages
 * rebuilds the adapter and click listener. Tapping the footer sets loadingMore and calls
 * loadMessages again with the last message ID, so one list grows page by page. The public context
 * must be set before setData, and setData must run before loadMessages.
 */
package com.brivitra.haiku.android.inbasket;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.activities.ShowMoreCell;
import com.brivitra.haiku.android.interconnect.ICConnection;
import com.brivitra.haiku.android.interconnect.ICError;
import com.brivitra.haiku.android.interconnect.IICConnectionCallback;
import com.brivitra.haiku.android.interconnect.requestresults.IBMessageListResult;
import com.brivitra.haiku.android.utils.ICHelper;
import com.brivitra.haiku.android.util.DisplayUtils;
import com.brivitra.haiku.android.utils.ToolTip;

import java.util.ArrayList;

public class InBasketListController {
	/**
	 * Footer height in pixels; it is also the offset kept below the first new row after a page is
	 * appended.
	 */
	private static final int MORE_TO_LOAD_HEIGHT = DisplayUtils.dpToPixels(74);
	
	private ListView listView;
	private boolean moreToLoad;
	private ShowMoreCell showMoreCell;
	
	/**
	 * True from a footer tap until the request ends; it makes results append instead of replace
	 * and skips the please-wait dialog.
	 */
	private boolean loadingMore = false;
	private int loadLimit;
	private String lastLoadId = "";
	/**
	 * List size at the last display, which after an append is the index of the first new row.
	 */
	private int lastItem = -1;
	private boolean indicateOverdue;
	private boolean respEnabledForMessageType;
	public HaikuInBasketActivity context;
	private int IBListType;
	private int ICListType;
	private ArrayList<IBMessage> messagesList;
	private ICConnection curConnection;
	private String displayName;
	
	public void setData(IBMessageType messageType) {
		// A null type leaves every setting unchanged. The footer is created once and reused across
		// loads.
		if (messageType != null) {
			indicateOverdue = messageType.displayOverdue;
			respEnabledForMessageType = messageType.responsibilityEnabled;
			IBListType = messageType.messageType;
			setICListType();
			displayName = messageType.displayName;
			if (showMoreCell == null)
				showMoreCell = new ShowMoreCell(context);
			
			}
	}
	
	public void setMessagesList(ArrayList<IBMessage> list) {
		messagesList = list;
	}
	
	/**
	 * Cancels any pending request, detaches the footer and drops both views; setData creates a new
	 * footer if it is called again.
	 */
	public void cleanUpController() {
		cancelCurrentRequest();
		
		if(listView != null && (listView.getFooterViewsCount() > 0))
			listView.removeFooterView(showMoreCell);
		
		showMoreCell = null;
		listView = null;
	}
	
	/**
	 * Writes the current list into the given config and returns the same object.
	 */
	public InBasketConfig configurationValues(InBasketConfig config) {
		config.lastresult = messagesList;
		return config;
	}
		
	private void updateMessageList(ArrayList<IBMessage> messages) {
		//After loading we should display
		if (loadingMore) {
			//Add items to existing list
			messagesList.addAll(messages);
		} else {
			//Switch list
			messagesList = messages;
			lastItem = -1;
		}
		
		//Show new message list
		displayMessages();
	}
	
	public void displayMessages() {	        
        prepareListView();
        ToolTip.setToolTipHandlerForListView(listView);
         
        context.animateView(1);
	        
	    listView.setAdapter(chooseAdapter());
	    listView.setOnItemClickListener(chooseClickListener());
	        
        //Keep position if loading more items
	    if (loadingMore)
	        listView.setSelectionFromTop(lastItem, listView.getHeight()-MORE_TO_LOAD_HEIGHT);

	    lastItem = messagesList.size();
		loadingMore = false;
	}
	
	private void prepareListView() {
		// On an append the existing list view is kept; a fresh load looks it up again.
		if (!loadingMore) {
			//Get list view
			listView = (ListView) context.findViewById(R.id.messagesListView);
			listView.setEmptyView((TextView) context.findViewById(R.id.empty));
		}
		
		//Remove previous footer
		if(listView.getFooterViewsCount() > 0)
			listView.removeFooterView(showMoreCell);
		
		//Add footer if there is more items to load
		if (moreToLoad) {
			// The footer is re-added after the removal above, so at most one is attached;
			// setIsLoading(false) clears the loading state left by the tap that loaded this page.
			showMoreCell.setIsLoading(false);
			String fmt = context.getString(R.string.ib_format_load_next);
			showMoreCell.setMessage(String.format(fmt, loadLimit));	
			showMoreCell.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, 
					InBasketListController.MORE_TO_LOAD_HEIGHT));
			showMoreCell.setContentDescription(String.format(fmt, loadLimit));
			listView.addFooterView(showMoreCell, null, true);
		}
	}
	
	private void setICListType() {
		// For example, TYPE_RESULTS (8) gives 2 and TYPE_STAFF_MESSAGES (1) gives 1. An unknown
		// type only shows a toast and leaves ICListType as it was.
		switch(IBListType) {
		case IBUtils.TYPE_RESULTS:
			ICListType = 2;
			break;
		case IBUtils.TYPE_STAFF_MESSAGES:
			ICListType = 1;
			break;
		case IBUtils.TYPE_RX_REQUESTS:
			ICListType = 3;
			break;
		case IBUtils.TYPE_RX_ERRORS:
			ICListType = 4;
			break;
		default:
			context.showToast(context.getString(R.string.not_implemented), Toast.LENGTH_SHORT);	
		}
	}
	
	public void loadMessages() {
		IICConnectionCallback callback = new IICConnectionCallback.SimpleICConnectionCallback() {
			
			@Override 
	        public void requestWillBegin(ICConnection con) {
	            // Appends skip the dialog because the footer shows its own loading state.
	            if (!loadingMore) context.showPleaseWaitDialog(context.getString(R.string.ib_loading_messages),con);
	        }
			
			@Override
			public void requestFinished(ICConnection con, Object returnValue, ICError e) {
				// Cleared first so cancelCurrentRequest never cancels a finished request.
				curConnection = null;
				
                if (e != null) {
                	e.showAlert(context);
                    context.clearPleaseWaitDialog();
                    
                    if (loadingMore) showMoreCell.setIsLoading(false);
                    // Resetting loadingMore makes the next load a fresh one that replaces the
                    // list.
                    loadingMore = false;
                    //Only if the request fails, the listener is reset
                    if (listView != null) listView.setOnItemClickListener(chooseClickListener());
                    return;
                }
                
                IBMessageListResult result = (IBMessageListResult) returnValue;
                
                ArrayList<IBMessage> list = result.getList();
                // These three values drive the footer text and the next append request.
                moreToLoad = result.moreToLoad;
                loadLimit = result.limit;
                lastLoadId = result.lastMessageId;
	                
                context.clearPleaseWaitDialog();
                updateMessageList(list);
			}
		};
		
		int type = ICListType;
		int loadMore = 0;
		String lastMsgDetails = "";
		if (loadingMore) {
			loadMore = 1;
			lastMsgDetails = lastLoadId;
		}
		
		// Item clicks are off while the request runs, so the footer cannot start a second load;
		// displayMessages or the error path installs a listener again.
		if (listView != null) listView.setOnItemClickListener(null);
		// An append sends 1 and the last message ID; a fresh load sends 0 and an empty string.
		ICConnection con = ICHelper.getIBConnectionForMessageType(type, loadMore, lastMsgDetails, callback);
		curConnection = con;
		con.begin();
	}
	
	protected ListAdapter chooseAdapter() {
		ArrayAdapter<IBMessage> adapter;
	    // Unknown list types fall back to the staff message adapter.
	    switch(ICListType) {
		    case 3:
		        adapter = new IBRxRequestsAdapter(context, messagesList);
		        break;
		    case 2:
	    		adapter = new IBLabResultsAdapter(context, messagesList, respEnabledForMessageType);
	    		break;
		    case 4:
		        adapter = new IBRxErrorsAdapter(context, messagesList);
		        break;
		    default:
		        adapter = new IBStaffMessageAdapter(context, messagesList, indicateOverdue);
	    }
	    
	    return adapter;		
	}
	
	protected AdapterView.OnItemClickListener chooseClickListener(){
		AdapterView.OnItemClickListener listener;
		// Types 1 and 2 handle footer taps and open messages; other types get no listener, so
		// their rows and footer ignore taps.
		switch(ICListType) {
	    	case 1:
	    		listener = new AdapterView.OnItemClickListener() {
	    			 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	
	    					//If there are more items to be loaded all the user has to do is tap the last item
	    					//and the application will retrieve more items
	    		        if (view == showMoreCell) {
	    		        	showMoreCell.setIsLoading(true);
	    		        	loadingMore = true;
	    		        	loadMessages();
	    		        } else
	    		        	//Show message controller
	    		        	startMessageController(position);
	    		    }
	    		};
	    		break;
	    	case 2:
	    		listener = new AdapterView.OnItemClickListener() {
	    			 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	 					//If there are more items to be loaded all the user has to do is tap the last item
	 					//and the application will retrieve more items
	 		        if (view == showMoreCell) {
	 		        	showMoreCell.setIsLoading(true);
	 		        	loadingMore = true;
	 		        	loadMessages();
	     			} else {
	    				IBMessage item = (IBMessage) parent.getItemAtPosition(position);
	    		        if (item.patient != null) {
	    		        	//Only display message controller if a patient is available
	    		        	startMessageController(position);
	    		        }
	    		        else
	    		        	context.showToast(context.getString(R.string.no_patient_associated_with_that_report), Toast.LENGTH_SHORT);
	     			}
	     			}
	    		};
	    		break;
	    	default:
	    		listener = null;
	    }
		return listener;
	}
	
	private void startMessageController(int position) {
		context.launchMessageController(position, context.getCurrentMessageType(), messagesList);
	}
	
	public void cancelCurrentRequest() {
		// Does nothing when no request is pending.
		if(curConnection != null) curConnection.cancel(true);
	}
}
