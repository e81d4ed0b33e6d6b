/*
 * Binds a non-patient activity record and the admin settings onto an admin-info row, using the
 * shared views, flags and helpers of AdminInfoView. Callers set the display flags with setFlags
 * and then call bindEntity. bindEntity fills in driving times, mileage, activity start and end,
 * note, units and activity type, in that order. The activity-time step picks one of three states
 * (not started, in progress or completed) from which of the two formatted times are empty. It then
 * sets the status text, icons, colors and accessibility description to match that state.
 */
package com.brivitra.clinical.admininfo.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brivitra.clinical.admininfo.AdminInfoIcons;
import com.brivitra.clinical.admininfo.AdminInfoIds;
import com.brivitra.clinical.admininfo.ColorAttrRes;
import com.brivitra.clinical.admininfo.ColorRes;
import com.brivitra.clinical.admininfo.StringRes;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.view.RoverToolTipViewGroup;
import com.brivitra.haiku.resources.admininfo.NonPatientAdminEntity;
import com.brivitra.haiku.resources.admininfo.SettingsEntity;
import com.brivitra.haiku.resources.common.entity.GenericCategoryEntity;

import design.branding.themes.ColorCompat;

public class NonPatientAdminHolder extends AdminInfoView {
    /**
     * Looks up the label view and sets the non-patient header string on it once, at construction.
     */
    public NonPatientAdminHolder(View itemView, Context context, LocaleFormatting localeFormatting) {
        super(itemView, context, localeFormatting);
        TextView labelText = (TextView)itemView.findViewById(AdminInfoIds.LABEL);
        labelText.setText(StringRes.nonPatientHeader);
    }

    /**
     * Stores the flags in the base-class fields. Call it before bindEntity, because
     * bindActivityTimes reads editMode to choose its colors.
     */
    public void setFlags(boolean use24HourFormat, boolean useMetric, boolean showEditableFields){
        this.use24Hour = use24HourFormat;
        this.useMetric = useMetric;
        this.editMode = showEditableFields;
    }

    protected void bindActivityTimes(NonPatientAdminEntity nonPatientAdmin, SettingsEntity settings){
        String startTime = formatTime(nonPatientAdmin.sharedFields.visitStartTime);
        String endTime = formatTime(nonPatientAdmin.sharedFields.visitEndTime);
        boolean activityTimesRequired = settings.activityTimesRequired;

        // Resets every visibility first, so a row bound earlier with other data doesn't keep icons
        // or hidden texts from that binding.
        durationText.setVisibility(View.VISIBLE);
        totalTimeText.setVisibility(View.VISIBLE);
        clockIcon.setVisibility(View.VISIBLE);
        startStatusIcon.setVisibility(View.GONE);
        endStatusIcon.setVisibility(View.GONE);

        if(TextUtils.isEmpty(startTime)){
            durationText.setText("- - : - -");

            // When times are required and no start is recorded, the status icon takes the place of
            // the placeholder text.
            if(activityTimesRequired){
                startStatusIcon.setVisibility(View.VISIBLE);
                durationText.setVisibility(View.GONE);
            }
        }else{
            durationText.setText(startTime);
            startStatusIcon.setVisibility(View.GONE);
            // Once the activity has started, an end time is always expected
            activityTimesRequired = true;
        }

        // Example: with activityTimesRequired false, a start of 9:00 and no end, the start branch
        // has already forced the flag to true, so the end status icon shows and the end
        // placeholder is hidden. With neither time set and the setting false, both placeholders
        // stay visible and no icon shows.
        if(TextUtils.isEmpty(endTime)){
            totalTimeText.setText("- - : - -");

            if(activityTimesRequired) {
                endStatusIcon.setVisibility(View.VISIBLE);
                totalTimeText.setVisibility(View.GONE);
            }
        }else{
            totalTimeText.setText(endTime);
            endStatusIcon.setVisibility(View.GONE);
        }

        int color;

        // Edit mode uses the primary color resource, and otherwise the theme's normal color
        // attribute. The completed state ignores this choice and uses the warning color attribute.
        if(editMode){
            color = context.getResources().getColor(ColorRes.primaryColor);
        }else{
            color = ColorCompat.getColor(context, ColorAttrRes.normalColorAttr);
        }

        // No start means not started, a start without an end means in progress, and both means
        // completed. The clock icon gets a stroke background, a filled background, or is made
        // invisible while keeping its layout space.
        if(startTime.isEmpty()){
            timerText.setText(context.getString(StringRes.activityNotStarted));
            timerText.setTextColor(color);
            setStrokeBackground(clockIcon, color);
            setTintedIcon(timerIcon, AdminInfoIcons.ICON_STATE_PENDING, color);
            detailsFrame.setContentDescription(context.getString(StringRes.activityNotStartedDescription));
        }else if(endTime.isEmpty()){
            timerText.setText(context.getString(StringRes.activityInProgress));
            timerText.setTextColor(color);
            setFilledBackground(clockIcon, color);
            setTintedIcon(timerIcon, AdminInfoIcons.ICON_STATE_PENDING, context.getResources().getColor(ColorRes.warningColor));
            detailsFrame.setContentDescription(context.getString(StringRes.activityInProgressDescription));
        }else{
            timerText.setText(context.getString(StringRes.activityCompleted));
            timerText.setTextColor(ColorCompat.getColor(context, ColorAttrRes.warningColorAttr));
            clockIcon.setVisibility(View.INVISIBLE);
            setTintedIcon(timerIcon, AdminInfoIcons.ICON_STATE_DONE, ColorCompat.getColor(context, ColorAttrRes.warningColorAttr));
            detailsFrame.setContentDescription(context.getString(StringRes.activityCompletedDescription));
        }
    }

    /**
     * An activity type with no Value counts as missing even if it has a Title. The label and
     * tooltip are then cleared and the start badge is shown, with no settings check.
     */
    protected void bindCategory(GenericCategoryEntity activityTypes){
        if(activityTypes == null || TextUtils.isEmpty(activityTypes.Value)){
            labelText.setText("");
            RoverToolTipViewGroup.setTooltipText(labelText, "");
            startBadge.setVisibility(View.VISIBLE);
        }else{
            labelText.setText(activityTypes.Title);
            RoverToolTipViewGroup.setTooltipText(labelText, activityTypes.Title);
            startBadge.setVisibility(View.GONE);
        }
    }

    public void bindEntity(NonPatientAdminEntity nonPatientAdmin, SettingsEntity settings, boolean showDriving, boolean mileageModal){
        // Driving times use the activity driving-time setting and pass true as the last argument;
        // the visit holder passes false here.
        setTimes(nonPatientAdmin.sharedFields.drivingStartTime, nonPatientAdmin.sharedFields.drivingEndTime, settings.activityDrivingTimesRequired, true);
        bindMileage(nonPatientAdmin.sharedFields, settings.activityMileageRequired, showDriving, mileageModal);
        bindActivityTimes(nonPatientAdmin, settings);

        // The start container and label are made visible on every bind. Note, units and category
        // are always bound, because this holder has no flags to skip them.
        startContainer.setVisibility(View.VISIBLE);
        labelText.setVisibility(View.VISIBLE);

        setNote(nonPatientAdmin.sharedFields.comments);
        setUnits(nonPatientAdmin.sharedFields.prePostTime);
        bindCategory(nonPatientAdmin.activityType);
    }
}
