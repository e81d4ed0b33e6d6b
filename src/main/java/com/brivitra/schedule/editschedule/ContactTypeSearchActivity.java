/*
 * Configures the shared edit-schedule search screen for picking a contact type. Results show
 * subtitles and are filtered by three IDs from the edited appointment. It keeps the base class's
 * selection handling and sets the chosen record's ID as the contact type on the settings request.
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

public class ContactTypeSearchActivity extends EditScheduleBaseActivity{

    public static Intent newIntent(final Context context, final AppointmentEditModel model, final ScheduleEditType editType) {
        final Intent intent = new Intent(context, ContactTypeSearchActivity.class);
        intent.putExtras(createArguments(model, editType));
        return intent;
    }

    @Override
    protected HashMap<String, String> getSearchParams() {
        final HashMap<String, String> params = new HashMap<>();
        // episodeID comes from getProcedureId, serID from getDeptName (filled by applyDetails from
        // the default provider) and depID from getSurgeryTime (filled from the login department).
        params.put("episodeID", getEditedAppointment().getProcedureId());
        params.put("serID", getEditedAppointment().getDeptName());
        params.put("depID", getEditedAppointment().getSurgeryTime());
        return params;
    }

    @Override
    protected String getEmptyText() {
        return getString(ScheduleResIds.contactTypeSearchEmpty);
    }

    @Override
    protected SearchCommandType getSearchContext() {
        return SearchCommandType.SchedulableContactTypes;
    }

    @Override
    protected String getHintText() {
        return getString(ScheduleResIds.contactTypeSearchHint);
    }

    @Override
    protected SubtitleMode getDisplayStyle() {
        return SubtitleMode.ShowSubtitle;
    }

    @Override
    protected void populateRequest(LoadAppointmentSettings.Request request, Record record) {
        // Expects a non-null record, as the department screen does; the provider and visit type
        // screens skip null.
        request.setContactTypeID(record.getRecordID());
    }

    @Override
    protected String getRecordKey() {
        return "ContactTypeSelectionInfo";
    }
}
