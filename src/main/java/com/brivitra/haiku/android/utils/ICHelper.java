package com.brivitra.haiku.android.utils;

import android.util.Log;

import com.brivitra.haiku.android.infrastructure.User;
import com.brivitra.haiku.android.interconnect.ICConnection;
import com.brivitra.haiku.android.interconnect.ICParam;
import com.brivitra.haiku.android.interconnect.ICRequest;
import com.brivitra.haiku.android.interconnect.IICConnectionCallback;
import com.brivitra.haiku.android.interconnect.SecureRequest;
import com.brivitra.haiku.android.interconnect.requestresults.ClinicalReviewListResult;
import com.brivitra.haiku.android.interconnect.requestresults.FindPatientResult;
import com.brivitra.haiku.android.interconnect.requestresults.IBMessageListResult;
import com.brivitra.haiku.android.interconnect.requestresults.IBSummaryListResult;
import com.brivitra.haiku.android.interconnect.requestresults.ScheduleResult;

/**
 * Builds preconfigured ICConnections. Values passed to connectionWithUserData follow the order of
 * the ICParam declarations in each method, so keep the two lists in step.
 */
public class ICHelper
{
	// namespaces
	private static final String INBASKET_URN = "urn:epicsystems-com:EpicOnHand.2010-01.Services.InBasket";
	private static final String SEARCH_URN = "urn:epicsystems-com:EpicOnHand.2010-01.Services.PatientManager";
	/**
	 * Same service name as SEARCH_URN but a different version segment.
	 */
	private static final String SCHEDULE_URN = "urn:epicsystems-com:EpicOnHand.2007-07.Services.PatientManager";
	
	// web requests
	private static final String GET_STAFF_MESSAGES = "GetStaffMessages";
	private static final String USER_SEARCH = "UserSearch";
	private static final String CLASS_SEARCH = "ClassSearch";
	private static final String SEND_MSG = "SendMsg";
	private static final String FIND_PATIENT = "FindPatient";
	private static final String GET_SCHEDULE = "GetSchedule";
	
	// internal IC request types
	private static final int REQUEST_TYPE_IB_SUMMARY 			= -1;
	/**
	 * Indexed by the IB_MESSAGE_* values through the messageTypes array in
	 * getIBConnectionForMessageType.
	 */
	private static final int REQUEST_TYPE_IB_STAFF_MESSAGES 	= 1;
	private static final int REQUEST_TYPE_IB_LAB_RESULTS 		= 8;
	private static final int REQUEST_TYPE_IB_RX_REQUEST 		= 32;
	private static final int REQUEST_TYPE_IB_RX_ERROR 			= 251;
	
	// IB message types
	public static final int IB_MESSAGE_STAFF_MESSAGES 			= 1;
	public static final int IB_MESSAGE_LAB_RESULTS 				= 2;
	public static final int IB_MESSAGE_RX_REQUESTS 				= 3;
	public static final int IB_MESSAGE_RX_ERRORS 				= 4;
	
	/**
	 * Retrieves a pre-configured request object to GetStaffMessages.
	 * 
	 * @param callback Destination for response data.
	 * @param resultClass Schema class to which results will be deserialized.
	 * @return A pre-configured request object.
	 */
	public static ICRequest getIBRequest(IICConnectionCallback callback, Class<?> resultClass)
	{
		// Parameter order RequestType, LoadMore, LastMsgDetails matches the values callers pass.
		return new SecureRequest(callback, INBASKET_URN, GET_STAFF_MESSAGES, resultClass,
				
				new ICParam("RequestType", ICParam.ICType.ICT_Int),
				new ICParam("LoadMore", ICParam.ICType.ICT_Int),
				new ICParam("LastMsgDetails", ICParam.ICType.ICT_String)
				);
	}
	
	/**
	 * Constructs a pre-configured connection to perform an IB summary retrieval.
	 * 
	 * @param callback Destination for response data.
	 * @param flags Flags string, sent as the LastMsgDetails parameter.
	 * @return A pre-configured connection to perform an IB summary retrieval.
	 */
	public static ICConnection getIBSummaryConnection(IICConnectionCallback callback, String flags)
	{
		// Summary sends request type -1 and LoadMore 0.
		return getIBRequest(callback, IBSummaryListResult.class).connectionWithUserData(null, 
				REQUEST_TYPE_IB_SUMMARY, 
				0, 
				flags);
	}
	
	/**
	 * Constructs a pre-configured connection to perform a staff messages retrieval.
	 * 
	 * @param callback Destination for response data.
	 * @return A pre-configured connection to perform a staff messages retrievals.
	 */
	public static ICConnection getIBStaffMessagesConnection(IICConnectionCallback callback)
	{
		return getIBConnectionForMessageType(IB_MESSAGE_STAFF_MESSAGES, callback);
	}
	
	/**
	 * Constructs a pre-configured connection to perform a lab results retrieval.
	 * 
	 * @param callback Destination for response data.
	 * @return A pre-configured connection to perform a lab results retrieval.
	 */
	public static ICConnection getIBLabResultsConnection(IICConnectionCallback callback)
	{
		return getIBConnectionForMessageType(IB_MESSAGE_LAB_RESULTS, callback);
	}
	
	/**
	 * Constructs a pre-configured connection to perform an RX requests retrieval.
	 * 
	 * @param callback Destination for response data.
	 * @return A pre-configured connection to perform an RX requests retrieval.
	 */
	public static ICConnection getIBRxRequestsConnection(IICConnectionCallback callback)
	{
		return getIBConnectionForMessageType(IB_MESSAGE_RX_REQUESTS, callback);
	}
	
	/**
	 * Constructs a pre-configured connection to perform an RX errors retrieval.
	 * 
	 * @param callback Destination for response data.
	 * @return A pre-configured connection to perform an RX errors retrieval.
	 */
	public static ICConnection getIBRxErrorsConnection(IICConnectionCallback callback)
	{
		return getIBConnectionForMessageType(IB_MESSAGE_RX_ERRORS, callback);
	}
	
	/**
	 * Retrieves a pre-configured ICConnection to get a messages of a specified type
	 * 
	 * @param messageType The type of message to be retrieved. Will be converted to an IC request type.
	 * @param callback Destination for response data.
	 * @return A pre-configured connection to retrieve messages of the given type, or null if the type is invalid.
	 */
	public static ICConnection getIBConnectionForMessageType(int messageType, IICConnectionCallback callback)
	{
		// Sends lastMsgType 0 and an empty lastMsgID as LoadMore and LastMsgDetails.
		return getIBConnectionForMessageType(messageType, 0, "", callback);
	}
	
	/**
	 * Retrieves a pre-configured ICConnection to get a messages of a specified type
	 * 
	 * @param messageType The type of message to be retrieved. Will be converted to an IC request type.
	 * @param lastMsgType Type for offset for additional messages
	 * @param lastMsgID ID for offset for additional messages
	 * @param callback Destination for response data.
	 * @return A pre-configured connection to retrieve messages of the given type, or null if the type is invalid.
	 */
	public static ICConnection getIBConnectionForMessageType(int messageType, int lastMsgType, String lastMsgID, IICConnectionCallback callback)
	{
		int requestType;
		// Array position i holds the request type for IB message type i, e.g.
		// IB_MESSAGE_LAB_RESULTS (2) maps to 8. Index 0 is the summary type.
		int messageTypes[] = {REQUEST_TYPE_IB_SUMMARY, REQUEST_TYPE_IB_STAFF_MESSAGES, REQUEST_TYPE_IB_LAB_RESULTS, REQUEST_TYPE_IB_RX_REQUEST, REQUEST_TYPE_IB_RX_ERROR};
		ICConnection connection = null;
		
		// Values above IB_MESSAGE_RX_ERRORS log an error and return null.
		if (messageType > IB_MESSAGE_RX_ERRORS) {
			Log.e("ICHelper", "Invalid message type");
		}
		else {
			requestType = messageTypes[messageType];
			connection = getIBRequest(callback, IBMessageListResult.class).connectionWithUserData(null, 
					requestType,
					lastMsgType,
					lastMsgID);
		}
		
		return connection;
	}
	
	/**
	 * Retrieves a pre-configured ICConnection which will retrieve available clinical review types.
	 * 
	 * @param userINI Request INI
	 * @param s The search string
	 * @param msgType Internal request message type, used for offsets for reloading the full list
	 * @param msgID Timestamp for offset for reloading the full list
	 * @param callback Destination for response data.
	 * @return A pre-configured connection to perform a user search.
	 */
	public static ICConnection getIBUserSearchConnection(int userINI, String s, int msgType, String msgID, IICConnectionCallback callback)
	{
		// SecureRequest: includes auth data
		SecureRequest request = new SecureRequest(callback, INBASKET_URN, USER_SEARCH, ClinicalReviewListResult.class,
				
				new ICParam("RequestINI", ICParam.ICType.ICT_Int),
				new ICParam("DepID", ICParam.ICType.ICT_String),
				new ICParam("SearchStr", ICParam.ICType.ICT_String),
				new ICParam("MsgType", ICParam.ICType.ICT_Int),
				new ICParam("MsgID", ICParam.ICType.ICT_String)
			);
		
		// DepID is read from User.getCurrentUser() at call time.
		return request.connectionWithUserData(null,
				userINI,
				User.getCurrentUser().departmentID,
				s,
				msgType,
				msgID);
	}
	
	/**
	 * Retrieves a pre-configured ICConnection which will perform a class search.
	 * 
	 * @param s The search string
	 * @param msgType Internal request message type, used for offsets for reloading the full list
	 * @param msgID Timestamp for offset for reloading the full list
	 * @param callback Destination for response data.
	 * @return A pre-configured connection to perform a class search.
	 */
	public static ICConnection getIBClassSearchConnection(String s, int msgType, String msgID, IICConnectionCallback callback)
	{
		// SecureRequest: includes auth data
		SecureRequest request = new SecureRequest(callback, INBASKET_URN, CLASS_SEARCH, String.class,
				
				new ICParam("UserID", ICParam.ICType.ICT_String),
				new ICParam("SearchString", ICParam.ICType.ICT_String),
				new ICParam("MsgType", ICParam.ICType.ICT_Int),
				new ICParam("MsgID", ICParam.ICType.ICT_String)
			);
		
		// UserID is read from User.getCurrentUser() at call time.
		return request.connectionWithUserData(null,
				User.getCurrentUser().getUserID(),
				s,
				msgType,
				msgID);
	}
	
	/**
	 * Retrieves a pre-configured ICConnection which will send a message to an Inbasket
	 * 
	 * @param msgType Routing type
	 * @param recipientData Routing data
	 * @param flags Flag data
	 * @param subject Subject data
	 * @param messageText Message data
	 * @param callback Destination for response data.
	 * @return A pre-configured connection to send a message.
	 */
	public static ICConnection getIBMessageSendingConnection(int msgType, String recipientData, String flags, String subject, String messageText, IICConnectionCallback callback)
	{
		// SecureRequest: includes auth data
		SecureRequest request = new SecureRequest(callback, INBASKET_URN, SEND_MSG, String.class,
				
				new ICParam("RoutingType", ICParam.ICType.ICT_Int),
				new ICParam("RoutingData", ICParam.ICType.ICT_String),
				new ICParam("FlagData", ICParam.ICType.ICT_String),
				new ICParam("SubjectData", ICParam.ICType.ICT_String),
				new ICParam("MessageData", ICParam.ICType.ICT_String)
			);
		
		return request.connectionWithUserData(null,
				msgType,
				recipientData,
				flags,
				subject,
				messageText);
	}
	
	/**
	 * Constructs a pre-configured connection to perform a schedule retrieval.
	 * 
	 * @param callback Destination for response data.
	 * @return A pre-configured connection to perform a schedule retrieval.
	 */
	public static ICConnection getScheduleConnection(IICConnectionCallback callback)
	{
		// SecureRequest: includes auth data
		SecureRequest request = new SecureRequest(callback, SCHEDULE_URN, GET_SCHEDULE, ScheduleResult.class,
				
				new ICParam("DaysAhead", ICParam.ICType.ICT_Int),
				new ICParam("DaysBack", ICParam.ICType.ICT_Int)
				);
		
		// Window runs from 3 days back to 7 days ahead.
		return request.connectionWithUserData(null, 
				7, 
				3);
	}
	
	/**
	 * Retrieves a pre-configured ICConnection to perform a patient search.
	 * 
	 * @param s				The search string for the Patient
	 * @param resumeInfo	Resume information for additional results
	 * @param resumeId		Resume ID for additional results
	 * @param callback Destination for response data.
	 * @return A pre-configured connection to perform a patient search.
	 */
	public static ICConnection getPatientSearchConnection(String s, String resumeInfo, String resumeId, IICConnectionCallback callback)
	{
		// SecureRequest: includes auth data
		SecureRequest request = new SecureRequest(callback, SEARCH_URN, FIND_PATIENT, FindPatientResult.class,
				
				new ICParam("DepID", ICParam.ICType.ICT_String),
				new ICParam("SearchStr", ICParam.ICType.ICT_String),
				new ICParam("ResumeInfo", ICParam.ICType.ICT_String),
				new ICParam("ResumeID", ICParam.ICType.ICT_String)
			);
		
		return request.connectionWithUserData(null,
				User.getCurrentUser().departmentID,
				s,
				resumeInfo,
				resumeId);
	}
}
