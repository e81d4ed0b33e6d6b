/*
 * Base class for a fragment docked into a parent fragment's container through the parent's child
 * fragment manager. Each docked fragment sits under one shared tag, which findDocked uses to look
 * it up. dock and addDocked add the fragment, replaceDocked replaces the container's content, and
 * setDockVisible shows or hides it. onViewCreated gives the view an elevated or bordered rounded
 * background and consumes all touches on it.
 */
package app.ui.dock;

import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.haiku.android.infrastructure.borders.BorderDrawable;

public abstract class DockableFragment extends Fragment
{
    /**
     * The one tag every dock call uses, so a parent's child manager can find one docked fragment
     * by it.
     */
    public static String defaultTag = "DOCKABLE_FRAGMENT_DEFAULT_TAG";

    private static FragmentTransaction beginTransaction(final FragmentManager fm, final boolean animate)
    {
        FragmentTransaction transaction = fm.beginTransaction();
        // The slide animations are applied only when animate is true.
        if (animate) transaction.setCustomAnimations(AnimRes.enterAnim, AnimRes.exitAnim);
        return transaction;
    }

    public static DockableFragment findDocked(@NonNull Fragment parentFragment)
    {
        // Returns null when nothing sits under the tag; the cast expects any fragment there to be
        // a DockableFragment.
        return (DockableFragment) parentFragment.getChildFragmentManager().findFragmentByTag(getDefaultTag());
    }

    public static String getDefaultTag()
    {
        return defaultTag;
    }

    public static void dock(final DockableFragment dockable, final Fragment parent, final int container)
    {
        // Always animated.
        addDocked(dockable, parent, container, true);
    }

    /**
     * Puts the fragment in the container under the default tag. This differs from replaceDocked
     * in adding rather than replacing, and in the final call made on the transaction.
     */
    public static void addDocked(final DockableFragment dockable, final Fragment parent, final int container,
                                 final boolean animate)
    {
        final FragmentTransaction transaction = beginTransaction(parent.getChildFragmentManager(), animate);
        transaction.add(container, dockable, getDefaultTag());
        // commit throws if the parent's state is already saved, unlike replaceDocked below.
        transaction.commit();
    }

    public static void replaceDocked(final DockableFragment dockable, final Fragment parent, final int container,
                                 final boolean animate)
    {
        final FragmentTransaction transaction = beginTransaction(parent.getChildFragmentManager(), animate);
        transaction.replace(container, dockable, getDefaultTag());
        // Allows state loss, so calling this after the state is saved does not throw, but the
        // change may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    public void setDockVisible(boolean visible)
    {
        setDockVisibleAnimated(visible, true);
    }

    public void setDockVisibleAnimated(boolean visible, boolean animate)
    {
        // Nothing happens when the fragment is already in the requested state, e.g. visible=true
        // and not hidden returns here.
        if (visible != isHidden()) return;

        // Uses the manager that holds this fragment, so it must be attached.
        FragmentTransaction transaction = beginTransaction(getFragmentManager(), animate);
        if (visible)
        {
            transaction.show(this);
        }
        else
        {
            transaction.hide(this);
        }
        transaction.commit();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        final float radius = BorderDrawable.dpToPx(15.0F, getResources());
        BorderDrawable border = new BorderDrawable(radius, radius, 0.0F, 0.0F);
        // API 21 and later get an 8dp elevation shadow with no drawn border, and clipToPadding is
        // turned off on groups so the shadow can show; older versions get a 1dp drawn border
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            view.setElevation(BorderDrawable.dpToPx(8.0F, getResources()));
            if (view instanceof ViewGroup)
            {
                ((ViewGroup) view).setClipToPadding(false);
            }
            border.setDrawBorder(false);
        }
        else
        {
            border.setBorderWidth(BorderDrawable.dpToPx(1.0F, getResources()));
        }
        view.setBackground(border);

        // Consume all touch events on this view.
        view.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(final View v, final MotionEvent event)
            {
                // Returning true consumes each touch, so touches do not reach views behind the
                // docked fragment.
                return true;
            }
        });
    }

}
