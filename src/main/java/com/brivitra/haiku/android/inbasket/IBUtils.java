/*
 * Holds in-basket constants for message types, statuses, recipient roles, result flags and
 * priorities. Its static helpers turn a status, priority or flag into a drawable resource ID, and
 * a return of 0 means no icon. checkPDRMessage shows a warning for PDR messages and reports
 * whether it did.
 */
package com.brivitra.haiku.android.inbasket;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;

import com.brivitra.haiku.android.R;

public class IBUtils {
	public static final int TYPE_STAFF_MESSAGES = 1;
	public static final int TYPE_RESULTS = 8;
	public static final int TYPE_RX_REQUESTS = 32;
	public static final int TYPE_RX_ERRORS = 251;
	
	public static final int CONTEXTMENU_COMPOSE = 42;
 
	public static final int MESSAGE_STATUS_NEW = 1;
	public static final int MESSAGE_STATUS_READ = 2;
	public static final int MESSAGE_STATUS_PEND = 3;
	public static final int MESSAGE_STATUS_DONE = 5;
	public static final int MESSAGE_STATUS_RESULTS_REVIEW = 6;
	
	public static final int TO = 0;
	public static final int CC = 1;
	public static final int PATIENT = 2;
	
	public static final int  ABNORMAL  = 2;
	public static final int  PREV_ABNORMAL = 3;
	public static final int  CRITICAL = 1;
	public static final int  NO_FLAG = 4;
	
    private static final int PRIORITY_HIGH = 1;
    private static final int PRIORITY_NORM = 2;
	private static final int PRIORITY_LOW  = 3;

	public static final int RELOAD_SINGLE_MESSAGE=2;
	
	/**
	 * Maps the action codes 1, 116, 107 and 1009 to READ, NEW, DONE and RESULTS_REVIEW; any other
	 * value is returned unchanged. So getOldStatus(116) is 1 and getOldStatus(42) is 42.
	 */
	public static int getOldStatus(int hicAction) {
		int old_status;
		
		switch (hicAction) {
			case 1:
				old_status = MESSAGE_STATUS_READ;
				break;
			case 116:
				old_status = MESSAGE_STATUS_NEW;
				break;
			case 107:
				old_status = MESSAGE_STATUS_DONE;
				break;
			case 1009: 
				old_status = MESSAGE_STATUS_RESULTS_REVIEW;
				break;
			default:
				old_status = hicAction;
		}
		
		return old_status;
	}

	/**
	 * Only high and low priority have icons; normal priority and any unknown value give 0, which
	 * clears an ImageView.
	 */
	public static int iconForPriority(int priority) {
		int icon = 0;
		
		switch (priority) {
			case PRIORITY_HIGH:
				icon = R.drawable.ib_priority_high2;
				break;
			case PRIORITY_LOW:
				icon =  R.drawable.ib_priority_low;
				break;
			default:
				icon = 0;
		}
		return icon;
	} 
	 
	/**
	 * Critical, abnormal and previously abnormal results each get their own icon, using the
	 * new-message variant when status is MESSAGE_STATUS_NEW. NO_FLAG or any other value falls back
	 * to the priority icon.
	 */
	public static int getAbnormalIcon(int abnormalCritical, int status, int priority) {
		int abnormalIcon = 0;
		
		switch (abnormalCritical) {
		case CRITICAL: 
			abnormalIcon = (status == MESSAGE_STATUS_NEW ? R.drawable.results_newpanic : R.drawable.results_panic);
			break;
		case ABNORMAL: 
			abnormalIcon = (status == MESSAGE_STATUS_NEW ? R.drawable.results_newabnormal : R.drawable.results_abnormal);
			break;
		case PREV_ABNORMAL: 
			abnormalIcon = (status == MESSAGE_STATUS_NEW ? R.drawable.ib_prev_abnormal : R.drawable.ib_prev_abnormal_read);
			break;
		default:
			abnormalIcon = iconForPriority(priority);
		}
		
		return abnormalIcon;
	}
	
	public static int iconForStatus(int status, boolean isPDR) {
		int icon = 0;
		
		if (isPDR) {
			icon = status == MESSAGE_STATUS_NEW ? R.drawable.ib_locked_new : R.drawable.ib_locked;
		} else {
			// Outside PDR, only NEW and PEND have icons; READ, DONE and any other status keep 0.
			switch (status) {
				case MESSAGE_STATUS_NEW:
					icon = R.drawable.ib_message_status_new;
					break;
				case MESSAGE_STATUS_PEND:
					icon = R.drawable.ib_message_status_pend2;
					break;
			}
		}
		return icon;
	}
	
	/**
	 * Shows a one-button warning only when isPDR is true and returns the flag unchanged, so a true
	 * result means the dialog was shown; tapping OK just dismisses it.
	 */
	public static boolean checkPDRMessage(Context context, boolean isPDR) {
		if (isPDR) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(context.getString(R.string.ib_pdr_warning));
			builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
						}
			});
			builder.show();
		}
		return isPDR;
	}
	
	/**
	 * Bold for new messages and normal for every other status; the typefaceInt argument does not
	 * affect the result.
	 */
	public static Typeface getSubjectFont(int status, int typefaceInt) { 
        return status == MESSAGE_STATUS_NEW ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL); 
    }
	
	/**
	 * The values match TYPE_STAFF_MESSAGES and TYPE_RESULTS, with a comma on both sides of each.
	 */
	public static String getSupportedMessageTypes() {
		return (",1,8,");
	}
}
