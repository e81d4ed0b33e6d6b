/*
 * Base for composer dialogs that report their outcome to the target fragment's onActivityResult
 * with the target request code. finishWithItem sends RESULT_OK with ITEM_TYPE from getItemType and
 * the item under ITEM_DATA; cancelWithResult sends RESULT_CANCELED with ITEM_TYPE only. Each first
 * runs a hook that hides the keyboard.
 */
package com.brivitra.clinical.orders.composer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brivitra.clinical.orders.model.OCItemType;
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.android.util.KeyboardUtils;

import java.io.Serializable;
import java.util.Objects;

public abstract class BaseComposerFragment extends SecureFragment {

    /**
     * Set by cancelWithResult and cleared in onCreate, so several cancel paths that reach it
     * deliver a single cancellation.
     */
    private boolean resultSent;

    private void deliverResult(int resultCode, Intent intent) {
        // A target fragment must be set before any result is sent, or this throws
        // NullPointerException with this message.
        Objects.requireNonNull(getTargetFragment(), "Target fragment is null.");
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, intent);
    }


    protected abstract OCItemType getItemType();

    private void hideKeyboard() {
        View focus = getDialog().getCurrentFocus();
        if (focus != null) {
            KeyboardUtils.hideKeyboard(getHostActivity(), focus);
        }
    }

    /**
     * Overrides should call super to keep the keyboard hidden; this runs before the result is
     * delivered.
     */
    protected void onItemSaved(Serializable item) {
        hideKeyboard();
    }

    protected void onCancelled() {
        hideKeyboard();
    }

    protected final void finishWithItem(Serializable item) {
        onItemSaved(item);

        Intent result = new Intent();
        result.putExtra("ITEM_TYPE", getItemType());
        result.putExtra("ITEM_DATA", item);
        this.deliverResult(Activity.RESULT_OK, result);
    }

    protected final void cancelWithResult() {
        if (this.resultSent) {
            return;
        }

        onCancelled();
        this.resultSent = true;

        Intent result = new Intent();
        result.putExtra("ITEM_TYPE", getItemType());
        this.deliverResult(Activity.RESULT_CANCELED, result);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.resultSent = false;
    }
}
