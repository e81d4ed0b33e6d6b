/*
 * Shows a patient's result orders in three sections (manual release, auto-release and already
 * released), lets the user multi-select them in an action mode, and releases the selected orders
 * or opens a comment dialog for them. Loading starts in reloadOrders, which sends a modern or a
 * legacy request depending on the server version. The response callbacks feed applyLoadedDetails,
 * then handleBlockedResults, reorderOrders and populateList, which builds the adapter around an
 * OrderSelection. The flat orders array is kept in section order, and the selection index math
 * depends on that order. A completed release or a successful comment dialog triggers a full
 * reload, and the orders and selection are saved to and restored from the instance-state bundle.
 */
package com.brivitra.inbasket.results.resultsrelease;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.command.FacadeCommand;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.haiku.android.infrastructure.PatientFormatter;
import com.brivitra.haiku.android.infrastructure.clipboard.ClipboardListener;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.inbasket.ColorRes;
import com.brivitra.inbasket.InBasketHolder;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.MenuIds;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.ViewIds;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.IBPatient;
import com.brivitra.inbasket.results.ResultsMessage;
import com.brivitra.inbasket.results.resultsrelease.model.LegacyLoadResultReleaseDetails;
import com.brivitra.inbasket.results.resultsrelease.model.LegacyReleaseResults;
import com.brivitra.inbasket.results.resultsrelease.model.LoadMultipleResultComments;
import com.brivitra.inbasket.results.resultsrelease.model.LoadResultReleaseDetails;
import com.brivitra.inbasket.results.resultsrelease.model.ReleaseResults;
import com.brivitra.inbasket.results.resultsrelease.model.ResultReleaseOrder;
import com.brivitra.util.DateSerialUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class ResultReleaseFragment extends HaikuFragment {

	/**
	 * Becomes true once the first details response has been applied. After that, the header flags
	 * are no longer re-read and the load requests stop asking for the one-time setting.
	 */
	private boolean loadedOnce = false;

	private boolean allowComments = false;

	/**
	 * Seeded in onCreate from the in-basket metadata and only ever OR-ed with the server flag, so
	 * once it is true it stays true.
	 */
	private boolean allowUnrelease;

	private boolean displayAutoRelease = false;

	/**
	 * Set in every onCreate so that the first onViewCreated skips populateList and waits for data;
	 * a later view re-creation without onCreate populates from the data already held.
	 */
	private boolean pendingInitialLoad = false;

	private OrderSelection selectionTracker;

	/**
	 * After reorderOrders, this holds all manual orders, then all auto-release orders, then all
	 * released orders; OrderSelection relies on this order to map indexes.
	 */
	private ResultReleaseOrder[] orders;


	private RecyclerView recyclerView;

	/**
	 * Tracks which entries of the outer orders array are selected, using a boolean array parallel
	 * to orders plus running counts. The counts let the adapter and the action mode query totals
	 * without rescanning the array.
	 */
	protected class OrderSelection
	{
		private boolean[] selected;
		private int orderCount;
		private int releasedCount;
		private int unreleasedCount;
		private int selectedCount;
		private int selectedUnreleasedCount;

		private int manualCount;

		private int autoReleaseCount;


		/**
		 * Adds to the counters rather than setting them, so it is only correct on a freshly
		 * constructed object whose counters are still zero. An order with a null or blank
		 * auto-release date counts as manual.
		 */
		private void countStates()
		{
			for(int i = 0; i < orderCount; ++i){
				if (orders[i].getReleased())
					releasedCount++;
				else
				{
					unreleasedCount++;
					if (selected[i])
						selectedUnreleasedCount++;
					if (orders[i].getAutoReleaseDate() == null || orders[i].getAutoReleaseDate().trim().equals(""))
						manualCount++;
					else
						autoReleaseCount++;
				}

				if (selected[i])
					selectedCount++;
			}
		}

		// sections: 1 manual, 2 auto release, 3 released
		public int toOrderIndex(int indexInSection, int section){
			// Converts a position inside a section into a position in orders by adding the sizes
			// of the earlier sections. For example, with 2 manual, 3 auto-release and 4 released
			// orders, section 2 index 1 maps to 3, and section 3 index 0 maps to unreleasedCount
			// 5.
			if (section == 3)
			{
				return unreleasedCount + indexInSection;
			}
			else if (section == 2)
			{
				return manualCount + indexInSection;
			}
			return indexInSection;
		}


		/**
		 * Used when restoring from saved state; the counts are rebuilt from the restored array
		 * against the current orders, so both must have the same length and order.
		 */
		public OrderSelection(boolean[] selection)
		{
			selected = selection;
			orderCount = selected.length;
			countStates();
		}

		/**
		 * Used for a fresh load with nothing selected; manual and unreleased counts are derived.
		 * For example, 9 orders with 4 released and 3 auto-release give 5 unreleased and 2 manual.
		 */
		public OrderSelection(int orderCount, int releasedCount, int autoReleaseCount)
		{
			selected = new boolean[orderCount];
			this.releasedCount = releasedCount;
			this.selectedCount = 0;
			this.unreleasedCount = orderCount - releasedCount;
			this.selectedUnreleasedCount = 0;


			this.autoReleaseCount = autoReleaseCount;
			this.manualCount = unreleasedCount - autoReleaseCount;
			this.orderCount = orderCount;
		}


		public String[] getSelectedOrderIds()
		{
			ArrayList<String> ids = new ArrayList<String>();
			// The loop checks released orders as well, so this includes every selected order,
			// unlike getSelectedOrders().
			for(int i = 0; i < selected.length; ++i)
			{
				if (isSelected(i)) ids.add(orders[i].getOrderID());
			}
			return ids.toArray(new String[ids.size()]);
		}


		public String[] getSelectedOrderNames()
		{
			ResultReleaseOrder[] selOrders = getSelectedOrders();
			String[] selNames = new String[selOrders.length];
			for(int i = 0; i < selOrders.length; ++i)
			{
				selNames[i] = selOrders[i].getOrderName();
			}
			return selNames;
		}

		public ResultReleaseOrder[] getSelectedOrders()
		{
			return getSelectedOrders(false);
		}
		public ResultReleaseOrder[] getSelectedOrders(boolean includeReleased)
		{
			// The loop stops after resultLength hits. Because unreleased orders come first in
			// orders, the first selectedUnreleasedCount selected entries are exactly the
			// unreleased ones. For example, with selections at indexes 1, 4 and 7 and
			// unreleasedCount 5, includeReleased false returns the orders at 1 and 4.
			int resultLength = includeReleased ? selectedCount : selectedUnreleasedCount;
			ResultReleaseOrder[] results = new ResultReleaseOrder[resultLength];
			int resultCount = 0;
			int orderIndex = 0;
			while(resultCount < resultLength) {
				if (isSelected(orderIndex)) results[resultCount++] = orders[orderIndex];
				orderIndex++;
			}
			return results;
		}

		public int getSelectedCount() { return selectedCount; }

		public String getSelectedOrderIdsString()
		{
			// Each selected unreleased order ID is followed by the same fixed separator text,
			// including after the last one, which is the format the legacy release request takes.
			String result = "";
			for(ResultReleaseOrder o : getSelectedOrders())
			{
				result += o.getOrderID() + "?c6?1?c5?";
			}
			return result;
		}

		public int getSelectedUnreleasedCount()
		{
			return selectedUnreleasedCount;
		}

		/**
		 * Returns the live array rather than a copy; onSaveInstanceState stores it directly.
		 */
		public boolean[] getSelectionArray() {
			return selected;
		}

		public boolean isSelected(int orderIndex)
		{
			return selected[orderIndex];
		}

		public boolean isSelectedAt(int indexInSection, int section)
		{
			return isSelected(toOrderIndex(indexInSection, section));
		}


		public void clear()
		{
			// Starts a new all-false array and zeroes only the selection counters; the section
			// counts stay, since the orders have not changed.
			selected = new boolean[orderCount];
			selectedCount = 0;
			selectedUnreleasedCount = 0;
			notifyAdapterChanged();
		}

		public void toggle(int orderIndex)
		{
			if (selected[orderIndex])
			{
				selectedCount--;
				// Indexes below unreleasedCount are unreleased orders because of the section order
				// of orders.
				if (orderIndex < unreleasedCount)
					selectedUnreleasedCount--;
			}
			else
			{
				selectedCount++;
				if (orderIndex < unreleasedCount)
					selectedUnreleasedCount++;
			}
			selected[orderIndex]= !selected[orderIndex];
			// Starts, retitles or ends the action mode so that it always matches the new selected
			// count.
			updateActionModeTitle();
		}
		public void toggleAt (int indexInSection, int section)
		{
			toggle(toOrderIndex(indexInSection, section));
		}
	}


	private IBPatient patient;
	private String messageId;
	private String membership;
	private IBCommand command;

	private LoadResultReleaseDetails.Response detailsResponse;


	/**
	 * Only the first pass reads the comment and auto-release flags and reports blocked results. If
	 * results are blocked and no orders remain, the activity ends with result code 2 and the
	 * message in an extra instead of showing a list. Otherwise a dialog lists the blocked results
	 * and the list is still built.
	 */
	private void handleBlockedResults(String[] blocked)
	{
		if (!loadedOnce)
		{
			allowComments = detailsResponse.getAllowComments();
			displayAutoRelease = detailsResponse.getDisplayAutoRelease();
			loadedOnce = true;

			if (blocked != null && blocked.length > 0)
			{
				String notificationString = String.format(getString(StringIds.blockedResultsMessage), patient.getDisplayName(), getBlockedResultsText());

				if ((orders == null || orders.length == 0))
				{
					Intent result = new Intent();
					result.putExtra("ERROR_RESULT_RELEASE", notificationString);
					getActivity().setResult(2, result);
					getActivity().finish();
					return;
				}
				else
				{
					showErrorDialog(getString(StringIds.blockedResultsTitle), notificationString);
				}
			}
		}
		reorderOrders();
	}

	private void applyLoadedDetails()
	{
		// An error on a reload shows an error state in place; an error on the very first load
		// instead ends the activity with result code 2 and the server's error message.
		if (detailsResponse.getError() && loadedOnce)
		{
			setError(getString(StringIds.loadError), getString(StringIds.loadError), detailsResponse.getErrorMessage(), false);
			return;
		}
		// finish with an error
		else if (detailsResponse.getError())
		{
			Intent result = new Intent();
			result.putExtra("ERROR_RESULT_RELEASE", detailsResponse.getErrorMessage());
			getActivity().setResult(2, result);
			getActivity().finish();
		}

		orders = detailsResponse.getOrderList();
		allowUnrelease |= detailsResponse.getAllowUnrelease();
		handleBlockedResults(detailsResponse.getBlockedResults());
	}

	protected ActionMode actionMode;
	protected ActionMode.Callback actionModeCallback;
	public void createActionModeCallback() {
		actionModeCallback = new ActionMode.Callback() {

			// Holds the window's status bar color from before the action mode tinted it, so it can
			// be put back in onDestroyActionMode.
			private int savedStatusBarColor;

			@Override
			public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
				actionMode.getMenuInflater().inflate(MenuIds.resultRelease, menu);
				// The comment item at index 0 is hidden unless comments are allowed and the server
				// is at least version 8.2, the same threshold used to choose modern commands.
				if (!allowComments || !getEpicConnection().getServerInfo().versionIsAtLeast("8.2"))
					menu.getItem(0).setVisible(false);

				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					savedStatusBarColor = getActivity().getWindow().getStatusBarColor();
					getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), ColorRes.actionModeStatusBar));
				}

				return true;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {

				// Both items are disabled while the tapped action starts its request, and their
				// previous enabled states are restored afterward.
				boolean commentEnabled = ResultReleaseFragment.this.actionMode.getMenu().findItem(ViewIds.commentAction).isEnabled();
				boolean releaseEnabled = ResultReleaseFragment.this.actionMode.getMenu().findItem(ViewIds.releaseAction).isEnabled();
				if (commentEnabled)
					ResultReleaseFragment.this.actionMode.getMenu().findItem(ViewIds.commentAction).setEnabled(false);

				if (releaseEnabled)
					ResultReleaseFragment.this.actionMode.getMenu().findItem(ViewIds.releaseAction).setEnabled(false);

				if (item.getItemId() == ViewIds.commentAction)
					requestMultipleComments();
				else if (item.getItemId() == ViewIds.releaseAction)
					releaseSelectedOrders();

				ResultReleaseFragment.this.actionMode.getMenu().findItem(ViewIds.commentAction).setEnabled(commentEnabled);
				ResultReleaseFragment.this.actionMode.getMenu().findItem(ViewIds.releaseAction).setEnabled(releaseEnabled);

				return true;
			}

			@Override
			public void onDestroyActionMode(ActionMode actionMode) {
				// openResultDetail sets the flag false so that leaving for the detail view keeps
				// the selection; the flag is re-armed here so the next close clears again.
				if (resetSelectionOnClose)
					clearSelection();
				else
					resetSelectionOnClose = true;
				ResultReleaseFragment.this.actionMode = null;
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					getActivity().getWindow().setStatusBarColor(savedStatusBarColor);
				}
			}
		};
	}

	private void clearSelection()
	{
		if (selectionTracker != null)
			selectionTracker.clear();
	}

	private ArrayList<ResultReleaseOrder> manualOrders;
	private ArrayList<ResultReleaseOrder> autoReleaseOrders;
	private ArrayList<ResultReleaseOrder> releasedOrders;

	/**
	 * Splits orders into the three section lists and rebuilds orders as their concatenation, so
	 * the flat array and the adapter sections share one order. It appends to the existing lists,
	 * which reloadOrders and onCreate supply empty.
	 */
	private void reorderOrders()
	{
		ArrayList<ResultReleaseOrder> reorder = new ArrayList<>();
		if (orders == null)
			return;

		for(ResultReleaseOrder o: orders)
		{
			if (o.getReleased())
			{
				releasedOrders.add(o);
			}
			else if (o.getAutoReleaseDate() == null || o.getAutoReleaseDate().trim().equals(""))
				manualOrders.add(o);
			else
				autoReleaseOrders.add(o);

		}
		reorder.addAll(manualOrders);
		reorder.addAll(autoReleaseOrders);
		reorder.addAll(releasedOrders);
		orders = reorder.toArray(new ResultReleaseOrder[reorder.size()]);
		populateList();
	}

	/**
	 * Joins with ", " between items. For example, ["A","B","C"] gives "A, B, C"; null or an empty
	 * array gives "".
	 */
	public String joinStrings(String[] parts)
	{
		String result = "";
		if (parts == null)
			return result;
		for(int i = 0; i < parts.length; ++i)
		{
			result += parts[i];
			if (i != parts.length - 1)
				result += ", ";
		}
		return result;
	}


	private void showMultiCommentDialog()
	{
		FragmentManager fm = getFragmentManager();
		ReleaseResultsDialog resultsDialog = ReleaseResultsDialog.newInstance();
		// Passes every selected order, released ones included, along with the comment details just
		// loaded. Request code 4 is what onActivityResult checks to reload after the dialog.
		resultsDialog.setArguments(ReleaseResultsDialog.createArguments(selectionTracker.getSelectedOrders(true), commentsResponse.getCommentDetails(), messageId, membership, patient.getPatientID(), command));
		resultsDialog.setTargetFragment(this, 4);
		resultsDialog.show(fm, "multi_comment_dialog");
	}

	private void showErrorDialog(String title, String message)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(message);
		alertDialogBuilder.setPositiveButton(getString(StringIds.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		alertDialogBuilder.show();
	}

	private void notifyAdapterChanged()
	{
		// Requires populateList to have set an adapter first; clear() reaches this path too.
		recyclerView.getAdapter().notifyDataSetChanged();
	}

	private LoadMultipleResultComments.Response commentsResponse;

	private String getPatientId()
	{
		return patient.getPatientID();
	}

	private String getBlockedResultsText()
	{
		return joinStrings(detailsResponse.getBlockedResults());
	}

	//------------------------------------------------------------------------------
	//
	// Request & Response Processing
	//

	private void requestMultipleComments()
	{
		// Sends the IDs of all selected orders, released ones included. The response arrives in
		// processLoadMultipleResultCommentsResponse, which hides the loading indicator shown here.
		LoadMultipleResultComments.Request request = new LoadMultipleResultComments.Request();
		request.setOrderIDs(selectionTracker.getSelectedOrderIds());


		Command<LoadMultipleResultComments.Request, LoadMultipleResultComments.Response> command
				= getEpicConnection().createCommand("Epic.Mobile.InBasket.LoadMultipleResultComments", request, LoadMultipleResultComments.Response.class);

		LoadingIndicator.showLoading(this);
		command.beginExecuteWithEvents(this);
	}

	private void openResultDetail(ResultReleaseOrder order)
	{
		// The host activity shows the detail view. The action mode is then closed without clearing
		// the selection, so it survives a return to this list.
		host.showResults(ResultReleaseDetailFragment.createArguments(order, allowComments, allowUnrelease, displayAutoRelease, membership, messageId, patient, command));
		if (actionMode != null) {
			resetSelectionOnClose = false;
			actionMode.finish();
		}
	}

	/**
	 * Ending the action mode first clears the selection through onDestroyActionMode. The tracker
	 * is then dropped so populateList builds a new one sized for the reloaded orders.
	 */
	protected void reloadOrders() {
		if (actionMode != null) {
			actionMode.finish();
		}

		orders = null;
		manualOrders = new ArrayList<>();
		autoReleaseOrders = new ArrayList<>();
		releasedOrders = new ArrayList<>();
		selectionTracker = null;

		if (getEpicConnection().getServerInfo().versionIsAtLeast("8.2"))
			loadReleaseDetails();
		else
			loadLegacyReleaseDetails();
	}

	private void loadReleaseDetails()
	{
		showProgressBar();
		LoadResultReleaseDetails.Request request = new LoadResultReleaseDetails.Request();
		request.setPatientID(patient.getPatientID());
		request.setMessageID(messageId);
		// The flag is true only until the first load has been applied.
		request.setLoadMyChartSetting(!loadedOnce);

		Command<LoadResultReleaseDetails.Request, LoadResultReleaseDetails.Response> command
				= getEpicConnection().createCommand("Epic.Mobile.InBasket.LoadResultReleaseDetails", request, LoadResultReleaseDetails.Response.class);
		// Connection errors are suppressed for this command; other command errors still reach the
		// callback's showError.
		command.setOptions(CommandOption.SuppressConnectionErrors);
		command.beginExecuteWithEvents(this);
	}

	private void loadLegacyReleaseDetails()
	{
		showProgressBar();
		// The legacy request needs values from the results message held in the command parameters,
		// so this path assumes those parameters are ResultsCommandParams.
		ResultsCommandParams params = (ResultsCommandParams)command.getParameters();
		ResultsMessage message = params.getResultsMessage();
		LegacyLoadResultReleaseDetails.Request request = new LegacyLoadResultReleaseDetails.Request(getEpicContext().getUserID(),
				patient.getPatientID(),
				message.getintEPTID(),
				messageId,
				DateSerialUtil.booleanToString(!loadedOnce),
				getEpicContext().getDepartment().getID());

		FacadeCommand<LegacyLoadResultReleaseDetails.Request, LegacyLoadResultReleaseDetails.Response> command
				= new FacadeCommand<>(getEpicConnection(), "urn:epicsystems-com:EpicOnHand.2011-01.Services.InBasket.GetResultRelDetails", request, LegacyLoadResultReleaseDetails.Response.class);

		command.beginExecuteWithEvents(this);
	}

	private void releaseOrdersModern()
	{
		ReleaseResults.Request request = new ReleaseResults.Request();

		request.setMembership(membership);
		request.setPatientID(patient.getPatientID());
		request.setMessageID(messageId);

		// Only unreleased selected orders are sent, because getSelectedOrders() excludes released
		// ones.
		request.updateOrders(selectionTracker.getSelectedOrders(), null, true, null);

		Command<ReleaseResults.Request, ReleaseResults.Response> command
				= new Command<ReleaseResults.Request, ReleaseResults.Response>(getEpicConnection(), "Epic.Mobile.InBasket.ReleaseResults", request, ReleaseResults.Response.class);

		command.beginExecuteWithEvents(this);
	}

	private void releaseOrdersLegacy()
	{
		ResultsCommandParams params = (ResultsCommandParams)command.getParameters();
		ResultsMessage message = params.getResultsMessage();

		LegacyReleaseResults.Request request = new LegacyReleaseResults.Request(getEpicContext().getUserID(),
				patient.getPatientID(),
				message.getintEPTID(),
				selectionTracker.getSelectedOrderIdsString());

		FacadeCommand<LegacyReleaseResults.Request, LegacyReleaseResults.Response> command
				= new FacadeCommand<LegacyReleaseResults.Request, LegacyReleaseResults.Response>(getEpicConnection(),
				"urn:epicsystems-com:EpicOnHand.2011-01.Services.InBasket.ReleaseResults",
				request,
				LegacyReleaseResults.Response.class);

		command.beginExecuteWithEvents(this);
	}

	private void releaseSelectedOrders()
	{
		LoadingIndicator.showLoading(this);
		if (getEpicConnection().getServerInfo().versionIsAtLeast("8.2"))
			releaseOrdersModern();
		else
			releaseOrdersLegacy();
	}

	/**
	 * Turns the legacy delimited text into a modern response object so both paths share
	 * applyLoadedDetails. Sections are split on one separator: zero sections (text made only of
	 * separators) or one section mean an error, and in the one-section case that section becomes
	 * the message when it is non-empty.
	 */
	private void convertLegacyResponse(LegacyLoadResultReleaseDetails.Response response) {
		String legacyData = response.getDetails();
		String[] legacySections = legacyData.split("\\?d1\\?");
		detailsResponse = new LoadResultReleaseDetails.Response();

		if (legacySections.length == 0)
		{
			detailsResponse.setError(true);
			detailsResponse.setErrorMessage(getString(StringIds.noResponseError));
		}
		else if (legacySections.length == 1)
		{
			detailsResponse.setError(true);
			if ((legacySections[0] == null) || (legacySections[0].equals("")))
			{
				detailsResponse.setErrorMessage(getString(StringIds.genericError));
			}
			else
			{
				detailsResponse.setErrorMessage(legacySections[0]);
			}
		}
		else
		{
			// Section 0, header section
			if (!loadedOnce)
			{
				String legacyHeader = legacySections[0];
				// The header fields are read by position 0, 4 and 6, and only on the first load,
				// since handleBlockedResults ignores these flags afterward.
				String[] legacyHeaderArray = legacyHeader.split("\\?c6\\?");
				detailsResponse.setSelectForRelease(DateSerialUtil.parseBoolean(legacyHeaderArray[0], false));
				detailsResponse.setAllowComments(DateSerialUtil.parseBoolean(legacyHeaderArray[4], false));
				detailsResponse.setDisplayAutoRelease(DateSerialUtil.parseBoolean(legacyHeaderArray[6], false));
			}

			// Section 1, results section
			String legacyResults = legacySections[1];
			String[] orderList = legacyResults.split("\\?c5\\?");
			// The first entry and the last two are skipped, so at least four entries are needed to
			// yield any order. For example, 6 entries give candidates at indexes 1 to 3, and each
			// one is kept only if it contains the field separator.
			if (orderList.length>3)
			{
				// first and last two entries hold other data and are skipped
				ArrayList<ResultReleaseOrder> remainingOrders = new ArrayList<>();

				String orderString;
				for (int i=1; i<(orderList.length-2); i++)
				{
					orderString = orderList[i];
					if (orderString != null && !orderString.equals(""))
					{
						if (orderString.split("\\?c6\\?").length>1)
						{
							remainingOrders.add(new ResultReleaseOrder(orderString));
						}
					}
				}
				ResultReleaseOrder[] remainingOrdersArray = remainingOrders.toArray(new ResultReleaseOrder[remainingOrders.size()]);
				detailsResponse.setOrderList(remainingOrdersArray);
			}

			// Section 2, blocked order list
			if (legacySections.length>2)
			{
				String blockedList = legacySections[2];
				// Blocked results are set only for a non-empty third section; otherwise the
				// blocked list stays unset, which handleBlockedResults treats the same as empty.
				if (blockedList.length()>0)
				{
					String[] blockedArray = blockedList.split("\\?c5\\?");
					detailsResponse.setBlockedResults(blockedArray);
				}
			}
		}
	}

	//------------------------------------------------------------------------------
	//
	// Command name callbacks
	//

	@CommandName(name = "Epic.Mobile.InBasket.LoadResultReleaseDetails")
	private void processLoadResultReleaseDetailsResponse(Command<LoadResultReleaseDetails.Request, LoadResultReleaseDetails.Response> command){
		if (command.hasError())
		{
			showError(getString(StringIds.releaseResultsTitle), command.getError());
		}
		else
		{
			// Connection and command errors take the showError path above, while errors reported
			// inside the response are handled by applyLoadedDetails.
			detailsResponse = command.getResponse();
			applyLoadedDetails();
			showContent();
		}
	}

	@CommandName(name = "urn:epicsystems-com:EpicOnHand.2011-01.Services.InBasket.GetResultRelDetails")
	private void processLegacyLoadResultReleaseDetailsResponse(Command<LegacyLoadResultReleaseDetails.Request, LegacyLoadResultReleaseDetails.Response> command){
		if (command.hasError())
		{
			showError(getString(StringIds.releaseResultsTitle), command.getError());
		}
		else {
			// Converting fills detailsResponse, so from here on the legacy path is the same as the
			// modern one.
			convertLegacyResponse(command.getResponse());
			applyLoadedDetails();
			showContent();
		}
	}

	@CommandName(name = "Epic.Mobile.InBasket.LoadMultipleResultComments")
	private void processLoadMultipleResultCommentsResponse(Command<LoadMultipleResultComments.Request, LoadMultipleResultComments.Response> command){
		// The loading indicator is hidden before both outcomes because requestMultipleComments
		// showed it.
		LoadingIndicator.hideLoading(this);
		if (command.hasError())
		{
			Toast.makeText(getActivity(), command.getError().getLocalizedMessage(), Toast.LENGTH_LONG).show();
		}
		else
		{
			commentsResponse = command.getResponse();
			showMultiCommentDialog();
		}
	}

	@CommandName(name = "Epic.Mobile.InBasket.ReleaseResults")
	private void processReleaseResultsResponse(Command<ReleaseResults.Request, ReleaseResults.Response> command){
		LoadingIndicator.hideLoading(this);
		if(command.hasError())
			return;

		ReleaseResults.Response response = command.getResponse();

		if (!response.getError())
		{
			String toastFormat = "%s: %s";
			String message = getString(StringIds.resultsReleased);
			// The names are read before reloadOrders, because reloading drops the selection
			// tracker they come from.
			Toast.makeText(getActivity(), String.format(toastFormat, message, joinStrings(selectionTracker.getSelectedOrderNames())), Toast.LENGTH_LONG).show();

			reloadOrders();
		}
		else
		{

			// Each failed ID is looked up in the current orders and its name appended. For
			// example, failed IDs A and B give "NameA, NameB", and an ID with no matching order
			// adds nothing.
			if (response.getFailedOrderList() != null && response.getFailedOrderList().length > 0){
				String message;
				String orderListString = "";
				String[] failedOrders = response.getFailedOrderList();
				ResultReleaseOrder[] allOrders = orders;
				for (String orderId : failedOrders) {
					for (ResultReleaseOrder order : allOrders) {
						if (order.getOrderID().equals(orderId)) {
							if(!orderListString.isEmpty())
								orderListString= orderListString + ", " + order.getOrderName();
							else
								orderListString = order.getOrderName();
						}
					}
				}
				// Whether the first selected order is released decides between the
				// unrelease-failed and release-failed wording.
				message = String.format("%s: %s.", selectionTracker.getSelectedOrders()[0].getReleased() ? getString(StringIds.unreleaseFailed) : getString(StringIds.releaseFailed), orderListString);
				Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
				reloadOrders();
			}
			else{
				Toast.makeText(getActivity(), response.getErrorMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}

	@CommandName(name = "urn:epicsystems-com:EpicOnHand.2011-01.Services.InBasket.ReleaseResults")
	private void processLegacyReleaseResultsResponse(Command<LegacyReleaseResults.Request, LegacyReleaseResults.Response> command){
		LoadingIndicator.hideLoading(this);
		if(command.hasError())
			return;

		ReleaseResults.Response releaseResults = command.getResponse().getParsedResponse();

		// A code other than -1 is used as a string resource ID to replace the error message.
		if(releaseResults.getError() && releaseResults.getErrorString() != -1){
			releaseResults.setErrorMessage(getString(releaseResults.getErrorString()));
		}


		if (!releaseResults.getError())
			reloadOrders();
		else
			Toast.makeText(getActivity(), releaseResults.getErrorMessage(), Toast.LENGTH_LONG).show();
	}

	//------------------------------------------------------------------------------
	//
	// HaikuFragment overrides
	//
	private boolean resetSelectionOnClose = true;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Matches the request code set on the comment dialog in showMultiCommentDialog; only
			// RESULT_OK triggers a reload.
			case 4: {
				if (resultCode == Activity.RESULT_OK)
				{
					reloadOrders();
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private ReleaseCallback host;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement ReleaseCallback, since openResultDetail calls it; any
		// other activity fails at attach time.
		if (!(getActivity() instanceof ReleaseCallback))
			throw new IllegalArgumentException("Parent of " + ResultReleaseFragment.class + " should implement " + ReleaseCallback.class.getName());
		host = (ReleaseCallback)getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		pendingInitialLoad = true;

		createActionModeCallback();
		manualOrders = new ArrayList<>();
		autoReleaseOrders = new ArrayList<>();
		releasedOrders = new ArrayList<>();
		IBCommand command = (IBCommand) getArguments().getSerializable("ibCommand");
		allowUnrelease = InBasketHolder.getInBasket(getEpicSettings()).getMetaData().getCanUnreleaseResults();
		patient = (IBPatient) getArguments().getSerializable("patient");
		messageId = getArguments().getString("messageID");

		membership = getArguments().getString("membership");
		this.command = (IBCommand)getArguments().getSerializable("ibCommand");
		// On restore, the orders, flags and selection come from the bundle. onViewCreated then
		// rebuilds the sections from the restored orders instead of loading again.
		if(savedInstanceState != null)
		{
			firstLoadFinished = true;
			orders = (ResultReleaseOrder[]) savedInstanceState.getSerializable("resultList");
			loadedOnce = savedInstanceState.getBoolean("loadedOnceFlag");
			allowComments = savedInstanceState.getBoolean("allowComments");
			displayAutoRelease = savedInstanceState.getBoolean("displayAutoRelease");
			boolean[] savedResultTracker = savedInstanceState.getBooleanArray("resultTracker");
			if (savedResultTracker != null)
				selectionTracker = new OrderSelection(savedResultTracker);
		}
		this.getLifecycle().addObserver(new ClipboardListener(this::getPatientId, getHaikuApplication().getClipboardHelper()));


		PatientFormatter pf = new PatientFormatter(getHaikuActivity());
		IBPatient patient = (IBPatient) getArguments().getSerializable("patient");
		CharSequence subtitle = pf.formatPatientInFormat(PatientFormatter.defaultFormat, IBPatient.toPatient(patient), true, false);
		// Uses the command's title when it has one, otherwise the default release-results title.
		setTitle(command != null && !TextUtils.isEmpty(command.getTitle()) ? command.getTitle() : getString(StringIds.releaseResultsTitle));
		setSubtitle(subtitle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(LayoutIds2.resultRelease, container, false);
		setContentView(v);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void onRefresh()
	{
		reloadOrders();
		super.onRefresh();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// orders is already in section order here, so the saved selection array lines up with it
		// on restore.
		outState.putSerializable("resultList", orders);
		if (selectionTracker != null)
			outState.putBooleanArray("resultTracker", selectionTracker.getSelectionArray());

		outState.putBoolean("loadedOnceFlag", loadedOnce);
		outState.putBoolean("allowComments", allowComments);
		outState.putBoolean("displayAutoRelease", displayAutoRelease);
	}


	private void startActionMode()
	{
		actionMode = ((AppCompatActivity)getActivity()).startSupportActionMode(actionModeCallback);
	}

	private void updateActionModeTitle()
	{
		// An empty selection ends an open action mode; any other state makes sure one exists and
		// updates its title.
		if (selectionTracker.getSelectedCount() == 0 && actionMode != null)
		{
			actionMode.finish();
		}
		else
		{
			if (actionMode == null)
				startActionMode();

			if (actionMode != null)
			{
				actionMode.setTitle(String.format(getString(StringIds.selectedCount), Integer.toString(selectionTracker.getSelectedCount())));
				// The menu item at index 1 is enabled only while at least one unreleased order is
				// selected.
				if (selectionTracker.getSelectedUnreleasedCount() > 0) {
					actionMode.getMenu().getItem(1).setEnabled(true);
				} else {
					actionMode.getMenu().getItem(1).setEnabled(false);
				}

			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Restores the action mode for a selection that came back from saved state, with the same
		// title and index-1 rule as updateActionModeTitle.
		if (selectionTracker != null && selectionTracker.getSelectedCount() > 0) {
			startActionMode();
			actionMode.setTitle(String.format(getString(StringIds.selectedCount), Integer.toString(selectionTracker.getSelectedCount())));
			if (selectionTracker.getSelectedUnreleasedCount() == 0) {
				actionMode.getMenu().getItem(1).setEnabled(false);
			}
		}

		recyclerView = (RecyclerView) view.findViewById(ViewIds.resultList);

		if (pendingInitialLoad)
			pendingInitialLoad = false;
		else {
			populateList();
			showContent();
		}

		// No orders means a fresh start or a cleared list, so a load is sent. Restored orders are
		// instead re-split into sections, which also builds the list.
		if(orders == null) {
			reloadOrders();
		}else if (savedInstanceState != null){
			reorderOrders();
		}
	}



	private void populateList()
	{
		// A TreeMap keeps the sections sorted by their key, and a section with no orders is left
		// out entirely. Each item carries its index within its own section, which
		// OrderSelection.toOrderIndex turns back into a position in orders.
		SortedMap<ResultsReleaseAdapter.ReleaseSection, List<? extends ResultsReleaseAdapter.OrderItem>> data = new TreeMap<>();

		if (manualOrders != null && manualOrders.size() > 0)
		{
			ResultsReleaseAdapter.ReleaseSection unreleasedSection = ResultsReleaseAdapter.ReleaseSection.getResultSectionForValue(1);
			List<ResultsReleaseAdapter.OrderItem> unreleasedOrders = new ArrayList<>();
			for(int i=0; i<manualOrders.size();i++)
			{
				unreleasedOrders.add(new ResultsReleaseAdapter.OrderItem(manualOrders.get(i), i));
			}
			data.put(unreleasedSection, unreleasedOrders);
		}

		if (autoReleaseOrders != null && autoReleaseOrders.size() > 0)
		{
			ResultsReleaseAdapter.ReleaseSection autoReleaseSection = ResultsReleaseAdapter.ReleaseSection.getResultSectionForValue(2);
			List<ResultsReleaseAdapter.OrderItem> autoReleaseList = new ArrayList<>();
			for(int i=0; i<autoReleaseOrders.size();i++)
			{
				autoReleaseList.add(new ResultsReleaseAdapter.OrderItem(autoReleaseOrders.get(i),i));
			}
			data.put(autoReleaseSection, autoReleaseList);
		}

		if (releasedOrders != null && releasedOrders.size() > 0)
		{
			ResultsReleaseAdapter.ReleaseSection releasedSection = ResultsReleaseAdapter.ReleaseSection.getResultSectionForValue(3);
			List<ResultsReleaseAdapter.OrderItem> releasedOrdersList = new ArrayList<>();
			for(int i=0; i<releasedOrders.size();i++)
			{
				releasedOrdersList.add(new ResultsReleaseAdapter.OrderItem(releasedOrders.get(i), i));
			}
			data.put(releasedSection, releasedOrdersList);
		}

		// A new tracker is built only when none exists, so a restored selection is kept. Building
		// one here requires orders to be non-null.
		if (selectionTracker == null)
			selectionTracker = new OrderSelection(orders.length, releasedOrders.size(), autoReleaseOrders.size());

		// Circles are shown only when neither unreleasing nor commenting is allowed.
		boolean showCircles = !allowUnrelease && !allowComments;

		OrderClickListener listener = new OrderClickListener();
		boolean showIcons = getEpicSettings().hasCapability(HaikuCapability.UPDATED_RESULTS_ICONS);

		ResultsReleaseAdapter adapter = new ResultsReleaseAdapter(getActivity(), data, selectionTracker, showCircles, listener, getHaikuApplication().getLocaleFormatting(), showIcons);

		recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
		recyclerView.setAdapter(adapter);

		notifyAdapterChanged();
	}

	/**
	 * Passed to the adapter, which calls onOrderClick to open the detail view for one order.
	 */
	class OrderClickListener
	{
		public void onOrderClick(ResultReleaseOrder order)
		{
			openResultDetail(order);
		}
	}
}
