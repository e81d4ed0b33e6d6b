/*
 * Hosts the edit-schedule container layout on top of the patient-photo fragment base, with
 * interaction disabled.
 */
package com.brivitra.schedule.editschedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivitra.haiku.android.clinicalreview.PatientPhotoFragment2;
import com.brivitra.schedule.ScheduleLayouts;

public class EditScheduleContainerFragment extends PatientPhotoFragment2 {
    public EditScheduleContainerFragment() {
        super();
        // Set in the constructor, so it is in place before any view is created.
        setInteractionDisabled(true);
    }

    @Override
    protected int getLayoutId() {
        return ScheduleLayouts.editScheduleContainer;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
