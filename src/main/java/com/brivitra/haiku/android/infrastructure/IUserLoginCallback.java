/*
 * User calls userLoginWillBegin before a login proceeds, then userLoginFinishedWithResult with the
 * outcome.
 */
package com.brivitra.haiku.android.infrastructure;

import com.brivitra.haiku.android.interconnect.requestresults.LoginResult;

public interface IUserLoginCallback {
    void userLoginWillBegin(User user);
    void userLoginFinishedWithResult(User user, LoginResult result);
}
