/*
 * Configures the shared edit-schedule search screen for picking a provider, filtered by values
 * from the edited appointment. What happens on selection depends on the appointment-creation
 * capability. Without it, the chosen record is returned to the caller as the activity result and
 * the screen closes. With it, the base class's selection handling runs. populateRequest sets the
 * provider ID on a settings request when a record is given.
 */
package com.brivitra.schedule.editschedule;

import android.app.Activity;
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

public class AppointmentProviderSearchActivity extends EditScheduleBaseActivity {

    public static Intent newIntent(final Context context, final AppointmentEditModel model, final ScheduleEditType editType) {
        final Intent intent = new Intent(context, AppointmentProviderSearchActivity.class);
        intent.putExtras(createArguments(model, editType));
        return intent;
    }

    @Override
    protected void onRecordSelected(final Record record) {
        // The record goes back under the key from getRecordKey, so a caller reading the result
        // must look for ProviderSelectionInfo.
        if(!getEpicSettings().hasCapability(HaikuCapability.HH_APPT_CREATION)){
            final Intent intent = new Intent();
            intent.putExtra(getRecordKey(), record);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            super.onRecordSelected(record);
        }
    }

    @Override
    protected HashMap<String, String> getSearchParams() {
        final HashMap<String, String> params = new HashMap<>();
        // depID comes from getSurgeryTime on the edited appointment, the same getter the other
        // search screens use. EditScheduleFragment.applyDetails fills it from the login
        // department's record ID.
        params.put("depID", getEditedAppointment().getSurgeryTime());

        // With appointment creation enabled the search also carries prcID, read from
        // getProviderId. applyDetails fills that from the default visit type's record ID.
        if (getEpicSettings().hasCapability(HaikuCapability.HH_APPT_CREATION)) {
            params.put("prcID", getEditedAppointment().getProviderId());
        }

        return params;
    }

    @Override
    protected String getEmptyText() {
        return getString(ScheduleResIds.providerSearchEmpty);
    }

    @Override
    protected SearchCommandType getSearchContext() {
        return SearchCommandType.SchedulableProviders;
    }

    @Override
    protected String getHintText() {
        return getString(ScheduleResIds.providerSearchHint);
    }

    @Override
    protected SubtitleMode getDisplayStyle() {
        return SubtitleMode.NoSubtitle;
    }


    @Override
    protected void populateRequest(LoadAppointmentSettings.Request request, Record record) {
        // A null record leaves the request's provider ID untouched.
        if (record != null) {
            request.setProviderID(record.getRecordID());
        }
    }

    @Override
    protected String getRecordKey() {
        return "ProviderSelectionInfo";
    }
}
