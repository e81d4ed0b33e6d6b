/*
 * Builds an RxRequestOrderSession from three server responses: the message details, the order-load
 * response and the message-edit response. The constructor indexes the edit response's nodes by
 * order node ID. buildOrderSession then parses each delimited order string, together with the
 * pending med at the same index, into an RxRequestNodeItem stored in _orderNodes under its order
 * node ID. Alternatives are applied afterwards to nodes already in that map, so
 * processAlternativesInfo has to run after the node loop. Last, the session is created around the
 * map and given the encounter department and the two reason lists.
 */
package com.brivitra.inbasket.rxrequest.model;

import android.content.Context;
import android.text.TextUtils;

import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.model.RxRequestNodeItem;
import com.brivitra.clinical.orders.model.RxRequestOrderNodeInfo;
import com.brivitra.clinical.orders.model.RxRequestOrderSession;
import com.brivitra.clinical.orders.pharmacy.SessionPharmacyInfo;
import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.inbasket.rxrequest.command.GetRxRequestMessageDetails;
import com.brivitra.inbasket.rxrequest.command.LoadMessageEdit;
import com.brivitra.model.Department;

import java.util.ArrayList;
import java.util.HashMap;

public final class RxRequestOrderSessionBuilder {
	
	/**
	 * Regex patterns that match the literal "?charN?" marker text used to split the packed order
	 * strings; the question marks are escaped because they are regex metacharacters.
	 */
	private final static String SEP_CHAR2 = "\\?char2\\?";
	private final static String SEP_CHAR5 = "\\?char5\\?";
	private final static String SEP_CHAR6 = "\\?char6\\?";
	private final static String SEP_CHAR7 = "\\?char7\\?";
	
	private final static String SEP_CHAR8 = "\\?char8\\?";
	
	
	private final String _patientID;
	private final String _patientDAT;
	private final GetRxRequestMessageDetails.Response _messageDetails;
	private final LoadOrdersForUserAction.Response _response;
	private final SessionPharmacyInfo _baseSessionPharmacyInfo;

	/**
	 * Edit-response objects keyed by order node ID; if two nodes share an ID, the later one
	 * replaces the earlier.
	 */
	private final HashMap<String, LoadMessageEdit.LoadMessageEditObject> _nodeObjects;
	/**
	 * Assigned only in buildOrderSession, so processNode and processAlternativesInfo depend on
	 * that call having created the map first.
	 */
	private HashMap<String, RxRequestNodeItem> _orderNodes;

	public RxRequestOrderSessionBuilder(String patientID, String patientDAT, GetRxRequestMessageDetails.Response messageDetails, LoadOrdersForUserAction.Response orderResponse, LoadMessageEdit.Response editResponse){
		LoadMessageEdit.LoadMessageEditObject[] nodes = editResponse.getNodes();
		
		_patientID = patientID;
		_patientDAT = patientDAT;
		_messageDetails = messageDetails;
		_response = orderResponse;
		
		_nodeObjects = new HashMap<String, LoadMessageEdit.LoadMessageEditObject>();
		_baseSessionPharmacyInfo = editResponse.getPharmacyInfo();
		
		for(int i = 0; i < nodes.length; i++){
			_nodeObjects.put(nodes[i].getOrderNode(), nodes[i]);
		}
		
	}

	/**
	 * Splits the alternative text on the ?char8? marker and reads fields by position: 0 the
	 * alternative ID, 4 the display message, 7 the orderable flag, 10 the mail-only flag and 11 a
	 * ^-separated pair of reason flags. A node of null is ignored, which covers alternatives whose
	 * base node ID is not in _orderNodes.
	 */
	private void addAlternativesToNode(String alternativeText, RxRequestNodeItem nodeItem, Context context){
		String[] alternativeInfo = alternativeText.split(SEP_CHAR8, -1);
		
		if(alternativeInfo.length == 0 || nodeItem == null){
			return;
		}
		
		String alternativeID = alternativeInfo.length > 0 ? alternativeInfo[0] : "";
		
		nodeItem.setAlternativeID(alternativeID);
		
		// Whether an alternative exists is decided by the node item once its ID is set; if there
		// is none, the remaining fields are never read.
		if(!nodeItem.hasAlternative()){
			return;
		}
		
		String alternativeMessage = alternativeInfo.length > 4 ? alternativeInfo[4] : "";
		nodeItem.setAlternativeDisplayMessage(alternativeMessage);
		
		// Missing positions default to orderable and mail-only. For example, text that splits into
		// eight pieces reads index 7 but has no index 10, so mailOnly stays true.
		boolean isAlternateOrderable = alternativeInfo.length > 7 ? (alternativeInfo[7].equals("1")) : true;
		boolean mailOnly = alternativeInfo.length > 10 ? (alternativeInfo[10].equals("1")) : true;
		
		String flagValues = alternativeInfo.length > 11 ? alternativeInfo[11]: "";
		String[] flags = flagValues.split("\\^", -1);
		
		// The flag pair defaults to false. For example, "1^0" sets requiresRefusalReason and
		// leaves requiresReason false.
		boolean requiresRefusalReason = flags.length > 0 ? (flags[0].equals("1")) : false;
		boolean requiresReason = flags.length > 1 ? (flags[1].equals("1")) : false;
		
		// An orderable, mail-only alternative marks the node as needing an override only when the
		// refusal flag is set, and it blocks ordering only when the second flag is not set. Any
		// other alternative blocks ordering. Both paths check isOrderable first, so a
		// not-orderable reason already set in processNode is never overwritten.
		if(mailOnly && isAlternateOrderable){
			if(requiresRefusalReason){
				nodeItem.requiresAlternativeOverride(true);
				if(!requiresReason && nodeItem.isOrderable()){
					nodeItem.setOrderable(false);
					nodeItem.setNotOrderableReason(context.getString(OrderResourceIds.alternativeRequiresOverride));
				}
			}
		} else if(nodeItem.isOrderable()){
			nodeItem.setOrderable(false);
			nodeItem.setNotOrderableReason(context.getString(OrderResourceIds.alternativeNotOrderable));
		}
		
	}
	
	/**
	 * Parses "code|label^code|label" entries, and each becomes a GenericCategory built from the
	 * label and then the code twice. Entries with fewer than two fields are dropped, such as the
	 * empty piece a trailing ^ leaves behind, and fields after the second are ignored.
	 */
	private void addContinueWithAlternativeReasons(RxRequestOrderSession session, String reasons){
		ArrayList<GenericCategory> continueWithAlternativeReasonList = new ArrayList<GenericCategory>();
		String[] reasonStrings = reasons.split("\\^", -1);
		for(String reasonString: reasonStrings){
			String[] reasonValues = reasonString.split("\\|", -1);
			if(reasonValues.length >= 2){
				continueWithAlternativeReasonList.add(new GenericCategory(reasonValues[1], reasonValues[0], reasonValues[0]));
			}
		}
		session.setAlternativeOverrideReasons(continueWithAlternativeReasonList);
	}
	
	/**
	 * Uses the same entry format as the alternative-override reasons and stores the result as the
	 * session's refusal reasons.
	 */
	private void addRefusalReasons(RxRequestOrderSession session, String reasons){
		ArrayList<GenericCategory> refusalReasonList = new ArrayList<GenericCategory>();
		String[] reasonStrings = reasons.split("\\^", -1);
		for(String reasonString: reasonStrings){
			String[] reasonValues = reasonString.split("\\|", -1);
			if(reasonValues.length >= 2){
				refusalReasonList.add(new GenericCategory(reasonValues[1], reasonValues[0], reasonValues[0]));
			}
		}
		session.setRefusalReasons(refusalReasonList);
	}
	/**
	 * Reads the order string and the pending med at the same index, so the pending-med list must
	 * be aligned with the order list and at least as long. The order string is split on ?char7?
	 * into sections: 0 display pieces, 1 author message, 2 detailed instructions, 3 instructions,
	 * 4 dose information, 6 required elements, 7 recommended elements and 8 the refusal flag.
	 */
	private void processNode(int index, Context context){
		
		String orderString = _response.getOrderList().get(index);
		GetRxRequestMessageDetails.RxReqPendingMed pmedData = _messageDetails.getPendingMeds().get(index);

		String[] nodeElements = orderString.split(SEP_CHAR7, -1);
		// The display section splits on ?char5? into ingredient IDs, status values and optional
		// definition values, and each of these splits again on ?char2?. Index 1 is read without a
		// length check, so this section must contain at least one ?char5? marker.
		String[] displayPieces = nodeElements[0].split(SEP_CHAR5, -1);
		
		String[] ingredientIDs = displayPieces[0].split(SEP_CHAR2, -1);
		String[] statusValues = displayPieces[1].split(SEP_CHAR2, -1);
		String[] definitionValues = displayPieces.length > 2 ? displayPieces[2].split(SEP_CHAR2, -1) : new String[0];
		
		String authorMessage = nodeElements.length > 1 ? nodeElements[1]: "";
		String detailedInstructions = nodeElements.length > 2 ? nodeElements[2]: "";
		String instructions = nodeElements.length > 3 ? nodeElements[3]: "";
		String doseInformation = nodeElements.length > 4 ? nodeElements[4]: "";
		
		String[] requiredElements = nodeElements.length > 6 ? nodeElements[6].split("\\^", -1): new String[0];
		
		// Only the text before the first ?char6? marker in section 7 is kept, and it is then split
		// on ^.
		String commaSeparatedRecommendedElements = nodeElements.length > 7 ? nodeElements[7].split(SEP_CHAR6, -1)[0]: "";
		String[] recommendedElements = nodeElements.length > 7 ? commaSeparatedRecommendedElements.split("\\^", -1) : new String[0];
		
		// A refusal reason is required only when section 8 begins with "1?".
		boolean requiresRefusalReason = nodeElements.length > 8 ? nodeElements[8].startsWith("1?"): false;
		
		String name = ingredientIDs.length > 1 ? ingredientIDs[1] : "";
		String orderNodeId = ingredientIDs.length > 2 ? ingredientIDs[2] : "";
		
		// The lookup is by order node ID, and the result is used below without a null check, so
		// every order node must appear in the edit response.
		LoadMessageEdit.LoadMessageEditObject nodeObject = _nodeObjects.get(orderNodeId);
		
		// Status flags are positional and only "1" means true: index 1 schedule two, 2 controlled,
		// 3 incompatible, 4 suppressed. Index 0 is not read.
		boolean isScheduleTwo = statusValues.length > 1 ? statusValues[1].equals("1") : false;
		boolean isControlled = statusValues.length > 2 ? statusValues[2].equals("1") : false;
		boolean isHaikuIncompatible = statusValues.length > 3 ? statusValues[3].equals("1") : false;
		boolean isSuppressed = statusValues.length > 4 ? statusValues[4].equals("1") : false;
		
		boolean isHaikuCallInOnly = isControlled && !isScheduleTwo;
		
		// For example, controlled "1", schedule two "0", no other flags and an orderable pending
		// med give an orderable node that is also call-in only, while controlled plus schedule two
		// is never orderable.
		boolean isOrderable = !isControlled || !isScheduleTwo;
		isOrderable = isOrderable && !isSuppressed;
		isOrderable = isOrderable && !isHaikuIncompatible;
		
		isOrderable = isOrderable && pmedData.isOrderable();
		
		String notOrderableReason = "";
		
		// Reasons are chosen in priority order: the pending med's warning, then schedule two, then
		// suppressed, then a non-blank author message. The author-message reason is set even when
		// the node is otherwise orderable.
		if(!pmedData.isOrderable()){
			notOrderableReason = pmedData.getMedWarning();
		} else if(isControlled && isScheduleTwo){
			notOrderableReason = context.getString(OrderResourceIds.scheduleTwoNotOrderable);
		} else if(isSuppressed){
			context.getString(OrderResourceIds.suppressedMedication);
			notOrderableReason = context.getString(OrderResourceIds.suppressedNotOrderable);
		} else if(!authorMessage.trim().isEmpty()){
			notOrderableReason = context.getString(OrderResourceIds.authorMessageNotOrderable);
		}
		
		// Gives a generic message when no branch above supplied one, for example a node blocked
		// only by the incompatible flag.
		if(!isOrderable && notOrderableReason.isEmpty()){
			notOrderableReason = context.getString(OrderResourceIds.notOrderable);
		}

		// A warning comes from a forced call, a pharmacy without eRX, or a non-empty main message.
		// Errors count as fixable only when the edit object allows it and the pharmacy supports
		// eRX.
		boolean hasERXWarning = nodeObject.getForceCall() || pmedData.getPharmacyNotERX() || !TextUtils.isEmpty(nodeObject.getMainERXMessage());

		boolean canFixError = nodeObject.getCanFixERXErrors() && !pmedData.getPharmacyNotERX();
		String mainERXErrorMessage = nodeObject.getMainERXMessage();

		RxRequestNodeItem nodeItem = new RxRequestNodeItem();

		boolean requiresPriorAuthorization = !StringUtilsKt.isBlankText(pmedData.getPriorAuthorizationMessage(),true);
		nodeItem.setRequiresPriorAuthorization(requiresPriorAuthorization);

		nodeItem.setHasErxError(hasERXWarning);
		nodeItem.setMainErxWarning(mainERXErrorMessage);

		nodeItem.setErxErrorFixable(canFixError);

		nodeItem.setOrderID(pmedData.getOrderID());

		String defID = definitionValues.length > 1 ? definitionValues[1] : "";
		nodeItem.setDefinitionID(defID);
		
		nodeItem.setScheduleTwo(isScheduleTwo);
		
		// The generic and brand display names both get the same ingredient name.
		nodeItem.setGenericDisplayName(name);
		nodeItem.setBrandDisplayName(name);
		
		// Each text section is trimmed and split on ?char5? into lines, and a blank section
		// becomes an empty array rather than one empty string.
		RxRequestOrderNodeInfo nodeInfo = new RxRequestOrderNodeInfo(
			detailedInstructions.trim().isEmpty() ? new String[0]: detailedInstructions.trim().split(SEP_CHAR5),
			doseInformation.trim().isEmpty() ? new String[0]: doseInformation.trim().split(SEP_CHAR5),
			authorMessage.trim().isEmpty() ? new String[0]: authorMessage.trim().split(SEP_CHAR5),
			instructions.trim().isEmpty() ? new String[0]: instructions.trim().split(SEP_CHAR5)
			);		
		nodeItem.setNodeInfo(nodeInfo);
		
		nodeItem.setRequiredItems(requiredElements);
		nodeItem.setRecommendedItems(recommendedElements);
		
		nodeItem.setRequiresRefusalReason(requiresRefusalReason);
		
		nodeItem.setOrderable(isOrderable);
		nodeItem.setRefusable(nodeObject.canRefuse());
		nodeItem.setNotOrderableReason(notOrderableReason);
		
		nodeItem.setHaikuCallInOnly(isHaikuCallInOnly);
		
		nodeItem.setPharmacyNotERX(pmedData.getPharmacyNotERX());
		nodeItem.setPharmacyName(pmedData.getPharmacyName());

		nodeItem.setInlineAlerts(nodeObject.getInlineAlertSets());
		nodeItem.setOrderSummary(nodeObject.getSummaryInformation());
		
		// A repeated order node ID overwrites the earlier item.
		_orderNodes.put(orderNodeId, nodeItem);
	}
	

	/**
	 * Fills the session's encounter department and parses the alternative-override and refusal
	 * reason lists from the order helper details.
	 */
	private void processSessionInfo(RxRequestOrderSession session){
		LoadOrdersForUserAction.OrderHelperDetails details = _response.getDetails();

		Department d = new Department(details.getOrderEncDeptName(), details.getOrderEncDeptAddress(), details.getOrderEncDeptPhone());
		session.setEncounterDepartment(d);	
		
		addContinueWithAlternativeReasons(session, details.getAltOverrideRsn());
		addRefusalReasons(session, details.getDenialOverrideRsn());
	}
	
	/**
	 * The order matters: nodes are built first because alternatives look them up, and the session
	 * is created with the finished map before session info is added. Calling this again builds a
	 * new map.
	 */
	public RxRequestOrderSession buildOrderSession(Context context){
		ArrayList<String> orderList = _response.getOrderList();

		_orderNodes = new HashMap<String, RxRequestNodeItem>();

		for(int i = 0; i < orderList.size(); i++){
			processNode(i, context);
		}
		
		processAlternativesInfo(context);
		
		RxRequestOrderSession session = new RxRequestOrderSession(_patientID, _patientDAT, _messageDetails.getEncounter().getDescription(), _messageDetails.getPharmacy(), _response.getSessionID(), _orderNodes, _baseSessionPharmacyInfo);
		
		processSessionInfo(session);
		
		return session;
	}
	
	/**
	 * Does nothing when there is no alternatives text. Entries are separated by ?char5?, and each
	 * entry joins an alternative piece at index 0 and a base node ID at index 1 with ?char2?, so
	 * every non-empty entry needs both pieces. Empty entries, for example the one a trailing
	 * separator leaves, are skipped.
	 */
	public void processAlternativesInfo(Context context){
		String allAlternativeMedsText = _response.getAltMedInfo();
		
		if(allAlternativeMedsText == null){
			return;
		}
		
		String[] alternateMedStrings = allAlternativeMedsText.split(SEP_CHAR5, -1);
	
		for(String altMedString: alternateMedStrings){
			if(altMedString.isEmpty()){
				continue;
			}
			String[] altMedIDs = altMedString.split(SEP_CHAR2, -1);
			
			String baseNodeID = altMedIDs[1];
			String altNodeID = altMedIDs[0];

			RxRequestNodeItem baseNode = _orderNodes.get(baseNodeID);
			addAlternativesToNode(altNodeID, baseNode, context);
		}		
	}
}
