/*
 * Builds a menu with one item per AvailabilityStatus, using the status ordinal as both item ID and
 * order, so the items appear in enum order. The menu callback maps the picked item's ID back to
 * its status. It asks the listener whether the change may apply before reporting the selection.
 */
package com.brivitra.haiku.android.availability;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

import com.brivitra.haiku.android.availability.command.AvailabilityStatus;

/**
 * The menu of availability statuses; a picked status goes to the listener if it allows the change.
 */
@SuppressLint("RestrictedApi")
public class AvailabilityMenuHelper extends MenuBuilder
{
    public interface AvailabilityStatusMenuListener
    {
        boolean canApplyTypeChange(AvailabilityMenuHelper sender, AvailabilityStatus type);

        void onStatusSelected(AvailabilityMenuHelper sender, AvailabilityStatus type);
    }

    public AvailabilityMenuHelper(Context context, final AvailabilityStatusMenuListener listener)
    {
        super(context);
        for (final AvailabilityStatus status : AvailabilityStatus.values())
        {
            MenuItem item = add(0, status.ordinal(), status.ordinal(), status.getTitle(context));
            item.setIcon(status.getIconDrawable(context));
        }
        setCallback(new Callback()
        {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item)
            {
                // Indexing values() by item ID works only because every item was added with its
                // status ordinal as its ID.
                AvailabilityStatus status = AvailabilityStatus.values()[item.getItemId()];
                if (!listener.canApplyTypeChange(AvailabilityMenuHelper.this, status))
                {
                    // A refused change is reported as not handled, and onStatusSelected is not
                    // called.
                    return false;
                }
                listener.onStatusSelected(AvailabilityMenuHelper.this, status);
                return true;
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu)
            {
            }
        });
    }
}
