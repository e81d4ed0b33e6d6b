/*
 * Department search screen that returns the chosen record to its caller. Picking a record puts it
 * in the result intent under "ResultSelectionInfo", sets RESULT_OK and closes the activity. The
 * other overrides give the base search screen an empty parameter map, the hint and empty-list
 * texts, the department search command type, and a display style that shows each record's ID as
 * its subtitle.
 */
package com.brivitra.schedule.scheduleselection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brivitra.core.Record;
import com.brivitra.haiku.android.infrastructure.search.SearchActivity;
import com.brivitra.haiku.android.infrastructure.search.SearchCommandType;
import com.brivitra.haiku.android.infrastructure.search.SubtitleMode;
import com.brivitra.schedule.ScheduleResIds;

import java.util.HashMap;

public class DepartmentSelectionSearchActivity extends SearchActivity
{
    public static Intent createIntent(Context context)
    {
        return new Intent(context, DepartmentSelectionSearchActivity.class);
    }

    @Override
    protected void onRecordSelected(Record record)
    {
        Intent data = new Intent();
        // ScheduleListFragment reads the record back from this key when request 201 returns.
        data.putExtra("ResultSelectionInfo", record);
        setResult(Activity.RESULT_OK, data);

        finish();
    }

    @Override
    protected HashMap<String, String> getSearchParams()
    {
        return new HashMap<>();
    }

    @Override
    protected String getEmptyText()
    {
        return getString(ScheduleResIds.departmentSearchEmptyText);
    }

    @Override
    protected SearchCommandType getSearchContext()
    {
        return SearchCommandType.ScheduleSelectionDepartmentSearch;
    }

    @Override
    protected String getHintText()
    {
        return getString(ScheduleResIds.departmentSearchHint);
    }

    @Override
    protected SubtitleMode getDisplayStyle()
    {
        return SubtitleMode.ShowRecordIdAsSubtitle;
    }
}
