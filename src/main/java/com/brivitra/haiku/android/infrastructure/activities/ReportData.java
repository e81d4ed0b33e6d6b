package com.brivitra.haiku.android.infrastructure.activities;

import android.content.Context;

import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.ICancellable;
import com.brivitra.haiku.android.infrastructure.IGenericDataLoadCallback;
import com.brivitra.haiku.android.interconnect.ICConnection;
import com.brivitra.haiku.android.interconnect.ICError;
import com.brivitra.haiku.android.interconnect.ICParam;
import com.brivitra.haiku.android.interconnect.IICConnectionCallback;
import com.brivitra.haiku.android.interconnect.SecureRequest;
import com.brivitra.haiku.android.utils.StringUtils;

/**
 * Service layer object that encapsulates the logic of fetching the HTML representation of an RTF report from Hyperspace.
 */
public class ReportData implements ICancellable {
	
	/**
	 * Encounter summary report
	 */
	public static final int HAIKU_REPORT_TYPE_SUMMARY = 0;
	
	/**
	 * Encounter specific report
	 */
	public static final int HAIKU_REPORT_TYPE_ENCOUNTER = 1;
	
	/**
	 * Results report
	 */
	public static final int HAIKU_REPORT_TYPE_RESULTS = 2;
	
	/**
	 * Notes report
	 */
	public static final int HAIKU_REPORT_TYPE_NOTES = 3;
	
	/**
	 * Care team report
	 */
	public static final int HAIKU_REPORT_TYPE_CARE_TEAM = 4;

	/**
	 * The header in a report returned from Hyperspace that we should remove
	 */
	private final static String EPIC_TEMP_HEADER = "<div id=\"rptHeader\" style=\"display:block; height:54px; width:100%;\"></div>";
	/**
	 * These English tokens and texts are searched for verbatim in the returned HTML, so they must
	 * match the server output character for character.
	 */
	private final static String IC_IMAGEWARNING_PLACEHOLDER = "[IMAGEWARNING]";
	private final static String IC_RTFERROR_PLACEHOLDER = "[RTFERROR]";

	// Pre-calculate the lengths of all of the constants defined above.
	private final static int EPIC_TEMP_HEADER_LENGTH = EPIC_TEMP_HEADER.length();
	/**
	 * Each length is passed with its token so the replace call knows how many characters to swap;
	 * e.g. "[RTFERROR]" spans 10.
	 */
	private final static int IC_IMAGEWARNING_PLACEHOLDER_LENGTH = IC_IMAGEWARNING_PLACEHOLDER.length();
	private final static int IC_RTFERROR_PLACEHOLDER_LENGTH = IC_RTFERROR_PLACEHOLDER.length();
	private final static String IC_IMAGEWARNING_TITLE = "<center>WARNING:</center>";
	private final static String IC_IMAGEWARNING_MESSAGE = "There are attached images that are not available from Haiku. Please view this report in Hyperspace to see any attached images.";
	private final static String IC_RTFERROR_MESSAGE = "An error occurred while trying to retrieve the requested information.";
	private final static int IC_IMAGEWARNING_TITLE_LENGTH = IC_IMAGEWARNING_TITLE.length();
	private final static int IC_IMAGEWARNING_MESSAGE_LENGTH = IC_IMAGEWARNING_MESSAGE.length();
	private final static int IC_RTFERROR_MESSAGE_LENGTH = IC_RTFERROR_MESSAGE.length();

	/**
	 * Constructor.
	 *
	 * @param context        The context in which this object is being intialized. Used to
	 * localize some strings.
	 */
	public ReportData(Context context) {
		super();
		// Get some local strings
		final String IMG_WARNING_TITLE = context.getString(R.string.warning_);
		final String IMG_WARNING_MESSAGE = context.getString(R.string.there_are_attached_images_that_are_not_available_from_haiku_please_view_this_report_in_hyperspace_to_see_any_attached_images_);
		final String RTF_ERROR = context.getString(R.string.an_error_occurred_while_trying_to_retrieve_the_requested_information_);
		
		// Callback for the report request.
		IICConnectionCallback conCallback = new IICConnectionCallback() {

			@Override
			public void requestWillBegin(ICConnection con) {
				
			}

			@Override
			public void requestFinished(ICConnection con, Object returnValue, ICError theError) {
				// After cancel() has cleared the callback, a late result is dropped: loadedHTML
				// keeps its previous value and no second notification is sent.
				if(callback == null && currentConnection == null) return;
				currentConnection = null;
				if(theError != null) {
					// The request failed. Propagate the error to the owner of this object and move on.
					if(callback != null) callback.dataLoadFailed(theError);
					// Clearing the callback makes a later cancel() a no-op, so the owner hears
					// exactly one outcome per load.
					callback = null;
					
				} else {
					// The request succeeded. Get the HTML from the result.
					StringBuilder sb = new StringBuilder((String) returnValue);
					
					// Remove the header Hyperspace inserts into the generated HTML data.
					int index = sb.indexOf(EPIC_TEMP_HEADER);
					// Only the first occurrence of the header is removed.
					if(index != -1) {
						sb.replace(index, index + EPIC_TEMP_HEADER_LENGTH, "");
					}
					
					// Replace any instances of the image warning place holder with the image warning message.
					index = sb.indexOf(IC_IMAGEWARNING_PLACEHOLDER);
					if(index != -1) {
						StringUtils.replaceAllInstancesOfString(sb, IC_IMAGEWARNING_PLACEHOLDER,
								String.format("<br><b style='color:red; font-size:12pt!important;'><center>%s</center>%s</b><br>", IMG_WARNING_TITLE, IMG_WARNING_MESSAGE), 
								IC_IMAGEWARNING_PLACEHOLDER_LENGTH, index);
						
					} else {
						// No placeholder; localize the already rendered warning title and message instead.
						index = sb.indexOf(IC_IMAGEWARNING_TITLE);
						int index2 = sb.indexOf(IC_IMAGEWARNING_MESSAGE);
						// The rendered warning is localized only when both the title and the
						// message are present; if either is missing, neither is touched.
						if(index != -1 && index2 != -1) {
							StringUtils.replaceAllInstancesOfString(sb, IC_IMAGEWARNING_TITLE, String.format("<center>%s</center>",IMG_WARNING_TITLE), 
									IC_IMAGEWARNING_TITLE_LENGTH, index);
							// Searched again because replacing the title may change its length and
							// move the message.
							index2 = sb.indexOf(IC_IMAGEWARNING_MESSAGE);
							StringUtils.replaceAllInstancesOfString(sb, IC_IMAGEWARNING_MESSAGE, IMG_WARNING_MESSAGE, 
									IC_IMAGEWARNING_MESSAGE_LENGTH, index2);
							
						}
					}
					
					// Replace any instances of the RTF error place holder with the RTF error message.
					index = sb.indexOf(IC_RTFERROR_PLACEHOLDER);
					if(index != -1) {
						StringUtils.replaceAllInstancesOfString(sb, IC_RTFERROR_PLACEHOLDER,
								String.format("<center><h3 style=\"color:red\">%s</h3></center>",RTF_ERROR), 
								IC_RTFERROR_PLACEHOLDER_LENGTH, index);
					} else {
						// No placeholder; localize the already rendered error message instead.
						index = sb.indexOf(IC_RTFERROR_MESSAGE);
						if(index != -1) {
							StringUtils.replaceAllInstancesOfString(sb, IC_RTFERROR_MESSAGE, RTF_ERROR, 
									IC_RTFERROR_MESSAGE_LENGTH, index);
						}
					}

					// Store our loaded HTML
					loadedHTML = sb.toString();

					// Notify our callback that the data load succeeded.
					if(callback != null) callback.dataLoadSucceeded();
					// As on the failure path, this stops cancel() from reporting a cancellation
					// after success.
					callback = null;
					
				}
			}
			
		};
		
		// Setup the request.
		reportRequest = new SecureRequest(conCallback,"urn:epicsystems-com:EpicOnHand.2010-01.Services.ClinicalReview","GetReportHTML",String.class,
				new ICParam("DepartmentID",ICParam.ICType.ICT_String),new ICParam("Type",ICParam.ICType.ICT_Int),
				new ICParam("PatientID",ICParam.ICType.ICT_String),new ICParam("ID",ICParam.ICType.ICT_String),
				new ICParam("DAT",ICParam.ICType.ICT_String));
	}
	
	/**
	 * Loads a report.
	 *
	 * @param callback       The callback object that will be notified of result of this operation or null.
	 * @param DepartmentID   Depending on Type, the department for which the report will be returned.
	 * @param Type           Indicates the type of report passed to this API.
	 * @param PatientID      Depending on Type, the patient for whom a report will be returned.
	 * @param ID             Depending on Type, the encounter ID for the which an encounter specific encounter notes report
	 * will be returned.
	 * @param DAT            Depending on Type, the DateAndTime value indicating the encounter for which an encounter
	 * specific encounter notes report will be returned.
	 */
	public void loadReport(IGenericDataLoadCallback callback,String DepartmentID, Integer Type, String PatientID, String ID, String DAT) {
		// Set before begin() so requestFinished can reach the callback even if the request ends
		// during begin().
		this.callback = callback;
		// The arguments must follow the ICParam order in the constructor: DepartmentID, Type,
		// PatientID, ID, DAT.
		currentConnection = reportRequest.connectionWithUserData(null,DepartmentID, Type, PatientID, ID, DAT);
		currentConnection.begin();
	}

	/* (non-Javadoc)
	 * @see com.brivitra.haiku.android.infrastructure.ICancellable#cancel(boolean)
	 */
	@Override
	public void cancel(boolean quiet) {
		// Both steps are guarded, so cancelling twice or after completion does nothing.
		if(currentConnection != null) {
			currentConnection.cancel(quiet);
			currentConnection = null;
		}
		if(callback != null) {
			// The owner gets a user-cancelled failure whatever quiet is; quiet only reaches the
			// connection.
			callback.dataLoadFailed(new ICError(ICError.ICResult.ICR_UserCancelled,null));
			callback = null;
		}
	}
	
	/**
	 * The callback that will be notified of the result of this operation.
	 */
	private IGenericDataLoadCallback callback;
	
	/**
	 * The current connection that is attempting to load the report.
	 */
	private ICConnection currentConnection = null;
	
	/**
	 * Current vertical scroll position of the loaded report, in pixels
	 */
	public int verticalScroll;
	
	/**
	 * Current horizontal scroll position of the loaded report, in pixels
	 */
	public int horizontalScroll;
	
	/**
	 * The request object used to load reports.
	 */
	private SecureRequest reportRequest = null;
	
	/**
	 * The HTML data that has been loaded and parsed. Will be null if this operation failed.
	 */
	public String loadedHTML = null;

}
