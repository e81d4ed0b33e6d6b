/*
 * Configures the shared edit-schedule search screen for picking a visit type. Results are filtered
 * by two values from the edited appointment and show subtitles. Selection follows the same split
 * as the provider screen. Without the appointment-creation capability, the record is returned as
 * the activity result under getRecordKey and the screen finishes. With it, the base class handles
 * the selection.
 */
package com.brivitra.schedule.editschedule;

import android.content.Context;
import android.content.Intent;

import com.brivitra.core.Record;
import com.brivitra.haiku.android.infrastructure.search.SearchCommandType;
import com.brivitra.haiku.android.infrastructure.search.SubtitleMode;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.schedule.ScheduleResIds;
import com.brivitra.schedule.editschedule.command.LoadAppointmentSettings;
import com.brivitra.schedule.editschedule.events.AppointmentEditModel;

import java.util.HashMap;

public class AppointmentVisitTypeSearchActivity extends EditScheduleBaseActivity {

    public static Intent newIntent(final Context context, final AppointmentEditModel model, final ScheduleEditType editType) {
        final Intent intent = new Intent(context, AppointmentVisitTypeSearchActivity.class);
        intent.putExtras(createArguments(model, editType));
        return intent;
    }

    @Override
    protected void onRecordSelected(final Record record) {
        if (!getEpicSettings().hasCapability(HaikuCapability.HH_APPT_CREATION)) {
            final Intent intent = new Intent();
            intent.putExtra(getRecordKey(), record);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            super.onRecordSelected(record);
        }
    }

    @Override
    protected HashMap<String, String> getSearchParams() {
        final HashMap<String, String> params = new HashMap<>();
        // depID and serID come from getSurgeryTime and getDeptName, which applyDetails fills from
        // the login department and default provider record IDs. Both are put into the map on every
        // call, even when null.
        params.put("depID", getEditedAppointment().getSurgeryTime());
        params.put("serID", getEditedAppointment().getDeptName());
        return params;
    }

    @Override
    protected String getEmptyText() {
        return getString(ScheduleResIds.visitTypeSearchEmpty);
    }

    @Override
    protected SearchCommandType getSearchContext() {
        return SearchCommandType.SchedulableVisitTypes;
    }

    @Override
    protected String getHintText() {
        return getString(ScheduleResIds.visitTypeSearchHint);
    }

    @Override
    protected SubtitleMode getDisplayStyle() {
        // Visit type results show a subtitle line, unlike the department and provider screens.
        return SubtitleMode.ShowSubtitle;
    }


    @Override
    protected void populateRequest(LoadAppointmentSettings.Request request, Record record) {
        // A null record leaves the request's visit type ID unchanged.
        if (record != null) {
            request.setVisitTypeID(record.getRecordID());
        }
    }

    @Override
    protected String getRecordKey() {
        return "ProviderSelectionInfo";
    }
}
