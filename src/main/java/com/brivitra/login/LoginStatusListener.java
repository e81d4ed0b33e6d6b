/*
 * Callback pair that receives the response on success, or only the status on failure.
 */
package com.brivitra.login;

import com.brivitra.communication.LoginResponse;
import com.brivitra.communication.ResponseStatus;

public interface LoginStatusListener
{
    void onSuccess(LoginResponse response);

    void onFailure(ResponseStatus status);
}
