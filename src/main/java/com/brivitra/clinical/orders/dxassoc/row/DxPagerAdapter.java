/*
 * Pages through diagnosis codes, building one DxAssociationFragment2 per code, all for the same
 * order node. Fragments built in getItem are tracked by position, so callers can reach a live page
 * through getFragment, and the entry is dropped when the pager destroys that page. Saving and
 * restoring pager state happen only when the callbacks allow them.
 */
package com.brivitra.clinical.orders.dxassoc.row;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.brivitra.clinical.orders.dxassoc.DxAssociationFragment2;

import java.util.HashMap;
import java.util.List;

public class DxPagerAdapter extends FragmentStatePagerAdapter {

    public interface DxPagerCallbacks {
        boolean canRestoreState();
        boolean canSaveState();
    }

    final List<String> dxCodes;
    /**
     * Holds only fragments made by getItem and not yet destroyed, so getFragment returns null for
     * any other position. Pages the base adapter brings back from saved state do not pass through
     * getItem and are not recorded here.
     */
    final HashMap<Integer, DxAssociationFragment2> fragmentsByPosition;
    final int orderNode;
    final DxPagerCallbacks callbacks;

    public DxPagerAdapter(FragmentManager fm, List<String> dxCodes, int orderNode, DxPagerCallbacks callbacks) {
        super(fm);
        this.dxCodes = dxCodes;
        this.fragmentsByPosition = new HashMap<Integer, DxAssociationFragment2>(dxCodes.size());
        this.orderNode = orderNode;
        this.callbacks = callbacks;
    }

    @Override
    public Fragment getItem(int position) {
        final DxAssociationFragment2 fragment = new DxAssociationFragment2();
        fragment.setSecureArguments(DxAssociationFragment2.newArguments(dxCodes.get(position), orderNode));
        fragmentsByPosition.put(position, fragment);
        return fragment;
    }

    public DxAssociationFragment2 getFragment(int position) {
        return fragmentsByPosition.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragmentsByPosition.remove(position);
    }

    @Override
    public int getCount() {
        return dxCodes.size();
    }

    @Override
    public final void restoreState(Parcelable state, ClassLoader loader) {
        // When restoring is refused, saved pages are not brought back and each page is built again
        // through getItem.
        if (callbacks.canRestoreState()) {
            super.restoreState(state, loader);
        }
    }

    @Override
    public final Parcelable saveState() {
        // Returning null stores no page state for the pager to restore later.
        if (callbacks.canSaveState()) {
            return super.saveState();
        } else {
            return null;
        }
    }
}
