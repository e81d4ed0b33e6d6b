/*
 * Shows a list of appointments and opens the patient of a tapped row. The list comes from a
 * schedule request started in onCreate or onRefresh, or from the ScheduleConfig retained across a
 * configuration change; both paths end in showAppointments. That method marks each visit's time
 * window, records the first row for today, for tomorrow and for the next upcoming visit, installs
 * the adapter and scrolls. The today and tomorrow menu items jump to the recorded rows and are
 * enabled only when such a row exists.
 */
package com.brivitra.haiku.android.schedule;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.User;
import com.brivitra.haiku.android.interconnect.ICConnection;
import com.brivitra.haiku.android.interconnect.ICError;
import com.brivitra.haiku.android.interconnect.IICConnectionCallback;
import com.brivitra.haiku.android.interconnect.requestresults.ScheduleResult;
import com.brivitra.haiku.android.utils.EpicDateUtils;
import com.brivitra.haiku.android.utils.ICHelper;
import com.brivitra.haiku.android.utils.ToolTip;

import app.platform.Platform2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ScheduleActivity extends HaikuActivity {

    /**
     * Last loaded list; it is also what onRetainCustomNonConfigurationInstance hands to the next
     * instance.
     */
    private ArrayList<Appointment> appts;
    private ListView listView;
    private View empty;
    /**
     * Row indexes filled by showAppointments; -1 when no such row exists.
     */
    private int firstToday = -1;
    private int firstTomorrow = -1;
    private int nextAppointment = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        refreshSupported = true;

        setContentView(R.layout.schedule);

        this.listView = (ListView) findViewById(R.id.listViewSchedule);
        this.empty = findViewById(R.id.emptyView);

        // Non-null only when a previous instance retained a loaded list, so a rotation after
        // loading reuses that list instead of fetching again.
        ScheduleConfig config = (ScheduleConfig) getLastCustomNonConfigurationInstance();

        if(config != null) {
            this.appts = config.appts;
            this.showAppointments(this.appts);
        } else {
            this.beginLoadSchedule();
        }
    }

    private void beginLoadSchedule()
    {
        // On failure, the alert and the refresh prompt are shown instead of a list; on success,
        // the result's appointments are shown before the wait dialog is cleared.
        IICConnectionCallback complete = new IICConnectionCallback.SimpleICConnectionCallback() {
            @Override
            public void requestFinished(ICConnection conn, Object returnValue, ICError ex) {
                super.requestFinished(conn, returnValue, ex);

                if (ex != null) {
                    ex.showAlert(ScheduleActivity.this);
                    ScheduleActivity.this.clearPleaseWaitDialog();
                    showNeedsRefresh(getString(R.string.schedule));
                } else {
                    ScheduleResult results = (ScheduleResult) returnValue;

                    appts = results.appointments;
                    showAppointments(appts);
                    ScheduleActivity.this.clearPleaseWaitDialog();
                }
            }
        };

        ICConnection connection = ICHelper.getScheduleConnection(complete);

        connection.begin();
        showPleaseWaitDialog(getString(R.string.loading_schedule), connection);
    }

    @Override
    protected void onRefresh()
    {
        // Starts a new request; the old list stays on screen until the callback replaces it.
        this.beginLoadSchedule();

        super.onRefresh();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance()
    {
        ScheduleConfig config = null;

        // Returns null when nothing has loaded yet, so the new instance starts its own request.
        if(this.appts != null) {
            config = new ScheduleConfig();
            config.appts = this.appts;
        }

        return config;
    }

    private void showAppointments(final ArrayList<Appointment> appointments) {
        appts = appointments;

        if(this.appts.size() > 0) {
            this.empty.setVisibility(View.GONE);
        } else {
            this.empty.setVisibility(View.VISIBLE);
        }

        boolean foundNext = false;
        long today = new Date().getTime();

        Calendar todayCal = Calendar.getInstance();
        Calendar tomorrowCal = Calendar.getInstance();
        tomorrowCal.set(Calendar.DAY_OF_MONTH, tomorrowCal.get(Calendar.DAY_OF_MONTH) + 1);

        // Reset so that a reload without today or tomorrow leaves no stale row indexes.
        firstToday = -1;
        firstTomorrow = -1;
        nextAppointment = -1;

        for(int i = 0; i < appointments.size(); i++) {
            Appointment appt = appointments.get(i);
            long apptTime = appt.getDate().getTime();

            Calendar apptCal = Calendar.getInstance();
            apptCal.setTime(appt.getDate());

            // Example at 10:00 with visits at 9:00, 11:00 and 14:00 in that order: timeWindow
            // becomes -1, 0, 1 and nextAppointment is 1. The first later visit is taken in list
            // order, not by earliest time.
            if(apptTime - today > 0) {
                if(!foundNext) {
                    appt.timeWindow = 0;
                    nextAppointment = i;
                    foundNext = true;
                } else {
                    appt.timeWindow = 1;
                }
            } else {
                appt.timeWindow = -1;
            }

            // Keeps only the first index for each day; a visit that matches today is never tested
            // against tomorrow.
            if(EpicDateUtils.onSameDay(apptCal, todayCal) && firstToday == -1) {
                firstToday = i;
            } else if(EpicDateUtils.onSameDay(apptCal, tomorrowCal) && firstTomorrow == -1) {
                firstTomorrow = i;
            }
        }

        // Without a list view, the empty view is shown and no adapter or scroll position is set.
        if(this.listView == null) {
            Platform2.logError(getClass().getName(), "ListView uninitialized after schedule load--ignoring and showing nothing\n");
            this.empty.setVisibility(View.VISIBLE);
        } else {
            ToolTip.setToolTipHandlerForListView(listView);
            this.listView.setAdapter(new ScheduleApptAdapter(this, appointments));
            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Appointment a = (Appointment) adapterView.getItemAtPosition(i);
                    // Opens the tapped row's patient and passes the appointment along.
                    User.getCurrentUser().beginOpenPatient(a.patient, a, ScheduleActivity.this);
                }
            });

            jumpToNext();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean retVal = super.onCreateOptionsMenu(menu);

        MenuInflater inflater = new MenuInflater(getApplication());
        inflater.inflate(R.menu.schedule, menu);

        MenuItem tomorrowMenuItem = menu.findItem(R.id.optTomorrow);

        // Give the tomorrow icon its own mutable drawable instance
        Drawable tomorrowIcon = tomorrowMenuItem.getIcon();
        tomorrowIcon = tomorrowIcon.mutate();
        tomorrowMenuItem.setIcon(tomorrowIcon);

        return retVal;
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem todayMenuItem = menu.findItem(R.id.optToday);
        // Enabled only when showAppointments found a row, so the jump methods never get -1 from
        // the menu.
        todayMenuItem.setEnabled(firstToday != -1);

        MenuItem tomorrowMenuItem = menu.findItem(R.id.optTomorrow);
        tomorrowMenuItem.setEnabled(firstTomorrow != -1);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // true marks today and tomorrow as handled; other items go to the base class.
        boolean retVal = true;

        switch (item.getItemId())
        {
            case R.id.optToday:
                jumpToToday();
                break;

            case R.id.optTomorrow:
                jumpToTomorrow();
                break;

            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }

        return retVal;
    }

    private void jumpToNext() {
        // Prefers the first visit of today, even one already past, over the next upcoming visit;
        // with neither, the list keeps its position.
        if(firstToday != -1) {
            jumpToToday();
        } else if(nextAppointment != -1) {
            listView.setSelectionFromTop(nextAppointment, 0);
        }
    }

    private void jumpToToday() {
        listView.setSelectionFromTop(firstToday, 0);
    }

    private void jumpToTomorrow() {
        listView.setSelectionFromTop(firstTomorrow, 0);
    }
}
