/*
 * Maps each way of sorting the patient list to a stored value, a menu item id and a comparator
 * factory. The stored value is persisted in preferences, and a menu id selects an order through
 * fromMenuId. instantiateComparator builds the comparator from the locale formatter's collator and
 * the sort options.
 */
package com.brivitra.patientmanagement.sort;

import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.PatientInfo;
import com.brivitra.android.prefs.ScopedPrefs;
import com.brivitra.patientmanagement.ViewIds;
import com.brivitra.util.EnumUtil;
import com.brivitra.util.ValueHolder;

import java.util.Comparator;

/**
 * The different ways the patient list can be sorted.
 */
public enum PatientSortOrder implements ValueHolder {
    /**
     * None has menu id 0 and uses the name factory, so it sorts exactly like ByName.
     */
    None(0, 0, NameComparator.FACTORY),
    ByName(1, ViewIds.sortByName, NameComparator.FACTORY),
    ByLocation(2, ViewIds.sortByLocation, LocationComparator.FACTORY),
    ByNewResults(3, ViewIds.sortByNewResults, NewResultsComparator.FACTORY),
    ByNewNotes(4, ViewIds.sortByNewNotes, NewNotesComparator.FACTORY),
    ByNextDrawTime(5, ViewIds.sortByNextDrawTime, NextDrawTimeComparator.FACTORY),
    ByNextDue(6, ViewIds.sortByNextDue, NextDueComparator.FACTORY),
    ByAge(7, ViewIds.sortByAge, AgeComparator.FACTORY),
    ByMRN(8, ViewIds.sortByMrn, MrnComparator.FACTORY);

    /**
     * Preference key under which the chosen order's value is saved and read.
     */
    private static final String LEGACY_SHARED_PREFERENCES_KEY = "PatientListFragment_SharedPreferencesKey";

    private final int _value;
    private final int _menuId;
    private final ComparatorFactory<? super PatientInfo> _comparatorFactory;

    private PatientSortOrder(int value, int menuId, ComparatorFactory<? super PatientInfo> comparatorFactory) {
        _value = value;
        _menuId = menuId;
        _comparatorFactory = comparatorFactory;
    }

    /**
     * Linear scan that returns the first constant whose menu id equals id, or null when none
     * matches; id 0 maps to None.
     */
    public static PatientSortOrder fromMenuId(int id) {
        for(PatientSortOrder ps : PatientSortOrder.values()) {
            if(ps.getMenuId().intValue() == id) return ps;
        }
        return null;
    }

    /**
     * Reads the saved int with ByName's value 1 as the default, and passes ByName as the fallback
     * for a value no constant holds.
     */
    public static PatientSortOrder getValueOnDisc(HaikuActivity activity) {
        return EnumUtil.findByValueOrDefault(PatientSortOrder.class,
                ScopedPrefs.getInt4(activity,
                        activity.getEpicSettings(),
                        LEGACY_SHARED_PREFERENCES_KEY,
                        PatientSortOrder.ByName.getValue()),
                PatientSortOrder.ByName);
    }

    /**
     * Saves the constant's value, not its ordinal, so reordering constants keeps saved choices but
     * changing a value does not.
     */
    public static void setValueOnDisc(PatientSortOrder pso, HaikuActivity activity) {
        ScopedPrefs.putInt2(activity, LEGACY_SHARED_PREFERENCES_KEY, pso.getValue());
    }

    public Integer getMenuId() {
        return _menuId;
    }

    @Override
    public Integer getValue() { return _value; }

    /**
     * The factory takes the collator from formatter; only LocationComparator reads metadata.
     */
    public Comparator<? super PatientInfo> instantiateComparator(LocaleFormatting formatter, SortOptions metadata) {
        return _comparatorFactory.comparatorFor(formatter, metadata);
    }
}
