/*
 * A serializable type built from a plan, user details and a list of device type names; it declares
 * no fields or accessors.
 */
package com.brivitra.authentication;

import java.io.Serializable;
import java.util.ArrayList;

public class AuthenticationResult implements Serializable
{
    public AuthenticationResult(
            AuthenticationPlan authPlan,
            AuthenticationUserDetails userDetails,
            ArrayList<String> authenticationDeviceTypes)
    {
    }
}
