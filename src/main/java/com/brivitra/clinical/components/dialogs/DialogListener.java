/*
 * Callbacks OkCancelDialog invokes on its parent fragment or host activity, passing its tag.
 */
package com.brivitra.clinical.components.dialogs;

public interface DialogListener {
    public void onDialogCancelled(String tag);
    public void onDialogConfirmed(String tag);
}
