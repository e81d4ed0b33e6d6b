/*
 * Entry activity for editing, creating or cancelling an appointment. Callers build its intent with
 * the appointment model, the numeric value of an appointment type and an optional initial search
 * term. onCreate reads these back and maps the number to an AppointmentType. It then hosts
 * EditScheduleHostFragment as its content with those arguments.
 */
package com.brivitra.schedule.editschedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.schedule.editschedule.events.AppointmentEditModel;
import com.brivitra.schedule.editschedule.events.AppointmentType;

public class EditScheduleActivity extends HaikuActivity {


    /**
     * Same as createIntentWithSearch with no initial search term, so the extra is stored as null.
     */
    public static Intent createIntent(Context context, final AppointmentEditModel appointment, final AppointmentType editType) {
        return createIntentWithSearch(context, appointment, editType, null);
    }

    public static Intent createIntentWithSearch(Context context, final AppointmentEditModel appointment, final AppointmentType editType, final String initialSearch) {

        Intent intent = new Intent(context, EditScheduleActivity.class);
        intent.putExtra("EditedAppointmentInfo", appointment);
        // Stored as the type's int value; onCreate recognizes only 1, 2 and 3, so getValue must
        // yield one of those for the switch to map it back.
        intent.putExtra("EditScheduleContext", editType.getValue());
        intent.putExtra("EditScheduleInitialSearch", initialSearch);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final AppointmentEditModel appointment = (AppointmentEditModel) getIntent().getSerializableExtra("EditedAppointmentInfo");
        final String initialSearch = getIntent().getStringExtra("EditScheduleInitialSearch");
        // A missing context extra defaults to 1, the edit case, so an intent built without it
        // opens for editing.
        final int contextInt = getIntent().getIntExtra("EditScheduleContext", 1);

        AppointmentType context = null;

        switch (contextInt){
            case 1://EditScheduleContextEditAppointment
                context = AppointmentType.EditAppointment;
                break;
            case 2: //EditScheduleContextCreateAppointment:
                context = AppointmentType.CreateAppointment;
                break;
            case 3: //EditScheduleContextCancelAppointment:
                context = AppointmentType.CancelAppointmentOnly;
                break;
            // Any number other than 1, 2 or 3 leaves the type null, and that null is passed into
            // the host fragment's arguments.
            default:
                break;
        }

        final Bundle args = EditScheduleHostFragment.createArguments(appointment, context, initialSearch);
        setContentFragmentWithArguments(EditScheduleHostFragment.class, args);
    }
}
