/*
 * Turns an AuthenticationUserCheck into a user-facing error string, or null when none applies.
 * getUserCheckMessage first asks isLoginUnsuccessful, and a failed login gets a message chosen by
 * device type. Otherwise it rejects re-authenticating as the logged-in user, then defers to the
 * check's workflow-context access rules.
 */
package com.brivitra.authentication.model;

import android.content.Context;
import android.text.TextUtils;

import com.brivitra.authentication.AuthenticationResources;
import com.brivitra.authentication.devices.AuthenticationDeviceType;
import com.brivitra.haiku.communication.session.LegacyLoginResultCode;

import kotlin.jvm.internal.Intrinsics;

public final class AuthenticationMessages {
  private AuthenticationMessages() {}

  public static final String getUserCheckMessage(
      final AuthenticationUserCheck userCheck,
      final Context context,
      final AuthenticationDeviceType deviceType,
      final boolean checkSameUser,
      final String loggedInUserID,
      final WorkflowContext usedContext) {
    // Null arguments fail fast here; only userCheck may be null.
    if (context == null) throw new NullPointerException("context");
    if (deviceType == null) throw new NullPointerException("deviceType");
      if (loggedInUserID == null) throw new NullPointerException("loggedInUserID");
      if (usedContext == null) throw new NullPointerException("usedContext");

      // If the login was not successful, return the message for the device type.
    var isUnsuccessful = isLoginUnsuccessful(userCheck);
    if (isUnsuccessful) return getDeviceTypeMessage(deviceType, context);

      String errorMessage;
    // TextUtils.equals is null-safe, so a missing check or employee ID simply does not match.
    if (checkSameUser && TextUtils.equals(userCheck != null ? userCheck.getEmpID() : null, loggedInUserID)) {
        return context.getString(AuthenticationResources.sameUserError);
    }
    errorMessage = userCheck != null ? userCheck.runMARFeedingsContextChecks(usedContext, context) : null;
    // The context checks return an empty string when access is allowed, so empty and null both
    // collapse to the null result meaning no error.
    if (!(errorMessage == null || errorMessage.length() == 0)) {
        return errorMessage;
    }
    return null;
  }

  public static final boolean isLoginUnsuccessful(AuthenticationUserCheck userCheck) {
    Integer resultCode;
    if (userCheck != null) {
        resultCode = Integer.valueOf(userCheck.getLoginResultCode());
    } else {
        resultCode = null;
    }

     // Intrinsics.areEqual is a null-safe equals on the boxed code; any code other than the
     // success value counts as unsuccessful, and a missing check compares as null.
     return !Intrinsics.areEqual((Object)resultCode, (Object)LegacyLoginResultCode.Success.getValue());
  }

  private static final String getDeviceTypeMessage(
      final AuthenticationDeviceType deviceType,
      final Context context) {
    String message;
    switch (deviceType) {
       case Password:
          message = context.getString(AuthenticationResources.login_error);
          break;
       case MobileQBA:
          message = context.getString(AuthenticationResources.mobileQbaLoginFailed);
          break;
       default:
          // Only Password and MobileQBA have failure messages; any other device type throws.
          throw new IllegalArgumentException(deviceType + " does not use AuthenticationDeviceType.");
    }

     return message;
  }
}
