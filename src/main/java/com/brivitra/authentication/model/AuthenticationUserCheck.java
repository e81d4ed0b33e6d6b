/*
 * Carries the server's verdict on an authentication attempt: result code, error text, employee ID,
 * name and a map of string flags keyed by permission name. runMARFeedingsContextChecks reads that
 * map to decide whether the user may act in the medication or feedings workflow. The static
 * getUserCheckErrorMessage combines that decision with a same-user test into one error string or
 * null.
 */
package com.brivitra.authentication.model;

import android.content.Context;
import android.text.TextUtils;

import app.command.TransportService;

import com.brivitra.authentication.AuthenticationResources;

import java.util.HashMap;

@TransportService(transportName = "AuthenticationUserCheck")
public class AuthenticationUserCheck 
{
	/**
	 * Same sequence as AuthenticationMessages.getUserCheckMessage but without the login-result
	 * test; userCheck must be non-null, and so must its employee ID when checkSameUser is true,
	 * since equals is called on it directly.
	 */
	public static String getUserCheckErrorMessage(Context context, 
            AuthenticationUserCheck userCheck,
            boolean checkSameUser,
            String currentUserID,
            WorkflowContext usedContext)
    {
        String errorMessage;

        if(checkSameUser && userCheck.getEmpID().equals(currentUserID))
        {
            //Bad authentication - user attempted to authentication as user currently logged into the application
            return context.getString(AuthenticationResources.sameUserError);
        }
        else
        {
            //Check the context checks
            errorMessage = userCheck.runMARFeedingsContextChecks(usedContext, context);

            if(!TextUtils.isEmpty(errorMessage))
            {
                return errorMessage;
            }
        }

        return null;
    }

	/**
	 * Returns an access error message, or an empty string when access is allowed. A null map
	 * enforces nothing, and contexts other than the two administration workflows are never
	 * checked. For example, RoverMedicationAdministration with CanAccessMAR mapped to "0", or
	 * absent, yields the noMarAccess message, while "1" passes.
	 */
	public String runMARFeedingsContextChecks(WorkflowContext usedContext, Context context)
    {
        if(_contextChecks != null)
        {
            if(usedContext == WorkflowContext.RoverFeedingsAdministration)
            {
                //Need CanAccessFeedings to be a 1
                if(!_contextChecks.containsKey(KEY_CAN_ACCESS_FEEDINGS) || !_contextChecks.get(KEY_CAN_ACCESS_FEEDINGS).equals("1"))
                {
                    return context.getString(AuthenticationResources.noFeedingsAccess);
                }
            }
            else if(usedContext == WorkflowContext.RoverMedicationAdministration)
            {
                //Need CanAccessMAR to be a 1
                if(!_contextChecks.containsKey(KEY_CAN_ACCESS_MAR) || !_contextChecks.get(KEY_CAN_ACCESS_MAR).equals("1"))
                {
                    return context.getString(AuthenticationResources.noMarAccess);
                }
            }
        }

        return "";
    }

	public int getContext()
	{
		return _context;
	}

	public HashMap<String, String> getContextChecks()
	{
		return _contextChecks;
	}

	public String getEmpID()
	{
		return _empID;
	}

	public String getLoginErrorMessage()
	{
		return _loginErrorMessage;
	}

	public int getLoginResultCode()
	{
		return _loginResultCode;
	}

	public String getName()
	{
		return _name;
	}

	public void setContext(int value)
	{
		_context = value;
	}

	public void setContextChecks(HashMap<String, String> value)
	{
		_contextChecks = value;
	}

	public void setEmpID(String value)
	{
		_empID = value;
	}

	public void setLoginErrorMessage(String value)
	{
		_loginErrorMessage = value;
	}

	public void setLoginResultCode(int value)
	{
		_loginResultCode = value;
	}

	public void setName(String value)
	{
		_name = value;
	}
	private static final String KEY_CAN_ACCESS_MAR      = "CanAccessMAR";
	private static final String KEY_CAN_ACCESS_FEEDINGS = "CanAccessFeedings";
	private HashMap<String, String> _contextChecks;

	private int _context;
	private int _loginResultCode;
	private String _empID;
	private String _loginErrorMessage;
	private String _name;
}
