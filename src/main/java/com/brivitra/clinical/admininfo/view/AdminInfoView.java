/*
 * Binds one admin-info block of a screen: the constructor looks up every widget once from an
 * inflated layout, and later calls push data into those widgets. setTimes formats start and end
 * times, shows placeholders or warning icons and picks a not-started, in-progress or completed
 * state with matching colors and accessibility text. bindMileage chooses which mileage value to
 * show and labels it, while setNote, setUnits, updateTimeFields and updateTooltipState adjust the
 * remaining text and visibility. The flags editMode, use24Hour and useMetric are read at call
 * time, so they must be set before the binding calls whose output depends on them.
 */
package com.brivitra.clinical.admininfo.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivitra.clinical.admininfo.AdminInfoIcons;
import com.brivitra.clinical.admininfo.AdminInfoIds;
import com.brivitra.clinical.admininfo.AdminInfoUtils;
import com.brivitra.clinical.admininfo.ColorAttrRes;
import com.brivitra.clinical.admininfo.ColorRes;
import com.brivitra.clinical.admininfo.StringRes;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.view.RoverToolTipViewGroup;
import com.brivitra.haiku.resources.admininfo.AdminInfoSharedEntity;
import com.brivitra.util.DateUtil;

import design.branding.themes.ColorCompat;
import app.ui.theme.Theme;

import java.text.NumberFormat;
import java.util.Date;

/**
 * A modelview of an admininfo UI block with all common widgets for that specific view
 */
public abstract class AdminInfoView {

    /**
     * Widget references resolved once in the constructor; findViewById returns null for an id the
     * layout lacks, and any later call on that field would then throw NullPointerException.
     */
    protected final TextView startTimeText;
    protected final TextView endTimeText;
    protected final TextView durationText;
    protected final TextView totalTimeText;

    protected final ImageView startIcon;
    protected final ImageView endIcon;

    protected final ImageView startStatusIcon;
    protected final ImageView endStatusIcon;

    protected final TextView labelText;
    protected final TextView unitsText;
    protected final TextView noteText;
    protected final TextView mileageText;
    protected final TextView mileageLabelText;
    protected final ImageView startWarningIcon;
    protected final ImageView endWarningIcon;
    protected final ImageView mileageIcon;
    protected final ImageView startBadge;
    protected final ImageView mileageCheck;
    protected final ImageView startArrowIcon;

    protected final ScrollView scrollView;
    protected final FrameLayout rootFrame;
    protected final FrameLayout detailsFrame;

    protected final TextView stateText;
    protected final ImageView stateIcon;
    protected final ImageView clockIcon;
    protected final ImageView timerIcon;
    protected final TextView timerText;

    /**
     * These add icons are toggled only by updateTimeFields: they are hidden in edit mode and shown
     * outside it.
     */
    private final ImageView addStartIcon;
    private final ImageView addEndIcon;
    private final ImageView addNoteIcon;
    private final ImageView addTimerIcon;

    /**
     * updateTimeFields hides this in edit mode; bindMileage sets its image and makes it visible
     * outside edit mode when there is no calculated mileage.
     */
    private final ImageView overrideIcon;

    protected final LinearLayout startContainer;
    protected final LinearLayout endContainer;
    private final LinearLayout noteContainer;

    /**
     * Visibility, text and tint of this pair are driven only by updateTooltipState.
     */
    private final TextView tooltipText;
    private final ImageView tooltipIcon;

    protected final Context context;

    /**
     * This class never assigns editMode, so it stays false until a subclass sets it;
     * updateTimeFields, setTimes and bindMileage branch on it.
     */
    protected boolean editMode;
    protected final LocaleFormatting formatter;

    /**
     * use24Hour picks the pattern in formatTime, and useMetric switches conversion and the unit
     * suffix in formatMileage; both default to false, which means 12-hour times and imperial
     * units.
     */
    protected boolean use24Hour;
    protected boolean useMetric;

    /**
     * Stores the context and formatter for later string, color and number work, then resolves
     * every widget from the given view, so that view must already hold the full layout; a widget
     * whose type differs from its cast throws ClassCastException here.
     */
    public AdminInfoView(View view, Context context, LocaleFormatting formatter) {

        this.context = context;
        this.formatter = formatter;

        startTimeText = (TextView) view.findViewById(AdminInfoIds.startTimeId);
        endTimeText = (TextView) view.findViewById(AdminInfoIds.endTimeId);
        durationText = (TextView) view.findViewById(AdminInfoIds.durationId);
        totalTimeText = (TextView) view.findViewById(AdminInfoIds.totalTimeId);

        startIcon = (ImageView) view.findViewById(AdminInfoIds.startIconId);
        endIcon = (ImageView) view.findViewById(AdminInfoIds.endIconId);

        labelText = (TextView) view.findViewById(AdminInfoIds.labelId);
        unitsText = (TextView) view.findViewById(AdminInfoIds.unitsId);
        noteText = (TextView) view.findViewById(AdminInfoIds.noteId);
        mileageText = (TextView) view.findViewById(AdminInfoIds.mileageId);
        mileageLabelText = (TextView) view.findViewById(AdminInfoIds.mileageLabelId);

        startWarningIcon = (ImageView) view.findViewById(AdminInfoIds.startWarningId);
        endWarningIcon = (ImageView) view.findViewById(AdminInfoIds.endWarningId);
        mileageIcon = (ImageView) view.findViewById(AdminInfoIds.mileageIconId);
        startStatusIcon = (ImageView) view.findViewById(AdminInfoIds.startStatusId);
        endStatusIcon = (ImageView) view.findViewById(AdminInfoIds.endStatusId);
        startBadge = (ImageView) view.findViewById(AdminInfoIds.startBadgeId);
        mileageCheck = (ImageView) view.findViewById(AdminInfoIds.mileageCheckId);
        startArrowIcon = (ImageView) view.findViewById(AdminInfoIds.startArrowId);
        stateIcon = (ImageView) view.findViewById(AdminInfoIds.stateIconId);
        stateText = (TextView) view.findViewById(AdminInfoIds.stateTextId);
        clockIcon = (ImageView) view.findViewById(AdminInfoIds.clockIconId);
        timerIcon = (ImageView) view.findViewById(AdminInfoIds.timerIconId);
        timerText = (TextView) view.findViewById(AdminInfoIds.timerTextId);

        startContainer = (LinearLayout) view.findViewById(AdminInfoIds.startContainerId);
        endContainer = (LinearLayout) view.findViewById(AdminInfoIds.endContainerId);
        noteContainer = (LinearLayout) view.findViewById(AdminInfoIds.noteContainerId);

        overrideIcon = (ImageView) view.findViewById(AdminInfoIds.overrideIconId);
        addStartIcon = (ImageView) view.findViewById(AdminInfoIds.addStartIconId);
        addEndIcon = (ImageView) view.findViewById(AdminInfoIds.addEndIconId);
        addNoteIcon = (ImageView) view.findViewById(AdminInfoIds.addNoteIconId);
        addTimerIcon = (ImageView) view.findViewById(AdminInfoIds.addTimerIconId);

        scrollView = (ScrollView) view.findViewById(AdminInfoIds.scrollViewId);
        rootFrame = (FrameLayout) view.findViewById(AdminInfoIds.rootFrameId);
        detailsFrame = (FrameLayout) view.findViewById(AdminInfoIds.detailsFrameId);

        tooltipText = (TextView) view.findViewById(AdminInfoIds.tooltipTextId);
        tooltipIcon = (ImageView) view.findViewById(AdminInfoIds.tooltipIconId);

    }

    /**
     * Returns the display text for a distance and toggles mileageIcon as a side effect. Null or
     * NaN gives an empty string. Otherwise the value is converted if metric, formatted and
     * followed by the unit string; for example, with useMetric false, 12.5 becomes
     * formatNumber(12.5, true) followed directly by the imperial unit text.
     */
    private String formatMileage(Double mileage, boolean includesUnits)
    {
        if (mileage != null && !mileage.isNaN()) {

            // Convert distance for metrics
            double adjustedMileage = mileage;
            // Only the metric path converts; the stored value is used unchanged for imperial
            // display.
            if (useMetric) {
                adjustedMileage = AdminInfoUtils.convertDistance(mileage, false);
            }
            // When units are shown and a value exists, the empty-mileage icon is hidden.
            if (includesUnits) {
                mileageIcon.setVisibility(View.GONE);
            }

            // Get correct units
            String units = null;
            if (useMetric) {
                units = context.getString(StringRes.metricDistanceUnit);
            } else {
                units = context.getString(StringRes.imperialDistanceUnit);
            }

            return formatter.formatNumber(adjustedMileage, true) + units;

        } else {
            // With no value, the icon stands in for the text only when includesUnits is true;
            // otherwise it is hidden as well.
            if (includesUnits) {
                mileageIcon.setVisibility(View.VISIBLE);
            } else {
                mileageIcon.setVisibility(View.GONE);
            }
            return "";
        }
    }

    /**
     * Null or empty input yields an empty string, which setTimes treats as a missing time.
     * Otherwise the string is parsed by DateUtil.parseTimeSeconds and formatted with "HH:mm" when
     * use24Hour is set, or "hh:mm t" when it is not.
     */
    protected String formatTime(String time) {
        if (time != null && !time.isEmpty()) {
            Date date = DateUtil.parseTimeSeconds(time);
            return use24Hour ? formatter.formatTime(date, "HH:mm", null) : formatter.formatTime(date, "hh:mm t", null);
        } else {
            return "";
        }
    }

    /**
     * The filledBackground resource must be a GradientDrawable, or the cast throws. mutate() gives
     * this instance its own state, so the SRC_ATOP tint colors only this view's shape and not
     * every user of the resource. The view is also made visible.
     */
    protected void setFilledBackground(ImageView view, int color) {

        GradientDrawable gradientDrawable = (GradientDrawable) (ContextCompat.getDrawable(context, AdminInfoIcons.filledBackground));

        gradientDrawable.mutate();
        gradientDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        view.setBackground(gradientDrawable);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the tooltip text and icon only once progress has started, and hides both before that.
     */
    public void updateTooltipState(boolean effectivelyReadOnly, boolean isProgressStarted, boolean showNotifyButton, boolean canNotify) {

        if (isProgressStarted) {

            tooltipText.setVisibility(View.VISIBLE);
            tooltipIcon.setVisibility(View.VISIBLE);

            String tooltipMessage;
            // Primary color is the default; only the read-only notify case below replaces it.
            int tooltipColor = context.getResources().getColor(ColorRes.primaryColor);
            // Decision order: canNotify false gives cannotNotifyTooltip; canNotify with no notify
            // button gives notifyHiddenTooltip; both true and read-only gives
            // readOnlyNotifyTooltip; both true and editable gives notifyTooltip.
            if (canNotify) {
                if (showNotifyButton) {
                    if (effectivelyReadOnly) {
                        tooltipMessage = context.getString(StringRes.readOnlyNotifyTooltip);
                        tooltipColor = ColorCompat.getAttrColor(context, ColorAttrRes.selectedColorAttr);
                    } else {
                        tooltipMessage = context.getString(StringRes.notifyTooltip);
                    }
                } else {
                    tooltipMessage = context.getString(StringRes.notifyHiddenTooltip);
                }
            } else {
                tooltipMessage = context.getString(StringRes.cannotNotifyTooltip);
            }

            tooltipText.setText(tooltipMessage);
            // The same message is set both as the visible text and as the view's tooltip, so the
            // two stay in sync.
            RoverToolTipViewGroup.setTooltipText(tooltipText, tooltipMessage);
            tooltipText.setTextColor(tooltipColor);
            tooltipIcon.setColorFilter(tooltipColor);

        }
        else {
            // Progress has not started yet, hide the tooltip
            tooltipText.setVisibility(View.GONE);
            tooltipIcon.setVisibility(View.GONE);
        }

    }

    /**
     * In edit mode, every time field is shown, and an empty field gets a dashed placeholder while
     * existing text is kept. Outside edit mode, only the edit icons are hidden and the add icons
     * are shown; the time text is left untouched.
     */
    public void updateTimeFields(String startWarningDescription)
    {
        if (editMode) {
            // If this is true, then we're in edit mode, so we always need to show these fields.
            // That means all hidden UI fields just because "there is nothing there" are shown
            // here
            startIcon.setVisibility(View.VISIBLE);
            endIcon.setVisibility(View.VISIBLE);
            // A null or empty description falls back to the default tooltip; one description is
            // applied to both the start and end icons.
            if (TextUtils.isEmpty(startWarningDescription))
            {
                RoverToolTipViewGroup.setTooltipText(startIcon, context.getString(StringRes.defaultTimeTooltip));
                RoverToolTipViewGroup.setTooltipText(endIcon, context.getString(StringRes.defaultTimeTooltip));
            }
            else
            {
                RoverToolTipViewGroup.setTooltipText(startIcon, startWarningDescription);
                RoverToolTipViewGroup.setTooltipText(endIcon, startWarningDescription);
            }

            startWarningIcon.setVisibility(View.GONE);
            startTimeText.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(startTimeText.getText())) startTimeText.setText("- - : - -");

            endWarningIcon.setVisibility(View.GONE);
            endTimeText.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(endTimeText.getText())) endTimeText.setText("- - : - -");

            mileageIcon.setVisibility(View.GONE);
            startStatusIcon.setVisibility(View.GONE);
            durationText.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(durationText.getText())) durationText.setText("- - : - -");

            endStatusIcon.setVisibility(View.GONE);
            totalTimeText.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(totalTimeText.getText())) totalTimeText.setText("- - : - -");

            // Status decorations and add icons are hidden in edit mode so that only the editable
            // fields remain.
            startBadge.setVisibility(View.GONE);
            mileageCheck.setVisibility(View.GONE);
            overrideIcon.setVisibility(View.GONE);

            addStartIcon.setVisibility(View.GONE);
            addEndIcon.setVisibility(View.GONE);
            addNoteIcon.setVisibility(View.GONE);
            addTimerIcon.setVisibility(View.GONE);
        } else {
            startIcon.setVisibility(View.GONE);
            endIcon.setVisibility(View.GONE);
            addStartIcon.setVisibility(View.VISIBLE);
            addEndIcon.setVisibility(View.VISIBLE);
            addNoteIcon.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the timer icon's space in the layout while hiding
            // it.
            addTimerIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Draws a 4-pixel outline in the given color on a mutated copy of strokeBackground and makes
     * the view visible. The parameter shadows the field, so this works on whichever view is
     * passed; setTimes passes the startArrowIcon field.
     */
    protected void setStrokeBackground(ImageView startArrowIcon, int color) {

        GradientDrawable gradientDrawable = (GradientDrawable) (ContextCompat.getDrawable(context, AdminInfoIcons.strokeBackground));

        gradientDrawable.mutate();
        gradientDrawable.setStroke(4, color);
        startArrowIcon.setBackground(gradientDrawable);
        startArrowIcon.setVisibility(View.VISIBLE);
    }

    /**
     * mutate() keeps the SRC_ATOP tint on this drawable instance, so other views using the same
     * drawable id keep their own color.
     */
    protected void setTintedIcon(ImageView imageView, int drawableId, int color)
    {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        drawable.mutate();
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        imageView.setImageDrawable(drawable);
    }

    /**
     * Maps the theme value to one of four backgrounds, and any unmatched value falls back to
     * classic. Any exception is caught and ignored, which leaves the previous background in place.
     */
    public void setBackgroundTheme(int theme) {
        try {
            boolean appliedTheme = false;
            if (Integer.compare(theme, Theme.Classic.getValue()) == 0) {
                scrollView.setBackgroundResource(AdminInfoIcons.classicBackground);
                appliedTheme = true;
            } else if (Integer.compare(theme, Theme.Blue.getValue()) == 0) {
                scrollView.setBackgroundResource(AdminInfoIcons.blueBackground);
                appliedTheme = true;
            } else if (Integer.compare(theme, Theme.Purple.getValue()) == 0) {
                scrollView.setBackgroundResource(AdminInfoIcons.purpleBackground);
                appliedTheme = true;
            } else if (Integer.compare(theme, Theme.Teal.getValue()) == 0) {
                scrollView.setBackgroundResource(AdminInfoIcons.tealBackground);
                appliedTheme = true;
            }

            // Fall back to the classic background
            if (!appliedTheme) {
                scrollView.setBackgroundResource(AdminInfoIcons.classicBackground);
            }

        } catch (Exception e) {
        }
    }

    /**
     * A null or empty note clears the text and hides the whole container; any other note shows it.
     */
    protected void setNote(String note)
{
    if (!TextUtils.isEmpty(note)) {
        noteText.setText(note);
        noteContainer.setVisibility(View.VISIBLE);
    }
    else {
        noteText.setText("");
        noteContainer.setVisibility(View.GONE);
    }
}

/**
 * Both times are formatted first, and their emptiness then drives placeholders, warning icons and
 * the overall state. Visibility is reset at the start so that a previous call's warnings do not
 * linger.
 */
protected void setTimes(String startTimeString, String endTimeString, boolean progressStarted, boolean isProgressClear) {

    // Handle time text display
    String startTime = formatTime(startTimeString);
    String endTime = formatTime(endTimeString);

    startTimeText.setVisibility(View.VISIBLE);
    endTimeText.setVisibility(View.VISIBLE);
    startWarningIcon.setVisibility(View.GONE);
    endWarningIcon.setVisibility(View.GONE);
    // A missing start shows dashes; if progress has started, the text is hidden and the warning
    // icon takes its place.
    if (TextUtils.isEmpty(startTime)) {
        startTimeText.setText("- - : - -");
        if (progressStarted) {
            startWarningIcon.setVisibility(View.VISIBLE);
            startTimeText.setVisibility(View.GONE);
        }
    } else {  // START TIME EXISTS
        startTimeText.setText(startTime);
        startWarningIcon.setVisibility(View.GONE);
        // Once a start time exists, isProgressClear also counts as started. For example, with
        // progressStarted false, isProgressClear true and an empty end, the end text is hidden and
        // endWarningIcon is shown.
        progressStarted = progressStarted || isProgressClear;
    }
    if (TextUtils.isEmpty(endTime)) {
        endTimeText.setText("- - : - -");
        if (progressStarted) {
            endWarningIcon.setVisibility(View.VISIBLE);
            endTimeText.setVisibility(View.GONE);
        }
    } else {
        endTimeText.setText(endTime);
        endWarningIcon.setVisibility(View.GONE);
    }

    // Edit mode highlights with the literal primary color; otherwise the themed accent attribute
    // is used.
    int highlightColor = editMode ?
            context.getResources().getColor(ColorRes.primaryColor) :
            ColorCompat.getAttrColor(context, ColorAttrRes.normalColorAttr);

    // State comes only from the formatted strings. No start means not started, with an outlined
    // arrow. A start without an end means in progress, with a filled arrow and the state icon in
    // warningColor. Both present means completed, with the arrow hidden.
    if (startTime.isEmpty()) {
                                    stateText.setText(context.getString(StringRes.notStartedStateText));
                                    stateText.setTextColor(highlightColor);
        setStrokeBackground(startArrowIcon, highlightColor);
        setTintedIcon(stateIcon, AdminInfoIcons.stateIncompleteIcon, highlightColor);
                                        rootFrame.setContentDescription(context.getString(StringRes.notStartedDescription));
    }
    else if (endTime.isEmpty()) {
                                    stateText.setText(context.getString(StringRes.inProgressStateText));
                                    stateText.setTextColor(highlightColor);
        setFilledBackground(startArrowIcon, highlightColor);
        setTintedIcon(stateIcon, AdminInfoIcons.stateIncompleteIcon, context.getResources().getColor(ColorRes.warningColor));
                                        rootFrame.setContentDescription(context.getString(StringRes.inProgressDescription));
    }
    else {
                                    stateText.setText(context.getString(StringRes.completedStateText));
                                    stateText.setTextColor(ColorCompat.getAttrColor(context, ColorAttrRes.warningColorAttr));
        startArrowIcon.setVisibility(View.INVISIBLE);
        setTintedIcon(stateIcon, AdminInfoIcons.stateCompleteIcon, ColorCompat.getAttrColor(context, ColorAttrRes.warningColorAttr));
                                        rootFrame.setContentDescription(context.getString(StringRes.completedDescription));
    }
}

    /**
     * Picks a mileage value, sets its label and override icon, then formats it into mileageText
     * and its tooltip. checkMileage shows a grey-tinted check and also keeps mileageIcon hidden.
     */
    public void bindMileage(AdminInfoSharedEntity adminInfo, boolean includesUnits, boolean checkMileage, boolean readOnly) {

        Double mileage;
        if (checkMileage) {
            mileageCheck.setVisibility(View.VISIBLE);
            mileageCheck.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
        } else {
            mileageCheck.setVisibility(View.GONE);
        }
        // With a calculated value, an entered mileage wins. Otherwise, a set override reason gives
        // NaN, which formats to blank. Otherwise the calculated value is shown, with a warning
        // override image only when editable.
        if (adminInfo.calculatedMileage != null) {
            if (adminInfo.mileage != null) {
                mileage = adminInfo.mileage;
            } else if (adminInfo.mileageOverrideReason != null && adminInfo.mileageOverrideReason.Value != null) {
                mileage = Double.NaN;
            } else if (!readOnly) {
                mileage = adminInfo.calculatedMileage;
                overrideIcon.setImageResource(AdminInfoIcons.mileageWarningIcon);
            } else
                mileage = adminInfo.calculatedMileage;
        } else {
            // Without a calculated value, the entered mileage, which may be null, is shown with
            // the entered label and the missing image, and the override icon is made visible
            // outside edit mode.
            if (!editMode) {
                overrideIcon.setVisibility(View.VISIBLE);
            }
            mileage = adminInfo.mileage;
            mileageLabelText.setText(context.getString(StringRes.enteredMileageLabel));
            overrideIcon.setImageResource(AdminInfoIcons.mileageMissingIcon);
        }

        // An override reason with a non-null Value relabels the field on two lines, replacing the
        // entered label set above.
        if (adminInfo.mileageOverrideReason != null && adminInfo.mileageOverrideReason.Value != null) {
            mileageLabelText.setLines(2);
            mileageLabelText.setText(context.getString(StringRes.mileageOverrideLabel));
        }

        // formatMileage also toggles mileageIcon; the check below then decides its final
        // visibility.
        String formattedMileage = formatMileage(mileage, includesUnits);

        mileageText.setText(formattedMileage);
        RoverToolTipViewGroup.setTooltipText(mileageText, formattedMileage);

        // The icon is hidden when the formatted text is non-empty or checkMileage is true.
        // Otherwise it is made visible only when includesUnits is set, and is left as
        // formatMileage set it when it is not.
        if (!TextUtils.isEmpty(formattedMileage) || ((!TextUtils.isEmpty(formattedMileage) || checkMileage))) {
            mileageIcon.setVisibility(View.GONE);
        } else {
            if (includesUnits) {
                mileageIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Null gives an empty string. A count of 1 uses plain toString, and any other count goes
     * through formatter.formatNumberWith with the default-locale NumberFormat. Both are followed
     * by a space and the units label, and the result is set as both the text and the tooltip.
     */
    protected void setUnits(Integer units)
    {
        String unitsString = "";
        if (units != null) {
            if (units == 1)
                unitsString = units.toString() + " " + context.getString(StringRes.unitsLabel);
            else
                unitsString = formatter.formatNumberWith(units, NumberFormat.getNumberInstance()) + " " + context.getString(StringRes.unitsLabel);
        }
        unitsText.setText(unitsString);
        RoverToolTipViewGroup.setTooltipText(unitsText, unitsString);
    }
}
