package com.brivitra.haiku.android.availability.command;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.brivitra.haiku.android.DrawableResources;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.util.ValueHolder;

/**
 * The values 1, 2, 3 and -1 must stay stable, because findStatusForValue maps incoming numbers
 * back to these constants.
 */
public enum AvailabilityStatus implements ValueHolder<Integer> {
    /**
     * Indicates user is available.
     */
    Available(1, StringIds.availability_status_available, DrawableResources.ic_availability_available),

    /**
     * Indicates user is busy.
     */
    Busy(2, StringIds.availability_status_busy, DrawableResources.ic_availability_busy),

    /**
     * Indicates user is unavailable.
     */
    Unavailable(3, StringIds.availability_status_unavailable, DrawableResources.ic_availability_unavailable),

    /**
     * Indicates no data has been set in the record.
     */
    Clear(-1, StringIds.availability_status_clear, 0);

    private Integer _value;
    private int _iconDrawableResource;
    private int _titleStringResource;

    AvailabilityStatus(int value, int titleStringResource, int iconDrawableResource) {
        this._value = value;
        this._titleStringResource = titleStringResource;
        this._iconDrawableResource = iconDrawableResource;
    }

    /**
     * Returns whether the status is Available, Busy or Unavailable.
     *
     * @param availabilityStatus    {@link AvailabilityStatus}
     *
     * @return  boolean
     */
    public static boolean isValidStatus(AvailabilityStatus availabilityStatus){
        // Clear and null both return false.
        return (availabilityStatus == Available) || (availabilityStatus == Busy) || (availabilityStatus == Unavailable);
    }

    /**
     * Finds the status based on the provided value.
     *
     * @param value		Integer
     * 
     * @return {@link AvailabilityStatus}
     */
    public static AvailabilityStatus findStatusForValue(Integer value) {
        // Returns null for any value outside 1, 2, 3 and -1.
        for (AvailabilityStatus x : values()) {
            if (x.getValue() == value) {
                return x;
            }
        }
        return null;
    }

    @Override
    public Integer getValue() {
        return _value;
    }

    /**
     * Gets the icon to use for the current status.
     *
     * @param appContext    {@link Context}
     */
    public Drawable getIconDrawable(Context appContext) {
        // A null context yields null.
        if(appContext == null){
            return null;
        }

        Drawable icon = null;

        // Clear is built with icon resource 0, so it returns null instead of looking up an invalid
        // ID.
        if (_iconDrawableResource != 0) {
            icon = appContext.getResources().getDrawable(_iconDrawableResource);
        }

        return icon;
    }

    /**
     * Retrieves the drawable id to use as the icon for the current status.
     *
     */
    public int getIconDrawableResourceId() {
        // Returns 0 for Clear, so check the result before any resource lookup.
        return _iconDrawableResource;
    }

    /**
     * Gets the title to use for the current status.
     *
     * @param appContext    {@link Context}
     */
    public String getTitle(Context appContext) {
        // A null context yields an empty title rather than null.
        if(appContext == null){
            return "";
        }

        return appContext.getResources().getString(_titleStringResource);
    }
}
