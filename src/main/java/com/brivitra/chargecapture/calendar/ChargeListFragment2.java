/*
 * Shows the pending and filed charges of one calendar day as collapsible sections of a cart list,
 * taking the day model from the parent fragment through DayProvider. The day index comes from the
 * arguments Bundle built by newInstance, and the first load runs from onViewCreated. A loaded flag
 * makes later loadCharges calls no-ops unless rebind is requested. Each load or pending-count
 * change recomputes the title, summary, count and empty-state header from the same CalendarDay.
 */
package com.brivitra.chargecapture.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.chargecapture.ChargeCaptureIds;
import com.brivitra.chargecapture.ChargeLayouts;
import com.brivitra.chargecapture.StyleIds;
import com.brivitra.chargecapture.model.CalendarDay;
import com.brivitra.chargecapture.model.ChargeStatus;
import com.brivitra.haiku.android.cart.CartFragment;
import com.brivitra.haiku.android.cart.FileableCartItem;
import com.brivitra.haiku.android.util.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;

public class ChargeListFragment2 extends CartFragment<ChargeStatus> {

    /**
     * Must be implemented by the parent fragment; onAttach throws otherwise.
     */
    public interface DayProvider {
        /**
         * Gets the day model object at the given index.
         */
        CalendarDay getDay(int dayIndex);
    }

    private DayProvider dayProvider;

    private static final String KEY_DAY = "epic.chargecapture.calendar.ChargeListFragment.DAY";
    /**
     * Stays 0 when the arguments lack KEY_DAY, and in that case onViewCreated does not load
     * anything.
     */
    private int dayIndex;

    // Whether the charges have already been loaded.
    private boolean loaded = false;

    /**
     * Returns only the arguments Bundle, not a fragment; the caller creates the fragment and
     * attaches these arguments.
     */
    public static Bundle newInstance(int dayIndex) {
        Bundle args = new Bundle();
        args.putInt(KEY_DAY, dayIndex);
        return args;
    }

    /**
     * A header layout of 0 removes the empty message when either list has items; otherwise the
     * empty-list layout is shown.
     */
    private void updateEmptyState() {
        CalendarDay day = dayProvider.getDay(dayIndex);

        if (day.getPendingCharges().length > 0
                || day.getFiledCharges().length > 0) {
            setHeaderLayout(0);
        } else {
            setHeaderLayout(ChargeLayouts.emptyChargeList);
        }
    }

    private void updateTitle2() {
        CalendarDay day = dayProvider.getDay(dayIndex);
        if (day == null) {
            return;
        }

        int pendingCount = day.getPendingCharges().length;
        // The pending count selects the plural form of the title. The summary below passes it
        // twice, once as the plural selector and once as a format argument, together with the
        // formatted date.
        setCartTitle(getResources().getQuantityString(StyleIds.secondStyle, pendingCount));

        setCount(pendingCount);

        SimpleDateFormat sdf = new SimpleDateFormat("MMMM d", getHaikuApplication().getLocaleFormatting().getLocale());
        // The day is shown in the configured zone, as the calendar shows it.
        String serverTimezone = getEpicSettings().getSetting("serverTimezone");
        if (!TextUtils.isEmpty(serverTimezone)) {
            sdf.setTimeZone(TimeZone.getTimeZone(serverTimezone));
        }
        setSummary(getResources().getQuantityString(StyleIds.thirdStyle, pendingCount, pendingCount, sdf.format(day.getDate())));
    }

    public int getDayIndex() {
        return this.dayIndex;
    }

    /**
     * Rebinds all rows without rebuilding the sections; loadCharges(true) is needed to pick up
     * changed charge arrays.
     */
    public void refresh() {
        getAdapter().notifyDataSetChanged();
    }

    /**
     * The Pending section is expanded at the given row while pending charges remain and collapsed
     * when none remain; the title and empty state are then recomputed.
     */
    public void onPendingChanged(int viewHolderPosition, int pendingCount) {
        refreshDecoration();

        if (pendingCount > 0) {
            expandSection(ChargeStatus.Pending, viewHolderPosition);
        } else {
            collapseSection(ChargeStatus.Pending);
        }

        updateTitle2();
        updateEmptyState();
    }

    public void loadCharges() {
        loadCharges(false);
    }

    /**
     * @param rebind reloads the charges even if they were already loaded.
     */
    public void loadCharges(boolean rebind) {
        CalendarDay day = dayProvider.getDay(dayIndex);
        if (day == null) {
            return;
        }
        if (!rebind && loaded) {
            return;
        }

        // A TreeMap orders the sections by ChargeStatus's enum order, and a status with no charges
        // gets no section at all.
        SortedMap<ChargeStatus, List<? extends FileableCartItem>> sectionMap = new TreeMap<>();

        if (day.getPendingCharges().length > 0) {
            sectionMap.put(ChargeStatus.Pending, Arrays.asList(day.getPendingCharges()));
        }

        if (day.getFiledCharges().length > 0) {
            sectionMap.put(ChargeStatus.Filed, Arrays.asList(day.getFiledCharges()));
        }

        setSections(sectionMap);

        updateEmptyState();
        updateTitle2();
        refreshDecoration();

        // Set only after a load completes, so a null day leaves the load to be tried again later.
        loaded = true;
    }

    //region Lifecycle

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Checking before the cast makes a wrong parent fail at attach time with a message naming
        // the required interface.
        if (!(getParentFragment() instanceof DayProvider)) {
            throw new ClassCastException("The parent of " + this.getClass().getName()
                    + " must implement " + DayProvider.class.getName() + ".");
        }
        dayProvider = (DayProvider)getParentFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Extra bottom padding unless the server is read-only.
        RecyclerView recyclerView = (RecyclerView)view.findViewById(ChargeCaptureIds.chargeList);
        // The 70 dp bottom padding, with clipping off, lets the last rows scroll up past that
        // space while still drawing into it.
        if (!(getEpicConnection().getServerInfo().isReadOnly())) {
            recyclerView.setClipToPadding(false);
            recyclerView.setPadding(0, 0, 0, (ViewUtils.dpToPx(getContext(), 70)));
        }

        if (getArguments().containsKey(KEY_DAY)) {
            dayIndex = getArguments().getInt(KEY_DAY);
            loadCharges();
        }
    }

    //endregion
}
