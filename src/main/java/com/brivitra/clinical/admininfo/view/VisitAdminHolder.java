/*
 * Binds a visit record, its address, its phone and its service category onto an admin-info row
 * built on AdminInfoView, and controls an extra action button. Callers set flags with setFlags,
 * then call bindEntity for a full bind or bindVisit to refresh only the driving and visit times.
 * Visit times drive the same three-state display as the non-patient holder, but use the encounter
 * settings. showDetails and showCategory decide whether note, units and category are bound at all.
 * setActionEnabled and setActionDisabled style the action button and switch whether it can be
 * clicked; its label and visibility are set separately.
 */
package com.brivitra.clinical.admininfo.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.clinical.admininfo.AdminInfoIcons;
import com.brivitra.clinical.admininfo.AdminInfoIds;
import com.brivitra.clinical.admininfo.ColorAttrRes;
import com.brivitra.clinical.admininfo.ColorRes;
import com.brivitra.clinical.admininfo.StringRes;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.view.RoverToolTipViewGroup;
import com.brivitra.haiku.resources.admininfo.AddressEntity;
import com.brivitra.haiku.resources.admininfo.PhoneEntity;
import com.brivitra.haiku.resources.admininfo.SettingsEntity;
import com.brivitra.haiku.resources.admininfo.VisitAdminEntity;
import com.brivitra.haiku.resources.common.entity.GenericCategoryEntity;

import design.branding.themes.ColorCompat;

public class VisitAdminHolder extends AdminInfoView {
    /**
     * Views for the address, the phone and the action button, each found once in the constructor.
     * The layout is expected to contain every one of these ids.
     */
    private final ImageView addressIcon;
    private final TextView addressText;
    private final ImageView phoneIcon;
    private final TextView phoneText;
    private final ImageView actionIcon;
    private final TextView actionText;
    private final LinearLayout actionLayout;

    /**
     * Set only through setFlags and read by bindEntity. Both start false, so if setFlags is never
     * called, bindEntity hides the details and returns early.
     */
    private boolean showCategory ;
    private boolean showDetails ;

    public VisitAdminHolder(View itemView, Context context, LocaleFormatting localeFormatting) {
        super(itemView, context, localeFormatting);
        addressIcon = (ImageView)itemView.findViewById(AdminInfoIds.ADDRESS_ICON);
        addressText = (TextView)itemView.findViewById(AdminInfoIds.ADDRESS_TEXT);
        phoneIcon = (ImageView)itemView.findViewById(AdminInfoIds.PHONE_ICON);
        phoneText = (TextView)itemView.findViewById(AdminInfoIds.PHONE_TEXT);

        // Action
        actionIcon = (ImageView) itemView.findViewById(AdminInfoIds.ACTION_ICON);
        actionText = (TextView) itemView.findViewById(AdminInfoIds.ACTION_TEXT);
        actionLayout = (LinearLayout) itemView.findViewById(AdminInfoIds.ACTION_LAYOUT);

        TextView labelText = (TextView)itemView.findViewById(AdminInfoIds.LABEL);
        labelText.setText(StringRes.visitHeader);
    }

    /**
     * Both arguments must be non-null, because their fullDisplay fields are read directly. An
     * empty value is colored with the primary color resource and a present one with the selected
     * color attribute. The tooltips are set in both cases.
     */
    private void bindContactInfo(AddressEntity address, PhoneEntity contact){
        String addressStr = address.fullDisplay;
        String phoneStr = contact.fullDisplay;

        if(TextUtils.isEmpty(addressStr)){
            addressIcon.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(ColorRes.primaryColor), PorterDuff.Mode.SRC_ATOP));
            addressText.setTextColor(context.getResources().getColor(ColorRes.primaryColor));
        }else{
            addressIcon.setColorFilter(new PorterDuffColorFilter(ColorCompat.getColor(context, ColorAttrRes.selectedColorAttr), PorterDuff.Mode.SRC_ATOP));
            addressText.setTextColor(ColorCompat.getColor(context, ColorAttrRes.selectedColorAttr));
        }

        RoverToolTipViewGroup.setTooltipText(addressText, context.getString(StringRes.addressTooltip));

        if(TextUtils.isEmpty(phoneStr)){
            phoneIcon.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(ColorRes.primaryColor), PorterDuff.Mode.SRC_ATOP));
            phoneText.setTextColor(context.getResources().getColor(ColorRes.primaryColor));
        }else{
            phoneIcon.setColorFilter(new PorterDuffColorFilter(ColorCompat.getColor(context, ColorAttrRes.selectedColorAttr), PorterDuff.Mode.SRC_ATOP));
            phoneText.setTextColor(ColorCompat.getColor(context, ColorAttrRes.selectedColorAttr));
        }

        RoverToolTipViewGroup.setTooltipText(phoneText, context.getString(StringRes.phoneTooltip));
    }

    /**
     * Uses the same display logic as the activity binding, driven by encounterTimesRequired.
     * Unlike the activity binding, starting a visit does not make its end time required. Example:
     * with the setting false, a start and no end leave the end placeholder visible and show no end
     * status icon.
     */
    private void bindVisitTimes(VisitAdminEntity visitAdmin, SettingsEntity settings){
        String startTime = formatTime(visitAdmin.sharedFields.visitStartTime);
        String endTime = formatTime(visitAdmin.sharedFields.visitEndTime);
        boolean encounterTimesRequired = settings.encounterTimesRequired;

        // Resets visibilities so nothing is left over from a previous bind of this row.
        durationText.setVisibility(View.VISIBLE);
        totalTimeText.setVisibility(View.VISIBLE);
        clockIcon.setVisibility(View.VISIBLE);
        startStatusIcon.setVisibility(View.GONE);
        endStatusIcon.setVisibility(View.GONE);

        if(TextUtils.isEmpty(startTime)){
            durationText.setText("- - : - -");

            if(encounterTimesRequired){
                startStatusIcon.setVisibility(View.VISIBLE);
                durationText.setVisibility(View.GONE);
            }
        }else{
            durationText.setText(startTime);
            startStatusIcon.setVisibility(View.GONE);
        }

        if(TextUtils.isEmpty(endTime)){
            totalTimeText.setText("- - : - -");

            if(encounterTimesRequired) {
                endStatusIcon.setVisibility(View.VISIBLE);
                totalTimeText.setVisibility(View.GONE);
            }
        }else{
            totalTimeText.setText(endTime);
            endStatusIcon.setVisibility(View.GONE);
        }

        int color;

        // Edit mode picks the primary color resource, and otherwise the theme's normal color
        // attribute. The completed state uses the warning color attribute instead.
        if(editMode){
            color = context.getResources().getColor(ColorRes.primaryColor);
        }else{
            color = ColorCompat.getColor(context, ColorAttrRes.normalColorAttr);
        }

        // The state follows the times: no start means not started, a start alone means in
        // progress, and both means completed with the done icon.
        if(startTime.isEmpty()){
            timerText.setText(context.getString(StringRes.visitNotStarted));
            timerText.setTextColor(color);
            setStrokeBackground(clockIcon, color);
            setTintedIcon(timerIcon, AdminInfoIcons.ICON_VISIT_PENDING, color);
            detailsFrame.setContentDescription(context.getString(StringRes.visitNotStartedDescription));
        }else if(endTime.isEmpty()){
            timerText.setText(context.getString(StringRes.visitInProgress));
            timerText.setTextColor(color);
            setFilledBackground(clockIcon, color);
            setTintedIcon(timerIcon, AdminInfoIcons.ICON_VISIT_PENDING, context.getResources().getColor(ColorRes.warningColor));
            detailsFrame.setContentDescription(context.getString(StringRes.visitInProgressDescription));
        }else{
            timerText.setText(context.getString(StringRes.visitCompleted));
            timerText.setTextColor(ColorCompat.getColor(context, ColorAttrRes.warningColorAttr));
            clockIcon.setVisibility(View.INVISIBLE);
            setTintedIcon(timerIcon, AdminInfoIcons.ICON_VISIT_DONE, ColorCompat.getColor(context, ColorAttrRes.warningColorAttr));
            detailsFrame.setContentDescription(context.getString(StringRes.visitCompletedDescription));
        }

    }

    /**
     * A null category or one with an empty Value clears the label and tooltip. The start badge
     * then shows only when settings require a type of service. Example: with
     * encounterTypeOfServiceRequired false and no value, the label is empty and there is no badge.
     */
    protected void bindCategory(GenericCategoryEntity typeOfService, SettingsEntity settings){
        if(typeOfService == null || TextUtils.isEmpty(typeOfService.Value)){
            labelText.setText("");
            RoverToolTipViewGroup.setTooltipText(labelText, "");

            if(settings.encounterTypeOfServiceRequired) {
                startBadge.setVisibility(View.VISIBLE);
            }else{
                startBadge.setVisibility(View.GONE);
            }
        }else {
            labelText.setText(typeOfService.Title);
            RoverToolTipViewGroup.setTooltipText(labelText, typeOfService.Title);
            startBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes only the driving and visit times. Contact info, mileage, note, units and category
     * keep whatever the last bindEntity set.
     */
    public void bindVisit(VisitAdminEntity visitAdmin, SettingsEntity settings){
        setTimes(visitAdmin.sharedFields.drivingStartTime, visitAdmin.sharedFields.drivingEndTime, settings.encounterDrivingTimesRequired, false);
        bindVisitTimes(visitAdmin, settings);
    }

    /**
     * Colors the action with the primary color resource and makes it unclickable. setActionEnabled
     * reverses both, using the selected color attribute.
     */
    public void setActionDisabled(){
        actionIcon.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(ColorRes.primaryColor), PorterDuff.Mode.SRC_ATOP));
        actionText.setTextColor(context.getResources().getColor(ColorRes.primaryColor));
        actionLayout.setClickable(false);
    }

    public void setActionEnabled(){
        actionIcon.setColorFilter(new PorterDuffColorFilter(ColorCompat.getColor(context, ColorAttrRes.selectedColorAttr), PorterDuff.Mode.SRC_ATOP));
        actionText.setTextColor(ColorCompat.getColor(context, ColorAttrRes.selectedColorAttr));
        actionLayout.setClickable(true);
    }

    /**
     * Keeps the tooltip equal to the visible action text.
     */
    public void setActionText(String text){
        actionText.setText(text);
        RoverToolTipViewGroup.setTooltipText(actionText, text);
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) and applies it to the whole
     * action layout.
     */
    public void setActionVisibility(int visibility){
        actionLayout.setVisibility(visibility);
    }

    /**
     * Call before bindEntity: showDetails and showCategory gate its later steps, and editMode
     * picks the colors for the visit times.
     */
    public void setFlags(boolean use24Hour, boolean useMetric, boolean editMode, boolean showCategory, boolean showDetails){
        this.use24Hour = use24Hour;
        this.useMetric = useMetric;
        this.editMode  = editMode;
        this.showCategory = showCategory;
        this.showDetails = showDetails;
    }

    public void bindEntity(VisitAdminEntity visitAdmin, SettingsEntity settings, AddressEntity address, PhoneEntity phone, GenericCategoryEntity category, boolean showDriving, boolean mileageModal){
        bindContactInfo(address, phone);
        setTimes(visitAdmin.sharedFields.drivingStartTime, visitAdmin.sharedFields.drivingEndTime, settings.encounterDrivingTimesRequired, false);
        bindMileage(visitAdmin.sharedFields, settings.encounterMileageRequired, showDriving, mileageModal);
        bindVisitTimes(visitAdmin, settings);

        // Made visible before the flag checks, so a row hidden by an earlier bind with showDetails
        // false shows again once details are on.
        startContainer.setVisibility(View.VISIBLE);
        labelText.setVisibility(View.VISIBLE);

        // Without details, the start container is hidden and note, units and category are skipped.
        // Contact, times and mileage have already been bound by this point.
        if(!showDetails){
            startContainer.setVisibility(View.GONE);
            return;
        }
        // With showCategory false, the end container is hidden and bindCategory is skipped below,
        // so the category argument may be null in that case.
        if(!showCategory){
            endContainer.setVisibility(View.GONE);
        }
        setNote(visitAdmin.sharedFields.comments);
        setUnits(visitAdmin.sharedFields.prePostTime);
        if(showCategory){
            bindCategory(category, settings);
        }
    }
}
