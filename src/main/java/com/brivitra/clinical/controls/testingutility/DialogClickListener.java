/*
 * Adapts a two-argument function to DialogInterface.OnClickListener: each click passes the dialog
 * and the clicked button's index to the function, and the function's Unit result is only checked
 * for null.
 */
package com.brivitra.clinical.controls.testingutility;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

final class DialogClickListener implements DialogInterface.OnClickListener {
    private final Function2<DialogInterface, Integer, Unit> action;

    DialogClickListener(Function2<DialogInterface, Integer, Unit> action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intrinsics.checkExpressionValueIsNotNull(action.invoke(dialog, which), "invoke(...)");
    }
}
