/*
 * Common base for the sign-in screens: each time one of these fragments starts inside
 * IPSignInOrOutActivity it sets that activity's action bar title, and it empties its view cache
 * when its view is destroyed.
 */
package com.brivitra.clinical.ipsigninorout;

import androidx.fragment.app.FragmentActivity;

import com.brivitra.clinical.ipsigninorout.signin.IdProvider;
import com.brivitra.clinical.ipsigninorout.signin.ScreenIdProvider;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;

import java.util.HashMap;

public abstract class BaseSignInFragment extends HaikuFragment<Object, Object> {
    private HashMap viewCache;

    private final void applyActionBarTitle(IPSignInOrOutActivity activity) {
        // A fragment that implements IdProvider supplies its own title id; any other fragment
        // falls back to the id from ScreenIdProvider.
        activity.setActionBarTitle(this instanceof IdProvider
                ? ((IdProvider) this).getViewId() : ScreenIdProvider.INSTANCE.getViewId());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentActivity activity = requireActivity();
        // Hosted in any other activity, the title is left as it is.
        if (activity instanceof IPSignInOrOutActivity) {
            applyActionBarTitle((IPSignInOrOutActivity) activity);
        }
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        // The cache may never have been created, so a null map is skipped.
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
