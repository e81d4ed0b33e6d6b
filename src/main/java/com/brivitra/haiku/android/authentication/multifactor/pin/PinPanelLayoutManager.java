/*
 * Lays out the PIN keypad as a grid with the given span count that never scrolls, and tracks
 * whether the digit keys can be pressed. keysEnabled is applied to children of view type 0 after
 * every layout pass and whenever disableKeys or enableKeys changes it. Other view types, such as
 * PinKeypadAdapter's backspace, keep their own state.
 */
package com.brivitra.haiku.android.authentication.multifactor.pin;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PinPanelLayoutManager extends GridLayoutManager {
    private boolean keysEnabled;

    public PinPanelLayoutManager(Context context, int spanCount, boolean keypadEnabled) {
        super(context, spanCount);
        this.keysEnabled = keypadEnabled;
    }

    private void setChildrenEnabled(boolean enabled) {
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            //Only digit keys (view type 0) follow the enabled state.
            if (this.getItemViewType(child) == 0) {
                child.setEnabled(enabled);
            }
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        //Disable scrolling.
        return false;
    }

    @Override
    public boolean canScrollVertically() {
        //Disable scrolling.
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // This is reapplied after every layout because children bound during layout start in their
        // default state. Without it, a keypad built with keypadEnabled false would show live digit
        // keys.
        setChildrenEnabled(keysEnabled);
    }

    public void disableKeys() {
        // It acts only on an actual change, so repeated calls do not walk the children again.
        if (keysEnabled) {
            keysEnabled = false;
            setChildrenEnabled(keysEnabled);
        }
    }

    public void enableKeys() {
        if (!keysEnabled) {
            keysEnabled = true;
            setChildrenEnabled(keysEnabled);
        }
    }
}
