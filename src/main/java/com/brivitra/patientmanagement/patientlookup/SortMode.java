package com.brivitra.patientmanagement.patientlookup;

import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.patientmanagement.ViewIds;
import com.brivitra.util.ValueHolder;

import java.util.Comparator;

/**
 * An enum containing possible sort modes for the patient list in a patient finder.
 */
public enum SortMode implements ValueHolder<Integer> {

    /** Sorts the patient list by their names. */ BY_NAME(ViewIds.sortByName, new ComparatorFactory() {
        @Override
        public Comparator<Patient2> create(final LocaleFormatting session) {
            return new Comparator<Patient2>() {
                @Override
                public int compare(Patient2 p1, Patient2 p2) {
                    // Uses the session's collator, so names order by locale rules rather than by
                    // raw character codes.
                    return session.getCollator().compare(p1.getName(), p2.getName());
                }
            };
        }
    }),

    /** Sorts the patient list by their birthdates, youngest first.
     *  Patients with null birthdates are sent to the end of the list. */ BY_YOUNGEST_FIRST(ViewIds.sortByYoungestFirst, new ComparatorFactory() {
        @Override
        public Comparator<Patient2> create(final LocaleFormatting session) {
            return new Comparator<Patient2>() {
                @Override
                public int compare(Patient2 p1, Patient2 p2) {

                    // Null birthdates sort last in both date modes; only non-null dates are
                    // reversed between them.
                    if (p1.getDateOfBirth()==null && p2.getDateOfBirth()==null) return 0;
                    if (p1.getDateOfBirth()==null) return 1;
                    if (p2.getDateOfBirth()==null) return -1;
                    // Arguments are swapped for youngest first: a later birthdate sorts ahead of
                    // an earlier one.
                    return p2.getDateOfBirth().compareTo(p1.getDateOfBirth());

                }
            };
        }
    }),

    /** Sorts the patient list by their birthdates, oldest first.
     *  Patients with null birthdates are sent to the end of the list. */ BY_OLDEST_FIRST(ViewIds.sortByOldestFirst, new ComparatorFactory() {
        @Override
        public Comparator<Patient2> create(final LocaleFormatting session) {
            return new Comparator<Patient2>() {
                @Override
                public int compare(Patient2 p1, Patient2 p2) {

                    if (p1.getDateOfBirth()==null && p2.getDateOfBirth()==null) return 0;
                    if (p1.getDateOfBirth()==null) return 1;
                    if (p2.getDateOfBirth()==null) return -1;
                    // Natural order of dates, earliest birthdate first.
                    return p1.getDateOfBirth().compareTo(p2.getDateOfBirth());

                }
            };
        }

    });

    /**
     * An interface for a comparator factory that returns a <code>Comparator</code> used to compare patients.
     */
    public interface ComparatorFactory
    {

        /**
         * Creates a new comparator using the given session.
         */
        Comparator<Patient2> create(LocaleFormatting session);
    }

    /**
     * Menu item ID checked in the header's sort popup; getValue returns the same number.
     */
    public final int menuID;
    private final ComparatorFactory _comparatorFactory;

    /**
     * Initializes a <code>SortMode</code> with a given menu resource ID for its menu.
     */
    private SortMode(int menuResID, ComparatorFactory comparatorFactory) {
        this.menuID = menuResID;
        this._comparatorFactory = comparatorFactory;
    }

    /**
     * Returns the comparator for this sort mode, created with the given session.
     */
    public Comparator<Patient2> createComparator(LocaleFormatting session) {
        // A new comparator is built per call because it may depend on the session, as BY_NAME's
        // collator does.
        return this._comparatorFactory.create(session);
    }

    @Override
    public Integer getValue()
    {
        return this.menuID;
    }
}
