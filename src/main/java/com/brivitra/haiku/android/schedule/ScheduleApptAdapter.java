/*
 * Builds each schedule row from an Appointment: patient name and demographics, time and meridiem,
 * status and type, department, a color icon, and a donut drawn from date, duration and time
 * window. A date header appears above the first row of each day. The row's content description
 * lists labeled values. Child views are looked up once per inflated cell and kept in an ApptHolder
 * tag for reuse.
 */
package com.brivitra.haiku.android.schedule;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.PatientFormatter;
import com.brivitra.haiku.android.utils.DonutView;
import com.brivitra.haiku.android.utils.EpicDateUtils;
import com.brivitra.haiku.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;

class ScheduleApptAdapter extends ArrayAdapter<Appointment>
{
    private LayoutInflater inflater;

    public ScheduleApptAdapter(Context context, ArrayList<Appointment> objects) {
        // The layout and field ids passed here are not used by getView, which inflates its own
        // cell layout.
        super(context, android.R.layout.simple_list_item_1, 0, objects);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Caches a cell's child views so that recycled cells skip findViewById.
     */
    private class ApptHolder
    {
        TextView patient;
        TextView when;
        TextView dems;
        TextView status;
        TextView initial;
        TextView header;
        TextView meridiem;
        DonutView donut;
        ImageView color;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ApptHolder holder;
        // Marks a reused cell, whose header may still be visible from the row it showed before.
        boolean recycled = false;

        if (v == null) {
            v = inflater.inflate(R.layout.scheduleappointmentcell, parent, false);
            holder = new ApptHolder();
            holder.patient = (TextView) v.findViewById(R.id.textViewPatient);
            holder.when = (TextView) v.findViewById(R.id.textViewTime);
            holder.dems = (TextView) v.findViewById(R.id.textViewDemographics);
            holder.status = (TextView) v.findViewById(R.id.textViewStatus);
            holder.initial = (TextView) v.findViewById(R.id.textViewInitial);
            holder.donut = (DonutView) v.findViewById(R.id.imageDonut);
            holder.header = (TextView) v.findViewById(R.id.textViewHeader);
            holder.meridiem = (TextView) v.findViewById(R.id.textViewAmpm);
            holder.color = (ImageView) v.findViewById(R.id.imageColor);
            v.setTag(holder);
        } else {
            holder = (ApptHolder) v.getTag();
            recycled = true;
        }

        Appointment item = getItem(position);
        Date itemDate = item.getDate();
        Patient p = item.patient;

        // A visit with no linked patient shows a blank name and blank demographics.
        if(p != null) {
            holder.patient.setText(p.getName());
            holder.dems.setText(new PatientFormatter(parent.getContext()).formatDemographicsDefault(p));
        } else {
            holder.patient.setText("");
            holder.dems.setText("");
        }

        holder.when.setText(item.getTimeString());
        holder.status.setText(item.visitStatus + ": " + item.visitType);
        holder.initial.setText(item.apptDept);
        holder.meridiem.setText(item.getMeridiem());

        // Null, empty or blank in any case hides the icon; other values map to a drawable by name,
        // e.g. Red to haiku_scheduleicon_red.
        if(item.scheduleColor == null || item.scheduleColor.length() == 0 || item.scheduleColor.equalsIgnoreCase("blank")) {
            holder.color.setVisibility(View.GONE);
        } else {
            int resID = parent.getContext().getResources().getIdentifier("haiku_scheduleicon_" + item.scheduleColor.toLowerCase(), "drawable", parent.getContext().getPackageName());
            holder.color.setImageResource(resID);
            holder.color.setVisibility(View.VISIBLE);
        }

        holder.donut.setIsSurgery(item.surgery);
        holder.donut.setDonutProperties(itemDate, item.duration, item.timeWindow);

        // The first row always gets a header; a later row gets one when its date falls on a
        // different day than the previous row.
        boolean newDay = true;

        if(position > 0) {
            Appointment prev = getItem(position - 1);
            Date prevDate = prev.getDate();
            newDay = !EpicDateUtils.onSameDay(itemDate, prevDate);
        }

        if(newDay) {
            holder.header.setText(item.getNiceDateString(parent.getContext()));

            if(EpicDateUtils.onSameDay(new Date(), itemDate)) {
                holder.header.setBackgroundColor(Color.rgb(192, 192, 192));
                holder.header.setTextColor(Color.BLACK);
            } else {
                holder.header.setBackgroundColor(Color.rgb(96, 96, 96));
                holder.header.setTextColor(Color.WHITE);
            }

            holder.header.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                }
            });

            holder.header.setVisibility(View.VISIBLE);
        } else if(recycled) {
            holder.header.setVisibility(View.GONE);
        }

        ArrayList<String> allElements = new ArrayList<String>();

        if(p != null) {
            StringUtils.addToTooltipArray(allElements, getContext().getString(R.string.pat_name_tooltip), p.getName());
        }
        StringUtils.addToTooltipArray(allElements, getContext().getString(R.string.sch_time_tooltip), item.getTimeString() + " " + item.getMeridiem());

        // Surgery visits label the visit type as a procedure; other visits label it as a type.
        if(item.surgery) {
            StringUtils.addToTooltipArray(allElements, getContext().getString(R.string.sch_procedure_tooltip), item.visitType);
        } else {
            StringUtils.addToTooltipArray(allElements, getContext().getString(R.string.sch_type_tooltip), item.visitType);
        }

        StringUtils.addToTooltipArray(allElements, getContext().getString(R.string.sch_status_tooltip), item.visitStatus);
        StringUtils.addToTooltipArray(allElements, getContext().getString(R.string.sch_location_tooltip), item.apptDept);

        String allTooltipElements = StringUtils.makeTooltip(allElements);

        // The joined labeled values become the row's content description.
        v.setContentDescription(allTooltipElements);

        return v;
    }
}
