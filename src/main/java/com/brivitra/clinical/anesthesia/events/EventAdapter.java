/*
 * Feeds a spinner with a list of Event records: the collapsed view shows only the event name, and
 * each dropdown row shows the name plus, for status 1, a four-digit 24-hour time. Positions are
 * used directly as item ids.
 */
package com.brivitra.clinical.anesthesia.events;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import app.resources.shared.ids.AppointmentStatusViewHolder;
import app.resources.shared.ids.Layouts;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class EventAdapter extends BaseAdapter implements SpinnerAdapter {

    private final Context context;
    /**
     * The caller's list is kept by reference, so its changes appear on the next getCount or
     * getView. Nothing in this adapter calls notifyDataSetChanged.
     */
    private ArrayList<Event> events;

    public EventAdapter(Context context, ArrayList<Event> events) {
        this.context = context;
        this.events = events;
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public boolean isEmpty() {
        return events.size() == 0;
    }

    @Override
    public Event getItem(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it moves when the list changes; hasStableIds returning false
        // is consistent with that.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view;

        // Inflates a new row on every call and ignores convertView, so no state carries over from
        // a recycled view.
        view = LayoutInflater.from(context).inflate(Layouts.eventDropdownItem, parent, false);
        TextView eventEntry = view.findViewById(AppointmentStatusViewHolder.eventDropdownName);
        TextView timeEntry = view.findViewById(AppointmentStatusViewHolder.eventDropdownTime);

        Event event = getItem(position);

        eventEntry.setText(event.getName());
        // For any other status, the time text is left as it is in the layout. With status 1 and an
        // instant of 14:05 local time, "HHmm" yields "1405".
        if ( event.getStatus() == 1 ) {
            // SimpleDateFormat uses the device's default time zone and locale; HH is the 00–23
            // hour.
            SimpleDateFormat format = new SimpleDateFormat("HHmm");
            timeEntry.setText(format.format(event.getInstant()));
        }
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        view = LayoutInflater.from(context).inflate(Layouts.eventSpinnerItem, parent, false);
        TextView eventEntry = view.findViewById(AppointmentStatusViewHolder.eventSpinnerName);
        Event event = getItem(position);

        eventEntry.setText(event.getName());
        return view;
    }


}
