/*
 * Routes the edit-schedule flow to the right screen. It reads the edited appointment, a mode value
 * and initial patient search text from its arguments. On each resume it shows the search-based
 * scheduling fragment when creating, or the edit fragment when editing or cancelling only, passing
 * the appointment along. The edited appointment is saved and restored across recreation.
 */
package com.brivitra.schedule.editschedule;

import android.os.Bundle;

import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper;
import com.brivitra.schedule.editschedule.events.AppointmentEditModel;
import com.brivitra.schedule.editschedule.events.AppointmentType;

public class EditScheduleHostFragment  extends CommandWrapper {
    private AppointmentEditModel editedAppointment;
    private AppointmentType editContext;
    private String initialPatSearch;

    /**
     * These keys must match the ones read in onCreate. The mode is stored as the type's value and
     * mapped back to an enum there.
     */
    public static Bundle createArguments(AppointmentEditModel editedAppointment, AppointmentType context, String searchText) {
        Bundle args = new Bundle();
        args.putSerializable("EditedAppointmentInfo", editedAppointment);
        args.putSerializable("EditScheduleContext", context.getValue());
        args.putString("EditScheduleInitialPatSearch", searchText);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editedAppointment = (AppointmentEditModel) getArguments().getSerializable("EditedAppointmentInfo");
        initialPatSearch = getArguments().getString("EditScheduleInitialPatSearch");
        // 1 is edit, 2 is create and 3 is cancel-only; other values leave editContext null.
        int mode = getArguments().getInt("EditScheduleContext");
        switch (mode) {
            case 1:
                editContext = AppointmentType.EditAppointment; break;
            case 2:
                editContext = AppointmentType.CreateAppointment; break;
            case 3:
                editContext = AppointmentType.CancelAppointmentOnly; break;
        }

        // A saved copy replaces the one taken from the arguments.
        if (savedInstanceState != null) {
            editedAppointment = (AppointmentEditModel) savedInstanceState.getSerializable("EditedAppointmentInfo");
        }

        this.setTitle("");
        this.setSubtitle("");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing is shown once the activity is finishing.
        if (getActivity().isFinishing()) return;
        switch(editContext) {
            case CreateAppointment:
                showSearchFragment();
                break;
            case EditAppointment:
            case CancelAppointmentOnly:
                showEditFragment();
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("EditedAppointmentInfo", editedAppointment);
    }

    private void showSearchFragment() {
        Bundle args = EditScheduleFragment.newArguments(editedAppointment, initialPatSearch);
        showFragment(EditScheduleFragment.class, args, EditScheduleFragment.class.getName(), true);
    }

    private void showEditFragment() {
        // The edit fragment reads the mode from these arguments to tell editing from cancel-only.
        Bundle args = EditAppointmentFragment.createArguments(editedAppointment, editContext);
        showFragment(EditAppointmentFragment.class, args, EditAppointmentFragment.class.getName(), true);
    }
}
