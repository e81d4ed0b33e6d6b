/*
 * Drives the detail pane of an in-basket message screen for one message at a time, chosen by index
 * from a list handed over through setData. display inflates one detail layout, a results layout
 * for message type 8 and a generic one otherwise, then fills it through either the staff loader or
 * the results loader and asks the host activity to animate to view 2. Results messages add paging
 * across orders, a report loaded into a web view, and a table or chart loaded through
 * ResultGridLoader. Toolbar actions are gated by determineActions, which fills the commands map
 * that the later button setup reads. Status changes go through MessageDelegate, whose success
 * callback moves to the next message or back to the list, and resetMessageInfo clears per-message
 * state between messages.
 */
package com.brivitra.haiku.android.inbasket;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.chartview.ChartView;
import com.brivitra.haiku.android.chartview.ChartViewController;
import com.brivitra.haiku.android.clinicalreview.PatientResultsActivity;
import com.brivitra.haiku.android.clinicalreview.ResultGridLoader;
import com.brivitra.haiku.android.gridview.ScrollingGrid;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.HaikuMessageType;
import com.brivitra.haiku.android.infrastructure.IGenericDataLoadCallback;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.User;
import com.brivitra.haiku.android.infrastructure.Version;
import com.brivitra.haiku.android.infrastructure.activities.EpicWebView;
import com.brivitra.haiku.android.infrastructure.activities.IEpicWebViewCallback;
import com.brivitra.haiku.android.infrastructure.activities.ReportData;
import com.brivitra.haiku.android.interconnect.ICConnection;
import com.brivitra.haiku.android.interconnect.ICError;
import com.brivitra.haiku.android.interconnect.ICParam;
import com.brivitra.haiku.android.interconnect.IICConnectionCallback;
import com.brivitra.haiku.android.interconnect.SecureRequest;
import com.brivitra.haiku.android.interconnect.requestresults.IBMessageListResult;
import com.brivitra.haiku.android.util.DisplayUtils;
import com.brivitra.util.DateSerialUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

// Controller class for an individual message's views
public class InBasketMessageController {
	
	// Class Members
	private FrameLayout messageLayout;
	/**
	 * Report for the current order of a results message; replaced by each loadResultReport, reused
	 * as is on resume, and saved into InBasketConfig.
	 */
	private ReportData reportData;
	/**
	 * List shared with the caller; every index field in this controller points into it, and done
	 * messages are removed from it in resetMessageInfo.
	 */
	private ArrayList<IBMessage> messagesList;
	
	/**
	 * Action code to allowed flag, filled by addAction during determineActions; it is recreated in
	 * setData and resetMessageInfo so one message's actions never carry over to the next.
	 */
	private HashMap<Integer,Boolean> commands;
	/**
	 * Host activity; it must be set before display, since inflation, view switching, dialogs and
	 * compose all go through it.
	 */
	public HaikuInBasketActivity context;
	
	private IBMessageType messageType;
	
	/**
	 * Index of the message on screen; actions, refreshes and status updates all read the message
	 * at this index.
	 */
	private int lastMessageIndex;
	/**
	 * Current order within a multi-order results message, kept in the range 0 to numberOfOrders -
	 * 1 by the paging buttons.
	 */
	private int orderIndex = 0;
	/**
	 * Taken from message.numOfResults in loadDetailedResultsMessage; bounds orderIndex and feeds
	 * the order labels.
	 */
	private int numberOfOrders = 0;
	
	/**
	 * Scroll offsets of the message body, saved before opening the table and restored after the
	 * report page finishes loading when scrollSaved is set.
	 */
	private int scrollX = 0;
	private int scrollY = 0;
	
	private boolean indicateOverdue;
	/**
	 * Set while the responsibility confirmation dialog is up or has been accepted, so that the
	 * re-entry from its Yes button passes checkRespMessage instead of asking again.
	 */
	private boolean responsibilityMessageShown = false;
	/**
	 * True once the shown message is done; resetMessageInfo then removes it from messagesList,
	 * which shifts every later index down by one.
	 */
	private boolean currentMsgDeleted = false;
	private boolean scrollSaved;
	private boolean resuming = false;
	/**
	 * Whether the done or review button is enabled; for a results message with several new results
	 * it only turns true once the last order has been shown.
	 */
	private boolean completeEnabled;
	/**
	 * These two flags say whether the lower table button and the lower order selector should show;
	 * setLowerButtonVisibility applies them after the report page loads.
	 */
	private boolean lowerTableBtnVisible;
	private boolean lowerResultNavVisible;
	
	protected ChartViewController chartViewController;
	
	/**
	 * Set in setData from the user's security check; together with landscape orientation it
	 * decides between chart and table.
	 */
	boolean canShowGraph;
    /**
     * These flags record which detail groups the staff message actually has, so the hide button
     * toggles only those groups.
     */
    private boolean showCallMe;
    private boolean showPatient;
    private boolean showAction;
    private boolean detailsHidden;
    
    /**
     * Whether a previous or next message exists; EnableDoneButton reads them after its delay to
     * decide which arrow to enable.
     */
    private boolean upActive;
    private boolean downActive;

	// InBasketDelegate is required for changing and refreshing message statuses
	private final MessageDelegate delegate = new MessageDelegate(this);
	
	// Results Variables
	private EpicWebView webView;
	/**
	 * Table, chart and header views for the result grid, created by initializeTable and filled by
	 * openTable.
	 */
	private ScrollingGrid resultsTable = null;
    private ChartView resultsChart;
    private ResultGridLoader resultGridLoader = null;
    private TextView textTestName;
    private TextView textTestTime;
    private ImageView imageStatusIcon;
    private TextView textPatientName;
    /**
     * Pending delayed enable task from the last setupDoneAction; cancelDoneButtonLoading cancels
     * it.
     */
    private EnableDoneButton enableDone;
    /**
     * Original colors of the due date text, captured once so that a red overdue date can be reset
     * for the next message.
     */
    private ColorStateList dueDefaultColors;
	
	// Hand off information from the list view and set up member variables
    public void setData(int lastMsgIndex, int ordIndex, IBMessageType type, ArrayList<IBMessage> messages, boolean completeActionEnabled, boolean currMsgDeleted) {
		
		// Every value set here is read later by display; call this before display so messageType
		// and commands are not null.
		lastMessageIndex = lastMsgIndex;
		messageType = type;
		indicateOverdue = messageType.displayOverdue;
		messagesList = messages;
		orderIndex = ordIndex;
		completeEnabled = completeActionEnabled;
		currentMsgDeleted = currMsgDeleted;
		commands = new HashMap<Integer,Boolean>();
		
		// Read again in resumeWithTable and showChartMode to choose the chart when the device is
		// in landscape.
		canShowGraph = User.getCurrentUser().hasSecurity(11);
		
	}
    
    /**
     * Returns the field itself, so callers see later removals and refreshed entries.
     */
    public ArrayList<IBMessage> getMessagesList() {
    	return messagesList;
    }
    
    /**
     * Lets a restored configuration hand back the report and grid loader, so that resuming can
     * skip reloading them.
     */
    public void setReportDataAndGridLoader(ReportData report, ResultGridLoader gridLoader) {
    	reportData = report;
    	resultGridLoader = gridLoader;
    }
	
    // Save the current state in the configuration values
	public InBasketConfig configurationValues(InBasketConfig config) {
		
		config.lastresult = messagesList;
		config.lastmessage = lastMessageIndex;	
		
		config.reportData = reportData;
		config.orderIndex = orderIndex;
		
		config.completeActionEnabled = completeEnabled;
		config.currMsgDeleted = currentMsgDeleted;
		config.gridLoader = resultGridLoader;
		
		// Also tells the application's observers that full screen is not needed.
		HaikuApplication.getSharedApplication().notifyObservers(HaikuMessageType.NeedsFullScreen, false);

		
		return config;
	}
	
	public void cancelDoneButtonLoading() {
		// cancel(true) interrupts the one-second sleep; an AsyncTask that has been cancelled does
		// not run onPostExecute, so the buttons stay as they are.
		if (enableDone != null) enableDone.cancel(true);
	}
	
	/**
	 * Called before moving to another message and after a done or review succeeds; clears
	 * per-message state so that the next load starts fresh.
	 */
	public void resetMessageInfo() {
		
		if (currentMsgDeleted) {
			// Example: with five messages, showing index 2 and done, the message that was at 3
			// moves to 2; this is why the down arrow subtracts one and the delegate searches from
			// lastMessageIndex - 1.
			messagesList.remove(lastMessageIndex);
			currentMsgDeleted = false;
		}
		
		// A true argument always scrolls the body back to the top.
		setScrollPosition(true);
		
		scrollSaved = false;
		orderIndex = 0;
		commands = new HashMap<Integer, Boolean>();
		
		resuming = false;
		responsibilityMessageShown = false;
		
		lowerResultNavVisible = false;
		lowerTableBtnVisible = false;
		
		// Results messages
		if (messageType.messageType == 8) {
			// Applies the two lower flags that were just cleared, hiding the lower table button
			// and the lower order selector.
			setLowerButtonVisibility();
			detailsHidden = true;
		} else {
			detailsHidden = false;
		}
		
		if (webView != null) {
			webView.setVisibility(View.GONE);
		}
		
		cancelDoneButtonLoading();
		
	}
	
	// Scroll Save/Restore for displaying results tables
	private void setScrollPosition(boolean reset) {
		// With reset false, a saved offset is restored only if both values are zero or more.
		final ScrollView scroll = (ScrollView)messageLayout.findViewById(R.id.ScrollBody);
		if (reset) {
			// Used for every new message so the body starts at the top.
			scroll.scrollTo(0, 0);
		} else {
			if (scrollX >= 0 && scrollY >= 0) {
				scroll.scrollTo(scrollX, scrollY);
			}
		}
	}
	
	private void saveScrollPosition() {
		final ScrollView scroll = (ScrollView)messageLayout.findViewById(R.id.ScrollBody);
		scrollX = scroll.getScrollX();
		scrollY = scroll.getScrollY();
	}
	
	
	// Display message method enables animating of multiple layouts (table loading)
	public void display(boolean resuming) {
		
		// The message view is inflated only once and kept in this controller
		if (messageLayout == null) {
			
			LayoutInflater inflater = context.getLayoutInflater();
			
			if (messageType.messageType == 8) {
				// Load in the detailed view
				messageLayout = (FrameLayout)inflater.inflate(R.layout.inbasketresultmessagedetailed, null);
			} else {
				messageLayout = (FrameLayout)inflater.inflate(R.layout.inbasketgenericmessagedetailed, null);
			}
			
			context.addMessageView(messageLayout);
		}
		
		// 2 is the message view
		if (context.currentlyShowing == 2) {
			displayMessage(resuming);
		} else {
			// Any other view, such as the chart or table after a rotation, is rebuilt from the
			// saved grid loader or loaded again.
			resumeWithTable();
		}
		
	}
	
	// Display message data for the current list index
	public void displayMessage(boolean resuming) {
		
		switch (messageType.messageType) {
		
		case 8:
			this.resuming = resuming;
			loadDetailedResultsMessage(lastMessageIndex, resuming);
			
			if (resuming) {
				
				final IBMessage message = messagesList.get(lastMessageIndex);
				
				// Even if the message has been completed, if at least one result is new,
				// the saved result report is shown again
				if (message.numNew > 0) {
					// The format gets orderIndex + 1 and numberOfOrders, for example 1 and 3 when
					// the first of three orders was showing.
					String label = String.format(context.getString(R.string.ib_format_d_of_d), orderIndex + 1, numberOfOrders);
					displayResultsReport(reportData, label);
				}
				
			} else {
				
				loadResultReport();
				
			}
			
			break;
		
		default: // all staff and msg types load this view
			
			loadDetailedStaffMessage(lastMessageIndex, resuming);
			break;
		}
	}
	
	/**
	 * Rebuilds the result table or chart for the current order after a resume.
	 */
	private void resumeWithTable() {
		
		final IBMessage msg = messagesList.get(lastMessageIndex);
    	
    	// Fewer than four animator children means the table and chart views have not been added to
    	// the activity yet.
    	if (context.getAnimatorChildCount() < 4) {
    		initializeTable();
    	}
    	
    	if (resultGridLoader != null) {
    		// A loader from the saved configuration already holds the data, so the table opens
    		// without a new request.
    		openTable(msg, (canShowGraph && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE));
    	} else {
    		loadTable(msg);
    	}
		
	}
	
	/**
	 * Shows the message at newIndex as a fresh load, never a resume, so results always fetch their
	 * report again.
	 */
	private void displayNextMessage(int newIndex) {
		switch (messageType.messageType) {
		
		case 8:
			
			loadDetailedResultsMessage(newIndex);
			loadResultReport();
			break;
		
		default:
			loadDetailedStaffMessage(newIndex);
			break;
		}
	}
	
	/**
	 * Walks back from currentIndex and returns the first index whose message is not PDR, or -1
	 * when it passes 0; for example [A, PDR, current] from 2 checks 1, skips it, and returns 0.
	 */
	private int getPreviousNonPDRIndex(int currentIndex) {
		
		for (int newIndex = currentIndex - 1; true; newIndex--) {
			if (newIndex < 0) {
				return -1;
			}
			IBMessage message = messagesList.get(newIndex);
			if (!message.isPDR) {
				return newIndex;
			}
		}
		
	}
	
	/**
	 * Walks forward the same way and returns -1 on reaching the list size; called with
	 * lastMessageIndex - 1, it starts its search at lastMessageIndex itself.
	 */
	private int getNextNonPDRIndex(int currentIndex) {
		
		int count = messagesList.size();
		for (int newIndex = currentIndex + 1; true; newIndex++) {
			if (newIndex == count) {
				return -1;
			}
			IBMessage message = messagesList.get(newIndex);
			if (!message.isPDR) {
				return newIndex;
			}
		}
		
	}
	
	private void loadDetailedStaffMessage(int newIndex) {
		loadDetailedStaffMessage(newIndex, false);
	}

	// Load data and pop up the detailed view for messages which can have a body, patient, due date, or callme number
	private void loadDetailedStaffMessage(int newIndex, boolean resuming) {
		
		lastMessageIndex = newIndex;
		final IBMessage message = messagesList.get(newIndex);
		
		// Check if message is a PDR message
		if (IBUtils.checkPDRMessage(context, message.isPDR)) {
			return;
		}
		
		// Must run before setupDoneAction and the reply setup below, because both read the
		// commands map it fills.
		determineActions(message);
		
		// Status 5 is done
		final boolean isMessageDone = (message.status == 5);
		detailsHidden = false;
		
		showPatient = false;
    	showCallMe = false;
    	showAction = false;
    	
		final TextView header = (TextView)messageLayout.findViewById(R.id.textViewHeader);
		final TextView from = (TextView)messageLayout.findViewById(R.id.textViewFrom);
		final TextView subj = (TextView)messageLayout.findViewById(R.id.textViewSubject);
		final TextView date = (TextView)messageLayout.findViewById(R.id.textViewDate);
		final TextView body = (TextView)messageLayout.findViewById(R.id.textViewBody);
		
		final Button markUnread = (Button)messageLayout.findViewById(R.id.buttonMarkUnread);
        final Button hide = (Button)messageLayout.findViewById(R.id.buttonHide);
		final ImageButton down = (ImageButton)messageLayout.findViewById(R.id.buttonNext);
		final ImageButton up = (ImageButton)messageLayout.findViewById(R.id.buttonPrevious);
		final ImageButton reply = (ImageButton)messageLayout.findViewById(R.id.buttonReply);
		
		
		from.setText(message.senderName);
		subj.setText(message.subject);
		date.setText(message.time);
		// The body arrives with <br> breaks, which a TextView would show as literal text, so they
		// become newlines.
		body.setText(message.body.replace("<br>","\n"));
		down.setPadding(0, 0, 0, 0);
		// Both arrows come back disabled from here; the task started in setupDoneAction enables
		// them about a second later.
		setupNavigationButtons(newIndex, up, down);
		
		// Message header with navigation labels
		String fmt = context.getString(R.string.ib_format_staff_x_of_y);
		// The format gets the 1-based position and the list size, for example 3 and 7 for index 2
		// of seven messages.
		header.setText(String.format(fmt, (newIndex + 1), messagesList.size()));
		
		// Check the priority of the message
		int priorityIconNum = IBUtils.iconForPriority(message.priority);

		ImageView priorityIcon = (ImageView)messageLayout.findViewById(R.id.priorityIcon);
		if (priorityIconNum != 0) {
			priorityIcon.setImageResource(priorityIconNum);
			priorityIcon.setVisibility(View.VISIBLE);
		} else {
			priorityIcon.setVisibility(View.GONE);
			// Without a priority icon the subject gets a 10 dp left inset instead.
			subj.setPadding(DisplayUtils.dpToPixels(10), 0, 0, 0);
		}
		
		// Check to see if this message has a CallMe number
		ViewGroup call = (ViewGroup)messageLayout.findViewById(R.id.viewGroupCallme);
		// A call-back row needs both the callme flag and a non-empty number.
		if (message.callme && message.callmeNumber.length() > 0) {
			showCallMe = true;
			call.setVisibility(View.VISIBLE);
			TextView callme = (TextView)messageLayout.findViewById(R.id.textViewCallme);
			callme.setVisibility(View.VISIBLE);
			callme.setText(message.callmeNumber);
		} else {
			showCallMe = false;
			call.setVisibility(View.GONE);
		}
		
		
		// Check if the message has any flagged actions or has a due date needing displayed
		ViewGroup actionGroup = (ViewGroup)messageLayout.findViewById(R.id.viewGroupAction);
		boolean shouldShowAction = (message.actionFlags.length() > 0);
		boolean dueDateExists = (message.actionDue.length() > 0);
		if (!dueDateExists && !shouldShowAction) {
			showAction = false;
			actionGroup.setVisibility(View.GONE);
		} else {
			showAction = true;
			actionGroup.setVisibility(View.VISIBLE);
			if (shouldShowAction) {
				TextView action = (TextView)messageLayout.findViewById(R.id.textViewAction);
				action.setVisibility(View.VISIBLE);
				action.setText(message.actionFlags);
				((TextView)messageLayout.findViewById(R.id.textViewActionLabel)).setVisibility(View.VISIBLE);
			}
			TextView due = (TextView)messageLayout.findViewById(R.id.textViewDueDate);
			// The first due field seen supplies the default colors; each message starts from them,
			// so an earlier red date does not stay red.
			if (dueDefaultColors == null) dueDefaultColors = due.getTextColors();
			due.setTextColor(dueDefaultColors);
			if (dueDateExists) {
				if (message.isPastDue && indicateOverdue) {
					due.setTextColor(Color.RED);
				}
				due.setText(message.actionDue);
			} else {
				// Action flags are present but there is no due date, so a placeholder text is
				// shown in the due field.
				due.setText(context.getString(R.string.ib_due_not_specified));
			}
		}
		
		
		// Configure the patient button (if there is a patient attached to this message)
		ViewGroup patientGroup = (ViewGroup)messageLayout.findViewById(R.id.viewGroupPatient);
		final Patient patient = message.patient;
		
		// If the patient exists, display the patient button, otherwise hide it
		if (patient != null) {
			showPatient = true;
			patientGroup.setVisibility(View.VISIBLE);
			Button patientButton = (Button)messageLayout.findViewById(R.id.buttonPatient);
			patientButton.setText(message.patientName);
			patientButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					openPatient(message);
					
				}
			});

		} else {
			patientGroup.setVisibility(View.GONE);
			showPatient = false;
        }
		
		// Final copies of the groups, for use in the click listener below.
		final ViewGroup patient2 = patientGroup;
		final ViewGroup callMe = call;
		final ViewGroup action = actionGroup;
		
		// If there there is action, patient, or callme, set up hide button, otherwise disable it
		if (showAction || showCallMe || showPatient) {
			detailsHidden = false;
			hide.setText(context.getString(R.string.ib_hide));
			hide.setVisibility(View.VISIBLE);
			hide.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Button view = (Button)v;
					String display;
					
					if (detailsHidden) {
						display = context.getString(R.string.ib_hide);
						if (showPatient) patient2.setVisibility(View.VISIBLE);
						if (showCallMe) callMe.setVisibility(View.VISIBLE);
						if (showAction) action.setVisibility(View.VISIBLE);
						detailsHidden = false;
					
					} else {
						display = context.getString(R.string.ib_details);
						if (showPatient) patient2.setVisibility(View.GONE);
						if (showCallMe) callMe.setVisibility(View.GONE);
						if (showAction) action.setVisibility(View.GONE);
						detailsHidden = true;
					
					}
					view.setText(display);
				}
			});
		} else {
			hide.setVisibility(View.GONE);
		}
        
		// Staff messages never start with the done button disabled; a done message gets only the
		// delayed arrow enabling.
		setupDoneAction(isMessageDone, false);
		
		if (!isMessageDone) {
			messageLayout.findViewById(R.id.textMsgStatusDone).setVisibility(View.GONE);
			// On resume the enabled state of mark unread is left as it was, for example still
			// disabled after an earlier mark unread.
			if (!resuming) {
				markUnread.setEnabled(true);
			}
			markUnread.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					actionButtonPressed(116);
				}
			});


			// 102 reply, 118 reply to all, 106 forward
			final boolean hasReply = Boolean.TRUE.equals(commands.get(102));
			// Reply-to-all needs the message to allow it as well as the command; the Boolean.TRUE
			// checks treat a missing command as not allowed.
			final boolean hasReplyToAll = message.hasReplyToAll() && Boolean.TRUE.equals(commands.get(118));
			final boolean hasForward = Boolean.TRUE.equals(commands.get(106));

			if (hasReply || hasReplyToAll || hasForward) {			

				reply.setVisibility(View.VISIBLE);
				// A tap opens a context menu that lists only the permitted compose actions.
				reply.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						reply.showContextMenu();
					}
				});

				reply.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

					public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

						menu.setHeaderTitle(context.getString(R.string.ib_compose_action_to_take));
						if (hasReply) menu.add(context.getString(R.string.ib_compose_reply));
						if (hasReplyToAll) menu.add(context.getString(R.string.ib_reply_to_all));
						if (hasForward) menu.add(context.getString(R.string.ib_forward));				
					}					
				});			

			}
		} else {			
			disableMarkUnread();
			reply.setVisibility(View.GONE);

			// A done message is flagged so that the next resetMessageInfo drops it from the list.
			currentMsgDeleted = true;
			((TextView)messageLayout.findViewById(R.id.textMsgStatusDone)).setVisibility(View.VISIBLE);
        }
		
		// Api call to update message status (if message wasn't new, doesn't call API)
		if (message.status == 1 && !resuming) {
			// The unread count is lowered here before the server call; a changeStatusType of 1
			// matches no case in statusUpdateSucceeded, so success changes nothing more.
			messageType.messageUnreadCount = messageType.messageUnreadCount - 1;
			delegate.changeStatusType = 1;
			updateMessageStatus(2, message);			
		}
		
		context.animateView(2);
		
	}
	
	// Same loadDetailResults but called without resuming
	private void loadDetailedResultsMessage(int newIndex) {
		loadDetailedResultsMessage(newIndex, false);
	}
	
	// Load data and show templated view used for results
	private void loadDetailedResultsMessage(int newIndex, boolean resuming) {
		
		lastMessageIndex = newIndex;
		final IBMessage message = messagesList.get(newIndex);
		
		// Check if message is a PDR message
		if (IBUtils.checkPDRMessage(context, message.isPDR)) {
			return;
		}
		
		final boolean isMessageDone = (message.status == 5);
		
		determineActions(message);
		// Results messages start with the subject header hidden; the hide button, labelled with
		// the details text, reveals it.
		detailsHidden = true;		
		
		// Similar handling of the Send and Subject pieces of this message as of the normal staff types
		final TextView from = (TextView)messageLayout.findViewById(R.id.textViewFrom);
		final TextView subj = (TextView)messageLayout.findViewById(R.id.textSubject);
		final TextView messageHeader = (TextView)messageLayout.findViewById(R.id.textMessageHeader);
		final TextView header = (TextView)messageLayout.findViewById(R.id.textViewHeader);
		final TextView title = (TextView)messageLayout.findViewById(R.id.resultTestTitle);
		final TextView date = (TextView)messageLayout.findViewById(R.id.textTestDate);
		final Button hide = (Button)messageLayout.findViewById(R.id.buttonHide);
		final Button markUnread = (Button)messageLayout.findViewById(R.id.buttonMarkUnread);
		final TextView xOfyResulted = (TextView)messageLayout.findViewById(R.id.textXofYResulted);
		final TextView textCount = (TextView)messageLayout.findViewById(R.id.textTestCount);
		final ImageButton down = (ImageButton)messageLayout.findViewById(R.id.buttonNext);
		final ImageButton up = (ImageButton)messageLayout.findViewById(R.id.buttonPrevious);
		
		final ImageButton forward = (ImageButton)messageLayout.findViewById(R.id.buttonToolbarForward);
		final ImageButton reminder = (ImageButton)messageLayout.findViewById(R.id.buttonToolbarReminder);
		final RelativeLayout resultSelector = (RelativeLayout)messageLayout.findViewById(R.id.reportSelectorLayout);
		final WebView bpa = (WebView)messageLayout.findViewById(R.id.webViewBPA);
		final WebView highlights = (WebView)messageLayout.findViewById(R.id.webViewHighlights);
		
		String fmt = context.getString(R.string.format_result_x_of_y);
		header.setText(String.format(fmt, newIndex + 1, messagesList.size()));
		title.setText(message.subject);
		date.setText(message.time);
		
		setupNavigationButtons(newIndex, up, down);
		
		Patient patient = message.patient;
		if (patient != null) {
			Button patientButton = (Button)messageLayout.findViewById(R.id.buttonPatient);
			patientButton.setText(message.patientName);
			patientButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					openPatient(message);
				}
			});
		}
		
		// Set up highlights webview
		if (message.highlightsHTML.length() > 0) {
			highlights.setVisibility(View.VISIBLE);
			highlights.setBackgroundColor(Color.WHITE);
			highlights.getSettings().setSupportZoom(false);			
			String innerHTML = message.highlightsHTML;
			
			// Remove the first hyperlink from the highlights
			int startIndex = innerHTML.indexOf("<a href=");
			int endIndex = innerHTML.indexOf("</a>");
			if (startIndex > -1 && endIndex > -1) {
				String toRemove = innerHTML.substring(startIndex, endIndex + 4);
				innerHTML = innerHTML.replace(toRemove, "");
			}
			
			String highlightsHTML = "<html>" + innerHTML + "</html>";
			// The asset base URL lets relative references in the HTML resolve to files bundled in
			// the app's assets.
			highlights.loadDataWithBaseURL("file:///android_asset/", highlightsHTML, "text/html", "utf-8", "about:haiku_base_report_placeholder");

		} else {
			highlights.setVisibility(View.GONE);
		}
		
		// Configure the sender and subject area for this message result view
		final ViewGroup fromGroup = (ViewGroup)messageLayout.findViewById(R.id.viewGroupDetails);
		final ViewGroup subject = (ViewGroup)messageLayout.findViewById(R.id.viewGroupSubjectHeader);
		// With no body there is no sender block to show; otherwise the block shows and the subject
		// header starts hidden behind the hide button.
		if (message.body.length() == 0) {
			fromGroup.setVisibility(View.GONE);
		} else {
			subject.setVisibility(View.GONE);
			messageHeader.setText(message.body.replace("<br>", "\n"));
			from.setText(message.senderName);
			if (!message.hasNoMsgSubject) {
				subj.setText(message.resultSubject);
			} else {
				subj.setVisibility(View.GONE);
				messageLayout.findViewById(R.id.textSubjectLabel).setVisibility(View.GONE);
			}
			fromGroup.setVisibility(View.VISIBLE);
			detailsHidden = true;
			hide.setText(context.getString(R.string.ib_details));
			hide.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Button view = (Button)v;
					String display;
					if (detailsHidden) {
						display = context.getString(R.string.ib_hide);
						subject.setVisibility(View.VISIBLE);
						detailsHidden = false;
					} else {
						display = context.getString(R.string.ib_details);
						subject.setVisibility(View.GONE);
						detailsHidden = true;
					}
					view.setText(display);
				}
			});
		}
		
		// Show review or completed images for messages (a new message is shown as read)
		int status = message.status;
		// A new message is about to be marked read below, so its icon is chosen as if already
		// read.
		if (message.status == 1) status = 2;
		if (!getResultPriorityIcon(status, message)) {
			subj.setPadding(DisplayUtils.dpToPixels(10), 0, 0, 0);
		}
		if (message.allResulted) {
			textCount.setBackgroundResource(R.drawable.ib_testcount_all);
		} else {
			textCount.setBackgroundResource(R.drawable.ib_testcount);
		}
		textCount.setText(message.numNew.toString());
		xOfyResulted.setText(message.xOfyResulted);
		numberOfOrders = message.numOfResults;
		
		// Configure the next/previous order buttons for messages with more than one result
		if (message.numNew > 1) {
			resultSelector.setVisibility(View.VISIBLE);
			updateResultNavigationButtons();
		} else {
			resultSelector.setVisibility(View.GONE);
			lowerResultNavVisible = false;
		}
		// The table button shows only when the current order's type is "Table"; a message with no
		// new results or no order types hides it.
		if (message.numNew != 0 && message.orderTypeArray != null && message.orderTypeArray.length > 0) {
			toggleTableButtonVisibility(message.orderTypeArray[orderIndex].equals("Table"), message);
		} else {
			toggleTableButtonVisibility(false, null);
		}
		
		// Show the BPA section if the message has one
		if (message.bpaHTML.length() > 0) {
			
			bpa.setVisibility(View.VISIBLE);
			bpa.setBackgroundColor(context.getResources().getColor(R.color.ib_message_background));
			
			// The BPA fragment is wrapped in a full document that loads a stylesheet and a script,
			// found in the assets through the base URL below.
			String bpaHTML = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\"><HTML xmlns=\"http://www.w3.ord/1999/xhtml\"><HEAD><meta name=\"format-detection\" content=\"telephone=no\" /><meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; maximum-scale=2.0;\" /><link rel=\"stylesheet\" type=\"text/css\" href=\"bpaReport.css\" /><script type=\"text/javascript\" src=\"iPhoneAnim.js\" ></script> </HEAD><BODY ORIENT=\"portrait\" \">";
			bpaHTML += message.bpaHTML;
			bpaHTML += "</BODY></HTML>";
			
			bpa.loadDataWithBaseURL("file:///android_asset/", bpaHTML, "text/html", "utf-8", "about:haiku_base_report_placeholder");
		} else {
			bpa.setVisibility(View.GONE);
		}
		
		// With several new results, review or done starts disabled and loadResultReport enables it
		// once the last order is reached.
		setupDoneAction(isMessageDone, (message.numNew > 1));
		
		if (!isMessageDone) {
			messageLayout.findViewById(R.id.textMsgStatusDone).setVisibility(View.GONE);
			if(!resuming) {
				markUnread.setEnabled(true);
			}
			markUnread.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					actionButtonPressed(116);
				}
			});

			// 106 forward
			if (commands.get(106)) {
				forward.setVisibility(View.VISIBLE);
				forward.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						composeButtonPressed(4, 106);
					}
				});
			} else {
				forward.setVisibility(View.GONE);
			}

			// 8 set reminder
			if (commands.get(8)) {
				reminder.setVisibility(View.VISIBLE);
				reminder.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Unlike forward, the reminder goes straight to compose without the
						// responsibility confirmation.
						startCompose(5, 8);
					}
				});
			} else {
				reminder.setVisibility(View.GONE);
			}
		} else {
			// For a done message only the arrows and the done label remain active.
			disableMarkUnread();
			forward.setVisibility(View.GONE);
			reminder.setVisibility(View.GONE);

			currentMsgDeleted = true;
			((TextView)messageLayout.findViewById(R.id.textMsgStatusDone)).setVisibility(View.VISIBLE);
		}
		
		// Api call to update message status (if message wasn't new, doesn't call API)
		if (message.status == 1 && !resuming) {
			// Same local unread update as for staff messages, made before the server replies.
			messageType.messageUnreadCount--;
			delegate.changeStatusType = 1;
			updateMessageStatus(2, message);			
		}
		
		context.animateView(2);
		
	}
	
	// Show the result report in the web view
	private void displayResultsReport(ReportData rd, String label) {

		// The field now points at this view, so the load failure path and resetMessageInfo can
		// reach it.
		webView = (EpicWebView)messageLayout.findViewById(R.id.webView);
		
		webView.setBackgroundColor(context.getResources().getColor(R.color.ib_message_background));
		
		webView.setReportData(rd, new IEpicWebViewCallback() {
			@Override
			public void finishedPageLoad() {
				setLowerButtonVisibility();
				
				// Restores the body scroll saved before the table opened, then clears the flag so
				// it is restored once only.
				if (scrollSaved) {
					setScrollPosition(false);
					scrollSaved = false;
				}
			}
		});
		
		webView.setVisibility(View.VISIBLE);
		
		TextView resultLabel = (TextView)messageLayout.findViewById(R.id.resultSelectorLabel);
		TextView lowerResultLabel = (TextView)messageLayout.findViewById(R.id.lowerResultSelectorLabel);
		resultLabel.setText(label);
		lowerResultLabel.setText(label);
		
	}
	
	// Load the result report for the current order
	private void loadResultReport() {
		
		// The local copy fixes the order the request is for, so the callbacks index the arrays
		// with it even if the field changes first.
		final int orderIndex = this.orderIndex;
		final Button done = (Button)messageLayout.findViewById(R.id.buttonToolbarDone);
		
		final IBMessage message = messagesList.get(lastMessageIndex);
		
		// Out-of-range indexes, including any index when numberOfOrders is 0, return before
		// anything is loaded.
		if (message == null || orderIndex < 0 || orderIndex >= numberOfOrders) {
			return;
		}
		
		// Reaching the last order enables completion; for example with 3 orders this happens at
		// orderIndex 2.
		if (orderIndex == numberOfOrders - 1) {
			completeEnabled = true;

			// Only a visible done button that is currently disabled is re-enabled here.
			if (done.getVisibility() == View.VISIBLE && !done.isEnabled()) {
				toggleCompletingAction(done, true);
			}
		}
		
		String PatientID = message.patient.getID();
		String ID = message.orderIDArray[orderIndex];		
		String DAT = message.orderDATArray[orderIndex];
		String lbl = "";
		if (numberOfOrders > 0) {
			lbl = String.format(context.getString(R.string.ib_format_d_of_d), orderIndex + 1, numberOfOrders);
		}
		final String label = lbl;
		
		// Save the current index
		this.orderIndex = orderIndex;
		
		// A new ReportData is made for each load; it is also given to the wait dialog.
		reportData = new ReportData(context);
		
		IGenericDataLoadCallback callback = new IGenericDataLoadCallback() {
			
			// On failure the old HTML is cleared and pushed to the web view, so the previous
			// order's report does not stay on screen under the new label.
			public void dataLoadFailed(ICError error) {
				context.clearPleaseWaitDialog();
				toggleTableButtonVisibility(false, null);
				setLowerButtonVisibility();
				reportData.loadedHTML = "";
				
				if (webView != null) {
					webView.setReportData(reportData, null);
				}
				
				TextView resultLabel = (TextView)messageLayout.findViewById(R.id.resultSelectorLabel);
				TextView lowerResultLabel = (TextView)messageLayout.findViewById(R.id.lowerResultSelectorLabel);
				resultLabel.setText(label);
				lowerResultLabel.setText(label);
				
				error.showAlert(context);
				}
			
			public void dataLoadSucceeded() {
				context.clearPleaseWaitDialog();
				// The table button is recomputed for this order's type before the report is shown.
				toggleTableButtonVisibility(message.orderTypeArray[orderIndex].equals("Table"), message);
				displayResultsReport(reportData, label);
				
				}
			
		};
		
		context.showPleaseWaitDialog(context.getString(R.string.ib_loading_result_report), reportData);
		reportData.loadReport(callback,
				User.getCurrentUser().departmentID,
				2,
				PatientID,
				ID,
				DAT);
				
	}
	
	/**
	 * The refresh request is asynchronous, so the deletion flag is set before the refreshed copy
	 * arrives and displayMessage runs.
	 */
	public void markLastMessageForDeletion() {
		refreshSingleMessage();
		currentMsgDeleted = true;
	}
	
	// Refresh a single message
	private void refreshSingleMessage() {
        IICConnectionCallback conCallback = new IICConnectionCallback()
        {
            public void requestWillBegin(ICConnection con) {  }
            
            public void requestFinished(ICConnection con, Object returnValue, ICError theError)
            {
                if (theError != null) {
                	context.clearPleaseWaitDialog();
                	theError.showAlert(context);
                	return;
                }
                
                IBMessageListResult result = (IBMessageListResult)returnValue;
                ArrayList<IBMessage> list = result.getList();
                IBMessage refreshedMessage = list.get(0);
                messagesList.set(lastMessageIndex, refreshedMessage);
                
                displayMessage(false);
                
				context.clearPleaseWaitDialog();
				
            }
        };
		// Request the single message again from the server
        SecureRequest updateStatusRequest = new SecureRequest(conCallback, "urn:epicsystems-com:EpicOnHand.2010-01.Services.InBasket", "GetStaffMessages",
                IBMessageListResult.class,
                new ICParam("RequestType", ICParam.ICType.ICT_Int),
                new ICParam("LoadMore", ICParam.ICType.ICT_Int),
                new ICParam("LastMsgDetails", ICParam.ICType.ICT_String));
        
        IBMessage messageToRefresh = messagesList.get(lastMessageIndex);
		// The message is identified as its id and membership joined by '^'.
		StringBuffer loadId = new StringBuffer(messageToRefresh.id);
		loadId.append('^').append(messageToRefresh.membership);
				
		ICConnection con = updateStatusRequest.connectionWithUserData(null, messageType.messageType, 2, loadId.toString());
		con.begin();

	}
	
	// Handling of updating and refreshing message statuses
	private void updateMessageStatus(int status, IBMessage message) {
		
		// Pointing the message at this controller's delegate brings the success or failure
		// callback back here.
		message.delegate = delegate;
		message.sendStatusUpdate(status, messageType.messageType, context, false);
	}
	
	/**
	 * Acts on the message at lastMessageIndex.
	 */
	private void updateMessageStatus(int status) {
		
		updateMessageStatus(status, messagesList.get(lastMessageIndex));
	}
	
	private void disableMarkUnread() {
		// Removing the listener as well as disabling the button keeps a stray click from sending
		// mark unread again.
		final Button markUnread = (Button)messageLayout.findViewById(R.id.buttonMarkUnread);
		markUnread.setEnabled(false);
		markUnread.setOnClickListener(null);
	}
	
	// Enables the done button and the message navigation buttons after a short delay
	private class EnableDoneButton extends AsyncTask<Void, Void, Void> {

		public boolean arrowsOnly;
		
		public EnableDoneButton(boolean onlyArrows) {
			arrowsOnly = onlyArrows;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			SystemClock.sleep(1000);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if (!arrowsOnly) {
				((TextView)messageLayout.findViewById(R.id.buttonToolbarDone)).setVisibility(View.VISIBLE);
				((LinearLayout)messageLayout.findViewById(R.id.layoutSpinner)).setVisibility(View.GONE);
			}
			if (downActive) {
				ImageButton down = (ImageButton)messageLayout.findViewById(R.id.buttonNext);
				down.setEnabled(true);
			}
			if (upActive) {
				ImageButton up = (ImageButton)messageLayout.findViewById(R.id.buttonPrevious);
				up.setEnabled(true);
			}
		}
		
	}

	// Load icon images outlining the patients status on individual results messages
	private boolean getResultPriorityIcon(int status, IBMessage message) {
		
		ImageView priorityIcon = (ImageView)messageLayout.findViewById(R.id.resultStatusImage);
		priorityIcon.setVisibility(View.GONE);
		
		if (message == null) {
			message = messagesList.get(lastMessageIndex);
			if (message == null) return false;
		}
		
		int priorityIconNum = IBUtils.getAbnormalIcon(message.abnormalCritical, status, message.priority);					
		if (priorityIconNum != 0) {
			priorityIcon.setImageResource(priorityIconNum);
			priorityIcon.setVisibility(View.VISIBLE);
			return true;
		}
		return false;
	}
	
	private void openPatient(IBMessage item) {
		Patient pat = item.patient;
		User.getCurrentUser().beginOpenPatient(pat, null, context);		
	}
	
	/**
	 * The chart is used only with graph permission and landscape orientation; otherwise the table
	 * is used.
	 */
	private boolean showChartMode() {
		return canShowGraph && context.getResources().getConfiguration().orientation ==
									Configuration.ORIENTATION_LANDSCAPE;
	}
	
	/**
	 * Inflates the patient results layout and takes the table container and chart out of its
	 * ViewAnimator, since a view can have only one parent, before handing them to the activity.
	 */
	private void initializeTable() {
		
		// need to inflate results
		if (context.getAnimatorChildCount() < 4) {
    		FrameLayout fl = (FrameLayout)context.getLayoutInflater().inflate(R.layout.patientresultsactivity, null);
    		RelativeLayout erl = (RelativeLayout)fl.findViewById(R.id.tableRelativeLayout);
    		resultsTable = (ScrollingGrid)erl.findViewById(R.id.tableView);
    		resultsChart = (ChartView)fl.findViewById(R.id.chartView);
    		
            ViewAnimator va = (ViewAnimator)fl.findViewById(R.id.rootView);
            
            va.removeView(resultsChart);
            va.removeView(erl);
            
            context.addTableViews(erl, resultsChart);
            
    		textTestName = (TextView)erl.findViewById(R.id.textTestName);
    		textTestTime = (TextView)erl.findViewById(R.id.textTestTime);
    		imageStatusIcon = (ImageView)erl.findViewById(R.id.imageStatusIcon);
    		textPatientName = (TextView)erl.findViewById(R.id.textPatientName);
    		textPatientName.setVisibility(View.VISIBLE);
    	}
		
	}
	
	/**
	 * Starts a grid load for the current order behind a wait dialog; success opens the table or
	 * chart, and failure only clears the dialog and shows any error.
	 */
	private void loadTable(final IBMessage msg) {
		
		IGenericDataLoadCallback loadCallBack = new IGenericDataLoadCallback() {

			public void dataLoadSucceeded() {
				
				context.clearPleaseWaitDialog();
				
				openTable(msg, showChartMode());
				
			}

			public void dataLoadFailed(ICError error) {
				
				context.clearPleaseWaitDialog();
				
				if (error != null) {
					error.showAlert(context);
					return;
				}
			
			}

		};
		
		resultGridLoader = new ResultGridLoader(loadCallBack, resultsTable, msg.orderNameArray[orderIndex]);
		resultGridLoader.patientName = msg.patientName;
		
		String loadingMessage;
		if (showChartMode()) {
			loadingMessage = context.getString(R.string.loading_results_graph_);
		} else {
			loadingMessage = context.getString(R.string.loading_results_table_);
		}
		
		context.showPleaseWaitDialog(loadingMessage, resultGridLoader);
		resultGridLoader.beginLoadResults(msg.orderIDArray[orderIndex]);
		
	}
	
	/**
	 * Needs initializeTable to have run and resultGridLoader to hold data, because it fills the
	 * header views and the adapter from them.
	 */
	private void openTable(IBMessage msg, boolean chart) {
		
		textPatientName.setText(msg.patientName);
		
		textTestName.setText(msg.orderNameArray[orderIndex]);
		imageStatusIcon.setImageResource(PatientResultsActivity.getResultImageFromStatus(
				DateSerialUtil.parseInt(msg.orderStatusArray[orderIndex], 0)));
		textTestTime.setText(resultGridLoader.getResultTime());
		
		// A new chart controller is built on each open from the loader's chart data.
		chartViewController = new ChartViewController(resultsChart, resultGridLoader.chartDataSource);
		
		resultsTable.setAdapter(resultGridLoader.adapter);
		
		// 3 is the chart view, 4 the table view
		if (chart) {
			context.currentlyShowing = 3;
			context.animateView(3);
		} else {
			context.currentlyShowing = 4;
			context.animateView(4);
		}
	}
	
	// Configure buttons for next or previous results orders
	private void updateResultNavigationButtons() {
		final ImageButton previous = (ImageButton)messageLayout.findViewById(R.id.buttonPrevResult);
		final ImageButton next = (ImageButton)messageLayout.findViewById(R.id.buttonNextResult);
		final ImageButton lowerPrevious = (ImageButton)messageLayout.findViewById(R.id.lowerButtonPrevResult);
		final ImageButton lowerNext = (ImageButton)messageLayout.findViewById(R.id.lowerButtonNextResult);
		
		lowerResultNavVisible = true;
		
		setupResultsNavigationButtons(previous, next, lowerPrevious, lowerNext);
	}
	
	/**
	 * The upper and lower buttons share one listener per direction. Example with 3 orders: at 0
	 * only next is enabled, at 1 both are, at 2 only previous is.
	 */
	private void setupResultsNavigationButtons(ImageButton previous, ImageButton next, ImageButton lowerPrevious, ImageButton lowerNext) {
		
		View.OnClickListener nextClicked;
		View.OnClickListener previousClicked;
		
		if (orderIndex > 0) {
			previous.setEnabled(true);
			lowerPrevious.setEnabled(true);
			previousClicked = new View.OnClickListener() {
				public void onClick(View v) {
					// The field changes before the report loads, since loadResultReport reads it
					// for the new order.
					orderIndex = orderIndex - 1;
					updateResultNavigationButtons();
					loadResultReport();
				}
			};
		} else {
			previousClicked = null;
			previous.setEnabled(false);
			lowerPrevious.setEnabled(false);
		}
		if (orderIndex < numberOfOrders - 1) {
			next.setEnabled(true);
			lowerNext.setEnabled(true);
			nextClicked = new View.OnClickListener() {
				public void onClick(View v) {
					orderIndex = orderIndex + 1;
					updateResultNavigationButtons();
					loadResultReport();
				}
			};
		} else {
			nextClicked = null;
			next.setEnabled(false);
			lowerNext.setEnabled(false);
		}
		
		previous.setOnClickListener(previousClicked);
		lowerPrevious.setOnClickListener(previousClicked);
		next.setOnClickListener(nextClicked);
		lowerNext.setOnClickListener(nextClicked);
		
	}
	
	// Configure buttons for next or previous messages
	private void setupNavigationButtons(int newIndex, ImageButton up, ImageButton down) {

		// Both neighbours are computed from the index before any removal.
		final int nextDown = getNextNonPDRIndex(newIndex);
		final int nextUp = getPreviousNonPDRIndex(newIndex);

		if (nextDown != -1) {
			downActive = true;
			down.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int index = nextDown;
					// If the current message is done it will be removed by resetMessageInfo, so
					// the next message moves down one; for example current 2 and next 3 become
					// next 2. Earlier indexes do not shift, so the up arrow needs no adjustment.
					if (currentMsgDeleted) index -= 1;
					resetMessageInfo();
					displayNextMessage(index);
				}
			});
		} else {
			downActive = false;
		}
		// The arrows start disabled whatever their targets; the delayed task enables them.
		down.setEnabled(false);

		if (nextUp != -1) {
			upActive = true;
			final int indexFinal = nextUp;
			up.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					resetMessageInfo();
					displayNextMessage(indexFinal);
				}
			});
		} else {
			upActive = false;
		}
		up.setEnabled(false);

	}
	
	/**
	 * Starts with the spinner showing and the done button hidden; every path executes the new
	 * delayed task exactly once, with remove meaning the message is already done.
	 */
	private void setupDoneAction(boolean remove, boolean disableAtStart) {
		
		Button done = (Button)messageLayout.findViewById(R.id.buttonToolbarDone);
		
		final LinearLayout layoutSpinner = (LinearLayout)messageLayout.findViewById(R.id.layoutSpinner);
		layoutSpinner.setVisibility(View.VISIBLE);
		done.setVisibility(View.GONE);
		enableDone = new EnableDoneButton(true);

		if (remove) {
			done.setVisibility(View.GONE);
			layoutSpinner.setVisibility(View.GONE);
			enableDone.execute((Void)null);
		} else {
			
			final int action;
			boolean enable = false;
			
			// 1009 is result review, 107 is done
			if (messageType.messageType == 8 && commands.get(1009)) {
				enable = true;
				enableDone.arrowsOnly = false;
				done.setText(context.getString(R.string.ib_cmd_review));
				action = 1009;
				final int drawable = R.drawable.ib_review;
				done.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
				// When resuming, the saved completeEnabled is kept; a fresh load with several new
				// results starts disabled until the last order.
				if (disableAtStart) {
					if (resuming) {
						toggleCompletingAction(done, completeEnabled);
					} else {
						completeEnabled = false;
						toggleCompletingAction(done, false);
					}
				} else {
					completeEnabled = true;
					toggleCompletingAction(done, true);
				}

			} else if (Boolean.TRUE.equals(commands.get(107))) {
				enable = true;
				enableDone.arrowsOnly = false;
				done.setText(context.getString(R.string.ib_cmd_done));
				final int drawable = R.drawable.ib_done;
				done.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
				action = 107;
				
				toggleCompletingAction(done, true);
			} else {
				// Without either command the action value is only a placeholder, since no click
				// listener is attached below.
				action = 107;
			}
			
			// Cleared here, so only the first setup after a resume keeps the saved
			// completeEnabled.
			resuming = false;

			if (!enable) {
				done.setVisibility(View.GONE);
				layoutSpinner.setVisibility(View.GONE);
				enableDone.execute((Void)null);
			} else {
				enableDone.execute((Void)null);
				done.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						actionButtonPressed(action);
					}
				});
			}
		}
	}
	
	/**
	 * Also shifts the text color, lighter when enabled and darker when disabled.
	 */
	private void toggleCompletingAction(Button done, boolean shouldEnable) {
		if (shouldEnable) {
			done.setEnabled(true);
			done.setTextColor(Color.LTGRAY);
			
		} else {
			done.setEnabled(false);
			done.setTextColor(Color.GRAY);
			
		}
	}
	
	/**
	 * Acts only for results messages; the lower button's visibility is applied later by
	 * setLowerButtonVisibility from lowerTableBtnVisible.
	 */
	private void toggleTableButtonVisibility(boolean displayButton, final IBMessage msg) {
		
		if (messageType.messageType == 8) {
			Button tableButton = (Button)messageLayout.findViewById(R.id.buttonTable);
			Button lowerTableButton = (Button)messageLayout.findViewById(R.id.lowerButtonTable);
			if (displayButton) {
				tableButton.setVisibility(View.VISIBLE);
				lowerTableBtnVisible = true;
				
				View.OnClickListener tableClicked = new View.OnClickListener() {
					
					public void onClick(View v) {
						// The body scroll is saved before leaving the message view.
						saveScrollPosition();
						initializeTable();
						loadTable(msg);
					}
					
				};
				tableButton.setOnClickListener(tableClicked);
				lowerTableButton.setOnClickListener(tableClicked);
				
			} else {
				tableButton.setVisibility(View.GONE);
				lowerTableBtnVisible = false;
			}
		}
		
	}
	
	/**
	 * Shows or hides the lower table button and lower order selector from the two flags; other
	 * message types are left alone.
	 */
	private void setLowerButtonVisibility() {
		if (messageType.messageType == 8) {
			Button lowerTableButton = (Button)messageLayout.findViewById(R.id.lowerButtonTable);
			RelativeLayout lowerResultSelector = (RelativeLayout)messageLayout.findViewById(R.id.lowerReportSelectorLayout);
			if (lowerTableBtnVisible) {
				lowerTableButton.setVisibility(View.VISIBLE);
			} else {
				lowerTableButton.setVisibility(View.GONE);
			}
			if (lowerResultNavVisible) {
				lowerResultSelector.setVisibility(View.VISIBLE);
			} else {
				lowerResultSelector.setVisibility(View.GONE);
			}
		}
	}
	
	// Determine toolbar actions for this message type and message level
	private void determineActions(IBMessage message) {
		
		boolean enableToolbar = false;
		
		// Enable actions based on the message type
		switch (messageType.messageType) {
			case 1:
				if (addAction(107, message)) enableToolbar = true;
				
				// Reply, reply-to-all and forward are offered only when replies are not restricted
				// for this type.
				if (!messageType.isReplyRestricted) {
						if (addAction(102, message)) enableToolbar = true;
						if (addAction(118, message)) enableToolbar = true;
						if (addAction(106, message)) enableToolbar = true;
				}
				break;
			case 8:
				if (addAction(106, message)) enableToolbar = true;
				if (addAction(8, message)) enableToolbar = true;
				
				if (addAction(1009, message)) enableToolbar = true;
				if (addAction(107, message)) enableToolbar = true;
				break;
			default:
				break;
		}
		
		final RelativeLayout toolBar = (RelativeLayout)messageLayout.findViewById(R.id.messageToolbar);
		if (enableToolbar) {
			toolBar.setVisibility(View.VISIBLE);
		} else {
			toolBar.setVisibility(View.GONE);
		}
	}
	
	// Check if an action is allowed for the message
	private boolean addAction(int action, IBMessage message) {
		boolean enable;

		if (messageType.responsibilityEnabled && message.hasResponsibility) {
			enable = !HICAction.isCommandDisabledWithResp(action);
		} else {
			enable = !HICAction.isCommandDisabledWithoutResp(action);
		}
		
		if (enable) {
			enable = messageType.isActionSupported(action);
		}

		commands.put(action, enable);

		return enable;
	}
	
	// Asks for confirmation when responsibility for the message is taken; returns true if the action can go ahead
	private boolean checkRespMessage(IBMessage message, DialogInterface.OnClickListener okay) {
		
		if (messageType.responsibilityEnabled
				&& responsibilityMessageShown != true
				&& message.responsibility == 4) {
			
			responsibilityMessageShown = true;
			
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(message.respTakenMessage);
			builder.setPositiveButton(context.getString(R.string.yes), okay);
			
			builder.setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					responsibilityMessageShown = false;
				}
			});
			
			builder.show();
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * Sends the status change for action on the current message, after any responsibility
	 * confirmation.
	 */
	private void actionButtonPressed(final int action) {
		
		final IBMessage message = messagesList.get(lastMessageIndex);
		
		DialogInterface.OnClickListener clickPositive = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				actionButtonPressed(action);
			}
		};
		
		if (checkRespMessage(message, clickPositive)) {
			responsibilityMessageShown = false;
			delegate.message = message;
			// The delegate keeps the untranslated action, so statusUpdateSucceeded can match 116,
			// 107 or 1009 even when an older code is sent.
			delegate.changeStatusType = action;
			int actionToSend = action;
			
			// Servers older than 7.9 expect the action translated to the old status value
			if (User.getCurrentUser().getServerVersion().compareTo(new Version("7.9")) < 0) {
				actionToSend = IBUtils.getOldStatus(action);
			}
			updateMessageStatus(actionToSend);				
		}
		
	}
	
	/**
	 * Passes through the same responsibility confirmation before opening compose.
	 */
	private void composeButtonPressed(final int composeType, final int action) {
		
		final IBMessage message = messagesList.get(lastMessageIndex);
		
		DialogInterface.OnClickListener clickPositive = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				composeButtonPressed(composeType, action);
			}
		};
		
		if (checkRespMessage(message, clickPositive)) {
			responsibilityMessageShown = false;
			startCompose(composeType, action);
		}
		
	}
	
	// Launch the compose activity
	public void startCompose(final int composeType, final int hicCommand) {
		
		context.initializeDetailsAndLaunchCompose(composeType, hicCommand, messageType, messagesList.get(lastMessageIndex));
		
	}
	
	// Delegate for messages during status updates
	public class MessageDelegate implements IBMessageDelegate {

		/**
		 * Chosen action code; statusUpdateSucceeded switches on it, and 1 matches no case.
		 */
		public int changeStatusType;
		public IBMessage message;
		WeakReference<InBasketMessageController> inBasketActivity;
		
		public MessageDelegate(InBasketMessageController activity) {
			inBasketActivity = new WeakReference<InBasketMessageController>(activity);
		}
		
		/**
		 * When asked to, the message is fetched again so the screen matches the server.
		 */
		public void statusUpdateFailed(boolean refreshMessage) {
			
			if (refreshMessage) {
				refreshSingleMessage();
			}
			
			return;
		}

		public void statusUpdateSucceeded() {
			
			int nextIndex;
			
			switch (changeStatusType) {
			
				// Mark unread
				case 116:
					// Undoes the local unread decrement, and for results messages redraws the icon
					// as if new (status 1).
					messageType.messageUnreadCount++;
					if (messageType.messageType == 8) {
						getResultPriorityIcon(1, message);
					}
					disableMarkUnread();
					break;
				// Done
				case 107:
					currentMsgDeleted = true;
					resetMessageInfo();
					// resetMessageInfo has already removed the done message, so the search starts
					// at its old slot, which now holds the following message; for example done at
					// 2 of [0..4] checks new index 2 first.
					nextIndex = getNextNonPDRIndex(lastMessageIndex - 1);
					if (nextIndex == -1) {
						// With no message after it, currentlyShowing becomes 1, the activity is
						// marked as backing out, and it refreshes the list controller's messages.
						context.currentlyShowing = 1;
						context.isBackingOut = true;
						context.updateListControllerMessages(true);

					} else {
						displayNextMessage(nextIndex);
					}
					
					break;
				// Result review
				case 1009:
					// Review completion follows the same path as done: drop the message, then show
					// the next one or go back.
					currentMsgDeleted = true;
					resetMessageInfo();
					nextIndex = getNextNonPDRIndex(lastMessageIndex - 1);
					if (nextIndex == -1) {
						context.currentlyShowing = 1;
						context.isBackingOut = true;
						context.updateListControllerMessages(true);

					} else {
						displayNextMessage(nextIndex);
					}
					
					break;
				default:
					break;
				
			}

		}
	}

}
