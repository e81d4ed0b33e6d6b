/*
 * Configures the shared edit-schedule search screen for picking a department. It supplies the
 * search context, hint and empty-text resources, and shows results without subtitles. The chosen
 * record's ID is written into the settings request as the department. newIntent packs the edited
 * appointment model and edit type through the base class's argument helper.
 */
package com.brivitra.schedule.editschedule;

import android.content.Context;
import android.content.Intent;

import com.brivitra.core.Record;
import com.brivitra.haiku.android.infrastructure.search.SearchCommandType;
import com.brivitra.haiku.android.infrastructure.search.SubtitleMode;
import com.brivitra.schedule.ScheduleResIds;
import com.brivitra.schedule.editschedule.command.LoadAppointmentSettings;
import com.brivitra.schedule.editschedule.events.AppointmentEditModel;

import java.util.HashMap;

public class AppointmentDepartmentSearchActivity extends EditScheduleBaseActivity {

    public static Intent newIntent(final Context context, final AppointmentEditModel model, final ScheduleEditType editType) {
        final Intent intent = new Intent(context, AppointmentDepartmentSearchActivity.class);
        intent.putExtras(createArguments(model, editType));
        return intent;
    }

    @Override
    protected HashMap<String, String> getSearchParams() {
        // Departments are searched with no filters, unlike the provider, visit type and contact
        // type screens, which pass IDs from the edited appointment.
        return new HashMap<>();
    }

    @Override
    protected String getEmptyText() {
        return getString(ScheduleResIds.departmentSearchEmpty);
    }

    @Override
    protected SearchCommandType getSearchContext() {
        return SearchCommandType.SchedulableDepartments;
    }

    @Override
    protected String getHintText() {
        return getString(ScheduleResIds.departmentSearchHint);
    }

    @Override
    protected SubtitleMode getDisplayStyle() {
        return SubtitleMode.NoSubtitle;
    }

    @Override
    protected void populateRequest(LoadAppointmentSettings.Request request, Record record) {
        // Expects a non-null record; the provider and visit type screens skip a null record
        // instead.
        request.setDepartmentID(record.getRecordID());
    }

    @Override
    protected String getRecordKey() {
        // Key under which the selected department is identified to the base screen and its
        // callers.
        return "DepartmentSelectionInfo";
    }
}
