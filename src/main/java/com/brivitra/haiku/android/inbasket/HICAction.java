/*
 * Holds integer codes for inbasket actions and static lookups keyed on those codes.
 * getTitleForAction maps a code to a string resource ID, and the two isCommandDisabled methods
 * return flags used when a response is or is not present.
 */
package com.brivitra.haiku.android.inbasket;

import com.brivitra.haiku.android.R;

/*
 Little class for known HIC11 Actions.
 these let us do fast type-based lookups in the action list
 to determine what actions are available
 */
public class HICAction
{
	/**
	 * MULTIPLE_COMMANDS and REPLY_FORWARD lie far above the other codes, so they cannot clash with
	 * them.
	 */
	public static final int MULTIPLE_COMMANDS = 10000;
	
	public static final int REPLY_FORWARD = 10001;

	public static final int REPLY_TO_SENDER = 102;
	public static final int REPLY_TO_PATIENT = 130;

	public static final int REPLY_TO_ALL = 118;
	public static final int FORWARD = 106;
	public static final int SEND_NEW_MSG = 8;
	public static final int VIEW_REPORT = 1;
	public static final int DIAL_PATIENT = 150;
	public static final int DONE = 107;
	public static final int MARK_UNREAD = 116;
	public static final int COSIGN_NOTE = 3460;
    public static final int COMPLETE = 1011;
	public static final int CUSTOM = -1;	//custom type for things that aren't native to HIC
	public static final int REVIEW_RESULTS = 1009;
	public static final int RELEASE_RESULTS = 3215;
	
	// Patient call types:
	public static final int CALLED_PATIENT = 3241;
	public static final int NO_ACTION = 3240;
	
	// Authorities:
	public static final int SIGN = 3803;
	public static final int DELCINE = 3800;

	public static int getTitleForAction(int actionType)
	{
		// 0 is returned for any code without a case, for example SEND_NEW_MSG or VIEW_REPORT, so
		// callers must treat 0 as having no title.
		int retVal = 0;
		
		switch (actionType)
		{
		case REPLY_TO_SENDER:
			retVal = R.string.ib_cmd_reply_to_sender;
			break;
		case REPLY_TO_ALL:
			retVal = R.string.ib_cmd_reply_to_all;
			break;
		case FORWARD:
			retVal = R.string.ib_cmd_forward;
			break;
		case DONE:
			retVal = R.string.ib_cmd_done;
			break;
			
        case COMPLETE:
            retVal = R.string.ib_cmd_complete;
        	break;
        case REVIEW_RESULTS:
        	retVal = R.string.ib_cmd_reviewed;
        	break;

		// Phone call results:
        case NO_ACTION:
        	retVal = R.string.ib_cmd_no_action;
        	break;
        case CALLED_PATIENT:
        	retVal = R.string.ib_cmd_called_patient;
        	break;
        }
		
		return retVal;
	}
	
	public static boolean isCommandDisabledWithResp(int actionType) {
		// Only DONE gives true here; every other code, unknown codes included, gives false.
		boolean returnVal = false;
		
		switch (actionType)
		{
		case DONE:
			returnVal = true;
			break;
		}
		
		return returnVal;
	}

	public static boolean isCommandDisabledWithoutResp(int actionType)
	{
		// REVIEW_RESULTS, COMPLETE and COSIGN_NOTE give true; all other codes give false.
		boolean returnVal = false;
		
		switch (actionType)
		{
		case REVIEW_RESULTS:
		case COMPLETE:
		case COSIGN_NOTE:
			returnVal = true;
			break;
		}
		
		return returnVal;
	}
}
