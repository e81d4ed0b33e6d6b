/*
 * Binds an array of CalendarDay models to day cells in a RecyclerView. Each cell shows the
 * day-of-month number, a short weekday or month label, and icons for pending, filed and own
 * charges and for admission state. The owner supplies days through setDays and the starting
 * selection through setSelectedPosition; after that the adapter moves the selection itself on tap,
 * once the DaySelectionGuard agrees. Dates are resolved in the time zone given at construction, or
 * in the device default when that id is empty or null.
 */
package com.brivitra.chargecapture.calendar;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.chargecapture.ChargeCaptureIds;
import com.brivitra.chargecapture.ChargeColors;
import com.brivitra.chargecapture.ChargeLayouts;
import com.brivitra.chargecapture.DimenIds;
import com.brivitra.chargecapture.model.CalendarDay;
import com.brivitra.chargecapture.model.Charge;
import com.brivitra.chargecapture.model.AdmissionStatus;
import com.brivitra.haiku.android.util.ViewUtils;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LocaleFormatting app;
    /**
     * Asked on every tap before the selection moves; returning false leaves the selection and
     * every cell untouched.
     */
    private final DaySelectionGuard selectionGuard;

    /**
     * Index into days of the highlighted cell; it defaults to 0, so the first day is drawn as
     * selected until setSelectedPosition is called.
     */
    private int selectedPosition;

    private CalendarDay[] days;
    /**
     * Zone id used for the day number and every label; an empty or null id leaves the calendar and
     * formatters in the device default zone.
     */
    private final String timeZoneId;

    /**
     * Lets the owner veto a selection change; it receives the tapped adapter position.
     */
    interface DaySelectionGuard {
        boolean canSelect(int position);
    }

    public CalendarAdapter(LocaleFormatting app, DaySelectionGuard selectionGuard, String timeZoneId) {
        this.app = app;
        this.selectionGuard = selectionGuard;
        this.timeZoneId = timeZoneId;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Replaces the backing array without notifying the RecyclerView, so the caller must notify the
     * adapter before cells show the new days.
     */
    public void setDays(CalendarDay[] days) {
        this.days = days;
    }

    /**
     * Sets the highlight without notifying, so only cells bound afterwards reflect it.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        // A null array shows no cells instead of failing.
        return days != null ? days.length : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int adapterPosition) {
        // Every holder comes from onCreateViewHolder, so this cast always holds.
        final DayViewHolder holder = (DayViewHolder)viewHolder;
        holder.bind(days[adapterPosition], adapterPosition == selectedPosition);
        // A fresh listener is set on each bind. It reads holder.getAdapterPosition at tap time, so
        // it stays correct if items move after binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the day that is already selected does nothing, not even the click sound.
                if (selectedPosition == holder.getAdapterPosition()) {
                    return;
                }

                if (!selectionGuard.canSelect(holder.getAdapterPosition())) {
                    return;
                }

                // The sound plays only after both checks pass, so a vetoed tap is silent.
                holder.itemView.playSoundEffect(SoundEffectConstants.CLICK);
                
                int oldSelectedPosition = selectedPosition;
                selectedPosition = holder.getAdapterPosition();

                // Both cells are rebound, the old one to drop its highlight and the new one to
                // gain it. Example: with the selection at 2, a tap on 5 rebinds only cells 2 and
                // 5.
                notifyItemChanged(oldSelectedPosition);
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DayViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(ChargeLayouts.calendarDay, parent, false));
    }

    /**
     * Holds the views of one day cell. bind resets every indicator before setting it because
     * holders are reused across days.
     */
    private class DayViewHolder extends RecyclerView.ViewHolder {
        TextView dayNumberView;
        TextView weekdayView;

        ImageView ownChargeIcon;
        ImageView filedIcon;
        ImageView pendingIcon;
        ImageView admittedIcon;
        ImageView dischargedIcon;
        ImageView admissionBar;

        DayViewHolder(View view) {
            super(view);

            dayNumberView = view.findViewById(ChargeCaptureIds.dayNumber);
            weekdayView = view.findViewById(ChargeCaptureIds.weekday);

            ownChargeIcon = view.findViewById(ChargeCaptureIds.ownChargeIcon);
            filedIcon = view.findViewById(ChargeCaptureIds.filedChargeIcon);
            pendingIcon = view.findViewById(ChargeCaptureIds.pendingChargeIcon);
            admittedIcon = view.findViewById(ChargeCaptureIds.admittedIcon);
            dischargedIcon = view.findViewById(ChargeCaptureIds.dischargedIcon);

            admissionBar = view.findViewById(ChargeCaptureIds.admissionBar);
        }

        void bind(CalendarDay day, boolean isSelected) {
            Date date = day.getDate();
            // A Calendar is built per bind so the day number is read in the zone chosen by
            // timeZoneId.
            Calendar calendar = Calendar.getInstance();

            if (!TextUtils.isEmpty(timeZoneId)) {
                calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
            }
            calendar.setTime(date);

            // Show day of month as a number.
            dayNumberView.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
            // Content descriptions give screen readers the full month name and day and the full
            // weekday name. Each formatter copies the calendar's zone so spoken text matches the
            // number shown.
            SimpleDateFormat sdf = new SimpleDateFormat("MMMM d", app.getLocale());
            sdf.setTimeZone(calendar.getTimeZone());
            dayNumberView.setContentDescription(sdf.format(date));

            sdf = new SimpleDateFormat("EEEE", app.getLocale());
            sdf.setTimeZone(calendar.getTimeZone());
            weekdayView.setContentDescription(sdf.format(date));

            // Day AND month for 1st of month days.
            if (calendar.get(Calendar.DAY_OF_MONTH) == 1) {
                // On the first of a month the label becomes the bold short month name instead of
                // the weekday. Other days reset to normal weight because a reused holder may still
                // be bold.
                sdf = new SimpleDateFormat("MMM", app.getLocale());
                sdf.setTimeZone(calendar.getTimeZone());
                weekdayView.setText(sdf.format(date));
                weekdayView.setTypeface(null, Typeface.BOLD);
            } else {
                sdf = new SimpleDateFormat("EEE", app.getLocale());
                sdf.setTimeZone(calendar.getTimeZone());
                weekdayView.setText(sdf.format(date));
                weekdayView.setTypeface(null, Typeface.NORMAL);
            }

            if (isSelected) {
                itemView.setBackgroundColor(itemView.getResources().getColor(ChargeColors.selectedDayBackground));
                dayNumberView.setTextColor(itemView.getResources().getColor(ChargeColors.selectedDayText));
            } else {
                itemView.setBackgroundColor(Color.WHITE);
                dayNumberView.setTextColor(Color.BLACK);
            }

            // All indicators start hidden so a reused holder never keeps icons from a previous
            // day.
            ownChargeIcon.setVisibility(View.GONE);
            filedIcon.setVisibility(View.GONE);
            pendingIcon.setVisibility(View.GONE);
            admittedIcon.setVisibility(View.GONE);
            admissionBar.setVisibility(View.GONE);
            dischargedIcon.setVisibility(View.GONE);

            // Indicate days with a pending charge.
            if (day.getPendingCharges().length > 0) {
                pendingIcon.setVisibility(View.VISIBLE);
            }

            // Indicate days with a filed charge.
            for (Charge charge : day.getFiledCharges()) {
                // An own charge wins over the plain filed icon: once one is found, the own icon
                // shows, the filed icon is hidden and the loop stops. Example: filed charges
                // [other, own] show the filed icon on the first item, then switch to the own icon
                // on the second.
                if (charge.getOwnCharge()) {
                    ownChargeIcon.setVisibility(View.VISIBLE);
                    filedIcon.setVisibility(View.GONE);
                    break;
                }

                if (ownChargeIcon.getVisibility() == View.GONE) {
                    filedIcon.setVisibility(View.VISIBLE);
                }
            }

            // Admission states are exclusive. A mid-stay day gets a full-width bar, a single-day
            // admission gets a shorter bar, and only the remaining states can show the admitted or
            // discharged icon.
            if (day.getAdmissionStatus() == AdmissionStatus.AdmissionDay) {
                admissionBar.setVisibility(View.VISIBLE);
                admissionBar.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (day.getAdmissionStatus() == AdmissionStatus.SingleDayAdmission) {
                admissionBar.setVisibility(View.VISIBLE);
                int dateWidth = (int)(itemView.getResources().getDimension(DimenIds.DIMENSION));
                // The bar is 8 dp narrower than the resource dimension; for example, a 48 dp
                // dimension gives a 40 dp bar. The width is written into the bar's existing layout
                // params.
                admissionBar.getLayoutParams().width = dateWidth - ViewUtils.dpToPx(itemView.getContext(), 8);
            } else {
                if (day.getAdmissionStatus() == AdmissionStatus.AdmittedToday) {
                    admittedIcon.setVisibility(View.VISIBLE);
                }

                if (day.getAdmissionStatus() == AdmissionStatus.DischargedToday) {
                    dischargedIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
