package com.brivitra.clinical.orders.command;

import com.brivitra.clinical.orders.model.DateDisplayItem;
import com.brivitra.clinical.orders.model.DoseDisplayItem;
import com.brivitra.clinical.orders.model.InlineAlertSet;
import com.brivitra.clinical.orders.model.ItemsRequirementStatus;
import com.brivitra.clinical.orders.model.MedCoverageInformation;
import com.brivitra.clinical.orders.model.PreviousSigDisplayItem;
import com.brivitra.clinical.orders.model.RefillDisplayItem;
import com.brivitra.clinical.orders.model.UpdateOrderObject;
import com.brivitra.clinical.orders.model.WeightTypeInfo;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.core.Record;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Updates the details of an order entry order
 */
public class UpdateOrder
{
	/**
	 * Request and Response record names below extend this command name with ".Request" and
	 * ".Response".
	 */
	public static final String COMMAND_NAME = "Epic.Mobile.OrderEntry.UpdateOrder";

	@RecordClass(name = "Epic.Mobile.OrderEntry.UpdateOrder.Request")
	public static class Request implements Serializable
	{
		/**
		 * section we want to display now
		 */
		private int _displayItem;
		/**
		 * Identifies the order session this update applies to, the same session string the other
		 * order entry commands carry.
		 */
		private String _orderSession;
		/**
		 * Dependent on the details below:
		 * <br>- When IsSimpartr is F then always false
		 * <br>- When IsSimpartr is C then always true
		 * <br>- When IsSimpartr is S then true if this is a user edit to the Dispense field, false otherwise
		 */
		private boolean _recalculateDispense;
		/**
		 * - When IsSimpartr is F then true if this is a user choice to switch to using free text
		 * <br>- When IsSimpartr is C then always false
		 * <br>- When IsSimpartr is S then true if this is a user choice to remove a refill selection and enter free text
		 */
		private boolean _switchToFreeText;
		/**
		 * The order details to apply; sent together with the display item and the two flags above.
		 */
		private UpdateOrderObject _updateOrder;

		public int getDisplayItem() { return _displayItem; }
		public String getOrderSession() { return _orderSession; }
		public boolean getRecalculateDispense() { return _recalculateDispense; }
		public boolean getSwitchToFreeText() { return _switchToFreeText; }
		public UpdateOrderObject getUpdateOrder() { return _updateOrder; }

		public void setDisplayItem(int displayItem) { _displayItem = displayItem; }
		public void setOrderSession(String orderSession) { _orderSession = orderSession; }
		public void setRecalculateDispense(boolean recalculate) { _recalculateDispense = recalculate; }
		public void setSwitchToFreeText(boolean switchToFreeText) { _switchToFreeText = switchToFreeText; }
		public void setUpdateOrder(UpdateOrderObject value) { _updateOrder = value; }
	}

	@RecordClass(name = "Epic.Mobile.OrderEntry.UpdateOrder.Response")
	public static class Response implements Serializable
	{
		/**
		 * Final and created in the constructor, so getInlineAlertSets never returns null; the
		 * setter replaces the contents rather than the list.
		 */
		private final ArrayList<InlineAlertSet> _inlineAlertSets;
		/**
		 * list of items that we need to display in the composer dialog or pop-out
		 */
		private List<String> _composerItemsToDisplay;
		/**
		 * the description value for the dispense quantity
		 */
		private String _dispense;
		/**
		 * unit for the dispense quantity
		 */
		private String _dispenseUnit;
		/**
		 * details of the order parameters and dose refresh fields to display
		 */
		private DoseDisplayItem _doseDisplayItem;
		/**
		 * the description value for the order duration
		 */
		private String _duration;
		/**
		 * Details for the end date field
		 */
		private DateDisplayItem _endDateDisplayItem;
		/**
		 * error message to display in a dialog
		 */
		private String _errorMessage;
		/**
		 * Details for the first refill fill date field.
		 */
		private DateDisplayItem _firstFillDateDisplayItem;
		/**
		 * If true then the user has been directed by the order to call someone
		 */
		private boolean _forceCall;
		/**
		 * True iff we had to automatically clear the frequency when updating the background simpartr.
		 */
		private boolean _frequencyCleared;
		private boolean _isHistoricalOrder;
		/**
		 * required missing items in the order
		 */
		private ItemsRequirementStatus _itemsRequirementStatus;
		private String _mainERXMessage;
		/**
		 * Medication coverage information
		 */
		private MedCoverageInformation _medCoverageInfo;
		/**
		 * full name of the order
		 */
		private String _orderName;
		/**
		 * Details for the previous sig section.
		 */
		private PreviousSigDisplayItem _previousSigDisplayItem;
		/**
		 * Backs both getRefillDisplayItem and the string-only getRefill and setRefill pair.
		 */
		private RefillDisplayItem _refills;
		/**
		 * Sent and received under the transport name FollowUpProvider, not RenewalProvider.
		 */
		private Record _renewalProvider;
		private List<String> _requiredMissingItems;
		/**
		 * for free-text orders, this is the free text (sig); for composer/simpartr orders, this is the HTML that describes the order
		 */
		private String _sig;
		/**
		 *  Details for the start date field
		 */
		private DateDisplayItem _startDateDisplayItem;
		/**
		 * Details for the "day/month/year" fields
		 */
		private DateDisplayItem _wideEndDateDisplayItem;

		/**
		 * Only the inline alert list is created here; every other field starts null or false until
		 * set.
		 */
		public Response() { _inlineAlertSets = new ArrayList<InlineAlertSet>(); }

		public List<String> getComposerItemsToDisplay() { return _composerItemsToDisplay; }
		@RecordProperty(local = true)
		public WeightTypeInfo getDefaultWeightTypeInfo()
		{
			// This guard covers a null dose display item and a null or empty weight-type array, so
			// the loop below can read both.
			if (hasWeightTypeInfos() == false)
				return null;

			// Returns the first entry whose weight type value equals the selected one, so with
			// duplicates the earlier entry wins.
			for(WeightTypeInfo info : getDoseDisplayItem().getWeightTypeInfos())
			{
				// The selected weight type must be set whenever weight-type infos are present,
				// since its value is read here.
				if(info.getWeightType().getValue().equals(getDoseDisplayItem().getSelectedWeightType().getValue()))
					return info;
			}
			//no default weight type info found
			return null;
		}
		public String getDispense() { return _dispense; }
		public String getDispenseUnit() { return _dispenseUnit; }
		public DoseDisplayItem getDoseDisplayItem() { return _doseDisplayItem; }
		public String getDuration() { return _duration; }
		public DateDisplayItem getEndDateDisplayItem() { return _endDateDisplayItem; }
		public String getErrorMessage() { return _errorMessage; }
		public DateDisplayItem getFirstFillDateDisplayItem()
		{
			return _firstFillDateDisplayItem;
		}
		public boolean getForceCall() { return _forceCall; }
		public boolean getFrequencyCleared() { return _frequencyCleared; }
		public ArrayList<InlineAlertSet> getInlineAlertSets() { return _inlineAlertSets; }
		public boolean getIsHistoricalOrder() { return _isHistoricalOrder; }
		public ItemsRequirementStatus getItemsRequirementStatus() { return _itemsRequirementStatus; }
		public String getMainERXMessage() { return _mainERXMessage; }
		public MedCoverageInformation getMedCoverageInfo() { return _medCoverageInfo; }
		public String getOrderName() { return _orderName; }
		public PreviousSigDisplayItem getPreviousSigDisplayItem() { return _previousSigDisplayItem; }
		public String getRefill()
		{
			// Null when no refill display item is set, otherwise whatever that item holds for its
			// refills.
			return getRefillDisplayItem() != null ? getRefillDisplayItem().getRefills() : null;
		}
		public RefillDisplayItem getRefillDisplayItem() { return _refills; }
		/**
		 * The getter and setter must keep the same transport name, or the property will not pair
		 * up when it is read and written.
		 */
		@RecordProperty(transportName = "FollowUpProvider")
		public Record getRenewalProvider() { return _renewalProvider; }
		public List<String> getRequiredMissingItems() { return _requiredMissingItems; }
		public String getSig() { return _sig; }
		public DateDisplayItem getStartDateDisplayItem() { return _startDateDisplayItem; }
		public DateDisplayItem getWideEndDateDisplayItem() { return _wideEndDateDisplayItem; }

		@RecordProperty(local = true)
		public boolean hasWeightTypeInfos()
		{
			// True only when a dose display item exists and its weight-type array is non-null with
			// at least one entry.
			return getDoseDisplayItem() != null && getDoseDisplayItem().getWeightTypeInfos() != null && getDoseDisplayItem().getWeightTypeInfos().length > 0;
		}

		public void setComposerItemsToDisplay(List<String> value) { _composerItemsToDisplay = value; }
		public void setDispense(String value) { _dispense = value; }
		public void setDispenseUnit(String dispenseUnit) { _dispenseUnit = dispenseUnit; }
		public void setDoseDisplayItem(DoseDisplayItem value) { _doseDisplayItem = value; }
		public void setDuration(String value) { _duration = value; }
		public void setEndDateDisplayItem(DateDisplayItem value)
		{
			_endDateDisplayItem = value;
		}
		public void setErrorMessage(String value) { _errorMessage = value; }
		public void setFirstFillDateDisplayItem(DateDisplayItem value)
		{
			_firstFillDateDisplayItem = value;
		}
		public void setForceCall(boolean forceCall) { _forceCall = forceCall; }
		public void setFrequencyCleared(boolean cleared) { _frequencyCleared = cleared; }
		public void setInlineAlertSets(ArrayList<InlineAlertSet> inlineAlertSets)
		{
			// Clearing first means a null argument leaves an empty list rather than the previous
			// alerts.
			_inlineAlertSets.clear();
			// The entries are copied, so later changes to the caller's list do not reach this
			// response.
			if (inlineAlertSets != null) _inlineAlertSets.addAll(inlineAlertSets);
		}
		public void setIsHistoricalOrder(boolean isHistoricalOrder) { _isHistoricalOrder = isHistoricalOrder; }
		public void setItemsRequirementStatus(ItemsRequirementStatus requirementStatus) { _itemsRequirementStatus = requirementStatus; }
		public void setMainERXMessage(String message) { _mainERXMessage = message; } 
		public void setMedCoverageInfo(MedCoverageInformation medCoverageInfo) { _medCoverageInfo = medCoverageInfo; }
		public void setOrderName(String orderName) { _orderName = orderName; }
		public void setPreviousSigDisplayItem(PreviousSigDisplayItem previousSigDisplayItem)
		{
			_previousSigDisplayItem = previousSigDisplayItem;
		}
		/**
		 * Replaces the whole refill display item with one built by
		 * RefillDisplayItem.getLegacyModel from the plain string.
		 */
		@Deprecated public void setRefill(String value)
		{
			setRefillDisplayItem(RefillDisplayItem.getLegacyModel(value));
		}
		public void setRefillDisplayItem(RefillDisplayItem value) { _refills = value; }
		@RecordProperty(transportName = "FollowUpProvider")
		public void setRenewalProvider(Record value) { _renewalProvider = value; }
		public void setRequiredMissingItems(List<String> requiredMissingItems) { _requiredMissingItems = requiredMissingItems; }
		public void setSig(String sig) { _sig = sig; }
		public void setStartDateDisplayItem(DateDisplayItem value) { _startDateDisplayItem = value; }
		public void setWideEndDateDisplayItem(DateDisplayItem value) { _wideEndDateDisplayItem = value; }

		/**
		 * False when no refill display item is set; otherwise shown for any do-not-renew status
		 * except Hidden.
		 */
		@RecordProperty(local = true)
		public boolean showSendRenewToggle()
		{
			return getRefillDisplayItem() != null &&
					getRefillDisplayItem().getDoNotRenewStatus() != RefillDisplayItem.Status.Hidden;
		}
	}
}
