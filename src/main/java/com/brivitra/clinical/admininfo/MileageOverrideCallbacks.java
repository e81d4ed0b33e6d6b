package com.brivitra.clinical.admininfo;

import android.view.View;

import com.brivitra.haiku.resources.common.entity.GenericCategoryEntity;

/**
 * Callbacks for the mileage override dialog.
 */
public interface MileageOverrideCallbacks
{
    /**
     * Let listening classes confirm the override action.
     * @param mileage The override mileage.
     * @param mileageText The original mileage text.
     * @param comment The override comment.
     * @param selectedReason The currently selected reason.
     */
    void onOverrideConfirmed(String mileage, String mileageText, String comment, GenericCategoryEntity selectedReason);

    /**
     * Let listening classes cancel the override action.
     */
    void onOverrideCancelled();

    /**
     * Let listening classes configure the dialog.
     * @param dialogView Use this view to do things with the dialog post-creation.
     */
    void onDialogCreated(View dialogView);
}
