/*
 * Receives completion of the locale-info command started by LocaleCheckerFragment and passes that
 * fragment, which was the owner given to beginExecute, with the finished command to
 * onCommandFinished, which handles both error and success.
 */
package com.brivitra.clinical.controls.testingutility;

import com.brivitra.clinical.controls.testingutility.command.GetAllLocaleInfo;
import com.brivitra.communication.Command;
import com.brivitra.communication.TypedCommandDelegate;

import kotlin.jvm.internal.Intrinsics;

public final class LocaleCommandCallback
        extends TypedCommandDelegate<GetAllLocaleInfo.Request, GetAllLocaleInfo.Response, LocaleCheckerFragment> {

    LocaleCommandCallback() {}

    @Override
    public void didFinish(LocaleCheckerFragment owner,
                          Command<GetAllLocaleInfo.Request, GetAllLocaleInfo.Response> command) {
        // Both arguments must be non-null; a null throws before the fragment is reached.
        Intrinsics.checkParameterIsNotNull(owner, "owner");
        Intrinsics.checkParameterIsNotNull(command, "command");
        LocaleCheckerFragment.onCommandFinished(owner, command);
    }
}
